package com.tencent.qqlivetv.modules.ottglideservice;

import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.e_2;

import bitmappool.PoolConfig;

public class DensityLruBitmapPool extends e_2
{
    public DensityLruBitmapPool(PoolConfig memoryCache)
    {
        super(memoryCache);
    }

    @Override
    public Bitmap get(int width, int height, Bitmap.Config config)
    {
        Bitmap result = super.get(width, height, config);
        // Pooled bitmaps may carry another density from earlier use; resetting to 320 matches
        // freshly decoded ones.
        result.setDensity(320);
        return result;
    }
}
