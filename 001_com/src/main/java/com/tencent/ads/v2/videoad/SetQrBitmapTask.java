/*
 * Applies a QR bitmap on the UI thread only when the image view's tag under qrTagKey still equals
 * the URL the bitmap was made for.
 */
package com.tencent.ads.v2.videoad;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.tencent.adcore.utility.AdLogger;

class SetQrBitmapTask implements Runnable {
    final EffectQrCodeFullScreenView owner;
    final ImageView imageView;
    final String url;
    final Bitmap bitmap;

    SetQrBitmapTask(EffectQrCodeFullScreenView view, ImageView imv, String contentUrl, Bitmap bmp){
        owner = view;
        imageView = imv;
        url = contentUrl;
        bitmap = bmp;
    }

    @Override
    public void run() {
        Object tagUrl = imageView.getTag(EffectQrCodeFullScreenView.qrTagKey);
        // loadQrCode rewrites the tag on each new request, so a late result for an older URL is
        // dropped instead of replacing the newer code.
        if (tagUrl instanceof CharSequence && tagUrl.equals(url)) {
            AdLogger.i("EffectQRCodeFullScreenView", "attachQrCode setImageBitmap");
            imageView.setImageBitmap(bitmap);
        }
    }
}
