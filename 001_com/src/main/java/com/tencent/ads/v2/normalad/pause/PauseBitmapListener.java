/*
 * Callback for pause ads that hands a loaded Bitmap to the implementer.
 */
package com.tencent.ads.v2.normalad.pause;

import android.graphics.Bitmap;

import com.tencent.ads.v2.normalad.NormalPlayerAd;

public interface PauseBitmapListener extends NormalPlayerAd {
    void onBitmapLoaded(Bitmap bitmap);


}
