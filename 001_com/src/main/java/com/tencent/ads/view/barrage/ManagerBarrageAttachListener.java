package com.tencent.ads.view.barrage;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

/**
 * The round timer of {@link AdBarrageManager}: each message 0 requests the next barrage ad,
 * stamps the round start time and counts the round, then schedules the next round.
 */
public class ManagerBarrageAttachListener extends Handler {

    final AdBarrageManager owner;

    public ManagerBarrageAttachListener(AdBarrageManager adBarrageManager) {
        this.owner = adBarrageManager;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0) {
            // Request first, then stamp the round time and count the round, so pause and resume
            // measure from this round.
            owner.requestAd();
            owner.startTime = SystemClock.elapsedRealtime();
            owner.showCount++;
            // Drops any duplicate message so only one timer chain runs, then schedules the next
            // round.
            removeMessages(0);
            sendEmptyMessageDelayed(0, owner.getResumeInterval());
        }
    }
}
