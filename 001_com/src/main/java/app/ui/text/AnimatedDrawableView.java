/*
 * Image element that drives an Animatable: one given through setAnimation, or else the drawable
 * itself when it is Animatable. Attach, detach, visibility changes and drawable swaps stop or
 * restart it, and start only acts once the element has a parent and is shown. Frame scheduling
 * from the drawable is passed on to the ViewRunner callback. Instances are pooled through obtain,
 * and reset clears all animation state for reuse.
 */
package app.ui.text;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

import com.tencent.qqlivetv.recycler.utils.RecyclerUtils;

import app.ui.component.ViewRunner;

/**
 * animation passed by owner
 */
public class AnimatedDrawableView extends ImageComponent implements Animatable {

    static {
        // Registers the pool's factory, reset and recycle hooks, which obtain relies on to hand
        // out reused instances.
        RecyclerUtils.registerClass(
            AnimatedDrawableView.class,
            AnimatedDrawableView::new,
            AnimatedDrawableView::reset,
            (com.tencent.qqlivetv.recycler.LruRecyclePool.Recycler<AnimatedDrawableView>) view -> view.recycle()
        );
    }

    private ViewRunner callback;

    /**
     * Either the external animation from setAnimation or, without one, the current drawable when
     * it is Animatable.
     */
    private Animatable animation;
    /**
     * Tell whether external animation is provided, default is false.
     * If animation is not null, and is different with drawable, means it's set directly from external,
     * see
     * {@link AnimatedDrawableView#onAttach()},
     * {@link AnimatedDrawableView#setAnimation(Animatable)},
     * {@link AnimatedDrawableView#setDrawable(Drawable)}
     */
    private boolean animationSetExternally;
    /**
     * whether the animation starts once this view is attached and shown
     */
    private boolean autoStart;

    public static AnimatedDrawableView obtain() {
        return RecyclerUtils.acquire(AnimatedDrawableView.class);
    }

    public static void release(AnimatedDrawableView view) {
        BaseDrawableView.release(view);
    }

    @Override
    protected void onAttach() {
        super.onAttach();
        // Attaching alone never starts the animation; autoStart and a shown state are both needed.
        if (isShown() && autoStart) {
            start();
        }
    }

    /**
     * A running animation is stopped; the animation reference is always cleared.
     */
    @Override
    public void reset() {
        super.reset();
        if (animation != null && animation.isRunning()) {
            animation.stop();
        }
        animation = null;
        callback = null;
        animationSetExternally = false;
        autoStart = false;
    }

    @Override
    protected void onDetach() {
        super.onDetach();
        stop();
    }

    public void setAnimation(Animatable anim) {
        if (animation != anim) {
            // A running animation is stopped before the swap and the new one started after it, so
            // the running state carries over to the replacement.
            final boolean running = isRunning();
            if (running) {
                stop();
            }

            if (anim == null) {
                animation = null; // wait for setDrawable
                // Clearing the flag lets the next setDrawable adopt an Animatable drawable as the
                // animation.
                animationSetExternally = false;
            } else {
                animation = anim;
                animationSetExternally = true;
            }

            if (running) {
                start();
            }
        }
    }

    /**
     * start the animation automatically when attached or shown
     */
    public void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
    }

    @Override
    protected void onVisibilityChanged(boolean isVisible) {
        super.onVisibilityChanged(isVisible);
        if (!isVisible) {
            stop();
        } else if (autoStart) {
            start();
        }
    }

    @Override
    public void setCallback(ViewRunner who) {
        callback = who;
    }

    @Override
    public boolean isRunning() {
        return animation != null && animation.isRunning();
    }

    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {
        if (callback != null) {
            // The callback is given this element as owner, not the drawable that asked.
            callback.schedule(this, what, when);
        }
    }

    @Override
    public void setDrawable(Drawable drawable) {
        // Only a different drawable stops the animation; setting the drawable that already is the
        // animation leaves it running.
        if (drawable != animation && isRunning()) {
            stop();
        }
        super.setDrawable(drawable);

        // Example: with no setAnimation call, setDrawable(d) where d is Animatable makes d the
        // animation and starts it at once, even without autoStart; a plain drawable clears the
        // animation instead.
        if (!animationSetExternally && drawable != animation) {
            if (drawable instanceof Animatable) {
                animation = (Animatable) drawable;
                start();
            } else {
                animation = null;
            }
        }
    }

    @Override
    public void start() {
        // Without a parent, or while hidden or disabled, this does nothing; exceptions from the
        // animation are caught and dropped.
        if (hasParent() && isShown() && animation != null) {
            try {
                animation.start();
            } catch (Exception ex) {
            }
        }
    }

    @Override
    public void stop() {
        if (animation == null) return;
        try {
            animation.stop();
        } catch (Throwable throwable) {
        }
    }

    @Override
    public void unscheduleDrawable(Drawable who, Runnable what) {
        super.unscheduleDrawable(who, what);
        if (callback != null) {
            callback.unschedule(this, what);
        }
    }
}
