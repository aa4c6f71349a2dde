/*
 * Spins its image endlessly around the view's centre. onLayout stores the centre, each onDraw
 * rotates the canvas about it, draws the image and advances the angle, and postInvalidate asks for
 * the next frame so the loop repeats.
 */
package com.tencent.qqlivetv.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * 自定义Loading view
 *
 */
public class TVLoadingView extends AppCompatImageView{

    /**
     * Angle in degrees, kept at 360 or below by onDraw.
     */
    private float rotation = 0;
    private float centerX = 0;
    private float centerY = 0;

    public TVLoadingView(Context context) {
        super(context);
    }

    public TVLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Centre in the view's own coordinates; a 100-pixel-wide view gives centerX = 50.
        centerX = (right - left) / 2.0f;
        centerY = (bottom - top) / 2.0f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float px = centerX;
        float py = centerY;
        // The canvas is saved and restored so the rotation only affects this view's image.
        int restoreCount = canvas.save();
        canvas.translate(px, py);
        canvas.rotate(rotation);
        canvas.translate(-px, -py);
        super.onDraw(canvas);
        canvas.restoreToCount(restoreCount);
        // Roughly 7.5 degrees per frame, about 48 frames per full turn.
        rotation += 7.4999995f;
        // Wrapping keeps the angle bounded, e.g. 367.5 becomes 7.5.
        if (rotation > 360.0f) {
            rotation -= 360.0f;
        }
        postInvalidate();
    }
}
