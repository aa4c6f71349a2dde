/*
 * A base fragment that follows a LiveData of PlaylistGroup and the position LiveData of the
 * group's current playlist, and turns each change into exactly one abstract callback.
 * observePlaylists feeds setPlaylistCollection, which hands the group's current playlist to
 * setCurrentPlaylist, and that playlist's position LiveData then drives setPosition. A valid
 * position is compared with the playlist last seen at a valid position to report a switch, a moved
 * or swapped video, an unchanged position or a different video. A null or negative position
 * reports the collection's state instead. All observers are bound to this fragment's lifecycle.
 */
package com.tencent.qqlivetv.drama.fragment;

import androidx.lifecycle.LiveData;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.Video;
import com.tencent.qqlive.module.videoreport.inject.fragment.ReportAndroidXFragment;

import playback.control.BasePlaylist;
import playback.control.PlaylistGroup;

import ad2.TVMediaPlayerUtils;

public abstract class PlaylistControlFragment extends ReportAndroidXFragment {

    private final String logTag = "PlayController_" + hashCode();

    private LiveData<PlaylistGroup> playlistCollectionLiveData = null;

    private PlaylistGroup playlistCollection = null;

    private BasePlaylist currentPlaylist = null;

    /**
     * The playlist seen at the last valid position; reset to null on any invalid position, so the
     * next valid one reports a switch from null.
     */
    private BasePlaylist lastPlaylist = null;

    /**
     * When the playlist is unchanged, nothing is rebound, but a reset with no playlist still
     * reports the collection's state through setPosition(null).
     */
    private void setCurrentPlaylist(boolean reset, BasePlaylist newPlaylist) {
        BasePlaylist oldPlaylist = currentPlaylist;
        if (oldPlaylist == newPlaylist) {
            if (reset && newPlaylist == null) {
                setPosition(null);
            }
            return;
        }
        TVCommonLog.i(logTag, "setCurrentPlaylist: old = " + oldPlaylist + ", new = " + newPlaylist);
        if (oldPlaylist != null) {
            oldPlaylist.getPositionLiveData().removeObservers(this);
        }
        currentPlaylist = newPlaylist;
        if (newPlaylist != null) {
            newPlaylist.getPositionLiveData().observe(this, this::setPosition);
        } else {
            setPosition(null);
        }
    }

    private void setPosition(Integer position) {
        TVCommonLog.i(logTag, "setPosition: " + position);
        // A null or negative position, or no current playlist, takes the else branch below.
        if (position != null && position >= 0 && currentPlaylist != null) {
            BasePlaylist oldPlaylist = lastPlaylist;
            lastPlaylist = currentPlaylist;
            if (oldPlaylist == null) {
                onPlaylistSwitched(null, currentPlaylist);
            } else {
                // Distinct instances that isSameAs reports as equal count as the same playlist, so
                // only the videos are compared.
                if (oldPlaylist != currentPlaylist && !oldPlaylist.isSameAs(currentPlaylist)) {
                    onPlaylistSwitched(oldPlaylist, currentPlaylist);
                } else {
                    // The subclass supplies the old index, which is used in both lists. Example:
                    // oldPos 2, position 3, and the new list's video at 3 has the same source as
                    // the old list's video at 2. If the new list's video at 2 also has that
                    // source, onPositionChanged runs; otherwise the video moved, and
                    // onVideoSwapped runs.
                    int oldPos = getCurrentPosition();
                    Video oldVideo = oldPlaylist.getVideoAt(oldPos);
                    Video video = currentPlaylist.getVideoAt(position);
                    if (TVMediaPlayerUtils.isSameVideoSource(oldVideo, video)) {
                        if (position != oldPos) {
                            final var oldVideoWhichIsAtCurrentPlaylist = currentPlaylist.getVideoAt(oldPos);
                            if (TVMediaPlayerUtils.isSameVideoSource(oldVideoWhichIsAtCurrentPlaylist, video)) {
                                onPositionChanged(currentPlaylist);
                            } else {
                                onVideoSwapped(currentPlaylist);
                            }
                        } else {
                            onPositionUnchanged(currentPlaylist);
                        }
                    } else {
                        // A different source at the new position means the content there changed.
                        onVideoChangedAtPosition(currentPlaylist);
                    }
                }
            }
        } else {
            lastPlaylist = null;
            // Checks run in order: no collection, then an empty collection, then a current
            // playlist present, then none available.
            if (playlistCollection == null) {
                onCollectionMissing();
            } else if (playlistCollection.getPlaylists().isEmpty()) {
                onCollectionEmpty();
            } else if (currentPlaylist != null) {
                onPlaylistReady();
            } else {
                onPlaylistUnavailable();
            }
        }
    }

    /**
     * Only identity counts as a change, so posting the same group again does nothing.
     */
    protected void setPlaylistCollection(PlaylistGroup c) {
        if (playlistCollection == c) {
            return;
        } else {
            TVCommonLog.i(logTag, "setPlaylistCollection: old = " + playlistCollection + ", new = " + c);
        }
        PlaylistGroup oldCollection = playlistCollection;
        // reset is true on the transition from no collection to a collection, or back to none.
        boolean add = (oldCollection == null);
        boolean remove = (c == null);
        if (oldCollection != null) {
            TVCommonLog.i(logTag, "mPlaylistCollection = " + playlistCollection.getTitle());
        }
        if (c != null) {
            TVCommonLog.i(logTag, "collection = " + c.getTitle());
        }

        playlistCollection = c;
        // reset when a collection arrives where there was none before, or when it goes away
        boolean reset = add || remove;

        setCurrentPlaylist(reset, c == null ? null : c.getCurrent());
    }

    protected abstract void onPlaylistReady();

    protected abstract void onPlaylistUnavailable();

    /**
     * Play list is switched
     */
    protected abstract void onPlaylistSwitched(BasePlaylist oldPlaylist, BasePlaylist newPlaylist);

    protected abstract void onPositionChanged(BasePlaylist playlist);

    /**
     * Play list collection is empty
     */
    protected abstract void onCollectionEmpty();

    protected abstract void onPositionUnchanged(BasePlaylist playlist);

    /**
     * Video list collection is missing
     */
    protected abstract void onCollectionMissing();

    protected abstract void onVideoSwapped(BasePlaylist playlist);

    public BasePlaylist getCurrentPlaylist() {
        return currentPlaylist;
    }

    public PlaylistGroup getPlaylistCollection() {
        return playlistCollection;
    }

    /**
     * Passing null stops observing but keeps the last collection and playlist; passing the same
     * instance again is a no-op.
     */
    public void observePlaylists(LiveData<PlaylistGroup> newL) {
        LiveData<PlaylistGroup> oldL = playlistCollectionLiveData;
        if (oldL == newL) {
            return;
        } else {
            TVCommonLog.i(logTag, "observePlaylists: old = " + oldL + ", new = " + newL);
        }
        if (oldL != null) {
            oldL.removeObservers(this);
        }
        playlistCollectionLiveData = newL;
        if (newL != null) {
            newL.observe(this, this::setPlaylistCollection);
        }
    }

    protected abstract void onVideoChangedAtPosition(BasePlaylist newPlaylist);

    /**
     * Gives the index the subclass is playing now, which setPosition treats as the old position.
     */
    public abstract int getCurrentPosition();

}
