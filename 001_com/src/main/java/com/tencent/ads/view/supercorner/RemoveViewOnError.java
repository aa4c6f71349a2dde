/*
 * Removes the listener's corner content view from its ad view; AdSuperCornerManagerListener posts
 * it after an error.
 */
package com.tencent.ads.view.supercorner;

class RemoveViewOnError implements Runnable {
    final AdSuperCornerManagerListener listener;

    RemoveViewOnError(AdSuperCornerManagerListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.adView.removeView(listener.superCornerView.getContentView());
    }
}
