/*
 * Renders qrContent as a QR bitmap sized from the parent dimensions. loadQrCode queues it through
 * AdTaskMgr.addLightTask, and the result, possibly null, goes to setQrBitmap, which applies it
 * only if the image view still wants this content.
 */
package com.tencent.ads.v2.videoad;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.tencent.adcore.utility.AdCoreUtils;
import com.tencent.adcore.utility.AdLogger;

class QrCodeTask implements Runnable {
    final EffectQrCodeFullScreenView qrView;
    final int parentWidth;
    final int parentHeight;
    final ImageView target;
    final String qrContent;

    QrCodeTask(EffectQrCodeFullScreenView view, int width, int height, String content, ImageView imv) {
        qrView = view;
        parentWidth = width;
        parentHeight = height;
        qrContent = content;
        target = imv;
    }

    @Override
    public void run() {
        // 490 by 490 matches the QR image's design size in layoutQrImage.
        Bitmap bitmap = AdCoreUtils.generateQrCode(parentWidth, parentHeight, 490, 490, qrContent);
        AdLogger.i("EffectQRCodeFullScreenView", "attachQrCode bitmap :" + bitmap);
        qrView.setQrBitmap(target, bitmap, qrContent);
    }
}
