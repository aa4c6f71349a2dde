/*
 * Draws a Lottie animation inside the view's rect and is pooled through RecyclerHelper. A
 * LottieDrawableLoader loads the composition for drawableId and binds a drawable back through
 * bindDrawable. DrawableConfig records looping, scale, progress, speed and repeat count, so
 * settings made before a drawable exists are applied when one is bound. In cache mode the drawable
 * comes from a shared cache keyed by id and is bound only between start and stop. Start and stop
 * reach the drawable through LottieAnimatable, and one AnimatorListenerDispatcher per bound
 * drawable relays animator events.
 */
package app.lottie2;

import android.animation.Animator;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieDrawable;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.qqlivetv.utils.MainThreadChecker;

import app.recycler.RecyclerHelper;
import app.ui.text.AnimatedDrawableView;
import app.ui.text.BaseDrawableView;
import app.ui.text.ImageComponent;

public class LottieCanvasView extends AnimatedDrawableView {

    static {
        // Registers this type with the pool along with a constructor, reset and a recycle call, so
        // pooled instances can be built and restored.
        RecyclerHelper.registerWithRecycler(
                LottieCanvasView.class,
                LottieCanvasView::new,
                LottieCanvasView::reset,
                e -> e.recycle()
        );
    }

    /**
     * Computed once and passed to the helpers, so their tags share this view's id.
     */
    private final int instanceId = hashCode();

    private final DrawableConfig config = new DrawableConfig();

    private final String tag;

    private final LottieAnimatable animatable;

    private final LottieDrawableLoader loader;

    private AnimatorListenerDispatcher animatorListener;

    /**
     * Set true only by obtain2. isActive returns its negation, and the loader applies a
     * composition only while isActive is false.
     */
    private boolean pooled;

    private int drawableId;

    /**
     * When true, the drawable comes from the cache under drawableId and is bound only while
     * running. The field is volatile because the loader reads it through isCaching, possibly on a
     * computation thread.
     */
    private volatile boolean useCache = false;

    private volatile LottieDrawable lottieDrawable;

    protected LottieCanvasView() {
        this.tag = "CPLottieNewCanvas_" + instanceId;
        this.animatable = new LottieAnimatable(instanceId);
        this.loader = new LottieDrawableLoader(this);
        init();
    }

    public static LottieCanvasView obtain2() {
        LottieCanvasView view = RecyclerHelper.acquire(LottieCanvasView.class);
        view.pooled = true;
        // reset clears the animation with setAnimation(null), so init puts the animatable back
        // before the view is handed out.
        view.init();
        return view;
    }

    public static void recycleView(LottieCanvasView view) {
        BaseDrawableView.release(view);
        if (view != null) {
            // Puts the animatable back, since reset leaves the view with no animation set.
            view.init();
        }
    }

    private void init() {
        setAnimation(animatable);
    }

    private void attachListener() {
        LottieDrawable drawable = getLottieDrawable();
        // Without a bound drawable no dispatcher is created, so listeners added before a drawable
        // is bound are kept only if a dispatcher already exists.
        if (drawable == null) {
            return;
        }
        // At most one dispatcher is registered on the drawable; later calls reuse it.
        if (animatorListener != null) {
            return;
        }
        animatorListener = new AnimatorListenerDispatcher(instanceId);
        drawable.addAnimatorListener(animatorListener);
    }

    private void detachListener() {
        LottieDrawable drawable = getLottieDrawable();
        if (drawable == null) {
            return;
        }
        final AnimatorListenerDispatcher animatorListener = this.animatorListener;
        if (animatorListener != null) {
            drawable.removeAnimatorListener(animatorListener);
        }
    }

    @Override
    public void reset() {
        // Listeners are detached first: in cache mode super.reset() stops a running view, and
        // stop releases the shared drawable they are registered on.
        detachAnimatorListeners();
        super.reset();

        // Removing the animatable keeps the base view from driving it; obtain2 and recycleView
        // restore it through init.
        setAnimation(null);
        stop();

        LottieDrawable drawable = getLottieDrawable();
        // Returns a still-bound drawable to its defaults. In cache mode a drawable that stop
        // released is already null here.
        if (drawable != null) {
            drawable.loop(false);
            drawable.setScale(1f);
            drawable.setProgress(0f);
            drawable.setMinAndMaxProgress(0f, 1f);
            drawable.setAlpha(255);
        }

        // Cancels any pending load and clears the composition, unless the bound drawable is the
        // cached one for this id, so a shared cached drawable keeps its content.
        loader.clearDrawable(drawableId);
        loader.setCallback(null);
        // Cache mode unbinds even a drawable that stop didn't release because it wasn't running,
        // then reverts to non-cache mode.
        if (useCache) {
            releaseDrawable();
            useCache = false;
        }

        drawableId = 0;

        // The next bind then starts from looping off, scale 1, progress 0, speed 1 and repeat
        // count 0.
        config.reset();
    }

    @Override
    protected void onDetach() {
        super.onDetach();

        // Rewinds to the first frame and records 0 in config, so a later bind also starts there.
        setProgress(0f);
    }

    @Override
    protected void drawContent(Canvas canvas) {
        // The translation makes the drawable paint relative to the rect's top-left corner; save
        // and restore keep it from leaking into later drawing on the canvas.
        canvas.save();
        canvas.translate(getRect().left, getRect().top);
        super.drawContent(canvas);
        canvas.restore();
    }

    private void releaseDrawable() {
        setDrawable(null);
        animatable.setLottieDrawable(null);
        lottieDrawable = null;
    }

    public void addAnimatorListener(Animator.AnimatorListener listener) {
        attachListener();
        if (animatorListener != null) {
            animatorListener.addListener(listener);
        }
    }

    public void detachAnimatorListeners() {
        if (animatorListener != null) {
            animatorListener.clear();
        }
        detachListener();
        animatorListener = null;
    }

    public LottieDrawable getLottieDrawable() {
        return lottieDrawable;
    }

    public boolean hasComposition() {
        LottieComposition composition = loader.getComposition();
        return composition != null;
    }

    @Override
    public void invalidateDrawable(Drawable drawable) {
        // Invalidation can arrive from the loader's worker thread, so off the main thread the call
        // is posted to the main thread.
        if (MainThreadChecker.isMainThread()) {
            super.invalidateDrawable(drawable);
        } else {
            ThreadPoolUtils.postRunnableOnMainThread(() -> invalidateDrawableSuper(drawable));
        }

    }

    /**
     * The loader calls this when a composition is applied, start calls it in cache mode, and
     * setUseCache(false) calls it. Recorded config is copied onto the drawable first, and
     * unchanged values are skipped.
     */
    void bindDrawable(LottieDrawable drawable) {
        if (drawable.isLooping() != config.looping) {
            drawable.loop(config.looping);
        }
        if (drawable.getScale() != config.scale) {
            drawable.setScale(config.scale);
        }
        if (drawable.getProgress() != config.progress) {
            drawable.setProgress(config.progress);
        }
        // loop sets the repeat count itself, so a count is applied only when not looping.
        if (!config.looping) {
            drawable.setRepeatCount(config.repeatCount);
        }
        // Speed is always set. Its sign comes from reversed, not from the stored value.
        drawable.setSpeed(config.getSignedSpeed());
        // In cache mode any drawable bound earlier, such as the cached one for a previous id, is
        // unbound before the new one takes its place.
        if (useCache) {
            releaseDrawable();
        }
        lottieDrawable = drawable;
        setDrawable(lottieDrawable);
        animatable.setLottieDrawable(lottieDrawable);
    }

    boolean isCaching() {
        return useCache;
    }

    public boolean isActive() {
        return !pooled;
    }

    @Override
    public final void setDrawable(Drawable drawable) {
        super.setDrawable(drawable);
    }

    /**
     * Lets the posted runnable reach the base invalidation directly instead of this override,
     * which would check the thread again.
     */
    private void invalidateDrawableSuper(Drawable drawable) {
        super.invalidateDrawable(drawable);
    }

    public void setLooping(boolean looping) {
        // Applies to a bound drawable now and records the value in config, so bindDrawable applies
        // it to a drawable bound later; setScale, setRepeatCount and setProgress follow the same
        // pattern.
        LottieDrawable drawable = getLottieDrawable();
        if (drawable != null) {
            drawable.loop(looping);
        }
        this.config.looping = looping;
    }

    public void setDrawableId(int drawableId) {
        // Setting the same id again keeps the current load and drawable.
        if (this.drawableId == drawableId) {
            return;
        }
        // Stopping first releases a cached drawable in cache mode before the id changes.
        if (isRunning()) {
            stop();
        }
        this.drawableId = drawableId;
        // The ids 0 and -1 only clear the drawable and start no load, but the id is still stored,
        // so repeating the call returns early.
        if (drawableId == -1 || drawableId == 0) {
            loader.clearDrawable(drawableId);
            return;
        }
        loader.cancelLoad();

        // A cached hit is not bound here, because start binds it; only the callback is told it is
        // ready.
        if (useCache) {
            LottieDrawable cached = loader.getCachedDrawable(this.drawableId);
            if (cached != null) {
                loader.notifyCallback();
                return;
            }
        }

        loader.loadComposition(drawableId);
    }

    @Override
    public void start() {
        // Plays only when the view has a parent, is shown and is not already running.
        if (!hasParent() || !isShown() || isRunning()) {
            return;
        }
        // In cache mode nothing plays until the cache holds a drawable for the id; the cached
        // drawable is bound just for this run.
        if (useCache) {
            LottieDrawable cached = loader.getCachedDrawable(this.drawableId);
            if (cached == null) {
                return;
            }
            bindDrawable(cached);
        }
        super.start();
    }

    @Override
    public void stop() {
        if (!isRunning()) {
            return;
        }
        super.stop();
        // In cache mode the drawable is unbound again on stop, so the view holds it only while
        // playing.
        if (useCache) {
            releaseDrawable();
        }
    }

    public void setUseCache(boolean useCache) {
        this.useCache = useCache;

        // Turning the cache off gives the view a bound drawable of its own, reusing the current
        // one or creating an empty one. Turning it on changes nothing until the next start or
        // load.
        if (!this.useCache) {
            final LottieDrawable drawable = getLottieDrawable();
            if (drawable == null) {
                bindDrawable(new LottieDrawable());
            } else {
                bindDrawable(drawable);
            }
        }
    }

    public void setScale(float scale) {
        LottieDrawable drawable = getLottieDrawable();
        if (drawable != null) {
            drawable.setScale(scale);
        }
        this.config.scale = scale;
    }

    public void setSpeed(float speed) {
        this.config.speed = speed;
        applySpeed();
    }

    /**
     * Plays backwards while set, keeping the speed's size.
     */
    public void setReversed(boolean reversed) {
        this.config.reversed = reversed;
        applySpeed();
    }

    private void applySpeed() {
        LottieDrawable drawable = getLottieDrawable();
        if (drawable != null) {
            drawable.setSpeed(config.getSignedSpeed());
        }
    }

    /**
     * Unlike bindDrawable, which applies the count only when not looping, this sets it on the
     * drawable even while looping.
     */
    public void setRepeatCount(int repeatCount) {
        LottieDrawable drawable = getLottieDrawable();
        if (drawable != null) {
            drawable.setRepeatCount(repeatCount);
        }
        this.config.repeatCount = repeatCount;
    }

    public void setCompositionCallback(CompositionCallback callback) {
        loader.setCallback(callback);
    }

    public void setProgress(float progress) {
        LottieDrawable drawable = getLottieDrawable();
        if (drawable != null) {
            drawable.setProgress(progress);
        }
        this.config.progress = progress;
    }

    public interface CompositionCallback {
        void onLoaded();
    }

    private class DrawableConfig {

        boolean looping;

        float scale = 1f;

        float progress;

        float speed = 1f;

        boolean reversed;

        int repeatCount;

        float getSignedSpeed() {
            // Only the magnitude of speed counts: a speed of -2 gives 2 when reversed is false and
            // -2 when it is true.
            return reversed ? -Math.abs(speed) : Math.abs(speed);
        }

        void reset() {
            // These match the field initializers, so a reset config equals a new one.
            this.looping = false;
            this.scale = 1f;
            this.progress = 0f;
            this.speed = 1f;
            this.reversed = false;
            this.repeatCount = 0;
        }

        @Override
        public String toString() {
            return "DrawableConfig{" +
                    "loop=" + looping +
                    ", scale=" + scale +
                    ", progress=" + progress +
                    '}';
        }
    }

}
