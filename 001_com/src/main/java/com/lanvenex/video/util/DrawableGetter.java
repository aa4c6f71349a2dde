/*
 * Caches resource lookups in process-wide static stores: colors and color state lists in unbounded
 * maps, drawables in a byte-budgeted LRU, and Lottie compositions and drawables in 30-entry LRUs.
 * getDrawable fills the drawable cache on a miss and gives each caller a fresh instance built from
 * the cached constant state. It takes a nine-patch decode path only after isEnableDecodeResource
 * has settled, once per process, whether decoded .9.png bitmaps keep their chunk. Lottie loading
 * follows one of two paths chosen by sIsOpenLottieOpt, and the optimised path merges concurrent
 * requests for one resId into a single load whose result fans out to queued listeners.
 */
package com.lanvenex.video.util;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextPaint;
import android.util.LruCache;
import android.util.TypedValue;

import com.airbnb.lottie.Cancellable;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.OnCompositionLoadedListener;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.ApplicationConfig;

import threadutil.BuilderThreadLocal;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import app.recycler.RecyclerHelper;

import androidx.core.content.res.ResourcesCompat;

/**
 * 简化代码，优化Resource的取法
 */
public class DrawableGetter {
    private final static String TAG = "DrawableGetter";

    /**
     * Holds decoded drawables up to 3 MB as counted by DrawableCache.getSize, keyed by resource id
     * and emptied only by eviction or clear().
     */
    private static DrawableCache mDrawables = new DrawableCache(3 * 1024 * 1024);
    /**
     * Resolved color ints by resource id, shared by both getColor overloads; only clearColor()
     * removes entries.
     */
    private static ConcurrentHashMap<Integer, Integer> mValues = new ConcurrentHashMap<Integer, Integer>();
    private static ConcurrentHashMap<Integer, ColorStateList> mColorStateValues = new ConcurrentHashMap<Integer, ColorStateList>();

    /**
     * One scratch TypedValue per thread, reused by isEnableDecodeResource so that resource lookups
     * do not allocate on every call.
     */
    private static BuilderThreadLocal<TypedValue> mTmpValue = new BuilderThreadLocal<>(TypedValue::new);

    /**
     * Up to 30 compositions for the path used when sIsOpenLottieOpt is false; each entry counts as
     * one toward the limit.
     */
    private static final LruCache<Integer, LottieComposition> RAW_RES_WEAK_REF_CACHE = new LruCache<>(30);
    // K=resId
    private static final LruCache<Integer, LottieCache> LOTTIE_COMPOSITION_LRU_CACHE = new LruCache<>(30);
    /**
     * Keeps up to 30 LottieDrawable instances that callers store with saveLottieDrawable and fetch
     * by resId; this class never builds them itself.
     */
    private static final LruCache<Integer, LottieDrawable> LOTTIE_DRAWABLE_LRU_CACHE = new LruCache<>(30);

    /**
     * Process-wide tri-state for the nine-patch decode path: -1 not yet decided, 0 disabled, 1
     * enabled. It is written once, under the class lock in isEnableDecodeResource.
     */
    private static volatile int sEnableDecodeResource = -1;

    /**
     * Drops only the cached drawables; colors and Lottie entries have their own clear methods.
     */
    public static void clear() {
        TVCommonLog.i(TAG, "clear");
        mDrawables.clearMemory();
    }

    public static void clearColor() {
        mValues.clear();
        mColorStateValues.clear();
    }

    /**
     * Eviction does not stop loads that have already started. A pending optGetComposition load
     * still notifies the listeners queued in its evicted LottieCache, while later calls create a
     * new LottieCache and start another load.
     */
    public static void clearLottieCache() {
        RAW_RES_WEAK_REF_CACHE.evictAll();
        LOTTIE_COMPOSITION_LRU_CACHE.evictAll();
        LOTTIE_DRAWABLE_LRU_CACHE.evictAll();
    }

    /**
     * 通用的方法，请不要传业务参数
     */
    private static LottieCache getCache(int resId) {
        // Lock-free hit first; on a miss the lookup is repeated inside the monitor, so two threads
        // racing on one resId end up sharing one LottieCache instead of each inserting its own.
        LottieCache cache = LOTTIE_COMPOSITION_LRU_CACHE.get(resId);
        if (cache != null) {
            return cache;
        }
        synchronized (LOTTIE_COMPOSITION_LRU_CACHE) {
            cache = LOTTIE_COMPOSITION_LRU_CACHE.get(resId);
            if (cache == null) {
                cache = new LottieCache(resId);
                LOTTIE_COMPOSITION_LRU_CACHE.put(resId, cache);
            }
            return cache;
        }
    }

    /**
     * Resolves through Resources only on the first request for an id; later calls, including those
     * from getColor(int, int), read mValues.
     */
    public static int getColor(int id) {
        Resources res = ApplicationConfig.getResources();
        Integer value = mValues.get(id);
        if (value == null) {
            value = res.getColor(id);
            mValues.put(id, value);
        }
        return value;
    }

    /**
     * Same memoization as getColor, kept in its own map, which clearColor also empties.
     */
    public static ColorStateList getColorStateList(int id) {
        Resources res = ApplicationConfig.getResources();
        ColorStateList value = mColorStateValues.get(id);
        if (value == null) {
            value = res.getColorStateList(id);
            mColorStateValues.put(id, value);
        }
        return value;
    }

    /**
     * 从资源中获取composition
     */
    public static Cancellable getComposition(int resId, final OnCompositionLoadedListener listener) {
        // A null listener would receive nothing, so no load is started and null is returned.
        if (listener == null) {
            return null;
        }
        if (!sIsOpenLottieOpt) {
            LottieComposition composition = RAW_RES_WEAK_REF_CACHE.get(resId); // 优先取缓存
            // Misses are not merged: every call that finds no entry starts its own fromRawFile
            // load and returns that load's Cancellable.
            if (composition == null) {
                return LottieComposition.Factory.fromRawFile(ApplicationConfig.getAppContext(), resId,
                        lottieComposition -> {
                            // Null results are not cached, so a failed load is tried again on the
                            // next request; the listener still receives the null.
                            if (lottieComposition != null) {
                                RAW_RES_WEAK_REF_CACHE.put(resId, lottieComposition);
                            }
                            listener.onCompositionLoaded(lottieComposition);
                        });
            } else {
                // On a hit the listener runs synchronously on the caller's thread, and there is
                // nothing to cancel.
                listener.onCompositionLoaded(composition);
                return null;
            }
        } else {
            // The two paths keep separate caches, so switching sIsOpenLottieOpt does not carry
            // loaded compositions across.
            return optGetComposition(resId, listener);
        }

    }

    /**
     * 获取drawable只是获取资源文件中的, 不支持上传自定义的图片
     */
    public static Drawable getDrawable(int id) {
        Resources res = ApplicationConfig.getResources();
        Drawable value = mDrawables.get(id);

        if (value == null) {
            try {
                // Nine-patch images are decoded as bitmaps and wrapped by NinePatchUtil only when
                // the one-time probe showed that the decoder keeps the chunk. Other resources, and
                // all resources when the probe found no chunk, load through ResourcesCompat at the
                // display's density.
                if (isEnableDecodeResource(id)) {
                    Bitmap b;
                    b = BitmapFactory.decodeResource(res, id);
                    // A null bitmap, or one without a chunk, falls back to the normal resource
                    // load.
                    if (b != null && b.getNinePatchChunk() != null) {
                        value = NinePatchUtil.buildNinePatchDrawableLocal(res, b);
                    } else {
                        value = ResourcesCompat.getDrawableForDensity(res, id, res.getDisplayMetrics().densityDpi, null);
                    }
                } else {
                    value = ResourcesCompat.getDrawableForDensity(res, id, res.getDisplayMetrics().densityDpi, null);
                }
            } catch (Exception e) {
                TVCommonLog.e(TAG, "getDrawable not found " + id);
                value = null;
            } catch (OutOfMemoryError error) {
                TVCommonLog.e(TAG, "getDrawable OOM " + id);
                value = null;
            }
            // A missing resource or an out-of-memory failure yields null, and nothing is cached,
            // so the next call tries again.
            if (value == null) {
                return null;
            }

            mDrawables.put(id, value);
        }
        // newDrawable gives each caller its own Drawable that shares the cached constant state, so
        // setting bounds on the result leaves the cached template alone. Drawables without a
        // constant state are handed out as the cached instance itself.
        if (value.getConstantState() != null) {
            return value.getConstantState().newDrawable();
        } else {
            return value;
        }
    }

    public static void getDrawableAsync(int id, BitmapDecodedCallback callback) {
        // Runs getDrawable through ThreadPoolUtils.execIo and posts the callback with
        // postRunnableOnMainThread; the callback receives null when loading failed.
        ThreadPoolUtils.execIo(() -> {
            Drawable ret = getDrawable(id);
            ThreadPoolUtils.postRunnableOnMainThread(() -> notifyBitmapGet(callback, ret));
        });
    }

    public static Drawable getDrawableMutable(int id) {
        Drawable value = getDrawable(id);
        if (value != null) {
            // mutate() gives this copy its own state, so changes such as tint or alpha do not
            // spread to other drawables created from the same cached constant state.
            value = value.mutate();
        }
        return value;
    }

    /**
     * Bypasses mDrawables and the nine-patch path. Only Exception is caught, so OutOfMemoryError
     * propagates here, unlike in getDrawable.
     */
    public static Drawable getDrawableNoCache(int id) {
        Resources res = ApplicationConfig.getResources();
        Drawable value = null;
        try {
            value = res.getDrawable(id);
        } catch (Exception e) {
            TVCommonLog.e(TAG, "getDrawable not found " + id);
        }

        return value;
    }

    public static LottieDrawable getLottieDrawable(int resId) {
        return LOTTIE_DRAWABLE_LRU_CACHE.get(resId);
    }

    /**
     * Builds a new GradientDrawable on each call; radius is in pixels, as
     * GradientDrawable.setCornerRadius takes it.
     */
    public static Drawable getShapeDrawable(int color, int radius) {
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(color);
        gd.setCornerRadius(radius);
        return gd;
    }

    private static boolean isEnableDecodeResource(int resId) {
        Resources resource = ApplicationConfig.getResources();
        // While the state is undecided, only a resource whose file name ends in ".9.png" can
        // decide it; other ids pass through and leave it at -1.
        if (DrawableGetter.sEnableDecodeResource == -1) {
            TypedValue typedValue = mTmpValue.get();
            // resolveRefs set to true follows references, so typedValue.string holds the resource
            // file path.
            resource.getValue(resId, typedValue, true);

            CharSequence file = typedValue.string;
            if (file instanceof String && ((String) file).endsWith(".9.png")) {
                synchronized (DrawableGetter.class) {
                    // Rechecked under the class lock so the probe decode runs once even when
                    // several threads arrive together; state 1 is stored only if the decoded
                    // bitmap kept its nine-patch chunk.
                    if (DrawableGetter.sEnableDecodeResource == -1) {
                        Bitmap bitmap = BitmapFactory.decodeResource(resource, resId);
                        int state = 0;
                        if (bitmap != null && bitmap.getNinePatchChunk() != null) {
                            state = 1;
                        } else {
                            // 从res解码后没有ninepatch数据
                            TVCommonLog.i(TAG, "isEnableDecodeResource 0," + "density"
                                    + (bitmap == null ? "null" : String.valueOf(bitmap.getDensity())));
                        }
                        TVCommonLog.i(TAG, "isEnableDecodeResource " + state);
                        DrawableGetter.sEnableDecodeResource = state;
                    }
                }

            }
        }

        // Once enabled, each call looks up the file name again, so only .9.png resources take the
        // bitmap path; with state 0 or -1 the result is false.
        if (DrawableGetter.sEnableDecodeResource == 1) {
            TypedValue typedValue = mTmpValue.get();
            resource.getValue(resId, typedValue, true);

            CharSequence file = typedValue.string;
            if (file instanceof String && ((String) file).endsWith(".9.png")) {
                return true;
            }
        }

        return false;
    }

    // 获取缓存的TextPaint。
    public static TextPaint obtainTextPaint() {
        // Paired with recycleTextPaint, which passes the object back to RecyclerHelper.release.
        return RecyclerHelper.acquire(TextPaint.class);
    }

    /**
     * Runs as the fromRawFile callback that optGetComposition registers for this cache.
     */
    private static void onCompositionLoaded(LottieCache cache, LottieComposition composition) {
        TVCommonLog.d(TAG, "getComposition ready, id=" + cache.mResId + " comp=" + (composition != null));
        // Stored before taking the lock so that optGetComposition's lock-free fast path can see
        // it. A null result leaves mComposition null, which lets the next request start a fresh
        // load.
        if (composition != null) {
            cache.mComposition = composition;
        }
        cache.mLock.lock();
        try {
            // Listeners are called while mLock is held, so another thread calling
            // optGetComposition for the same resId waits until this loop ends. Canceled loaders
            // are skipped, but the clear below still removes them.
            for (LoaderObj item : cache.mLoadedListeners) {
                if (item.mLoader.isCanceled) {
                    continue;
                }
                item.mListener.onCompositionLoaded(composition);
            }
            cache.mLoadedListeners.clear();
            // Clearing mCancellable under the lock marks the load as finished, and
            // optGetComposition uses that to tell apart requests it must queue from requests it
            // must answer directly.
            cache.mCancellable = null; // 把引用置空
        } finally {
            cache.mLock.unlock();
        }
    }

    /**
     * 优化获取lottie文件解析
     * 每个resId 对应的 OnCompositionLoadedListener 应该由调用方来保证单次有效，
     * 否则会引起多次调用
     */
    public static Cancellable optGetComposition(int resId, OnCompositionLoadedListener listener) {
        LottieCache cache = getCache(resId);

        // A composition set by an earlier load is delivered synchronously, and null is returned
        // because no load is pending.
        LottieComposition composition = cache.mComposition; // 优先判断composition
        if (composition != null) {
            listener.onCompositionLoaded(composition);
            return null;
        }

        /**
         * ========这里没写错=================
         * cache.mCancellable != null 是说明已经有加载lottie解析的任务了
         */
        if (cache.mCancellable != null) {
            // 二次检查，一定要加锁
            cache.mLock.lock();
            try {
                // Still non-null under the lock means the load is running and has not yet
                // notified, so the listener is queued and its LoaderImpl returned. Cancelling that
                // handle only silences this listener, not the shared load.
                if (cache.mCancellable != null) {
                    // 说明前面的取取lottie解析任务是认为有效的
                    LoaderObj newLoader = new LoaderObj(listener);
                    cache.mLoadedListeners.add(newLoader);
                    return newLoader.mLoader;
                }
                // mCancellable became null between the two checks, so onCompositionLoaded has
                // already run; the listener is answered directly with what it stored, which is
                // null after a failed load.
                listener.onCompositionLoaded(cache.mComposition);
            } finally {
                cache.mLock.unlock();
            }
            return null; // 返回后本次调用结束
        }
        // ========这里没写错=================

        cache.mLock.lock(); // cache.mCancellable == null 时只能来这儿
        try {
            // Another thread may have started the load after the unlocked check, so this request
            // joins that load instead of starting a second one.
            if (cache.mCancellable != null) {
                // 二次检查。
                LoaderObj newLoader = new LoaderObj(listener);
                cache.mLoadedListeners.add(newLoader);
                return newLoader.mLoader;
            }
            // The first request is queued before the load starts, so the callback in
            // onCompositionLoaded finds it in mLoadedListeners.
            LoaderObj loaderObj = new LoaderObj(listener);
            cache.mLoadedListeners.add(loaderObj);

            // Storing the Cancellable marks the load as in flight, and later calls then queue
            // behind it.
            cache.mCancellable = LottieComposition.Factory
                    .fromRawFile(ApplicationConfig.getAppContext(), resId, compl -> onCompositionLoaded(cache, compl));
            return loaderObj.mLoader;
        } finally {
            cache.mLock.unlock();
        }
    }

    public static void recycle(Matrix matrix) {
        RecyclerHelper.release(matrix);
    }

    public static void recycleTextPaint(TextPaint view) {
        RecyclerHelper.release(view);
    }

    public static void removeLottieDrawable(int resId) {
        LOTTIE_DRAWABLE_LRU_CACHE.remove(resId);
    }

    /**
     * Replaces any drawable already stored for resId; once 30 entries are held, the least recently
     * used one is dropped.
     */
    public static void saveLottieDrawable(int resId, LottieDrawable drawable) {
        LOTTIE_DRAWABLE_LRU_CACHE.put(resId, drawable);
    }

    public interface BitmapDecodedCallback {
        void onBitmapGet(Drawable drawable);
    }

    private static class DrawableCache extends com.bumptech.glide.util.LruCache<Integer, Drawable> {
        public DrawableCache(int size) {
            super(size);
        }

        /**
         * Counts 4 bytes per pixel of intrinsic size, so a 100×50 drawable counts as 20000 bytes
         * against the 3 MB budget; a drawable reporting width -1 (no intrinsic size) counts as 8.
         */
        @Override
        protected int getSize(Drawable item) {
            int w = item.getIntrinsicWidth();
            int h = item.getIntrinsicHeight();
            return (w == -1) ? 8 : h * w * 4;
        }
    }

    /**
     * Handle returned to optGetComposition callers; cancel only sets the flag that
     * onCompositionLoaded checks and does not stop the underlying load.
     */
    private static class LoaderImpl implements Cancellable {

        public volatile boolean isCanceled = false;

        @Override
        public void cancel() {
            isCanceled = true;
        }
    }

    /**
     * Pairs one caller's listener with the handle that can silence it.
     */
    private static class LoaderObj {
        final LoaderImpl mLoader = new LoaderImpl();
        final OnCompositionLoadedListener mListener;

        private LoaderObj(OnCompositionLoadedListener listener) {
            mListener = listener;
        }
        
    }

    /**
     * 一个lottie任务管理s
     */
    private static class LottieCache {
        final int mResId;
        final Lock mLock = new ReentrantLock();
        /**
         * Listeners waiting on the current load; they are read and changed only while mLock is
         * held.
         */
        final LinkedList<LoaderObj> mLoadedListeners = new LinkedList<>();
        /**
         * Non-null while a load started by optGetComposition has not yet reported back;
         * onCompositionLoaded resets it to null.
         */
        volatile Cancellable mCancellable;
        /**
         * Set only from a non-null load result and kept for the life of this entry.
         */
        volatile LottieComposition mComposition;

        private LottieCache(int resId) {
            mResId = resId;
        }
    }

    /**
     * Invoked from the Runnable that getDrawableAsync posts; callback must be non-null.
     */
    private static void notifyBitmapGet(BitmapDecodedCallback callback, Drawable drawable) {
        callback.onBitmapGet(drawable);
    }

    /**
     * Read on every getComposition call: false keeps the plain cached path, and true routes calls
     * to optGetComposition.
     */
    private static volatile boolean sIsOpenLottieOpt = false;

    public static void setIsOpenLottieOpt(boolean isOpenLottieOpt) {
        sIsOpenLottieOpt = isOpenLottieOpt;
        TVCommonLog.i(TAG, "setIsOpenLottieOpt, isOpen=" + isOpenLottieOpt);
    }

    /**
     * Shares mValues with getColor(int) and replaces the color's alpha byte: alpha 0x80 with a
     * cached 0xFF112233 gives 0x80112233. Alpha is expected in 0–255, because higher bits shift
     * out of the int.
     */
    public static int getColor(int alpha, int resId) {
        Resources res = ApplicationConfig.getResources();
        Integer value = mValues.get(resId);
        if (value == null) {
            value = res.getColor(resId);
            mValues.put(resId, value);
        }
        return (alpha << 24) + (value & 0x00FFFFFF);
    }

    /**
     * Takes a pooled ArrayList from RecyclerHelper; the raw class makes the element type
     * unchecked.
     */
    public static <T>List<T> getList() {
        return RecyclerHelper.acquire(ArrayList.class);
    }

    /**
     * Paired with recycle(Matrix), which hands the object back to RecyclerHelper.release.
     */
    public static Matrix getMatrix() {
        return RecyclerHelper.acquire(Matrix.class);
    }

}
