package com.tencent.ads.view.supercorner;

/**
 * The renderer's texture could not be set up (GL components failed), so no frame can be played:
 * the listener is told of the error. Posted to the main looper.
 */
class ReplayRunnable implements Runnable {
    final AdSuperCornerView cornerView;

    ReplayRunnable(AdSuperCornerView cornerView) {
        this.cornerView = cornerView;
    }

    @Override
    public void run() {
        if (cornerView.listener != null) {
            cornerView.listener.onError(cornerView);
        }
    }
}
