/*
 * Runs the hourly VIP countdown and limits how often a pre-auth play toast may be shown per day.
 * Network responses for the default scene (0) and for the playing cid/vid scene (1) are cached in
 * a StrategyCache, and onResponse applies the best of them through handleNewStrategy. That method
 * configures the AlriTroTimer, which reports back through this class's PeriodListener methods
 * before they are forwarded to the dispatcher's listeners. Toast limits live in MMKV as a day
 * index, a global count and a JSON map of per-cid counts; needShowDalmeTra reads them and
 * saveShowAlriTroTips writes them.
 */
package app.alritro;

import android.text.TextUtils;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.lanvenex.msg.lib.item.PushMsgItem;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.util.MmkvUtils;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.model.BaseTvRequest;
import com.tencent.qqlivetv.model.popup.PopupManager;
import com.tencent.qqlivetv.modules.ott.network.ITVResponse;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import app.core.PushController;
import app.follow.event.StateHolder;
import app.obrolio.PushBroadcastTipsManager;

import alritro.AlriTroVipRequest;
import alritro.AlriTroVipStrategy;
import alritro.AlriTroVipTicker;
import alritro.SceneKey;
import alritro.StrategyCache;

import app.brarotra.AlriTroTimer;
import app.brarotra.AlriTroUtils;
import app.brarotra.PeriodDispatcher;
import app.brarotra.PeriodListener;

/**
 * Manager for the hour-card countdown. It keeps the current strategy and the remaining time, and
 * it enforces per-day limits on the pre-auth play toast. Every public entry point except the
 * listener/query helpers returns early when AlriTroUtils.isAlriTroDisabled().
 */
public class AlriTroManager implements PeriodListener {

    /**
     * MMKV keys for the daily toast state: an int count across all cids, a JSON object mapping cid
     * to count, and the day index of the last show.
     */
    private static final String KEY_HOUR_CARD_PRE_AUTH_DAY_GUID = "HOUR_CARD_PRE_AUTH_DAY_GUID";
    private static final String KEY_HOUR_CARD_PRE_AUTH_DAY_CID = "HOUR_CARD_PRE_AUTH_DAY_CID";
    private static final String KEY_HOUR_CARD_PRE_AUTH_TOAST_SHOW_TIME = "HOUR_CARD_PRE_AUTH_TOAST_SHOW_TIME";

    private final AlriTroTimer countDown = new AlriTroTimer();
    private final PeriodDispatcher dispatcher = new PeriodDispatcher();
    private final StrategyCache strategyCache = new StrategyCache();
    private long remainingTime = 0L;
    /**
     * Key of the scene-1 request for the current playback, or null when only the default scene
     * applies; it is passed to getBestStrategy so a cached entry for it can be chosen.
     */
    private SceneKey pendingScene = null;
    private AlriTroVipStrategy strategy = null;

    /**
     * Set when requestWithPendingScene re-requests the playing scene, so that the next
     * refreshStrategy fetches the default scene instead of reusing its cached value.
     */
    private boolean pendingRefresh = false;

    /**
     * Daily limits for the toast, loaded from config in needShowDalmeTra; until then they hold
     * these defaults.
     */
    private int maxCidCount = 1;
    private int maxGuidCount = 3;
    /**
     * Empty means the limits have not been loaded yet; resetConfig empties it again.
     */
    private String toastConfig = "";

    private Runnable pendingCallback;

    /**
     * The holder class creates the instance when getInstance first loads it.
     */
    public static AlriTroManager getInstance() {
        return AlriTroManager.SingletonHolder.INSTANCE;
    }

    public void addListener(PeriodListener listener) {
        dispatcher.addListener(listener);
    }

    @Override
    public void onPeriodActive(long receivedTime, AlriTroVipTicker msg) {
        // Listeners are notified before the reminder is parsed, so they see every period even if
        // no tips are shown.
        dispatcher.onPeriodActive(receivedTime, msg);
        // 处理广播
        PushMsgItem item = PushMsgItem.parseCommonMsg(msg.reminderMsg);
        if (item == null) {
            return;
        }
        if (!PopupManager.isSupportObroLio(item.showConfig)) {
            return;
        }
        // The controller is marked as showing tips before the tips view is asked to display the
        // item.
        PushController.getInstance().setTipsShowing(true);
        PushBroadcastTipsManager.getInstance().showTips(item);
    }

    public void clearToastShowCount() {
        TVCommonLog.i("AlriTroMgr", "clearToastShowCount");
        // Only the two counters are removed; the stored last-show day stays.
        MmkvUtils.remove(KEY_HOUR_CARD_PRE_AUTH_DAY_GUID);
        MmkvUtils.remove(KEY_HOUR_CARD_PRE_AUTH_DAY_CID);
    }

    public String getStrategyCid() {
        if (AlriTroUtils.isAlriTroDisabled()) {
            return "";
        }
        // Returns the strategy's hourlyVipCountdownTips field, or an empty string when there is no
        // strategy.
        return strategy != null ? strategy.hourlyVipCountdownTips : "";
    }

    public long getRemainingTime() {
        return remainingTime;
    }

    public String getStrategyVid() {
        return strategy != null ? strategy.renewUrl : "";
    }

    public boolean isCountingDown() {
        if (AlriTroUtils.isAlriTroDisabled()) {
            return false;
        }
        return remainingTime > 0;
    }

    public void init() {
        if (AlriTroUtils.isAlriTroDisabled()) {
            TVCommonLog.i("AlriTroMgr", "init: isDisable");
            return;
        }
        // The timer reports ticks and periods back to this instance, which forwards them to the
        // dispatcher.
        countDown.setListener(this);
        // Checking first keeps a repeated init from registering the same subscriber twice.
        if (!InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().register(this);
        }
        requestDefault();
    }

    public boolean needShowDalmeTra(String cid) {
        if (AlriTroUtils.isAlriTroDisabled()) {
            TVCommonLog.i("AlriTroMgr", "needShowAlriTroDalmeTra false: hour card is disable");
            return false;
        }
        if (TextUtils.isEmpty(cid)) {
            TVCommonLog.i("AlriTroMgr", "needShowAlriTroDalmeTra cid is empty!");
            return false;
        }

        // config update check
        if (TextUtils.isEmpty(toastConfig)) {
            // Parsed once and cached in toastConfig. If the JSON is invalid, toastConfig stays
            // non-empty, so the limits keep their earlier values and parsing is not retried until
            // resetConfig.
            toastConfig = ConfigManager.getInstance().getConfig("hour_card_player_toast_cfg", "{\"cid\":1,\"guid\":3}");
            TVCommonLog.i("AlriTroMgr", "needShowAlriTroDalmeTra: config: " + toastConfig);
            try {
                JSONObject json = new JSONObject(toastConfig);
                maxCidCount = json.optInt("cid", 1);
                maxGuidCount = json.optInt("guid", 3);
            } catch (JSONException e) {
                TVCommonLog.i("AlriTroMgr", "needShowAlriTroDalmeTra " + e);
            }
        }

        // Day index is aligned epoch millis divided by 86400000, so it rolls over at UTC midnight,
        // not local midnight. Example: 172800000 ms gives day "2". saveShowAlriTroTips must use
        // the same formula or the reset below fires every call.
        String currentDay = String.valueOf(RenbeLixManager.getInstance().getCurrentTimeSync() / 86400000L);
        String lastShowTime = MmkvUtils.getString(KEY_HOUR_CARD_PRE_AUTH_TOAST_SHOW_TIME, "");
        // A stored day that differs from today zeroes both counters. The stored day is not updated
        // here, so the reset repeats on each check until saveShowAlriTroTips records today.
        if(!TextUtils.isEmpty(lastShowTime) && !TextUtils.equals(currentDay, lastShowTime)) {
            MmkvUtils.setInt(KEY_HOUR_CARD_PRE_AUTH_DAY_GUID, 0);
            MmkvUtils.setString(KEY_HOUR_CARD_PRE_AUTH_DAY_CID, "");
        }

        int guidCount = MmkvUtils.getInt(KEY_HOUR_CARD_PRE_AUTH_DAY_GUID, 0);
        // With the default guid limit of 3, a stored count of 3 blocks the toast for every cid.
        if(guidCount >= maxGuidCount) {
            TVCommonLog.i("AlriTroMgr", "needShowAlriTroDalmeTra guid max count, guidCount=" + guidCount);
            return false;
        }

        int cidShowCount = getCidShowCount(cid);
        // With the default cid limit of 1, a cid whose map entry is already 1 gets no second toast
        // that day.
        if(cidShowCount >= maxCidCount) {
            TVCommonLog.i("AlriTroMgr", "needShowAlriTroDalmeTra cid max count, cidCount=" + cidShowCount);
            return false;
        }
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAccountChangedEvent(StateHolder stateHolder) {
        TVCommonLog.i("AlriTroMgr", "onAccountChangedEvent: " + stateHolder);
        if (AlriTroUtils.isAlriTroDisabled()) {
            return;
        }
        // An account change re-requests the strategy for the scene currently in effect.
        requestWithPendingScene();
    }

    @Override
    public void onTimeCountDown(long time) {
        TVCommonLog.isDebug();
        // Only the step from a positive remaining time to zero or less reports the deadline as -1;
        // later non-positive ticks do not, because remainingTime is already non-positive.
        if (remainingTime > 0 && time <= 0L) {
            AlriTroUtils.onNewDeadline(-1L);
            if (AlriTroUtils.needClearPlayerCache()) {
                TVCommonLog.i("AlriTroMgr", "onTimeCountDown: timeUp!! clear cache");
            } else {
                TVCommonLog.i("AlriTroMgr", "onTimeCountDown: timeUp!! not clear cache");
            }
        }
        remainingTime = time;
        // The stored value is updated before listeners are told, so getRemainingTime and
        // isCountingDown agree with the time they receive.
        dispatcher.onTimeCountDown(time);
    }

    public void reset() {
        pendingRefresh = false;
        // Stops the ticker, clears the cache and restores the default limits; strategy,
        // remainingTime and the MMKV counts are left as they are.
        countDown.stopTicker();
        strategyCache.clear();
        if (InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().unregister(this);
        }
        resetConfig();
    }

    public void refreshStrategy() {
        pendingScene = null;
        // Scene-1 entries are dropped so that a later best-strategy choice can only fall back to
        // the default scene.
        strategyCache.removeScene(1);
        if (pendingRefresh) {
            requestDefault();
            pendingRefresh = false;
        } else {
            // Reapplies the cached default strategy; if none is cached, handleNewStrategy gets
            // null and stops the countdown.
            handleNewStrategy(strategyCache.getStrategy(SceneKey.DEFAULT));
        }
    }

    public void onPlayingCidAndVidChanged(String cid, String vid) {
        if (AlriTroUtils.isAlriTroDisabled()) {
            return;
        }
        TVCommonLog.i("AlriTroMgr", "onPlayingCidAndVidChanged() called with: cid = [" + cid + "], vid = [" + vid + "]");
        // The old playing-scene result is discarded before the new request, so a stale scene-1
        // strategy is not applied meanwhile.
        strategyCache.removeScene(1);
        pendingScene = SceneKey.newKey(1, cid, vid);
        fireRequest(1, cid, vid);
    }

    /**
     * The callback is held until the next strategy is applied, and then it is run in
     * releaseCallback. A newer call replaces an older pending callback without running it.
     */
    public void onReceivedVipMessage(Runnable callback) {
        if (AlriTroUtils.isAlriTroDisabled()) {
            return;
        }
        TVCommonLog.i("AlriTroMgr", "onReceivedVipMessage: refresh time");
        pendingCallback = callback;
        requestWithPendingScene();
    }

    public void onResponse(SceneKey sceneKey, AlriTroVipStrategy strategy) {
        TVCommonLog.i("AlriTroMgr", "onResponse: sceneKey: " + sceneKey);
        // The result is cached first, then the best of the default scene, the pending scene and
        // this response's scene becomes the current strategy.
        this.strategyCache.addStrategy(sceneKey, strategy);
        AlriTroVipStrategy bestStrategy = this.strategyCache.getBestStrategy(SceneKey.DEFAULT, this.pendingScene, sceneKey);
        this.handleNewStrategy(bestStrategy);
    }

    public void removeListener(PeriodListener listener) {
        dispatcher.removeListener(listener);
    }

    public void saveShowAlriTroTips(String cid) {
        if (TextUtils.isEmpty(cid)) {
            TVCommonLog.i("AlriTroMgr", "saveShowAlriTroTips cid is empty!");
            return;
        }
        TVCommonLog.i("AlriTroMgr", "saveShowAlriTroTips: " + cid);
        // Stores today's day index with the same division used in needShowDalmeTra, then bumps the
        // global count and this cid's entry in the JSON map.
        MmkvUtils.setString(KEY_HOUR_CARD_PRE_AUTH_TOAST_SHOW_TIME, String.valueOf(RenbeLixManager.getInstance().getCurrentTimeSync() / 86400000L));
        MmkvUtils.setInt(KEY_HOUR_CARD_PRE_AUTH_DAY_GUID, MmkvUtils.getInt(KEY_HOUR_CARD_PRE_AUTH_DAY_GUID, 0) + 1);
        MmkvUtils.setString(KEY_HOUR_CARD_PRE_AUTH_DAY_CID, increaseCidShowCount(cid));
    }

    void requestWithPendingScene() {
        if (this.pendingScene != null) {
            fireRequest(pendingScene.getScene(), this.pendingScene.getCid(), this.pendingScene.getVid());
            // Marks that the next refreshStrategy must request the default scene rather than reuse
            // the cache.
            this.pendingRefresh = true;
        } else {
            requestDefault();
        }
    }

    private void fireRequest(int scene, String cid, String vid) {
        TVCommonLog.i("AlriTroMgr", "fireRequest() called with: scene = [" + scene + "], cid = [" + cid + "], vid = [" + vid + "]");
        BaseTvRequest request = new AlriTroVipRequest(cid, vid);
        // The key is built from the request's own arguments and captured by the callback, so each
        // response is cached under the scene it was requested for.
        final SceneKey sceneKey = SceneKey.newKey(scene, cid, vid);
        request.setRequestMode(3);
        InterfaceTools.netWorkService().getOnSubThread(request, new ITVResponse<AlriTroVipStrategy>() {

            @Override
            public void onSuccess(AlriTroVipStrategy result, boolean fromCache) {
                onResponse(sceneKey, result);
            }

            @Override
            public void onFailure(TVRespErrorData errData) {
                // Failures are only logged; a pending callback stays held until some later
                // strategy is applied.
                TVCommonLog.i("AppResponseHandler", "onFailure: " + errData);
            }
        });
    }

    private void handleNewStrategy(AlriTroVipStrategy strategy) {
        this.strategy = strategy;
        TVCommonLog.i("AlriTroMgr", "handleNewStrategy: " + strategy);
        // Only isHourlyVip == 1 starts the ticker; a null vipInfo sets the deadline to -1.
        // remainingTime is read from the timer before it starts ticking.
        if (strategy != null && strategy.isHourlyVip == 1) {
            countDown.setPeriods(strategy.tickers);
            countDown.setDeadline(strategy.vipInfo != null ? strategy.vipInfo.endTime : -1L);
            remainingTime = countDown.getRemainingSeconds();
            countDown.startTicker();
            releaseCallback();
        } else {
            // For a null or non-hourly strategy the timer is cleared and stopped; the callback is
            // released on both branches.
            countDown.setDeadline(-1L);
            countDown.setPeriods(null);
            countDown.stopTicker();
            releaseCallback();
        }
    }

    private void releaseCallback() {
        if (pendingCallback != null) {
            pendingCallback.run();
            // Cleared after running, so each callback runs at most once.
            pendingCallback = null;
        }
    }

    private void requestDefault() {
        fireRequest(0, "", "");
    }

    private String increaseCidShowCount(String cid) {
        try {
            String preAuthDayCid = MmkvUtils.getString(KEY_HOUR_CARD_PRE_AUTH_DAY_CID, "");
            JSONObject json;
            // An empty stored value starts a new map; for example "{\"c1\":1}" with cid c1 becomes
            // "{\"c1\":2}".
            if(TextUtils.isEmpty(preAuthDayCid)) {
                json = new JSONObject();
            } else {
                json = new JSONObject(preAuthDayCid);
            }
            int count = json.optInt(cid, 0);
            json.put(cid, count + 1);
            return json.toString();
        } catch (JSONException e) {
            TVCommonLog.i("AlriTroMgr", "increaseAndGetCidShowCountValue err:" + e.getMessage());
            // On a parse error the empty string returned here is what saveShowAlriTroTips stores,
            // so the per-cid map starts again from nothing.
            return "";
        }
    }

    private int getCidShowCount(String cid) {
        try {
            String preAuthDayCid = MmkvUtils.getString(KEY_HOUR_CARD_PRE_AUTH_DAY_CID, "");
            if(TextUtils.isEmpty(preAuthDayCid)) {
                return 0;
            }
            JSONObject json = new JSONObject(preAuthDayCid);
            // optInt returns 0 when the cid has no entry yet.
            return json.optInt(cid);
        } catch (JSONException e) {
            TVCommonLog.i("AlriTroMgr", "getCidShowCount err:" + e.getMessage());
            return 0;
        }
    }

    private void resetConfig() {
        // Emptying toastConfig makes the next needShowDalmeTra read the config again.
        toastConfig = "";
        maxCidCount = 1;
        maxGuidCount = 3;
    }

    private static final class SingletonHolder {
        public static final AlriTroManager INSTANCE = new AlriTroManager();
    }
}
