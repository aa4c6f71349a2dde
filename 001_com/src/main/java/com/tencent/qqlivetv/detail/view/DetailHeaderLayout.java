package com.tencent.qqlivetv.detail.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Root layout of a detail page header (the DetailHeaderBinding roots). In single-row style the
 * header function buttons find their header by looking up this enclosing layout.
 */
public class DetailHeaderLayout extends FrameLayout {

    public DetailHeaderLayout(Context context) {
        super(context);
    }

    public DetailHeaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetailHeaderLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
