package com.tencent.qqlivetv.model.kanta;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.Video;
import com.tencent.qqlivetv.model.kanta.data.LookHimItem;
import com.tencent.qqlivetv.model.kanta.setting.KanTaSetting;
import com.tencent.qqlivetv.model.kanta.setting.KanTaSettingManager;
import com.tencent.qqlivetv.tvplayer.model.VideoCollection;

import app.player.base.MediaInfo;
import app.player2.MediaPlayerManager;
import app.player4.PlayerVideoInfo;

/**
 * KanTa (look-at-him) mode on the current player (app.player2.MediaPlayerManager): the mode and the
 * chosen item are kept in the player's PlayerVideoInfo; the chosen star is saved in
 * KanTaSettingManager's record (by vid and cid), which KanTaModule reads for the next video.
 * The same steps as KanTaUtils does on the old TVMediaPlayerMgr.
 */
public class KanTaModeUtils {
    private static final String TAG = "KanTaModeUtils";

    /**
     * Leaves KanTa mode; the saved record is kept.
     */
    public static void clearKanTaMode(MediaPlayerManager mediaPlayer) {
        TVCommonLog.d(TAG, "clearKanTaMode");
        setKanTaMode(mediaPlayer, false, null);
    }

    /**
     * Leaves KanTa mode and deletes the saved record of the current video.
     */
    public static void disableKanTaMode(MediaPlayerManager mediaPlayer) {
        TVCommonLog.d(TAG, "disableKanTaMode");
        PlayerVideoInfo videoInfo = mediaPlayer == null ? null : mediaPlayer.getVideoInfo();
        if (videoInfo != null) {
            KanTaSetting setting = newSetting(videoInfo);
            if (setting != null) {
                KanTaSettingManager.deleteRecord(setting);
            }
        }
        setKanTaMode(mediaPlayer, false, null);
    }

    /**
     * Sets the item, then the mode; nothing is saved. Nothing changes without a player or video info.
     */
    public static void setKanTaMode(MediaPlayerManager mediaPlayer, boolean isKanTaMode, LookHimItem lookHimItem) {
        PlayerVideoInfo videoInfo = mediaPlayer == null ? null : mediaPlayer.getVideoInfo();
        if (videoInfo != null) {
            videoInfo.setLookHimItem(lookHimItem);
            videoInfo.setKanTaMode(isKanTaMode);
        }
        if (lookHimItem == null) {
            TVCommonLog.d(TAG, "setKanTaMode:lookHimItem=NULL");
        }
    }

    /**
     * Sets the mode as setKanTaMode does and saves the chosen star (when there is a current video
     * and an item), so that the next videos of the collection keep it.
     */
    public static void switchKanTaMode(MediaPlayerManager mediaPlayer, boolean isKanTaMode, LookHimItem lookHimItem) {
        PlayerVideoInfo videoInfo = mediaPlayer == null ? null : mediaPlayer.getVideoInfo();
        if (videoInfo != null && lookHimItem != null) {
            KanTaSetting setting = newSetting(videoInfo);
            if (setting != null) {
                setting.star_id = KanTaUtils.generateStarIds(lookHimItem.getStars());
                setting.title = lookHimItem.getTitle();
                KanTaSettingManager.addRecord(setting);
            }
        }
        setKanTaMode(mediaPlayer, isKanTaMode, lookHimItem);
    }

    /**
     * The KanTa-mode tip as HTML (as KanTaUtils.generateTipsText does for TVMediaPlayerMgr):
     * "正在只看" and "片段" in white around the item's title in orange; empty out of KanTa mode, for
     * the full version (add-on type 1) or an untitled item.
     */
    public static String getModeTips(MediaPlayerManager mediaPlayer) {
        PlayerVideoInfo videoInfo = mediaPlayer == null ? null : mediaPlayer.getVideoInfo();
        return videoInfo == null ? "" : DecorateHelper.tipsHtml(videoInfo.isKanTaMode(), videoInfo.getLookHimItem(), "#FC6741");
    }

    // The record key of the current video (vid and collection id); null without a current video.
    private static KanTaSetting newSetting(MediaInfo<VideoCollection, Video> videoInfo) {
        Video video = videoInfo.getCurrentVideo();
        if (video == null) {
            return null;
        }
        KanTaSetting setting = new KanTaSetting();
        setting.vid = video.vid;
        VideoCollection collection = videoInfo.getVideoCollection();
        if (collection != null) {
            setting.cid = collection.id;
        }
        return setting;
    }
}
