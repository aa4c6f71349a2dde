/*
 * Paints an activity's content view with a two-layer background: a bottom full-stretch layer whose
 * drawable is a CrossFadeDrawable, and a top fit-center layer for one optional image. Background
 * changes, from resource ids, ready drawables or URLs loaded through Glide, go through
 * BackgroundTransitioner. It keeps a previous, current and pending request and starts a cross-fade
 * only when the controller is idle, picking up the pending request from onTransitionFinished.
 * ensureLayer must build the layers before any change takes effect; the public setters call it and
 * do nothing while no content view or layer exists. resumeBackground detaches the layers so the
 * next setter rebuilds them, reusing the same slides, controller and transitioner.
 */
package app.ui;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import androidx.core.view.ViewCompat;
import com.bumptech.glide.request.transition.Transition;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.util.DrawableGetter;
import com.lanvenex.video.util.MainThreadUtils;
import com.tencent.qqlive.easyndk.AndroidNDKSyncHelper;
import com.tencent.qqlivetv.arch.TVActivity;
import com.tencent.qqlivetv.model.imageslide.ImageScaleDrawable;
import com.tencent.qqlivetv.modules.ottglideservice.TVCustomTarget;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycle;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;
import com.tencent.qqlivetv.uikit.lifecycle.TvLifecycleObserver;

import jq.ColorParser;
import app.glide.GlidePictureConfig;

public class BackgroundHelper {

    /**
     * Chooses View.setBackground on API 16 and above; on older platforms setupLayers falls back to
     * the deprecated setBackgroundDrawable.
     */
    private static final boolean SUPPORTS_BACKGROUND_API = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;

    /**
     * One background change: the drawable to show and, for URL loads, the Glide target that
     * produces it. Requests built straight from a drawable have no target, so cancel() leaves them
     * and their drawable untouched and returns false.
     */
    private static class BackgroundRequest {
        Drawable mDrawable;
        BackgroundTarget mTarget;
        boolean mAborted;

        public BackgroundRequest() {
        }

        /**
         * Returns true only for URL-backed requests; it removes the Glide request and drops the
         * drawable, so the request no longer counts as having content.
         */
        public boolean cancel() {
            if (mTarget != null) {
                GlideServiceHelper.getGlideService().removeBackgroundRequest(mTarget);
                mDrawable = null;
                mTarget = null;
                return true;
            }
            return false;
        }

        public Drawable getDrawable() {
            return mDrawable;
        }

        /**
         * Used by hasCompletedRequest to tell decoded bitmaps apart from any other Drawable type.
         */
        public boolean isBitmap() {
            return mDrawable != null && (mDrawable instanceof BitmapDrawable);
        }

        /**
         * A pending request is promoted only once this turns true, that is, after its drawable has
         * arrived.
         */
        public boolean hasContent() {
            return mDrawable != null || mAborted;
        }

        public void setDrawable(Drawable drawable) {
            mDrawable = drawable;
        }

        public void setTarget(BackgroundTarget target) {
            mTarget = target;
        }
    }

    /**
     * Glide target bound to one request. Success and failure both report back to the transitioner,
     * which discards the result if the request is no longer the pending one.
     */
    private static class BackgroundTarget extends TVCustomTarget<Drawable> {
        final BackgroundTransitioner transitioner;
        final BackgroundRequest request;
        String url;

        public BackgroundTarget(BackgroundTransitioner transitioner, BackgroundRequest request) {
            this.transitioner = transitioner;
            this.request = request;
        }

        @Override
        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
            transitioner.onRequestCompleted(request, resource, false);
        }

        public void setUrl(String url) {
            this.url = url;
        }

        @Override
        public void onLoadFailed(Drawable placeholder) {
            // On failure the placeholder drawable Glide hands over is shown instead, flagged as
            // failed.
            transitioner.onRequestCompleted(request, placeholder, true);
        }
    }

    /**
     * Tracks three slots: mPrevRequest is what the controller fades from, mCurrentRequest is what
     * it fades to, and mNextRequest is the single request waiting for its drawable or for the
     * running fade to end. Replacing the pending request cancels the old one, so rapid changes
     * collapse to the latest.
     */
    private static class BackgroundTransitioner implements CrossFadeDrawable.TransitionListener {
        CrossFadeDrawable mController;
        BackgroundRequest mCurrentRequest, mPrevRequest;
        BackgroundRequest mNextRequest;
        /**
         * Whether fades are animated; setupLayers sets it once from
         * AndroidNDKSyncHelper.isSupportAlphaSkinAnimation().
         */
        boolean mAlphaSupported;
        /**
         * Default-resource drawable, shown when nothing else is available and passed to Glide as
         * the load placeholder.
         */
        Drawable mPlaceholder;

        /**
         * An empty controller gets the placeholder at once. Otherwise the drawables it already
         * holds are wrapped in target-less requests, so later cancels never remove them.
         */
        public BackgroundTransitioner(CrossFadeDrawable transitionController, Drawable placeholder) {
            mController = transitionController;
            mPlaceholder = placeholder;
            if (transitionController.getFromDrawable() == null) {
                setPlaceholderRequest();
            } else {
                mPrevRequest = new BackgroundRequest();
                mPrevRequest.setDrawable(mController.getFromDrawable());
                if (mController.getToDrawable() != null) {
                    mCurrentRequest = new BackgroundRequest();
                    mCurrentRequest.setDrawable(mController.getToDrawable());
                }
            }
            // Registers for onTransitionFinished, which drives the hand-over of pending requests.
            transitionController.setListener(this);
        }

        private boolean hasNextRequest() {
            return mNextRequest != null && mNextRequest.hasContent();
        }

        private void setPlaceholderRequest() {
            BackgroundRequest request = new BackgroundRequest();
            request.setDrawable(mPlaceholder);
            setCurrentRequest(request);
        }

        /**
         * Shows the drawable without a fade; used for the placeholder and for restoring after
         * cancels.
         */
        private void setCurrentRequest(BackgroundRequest request) {
            mCurrentRequest = request;
            mController.transitionTo(mCurrentRequest.getDrawable(), false);
        }

        /**
         * Only one request may wait. An earlier pending URL load is cancelled, so its late result
         * no longer matches mNextRequest and onRequestCompleted drops it.
         */
        private void setNextRequest(BackgroundRequest request) {
            if (mNextRequest != null) {
                TVCommonLog.i("BackgroundHelper", "setNextRequest clear previous request");
                mNextRequest.cancel();
                mNextRequest = null;
            }
            mNextRequest = request;
        }

        /**
         * A new drawable is only applied once the controller is idle; otherwise onTransitionFinished
         * calls back here and picks the waiting request up.
         */
        private void switchNextRequest() {
            if (!mController.isTransitioning()) {
                if (hasNextRequest()) {
                    // The pending request becomes current before the fade starts, so
                    // onTransitionFinished later moves it into mPrevRequest.
                    mCurrentRequest = mNextRequest;
                    mNextRequest = null;
                    Drawable drawable = mCurrentRequest.getDrawable();
                    if (drawable instanceof BitmapDrawable) {
                        // A recycled bitmap is never drawn; the request still becomes current, but
                        // the controller keeps its present drawable.
                        if (!((BitmapDrawable) drawable).getBitmap().isRecycled()) {
                            mController.transitionTo(drawable, mAlphaSupported);
                        } else {
                            TVCommonLog.i("BackgroundHelper", "switchNextRequest request is canceled! " + mNextRequest);
                        }
                    } else {
                        mController.transitionTo(drawable, mAlphaSupported);
                    }
                } else {
                    // With nothing waiting, current is cleared; when called from
                    // onTransitionFinished, current has already been copied into prev, so the
                    // shown drawable is tracked only as prev.
                    mCurrentRequest = null;
                }
            } else {
                TVCommonLog.i("BackgroundHelper", "switchNextRequest switch after completed! mNextRequest: " + mNextRequest);
            }
        }

        @Override
        public void onTransitionFinished() {
            // The old from-drawable is no longer visible, so its Glide request is released before
            // the slots shift by one.
            if (mPrevRequest != null) {
                mPrevRequest.cancel();
            }
            mPrevRequest = mCurrentRequest;
            switchNextRequest();
        }

        /**
         * Releases URL-backed requests in all three slots and then makes sure the controller still
         * shows something; target-less requests survive. Example: prev holds a resource drawable,
         * current holds a loaded URL image and nothing is pending. Current is cancelled and prev
         * stays, so the placeholder is shown without a fade.
         */
        public void cancelCompletedRequests() {
            // cancel current and next
            if (mCurrentRequest != null) {
                if (mCurrentRequest.cancel()) {
                    mCurrentRequest = null;
                }
            }
            if (mNextRequest != null) {
                if (mNextRequest.cancel()) {
                    mNextRequest = null;
                }
            }
            // cancel prev
            if (mPrevRequest != null) {
                if (mPrevRequest.cancel()) {
                    mPrevRequest = null;
                }
            }

            // restore current from current, next or placeholder.
            if (mPrevRequest == null) {
                // Prev is gone, so show current again if it survived, else the pending drawable,
                // else the placeholder.
                if (mCurrentRequest != null) {
                    setCurrentRequest(mCurrentRequest);
                } else if (hasNextRequest()) {
                    setCurrentRequest(mNextRequest);
                } else {
                    setPlaceholderRequest();
                }
            } else if (mCurrentRequest == null) {
                // Prev survived but current was cancelled, so current is refilled from the pending
                // request or the placeholder.
                if (hasNextRequest()) {
                    setCurrentRequest(mNextRequest);
                } else {
                    setPlaceholderRequest();
                }
            }
        }

        /**
         * True when any slot holds a BitmapDrawable, whether or not a fade is running.
         */
        public boolean hasCompletedRequest() {
            return (mPrevRequest != null && mPrevRequest.isBitmap()) || (mCurrentRequest != null && mCurrentRequest.isBitmap()) || (mNextRequest != null && mNextRequest.isBitmap());
        }

        /**
         * Called from the Glide target. A result for anything other than the pending request is
         * discarded and its load released.
         */
        public void onRequestCompleted(BackgroundRequest request, Drawable resource, boolean androidFailed) {
            if (mNextRequest != request) {
                TVCommonLog.i("BackgroundHelper", "onRequestCompleted clear old request");
                // The cancel is posted to the main thread rather than run inside the Glide
                // callback.
                MainThreadUtils.post(request::cancel);
            } else {
                // A failed load is released and replaced by a target-less request holding the
                // placeholder, so cancelCompletedRequests keeps it.
                if (androidFailed) {
                    MainThreadUtils.post(request::cancel);
                    request = new BackgroundRequest();
                    mNextRequest = request;
                }
                request.setDrawable(resource);
                // Fades now if the controller is idle; otherwise onTransitionFinished picks the
                // request up.
                switchNextRequest();
            }
        }

        public void setAlphaAnimation(boolean b) {
            mAlphaSupported = b;
        }

        /**
         * A direct drawable has content at once, so it fades in immediately when the controller is
         * idle.
         */
        public void setDrawable(Drawable drawable) {
            BackgroundRequest request = new BackgroundRequest();
            request.setDrawable(drawable);
            setNextRequest(request);
            switchNextRequest();
        }

        /**
         * The request is made pending before the load starts, so a result arriving for it is
         * recognised; the drawable comes back through BackgroundTarget.
         */
        public void loadUrl(TVActivity activity, String url) {
            BackgroundRequest request = new BackgroundRequest();
            BackgroundTarget target = new BackgroundTarget(this, request);
            target.setUrl(url);
            request.setTarget(target);
            setNextRequest(request);
            GlideServiceHelper.getGlideService().into(activity,
                    GlideServiceHelper.getGlideService().with(activity).asDrawable().
                            load(url).format(GlidePictureConfig.getInstance().getDecodeFormat()).placeholder(mPlaceholder),
                    target);
        }
    }

    /**
     * Target for the centered top layer. A cleared or failed load empties the layer.
     */
    private class DrawableTarget extends TVCustomTarget<Drawable> {
        /**
         * Gravity applied to the next result; loadBackgroundUrl sets it before each load on this
         * shared target.
         */
        int gravity;

        @Override
        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
            setCenterSlide(resource, gravity);
        }

        @Override
        public void onLoadCleared(Drawable placeholder) {
            setCenterSlide(null, Gravity.NO_GRAVITY);
        }

        @Override
        public void onLoadFailed(Drawable placeholder) {
            setCenterSlide(null, Gravity.NO_GRAVITY);
        }
    }

    /**
     * View whose background holds the layers; ensureLayer looks it up from the window when init
     * did not set it.
     */
    public View mContentView;
    /**
     * True once ensureLayer has built the layers; resumeBackground resets it.
     */
    private boolean mBackgroundSet;
    /**
     * Bottom layer mFitSlide (stretched, holds the cross-fade controller) under top layer
     * mCenterSlide (fit-center). Null until setupLayers runs, and again after resumeBackground.
     */
    private LayerDrawable mLayerDrawable;
    private ImageScaleDrawable mFitSlide;
    private ImageScaleDrawable mCenterSlide;
    private CrossFadeDrawable mTransitionController;
    private DrawableTarget mDrawableTarget = null;
    /**
     * Resource shown by refreshBackground. It is also the placeholder, read only when the
     * transitioner is first created, so it must be set before the first layer setup.
     */
    private int mDefaultResId;
    /**
     * Created together with mTransitionController on the first setup and kept across
     * resumeBackground.
     */
    private BackgroundTransitioner mTransitioner;

    /**
     * Does nothing before the layers exist. Otherwise releases the URL-backed cross-fade requests
     * and the top-layer load.
     */
    public void cancelBackground() {
        if (mLayerDrawable == null) {
            return;
        }
        mTransitioner.cancelCompletedRequests();
        GlideServiceHelper.getGlideService().removeBackgroundRequest(mDrawableTarget);
    }

    private void ensureLayer(TVActivity activity) {
        // Both flags prevent a rebuild; after resumeBackground clears them, the next call attaches
        // the layers again.
        if (mLayerDrawable != null || mBackgroundSet) {
            return;
        }
        if (mContentView == null) {
            Window window = activity.getWindow();
            // Falls back to searching the window when init did not supply a view; with no window
            // the layers stay unbuilt.
            mContentView = window != null ? ColorParser.findContentView(window) : null;
        }
        setupLayers();
        // Stays false when no content view was found, so a later call tries again.
        mBackgroundSet = mLayerDrawable != null;
    }

    private void setupLayers() {
        // Without a view nothing is attached and every layer field stays as it was.
        if (mContentView == null) {
            return;
        }
        // The slides are built once and reused; only mLayerDrawable is rebuilt after
        // resumeBackground.
        if (mFitSlide == null) {
            mFitSlide = new ImageScaleDrawable();
            mFitSlide.setScaleType(ImageView.ScaleType.FIT_XY);
        }
        if (mCenterSlide == null) {
            mCenterSlide = new ImageScaleDrawable();
            mCenterSlide.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        if (mLayerDrawable == null) {
            mLayerDrawable = new LayerDrawable(new Drawable[]{mFitSlide, mCenterSlide});
        }
        if (SUPPORTS_BACKGROUND_API) {
            mContentView.setBackground(mLayerDrawable);
        } else {
            mContentView.setBackgroundDrawable(mLayerDrawable);
        }
        // The controller and transitioner are built once, so the placeholder taken from
        // mDefaultResId at this point stays fixed.
        if (mTransitionController == null) {
            mTransitionController = new CrossFadeDrawable();
            mTransitionController.setDuration(400);
            mTransitioner = new BackgroundTransitioner(mTransitionController, DrawableGetter.getDrawableMutable(mDefaultResId));
            mTransitioner.setAlphaAnimation(AndroidNDKSyncHelper.isSupportAlphaSkinAnimation());
        }
        // Set again on every setup because resumeBackground empties the bottom slide.
        mFitSlide.setDrawable(mTransitionController);
    }

    /**
     * Clears any existing content-view background, stores the view and the default resource, then
     * shows that resource through refreshBackground. An activity without a content view only logs
     * an error.
     */
    public void init(TVActivity activity, int resId) {
        View contentView = activity.getContentView();
        if (contentView != null) {
            ViewCompat.setBackground(contentView, null);
            mContentView = contentView;
            setDefaultResId(resId);
            if (mContentView == null) {
                TVCommonLog.i("BackgroundHelper", "init get contentView failed, delay get at onResume");
                // The observer acts only on ON_RESUME while mContentView is still null, and then
                // rebuilds through refreshBackground.
                activity.getTVLifecycle().addObserver(new TvLifecycleObserver() {
                    @Override
                    public boolean isIgnoreAddingStates() {
                        return false;
                    }

                    @Override
                    public void onStateChanged(TVLifecycleOwner source, TVLifecycle.Callback2 event) {
                        if (event.getEvent() == TVLifecycle.EventType.ON_RESUME && mContentView == null) {
                            TVActivity activity = (TVActivity) source;
                            refreshBackground(activity);
                            TVCommonLog.i("BackgroundHelper", "recreate contentView " + mContentView);
                        }
                    }
                });
            } else {
                TVCommonLog.i("BackgroundHelper", "init get contentView success");
                refreshBackground(activity);
            }
        } else {
            TVCommonLog.e("BackgroundHelper", "window == null");
        }
    }

    /**
     * True when any transitioner slot holds a BitmapDrawable; false before the first layer setup.
     */
    public boolean isTransitionRunning() {
        return mTransitioner != null && mTransitioner.hasCompletedRequest();
    }

    public boolean isTransitionIdle() {
        return !isTransitionRunning();
    }

    /**
     * Affects the top layer only and is ignored until the layers exist. A null drawable empties
     * the layer.
     */
    public void setCenterSlide(Drawable drawable, int gravity) {
        if (mLayerDrawable == null) {
            return;
        }
        mCenterSlide.setDrawable(drawable);
        mCenterSlide.setGravity(gravity);
    }

    /**
     * Needs the layers and an activity lifecycle of at least INITIALIZED. A resource that yields
     * no drawable is ignored. The change cross-fades when the controller is idle.
     */
    public void setBackgroundDrawable(TVActivity activity, int resId) {
        ensureLayer(activity);
        if (mLayerDrawable == null || !activity.getTVLifecycle().getCurrentState().isAtLeast(TVLifecycle.State.INITIALIZED)) {
            return;
        }
        Drawable drawable = DrawableGetter.getDrawableMutable(resId);
        if (drawable != null) {
            mTransitioner.setDrawable(drawable);
        }
    }

    /**
     * Returns true once the load has started, not when the image is shown; returns false when the
     * layers or the lifecycle are not ready.
     */
    public boolean setBackgroundUrl(TVActivity activity, String url) {
        ensureLayer(activity);
        if (mLayerDrawable == null || !activity.getTVLifecycle().getCurrentState().isAtLeast(TVLifecycle.State.INITIALIZED)) {
            return false;
        }
        mTransitioner.loadUrl(activity, url);
        return true;
    }

    public void refreshBackground(TVActivity activity) {
        setBackgroundDrawable(activity, mDefaultResId);
    }

    /**
     * Loads into the top layer. Here the lifecycle is checked before ensureLayer; if the layers
     * are still missing when the image arrives, setCenterSlide drops it.
     */
    public void loadBackgroundUrl(TVActivity activity, String url, int gravity) {
        if (!activity.getTVLifecycle().getCurrentState().isAtLeast(TVLifecycle.State.INITIALIZED)) {
            return;
        }
        ensureLayer(activity);
        if (mDrawableTarget == null) {
            mDrawableTarget = new DrawableTarget();
        }
        mDrawableTarget.gravity = gravity;
        GlideServiceHelper.getGlideService()
                .into(activity, GlideServiceHelper.getGlideService().with(activity).asDrawable().
                        load(url).format(GlidePictureConfig.getInstance().getDecodeFormat()), mDrawableTarget);
    }

    /**
     * Detaches the layers and empties the controller and both slides, then releases the URL-backed
     * requests. cancelCompletedRequests may set the controller back to a placeholder or a kept
     * drawable, which shows again once a setter rebuilds the layers.
     */
    public void resumeBackground() {
        TVCommonLog.i("BackgroundHelper", "resumeBg");
        if (mContentView != null) {
            ViewCompat.setBackground(mContentView, null);
        }
        mLayerDrawable = null;
        mBackgroundSet = false;
        if (mTransitionController != null) {
            mTransitionController.transitionTo(null, false);
        }
        if (mCenterSlide != null) {
            mCenterSlide.setDrawable(null);
        }
        if (mFitSlide != null) {
            mFitSlide.setDrawable(null);
        }
        if (mTransitioner != null) {
            mTransitioner.cancelCompletedRequests();
        }
    }

    /**
     * Works like setBackgroundDrawable but takes a ready drawable and does no lifecycle check.
     */
    public void updateBackground(TVActivity activity, Drawable drawable) {
        ensureLayer(activity);
        if (mLayerDrawable == null) {
            return;
        }
        mTransitioner.setDrawable(drawable);
    }

    public void setDefaultResId(int resId) {
        mDefaultResId = resId;
    }
}
