package com.tencent.qqlivetv.model.open.synchronize;

import com.tencent.qqlivetv.model.jce.Database.VideoInfo;

/**
 * The broadcasts that OpenBroadcastSyncImpl sends to other apps when history, follows and live
 * watching change (the older form of app.history3.HistoryBroadcaster).
 */
public interface OpenBroadcastInf {
    void sendHistoryBroadcast(VideoInfo vi);

    void sendFollowBroadcast(VideoInfo vi);

    void sendCleanHistory();

    void sendCleanFollow();

    void sendDeleteHistory(String cid, String cidName);

    void sendDeleteFollow(String cid, String cidName);

    void sendVodVideoReachEnd(VideoInfo vi, int thresholdTime);

    void sendLiveHistoryBroadcast(String programId, String programName, String definition, int watchDuration, String cmdinfo, String userkey);
}
