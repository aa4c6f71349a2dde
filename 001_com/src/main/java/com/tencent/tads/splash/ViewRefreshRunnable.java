/*
 * Asks the splash view to handle its image-ready step with no message, for callers that post it as
 * a plain Runnable.
 */
package com.tencent.tads.splash;

import android.os.Message;

class ViewRefreshRunnable implements Runnable {
    final OttSplashAdView view;

    ViewRefreshRunnable(OttSplashAdView view){
        this.view = view;
    }
    @Override
    public void run() {
        // The cast selects the overload that takes a Message.
        view.onSplashImageBitmapReady((Message) null);
    }
}
