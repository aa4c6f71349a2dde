package com.tencent.ads.view.supercorner;

/**
 * The GL context could not be set up, so the ad cannot be drawn: the listener is told of the
 * error. Posted to the main looper.
 */
class GLInitFailedTask implements Runnable {
    final AdSuperCornerView cornerView;

    GLInitFailedTask(AdSuperCornerView cornerView) {
        this.cornerView = cornerView;
    }

    @Override
    public void run() {
        if (cornerView.listener != null) {
            cornerView.listener.onError(cornerView);
        }
    }
}
