/*
 * Holds the shared state of a unified player screen as seven independent LiveData values: the item
 * to play, play state, player type, plugin module classes, player window, drama extra and host
 * activity. Each getter exposes its MutableLiveData as read-only LiveData, and the matching setter
 * writes it with setValue, so observers receive every change.
 */
package com.tencent.qqlivetv.drama.fragment;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import android.support.v4.app.FragmentActivity;

import com.tencent.qqlivetv.drama.model.extra.DramaExtra;
import com.tencent.qqlivetv.search.play.SearchPlayInfo;
import com.tencent.qqlivetv.windowplayer.base.PlayState;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;

import java.util.List;
import com.tencent.qqlivetv.windowplayer.base.PlayerModule;
import app.window.anchor.PlayerWindow;

/**
 * Extends ViewModel, so one instance can outlive configuration changes of its owner and be shared
 * by the owner's observers.
 */
public final class UnifiedPlayModel extends ViewModel {

    /**
     * Each field is created once and never reassigned, so observers stay attached across updates.
     */
    private final MutableLiveData<SearchPlayInfo> itemData = new MutableLiveData<>();
    private final MutableLiveData<PlayState> playStateData = new MutableLiveData<>();
    private final MutableLiveData<PlayerType> playerTypeData = new MutableLiveData<>();

    private final MutableLiveData<List<Class<? extends PlayerModule>>> pluginClassesData = new MutableLiveData<>();

    private final MutableLiveData<PlayerWindow> windowData = new MutableLiveData<>();

    private final MutableLiveData<DramaExtra> extraData = new MutableLiveData<>();

    private final MutableLiveData<FragmentActivity> activityData = new MutableLiveData<>();

    /**
     * Callers outside this class get a read-only view; only the setters below change the value.
     */
    public LiveData<SearchPlayInfo> getItemData() {
        return itemData;
    }

    public LiveData<PlayState> getPlayState() {
        return playStateData;
    }

    public LiveData<PlayerType> getPlayerType() {
        return playerTypeData;
    }

    public LiveData<List<Class<? extends PlayerModule>>> getPluginClasses() {
        return pluginClassesData;
    }

    public LiveData<PlayerWindow> getWindow() {
        return windowData;
    }

    public LiveData<DramaExtra> getExtra() {
        return extraData;
    }

    public LiveData<FragmentActivity> getActivity() {
        return activityData;
    }

    /**
     * setValue must run on the main thread and notifies active observers at once. Setting the same
     * value twice delivers it twice, since there is no equality check.
     */
    public void setItemData(SearchPlayInfo info) {
        itemData.setValue(info);
    }

    public void setPlayState(PlayState state) {
        playStateData.setValue(state);
    }

    public void setPlayerType(PlayerType type) {
        playerTypeData.setValue(type);
    }

    public void setPluginClasses(List<Class<? extends PlayerModule>> clsList) {
        pluginClassesData.setValue(clsList);
    }

    public void setWindow(PlayerWindow window) {
        windowData.setValue(window);
    }

    public void setExtra(DramaExtra extra) {
        extraData.setValue(extra);
    }

    public void setActivity(FragmentActivity activity) {
        activityData.setValue(activity);
    }
}
