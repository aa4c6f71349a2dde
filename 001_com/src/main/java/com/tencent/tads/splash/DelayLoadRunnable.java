/*
 * Posted from onCreate so that loadAdView runs on a later pass of the same looper, after onCreate
 * has returned.
 */
package com.tencent.tads.splash;

import com.tencent.adcore.utility.AdLogger;

class DelayLoadRunnable implements Runnable {
    final AdLandingPageWrapper owner;

    DelayLoadRunnable(AdLandingPageWrapper owner){
        this.owner = owner;
    }
    @Override
    public void run() {
        AdLogger.debug("AdLandingPageWrapper", "delayLoad");
        owner.loadAdView();
    }
}
