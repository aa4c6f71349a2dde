/*
 * Static facade over Glide that chooses a request manager for a caller and delivers drawable or
 * bitmap loads into views, UI hosts or custom targets. On the main thread, with returns Glide's
 * own manager. Off the main thread (except for the application context), and always for a View, it
 * returns one lazily built shared manager handed a RequestManagerHolder for the caller. Every into
 * path adds the shared error-logging listener. View and host paths also fit the view's scale type
 * and bind the request to the view, while activity, fragment and context paths start a
 * RequestLoader. cancel recycles a target's background request.
 */
package com.tencent.qqlivetv.tvglide;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.LifecycleListener;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.modules.ottglideservice.RequestManagerHolder;
import com.tencent.qqlivetv.tvglide.request.BasePlaceHolderRequest;
import com.tencent.qqlivetv.tvglide.request.RequestLoader;
import com.tencent.qqlivetv.tvglide.request.ViewRequestAttacher;
import com.tencent.qqlivetv.tvglide.request.ViewRequestHolder;
import com.tencent.qqlivetv.tvglide.target.CustomTarget;
import com.tencent.qqlivetv.tvglide.target.ScaleTypeTarget;
import com.tencent.qqlivetv.tvglide.target.SizedTarget;
import com.tencent.qqlivetv.tvglide.target.TargetCallback;
import com.tencent.qqlivetv.tvglide.target.TargetParams;
import com.tencent.qqlivetv.tvglide.target.ViewTarget;
import com.tencent.qqlivetv.uikit.UiHost;
import com.tencent.qqlivetv.utils.MainThreadChecker;

public class GlideTV {

    private static final String TAG = "GlideTV";

    /**
     * Memory-only option that the UiHost URL path attaches to requests in debug builds, carrying
     * the source URL.
     */
    public static final Option<String> DEBUG_URL = Option.memory("DEBUG_URL");

    /**
     * Read once when the class loads, so later changes to the debug flag do not affect it.
     */
    private static final boolean DEBUG = TVCommonLog.isDebug();

    private static String mPictureFormat;

    /**
     * Shared manager for off-main-thread and View callers, created once under double-checked
     * locking; volatile makes the fully built instance visible to other threads.
     */
    private static volatile com.bumptech.glide.b_2 mBackgroundRequests = null;

    /**
     * One listener instance is shared by every request built through the into methods.
     */
    private static final ErrorLoggingListener mErrorListener = new ErrorLoggingListener();

    private GlideTV() {
    }

    /**
     * get, init and tearDown delegate straight to Glide's global instance.
     */
    public static Glide get(Context context) {
        return Glide.get(context);
    }

    @Deprecated
    @SuppressLint("VisibleForTests")
    public static void init(Glide glide) {
        Glide.init(glide);
    }

    @SuppressLint("VisibleForTests")
    public static void init(Context context, GlideBuilder builder) {
        Glide.init(context, builder);
    }

    @SuppressLint("VisibleForTests")
    public static void tearDown() {
        Glide.tearDown();
    }

    /**
     * Off the main thread, a non-application context goes to the shared manager, which is first
     * passed a holder for that context; on the main thread, or for the application context itself,
     * Glide.with decides.
     */
    public static RequestManager with(Context context) {
        if (!MainThreadChecker.isMainThread() && context != context.getApplicationContext()) {
            com.bumptech.glide.b_2 manager = getBackgroundRequestManager(context);
            manager.a(RequestManagerHolder.ofContext(context));
            return manager;
        }
        return Glide.with(context);
    }

    /**
     * Activity and fragment overloads follow the same rule: Glide.with on the main thread,
     * otherwise the shared manager given a holder of the matching kind.
     */
    public static RequestManager with(Activity activity) {
        if (MainThreadChecker.isMainThread()) {
            return Glide.with(activity);
        }
        com.bumptech.glide.b_2 manager = getBackgroundRequestManager(activity);
        manager.a(RequestManagerHolder.ofActivity(activity));
        return manager;
    }

    public static RequestManager with(FragmentActivity activity) {
        if (MainThreadChecker.isMainThread()) {
            return Glide.with(activity);
        }
        com.bumptech.glide.b_2 manager = getBackgroundRequestManager(activity);
        manager.a(RequestManagerHolder.ofFragmentActivity(activity));
        return manager;
    }

    /**
     * The shared manager is built from the fragment's context here, and from the host activity in
     * the deprecated platform-fragment overload; either value is read only when the manager does
     * not exist yet.
     */
    public static RequestManager with(Fragment fragment) {
        if (MainThreadChecker.isMainThread()) {
            return Glide.with(fragment);
        }
        com.bumptech.glide.b_2 manager = getBackgroundRequestManager(fragment.getContext());
        manager.a(RequestManagerHolder.ofSupportFragment(fragment));
        return manager;
    }

    @Deprecated
    public static RequestManager with(android.app.Fragment fragment) {
        if (MainThreadChecker.isMainThread()) {
            return Glide.with(fragment);
        }
        com.bumptech.glide.b_2 manager = getBackgroundRequestManager(fragment.getActivity());
        manager.a(RequestManagerHolder.ofFragment(fragment));
        return manager;
    }

    /**
     * Views always get the shared manager, on any thread, with a holder for the view.
     */
    public static RequestManager with(View view) {
        com.bumptech.glide.b_2 manager = getBackgroundRequestManager(view.getContext());
        manager.a(RequestManagerHolder.ofView(view));
        return manager;
    }

    /**
     * Uses the host's view, so host requests follow the View rule.
     */
    public static RequestManager with(UiHost host) {
        return with(host.getHostView());
    }

    public static <V extends View> CustomTarget<Drawable> into(V view, String url, TargetParams request) {
        return into(view, url, request, 0, 0);
    }

    /**
     * A custom width and height of 0 are what the shorter overloads pass; they are stored on a new
     * SizedTarget as given.
     */
    public static <V extends View> CustomTarget<Drawable> into(V view, String url, TargetParams request, int custWidth, int custHeight) {
        return into(view, with(view).asDrawable().load(url), request, custWidth, custHeight);
    }

    public static <V extends View> CustomTarget<Drawable> into(V view, RequestBuilder<Drawable> requestBuilder, TargetParams request) {
        return into(view, requestBuilder, request, 0, 0);
    }

    public static <V extends View> CustomTarget<Drawable> into(V view, RequestBuilder<Drawable> requestBuilder, TargetParams request, int custWidth, int custHeight) {
        SizedTarget<V> target = new SizedTarget<>(view, request);
        target.setCustomWidth(custWidth);
        target.setCustomHeight(custHeight);
        return into(view, requestBuilder, target);
    }

    /**
     * Scale-type fitting is decided from the target's view, so only an ImageView changes the
     * builder. On the main thread, an already attached view gets the attach handling at once,
     * since its attach event happened before this binding. Off the main thread only the binding is
     * made.
     */
    public static <V extends View, TranscodeType> CustomTarget<TranscodeType> into(V view, RequestBuilder<TranscodeType> requestBuilder, ScaleTypeTarget<V, TranscodeType> target) {
        requestBuilder = fitForScaleType(requestBuilder, target.getView());
        RequestBuilder<TranscodeType> finalBuilder = requestBuilder.addListener(mErrorListener);
        if (MainThreadChecker.isMainThread()) {
            ViewRequestHolder holder = ViewRequestHolder.bind(finalBuilder, target);
            if (ViewCompat.isAttachedToWindow(view)) {
                holder.onViewAttachedToWindow(view);
            }
        } else {
            ViewRequestHolder.bind(finalBuilder, target);
        }
        return target;
    }

    public static <V extends View> CustomTarget<Drawable> into(V view, String url, TargetCallback callback) {
        return into(view, url, callback, null);
    }

    /**
     * A ViewTarget carries the callback; params may be null, as the three-argument overload
     * passes.
     */
    public static <V extends View> CustomTarget<Drawable> into(V view, String url, TargetCallback callback, TargetParams request) {
        ViewTarget<V> target = new ViewTarget<>(view, callback);
        target.setParams(request);
        return into(view, with(view).asDrawable().load(url), target);
    }

    /**
     * Same flow as the ScaleTypeTarget overload, but the scale type comes from the target and
     * binding goes through ViewRequestAttacher.
     */
    public static <V extends View> CustomTarget<Drawable> into(V view, RequestBuilder<Drawable> builder, ViewTarget<V> target) {
        RequestBuilder<Drawable> finalBuilder = fitForScaleType(builder, target.getScaleType()).addListener(mErrorListener);
        if (MainThreadChecker.isMainThread()) {
            ViewRequestAttacher attacher = ViewRequestAttacher.bind(finalBuilder, target);
            if (ViewCompat.isAttachedToWindow(view)) {
                attacher.onViewAttachedToWindow(view);
            }
        } else {
            ViewRequestAttacher.bind(finalBuilder, target);
        }
        return target;
    }

    public static CustomTarget<Drawable> into(UiHost host, String url, TargetCallback callback) {
        return into(host, url, callback, null);
    }

    public static CustomTarget<Drawable> into(UiHost host, RequestBuilder<Drawable> builder, TargetCallback callback) {
        return into(host, builder, callback, null);
    }

    /**
     * The builder comes from the host view's manager; in debug builds the URL is also stored on
     * the request under DEBUG_URL.
     */
    public static CustomTarget<Drawable> into(UiHost host, String url, TargetCallback callback, TargetParams request) {
        RequestBuilder<Drawable> builder = with(host.getHostView()).asDrawable().load(url);
        if (DEBUG) {
            builder = builder.set(DEBUG_URL, url);
        }
        return into(host, builder, callback, request);
    }

    public static CustomTarget<Drawable> into(UiHost host, RequestBuilder<Drawable> builder, TargetCallback callback, TargetParams request) {
        ViewTarget<View> target = new ViewTarget<>(host.getHostView(), callback);
        target.setParams(request);
        return into(host, builder, target);
    }

    /**
     * Binds with the host as well as the target, and checks attachment on the target's view rather
     * than on a separately passed view.
     */
    public static CustomTarget<Drawable> into(UiHost host, RequestBuilder<Drawable> builder, ViewTarget<View> target) {
        RequestBuilder<Drawable> finalBuilder = fitForScaleType(builder, target.getScaleType()).addListener(mErrorListener);
        if (MainThreadChecker.isMainThread()) {
            ViewRequestAttacher attacher = ViewRequestAttacher.bind(host, finalBuilder, target);
            if (ViewCompat.isAttachedToWindow(target.getView())) {
                attacher.onViewAttachedToWindow(target.getView());
            }
        } else {
            ViewRequestAttacher.bind(host, finalBuilder, target);
        }
        return target;
    }

    public static CustomTarget<Drawable> into(FragmentActivity activity, String url, CustomTarget<Drawable> target) {
        return into(activity, with(activity).asDrawable().load(url), target);
    }

    public static CustomTarget<Bitmap> intoBitmap(FragmentActivity activity, String url, CustomTarget<Bitmap> target) {
        return into(activity, with(activity).asBitmap().load(url), target);
    }

    /**
     * Activity, fragment and context targets skip scale fitting; the request is wrapped with a
     * holder for the caller and started immediately on a RequestLoader.
     */
    public static <TranscodeType> CustomTarget<TranscodeType> into(FragmentActivity activity,
                                                                   RequestBuilder<TranscodeType> requestBuilder, CustomTarget<TranscodeType> target) {
        requestBuilder = requestBuilder.addListener(mErrorListener);
        RequestLoader.create(requestBuilder, target, RequestManagerHolder.ofFragmentActivity(activity)).start();
        return target;
    }

    public static CustomTarget<Drawable> into(Fragment fragment, String url, CustomTarget<Drawable> target) {
        return into(fragment, with(fragment).asDrawable().load(url), target);
    }

    public static CustomTarget<Bitmap> intoBitmap(Fragment fragment, String url, CustomTarget<Bitmap> target) {
        return into(fragment, with(fragment).asBitmap().load(url), target);
    }

    public static <TranscodeType> CustomTarget<TranscodeType> into(Fragment fragment, RequestBuilder<TranscodeType> requestBuilder, CustomTarget<TranscodeType> target) {
        requestBuilder = requestBuilder.addListener(mErrorListener);
        RequestLoader.create(requestBuilder, target, RequestManagerHolder.ofSupportFragment(fragment)).start();
        return target;
    }

    public static CustomTarget<Drawable> into(Context context, String url, CustomTarget<Drawable> target) {
        return into(context, with(context).asDrawable().load(url), target);
    }

    public static <TranscodeType> CustomTarget<TranscodeType> into(Context context, RequestBuilder<TranscodeType> requestBuilder, CustomTarget<TranscodeType> target) {
        requestBuilder = requestBuilder.addListener(mErrorListener);
        RequestLoader.create(requestBuilder, target, RequestManagerHolder.ofContext(context)).start();
        return target;
    }

    @Deprecated
    public static void removeBackgroundRequest(CustomTarget target) {
        cancel(target);
    }

    /**
     * A null target, or one with no background request, is a no-op.
     */
    public static void cancel(CustomTarget target) {
        if (target == null) {
            return;
        }
        Request req = target.getBackgroundRequest();
        if (req != null) {
            // Only BasePlaceHolderRequest.init sets a background request, so the cast holds.
            ((BasePlaceHolderRequest) req).recycle();
        }
    }

    public static void cancel(View view) {
        cancel(view, 0, 0);
    }

    public static void cancel(View view, int customWidth, int customHeight) {
        cancel(view, null, customWidth, customHeight);
    }

    public static void cancel(View view, TargetCallback callback) {
        cancel(view, callback, 0, 0);
    }

    /**
     * Builds a fresh target for the view: a ViewTarget when a callback is given, otherwise a
     * SizedTarget with the custom size, where 0 and 0 are the plain cancel(View) defaults. The
     * request recycled is whatever background request that target reports.
     */
    private static void cancel(View view, TargetCallback callback, int customWidth, int customHeight) {
        if (view == null) {
            return;
        }
        SizedTarget target;
        if (callback != null) {
            target = new ViewTarget<>(view, callback);
        } else {
            target = new SizedTarget<>(view, null);
            target.setCustomWidth(customWidth);
            target.setCustomHeight(customHeight);
        }
        cancel(target);
    }

    /**
     * Only the first caller's context matters: its application context supplies the Glide
     * instance, a no-op lifecycle and Glide.with(appContext) to the constructor. Later calls
     * return the same instance and ignore their argument.
     */
    private static com.bumptech.glide.b_2 getBackgroundRequestManager(Context context) {
        if (mBackgroundRequests == null) {
            synchronized (GlideTV.class) {
                if (mBackgroundRequests == null) {
                    Context appContext = context.getApplicationContext();
                    mBackgroundRequests = new com.bumptech.glide.b_2(get(appContext), new NoOpTargetListener(), Glide.with(appContext), appContext);
                }
            }
        }
        return mBackgroundRequests;
    }

    /**
     * Fit the request for the specified scale type
     *
     * @param builder  The request builder
     * @param scale    The scale type
     * @return The request builder
     */
    public static <TranscodeType> RequestBuilder<TranscodeType> fitForScaleType(RequestBuilder<TranscodeType> builder, ImageView.ScaleType scale) {
        // Changes nothing unless a scale type is given, the downsample option is still the default
        // and no transformation is set, so explicit choices already on the builder win.
        if (scale != null && builder.getOptions().get(DownsampleStrategy.OPTION) == DownsampleStrategy.DEFAULT
                && builder.getTransformations().size() <= 0) {
            // Example: CENTER_CROP adds centerCrop; FIT_START and FIT_END both map to fitCenter;
            // FIT_XY maps to centerInside; CENTER and MATRIX fall to default and leave the builder
            // unchanged.
            switch (scale) {
                case CENTER_CROP:
                    builder = builder.centerCrop();
                    break;
                case CENTER_INSIDE:
                    builder = builder.centerInside();
                    break;
                case FIT_CENTER:
                case FIT_START:
                case FIT_END:
                    builder = builder.fitCenter();
                    break;
                case FIT_XY:
                    builder = builder.centerInside();
                    break;
                default:
                    // ALL: continue with the default
                    break;
            }
        }
        return builder;
    }

    /**
     * Fit the request for the inner scale type in the view
     *
     * @param builder  The request builder
     * @param view     The view
     * @return The request builder
     */
    public static <TranscodeType> RequestBuilder<TranscodeType> fitForScaleType(RequestBuilder<TranscodeType> builder, View view) {
        // Views other than ImageView have no scale type, so the builder is returned as is.
        if (view instanceof ImageView) {
            return fitForScaleType(builder, ((ImageView) view).getScaleType());
        }
        return builder;
    }

    /**
     * Lifecycle that ignores every listener, so the shared manager built with it gets no lifecycle
     * events through it.
     */
    private static class NoOpTargetListener implements Lifecycle {

        @Override
        public void addListener(LifecycleListener target) {
            // do nothing
        }

        @Override
        public void removeListener(LifecycleListener target) {
            // do nothing
        }
    }

    /**
     * Logs failures and, in debug builds, successes; both callbacks return false, so Glide still
     * delivers the result or error to the target.
     */
    private static class ErrorLoggingListener implements RequestListener {

        @Override
        public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
            // A null model or an empty string model is not logged; any other model, including
            // non-string ones, is logged with the exception.
            if (model != null) {
                if (model instanceof CharSequence) {
                    if (!TextUtils.isEmpty((CharSequence) model)) {
                        TVCommonLog.e(TAG, "onLoadFailed " + model, e);
                    }
                } else {
                    TVCommonLog.e(TAG, "onLoadFailed " + model, e);
                }
            }
            return false;
        }

        @Override
        public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
            // Requires both the class-load debug flag and the current one.
            if (DEBUG && TVCommonLog.isDebug()) {
                TVCommonLog.d(TAG, "onResourceReady " + model);
            }
            return false;
        }
    }

    /**
     * Stores the format string as given; getPictureFormat returns it and is null until this is
     * called.
     */
    public static void setPictureFormat(String sb) {
        mPictureFormat = sb;
    }

    public static String getPictureFormat() {
        return mPictureFormat;
    }
}
