/*
 * Holds playback state for a page as LiveData: the playlist group, play state, player type,
 * playlist module classes, page anchor config, play parameters and the host activity. Each value
 * sits in a private MutableLiveData, and its getter returns it as read-only LiveData, so callers
 * can observe a value but cannot set it through this class. Every field starts without a value.
 */
package com.tencent.qqlivetv.drama.fragment;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.tencent.qqlivetv.windowplayer.base.PlayState;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;

import anchor.AnchorConfig;

import java.util.List;

import app.player.presenter.SubModule;

import app.detailcover.PlayParamBase;

import playback.control.PlaylistGroup;

public final class PlaybackViewModel extends ViewModel {

    private final MutableLiveData<PlaylistGroup> playlistCollection = new MutableLiveData<>();

    private final MutableLiveData<PlayState> playState = new MutableLiveData<>();

    private final MutableLiveData<PlayerType> playerType = new MutableLiveData<>();

    /**
     * Holds the list of SubModule classes that go with the playlists, as classes rather than
     * instances.
     */
    private final MutableLiveData<List<Class<? extends SubModule>>> playlistTypes = new MutableLiveData<>();

    private final MutableLiveData<AnchorConfig> pageInfo = new MutableLiveData<>();

    private final MutableLiveData<PlayParamBase> playInfo = new MutableLiveData<>();

    private final MutableLiveData<FragmentActivity> activity = new MutableLiveData<>();

    /**
     * The return type is LiveData rather than MutableLiveData, so observers get updates but have
     * no setter.
     */
    public LiveData<FragmentActivity> getActivityLiveData() {
        return activity;
    }

    public LiveData<AnchorConfig> getPageInfoLiveData() {
        return pageInfo;
    }

    public LiveData<PlayParamBase> getPlayInfoLiveData() {
        return playInfo;
    }

    public LiveData<PlayState> getPlayStateLiveData() {
        return playState;
    }

    public LiveData<PlayerType> getPlayerTypeLiveData() {
        return playerType;
    }

    public LiveData<PlaylistGroup> getPlaylistCollectionLiveData() {
        return playlistCollection;
    }

    public LiveData<List<Class<? extends SubModule>>> getPlaylistTypesLiveData() {
        return playlistTypes;
    }
}
