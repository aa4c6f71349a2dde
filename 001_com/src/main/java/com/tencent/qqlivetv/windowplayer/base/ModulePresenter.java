package com.tencent.qqlivetv.windowplayer.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.Video;
import com.tencent.qqlivetv.media.MediaPlayerManager;
import com.tencent.qqlivetv.tvplayer.event.PlayerEventFactory;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.core.EnterParams;
import com.tencent.qqlivetv.windowplayer.core.PlayerContext;
import com.tencent.qqlivetv.windowplayer.event.PlayerEvent;
import com.tencent.qqlivetv.windowplayer.event.PlayerEventBus;

/**
 * Presenter of one module of a window player. It is created for a player type with the player's
 * PlayerContext; between onEnter and onExit it is bound to the player. Its view is inflated from
 * the layout set in onCreateView when first needed, into the player's module container.
 *
 * @param <V> the module's view
 */
public abstract class ModulePresenter<V extends ModuleView> implements PlayerEventListener, ModuleEventListener {
    private static final String TAG = "ModulePresenter";

    protected final PlayerType mCurrentPlayerType;
    protected final PlayerContext mPlayerContext;
    protected V mView;
    protected MediaPlayerManager mMediaPlayerMgr;
    protected MediaPlayerConstants.WindowType mWindowType = MediaPlayerConstants.WindowType.UNKNOWN;
    protected boolean mIsFull;
    protected boolean mIsSmall;
    protected boolean mIsFloat;
    protected volatile boolean mIsAlive;
    private int layoutResource;

    public ModulePresenter(PlayerType playerType, PlayerContext playerContext) {
        mCurrentPlayerType = playerType;
        mPlayerContext = playerContext;
    }

    //region lifecycle
    public void onEnter(EnterParams params) {
        mIsAlive = true;
        mMediaPlayerMgr = params == null ? mPlayerContext.getPlayerManager() : params.getPlayerManager();
        if (params != null && params.getWindowType() != null) {
            doSwitchWindows(params.getWindowType());
        }
    }

    /**
     * Leaves the player: the presenter's events are unregistered and its view hidden.
     */
    public void onExit() {
        mIsAlive = false;
        getEventBus().unregister(this);
        if (mView instanceof View) {
            ((View) mView).setVisibility(View.GONE);
        }
    }

    public boolean isAlive() {
        return mIsAlive;
    }
    //endregion

    //region view
    /**
     * Sets the layout of the module's view with setLayoutResource.
     */
    public abstract void onCreateView();

    public void setLayoutResource(int layoutResource) {
        this.layoutResource = layoutResource;
    }

    /**
     * Inflates the module's view when there is none yet and puts it in the player's module
     * container.
     */
    @SuppressWarnings("unchecked")
    public V createView() {
        if (mView != null) {
            return mView;
        }
        onCreateView();
        ViewGroup container = mPlayerContext.getModuleContainer();
        if (layoutResource == 0 || container == null) {
            TVCommonLog.e(TAG, "createView: no layout or container for " + getClass().getSimpleName());
            return null;
        }
        View view = LayoutInflater.from(container.getContext()).inflate(layoutResource, container, false);
        container.addView(view);
        mView = (V) view;
        mView.setPresenter(this);
        mView.setModuleListener(this);
        mView.onWindowTypeChanged(mWindowType);
        onCreateViewFinish();
        return mView;
    }

    /**
     * Called once the view is created.
     */
    public void onCreateViewFinish() {
    }

    public boolean isViewCreated() {
        return mView != null;
    }

    public boolean isShowing() {
        return mView instanceof View && ((View) mView).getParent() != null
                && ((View) mView).getVisibility() == View.VISIBLE;
    }

    public void hideView() {
        if (mView instanceof View) {
            ((View) mView).setVisibility(View.GONE);
        }
    }

    /**
     * Takes the view out of the player; it is inflated again when next needed.
     */
    public void removeView() {
        if (mView instanceof View && ((View) mView).getParent() instanceof ViewGroup) {
            ((ViewGroup) ((View) mView).getParent()).removeView((View) mView);
        }
        mView = null;
    }

    public V getContentView() {
        return mView;
    }
    //endregion

    //region window
    public void doSwitchWindows(MediaPlayerConstants.WindowType windowType) {
        mWindowType = windowType;
        mIsFull = windowType == MediaPlayerConstants.WindowType.FULL;
        mIsSmall = windowType == MediaPlayerConstants.WindowType.SMALL;
        mIsFloat = windowType == MediaPlayerConstants.WindowType.FLOAT;
        if (mView != null) {
            mView.onWindowTypeChanged(windowType);
        }
    }

    public boolean isFullScreen() {
        return mIsFull;
    }
    //endregion

    //region player
    public PlayerContext getPlayerContext() {
        return mPlayerContext;
    }

    public PlayerEventBus getEventBus() {
        return mPlayerContext.getEventBus();
    }

    public MediaPlayerManager getMediaPlayerMgr() {
        return mMediaPlayerMgr;
    }

    /**
     * The video the player plays, or null.
     */
    protected Video getCurrentVideo() {
        return mMediaPlayerMgr == null ? null : mMediaPlayerMgr.getCurrentVideo();
    }

    public PlayerType getPlayerType() {
        return mCurrentPlayerType;
    }

    public Context getContext() {
        return mPlayerContext.getContext();
    }

    @Override
    public EventResult onEvent(PlayerEvent event) {
        return null;
    }

    /**
     * Posts the named event with its arguments on the player's event bus.
     */
    @Override
    public void notifyEventBus(String eventName, Object... args) {
        com.tencent.qqlivetv.tvplayer.event.PlayerEvent event = PlayerEventFactory.create(eventName);
        if (args != null) {
            for (Object arg : args) {
                event.addArg(arg);
            }
        }
        event.setPlayerManager(mMediaPlayerMgr);
        getEventBus().postEvent(event);
    }
    //endregion
}
