/*
 * Loads and publishes the playlists for one CidVideoListInfo entry. The constructor may publish a
 * one-video placeholder for quick open, then observes a SimpleVideoDataListDataModel. Its playlist
 * updates go through onPlaylistsReceived and its errors go to errorLiveData. onPlaylistsReceived
 * drops cached results and results that arrive while refreshing, then runs a one-shot index
 * selection in initPlaylist. It publishes to collectionLiveData unless that selection asks to wait
 * or the group is skipped. onStart, onPause2 and onActionValues all reload: they queue the playing
 * video's ids for the next initPlaylist, clear the published value and ask the source to refresh.
 */
package app.feeds.detail;

import android.text.TextUtils;

import androidx.core.util.Pair;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.Video;
import com.tencent.qqlivetv.framemgr.ActionValueMap;

import app.detailcover.DetailCoverModel;
import app.detail2.DetailPageUtils;
import app.listdata.ListData2;
import app.config2.PlayerUtils;
import ad2.TVMediaPlayerUtils;
import com.tencent.qqlive.utils.log.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import playback.control.BasePlaylist;
import playback.control.PlaylistGroup;
import playback.control.TimedVideoTarget;

public class CidVideoListInfoModel extends DetailCoverModel<CidVideoListInfo>  {
    /**
     * The hash code keeps log lines of separate instances apart.
     */
    private final String logTag11 = "CidVideoListInfoModel_" + hashCode();
    private final boolean seriesMode;
    private final MutableLiveData<ListData2> stateData = new MutableLiveData<>();
    /**
     * Ids from the video playing at the last reload; initPlaylist tries them before
     * pendingPlaylistIds, and both lists are emptied after one use.
     */
    private List<String> refreshPlaylistIds = Collections.emptyList();
    private final SimpleVideoDataListDataModel playlistSource;
    /**
     * initPlaylist only works while this is set; it clears it after one run, and collectRefreshIds
     * sets it again.
     */
    private boolean needsPlaylistInit = true;
    private List<String> pendingPlaylistIds;

    public CidVideoListInfoModel(CidVideoListInfo module) {
        super(module);
        // The entry's vid is the first target; a null or empty vid is skipped later by
        // initPlaylist.
        this.pendingPlaylistIds = Collections.singletonList(module.getExtraId());
        this.seriesMode = module.isSeriesMode();
        // Runs before the source is observed, so any real playlist delivered afterwards replaces
        // the placeholder.
        showQuickOpenPlaylist();
        playlistSource = createSource(module);
        playlistSource.getPlaylists().observeForever(new Observer<PlaylistGroup>() {
            @Override
            public void onChanged(PlaylistGroup playlist) {
                // Updates from the source are always treated as fresh, never as cache.
                onPlaylistsReceived(Pair.create(Boolean.FALSE, playlist));
            }
        });
        errorLiveData.addSource(playlistSource.getErrorData(), errorLiveData::setValue);
    }

    private SimpleVideoDataListDataModel createSource(CidVideoListInfo module) {
        return new SimpleVideoDataListDataModel(module.getCid(), module.getExtraId(), module.isSeriesMode());
    }

    private void showQuickOpenPlaylist() {
        final CidVideoListInfo module = getModel();
        if (!module.isQuickOpen()) {
            TVCommonLog.i(logTag11, "not quickOpen");
            return;
        }
        Video video = module.toVideo();
        if (video != null) {
            // A one-item group built from the entry's cid and vid gives something to show before
            // the real list arrives.
            PlaylistGroup playlists = PlaylistGroup.createSingle(new TimedVideoTarget(video));
            playlists.setControlInfo(module.buildCoverControlInfo());
            collectionLiveData.setValue(playlists);
        }
    }

    /**
     * Returns false without changes when it has already run or the group is null or empty.
     * Otherwise it consumes the queued ids and tries strategies until one gives a nonzero state:
     * each id in the default playlist, then in any playlist, then the history, then the first
     * playable entry, then the first non-empty one. Returns true only when the final state is 2.
     */
    private boolean initPlaylist(final PlaylistGroup playlists) {
        if (!needsPlaylistInit) {
            return false;
        }
        if (playlists == null || playlists.getPlaylists().isEmpty()) {
            return false;
        }
        final Queue<String> playlistIds = new LinkedList<>();
        playlistIds.addAll(refreshPlaylistIds);
        playlistIds.addAll(pendingPlaylistIds);
        // Emptying the queues and the flag here makes later calls return false until
        // collectRefreshIds rearms them.
        refreshPlaylistIds = Collections.emptyList();
        pendingPlaylistIds = Collections.emptyList();
        needsPlaylistInit = false;
        TVCommonLog.i(logTag11, "initPlaylist: " + playlistIds);
        // a state of 0 means the target could not be located
        int state = 0;
        do {
            // Stops after the first id that was located or when the queue runs out. For example,
            // with queue [name, trailerVid, entryVid] and name found, the other two are never
            // tried.
            if (state != 0 || playlistIds.isEmpty()) {
                break;
            }
            String targetVid = playlistIds.poll();
            if (TextUtils.isEmpty(targetVid)) {
                continue;
            }
            state = DetailPageUtils.selectVideoIndexInDefault(playlists, targetVid);
            if (state == 0) {
                TVCommonLog.w(logTag11, "initPlaylist: unable to locate specific vid " + targetVid + " in default playlist");
                state = DetailPageUtils.selectVideoIndex(playlists, targetVid);
            }
            if (state == 0) {
                TVCommonLog.w(logTag11, "initPlaylist: unable to locate specific vid " + targetVid);
            }
        } while (true);
        if (state == 0) {
            // History is looked up against the source's cover control info.
            state = DetailPageUtils.selectHistoryIndex(playlists, playlistSource.getCoverControlInfo());
            if (state == 0) {
                TVCommonLog.w(logTag11, "initPlaylist: unable to locate history!");
            }
        }
        if (state == 0) {
            state = DetailPageUtils.selectPlayableIndex(playlists);
        }
        if (state == 0) {
            state = DetailPageUtils.selectFirstNonEmptyIndex(playlists);
        }
        return state == 2;
    }

    /**
     * True only when the current playlist's position lies in [0, size). For example, position 3
     * with size 3 gives false.
     */
    private boolean isPlaylistIndexValid(PlaylistGroup playlists) {
        if (playlists == null) return false;
        BasePlaylist current = playlists.getCurrent();
        if (current == null) return false;
        int index = current.getPosition();
        if (index < 0 || index >= current.getSize()) {
            return false;
        }
        return true;
    }

    /**
     * The target is the trailer vid when the current video has a trailer url, otherwise its name.
     * With no current video it stays null. The published value is cleared before the refresh so
     * observers drop the old list.
     */
    private void reloadPlaylists() {
        collectRefreshIds();
        Video video = getCurrentVideo();
        String targetVid = (TVMediaPlayerUtils.hasTrailerUrl(video)) ? video.vid : null;
        if (TextUtils.isEmpty(targetVid) && video != null) {
            targetVid = video.name;
        }
        collectionLiveData.setValue(null);
        playlistSource.refreshWithVid(targetVid);
    }

    /**
     * Queues the current video's name, plus its vid when it has a trailer url, so the same video
     * is reselected after the refresh.
     */
    private void collectRefreshIds() {
        needsPlaylistInit = true;
        Video current = getCurrentVideo();
        if (current == null) {
            refreshPlaylistIds = Collections.emptyList();
        } else {
            refreshPlaylistIds = new ArrayList<>();
            refreshPlaylistIds.add(current.name);
            if (TVMediaPlayerUtils.hasTrailerUrl(current)) {
                refreshPlaylistIds.add(current.vid);
            }
        }
        TVCommonLog.i(logTag11, "setNeedPlaylistsInitOnRefresh: " + refreshPlaylistIds);
    }

    /**
     * Null or empty groups are never skipped, so they get published. Otherwise the playable
     * selection runs, then the first-non-empty selection if that gave 0, and the group is skipped
     * when the resulting state is 2.
     */
    private boolean shouldSkipPlaylist(PlaylistGroup playlists) {
        if (playlists == null) return false;
        if (playlists.getPlaylists().isEmpty()) {
            return false;
        }
        boolean skip;
        int state = DetailPageUtils.selectPlayableIndex(playlists);
        skip = state == 2;
        if (state == 0) {
            state = DetailPageUtils.selectFirstNonEmptyIndex(playlists);
            skip = state == 2;
        }
        return skip;
    }

    @Override
    public void onReset() {
        super.onReset();
        // After the base reset, the source's playing position returns to 0.
        playlistSource.resetPlayingPosition(0);
    }

    public boolean isRefreshing() {
        return playlistSource.isRefreshing();
    }

    public void onPlaylistsReceived(Pair<Boolean, PlaylistGroup> pair) {
        // A null pair, or a null first value, counts as not cached; a null pair also gives a null
        // group.
        boolean isCache = pair != null && pair.first != null && pair.first;
        final PlaylistGroup playlists = pair == null ? null : pair.second;
        TVCommonLog.i(logTag11, "onReceivedPlaylists: playlists=" + PlayerUtils.identityHex(playlists) +
                ", fromCache=" + isCache + ", pair=" + PlayerUtils.identityHex(pair));
        if (playlists != null) {
            // A group other than the one already published gets override FALSE while it is
            // checked; it is set to null just before publishing.
            if (collectionLiveData.getValue() != playlists) {
                playlists.setOverride(Boolean.FALSE);
            }
        }
        if (isCache) {
            TVCommonLog.i(logTag11, "onReceivedPlaylists: is cache!");
            return;
        }
        if (isRefreshing()) {
            TVCommonLog.w(logTag11, "onReceivedPlaylists: refreshing");
            return;
        }
        if (initPlaylist(playlists)) {
            TVCommonLog.i(logTag11, "onReceivedPlaylists: intervened! wait for the next playlists.");
            return;
        }
        // A group whose current position is already in range is published as is; otherwise
        // shouldSkipPlaylist decides.
        if (isPlaylistIndexValid(playlists)) {
            // 早已定准的列表，无需跳过
        } else {
            if (shouldSkipPlaylist(playlists)) {
                return;
            }
        }
        if (playlists != null) {
            playlists.setOverride(null);
        }
        collectionLiveData.setValue(playlists);
    }

    @Override
    public void prepare() {
        // MultiDetailInfoListModel's model cache calls prepare on a model leaving it, which here
        // cancels the source's pending request.
        playlistSource.cancelRequest();
    }

    @Override
    public void onStart() {
        TVCommonLog.i(logTag11, "refresh:");
        reloadPlaylists();
    }

    @Override
    public void onPause2() {
        TVCommonLog.i(logTag11, "refreshSeamlessly: ");
        reloadPlaylists();
    }

    @Override
    public int getCount() {
        // One in series mode, otherwise zero.
        return seriesMode ? 1 : 0;
    }

    @Override
    public LiveData<ListData2> getPlayInfoLiveData() {
        return stateData;
    }

    @Override
    public void onActionValues(ActionValueMap avm) {
        TVCommonLog.i(logTag11, "refreshSeamlessly:");
        reloadPlaylists();
    }
}
