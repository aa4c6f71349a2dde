/*
 * Wraps another Drawable and shows one cell of it, treating it as a grid of columns by rows. The
 * constructor works out the cell size and the cell's pixel offset; draw scales the canvas so that
 * cell fills the bounds and shifts the inner drawable so the cell sits at the origin. Callbacks
 * from the inner drawable are forwarded with this wrapper as the source, and alpha, color filter
 * and mutate pass through to it.
 */
package app.search5;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * 按列数和行数把图片切成网格，只绘制 index 对应的那一格。
 */
public class ScaledDrawable extends Drawable implements Drawable.Callback {
    private Drawable drawable;
    private final int scaledWidth;
    private final int scaledHeight;
    private final int offsetY;
    private final int offsetX;

    public ScaledDrawable(Drawable drawable, int columns, int rows, int index) {
        // Invalid input leaves a null inner drawable and Integer.MIN_VALUE sizes, so draw does
        // nothing and getOpacity reports TRANSPARENT. The drawable argument must be non-null,
        // since its size is read here.
        if ((columns <= 0) || (rows <= 0) || (drawable.getIntrinsicWidth() <= 0) || (drawable.getIntrinsicHeight() <= 0) || (index < 0)) {
            this.drawable = null;
            this.scaledWidth = Integer.MIN_VALUE;
            this.scaledHeight = Integer.MIN_VALUE;
            this.offsetY = Integer.MIN_VALUE;
            this.offsetX = Integer.MIN_VALUE;
            return;
        }

        if (drawable instanceof BitmapDrawable) {
            // Mutating first keeps the density change off other drawables sharing its state;
            // matching the target density to the bitmap's makes the intrinsic size equal the
            // bitmap's pixel size.
            drawable.mutate();
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            Bitmap bitmap = bitmapDrawable.getBitmap();
            bitmapDrawable.setTargetDensity(bitmap.getDensity());
            bitmap.prepareToDraw();
        }

        double origWidth = drawable.getIntrinsicWidth();
        double origHeight = drawable.getIntrinsicHeight();

        this.drawable = drawable;
        this.drawable.setCallback(this);

        // Example: a 100 by 60 image, 3 columns, 2 rows, index 5 gives a 33.33 by 30 cell
        // truncated to 33 by 30, row 1, column 2, and offsets rounded from 66.67 and 30 to 67 and
        // 30.
        double scaledWidth = origWidth / columns;
        double scaledHeight = origHeight / rows;
        this.scaledWidth = (int) scaledWidth;
        this.scaledHeight = (int) scaledHeight;

        int row = index / columns;
        int column = index % columns;

        this.offsetY = (int) Math.rint(row * scaledHeight);
        this.offsetX = (int) Math.rint(column * scaledWidth);
    }

    @Override
    public void draw(Canvas canvas) {
        if (this.drawable != null) {
            int state = canvas.save();
            Rect bounds = getBounds();
            canvas.translate(bounds.left, bounds.top);
            canvas.clipRect(0, 0, bounds.width(), bounds.height());
            // Maps the truncated cell size onto the bounds; a 33-wide cell in 66-wide bounds gives
            // a ratio of 2.
            float ratioX = bounds.width() / (float) this.scaledWidth;
            float ratioY = bounds.height() / (float) this.scaledHeight;
            canvas.scale(ratioX, ratioY);
            // The whole inner drawable is placed at minus the offset, so the chosen cell lands at
            // the origin and the clip hides the rest.
            this.drawable.setBounds(-this.offsetX, -this.offsetY, -this.offsetX + this.drawable.getIntrinsicWidth(), -this.offsetY + this.drawable.getIntrinsicHeight());
            this.drawable.draw(canvas);
            canvas.restoreToCount(state);
        }
    }

    @Override
    public int getIntrinsicHeight() {
        return this.scaledHeight;
    }

    @Override
    public int getIntrinsicWidth() {
        return this.scaledWidth;
    }

    @Override
    public int getOpacity() {
        if (this.drawable != null) {
            return this.drawable.getOpacity();
        }
        return PixelFormat.TRANSPARENT;
    }

    @Override
    public void invalidateDrawable(Drawable who) {
        Callback cb = getCallback();
        if (cb != null) {
            // Invalidation and scheduling name this wrapper rather than the inner drawable, so a
            // host that only knows the wrapper accepts the request and redraws it.
            cb.invalidateDrawable(this);
        }
    }

    @Override
    public Drawable mutate() {
        if (this.drawable != null) {
            this.drawable.mutate();
        }
        return super.mutate();
    }

    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {
        Callback cb = getCallback();
        if (cb != null) {
            cb.scheduleDrawable(this, what, when);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        if (this.drawable != null) {
            // Mutating before the change keeps it from reaching drawables that share the inner
            // one's state.
            this.drawable.mutate();
            this.drawable.setAlpha(alpha);
        }
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        if (this.drawable != null) {
            this.drawable.mutate();
            this.drawable.setColorFilter(colorFilter);
        }
    }

    @Override
    public void unscheduleDrawable(Drawable who, Runnable what) {
        Callback cb = getCallback();
        if (cb != null) {
            cb.unscheduleDrawable(this, what);
        }
    }
}
