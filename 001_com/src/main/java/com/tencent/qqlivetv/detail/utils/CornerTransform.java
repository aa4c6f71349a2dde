package com.tencent.qqlivetv.detail.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

/**
 * Draws the image over the page's background color, so that transparent corners read as that
 * color when the top and bottom colors are taken from it.
 */
public class CornerTransform extends BitmapTransformation {

    private final int backgroundColor;

    public CornerTransform(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        result.setDensity(toTransform.getDensity());
        Canvas canvas = new Canvas(result);
        canvas.drawColor(backgroundColor);
        canvas.drawBitmap(toTransform, 0, 0, null);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CornerTransform && ((CornerTransform) o).backgroundColor == backgroundColor;
    }

    @Override
    public int hashCode() {
        return ("CornerTransform" + backgroundColor).hashCode();
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(("CornerTransform" + backgroundColor).getBytes(CHARSET));
    }
}
