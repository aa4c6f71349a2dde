/*
 * Describes which video a chosen playback speed belongs to, so that isSameRecord can tell whether
 * a later playback should reuse the remembered speed.
 */
package com.tencent.qqlivetv.windowplayer.module.business.speed;

import android.text.TextUtils;

import com.tencent.qqlivetv.media.model.PlaySpeed;
import com.tencent.qqlivetv.tvplayer.model.VideoCollection;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;

public class PlaySpeedRecord {
    public String vid;
    public String contentId;
    public VideoCollection collection;
    public PlayerType playerType;
    public PlaySpeed speed = PlaySpeed.SPEED__ORIGIN;

    /**
     * Checks in order: matching vid, then matching contentId (both case-insensitive), then, for
     * the immersive, topic and detail short-video player types, only the player type, then
     * collections. For example two short_video_detail records with different vids count as the
     * same. For short_video, tv_player or news with the same type, the identical collection object
     * matches; otherwise equal non-empty collection ids match.
     */
    public boolean isSameRecord(PlaySpeedRecord other) {
        if (other == null) {
            return false;
        }
        if (!TextUtils.isEmpty(vid) && vid.equalsIgnoreCase(other.vid)) {
            return true;
        }
        if (!TextUtils.isEmpty(contentId) && contentId.equalsIgnoreCase(other.contentId)) {
            return true;
        }
        if (playerType == PlayerType.short_video_immerse ||
                playerType == PlayerType.short_video_topic ||
                playerType == PlayerType.short_video_detail
        ) {   //短视频类播放器只比较播放器类型
            return playerType == other.playerType;
        }
        if (collection != null && other.collection != null) {
            if ((playerType == PlayerType.short_video || playerType == PlayerType.tv_player || playerType == PlayerType.news)
                    && playerType == other.playerType && collection == other.collection
            ) {   //同一个合集对象，当做同一个视频处理
                return true;
            }
            return !TextUtils.isEmpty(collection.id) && TextUtils.equals(collection.id, other.collection.id);
        }
        return false;
    }

    @Override
    public String toString() {
        return "SpeedMemory{" +
                "vid='" + vid + '\'' +
                "cid='" + contentId + '\'' +
                ", collection=" + (collection == null ? "" : collection.id) + '\'' +
                '}';
    }
}
