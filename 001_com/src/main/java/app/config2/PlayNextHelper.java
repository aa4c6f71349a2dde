/*
 * Decides whether the next-video panel or the next-content recommendation panel may show, and
 * keeps the state behind that choice in static fields. The panel config is a JSON string-to-string
 * map read from ConfigManager and cached. The recommendation is a single cached object, valid only
 * for a matching content id. A per-day set of ids, persisted to MMKV as JSON, records where a
 * recommendation fetch already fired, so isRefreshRecommendEnable refuses those ids until the day
 * changes. Observers bound by key feed a ValidatedKeySet whose active flag gates refreshing.
 */
package app.config2;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.Video;
import com.lanvenex.video.data.jce.trialActQuery.PreAuthData;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.util.JsonParser;
import com.lanvenex.video.util.MmkvUtils;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.lanvenex.video.util.value.ValueCastUtil;
import com.tencent.qqlivetv.windowplayer.base.AbstractPlayerFragment;
import com.tencent.qqlivetv.windowplayer.base.BasePlayModel;
import com.tencent.qqlivetv.windowplayer.base.BasePlayerFragment;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;

import app.detail2.DetailPageUtils;
import app.player.base.BasePlayerData;
import app.player2.MediaPlayerManager;
import app.player4.PlayerVideoInfo;
import app.session.PlayerEventManager;
import playback.control.PlaylistGroup;
import playmodel.BaseCoverModel;
import dalmetra.RecommendDalmeTra;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 下一部自动播放逻辑
 */
public class PlayNextHelper {
    private static final String TAG = "PlayNextHelper";
    private static boolean recommendEnabled = true; // 推荐信息弹窗开关
    private static RecommendDalmeTra recommendInfo = null;
    private static PlayNextRecord recordStore = null;
    /**
     * Null until isEnabled first runs; after that its answer sticks, since nothing in this class
     * resets it.
     */
    private static Boolean enabledCache = null;
    /**
     * Holds the parsed config once a parse succeeds; an empty config string is not cached, so it
     * is read again on the next call.
     */
    private static Map<String, String> configCache = null;
    /**
     * Keys bound through bindObserver; its active flag is what isRefreshRecommendEnable checks
     * first.
     */
    private static final ValidatedKeySet recommendRefresher = new ValidatedKeySet((active) -> onRecommendRefreshed(active));

    /**
     * 内部类，记录【每个推荐弹窗并且触发自动拉推荐内容逻辑过了】的cid，避免重复拉
     */
    public static class PlayNextRecord {
        /**
         * Day number from getTodayDays that the ids belong to; 0 for a fresh or unreadable record.
         */
        private int date = 0;
        private Set<String> cidSet = new HashSet<>();

        public static PlayNextRecord load() {
            final String key = "key_play_next_helper_record"; // mmkv存的key
            final String savedJson = MmkvUtils.getString(key, "");
            PlayNextRecord instance = new PlayNextRecord();
            // An empty or malformed stored string throws and is caught, leaving the record empty
            // with date 0; the fields are assigned only after the whole array parsed.
            try {
                JSONObject jsonObject = new JSONObject(savedJson);
                int date = jsonObject.optInt("date", 0);
                JSONArray array = jsonObject.optJSONArray("cid_set");
                Set<String> cidSet = new HashSet<>();
                if (array != null) {
                    for (int index = 0; index < array.length(); index++) {
                        cidSet.add(array.getString(index));
                    }
                }
                instance.date = date;
                instance.cidSet.addAll(cidSet);
            } catch (Throwable e) {
                TVCommonLog.w(TAG, "fromMMKV failed: " + e);
            }
            return instance;
        }

        /**
         * Synchronized with recordCid so the snapshot written never sees a set being changed; if
         * building the JSON fails, whatever was added so far is still written.
         */
        private synchronized void save() {
            JSONObject object = new JSONObject();
            try {
                object.put("date", date);

                JSONArray array = new JSONArray();
                for (String cid : cidSet) {
                    array.put(cid);
                }
                object.put("cid_set", array);
            } catch (Throwable e) {
                TVCommonLog.i(TAG, "recordToMMKV: failed" + e);
            }
            final String toSave = object.toString();
            final String key = "key_play_next_helper_record";
            MmkvUtils.setString(key, toSave);
        }

        /**
         * An id recorded on another day counts as absent, as does an empty id.
         */
        public boolean containsCid(long date, String cid) {
            if (TextUtils.isEmpty(cid)) {
                return false;
            }
            if (date != this.date) {
                return false;
            }
            return cidSet.contains(cid);
        }

        /**
         * Writing a new day wipes the set first, so the stored record never mixes days. Persisting
         * runs on a pool thread and shares the instance lock with updates to cidSet.
         */
        public synchronized void recordCid(int date, String cid) {
            if (TextUtils.isEmpty(cid)) {
                return;
            }
            if (this.date != date) { // 和记录日期不一致
                this.date = date;
                cidSet.clear();
            }
            cidSet.add(cid);
            ThreadPoolUtils.execTask(() -> {
                save();
            });
        }

    }

    /**
     * 是否支持拉推荐信息
     */
    public static boolean isEnabled() {
        // The first result is cached even when the config is missing, and only the exact value "1"
        // enables it.
        if (enabledCache != null) {
            return enabledCache;
        }
        enabledCache = false;
        Map<String, String> map = getConfig2();
        if (map != null) {
            String s = map.get("enable");
            if (s != null) {
                enabledCache = "1".equals(s);
            }
        }
        return enabledCache;
    }

    /**
     * Reads endPos as a long; a missing config, a missing key or an unparseable value gives 0.
     */
    public static long getEndPos() {
        Map<String, String> map = getConfig2();
        if (map == null) {
            return 0;
        }
        try {
            String s = map.get("endPos");
            if (s != null) {
                return Long.parseLong(s);
            }
        } catch (Throwable e) {
            TVCommonLog.e(TAG, e);
        }
        return 0;
    }

    private static Map<String, String> getConfig2() {
        if (configCache != null) {
            return configCache;
        }
        String str = ConfigManager.getInstance().getConfig("free_video_show_pay_panel_config", "");
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        try {
            Gson gson = JsonParser.GSON();
            // The TypeToken keeps the generic Map<String, String> type for Gson; a parse failure
            // is logged and returns null without caching.
            configCache = gson.fromJson(str, new TypeToken<Map<String, String>>() {
            }.getType());
            return configCache;
        } catch (Throwable e) {
            TVCommonLog.e(TAG, e);
        }
        return null;
    }

    /**
     * 获取当前播放的cid
     */
    public static String getCurrentCid() {
        // Walks fragment, play model, playlist, then next video; any step of the wrong type or
        // null gives null, and the value returned is the next video's vid.
        AbstractPlayerFragment fragment = MediaPlayerLifecycleManager.getInstance().getCurrentPlayerFragment();
        if (!(fragment instanceof BasePlayerFragment)) {
            return null;
        }
        BasePlayModel playModel = ((BasePlayerFragment) fragment).getPlayModel();
        if (!(playModel instanceof BaseCoverModel)) {
            return null;
        }
        PlaylistGroup playlist = ((BaseCoverModel) playModel).getPlaylist();
        if (playlist == null) {
            return null;
        }
        Video video = playlist.getNextVideo();
        if (video == null) {
            return null;
        }
        return video.getVid();
    }

    /**
     * 下一项内容推荐信息
     */
    public static RecommendDalmeTra getRecommendInfo(String cid) {
        if (recommendInfo == null) {
            return null;
        }
        if (!TextUtils.equals(recommendInfo.contentId, cid)) { // 只有cid一致才有效
            return null;
        }
        return recommendInfo;
    }

    private static PlayNextRecord getRecordStore() {
        if (recordStore == null) {
            // Loaded from MMKV on first use and reused afterwards.
            recordStore = PlayNextRecord.load();
        }
        return recordStore;
    }

    /**
     * 获取今日距离起始日的天数
     */
    private static int getTodayDays() {
        // Whole days since the epoch of the millisecond time, e.g. 1,641,600,000,000 ms gives
        // 19000; ids recorded under another day number no longer count.
        long now = RenbeLixManager.getInstance().getCurrentTimeSync();
        return (int) TimeUnit.MILLISECONDS.toDays(now);
    }

    public static long getPanelTimeMs(MediaPlayerManager playerMgr) {
        long returnValue = 0;
        if (playerMgr == null) {
            return 0;
        }
        PlayerVideoInfo videoInfo = playerMgr.getCurrentVideoInfo();
        // Requires known video info, a raw position above 5000 and a non-empty video name, which
        // is parsed as seconds, e.g. name "90" gives 90000 ms.
        if (videoInfo != null && videoInfo.getDuration() >= 0) {
            Video video = videoInfo.getVideo();
            BasePlayerData playerData = playerMgr.getPlayerHelper();
            long oneSeconds = 1000L;
            if (video != null && playerData.getRawPosition() > 5 * oneSeconds && !TextUtils.isEmpty(video.name)) {
                returnValue = ValueCastUtil.parseLong(video.name) * oneSeconds;
            }
        }
        return returnValue;
    }

    public static boolean isNextVideoPanelSupported(MediaPlayerManager playerMgr) {
        if (!isEnabled()) {
            return false;
        }
        if (playerMgr == null || playerMgr.getPlayerData() == null) {
            return false;
        }

        // 判断是否是配置路线里面需要展示的
        PreAuthData preAuthData = playerMgr.getPlayerData().getPreAuthData();
        // The pre-auth data must carry the next-video panel flag.
        if (preAuthData == null || !preAuthData.is_nextvid_support_panel) {
            return false;
        }
        long timeMs = getPanelTimeMs(playerMgr);
        // A panel time of 0 from getPanelTimeMs disables the panel.
        return timeMs > 0;
    }

    public static boolean isPayVideo(Video video) {
        if (video == null) {
            return false;
        }
        return DetailPageUtils.isLiveVideoItem(video);
    }

    public static boolean isRefreshRecommendEnable(String currentCid) {
        if (!recommendRefresher.isActive()) {
            return false;
        }
        // An empty id cannot be looked up, so refreshing is allowed and logged.
        if (TextUtils.isEmpty(currentCid)) {
            TVCommonLog.w(TAG, "isRefreshRecommendEnable: empty cid");
            return true;
        }
        int today = getTodayDays();
        PlayNextRecord record = getRecordStore();
        // Refresh only for ids not yet recorded today.
        boolean contains = record.containsCid(today, currentCid);
        return !contains;
    }

    /**
     * 推荐信息信息面板是否允许展示
     */
    public static boolean isRecommendPanelAllowed() {
        if (!recommendEnabled) {
            return false;
        }
        // The recommendation panel yields whenever the next-video panel is supported for the
        // current dispatcher.
        if (isNextVideoPanelSupported(PlayerEventManager.getInstance().getDispatcher())) {
            return false;
        }
        return true;
    }

    /**
     * 拉推荐信息已触发过的cid
     */
    public static void markCidPlayed(String cid) {
        if (TextUtils.isEmpty(cid)) {
            return;
        }
        int today = getTodayDays();
        PlayNextRecord record = getRecordStore();
        // Later calls to isRefreshRecommendEnable for this id return false until the day number
        // changes.
        record.recordCid(today, cid);
    }

    public static void unbindObserver(Object key) {
        recommendRefresher.remove(key);
    }

    /**
     * 设置推荐信息
     */
    public static void setRecommendInfo(RecommendDalmeTra recommendInfo) {
        TVCommonLog.i(TAG, "setRecommendPlayInfo: ");
        // Replaces any earlier recommendation; null clears it.
        PlayNextHelper.recommendInfo = recommendInfo;
    }

    public static void bindObserver(Object key, Validator validator) {
        // A null validator adds the key plainly; otherwise the key is stored with its validator.
        if (validator == null) {
            recommendRefresher.add(key);
        } else {
            recommendRefresher.put(key, validator);
        }
    }

    private static void onRecommendRefreshed(boolean active) {

    }


    /**
     * 设置推荐信息弹窗开关
     */
    public static void setEnabled(boolean enabled) {
        // Only isRecommendPanelAllowed reads this switch; isEnabled is separate.
        PlayNextHelper.recommendEnabled = enabled;
    }
}
