/*
 * Defers a hideProgressBar call on the handler's delegate for the given Activity, so the call
 * happens whenever and wherever this Runnable is executed.
 */
package com.tencent.tads.view;

import android.app.Activity;

class ProgressBarHideRunnable implements Runnable {

    ProgressBarHideRunnable(CommonAdServiceHandler handler, Activity activity) {
        this.handler = handler;
        this.activity = activity;
    }

    @Override
    public void run() {
        handler.delegate.hideProgressBar(activity);
    }

    final CommonAdServiceHandler handler;

    final Activity activity;
}
