/*
 * Keeps the current video detail root model and republishes its state and playlist through two
 * mediator LiveData objects. Each loadVideo call builds a fresh model, optionally for a given
 * video id. setVideoModel removes the previous model's sources and releases it, then links the new
 * one. A separate video id string is stored for callers and reads back as empty when unset.
 */
package com.tencent.qqlivetv.detail.utils;

import android.app.Application;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

import app.listdata.ListData2;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import detail.model.VideoDetailRootModel;
import playback.control.PlaylistGroup;

public class DetailVideoViewModel extends AndroidViewModel {
    private final MediatorLiveData<ListData2> stateData = new MediatorLiveData<>();
    private final MediatorLiveData<PlaylistGroup> playlistData = new MediatorLiveData<>();

    private VideoDetailRootModel videoModel = null;
    private String videoId = null;

    public DetailVideoViewModel(Application application) {
        super(application);
    }

    /**
     * 初始化数据请求
     */
    public void loadVideo(ActionValueMap actionValues) {
        // pip is off (false) in both loads, as app.detail2.DetailPlayerViewModel passes its playFlag.
        setVideoModel(new VideoDetailRootModel(actionValues, false));
    }

    public void loadVideo(ActionValueMap actionValues, String videoId) {
        // Same as the other overload, but the model is built for the given video id.
        setVideoModel(new VideoDetailRootModel(actionValues, false, videoId));
    }

    private void setVideoModel(VideoDetailRootModel model) {
        //移除上一个Model的观察者，并清空相关数据
        if (videoModel != null) {
            stateData.removeSource(videoModel.getStateLiveData());
            playlistData.removeSource(videoModel.getPlaylistLiveData());

            videoModel.release();
        }

        videoModel = model;
        // The playlist is cleared on every swap, including a swap to no model, so a playlist from
        // the old model is dropped.
        playlistData.postValue((PlaylistGroup) null);
        if (videoModel != null) {
            stateData.addSource(videoModel.getStateLiveData(), stateData::setValue);
            playlistData.addSource(videoModel.getPlaylistLiveData(), playlistData::setValue);
        } else {
            // With no model the state falls back to EMPTY; with a model it comes only from the
            // model's own source.
            stateData.postValue(ListData2.EMPTY);
        }
    }

    public LiveData<ListData2> getStateData() {
        return stateData;
    }

    public LiveData<PlaylistGroup> getPlaylistData() {
        return playlistData;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getVideoId() {
        // Never null: an unset id reads as an empty string.
        return videoId != null ? videoId : "";
    }
}
