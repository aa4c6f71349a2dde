/*
 * Runs on the UI thread after a midroll skip and decides whether the follow-up QR code may be
 * shown. When the ad holds a QR ticker and a current QR config exists, it writes the ad's
 * canShowGoOnQr flag and sends a local broadcast carrying that choice as a visibility extra.
 * MidrollAd.destroy later reads the same flag to pick which QR task to queue.
 */
package com.tencent.ads.v2.videoad.midroll;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tencent.adcore.utility.AdLogger;
import com.tencent.ads.data.AdTickerInfo;
import com.tencent.tads.main.AdManager;

class GoOnQrBroadcastTask implements Runnable {

    /**
     * The ad whose flag this task writes; the task also reads its ticker and context.
     */
    final MidrollAd midrollAd;

    GoOnQrBroadcastTask(MidrollAd midrollAd) {
        this.midrollAd = midrollAd;
    }

    @Override
    public void run() {
        // With no ticker or no config the flag keeps its earlier value, which is true by default,
        // and no broadcast is sent.
        if (midrollAd.adQRTicker != null) {
            AdTickerInfo.AdQRConfig config = AdManager.getInstance().getCurrentGoOnQRConfig();
            if (config != null) {
                // The flag ends false only when enableImprove is set and isReplaceable is false;
                // for example isReplaceable=false with enableImprove=false still gives true.
                midrollAd.canShowGoOnQr = config.isReplaceable;
                if (!config.enableImprove) {
                    midrollAd.canShowGoOnQr = true;
                }

                AdLogger.debug(MidrollAd.TAG, "mCanShowGoOnQr: " + midrollAd.canShowGoOnQr);

                Intent intent = new Intent();
                intent.setAction("ad_broadcast_strategy_qr");
                // A true flag sends visibility 2 and a false flag sends 0 on the same action that
                // ShowQrCodeBroadcastTask uses.
                if (midrollAd.canShowGoOnQr) {
                    intent.putExtra("ad_key_strategy_qr_visibility", 2);
                } else {
                    intent.putExtra("ad_key_strategy_qr_visibility", 0);
                }
                LocalBroadcastManager.getInstance(midrollAd.context).sendBroadcast(intent);
            }
        }
    }
}
