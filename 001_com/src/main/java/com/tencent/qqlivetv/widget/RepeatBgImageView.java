/*
 * Image view that tiles a background drawable horizontally across its whole width, centred
 * vertically, beneath the normal image content, optionally clipped to a path.
 */
package com.tencent.qqlivetv.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;

import com.tencent.qqlivetv.uikit.widget.TVCompatImageView;

public class RepeatBgImageView extends TVCompatImageView {

    private Drawable background;
    private Path clipPath = null;
    private RectF clipBounds = new RectF();

    public RepeatBgImageView(Context context) {
        super(context);
    }

    public RepeatBgImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RepeatBgImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Tiles are drawn at intrinsic size from the origin; onDraw moves the canvas between tiles
     * instead of changing bounds.
     */
    private void updateBounds() {
        if (background == null) {
            return;
        }
        int w = background.getIntrinsicWidth();
        int h = background.getIntrinsicHeight();
        background.setBounds(0, 0, w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (background != null) {
            final int sc = canvas.save();

            if (clipPath != null) {
                // Before Jelly Bean only the path's bounding rectangle clips, so curved edges are
                // not followed there.
                final boolean isPreJB = Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN;
                if (isPreJB) {
                    clipPath.computeBounds(clipBounds, true);
                    final RectF rectF = clipBounds;
                    canvas.clipRect(rectF.left, rectF.top, rectF.right, rectF.bottom, Region.Op.INTERSECT);
                } else {
                    canvas.clipPath(clipPath);
                }
            }
            int l = background.getIntrinsicWidth();
            int t = background.getIntrinsicHeight();
            int h = getHeight();
            int w = getWidth();

            // Example: height 50, tile height 20 gives a 15 px top offset; a tile taller than the
            // view is top-aligned instead.
            int vertical = ((h - t) >> 1);
            vertical = vertical < 0 ? 0 : vertical;
            // Rounds up so a partial tile fills the right edge: width 100 with tile width 30 gives
            // 4 tiles covering 120 px.
            int count = w / l + ((w % l == 0) ? 0 : 1);
            canvas.translate(0, vertical);

            for (int i = 0; i < count; i++) {
                background.draw(canvas);
                canvas.translate(l, 0);
            }
            // Restoring before super.onDraw keeps the translation and clip off the image drawn on
            // top.
            canvas.restoreToCount(sc);
        }
        super.onDraw(canvas);
    }

    public void setBgRepeatDrawable(Drawable background) {
        this.background = background;
        updateBounds();
        // postInvalidate lets this setter be called from any thread.
        postInvalidate();
    }

    public void setClipPath(Path path) {
        this.clipPath = path;
    }
}
