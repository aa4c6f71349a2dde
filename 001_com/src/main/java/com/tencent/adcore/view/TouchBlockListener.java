package com.tencent.adcore.view;

import android.view.MotionEvent;
import android.view.View;

/**
 * Keeps touches on the landing page from falling through to the views under it.
 */
public class TouchBlockListener implements View.OnTouchListener {

    final LandingPageView page;

    public TouchBlockListener(LandingPageView page) {
        this.page = page;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
