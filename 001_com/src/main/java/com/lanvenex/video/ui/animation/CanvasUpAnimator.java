/*
 * Shifts a marquee drawable's visible bounds up by an amount measured from the bounds captured at
 * construction, so repeated setUp calls do not add up.
 */
package com.lanvenex.video.ui.animation;

import android.graphics.Rect;

import app.ui.text.MarqueeTextDrawable;

public class CanvasUpAnimator {
    private final MarqueeTextDrawable mTextCanvas;
    private int mOriginTop, mOriginLeft, mOriginRight, mOriginBottom;

    public CanvasUpAnimator(MarqueeTextDrawable textCanvas) {
        this.mTextCanvas = textCanvas;
        Rect visibleBounds = mTextCanvas.getVisibleRect();
        if(visibleBounds !=null) {
            mOriginLeft = visibleBounds.left;
            mOriginTop = visibleBounds.top;
            mOriginRight = visibleBounds.right;
            mOriginBottom = visibleBounds.bottom;
        }
    }

    /**
     * With an origin top of 40 and a value of 10, the top becomes 30. If the visible rect was
     * null, the origin is all zeros.
     */
    public void setUp(int value) {
        mTextCanvas.setVisibleBounds(mOriginLeft, mOriginTop - value, mOriginRight, mOriginBottom - value);
    }

}
