/*
 * Wraps a current drawable and fades a new one in on top of it, then makes the new one current.
 * transitionTo either swaps at once or arms a fade. draw drives the fade frame by frame: it starts
 * the clock on the first frame, derives the incoming alpha from elapsed time over duration, and
 * calls invalidateSelf until progress reaches 1, when the drawables swap and the listener fires.
 * Invalidation and scheduling requests from the children are passed on to this drawable's own
 * callback.
 */
package app.ui;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

public class CrossFadeDrawable extends Drawable implements Drawable.Callback {

    /**
     * 过渡结束回调
     *
     */
    public interface TransitionListener {
        void onTransitionFinished();
    }

    private TransitionListener listener;
    private Drawable fromDrawable;
    private Drawable toDrawable;

    private boolean crossFade;
    private boolean transitioning;
    // 0: 待开始, 1: 过渡中, 其他: 无过渡
    private int state = 2;
    private long startTime;
    private int fromAlpha;
    private int toAlpha;
    /**
     * Overall alpha from setAlpha; the incoming child's fade alpha is scaled by it.
     */
    private int alpha = 255;
    /**
     * Incoming alpha from the last frame, 0 to 255; draw reuses it when state is neither 0 nor 1.
     */
    private int currentAlpha = 0;
    private int duration;

    /**
     * State 0 makes the next draw record the start time, so time before the first frame does not
     * count; invalidateSelf requests that frame.
     */
    private void startTransition() {
        transitioning = true;
        fromAlpha = 0;
        toAlpha = 255;
        currentAlpha = 0;
        state = 0;
        invalidateSelf();
    }

    /**
     * Swapping first lets the listener already see the new drawable through getFromDrawable.
     */
    private void finishTransition() {
        transitioning = false;
        swapDrawables();
        if (listener != null) {
            listener.onTransitionFinished();
        }
    }

    /**
     * The outgoing child loses its callback so it stops invalidating this drawable, and the new
     * current child takes the overall alpha.
     */
    private void swapDrawables() {
        if (fromDrawable != null) {
            fromDrawable.setCallback(null);
        }

        fromDrawable = toDrawable;
        toDrawable = null;
        fromAlpha = 0;
        toAlpha = 255;
        currentAlpha = 0;

        if (fromDrawable != null) {
            fromDrawable.setAlpha(alpha);
        }
    }

    public Drawable getFromDrawable() {
        return fromDrawable;
    }

    public Drawable getToDrawable() {
        return toDrawable;
    }

    public boolean isTransitioning() {
        return transitioning;
    }

    /**
     * Zero is accepted: once any time has passed, draw gets infinite progress and ends the fade on
     * that frame.
     */
    public void setDuration(int duration) {
        if (duration < 0) {
            throw new IllegalArgumentException("duration cannot be negative");
        }

        this.duration = duration;
    }

    @Override
    public void draw(Canvas canvas) {
        // These defaults cover frames with no fade running: the settled drawables are painted and
        // no new frame is requested.
        boolean done = true;
        float progress = 1.0f;
        int alpha = currentAlpha;
        boolean crossFade = this.crossFade;

        switch (state) {
            case 0:
                // On the first frame only the clock starts; alpha keeps its reset value of 0, so
                // the incoming child is not painted yet.
                startTime = SystemClock.uptimeMillis();
                state = 1;
                done = false;
                break;

            case 1:
                if (startTime >= 0) {
                    // Example: duration 300 with 150 ms elapsed gives progress 0.5 and alpha 127;
                    // after 300 ms progress clamps to 1 and done is set.
                    progress = (SystemClock.uptimeMillis() - startTime) / (float) duration;
                    done = progress >= 1.0f;
                    progress = Math.min(progress, 1.0f);
                    // Alpha goes from 0 to 255 when transitioning.
                    alpha = (int)(fromAlpha + (toAlpha - fromAlpha) * progress);
                }
                break;
        }

        this.currentAlpha = alpha;

        if (done) {
            if (!crossFade || alpha == 0) {
                if (fromDrawable != null) {
                    fromDrawable.draw(canvas);
                }
            }

            // A finished fade always reaches exactly 255 because progress is clamped to 1, so the
            // incoming child gets its final frame here.
            if (alpha == 0xFF) {
                if (toDrawable != null) {
                    toDrawable.draw(canvas);
                }
            }
            // transitioning is cleared in finishTransition, so the swap and listener call happen
            // once per fade.
            if (transitioning) {
                finishTransition();
            }
        } else {
            if (fromDrawable != null) {
                if (crossFade) {
                    fromDrawable.setAlpha((0xFF - alpha) * this.alpha / 0xFF);
                }
                fromDrawable.draw(canvas);
                if (crossFade) {
                    fromDrawable.setAlpha(this.alpha);
                }
            }

            if (alpha > 0) {
                if (toDrawable != null) {
                    // Scaled by the overall alpha: fade alpha 127 with overall alpha 128 gives 127
                    // * 128 / 255 = 63.
                    toDrawable.setAlpha(alpha * this.alpha / 0xFF);
                    toDrawable.draw(canvas);
                }
            }

            // Nothing else advances the fade, so each frame asks for the next.
            if (!done) {
                invalidateSelf();
            }
        }
    }

    /**
     * 过渡
     * @param crossFade 动画
     */
    public void transitionTo(Drawable drawable, boolean crossFade) {
        // Without animation the drawable becomes current at once and the listener fires, even
        // while a fade is running.
        if (!crossFade) {
            toDrawable = drawable;
            finishTransition();
            if (drawable != null) {
                drawable.setBounds(getBounds());
                drawable.setCallback(this);
            }
            invalidateSelf();
            return;
        }

        // A running fade is neither interrupted nor queued; this request is dropped.
        if (transitioning) {
            return;
        }

        if (drawable == fromDrawable) {
            return;
        }

        toDrawable = drawable;

        // Gives the incoming child matching bounds, and this drawable as its callback so its
        // redraw requests get forwarded.
        if (toDrawable != null) {
            toDrawable.setBounds(getBounds());
            toDrawable.setCallback(this);
        }

        startTransition();
    }

    public void setListener(TransitionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getAlpha() {
        return alpha;
    }

    @Override
    public int getIntrinsicHeight() {
        if (toDrawable != null) {
            return toDrawable.getIntrinsicHeight();
        }

        if (fromDrawable != null) {
            return fromDrawable.getIntrinsicHeight();
        }

        return super.getIntrinsicHeight();
    }

    @Override
    public int getIntrinsicWidth() {
        if (toDrawable != null) {
            return toDrawable.getIntrinsicWidth();
        }

        if (fromDrawable != null) {
            return fromDrawable.getIntrinsicWidth();
        }

        return super.getIntrinsicWidth();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }

    @Override
    public void invalidateDrawable(Drawable who) {
        // Requests are dropped while this drawable has no callback of its own.
        Callback callback = getCallback();
        if (callback != null) {
            callback.invalidateDrawable(who);
        }
    }

    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {
        Callback callback = getCallback();
        if (callback != null) {
            callback.scheduleDrawable(who, what, when);
        }
    }

    @Override
    public void unscheduleDrawable(Drawable who, Runnable what) {
        Callback callback = getCallback();
        if (callback != null) {
            callback.unscheduleDrawable(who, what);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        // Applied to the current child at once; otherwise to the children when drawn or swapped in.
        this.alpha = alpha;
        if (fromDrawable != null) {
            fromDrawable.setAlpha(alpha);
        }
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        if (fromDrawable != null) {
            fromDrawable.setBounds(bounds);
        }
        if (toDrawable != null) {
            toDrawable.setBounds(bounds);
        }
    }

}
