/*
 * Backs a detail-cover player card with LiveData holders for the playlist group (collection), the
 * card button and errors; subclasses write them through the protected fields and supply prepare
 * and the preview list from getPlayInfoLiveData. registerSources and unregisterSources bind and
 * unbind these sources on a LiveDataBus. All navigation reads the current collection value.
 * getNextVideo and getPreviousVideo only peek. getOption and getConfig move forward and backward
 * by changing playlist positions: first within the current playlist, then by falling back to a
 * neighbouring playlist. Event handling is switched off between onShow and onHide.
 */
package app.detailcover;

import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.Video;
import com.lanvenex.video.data.jce.tvVideoSuper.ButtonForPlayerCard;
import com.lanvenex.video.logic.stat.TVErrorUtil;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;

import ad2.TVMediaPlayerUtils;

import app.config2.LiveDataBus;
import app.listdata.ListData2;

import java.util.List;

import player.callback.ActionHandler;
import player.callback.ButtonForPlayerCardListener;
import player.callback.ControlHandler;
import player.callback.CountProvider;
import player.callback.PlayInfoListener;
import player.callback.PlayerOptionProvider;
import player.callback.PreviewListener;

import playback.control.BasePlaylist;
import playback.control.PlaylistGroup;

public abstract class DetailCoverModel<M extends DetailCoverData<?>> implements ActionHandler, ControlHandler, PlayerOptionProvider, CountProvider {
    /**
     * Suffixing the identity hash keeps log lines from separate instances apart.
     */
    private final String logTag = "DetailCoverInfoModel_" + hashCode();
    protected final M model;
    protected final MutableLiveData<ButtonForPlayerCard> buttonLiveData;
    protected final MediatorLiveData<TVErrorUtil.TVErrorData> errorLiveData;
    protected final MutableLiveData<PlaylistGroup> collectionLiveData;
    /**
     * Read by canHandle; cleared by onShow and set again by onHide.
     */
    private boolean enabled = true;

    public DetailCoverModel(M model) {
        this.model = model;
        this.buttonLiveData = new MutableLiveData<>();
        this.collectionLiveData = new MutableLiveData<>();
        this.errorLiveData = new MediatorLiveData<>();
    }

    public M getModel() {
        return model;
    }

    public void onReset() {}

    public abstract void prepare();

    /**
     * Pairs each LiveData with the listener type it feeds on the bus; unregisterSources passes the
     * same three pairs back, calling getPlayInfoLiveData again rather than using a stored copy.
     */
    public void registerSources(LiveDataBus liveDataBus) {
        liveDataBus.bindSource(ButtonForPlayerCardListener.class, getButtonLiveData());
        liveDataBus.bindSource(PlayInfoListener.class, getCollectionLiveData());
        liveDataBus.bindSource(PreviewListener.class, getPlayInfoLiveData());
    }

    public void unregisterSources(LiveDataBus liveDataBus) {
        liveDataBus.unbindSource(ButtonForPlayerCardListener.class, getButtonLiveData());
        liveDataBus.unbindSource(PlayInfoListener.class, getCollectionLiveData());
        liveDataBus.unbindSource(PreviewListener.class, getPlayInfoLiveData());
    }

    /**
     * Peeks at the following video without moving any position. It returns the entry after the
     * current position in the current playlist when one exists, and deprecated entries are not
     * skipped here. Otherwise it returns the first video of the first later playlist that is
     * non-null, has a positive size and reports isRepeat(). It returns null when there is no
     * collection or no such playlist.
     */
    @SuppressWarnings("unchecked")
    public Video getNextVideo() {
        PlaylistGroup collection = getCollectionLiveData().getValue();
        if (collection == null) return null;
        BasePlaylist currentPlaylist = collection.getCurrent();
        if (currentPlaylist != null) {
            int index = currentPlaylist.getPosition()+ 1;
            List<Video> videoList = currentPlaylist.getVideoList();
            if (index < videoList.size()) {
                return videoList.get(index);
            }
        }

        List<BasePlaylist> playlists = TvVideoUtils.toNotNullList(collection.getPlaylists());
        // When the current playlist is not found, indexOf gives -1 and the scan starts from index
        // 0.
        int nextIndex = playlists.indexOf(currentPlaylist) + 1;
        BasePlaylist nextPlaylist = null;
        for (int i = nextIndex; i < playlists.size(); ++i) {
            BasePlaylist playlist = playlists.get(i);
            if (playlist == null) {
                TVCommonLog.e(logTag, "playNextPlaylist: contains null playlist!");
                continue;
            }
            int size = playlist.getSize();
            if (size <= 0) {
                TVCommonLog.e(logTag, "playNextPlaylist: empty playlist!");
                continue;
            }
            if (playlist.isRepeat()) {
                nextPlaylist = playlist;
                break;
            }
        }
        Video nextVideo = null;
        if (nextPlaylist != null) {
            nextVideo = nextPlaylist.getVideoAt(0);
        }
        return nextVideo;
    }

    /**
     * Backward mirror of getNextVideo. It returns the entry before the current position when that
     * position is at least 1. Otherwise it returns the video at index 0 of the nearest earlier
     * playlist that is non-null, non-empty and reports isRepeat().
     */
    @SuppressWarnings("unchecked")
    public Video getPreviousVideo() {
        PlaylistGroup collection = getCollectionLiveData().getValue();
        if (collection == null) return null;
        BasePlaylist currentPlaylist = collection.getCurrent();
        if (currentPlaylist != null) {
            int index = currentPlaylist.getPosition() - 1;
            if (index >= 0) {
                List<Video> videoList = currentPlaylist.getVideoList();
                if (index < videoList.size()) {
                    return videoList.get(index);
                }
            }
        }

        List<BasePlaylist> playlists = TvVideoUtils.toNotNullList(collection.getPlaylists());
        // A current playlist that is not found gives -2 here, so no earlier playlist is scanned
        // and null is returned.
        int preIndex = playlists.indexOf(currentPlaylist) - 1;
        BasePlaylist prePlaylist = null;
        for (int i = preIndex; i >= 0; --i) {
            BasePlaylist playlist = playlists.get(i);
            if (playlist == null) {
                TVCommonLog.e(logTag, "playNextPlaylist: contains null playlist!");
                continue;
            }
            int size = playlist.getSize();
            if (size <= 0) {
                TVCommonLog.e(logTag, "playNextPlaylist: empty playlist!");
                continue;
            }
            if (playlist.isRepeat()) {
                prePlaylist = playlist;
                break;
            }
        }
        Video nextVideo = null;
        if (prePlaylist != null) {
            nextVideo = prePlaylist.getVideoAt(0);
        }
        return nextVideo;
    }

    @Override
    public int getCount() {
        return 0;
    }

    /**
     * Ignores the event name. Every event is accepted while enabled, which starts true, turns
     * false on onShow and turns back to true on onHide.
     */
    @Override
    public boolean canHandle(String event) {
        return enabled;
    }

    @Override
    public void onShow() {
        this.enabled = false;
    }

    @Override
    public void onHide() {
        this.enabled = true;
    }

    /**
     * Null when no collection has been posted yet; otherwise whatever the group reports as its
     * current video.
     */
    public Video getCurrentVideo() {
        PlaylistGroup collection = getCollectionLiveData().getValue();
        if (collection == null) {
            return null;
        }
        return collection.getCurrentVideo();
    }

    public abstract LiveData<ListData2> getPlayInfoLiveData();

    /**
     * Forward move. findNextInCollection returns a boxed -1 when it cannot step within the current
     * playlist, which sends the call on to findNextPlaylist; any other result, such as the 0 from
     * the base playAt, is returned as is. Integer.valueOf(-1).equals compares by value, so the
     * boxed -1 is matched regardless of instance.
     */
    @Override
    public Object getOption(PlayerType playerType) {
        Object result = findNextInCollection(playerType);
        if (!Integer.valueOf(-1).equals(result)) {
            return result;
        }
        return findNextPlaylist();
    }

    /**
     * Gives the index of the first entry at or after startIndex that is non-null and not flagged
     * deprecatedFlag, or -1 if there is none. An empty list or a start past the end gives -1.
     */
    private int indexOfNextPlayable(List<Video> videoList, int startIndex) {
        for (int i = startIndex, size = videoList.size(); i < size; ++i) {
            Video video = videoList.get(i);
            if (video == null || video.deprecatedFlag) {
                continue;
            }
            return i;
        }
        return -1;
    }

    @Override
    public Object getConfig(PlayerType playerType) {
        Object result = findPreviousVideo(playerType);
        if (!Integer.valueOf(-1).equals(result)) {
            return result;
        }
        return findPreviousPlaylist();
    }

    /**
     * Scans downward from startIndex to 0 for a non-null, non-deprecated entry; startIndex must be
     * a valid index because get is called on it first.
     */
    private int indexOfPreviousPlayable(List<Video> videoList, int startIndex) {
        for (int i = startIndex; i >= 0; --i) {
            Video video = videoList.get(i);
            if (video == null || video.deprecatedFlag) {
                continue;
            }
            return i;
        }
        return -1;
    }

    /**
     * Base move: stores the new position and returns 0. getOption and getConfig treat that 0 as
     * handled because it differs from -1. Subclasses can override this to act on the given player
     * type.
     */
    protected Object playAt(PlayerType playerType, BasePlaylist playlist, int index) {
        playlist.setPosition(index);
        return 0;
    }

    @SuppressWarnings("unchecked")
    private Object findNextInCollection(PlayerType playerType) {
        PlaylistGroup collection = getCollectionLiveData().getValue();
        if (collection == null) {
            TVCommonLog.e(logTag, "playNextVideo: missing collection");
            return -1;
        }
        BasePlaylist playlist = collection.getCurrent();
        if (playlist == null) {
            TVCommonLog.e(logTag, "playNextVideo: missing current playlist");
            return -1;
        }

        // Example: position 3 in a 5-entry list gives index 4, which is tried. Position 4 gives 5,
        // past the end, so -1 hands over to findNextPlaylist.
        int index = playlist.getPosition() + 1;
        List<Video> videoList = playlist.getVideoList();
        if (index >= videoList.size()) {
            // hit the last one
            TVCommonLog.i(logTag, "playNextVideo: hit the end of current playlist");
            return -1;
        }
        // If every remaining entry is null or deprecated, idx is -1 and the index just after the
        // current position is kept, so playAt still receives an in-range index.
        int idx = indexOfNextPlayable(videoList, index);
        if (idx != -1) {
            index = idx;
        }
        return playAt(playerType, playlist, index);
    }

    @SuppressWarnings("unchecked")
    private Object findNextPlaylist() {
        PlaylistGroup collection = getCollectionLiveData().getValue();
        if (collection == null) {
            TVCommonLog.e(logTag, "playNextPlaylist: missing collection");
            return -1;
        }
        BasePlaylist current = collection.getCurrent();
        List<BasePlaylist> playlists = TvVideoUtils.toNotNullList(collection.getPlaylists());
        // Scans the playlists after the current one, starting from 0 when the current one is not
        // found. It acts on the first that is non-null, non-empty and reports isRepeat(); null and
        // empty ones are logged and skipped.
        for (int i = playlists.indexOf(current) + 1; i < playlists.size(); ++i) {
            BasePlaylist playlist = playlists.get(i);
            if (playlist == null) {
                TVCommonLog.e(logTag, "playNextPlaylist: contains null playlist!");
                continue;
            }
            int size = playlist.getSize();
            if (size <= 0) {
                TVCommonLog.e(logTag, "playNextPlaylist: empty playlist!");
                continue;
            }
            if (playlist.isRepeat()) {
                String key = TVMediaPlayerUtils.getVideoKey(playlist.getVideoAt(0));
                if (playlist.isReady()) {
                    return new PlayerOptionProvider.RefreshResult(3, playlist.getDisplayName(), key);
                } else {
                    String currentKey = current == null ? null : current.getVid();
                    // When the first video's key equals the current vid and a second entry exists,
                    // start at index 1 so that video is not played again. For example, size 3 with
                    // a matching key gives position 1, while size 1 gives 0.
                    playlist.setPosition(TextUtils.equals(key, currentKey) && (size > 1) ? 1 : 0);
                    return 1;
                }
            }
        }
        return -1;
    }

    @SuppressWarnings("unchecked")
    private Object findPreviousVideo(PlayerType playerType) {
        PlaylistGroup collection = getCollectionLiveData().getValue();
        if (collection == null) {
            TVCommonLog.e(logTag, "playPreVideo: missing collection");
            return -1;
        }
        BasePlaylist playlist = collection.getCurrent();
        if (playlist == null) {
            TVCommonLog.e(logTag, "playPreVideo: missing current playlist");
            return -1;
        }
        // Position 0 gives -1, which hands over to findPreviousPlaylist.
        int index = playlist.getPosition()-1;
        List<Video> videoList = playlist.getVideoList();
        if (index < 0) {
            TVCommonLog.i(logTag, "playPreVideo: hit the end of current playlist");
            return -1;
        }
        // As in the forward case, if no earlier entry is playable, the index just before the
        // current one is kept.
        int idx = indexOfPreviousPlayable(videoList, index);
        if (idx != -1) {
            index = idx;
        }
        return playAt(playerType, playlist, index);
    }

    @SuppressWarnings("unchecked")
    private Object findPreviousPlaylist() {
        PlaylistGroup collection = getCollectionLiveData().getValue();
        if (collection == null) {
            TVCommonLog.e(logTag, "playNextPlaylist: missing collection");
            return -1;
        }
        BasePlaylist current = collection.getCurrent();
        List<BasePlaylist> playlists = TvVideoUtils.toNotNullList(collection.getPlaylists());
        // Walks backward from the playlist before the current one, using the same selection and
        // positioning rules as findNextPlaylist. A current playlist that is not found gives a
        // start of -2, so nothing is scanned and -1 is returned.
        for (int i = playlists.indexOf(current) - 1; i >= 0; --i) {
            BasePlaylist playlist = playlists.get(i);
            if (playlist == null) {
                TVCommonLog.e(logTag, "playNextPlaylist: contains null playlist!");
                continue;
            }
            int size = playlist.getSize();
            if (size <= 0) {
                TVCommonLog.e(logTag, "playNextPlaylist: empty playlist!");
                continue;
            }
            if (playlist.isRepeat()) {
                String key = TVMediaPlayerUtils.getVideoKey(playlist.getVideoAt(0));
                if (playlist.isReady()) {
                    return new PlayerOptionProvider.RefreshResult(3, playlist.getDisplayName(), key);
                } else {
                    String currentKey = current == null ? null : current.getVid();
                    playlist.setPosition(TextUtils.equals(key, currentKey) && (size > 1) ? 1 : 0);
                    return 1;
                }
            }
        }
        return -1;
    }

    public LiveData<PlaylistGroup> getCollectionLiveData() {
        return collectionLiveData;
    }

    public LiveData<ButtonForPlayerCard> getButtonLiveData() {
        return buttonLiveData;
    }

    public LiveData<TVErrorUtil.TVErrorData> getErrorLiveData() {
        return errorLiveData;
    }
}
