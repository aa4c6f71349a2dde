/*
 * Fetches recommended videos for a cid and vid and appends them to the player's collection when
 * that collection holds a single video. prepareRecommendationData stores the ids, player and a new
 * request, and the nested handler captures that request so only the response to the latest call is
 * applied. On success it first fills in a missing totalTime on the current video from the player's
 * duration, sending subVideosUpdate for its index, then appends the recommendations and sends
 * videosUpdate.
 */
package com.tencent.qqlivetv.windowplayer.module.presenter;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.Video;
import com.tencent.qqlive.core.AppResponseHandler;
import com.tencent.qqlive.core.RespErrorData;
import com.tencent.qqlivetv.GlobalManager;
import com.tencent.qqlivetv.media.MediaPlayerManager;
import com.tencent.qqlivetv.model.recommendationview.RecommendationData;
import com.tencent.qqlivetv.model.recommendationview.RecommendationRequest;
import com.tencent.qqlivetv.tvplayer.PlayerUtils;
import com.tencent.qqlivetv.tvplayer.model.TVMediaPlayerVideoInfo;
import com.tencent.qqlivetv.tvplayer.model.VideoCollection;
import com.tencent.qqlivetv.model.record.utils.RecordCommonUtils;

import java.util.concurrent.TimeUnit;

public class RecommendToPlaylistHelper {
    private MediaPlayerManager playerManager;
    private String vid, cid;

    /**
     * Identity of the latest request, assigned before its handler is constructed.
     */
    private RecommendationRequest request;

    /**
     * Each call replaces the stored ids, player and request; a response from an earlier request is
     * still delivered but ignored.
     */
    public void prepareRecommendationData(String cid, String vid, MediaPlayerManager playerManager) {
        if (TVCommonLog.isDebug()) {
            TVCommonLog.d("RecommendToPlaylistHelper", "prepareRecommendatonDatas cid-->" + cid + ";vid-->" + vid);
        }
        this.cid = cid;
        this.vid = vid;
        this.playerManager = playerManager;
        // 加载推荐数据
        this.request = new RecommendationRequest(this.cid, this.vid, true);
        // The handler is created after request is assigned, so its mRequest field captures this
        // call's request.
        GlobalManager.getInstance().getAppEngine().get(request, new RecommendationDataResp());
    }


    class RecommendationDataResp extends AppResponseHandler<RecommendationData> {
        private final RecommendationRequest mRequest = request;

        @Override
        public void onSuccess(RecommendationData data, boolean isLocalCache) {
            this.onRecommendationLoaded(data, isLocalCache);
        }

        public void onRecommendationLoaded(RecommendationData data, boolean isLocalCache) {
            TVCommonLog.i("AppResponseHandler", "zqm. RecommendToPlaylist onSuccess.");
            // Compared by identity, not by content.
            if (mRequest != request) {
                return;
            }
            // Every link of the chain is checked for null before items.size() is read.
            if (data.getVideosForPlaylist() != null && playerManager != null
                    && playerManager.getVideoInfo().getVideoCollection() != null
                    && playerManager.getVideoInfo().getVideoCollection().items != null
                    // only a single-video collection gets the recommendations appended
                    && playerManager.getVideoInfo().getVideoCollection().items.size() == 1) {

                final MediaPlayerManager mgr = playerManager;
                TVMediaPlayerVideoInfo info = mgr == null ? null : mgr.getVideoInfo();
                VideoCollection collection = info == null ? null : info.getVideoCollection();
                Video current = info == null ? null : info.getCurrentVideo();

                // currentPos holds the player's duration in ms. Example: 125000 ms passes the 1 s
                // minimum and becomes 125 seconds, passed as the string "125" to formatDuration.
                long currentPos = mgr == null ? 0 : mgr.getDuration();
                TVCommonLog.i("RecommendToPlaylistHelper", "onSuccess: duration: " + currentPos
                        + ", totalTime: " + (current == null ? "" : current.totalTime));

                if (mgr != null && current != null && TextUtils.isEmpty(current.totalTime)
                        && currentPos >= TimeUnit.SECONDS.toMillis(1)) {
                    // Only a video found in the collection gets the filled-in time and a
                    // subVideosUpdate for that single index.
                    int index = PlayerUtils.indexOfVideo(current, collection);
                    if (index != -1) {
                        long seconds = TimeUnit.MILLISECONDS.toSeconds(currentPos);
                        current.totalTime = RecordCommonUtils.formatDuration(String.valueOf(seconds));
                        mgr.sendEvent("subVideosUpdate", index, index);
                    }
                }
                // The recommendations go after the single existing item, and videosUpdate is sent
                // afterwards.
                playerManager.getVideoInfo().getVideoCollection().items.addAll(data.getVideosForPlaylist());
                playerManager.sendEvent("videosUpdate");
            }
        }

        @Override
        public void onFailure(RespErrorData error) {
            // Failure is only logged; errCode is reported as 0 when no error object arrives.
            TVCommonLog.e("AppResponseHandler",
                    "zqm. RecommendToPlaylist onFailure errorCode=" + (error != null ? error.errCode : 0));
        }

    }
}
