package playmodel;

import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;

import java.util.List;

import app.player.presenter.SubModule;
import playback.control.PlaylistGroup;

/**
 * Play model of a cover (the episodes of a detail page): it plays the cover's playlists and
 * switches the cover, its language, the episode and the position in a playlist. The player's
 * lifecycle reaches it through onStart, onStop and release2.
 */
public abstract class BaseCoverModel extends ModuleSupportPlayModel {

    public BaseCoverModel(String tag, PlayerType playerType, List<Class<? extends SubModule>> moduleClasses) {
        super(tag, playerType, moduleClasses);
    }

    public abstract String getVid();

    public abstract String getCoverImageUrl();

    public abstract PlaylistGroup getCurrentPlaylistGroup();

    public abstract void switchLanguageByCover(String cid);

    public abstract boolean matches(String curCid, String cid);

    public abstract void refreshByIndex(String cid, int index);

    public abstract void refreshSeamlessly(String cid, String vid, boolean keepPosition);

    public abstract boolean setPlaylistPosition(int position, long playlistId);

    public abstract void onPlayReport(String cid, String vid, int position, int count);

    public abstract void onActionValues(ActionValueMap values);

    public abstract void onStart();

    public abstract void onStop();

    public abstract void release2();

    public abstract void refresh();

    public abstract void preload(Object... args);

    public abstract Object getOption(PlayerType playerType);

    public abstract Object getConfig(PlayerType playerType);

    public abstract void onInfoUpdated(String key, String policy);

    public abstract long getDelayMillis();

    /**
     * Forgets the playing position; subclasses reset their own state on top.
     */
    public void reset() {
    }

    //region the names other callers give these
    public PlaylistGroup getPlaylist() {
        return getCurrentPlaylistGroup();
    }

    public String getImageUrl() {
        return getCoverImageUrl();
    }

    public void switchLanguage(String cid) {
        switchLanguageByCover(cid);
    }

    public void refreshCover(String cid, int index) {
        refreshByIndex(cid, index);
    }

    public boolean selectEpisode(int position, long playlistId) {
        return setPlaylistPosition(position, playlistId);
    }
    //endregion
}
