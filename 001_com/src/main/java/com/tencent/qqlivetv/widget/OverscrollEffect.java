/*
 * Draws an overscroll glow from two copies of one drawable, animating each copy's alpha and height
 * through a small state machine. onPull and startAbsorb set start and end values and enter the
 * pulling or absorbing state. onRelease starts a one-second fade to zero. Each draw() interpolates
 * the current values along a decelerating curve and, once an animation completes, chains to the
 * next state. draw() returns false only when the state is idle. setSize supplies the drawn width,
 * and setPosition the origin used by getBounds.
 */
package com.tencent.qqlivetv.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import com.lanvenex.video.R;

public class OverscrollEffect {

    private final static int STATE_IDLE = 0;
    private final static int STATE_PULLING = 1;
    private final static int STATE_ABSORBING = 2;
    private final static int STATE_RECEDING = 3;
    private final static int STATE_PULLING_AFTER_ABSORB = 4;

    private final Drawable drawableA;
    private final Drawable drawableB;

    private final Interpolator interpolator;

    private final int intrinsicWidthB;

    private final int intrinsicHeightA;
    private final int intrinsicHeightB;

    /**
     * Uses the same formula as B's drawn height in draw() with heightB = 4, rounded. With an
     * intrinsic height of 20 and width of 100 this is 20 × 4 × 20 / 100 × 0.6 = 9.6, so 10.
     */
    private final int maxHeight;

    private int state = STATE_IDLE;


    /**
     * Current values, rewritten on every draw. Alpha is clamped to 0..1 only when applied to a
     * drawable.
     */
    private float alphaA;
    private float heightA;
    private float alphaB;
    private float heightB;


    /**
     * Endpoints of the running animation: the current value equals the start at f = 0 and the end
     * at f = 1.
     */
    private float startAlphaA;
    private float endAlphaA;
    private float startHeightA;
    private float endHeightA;
    private float startAlphaB;
    private float endAlphaB;
    private float startHeightB;
    private float endHeightB;

    private long startTime;
    private float duration;

    /**
     * Sum of pull deltas since the last onRelease. Its sign gives the pull direction.
     */
    private float totalPull;

    private int originX;
    private int originY;
    private int width;



    private final Rect bounds = new Rect();



    public OverscrollEffect(Context context, int flags) {
        Resources res = context.getResources();
        final int drawableRes = R.drawable.overscrollDrawable;
        drawableA = res.getDrawable(drawableRes);
        drawableB = res.getDrawable(drawableRes);
        intrinsicHeightA = drawableA.getIntrinsicHeight();
        intrinsicHeightB = drawableB.getIntrinsicHeight();
        intrinsicWidthB = drawableB.getIntrinsicWidth();
        maxHeight = (int) (Math.min(intrinsicHeightB * 4f * intrinsicHeightB / intrinsicWidthB * 0.6f, intrinsicHeightB * 4f) + 0.5f);

        interpolator = new DecelerateInterpolator();
    }

    private void advanceAnimation() {

        long time = AnimationUtils.currentAnimationTimeMillis();
        // Elapsed fraction, capped at 1. Example: 500 ms into 1000 ms gives 0.5, which the
        // decelerating curve maps to 0.75.
        float dt = Math.min((time - startTime) / duration, 1f);

        float f = interpolator.getInterpolation(dt);

        alphaA = startAlphaA + (endAlphaA - startAlphaA) * f;
        heightA = startHeightA + (endHeightA - startHeightA) * f;
        alphaB = startAlphaB + (endAlphaB - startAlphaB) * f;
        heightB = startHeightB + (endHeightB - startHeightB) * f;


        // On completion the states chain: a pull decays to zero over one second, an absorb recedes
        // over one second, and a recede goes idle.
        if (dt >= 0.999f) {
            switch (state) {
                case STATE_PULLING:
                    state = STATE_PULLING_AFTER_ABSORB;
                    startTime = AnimationUtils.currentAnimationTimeMillis();
                    duration = 1000f;
                    startAlphaA = alphaA;
                    startHeightA = heightA;
                    startAlphaB = alphaB;
                    startHeightB = heightB;
                    endAlphaA = endHeightA = endAlphaB = endHeightB = 0f;
                    break;
                case STATE_ABSORBING:
                    state = STATE_RECEDING;
                    startTime = AnimationUtils.currentAnimationTimeMillis();
                    duration = 1000f;
                    startAlphaA = alphaA;
                    startHeightA = heightA;
                    startAlphaB = alphaB;
                    startHeightB = heightB;
                    endAlphaA = endHeightA = endAlphaB = endHeightB = 0f;
                    break;
                case STATE_RECEDING:
                    state = STATE_IDLE;
                    break;
                case STATE_PULLING_AFTER_ABSORB:
                    heightA = startHeightA + (endHeightA - startHeightA) * f
                            * (endHeightB != 0f ? 1f / (endHeightB * endHeightB) : Float.MAX_VALUE);
                    state = STATE_RECEDING;
                    break;
            }
        }
    }

    /**
     * Advances first, so the values painted match the current time.
     */
    public boolean draw(Canvas canvas) {
        advanceAnimation();

        drawableB.setAlpha((int) (255f * Math.max(0, Math.min(alphaB, 1f))));
        // Example: intrinsic height 20, width 100 and heightB 1 give 20 × 20 / 100 × 0.6 = 2.4, so
        // 2 px, never more than 4 × 20.
        final int suggestedHeight = (int) Math.min(intrinsicHeightB * heightB * intrinsicHeightB / intrinsicWidthB * 0.6f, intrinsicHeightB * 4f);
        drawableB.setBounds(0, 0, width, suggestedHeight);
        drawableB.draw(canvas);


        drawableA.setAlpha((int) (255f * Math.max(0, Math.min(alphaA, 1f))));
        final int suggestedTopHeight = (int) (intrinsicHeightA * heightA);
        drawableA.setBounds(0, 0, width, suggestedTopHeight);
        drawableA.draw(canvas);

        // A recede also ends as soon as both copies round down to zero height, even before its
        // timer finishes.
        if (state == STATE_RECEDING && suggestedHeight == 0 && suggestedTopHeight == 0) {
            state = STATE_IDLE;
        }
        return state != STATE_IDLE;
    }

    public void reset() {
        // Only the state is cleared. The interpolated values and totalPull keep their contents.
        state = STATE_IDLE;
    }

    /**
     * Returns a width × maxHeight rectangle at the origin, placed above originY for top and below
     * it otherwise. The same Rect is reused, so a later call overwrites an earlier result.
     */
    public Rect getBounds(boolean top) {
        bounds.set(0, 0, width, maxHeight);
        bounds.offset(originX, originY - (top ? maxHeight : 0));
        return bounds;
    }

    public boolean isFinished() {
        return state == STATE_IDLE;
    }


    public void startAbsorb(final int velocity) {
        state = STATE_ABSORBING;
        // Speeds below 100 count as 100. The duration is 0.1 + v × 0.03 ms, so a velocity of 1000
        // lasts 30.1 ms.
        final int v = Math.max(100, Math.abs(velocity));
        startTime = AnimationUtils.currentAnimationTimeMillis();
        duration = 0.1f + v * 0.03f;

        startAlphaA = 0;
        startHeightA = 0;
        heightA = 0;
        startAlphaB = 0.5f;
        startHeightB = 0;

        // Because v is at least 100, 8 × v always exceeds 1, so A's end alpha and end height are
        // both 1.
        endAlphaA = Math.max(0, Math.min(8 * v, 1));
        endHeightA = Math.max(0.5f, Math.min(8 * v, 1.f));
        // v / 100 is integer division. For v = 1000: 0.025 + 10 × 1000 × 0.00015 = 1.525, below
        // the 1.75 cap.
        endHeightB = Math.min(0.025f + v / 100 * v * 0.00015f, 1.75f);
        endAlphaB = Math.max(startAlphaB, Math.min(v * 16 * 0.00001f, 1.f));
    }

    public void onPull(float deltaDistance) {
        long now = AnimationUtils.currentAnimationTimeMillis();
        // Pulls are ignored while a post-pull decay is still inside its duration.
        if (state == STATE_PULLING_AFTER_ABSORB && now - startTime < duration) {
            return;
        }
        // Entering the pulling state from any other state resets B to height 1 before the delta is
        // applied.
        if (state != STATE_PULLING) {
            heightB = 1f;
        }
        state = STATE_PULLING;
        startTime = now;
        // Start and end are set equal below, so the glow holds still for 167 ms. It then passes
        // into a one-second decay unless another pull restarts the hold.
        duration = 167f;

        totalPull += deltaDistance;

        final float centeredPull = Math.abs(totalPull);
        // Alpha is clamped to 0.6..1. A total pull of 0.3 gives alpha 0.6 and height min(0.3 × 7,
        // 1) = 1.
        final float dist = Math.max(0.6f, Math.min(centeredPull, 1f));
        startAlphaA = alphaA = dist;
        startHeightA = heightA = Math.max(0.5f, Math.min(centeredPull * 7, 1f));
        startAlphaB = alphaB = Math.min(1f, alphaB + Math.abs(deltaDistance) * 1.1f);
        float dh = Math.abs(deltaDistance);
        // A positive delta while the running total is negative shrinks B instead of growing it.
        if (deltaDistance > 0 && totalPull < 0) {
            dh = -dh;
        }
        if (totalPull == 0) {
            heightB = 0;
        }
        // Example: heightB 1 and a delta of 0.05 give 1 + 0.35 = 1.35, clamped to 0..4.
        final float newHeightB = Math.min(4f, Math.max(0, heightB + dh * 7));
        startHeightB = newHeightB;
        heightB = newHeightB;
        endAlphaA = alphaA;
        endHeightA = heightA;
        endAlphaB = alphaB;
        endHeightB = newHeightB;
    }

    public void onRelease() {
        // The accumulated pull is always cleared, but only a pulling state starts the fade. A
        // running absorb keeps going.
        totalPull = 0;
        if (state != STATE_PULLING && state != STATE_PULLING_AFTER_ABSORB) {
            return;
        }
        state = STATE_RECEDING;
        startAlphaA = alphaA;
        startHeightA = heightA;
        startAlphaB = alphaB;
        startHeightB = heightB;
        endAlphaA = 0;
        endHeightA = 0;
        endAlphaB = 0;
        endHeightB = 0;
        startTime = AnimationUtils.currentAnimationTimeMillis();
        duration = 1000f;
    }

    public void setPosition(int x, int y) {
        originX = x;
        originY = y;
    }

    public void setSize(int width, int height) {
        // Only the width is kept; drawn heights come from the drawables and the animation.
        this.width = width;
    }
}
