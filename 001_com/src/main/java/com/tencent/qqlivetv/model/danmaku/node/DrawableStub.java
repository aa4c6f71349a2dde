package com.tencent.qqlivetv.model.danmaku.node;

import android.graphics.drawable.Drawable;

/**
 * Holds the drawable one part of a danmaku node is drawn with (e.g. the shared background of a
 * special line).
 */
public class DrawableStub {
    protected Drawable mDrawable;

    public void initWithDrawable(Drawable drawable) {
        mDrawable = drawable;
    }
}
