/*
 * Runnable that reads the current play position from the ad view's listener and passes it to the
 * manager's handlePlayPosition(). It does so only once the manager's requestFinished flag is set,
 * and otherwise just logs. Errors from the handler are logged so they don't escape run().
 */
package com.tencent.ads.view.supercorner;

import com.tencent.adcore.utility.AdLogger;
import com.tencent.ads.view.AdViewOld;

class PlayPositionReporter implements Runnable {
    final AdSuperCornerManager.CountDownRunnable countDownRunnable;
    final AdViewOld adView;

    PlayPositionReporter(AdSuperCornerManager.CountDownRunnable countDownRunnable, AdViewOld adView) {
        this.countDownRunnable = countDownRunnable;
        this.adView = adView;
    }

    @Override
    public void run() {
        if (adView != null && adView.getListener() != null) {
            // The position is read even when the request hasn't finished yet.
            long position = adView.getListener().reportPlayPosition();
            if (countDownRunnable.manager.requestFinished) {
                try {
                    countDownRunnable.manager.handlePlayPosition(adView, position);
                } catch (Throwable e) {
                    AdLogger.error(TAG, "handlerAdPlay failed", e);
                }
            } else {
                AdLogger.verbose(TAG, "super corner request not ok");
            }
        } else {
            AdLogger.verbose(TAG, "moviwPos: adlistener not set");
        }
    }

    static final String TAG = "AdSuperCornerManager";
}
