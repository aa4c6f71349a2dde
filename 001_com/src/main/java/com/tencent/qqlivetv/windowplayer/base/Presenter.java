package com.tencent.qqlivetv.windowplayer.base;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewParent;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.media.MediaPlayerManager;
import com.tencent.qqlivetv.media.base.MediaPlayer;
import com.tencent.qqlivetv.tvplayer.PlayerContext;
import com.tencent.qqlivetv.tvplayer.PlayerEventHandler;
import com.tencent.qqlivetv.tvplayer.TVMediaPlayerEventBus;
import com.tencent.qqlivetv.tvplayer.TVMediaPlayerMgr;
import com.tencent.qqlivetv.tvplayer.event.PlayerEvent;
import com.tencent.qqlivetv.tvplayer.event.PlayerEventFactory;
import com.tencent.qqlivetv.tvplayer.result.EventResult;
import com.tencent.qqlivetv.windowplayer.core.ModuleStub;
import com.tencent.qqlivetv.windowplayer.core.WindowHost;
import com.tencent.qqlivetv.windowplayer.core.WindowPlayerConstants;
import com.tencent.qqlivetv.windowplayer.core.WindowPlayerManager;
import com.tencent.qqlivetv.windowplayer.module.view.MediaPlayerRootView;

import java.util.HashMap;

/**
 * Presenter of one player module. The player creates it for the module's place (WindowHost) in its
 * root view; between onEnter and onExit it is bound to the player and its event bus. The module's
 * view is created on demand (createView) and told about every window change.
 *
 * @param <V> the module's view
 */
public abstract class Presenter<V extends ModuleView> implements PlayerEventHandler, PlayerModuleListener {
    private static final String TAG = "Presenter";

    protected final String moduleName;
    protected WindowHost windowHost;

    protected V moduleView;

    protected MediaPlayerManager mediaPlayerManager;
    protected PlayerContext playerContext;

    protected boolean fullScreen;
    protected boolean floatWindow;

    /**
     * Whether the page of the player is in the foreground; set by the player as its page resumes
     * and pauses.
     */
    protected boolean inForeground;
    protected WindowPlayerConstants.WindowType windowType = WindowPlayerConstants.WindowType.UNKONW;

    /**
     * True between onEnter and onExit.
     */
    protected boolean isActive;

    /**
     * The old-style player and its event bus that a BaseWindowPlayerFragment enters its module
     * presenters with, and the module stubs it places them in, by window type (as
     * AbstractModulePresenter keeps its stubs by player type).
     */
    protected TVMediaPlayerMgr tvMediaPlayerMgr;
    protected TVMediaPlayerEventBus tvMediaPlayerEventBus;
    protected ModuleStub viewStub;
    private final HashMap<String, ModuleStub> viewStubs = new HashMap<>();

    public Presenter(String moduleName, WindowHost windowHost) {
        this.moduleName = moduleName;
        this.windowHost = windowHost;
    }

    public String getModuleName() {
        return moduleName;
    }

    public WindowHost getWindowHost() {
        return windowHost;
    }

    //region lifecycle
    /**
     * Binds the presenter to the player and its event bus; subclasses register their events here.
     */
    public void onEnter(MediaPlayerManager playerManager, PlayerContext context) {
        mediaPlayerManager = playerManager;
        playerContext = context;
        isActive = true;
        inForeground = true;
        attachPlayer(playerManager, context);
    }

    /**
     * Binds the presenter to an old-style player (TVMediaPlayerMgr) and its event bus, as
     * BaseWindowPlayerFragment enters its module presenters.
     */
    public void onEnter(TVMediaPlayerMgr playerMgr, TVMediaPlayerEventBus eventBus) {
        tvMediaPlayerMgr = playerMgr;
        tvMediaPlayerEventBus = eventBus;
        isActive = true;
        inForeground = true;
    }

    /**
     * Places the presenter in the stub given for the window type, as PresenterFactory hands a
     * cached presenter the stub of a new window.
     */
    public void updateViewStub(String windowType, ModuleStub stub) {
        viewStub = stub;
        viewStubs.put(windowType, stub);
    }

    /**
     * Takes the stub kept for the window type as the current one, when there is one.
     */
    public void attachCurrentViewStub(String windowType) {
        ModuleStub stub = viewStubs.get(windowType);
        if (stub != null) {
            viewStub = stub;
        }
    }

    /**
     * Called by onEnter once the player is bound.
     */
    public void attachPlayer(MediaPlayerManager playerManager, PlayerContext context) {
    }

    /**
     * Unbinds the presenter from the player: its events are unregistered and its view hidden.
     */
    public void onExit() {
        isActive = false;
        if (playerContext != null) {
            playerContext.unregister(this);
        }
        if (moduleView instanceof View) {
            ((View) moduleView).setVisibility(View.GONE);
        }
    }

    /**
     * Frees the presenter for good: it leaves the player and its view leaves the root view.
     */
    public void release() {
        if (isActive) {
            onExit();
        }
        onRelease();
        removeModuleView();
        mediaPlayerManager = null;
        playerContext = null;
    }

    /**
     * Takes over the given place in a new layout of the player; false when the presenter can not,
     * and a new one is to be created.
     */
    public boolean tryReuse(WindowHost host) {
        if (host == null || !TextUtils.equals(host.getModuleName(), moduleName)) {
            return false;
        }
        windowHost = host;
        return true;
    }

    public void setInForeground(boolean inForeground) {
        this.inForeground = inForeground;
    }

    public boolean isModuleAlive() {
        return isActive;
    }

    public boolean isAlive() {
        return isActive;
    }
    //endregion

    //region view
    /**
     * Creates the module's view in the given place; subclasses override one of createView,
     * onCreateView, createModule, bindView or getView.
     */
    public ModuleView createView(WindowHost host) {
        return onCreateView(host);
    }

    public ModuleView onCreateView(WindowHost host) {
        return createModule(host);
    }

    public ModuleView createModule(WindowHost host) {
        return bindView(host);
    }

    public ModuleView bindView(WindowHost host) {
        return getView(host);
    }

    public ModuleView getView(WindowHost host) {
        return null;
    }

    /**
     * Creates the module's view when there is none yet, and hands it this presenter, itself as
     * listener and the current window type.
     */
    @SuppressWarnings("unchecked")
    public V createView() {
        if (moduleView == null && windowHost != null) {
            setModuleView((V) createView(windowHost));
        }
        return moduleView;
    }

    @SuppressWarnings("unchecked")
    protected void setModuleView(V view) {
        moduleView = view;
        if (view != null) {
            view.setPresenter(this);
            view.setModuleListener(this);
            view.onWindowTypeChanged(windowType);
        }
    }

    public V getModuleView() {
        return moduleView;
    }

    public View getContentView() {
        return moduleView instanceof View ? (View) moduleView : null;
    }

    public boolean isInflated() {
        return moduleView != null;
    }

    public boolean isViewReady() {
        return moduleView != null;
    }

    /**
     * Creates the view when needed and shows it.
     */
    public void addModuleView() {
        createView();
        View view = getContentView();
        if (view != null) {
            if (view.getParent() == null && windowHost != null) {
                windowHost.setView(view);
            }
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Takes the view out of the player's root view; it is created again when next needed.
     */
    public void removeModuleView() {
        View view = getContentView();
        if (view != null && windowHost != null) {
            windowHost.removeContentView(view);
        }
        setModuleView(null);
    }

    public boolean isShowing() {
        View view = getContentView();
        return view != null && view.getParent() != null && view.getVisibility() == View.VISIBLE;
    }

    public boolean isViewShowing() {
        return isShowing();
    }

    public boolean isModuleShowing() {
        return isShowing();
    }

    /**
     * Whether the module's view holds the key focus.
     */
    protected boolean hasModuleFocus() {
        View view = getContentView();
        return view != null && view.hasFocus();
    }

    /**
     * The player hands the focus to its modules in turn: true when this module took it.
     */
    protected boolean onAssignedFocus() {
        return false;
    }

    /**
     * Whether the module may act at all in the current player.
     */
    protected boolean isAvailable() {
        return isActive;
    }
    //endregion

    //region hooks
    /**
     * Called by release before the view leaves the root view; by default it resets the module.
     */
    protected void onRelease() {
        onReset();
    }

    protected void onReset() {
    }

    /**
     * The page of the player got a new intent.
     */
    public void onNewIntent(Intent intent) {
    }

    /**
     * A key the view passes on: every key goes to notifyKeyEvent, then a key down to onKeyDown and
     * a key up to onKeyUp.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        notifyKeyEvent(event);
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            return onKeyDown(event);
        }
        onKeyUp(event);
        return false;
    }

    public void notifyKeyEvent(KeyEvent event) {
    }

    public boolean onKeyDown(KeyEvent event) {
        return false;
    }

    public void onKeyUp(KeyEvent event) {
    }
    //endregion

    //region window
    public boolean isFullScreen() {
        return fullScreen;
    }

    /**
     * The player window changed; the view is told and fullScreen follows.
     */
    public void doSwitchWindows(WindowPlayerConstants.WindowType to) {
        windowType = to;
        fullScreen = to == WindowPlayerConstants.WindowType.FULL;
        floatWindow = to == WindowPlayerConstants.WindowType.FLOAT;
        if (moduleView != null) {
            moduleView.onWindowTypeChanged(to);
        }
    }

    public WindowPlayerConstants.WindowType getWindowType() {
        return windowType;
    }
    //endregion

    //region events
    public PlayerContext getPlayerContext() {
        return playerContext;
    }

    public PlayerContext getEventBus() {
        return playerContext;
    }

    public PlayerContext getPlayerEventBus() {
        return playerContext;
    }

    public PlayerContext getEventRegistry() {
        return playerContext;
    }

    public PlayerContext getEventDispatcher() {
        return playerContext;
    }

    public PlayerContext getPlayerBus() {
        return playerContext;
    }

    public Context getContext() {
        return windowHost == null ? null : windowHost.getContext();
    }

    /**
     * The presenter of another module of the same player, by its module name; null when the
     * player has no such module.
     */
    public Presenter findPresenter(String moduleName) {
        ViewParent root = windowHost == null ? null : windowHost.getParentView();
        return root instanceof MediaPlayerRootView ? ((MediaPlayerRootView) root).getPresenter(moduleName) : null;
    }

    public Presenter getModulePresenter(String moduleName) {
        return findPresenter(moduleName);
    }

    protected String getCurrentVid() {
        return mediaPlayerManager == null ? null : mediaPlayerManager.getVid();
    }

    /**
     * The player that plays, or null before onEnter.
     */
    public MediaPlayer<?> getPlayer() {
        return mediaPlayerManager == null ? null : mediaPlayerManager.getPlayer();
    }

    public MediaPlayer<?> getMediaPlayer() {
        return getPlayer();
    }

    /**
     * Type of the player the module is part of.
     */
    public String getPlayerType() {
        return WindowPlayerManager.getInstance().getPlayerType();
    }

    public MediaPlayerManager getPlayerManager() {
        return mediaPlayerManager;
    }

    public MediaPlayerManager getMediaPlayerManager() {
        return mediaPlayerManager;
    }

    /**
     * An event of the player's bus; subclasses override one of onEvent, handleEvent or
     * handlePlayerEvent.
     */
    @Override
    public EventResult onEvent(PlayerEvent event) {
        return handleEvent(event);
    }

    public EventResult handleEvent(PlayerEvent event) {
        return handlePlayerEvent(event);
    }

    public EventResult handlePlayerEvent(PlayerEvent event) {
        return null;
    }

    @Override
    public EventResult onAsyncEvent(PlayerEvent event) {
        return null;
    }

    /**
     * Posts the named event with its arguments on the player's bus.
     */
    @Override
    public void notifyEventBus(String eventName, Object... args) {
        if (playerContext == null) {
            TVCommonLog.w(TAG, "notifyEventBus " + eventName + ": not entered");
            return;
        }
        PlayerEvent event = PlayerEventFactory.create(eventName);
        if (args != null) {
            for (Object arg : args) {
                event.addArg(arg);
            }
        }
        event.setPlayerManager(mediaPlayerManager);
        playerContext.postEvent(event);
    }
    //endregion
}
