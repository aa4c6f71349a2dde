package com.tencent.ads.view.supercorner;

/**
 * Ends a show that has no material to play: the listener is told of the error, as the
 * soft-decoded view does. Posted to the main looper.
 */
class ShowEndRunnable implements Runnable {
    final AdSuperCornerView cornerView;

    ShowEndRunnable(AdSuperCornerView cornerView) {
        this.cornerView = cornerView;
    }

    @Override
    public void run() {
        if (cornerView.listener != null) {
            cornerView.listener.onError(cornerView);
        }
    }
}
