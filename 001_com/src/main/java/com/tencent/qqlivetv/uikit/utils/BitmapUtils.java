package com.tencent.qqlivetv.uikit.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Bitmap helpers of the ui kit.
 */
public final class BitmapUtils {
    private BitmapUtils() {
    }

    /**
     * The bitmap of a BitmapDrawable, or the drawable drawn into a new bitmap of its own size
     * (or of its bounds when it has none). Null when it has no size.
     *
     * @param alpha whether the new bitmap keeps an alpha channel
     */
    public static Bitmap getBitmapFromDrawable(Drawable drawable, boolean alpha) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        if (width <= 0 || height <= 0) {
            width = drawable.getBounds().width();
            height = drawable.getBounds().height();
        }
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, alpha ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        android.graphics.Rect old = new android.graphics.Rect(drawable.getBounds());
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        drawable.setBounds(old);
        return bitmap;
    }

    /**
     * Fills the transparent and translucent parts of the bitmap, in place, with the color drawn
     * behind its pixels. A bitmap that cannot be changed is left as it is.
     */
    public static void removeTransparency(Bitmap bitmap, int color) {
        if (bitmap == null || !bitmap.isMutable() || !bitmap.hasAlpha()) {
            return;
        }
        new Canvas(bitmap).drawColor(color, PorterDuff.Mode.DST_OVER);
    }
}
