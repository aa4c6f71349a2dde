/*
 * Base for the episode-list views in the player menu. setPlayer binds a PlayerSession and derives
 * from it the MediaPlayerManager host and the EventBus2 config that subclasses use. The play model
 * is read through the session on each call rather than cached. Static helpers compare a manager's
 * mode with a session's player type, and seekToPosition forwards an episode choice to a
 * DetailCoverPlayModel. The remaining hooks are no-ops for subclasses to override.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu;

import com.tencent.qqlivetv.tvplayer.model.VideoCollection;
import com.tencent.qqlivetv.windowplayer.base.BasePlayModel;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.core.PlayerSession;

import app.keys.EventBus2;

import java.util.Map;

import app.player2.MediaPlayerManager;

import playmodel.DetailCoverPlayModel;

/**
 * 剧集列表抽象类
 */
public abstract class IEpisodeListViewManager extends ViewManager {

    protected MediaPlayerManager episodeManager;
    protected PlayerSession playerManager;
    protected EventBus2 playHandler;

    private final boolean enabled;

    public IEpisodeListViewManager() {
        enabled = false;
    }

    public BasePlayModel getPlayModel() {
        return playerManager != null ? playerManager.getPlayModel() : null;
    }

    public static boolean isCidListPlayer(PlayerSession playerManager) {
        BasePlayModel playModel = playerManager != null ? playerManager.getPlayModel() : null;
        return playModel != null && playModel.getPlayerType2() == PlayerType.cid_list_player;
    }

    /**
     * A null manager counts as not being in cid-list mode, so it matches any session that is not a
     * cid-list player, including a null session.
     */
    public static boolean isSameMode(IEpisodeListViewManager self, PlayerSession playerManager) {
        boolean isCidListMode = self != null && self.isCidListMode();
        boolean isCidList = isCidListPlayer(playerManager);
        return isCidListMode == isCidList;
    }

    public boolean isCidListMode() {
        return isCidListPlayer(playerManager);
    }

    public void setPlayer(PlayerSession playerManager) {
        this.playerManager = playerManager;
        if (playerManager != null) {
            // The session's host must be a MediaPlayerManager; any other host type makes this cast
            // throw ClassCastException.
            this.episodeManager = (MediaPlayerManager) playerManager.getHost();
            this.playHandler = this.playerManager.getConfig();
        } else {
            this.episodeManager = null;
            this.playerManager = null;
        }
    }

    boolean seekToPosition(int position, long seekTime) {
        BasePlayModel playModel = getPlayModel();
        // Only a DetailCoverPlayModel can jump to an episode; any other model, or no model at all,
        // yields false without seeking.
        if (playModel instanceof DetailCoverPlayModel) {
            return ((DetailCoverPlayModel) playModel).selectEpisode(position, seekTime);
        }
        return false;
    }

    public boolean canSwitchEpisode() {
        return false;
    }

    public abstract void resetSelection();

    public void onItemRangeChanged(int positionStart, int itemCount) {

    }

    public void setFullScreen(boolean fullScreen) {

    }

    public void onShow() {

    }

    /**
     * Optional hooks, as in the old episode list base: they do nothing by default; a manager that
     * tracks the playing state or its visibility, or holds listeners, overrides them.
     */
    public void setPlayingVideo(boolean isPlayingVideo) {
    }

    public void onVisibilityChanged(boolean visible) {
    }

    public void release() {
    }

    /**
     * 设置集数列表
     */
    public abstract void setData(MediaPlayerManager mgr, VideoCollection videoCollection, String lastMenuItemId, Map<String, String> pageParams);
}
