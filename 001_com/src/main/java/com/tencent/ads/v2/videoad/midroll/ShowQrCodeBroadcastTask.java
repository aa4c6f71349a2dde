/*
 * Sends a local broadcast with visibility 1 on the same action as GoOnQrBroadcastTask.
 * MidrollAd.destroy queues it on the UI thread when canShowGoOnQr is false, in place of attaching
 * the QR view.
 */
package com.tencent.ads.v2.videoad.midroll;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tencent.adcore.utility.AdLogger;

class ShowQrCodeBroadcastTask implements Runnable {

    final MidrollAd midrollAd;

    /**
     * The ad's context captured before destroy ran, used to reach the local broadcast manager.
     */
    final Context context;

    ShowQrCodeBroadcastTask(MidrollAd midrollAd, Context context) {
        this.midrollAd = midrollAd;
        this.context = context;
    }

    @Override
    public void run() {
        AdLogger.info(MidrollAd.TAG, "show qrcode broadcast");
        Intent intent = new Intent();
        intent.setAction("ad_broadcast_strategy_qr");
        intent.putExtra("ad_key_strategy_qr_visibility", 1);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

    }
}
