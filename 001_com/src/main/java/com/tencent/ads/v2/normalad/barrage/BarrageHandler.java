/*
 * Drives the barrage refresh loop on message 0: it refreshes the ad, records the tick time after
 * refreshAd returns, counts the round, then replaces any pending tick with one an interval later.
 */
package com.tencent.ads.v2.normalad.barrage;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

class BarrageHandler extends Handler {
    final BarrageAdView owner;

    BarrageHandler(BarrageAdView owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0) {
            owner.refreshAd();
            owner.lastTickTime = SystemClock.elapsedRealtime();
            owner.loopCount++;
            removeMessages(0);
            sendEmptyMessageDelayed(0, owner.getIntervalMillis());
        }
    }
}
