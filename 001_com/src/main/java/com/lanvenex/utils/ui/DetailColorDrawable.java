/*
 * Paints a vertical gradient from the vibrant color at the top to the muted color at the bottom
 * across the drawable's bounds, and can also render it into a bitmap darkened by a translucent
 * black mask. draw and getBitmap share one Paint, built lazily the first time the bounds have
 * positive height; until then draw paints nothing.
 */
package com.lanvenex.utils.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

public class DetailColorDrawable extends Drawable {

    private final String TAG = "DetailColorDrawable";
    /**
     * Black at alpha 0x99 (153 of 255, about 60 percent), laid over the gradient only in
     * getBitmap.
     */
    private final int mMaskColor = 0x99000000;

    private int mVibrantColor = 0xFF101829; //vibrant color
    private int mDefMutedColor = 0xFF29394A; //default mute color;
    public Paint mColorPaint;

    public DetailColorDrawable() {
        super();
    }

    public DetailColorDrawable(int vibrantColor, int defMutedColor) {

        this.mVibrantColor = vibrantColor;
        this.mDefMutedColor = defMutedColor;
    }

    /**
     * Copies only the two colors; the copy builds its own paint lazily.
     */
    public DetailColorDrawable(DetailColorDrawable drawable) {
        super();
        this.mVibrantColor = drawable.mVibrantColor;
        this.mDefMutedColor = drawable.mDefMutedColor;

    }

    @Override
    public void draw(Canvas canvas) {

        if (mColorPaint == null && getBounds() != null && getBounds().height() > 0) {
            mColorPaint = new Paint();
            // The gradient runs from y=0 to the height at build time; since the paint is kept, a
            // later taller bound fills the extra rows with the muted color through CLAMP.
            mColorPaint.setShader(new LinearGradient(0, 0, 0, getBounds().height(), new int[]{mVibrantColor,
                            mDefMutedColor},
                    new float[]{0, 1.0f}, Shader.TileMode.CLAMP));

        }
        if (mColorPaint != null) {
            canvas.drawRect(0, 0, getBounds().width(), getBounds().height(), mColorPaint);

        }
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);

    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter cf) {

    }

    @Override
    public int getOpacity() {
        return 0;
    }


    public Bitmap getBitmap() {

        if (mColorPaint == null && getBounds() != null && getBounds().height() > 0) {
            mColorPaint = new Paint();
            mColorPaint.setShader(new LinearGradient(0, 0, 0, getBounds().height(), new int[]{mVibrantColor,
                            mDefMutedColor},
                    new float[]{0, 1.0f}, Shader.TileMode.CLAMP));

        }

        // Falls back to 1080 by 720 when the bounds are empty; then no paint exists, so the bitmap
        // holds only the mask over transparent pixels.
        int width = 1080, height = 720;

        if (getBounds() != null && getBounds().height() > 0) {

            width = getBounds().width();
            height = getBounds().height();
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        if (mColorPaint != null) {
            canvas.drawRect(0, 0, getBounds().width(), getBounds().height(), mColorPaint);
        }
        canvas.drawColor(mMaskColor);
        return bitmap;
    }

}
