/*
 * Receives CacheLoader's result for a downloaded QR image. A Bitmap result goes to setQrBitmap
 * together with the URL it was requested for.
 */
package com.tencent.ads.v2.videoad;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.tencent.ads.legonative.loader.CacheLoader;

class QrImageLoadListener implements CacheLoader.LoadListener {
    final EffectQrCodeFullScreenView owner;
    final ImageView imageView;
    final String url;

    QrImageLoadListener(EffectQrCodeFullScreenView view, ImageView imageForLoad, String contentUrl){
        owner = view;
        imageView = imageForLoad;
        url = contentUrl;
    }

    @Override
    public void onLoadStart(String key) {
    }

    @Override
    public void onLoadFinish(String key, Object data) {
        // Non-Bitmap data is ignored, and onLoadStart and onLoadFailed do nothing, so a failed
        // download leaves the image view as it was.
        if (data instanceof Bitmap) {
            owner.setQrBitmap(imageView, (Bitmap)data, url);
        }
    }

    @Override
    public void onLoadFailed(String key, String msg) {
    }
}
