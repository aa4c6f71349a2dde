package com.tencent.qqlivetv.windowplayer.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.h5.H5Helper;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.media.MediaPlayerManager;
import com.tencent.qqlivetv.tvplayer.PlayerContext;
import com.tencent.qqlivetv.tvplayer.model.TVMediaPlayerVideoInfo;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.windowplayer.base.Presenter;
import com.tencent.qqlivetv.windowplayer.module.presenter.VideoViewPresenter;
import com.tencent.qqlivetv.windowplayer.module.view.MediaPlayerRootView;
import com.tencent.qqlivetv.windowplayer.base.BasePresenter;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedList;

import org.json.JSONObject;

/**
 * The window player of the app: one player at a time, shown in a host activity's
 * MediaPlayerRootView. It builds the player's modules from their configuration, binds them and
 * the player's presenter to one player and event bus, switches the player's window between small
 * and full screen, and opens the pages the player leads to (pay, login, actions).
 */
public class WindowPlayerManager {
    private static final String TAG = "WindowPlayerManager";
    private static WindowPlayerManager instance;

    private Activity hostActivity;
    private MediaPlayerRootView rootView;
    private PlayerContext eventBus;
    private MediaPlayerManager playerManager;
    private BasePresenter playerPresenter;
    private String playerType;
    private LinkedHashMap<String, Presenter> modulePresenters = new LinkedHashMap<>();
    private WindowPlayerConstants.WindowType windowType = WindowPlayerConstants.WindowType.SMALL;
    private boolean playerVisible;

    public static synchronized WindowPlayerManager getInstance() {
        if (instance == null) {
            instance = new WindowPlayerManager();
        }
        return instance;
    }

    //region player
    /**
     * Sets up the player of the given type in the activity's root view: its modules (the "ui" list
     * of the configuration) and presenter are bound to a new player and event bus.
     */
    public void openPlayer(Activity activity, MediaPlayerRootView root, String type, JSONObject moduleConfig,
                           BasePresenter presenter) {
        closePlayer();
        hostActivity = activity;
        rootView = root;
        playerType = type;
        eventBus = new PlayerContext();
        playerManager = new MediaPlayerManager(activity, eventBus);
        LinkedList<WindowHost> hosts = root.parseModules(type, moduleConfig);
        modulePresenters = hosts == null ? new LinkedHashMap<>() : root.inflateModules(type, hosts);
        for (Presenter modulePresenter : modulePresenters.values()) {
            modulePresenter.onEnter(playerManager, eventBus);
            modulePresenter.doSwitchWindows(windowType);
        }
        playerPresenter = presenter;
        if (presenter != null) {
            presenter.setPlayerType(type);
            presenter.onEnter(playerManager, eventBus);
        }
        root.setWindowType(windowType);
    }

    /**
     * Plays the video in the player set up by openPlayer.
     */
    public boolean openVideo(TVMediaPlayerVideoInfo videoInfo) {
        if (playerManager == null) {
            TVCommonLog.e(TAG, "openVideo: no player");
            return false;
        }
        setPlayerVisible(true);
        return playerManager.openVideo(videoInfo);
    }

    /**
     * Stops the player and unbinds its modules and presenter.
     */
    public void closePlayer() {
        if (playerManager != null) {
            playerManager.release();
        }
        for (Presenter modulePresenter : modulePresenters.values()) {
            modulePresenter.onExit();
        }
        if (playerPresenter != null) {
            playerPresenter.onExit();
        }
        if (eventBus != null) {
            eventBus.clear();
        }
        setPlayerVisible(false);
        modulePresenters = new LinkedHashMap<>();
        playerManager = null;
        playerPresenter = null;
        eventBus = null;
    }

    /**
     * Closes the player and finishes its host activity.
     */
    public void exitPlayer() {
        exitPlayer(null);
    }

    /**
     * Closes the player and finishes its host activity with the extras as its result.
     */
    public void exitPlayer(Bundle result) {
        Activity activity = hostActivity;
        closePlayer();
        if (activity != null) {
            if (result != null) {
                activity.setResult(Activity.RESULT_OK, new Intent().putExtras(result));
            }
            activity.finish();
        }
    }

    public static void finishPlayer() {
        getInstance().exitPlayer();
    }

    public MediaPlayerManager getCurrentPlayer() {
        return playerManager;
    }

    public PlayerContext getEventBus() {
        return eventBus;
    }

    public String getPlayerType() {
        return playerType;
    }
    //endregion

    //region window
    /**
     * Shows the player in the given window; its modules and presenter are told.
     */
    public void switchWindow(WindowPlayerConstants.WindowType type) {
        windowType = type;
        if (rootView != null) {
            rootView.setWindowType(type);
        }
        for (Presenter modulePresenter : modulePresenters.values()) {
            modulePresenter.doSwitchWindows(type);
        }
        if (playerManager != null) {
            playerManager.setFullScreen(type == WindowPlayerConstants.WindowType.FULL);
        }
        if (type == WindowPlayerConstants.WindowType.FULL) {
            requestPlayerFocus();
        }
    }

    public void onSwitchToFullScreen() {
        switchWindow(WindowPlayerConstants.WindowType.FULL);
    }

    public void exitFullScreen() {
        switchWindow(WindowPlayerConstants.WindowType.SMALL);
    }

    public static void switchToSmallWindow() {
        getInstance().exitFullScreen();
    }

    public static void restoreFullScreen() {
        getInstance().onSwitchToFullScreen();
    }

    public WindowPlayerConstants.WindowType getWindowType() {
        return windowType;
    }

    public boolean isFullScreen() {
        return windowType == WindowPlayerConstants.WindowType.FULL;
    }

    public void setPlayerVisible(boolean visible) {
        playerVisible = visible;
        if (rootView != null) {
            rootView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public boolean isPlayerVisible() {
        return playerVisible;
    }

    public static boolean isPlayerShowing() {
        return getInstance().isPlayerVisible();
    }

    public void hideWindow() {
        setPlayerVisible(false);
    }

    public void hideAllWindows() {
        setPlayerVisible(false);
    }
    //endregion

    //region views and focus
    public MediaPlayerRootView getPlayerRootView() {
        return rootView;
    }

    /**
     * The presenter of the open player (it holds the player's business modules), or null.
     */
    public BasePresenter getPlayerPresenter() {
        return playerPresenter;
    }

    public Presenter getPresenter(String moduleName) {
        return rootView == null ? null : rootView.getPresenter(moduleName);
    }

    public Collection<Presenter> getPresenters() {
        return Collections.unmodifiableCollection(modulePresenters.values());
    }

    /**
     * Whether a module other than the video shows a view over it.
     */
    public boolean hasOtherLayer() {
        for (Presenter modulePresenter : modulePresenters.values()) {
            if (!(modulePresenter instanceof VideoViewPresenter) && modulePresenter.isShowing()) {
                return true;
            }
        }
        return false;
    }

    public boolean hasAboveVideoView() {
        return hasOtherLayer();
    }

    public boolean hasPlayerFocus() {
        return rootView != null && rootView.hasFocus();
    }

    public boolean requestPlayerFocus() {
        return rootView != null && rootView.requestFocus();
    }

    public boolean requestVideoFocus() {
        return requestPlayerFocus();
    }

    /**
     * Gives the key focus back to the player when it is full screen.
     */
    public void reassignFocus() {
        if (isFullScreen()) {
            requestPlayerFocus();
        }
    }
    //endregion

    //region pages
    public Context getContext() {
        return hostActivity;
    }

    public Context getCurrentContext() {
        return hostActivity;
    }

    public Activity getHostActivity() {
        return hostActivity;
    }

    public void startActivity(Class<?> cls, Intent intent) {
        if (hostActivity != null && intent != null) {
            intent.setClass(hostActivity, cls);
            FrameManager.getInstance().startActivity(hostActivity, intent);
        }
    }

    /**
     * Opens the pay page for the content.
     */
    public void openPayPage(int vipId, int month, String cid, String pid, String vid, int from, String reqScene,
                            Bundle extras) {
        H5Helper.startPay(hostActivity, vipId, month, cid, pid, vid, from, reqScene, extras);
    }

    public void openPayPage(int vipId, int month, String cid, String pid, String vid, int from, String reqScene,
                            String ptag, Bundle extras) {
        H5Helper.startPay(hostActivity, vipId, month, cid, pid, vid, from, reqScene, ptag, extras);
    }

    public void startPayPage(int vipId, int month, String cid, String pid, String vid, int from, String reqScene,
                             Bundle extras) {
        openPayPage(vipId, month, cid, pid, vid, from, reqScene, extras);
    }

    public void startLogin(String from) {
        H5Helper.startH5PageLogin(hostActivity, from);
    }

    public void openLogin(String from) {
        startLogin(from);
    }

    /**
     * Opens the login page that renews the viewer's play rights.
     */
    public void startLoginRenew(String from, Bundle extras) {
        H5Helper.startH5PageLoginForAuthRefresh(hostActivity, from, extras);
    }

    public boolean startAction(int actionId, ActionValueMap params) {
        return hostActivity != null && FrameManager.getInstance().startAction(hostActivity, actionId, params);
    }

    public boolean openAction(int actionId, ActionValueMap params) {
        return startAction(actionId, params);
    }

    public boolean startAction(Action action) {
        return action != null && startAction(action.actionId, TvVideoUtils.toActionValueMap(action));
    }
    //endregion
}
