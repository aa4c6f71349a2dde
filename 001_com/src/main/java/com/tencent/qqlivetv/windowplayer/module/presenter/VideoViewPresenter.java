/*
 * Shows the player's video view and routes remote-control keys for it. Adding and removing the
 * view go through a Handler on the constructing thread's looper. Each request first cancels any
 * pending add or remove, so only the latest one runs. onEnter shows the view when the current
 * player is visible, clears the ad flags and subscribes to player events; onExit queues a delayed
 * removal that also releases the media player. handleEvent keeps two flags, isPlayingVideoAd and
 * isKeyForbidden, up to date from ad, play and error events. handleKeyEvent reads those flags to
 * decide whether a key is blocked, given to the ad controller, or passed to the view.
 */
package com.tencent.qqlivetv.windowplayer.module.presenter;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.logic.config.ConfigManager;
import com.tencent.qqlivetv.model.stat.UniformStatData;
import com.tencent.push.PushMessageDispatcher;
import com.tencent.qqlivetv.media.MediaPlayerManager;
import com.tencent.qqlivetv.model.path.PathRecorder;
import com.tencent.qqlivetv.model.stat.StatUtil;
import com.tencent.qqlivetv.tvplayer.PlayerContext;
import com.tencent.qqlivetv.tvplayer.PlayerEventDispatcher;
import com.tencent.qqlivetv.tvplayer.TVMediaPlayerThread;
import com.tencent.qqlivetv.tvplayer.PlayerUtils;
import com.tencent.qqlivetv.tvplayer.TVMediaPlayerConstants;
import com.tencent.qqlivetv.tvplayer.event.PlayerEvent;
import com.tencent.qqlivetv.tvplayer.event.PlayerEventFactory;
import com.tencent.qqlivetv.tvplayer.result.EventResult;
import com.tencent.qqlivetv.windowplayer.base.ModuleView;
import com.tencent.qqlivetv.windowplayer.base.Presenter;
import com.tencent.qqlivetv.windowplayer.base.PlayerModuleListener;
import com.tencent.qqlivetv.windowplayer.core.WindowHost;
import com.tencent.qqlivetv.windowplayer.core.WindowPlayerConstants;
import com.tencent.qqlivetv.windowplayer.core.WindowPlayerManager;
import com.tencent.qqlivetv.windowplayer.module.view.VideoView;
import com.tencent.tads.main.AdManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * 主要用于展示视频的Module
 * 所有关于VideoView界面的处理将在这里做响应
 * VideoView的隐藏和显示也同样在这里处理
 */
public class VideoViewPresenter extends Presenter implements PlayerModuleListener {

    private final String logTag = "VideoViewPresenter";
    private final int msgRemoveView = 1;
    private final int msgAddView = 2;
    /**
     * Value put in arg1 of a remove message to ask the handler to release the media player after
     * removing the view; only removeViewDelayed sets it, so a plain pause keeps the player.
     */
    private final int removeFlag = 100;
    /**
     * Set by adPrepared, postroll_ad_prepared, mid_ad_start and by play while the manager reports
     * an ad; cleared by mid_ad_end, errorBeforPlay, openPlay, error, preparing and play without an
     * ad.
     */
    private boolean isPlayingVideoAd = false;
    /**
     * Set from outside through setKeyForbidden; while true every key except back and escape is
     * consumed, and menu or dialog close events do not take player focus back.
     */
    private boolean isKeyForbidden = false;
    private Handler handler;
    /**
     * Read by handlePause and removeViewDelayed so they queue no new removal while the handler is
     * inside removeContentView.
     */
    private volatile boolean isRemoving = false;

    public VideoViewPresenter(String parentModule, WindowHost windowHost) {
        super(parentModule, windowHost);
        // Bound to Looper.myLooper(), so the constructor must run on a thread with a prepared
        // Looper, and every add or remove runs on that thread.
        handler = new Handler(Looper.myLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case msgRemoveView:
                        TVCommonLog.i(logTag, "MSG_REMOVE_CONTENT_VIEW ~");
                        if (VideoViewPresenter.this.windowHost != null && moduleView != null) {
                            // Marks the removal window; the flag is set and cleared within this one
                            // message. The view is kept (out of the root view) and put back by the
                            // next add.
                            isRemoving = true;
                            VideoViewPresenter.this.windowHost.removeContentView((View) moduleView);
                            TVCommonLog.i(logTag, "MSG_REMOVE_CONTENT_VIEW removeContentView ~");
                            isRemoving = false;

                            // Example: onExit sends arg1 = 100, so the view is removed and the
                            // player released; handlePause sends arg1 = 0, so only the view is
                            // removed.
                            if (msg.arg1 == removeFlag && mediaPlayerManager != null) {
                                mediaPlayerManager.release();
                            }
                        }
                        break;
                    case msgAddView:
                        TVCommonLog.i(logTag, "MSG_ADD_CONTENT_VIEW createView ~");
                        // Builds the view if needed (or puts the removed one back), then hands
                        // focus back to the player when it is full screen and showing.
                        addModuleView();
                        restorePlayer();

                        break;
                }
            }
        };
    }

    @Override
    public void onEnter(MediaPlayerManager mediaPlayerManager, PlayerContext playerContext) {
        super.onEnter(mediaPlayerManager, playerContext);
        // The view is shown here only when a current player exists and is visible; otherwise it
        // waits for showVideoView or handleResume.
        if (WindowPlayerManager.getInstance().getCurrentPlayer() != null) {
            if (WindowPlayerManager.getInstance().isPlayerVisible()) {
                showVideoView();
            }
        }
        // Clears ad and key flags that may be left over from an earlier session before any event
        // arrives.
        resetAdState();
        // The two menu events use addEventListener with high priority, apart from the
        // registerEvents list below; handleEvent handles both.
        this.playerContext.addEventListener("menuViewClose",
                TVMediaPlayerConstants.EventPriority.EVENT_PRIORITY_HIGH, this, null);
        this.playerContext.addEventListener("menuViewOpen",
                TVMediaPlayerConstants.EventPriority.EVENT_PRIORITY_HIGH, this, null);

        List<String> subscribe = new ArrayList<>();
        subscribe.add("init");
        subscribe.add("play");
        subscribe.add("openPlay");
        subscribe.add("pauseViewClose");
        subscribe.add("switchPlayerWindow");
        subscribe.add("preparing");
        subscribe.add("adPrepared");
        subscribe.add("adPreparing");
        subscribe.add("playerDialogHide");
        subscribe.add("error");
        subscribe.add("errorBeforPlay");
        subscribe.add("mid_ad_start");
        subscribe.add("mid_ad_end");
        subscribe.add("VIDEOVIEW_REQUEST_FOCUS");
        subscribe.add("postroll_ad_prepared");
        this.playerContext.registerEvents(subscribe, this);
    }

    @Override
    public void onExit() {
        super.onExit();
        // Removal waits 500 ms; a showVideoView or handleResume within that time cancels it,
        // because both remove pending msgRemoveView messages.
        removeViewDelayed();

    }

    @Override
    public ModuleView createView(WindowHost viewHost) {
        return createVideoView(viewHost);
    }

    private void resetAdState() {
        //reset
        isPlayingVideoAd = false;
        isKeyForbidden = false;
    }


    /**
     * Inflates the layout, keeps the view as moduleView and registers this presenter as its
     * PlayerModuleListener so the view can call back into notifyKeyEvent and notifyEventBus.
     */
    public VideoView createVideoView(WindowHost viewHost) {
        viewHost.loadLayout(R.layout.layout_video_view);
        moduleView = (VideoView) viewHost.getView();
        ((VideoView) moduleView).setModuleListener(this);
        return (VideoView) moduleView;
    }

    /**
     * Re-adds the view only when it was never inflated or the app_takecare_surface config is "1";
     * otherwise an inflated view is left as it is.
     */
    public void handleResume() {
        handler.removeMessages(msgAddView);
        handler.removeMessages(msgRemoveView);
        if (!isInflated() || isTakeCareSurface()) {
            TVCommonLog.i(logTag, "onResume~~~~~");
            handler.removeMessages(msgAddView);
            handler.removeMessages(msgRemoveView);
            handler.sendEmptyMessage(msgAddView);
        }
    }

    /**
     * Queues an immediate removal without the release flag, so the view leaves the host while the
     * media player stays alive.
     */
    public void handlePause() {
        TVCommonLog.i(logTag, "onPause   mIsRemoving = " + isRemoving);
        if (!isRemoving) {
            handler.removeMessages(msgAddView);
            handler.removeMessages(msgRemoveView);
            handler.sendEmptyMessage(msgRemoveView);
        }
    }

    /**
     * 移除view，延迟500ms执行
     */
    public void removeViewDelayed() {
        if (!isRemoving) {
            handler.removeMessages(msgAddView);
            handler.removeMessages(msgRemoveView);
            // arg1 = removeFlag makes the handler release the media player once the view is
            // removed.
            Message message = handler.obtainMessage(msgRemoveView);
            message.arg1 = removeFlag;
            handler.sendMessageDelayed(message, 500);
        }
    }

    /**
     * Asks for player focus only in full screen while the view is showing, and only when the
     * player does not already have focus.
     */
    public void restorePlayer() {
        if (fullScreen && isShowing()) {
            if (!WindowPlayerManager.getInstance().hasPlayerFocus()) {
                WindowPlayerManager.getInstance().requestPlayerFocus();
            }
        }
    }

    /**
     * Gives focus to the video view, when it is there; hasFocus is checked first so focus is not
     * requested twice (as the ui generation's VideoViewPresenter.onAssignedFocus).
     */
    public void requestFocus() {
        if (moduleView instanceof View && !((View) moduleView).hasFocus()) {
            ((View) moduleView).requestFocus();
        }
    }

    /**
     * 用于开放给外部调用add view,执行相关的逻辑
     */
    public void showVideoView() {
        //同步调整add&remove
        handler.removeMessages(msgAddView);
        handler.removeMessages(msgRemoveView);
        if (fullScreen) {//外部调用 直接同步 不要延迟
            createView();
            restorePlayer();
        } else {
            // In a small window the add goes through the handler so it runs in order after any
            // removal already handled on that looper.
            handler.sendEmptyMessage(msgAddView);
        }
    }


    /**
     * Checks run in a fixed order, and the first one that decides returns: egg-view key, no-shield
     * keys, ad-time handling, back or escape while paused, forbidden keys, the push dispatcher,
     * and finally the view itself; true means the key was consumed.
     */
    @Override
    public boolean handleKeyEvent(final KeyEvent event) {
        if (TVCommonLog.isDebug()) {
            TVCommonLog.d(logTag, "dispatchKeyEvent:" + event.getKeyCode() + " action:" + event.getAction());
        }

        if (event.getAction() == KeyEvent.ACTION_UP) {
            // Key-up stats are posted to the player thread, so reporting does not run inside key
            // dispatch.
            TVMediaPlayerThread.getInstance().getThreadHandler().post(new Runnable() {
                @Override
                public void run() {
                    reportRemoteKey(event);
                }
            });
        }

        final ModuleView moduleView = this.moduleView;
        if (moduleView != null && TvBaseHelper.isAsRule(event)) {
            TVCommonLog.i(logTag, "showVideoPlayerInfoView");
            notifyEventBus("open_egg_view");
            return true;
        }

        // No-shield keys are let through before the ad checks, so they are never blocked during an
        // ad.
        if (TvBaseHelper.isNoShieldKey(event.getKeyCode())) {
            TVCommonLog.i(logTag, "dispatchKeyEvent isNoShieldKey");
            return false;
        }

        //如果待支持的某个OnlineAd在播放，需要屏蔽所有key
        if (mediaPlayerManager != null && (isPlayingVideoAd || AdManager.getAdConfig().isPlayingAd())) {
            TVCommonLog.i(logTag, "isForbiddenKeyForAd is true keyCode:" + event.getKeyCode() + " is block");
            // The ad controller sees the key first; for back and escape its answer is returned as
            // is, so during an ad those keys never reach the view.
            boolean isHandled = mediaPlayerManager.getPlayerController().handleAdKeyEvent(event);
            if (isHandled || event.getKeyCode() == KeyEvent.KEYCODE_BACK || event.getKeyCode() == KeyEvent.KEYCODE_ESCAPE) {
                TVCommonLog.i(logTag, "MediaPlayerManager isHandled is " + isHandled);
                return isHandled;
            }

            //不屏蔽音量键
            if (isPlayingVideoAd && event.getKeyCode() != KeyEvent.KEYCODE_VOLUME_UP && event.getKeyCode() != KeyEvent.KEYCODE_VOLUME_DOWN) {
                // Only a video ad marked by isPlayingVideoAd consumes the remaining non-volume
                // keys; when only AdManager reports an ad, the key goes on to the later checks.
                return true;
            }
        }

        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK || event.getKeyCode() == KeyEvent.KEYCODE_ESCAPE) {
            // Full screen, paused, prepared and no ad: BACK returns false so the caller handles
            // it; ESCAPE key-up resumes playback and is consumed; ESCAPE key-down returns false.
            if (fullScreen && mediaPlayerManager != null && mediaPlayerManager.isPaused() && mediaPlayerManager.isPrepared() && !isPlayingVideoAd && !AdManager.getAdConfig().isPlayingAd()) {
                TVCommonLog.i(logTag, "dispatchKeyEvent:isFull=" + fullScreen + ",isPause=" + mediaPlayerManager.isPaused()
                        + ",isForbiddenKeyForAd=" + isPlayingVideoAd + "isPlayingAd=" + AdManager.getAdConfig().isPlayingAd());
                if (KeyEvent.KEYCODE_BACK == event.getKeyCode())
                    return false;
                else if (KeyEvent.ACTION_UP == event.getAction()) {
                    mediaPlayerManager.resume();
                    return true;
                }
                return false;
            }
        } else {
            // Reached only for keys other than back and escape, so a forbidden state never blocks
            // leaving the player.
            if (isKeyForbidden) {
                TVCommonLog.i(logTag, "isForbiddenKey is true keyCode:" + event.getKeyCode() + " is block");
                return true;
            }
        }

        // The push dispatcher gets the key together with the current vid; if it takes the key, the
        // view never sees it.
        if (mediaPlayerManager != null && PushMessageDispatcher.getInstance().dispatchKeyEvent(PlayerUtils.getCurrentVid(mediaPlayerManager), event)) {
            return true;
        }

        // The view's own dispatch goes first; if it is unhandled and a child has focus, the key
        // goes to onKeyDown or onKeyUp depending on its action.
        boolean handled = ((VideoView) moduleView).dispatchKeyEventToView(event);
        if (!handled) {
            View focusedChild = ((VideoView) moduleView).getFocusedChild();
            if (focusedChild != null) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    handled = ((VideoView) moduleView).onKeyDown(event.getKeyCode(), event);
                } else {
                    handled = ((VideoView) moduleView).onKeyUp(event.getKeyCode(), event);
                }
            }
        }
        return handled;
    }

    @Override
    public void notifyKeyEvent(KeyEvent keyEvent) {
        TVCommonLog.i(logTag, "notifKeyEvent action:" + keyEvent.getAction() + " keycode:" + keyEvent.getKeyCode());
        if (mediaPlayerManager != null && playerContext != null) {
            PlayerEvent playerEvent = PlayerEventFactory.create("keyEvent");
            playerEvent.addArg(mediaPlayerManager);
            playerEvent.addArg(keyEvent);
            PlayerEventDispatcher.dispatch(playerContext, playerEvent, keyEvent);
        } else {
            TVCommonLog.e(logTag, "notifKeyEvent fail,can;t get mMediaPlayerMgr");
        }
    }

    /**
     * Sends the key code and the video-ad flag both as a custom event and as a UA stream record
     * that carries the recent path JSON.
     */
    public void reportRemoteKey(KeyEvent keyEvent) {
        Properties properties = new Properties();
        properties.put("remoterkey", String.valueOf(keyEvent.getKeyCode()));
        properties.put("isPlayingVideoAD", String.valueOf(isPlayingVideoAd));
        UniformStatData videoPageData = StatUtil.getInitedStatData();
        StatUtil.reportCustomEvent("mediaplayer_remotcontrol_clicked", properties);
        videoPageData.setElementData("PlayerActivity", null, null, "event_player_remote_control_click", null,
                null, "mediaplayer_remotcontrol_clicked");
        StatUtil.setUniformStatData(videoPageData, properties, PathRecorder.getInstance().getRecentPathsJson(), "click", "PlayerActivity");
        StatUtil.reportUAStream(videoPageData);
    }

    @Override
    public EventResult handleEvent(PlayerEvent playerEvent) {
        if (TVCommonLog.isDebug()) {
            TVCommonLog.d(logTag, "onEvent=" + playerEvent.getName() + " isFull:" + fullScreen + " " + this);
        }

        if (TextUtils.equals(playerEvent.getName(), "init")) {
            TVCommonLog.i(logTag, "init first get tvmediaplayermgr ,send full status " + fullScreen);
            // On init, tells the other modules the current window mode by posting
            // interSwitchPlayerWindow with the fullScreen value.
            PlayerUtils.notifyPlayerEvent(playerContext, "interSwitchPlayerWindow", mediaPlayerManager, fullScreen);
        } else if (TextUtils.equals(playerEvent.getName(), "errorBeforPlay")) {
            isPlayingVideoAd = false;
        } else if (TextUtils.equals(playerEvent.getName(), "openPlay")
                || TextUtils.equals(playerEvent.getName(), "error")
                || TextUtils.equals(playerEvent.getName(), "preparing")) {
            //重置状态
            isKeyForbidden = false;
            isPlayingVideoAd = false;
        } else if (TextUtils.equals(playerEvent.getName(), "play")) {
            InteractionPresenter interactionPresenter = (InteractionPresenter) findPresenter(InteractionPresenter.class.getSimpleName());
            // While the interaction view is showing, play is ignored: the flags stay as they are
            // and focus is not taken back.
            if (interactionPresenter != null && interactionPresenter.isShowing()) {
                return null;
            }
            if (mediaPlayerManager != null && mediaPlayerManager.isPlayingAd()) {
                isPlayingVideoAd = true;
            } else {
                isPlayingVideoAd = false;
                isKeyForbidden = false;
                restorePlayer();
            }
        } else if (TextUtils.equals(playerEvent.getName(), "menuViewOpen")) {
            if (isShowing() && ((VideoView) moduleView).hasFocus()) {
                ((VideoView) moduleView).clearFocus();
            }

        } else if (TextUtils.equals(playerEvent.getName(), "menuViewClose")
                || TextUtils.equals(playerEvent.getName(), "playerDialogHide")
                || TextUtils.equals(playerEvent.getName(), "pauseViewClose")) {
            // Menu, dialog and pause-view closes return focus to the player unless keys are
            // forbidden.
            if (!isKeyForbidden) {
                WindowPlayerManager.getInstance().requestPlayerFocus();
            }
        } else if (TextUtils.equals(playerEvent.getName(), "adPrepared")
                || TextUtils.equals(playerEvent.getName(), "postroll_ad_prepared")) {
            isPlayingVideoAd = true;
        } else if (TextUtils.equals(playerEvent.getName(), "mid_ad_start")) {
            isPlayingVideoAd = true;
        } else if (TextUtils.equals(playerEvent.getName(), "mid_ad_end")) {
            isPlayingVideoAd = false;
        } else if (TextUtils.equals(playerEvent.getName(), "VIDEOVIEW_REQUEST_FOCUS")) {
            restorePlayer();
        }
        return null;
    }

    @Override
    public void notifyEventBus(String eventName, Object... args) {
        // videoViewHFocusChanged goes out through notifyEvent without the manager; every other
        // event goes through notifyPlayerEvent with the media player manager.
        if (TextUtils.equals(eventName, "videoViewHFocusChanged")) {
            PlayerUtils.notifyEvent(playerContext, eventName, args);
        } else {
            PlayerUtils.notifyPlayerEvent(playerContext, eventName, mediaPlayerManager, args);
        }
    }

    @Override
    public void doSwitchWindows(WindowPlayerConstants.WindowType windowType) {
        super.doSwitchWindows(windowType);
    }


    protected void onReady() {
    }

    public void setKeyForbidden(boolean forbidden) {
        isKeyForbidden = forbidden;

    }

    /**
     * Reports only this presenter's video-ad flag, not AdManager's state.
     */
    public boolean isPlayingAd2() {
        return isPlayingVideoAd;
    }

    @Override
    protected boolean isAvailable() {
        return isShowing() && fullScreen && moduleView != null
                && (((VideoView) moduleView).hasFocus() || ((VideoView) moduleView).requestFocus());
    }

    /**
     * 获取对应的线上配置
     */
    private boolean isTakeCareSurface() {
        // Only the exact string "1" turns the option on; null or any other value gives false.
        String value = ConfigManager.getInstance()
                .getConfig("app_takecare_surface");
        return "1".equals(value);
    }

    @Override
    public EventResult onAsyncEvent(PlayerEvent playerEvent) {
        return null;
    }
}
