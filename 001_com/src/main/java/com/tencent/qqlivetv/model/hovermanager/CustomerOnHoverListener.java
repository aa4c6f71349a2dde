/*
 * Wraps another hover listener and passes each hover event and its result through unchanged. The
 * wrapped listener must not be null, since onHover calls it without a check.
 */
package com.tencent.qqlivetv.model.hovermanager;

import android.view.MotionEvent;
import android.view.View;

/**
 *
 * hover listener
 */
public class CustomerOnHoverListener implements View.OnHoverListener {
    private View.OnHoverListener mOnHoverListener;
    public CustomerOnHoverListener(View.OnHoverListener onHoverListener) {
        mOnHoverListener = onHoverListener;
    }

    @Override
    public boolean onHover(View v, MotionEvent event) {
        return mOnHoverListener.onHover(v, event);
    }
}
