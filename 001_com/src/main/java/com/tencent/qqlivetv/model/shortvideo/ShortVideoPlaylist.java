/*
 * Presents one channel and index's short-video list as a playlist. It gets the shared
 * ShortVideoModel from ShortVideoInfoManager and asks it for pages. Each model update rebuilds a
 * parallel list of Video objects and replaces the playlist items.
 */
package com.tencent.qqlivetv.model.shortvideo;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlive.core.RespErrorData;
import com.tencent.qqlive.core.model.Video;
import com.tencent.qqlive.core.model.jce.ShortVideoList.VideoItem;
import com.tencent.qqlivetv.model.detail.ArrayPlaylist;
import com.tencent.qqlivetv.model.detail.PageModel;
import com.tencent.qqlivetv.model.recommendationview.RecommendationViewAdapter;

import java.util.ArrayList;

public final class ShortVideoPlaylist extends ArrayPlaylist<VideoItem> {
    private static final String TAG = "ShortVideoPlaylist";
    @NonNull
    private final ShortVideoModel mModel;
    private final String mChannelId;
    private final String mIndexId;
    @NonNull
    private final ArrayList<Video> mVideoList = new ArrayList<>();
    /**
     * Model updates rebuild both lists; network failures go to the playlist's observers with the
     * error data.
     */
    private final PageModel.Callback mCallback = new PageModel.Callback() {
        @Override
        public void onUpdate() {
            update();
        }

        @Override
        protected void onNetworkFailed(@Nullable RespErrorData errData) {
            notifyObservers(errData);
        }
    };

    public ShortVideoPlaylist(@NonNull String channelId, @NonNull String indexId) {
        mChannelId = channelId;
        mIndexId = indexId;
        mModel = ShortVideoInfoManager.getInstance().getModel(mChannelId, mIndexId);
        // An empty model triggers a request from index 0; otherwise it builds the lists at once
        // from the items already loaded.
        if (mModel.getItems().isEmpty()) {
            visit(0);
        } else {
            update();
        }
    }

    @Override
    @NonNull
    public String getId() {
        return ShortVideoInfoManager.getKey(mChannelId, mIndexId);
    }

    @Override
    public void visit(int index) {
        visitByCompletePosition(index);
    }

    @Override
    public void visitByCompletePosition(int index) {
        // Passes the index and this playlist's callback to the model's requestMore.
        mModel.requestMore(index, mCallback);
    }

    private void update() {
        TVCommonLog.d(TAG, "update() called");
        ArrayList<VideoItem> videoItems = mModel.getItems();

        // Rebuilt in full each time, so mVideoList stays index-aligned with the items given to
        // setList.
        mVideoList.clear();
        for (VideoItem item : videoItems) {
            Video video = new Video();
            video.vid = item.vid;
            video.menuPicUrl = item.pic_408x230;
            video.title = item.title;
            // Converted entries have saveHistory set to 0, and play_time in seconds is formatted
            // by secToTime.
            video.saveHistory = 0;
            video.totalTime = RecommendationViewAdapter.secToTime(item.play_time);
            mVideoList.add(video);
        }
        setList(videoItems);
    }

    @NonNull
    public ArrayList<Video> getVideoList() {
        return mVideoList;
    }

    @NonNull
    public ShortVideoModel getModel() {
        return mModel;
    }
}
