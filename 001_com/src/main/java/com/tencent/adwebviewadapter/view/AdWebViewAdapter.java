package com.tencent.adwebviewadapter.view;

import android.content.Context;
import android.util.AttributeSet;

public class AdWebViewAdapter {


    public AdWebViewAdapter(Context context) {
    }
    // from com/tencent/adcore/view/AdCoreWebView.java: super(context);

    public AdWebViewAdapter(Context context, AttributeSet attributeSet1) {
    }
    // from com/tencent/adcore/view/AdCoreWebView.java: super(context, attrs);

    public AdWebViewAdapter(Context context, AttributeSet attributeSet1, int value2) {
    }
    // from com/tencent/adcore/view/AdCoreWebView.java: super(context, attrs, defStyle);

    public AdWebViewAdapter(Context context, AttributeSet attributeSet1, int value2, boolean enabled3) {
    }
    // from com/tencent/adcore/view/AdCoreWebView.java: super(context, attrs, defStyle, privateBrowsing);
}
