/*
 * Runnable that calls layoutLabel() on an AdSuperCornerSoftDecView, so that the label layout can
 * be posted to run later.
 */
package com.tencent.ads.view.supercorner;

class SizeChangedTask implements Runnable {
    final AdSuperCornerSoftDecView softDecView;

    SizeChangedTask(AdSuperCornerSoftDecView softDecView) {
        this.softDecView = softDecView;
    }

    @Override
    public void run() {
        softDecView.layoutLabel();
    }
}
