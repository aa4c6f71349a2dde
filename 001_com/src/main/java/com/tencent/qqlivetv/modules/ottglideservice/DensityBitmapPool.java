package com.tencent.qqlivetv.modules.ottglideservice;

import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.j_2;

/**
 * Bitmap pool that sets a density of 320 on every bitmap it returns
 */
public class DensityBitmapPool extends j_2 {

    public DensityBitmapPool(int maxSize, h1.b_2 typeAdapter) {
        super(maxSize, typeAdapter);
    }

    @Override
    public Bitmap get(int width, int height, Bitmap.Config config) {
        Bitmap bitmap = super.get(width, height, config);
        // Density 320 is set on every bitmap handed out, reused or new, so image scaling stays the
        // same.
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
