package com.tencent.ads.view.supercorner;

/**
 * Preparing the media player failed, so playback cannot go on: the listener is told of the error.
 * Posted to the main looper.
 */
class ResumeRunnable implements Runnable {
    final AdSuperCornerView cornerView;

    ResumeRunnable(AdSuperCornerView cornerView) {
        this.cornerView = cornerView;
    }

    @Override
    public void run() {
        if (cornerView.listener != null) {
            cornerView.listener.onError(cornerView);
        }
    }
}
