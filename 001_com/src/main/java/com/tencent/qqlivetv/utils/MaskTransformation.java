/*
 * Glide transformation that crops an image to the shape of a drawable mask, so that only pixels
 * under the mask's non-transparent area keep the source image. The output bitmap is taken from
 * Glide's BitmapPool at the source's own size. equals, hashCode and the disk cache key all depend
 * only on the mask resource id, so transformations with the same mask are treated as the same by
 * Glide's caches.
 */
package com.tencent.qqlivetv.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.util.DrawableGetter;

import java.security.MessageDigest;

/**
 * Transformation using a mask to crop the source image.
 */
public class MaskTransformation extends BitmapTransformation {

    /**
     * Shared by every instance; SRC_ATOP draws the source only over pixels that already have alpha
     * and keeps that alpha.
     */
    private static final Paint xfermodePaint = new Paint();
    static {
        xfermodePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
    }

    private final int maskId;

    public MaskTransformation(int maskId) {
        this.maskId = maskId;
    }

    private void copyDensity(Bitmap source, Bitmap result) {
        // Copy the source density to the result
        result.setDensity(source.getDensity());
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform,
                       int outWidth, int outHeight) {
        TVCommonLog.i("MaskTransformation", "transform");
        // The output has the same pixel size as the source.
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();


        Bitmap maskedSource = pool.get(width, height, Bitmap.Config.ARGB_8888);
        maskedSource.setHasAlpha(true);

        Drawable mask = DrawableGetter.getDrawable(maskId);
        // Without a mask drawable the source bitmap is returned unchanged.
        if(mask == null) {
            return toTransform;
        }
        copyDensity(toTransform, maskedSource);
        Canvas canvas = new Canvas(maskedSource);
        // The mask is stretched over the whole bitmap. SRC_IN with white then turns every visible
        // mask pixel white while keeping its alpha, so the SRC_ATOP draw shows the source through
        // the mask's shape and soft edges.
        mask.setBounds(0, 0, width, height);
        mask.draw(canvas);
        canvas.drawColor(Color.WHITE, PorterDuff.Mode.SRC_IN);
        canvas.drawBitmap(toTransform, 0, 0, xfermodePaint);

        return maskedSource;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // The key string plus maskId must change whenever the output for a mask changes; otherwise
        // old disk-cache entries would be reused.
        messageDigest.update(("jp.wasabeef.glide.transformations.MaskTransformation.1" + maskId).getBytes(Key.CHARSET));
    }

    @Override
    public boolean equals(Object o) {
        // Equality depends on maskId alone, which matches hashCode, as Glide's cache keys require.
        return o instanceof MaskTransformation
                && ((MaskTransformation) o).maskId == maskId;
    }

    @Override
    public int hashCode() {
        return -1949385457 + maskId * 10;
    }

    @Override
    public String toString() {
        return "MaskTransformation(maskId=" + maskId + ")";
    }

}
