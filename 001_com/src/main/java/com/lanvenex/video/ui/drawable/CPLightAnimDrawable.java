/*
 * Wraps another Drawable and passes alpha, color filter and opacity straight to it, while the
 * inner drawable's invalidate and schedule requests come back through this object's
 * Drawable.Callback methods. When the bounds change, the bounds are inset by the inner drawable's
 * padding, and the inner drawable is scaled to cover the inset area at its own aspect ratio,
 * anchored at the top-left corner. Invalidations that the inner drawable raises during that layout
 * are held and turned into at most one invalidateSelf once the layout ends. It reports itself as
 * stateful and tracks whether the focused or selected state is present. stop cancels and drops an
 * animator set if one is held.
 */
package com.lanvenex.video.ui.drawable;

import android.animation.AnimatorSet;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

import androidx.annotation.Keep;

public class CPLightAnimDrawable extends Drawable implements Animatable, Drawable.Callback {

    private final String tag = "CPLightAnimDrawable_" + hashCode();
    private final Drawable drawable;
    /**
     * Rectangle given to the inner drawable: it starts at the top-left of the inset bounds and
     * takes the scaled size, so it can reach past the inset area on one axis.
     */
    private final Rect drawBounds = new Rect();
    /**
     * Host bounds minus the padding; its size drives the scale in layoutDrawable.
     */
    private final Rect bounds = new Rect();
    /**
     * Read once in the constructor, so padding that the inner drawable changes later does not
     * reach the layout.
     */
    private final Rect padding = new Rect();

    private int boundsWidth;
    private int boundsHeight;

    private int scaledHeight;
    private int scaledWidth;

    private float offsetX;
    private float offsetY;

    /**
     * While true, invalidateDrawable only sets pendingInvalidate; the deferral lasts exactly as
     * long as one layoutDrawable call.
     */
    private boolean deferInvalidate = false;
    private boolean pendingInvalidate = false;

    private boolean selected = false;

    private AnimatorSet animator;

    public CPLightAnimDrawable(Drawable drawable) {
        this(drawable, false);
    }

    public CPLightAnimDrawable(Drawable drawable, boolean floatRegionEnabled) {
        this.drawable = drawable;
        drawable.getPadding(padding);
        // Registering as callback routes the inner drawable's invalidate and schedule calls to
        // invalidateDrawable, scheduleDrawable and unscheduleDrawable below.
        drawable.setCallback(this);
    }

    /**
     * Clears the deferral first, so the invalidateSelf below is not deferred in turn; several held
     * requests fold into this single call.
     */
    private void endDeferInvalidate() {
        deferInvalidate = false;
        if (pendingInvalidate) {
            pendingInvalidate = false;
            invalidateSelf();
        }
    }

    private void beginDeferInvalidate() {
        deferInvalidate = true;
    }

    /**
     * The finally block ends the deferral even if layout throws, so later invalidations are not
     * held for good.
     */
    private void updateBounds(Rect bounds) {
        try {
            beginDeferInvalidate();
            layoutDrawable(bounds);
        } finally {
            endDeferInvalidate();
        }
    }

    /**
     * Worked example: bounds 0,0,200,100 with no padding and a 50x50 intrinsic size give a scale
     * of max(4, 2) = 4, so the drawable is 200x200 at 0,0,200,200 and spills 100 px below the
     * area.
     */
    private void layoutDrawable(Rect bounds) {
        this.bounds.set(bounds.left + padding.left, bounds.top + padding.top,
                bounds.right - padding.right, bounds.bottom - padding.bottom);

        boundsWidth = this.bounds.width();
        boundsHeight = this.bounds.height();

        float drawableHeight = drawable.getIntrinsicHeight();
        float drawableWidth = drawable.getIntrinsicWidth();

        float scale = Math.max(this.bounds.width() / drawableWidth, this.bounds.height() / drawableHeight);
        // The int casts truncate, so the scaled size can end up one pixel short of the larger
        // ratio's edge.
        this.scaledWidth = (int) (drawableWidth * scale);
        this.scaledHeight = (int) (drawableHeight * scale);

        drawBounds.set(this.bounds.left, this.bounds.top, this.bounds.left + scaledWidth, this.bounds.top + scaledHeight);
        drawable.setBounds(drawBounds);
    }

    @Override
    public void draw(Canvas canvas) { }

    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {
        // Forwards the inner drawable's timed work to this drawable's own callback, so its
        // animation frames run on the host view.
        scheduleSelf(what, when);
    }

    @Override
    public void unscheduleDrawable(Drawable who, Runnable what) {
        unscheduleSelf(what);
    }

    /**
     * setBounds on the inner drawable inside layoutDrawable can call this, which is why the flag
     * is checked first.
     */
    @Override
    public void invalidateDrawable(Drawable who) {
        if (deferInvalidate) {
            pendingInvalidate = true;
        } else {
            invalidateSelf();
        }
    }

    @Override
    public boolean isRunning() {
        return animator != null && animator.isRunning();
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        updateBounds(bounds);
    }

    @Override
    protected boolean onStateChange(int[] state) {
        // Either the focused state or the selected state counts as selected.
        boolean selected = false;
        for (int s : state) {
            if (s == android.R.attr.state_focused || s == android.R.attr.state_selected) {
                selected = true;
                break;
            }
        }
        boolean changed = this.selected != selected;
        if (changed) {
            this.selected = selected;
        }
        // True only when the flag flips, so Drawable.setState reports a change only when there is
        // one.
        return changed;
    }

    @Override
    public boolean isStateful() {
        return true;
    }

    @Override
    @Keep
    public void setAlpha(int alpha) {
        this.drawable.setAlpha(alpha);
    }

    @Override
    public int getOpacity() {
        return drawable.getOpacity();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        drawable.setColorFilter(colorFilter);
    }

    @Keep
    public void setX(float x) {
        // Stores the offset and requests a redraw on every call, even when the value is unchanged.
        offsetX = x;
        invalidateSelf();
    }

    @Keep
    public void setY(float y) {
        offsetY = y;
        invalidateSelf();
    }

    @Override
    public void start() {

    }

    @Override
    public void stop() {
        // Listeners are removed whether the set was running or not, and the reference is cleared,
        // so a later isRunning returns false.
        if (animator != null) {
            if (animator.isRunning()) {
                animator.cancel();
            }
            animator.removeAllListeners();
        }
        animator = null;
    }
}
