/*
 * Builds drawables for the ad UI: asset images loaded through AdCoreUtils, optionally scaled and
 * memoized; filled rounded rectangles; and 16-bit bitmaps decoded from files. Asset loading needs
 * AdCoreUtils.CONTEXT and returns null without it. The cache is a static HashMap with no eviction,
 * so cached Drawable instances are shared between callers.
 */
package com.tencent.tads.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.text.TextUtils;

import com.tencent.adcore.utility.AdCoreUtils;
import com.tencent.adcore.utility.AdLogger;

import java.io.File;
import java.util.HashMap;

public class DrawableHelper {

    private static final HashMap<String, Drawable> drawableCache = new HashMap<>();

    public static Drawable loadScaledDrawable(String path, float scale) {
        return loadDrawable(path, scale, true);
    }

    public static Drawable loadDrawable(String path, float scale, boolean useCache) {
        Context context = AdCoreUtils.CONTEXT;
        if (context == null || TextUtils.isEmpty(path)) {
            return null;
        }

        // The key joins path and scale, e.g. "icon.png" at 1.5f gives "icon.png1.5", so each scale
        // is cached separately.
        String combine = path + scale;
        // Only non-null drawables are ever stored, so a cache hit never returns null.
        if (useCache && drawableCache.containsKey(combine)) {
            return drawableCache.get(combine);
        }

        Bitmap bitmap = AdCoreUtils.bitmapFromAssets(path);
        if (scale != 1.0f && bitmap != null) {
            try {
                // The int cast truncates, e.g. a height of 101 at scale 1.5 becomes 151. A size
                // that truncates to 0 makes createScaledBitmap throw, and the unscaled bitmap is
                // kept.
                int destHeight = (int) (bitmap.getHeight() * scale);
                int destWidth = (int) (bitmap.getWidth() * scale);
                Bitmap destBitmap = Bitmap.createScaledBitmap(bitmap, destWidth, destHeight, true);
                // createScaledBitmap can return the same instance, and recycling that would
                // destroy the bitmap about to be returned.
                if (destBitmap != bitmap) {
                    bitmap.recycle();
                    bitmap = destBitmap;
                }
            } catch (Exception e) {
                AdLogger.error(e.getMessage());
            } catch (OutOfMemoryError e) {
                AdLogger.error(e.getMessage());
            }
        }

        if (bitmap != null) {
            Drawable drawable = new BitmapDrawable(context.getResources(), bitmap);
            if (useCache) {
                drawableCache.put(combine, drawable);
            }
            return drawable;
        }

        return null;
    }

    public static Drawable createRoundRectDrawable(int color, int radius) {
        // Eight values give an x and y radius for each of the four corners.
        final float[] radii = new float[]{radius, radius, radius, radius,
                radius, radius, radius, radius};
        RoundRectShape shape = new RoundRectShape(radii, null, null);
        ShapeDrawable sd = new ShapeDrawable(shape);
        sd.getPaint().setColor(color);
        sd.getPaint().setStyle(Paint.Style.FILL);
        return sd;
    }

    public static Drawable createRoundRectDrawable(int color, float[] radii) {
        // Any array other than eight values returns null instead of reaching RoundRectShape.
        if (radii != null && radii.length == 8) {
            RoundRectShape shape = new RoundRectShape(radii, null, null);
            ShapeDrawable sd = new ShapeDrawable(shape);
            sd.getPaint().setColor(color);
            sd.getPaint().setStyle(Paint.Style.FILL);
            return sd;
        } else {
            return null;
        }
    }

    public static Bitmap decodeBitmap(String path) {
        Bitmap bitmap = null;
        if (new File(path).exists()) {
            try {
                BitmapFactory.Options opt = new BitmapFactory.Options();
                opt.inSampleSize = 1;
                opt.inJustDecodeBounds = false;
                opt.inDither = false;
                //使用16bit色深解码
                opt.inPreferredConfig = Bitmap.Config.RGB_565;
                // RGB_565 has no alpha channel, so transparent pixels lose their transparency. A
                // missing file or a decode failure returns null.
                bitmap = BitmapFactory.decodeFile(path, opt);
            } catch (Throwable ignored) {

            }
        }
        return bitmap;
    }
}
