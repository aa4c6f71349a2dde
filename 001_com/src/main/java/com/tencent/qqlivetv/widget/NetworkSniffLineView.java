/*
 * Draws a bitmap according to a mode set by startSniff. Disabled draws nothing, and DONE and INFO
 * stretch the bitmap over the whole view. FORWARD scrolls it in a loop, and onDraw invalidates
 * itself every frame to keep it going. The bitmap's right part slides in from the left edge, then
 * its left part slides out to the right, and the offset wraps at twice the width.
 */
package com.tencent.qqlivetv.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

public class NetworkSniffLineView extends View {

    /**
     * One loop advances the offset by twice the view width.
     */
    private static final long PERIOD            = 500L; //ms

    /**
     * Decoded from the resource passed to startSniff and kept across later calls.
     */
    private Bitmap              sniffBitmap = null;
    private Paint               paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    // 光效扫描偏移
    private int                 scrollOffset = 0;
    /**
     * 0 means no frame has been drawn yet, and startSniff does not reset it.
     */
    private long                lastFrameTime = 0L;

    /**
     * One of the SNIFF_ constants below. Any other value draws nothing.
     */
    private int                 mode = SNIFF_DISABLE;

    /**
     * Reused for DONE and INFO drawing, so no new rect is made each frame.
     */
    private RectF               clipRect = new RectF();

    public static final int SNIFF_DISABLE   = 0;
    public static final int SNIFF_FORWARD   = 1;
    public static final int SNIFF_DONE      = 2;
    public static final int SNIFF_INFO      = 3;

    public NetworkSniffLineView(Context context) {
        super(context);
    }

    public NetworkSniffLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NetworkSniffLineView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Advances the offset by the real time since the last frame. For a 200 px view the speed is
     * 400 per 500 ms, so a 16 ms gap adds (int)(400*16/500) = 12. A gap of 500 ms or more, or a
     * negative gap, restarts the offset at 0.
     */
    private void drawSniff(Canvas c) {
        // compute scroll offset
        if (lastFrameTime == 0) {
            scrollOffset = 0;
        } else {
            final long time = SystemClock.elapsedRealtime() - lastFrameTime;
            final float speed = 2 * getWidth();
            if (time < PERIOD && time >= 0) {
                scrollOffset += (int) (speed * time / (1.0f * PERIOD));
                // Keeps the offset within 0..2*width.
                while (scrollOffset > speed) {
                    scrollOffset -= speed;
                }
            } else {
                scrollOffset = 0;
            }
        }

        // Taken after the offset update, so the next frame measures from this draw.
        lastFrameTime = SystemClock.elapsedRealtime();

        // With a 200 px view and a 100 px bitmap, offset 50 gives source x 75..100 drawn to 0..50.
        // Offset 300 gives offsetDst 100 and offsetSrc 100*(400-300)/200 = 50, so source 0..50 is
        // drawn to 100..200.
        if (scrollOffset < getWidth()) {
            int offsetSrc = (int) ((sniffBitmap.getWidth() * (scrollOffset*1.0f)) / getWidth());
            Rect srcRect = new Rect(sniffBitmap.getWidth() - offsetSrc, 0, sniffBitmap.getWidth(), sniffBitmap.getHeight());
            RectF dstRect = new RectF(0, 0, scrollOffset, getHeight());

            // 从左至右draw
            c.drawBitmap(sniffBitmap, srcRect, dstRect, paint);

        } else {
            int offsetDst = scrollOffset - getWidth();
            int offsetSrc = (int) ((sniffBitmap.getWidth() * ((getWidth()*2 - scrollOffset)*1.0f)) / getWidth());
            Rect srcRect = new Rect(0, 0, offsetSrc, sniffBitmap.getHeight());
            RectF dstRect = new RectF(offsetDst, 0, getWidth(), getHeight());

            // 从左至右draw
            c.drawBitmap(sniffBitmap, srcRect, dstRect, paint);
        }
    }

    public void startSniff(int resId, int sniffModel) {
        // Disabling hides the view. The other branch leaves visibility as it is, so a view hidden
        // here stays invisible until something else shows it.
        if (sniffModel == SNIFF_DISABLE || resId <= 0) {
            setVisibility(View.INVISIBLE);
            mode = SNIFF_DISABLE;
        } else {
            // set sniff mode and draw source
            mode = sniffModel;
            if (resId > 0) {
                // The resource must be a BitmapDrawable, or the cast throws.
                sniffBitmap = ((BitmapDrawable) this.getResources().getDrawable(resId)).getBitmap();
            }

            // draw sniff
            if (sniffBitmap != null) {
                // Restarts the scroll from the left edge.
                scrollOffset = 0;
                invalidate();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        switch (mode) {
        case SNIFF_DONE:
        case SNIFF_INFO:
            if (sniffBitmap != null) {
                RectF rectf = clipRect;
                rectf.set(0, 0, getWidth(), getHeight());
                // A null source rect draws the whole bitmap, scaled to the view.
                canvas.drawBitmap(sniffBitmap, null, rectf, paint);
            }
            break;

        case SNIFF_FORWARD:
            drawSniff(canvas);
            // Requests the next frame from inside onDraw, so FORWARD keeps redrawing until the
            // mode changes.
            invalidate();
            break;

        default:
            break;
        }

    }
}
