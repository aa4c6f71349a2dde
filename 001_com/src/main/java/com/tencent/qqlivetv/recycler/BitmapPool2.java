/*
 * Contract for a bitmap store keyed by size and config, with eviction through removeLast.
 */
package com.tencent.qqlivetv.recycler;

import android.graphics.Bitmap;

interface BitmapPool2 {
    Bitmap get(int width, int height, Bitmap.Config config);

    int getSize(Bitmap bitmap);

    void put(Bitmap bitmap);

    Bitmap removeLast();
}
