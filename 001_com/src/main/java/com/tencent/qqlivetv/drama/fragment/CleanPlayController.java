/*
 * Turns a group of playlists and the position of its current playlist into one of several playback
 * events that a subclass handles. setPlaylistCollection stores the group and passes its current
 * playlist to setCurrentPlaylist. That method observes the playlist's position LiveData, which
 * feeds each position to setPosition. setPosition compares the new playlist and position with the
 * previous ones and calls exactly one handle method. The controller is its own LifecycleOwner, and
 * its registry follows a host lifecycle set through setLifecycle, so those LiveData callbacks
 * arrive only while the host is started.
 */
package com.tencent.qqlivetv.drama.fragment;

import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.Video;

import ad2.TVMediaPlayerUtils;

import playback.control.BasePlaylist;
import playback.control.PlaylistGroup;

public abstract class CleanPlayController implements LifecycleOwner, LifecycleObserver {
    /**
     * The hashCode suffix tells the log lines of separate controller instances apart.
     */
    private final String logTag = "CleanPlayController_" + hashCode();

    /**
     * This is the host lifecycle whose state lifecycleRegistry mirrors; it is null until
     * setLifecycle is called.
     */
    private androidx.lifecycle.Lifecycle observedLifecycle = null;
    /**
     * A null group is reported to subclasses as handlePlaylistsBlocked, while an empty group is
     * reported as handleNoPlaylists.
     */
    private playback.control.PlaylistGroup playlistCollection = null;

    private BasePlaylist currentPlaylist = null; // 最新更新的播放源
    private BasePlaylist previousPlaylist = null; // 上次更新的播放源（可能和 currentPlaylist 相同，也可能不同）
    /**
     * After a valid position this holds the same playlist as currentPlaylist; when there is no
     * valid position it is reset to null.
     */
    private BasePlaylist activePlaylist = null; // 正在播放的播放源

    private final androidx.lifecycle.LifecycleObserver lifecycleObserver = new androidx.lifecycle.LifecycleObserver() {
        @androidx.lifecycle.OnLifecycleEvent(androidx.lifecycle.Lifecycle.Event.ON_ANY)
        public void onStateChanged(LifecycleOwner owner) {
            // The host state is clamped to CREATED, STARTED or RESUMED, so the registry never goes
            // below CREATED here. A missing or stopped host therefore pauses LiveData delivery
            // without destroying this owner.
            androidx.lifecycle.Lifecycle lifecycle = (owner == null) ? null : owner.getLifecycle();
            if (lifecycle == null) {
                lifecycleRegistry.setCurrentState(androidx.lifecycle.Lifecycle.State.CREATED);
            } else if (lifecycle.getCurrentState().isAtLeast(androidx.lifecycle.Lifecycle.State.RESUMED)) {
                lifecycleRegistry.setCurrentState(androidx.lifecycle.Lifecycle.State.RESUMED);
            } else if (lifecycle.getCurrentState().isAtLeast(androidx.lifecycle.Lifecycle.State.STARTED)) {
                lifecycleRegistry.setCurrentState(androidx.lifecycle.Lifecycle.State.STARTED);
            } else {
                lifecycleRegistry.setCurrentState(androidx.lifecycle.Lifecycle.State.CREATED);
            }
        }
    };
    public final androidx.lifecycle.LifecycleRegistry lifecycleRegistry = new LifecycleRegistry(this);

    public CleanPlayController() {
        // Starting at CREATED makes onCreate run as soon as a subclass adds itself as observer of
        // lifecycleRegistry, which it does in its own constructor once its fields are set.
        lifecycleRegistry.setCurrentState(androidx.lifecycle.Lifecycle.State.CREATED);
    }

    /**
     * modeChanged is true only when the group goes from null to non-null or back; with a null
     * current playlist the early return would otherwise skip setPosition and no handler would run.
     */
    private void setCurrentPlaylist(boolean modeChanged, BasePlaylist collection) {
        if (currentPlaylist == collection) {
            if (modeChanged && collection == null) {
                setPosition(null);
            }
            return;
        }
        TVCommonLog.info(logTag, "setCurrentPlaylist: old = " + currentPlaylist
                + ", new = " + collection);
        // removeObservers(this) drops every observer that this owner registered on the old
        // position LiveData, so a stale playlist can no longer call setPosition.
        BasePlaylist oldCollection = currentPlaylist;
        if (oldCollection != null) {
            oldCollection.getPositionLiveData().removeObservers(this);
        }
        currentPlaylist = collection;
        if (collection != null) {
            // LiveData delivers to this owner only while it is at least STARTED, and it then sends
            // the latest value, so setPosition for the new playlist may be delayed until the host
            // starts.
            collection.getPositionLiveData().observe(this, this::setPosition);
        } else {
            setPosition(null);
        }
    }

    private void setPosition(Integer position) {
        TVCommonLog.info(logTag, "setPosition: " + position);

        // Step 1: 获取上次更新的播放源，之后其必会被替换成当前更新的播放源
        BasePlaylist oldCollection = previousPlaylist;
        // Recording the playlist before any branch means the next call compares against this one,
        // even when this call exits early.
        activePlaylist = previousPlaylist = currentPlaylist;

        // Step 2: 处理没有当前选集的情形
        if (position == null || position < 0 || currentPlaylist == null) {
            // Clearing both fields makes the next valid position count as a first playlist, so it
            // goes to handleNewPlaylist(null, ...).
            previousPlaylist = activePlaylist = null;
            // The checks run from the broadest case to the narrowest: no group, then an empty
            // group, then a current playlist with no valid position, then no current playlist.
            if (playlistCollection == null) {
                handlePlaylistsBlocked();
            } else if (playlistCollection.getPlaylists().isEmpty()) {
                handleNoPlaylists();
            } else if (currentPlaylist != null) {
                handleCurrentPlaylist();
            } else {
                handleNoCurrentPlaylist();
            }
            return;
        }

        // Step 3: 分四种情况处理
        // 1. 播放源更替成了另一播放源
        // 2. 当前选集的目标视频更新成了另一不同视频
        // 3. 当前选集的目标视频仍是原先视频，但位置已经更新了
        // 4. 当前选集的目标视频没变，位置也没变
        if (oldCollection == null) {
            // 第一个播放源就是新播放源
            handleNewPlaylist(null, currentPlaylist);
        } else if (oldCollection == currentPlaylist || oldCollection.isSameAs(currentPlaylist)) {
            // The old position comes from the subclass, which reads what is playing now, not from
            // the new playlist's LiveData value.
            int oldPosition = getPosition();
            Video oldVideo = oldCollection.getVideoAt(oldPosition);
            Video newVideo = currentPlaylist.getVideoAt(position);

            // 如果目标视频不是同一个视频，则按新视频处理；
            if (!TVMediaPlayerUtils.isSameVideo(oldVideo, newVideo)) {
                handleNewVid(currentPlaylist);
            }

            // 如果目标视频没变，则是偏移型或者无更新，通过目标集在新播放源中的位置来区分；
            else if (position != oldPosition) {
                Video newCurrentVideo = currentPlaylist.getVideoAt(oldPosition);
                if (!TVMediaPlayerUtils.isSameVideo(newCurrentVideo, newVideo)) {
                    handleShiftPosition(currentPlaylist);
                } else  {
                    handleNewPosition(currentPlaylist);
                }
            } else {
                handleSamePosition(currentPlaylist);
            }
        } else {
            handleNewPlaylist(oldCollection, currentPlaylist);
        }
    }

    protected BasePlaylist getActivePlaylist() {
        return activePlaylist;
    }

    @Override
    public androidx.lifecycle.Lifecycle getLifecycle() {
        return lifecycleRegistry;
    }

    /**
     * Subclasses use this as a gate for opening the player, since the registry reaches RESUMED
     * only when the host does.
     */
    protected boolean isResumed() {
        return lifecycleRegistry.getCurrentState().isAtLeast(androidx.lifecycle.Lifecycle.State.RESUMED);
    }

    /**
     * Only one host is observed at a time. Passing null detaches the old host and drops the
     * registry to CREATED, which stops LiveData delivery.
     */
    protected void setLifecycle(androidx.lifecycle.Lifecycle lifecycle) {
        androidx.lifecycle.Lifecycle oldLifecycle = observedLifecycle;
        if (oldLifecycle != null) {
            oldLifecycle.removeObserver(lifecycleObserver);
        }
        observedLifecycle = lifecycle;
        if (lifecycle != null) {
            lifecycle.addObserver(lifecycleObserver);
        } else {
            lifecycleRegistry.setCurrentState(androidx.lifecycle.Lifecycle.State.CREATED);
        }
    }

    protected void setPlaylistCollection(playback.control.PlaylistGroup collection) {
        if (this.playlistCollection == collection) {
            return;
        }
        TVCommonLog.info(logTag, "setPlaylistCollection: old = " + playlistCollection
                + ", new = " + collection);
        PlaylistGroup oldCollection = this.playlistCollection;
        boolean oldCleared = (oldCollection == null);
        boolean newCleared = (collection == null);
        if (oldCollection != null) {
            TVCommonLog.info(logTag, "mPlaylistCollection = " + playlistCollection.getTitle());
        }
        if (collection != null) {
            TVCommonLog.info(logTag, "collection = " + collection.getTitle());
        }
        this.playlistCollection = collection;
        // modeChanged is true only when the group switches between null and non-null. For example,
        // going from null to a group whose current playlist is null still reaches
        // setPosition(null) and then handleNoCurrentPlaylist.
        setCurrentPlaylist(oldCleared != newCleared, collection == null ? null : collection.getCurrent());
    }

    /**
     * This returns the position of the video now playing; setPosition compares it with the newly
     * reported position.
     */
    protected abstract int getPosition();

    protected abstract void handleCurrentPlaylist();

    protected abstract void handleNoCurrentPlaylist();

    protected abstract void handleNewPlaylist(BasePlaylist oldCollection, BasePlaylist newCollection);

    protected abstract void handleNewPosition(BasePlaylist collection);

    protected abstract void handleNoPlaylists();

    protected abstract void handleSamePosition(BasePlaylist collection);

    protected abstract void handlePlaylistsBlocked();

    /**
     * These hooks are called through lifecycleRegistry, which reaches CREATED in the constructor
     * and afterwards only moves between CREATED, STARTED and RESUMED.
     */
    @androidx.lifecycle.OnLifecycleEvent(androidx.lifecycle.Lifecycle.Event.ON_CREATE)
    protected void onCreate() {

    }

    @androidx.lifecycle.OnLifecycleEvent(androidx.lifecycle.Lifecycle.Event.ON_DESTROY)
    protected void onDestroy() {

    }

    @androidx.lifecycle.OnLifecycleEvent(androidx.lifecycle.Lifecycle.Event.ON_PAUSE)
    protected void onPause() {

    }

    @androidx.lifecycle.OnLifecycleEvent(androidx.lifecycle.Lifecycle.Event.ON_RESUME)
    protected void onResume() {

    }

    @androidx.lifecycle.OnLifecycleEvent(androidx.lifecycle.Lifecycle.Event.ON_START)
    protected void onStart() {

    }

    @androidx.lifecycle.OnLifecycleEvent(androidx.lifecycle.Lifecycle.Event.ON_STOP)
    protected void onStop() {

    }

    protected abstract void handleShiftPosition(BasePlaylist collection);

    protected abstract void handleNewVid(BasePlaylist collection);
}
