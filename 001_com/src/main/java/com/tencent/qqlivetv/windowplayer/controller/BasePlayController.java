/*
 * Base for a player controller that is its own LifecycleOwner, mirrors the lifecycle of the page
 * or other owner it is bound to, and turns playlist changes into one of several abstract
 * callbacks. A PlayerWindowOwner page is bound through setPage, which moves the ixvaRen observer,
 * the TV lifecycle observer and every sub-controller from the old page to the new one. Any other
 * owner is followed through ixvaRenObserver, which maps its state onto CREATED, STARTED or
 * RESUMED. Sub-controllers are created reflectively, one per class, and attached to the page as
 * observers. Subclasses pass a PlaylistGroup to setPlaylistCollection; the current playlist's
 * position LiveData then drives setPosition, which compares the new position with the last one to
 * pick a callback.
 */
package com.tencent.qqlivetv.windowplayer.controller;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.OnLifecycleEvent;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.Video;
import com.lanvenex.video.util.ReflectUtil;
import com.tencent.qqlivetv.uikit.lifecycle.IgnoreStateRule;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycle;
import com.tencent.qqlivetv.uikit.lifecycle.TvLifecycleObserver;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;
import com.tencent.qqlivetv.windowplayer.base.BasePlayerFragment;
import com.tencent.qqlivetv.windowplayer.base.IPlayerType;
import com.tencent.qqlivetv.windowplayer.base.PlayerWindowOwner;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;

import app.config2.ValidatedKeySet;
import ad2.TVMediaPlayerUtils;
import playback.control.BasePlaylist;
import playback.control.PlaylistGroup;
import playmodel.ControllerPlayModel;

import java.util.LinkedHashMap;

public abstract class BasePlayController<PlayModel extends ControllerPlayModel> implements LifecycleOwner, LifecycleObserver, TvLifecycleObserver {

    /**
     * Public, and returned by getLifecycle; it starts at CREATED in the constructor.
     */
    public final LifecycleRegistry lifecycleRegistry;
    protected PlayerWindowOwner page;
    protected PlayModel playModel;
    protected final IPlayerType playerType;
    private final String logTag = "PlayController_" + hashCode();
    /**
     * Maps each event of the followed owner onto RESUMED, STARTED or CREATED; owners that are
     * destroyed, not yet created, or whose lifecycle is null give CREATED, so this observer never
     * moves the controller to DESTROYED.
     */
    private final LifecycleObserver ixvaRenObserver = new LifecycleObserver() {
        @OnLifecycleEvent(Lifecycle.Event.ON_ANY)
        public void onStateChanged(LifecycleOwner owner) {
            Lifecycle lifecycle = owner == null ? null : owner.getLifecycle();
            if (lifecycle == null) {
                lifecycleRegistry.setCurrentState(Lifecycle.State.CREATED);
            } else if (lifecycle.getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                lifecycleRegistry.setCurrentState(Lifecycle.State.RESUMED);
            } else if (lifecycle.getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                lifecycleRegistry.setCurrentState(Lifecycle.State.STARTED);
            } else {
                lifecycleRegistry.setCurrentState(Lifecycle.State.CREATED);
            }
        }
    };
    /**
     * 播放列表集
     */
    private LiveData<PlaylistGroup> playlistCollectionData = null;
    /**
     * The collection last passed to setPlaylistCollection, compared by identity.
     */
    private PlaylistGroup playlistCollection = null;

    /**
     * 当前播放列表
     * */
    private BasePlaylist currentPlaylist = null;

    /**
     * Keyed by class so addSubController keeps at most one instance per class; LinkedHashMap makes
     * attach and detach run in the order the classes were added.
     */
    private LinkedHashMap<Class, BaseSubController> subControllers;

    private PlayControllerLiveData subControllerState;
    /**
     * Holds events from postEvent; hasPendingEvents reports whether it is active, and changes are
     * reported to onPendingChanged.
     */
    private ValidatedKeySet eventBuffer = new ValidatedKeySet(this::onPendingChanged);

    /**
     * Playlist seen at the last valid position; an invalid position resets it to null, so the next
     * valid one is reported as a switch from null.
     */
    private BasePlaylist lastPlaylist = null;

    /**
     * The non-page owner whose lifecycle ixvaRenObserver follows; it is let go in destroy or
     * unbindOwner.
     */
    private LifecycleOwner boundOwner = null;

    /**
     * The registry is at CREATED before any owner is bound, and playerType is fixed from the model
     * at construction.
     */
    public BasePlayController(PlayModel plModel) {
        playModel = plModel;
        lifecycleRegistry = new LifecycleRegistry(this);
        lifecycleRegistry.setCurrentState(Lifecycle.State.CREATED);
        playerType = plModel.getPlayerType2();
    }

    /**
     * Releases every sub-controller but leaves them in the map, so registry() attaches the same
     * instances to the next page; nothing happens without a page.
     */
    private void detachSubControllers() {
        if (page == null)
            return;
        if (subControllers == null || subControllers.isEmpty())
            return;
        for (BaseSubController controller : subControllers.values()) {
            detachSubController(controller);
        }
    }

    /**
     * Observers are removed only when a page is bound, but release runs in every case.
     */
    private void detachSubController(BaseSubController controller) {
        if (controller == null)
            return;
        if (page != null) {
            page.removeLifecycleObserver(controller);
            page.removeTvLifecycleObserver(controller);
        }
        controller.release();
    }

    /**
     * With the same playlist, position is re-evaluated only in one case: a collection just
     * appeared or went away while no playlist is current.
     */
    private void setCurrentPlaylist(boolean patchPendingEvents, BasePlaylist playlist) {
        if (currentPlaylist == playlist) {
            if (patchPendingEvents && playlist == null) {
                setPosition(null);
            }
            return;
        }
        TVCommonLog.i(logTag, "setCurrentPlaylist: old = " + currentPlaylist + ", new = " + playlist);
        // The old playlist's observers are removed first so its positions no longer reach
        // setPosition.
        if (currentPlaylist != null) {
            currentPlaylist.getPositionLiveData().removeObservers(this);
        }
        currentPlaylist = playlist;
        if (currentPlaylist != null) {
            // Observing delivers the playlist's current position if it has one, and that drives
            // setPosition; the return skips the explicit null call below.
            currentPlaylist.getPositionLiveData().observe(this, this::setPosition);
            return;
        }
        // With no playlist, setPosition(null) reports which empty state applies.
        setPosition(null);
    }

    private void setPosition(Integer position) {
        TVCommonLog.i(logTag, "setPosition: " + position);
        BasePlaylist last;
        // Null or negative positions, or no current playlist, pick one state: no collection, a
        // collection with no playlists, a current playlist with no valid position
        // (onPlaylistAvailable), or a non-empty collection with no current playlist.
        if (position == null || position < 0 || currentPlaylist == null) {
            lastPlaylist = null;
            if (playlistCollection == null) {
                onNoCollection();
            } else if (playlistCollection.getPlaylists().isEmpty()) {
                onPlaylistEmptyState();
            } else if (currentPlaylist != null) {
                onPlaylistAvailable();
            } else {
                onNoPlaylist();
            }
            return;
        }
        // lastPlaylist is updated before any callback runs, so a callback that leads back here
        // compares against the new playlist.
        last = lastPlaylist;
        lastPlaylist = currentPlaylist;
        if (last == null) {
            onPlaylistSwitched(null, currentPlaylist);
            return;
        } else if (last != currentPlaylist && !last.isSameAs(currentPlaylist)) {
            onPlaylistSwitched(last, currentPlaylist);
            return;
        }
        // lastPos comes from the subclass and is read before any callback below runs.
        int lastPos = getCurrentPosition();
        Video videoLast = last.getVideoAt(lastPos);
        Video videoNew = currentPlaylist.getVideoAt(position);
        // For an equal but different instance, onPlaylistLeft runs first and one of the video or
        // position callbacks follows.
        if (last != currentPlaylist) {
            onPlaylistLeft(currentPlaylist);
        }
        // Example with the same instance, lastPos 3 and new position 5 holding the same video:
        // this is a shift. If a new isSameAs instance holds that video at 5 but a different one at
        // 3, it is a jump; a different video at 5 is a video change.
        if (!TVMediaPlayerUtils.isSameVideo(videoLast, videoNew)) {
            onVideoChanged(currentPlaylist);
        } else if (position != lastPos) {
            if (TVMediaPlayerUtils.isSameVideo(currentPlaylist.getVideoAt(lastPos), videoNew)) {
                onPositionShifted(currentPlaylist);
            } else {
                onPositionJumped(currentPlaylist);
            }
        } else {
            onPositionUnchanged(currentPlaylist);
        }
    }

    /**
     * Attaches every stored sub-controller to the current page; it does nothing without a page or
     * sub-controllers.
     */
    private void registry() {
        if (page == null) return;

        LinkedHashMap<Class, BaseSubController> map = subControllers;
        if (map == null || map.isEmpty()) return;

        for (BaseSubController controller : map.values()) {
            attach(controller);
        }
    }

    /**
     * Without a page the sub-controller is only stored, and it gets attached when setPage calls
     * registry.
     */
    private void attach(BaseSubController subController) {
        if(subController == null) return;

        if(page == null) return;

        subController.setController(this);
        page.addLifecycleObserver(subController);
        page.addTvLifecycleObserver(subController);
    }

    /**
     * Nothing happens for the page already bound. For a non-page owner the observer is removed and
     * added again, so repeated binds do not add it twice, and adding it makes the registry replay
     * events up to the owner's state.
     */
    private void bindOwner(LifecycleOwner page) {
        if (this.page == page)
            return;
        if (page instanceof PlayerWindowOwner) {
            setPage((PlayerWindowOwner) page);
        } else {
            Lifecycle lifecycle = page.getLifecycle();
            lifecycle.removeObserver(ixvaRenObserver);
            lifecycle.addObserver(ixvaRenObserver);
            boundOwner = page;
        }
    }

    /**
     * Forces the registry to the page's current state, logging an error when they differed.
     */
    private void checkIxvaRen(PlayerWindowOwner page) {
        if (page == null) return;

        Lifecycle.State pageState = page.getLifecycle().getCurrentState();
        Lifecycle.State playControllerState = lifecycleRegistry.getCurrentState();

        if (playControllerState != pageState) {
            TVCommonLog.e(logTag, "checkIxvaRen: state not match, expect = " + playControllerState + ", actual = " + pageState);
            lifecycleRegistry.setCurrentState(pageState);
        }
    }

    /**
     * Does nothing for a class already added; when the reflective instance is null, nothing is
     * stored.
     */
    public void addSubController(@NonNull Class<? extends BaseSubController> clz) {
        if (subControllers == null) {
            subControllers = new LinkedHashMap<>();
        }

        if (subControllers.containsKey(clz)) {
            return;
        }

        BaseSubController subController = (BaseSubController) ReflectUtil.getInstance(clz);
        if(subController != null) {
            subControllers.put(clz, subController);
            attach(subController);
        }
    }

    public boolean hasPendingEvents() {
        return eventBuffer.isActive();
    }

    /**
     * 是否处于resume状态
     */
    public boolean isResumed() {
        return lifecycleRegistry.getCurrentState().isAtLeast(Lifecycle.State.RESUMED);
    }

    /**
     * This controller stops observing its own registry before DESTROYED is set, so its onDestroy
     * hook is not called here. Then the bound owner, sub-controllers and page observers are
     * detached.
     */
    public void destroy() {
        lifecycleRegistry.removeObserver(this);
        lifecycleRegistry.setCurrentState(Lifecycle.State.DESTROYED);

        if (boundOwner != null) {
            boundOwner.getLifecycle().removeObserver(ixvaRenObserver);
            boundOwner = null;
        }

        detachSubControllers();

        if (page != null) {
            page.removeLifecycleObserver(ixvaRenObserver);
            page.removeTvLifecycleObserver(this);
        }

        page = null;
    }

    protected void clearEventBuffer() {
        eventBuffer.clear();
    }

    private void onPendingChanged(boolean pending) {
    }

    /**
     * Compared by identity; passing the same collection again does nothing.
     */
    protected void setPlaylistCollection(@Nullable PlaylistGroup collection) {
        if (playlistCollection == collection)
            return;
        TVCommonLog.i(logTag, "setPlaylistCollection: old = " + playlistCollection + ", new = " + collection);
        boolean hasOld = playlistCollection != null;
        boolean hasNew = collection != null;
        if (playlistCollection != null) {
            TVCommonLog.i(logTag, "mPlaylistCollection = " + playlistCollection.getTitle());
        }

        if (collection != null) {
            TVCommonLog.i(logTag, "collection = " + collection.getTitle());
        }
        playlistCollection = collection;
        // Pending events are patched when a collection appears where there was none, or goes away.
        boolean patchPendingEvents = hasOld != hasNew;
        setCurrentPlaylist(patchPendingEvents, collection == null ? null : collection.getCurrent());
    }

    /**
     * An owner is bound only while the registry is at CREATED or below, and DESTROYED is first
     * moved back to CREATED. This controller is then added as an observer of its own registry so
     * the annotated hooks below run.
     */
    public void observeLifecycle(LifecycleOwner lifecycle) {
        if (lifecycleRegistry.getCurrentState().compareTo(Lifecycle.State.CREATED) <= 0) {
            if (lifecycleRegistry.getCurrentState() == Lifecycle.State.DESTROYED) {
                lifecycleRegistry.setCurrentState(Lifecycle.State.CREATED);
            }
            bindOwner(lifecycle);
        }
        lifecycleRegistry.addObserver(this);
    }

    public void postEvent(Object evt) {
        eventBuffer.add(evt);
    }

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return lifecycleRegistry;
    }

    /**
     * Returns whether the page changed. Even for the same page, the observers are removed and
     * added again, and the sub-controllers are released and attached again after the state check.
     */
    public boolean setPage(PlayerWindowOwner page) {
        boolean pageChanged = this.page != page;
        if(!pageChanged) {
            checkIxvaRen(page);
        }
        PlayerWindowOwner oldPage = this.page;
        if(oldPage != null) {
            oldPage.removeLifecycleObserver(ixvaRenObserver);
            oldPage.removeTvLifecycleObserver(this);
            detachSubControllers();
        }

        this.page = page;

        // With no page the controller drops back to CREATED.
        if (page == null) {
            lifecycleRegistry.setCurrentState(Lifecycle.State.CREATED);
        } else {
            this.page.addLifecycleObserver(ixvaRenObserver);
            this.page.addTvLifecycleObserver(this);
            registry();
        }

        return pageChanged;
    }

    /**
     * 当Page变化时需要刷新Controller的成员变量引用
     */
    public void updatePage(PlayerWindowOwner page) {
        // Unlike setPage, the same page only gets its state checked, without sub-controllers being
        // re-attached.
        if (this.page != page) {
            setPage(page);
            return;
        }
        page = this.page;
        checkIxvaRen(page);
    }

    /**
     * boundOwner is cleared only when it is the given owner; the state then follows the page, or
     * CREATED when there is no page.
     */
    public void unbindOwner(LifecycleOwner activity) {
        Lifecycle lifecycle = activity.getLifecycle();
        lifecycle.removeObserver(ixvaRenObserver);
        if (boundOwner == activity) {
            boundOwner = null;
        }
        if (page != null) {
            lifecycleRegistry.setCurrentState(page.getLifecycle().getCurrentState());
        } else {
            lifecycleRegistry.setCurrentState(Lifecycle.State.CREATED);
        }
    }

    /**
     * These hooks run because observeLifecycle adds this controller to its own registry.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreate() {
        TVCommonLog.i(logTag, "onCreate");
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        TVCommonLog.i(logTag, "onDestroy");
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        TVCommonLog.i(logTag, "onPause");
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        TVCommonLog.i(logTag, "onResume");
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        TVCommonLog.i(logTag, "onStart");
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStop() {
        TVCommonLog.i(logTag, "onStop");
    }

    @Override
    public boolean isIgnoreAddingStates() {
        return IgnoreStateRule.isIgnoreAddingStates(this);
    }

    @Override
    public void onStateChanged(@NonNull TVLifecycleOwner source, @NonNull TVLifecycle.Callback2 event) {
    }

    public void onPageReset() {

    }

    /**
     * 获取当前播放列表
     */
    public BasePlaylist getCurrentPlaylist() {
        return currentPlaylist;
    }

    /**
     * Created lazily on first request.
     */
    public PlayControllerLiveData getSubControllerState() {
        if (subControllerState == null)
            subControllerState = new PlayControllerLiveData();
        return subControllerState;
    }

    PlayModel getPlayModel() {
        return playModel;
    }

    /**
     * 获取播放列表
     */
    /**
     * Takes the collection's current playlist again, so a playlist the collection switched to
     * while this controller was paused or between opens becomes the one observed.
     */
    protected void refreshPlaylists() {
        PlaylistGroup collection = playlistCollection;
        // Passing false means an unchanged null playlist does not re-run setPosition.
        setCurrentPlaylist(false, collection == null ? null : collection.getCurrent());
    }

    public PlaylistGroup getPlaylistCollection() {
        return playlistCollection;
    }
    /**
     * 当前播放位置
     */
    public abstract int getCurrentPosition();

    protected abstract BasePlayerFragment<?> getPlayerFragment();

    /**
     * Called when the position is invalid while a current playlist exists in a non-empty
     * collection.
     */
    protected abstract void onPlaylistAvailable();

    /**
     * Called when the collection has playlists but none is current.
     */
    protected abstract void onNoPlaylist();

    /**
     * Called on the first valid position after a reset, with null as the last playlist, or when
     * the playlist changes to one that is not isSameAs the last.
     */
    protected abstract void onPlaylistSwitched(BasePlaylist lastPlaylist, BasePlaylist currentPlaylist);

    /**
     * Called when the position moved but the current playlist holds the same video at both the old
     * and the new index.
     */
    protected abstract void onPositionShifted(BasePlaylist mCurrentPlaylist);

    /**
     * Called when the position is invalid and the collection has no playlists.
     */
    protected abstract void onPlaylistEmptyState();

    /**
     * Called when both the video and the index are the same as before.
     */
    protected abstract void onPositionUnchanged(BasePlaylist newPlaylist);

    /**
     * Called when the last playlist is a different instance that isSameAs the current one.
     */
    protected abstract void onPlaylistLeft(BasePlaylist newPlaylist);

    /**
     * Called when the position is invalid and no collection is set.
     */
    protected abstract void onNoCollection();

    /**
     * Called when the same video sits at a new index, but the current playlist holds a different
     * video at the old index.
     */
    protected abstract void onPositionJumped(BasePlaylist mCurrentPlaylist);

    /**
     * Called when the video at the new position differs from the last playlist's video at the old
     * position.
     */
    protected abstract void onVideoChanged(BasePlaylist mCurrentPlaylist);

    public void onWindowTypeChanged(MediaPlayerConstants.WindowType windowType) {

    }

}
