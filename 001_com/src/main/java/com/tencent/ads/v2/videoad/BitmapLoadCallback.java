/*
 * Listener for a cached image load that hands a loaded Bitmap, with the creative and target view,
 * to the ad view's QR code placement.
 */
package com.tencent.ads.v2.videoad;

import android.graphics.Bitmap;
import android.view.View;

import com.tencent.ads.data.AdCreative;
import com.tencent.ads.legonative.loader.CacheLoader;

class BitmapLoadCallback implements CacheLoader.LoadListener {

    final VideoAdView adView;
    final AdCreative adData;
    final View targetView;

    BitmapLoadCallback(VideoAdView adView, AdCreative adData, View qrCodeView) {
        this.adView = adView;
        this.adData = adData;
        this.targetView = qrCodeView;
    }

    @Override
    public void onLoadStart(String key) {
        // do nothing
    }

    @Override
    public void onLoadFinish(String key, Object data) {
        // Other payload types and load failures are ignored, so no QR code view is added.
        if (data instanceof Bitmap) {
            adView.addQrCodeViewAsync((Bitmap) data, adData, targetView);
        }
    }

    @Override
    public void onLoadFailed(String key, String errMsg) {
        // do nothing
    }
}
