/*
 * Loads the four sub-ads of a WholeAdImpl one after another on a worker thread, each with its own
 * request built from the same original request.
 */
package com.tencent.ads.v2.normalad.whole;

import com.tencent.adcore.utility.AdLogger;
import com.tencent.ads.view.AdRequest;

class LoadAdTask implements Runnable {

    final WholeAdImpl owner;
    final AdRequest request;

    LoadAdTask(WholeAdImpl owner, AdRequest request) {
        this.owner = owner;
        this.request = request;
    }

    @Override
    public void run() {
        try {
            // loadSubAd catches its own failures, so only an exception from buildSubRequest
            // reaches the catch below, and it skips the sub-ads after the one that failed.
            owner.loadSubAd(owner.mainAd, owner.buildSubRequest(request, 9));
            owner.loadSubAd(owner.midAd, owner.buildSubRequest(request, 17));
            owner.loadSubAd(owner.tailAd, owner.buildSubRequest(request, 19));
            owner.loadSubAd(owner.pauseAd, owner.buildSubRequest(request, 20));
        } catch (Exception e) {
            AdLogger.e("WholeAdImpl", "whole ad loadAd exception", e);
        }
    }
}
