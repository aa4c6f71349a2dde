package com.tencent.qqlivetv.detail.utils;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MediatorLiveData;

import com.tencent.qqlivetv.detail.base.state.DetailState;
import com.tencent.qqlivetv.detail.page.model.video.DetailVideoModel;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import playback.control.PlaylistGroup;

public class DetailVideoViewModel extends AndroidViewModel {
    private final MediatorLiveData<DetailState> stateData = new MediatorLiveData<>();
    private final MediatorLiveData<PlaylistGroup> playlistData = new MediatorLiveData<>();

    private DetailVideoModel videoModel = null;
    private String videoId = null;

    public DetailVideoViewModel(Application application) {
        super(application);
    }

    /**
     * 初始化数据请求
     */
    public void loadVideo(ActionValueMap actionValues) {
        setVideoModel(new DetailVideoModel(actionValues));
    }

    public void loadVideo(ActionValueMap actionValues, String videoId) {
        setVideoModel(new DetailVideoModel(actionValues, videoId));
    }

    /**
     * The old model's sources are removed before it is released so no late value reaches the
     * mediators.
     */
    private void setVideoModel(DetailVideoModel model) {
        //移除上一个Model的观察者，并清空相关数据
        if (videoModel != null) {
            stateData.removeSource(videoModel.getStateLiveData());
            playlistData.removeSource(videoModel.getPlaylistLiveData());

            videoModel.release();
        }

        videoModel = model;
        // The playlist is cleared on every switch, so it stays empty until the new model publishes
        // one.
        playlistData.a((PlaylistGroup) null);
        if (videoModel != null) {
            stateData.addSource(videoModel.getStateLiveData(), stateData::b);
            playlistData.addSource(videoModel.getPlaylistLiveData(), playlistData::b);
        } else {
            // State is reset only when no model is set; otherwise the new model's state source
            // takes over.
            stateData.a(DetailState.a);
        }
    }

    public LiveData<DetailState> getStateData() {
        return stateData;
    }

    public LiveData<PlaylistGroup> getPlaylistData() {
        return playlistData;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getVideoId() {
        // Never returns null; a missing id comes back as an empty string.
        return videoId != null ? videoId : "";
    }
}
