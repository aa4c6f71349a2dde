/*
 * Wraps one ad request so that PlayerAdView.loadAdInternal can run later on whichever thread or
 * handler executes this Runnable.
 */
package com.tencent.ads.v2;

import com.tencent.ads.view.AdRequest;

class AdRequestRunnable implements Runnable {

    final PlayerAdView view;
    final AdRequest request;

    AdRequestRunnable(PlayerAdView view, AdRequest request) {
        this.view = view;
        this.request = request;
    }

    @Override
    public void run() {
        view.loadAdInternal(request);
    }
}
