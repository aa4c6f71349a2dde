/*
 * Base presenter that attaches to a player session, listens on an event bus and keeps window and
 * H5-forbid state in step with the player manager. onEnter binds the session's host and fragment,
 * picks the bus, marks the presenter alive and registers the event names gathered by
 * onBatchRegisterEvents. onSyncEvent handles a few playback events itself, then hands every event
 * to the subclass's onEvent. The forbid flag is pushed to the manager through setFull whenever it
 * changes, and it is cleared by playback events, by leaving full screen and on exit.
 */
package com.tencent.qqlivetv.windowplayer.base;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerManager;
import com.tencent.qqlivetv.windowplayer.core.PlayerSession;

import app.keys.EventBus2;
import app.keys.EventTag;
import app.keys.MediaEvent;
import app.media.player.PlayerViewHost;
import app.player.base.BasePlayerData;
import app.player.base.Episode;
import app.player.base.MediaInfo;
import app.player.base.VideoSeries;
import app.config2.PlayerUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public abstract class BasePlayerPresenter2<Manager extends PlayerViewHost, VideoInfo extends MediaInfo, Video extends Episode> implements SyncEventPlayer {
    /**
     * Session host, cast unchecked to Manager in onEnter and preEnter; onExit does not clear it.
     */
    public Manager                      mMediaPlayerManager;
    /**
     * Written by initPlayerVideoInfo, updateVideoInfo and reopenPlayerVideo, and cleared by
     * onExit.
     */
    public VideoInfo                    mMediaPlayerVideoInfo = null;

    protected PlayerSession             mPlayContext;
    protected AbstractPlayerFragment    mPlayerFragment;
    protected Video                     mCurrentVideo;
    protected EventBus2 mTVMediaPlayerEventBus;

    /**
     * Index of the last title match found by updateCurrentPosition.
     */
    protected int mPosition;

    protected String mLastVideoId;

    protected JSONObject mLastPlayDataJson;

    protected Context mContext;
    /**
     * Kept consistent with mIsFull by doSwitchWindows and resetWindowType.
     */
    protected MediaPlayerConstants.WindowType mCurrentWindowType = MediaPlayerConstants.WindowType.SMALL;
    protected boolean mIsFull = false;
    /**
     * True only between onEnter and onExit, and volatile so its writes are visible across threads;
     * it gates onSyncEvent and both module lookups.
     */
    public volatile boolean mIsAlive = false;
    /**
     * Whenever this changes, setForbidH5 pushes it to the manager's setFull if the manager's
     * isLoading value differs.
     */
    protected boolean mForbidH5 = false;

    /**
     * setForbidH5(false) changes nothing here, since the flag already starts false.
     */
    public BasePlayerPresenter2() {
        mContext = MediaPlayerManager.getLifecycleManager().getContextWrapper();
        setForbidH5(false);
    }

    public void onEnter(PlayerSession context) {
        mPlayContext = context;
        mMediaPlayerManager = (Manager) context.getHost();
        mPlayerFragment = mPlayContext.getPlayerContext();
        // Bus choice: the fragment's window-controller dispatcher when both the fragment and the
        // controller exist, otherwise the session's config.
        AbstractPlayerFragment fragment = mPlayContext.getPlayerContext();
        if (fragment == null) {
            mTVMediaPlayerEventBus = mPlayContext.getConfig();
        } else {
            PlayerModuleCenter moduleCenter = fragment.getWindowController();
            if (moduleCenter != null) {
                mTVMediaPlayerEventBus = moduleCenter.getDispatcher();
            } else {
                mTVMediaPlayerEventBus = mPlayContext.getConfig();
            }
        }
        // Marked alive before any listener is added.
        mIsAlive = true;

        // Subclasses extend this set through onBatchRegisterEvents. The HashSet drops duplicate
        // names, and nothing is registered when the set ends up empty.
        Set<String> registerEvents = new HashSet<>();
        onBatchRegisterEvents(registerEvents);
        if (!registerEvents.isEmpty()) {
            mTVMediaPlayerEventBus.addEventListeners(new ArrayList<>(registerEvents), this);
        }
    }

    /**
     * Binds only the session, host and fragment: it picks no bus, registers no events and leaves
     * mIsAlive unchanged.
     */
    public void preEnter(PlayerSession context) {
        mPlayContext = context;
        mMediaPlayerManager = (Manager) context.getHost();
        mPlayerFragment = mPlayContext.getPlayerContext();
    }

    /**
     * Base event names. An override that does not call super drops these six names from
     * registration.
     */
    protected void onBatchRegisterEvents(Set<String> registerEvents) {
        registerEvents.add("openPlay");
        registerEvents.add("retryPlay");
        registerEvents.add("adPlay");
        registerEvents.add("play");
        registerEvents.add("pause");
        registerEvents.add("episode_switch");
    }

    public void onExit() {
        // Cleared first so onSyncEvent drops events during teardown. The forbid reset runs while
        // the manager is still bound, so setFull can still be called.
        mIsAlive = false;
        setForbidH5(false);
        if (mTVMediaPlayerEventBus != null) {
            mTVMediaPlayerEventBus.removeListener(this);
            mTVMediaPlayerEventBus = null;
        }
        if (mPlayerFragment != null) {
            mPlayerFragment = null;
        }
        mPlayContext = null;
        mLastPlayDataJson = null;
        mCurrentVideo = null;
        mMediaPlayerVideoInfo = null;
    }

    @Override
    public boolean isQuickResponse() {
        return PlayerFlags.defaultQuickResponse(this);
    }

    public SyncEventResult onAsyncEvent(MediaEvent event) {
        return null;
    }

    @Override
    public SyncEventResult onSyncEvent(MediaEvent event) {
        // Events are ignored before onEnter, after onExit, and when null.
        if (!mIsAlive || event == null) {
            return null;
        }
        final String eventName = event.getName();
        TVCommonLog.isDebug();
        if (TextUtils.equals(eventName, "openPlay")) {
            // openPlay re-syncs the manager's full flag with mForbidH5, then posts an EventTag
            // carrying the current cover id to the global bus.
            if (mMediaPlayerManager != null) {
                if (mMediaPlayerManager.isLoading() != mForbidH5) {
                    mMediaPlayerManager.setFull(mForbidH5);
                }
                InterfaceTools.getEventBus().post(new EventTag(mMediaPlayerManager.getPlayer().getCoverId()));
            }
        } else if (PlayerUtils.equalsAny(eventName, "episode_switch", "adPlay", "retryPlay", "play", "pause")) {
            setForbidH5(false);
        }
        // Every event that passes the alive check reaches onEvent, and its result is returned.
        return onEvent(event);
    }

    public abstract SyncEventResult onEvent(MediaEvent event);

    public boolean isNeedShowLoadingView() {
        return true;
    }

    /**
     * 视频播放完成埋点上报
     */
    public void reportMtaPlayFinished() {

    }

    protected void setPlayHisPosition(VideoInfo videoInfo, String videoId) {

    }

    /**
     * Records the new window type; only a move from full to non-full clears the forbid flag. For
     * example, with mIsFull true and SMALL passed, isFullScreen is true and lIsFull false, so
     * setForbidH5(false) runs. Always returns false.
     */
    protected boolean doSwitchWindows(MediaPlayerConstants.WindowType windowType) {
        TVCommonLog.i("BaseFragmentPresenter", "doSwitchWindows playerType = " + getPlayerType() + "  windowType = " + windowType);
        boolean isFullScreen = mIsFull;
        mCurrentWindowType = windowType;
        boolean lIsFull = (windowType == MediaPlayerConstants.WindowType.FULL);
        mIsFull = lIsFull;
        if (isFullScreen != lIsFull && !lIsFull) {
            setForbidH5(false);
        }
        return false;
    }

    protected abstract JSONObject getReportString();

    public VideoInfo initPlayerVideoInfo() {
        mMediaPlayerVideoInfo = createVideoInfo();
        return mMediaPlayerVideoInfo;
    }
    protected abstract VideoInfo createVideoInfo();

    protected BasePlayModel getPlayModel() {
        return mPlayContext != null ? mPlayContext.getPlayModel() : null;
    }

    public void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // The forbid flag is set only while the window type is FULL.
        if (isFullScreen()) {
            setForbidH5(true);
        }
    }

    public final IPlayerType getPlayerType() {
        return mPlayerFragment != null ? mPlayerFragment.getPlayerType() : null;
    }

    /**
     * Returns null unless the presenter is alive and a fragment is bound; the cast to T is
     * unchecked.
     */
    protected <T extends PlayerModule> T findBusinessModule(Class<T> clazz) {
        return mIsAlive && mPlayerFragment != null ? (T) mPlayerFragment.getSharedModel(clazz) : null;
    }

    /**
     * Same guard as findBusinessModule, but reads the fragment's module registry.
     */
    public <T extends AbstractModulePresenter> T findModulePresenter(Class<T> clazz) {
        return mIsAlive && mPlayerFragment != null ? (T) mPlayerFragment.getModule(clazz) : null;
    }
    
    public void updateVideoInfo(VideoInfo videoInfo) {
        mMediaPlayerVideoInfo = videoInfo;
    }

    public VideoInfo getPlayerVideoInfo() {
        return mMediaPlayerVideoInfo;
    }

    public VideoInfo getCurrentPlayerVideoInfo() {
        // Casts the manager's current view unchecked to VideoInfo; null when no manager is bound.
        return mMediaPlayerManager == null ? null : (VideoInfo) mMediaPlayerManager.getView();
    }

    /**
     * Copies the raw start position into the view's last position. For DRM-protected data, the
     * duration in seconds is converted to milliseconds, and a start within its last 5 seconds is
     * reset to 0. For example, duration 100 gives a 95000 ms limit, so start 96000 stores 0 and
     * 90000 stores 90000.
     */
    public void resetVideoInfoPostion() {
        if(mMediaPlayerManager == null){
            return ;
        }
        MediaInfo videoInfo = mMediaPlayerManager.getView();
        BasePlayerData playData = mMediaPlayerManager.getPlayer();
        if (videoInfo != null && playData != null) {
            long startPosition = playData.getRawStartPosition();
            if (playData.isDrmProtected()) {
                long divTime = TimeUnit.SECONDS.toMillis(playData.getDuration());
                if (startPosition <= (divTime - TimeUnit.SECONDS.toMillis(5))) {
                    videoInfo.setLastPosition(startPosition);
                } else {
                    videoInfo.setLastPosition(0);
                }
            } else {
                videoInfo.setLastPosition(startPosition);
            }
        }
    }

    public Episode getCurrentVideo() {
        return mCurrentVideo;
    }

    /**
     * Returns the title of the first episode whose id equals vid, but only when cid equals the
     * collection's id. Otherwise, or without video info, returns an empty string.
     */
    public String getVideoTitle(String cid, String vid) {
        if (mMediaPlayerVideoInfo != null) {
            VideoSeries playInfo = mMediaPlayerVideoInfo.getOrCreateCollection();
            if (playInfo != null && TextUtils.equals(cid, playInfo.id) && playInfo.items != null) {
                for (Object item : playInfo.items) {
                    Episode episode = (Episode) item;
                    if (episode != null && TextUtils.equals(vid, episode.id)) {
                        return episode.title;
                    }
                }
            }
        }
        return "";
    }

    protected boolean isFullScreen() {
        return MediaPlayerConstants.WindowType.FULL == mCurrentWindowType;
    }

    private boolean isH5Forbidden() {
        return mForbidH5 ;
    }

    /**
     * A null videoInfo keeps the current info and video. A non-null one replaces both, with the
     * current episode cast unchecked to Video. Returns the manager's isViewBound for the held
     * info, or false without a manager.
     */
    public boolean reopenPlayerVideo(VideoInfo videoInfo) {
        if (mMediaPlayerManager != null) {
            if (videoInfo != null) {
                mMediaPlayerVideoInfo = videoInfo;
                mCurrentVideo = (Video) mMediaPlayerVideoInfo.getCurrentEpisode();
            }
            return mMediaPlayerManager.isViewBound(mMediaPlayerVideoInfo);
        } else {
            return false;
        }
    }

    public EventBus2 getTVMediaPlayerEventBus() {
        return mTVMediaPlayerEventBus;
    }

    public Manager getTVMediaPlayerManager() {
        return mMediaPlayerManager;
    }

    /**
     * Finds the episode by title, not id, records its index in mPosition and returns the next one.
     * With titles A, B, C and video B, mPosition becomes 1 and C is returned. With video C,
     * mPosition becomes 2 but there is no next item, so the loop goes on and null is returned. A
     * repeated title later in the list can overwrite mPosition. The method's Video type parameter
     * hides the class's own.
     */
    private <Video extends Episode> Video updateCurrentPosition(VideoInfo videoInfo, Episode video) {
        if (videoInfo == null || video == null || videoInfo.getOrCreateCollection() == null) return null;
        List<Video> collections = (List<Video>) videoInfo.getOrCreateCollection().items;
        if (collections == null || collections.isEmpty()) return null;
        for (int i = 0; i < collections.size(); i++) {
            if (TextUtils.equals(video.title, collections.get(i).title)) {
                mPosition = i;
                if (mPosition < collections.size() - 1) return collections.get(mPosition + 1);
            }
        }
        return null;
    }

    /**
     * The base version always reports not found with -1.
     */
    protected int findHistoryPosition(List<? extends Episode> videos, String historyId) {
        return -1;
    }

    /**
     * Updates both window fields without touching the forbid flag, unlike doSwitchWindows.
     */
    protected void resetWindowType(MediaPlayerConstants.WindowType currentWindowType) {
        mCurrentWindowType = currentWindowType;
        mIsFull = mCurrentWindowType == MediaPlayerConstants.WindowType.FULL;
    }

    /**
     * Acts only on a real change. The manager is then updated only when its isLoading value
     * differs from the new flag, and nothing is pushed while no manager is bound.
     */
    public void setForbidH5(boolean forbid) {
        if(mForbidH5 != forbid) {
            mForbidH5 = forbid;
            if(mMediaPlayerManager != null && mMediaPlayerManager.isLoading() != isH5Forbidden()) {
                mMediaPlayerManager.setFull(isH5Forbidden());
            }
        }
    }

}
