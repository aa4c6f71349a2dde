/*
 * Static helpers for the status roll. Seek positions are kept between 0 and a configured rollback
 * before the end, for both MediaPlayerManager and TVMediaPlayerMgr. Two checks decide whether the
 * current video skips its start and whether it is a preview. Every public helper accepts a null
 * player and then returns 0 or false.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter.statusroll;

import android.content.Context;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.Video;

import ad2.TVMediaPlayerUtils;

import app.config5.CommonCfgUtils;

import app.player2.MediaPlayerManager;

import com.tencent.qqlivetv.tvplayer.TVMediaPlayerMgr;

import app.player4.PlayerVideoInfo;

public class StatusRollHelper {

    /**
     * getPlayTime serves as the duration that clampPosition clamps against.
     */
    public static long getVideoDuration(MediaPlayerManager tvMediaPlayerMgr) {
        if (tvMediaPlayerMgr != null) return tvMediaPlayerMgr.getPlayTime();
        return 0L;
    }

    public static long clampPosition(long seekTo, MediaPlayerManager tvMediaPlayerMgr) {
        if (tvMediaPlayerMgr == null) {
            return 0L;
        }
        return clampToDuration(seekTo, getVideoDuration(tvMediaPlayerMgr));
    }

    /**
     * Caps seekTo at the duration minus the configured rollback, then floors it at 0. With a
     * duration of 60000 and a rollback of 5000, 58000 becomes 55000 and -300 becomes 0.
     */
    private static long clampToDuration(long seekTo, long duration) {
        if (seekTo > duration - CommonCfgUtils.getSeekEndTimeRollbackMillis()) {
            seekTo = duration - CommonCfgUtils.getSeekEndTimeRollbackMillis();
        }
        // Runs after the cap, so a video shorter than the rollback, whose cap is negative, still
        // ends at 0.
        if (seekTo < 0) {
            seekTo = 0L;
        }
        return seekTo;
    }

    /**
     * getVideoDuration for the old-generation TVMediaPlayerMgr: its duration, 0 without a player.
     */
    public static long getVideoDuration(TVMediaPlayerMgr tvMediaPlayerMgr) {
        if (tvMediaPlayerMgr != null) return tvMediaPlayerMgr.getDuration();
        return 0L;
    }

    /**
     * clampPosition for the old-generation TVMediaPlayerMgr: the same end rollback and floor of 0,
     * on the player's duration.
     */
    public static long guardSeekTime(long seekTo, TVMediaPlayerMgr tvMediaPlayerMgr) {
        return tvMediaPlayerMgr == null ? 0L : clampToDuration(seekTo, getVideoDuration(tvMediaPlayerMgr));
    }
    /**
     * 当前视频是否跳过片头 条件: 1. 无历史播放位置 2. cover字段存在且转换为毫秒后大于0 3. 系统跳过片头开关已开启
     *
     * @param currentVideoInfo 当前视频信息
     * @return true:跳过片头 false:不跳过片头
     */
    public static boolean isSkipStart(PlayerVideoInfo currentVideoInfo, Context context) {
        boolean isSkip;
        Video video = currentVideoInfo != null ? currentVideoInfo.getVideo() : null;
        if (currentVideoInfo != null && video != null && context != null) {
            TVCommonLog.i("SRL-StatusBarHelper", "isSkipStart PlayHistoryPos:" + currentVideoInfo.getHistoryPosition() + " currentVideo:" + video.id
                    + " start:" + video.cover
                    + " SystemSkip flag:" + com.tencent.qqlivetv.tvplayer.TVMediaPlayerUtils.getSystemSkipSetting(context));
            // cover is read as seconds and multiplied by 1000 for milliseconds, so "90" gives
            // 90000 and counts. Because of the && order, cover is parsed only after the history,
            // emptiness and system setting checks pass.
            isSkip = currentVideoInfo.getHistoryPosition() <= 0 && !TextUtils.isEmpty(video.cover) && com.tencent.qqlivetv.tvplayer.TVMediaPlayerUtils.getSystemSkipSetting(context)
                    && Long.valueOf(video.cover) * 1000 > 0;
        } else {
            isSkip = false;
            TVCommonLog.e("SRL-StatusBarHelper", "isSkipStart check fail,videoInfo empty or CurrentVideo empty");
        }
        TVCommonLog.e("SRL-StatusBarHelper", "isSkipStart isSkip:" + isSkip);
        return isSkip;
    }

    public static boolean isPreview(MediaPlayerManager tvMediaPlayerMgr) {
        if (tvMediaPlayerMgr == null || tvMediaPlayerMgr.getCurrentVideoInfo() == null)
        {
            return false;
        }
        Video video = tvMediaPlayerMgr.getCurrentVideoInfo().getVideo();
        // A null video or any unmet condition gives false. The sourceType value 1 is compared as
        // it stands.
        if (video != null  && video.isPrePlay && TextUtils.isEmpty(video.vid)
                && tvMediaPlayerMgr.getCurrentVideoInfo().sourceType == 1)
        {
            return true;
        }
        return false;
    }

}
