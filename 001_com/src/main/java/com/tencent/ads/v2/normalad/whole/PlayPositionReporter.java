/*
 * Runs on the UI thread once per timer tick: it asks the main ad's listener for the current play
 * position and has the timer pass that position to all four sub-ads.
 */
package com.tencent.ads.v2.normalad.whole;

import com.tencent.adcore.utility.AdLogger;
import com.tencent.ads.view.AdListener;

class PlayPositionReporter implements Runnable {

    final WholeAdImpl owner;
    final WholeAdImpl.PlayPositionTimer timer;

    PlayPositionReporter(WholeAdImpl.PlayPositionTimer timer, WholeAdImpl owner) {
        this.timer = timer;
        this.owner = owner;
    }

    @Override
    public void run() {
        AdListener adListener = owner.getAdListener();
        if (adListener != null) {
            long nowPlayTime = adListener.reportPlayPosition();
            timer.reportPosition(nowPlayTime, owner.mainAd, owner.midAd, owner.tailAd, owner.pauseAd);
        } else {
            // When no listener is set on the main ad, the tick only logs and no position is sent.
            AdLogger.v("WholeAdImpl", "moviwPos: adlistener not set");
        }
    }
}
