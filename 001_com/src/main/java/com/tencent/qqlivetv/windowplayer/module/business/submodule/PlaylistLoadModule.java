/*
 * Preloads the next playlist of a playlist group when playback approaches the end of the current
 * one, by posting index 0 to it. Each PlaylistGroup update from PlayInfoListener and each hide
 * re-runs the end-of-list check. Opening the menu runs a separate pass that preloads the first
 * type-3 playlist while a type-1 one is current. The id last preloaded by the end-of-list check is
 * kept so that playlist is not posted twice, and it is cleared whenever there is no group or no
 * current playlist.
 */
package com.tencent.qqlivetv.windowplayer.module.business.submodule;

import com.lanvenex.utils.log.TVCommonLog;

import app.config2.PlayNextHelper;
import app.player.presenter.PresenterHost;
import app.player.presenter.SubModule;
import player.callback.PlayInfoListener;

import java.util.List;

import playback.control.BasePlaylist;
import playback.control.PlaylistGroup;

/**
 * 播放到列表末尾附近时，预加载后续的播放列表。
 */
public class PlaylistLoadModule extends SubModule {
    private final String logTag = "PlaylistLoadModule_" + hashCode();

    private PlaylistGroup playlist = null;
    private Long loadedPlaylistId = null;
    private boolean pendingMenuLoad = false;

    public PlaylistLoadModule(PresenterHost holder) {
        super(holder, false);
        getHelper().observeModel(PlayInfoListener.class, this::onPlaylistUpdated);
    }

    /**
     * Loads only when three things hold: the current playlist is near its end, a later playlist
     * needs loading, and that playlist was not already posted by this check.
     */
    private void loadAroundIfNeeded() {
        BasePlaylist current = getCurrentVideo();
        if (current == null) {
            // 没有视频在播放，不处理任何逻辑。
            return;
        }
        if (!isPlayingLastVideoInList(current)) {
            return;
        }
        if (playlist == null) {
            return;
        }
        BasePlaylist next = findNextPlayableVideo(playlist.getPlaylists(), current);
        if (next == null) {
            return;
        }
        if (isLoadedPlaylist(next.getId())) {
            return;
        }
        TVCommonLog.i(logTag, "loadAround for playlist " + next.getSource());
        next.postIndex(0);
        loadedPlaylistId = next.getId();
    }

    private void loadAroundOnMenuOpen() {
        BasePlaylist current = getCurrentVideo();
        if (current == null) {
            return;
        }
        if (current.getType() != 1) {
            return;
        }
        if (playlist == null) {
            return;
        }
        for (BasePlaylist video : playlist.getPlaylists()) {
            if (video.getType() != 3) {
                continue;
            }
            if (loadedPlaylistId != null && loadedPlaylistId == video.getId()) {
                continue;
            }
            TVCommonLog.i(logTag, "loadAround for playlist " + video.getSource());
            video.postIndex(0);
            pendingMenuLoad = true;
            break;
        }
    }

    /**
     * Locates the current entry by id, then returns the first later entry whose isRepeat() is true
     * and isReady() is false. Returns null when the current entry is absent from the list or no
     * later entry qualifies.
     */
    private BasePlaylist findNextPlayableVideo(List<BasePlaylist> list, BasePlaylist video) {
        int size = list.size();
        int index = -1;
        for (int i = 0; i < size; i++) {
            if (list.get(i).getId() == video.getId()) {
                index = i;
                break;
            }
        }

        if (index < 0) {
            return null;
        }

        for (int i = index + 1; i < size; i++) {
            BasePlaylist bf = list.get(i);
            if (bf.isRepeat() && !bf.isReady()) {
                return bf;
            }
        }

        return null;
    }

    /**
     * Clearing load state here lets a later group with a current playlist preload the same id
     * again.
     */
    private BasePlaylist getCurrentVideo() {
        if (playlist == null) {
            clearLoadState();
            return null;
        }
        BasePlaylist curFile = playlist.getCurrent();
        if (curFile == null) {
            clearLoadState();
            return null;
        }
        return curFile;
    }

    private boolean isLoadedPlaylist(long videoId) {
        return loadedPlaylistId != null && loadedPlaylistId == videoId;
    }

    /**
     * With size 10, positions 0 to 7 return false and position 8 returns true only if the video at
     * 9 is a pay video. Position 9 or beyond returns true, and a size of 0 or less always returns
     * false.
     */
    private boolean isPlayingLastVideoInList(BasePlaylist current) {
        int videoPos = current.getPosition();
        int videoSize = current.getSize();
        TVCommonLog.i(logTag, "isPlayingLastVideoInList: videoPos: " + videoPos + ", videoSize: " + videoSize);
        if (videoSize <= 0) {
            return false;
        }
        if (videoPos < videoSize - 2) {
            return false;
        }

        if (videoPos == videoSize - 2) {
            if (PlayNextHelper.isPayVideo(current.getVideoAt(videoSize - 1))) {
                return true;
            }
            return false;
        }

        return true;
    }

    private void clearLoadState() {
        loadedPlaylistId = null;
        pendingMenuLoad = false;
    }

    private void onPlaylistUpdated(PlaylistGroup list) {
        this.playlist = list;
        loadAroundIfNeeded();
    }

    @Override
    protected void onActivated() {
        super.onActivated();
        getEventDispatcher().subscribeAll("menuViewOpen").setAction(this::loadAroundOnMenuOpen);
    }

    @Override
    public void onHide() {
        super.onHide();
        pendingMenuLoad = false;
        loadAroundIfNeeded();
    }
}
