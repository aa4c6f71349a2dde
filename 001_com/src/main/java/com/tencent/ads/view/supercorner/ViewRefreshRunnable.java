package com.tencent.ads.view.supercorner;

/**
 * Re-lays out the ad label. Posted so it runs after the size change has been applied.
 */
class ViewRefreshRunnable implements Runnable {
    final AdSuperCornerView cornerView;

    ViewRefreshRunnable(AdSuperCornerView cornerView) {
        this.cornerView = cornerView;
    }

    @Override
    public void run() {
        cornerView.updateLabelLayout();
    }
}
