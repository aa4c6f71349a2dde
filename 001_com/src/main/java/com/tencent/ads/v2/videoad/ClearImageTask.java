/*
 * Runnable that clearQrImage posts to the UI thread. It removes the bitmap from the given image
 * view and skips a null view.
 */
package com.tencent.ads.v2.videoad;

import android.widget.ImageView;

class ClearImageTask implements Runnable {
    final EffectQrCodeFullScreenView owner;
    final ImageView imageView;

    ClearImageTask(EffectQrCodeFullScreenView qrCodeView, ImageView imv){
        owner = qrCodeView;
        imageView = imv;
    }

    @Override
    public void run() {
        if (imageView != null) {
            imageView.setImageBitmap(null);
        }
    }
}
