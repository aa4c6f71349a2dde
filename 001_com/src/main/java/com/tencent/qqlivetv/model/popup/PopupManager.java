/*
 * Decides when to fetch a server-chosen popup, keeps the reply, and later shows it when the page,
 * timing and limits allow; it also routes broadcast push tips to show now or to queue.
 * requestPopup restores persisted counters, applies the day, version, visit and throttle gates,
 * and posts a GetPopupRequest to the main thread. GetPopupResponse stores popupData and chooses
 * between a notification, a normal popup and an incentive-ad tip. For normal popups it only
 * preloads. tryShowPopupWithFocusAd and showPopUpNow show the popup later, and only after dialog 2
 * has been blocked by the reply handlers or by an abort. Counters, the day key, the version and
 * the switch are written through to Mmkv so they survive restarts.
 */
package com.tencent.qqlivetv.model.popup;

import ad.AppAdManager;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.lanvenex.msg.lib.item.OperatorPushMsgManager;
import com.lanvenex.msg.lib.item.PushMsgItem;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.activity.ChannelActivity;
import com.lanvenex.video.activity.HistoryFollowActivity;
import com.lanvenex.video.activity.MovieRankActivity;
import com.lanvenex.video.activity.SearchActivity;
import com.lanvenex.video.activity.SelectionActivity;
import com.lanvenex.video.activity.detail.DetailBaseActivity;
import com.lanvenex.video.data.jce.commonPopup.GetPopupRsp;
import com.lanvenex.video.data.jce.commonPopup.PopupData;
import com.lanvenex.video.data.jce.commonPopup.PopupReportRsp;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.evvivo.EvvivoUtils;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.ui.detail.BaseOneDetailPageFragment;
import com.lanvenex.video.ui.home.AbsHomeUIFragment;
import com.lanvenex.video.util.AppUtils;
import com.lanvenex.video.util.MmkvUtils;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.qqlive.core.request.GetPopupRequest;
import com.tencent.qqlive.core.request.ReportPopupRequest;
import com.tencent.qqlivetv.detail.solrania.HalfScreenUtils;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.modules.ott.network.ITVResponse;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;
import com.tencent.qqlivetv.plugincenter.perform.IPerformer;
import com.tencent.qqlivetv.rank.RankImmerseActivity;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.widget.popup.TvCommonPopupActivity;
import com.tencent.qqlivetv.windowplayer.base.AbstractModulePresenter;
import com.tencent.qqlivetv.windowplayer.core.BaseLifecycleManager;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.PayPanelPresenter;

import java.util.concurrent.atomic.AtomicBoolean;

import app.core.PopupFrequencyHelper;
import app.core.PushController;
import app.permission.PermissionManager;
import app.plugin.PerformerLoader;
import app.popup.PopupPagePreloader;
import app.popup.PopupStatistics;
import app.obrolio.PushBroadcastTipsManager;

import ad.incentive.IncentiveAdManager;

import content.ContentIdProvider;

import helper.DialogCentralManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide singleton reached through getInstance. Most fields are plain, so the request and
 * show paths expect calls from the main thread, where both network callbacks are posted.
 */
public class PopupManager {
    /**
     * Comes from the server's popup_config on each successful reply and is restored from
     * "DAILY_FETCH_SWITCH" on load. When true, requestPopup skips even-numbered visits and
     * compares against the persisted request day, and handleFirstRequest wipes the shown state.
     */
    public boolean dailyRequestSwitch;

    /**
     * Set only by showPopUpNow after the action starts. checkCanShowPopup refuses a second show
     * until clearPopupState, or handleFirstRequest with the switch on, resets it.
     */
    private final AtomicBoolean hasShown = new AtomicBoolean(false);
    /**
     * Set by markPendingPopup, cleared when a popup is shown, by clearPopupState and by
     * handleFirstRequest with the switch on.
     */
    private final AtomicBoolean popupPending = new AtomicBoolean(false);
    /**
     * Set true by the reply when it carries something usable. While true, every non-forced
     * requestPopup aborts. Only handleFirstRequest, with the switch on, puts it back to false.
     */
    public boolean requested = false;
    /**
     * Guards against overlapping requests. It is set before the runnable is posted and cleared at
     * the end of both reply callbacks.
     */
    public final AtomicBoolean requesting = new AtomicBoolean(false);
    /**
     * Latest server popup. It is replaced by every non-null reply and nulled right after a
     * successful show, so one payload shows at most once.
     */
    public PopupData popupData = null;
    /**
     * Checked before, and again inside, the synchronized loadPersistedState, so the Mmkv values
     * are read into the fields once per process.
     */
    private volatile boolean prefsLoaded = false;
    /**
     * Persisted under KEY_POPUP_SHOWED_COUNT, incremented on each show, zeroed on a new day, and
     * compared with the daily limit in requestPopup.
     */
    private int showedCount;  //当天弹框弹出次数
    /**
     * Incremented once per app start in handleFirstRequest and set to 1 on a new day. Its parity
     * drives the visit gate.
     */
    private int appVisitCount; //APP访问次数
    /**
     * Day key of this process's last sent request. It stays empty until the first send, and
     * requestPopup uses it only while the switch is off.
     */
    private String lastRequestDay = "";
    /**
     * Time of the last accepted request, used by the 10-second throttle. handleFirstRequest zeroes
     * it so the first request after a start is not throttled.
     */
    private long lastRequestTime = 0;
    private volatile boolean appStartPending = true;  // 标记app是否刚启动，等待首次请求
    /**
     * -1 means nothing is recorded. showPopUpNow runs the timeout check only for positive values.
     */
    private long readyToPopupTimestamp = -1; // 就绪时录制的时间戳，showPopUpNow 时与当前时间对比判断是否超时
    /**
     * Filled by HomeFocusListener. It is read only for the pop_up_ready statistic on the home page
     * with show type 0.
     */
    private long homeFirstFocusTimestamp = -1;
    /**
     * Latches after a wait timeout so later showPopUpNow calls refuse the same popup. Recording a
     * new ready time, clearing, or a successful show resets it.
     */
    private boolean intercepted = false;

    private static volatile PopupManager instance;

    /**
     * -1 means the config has not been read yet. isNotificationPopupSupported caches the value on
     * first use.
     */
    private int notificationSupportConfig = -1;

    /**
     * 标记为首次请求，下次requestPopup时会执行状态清理
     */
    public void onAppStart() {
        TVCommonLog.i("PopupManager", "onAppStart.");
        // The flag is consumed by the next requestPopup, so onAppStart must come before it for the
        // visit count and the first-start reset to apply.
        appStartPending = true;
    }

    private PopupManager() {

    }

    /**
     * Gates the request in a fixed order: state load and first-start handling, day reset, forcing
     * by new day or version, then the requested, daily-limit and visit gates (skipped when
     * forced), and finally the in-flight and throttle checks, which apply even when forced.
     */
    public void requestPopup(boolean requestImmediately) {
        if (!prefsLoaded) {
            loadPersistedState();
        }
        // appStartPending starts true, so the first call after construction also runs
        // handleFirstRequest. Clearing the flag afterwards limits it to once per onAppStart.
        if (appStartPending) {
            handleFirstRequest();
            appStartPending = false;
        }
        String today = getTodayKey();
        // This local shadows the field of the same name. An empty persisted day, as on the very
        // first run, skips the reset, so the loaded counters stay as they are.
        String lastRequestDay = MmkvUtils.getString(LAST_POPUP_REQUEST_DAY, "");
        // 新的一天，重置app visit count
        if (!TextUtils.isEmpty(lastRequestDay) && !TextUtils.equals(lastRequestDay, today)) {
            // For example, a persisted day key of "100" and a today key of "101" reset the visits
            // to 1, the shown count to 0 and the switch to false before any gate reads them.
            resetAppVisitCountOnNewDay();
        }
        if (requestImmediately) {
            TVCommonLog.i("PopupManager", "requestPopup: force request.");
        }
        // 未打开后台开关时，取本进程内上次请求的日期
        if (!this.dailyRequestSwitch) {
            // With the switch off, the forcing test uses the in-process day instead of the
            // persisted one. That day is empty until this process sends its first request, so a
            // new process is not forced by the day change alone.
            lastRequestDay = this.lastRequestDay;
        }
        // 新的一天，需要请求
        if (!TextUtils.isEmpty(lastRequestDay) && !TextUtils.equals(lastRequestDay, today)) {
            requestImmediately = true;
        }
        boolean versionChanged;
        // isAppVersionChanged is true only when an earlier popup was recorded under a different
        // app version, so an upgrade after a shown popup forces a fresh request.
        if (!requestImmediately && (versionChanged = this.isAppVersionChanged())) {
            requestImmediately = versionChanged;
        }
        TVCommonLog.isDebug();
        if (!requestImmediately) {
            if (this.requested) {
                TVCommonLog.i("PopupManager", "requestPopup abort: requested");
                // Every gate abort blocks dialog 2, which is the same state the reply handlers
                // leave. checkCanShowPopup requires that state before any popup can show.
                DialogCentralManager.getInstance().blockDialog(2);
                return;
            }
            // 走连接弹窗限流
            if (PopupFrequencyHelper.isPopupEnabled()) {
                if (PopupFrequencyHelper.isDailyLimitReached()) {
                    TVCommonLog.i("PopupManager", "requestPopup linkPopup isLimited. " +
                            "mPopupCount: " + showedCount +
                            ",pushShowedTimes:" + MmkvUtils.getInt("push_tips_show_times", 0) +
                            ",linkPopupLimit: " + PopupFrequencyHelper.getLinkDailyLimit());
                    DialogCentralManager.getInstance().blockDialog(2);
                    return;
                }
            } else if (showedCount >= PopupConfig2.getDailyLimit()) {
                TVCommonLog.i("PopupManager", "requestPopup abort: popup daily limit reached." +
                        " current: " + showedCount +
                        ", limit: " + PopupConfig2.getDailyLimit());
                DialogCentralManager.getInstance().blockDialog(2);
                return;
            }
            // 如果打开了每日后台开关，两次启动请求一次
            if (this.dailyRequestSwitch && appVisitCount != 1 && appVisitCount % 2 == 0) {
                TVCommonLog.i("PopupManager", "requestPopup abort: mDailyRequestSwitch: true," +
                        " app visit: " + appVisitCount);
                DialogCentralManager.getInstance().blockDialog(2);
                return;
            }
        }
        // The in-flight and throttle aborts leave dialog 2 untouched, so the outcome is left to
        // the request that is already running.
        if (this.requesting.get()) {
            TVCommonLog.i("PopupManager", "requestPopup abort: requesting.");
            return;
        }
        // 本次进程内，每10秒最多请求一次
        long currentTime = getCurrentTime();
        // Example: a last request at 50,000 ms and a call at 58,000 ms give a gap of 8,000, which
        // is at most 10,000, so the call is dropped. A call at 60,001 ms would go through.
        if (currentTime - lastRequestTime <= 10 * 1000L) {
            TVCommonLog.i("PopupManager", "requestPopup abort: too close.");
            return;
        }
        // Both the timestamp and the in-flight flag are set before posting, so a second call
        // arriving before the runnable runs is rejected.
        lastRequestTime = currentTime;
        requesting.set(true);
        // The request carries the counters as they stand at this moment. today is captured here so
        // the recorded day matches the key used by the gates.
        GetPopupRequest request = new GetPopupRequest(showedCount, appVisitCount);
        ThreadPoolUtils.postRunnableOnMainThread(() -> sendPopupRequest(request, today));
    }

    /**
     * 判断广播通知当前能否立即展示
     */
    public static boolean isSupportObroLio(String showConfig) {
        if (!DialogCentralManager.getInstance().isHomeFullyStarted()) {
            TVCommonLog.i("PopupManager","isSupportObroLio isHomeFullyStarted false");
            return false;
        }
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(showConfig);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (jsonObject == null) {
            return false;
        }
        // optInt gives 0 and optString gives "" when a key is absent, so a config without
        // show_type is handled as type 0.
        int showPageType = jsonObject.optInt("show_type");
        String subSceneId = jsonObject.optString("sub_scene_id");

        Object topPage = FrameManager.getInstance().getTopPageGeneric();

        // 首页正在显示弹框时延后展示
        if (topPage instanceof AbsHomeUIFragment
                && ((AbsHomeUIFragment) topPage).isControllerReady()) {
            TVCommonLog.i("PopupManager", "isSupportObroLio home isShowing dialog, delay show tips!");
            return false;
        }

        // Type 7 is accepted only on the home page. On any other page it matches none of the later
        // branches and ends in false.
        if (showPageType == 7
                && topPage instanceof AbsHomeUIFragment) {
            AbsHomeUIFragment homeFragment = (AbsHomeUIFragment) topPage;
            if (homeFragment.isChosenAdShowing()) {
                return false;
            }
            return !TextUtils.equals(homeFragment.getCurrentTabId(), "children");
        }

        // Type 6 is not tied to a single page. It requires no chosen ad, no half-screen and no
        // popup on top, and then defers to canShowPushOnPage's per-page rules.
        if (showPageType == 6) {
            if (topPage instanceof AbsHomeUIFragment
                    && ((AbsHomeUIFragment) topPage).isChosenAdShowing()) {
                return false;
            }
            if (HalfScreenUtils.isTopActivityHalfScreenShowing()) {
                TVCommonLog.i("PopupManager", "isSupportObroLio halfScreenShow~");
                return false;
            }
            if (getInstance().isPopupShowing()) {
                TVCommonLog.i("PopupManager", "isSupportObroLio popShowing~");
                return false;
            }
            return canShowPushOnPage(topPage);
        }

        // Type 5 depends only on whether the window player is shown, whatever the top page is.
        if (showPageType == 5) {
            return MediaPlayerLifecycleManager.getInstance().isShowWindowPlayer();
        }

        if (topPage instanceof AbsHomeUIFragment
                && (showPageType == 0 ||
                        showPageType == 1)) {
            AbsHomeUIFragment homeFragment = ((AbsHomeUIFragment) topPage);
            if (homeFragment.isChosenAdShowing()) {
                TVCommonLog.i("PopupManager", "isSupportObroLio home isShowing focusAd, delay show tips!");
                return false;
            }
            if (showPageType == 0) {
                return true;
            }
            return TextUtils.equals(homeFragment.getCurrentTabId(), subSceneId);
        }

        // On detail pages, type 0 passes at once. Type 2 is refused at full screen when
        // PushController flags the message or hides tips at full screen, and otherwise matches an
        // empty sub scene or one equal to the page's content id.
        if ((topPage instanceof DetailBaseActivity || topPage instanceof BaseOneDetailPageFragment)
                && (showPageType == 2 ||
                        showPageType == 0)) {
            if (showPageType == 0) {
                return true;
            }
            if (BaseLifecycleManager.isFullScreen()
                    && (PushController.getInstance().isCurrentMsgFlagged() || PushController.getInstance().isHideTipsAtFull())) {
                TVCommonLog.i("PopupManager", "full screen is not support show tips,return!");
                return false;
            }
            String contendId = ((ContentIdProvider) topPage).getContentId();
            return TextUtils.isEmpty(subSceneId) || TextUtils.equals(subSceneId, contendId);
        }

        // Example: show_type 4 on SearchActivity returns true, while the same config on
        // ChannelActivity falls through to false.
        if ((topPage instanceof ChannelActivity
                && (showPageType == 3 || showPageType == 0))
                || (topPage instanceof SearchActivity
                && (showPageType == 4 || showPageType == 0))) {
            return true;
        }

        return false;
    }

    /**
     * Decides the pages where a type-6 tip may appear. Home is allowed outside the "children" tab,
     * detail pages are allowed unless the pay panel presenter is showing, and any other page must
     * be one of the listed activities.
     */
    private static boolean canShowPushOnPage(Object topPage) {
        if (topPage instanceof AbsHomeUIFragment) {
            return !TextUtils.equals(((AbsHomeUIFragment) topPage).getCurrentTabId(), "children");
        }
        if (topPage instanceof DetailBaseActivity || topPage instanceof BaseOneDetailPageFragment) {
            AbstractModulePresenter presenter = MediaPlayerLifecycleManager.getInstance().findModulePresenter(PayPanelPresenter.class);
            return presenter == null || !presenter.isShowing();
        }
        return topPage instanceof MovieRankActivity
                || topPage instanceof ChannelActivity
                || topPage instanceof SearchActivity
                || topPage instanceof HistoryFollowActivity
                || topPage instanceof SelectionActivity
                || topPage instanceof RankImmerseActivity;
    }

    /**
     * Shows the tip at once when isSupportObroLio allows it. Otherwise the message is queued with
     * OperatorPushMsgManager, and PushController is asked to handle tip messages if it has been
     * initialized.
     */
    public static void doBroadcastPush(PushMsgItem msgItem) {
        if (msgItem == null) {
            TVCommonLog.i("PopupManager","doBroadcastPush msgItem is null");
            return;
        }
        boolean isSupportTipsNow = isSupportObroLio(msgItem.showConfig);
        TVCommonLog.i("PopupManager","doBroadcastPush isSupportTipsNow = " + isSupportTipsNow);
        if (isSupportTipsNow) {
            PushBroadcastTipsManager.getInstance().showTips(msgItem);
        } else {
            OperatorPushMsgManager.getInstance(ApplicationConfig.getAppContext()).addMsg(msgItem);
            if (PushController.getInstance().isInitialized()) {
                PushController.getInstance().triggerTipsMsg();
            }
        }
    }

    /**
     * The report is sent from the main thread. Its reply is only logged, so a failed report
     * changes no state.
     */
    public static void reportPopupEvent(int popupId, int clickType) {
        ReportPopupRequest report = new ReportPopupRequest(popupId, clickType);
        ThreadPoolUtils.postRunnableOnMainThread(() -> sendReportRequest(report));
    }

    /**
     * Same as reportPopupEvent but takes the popup id as a string, using the matching
     * ReportPopupRequest constructor.
     */
    public static void reportPopupEventByString(String popupid, int clickType) {
        ReportPopupRequest report = new ReportPopupRequest(popupid, clickType);
        ThreadPoolUtils.postRunnableOnMainThread(() -> sendReportRequestByString(report));
    }

    /**
     * Sets the pending flag only when a popup has already been shown in this state. Otherwise the
     * call does nothing.
     */
    public void markPendingPopup() {
        if (!this.hasShownPopup()) {
            return;
        }
        this.popupPending.set(true);
    }

    /**
     * Once a popup has been shown, the timestamp is cleared instead of recorded, so only focus
     * that happens before the show is reported.
     */
    public void recordHomeFirstFocusTimestamp() {
        if (this.hasShownPopup()) {
            this.homeFirstFocusTimestamp = -1;
            return;
        }
        long currentTime = RenbeLixManager.getInstance().getCurrentTimeSync();
        this.homeFirstFocusTimestamp = currentTime;
        TVCommonLog.i("PopupManager", "recordHomeFirstFocusTimestamp: " + currentTime);
    }
    public void recordReadyToPopupTimestamp() {
        this.recordReadyToPopupTimestampInner(true);
    }

    public void recordReadyToPopupTimestampIfAbsent() {
        this.recordReadyToPopupTimestampInner(false);
    }

    /**
     * forceUpdate true always overwrites the time. false keeps an existing value, so a first ready
     * time of 1,000 survives a later IfAbsent call at 3,000, and the wait is measured from 1,000.
     */
    private void recordReadyToPopupTimestampInner(boolean forceUpdate) {
        if (this.hasShownPopup()) {
            this.readyToPopupTimestamp = -1;
            return;
        }
        // 非强制更新时保留已录制的时间戳
        if (!forceUpdate && this.readyToPopupTimestamp != -1) {
            TVCommonLog.i("PopupManager", "recordReadyToPopupTimestampInner: already recorded. " + this.readyToPopupTimestamp);
            return;
        }
        // A fresh ready time also clears the interception latch, so a popup refused on timeout can
        // be tried again.
        this.intercepted = false;
        long currentTime = RenbeLixManager.getInstance().getCurrentTimeSync();
        this.readyToPopupTimestamp = currentTime;
        TVCommonLog.i("PopupManager", "recordReadyToPopupTimestampInner: " + currentTime);
    }

    /**
     * Resets both the show state and the persisted keys. The in-memory counters, requested and
     * popupData are left as they are, and prefsLoaded stays true, so the removed keys are not
     * reread until the process restarts.
     */
    public void clearPopupState() {
        this.hasShown.set(false);
        this.popupPending.set(false);
        this.readyToPopupTimestamp = -1;
        this.homeFirstFocusTimestamp = -1;
        this.intercepted = false;
        DialogCentralManager.getInstance().setActiveDialog(0);
        // Empty values make both isPoppedToday and isAppVersionChanged return false.
        MmkvUtils.setString(POPUP_SHOWED_APP_VERSION_KEY, "");
        MmkvUtils.setString(USER_HAD_SHOWED_POP, "");
        // 清除持久化的访问次数、请求日期、展示次数、后台开关状态
        MmkvUtils.remove(KEY_APP_VISIT_COUNT);
        MmkvUtils.remove(LAST_POPUP_REQUEST_DAY);
        MmkvUtils.remove(KEY_POPUP_SHOWED_COUNT);
        // This key literal is shared with loadPersistedState, resetAppVisitCountOnNewDay and the
        // reply handler.
        MmkvUtils.remove("DAILY_FETCH_SWITCH");
    }

    public boolean hasShownPopup() {
        return hasShown.get();
    }

    /**
     * Mirrors the page rules of isSupportObroLio for show types 0 to 4, but detail pages match
     * when subSceneId contains the content id rather than equals it.
     */
    boolean isAuthorizedForPage(Object topPage, PopupData popupData) {
        // 首页：showType 为 0 时直接通过，为 1 时需匹配当前 tabId
        if (topPage instanceof AbsHomeUIFragment &&
                (popupData.showType == 0 ||
                        popupData.showType == 1)) {
            if (popupData.showType == 0) {
                return true;
            }
            return TextUtils.equals(((AbsHomeUIFragment) topPage).getCurrentTabId(), popupData.subSceneId);
        }

        // 详情页可能是 fragment 也可能是 activity，两种都要检测
        if (topPage instanceof BaseOneDetailPageFragment &&
                (popupData.showType == 2
                        || popupData.showType == 0)) {
            if (popupData.showType == 0) {
                return true;
            }
            String contentId = ((BaseOneDetailPageFragment)topPage).getContentId();
            // 可能没有子id
            return TextUtils.isEmpty(popupData.subSceneId) || popupData.subSceneId.contains(contentId);
        }

        if (topPage instanceof DetailBaseActivity &&
                (popupData.showType == 2
                        || popupData.showType == 0)) {
            if (popupData.showType == 0) {
                return true;
            }
            String contentId = ((DetailBaseActivity)topPage).getContentId();
            // 可能没有子id
            return TextUtils.isEmpty(popupData.subSceneId) || popupData.subSceneId.contains(contentId);
        }

        if (topPage instanceof ChannelActivity &&
                (popupData.showType == 3 ||
                        popupData.showType == 0)) {
            return true;
        }

        if (topPage instanceof SearchActivity &&
                (popupData.showType == 4 ||
                        popupData.showType == 0)) {
            return true;
        }
        return false;
    }

    public void clearReadyToPopupTimestamp() {
        this.intercepted = false;
        this.readyToPopupTimestamp = -1;
        TVCommonLog.i("PopupManager", "clearReadyToPopupTimestamp");
    }

    public void clearHomeFirstFocusTimestamp() {
        this.homeFirstFocusTimestamp = -1;
        TVCommonLog.i("PopupManager", "clearHomeFirstFocusTimestamp");
    }

    /**
     * True when either the Evvivo activity or TvCommonPopupActivity is on top. isSupportObroLio
     * uses it to hold back type-6 tips.
     */
    public boolean isPopupShowing() {
        return EvvivoUtils.isEvvivoActivityOnTop() || TvCommonPopupActivity.isOnTop();
    }


    private static final String POPUP_SHOWED_APP_VERSION_KEY = "POPUP_SHOWED_APP_VERSION";
    /**
     * Holds the day key of the last shown popup, not a flag. isPoppedToday compares it with
     * today's key.
     */
    private static final String USER_HAD_SHOWED_POP = "USER_HAD_SHOWED_POP";
    private static final String KEY_APP_VISIT_COUNT = "POPUP_APP_VISIT_COUNT";  // app 访问次数
    private static final String LAST_POPUP_REQUEST_DAY = "LAST_POPUP_REQUEST_DAY";
    private static final String KEY_POPUP_SHOWED_COUNT = "POPUP_SHOWED_COUNT"; // 当前展示次数

    public static long getCurrentTime() {
        return RenbeLixManager.getInstance().getCurrentTimeSync();
    }

    /**
     * Divides the time by 86,400,000 ms per day, so every moment in the same 24-hour window gives
     * the same string. For example, 172,800,000 ms gives "2".
     */
    private String getTodayKey() {
        return String.valueOf(getCurrentTime() / (24 * 60 * 60 * 1000L));
    }

    /**
     * Double-checked locking. The volatile instance field makes sure a thread that skips the lock
     * sees a fully built object.
     */
    public static PopupManager getInstance() {
        if (instance == null) {
            synchronized (PopupManager.class) {
                if (instance == null) {
                    instance = new PopupManager();
                }
            }
        }
        return instance;
    }

    /**
     * Synchronized with a re-check, so concurrent first callers read Mmkv only once. Later changes
     * are written to Mmkv where they happen, not reread from it.
     */
    private synchronized void loadPersistedState() {
        if (prefsLoaded) {
            return;
        }
        this.appVisitCount = MmkvUtils.getInt(KEY_APP_VISIT_COUNT, 0);
        this.showedCount = MmkvUtils.getInt(KEY_POPUP_SHOWED_COUNT, 0);
        this.dailyRequestSwitch = MmkvUtils.getBool("DAILY_FETCH_SWITCH", false);
        prefsLoaded = true;
    }

    /**
     * Runs after handleFirstRequest in requestPopup. Example: 5 visits yesterday become 6 at
     * today's first start, then reset to 1, and the visit gate lets visit 1 through.
     */
    private void resetAppVisitCountOnNewDay() {
        this.appVisitCount = 1; // 1 表示今天第一次进入app
        this.showedCount = 0; // 次数重置
        this.dailyRequestSwitch = false; // 重置后台拉取开关
        MmkvUtils.setInt(KEY_APP_VISIT_COUNT, this.appVisitCount);
        MmkvUtils.setInt(KEY_POPUP_SHOWED_COUNT, this.showedCount);
        MmkvUtils.setBoolean("DAILY_FETCH_SWITCH", this.dailyRequestSwitch);

        TVCommonLog.i("PopupManager", "resetAppVisitCountOnNewDay app visit: " + this.appVisitCount);
    }

    /**
     * 应用启动后首次请求时的处理
     */
    private void handleFirstRequest() {
        // 当前打开了后台开关则重置展示状态
        if (dailyRequestSwitch) {
            this.requested = false;
            this.hasShown.set(false);
            this.popupPending.set(false);
            MmkvUtils.setString(USER_HAD_SHOWED_POP, "");
            DialogCentralManager.getInstance().clearActiveDialog(2);
            DialogCentralManager.getInstance().clearActiveDialog(3);
            this.popupData = null;
        }
        this.lastRequestTime = 0L;
        this.appVisitCount += 1;

        TVCommonLog.i("PopupManager", "First request. app visit: " + this.appVisitCount);
        MmkvUtils.setInt(KEY_APP_VISIT_COUNT, this.appVisitCount);
    }

    // 发出弹窗请求并记录请求日期
    private void sendPopupRequest(GetPopupRequest request, String today) {
        TVCommonLog.i("PopupManager", "requestPopup do request");
        request.setRequestMode(3);
        DialogCentralManager.getInstance().deferDialog(2);
        InterfaceTools.netWorkService().get(request, new GetPopupResponse());
        this.lastRequestDay = today;
        MmkvUtils.setString(LAST_POPUP_REQUEST_DAY, today);
    }

    private static void sendReportRequest(ReportPopupRequest popupRequest) {
        InterfaceTools.netWorkService().get(popupRequest,
                new ReportPopupResponse());
    }

    private static void sendReportRequestByString(ReportPopupRequest popupRequest) {
        InterfaceTools.netWorkService().get(popupRequest,
                new ReportPopupResponse());
    }

    /**
     * Logs the report outcome only. A null body is logged as a warning and then still as success.
     */
    private static class ReportPopupResponse extends ITVResponse<PopupReportRsp> {
        @Override
        public void onSuccess(PopupReportRsp data, boolean isFromCache) {
            if (data == null) {
                TVCommonLog.w("PopupManager", "reportPopupResponse null");
            }
            TVCommonLog.i("PopupManager", "reportPopupResponse success");
        }

        @Override
        public void onFailure(TVRespErrorData errData) {
            if (errData != null) {
                TVCommonLog.e("PopupManager", "reportPopupResponse onFailure " + errData.errMsg);
            }
        }
    }

    /**
     * Inner class so it can write the outer manager's fields. Every non-null onSuccess path and
     * onFailure ends by clearing requesting.
     */
    class GetPopupResponse extends ITVResponse<GetPopupRsp> {

        @Override
        public void onSuccess(GetPopupRsp data, boolean isFromCache) {
            if (data == null) {
                TVCommonLog.e("PopupManager", "GetPopupResponse null");
                // A null body is treated like a failure: dialog 2 is blocked and requesting is
                // released before returning.
                DialogCentralManager.getInstance().blockDialog(2);
                PopupManager.this.requesting.set(false);
                return;
            }

            // Stored before validation, so any older payload is replaced even when the new one is
            // not usable.
            PopupManager.this.popupData = data.data;

            boolean isIncentiveAdPopup = data.popup_type == 1 && !TextUtils.isEmpty(data.ad_popup);

            // 检测到通知的 pop 类型
            boolean isNotificationPopup = data.popup_type == 2 && null != data.notification && !TextUtils.isEmpty(data.notification.notification);

            boolean isNormalPopup = data.popup_type == 0 && isPopupDataValid(PopupManager.this.popupData);

            // requested is only ever set true here, never cleared. A reply with nothing usable
            // leaves any earlier true value in place.
            if (data.popup_type == 0 && PopupManager.this.popupData != null &&
                    PopupManager.this.popupData.stAction != null && PopupManager.this.popupData.stAction.actionId != 0) {
                PopupManager.this.requested = true;
            } else if (isIncentiveAdPopup || isNotificationPopup) {
                PopupManager.this.requested = true;
            }

            // A missing popup_config switches daily fetching off.
            PopupManager.this.dailyRequestSwitch = data.popup_config != null && data.popup_config.daily_fetch_switch;

            // 将后台开关状态持久化，供下次启动时 loadPersistedState 恢复
            MmkvUtils.setBoolean("DAILY_FETCH_SWITCH", PopupManager.this.dailyRequestSwitch);

            logResponseState();

            // 预热弹窗页面数据
            if (null != data.popup_warm_up) {
                PopupPagePreloader.getInstance().warmUp(data.popup_warm_up,
                        null != data.data ? data.data.page_data : null,
                        PopupManager.this.popupData != null ? PopupManager.this.popupData.popupId : 0);
            }

            TVCommonLog.i("PopupManager", "GetPopupResponse onSuccess: isIncentiveAdPopup: " + isIncentiveAdPopup + ", isNotificationPopup: " + isNotificationPopup + ", isNormalPopup: " + isNormalPopup);

            // The notification check runs first, so a type-2 reply never reaches the normal branch
            // by type. It can still show a normal popup when popupData is valid.
            if (isNotificationPopup) {
                PushMsgItem msgItem = PushMsgItem.parseCommonPushMsg(data.notification.notification);
                boolean isNotificationConflict = isNotificationConflict(PopupManager.this.popupData, msgItem);
                TVCommonLog.i("PopupManager", "GetPopupResponse onSuccess: isNotificationConflict: " + isNotificationConflict);
                // 与正常弹窗时机类型与子场景均相同时，不投放广播
                if (!isNotificationConflict) {
                    // 先预加载正常弹窗资源，再投放通知
                    if (isPopupDataValid(PopupManager.this.popupData)) {
                        doNormalPopup(data);
                    }
                    doBroadcastPush(msgItem);
                } else {
                    // 与正常弹窗时机类型与子场景均相同时，优先正常弹窗
                    doNormalPopup(data);
                }
            } else if (isNormalPopup) {
                doNormalPopup(data);
            } else if (isIncentiveAdPopup) {
                pushIncentiveAdTips(data);
            } else {
                DialogCentralManager.getInstance().blockDialog(2);
            }
            PopupManager.this.requesting.set(false);
        }

        /**
         * A popupId of 0 or less counts as no popup.
         */
        private boolean isPopupDataValid(PopupData popupData) {
            return popupData != null && popupData.popupId > 0;
        }

        /**
         * Conflict means the notification's show_type and sub_scene_id both equal the popup's.
         * Example: popup (1, "tabA") against notification (1, "tabA") conflicts, while (1, "tabB")
         * does not. An invalid popup, a null message or bad JSON gives no conflict.
         */
        private boolean isNotificationConflict(PopupData mData, PushMsgItem msgItem) {
            if (!isPopupDataValid(mData)) {
                TVCommonLog.i("PopupManager", "checkNotificationConflict: PopupData invalid, not conflict");
                return false;
            }
            JSONObject jsonObject = null;
            if (msgItem == null) {
                return false;
            }
            try {
                jsonObject = new JSONObject(msgItem.showConfig);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (jsonObject == null) {
                return false;
            }
            int showType = jsonObject.optInt("show_type");
            String subSceneId = jsonObject.optString("sub_scene_id");

            return mData.showType == showType && TextUtils.equals(subSceneId, mData.subSceneId);
        }

        @Override
        public void onFailure(TVRespErrorData errData) {
            TVCommonLog.e("PopupManager", "GetPopupResponse onFailure " + (errData == null ? null : errData.errMsg));

            DialogCentralManager.getInstance().blockDialog(2);
            PopupManager.this.requesting.set(false);
        }

        /**
         * Preloading only; the popup is shown later through showPopUpNow. For action 247 the page
         * itself is preloaded, otherwise Evvivo resources, whose callback ends the request with
         * blockDialog(2).
         */
        private void doNormalPopup(GetPopupRsp rsp) {
            TVCommonLog.i("PopupManager", "GetPopupResponse onSuccess: doNormalPopup");
            // actionId 为 247 时走页面预加载，其余预加载 evvivo 资源
            if (PopupManager.this.popupData.stAction != null && PopupManager.this.popupData.stAction.actionId == 247) {
                PopupPagePreloader.getInstance()
                        .startPreload(PopupManager.this.popupData,
                                null != rsp.popup_warm_up ? rsp.popup_warm_up.items : null, null);
            } else {
                PerformerLoader.preloadRenreRelPerformer(PopupManager.this.evvivoLoadListener);
            }
        }

        /**
         * Builds one log line from the stored switch and payload. A null payload or action prints
         * "null" instead of its fields.
         */
        private void logResponseState() {
            StringBuilder message = new StringBuilder("GetPopupResponse#onSuccess: ");
            message.append("daily_request_switch: ").append(PopupManager.this.dailyRequestSwitch);
            message.append(", data=");
            if (PopupManager.this.popupData == null) {
                message.append("null");
            } else {
                message.append("popupId: ").append(PopupManager.this.popupData.popupId);
                message.append(", showType: ").append(PopupManager.this.popupData.showType);
                message.append(", sceneId: ").append(PopupManager.this.popupData.sceneId);
                message.append(", subSceneId: ").append(PopupManager.this.popupData.subSceneId);
                message.append(", actionId: ");
                if (PopupManager.this.popupData.stAction == null) {
                    message.append("null");
                } else {
                    message.append(PopupManager.this.popupData.stAction.actionId);
                }
                message.append(", priority: ").append(PopupManager.this.popupData.priority);
            }
            TVCommonLog.i("PopupManager", message.toString());
        }

    }

    /**
     * Records only the first non-null focus seen by this listener instance. Later focus changes
     * are ignored because focusedView stays set.
     */
    public static class HomeFocusListener implements ViewTreeObserver.OnGlobalFocusChangeListener {
        private View focusedView = null;

        @Override
        public void onGlobalFocusChanged(View oldFocus, View newFocus) {
            if (this.focusedView == null && newFocus != null) {
                PopupManager.getInstance().recordHomeFirstFocusTimestamp();
                this.focusedView = newFocus;
            }
        }
    }

    /**
     * 判断上次弹窗时记录的版本号与当前版本是否不同
     */
    private boolean isAppVersionChanged() {
        String lastShowedVersion = MmkvUtils.getString(POPUP_SHOWED_APP_VERSION_KEY, ""); // 初始值为空字符串
        String currentVersion = AppUtils.getAppVersion();
        boolean versionChanged = !TextUtils.isEmpty(lastShowedVersion) &&
                !TextUtils.equals(lastShowedVersion, currentVersion);
        if (versionChanged) {
            TVCommonLog.isDebug();
        }
        return versionChanged;
    }

    /**
     * Bound to the static onEvvivoLoaded, so the preload finishing blocks dialog 2, which releases
     * checkCanShowPopup.
     */
    public final PerformerLoader.SingleLoadCallback<?> evvivoLoadListener = PopupManager::onEvvivoLoaded;

    private static void onEvvivoLoaded(IPerformer performer) {
        TVCommonLog.i("PopupManager", "onLoad renreRel");
        DialogCentralManager.getInstance().blockDialog(2);
    }

    /**
     * 展示弹窗时保存当前展示记录：当天日期+当前版本号
     */
    private void saveShowedPopupRecord() {
        String todayKey = getTodayKey();
        String currentVersion = AppUtils.getAppVersion();
        MmkvUtils.setString(USER_HAD_SHOWED_POP, todayKey);
        MmkvUtils.setString(POPUP_SHOWED_APP_VERSION_KEY, currentVersion);
    }

    /**
     * Example: last record "101" with today "101" means popped, unless the version changed since
     * then. Record "100" with today "101" means not popped.
     */
    public boolean isPoppedToday() {
        String todayKey = getTodayKey();
        String lastRecord = MmkvUtils.getString(USER_HAD_SHOWED_POP, "");
        // 当天已经弹出过，且版本号未变化 → 认为今天已弹过
        if (!TextUtils.isEmpty(lastRecord) && TextUtils.equals(todayKey, lastRecord)) {
            return !isAppVersionChanged();
        }
        TVCommonLog.isDebug();
        return false;
    }

    /**
     * Skips the tip when the incentive entry has already been shown. Otherwise the ad_popup
     * payload goes through the same show-or-queue path as broadcasts.
     */
    public void pushIncentiveAdTips(GetPopupRsp getPopupRsp) {
        if (IncentiveAdManager.getInstance().isEntryShowed(true)) {
            TVCommonLog.i("PopupManager", "pushIncentiveAdTips msgItem is already showed!");
            return;
        }
        PushMsgItem msgItem = PushMsgItem.parseCommonPushMsg(getPopupRsp.ad_popup);
        doBroadcastPush(msgItem);
    }

    /**
     * Requires a stored popup with a nonzero action and a positive priority.
     */
    public boolean hasPriorityPopup() {
        return popupData != null && popupData.stAction != null &&
                popupData.stAction.actionId != 0 && popupData.priority > 0;
    }

    /**
     * Only show type 1 carries a tab sub scene here. Other types return null.
     */
    public String getPopupSubSceneId() {
        if (popupData != null && popupData.showType == 1) {
            return popupData.subSceneId;
        }
        return null;
    }

    public boolean isNotificationPopupSupported() {
        // Read once and cached. 1 is passed as the default, so a missing config counts as
        // supported.
        if (notificationSupportConfig == -1) {
            notificationSupportConfig = ConfigManager.getInstance().getConfigIntValue("popup_notification_support_config", 1);
        }
        return notificationSupportConfig == 1;
    }

    public void showPopUp() {
        TVCommonLog.i("PopupManager", "showPopUp start: ");
        PopupDialogManager.showPopupDialog();
    }

    /**
     * Tries in order: the focus ad with true, the server popup, then the focus ad with false. The
     * ad resource cache is reset before and cleared after whichever path wins.
     */
    boolean tryShowPopupWithFocusAd() {
        AppAdManager manager = AppAdManager.getInstance();
        manager.resetCachedResource();
        boolean shown = manager.popUpFocusAd(true);
        if (!shown) {
            shown = showPopUpNow();
        }
        if (!shown) {
            shown = manager.popUpFocusAd(false);
        }
        manager.clearCachedResource();
        return shown;
    }

    /**
     * Returns true when the popup is shown, or is still preloading and so counts as handled. It
     * returns false when a gate, the page match, the action, the interception latch or the timeout
     * refuses.
     */
    private boolean showPopUpNow() {
        if (!checkCanShowPopup()) {
            return false;
        }
        Object topPage = FrameManager.getInstance().getTopPageGeneric();
        if (isAuthorizedForPage(topPage, popupData)) {
            Action action = PopupManager.this.popupData.stAction;
            if (action != null && action.actionId != 0) {
                // 检查预加载状态
                if (PopupPagePreloader.getInstance().isPreloading(popupData.popupId)) {
                    TVCommonLog.i("PopupManager", "showPopUpNow: Preloading, pending popup show.");
                    return true;
                }
                // 已经被拦截，不再继续弹
                if (this.intercepted) {
                    TVCommonLog.i("PopupManager", "showPopUpNow: already intercepted.");
                    return false;
                }
                long readyTimestamp = this.readyToPopupTimestamp;
                // 仅对已录制的时间戳做超时检查，-1代表没有录制
                if (readyTimestamp > 0) {
                    PopupStatistics.reportPopupWithTime("pop_up_start", action.actionId, popupData.showType, 1, readyTimestamp);
                    if (isWaitTimeout(readyTimestamp)) {
                        TVCommonLog.i("PopupManager", "showPopUpNow: Wait timeout, intercept popup.");
                        PopupStatistics.reportPopupWithType("pop_up_intercept", action.actionId, popupData.showType);
                        this.intercepted = true;
                        return false;
                    }
                } else {
                    PopupStatistics.reportPopupWithResult("pop_up_start", action.actionId, popupData.showType, 0);
                }

                // The ready statistic is only reported for the home page with show type 0. It
                // falls back to the current time when no focus was recorded.
                boolean isHomePage = topPage instanceof AbsHomeUIFragment && popupData.showType == 0;
                if (isHomePage) {
                    long focusTimestamp = this.homeFirstFocusTimestamp;
                    if (focusTimestamp > 0) {
                        PopupStatistics.reportPopupWithTime("pop_up_ready", action.actionId, popupData.showType, 1, focusTimestamp);
                    } else {
                        PopupStatistics.reportPopupWithTime("pop_up_ready", action.actionId, popupData.showType, 0, RenbeLixManager.getInstance().getCurrentTimeSync());
                    }
                }

                TVCommonLog.i("PopupManager", "showPopUpNow: popup actionId = " + action.actionId);
                ActionValueMap extra = TvVideoUtils.toActionValueMap(action);
                extra.put("popup_id", popupData.popupId);
                extra.put("show_type", popupData.showType);
                // The action starts before the state is marked, and dialog 2 becomes active, so a
                // later checkCanShowPopup stops at hasActiveDialog.
                PopupManager.this.popupPending.set(false);
                FrameManager.getInstance().startAction(FrameManager.getInstance().getTopActivity(), action.getActionId(), extra);
                DialogCentralManager.getInstance().setActiveDialog(2);
                this.hasShown.set(true);

                // 保存当前版本号和当天日期
                saveShowedPopupRecord();
                // 展示次数累加并持久化
                this.showedCount += 1;
                MmkvUtils.setInt(KEY_POPUP_SHOWED_COUNT, showedCount);

                PopupManager.this.popupData = null; // 一次性使用，允许再次赋值
                this.readyToPopupTimestamp = -1; // clear after used
                this.homeFirstFocusTimestamp = -1; // clear home focus after used
                this.intercepted = false; // clear after show.
                return true;

            }
            TVCommonLog.w("PopupManager", "showPopUpNow: wrong action");
        } else {
            TVCommonLog.w("PopupManager", "showPopUpNow: not authorized");
        }
        return false;
    }

    /**
     * 是否允许弹出
     */
    private boolean checkCanShowPopup() {
        if (DialogCentralManager.getInstance().hasActiveDialog()) {
            TVCommonLog.i("PopupManager", "checkCanShowPopup dialog showed in this lifetime.");
            return false;
        }
        // isDialogBlocked(2) is set in this class only by the reply handlers, the gate aborts and
        // the preload callback, so a show cannot happen while a request is still running.
        if (!DialogCentralManager.getInstance().isDialogBlocked(2)) {
            TVCommonLog.i("PopupManager", "checkCanShowPopup request not done.");
            return false;
        }
        if (PermissionManager.getSkipRemind()) {
            TVCommonLog.i("PopupManager", "checkCanShowPopup failed due to homePermissionShowing");
            return false;
        }
        // Timing 1 waits for the splash to end and timing 0 waits for home to start fully. Any
        // other value skips both waits.
        int popType = PopupConfig2.getShowTiming();
        if (popType == 1 && !DialogCentralManager.getInstance().isHomeSplashEnded()) {
            TVCommonLog.i("PopupManager", "checkCanShowPopup splash is not ended.");
            return false;
        }
        if (popType == 0 && !DialogCentralManager.getInstance().isHomeFullyStarted()) {
            TVCommonLog.i("PopupManager", "checkCanShowPopup home is not fully started.");
            return false;
        }
        if (this.popupData == null) {
            TVCommonLog.i("PopupManager", "checkCanShowPopup mData is null");
            return false;
        }
        if (this.popupData.stAction == null) {
            TVCommonLog.i("PopupManager", "checkCanShowPopup action is null");
            return false;
        }
        if (hasShown.get()) {
            TVCommonLog.i("PopupManager", "checkCanShowPopup failed due to has done before");
            return false;
        }
        if (BaseLifecycleManager.isFullScreen()) {
            TVCommonLog.i("PopupManager", "checkCanShowPopup failed due to fullscreen");
            return false;
        }
        if (isPoppedToday()) {
            TVCommonLog.i("PopupManager", "checkCanShowPopup failed due to is popped today");
            return false;
        }

        if (AppAdManager.getInstance().checkFocusAd()) {
            TVCommonLog.i("PopupManager", "checkCanShowPopup failed due to has valid focus ad");
            return false;
        }
        return true;
    }

    /**
     * A threshold of 0 or less turns the timeout off. Example: ready at 1,000, now 6,000 and a
     * threshold of 3,000 give a wait of 5,000, which is at least 3,000, so it times out.
     */
    private boolean isWaitTimeout(long readyTimestamp) {
        long currentTime = RenbeLixManager.getInstance().getCurrentTimeSync();
        long waitTime = currentTime - readyTimestamp;
        long waitTimeThreshold = PopupConfig2.getWaitThreshold();
        if (waitTimeThreshold > 0 && waitTime >= waitTimeThreshold) {
            return true;
        }
        TVCommonLog.i("PopupManager", "showPopupNow: waitTime: " + waitTime + ", waitTimeThreshold: " + waitTimeThreshold);
        return false;
    }
}
