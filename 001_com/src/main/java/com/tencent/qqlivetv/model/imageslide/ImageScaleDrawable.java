/*
 * Wraps one inner Drawable and places it inside this drawable's bounds according to an
 * ImageView.ScaleType and a Gravity, clipping any part that spills out. The content size is the
 * inner drawable's intrinsic size, or its current bounds when useBounds is set, and -1 means
 * unknown. setDrawable, setScaleType and level or state changes only mark the layout dirty, so
 * draw recomputes it lazily. Bounds and gravity changes recompute it at once. While a layout pass
 * runs, invalidations coming back from the inner drawable are held and replayed once when the pass
 * ends.
 */
package com.tencent.qqlivetv.model.imageslide;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.ImageView;

import com.tencent.qqlivetv.uikit.utils.IRoundBitmapGetter;

//帮助图片适配预期的尺寸
public class ImageScaleDrawable extends Drawable implements Drawable.Callback, IRoundBitmapGetter, Animatable {
    // Width of the drawable as specified by the developer.
    private int contentWidth = -1;

    // Height of the drawable as specified by the developer.
    private int contentHeight = -1;

    /**
     * Only moves destRect for CENTER, CENTER_INSIDE and FIT_CENTER; CENTER_CROP, a null scale type
     * and the default branch fill the bounds and skip gravity.
     */
    private int gravity = Gravity.CENTER;

    // Destination bounds used to draw the drawable.
    private final Rect destRect = new Rect();

    // Bounds associated with this spec.
    // 注意此bound和父类的mBounds不一致, 在传递到drawable时避免使用此bound
    private final Rect boundsRect = new Rect();

    /**
     * Copied from the inner drawable on set, level change and state change, and handed out by
     * getPadding; emptied when the drawable is cleared.
     */
    private final Rect padding = new Rect();

    /**
     * True only inside updateBounds, so invalidateDrawable defers instead of invalidating
     * mid-layout.
     */
    private boolean updating = false;

    /**
     * Records that at least one invalidation was deferred; endUpdate turns any number of them into
     * a single invalidateSelf.
     */
    private boolean pendingInvalidate = false;

    /**
     * Set when the scale type, content size, level or state changes; draw runs applyScale before
     * painting while this is set.
     */
    private boolean boundsDirty = false;

    // Whether this drawable needs to use bounds rather than its intrinsic size.
    private boolean useBounds;

    /**
     * A null scale type makes applyScale stretch the inner drawable over the whole bounds.
     */
    private ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_CENTER;

    // Whether the bounds of the drawable are smaller than the bounds of the
    // bitmap.
    private boolean overflowing = false;

    // Whether the bounds of the drawable needs to be clipped to its container
    private boolean clipToBounds = true;

    private Matrix matrix = null;

    /**
     * Returns -1 for null so the result matches the "unset" value stored in contentHeight.
     */
    private int heightOf(Drawable drawable) {
        if (drawable == null) {
            return -1;
        }
        return useBounds ? drawable.getBounds().height() : drawable.getIntrinsicHeight();
    }

    private int widthOf(Drawable drawable) {
        if (drawable == null) {
            return -1;
        }
        return useBounds ? drawable.getBounds().width() : drawable.getIntrinsicWidth();
    }

    /**
     * The wrapped drawable; while it is held, this object is its callback.
     */
    private Drawable drawable;

    private void endUpdate() {
        updating = false;
        if (pendingInvalidate) {
            pendingInvalidate = false;
            invalidateSelf();
        }
    }

    private void beginUpdate() {
        updating = true;
    }

    /**
     * The finally block resets the updating flag and flushes any deferred invalidation even if
     * applyScale throws.
     */
    private void updateBounds(Rect bounds) {
        try {
            beginUpdate();
            applyScale(bounds);
        } finally {
            endUpdate();
        }
    }

    /**
     * Computes destRect from the bounds and content size and applies it to the inner drawable;
     * example with FIT_CENTER, bounds 400x300 and content 200x100: ratio 2.0 > 1.33, scaledH = 100
     * / (200/400) = 200, top = (300-200)/2 = 50, so destRect is (0,50,400,250).
     */
    private void applyScale(Rect bounds) {
        boolean fullBounds = false;
        boundsDirty = false;
        Rect destRect = this.destRect;
        Rect boundsRect = this.boundsRect;
        if (drawable != null) {
            overflowing = false;
            boundsRect.set(bounds);
            int availableW = boundsRect.width();
            int availableH = boundsRect.height();
            // Use bounds if w/h is not specified.
            int intrinsicW = (contentWidth == -1) ? availableW : contentWidth;
            int intrinsicH = (contentHeight == -1) ? availableH : contentHeight;

            if (scaleType == null) {
                destRect.set(boundsRect);
                fullBounds = true;
            } else {
                switch (scaleType) {
                    case CENTER: {
                        // Center bitmap in view, no scaling.
                        int left = boundsRect.left + (availableW - intrinsicW) / 2;
                        int top = boundsRect.top + (availableH - intrinsicH) / 2;
                        destRect.set(left, top, left + intrinsicW, top + intrinsicH);

                        if (intrinsicW > availableW || intrinsicH > availableH) {
                            overflowing = true;
                        }
                        break;
                    }
                    case CENTER_CROP: {
                        // The destination is final here, gravity is not applied.
                        fullBounds = true;
                        // Example: bounds 400x300 and content 200x200 give ratio 1.0 < 1.33, so
                        // scaledH = 200 * 2 = 400 and top = -50; destRect (0,-50,400,350)
                        // overflows and draw clips it.
                        float ratioIntrinsicBitmap = (float) intrinsicW / intrinsicH;
                        float ratioAvailableSpace = (float) availableW / availableH;
                        // The 0.01 tolerance treats nearly equal aspect ratios as equal and fills
                        // the bounds exactly, avoiding a rect that is off by a pixel from
                        // rounding.
                        if (Math.abs(ratioIntrinsicBitmap - ratioAvailableSpace) < 0.01f) {
                            // bitmap ratio and available space ratio are
                            // nearly the same
                            destRect.set(boundsRect);
                            break;
                        }
                        overflowing = true;
                        if (ratioIntrinsicBitmap < ratioAvailableSpace) {
                            // bitmap ratio is smaller than available space
                            // ratio
                            int scaledH = (int) (intrinsicH * ((float) availableW / intrinsicW));
                            int top = boundsRect.top + (availableH - scaledH) / 2;
                            destRect.set(boundsRect.left, top, boundsRect.right, scaledH + top);
                        } else {
                            // bitmap ratio is bigger than available space
                            // ratio
                            int scaledW = (int) (intrinsicW * ((float) availableH / intrinsicH));
                            int left = boundsRect.left + (availableW - scaledW) / 2;
                            destRect.set(left, boundsRect.top, scaledW + left, boundsRect.bottom);
                        }
                        break;
                    }
                    case CENTER_INSIDE:
                        // The centering branch is taken only when the content is strictly smaller
                        // on both axes; equal or larger content falls into FIT_CENTER and is
                        // scaled to fit.
                        if (intrinsicW < availableW && intrinsicH < availableH) {
                            // Center bitmap in view, no scaling.
                            int left = boundsRect.left + (availableW - intrinsicW) / 2;
                            int top = boundsRect.top + (availableH - intrinsicH) / 2;
                            destRect.set(left, top, intrinsicW + left, intrinsicH + top);
                            break;
                        }
                        // Fall through.
                    case FIT_CENTER: {
                        float ratioIntrinsicBitmap = (float) intrinsicW / intrinsicH;
                        float ratioAvailableSpace = (float) availableW / availableH;
                        if (Math.abs(ratioIntrinsicBitmap - ratioAvailableSpace) < 0.01f) {
                            // bitmap ratio and available space ratio are
                            // nearly the same
                            destRect.set(boundsRect);
                        } else if (ratioIntrinsicBitmap > ratioAvailableSpace) {
                            // bitmap ratio is bigger than available space
                            // ratio
                            int scaledH = (int) (intrinsicH / ((float) intrinsicW / availableW));
                            int top = boundsRect.top + (availableH - scaledH) / 2;
                            destRect.set(boundsRect.left, top, boundsRect.right, scaledH + top);
                        } else {
                            // bitmap ratio is smaller than available space
                            // ratio
                            int scaledW = (int) (intrinsicW / ((float) intrinsicH / availableH));
                            int left = boundsRect.left + (availableW - scaledW) / 2;
                            destRect.set(left, boundsRect.top, scaledW + left, boundsRect.bottom);
                        }
                        break;
                    }
                    default:
                        destRect.set(boundsRect);
                        fullBounds = true;
                        break;
                }
                // For the cases that do not fill the bounds, Gravity.apply repositions the
                // already-sized rect inside boundsRect, writing the result back into destRect.
                if (!fullBounds) {
                    Gravity.apply(gravity, destRect.width(), destRect.height(), boundsRect, destRect);
                }
            }
            // Setting the inner bounds may call back into invalidateDrawable, which is deferred
            // here because updating is still true.
            drawable.setBounds(destRect);
        }
    }

    /**
     * Gets the type of scaling applied to this drawable.
     */
    public ImageView.ScaleType getScaleType() {
        return scaleType;
    }

    @Override
    public void draw(Canvas canvas) {
        // Lazy relayout; uses this drawable's current bounds.
        if (boundsDirty) {
            updateBounds(getBounds());
        }

        // Clips only when the content overflows; restoreToCount removes the clip, so the canvas
        // state after the call is unchanged.
        if (clipToBounds && overflowing) {
            int restoreCount = canvas.save();
            canvas.clipRect(getBounds());
            if (drawable != null) {
                drawable.draw(canvas);
            }
            canvas.restoreToCount(restoreCount);
        } else {
            if (drawable != null) {
                drawable.draw(canvas);
            }
        }
    }

    /**
     * Applies the given drawable. Safe to call with <code>null</code> drawable.
     *
     * @param d the new drawable to apply
     */
    public void setDrawable(Drawable d) {
        // Setting the same drawable again only matters if its size changed, for example a bitmap
        // reloaded at another size; then the new size is stored and relayout is scheduled.
        if (drawable == d) {
            if (d != null && (
                contentWidth != widthOf(d) ||
                contentHeight != heightOf(d))) {
                boundsDirty = true;
                contentWidth = widthOf(d);
                contentHeight = heightOf(d);
                invalidateSelf();
            }
            return;
        }

        // A relayout is needed when either side is null or the content size differs; example:
        // replacing a 200x100 drawable with another 200x100 one skips relayout, and the new
        // drawable takes over the old drawable's bounds instead.
        boolean needScale = (drawable == null || d == null)
            || (
            contentWidth != widthOf(d) ||
            contentHeight != heightOf(d));

        if (!needScale && drawable != null) {
            d.setBounds(drawable.getBounds());
        }

        if (drawable != null) {
            // Detaches the old drawable so its invalidations and scheduling no longer reach this
            // wrapper.
            drawable.setCallback(null);
        }
        if (d != null) {
            d.setCallback(this);
            d.getPadding(padding);
            contentWidth = widthOf(d);
            contentHeight = heightOf(d);
        } else {
            padding.setEmpty();
            contentWidth = -1;
            contentHeight = -1;
        }
        drawable = d;

        if (needScale) {
            boundsDirty = true;
        }
        // Invalidates even when no relayout is needed, because the drawn content has changed.
        invalidateSelf();
    }

    /**
     * 开启/关闭内部Drawable的剪裁，如果设置为false，则Drawable超过范围部分也会被绘制。
     */
    public void setClipToBounds(boolean clipToBounds) {
        this.clipToBounds = clipToBounds;
        invalidateSelf();
    }

    /**
     * Relayout happens immediately with the current bounds rather than through the dirty flag.
     */
    public void setGravity(int gravity) {
        if (this.gravity != gravity) {
            this.gravity = gravity;
            updateBounds(getBounds());
        }
    }

    @Override
    public Bitmap getBitmap() {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable)drawable).getBitmap();
        }
        return null;
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
    }

    @Override
    public ConstantState getConstantState() {
        // Delegates to the inner drawable, so a drawable built from this state is of the inner
        // drawable's type, not the wrapper; null when empty.
        return drawable != null ? drawable.getConstantState() : null;
    }

    /**
     * Reporting no intrinsic size makes the host size this drawable, and that size becomes the
     * space the content is scaled into.
     */
    @Override
    public int getIntrinsicHeight() {
        // 任何情况下返回-1
        return -1;
    }

    @Override
    public int getIntrinsicWidth() {
        // 任何情况下返回-1
        return -1;
    }

    @Override
    public int getOpacity() {
        // With no inner drawable it reports 0, which is PixelFormat.UNKNOWN.
        return drawable != null ? drawable.getOpacity() : 0;
    }

    @Override
    public boolean getPadding(Rect padding) {
        padding.set(this.padding);
        return true;
    }

    /**
     * Relayout is deferred to the next draw; setting the same type again does nothing.
     */
    public void setScaleType(ImageView.ScaleType scaleType) {
        if (this.scaleType != scaleType) {
            this.scaleType = scaleType;
            boundsDirty = true;
            invalidateSelf();
        }
    }

    /**
     * Only affects later size reads in setDrawable, so call it before setting the drawable for it
     * to take effect.
     */
    public void setUseBounds(boolean useBounds) {
        this.useBounds = useBounds;
    }

    @Override
    public void invalidateDrawable(Drawable who) {
        if (updating) {
            pendingInvalidate = true;
        } else {
            invalidateSelf();
        }
    }

    @Override
    public boolean isRunning() {
        return drawable instanceof Animatable ? ((Animatable)drawable).isRunning() : false;
    }

    @Override
    public boolean isStateful() {
        return drawable != null && drawable.isStateful();
    }

    @Override
    public void jumpToCurrentState() {
        if (drawable != null) {
            drawable.jumpToCurrentState();
        }
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        updateBounds(bounds);
    }

    @Override
    protected boolean onLevelChange(int level) {
        boolean levelInvalidate = false;
        if (drawable != null) {
            if (drawable.setLevel(level)) {
                drawable.getPadding(padding);
                levelInvalidate = true;
            }
        }

        if (levelInvalidate) {
            boundsDirty = true;
            invalidateSelf();
        }
        return levelInvalidate;
    }

    @Override
    protected boolean onStateChange(int[] state) {
        boolean stateInvalidate = false;
        if (drawable != null && drawable.isStateful()) {
            if (drawable.setState(state)) {
                drawable.getPadding(padding);
                stateInvalidate = true;
            }
        }

        if (stateInvalidate) {
            boundsDirty = true;
            invalidateSelf();
        }
        return stateInvalidate;
    }

    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {
        scheduleSelf(what, when);
    }

    @Override
    public void start() {
        if (drawable instanceof Animatable) {
            ((Animatable)drawable).start();
        }
    }

    @Override
    public void stop() {
        if (drawable instanceof Animatable) {
            ((Animatable)drawable).stop();
        }
    }

    @Override
    public void unscheduleDrawable(Drawable who, Runnable what) {
        unscheduleSelf(what);
    }
}
