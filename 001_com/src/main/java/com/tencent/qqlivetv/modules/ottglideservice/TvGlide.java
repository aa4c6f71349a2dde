/*
 * Static entry point for loading images with Glide into views, view-model hosts, fragments,
 * activities and contexts. Request managers come from Glide.with on the main thread and otherwise
 * from one lazily created application-context manager, while view-bound loads always use that
 * shared manager. Each load wraps the caller's setters in a target (DrawableSetterTarget or
 * ViewCallback), may add a crop or fit transform derived from an ImageView scale type, and
 * attaches the shared failure-logging listener. The target is returned so the caller can later
 * clear its request through the recycle methods.
 */
package com.tencent.qqlivetv.modules.ottglideservice;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.Target;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.kit.DrawableSetter;
import com.lanvenex.video.kit.DrawableTagSetter;
import com.lanvenex.video.kit.ImageViewTagSetter;
import com.lanvenex.video.kit.ViewTagSetter;
import com.tencent.qqlivetv.uikit.BaseViewModel;
import com.tencent.qqlivetv.utils.MainThreadChecker;

import java.util.List;


public class TvGlide {

    /**
     * A memory-only Glide option, so it does not enter disk cache keys; the BaseViewModel URL
     * loaders attach it with the URL as value only when debugEnabled is true.
     */
    public static final Option<String> debugUrlOption = Option.memory("DEBUG_URL");
    /**
     * Read once when the class loads, so a later change of TVCommonLog's debug state does not
     * affect which requests receive debugUrlOption.
     */
    public static final boolean debugEnabled = TVCommonLog.isDebug();
    private static String testUrl;
    /**
     * Volatile so the double-checked locking in getOrCreateRequestManager publishes a fully built
     * manager to threads that skip the lock.
     */
    private static volatile RequestManager requestManager = null;
    private static boolean fastPathDisabled = false;
    /**
     * One listener instance is added to every request started here; both callbacks return false,
     * so Glide still delivers results and failures to the target itself.
     */
    private static final TvRequestListener requestListener = new TvRequestListener();

    private TvGlide() {
    }

    public static Glide getGlide(Context context) {
        return Glide.get(context);
    }

    /**
     * Double-checked locking: the unlocked first check avoids taking the class lock once the
     * manager exists, and the second check inside the lock stops two threads from both creating
     * one. The manager is bound to the application context, so after the first call the context
     * argument only matters if it is null, and loads through it follow the application lifecycle
     * rather than any one screen.
     */
    private static RequestManager getOrCreateRequestManager(Context context) {
        if (requestManager == null) {
            synchronized (TvGlide.class) {
                if (requestManager == null) {
                    requestManager = Glide.with(context.getApplicationContext());
                }
            }
        }
        return requestManager;
    }

    public static String getDebugUrl() {
        return testUrl;
    }

    public static void setFastPathDisabled(boolean disable) {
        fastPathDisabled = disable;
    }

    public static void setDebugUrl(String url) {
        testUrl = url;
    }

    @SuppressLint("VisibleForTests")
    public static void tearDownGlide() {
        Glide.tearDown();
    }

    /**
     * 使用指定的GlideBuilder初始化Glide
     */
    @SuppressLint("VisibleForTests")
    public static void initGlide(Context context, GlideBuilder builder) {
        Glide.init(context, builder);
    }

    /**
     * 使用已有的Glide实例初始化，已废弃
     */
    @SuppressLint("VisibleForTests")
    @Deprecated
    public static void initGlideDeprecated(Glide glide) {
        Glide.init(glide);
    }

    @Deprecated
    public static RequestManager getFrameworkFragmentManager(android.app.Fragment fragment) {
        // Glide.with must run on the main thread to attach its lifecycle fragment. Off the main
        // thread the shared application-context manager is used instead.
        if (MainThreadChecker.isMainThread()) {
            return Glide.with(fragment);
        }

        return getOrCreateRequestManager(fragment.getActivity());
    }

    public static RequestManager getFragmentRequestManager(Fragment fragment) {

        if (MainThreadChecker.isMainThread()) {
            return Glide.with(fragment);
        }
        return getOrCreateRequestManager(fragment.getContext());
    }

    public static RequestManager getActivityManager(Activity activity) {
        if (MainThreadChecker.isMainThread()) {
            return Glide.with(activity);
        }
        return getOrCreateRequestManager(activity);
    }

    public static RequestManager getActivityRequestManager(final FragmentActivity activity) {
        if (MainThreadChecker.isMainThread()) {
            return Glide.with(activity);
        }
        return getOrCreateRequestManager(activity);
    }

    public static RequestManager getContextRequestManager(Context context) {
        // An application context is handed to Glide.with on any thread; any other context reaches
        // Glide.with only on the main thread and otherwise falls back to the shared application
        // manager.
        if (MainThreadChecker.isMainThread() || context == context.getApplicationContext()) {
            return Glide.with(context);
        }
        return getOrCreateRequestManager(context);
    }

    public static RequestManager getHostRequestManager(BaseViewModel host) {
        return getViewRequestManager(host.getRootView());
    }

    public static RequestManager getViewRequestManager(View view) {
        // Always goes through the shared manager, whatever the thread.
        return getOrCreateRequestManager(view.getContext());
    }

    /**
     * 加载图片并通过DrawableSetter设置到指定view上，标签id均为0
     */
    public static <V extends View> TVCustomTarget<Drawable> setDrawableToTarget(V view, RequestBuilder<Drawable> requestBuilder, DrawableSetter drawableSetter) {
        return setDrawableWithTagIds(view, requestBuilder, drawableSetter, 0, 0, 0);
    }

    /**
     * 加载图片到DrawableSetter中，并设置Target的三个标签id
     */
    public static <V extends View> TVCustomTarget<Drawable> setDrawableWithTagIds(V view, RequestBuilder<Drawable> requestBuilder, DrawableSetter drawableSetter,
            int primaryKey, int loadedKey, int failedKey) {
        // recycleViewWithTagIds later rebuilds a target on the same view with the same three ids
        // and clears the request that target reports, so the ids chosen here must match the ones
        // passed there or the request is not found.
        DrawableSetterTarget<V> target = new DrawableSetterTarget<>(view, drawableSetter);
        target.setTagId(primaryKey);
        target.setLoadedTagId(loadedKey);
        target.setFailedTagId(failedKey);
        return submitPlainTarget(view, requestBuilder, target);
    }

    /**
     * 通过DrawableTagSetter和DrawableSetter将图片设置到指定view上
     */
    public static <V extends View> TVCustomTarget<Drawable> setDrawableWithSetters(V view, RequestBuilder<Drawable> requestBuilder,
            DrawableTagSetter viewTagSetter, DrawableSetter resourceReady) {
        ViewCallback<V> callback = new ViewCallback<>(view, viewTagSetter);
        callback.setDrawableSetter(resourceReady);
        return submitViewTarget(view, requestBuilder, callback);
    }

    public static <V extends View> TVCustomTarget<Drawable> submitViewTarget(V view, RequestBuilder<Drawable> builder,
            ViewCallback<V> target) {
        // When a DrawableSetter was given it is replaced by a ViewDrawableSetter that also holds
        // the view and the tag setter; with none, the callback keeps only its tag setter. The swap
        // must come before into(), because a memory-cache hit can deliver the drawable during that
        // call.
        DrawableSetter rendered = target.getDrawableSetter();
        if (rendered != null) {
            target.setDrawableSetter(new ViewDrawableSetter(view, rendered, target.getTagSetter()));
        }
        // The scale type comes from the callback rather than the view, and the listener is added
        // after any transform so it sees the final request.
        RequestBuilder<Drawable> finalBuilder = applyDownsampleScale(builder, target.getScaleType()).addListener(requestListener);
        finalBuilder.into(target);
        return target;
    }

    /**
     * 加载URL并通过DrawableSetter设置到指定view上，标签id均为0
     */
    public static <V extends View> TVCustomTarget<Drawable> loadUrlIntoTarget(V view, String url,
            DrawableSetter drawableSetter) {
        return loadUrlWithTagIds(view, url, drawableSetter, 0, 0, 0);
    }

    /**
     * 与{@link #loadUrlIntoTarget(View, String, DrawableSetter)}相同，可指定标签id。
     */
    public static <V extends View> TVCustomTarget<Drawable> loadUrlWithTagIds(V view, String url,
            DrawableSetter drawableSetter, int primaryKey, int loadedKey, int failedKey) {
        return setDrawableWithTagIds(view, getViewRequestManager(view).asDrawable().load(url), drawableSetter,
                primaryKey, loadedKey, failedKey);
    }

    public static <V extends View> TVCustomTarget<Drawable> loadUrlWithTagSetterView(V view, String url,
            DrawableTagSetter drawableTagSetter) {
        // Passing null as the DrawableSetter makes submitViewTarget skip its wrapping step, so
        // only the tag setter takes part.
        return loadUrlWithBothSetters(view, url, drawableTagSetter, null);
    }

    /**
     * 用设置器加载URL
     */
    public static <V extends View> TVCustomTarget<Drawable> loadUrlWithBothSetters(V view, String url,
            DrawableTagSetter drawableTagSetter, DrawableSetter drawableSetter) {
        ViewCallback<V> viewTarget = new ViewCallback<>(view, drawableTagSetter);
        viewTarget.setDrawableSetter(drawableSetter);
        return submitViewTarget(view, getViewRequestManager(view).asDrawable().load(url), viewTarget);
    }

    /**
     * 回收当前view上Target的请求
     */
    public static void recycleView(View view) {
        recycleViewWithTagIds(view, 0, 0, 0);
    }

    public static void recycleViewWithTagIds(View view, int primaryKey, int loadedKey, int failedKey) {
        recycleViewInternal(view, null, primaryKey, loadedKey, failedKey);
    }

    public static void recycleViewWithSetter(View view, DrawableTagSetter drawableTagSetter) {
        recycleViewInternal(view, drawableTagSetter, 0, 0, 0);
    }

    private static void recycleViewInternal(View view, DrawableTagSetter drawableTagSetter,
            int primaryKey, int loadedKey, int failedKey) {
        if (view == null) return;
        GlideHelper glideTarget;
        // Rebuilds a target of the same kind the load used, a ViewCallback when a tag setter is
        // given, otherwise a setter-less DrawableSetterTarget with the given ids; it is used only
        // to look up and clear the request held for the view.
        if (drawableTagSetter != null) {
            glideTarget = new ViewCallback<>(view, drawableTagSetter);
        } else {
            DrawableSetterTarget<View> drawableTarget = new DrawableSetterTarget<>(view, null);
            drawableTarget.setTagId(primaryKey);
            drawableTarget.setLoadedTagId(loadedKey);
            drawableTarget.setFailedTagId(failedKey);
            glideTarget = drawableTarget;
        }
        recycleTargetRequest(glideTarget);
    }

    @Deprecated
    public static void recycleTarget(TVCustomTarget target) {
        recycleTargetRequest(target);
    }

    /**
     * 回收Target的后台请求
     */
    public static void recycleTargetRequest(TVCustomTarget target) {
        if (target == null) {
            return;
        }
        // A target that never started a load has no request, and then nothing happens; otherwise
        // Request.clear stops the load and releases what it holds.
        Request req = target.getBackgroundRequest();
        if (req != null) {
            req.clear();
        }
    }

    public static TVCustomTarget<Drawable> loadUrlIntoView(BaseViewModel parent, String url, View view, DrawableSetter drawableSetter) {
        // The request manager is taken from the host's root view, which means the shared
        // application manager, while the image goes to the separate view argument.
        RequestBuilder<Drawable> builder = getViewRequestManager(parent.getRootView()).asDrawable().load(url);
        if (debugEnabled && url != null) {
            builder = builder.set(debugUrlOption, url);
        }
        return setDrawableToViewWithSetter(parent, builder, view, drawableSetter);
    }

    public static TVCustomTarget<Drawable> loadUrlIntoImageView(BaseViewModel parent, String url, ImageView imageView) {
        RequestBuilder<Drawable> builder = getViewRequestManager(parent.getRootView()).asDrawable().load(url);
        if (debugEnabled && url != null) {
            builder = builder.set(debugUrlOption, url);
        }
        return setDrawableToImageView(parent, builder, imageView);
    }

    public static TVCustomTarget<Drawable> setDrawableToImageView(BaseViewModel parent, RequestBuilder<Drawable> builder, ImageView imageView) {
        // The same ImageViewTagSetter is passed both as tag setter and as drawable setter, so one
        // object records the request and shows the drawable on the ImageView.
        ImageViewTagSetter imageSetter = new ImageViewTagSetter(imageView);
        return createDrawableTarget(parent, builder, imageSetter, imageSetter);
    }

    public static TVCustomTarget<Drawable> setDrawableWithTagSetter(BaseViewModel parent, RequestBuilder<Drawable> builder, DrawableTagSetter drawableTagSetter) {
        return createDrawableTarget(parent, builder, drawableTagSetter, null);
    }

    public static TVCustomTarget<Drawable> setDrawableToViewWithSetter(BaseViewModel parent, RequestBuilder<Drawable> builder, View view, DrawableSetter drawableSetter) {
        return createDrawableTarget(parent, builder, new ViewTagSetter(view), drawableSetter);
    }

    public static TVCustomTarget<Drawable> setDrawableToView(BaseViewModel parent, RequestBuilder<Drawable> builder, View view) {
        // An ImageView gets a setter that also puts the drawable on it; any other view gets only a
        // ViewTagSetter and no DrawableSetter, so submitDrawableTarget wraps nothing for it.
        if (view instanceof ImageView) {
            return setDrawableToImageView(parent, builder, (ImageView) view);
        } else {
            return setDrawableWithTagSetter(parent, builder, new ViewTagSetter(view));
        }
    }

    public static TVCustomTarget<Drawable> loadUrlWithTagSetter(BaseViewModel parent, String url, DrawableTagSetter drawableTagSetter) {
        return loadUrlWithSetters(parent, url, drawableTagSetter, null);
    }

    public static TVCustomTarget<Drawable> loadUrlWithSetters(BaseViewModel parent, String url, DrawableTagSetter drawableTagSetter, DrawableSetter drawableSetter) {
        return loadUrlWithHandler(parent, url, drawableTagSetter, drawableSetter, null);
    }

    public static TVCustomTarget<Drawable> loadUrlWithHandler(BaseViewModel parent, String url, DrawableTagSetter drawableTagSetter, DrawableSetter drawableSetter, Handler handler) {
        RequestBuilder<Drawable> builder = getViewRequestManager(parent.getRootView()).asDrawable().load(url);
        if (debugEnabled && url != null) {
            builder = builder.set(debugUrlOption, url);
        }
        return createDrawableTargetWithHandler(parent, builder, drawableTagSetter, drawableSetter, handler);
    }

    public static TVCustomTarget<Drawable> createDrawableTargetWithHandler(BaseViewModel parent, RequestBuilder<Drawable> builder, DrawableTagSetter drawableTagSetter, DrawableSetter drawableSetter, Handler handler) {
        // The callback is bound to the host's root view, not to the view that shows the image; a
        // null handler gives the same setup as createDrawableTarget.
        ViewCallback<View> callback = new ViewCallback<>(parent.getRootView(), drawableTagSetter);
        callback.setDrawableSetter(drawableSetter);
        callback.setCustomHandler(handler);
        return submitDrawableTarget(parent, builder, callback);
    }

    public static TVCustomTarget<Drawable> createDrawableTarget(BaseViewModel parent, RequestBuilder<Drawable> builder, DrawableTagSetter drawableTagSetter, DrawableSetter drawableSetter) {
        ViewCallback<View> callback = new ViewCallback<>(parent.getRootView(), drawableTagSetter);
        callback.setDrawableSetter(drawableSetter);
        callback.setCustomHandler(null);
        return submitDrawableTarget(parent, builder, callback);
    }

    public static TVCustomTarget<Drawable> submitDrawableTarget(BaseViewModel parent, RequestBuilder<Drawable> builder, ViewCallback<View> target) {
        DrawableSetter rendered = target.getDrawableSetter();
        if (rendered != null) {
            // Unlike submitViewTarget, the setter is wrapped in a ViewDrawableTarget tied to the
            // host view model rather than to a single view.
            target.setDrawableSetter(new ViewDrawableTarget<>(parent, rendered, target.getTagSetter()));
        }
        RequestBuilder<Drawable> finalBuilder = applyDownsampleScale(builder, target.getScaleType()).addListener(requestListener);
        finalBuilder.into(target);
        return target;
    }

    public static <TranscodeType> RequestBuilder<TranscodeType> applyDownsampleScale(
            RequestBuilder<TranscodeType> builder, ImageView.ScaleType scaleType) {
        // Caller choices win: nothing is added when the scale type is unknown, when a downsample
        // strategy other than DEFAULT was set, or when any transformation already exists. An unset
        // option reads back as its default, DownsampleStrategy.DEFAULT, so untouched builders pass
        // this check.
        if (scaleType == null || builder.getOptions().get(DownsampleStrategy.OPTION) != DownsampleStrategy.DEFAULT || builder.getTransformations().size() > 0) {
            return builder;
        }
        // For example an ImageView with CENTER_CROP gets centerCrop(); FIT_START, FIT_END and
        // FIT_CENTER all get fitCenter(); CENTER_INSIDE and FIT_XY get centerInside(); CENTER,
        // MATRIX and any other type leave the builder unchanged.
        switch (scaleType) {
            case CENTER_CROP:
                return builder.centerCrop();
            case CENTER_INSIDE:
                return builder.centerInside();
            case FIT_CENTER:
            case FIT_START:
            case FIT_END:
                return builder.fitCenter();
            case FIT_XY:
                return builder.centerInside();
            default:
                return builder;
        }
    }

    public static <V extends View, TranscodeType> TVCustomTarget<TranscodeType> submitPlainTarget(V view, RequestBuilder<TranscodeType> request,
            GlideHelper<V, TranscodeType> target) {
        return submitPlainTargetWithHandler(view, request, target, null);
    }

    public static <V extends View, TranscodeType> TVCustomTarget<TranscodeType> submitPlainTargetWithHandler(V view, RequestBuilder<TranscodeType> request,
            GlideHelper<V, TranscodeType> target, Handler handler) {
        // The handler is set before into() so it is in place for a result delivered during that
        // call; the scale type is read from the target's view and applies only when that is an
        // ImageView.
        target.setCustomHandler(handler);
        request = applyViewScaleType(request, target.getView());
        RequestBuilder<TranscodeType> finalRequest = request.addListener(requestListener);
        finalRequest.into(target);
        return target;
    }

    public static <TranscodeType> RequestBuilder<TranscodeType> applyViewScaleType(
            RequestBuilder<TranscodeType> builder, View view) {
        if (view instanceof ImageView) {
            return applyDownsampleScale(builder, ((ImageView) view).getScaleType());
        }
        return builder;
    }

    public static <TranscodeType> TVCustomTarget<TranscodeType> loadRequestForFragment(Fragment fragment, RequestBuilder<TranscodeType> builder, TVCustomTarget<TranscodeType> target) {
        // This path applies no scale-type transform, unlike the view loaders; the request runs as
        // built, with only the shared listener added.
        builder.addListener(requestListener).into(target);
        return target;
    }

    public static TVCustomTarget<Drawable> loadDrawableForFragment(Fragment fragment, String url, TVCustomTarget<Drawable> target) {
        RequestBuilder<Drawable> builder = getFragmentRequestManager(fragment).asDrawable().load(url);
        return loadRequestForFragment(fragment, builder, target);
    }

    public static TVCustomTarget<Bitmap> loadBitmapForFragment(Fragment fragment, String url, TVCustomTarget<Bitmap> target) {
        RequestBuilder<Bitmap> builder = getFragmentRequestManager(fragment).asBitmap().load(url);
        return loadRequestForFragment(fragment, builder, target);
    }

    public static <TranscodeType> TVCustomTarget<TranscodeType> loadContextRequest(Context context, RequestBuilder<TranscodeType> builder, TVCustomTarget<TranscodeType> target) {
        builder.addListener(requestListener).into(target);
        return target;
    }

    public static TVCustomTarget<Drawable> loadDrawableForContext(Context context, String url, TVCustomTarget<Drawable> target) {
        RequestBuilder<Drawable> builder = getContextRequestManager(context).asDrawable().load(url);
        return loadContextRequest(context, builder, target);
    }

    public static TVCustomTarget<Drawable> loadDrawableForActivity(FragmentActivity activity, String url, TVCustomTarget<Drawable> target) {
        RequestBuilder<Drawable> builder = getActivityRequestManager(activity).asDrawable().load(url);
        return loadActivityRequest(activity, builder, target);
    }

    public static TVCustomTarget<Bitmap> loadBitmapForActivity(FragmentActivity activity, String url, TVCustomTarget<Bitmap> target) {
        RequestBuilder<Bitmap> builder = getActivityRequestManager(activity).asBitmap().load(url);
        return loadActivityRequest(activity, builder, target);
    }

    public static <TranscodeType> TVCustomTarget<TranscodeType> loadActivityRequest(FragmentActivity activity, RequestBuilder<TranscodeType> request, TVCustomTarget<TranscodeType> target) {
        request.addListener(requestListener).into(target);
        return target;
    }

    private static class TvRequestListener implements RequestListener {

        @Override
        public boolean onLoadFailed(final GlideException e, final Object model, final Target target, boolean isFirstResource) {
            // A null model is not logged, nor is an empty CharSequence such as an empty URL
            // string; any other model gets a short error line right away and the full cause list
            // later.
            if (model != null) {
                if (model instanceof CharSequence) {
                    if (!TextUtils.isEmpty((CharSequence) model)) {
                        TVCommonLog.e("GlideTV", "onLoadFailed " + model);
                        // The detailed root-cause logging is deferred through TaskDispatcher
                        // instead of running inside Glide's failure callback.
                        TaskDispatcher.postDelayed(() -> logLoadFailure(model, e), 0L);
                    }
                } else {
                    TVCommonLog.e("GlideTV", "onLoadFailed " + model);
                    TaskDispatcher.postDelayed(() -> logLoadFailure(model, e), 0L);
                }
            }
            return false;
        }

        @Override
        public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
            if (debugEnabled && TVCommonLog.isDebug()) {
            }
            // Returning false leaves the resource to be delivered to the target as usual.
            return false;
        }
    }

    public static void logLoadFailure(final Object model, final GlideException e) {
        TVCommonLog.e("GlideTV", "onLoadFailed detail, url=" + model, e);
        // Each root cause is logged on its own line with its position; with two causes the lines
        // read "Root cause (1 of 2)" and "Root cause (2 of 2)", each followed by that throwable.
        List<Throwable> causes = e.getRootCauses();
        int size = causes.size();
        for (int i = 0; i < size; i++) {
            TVCommonLog.e("GlideTV", "Root cause (" + (i + 1) + " of " + size + ")",
                    causes.get(i));
        }
    }
}
