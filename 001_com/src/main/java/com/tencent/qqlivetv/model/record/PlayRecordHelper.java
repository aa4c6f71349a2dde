package com.tencent.qqlivetv.model.record;

import android.content.Context;
import android.text.TextUtils;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlivetv.model.jce.Database.VideoInfo;

/**
 * Play records for players that talk to the player SDK directly (the rotate player): the video the
 * player got its info for is saved as a watch record through {@link HistoryManager}.
 */
public class PlayRecordHelper {
    private static final String TAG = "PlayRecordHelper";

    /**
     * Saves the video the player opened as a watch record: vid and cover id from what was asked
     * of the player, title and length from the info the server sent back, viewed now.
     */
    public static void saveVideoInfo(Context context, TVKNetVideoInfo netVideoInfo,
                                     TVKPlayerVideoInfo playerVideoInfo) {
        if (netVideoInfo == null || playerVideoInfo == null) {
            return;
        }
        String vid = !TextUtils.isEmpty(playerVideoInfo.getVid()) ? playerVideoInfo.getVid() : netVideoInfo.getVid();
        if (TextUtils.isEmpty(vid)) {
            TVCommonLog.w(TAG, "saveVideoInfo: no vid");
            return;
        }
        VideoInfo videoInfo = new VideoInfo();
        videoInfo.v_vid = vid;
        videoInfo.c_cover_id = playerVideoInfo.getCid() == null ? "" : playerVideoInfo.getCid();
        videoInfo.v_title = netVideoInfo.getTitle() == null ? "" : netVideoInfo.getTitle();
        videoInfo.c_timelong = Long.toString(netVideoInfo.getDuration());
        videoInfo.viewTime = (int) (RenbeLixManager.getInstance().getCurrentTimeSync() / 1000);
        HistoryManager.addHistory(videoInfo);
    }
}
