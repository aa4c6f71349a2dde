/*
 * Binds stream ads into host containers and reports their exposure. A bind call either hands a
 * template ad to DynamicStreamAdManager or builds and reuses a native ad view, and each view is
 * tied to a host-supplied mark object. Exposure tracking is a repeating check every 500 ms on the
 * shared scheduled executor. The first time any part of the view is on screen, it reports an
 * origin exposure ("1000") and schedules a valid exposure ("1001") one second later; that pending
 * report is cancelled if the view leaves the screen first. Per-view state lives in keyed tags, and
 * per-mark state lives in the singleton's weak maps. Attach/detach listeners and
 * unBindStreamAdView start and stop the checks.
 */
package com.tencent.tads.stream;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.tencent.adcore.strategy.AdStrategyEntry;
import com.tencent.adcore.utility.AdCoreUtils;
import com.tencent.adcore.utility.AdLogger;
import com.tencent.adcore.utility.AdTaskMgr;
import com.tencent.adcore.utility.WorkThreadManager;
import com.tencent.ads.service.AdServiceConfig;
import com.tencent.ads.utility.AdViewCompat;
import com.tencent.ams.mosaic.utils.MLog;
import com.tencent.tads.dynamic.DynamicAdManager;
import com.tencent.tads.dynamic.stream.DynamicStreamAdManager;
import com.tencent.tads.policy.SecretViewController;
import com.tencent.tads.utility.ViewIdManager;
import com.tencent.tads.view.interfaces.IStreamAdPlayer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import jq.ColorParser;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 流量广告曝光采用双重策略，1.首次出现在屏幕上时，上报一次原始曝光；2.可见1秒后，上报一次有效曝光，两者都上报后不再定时检测
 */
public class StreamAdManager {

    private static final String TAG = "StreamAdManager";
    /**
     * Each tag key and the native view id come from ViewIdManager.nextViewId() when the class
     * loads. VIEW_AD_INFO_ID caches the last ad JSON string so that an identical update is
     * skipped. VIEW_TYPE_ID is set to 1 on native views created here.
     */
    public static final int VIEW_AD_INFO_ID = ViewIdManager.nextViewId();
    public static final int VIEW_TYPE_ID = ViewIdManager.nextViewId();
    /**
     * Holds the view itself while detection sees it on screen and null otherwise. This makes each
     * appearance call notifyAdShow once, not on every 500 ms tick.
     */
    public static final int VIEW_SHOWN_ID = ViewIdManager.nextViewId();//该页面是否曝光给用户
    //定时监测是否曝光给用户的任务
    public static final int VIEW_DETECT_ID = ViewIdManager.nextViewId();
    /**
     * Holds the ScheduledFuture of the pending valid report, so notifyAdDismiss and
     * stopDetectAdOnScreen can cancel it before the one-second delay ends.
     */
    public static final int VIEW_VALID_REPORT_ID = ViewIdManager.nextViewId();//有效曝光上报任务
    public static final int VIEW_MARK_ID = ViewIdManager.nextViewId();
    /**
     * Holds the listener added to a template view, so that repeated inflate callbacks for the same
     * view do not register a second listener.
     */
    private static final int VIEW_ATTACH_STATE_CHANGE_LISTENER_ID = ViewIdManager.nextViewId();
    /**
     * Given to the native view created here, so that a later bind into the same container finds it
     * with findViewById and reuses it.
     */
    private static final int VIEW_NATIVE_AD_ID = ViewIdManager.nextViewId();
    /**
     * Key under which key handling caches one SecretViewController per content view.
     */
    private static final int ID_SECRET_VIEW_CONTROLLER = ViewIdManager.nextViewId();

    private boolean mDebug;
    /**
     * Built once by the first key event with createStrategies(21), then shared by the controllers
     * of all views.
     */
    private ArrayList<AdStrategyEntry> mAdStrategies;

    //流量广告的曝光都是基于 mark 监测的
    public final WeakHashMap<Object, Object> mReportedMarks = new WeakHashMap<>(1);//已上报原始曝光的 mark
    /**
     * Both maps are read and written while holding the lock on mValidReportedMarks. Their values
     * are only a presence marker (StreamAdManager.class). With weak keys, a mark drops out once
     * nothing else references it.
     */
    public final WeakHashMap<Object, Object> mValidReportedMarks = new WeakHashMap<>(1);//已上报有效曝光的 mark

    //存放正在监测曝光状态的 markID
    private final WeakHashMap<Object, Object> mRunningMarks = new WeakHashMap<>(1);
    //容器对应的播放器，获得焦点时更新为当前播放器
    private final Map<ViewGroup, IStreamAdPlayer> mAdPlayerMap = new HashMap<>(1);

    public static StreamAdManager getInstance() {
        return StreamAdManagerHolder.sInstance;
    }

    /**
     * The holder idiom creates the instance on the first getInstance call, and JVM class
     * initialisation makes that creation happen once.
     */
    private static class StreamAdManagerHolder {
        public static final StreamAdManager sInstance = new StreamAdManager();
    }

    private StreamAdManager() {
    }

    public boolean isDebug() {
        return mDebug;
    }

    public void setDebug(boolean debug) {
        mDebug = debug;
    }

    /**
     * Replaced by updateSteamAdPlayer whenever a container gains focus, and null until then. The
     * weak reference does not keep the player alive.
     */
    private WeakReference<IStreamAdPlayer> mStreamAdPlayerRef;

    public WeakReference<IStreamAdPlayer> getStreamAdPlayer() {
        return mStreamAdPlayerRef;
    }

    /**
     * Returns true only when the first element of the "adInfo" array has
     * display_info.dynamic_template_info with both template_id and module_version non-empty. For
     * example, a template_id of "t1" with a missing module_version gives false. Any missing level
     * also returns false.
     */
    public boolean isDynamicEnabled(JSONObject adInfo) {
        if (adInfo == null) {
            return false;
        }
        JSONArray ads = adInfo.optJSONArray("adInfo");
        if (ads == null || ads.length() <= 0) {
            return false;
        }

        JSONObject ad = ads.optJSONObject(0);
        if (ad == null) {
            return false;
        }

        JSONObject displayInfo = ad.optJSONObject("display_info");
        if (displayInfo == null) {
            return false;
        }

        JSONObject templateInfo = displayInfo.optJSONObject("dynamic_template_info");
        // A missing template block yields empty strings, so the isEmpty checks below reject it.
        String templateId = templateInfo == null ? "" : templateInfo.optString("template_id");
        String moduleVersion =
                templateInfo == null ? "" : templateInfo.optString("module_version");
        return !TextUtils.isEmpty(templateId) && !TextUtils.isEmpty(moduleVersion);
    }

    //动态化广告开关
    //三个开关都打开且广告数据带模版信息时，才使用模版流量广告view
    private boolean mEnableDynamicView = true;//默认 true

    //外部接口，用于开关模版广告样式
    public void setEnableDynamicView(boolean isEnabled) {
        mEnableDynamicView = isEnabled;
    }

    /**
     * All three switches must be on: the local flag, DynamicAdManager's switch and the service
     * config switch.
     */
    private boolean isEnableDynamicStreamAdView() {
        return mEnableDynamicView && DynamicAdManager.getInstance().isEnableDynamic() && AdServiceConfig.getInstance().isDynamicEnabled();
    }

    public boolean isEnableStreamAd() {
        return AdServiceConfig.getInstance().isStreamAdEnabled();
    }

    /**
     * 绑定原生流量广告的逻辑:
     * 1、若是模版流量广告，直接走模版广告绑定逻辑，监测逻辑放到回调处理
     * 2、原生流量广告：通过 createNativeStreamAdView 创建原生流量广告view，并检测 adView 是否绑定屏幕
     */
    public void bindStreamAdView(
            JSONObject adData,
            int followUIStyle,
            ViewGroup container,
            IStreamAdPlayer iStreamAdPlayer,
            FrameLayout.LayoutParams layoutParams,
            Object mark,
            OnStreamAdInflatedListener onStreamAdInflatedListener
    ) {
        AdLogger.info(TAG, "bindStreamAdView" + container);
        // Nothing is bound when stream ads are disabled or the container is null. In that case no
        // player is registered for the container either.
        if (!isEnableStreamAd()) {
            return;
        }
        if (container == null) {
            return;
        }

        boolean isDynamicAd = isDynamicEnabled(adData);
        // The player is registered before either branch, so onStreamAdFocusChanged can look it up
        // by container. Rebinding the same container replaces the entry, and unBindStreamAdView
        // removes it.
        mAdPlayerMap.put(container, iStreamAdPlayer);

        //绑定原生流量广告的逻辑:
        //1、若是模版流量广告，直接走模版广告绑定逻辑，监测逻辑放到回调处理
        //2、原生流量广告：通过 createNativeStreamAdView 创建原生流量广告view，并检测 adView 是否绑定屏幕
        //这里模版广告，回调接口一定返回一个接口，才会进行监测。
        if (isEnableDynamicStreamAdView() && isDynamicAd) {
            //如果是模版流量广告，对回调接口进行拦截，以便监测广告是否在绑定屏幕
            OnStreamAdInflatedListener onStreamAdInflatedListenerWrapper = (adView) -> {
                if (adView != null) {
                    ColorParser.setTag(adView, VIEW_MARK_ID, mark);
                    //只为 adView 设置一次 attach 状态监听器
                    Object tag = ColorParser.getTag(adView, VIEW_ATTACH_STATE_CHANGE_LISTENER_ID);
                    if (!(tag instanceof View.OnAttachStateChangeListener)) {
                        View.OnAttachStateChangeListener listener = getAttachStateChangeListener(adView);
                        adView.addOnAttachStateChangeListener(listener);
                        ColorParser.setTag(adView, VIEW_ATTACH_STATE_CHANGE_LISTENER_ID, listener);
                    }
                    detectAdOnScreenIfCan(mark, adView);
                }
                if (onStreamAdInflatedListener != null) {
                    onStreamAdInflatedListener.onAdInflated(adView);
                }
            };
            DynamicStreamAdManager.getInstance()
                    .bindMosaicView(adData, container, layoutParams, iStreamAdPlayer, onStreamAdInflatedListenerWrapper);
        } else {
            // Non-template data, or any of the three switches being off, falls back to the native
            // view path.
            createNativeStreamAdView(adData, followUIStyle, container, layoutParams, mark, onStreamAdInflatedListener);
        }
    }

    /**
     * 创建原生流量广告
     */
    private void createNativeStreamAdView(JSONObject adData, int followUIStyle, ViewGroup container,
                                          FrameLayout.LayoutParams layoutParams, Object mark,
                                          OnStreamAdInflatedListener onStreamAdInflatedListener) {
        if (container == null) {
            return;
        }
        // The lookup also searches descendants, so a native view already added by an earlier bind
        // is reused instead of a second one being added.
        AbsNativeStreamAdView adView = container.findViewById(VIEW_NATIVE_AD_ID);//已经创建过 AbsNativeStreamAdView
        if (adView == null) {
            adView = createNativeStreamAd(container, layoutParams, followUIStyle);
        }
        if (adView != null) {
            // The mark must be tagged before detection starts, because the attach listener and
            // stopDetectAdOnScreen read it back from the view.
            adView.setTag(VIEW_MARK_ID, mark);
            updateAdInfoIfCan(adData, adView);
            //检测 View 是否在屏幕上
            detectAdOnScreenIfCan(mark, adView);
            if (onStreamAdInflatedListener != null) {
                onStreamAdInflatedListener.onAdInflated(adView);
            }
        }
    }

    private AbsNativeStreamAdView createNativeStreamAd(ViewGroup container, FrameLayout.LayoutParams layoutParams, int followUIStyle) {
        AbsNativeStreamAdView adView;
        // A followUIStyle of 1 selects NativeStreamAdView; any other value, for example 0, selects
        // NativeStreamAdViewW852H432.
        if (followUIStyle == 1) {
            adView = new NativeStreamAdView(container.getContext());
        } else {
            adView = new NativeStreamAdViewW852H432(container.getContext());
        }
        container.addView(adView, layoutParams);
        adView.setId(VIEW_NATIVE_AD_ID);
        adView.setTag(VIEW_TYPE_ID, 1);
        //当原生流量广告被绑定到屏幕上时，调用 detectAdOnScreenIfCan() 开始对 AbsNativeStreamAdView 进行检测
        adView.addOnAttachStateChangeListener(getAttachStateChangeListener(adView));
        return adView;
    }

    //处理流量广告的按键事件
    public boolean onStreamAdKeyEvent(final View contentView, int keyCode, KeyEvent event) {
        // Returning false leaves the key to the host.
        if (!isEnableStreamAd() || event == null || contentView == null) {
            return false;
        }

        if (mAdStrategies == null) {
            mAdStrategies = SecretViewController.createStrategies(21);
        }
        SecretViewController secretViewController;
        // The controller is created on the first key event for this view and cached in a tag. Its
        // provider reads the aid from the cached ad info JSON.
        Object tag = ColorParser.getTag(contentView, ID_SECRET_VIEW_CONTROLLER);
        if (tag instanceof SecretViewController) {
            secretViewController = (SecretViewController) tag;
        } else {
            secretViewController = new SecretViewController(getCreatorParamFetcher(contentView));
            ColorParser.setTag(contentView, ID_SECRET_VIEW_CONTROLLER,
                    secretViewController);
        }

        int action = event.getAction();
        // The controller sees each key first. If it consumes the key, the ad view never receives
        // it.
        if (secretViewController.onKeyEvent(keyCode, action, mAdStrategies)) {
            return true;
        }

        boolean ret;
        if (contentView instanceof AbsNativeStreamAdView) {
            ret = ((AbsNativeStreamAdView) contentView).handleKeyEvent(keyCode, action);
        } else {//处理模版流量广告事件
            ret = DynamicStreamAdManager.getInstance().handleDynamicKeyEvent(contentView, keyCode, action);
        }

        AdLogger.info(TAG, "onKey, keyCode: " + keyCode + ", action: " + action + ", handled:" + ret);
        return ret;
    }

    //按原生/模版流量广告分别上报曝光
    public void reportAdExposure(View contentView, String currentReportType) {
        // Detection calls this with "1000" for origin exposure and "1001" for valid exposure.
        if (contentView instanceof AbsNativeStreamAdView) {
            ((AbsNativeStreamAdView) contentView).reportAdExposure(currentReportType);
        } else {
            DynamicStreamAdManager.getInstance().reportAdExposure(contentView, currentReportType);
        }
    }

    /**
     * Clicks are dropped when stream ads are disabled; otherwise they go to the native view or the
     * template manager.
     */
    public void onStreamAdClicked(View contentView) {
        if (!isEnableStreamAd()) {
            return;
        }

        if (contentView instanceof AbsNativeStreamAdView) {
            ((AbsNativeStreamAdView) contentView).onAdClicked();
        } else {
            DynamicStreamAdManager.getInstance().onStreamAdClicked(contentView);
        }
    }

    public void onStreamAdFocusChanged(ViewGroup container, View contentView, boolean hasFocus) {
        if (!isEnableStreamAd()) {
            return;
        }

        // Gaining focus makes this container's registered player the active one; that player is
        // null if the container was never bound. Losing focus hides the controller's info view.
        // Either way, the focus change is then forwarded to the ad view.
        if (hasFocus) {
            IStreamAdPlayer adPlayer = mAdPlayerMap.get(container);
            updateSteamAdPlayer(adPlayer);
        } else {
            Object tag = ColorParser.getTag(contentView, ID_SECRET_VIEW_CONTROLLER);
            if (tag instanceof SecretViewController) {
                ((SecretViewController) tag).hideInfoView();
            }
        }

        if (contentView instanceof AbsNativeStreamAdView) {
            ((AbsNativeStreamAdView) contentView).onAdFocusChanged(hasFocus);
        } else {
            DynamicStreamAdManager.getInstance().onStreamAdFocusChanged(contentView, hasFocus);
        }
    }

    public void onReuseAdView(View contentView) {
        // Unlike most entry points, this does not check the stream ad switch, and it always
        // dispatches through the UI thread helper.
        AdTaskMgr.runOnUIThread(() -> {
            if (contentView instanceof AbsNativeStreamAdView) {
                ((AbsNativeStreamAdView) contentView).onViewReuse();
            } else {
                DynamicStreamAdManager.getInstance().onStreamAdViewReuse(contentView);
            }
        });
    }

    /**
     * Re-tags a recycled view with its new mark. Detection then starts only if that mark is not
     * already running or fully reported and the view is attached.
     */
    public void onSetMark(ViewGroup container, View contentView, Object mark) {
        AdLogger.info(TAG, "onSetMark" + container);
        if (!isEnableStreamAd()) {
            return;
        }
        AdTaskMgr.runOnUIThread(() -> {
            if (contentView != null) {
                ColorParser.setTag(contentView, VIEW_MARK_ID, mark);
                detectAdOnScreenIfCan(mark, contentView);
            }
        });
    }

    /**
     * Same as onSetMark, followed by an ad data update. Detection is requested before the update
     * is queued.
     */
    public void onUpdateUI(JSONObject adInfo, ViewGroup container, View contentView, Object mark) {
        AdLogger.info(TAG, "onUpdateUI" + container);
        if (!isEnableStreamAd()) {
            return;
        }
        AdTaskMgr.runOnUIThread(() -> {
            if (contentView != null) {
                ColorParser.setTag(contentView, VIEW_MARK_ID, mark);
                //检测该 View 是否在屏幕之上
                detectAdOnScreenIfCan(mark, contentView);
                updateAdInfoIfCan(adInfo, contentView);
            }
        });
    }

    /**
     * 更新流量广告数据
     */
    public void updateAdInfoIfCan(JSONObject adInfo, View contentView) {
        // The new JSON is compared as a string with the cached tag. An equal string skips the
        // update. Any difference caches the new string and then updates the native view or the
        // template view.
        if (adInfo != null && contentView != null) {
            AdTaskMgr.runOnUIThread(() -> {
                Object tag = ColorParser.getTag(contentView, VIEW_AD_INFO_ID);
                String newAdInfo = adInfo.toString();
                if (tag instanceof CharSequence && TextUtils.equals(newAdInfo, (CharSequence) tag)) {
                    MLog.i(TAG, "adInfo is the same, do not need updateAdInfo");
                } else {
                    // The string is cached before dispatch; getAid in the key-handling provider
                    // later parses this same tag.
                    ColorParser.setTag(contentView, VIEW_AD_INFO_ID, newAdInfo);
                    MLog.i(TAG, "adInfo has been modified, updateAdInfo");
                    if (contentView instanceof AbsNativeStreamAdView) {
                        ((AbsNativeStreamAdView) contentView).updateAdInfo(adInfo);
                    } else {
                        DynamicStreamAdManager.getInstance().updateAdData(contentView, newAdInfo);
                    }
                }
            });
        }
    }

    /**
     * Called on focus gain. It wraps even a null player, so the reference can exist while get()
     * returns null.
     */
    public void updateSteamAdPlayer(IStreamAdPlayer streamAdPlayer) {
        mStreamAdPlayerRef = new WeakReference<>(streamAdPlayer);
        MLog.i(TAG, "onStreamAdFocusChanged activePlayer:" + streamAdPlayer);
    }

    /**
     * 解绑：
     * 原生流量广告直接调用 unBind
     * DynamicStreamAdManager 解绑模版流量广告view
     * 回收 AttachStateChange 状态为 true 时的监测任务
     */
    public void unBindStreamAdView(ViewGroup container, View contentView, Object mark) {
        // The view is unbound first, then the container's player entry is dropped, then detection
        // is stopped. The reported-mark maps are left intact, so a mark already fully reported
        // never reports again on rebinding.
        AdLogger.info(TAG, "unBindStreamAdView" + container);
        if (!isEnableStreamAd()) {
            return;
        }
        if (contentView instanceof AbsNativeStreamAdView) {
            ((AbsNativeStreamAdView) contentView).unBind();
        } else {
            DynamicStreamAdManager.getInstance().unBindMosaicView(container, contentView);
        }
        mAdPlayerMap.remove(container);
        stopDetectAdOnScreen(contentView);
    }

    /**
     * 创建 attach 状态监听器：attach 时开始曝光检测，detach 时停止检测
     */
    private View.OnAttachStateChangeListener getAttachStateChangeListener(View adView) {
        // Both callbacks use the captured adView, which is the same view the listener is
        // registered on at each call site.
        return new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (adView != null) {
                    // The mark is read at attach time, so a mark changed by onSetMark while the
                    // view was detached is the one detected.
                    Object mark = ColorParser.getTag(adView, VIEW_MARK_ID);
                    if (mark != null) {
                        //检测广告是否在展示页面上
                        detectAdOnScreenIfCan(mark, adView);
                    }
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // Detaching cancels both the detection loop and any pending valid report, and
                // frees the mark to be detected again on re-attach.
                stopDetectAdOnScreen(adView);
            }
        };
    }

    /**
     * Returns null for a null view.
     */
    private SecretViewController.AidTidProvider getCreatorParamFetcher(final View adView) {
        if (adView == null) return null;
        return new SecretViewController.AidTidProvider() {
            @Override
            public String getAid() {
                // Parses the cached ad info string. It returns the first ad's long_aid, or an
                // empty string if that key is absent. It returns null if no string is cached, the
                // array is empty, or parsing throws.
                Object tag = ColorParser.getTag(adView, VIEW_AD_INFO_ID);
                if (tag instanceof String) {
                    try {
                        JSONObject jsonObject = new JSONObject((String) tag);
                        JSONArray adInfo = jsonObject.optJSONArray("adInfo");
                        if (adInfo != null && adInfo.length() > 0) {
                            JSONObject adData = adInfo.optJSONObject(0);
                            if (adData != null) {
                                return adData.optString("long_aid");
                            }
                        }
                    } catch (Exception e) {
                        AdLogger.error(TAG, "getAid", e);
                    }
                }
                return null;
            }

            @Override
            public String getTid() {
                // No tid is supplied to the controller.
                return null;
            }

            @Override
            public ViewGroup getParent() {
                final ViewParent parent = adView.getParent();
                return parent instanceof ViewGroup ? (ViewGroup) parent : null;
            }

            @Override
            public ViewGroup.LayoutParams getLayoutParams() {
                // A new match-parent params object is built on each call.
                return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
        };
    }

    /**
     * Builds the repeating task for one view and mark pair. It runs on the scheduled executor's
     * thread, so reports and future bookkeeping are posted through AdTaskMgr.runOnUIThread.
     */
    private Runnable getExposureDetectRunnable(View adView, Object mark) {
        Runnable exposureDetectTask = new Runnable() {
            private void notifyAdShow(View adView, Object mark) {
                if (mark == null || adView == null) return;
                AdTaskMgr.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        AdLogger.info(TAG, "notifyAdShow:" + mark.hashCode());
                        // Holding the lock makes the checks here atomic with the delayed
                        // valid-report task and with isMarkFullyReported.
                        synchronized (mValidReportedMarks) {
                            // The origin exposure is sent at most once per mark, even if the view
                            // leaves and returns many times.
                            if (!mReportedMarks.containsKey(mark)) {
                                AdLogger.info(TAG, "report origin exposure:" + mark.hashCode());
                                reportAdExposure(adView, "1000");
                                mReportedMarks.put(mark, StreamAdManager.class);
                            }
                            // A valid report is scheduled on each appearance until one succeeds.
                            // The recheck inside the delayed task under the same lock stops two
                            // scheduled runs from both reporting.
                            if (!mValidReportedMarks.containsKey(mark)) {
                                Runnable reportValidRunnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        AdLogger.info(TAG, "reportValidRunnable run " + this);
                                        synchronized (mValidReportedMarks) {
                                            if (!mValidReportedMarks.containsKey(mark)) {
                                                AdLogger.info(TAG, "report valid exposure:" + mark);
                                                reportAdExposure(adView, "1001");
                                                mValidReportedMarks.put(mark, StreamAdManager.class);
                                            } else {
                                                AdLogger.info(TAG, "valid exposures have been reported, ignore");
                                            }
                                        }
                                    }
                                };
                                // Fires once after 1000 ms. The future is stored on the view,
                                // replacing any earlier one, so a dismissal within that second can
                                // cancel it.
                                ScheduledFuture scheduledFuture = WorkThreadManager.getInstance().getScheduledExecutor()
                                        .schedule(reportValidRunnable, 1000L, TimeUnit.MILLISECONDS);
                                ColorParser.setTag(adView, VIEW_VALID_REPORT_ID, scheduledFuture);
                                AdLogger.info(TAG, "reportValidRunnable after 1000 ms " + scheduledFuture);
                            }
                        }
                    }
                });
            }

            // Leaving the screen within the one-second window cancels only the pending valid
            // report; the origin exposure already sent stands.
            private void notifyAdDismiss() {
                if (adView == null) return;
                AdTaskMgr.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        AdLogger.info(TAG, "notifyAdDismiss");
                        Object tag = ColorParser.getTag(adView, VIEW_VALID_REPORT_ID);
                        if (tag instanceof ScheduledFuture) {
                            AdLogger.info(TAG, "cancel report valid exposure,scheduledFuture:" + tag);
                            ((ScheduledFuture) tag).cancel(true);
                            ColorParser.setTag(adView, VIEW_VALID_REPORT_ID, null);
                        }
                    }
                });
            }

            @Override
            public void run() {
                // Ticks do nothing while the view is detached or unmarked, but the repeating
                // future keeps firing until it is cancelled.
                if (adView != null && mark != null && AdViewCompat.isAttachedToWindow(adView)) {
                    //两种曝光都已上报过，取消曝光检测的定时任务
                    if (isMarkFullyReported(mark)) {
                        Object tag = ColorParser.getTag(adView, VIEW_DETECT_ID);
                        if (tag instanceof ScheduledFuture) {
                            ((ScheduledFuture) tag).cancel(true);
                            AdLogger.info(TAG, "has reported, cancel detect view is on screen, scheduledFuture:" + tag);
                            ColorParser.setTag(adView, VIEW_DETECT_ID, null);
                        }
                        return;
                    }

                    int[] loc = new int[2];
                    // The view counts as on screen if any pixel overlaps the screen area. For
                    // example, with sAbsWidth 1920, a 400 px wide view at x = -300 qualifies (-300
                    // + 400 > 0); at x = -400 it does not. The same test uses sAbsHeight
                    // vertically.
                    adView.getLocationOnScreen(loc);
                    if (isDebug()) {
                        AdLogger.info(TAG, "adView loc left:" + loc[0] + "top:" + loc[1]);
                    }

                    //loc[0], loc[1] 获取的就是 adView 左上角的坐标位置
                    //判断 adView 是否有部分处于屏幕范围内
                    if (loc[0] + adView.getWidth() > 0 && loc[0] < AdCoreUtils.sAbsWidth
                            && loc[1] + adView.getHeight() > 0 && loc[1] < AdCoreUtils.sAbsHeight) {
                        AdLogger.info(TAG, "adView is on screen");
                        // The show notification fires only on the transition from hidden to
                        // visible.
                        if (ColorParser.getTag(adView, VIEW_SHOWN_ID) == null) {
                            ColorParser.setTag(adView, VIEW_SHOWN_ID, adView);
                            notifyAdShow(adView, mark);
                        }
                    } else {
                        // The dismiss notification fires only on the transition from visible to
                        // hidden, so repeated off-screen ticks do not cancel anything.
                        if (ColorParser.getTag(adView, VIEW_SHOWN_ID) != null) {
                            ColorParser.setTag(adView, VIEW_SHOWN_ID, null);
                            notifyAdDismiss();
                        }
                        AdLogger.info(TAG, "adView is not on screen");
                    }
                }
            }
        };
        return exposureDetectTask;
    }

    /**
     * True only when both origin and valid exposures are recorded for the mark, read under the
     * shared lock.
     */
    private boolean isMarkFullyReported(Object mark) {
        synchronized (mValidReportedMarks) {
            return mValidReportedMarks.containsKey(mark) && mReportedMarks.containsKey(mark);
        }
    }

    /**
     * 检测 adView 是否在屏幕上
     */
    public void detectAdOnScreenIfCan(Object mark, View adView) {
        // The guards run in order: a mark that is already running, a detached view, then a fully
        // reported mark. A mark running on one view therefore blocks starting detection for the
        // same mark on another view.
        if (adView != null && mark != null) {
            //判断：若 mark 已在检测列表内，证明正在检测，直接返回
            if (mRunningMarks.containsKey(mark)) {
                return;
            }

            //判断：adView 未 attach 到 window，返回
            if (!AdViewCompat.isAttachedToWindow(adView)) {
                return;
            }

            //判断：若 adView 已经上报曝光，就不进行后续流程的检测，也直接返回
            if (isMarkFullyReported(mark)) {
                return;
            }

            /*
             * 标准流量曝光
             * 1、广告真实加载且可见才上报，检测间隔0.5秒
             * 2、首次可见时上报原始曝光，1000毫秒后上报有效曝光；广告不可见时取消未执行的有效曝光上报
             */
            Runnable exposureDetectTask = getExposureDetectRunnable(adView, mark);
            // An initial delay of 0 makes the first check run at once, then every 500 ms until the
            // future is cancelled.
            AdLogger.info(TAG, "start detect adView on screen:" + mark);
            //定时器，0.5s 执行一次 detect.
            ScheduledFuture scheduledFuture = WorkThreadManager.getInstance().getScheduledExecutor()
                    .scheduleAtFixedRate(exposureDetectTask, 0, 500, TimeUnit.MILLISECONDS);
            //检测到定时任务，取消旧的曝光检测任务。（因为 adView 可能已经存在一个任务）
            Object tag = ColorParser.getTag(adView, VIEW_DETECT_ID);
            // The old future is cancelled only after the new one is scheduled and before it
            // replaces the tag, so the view keeps a single detection loop.
            if (tag instanceof ScheduledFuture) {
                ((ScheduledFuture) tag).cancel(true);
            }

            ColorParser.setTag(adView, VIEW_DETECT_ID, scheduledFuture);
            // The mark stays in the running set until stopDetectAdOnScreen removes it, even after
            // the task cancels itself when fully reported.
            mRunningMarks.put(mark, StreamAdManager.class);
        }
    }

    /**
     * Cancels the detection loop and any pending valid report, and clears their tags. It then
     * removes from the running set the mark tagged on the view at this moment, so that mark can be
     * detected again.
     */
    public void stopDetectAdOnScreen(View adView) {
        if (adView != null) {
            Object tag = ColorParser.getTag(adView, VIEW_DETECT_ID);
            if (tag instanceof ScheduledFuture) {
                ((ScheduledFuture) tag).cancel(true);
                ColorParser.setTag(adView, VIEW_DETECT_ID, null);
                AdLogger.info(TAG, "unBindStreamAdView, cancel detect view is on screen, scheduledFuture:" + tag);
            }
            //关闭 VALID_REPORT 检测任务
            tag = ColorParser.getTag(adView, VIEW_VALID_REPORT_ID);
            if (tag instanceof ScheduledFuture) {
                ((ScheduledFuture) tag).cancel(true);
                ColorParser.setTag(adView, VIEW_VALID_REPORT_ID, null);
                AdLogger.info(TAG, "unBindStreamAdView, cancel report scheduledFuture:" + tag);
            }

            // Clearing the shown flag lets the next detection treat the view as newly shown. The
            // origin exposure is still sent at most once per mark by the reported map.
            ColorParser.setTag(adView, VIEW_SHOWN_ID, null);
            Object mark = ColorParser.getTag(adView, VIEW_MARK_ID);
            if (mark != null) {
                mRunningMarks.remove(mark);
            }
        }
    }
}
