/*
 * Wraps another drawable and draws a path with its own anti-aliased paint underneath it. It
 * reports a fixed intrinsic size of 150 by 40 design pixels instead of the wrapped drawable's
 * size. Alpha and color filter are forwarded only to the wrapped drawable, so they do not touch
 * the path's paint.
 */
package app.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import com.lanvenex.video.kit.AutoDesignUtils;

public class ShadowDrawable extends Drawable {

    private final Drawable drawable;

    private int offsetX;

    private int offsetY;

    private Path path = new Path();

    private Paint paint;

    private static final int HEIGHT = AutoDesignUtils.designpx2px(40.0F);

    private static final int OFFSET = AutoDesignUtils.designpx2px(6.0F);


    private int width = AutoDesignUtils.designpx2px(150.0F);

    /**
     * drawable must be non-null, because its current bounds are copied into this wrapper at once.
     */
    public ShadowDrawable(Drawable drawable,
                          int offsetX, int offsetY) {
        this.drawable = drawable;
        paint = new Paint();
        paint.setAntiAlias(true);
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        setBounds(drawable.copyBounds());
    }

    @Override
    public void draw(Canvas canvas) {
        // The path goes first so the wrapped drawable is painted over it.
        int checkPoint = canvas.save();
        canvas.drawPath(path, paint);
        drawable.draw(canvas);
        canvas.restoreToCount(checkPoint);
    }

    @Override
    public int getIntrinsicHeight() {
        return HEIGHT;
    }

    @Override
    public int getIntrinsicWidth() {
        return width;
    }

    @Override
    public void setAlpha(int alpha) {
        drawable.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        drawable.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }

}
