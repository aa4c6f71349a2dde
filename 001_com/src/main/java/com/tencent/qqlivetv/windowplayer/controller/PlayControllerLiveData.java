/*
 * Groups the play controller's observable state as MutableLiveData fields. Getters hand observers
 * read-only LiveData, and setters publish new values with setValue. Because setValue is used,
 * every setter must be called on the main thread, and active observers are notified synchronously
 * during the call.
 */
package com.tencent.qqlivetv.windowplayer.controller;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.tencent.qqlivetv.windowplayer.base.PlayState;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;

import anchor.AnchorConfig;

import java.util.List;

import app.player.presenter.SubModule;

import app.detailcover.PlayParamBase;

import playback.control.PlaylistGroup;

/**
 * 播放控制器使用的 LiveData 状态集合
 */
public class PlayControllerLiveData {
    private final MutableLiveData<PlaylistGroup> model = new MutableLiveData<>();
    private final MutableLiveData<PlayState> playState = new MutableLiveData<>();
    private final MutableLiveData<PlayerType> playerType = new MutableLiveData<>();
    /**
     * Holds the list of SubModule classes for observers; the list is delivered as given.
     */
    private final MutableLiveData<List<Class<? extends SubModule>>> classList = new MutableLiveData<List<Class<? extends SubModule>>>();
    private final MutableLiveData<AnchorConfig> uiState = new MutableLiveData<>();
    private final MutableLiveData<PlayParamBase> error = new MutableLiveData<>();
    private final MutableLiveData<Boolean> flag = new MutableLiveData<>();

    public LiveData<AnchorConfig> getUiState() {
        return uiState;
    }

    public LiveData<Boolean> getFlag() {
        return flag;
    }

    public LiveData<PlayParamBase> getError() {
        return error;
    }

    public LiveData<PlayState> getPlayState() {
        return playState;
    }

    public LiveData<PlaylistGroup> getModel() {
        return model;
    }

    public LiveData<List<Class<? extends SubModule>>> getClassList() {
        return classList;
    }

    /**
     * LiveData's setValue notifies observers even when the new value equals the current one, so
     * republishing the same config still triggers them.
     */
    public void setUiState(AnchorConfig config) {
        this.uiState.setValue(config);
    }

    public void setError(PlayParamBase param) {
        this.error.setValue(param);
    }

    public void setPlayState(PlayState state) {
        this.playState.setValue(state);
    }

    /**
     * A null Boolean is accepted and delivered to observers as null, separately from true or
     * false.
     */
    public void setFlag(Boolean flag) {
        this.flag.setValue(flag);
    }

    public void setPlayerType(PlayerType type) {
        this.playerType.setValue(type);
    }

    public void setModel(PlaylistGroup model) {
        this.model.setValue(model);
    }

    public void setClassList(List<Class<? extends SubModule>> list) {
        this.classList.setValue(list);
    }
}
