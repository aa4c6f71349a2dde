/*
 * Runnable that logs the view and, when it is non-null, makes it focusable in both touch and
 * normal mode, then requests focus both ways.
 */
package com.tencent.tads.utility;

import android.view.View;

import com.tencent.adcore.utility.AdLogger;

final class FocusRequestTask implements Runnable {

    final View view;

    FocusRequestTask(final View view) {
        this.view = view;
    }

    @Override
    public void run() {
        AdLogger.info("TadUtil", "requestFocus, view: " + view);
        if (view != null) {
            view.setFocusableInTouchMode(true);
            view.setFocusable(true);
            view.requestFocus();
            view.requestFocusFromTouch();
        }
    }
}
