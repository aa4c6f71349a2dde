/*
 * Runs the rewarded-ad privilege entry and its tips as a single process-wide instance. It receives
 * permission, countdown, second-tip and time-up callbacks from QAdFollowHeartManager and reposts
 * each onto the main looper. From there it notifies countdown listeners, shows tips or toasts, and
 * posts an end event on the event bus. It also keeps per-day and per-30-day counters in the
 * MmkvUtils store that cap how often the entry, the full-screen start tips and negative feedback
 * apply, and clears them when the day or period index changes. Limits are read lazily from
 * ConfigManager JSON with built-in defaults, and unregisterFollowHeart drops the cached limits so
 * they are read again.
 */
package ad.incentive;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.lanvenex.msg.lib.item.PushMsgItem;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.hive.HiveView;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.util.MmkvUtils;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.datong.ReportModuleInfo;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.model.popup.PopupManager;
import com.tencent.qqlivetv.widget.toast.TipsToastManager;
import com.tencent.qqlivetv.widget.toast.ToastWidthUtils;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.ad.IncentiveAdEndPayEvent;
import com.tencent.tads.main.AdManager;
import com.tencent.tads.main.IAdUtil;
import com.tencent.tads.reward.data.RewardPermissionData;
import com.tencent.tads.reward.followheart.IQAdFollowHeartManager;
import com.tencent.tads.reward.followheart.QAdFollowHeartManager;
import com.tencent.tads.reward.followheart.utils.ListenerMgr;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import app.core.PushController;
import app.player2.MediaPlayerManager;
import app.player4.PlayerVideoInfo;
import app.obrolio.PushBroadcastTipsManager;
import app.session.PlayerEventManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each callback method of the interface only posts to mainHandler, so every handle method, and the
 * listener fan-out it triggers, runs on the main thread.
 */
public class IncentiveAdManager implements IQAdFollowHeartManager.IQAdFollowHeartCallback {
    private static final String TAG = "IncentiveAdMgr";
    private static final String CONFIG_KEY_ENTRY_ALL = "incentive_ad_entry_all_cfg";
    private static final String CONFIG_KEY_TOAST = "incentive_ad_player_toast_cfg";
    private static final String CONFIG_KEY_BUTTON = "player_incentive_ad_config";
    /**
     * Raw entry-limit JSON. When it is non-empty, loadEntryConfig treats the limits below as
     * already parsed and returns early. reset(true) empties it to force a re-read.
     */
    private String cachedEntryConfig = "";

    //激励挂载入口，单日入口展示次数限制
    private int homeDayLimit = 1;
    private int detailDayLimit = 3;
    /**
     * allDayLimit caps home and detail shows together and is checked before the per-page limits in
     * isEntryShowed.
     */
    private int allDayLimit = 3;

    //激励挂载入口，负反馈相关
    private int negativeDayLimit = 1;
    /**
     * Negative-feedback caps, one per day and one per 30-day period; reaching the one that applies
     * makes isNegativeFeedback return true.
     */
    private int negativePeriodLimit = 3;

    /**
     * Last remaining duration delivered by the countdown or permission callbacks; reset sets it
     * back to 0.
     */
    private long remainTime = 0;

    //激励挂载，免广告开始全屏提示
    private final ListenerMgr<TimeCountDownListener> listeners = new ListenerMgr();
    /**
     * Caps for the full-screen start tips: per content id per day and across all content per day.
     * When toastConfig is non-empty, shouldShowTips skips parsing again.
     */
    private int toastCidLimit = 1;
    private int toastGuidLimit = 3;
    private String toastConfig = "";

    /**
     * Flags written through the setters and read through the getters; the atomics let different
     * threads set and read them without a lock.
     */
    private AtomicBoolean playing = new AtomicBoolean();
    private AtomicBoolean paused = new AtomicBoolean();
    private AtomicBoolean finished = new AtomicBoolean();
    /**
     * Whether the incentive ad entry is on screen; PushBroadcastTipsManager clears it when a tips
     * takes its place.
     */
    private AtomicBoolean entryVisible = new AtomicBoolean();

    /*激励广告按钮配置*/
    private final Map<String, ButtonInfo> buttonInfos = new HashMap<>();
    /**
     * Bound to the main looper, so posted callbacks run one after another on the main thread in
     * the order they were posted, whatever thread delivered them.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * The dispatch methods are the targets of the posted runnables and only forward to the
     * matching handle method.
     */
    private void dispatchPermissionChange(RewardPermissionData data) {
        handlePermissionChange(data);
    }

    private void dispatchSecondTip(RewardPermissionData data) {
        handleSecondTipShow(data);
    }

    private void dispatchTimeCountDown(long remainTime) {
        handleTimeCountDown(remainTime);
    }

    /**
     * Static helper that ListenerMgr.startNotify applies to each registered listener in turn.
     */
    private  static void  notifyTimeCountDown(long millisUntilFinished, TimeCountDownListener l) {
        l.onTimeCountDown(millisUntilFinished);
    }

    private void dispatchTimeUp(RewardPermissionData data) {
        handleTimeUp(data);
    }

    /**
     * The new remaining duration reaches the listeners before the child-mode check, so countdown
     * updates flow even in child mode while the tips are skipped. The inherit tip needs the show
     * flag, a parsable message and a show config that PopupManager accepts.
     */
    private void handlePermissionChange(RewardPermissionData data) {
        if (data == null) {
            TVCommonLog.i(TAG, "onPermissionChange data is null!");
            return;
        }

        //更新当前倒计时
        handleTimeCountDown(data.getRemainDuration());

        //儿童版不拉平移tips全屏tips
        if (isChildDetail()) {
            TVCommonLog.i(TAG, "onPermissionChange child detail!");
            return;
        }

        //拉平移tips
        PushMsgItem pushMsgItem = PushMsgItem.parseCommonMsg(data.getRightInheritTip());
        if (data.isNeedShowRightInheritTip() && pushMsgItem != null) {
            //拉popup管理器
            if (PopupManager.isSupportObroLio(pushMsgItem.showConfig)) {
                // In full screen only the toast text is shown. Otherwise the tips flag is set
                // before showTips, which lets handleTimeUp see a tips already showing and not add
                // its own.
                MediaPlayerManager playerManager = PlayerEventManager.getInstance().getDispatcher();
                // Like isChildDetail, treats a missing player manager as not full screen.
                if(playerManager != null && playerManager.isFullScreen()){
                    TipsToastManager.getInstance().showToast(pushMsgItem.toastTips, ToastWidthUtils.getToastWidth());
                }else {
                    PushController.getInstance().setTipsShowing(true);
                    PushBroadcastTipsManager.getInstance().showTips(pushMsgItem);
                }
            }
        }
    }

    /**
     * Same gating as handlePermissionChange, but it requires the data to report a permission.
     * There is no full-screen toast path: the tips always goes through PushBroadcastTipsManager.
     */
    private void handleSecondTipShow(RewardPermissionData data) {
        if (data == null) {
            TVCommonLog.i(TAG, "onUiSecondTipShow data is null!");
            return;
        }

        //儿童版不拉二次tips全屏tips
        if (isChildDetail()) {
            TVCommonLog.i(TAG, "onSecondTipShow child detail!");
            return;
        }

        //拉二次tips
        PushMsgItem pushMsgItem = PushMsgItem.parseCommonMsg(data.getSecondRewardInfo());
        if (data.hasPermission() && pushMsgItem != null) {
            //拉popup管理器
            if (PopupManager.isSupportObroLio(pushMsgItem.showConfig)) {
                PushController.getInstance().setTipsShowing(true);
                PushBroadcastTipsManager.getInstance().showTips(pushMsgItem);
            }
        }
    }

    /**
     * Stores the value for getRemainTime and then passes it to every registered listener. It is
     * reached both from the countdown callback and from handlePermissionChange.
     */
    private void handleTimeCountDown(long remainTime) {
        this.remainTime = remainTime;
        if (TVCommonLog.isDebug()) {
            TVCommonLog.i(TAG, "onUiTimeCountDown remainTime=" + remainTime + ",size=" + listeners.size());
        }
        listeners.startNotify(l-> notifyTimeCountDown(remainTime, l));
    }

    //加载激励按钮配置
    private void loadButtonConfig() {
        // No default is given for this key, so a missing or malformed config lands in the catch
        // and leaves buttonInfos as it was. Only the focused and unfocused objects under
        // count_down are read, and entries are added or replaced, never removed.
        String buttonJson = ConfigManager.getInstance().getConfig(CONFIG_KEY_BUTTON);
        try {
            JSONObject obj = new JSONObject(buttonJson);
            JSONObject countDown = obj.optJSONObject("count_down");
            if (countDown != null) {
                JSONObject unfocused = countDown.optJSONObject("unfocused");
                if (unfocused != null) {
                    ButtonInfo info = new ButtonInfo();
                    info.title = unfocused.optString("title");
                    info.iconUrl = unfocused.optString("icon_url");
                    info.action = unfocused.optString("action");
                    buttonInfos.put("unfocused", info);
                }
                JSONObject focused = countDown.optJSONObject("focused");
                if (focused != null) {
                    ButtonInfo info = new ButtonInfo();
                    info.title = focused.optString("title");
                    info.iconUrl = focused.optString("icon_url");
                    info.action = focused.optString("action");
                    buttonInfos.put("focused", info);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tags the view with element id countdown and the current action url as page_source, then
     * calls traversePage on it; a null view is ignored.
     */
    public static void reportExposure(HiveView view) {
        if (view == null) {
            return;
        }
        ReportModuleInfo info = new ReportModuleInfo();
        HashMap<String, String> moduleInfo = info.toMap();
        moduleInfo.put("page_source", IncentiveAdManager.getInstance().getActionUrl());
        DatongReportHelper.setElementId(view, "countdown");
        DatongReportHelper.setElementParams(view, moduleInfo);
        DatongReportHelper.traversePage(view);
    }

    /**
     * Reuses the parameters recorded for the view's dt_imp event as the payload of the dt_clck
     * event.
     */
    public static void reportClick(HiveView view) {
        if (view == null) {
            return;
        }
        HashMap<String, String> map = DatongReportHelper.getReportParams("dt_imp", view);
        DatongReportHelper.reportEvent("dt_clck", view, map);
    }

    /**
     * After the null and child-mode checks, it may show a time-up tips, but only when no other
     * tips is flagged as showing. It then posts IncentiveAdEndPayEvent whether or not a tips was
     * shown. Null data or child-mode playback returns before the event.
     */
    private void handleTimeUp(RewardPermissionData data) {
        if (data == null) {
            TVCommonLog.i(TAG, "timeUpDoWork data is null!");
            return;
        }

        //儿童版不拉到时tips全屏tips
        if (isChildDetail()) {
            TVCommonLog.i(TAG, "timeUpDoWork child detail!");
            return;
        }

        TVCommonLog.i(TAG, "timeUpDoWork send IncentiveAdEndPayEvent!");

        //拉tips
        PushMsgItem pushMsgItem = PushMsgItem.parseCommonMsg(data.getTimeUpInfo());
        if (pushMsgItem != null) {
            if (PopupManager.isSupportObroLio(pushMsgItem.showConfig) && !PushController.getInstance().isTipsShowing()) {
                TVCommonLog.i(TAG, "timeUpDoWork show incentiveAdTips");
                PushBroadcastTipsManager.getInstance().showTips(pushMsgItem);
            }
        }

        InterfaceTools.getEventBus().post(new IncentiveAdEndPayEvent());
    }

    /**
     * The per-day content counts are one JSON object keyed by cid, e.g. {"c1":2}; a missing key,
     * an empty store or bad JSON all give 0.
     */
    private int getCidShowCount(String cid) {
        String value = MmkvUtils.getString("INCENTIVE_AD_PRE_AUTH_DAY_CID", "");
        if (TextUtils.isEmpty(value)) {
            return 0;
        }

        try {
            JSONObject jsonObj = new JSONObject(value);
            return jsonObj.optInt(cid);
        } catch (JSONException e) {
            TVCommonLog.i(TAG, "getCidShowCount err:" + e.getMessage());
            return 0;
        }
    }

    /**
     * Builds but does not store the updated map. With {"c1":1} stored, passing c1 returns
     * {"c1":2}, and passing c2 returns {"c1":1,"c2":1}. On a JSON error it returns an empty
     * string, which saveTipsShown stores as is.
     */
    private String incrementCidShowCount(String cid) {
        try {
            String value = MmkvUtils.getString("INCENTIVE_AD_PRE_AUTH_DAY_CID", "");
            JSONObject jsonObj = null;
            if (TextUtils.isEmpty(value)) {
                jsonObj = new JSONObject();
            } else {
                jsonObj = new JSONObject(value);
            }
            int cidCount = jsonObj.optInt(cid, 0);
            jsonObj.put(cid, cidCount + 1);
            return jsonObj.toString();
        } catch (JSONException e) {
            TVCommonLog.i(TAG, "getCidShowCountValue err:" + e.getMessage());
            return "";
        }
    }

    /**
     * Clears stale daily counters and loads the button config when the holder class creates the
     * instance.
     */
    private IncentiveAdManager() {
        checkAndResetCounts();
    }

    /**
     * Holder idiom: the JVM initialises this class, and with it the instance, once, on the first
     * getInstance call.
     */
    private static final class InstanceHolder {
        public static final IncentiveAdManager INSTANCE = new IncentiveAdManager();
    }

    public static IncentiveAdManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Keys missing inside a present section fall back to the built-in numbers. When a whole
     * section is missing, or the JSON fails to parse, the fields keep their current values, which
     * are 0 after reset(true).
     */
    private void loadEntryConfig() {
        if (!TextUtils.isEmpty(cachedEntryConfig)){
            return;
        }
        cachedEntryConfig = ConfigManager.getInstance().getConfig(CONFIG_KEY_ENTRY_ALL, "{\"ad_entry_day_cfg\":{\"home\":1,\"detail\":3,\"all\":3},\"negative_cfg\":{\"day\":1,\"period\":3}}");
        try {
            JSONObject json = new JSONObject(cachedEntryConfig);
            JSONObject dayConfig = json.optJSONObject("ad_entry_day_cfg");
            if (dayConfig != null) {
                homeDayLimit = dayConfig.optInt("home", 1);
                detailDayLimit = dayConfig.optInt("detail", 3);
                allDayLimit = dayConfig.optInt("all", 3);
            }
            JSONObject negativeConfig = json.optJSONObject("negative_cfg");
            if (negativeConfig != null) {
                negativeDayLimit = negativeConfig.optInt("day", 1);
                negativePeriodLimit = negativeConfig.optInt("period", 3);
            }
        } catch (JSONException e) {
            TVCommonLog.i(TAG, "isIncentiveAdEntryShow " + e);
        }

    }

    /**
     * True only when a player manager exists and its current video info is in child mode; a
     * missing manager or missing info counts as not child mode.
     */
    private boolean isChildDetail() {
        MediaPlayerManager playerManager = PlayerEventManager.getInstance().getDispatcher();
        if (playerManager == null) {
            return false;
        }
        PlayerVideoInfo info = playerManager.getVideoInfo();
        return info != null && info.isChildMode();
    }

    /**
     * Day index is the synced time divided by 86400000, the milliseconds in a day, and the period
     * index is that divided by 30: days 30 to 59 are period 1 and day 60 starts period 2. Within
     * the stored period, a same-day check compares the day count with the day cap. On a later day
     * it zeroes the day count and compares the period count with the period cap. In a different
     * period it zeroes both counts, but only when both time keys are set, and returns false.
     */
    private boolean isNegativeFeedback() {
        final long currentTimeMillis = RenbeLixManager.getInstance().getCurrentTimeSync();
        long dayAdIndex = currentTimeMillis / 86400000L;
        String dayKey = String.valueOf(dayAdIndex);
        String periodKey = String.valueOf(dayAdIndex / 30L);//30天周期的key

        int dayAdNegativeCount = MmkvUtils.getInt("KEY_INCENTIVE_AD_ENTRY_NEGATIVE_DAY_COUNT", 0);
        int periodAdNegativeCount = MmkvUtils.getInt("KEY_INCENTIVE_AD_ENTRY_NEGATIVE_PERIOD_COUNT", 0);
        String dayAdNegativeKey = MmkvUtils.getString("KEY_INCENTIVE_AD_ENTRY_NEGATIVE_DAY_TIME", "");
        String periodAdNegativeKey = MmkvUtils.getString("KEY_INCENTIVE_AD_ENTRY_NEGATIVE_PERIOD_TIME", "");
        if (TextUtils.equals(periodKey, periodAdNegativeKey)) {
            //周期内，当天负反馈达到单日上限;或者，周期内累计负反馈达到周期上限
            if (TextUtils.equals(dayKey, dayAdNegativeKey)) {
                // E.g. negativeDayLimit 1 with one feedback recorded today gives 1 >= 1, so true.
                return dayAdNegativeCount >= negativeDayLimit;
            } else {
                MmkvUtils.setInt("KEY_INCENTIVE_AD_ENTRY_NEGATIVE_DAY_COUNT", 0);
                // E.g. three feedbacks earlier in the period with negativePeriodLimit 3 still
                // block on a new day.
                return periodAdNegativeCount >= negativePeriodLimit;
            }
        } else {//周期变化，重置上一周期
            if (!TextUtils.isEmpty(dayAdNegativeKey) && !TextUtils.isEmpty(periodAdNegativeKey)) {
                TVCommonLog.i(TAG, "isIncentiveAdAdEntryNegative period change, cache reset!");
                MmkvUtils.setInt("KEY_INCENTIVE_AD_ENTRY_NEGATIVE_DAY_COUNT", 0);
                MmkvUtils.setInt("KEY_INCENTIVE_AD_ENTRY_NEGATIVE_PERIOD_COUNT", 0);
            }
        }
        return false;
    }

    /**
     * 是否需要显示全屏免广告激励广告开始 Tips
     */
    public boolean shouldShowTips(String cid) {
        // True only for a non-empty cid when both today's total and this cid's count are under
        // their caps. E.g. with caps guid 3 and cid 1, a stored cid count of 1 gives false.
        if (TextUtils.isEmpty(cid)) {
            TVCommonLog.i(TAG, "needShowIncentiveAdTips cid is empty!");
            return false;
        }
        //加载配置
        if (TextUtils.isEmpty(toastConfig)) {
            // Parsed once; reset(true) empties toastConfig so the next call parses again, and bad
            // JSON keeps the current caps.
            toastConfig = ConfigManager.getInstance().getConfig(CONFIG_KEY_TOAST, "{\"cid\":1,\"guid\":3}");
            try {
                JSONObject json = new JSONObject(toastConfig);
                toastCidLimit = json.optInt("cid", 1);
                toastGuidLimit = json.optInt("guid", 3);
            } catch (JSONException e) {
                TVCommonLog.i(TAG, "needShowIncentiveAdTips " + e);
            }
        }

        String dayAdIndex = String.valueOf(RenbeLixManager.getInstance().getCurrentTimeSync() / 86400000L);
        String toastShowTime = MmkvUtils.getString("INCENTIVE_AD_PRE_AUTH_TOAST_SHOW_TIME", "");

        //跨天需要清cache
        if (!TextUtils.isEmpty(toastShowTime) && !TextUtils.equals(dayAdIndex, toastShowTime)) {
            MmkvUtils.setInt("INCENTIVE_AD_PRE_AUTH_DAY_GUID", 0);
            MmkvUtils.setString("INCENTIVE_AD_PRE_AUTH_DAY_CID", "");
        }

        //全屏免广告次数限制
        int guidCount = MmkvUtils.getInt("INCENTIVE_AD_PRE_AUTH_DAY_GUID", 0);
        if (guidCount >= toastGuidLimit) {
            TVCommonLog.i(TAG, "needShowIncentiveAdTips guid max count, guidCount=" + guidCount);
            return false;
        }

        //同一内容次数限制
        int cidCount = getCidShowCount(cid);
        if (cidCount >= toastCidLimit) {
            TVCommonLog.i(TAG, "needShowIncentiveAdTips cid max count, cidCount=" + cidCount);
            return false;
        }
        return true;
    }

    /**
     * A new listener gets only later countdown values; registering does not replay the current
     * remainTime, which getRemainTime still returns.
     */
    public void register(TimeCountDownListener listener) {
        listeners.register(listener);
        if (TVCommonLog.isDebug()) {
            TVCommonLog.i(TAG, "register callback=" + listener + ",size=" + listeners.size());
        }
    }

    /**
     * Synchronized with unregisterFollowHeart, so a registration cannot interleave with an
     * unregistration and its reset.
     */
    public synchronized void registerFollowHeart() {
        QAdFollowHeartManager.INSTANCE.register(this);
    }

    /**
     * Call after the start tips is shown. It stamps today's day index and adds one to the daily
     * total and to this cid's entry, the counters shouldShowTips compares with its caps.
     */
    public void saveTipsShown(String cid) {
        if (TextUtils.isEmpty(cid)) {
            TVCommonLog.i(TAG, "saveShowIncentiveAdTips cid is empty!");
            return;
        }

        String dayAdIndex = String.valueOf(RenbeLixManager.getInstance().getCurrentTimeSync() / 86400000L);
        MmkvUtils.setString("INCENTIVE_AD_PRE_AUTH_TOAST_SHOW_TIME", dayAdIndex);

        int guidCount = MmkvUtils.getInt("INCENTIVE_AD_PRE_AUTH_DAY_GUID", 0);
        MmkvUtils.setInt("INCENTIVE_AD_PRE_AUTH_DAY_GUID", guidCount + 1);
        MmkvUtils.setString("INCENTIVE_AD_PRE_AUTH_DAY_CID", incrementCidShowCount(cid));
    }

    /**
     * Stamps today's day and period keys, then raises the stored day and period negative counts
     * that isNegativeFeedback compares with its caps.
     */
    public void recordNegativeFeedback() {
        TVCommonLog.i(TAG, "setIncentiveAdAdEntryNegative");
        long dayAdIndex = RenbeLixManager.getInstance().getCurrentTimeSync() / 86400000L;
        String dayTime = String.valueOf(dayAdIndex);
        MmkvUtils.setString("KEY_INCENTIVE_AD_ENTRY_NEGATIVE_DAY_TIME", dayTime);

        String periodKey = String.valueOf(dayAdIndex / 30L);// 30天周期的key
        MmkvUtils.setString("KEY_INCENTIVE_AD_ENTRY_NEGATIVE_PERIOD_TIME", periodKey);

        int dayAdNegativeCount = MmkvUtils.getInt("KEY_INCENTIVE_AD_ENTRY_NEGATIVE_DAY_COUNT", 0);
        int periodAdNegativeCount = MmkvUtils.getInt("KEY_INCENTIVE_AD_ENTRY_NEGATIVE_PERIOD_COUNT", 0);
        String dayAdNegativeKey = MmkvUtils.getString("KEY_INCENTIVE_AD_ENTRY_NEGATIVE_DAY_TIME", "");
        String periodAdNegativeKey = MmkvUtils.getString("KEY_INCENTIVE_AD_ENTRY_NEGATIVE_PERIOD_TIME", "");
        if (TextUtils.isEmpty(dayAdNegativeKey) || TextUtils.equals(dayTime, dayAdNegativeKey)) {
            MmkvUtils.setInt("KEY_INCENTIVE_AD_ENTRY_NEGATIVE_DAY_COUNT", dayAdNegativeCount + 1);
        } else {
            MmkvUtils.setInt("KEY_INCENTIVE_AD_ENTRY_NEGATIVE_DAY_COUNT", 1);
        }

        if (TextUtils.isEmpty(periodAdNegativeKey) || TextUtils.equals(periodKey, periodAdNegativeKey)) {
            MmkvUtils.setInt("KEY_INCENTIVE_AD_ENTRY_NEGATIVE_PERIOD_COUNT", periodAdNegativeCount + 1);
        } else {
            MmkvUtils.setInt("KEY_INCENTIVE_AD_ENTRY_NEGATIVE_PERIOD_COUNT", 1);
            MmkvUtils.setInt("KEY_INCENTIVE_AD_ENTRY_NEGATIVE_DAY_COUNT", 1);
        }
    }


    /**
     * If the stored show day differs from today, the three counters are cleared first; then the
     * home or detail counter and the shared total each go up by one. E.g. yesterday's home 1 and
     * all 1, followed by a detail show today, leave home 0, detail 1 and all 1.
     */
    public void recordEntryShown(boolean isHome) {
        TVCommonLog.i(TAG, "setIncentiveAdEntryShowed");
        long dayAdIndex = RenbeLixManager.getInstance().getCurrentTimeSync() / 86400000L;

        String entryTime = String.valueOf(dayAdIndex);
        String oldEntryTime = MmkvUtils.getString("INCENTIVE_AD_ENTRY_SHOW_TIME", "");
        MmkvUtils.setString("INCENTIVE_AD_ENTRY_SHOW_TIME", entryTime);
        if (!TextUtils.isEmpty(oldEntryTime) && !TextUtils.equals(entryTime, oldEntryTime)) {
            clearEntryShowCount();
        }

        int dayAdHomeCount = MmkvUtils.getInt("INCENTIVE_AD_ENTRY_HOME_DAY_SHOW_COUNT", 0);
        int dayAdCount = MmkvUtils.getInt("KEY_INCENTIVE_AD_ENTRY_DAY_ALL_SHOW_COUNT", 0);
        int dayAdDetailCount = MmkvUtils.getInt("INCENTIVE_AD_ENTRY_DETAIL_DAY_SHOW_COUNT", 0);
        if (isHome) {
            dayAdHomeCount++;
            MmkvUtils.setInt("INCENTIVE_AD_ENTRY_HOME_DAY_SHOW_COUNT", dayAdHomeCount);
        } else {
            dayAdDetailCount++;
            MmkvUtils.setInt("INCENTIVE_AD_ENTRY_DETAIL_DAY_SHOW_COUNT", dayAdDetailCount);
        }
        dayAdCount++;
        MmkvUtils.setInt("KEY_INCENTIVE_AD_ENTRY_DAY_ALL_SHOW_COUNT", dayAdCount);
    }

    public void setPlaying(boolean playing) {
        this.playing.set(playing);
    }

    public void setPaused(boolean paused) {
        this.paused.set(paused);
    }

    public void setFinished(boolean finished) {
        this.finished.set(finished);
    }

    public void setEntryVisible(boolean visible) {
        this.entryVisible.set(visible);
    }

    public void unregister(TimeCountDownListener listener) {
        listeners.unregister(listener);
        if (TVCommonLog.isDebug()) {
            TVCommonLog.i(TAG, "unregister callback=" + listener + ",size=" + listeners.size());
        }
    }

    /**
     * Stops the callbacks, then calls reset(true), so the next entry or tips check reloads its
     * limits from config instead of reusing the cached ones.
     */
    public synchronized void unregisterFollowHeart() {
        QAdFollowHeartManager.INSTANCE.unregister(this);
        reset(true);
    }

    /**
     * reset(false) only zeroes remainTime. reset(true) also empties both cached config strings and
     * zeroes every limit, so both lazy loaders re-read config on their next call.
     */
    public void reset(boolean clearCache) {
        remainTime = 0;
        if (clearCache) {
            cachedEntryConfig = "";
            allDayLimit = 0;
            homeDayLimit = 0;
            detailDayLimit = 0;

            negativeDayLimit = 0;
            negativePeriodLimit = 0;

            toastConfig = "";
            toastGuidLimit = 0;
            toastCidLimit = 0;
        }
    }

    /**
     * Removes every persisted counter and time key, so later checks act as if nothing had been
     * shown or rejected; in-memory limits and the button config stay.
     */
    public void clearIncentiveAdCache() {
        TVCommonLog.i(TAG, "clearIncentiveAdCache");
        MmkvUtils.remove("INCENTIVE_AD_ENTRY_SHOW_TIME");
        clearEntryShowCount();

        MmkvUtils.remove("INCENTIVE_AD_PRE_AUTH_TOAST_SHOW_TIME");
        clearToastShowCount();
        clearNegativeCount();
    }

    /**
     * Removes the three entry counters but not the show-day key; each getInt then yields its
     * default of 0.
     */
    public void clearEntryShowCount() {
        TVCommonLog.i(TAG, "clearIncentiveAdEntryShowCount");
        MmkvUtils.remove("INCENTIVE_AD_ENTRY_HOME_DAY_SHOW_COUNT");
        MmkvUtils.remove("INCENTIVE_AD_ENTRY_DETAIL_DAY_SHOW_COUNT");
        MmkvUtils.remove("KEY_INCENTIVE_AD_ENTRY_DAY_ALL_SHOW_COUNT");
    }

    /**
     * With the time keys gone as well, isNegativeFeedback takes its different-period branch,
     * resets nothing and returns false.
     */
    public void clearNegativeCount() {
        MmkvUtils.remove("KEY_INCENTIVE_AD_ENTRY_NEGATIVE_DAY_COUNT");
        MmkvUtils.remove("KEY_INCENTIVE_AD_ENTRY_NEGATIVE_PERIOD_COUNT");
        MmkvUtils.remove("KEY_INCENTIVE_AD_ENTRY_NEGATIVE_DAY_TIME");
        MmkvUtils.remove("KEY_INCENTIVE_AD_ENTRY_NEGATIVE_PERIOD_TIME");
    }

    /**
     * Removes the daily total and the cid map but keeps the toast show-day key.
     */
    public void clearToastShowCount() {
        TVCommonLog.i(TAG, "clearToastShowCount");
        MmkvUtils.remove("INCENTIVE_AD_PRE_AUTH_DAY_GUID");
        MmkvUtils.remove("INCENTIVE_AD_PRE_AUTH_DAY_CID");
    }

    /**
     * The action comes only from the focused button entry; without a non-empty one, a built-in
     * action string is returned.
     */
    public String getActionUrl() {
        ButtonInfo info = buttonInfos.get("focused");
        if (info != null && !TextUtils.isEmpty(info.action)) {
            return info.action;
        }
        return "tenvideo2://?action=276&action_source=20";
    }

    /**
     * Picks the focused or unfocused entry; a missing entry or empty icon url falls back to the
     * built-in url for that state.
     */
    public String getIconUrl(boolean focused) {
        ButtonInfo info;
        if (focused) {
            info = buttonInfos.get("focused");
        } else {
            info = buttonInfos.get("unfocused");
        }
        if (info != null && !TextUtils.isEmpty(info.iconUrl)) {
            return info.iconUrl;
        }
        if (focused) {
            return "https://cdn.example/material/player_incentive_ad_icon_focused.png";
        } else {
            return "https://cdn.example/material/player_incentive_ad_icon_unfocused.png";
        }

    }

    /**
     * Same lookup as getIconUrl. The fallback is a string resource for the focused state and an
     * empty string for the unfocused one.
     */
    public String getTitle(boolean focused) {
        ButtonInfo info;
        if (focused) {
            info = buttonInfos.get("focused");
        } else {
            info = buttonInfos.get("unfocused");
        }
        if (info != null && !TextUtils.isEmpty(info.title)) {
            return info.title;
        }
        if (focused) {
            return ApplicationConfig.getAppContext().getString(R.string.incentive_ad_focused_title);
        } else {
            return "";
        }
    }

    @Override
    public void onPermissionChange(int permissionType, int channelId, RewardPermissionData data) {
        mainHandler.post(() -> dispatchPermissionChange(data));
    }

    @Override
    public void onRequestCallback(boolean isSuccess, RewardPermissionData data) {
        TVCommonLog.i(TAG, "onRequestCallback isSuccess=" + isSuccess);
    }

    @Override
    public void onSecondTipShow(RewardPermissionData data) {
        mainHandler.post(() -> dispatchSecondTip(data));
    }

    @Override
    public void onTimeCountDown(long remainTime) {
        mainHandler.post(() -> dispatchTimeCountDown(remainTime));
    }

    /**
     * Can trail the latest callback by one main-loop post, since the field is only written when
     * the posted runnable runs.
     */
    public long getRemainTime() {
        return remainTime;
    }

    /**
     * Asks the ad util directly instead of using remainTime; a missing util counts as 0, which
     * gives false.
     */
    public boolean hasRewardPrivilege() {
        IAdUtil adUtil = AdManager.getAdUtil();
        long remainTime = adUtil != null ? adUtil.getRewardRemainingDuration() : 0L;
        TVCommonLog.i(TAG,  "hasRewardAdPrivilege remainTime=" + remainTime);
        return remainTime > 0;
    }

    /**
     * Runs at construction and may be called again. It clears entry and toast counters whose
     * stored day differs from today. For negative feedback, a changed period removes both counts,
     * otherwise a changed day removes only the day count; the time keys stay. It ends by reloading
     * the button config.
     */
    public void checkAndResetCounts() {
        final long currentTimeMillis = RenbeLixManager.getInstance().getCurrentTimeSync();
        long dayAdIndex = currentTimeMillis / 86400000L;
        String dayAdIndexStr = String.valueOf(dayAdIndex);

        String dateStr = MmkvUtils.getString("INCENTIVE_AD_ENTRY_SHOW_TIME", "");
        //跨天需要清入口cache
        if (!TextUtils.isEmpty(dateStr) && !TextUtils.equals(dayAdIndexStr, dateStr)) {
            clearEntryShowCount();
        }

        String dayGuid = MmkvUtils.getString("INCENTIVE_AD_PRE_AUTH_TOAST_SHOW_TIME", "");
        //跨天需要清toast展示次数
        if (!TextUtils.isEmpty(dayGuid) && !TextUtils.equals(dayAdIndexStr, dayGuid)) {
            clearToastShowCount();
        }

        //周期变化重置负反馈次数
        String periodKey = String.valueOf(dayAdIndex / 30L);//30天周期的key
        String dayAdNegativeKey = MmkvUtils.getString("KEY_INCENTIVE_AD_ENTRY_NEGATIVE_DAY_TIME", "");
        String periodAdNegativeKey = MmkvUtils.getString("KEY_INCENTIVE_AD_ENTRY_NEGATIVE_PERIOD_TIME", "");
        if (!TextUtils.isEmpty(periodAdNegativeKey) && !TextUtils.equals(periodKey, periodAdNegativeKey)) {
            MmkvUtils.remove("KEY_INCENTIVE_AD_ENTRY_NEGATIVE_DAY_COUNT");
            MmkvUtils.remove("KEY_INCENTIVE_AD_ENTRY_NEGATIVE_PERIOD_COUNT");
        } else if (!TextUtils.isEmpty(dayAdNegativeKey) && !TextUtils.equals(dayAdNegativeKey, dayAdIndexStr)) {
            MmkvUtils.remove("KEY_INCENTIVE_AD_ENTRY_NEGATIVE_DAY_COUNT");
        }

        loadButtonConfig();
    }

    @Override
    public void timeUpDoWork(RewardPermissionData data) {
        mainHandler.post(() -> dispatchTimeUp(data));
    }

    /**
     * True when the entry counts as used up: negative feedback is at its cap, or the daily total,
     * or this page's count is at its limit. The total is checked first. E.g. with limits all 3,
     * home 1, detail 3 and stored counts all 1, home 1, a home check gives true but a detail check
     * gives false.
     */
    public boolean isEntryShowed(boolean isHome) {
        loadEntryConfig();//懒加载读配置
        //判断负反馈
        if (isNegativeFeedback()) {
            TVCommonLog.i(TAG, "isIncentiveAdEntryShowed negative feedback!");
            return true;
        }

        //判断展示次数
        final long currentTimeMillis = RenbeLixManager.getInstance().getCurrentTimeSync();
        long dayAdIndex = currentTimeMillis / 86400000L;
        String dayAdIndexStr = String.valueOf(dayAdIndex);
        String dayAdLastTime = MmkvUtils.getString("INCENTIVE_AD_ENTRY_SHOW_TIME", "");
        //跨天需要清cache
        if (!TextUtils.isEmpty(dayAdLastTime) && !TextUtils.equals(dayAdIndexStr, dayAdLastTime)) {
            // Clearing here lets the first check on a new day read zeros even before
            // recordEntryShown rewrites the show-day key.
            clearEntryShowCount();
        }
        int dayDetailCount = MmkvUtils.getInt("INCENTIVE_AD_ENTRY_DETAIL_DAY_SHOW_COUNT", 0);
        int dayHomeCount = MmkvUtils.getInt("INCENTIVE_AD_ENTRY_HOME_DAY_SHOW_COUNT", 0);
        int dayCount = MmkvUtils.getInt("KEY_INCENTIVE_AD_ENTRY_DAY_ALL_SHOW_COUNT", 0);

        if (dayCount >= allDayLimit) {
            TVCommonLog.i(TAG, "isIncentiveAdEntryShowed all");
            return true;
        } else if (isHome && dayHomeCount >= homeDayLimit) {
            TVCommonLog.i(TAG, "isIncentiveAdEntryShowed home day");
            return true;
        } else if (!isHome && dayDetailCount >= detailDayLimit) {
            TVCommonLog.i(TAG, "isIncentiveAdEntryShowed detail day");
            return true;
        }
        return false;
    }

    public boolean isPlaying() {
        return playing.get();
    }

    public boolean isPaused() {
        return paused.get();
    }

    public boolean isFinished() {
        return finished.get();
    }

    /**
     * Filled from one state of the count_down button config; any field may be empty, in which case
     * the getters use their fallbacks.
     */
    private static class ButtonInfo {
        public String title;
        public String iconUrl;
        public String action;
    }
}
