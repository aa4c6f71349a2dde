/*
 * Runs the standby image rotation on the looper it is given. Each message with what == 1 first
 * reschedules itself after the standby interval and then asks the loader for the next drawable. A
 * new drawable is shown and refreshes the order and tips. The same drawable keeps the loop running
 * only while reporting is allowed. A null drawable stops the loop and ends playback. It reads and
 * writes StandbyView's package-level fields directly.
 */
package com.tencent.tads.standby;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tencent.adcore.utility.AdLogger;
import com.tencent.tads.service.SplashConfigManager;

class StandbyMessageHandler extends Handler {

    final StandbyView standbyView;

    StandbyMessageHandler(StandbyView standbyView, Looper looper) {
        super(looper);
        this.standbyView = standbyView;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg == null) {
            return;
        }
        AdLogger.debug("StandbyView", "handle splash message:" + msg.what);
        if (msg.what == 1) {
            if (standbyView.handler != null) {
                // The next tick is queued before the drawable is checked, so the removeMessages
                // calls below can cancel it.
                standbyView.handler.sendEmptyMessageDelayed(1, SplashConfigManager.getInstance().getStandbyInterval());
            }
            Drawable drawable = standbyView.adLoader.moveToNextandGetImgResource(true);
            // Rotation of an unchanged image continues if the loader has a PV limit or has not yet
            // reached its report limit.
            boolean reportFlag = standbyView.adLoader.hasPVLimit() || !standbyView.adLoader.isReachReportLimit();
            if (drawable != null) {
                if (drawable != standbyView.currentDrawable) {
                    standbyView.currentDrawable = drawable;
                    standbyView.tadOrder = standbyView.adLoader.getTadOrder();
                    standbyView.updateTipVisibility();
                    standbyView.imageSwitcher.setImageDrawable(drawable);
                    AdLogger.debug("StandbyView", "switch with image");
                } else if (reportFlag) {
                    AdLogger.debug("StandbyView", "switch without image");
                } else {
                    standbyView.handler.removeMessages(1);
                }
            } else {
                standbyView.handler.removeMessages(1);
                standbyView.notifyAdPlayEnd();
            }
        }
    }
}
