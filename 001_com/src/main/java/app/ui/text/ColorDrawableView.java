/*
 * Element that fills its bounds with one solid color, with rounded corners when the inherited
 * rounding settings ask for them. When rounded, a Path built from the real-pixel rect and the
 * corner radii is either filled with the paint or used as a clip for drawColor, as the static
 * useSolidPaint flag chooses; otherwise the rect is clipped and filled. The path is rebuilt
 * whenever the rect or the rounding changes, and the Paint, Path and RectF come from the recycler
 * pool.
 */
package app.ui.text;

import com.lanvenex.video.hive.canvas.ColorCanvas;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Build;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.kit.ShapeDrawableUtil;
import com.tencent.qqlivetv.recycler.utils.RecyclerUtils;

import app.util3.CompatFlags;

/**
 * solid color of rect with radius
 */
public class ColorDrawableView extends ImageComponent2 {

    static {
        // Registers the pool hooks behind obtain: reset clears per-use state and recycle gives the
        // paint and rects back.
        RecyclerUtils.registerClass(
            ColorDrawableView.class,
            ColorDrawableView::new,
            ColorDrawableView::reset,
            ColorDrawableView::recycle
        );
    }

    private int color = Color.TRANSPARENT;

    /**
     * Static, so both flags apply to every instance; they start from CompatFlags when the class
     * loads, and the setters below change them for all.
     */
    private static boolean useSolidPaint;
    private static boolean useDensityFallback;

    static {
        useSolidPaint = !CompatFlags.isFeatureTwo();
        useDensityFallback = CompatFlags.isFeatureOne();
    }

    private final RectF rectBounds = new RectF();
    private final Paint paint;
    private Path clipPath;
    private RectF roundRect;

    /**
     * Use density fallback to draw.
     */
    public static void setUseDensityFallback(boolean use) {
        useDensityFallback = use;
    }

    /**
     * Use {@link Paint} instead of {@link android.graphics.Canvas#drawColor(int)} to draw.
     */
    public static void setUseSolidPaint(boolean use) {
        useSolidPaint = use;
    }

    protected ColorDrawableView() {
        // Acquired once per instance and kept through reset; only recycle returns it to the pool.
        this.paint = RecyclerUtils.acquire(Paint.class);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
    }

    public static ColorDrawableView obtain() {
        return RecyclerUtils.acquire(ColorDrawableView.class);
    }

    public static void release(ColorDrawableView view) {
        BaseDrawableView.release(view);
    }

    public void setColor(int color) {
        this.color = color;
    }

    /**
     * The style the solid paint fills the rounded path with (FILL as created).
     */
    public void setStyle(Paint.Style style) {
        paint.setStyle(style);
    }

    @Override
    public void reset() {
        super.reset();
        RecyclerUtils.release(roundRect);
        RecyclerUtils.release(clipPath);
        clipPath = null;
        roundRect = null;
        color = Color.TRANSPARENT;
    }

    @Override
    protected void drawContent(Canvas canvas) {
        // Transparent draws nothing and skips the save and restore.
        if (color == Color.TRANSPARENT) return;
        // The clip set below is undone by restore, so it does not affect what is drawn after this
        // element.
        canvas.save();
        if (clipPath != null) {
            if (useSolidPaint) {
                // The color is set on each draw, since setColor only stores it.
                paint.setColor(color);
                if (CompatFlags.needsKitKatRetry()) {
                    TVCommonLog.i("ColorCanvas", "onDraw");
                }
                canvas.drawPath(clipPath, paint);
            } else {
                if (Build.VERSION.SDK_INT < 16) {
                    // Before API 16 the path's bounding box is used as the clip, so the corners
                    // come out square there.
                    clipPath.computeBounds(rectBounds, true);
                    canvas.clipRect(rectBounds.left, rectBounds.top, rectBounds.right, rectBounds.bottom, Region.Op.INTERSECT);
                } else {
                    canvas.clipPath(clipPath);
                }
                // With the density fallback off and a canvas that has a density, only transparent
                // is drawn.
                if (canvas.getDensity() == Bitmap.DENSITY_NONE || useDensityFallback) {
                    canvas.drawColor(color);
                } else {
                    canvas.drawColor(Color.TRANSPARENT);
                }
            }
        } else {
            // Not rounded: clip to the real-pixel rect and fill it.
            canvas.clipRect(getRect());
            canvas.drawColor(color);
        }
        canvas.restore();

    }

    @Override
    protected void onRectChanged(Rect rect) {
        super.onRectChanged(rect);

        updateClipPath();
    }

    @Override
    protected void onRoundChanged(boolean pathChanged, boolean shaderChanged) {
        updateClipPath();
    }

    private void updateClipPath() {
        // Without rounding the path is released and nulled, which sends drawContent down the plain
        // rect branch.
        if (roundType == null || !isRounded()) {
            RecyclerUtils.release(clipPath);
            clipPath = null;
            return;
        }

        if (clipPath == null) {
            // Path and rect are acquired on first need and reused by later updates until reset
            // releases them.
            clipPath = RecyclerUtils.acquire(Path.class);
        }
        if (roundRect == null) {
            roundRect = RecyclerUtils.acquire(RectF.class);
        }
        // Built from the real-pixel rect, so it has to run again on every rect change, as
        // onRectChanged does.
        roundRect.set(getRect());
        if (clipPath != null && roundType != null) {
            clipPath.reset();
            clipPath.addRoundRect(roundRect, ShapeDrawableUtil.getRadiusArray(roundType, radius), Path.Direction.CW);
        }
    }

    // region names the components use

    public void setCornerType(com.lanvenex.video.kit.RoundType roundType) {
        setRoundType(roundType);
    }

    public void setRoundCorner(com.lanvenex.video.kit.RoundType roundType) {
        setRoundType(roundType);
    }

    // endregion

    @Override
    public void recycle() {
        super.recycle();
        RecyclerUtils.release(paint);
    }
}
