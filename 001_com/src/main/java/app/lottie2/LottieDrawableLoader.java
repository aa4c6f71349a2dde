/*
 * Loads a composition by id for one view and places it on a drawable: the view's own drawable, or
 * in cache mode a drawable stored in the DrawableGetter cache. The load request returns a
 * Cancellable, kept in pendingTask until the composition is applied or the load is cancelled. The
 * lock serializes setComposition, clearComposition and getComposition on the drawable. After
 * applying, the view is invalidated and the registered CompositionCallback is notified.
 */
package app.lottie2;

import com.airbnb.lottie.Cancellable;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieDrawable;
import com.lanvenex.video.util.DrawableGetter;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.qqlivetv.utils.MainThreadChecker;

class LottieDrawableLoader {

    private final String tag;

    private final Object lock = new Object();

    private final LottieCanvasView view;

    private LottieCanvasView.CompositionCallback callback;

    /**
     * When true and the composition is delivered on the main thread, the apply step is posted to
     * the computation handler instead of running inline.
     */
    private boolean useMainThreadPost = false;

    private volatile Cancellable pendingTask;

    private Runnable pendingRunnable;

    LottieDrawableLoader(LottieCanvasView view) {
        this.view = view;
        this.tag = "LottieDrawableLoader_" + view.hashCode();
    }

    private void finishLoad() {
        view.notifyInvalidate();
        notifyCallback();
    }

    private void onCompositionReady(int drawableId, LottieComposition composition) {
        // A composition is applied only when it is non-null and view.isActive() returns false.
        if (composition != null && !view.isActive()) {
            if (useMainThreadPost && MainThreadChecker.isMainThread()) {
                // Move the composition work off the main thread
                Runnable runnable = this.pendingRunnable;
                // A runnable that is already pending is posted again as it is, carrying the id and
                // composition it first captured; it is kept so cancelLoad can remove it.
                if (runnable == null) {
                    runnable = () -> loadAndFinish(drawableId, composition);
                    this.pendingRunnable = runnable;
                }
                ThreadPoolUtils.getComputationThreadPublicHandler().post(runnable);
            } else {
                applyComposition(drawableId, composition);
                finishLoad();
            }
        }
    }

    private void loadAndFinish(int drawableId, LottieComposition composition) {
        applyComposition(drawableId, composition);
        finishLoad();
    }

    private void applyComposition(int drawableId, LottieComposition composition) {
        LottieDrawable drawable = view.getLottieDrawable();

        final boolean useCache = view.isCaching();
        // With no bound drawable in cache mode, an existing cached drawable for the id ends the
        // load. Otherwise a fresh drawable gets the composition; it is bound to the view outside
        // cache mode and only saved to the cache in cache mode.
        if (drawable == null) {
            if (useCache) {
                final LottieDrawable cached = getCachedDrawable(drawableId);
                if (cached != null) {
                    this.pendingTask = null;
                    return;
                }
            }
            drawable = new LottieDrawable();
            if (!useCache) {
                view.bindDrawable(drawable);
            }
        }
        synchronized (lock) {
            drawable.setComposition(composition);
        }
        if (useCache) {
            // start later finds the stored drawable through getCachedDrawable with the same id.
            DrawableGetter.saveLottieDrawable(drawableId, drawable);
        }
        this.pendingTask = null;
    }

    void cancelLoad() {
        // Removes a posted apply step and cancels the outstanding request, so a load for an old id
        // doesn't land after the id changes.
        if (useMainThreadPost) {
            Runnable runnable = this.pendingRunnable;
            if (runnable != null) {
                ThreadPoolUtils.getComputationThreadPublicHandler().removeCallbacks(runnable);
                pendingRunnable = null;
            }
        }
        Cancellable pendingTask = this.pendingTask;
        if (pendingTask != null) {
            pendingTask.cancel();
            this.pendingTask = null;
        }
    }

    void clearDrawable(int drawableId) {
        cancelLoad();

        LottieDrawable drawable = view.getLottieDrawable();
        // A drawable that is the cached one for the id is shared, so it keeps its composition; any
        // other bound drawable is cleared.
        if (drawable != null && getCachedDrawable(drawableId) != drawable) {
            synchronized (lock) {
                drawable.clearComposition();
            }
        }
    }

    LottieDrawable getCachedDrawable(int drawableId) {
        return DrawableGetter.getLottieDrawable(drawableId);
    }

    LottieComposition getComposition() {
        LottieDrawable drawable = view.getLottieDrawable();
        if (drawable == null) {
            return null;
        }
        synchronized (lock) {
            return drawable.getComposition();
        }
    }

    void loadComposition(int drawableId) {
        // The returned Cancellable is stored so that setDrawableId and reset can stop this request
        // through cancelLoad.
        this.pendingTask = DrawableGetter.getComposition(drawableId, c -> onCompositionReady(drawableId, c));
    }

    void notifyCallback() {
        final LottieCanvasView.CompositionCallback callback = this.callback;
        if (callback != null) {
            callback.onLoaded();
        }
    }

    void setCallback(LottieCanvasView.CompositionCallback callback) {
        this.callback = callback;
    }

}
