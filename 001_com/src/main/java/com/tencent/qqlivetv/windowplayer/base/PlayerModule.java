/*
 * Base class for player components that receive bus events as SyncEventPlayer. onEnter binds the
 * session, the host and an event bus, choosing the window controller's dispatcher when one exists
 * and otherwise the session config, and then marks the module alive. onExit unregisters the module
 * from that bus and drops the references. While the module is not alive, onSyncEvent returns null
 * without calling onEvent, and the notify methods post nothing. The typed getters cast the host's
 * player and view to the class's generic parameters.
 */
package com.tencent.qqlivetv.windowplayer.base;

import android.view.KeyEvent;

import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;
import com.tencent.qqlivetv.windowplayer.core.PlayerSession;

import app.keys.EventBus2;
import app.keys.KeyEventUtils2;
import app.keys.MediaEvent;
import app.media.player.PlayerViewHost;
import app.player.base.BasePlayerData;
import app.player.base.Episode;
import app.player.base.MediaInfo;
import app.player.base.VideoSeries;
import app.session.EventProductFactory;

/**
 * PlayerModule 播放器组件基类
 */
public abstract class PlayerModule<Manager extends PlayerViewHost, VideoInfo extends MediaInfo,
        Video extends Episode, PlayerData extends BasePlayerData> implements SyncEventPlayer {

    // 当前播放器类型
    protected IPlayerType mCurrentPlayerType;

    // 当前窗口类型
    protected MediaPlayerConstants.WindowType mWindowType = MediaPlayerConstants.WindowType.UNKNOWN;
    protected boolean mIsFull = false;
    protected boolean mIsSmall = false;
    protected boolean mIsFloat = false;

    /**
     * ModuleEventDispatcher reads this flag when the listener is added, so it must be set before
     * registering to land in the quick list.
     */
    protected boolean mIsQuickResponse = false;

    // 上下文
    protected PlayerSession mPlayerContext;

    // 当前player
    public Manager mMediaPlayerMgr;

    // 总线
    public EventBus2 mMediaPlayerEventBus;

    /**
     * Set true at the end of onEnter and false at the start of onExit. It gates both receiving and
     * posting events.
     */
    public boolean mIsAlive = false;

    @Override
    public SyncEventResult onSyncEvent(MediaEvent event) {
        if (!mIsAlive) {
            return null;
        }
        return onEvent(event);
    }

    public abstract SyncEventResult onEvent(MediaEvent event);

    public SyncEventResult onAsyncEvent(MediaEvent event) {
        return null;
    }

    @Override
    public boolean isQuickResponse() {
        return mIsQuickResponse;
    }

    public void setPlayerType(IPlayerType type) {
        this.mCurrentPlayerType = type;
    }

    public IPlayerType getPlayerType() {
        return mCurrentPlayerType;
    }

    /**
     * 添加接入模块
     */
    public void onEnter(PlayerSession context) {
        this.mPlayerContext = context;
        // This cast is unchecked because of generic erasure, so a mismatched host type does not
        // fail here but only where a concrete type is later used.
        this.mMediaPlayerMgr = (Manager) this.mPlayerContext.getHost();

        AbstractPlayerFragment playerContext = this.mPlayerContext.getPlayerContext();
        if (playerContext == null) {
            this.mMediaPlayerEventBus = this.mPlayerContext.getConfig();
        } else {
            PlayerModuleCenter windowController = playerContext.getWindowController();
            if (windowController != null) {
                this.mMediaPlayerEventBus = windowController.getDispatcher();
            } else {
                this.mMediaPlayerEventBus = this.mPlayerContext.getConfig();
            }
        }

        this.mIsAlive = true;
    }

    /**
     * 释放接入模块
     */
    public void onExit() {
        // Clearing the alive flag first makes any event that arrives during teardown return null
        // at once. The module is removed from every event on the bus before the reference is
        // dropped.
        this.mIsAlive = false;
        this.mPlayerContext = null;
        if (this.mMediaPlayerEventBus != null) {
            this.mMediaPlayerEventBus.removeListener(this);
            this.mMediaPlayerEventBus = null;
        }
        this.mMediaPlayerMgr = null;
    }

    public void doSwitchWindows(MediaPlayerConstants.WindowType windowType) {
        this.mWindowType = windowType;
        // Each flag is derived from windowType alone, so at most one is true, and UNKNOWN leaves
        // all three false.
        mIsFull = mWindowType == MediaPlayerConstants.WindowType.FULL;
        mIsSmall = mWindowType == MediaPlayerConstants.WindowType.SMALL;
        mIsFloat = mWindowType == MediaPlayerConstants.WindowType.FLOAT;
    }

    /**
     * 获取播放模式
     */
    public BasePlayModel getPlayModel() {
        if (null != mPlayerContext) {
            return mPlayerContext.getPlayModel();
        }
        return null;
    }

    /**
     * 通知总线
     */
    public void notifyEventBus(String eName, Object... args) {
        // Does nothing unless the module is alive and has a bus. The name and the raw arguments
        // are posted through postEventWithArgs.
        if (this.mIsAlive && this.mMediaPlayerEventBus != null) {
            MediaEvent event = EventProductFactory.createEvent(eName);
            if (args != null) {
                for (int i = 0; i < args.length; i++) {
                    event.addArg(args[i]);
                }
            }
            this.mMediaPlayerEventBus.postEventWithArgs(eName, args);
        }
    }

    /**
     * Given args {x, y}, the posted arguments are {mgr, x, y}; null args give {mgr}. The varargs
     * overload applies the same alive and bus checks.
     */
    public void notifyEventBus(String eName, PlayerViewHost mgr, Object... args) {
        if (this.mIsAlive && this.mMediaPlayerEventBus != null) {
            // The host goes first, then the other arguments, as one argument list.
            Object[] allArgs = new Object[args != null ? args.length + 1 : 1];
            allArgs[0] = mgr;
            if (args != null) {
                System.arraycopy(args, 0, allArgs, 1, args.length);
            }
            notifyEventBus(eName, allArgs);
        }
    }

    /**
     * 通知全局事件总线
     */
    public void notifyKeyEvent(KeyEvent event) {
        if (this.mIsAlive && this.mMediaPlayerEventBus != null) {
            // The arguments are the host followed by the key event. The event goes to the
            // underlying MediaPlayerEventBus from getEventBus, not to the dispatcher wrapper.
            MediaEvent mediaEvent = EventProductFactory.createEvent("keyEvent");
            mediaEvent.addArg(mMediaPlayerMgr);
            mediaEvent.addArg(event);
            KeyEventUtils2.postKeyEvent(this.mMediaPlayerEventBus.getEventBus(), mediaEvent, event);
        }
    }

    /**
     * 获取窗口
     */
    private AbstractPlayerFragment getPlayerFragment() {
        AbstractPlayerFragment playerContext = null;
        if (this.mPlayerContext != null) {
            playerContext = this.mPlayerContext.getPlayerContext();
        }
        return playerContext;
    }

    public void onPlayStateUpdate(int where) {

    }

    /**
     * 获取模块
     *
     * @param cls 业务扩展模块
     */
    public <T extends PlayerModule> T findBusinessModule(Class<T> cls) {
        // Returns null when the module has not entered or has exited, because the session is then
        // null.
        T result = null;
        if (this.mPlayerContext != null) {
            result = this.mPlayerContext.findComponent(cls);
        }
        return result;
    }

    /**
     * 获取presenter
     */
    public <T extends AbstractModulePresenter> T findModulePresenter(Class<T> clz) {
        T result = null;
        if (this.mPlayerContext != null) {
            result = this.mPlayerContext.findModule(clz);
        }
        return result;
    }

    /** player相关 */

    protected PlayerData getPlayerData() {
        // Returns null while no host is bound. The cast to PlayerData is unchecked.
        if (this.mMediaPlayerMgr == null) {
            return null;
        }
        return (PlayerData) mMediaPlayerMgr.getPlayer(); // 播放器情况
    }

    protected VideoInfo getVideoInfo() {
        if (this.mMediaPlayerMgr == null) {
            return null;
        }
        return (VideoInfo) this.mMediaPlayerMgr.getView(); // 视频信息
    }

    protected Video getCurrentVideo() {
        // Returns null if either the host's view or its current episode is missing.
        VideoInfo videoInfo = getVideoInfo();
        if (videoInfo != null) {
            return (Video) videoInfo.getCurrentEpisode();
        }
        return null;
    }

    protected <VideoCollection extends VideoSeries<Video>> VideoCollection getCurrentVideoCollection() {
        VideoInfo videoInfo = getVideoInfo();
        if (videoInfo != null) {
            return (VideoCollection) videoInfo.getOrCreateCollection();
        }
        return null;
    }

    protected String getCurrentCid() {
        VideoInfo videoInfo = getVideoInfo();
        if (videoInfo == null) {
            return null;
        }
        return videoInfo.getCollectionId();
    }

    /**
     * 获取VID
     */
    protected String getCurrentVid() {
        // The value returned is the current episode's title field.
        Video video = getCurrentVideo();
        if (video == null) {
            return null;
        }
        return video.title;
    }


}
