/*
 * Declares the notifications sent when viewing history, follow and live-reservation lists, likes,
 * end of playback or account data change, with separate methods for on-demand and live records.
 * Callers pass the changed record, and a flag saying whether it was deleted where the method takes
 * one.
 */
package app.history3;

import com.tencent.qqlivetv.model.jce.Database.LikeInfo;
import com.tencent.qqlivetv.model.jce.Database.VideoInfo;

/**
 * Every method returns void, so a caller gets no sign of whether a notification was delivered.
 */
public interface HistoryBroadcaster {
    /**
     * 历史增删改  点播
     */
    void sendHistoryBroadcast(VideoInfo videoInfo, boolean bDeleted);

    /**
     * 历史增删改  直播
     */
    void sendLiveHistoryBroadcast(VideoInfo videoInfo, boolean bDeleted);

    /**
     * 删除历史记录
     */
    void sendDeleteHistory(String cid, String vid);

    /**
     * 删除追剧
     */
    void sendDeleteFollow(String cid, String lid, boolean bLive);

    /**
     * 清空追剧 & 直播预约
     */
    void sendCleanFollow(boolean bLive);

    /**
     * 清空历史记录
     */
    void sendCleanHistory();

    /**
     * 喜欢变更事件
     */
    void sendLikeBroadcast(LikeInfo likeInfo);

    /**
     * 播放视频播放到底
     */
    void sendVodVideoReachEnd(VideoInfo videoInfo, int duration);

    /**
     * 清空所有跟账号相关的信息
     */
    void sendCleanAccountInfo();

    /**
     * 清空个人历史收藏追剧
     */
    void sendCleanHistoryFollowAccountInfo();

    /**
     * 收藏、追剧变更广播
     */
    void sendFollowBroadcast(VideoInfo videoInfo, boolean bLive, boolean bDeleted);

    /**
     * 账号信息改变广播
     */
    void sendAccountInfoBroadcast();
}
