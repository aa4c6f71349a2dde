/*
 * Wraps another drawable and sweeps it diagonally across its own bounds as a light effect while
 * the host state is focused or selected. Bounds changes lay out the inner drawable so that it
 * covers the padded area. A focus change in onStateChange starts or stops an animator set. That
 * set drives setX, setY and setAlpha, and each of those invalidates. draw clips to the bounds,
 * shifts by the current offset, and paints the inner drawable only while the animation runs.
 * Invalidations that the inner drawable raises during layout are gathered and sent as one
 * invalidateSelf once layout ends.
 */
package com.lanvenex.video.ui.canvas;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

import androidx.annotation.Keep;

import com.tencent.qqlivetv.utils.MainThreadChecker;

import app.interpolator.CubicBezierInterpolator;

public class LightAnimDrawable extends Drawable implements Animatable, Drawable.Callback {
    /**
     * Padded layout size. It sets the sweep path and the duration of each new animation.
     */
    private int boundsHeight;
    private int boundsWidth;
    /**
     * Set true in the constructor. When false, draw and start do nothing.
     */
    private boolean enabled;
    private final Drawable drawable;
    /**
     * Starts true so that the first draw lays out the inner drawable even if no bounds change has
     * happened yet.
     */
    private boolean boundsDirty = false;
    /**
     * True only inside updateBounds. While it is set, invalidations from the inner drawable are
     * deferred into invalidatePending.
     */
    private boolean updatingBounds = false;
    private boolean invalidatePending = false;
    private final Rect drawBounds = new Rect();
    private final Rect layoutBounds = new Rect();
    private final Rect padding = new Rect();
    private AnimatorSet sweepAnimator = null;
    private boolean focused = false;
    /**
     * Covering size of the inner drawable after scaling. It gives the sweep's start offset and
     * travel.
     */
    private int scaledWidth = 0;
    private int scaledHeight = 0;
    private float offsetX = 0.0f;
    private float offsetY = 0.0f;

    /**
     * Moves from (-fillWidth/2, -fillHeight/2) to (1.5*boundsWidth - fillWidth/2, 1.5*boundsHeight
     * - fillHeight/2). Duration is the diagonal times a fixed factor, clamped to 600-900 ms. For
     * example, 300x400 bounds give diagonal 500, then about 747 ms, while 100x0 gives about 149
     * ms, which is raised to 600. With 747 ms, motion runs 200-947 ms, the fade-in runs 200-340
     * ms, and the fade-out, which is chained after it with delay 747-140, runs 947-1087 ms.
     */
    private static AnimatorSet createSweepAnimator(LightAnimDrawable drawable, int boundsWidth, int boundsHeight, int fillWidth, int fillHeight) {
        long xAnimDuration;
        TimeInterpolator xAnimInterpolator;
        long xAnimStartDelay;
        // The property names "x", "y" and "alpha" make ObjectAnimator call setX, setY and setAlpha
        // on this drawable.
        ObjectAnimator xAnimator = ObjectAnimator.ofFloat(drawable, "x", fillWidth * (-0.5f), (boundsWidth * 1.5f) - (fillWidth * 0.5f));
        ObjectAnimator yAnimator = ObjectAnimator.ofFloat(drawable, "y", fillHeight * (-0.5f), (1.5f * boundsHeight) - (fillHeight * 0.5f));
        AnimatorSet motionSet = new AnimatorSet();
        double direction = Math.sqrt((boundsWidth * boundsWidth) + (boundsHeight * boundsHeight));
        long xAnimDuration2 = Math.min((long) (direction * 1.495726466178894d), 900L);
        long xAnimDuration3 = Math.max(xAnimDuration2, 600L);
        xAnimDuration = xAnimDuration3;
        motionSet.setDuration(xAnimDuration);
        xAnimInterpolator = new CubicBezierInterpolator(0.0f, 0.0f, 1.0f, 1.0f);
        motionSet.setInterpolator(xAnimInterpolator);
        xAnimStartDelay = 200;
        motionSet.setStartDelay(xAnimStartDelay);
        motionSet.playTogether(xAnimator, yAnimator);
        ObjectAnimator fadeInAnimator = ObjectAnimator.ofInt(drawable, "alpha", 0, 255);
        ObjectAnimator fadeOutAnimator = ObjectAnimator.ofInt(drawable, "alpha", 255, 0);
        fadeInAnimator.setDuration(140L);
        fadeInAnimator.setStartDelay(xAnimStartDelay);
        fadeOutAnimator.setDuration(140L);
        fadeOutAnimator.setStartDelay(xAnimDuration - 140);
        AnimatorSet visibilitySet = new AnimatorSet();
        visibilitySet.playSequentially(fadeInAnimator, fadeOutAnimator);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(motionSet, visibilitySet);
        return set;
    }

    /**
     * Copies the inner drawable's padding once and becomes its callback, so the inner drawable's
     * invalidations and scheduling pass through this wrapper.
     */
    public LightAnimDrawable(Drawable drawable) {
        this.drawable = drawable;
        drawable.getPadding(this.padding);
        drawable.setCallback(this);
        this.boundsDirty = true;
        this.enabled = true;
    }

    @Override // android.graphics.drawable.Drawable
    public void draw(Canvas canvas) {
        if (!this.enabled) {
            return;
        }
        if (this.boundsDirty) {
            updateBounds(getBounds());
        }
        int saveCount = canvas.save();
        canvas.clipRect(getBounds());
        canvas.translate(this.offsetX, this.offsetY);
        Drawable drawable = this.drawable;
        if (drawable != null && isRunning()) {
            drawable.draw(canvas);
        }
        canvas.restoreToCount(saveCount);
    }

    @Override // android.graphics.drawable.Animatable
    public boolean isRunning() {
        AnimatorSet set = this.sweepAnimator;
        return set != null && set.isRunning();
    }

    @Override // android.graphics.drawable.Drawable
    public boolean isStateful() {
        return true;
    }

    @Override // android.graphics.drawable.Drawable
    protected boolean onStateChange(int[] stateSet) {
        int length = stateSet.length;
        boolean focused = false;
        int index = 0;
        while (true) {
            if (index < length) {
                int state = stateSet[index];
                if (state != 16842908 && state != 16842913) {
                    index++;
                } else {
                    focused = true;
                    break;
                }
            } else {
                break;
            }
        }
        boolean available = this.focused != focused;
        if (available) {
            this.focused = focused;
            if (focused && !isRunning()) {
                start();
            } else if (!this.focused && isRunning()) {
                stop();
            }
        }
        return available;
    }

    @Override // android.graphics.drawable.Drawable
    protected void onBoundsChange(Rect bounds) {
        updateBounds(bounds);
    }

    private void beginBoundsUpdate() {
        this.updatingBounds = true;
    }

    private void updateBounds(Rect bounds) {
        try {
            beginBoundsUpdate();
            layoutDrawable(bounds);
        } finally {
            endBoundsUpdate();
        }
    }

    private void endBoundsUpdate() {
        this.updatingBounds = false;
        if (this.invalidatePending) {
            this.invalidatePending = false;
            invalidateSelf();
        }
    }

    /**
     * Scales with the larger of the two ratios so the inner drawable covers the padded area while
     * keeping its aspect ratio, and anchors it at the top-left. For example, intrinsic 100x50 in a
     * 300x200 area gives ratios 3 and 4, so scale 4 and draw bounds of 400x200.
     */
    private void layoutDrawable(Rect bounds) {
        this.boundsDirty = false;
        Rect layoutBounds = this.layoutBounds;
        layoutBounds.set(bounds.left + this.padding.left, bounds.top + this.padding.top, bounds.right - this.padding.right, bounds.bottom - this.padding.bottom);
        this.boundsWidth = layoutBounds.width();
        this.boundsHeight = layoutBounds.height();
        int intrinsicWidth = this.drawable.getIntrinsicWidth();
        int intrinsicHeight = this.drawable.getIntrinsicHeight();
        float scaledWidth = intrinsicWidth;
        float scaledHeight = intrinsicHeight;
        float widthRatio = layoutBounds.width() / scaledWidth;
        float heightRatio = layoutBounds.height() / scaledHeight;
        // scale to cover the whole area, keeping the aspect ratio
        float scale = Math.max(widthRatio, heightRatio);
        int actualWidth = (int) (scaledWidth * scale);
        int actualHeight = (int) (scaledHeight * scale);
        this.scaledWidth = actualWidth;
        this.scaledHeight = actualHeight;
        Rect drawBounds = this.drawBounds;
        int left = layoutBounds.left;
        int top = layoutBounds.top;
        drawBounds.set(left, top, left + actualWidth, top + actualHeight);
        Drawable drawable = this.drawable;
        drawable.setBounds(this.drawBounds);
    }

    @Override // android.graphics.drawable.Drawable
    public int getOpacity() {
        return this.drawable.getOpacity();
    }

    @Override // android.graphics.drawable.Drawable
    public void setColorFilter(ColorFilter cf) {
        this.drawable.setColorFilter(cf);
    }

    @Override // android.graphics.drawable.Drawable.Callback
    public void invalidateDrawable(Drawable who) {
        if (this.updatingBounds) {
            this.invalidatePending = true;
        } else {
            invalidateSelf();
        }
    }

    @Override // android.graphics.drawable.Drawable.Callback
    public void scheduleDrawable(Drawable who, Runnable what, long when) {
        scheduleSelf(what, when);
    }

    @Override // android.graphics.drawable.Drawable.Callback
    public void unscheduleDrawable(Drawable who, Runnable what) {
        unscheduleSelf(what);
    }

    /**
     * Keep preserves these setters, which are only reached by name through ObjectAnimator, from
     * being removed or renamed by code shrinking.
     */
    @Override // android.graphics.drawable.Drawable
    @Keep
    public void setAlpha(int alpha) {
        this.drawable.setAlpha(alpha);
    }

    @Keep
    public void setX(float offsetX) {
        this.offsetX = offsetX;
        invalidateSelf();
    }

    @Keep
    public void setY(float offsetY) {
        this.offsetY = offsetY;
        invalidateSelf();
    }

    @Override // android.graphics.drawable.Animatable
    public void start() {
        if (!this.enabled || !MainThreadChecker.isMainThread() || !this.focused) {
            return;
        }
        if (this.sweepAnimator != null) {
            stop();
        }
        setX(this.scaledWidth * (-0.5f));
        setY(this.scaledHeight * (-0.5f));
        this.sweepAnimator = createSweepAnimator(this, this.boundsWidth, this.boundsHeight, this.scaledWidth, this.scaledHeight);
        this.sweepAnimator.start();
    }

    @Override // android.graphics.drawable.Animatable
    public void stop() {
        AnimatorSet set = this.sweepAnimator;
        if (set != null && set.isRunning()) {
            this.sweepAnimator.cancel();
        }
        this.sweepAnimator = null;
    }
}
