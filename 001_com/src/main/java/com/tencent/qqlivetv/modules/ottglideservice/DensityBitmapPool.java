/*
 * An LRU bitmap pool whose get and getDirty both stamp a density of 320 on the bitmap before
 * returning it, so every bitmap handed out carries that density whatever it had when it was put
 * back.
 */
package com.tencent.qqlivetv.modules.ottglideservice;

import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;

/**
 * Bitmap pool that sets a density of 320 on every bitmap it returns
 */
public class DensityBitmapPool extends LruBitmapPool {

    public DensityBitmapPool(int maxSize) {
        super(maxSize);
    }

    @Override
    public Bitmap get(int width, int height, Bitmap.Config config) {
        Bitmap bitmap = super.get(width, height, config);
        bitmap.setDensity(320);
        return bitmap;
    }

    @Override
    public Bitmap getDirty(int width, int height, Bitmap.Config config) {
        Bitmap bitmap = super.getDirty(width, height, config);
        bitmap.setDensity(320);
        return bitmap;
    }
}
