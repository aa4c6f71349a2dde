/*
 * Holds three page-wide values, the detail state, the cover control info and the playlist group,
 * each in its own LiveData so every observer of one instance sees the same latest value.
 * LiveData.setValue has to be called on the main thread, and null is delivered to observers
 * unchanged, which is why the page fragment normalises the state it receives.
 */
package com.tencent.qqlivetv.immerse.detail.shared.widget;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.lanvenex.video.data.jce.tvVideoSuper.CoverControlInfo;
import com.tencent.qqlivetv.detail.common.state.GameDetailState;
import playback.control.PlaylistGroup;

public class ImmerseDetailViewModel extends ViewModel {

    /**
     * Declared as MediatorLiveData, but no sources are added in this class, so these act as plain
     * settable LiveData.
     */
    private final MutableLiveData<GameDetailState> stateData = new MediatorLiveData<>();
    private final MutableLiveData<CoverControlInfo> coverInfoData = new MediatorLiveData<>();
    private final MutableLiveData<PlaylistGroup> playInfoData = new MediatorLiveData<>();

    public void setState(GameDetailState state) {
        // Every setter goes through setValue() on the LiveData; getters expose only the read-only
        // LiveData type.
        stateData.setValue(state);
    }

    public void setCoverInfo(CoverControlInfo coverInfo) {
        coverInfoData.setValue(coverInfo);
    }

    public void setPlayInfo(PlaylistGroup playInfo) {
        this.playInfoData.setValue(playInfo);
    }

    public LiveData<CoverControlInfo> getCoverInfo() {
        return coverInfoData;
    }

    public LiveData<GameDetailState> getState() {
        return stateData;
    }

    public LiveData<PlaylistGroup> getPlayInfo() {
        return playInfoData;
    }
}
