/*
 * Keeps the per-day and per-panel records that decide which back-press panel may be shown, all in
 * the MMKV store passed in by DetailCoverPageBackLogic. Daily data (the cid set, the show count
 * and the scene set) is tied to the stored "today_date". Every reader compares that date with
 * DateUtils.today() and treats a different date as no data. IP panels also keep a JSON map from
 * panel id to IpShowRecord, which counts shows until an expiry time. The find methods choose a
 * panel from the list, and saveToStorage records it once it has been shown.
 */
package com.lanvenex.video.logic.detail;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.lanvenex.utils.common.DateUtils;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvVideoSuper.HalfScreenPanelShowInfo;
import com.lanvenex.video.util.JsonParser;
import com.tencent.mmkv.MMKV;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import playback.control.PlaylistGroup;

import playmodel.DetailCoverPlayModel;

/**
 * DetailCoverPageBackLogic工具类
 */
public class DetailCoverPageBackLogicUtils {


    private static String getKVDate(MMKV mKV) {
        return mKV.decodeString("today_date", "");
    }

    /**
     * A null stored set, or a set saved on another day, counts as not shown.
     */
    public static boolean isShowPanelByCid(MMKV mKV, String cid) {
        if (isSaveDateEqualToday(mKV)) {
            Set<String> cidSet = mKV.decodeStringSet("today_show_cid_set");
            return cidSet != null && cidSet.contains(cid);
        }
        return false;
    }

    private static boolean isSaveDateEqualToday(MMKV mKV) {
        String todayDate = DateUtils.today();
        String saveToday = getKVDate(mKV);
        return TextUtils.equals(todayDate, saveToday);
    }

    /**
     * With a stored count of 3 and a max of 3 this returns true; on a new day the old count is
     * ignored and this returns false.
     */
    public static boolean isShowPanelReachMaxCount(MMKV mKV, int mTodayShowMaxCount) {
        if (isSaveDateEqualToday(mKV)) {
            int todayShowCount = mKV.decodeInt("today_show_count", 0);
            DetailCoverPageBackLogic.logD("show count today " + todayShowCount + " , max " + mTodayShowMaxCount);
            return todayShowCount >= mTodayShowMaxCount;
        }
        return false;
    }

    /**
     * Returns the first type-1 panel whose recorded count is below maxShowTimes. With maxShowTimes
     * 2 and two shows recorded, that panel is skipped and the next is checked; a panel with
     * maxShowTimes of 0 or less is never chosen.
     */
    public static HalfScreenPanelShowInfo findIpOperatePanelToShow(MMKV mKV, List<HalfScreenPanelShowInfo> list, String cid) {
        // 当天已拉起过内容推荐面板，则不再拉起IP运营面板
        if (isShowByScene(mKV, 2)) {
            logI("check ip, already show content, return");
            return null;
        }
        for (HalfScreenPanelShowInfo info : list) {
            if(info == null) {
                continue;
            }
            if (info.type == 1) {
                int count = getShowCountByPanelId(mKV, info);
                logI("check ip, panel id " + info.id + ", already show count " + count + ", max " + info.maxShowTimes);
                if (count >= info.maxShowTimes) {
                    continue;
                }
                return info;
            }
        }
        return null;
    }

    /**
     * Returns 0 when there is no record, the record has expired, or the stored JSON is unreadable.
     */
    private static int getShowCountByPanelId(MMKV mKV, HalfScreenPanelShowInfo info) {
        // The JSON map is keyed by panel id, and Gson parses its values into IpShowRecord.
        String counts = mKV.decodeString("ip_show_cid_count", "");
        if(TextUtils.isEmpty(counts)) {
            return 0;
        }
        try {
            Map<String, IpShowRecord> map = JsonParser.GSON().fromJson(counts, new TypeToken<Map<String, IpShowRecord>>() {}.getType());
            if (map != null) {
                IpShowRecord record = map.get(info.id);
                // A record counts only while its endTime, in milliseconds, is later than the
                // current time from getCurrentTimeSync.
                if (record != null && record.endTime > RenbeLixManager.getInstance().getCurrentTimeSync()) {
                    return record.count;
                }
            }
        } catch (Exception e) {
            TVCommonLog.e("DetailCoverPageBackLogicUtils", e);
        }
        return 0;
    }

    /**
     * Only playlists whose type value is 1 or 2 (logged as the first menu) qualify, and only when
     * the playing item is the last playable one; a null playlist returns false.
     */
    public static boolean needShowPanelByOther(DetailCoverPlayModel model) {
        PlaylistGroup playlist = model.getPlaylist();
        if (playlist == null) {
            return false;
        }
        int type = playlist.getTypeValue();
        if (type == 1 || type == 2) {
            logI("check content, video in first menu");
            if (playlist.isLastPlayable()) {
                logI("check content, video is last one");
                return true;
            }
            logI("check content, video is other one");
        } else {
            logI("check content, video in other menu");
        }
        return false;
    }

    /**
     * type is the cover type from CoverControlInfo: 1 uses the movie check and any other value
     * uses the playlist check. The check reads only the model and the player, not the panel, and
     * the first type-2 panel seen while it passes is returned.
     */
    public static HalfScreenPanelShowInfo findContentCompletedToShow(MMKV mKV, DetailCoverPlayModel model, List<HalfScreenPanelShowInfo> list, int type) {
        // 当天已拉起过IP运营面板，则不再拉起内容推荐面板
        if(isShowByScene(mKV, 1)) {
            logI("check content, already show ip, return");
            return null;
        }

        HalfScreenPanelShowInfo info = null;
        logI("check content, video type " + type);
        for (HalfScreenPanelShowInfo halfScreenPanelShowInfo : list) {
            if(halfScreenPanelShowInfo == null) {
                continue;
            }
            if (halfScreenPanelShowInfo.type == 2) {
                if (type == 1) {
                    if (DetailCoverPageBackLogicUtils.needShowPanelByMovie(model)) {
                        info = halfScreenPanelShowInfo;
                        break;
                    }
                } else {
                    if (DetailCoverPageBackLogicUtils.needShowPanelByOther(model)) {
                        info = halfScreenPanelShowInfo;
                        break;
                    }
                }
            }
        }
        return info;
    }

    /**
     * The scene is stored as its decimal text, so scene 1 is looked up as "1".
     */
    private static boolean isShowByScene(MMKV mKV, int scene) {
        if (isSaveDateEqualToday(mKV)) {
            Set<String> todayShowScenes = mKV.decodeStringSet("today_show_scene_set", null);
            return todayShowScenes != null && todayShowScenes.contains(String.valueOf(scene));
        }
        return false;
    }

    public static void saveToStorage(MMKV mKV, String cid, int scene, HalfScreenPanelShowInfo panel) {
        int todayShowCount = 0;
        Set<String> cids = null;
        Set<String> scenes = null;
        // On a new day the date is rewritten and the cid set, scene set and count start over, so
        // the first show of a day leaves the count at 1.
        if (isSaveDateEqualToday(mKV)) {
            cids = mKV.decodeStringSet("today_show_cid_set", new HashSet<>());
            todayShowCount = mKV.decodeInt("today_show_count", 0);
            scenes = mKV.decodeStringSet("today_show_scene_set", new HashSet<>());
        } else {
            mKV.encode("today_date", DateUtils.today());
            cids = new HashSet<>();
            scenes = new HashSet<>();
        }
        cids.add(cid);
        scenes.add(String.valueOf(scene));
        mKV.encode("today_show_cid_set", cids);
        mKV.encode("today_show_count", todayShowCount + 1);
        mKV.encode("today_show_scene_set", scenes);
        if (1 == scene) { // IP运营面板额外记录各面板的显示次数
            saveShowCountByIpOperate(mKV, panel);
        }
        mKV.apply();
    }

    /**
     * A panel with an empty id records nothing. Gson returns null for the empty default string,
     * and that null is replaced with a new map.
     */
    private static void saveShowCountByIpOperate(MMKV mKV, HalfScreenPanelShowInfo panel) {
        String ipOperateId = panel.id;
        if(TextUtils.isEmpty(ipOperateId)) {
            return;
        }
        String json = mKV.decodeString("ip_show_cid_count", "");

        try {
            Map<String, IpShowRecord> map = JsonParser.GSON().fromJson(json, new TypeToken<Map<String, IpShowRecord>>() {}.getType());
            if (map == null) {
                map = new HashMap<>();
            }
            long time = RenbeLixManager.getInstance().getCurrentTimeSync();
            IpShowRecord record = map.get(ipOperateId);
            // An expired record is replaced, so its count restarts at 1 instead of continuing.
            if (record == null || record.endTime <= time) {
                record = new IpShowRecord();
            }
            // Every show also resets the expiry. A configured panel.endTime is in seconds and is
            // multiplied by 1000, so 1000 becomes 1000000 ms; without one, the window runs from
            // the latest show.
            record.count++;
            // 未配置结束时间时默认保留7天
            record.endTime = panel.endTime <= 0 ? time + 604800000L : panel.endTime * 1000L;

            map.put(ipOperateId, record);

            // Prunes every expired entry before saving. A panel whose configured end time has
            // already passed is removed right after being counted, so its count reads as 0.
            Iterator<Map.Entry<String, IpShowRecord>> it = map.entrySet().iterator();
            while (it.hasNext()) {
                if (it.next().getValue().endTime <= time) {
                    it.remove();
                }
            }
            mKV.encode("ip_show_cid_count", JsonParser.GSON().toJson(map));
            mKV.apply();
        } catch (Exception e) {
            TVCommonLog.e("DetailCoverPageBackLogicUtils", e);
        }
    }

    /**
     * This is the value type of the JSON map stored under "ip_show_cid_count", written and read
     * through Gson.
     */
    public static class IpShowRecord {
        /**
         * 显示次数
         */
        public int count = 0;
        /**
         * 记录过期时间（毫秒）
         */
        public long endTime = 0;
    }
    /**
     * Logs the panel fields at info level; a null panel does nothing.
     */
    public static void printConfig(HalfScreenPanelShowInfo panelInfo) {
        if (panelInfo == null) {
            return;
        }
        logI("id = " + panelInfo.id + ", type = " + panelInfo.type + ", max = " + panelInfo.maxShowTimes + ", action = " + panelInfo.action + ", endTime = " + panelInfo.endTime);
    }

    /**
     * Qualifies only when all of these hold: the model's vid is the one now playing, it is not a
     * small-window preview, the model's current video id is empty or equal to that vid, and
     * progress is above 50 percent. A progress of 50 gives false and 51 gives true.
     */
    private static boolean needShowPanelByMovie(DetailCoverPlayModel model) {
        String vid = model.getVid();
        if (!TextUtils.equals(vid, MediaPlayerLifecycleManager.getInstance().getCurrentPlayingVid())) {
            //不是当前播放的视频
            return false;
        }
        if (MediaPlayerLifecycleManager.getInstance().isCurrentPreViewMovie()) { //小窗预览
            return false;
        }
        String currentVideoId = model.getCurrentVideoId();
        if (!TextUtils.isEmpty(currentVideoId) &&
                !TextUtils.equals(currentVideoId, vid)) {
            return false;
        }
        // 播放进度超过一半才拉起
        int percent = MediaPlayerLifecycleManager.getInstance().getCurrentVideoProgressPercent();
        DetailCoverPageBackLogic.logD("getCurrentVideoProgressPercent = " + percent);
        if(percent > 50) {
            return true;
        }
        return false;
    }

    /**
     * Routes through DetailCoverPageBackLogic.logI so that all messages share its log tag.
     */
    private static void logI(String msg) {
        DetailCoverPageBackLogic.logI(msg);
    }
}
