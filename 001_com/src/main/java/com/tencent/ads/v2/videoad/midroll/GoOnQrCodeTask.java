/*
 * Builds an AdQRCodeView from the midroll ad's QR ticker and attaches it to the given container.
 * MidrollAd.destroy queues it on the UI thread, passing the parent that the ad container had
 * before teardown, when canShowGoOnQr is still true.
 */
package com.tencent.ads.v2.videoad.midroll;

import android.view.ViewGroup;

import com.tencent.adcore.utility.AdLogger;
import com.tencent.ads.view.AdQRCodeView;

class GoOnQrCodeTask implements Runnable {

    final MidrollAd midrollAd;

    /**
     * Null when the ad container was null or had no parent at destroy time; the task then does
     * nothing.
     */
    final ViewGroup container;

    GoOnQrCodeTask(MidrollAd midrollAd, ViewGroup container) {
        this.midrollAd = midrollAd;
        this.container = container;
    }

    @Override
    public void run() {
        if (midrollAd.adQRTicker != null && container != null) {
            AdLogger.debug(MidrollAd.TAG, "create go on mid qrcode");
            AdQRCodeView view = new AdQRCodeView(container.getContext(), midrollAd.adQRTicker);
            // The weak referent may already be cleared; it is handed to the adapter as it is,
            // together with the view's own location.
            if (midrollAd.listenerRef != null) {
                int location = view.getQRCodeViewLocation();
                view.setAdListener(new AdQRCodeView.QRCodeListenerAdapter(
                        midrollAd.listenerRef.get(), location));
            }
            view.attachTo(container);
        }
    }
}
