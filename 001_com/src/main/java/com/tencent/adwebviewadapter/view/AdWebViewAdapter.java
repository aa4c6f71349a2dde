package com.tencent.adwebviewadapter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The web view the ad pages are drawn in. This build has only the system WebView under it.
 */
public class AdWebViewAdapter extends WebView {

    public AdWebViewAdapter(Context context) {
        super(context);
    }

    public AdWebViewAdapter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdWebViewAdapter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AdWebViewAdapter(Context context, AttributeSet attrs, int defStyleAttr, boolean privateBrowsing) {
        super(context, attrs, defStyleAttr, privateBrowsing);
    }
}
