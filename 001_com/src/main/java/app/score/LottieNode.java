/*
 * Pooled drawable node that renders a LottieDrawable and drives its animation. The constructor
 * installs the drawable and an Animatable that plays or cancels it. The node's animator callbacks
 * pass each event on to its own listener list. reset stops playback, restores loop, scale,
 * progress, range and alpha, cancels any pending Cancellable and clears the composition. It then
 * drops the listeners before the node goes back to the pool.
 */
package app.score;

import android.animation.Animator;
import android.graphics.Canvas;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

import com.airbnb.lottie.Cancellable;
import com.airbnb.lottie.LottieDrawable;

import app.recycler.RecyclerHelper;
import app.ui.text.AnimatedDrawableView;
import app.ui.text.ImageComponent;

import java.util.ArrayList;

/**
 * LottieDrawable Wrapper
 */

public class LottieNode extends AnimatedDrawableView implements Animator.AnimatorListener {
    /**
     * One drawable per node for its whole life; reset clears its composition instead of replacing
     * it.
     */
    private final LottieDrawable lottie = new LottieDrawable();
    private int frame;
    /**
     * Pending work handle; read and cleared only while holding this node's lock.
     */
    private Cancellable cancellable;
    private ArrayList<Animator.AnimatorListener> listeners;
    private Marker tag;

    /**
     * start and stop check isAnimating first, so a repeat start does not call playAnimation on a
     * running drawable, and stop does not cancel an idle one.
     */
    protected static class LottieAnimatable implements Animatable {
        private final LottieDrawable drawable;

        public LottieAnimatable(LottieDrawable drawable) {
            this.drawable = drawable;
        }

        @Override
        public boolean isRunning() {
            return drawable.isAnimating();
        }

        @Override
        public void start() {
            if (!isRunning()) {
                drawable.playAnimation();
            }
        }

        @Override
        public void stop() {
            if (isRunning()) {
                drawable.cancelAnimation();
            }
        }
    }

    static {
        RecyclerHelper.registerWithRecycler(LottieNode.class,
                LottieNode::new,
                LottieNode::reset,
                e -> e.recycle());
    }

    protected LottieNode() {
        initDrawable();
    }

    private void cancelPending() {
        // Locking the node makes the check, cancel and null a single step for any other code that
        // locks the node.
        synchronized (LottieNode.this) {
            if (cancellable != null) {
                cancellable.cancel();
                cancellable = null;
            }
        }
    }

    private void clearAnimation() {
        cancelPending();
        synchronized (LottieNode.this) {
            lottie.clearComposition();
        }
    }

    private void initDrawable() {
        setDrawable(lottie);
        setAnimation(createAnimatable(lottie));
    }

    @Override
    public void reset() {
        super.reset();
        // Playback is stopped before the drawable's settings are restored below.
        stop();
        lottie.loop(false);
        lottie.setScale(1.0f);
        lottie.setProgress(0.0f);
        // The full 0 to 1 range means the next play covers the whole animation.
        lottie.setMinAndMaxProgress(0, 1);
        lottie.setAlpha(255);
        clearAnimation();
        clearListeners();
        frame = 0;
        tag = null;
    }

    @Override
    protected void onDetach() {
        super.onDetach();
        // Detaching rewinds the drawable to the start, but leaves it running if it was.
        lottie.setProgress(0.0f);
    }

    @Override
    protected void drawContent(Canvas canvas) {
        canvas.save();
        // The canvas is shifted to the node's top-left before the drawable draws; save and restore
        // undo the shift.
        canvas.translate(getRect().left, getRect().top);
        super.drawContent(canvas);
        canvas.restore();
    }

    public void clearListeners() {
        if (listeners == null) {
            return;
        }
        listeners.clear();
        // The list goes back to the pool, and the node also removes itself as a listener of the
        // drawable.
        RecyclerHelper.release(listeners);
        listeners = null;
        lottie.removeAnimatorListener(this);
    }

    protected Animatable createAnimatable(LottieDrawable drawable) {
        // Called from the constructor through initDrawable, so an override runs before the
        // subclass's own field initializers.
        return new LottieAnimatable(lottie);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        if (listeners == null) {
            return;
        }
        // The list is iterated without a copy, so a listener must not add or remove listeners
        // during this callback.
        for (Animator.AnimatorListener listener : listeners) {
            listener.onAnimationCancel(animation);
        }
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (listeners == null) {
            return;
        }
        for (Animator.AnimatorListener listener : listeners) {
            listener.onAnimationEnd(animation);
        }
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
        if (listeners == null) {
            return;
        }
        for (Animator.AnimatorListener listener : listeners) {
            listener.onAnimationRepeat(animation);
        }
    }

    @Override
    public void onAnimationStart(Animator animation) {
        if (listeners == null) {
            return;
        }
        for (Animator.AnimatorListener listener : listeners) {
            listener.onAnimationStart(animation);
        }
    }

    @Override
    public final void setDrawable(Drawable drawable) {
        super.setDrawable(drawable);
    }

    @Override
    public void start() {
        // Guards make start and stop no-ops when already in the requested state.
        if (isRunning()) {
            return;
        }
        super.start();
    }

    @Override
    public void stop() {
        if (!isRunning()) {
            return;
        }
        super.stop();
    }

    public interface Marker {
    }
}
