/*
 * Acts as a playback target for a run of videos that starts at startIndex in a host unit list.
 * Videos are collected in items, which is handed to the PlaylistImp built in the constructor.
 * setVideoAt(Video, int) trims and extends that list. Position changes from playback are mirrored
 * back to the host's units through setIndex and syncItemPosition, and the host gets an event when
 * the playlist's validity changes.
 */
package app.detail;

import app.listdata.ListData2;
import app.refresh.Unit2;
import app.refresh.UnitListPresenter;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.Video;
import com.lanvenex.video.util.DevAssertion;

import java.util.ArrayList;
import java.util.List;

import playback.control.PlaybackActions;
import playback.control.PlaybackTarget;
import playback.control.PlaylistImp;

public class PackagedPlayableSource implements PlaybackTarget {
    private final String tag = "PackagedPlayableSource_" + hashCode();
    private final ArrayList<Video> items = new ArrayList<>();
    private final PlaylistImp playbackController;
    private final int startIndex;
    private UnitListPresenter host;

    /**
     * Adds startIndex, then selects that shifted index in the unit found at the same index.
     */
    private void syncItemPosition(int index) {
        index = toGlobalIndex(index);
        Unit2 page = getPageAt(index);
        if (page != null) {
            page.getStateHelper().select(index);
        }
    }

    /**
     * Returns null when the host has no state or the index lies outside its unit list.
     */
    private Unit2 getPageAt(int index) {
        ListData2 root = host.getState();
        if (root != null) {
            List<Unit2> pages = root.units;
            if (index >= 0 && index < pages.size()) {
                return pages.get(index);
            }
        }
        return null;
    }

    private int toGlobalIndex(int index) {
        DevAssertion.must(index >= 0);
        return index + startIndex;
    }

    public PackagedPlayableSource(UnitListPresenter host, int startIndex) {
        this.playbackController = PlaylistImp.obtain(null, this,
                new PlaylistImp.Builder(items).useOriginalList());
        this.startIndex = startIndex;
        this.host = host;
    }

    /**
     * The index is read as global and made local by subtracting startIndex. Example: items [a, b,
     * c], startIndex 5, and d at 6 give local 1; b is not d, so b and c are removed and d is
     * appended, leaving [a, d]. An out-of-range index only appends, and the first video is added
     * whatever the index.
     */
    public boolean setVideoAt(Video video, int localIndex) {
        if (items.isEmpty()) {
            items.add(video);
            return true;
        }
        localIndex = toLocalIndex(localIndex);
        if (localIndex >= 0 && localIndex < items.size()) {
            if (items.get(localIndex) == video) {
                return false; // 已经存在的选集，不进行刷新
            } else {
                // 清空该位置及之后的媒资列表
                while (localIndex < items.size()) {
                    items.remove(localIndex);
                }
            }
        }
        items.add(video);
        return true;
    }

    @Override
    public void setIndex(int globalIndex) {
        TVCommonLog.i(tag, "loadAround: " + globalIndex);
        if (globalIndex >= 0) {
            // 进行补数据
            globalIndex = toGlobalIndex(globalIndex);
            Unit2 page = getPageAt(globalIndex);
            if (page != null) {
                page.notifyItemChanged(9, globalIndex);
            }
        }
    }

    @Override
    public void setPosition(int globalIndex) {
        TVCommonLog.i(tag, "setPosition: " + globalIndex);
        boolean oldValid = playbackController.isValid();
        playbackController.setPosition2(globalIndex);
        // 同步到父播放列表
        if (globalIndex >= 0) {
            setIndex(globalIndex);
            syncItemPosition(globalIndex);
        }
        // Event 7 is sent when an observed playlist goes from valid to invalid, or when an
        // unobserved one is valid after the update.
        if (playbackController.isObserved()) {
            if (oldValid && !playbackController.isValid()) {
                host.sendEvent(7);
            }
        } else if (playbackController.isValid()) {
            host.sendEvent(7);
        }
    }

    @Override
    public long getId() {
        // 放大 Session ID
        return host.getKey().getKeyHash() * 31L + startIndex;
    }

    @Override
    public PlaylistImp getPlaylist() {
        return playbackController;
    }

    @Override
    public String getVid() {
        return null;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public int toLocalIndex(int globalIndex) {
        // A smaller index fails the assertion, and the result is also clamped at 0, so 3 with
        // startIndex 5 yields 0.
        DevAssertion.must(globalIndex >= startIndex);
        return Math.max(0, globalIndex - startIndex);
    }

    @Override
    public void clear() {
        PlaybackActions.reset(this);
    }

    @Override
    public void setVideoAt(int index, String vid) {
        PlaybackActions.selectVideo(this, index, vid);
    }
}
