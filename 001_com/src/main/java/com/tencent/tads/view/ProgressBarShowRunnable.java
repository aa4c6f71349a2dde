/*
 * Defers a showProgressBar call on the handler's delegate, carrying the Activity and
 * AdServiceListener captured at construction, so the call happens whenever and wherever this
 * Runnable is executed.
 */
package com.tencent.tads.view;

import android.app.Activity;

import com.tencent.adcore.view.AdServiceListener;

class ProgressBarShowRunnable implements Runnable {

    ProgressBarShowRunnable (CommonAdServiceHandler handler, Activity activity, AdServiceListener listener) {
        this.handler = handler;
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void run () {
        handler.delegate.showProgressBar(activity, listener);
    }

    final CommonAdServiceHandler handler;

    final Activity activity;

    final AdServiceListener listener;
}
