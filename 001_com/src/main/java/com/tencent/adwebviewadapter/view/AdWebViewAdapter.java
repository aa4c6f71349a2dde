package com.tencent.adwebviewadapter.view;

import android.content.Context;
import android.util.AttributeSet;

public class AdWebViewAdapter {

    public AdWebViewAdapter(Context context) {
    }

    public AdWebViewAdapter(Context context, AttributeSet attributeSet1) {
    }

    public AdWebViewAdapter(Context context, AttributeSet attributeSet1, int value2) {
    }

    public AdWebViewAdapter(Context context, AttributeSet attributeSet1, int value2, boolean enabled3) {
    }
}
