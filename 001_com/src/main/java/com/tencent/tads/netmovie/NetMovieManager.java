package com.tencent.tads.netmovie;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import com.tencent.adcore.utility.AdCoreUtils;
import com.tencent.adcore.utility.AdLogger;
import com.tencent.adcore.utility.AdTaskMgr;
import com.tencent.adcore.utility.WorkThreadManager;
import com.tencent.ads.utility.AdViewCompat;
import com.tencent.tads.utility.ViewIdManager;
import com.lanvenex.video.ui.canvas.LightAnimDrawable;
import com.tencent.tads.dynamic.stream.DynamicNetMovieAdManager;
import com.tencent.tads.stream.OnStreamAdInflatedListener;
import org.json.JSONObject;

import java.util.WeakHashMap;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import jq.ColorParser;

/**
 * Net movie (poster) ads shown on the app's video posters: their view tags, exposure and clicks.
 */
public class NetMovieManager {

    /**
     * Told when an ad view has been on screen long enough to count.
     */
    public interface IExposureListener {

        void onExposure(View view, String exposureType);
    }

    /**
     * Told the size a dynamic ad view wants (width, height), or null.
     */
    public interface IGetSizeCallback {

        void onResult(Object result);
    }


    /**
     * View tag key.
     */
    public static final int VIEW_MARK_ID = 0x7f7a0001;

    private static final String TAG = "NetMovieManager";

    /** View tag key: set while the ad view is on screen. */
    private static final int VIEW_SHOWN_ID = ViewIdManager.nextViewId();
    /** View tag key: the periodic on-screen check of the view. */
    private static final int VIEW_DETECT_ID = ViewIdManager.nextViewId();
    /** View tag key: the pending valid-exposure report of the view. */
    private static final int VIEW_VALID_REPORT_ID = ViewIdManager.nextViewId();

    /** Marks whose original exposure ("1000") was reported. */
    private static final WeakHashMap<Object, Object> reportedMarks = new WeakHashMap<>(1);
    /** Marks whose valid exposure ("1001") was reported. */
    private static final WeakHashMap<Object, Object> validReportedMarks = new WeakHashMap<>(1);
    /** Marks whose view is being checked. */
    private static final WeakHashMap<Object, Object> runningMarks = new WeakHashMap<>(1);

    /**
     * Checks every 0.5 s whether the attached ad view is on screen. The first time it is, the
     * listener hears the original exposure ("1000"); after one more second on screen, the valid
     * exposure ("1001"). Each is told once per mark; a view already checked or reported is left
     * alone.
     */
    public static void detectAdOnScreenIfCan(Object mark, View adView, IExposureListener listener) {
        if (adView == null || mark == null) {
            return;
        }
        if (runningMarks.containsKey(mark) || !AdViewCompat.isAttachedToWindow(adView)) {
            return;
        }
        if (validReportedMarks.containsKey(mark) && reportedMarks.containsKey(mark)) {
            return;
        }
        AdLogger.info(TAG, "start detect adView on screen:" + mark);
        ScheduledFuture<?> scheduledFuture = WorkThreadManager.getInstance().getScheduledExecutor()
                .scheduleAtFixedRate(new ExposureDetectTask(adView, mark, listener), 0, 500, TimeUnit.MILLISECONDS);
        Object tag = ColorParser.getTag(adView, VIEW_DETECT_ID);
        if (tag instanceof ScheduledFuture) {
            ((ScheduledFuture<?>) tag).cancel(true);
        }
        ColorParser.setTag(adView, VIEW_DETECT_ID, scheduledFuture);
        runningMarks.put(mark, NetMovieManager.class);
    }

    /**
     * Starts the check when the view is attached (with the mark it is tagged with) and stops it
     * when the view is detached.
     */
    public static View.OnAttachStateChangeListener getAttachStateChangeListener(final View adView,
            final IExposureListener listener) {
        return new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (adView != null) {
                    Object mark = ColorParser.getTag(adView, VIEW_MARK_ID);
                    if (mark != null) {
                        detectAdOnScreenIfCan(mark, adView, listener);
                    }
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                stopDetectAdOnScreen(adView);
            }
        };
    }

    /**
     * Tags the ad view in container with the mark its on-screen check and exposures are kept
     * under (as StreamAdManager.onSetMark does for stream ads); the attach listener reads it back.
     */
    public static void onSetMark(ViewGroup container, View adView, Object mark) {
        if (adView != null) {
            ColorParser.setTag(adView, VIEW_MARK_ID, mark);
        }
    }

    /**
     * Stops the check and any pending valid report of the view; reported exposures are kept.
     */
    public static void stopDetectAdOnScreen(View view) {
        if (view == null) {
            return;
        }
        Object tag = ColorParser.getTag(view, VIEW_DETECT_ID);
        if (tag instanceof ScheduledFuture) {
            ((ScheduledFuture<?>) tag).cancel(true);
            ColorParser.setTag(view, VIEW_DETECT_ID, null);
        }
        tag = ColorParser.getTag(view, VIEW_VALID_REPORT_ID);
        if (tag instanceof ScheduledFuture) {
            ((ScheduledFuture<?>) tag).cancel(true);
            ColorParser.setTag(view, VIEW_VALID_REPORT_ID, null);
        }
        ColorParser.setTag(view, VIEW_SHOWN_ID, null);
        Object mark = ColorParser.getTag(view, VIEW_MARK_ID);
        if (mark != null) {
            runningMarks.remove(mark);
        }
    }

    /**
     * One on-screen check of an ad view (scheduled on the scheduler thread, run on the UI thread);
     * exposures are told on the UI thread.
     */
    private static final class ExposureDetectTask implements Runnable {

        private final View adView;
        private final Object mark;
        private final IExposureListener listener;

        ExposureDetectTask(View adView, Object mark, IExposureListener listener) {
            this.adView = adView;
            this.mark = mark;
            this.listener = listener;
        }

        @Override
        public void run() {
            AdTaskMgr.runOnUIThread(this::check);
        }

        private void check() {
            if (!AdViewCompat.isAttachedToWindow(adView)) {
                return;
            }
            if (validReportedMarks.containsKey(mark) && reportedMarks.containsKey(mark)) {
                Object tag = ColorParser.getTag(adView, VIEW_DETECT_ID);
                if (tag instanceof ScheduledFuture) {
                    ((ScheduledFuture<?>) tag).cancel(true);
                    ColorParser.setTag(adView, VIEW_DETECT_ID, null);
                }
                return;
            }
            int[] loc = new int[2];
            adView.getLocationOnScreen(loc);
            if (loc[0] + adView.getWidth() > 0 && loc[0] < AdCoreUtils.sAbsWidth
                    && loc[1] + adView.getHeight() > 0 && loc[1] < AdCoreUtils.sAbsHeight) {
                if (ColorParser.getTag(adView, VIEW_SHOWN_ID) == null) {
                    ColorParser.setTag(adView, VIEW_SHOWN_ID, adView);
                    onShown();
                }
            } else if (ColorParser.getTag(adView, VIEW_SHOWN_ID) != null) {
                ColorParser.setTag(adView, VIEW_SHOWN_ID, null);
                onDismissed();
            }
        }

        private void onShown() {
            if (!reportedMarks.containsKey(mark)) {
                notifyExposure("1000");
                reportedMarks.put(mark, NetMovieManager.class);
            }
            if (!validReportedMarks.containsKey(mark)) {
                ScheduledFuture<?> scheduledFuture = WorkThreadManager.getInstance().getScheduledExecutor()
                        .schedule(this::reportValid, 1000L, TimeUnit.MILLISECONDS);
                ColorParser.setTag(adView, VIEW_VALID_REPORT_ID, scheduledFuture);
            }
        }

        private void reportValid() {
            AdTaskMgr.runOnUIThread(() -> {
                synchronized (mark) {
                    if (!validReportedMarks.containsKey(mark)) {
                        validReportedMarks.put(mark, NetMovieManager.class);
                        notifyExposure("1001");
                    }
                }
            });
        }

        private void onDismissed() {
            Object tag = ColorParser.getTag(adView, VIEW_VALID_REPORT_ID);
            if (tag instanceof ScheduledFuture) {
                ((ScheduledFuture<?>) tag).cancel(true);
                ColorParser.setTag(adView, VIEW_VALID_REPORT_ID, null);
            }
        }

        private void notifyExposure(String exposureType) {
            AdLogger.info(TAG, "exposure " + exposureType + ": " + mark);
            if (listener != null) {
                listener.onExposure(adView, exposureType);
            }
        }
    }

    public static void effectExposureReport(JSONObject jSONObject) {
    }

    public static void originExposureReport(JSONObject jSONObject) {
    }

    /**
     * View tag key.
     */
    public static final int VIEW_TYPE_ID = 0x7f7a0002;

    public static boolean isDebug() {
        return false;
    }

    /**
     * View tag key.
     */
    public static final int VIEW_AD_INFO_ID = 0x7f7a0003;

    /**
     * A native tile takes the ad info itself; a dynamic view gets it as JSON text.
     */
    public static void updateAdInfoIfCan(JSONObject jSONObject, View adView) {
        if (jSONObject == null || adView == null) {
            return;
        }
        if (adView instanceof AbsNativeNetMovieAdView) {
            ((AbsNativeNetMovieAdView) adView).updateAdInfo(jSONObject);
        } else {
            DynamicNetMovieAdManager.getInstance().updateAdInfo(adView, jSONObject.toString());
        }
    }

    public static void onFocusChanged(ViewGroup viewGroup, View adView, boolean enabled2) {
        if (adView instanceof AbsNativeNetMovieAdView) {
            ((AbsNativeNetMovieAdView) adView).onAdFocusChanged(enabled2);
        } else if (adView != null) {
            DynamicNetMovieAdManager.getInstance().onFocusChanged(viewGroup, adView, enabled2);
        }
    }

    public static void adClickedReport(JSONObject jSONObject, int value1, int value2) {
    }

    public static void onAdClick(View view) {
    }

    public static void setPlayIconResource(View view, Drawable drawable1) {
        if (view instanceof AbsNativeNetMovieAdView) {
            ((AbsNativeNetMovieAdView) view).setPlayIcon(drawable1);
        } else if (view != null) {
            DynamicNetMovieAdManager.getInstance().setPlayIconResource(view, drawable1);
        }
    }

    /**
     * A native tile answers its own size; a dynamic view is asked through its script.
     */
    public static void getAdViewSize(View view, IGetSizeCallback callback) {
        if (view instanceof AbsNativeNetMovieAdView) {
            if (callback != null) {
                callback.onResult(((AbsNativeNetMovieAdView) view).getSize());
            }
        } else if (view != null) {
            DynamicNetMovieAdManager.getInstance().getAdViewSize(view, callback);
        }
    }

    /**
     * A native tile stops its animation; a dynamic view is removed from its container and its
     * engine closed.
     */
    public static void unBindAdView(ViewGroup container, View view, Object page) {
        if (view instanceof AbsNativeNetMovieAdView) {
            ((AbsNativeNetMovieAdView) view).onUnBind();
        } else {
            DynamicNetMovieAdManager.getInstance().onUnBindAdView(container, view, page);
        }
    }

    /**
     * Binds the ad of adInfo into container through the dynamic view engine; listener gets the ad
     * view once it is created and attached. The engine binds to the page it was told of in
     * onPageCreate, so page is not passed on (onUnBindAdView does not read its page either).
     */
    public static void bindAdView(JSONObject adInfo, ViewGroup container, FrameLayout.LayoutParams params,
            Object page, OnStreamAdInflatedListener listener) {
        if (adInfo == null || container == null) {
            return;
        }
        DynamicNetMovieAdManager.getInstance().onBindAdView(adInfo, container, params, listener);
    }

    public static void setLightAnimatorDrawable(View view, LightAnimDrawable lightAnimDrawable1) {
        if (view instanceof AbsNativeNetMovieAdView) {
            ((AbsNativeNetMovieAdView) view).setLightAnimatorDrawable(lightAnimDrawable1);
        } else if (view != null) {
            DynamicNetMovieAdManager.getInstance().setLightAnimatorDrawable(view, lightAnimDrawable1);
        }
    }
}
