package com.tencent.ads.legonative.widget;

import android.content.Context;

/**
 * The "button" widget of a canvas ad page: a frame holding the button's children.
 */
public class LNButtonLayout extends LNFrameLayout {

    public LNButtonLayout(Context context) {
        super(context);
    }
}
