/*
 * Builds a QR code bitmap from the creative's content and colours, sized to the ad view, and
 * passes it with the target view on for placement.
 */
package com.tencent.ads.v2.videoad;

import android.graphics.Bitmap;
import android.view.View;

import com.tencent.adcore.utility.AdCoreUtils;
import com.tencent.adcore.utility.AdLogger;
import com.tencent.ads.data.AdCreative;

class QrCodeDisplayTask implements Runnable {

    final VideoAdView adView;
    final View targetView;
    final AdCreative adData;

    QrCodeDisplayTask(VideoAdView adView, AdCreative adData, View targetView) {
        this.adView = adView;
        this.adData = adData;
        this.targetView = targetView;
    }

    @Override
    public void run() {
        int adViewWidth = adView.getWidth();
        // Before layout the view reports zero width or height, so the absolute screen size is used
        // instead; each dimension falls back on its own.
        if (adViewWidth == 0) {
            adViewWidth = AdCoreUtils.sAbsWidth;
        }
        int adViewHeight = adView.getHeight();
        if (adViewHeight == 0) {
            adViewHeight = AdCoreUtils.sAbsHeight;
        }
        Bitmap qrCode = AdCoreUtils.generateQrCode(adViewWidth, adViewHeight, adData.getQrCodeContent(),
                adData.getQrCodeColor(), adData.getQrCodeBackgroundColor());
        // If generation fails nothing is added; only a log line records it.
        if (null == qrCode) {
            AdLogger.info("VideoAdView", "qrCode == null");
        } else {
            AdLogger.info("VideoAdView", "qrCode != null");
            adView.addQrCodeViewAsync(qrCode, adData, targetView);
        }
    }
}
