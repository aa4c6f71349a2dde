package com.tencent.qqlivetv.modules.ottglideservice;

import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter;

/**
 * Pool for the optimize-memory mode: keeps no bitmaps, every get allocates a new one.
 */
public class DensityLruBitmapPool extends BitmapPoolAdapter
{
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
