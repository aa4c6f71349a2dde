/*
 * Drives a pause overlay for the player window: it shows the overlay while full-screen playback is
 * paused, hides it when playback starts or another panel opens, and maps remote-control keys to
 * resuming, pausing or forwarding. onEnter registers a fixed set of event names, and onEvent
 * routes each one to showPauseView, hidePauseView2, startPlayer or pausePlayer. The flags
 * seamlessSwitching and statusRollHidden carry state between events, so a hide caused by one event
 * can be undone by a later one. While the overlay is up, a main-looper Clock refreshes the shown
 * time at each whole minute. The overlay takes focus only when checkFocusableModuleExceptMe finds
 * no competing module.
 */
package com.tencent.qqlivetv.windowplayer.module.presenter;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.model.stat.UniformStatData;
import com.tencent.qqlive.utils.DateUtils;
import com.tencent.qqlivetv.media.MediaPlayerManager;
import com.tencent.qqlivetv.media.base.MediaPlayer;
import com.tencent.qqlivetv.model.kanta.data.DecorateInfo;
import com.tencent.qqlivetv.model.path.PathRecorder;
import com.tencent.qqlivetv.model.stat.StatUtil;
import com.tencent.qqlivetv.tvplayer.PlayerContext;
import com.tencent.qqlivetv.tvplayer.PlayerEventDispatcher;
import com.tencent.qqlivetv.tvplayer.event.PlayerEvent;
import com.tencent.qqlivetv.tvplayer.event.PlayerEventFactory;
import com.tencent.qqlivetv.tvplayer.model.TVMediaPlayerVideoInfo;
import com.tencent.qqlivetv.tvplayer.model.UrlVideoInfo;
import com.tencent.qqlivetv.tvplayer.result.EventResult;
import com.tencent.qqlivetv.windowplayer.base.ModuleView;
import com.tencent.qqlivetv.windowplayer.base.Presenter;
import com.tencent.qqlivetv.windowplayer.core.WindowHost;
import com.tencent.qqlivetv.windowplayer.core.WindowPlayerConstants;
import com.tencent.qqlivetv.windowplayer.core.WindowPlayerManager;
import com.tencent.qqlivetv.windowplayer.module.business.PlaySpeeding;
import com.tencent.qqlivetv.windowplayer.module.view.PauseView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

/**
 * Pause界面的Presenter
 */
public class PauseViewPresenter extends Presenter implements PauseView.PauseViewListener {
    private static final String TAG = "PauseViewPresenter";
    /**
     * Created lazily by getClock on first show or hide and stopped in onExit, so it can be null
     * until one of those runs.
     */
    private Clock clock;
    /*无缝切换进行中*/
    private boolean seamlessSwitching = false;

    /**
     * Set only when status_appear or speedControlStart hides the view, so that status_disappear
     * re-shows the overlay only after a hide of its own.
     */
    private boolean statusRollHidden = false;

    public PauseViewPresenter(String tag, WindowHost host) {
        super(tag, host);
    }

    @Override
    public ModuleView onCreateView(WindowHost host) {
        return createView(host);
    }

    /**
     * Inflates the layout into the host, takes the host's view as the PauseView and registers this
     * presenter as its listener, so clicks reach onPauseClick.
     */
    public PauseView createView(WindowHost host) {
        // PauseView的布局
        host.inflate(2131361994);
        // The cast fails if the inflated layout's root is not a PauseView.
        moduleView = (PauseView) host.getView();
        ((PauseView) moduleView).setModuleListener(this);
        return (PauseView)moduleView;
    }

    @Override
    public void onEnter(MediaPlayerManager mediaPlayerManager, PlayerContext playerContext) {
        super.onEnter(mediaPlayerManager, playerContext);
        clearSeamlessSwitching();

        // Every name here must match, character for character, a string that onEvent compares
        // against; a name that differs in spelling will never reach its branch.
        ArrayList<String> events = new ArrayList<>();
        events.add("hide_for_preplayview");
        events.add("videosUpdate");
        events.add("interSwitchPlayerWindow");
        events.add("openPlay");
        events.add("play");
        events.add("adPlay");
        events.add("played");
        events.add("pause");
        events.add("menuViewOpen");
        events.add("previewbarOpen");
        events.add("statusbarOpen");
        events.add("menuViewClose");
        // Key names come from the dispatcher, so these entries stay in step with the names onEvent
        // builds for ENTER, DPAD_CENTER and MEDIA_PLAY_PAUSE key-up.
        events.add(PlayerEventDispatcher.getKeyEventName(KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.ACTION_UP));
        events.add(PlayerEventDispatcher.getKeyEventName(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, KeyEvent.ACTION_UP));
        events.add(PlayerEventDispatcher.getKeyEventName(KeyEvent.KEYCODE_ENTER, KeyEvent.ACTION_UP));
        events.add("seamless_switch_start");
        events.add("seamless_switch_success");
        events.add("seamless_switch_fail");
        events.add("semalees_switch_view_close");
        events.add("status_disappear");
        events.add("status_appear");
        events.add("speedCControlComplete");
        events.add("speedControlStart");
        events.add("errorBeforPlay");
        events.add("prepared");
        events.add("completion");
        events.add("KANTA_MODE_CHANGE");
        events.add("danmaku_setting_open");
        events.add("danmaku_setting_close");
        events.add("danmaku_repoort_show");
        events.add("danmaku_repoort_hide");
        events.add("operation_intervene_view_hided");
        // The presenter only starts getting events after this call, so it must come after
        // super.onEnter has set up the player context.
        getPlayerContext().registerEvents(events, this);
    }

    private void clearSeamlessSwitching() {
        // Cleared on every onEnter, so a switch left unfinished before an exit does not keep
        // blocking focus on the next entry.
        seamlessSwitching = false;
    }

    /**
     * The clock ticks on the main looper in whole minutes and calls updateSystemTime on each tick.
     */
    private Clock getClock() {
        if (clock == null) {
            clock = new Clock(Looper.getMainLooper(), TimeUnit.MINUTES) {
                @Override
                public void onTick() {
                    updateSystemTime();
                }
            };
        }
        return clock;
    }

    private void updateSystemTime() {
        // Skipped while the view is hidden, so ticks that arrive after a hide do not touch the
        // view.
        if (moduleView != null && ((PauseView) moduleView).getVisibility() == View.VISIBLE) {
            ((PauseView)moduleView).setSystemTime(DateUtils.parseTimeNoSecond(getCurrentTime2()));
        }
    }

    /**
     * Wraps a raw key in a keyEvent player event and dispatches it to other modules, but drops it
     * while a video ad plays so the ad keeps its keys.
     */
    @Override
    public void notifyKeyEvent(KeyEvent event) {
        if (mediaPlayerManager != null) {
            boolean isAd = mediaPlayerManager.isPlayingVideoAd();
            if (TVCommonLog.isDebug()) {
                TVCommonLog.d(TAG, "notifyKeyEvent: isPlayingVideoAD = [" + isAd + "]");
            }
            if (!isAd) {
                TVCommonLog.i(TAG, "notifyKeyEvent keyCode : " + event.getKeyCode());
                PlayerEvent pEvent = PlayerEventFactory.create("keyEvent");
                pEvent.setMediaPlayerManager(mediaPlayerManager);
                pEvent.setKeyEvent(event);
                PlayerEventDispatcher.dispatch(getPlayerContext(), pEvent, event);
            }
        } else {
            TVCommonLog.w(TAG, "notifyKeyEvent: mMediaPlayerMgr is NULL");
        }
    }

    /**
     * Picks a branch by event name, reading videoInfo once up front; every path returns null, so
     * this presenter never hands a result back to the dispatcher.
     */
    @Override
    public EventResult onEvent(PlayerEvent pEvent) {
        TVMediaPlayerVideoInfo videoInfo = null;
        if (mediaPlayerManager != null) {
            videoInfo = mediaPlayerManager.getVideoInfo();
        }

        // A title update is skipped when there is no video info or the module is not alive.
        if (TextUtils.equals("videosUpdate", pEvent.getName())) {
            if (videoInfo == null) {
                TVCommonLog.i(TAG, "onEvent: videoInfo is NULL");

            } else if (isModuleAlive()) {
                ((PauseView)moduleView).setTitle(videoInfo.getDisplayTitle());
            }
        } else if (TextUtils.equals("openPlay", pEvent.getName())
                || TextUtils.equals("play", pEvent.getName())
                || TextUtils.equals("adPlay", pEvent.getName())
                || TextUtils.equals("played", pEvent.getName())) {
            //开始播放的时候隐藏
            if (isModuleAlive()) {
                // Any start of playback hides the overlay, with both close events sent even when
                // it was already hidden.
                hidePauseView2(true, true);
            }

        } else if (TextUtils.equals("menuViewClose", pEvent.getName())) {
            //Menu关闭时，暂停中则显示PauseView
            if (fullScreen && mediaPlayerManager != null && mediaPlayerManager.isPaused() && !mediaPlayerManager.isPlayingVideoAd() && !checkFocusableModuleExceptMe()) {
                // After the menu closes, the overlay comes back only in full screen, while paused,
                // outside an ad, and when no other module should hold focus.
                showPauseView(true);
            }
        } else if (TextUtils.equals("danmaku_setting_open", pEvent.getName()) || TextUtils.equals("danmaku_repoort_show", pEvent.getName())) {
            // These two danmaku events hide the overlay only while paused, with no close events
            // (skipNotify false), since it is shown again on danmaku_setting_close.
            if (mediaPlayerManager != null && mediaPlayerManager.isPaused()) {
                hidePauseView2(false, false);
            }
        } else if (TextUtils.equals("danmaku_setting_close", pEvent.getName())) {
            if (mediaPlayerManager != null && mediaPlayerManager.isPaused()) {
                showPauseView(true);
            }
        } else if (TextUtils.equals("menuViewOpen", pEvent.getName())
                || TextUtils.equals("previewbarOpen", pEvent.getName())
                || TextUtils.equals("statusbarOpen", pEvent.getName())
                || TextUtils.equals("errorBeforPlay", pEvent.getName())) {
            // Any of these panels or a pre-play error hides the overlay without checking player
            // state.
            hidePauseView2(false, false);
        } else if (TextUtils.equals("hide_for_preplayview", pEvent.getName())) {
            // Argument 0 must be a Boolean; the hide happens only when it is true and a view
            // exists.
            if ((boolean)pEvent.getArgs().get(0)) {
                if (moduleView != null) {
                    //preplayview显示时隐藏pauseview
                    hidePauseView2(true, true);
                }
            }
        } else if (TextUtils.equals(pEvent.getName(), PlayerEventDispatcher.getKeyEventName(KeyEvent.KEYCODE_ENTER, KeyEvent.ACTION_UP))
                || TextUtils.equals(pEvent.getName(), PlayerEventDispatcher.getKeyEventName(KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.ACTION_UP))
                || TextUtils.equals(pEvent.getName(), PlayerEventDispatcher.getKeyEventName(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, KeyEvent.ACTION_UP))) {
            // The toggle keys act only in full screen, with video info present, when isVipVideo is
            // false and when not in preview; each failed check returns at once.
            if (!fullScreen) {
                TVCommonLog.i(TAG, "onEvent: Not full window. don't do anything");
                return null;
            }

            if (videoInfo == null) {
                TVCommonLog.e(TAG, "onEvent: videoInfo is NULL. we don't know what to do!");
                return null;
            } else if (videoInfo.isVipVideo()) {
                TVCommonLog.i(TAG, "onEvent: this is live, don't do anything");
                return null;
            }

            if (mediaPlayerManager != null) {
                if (mediaPlayerManager.isPreview()) {
                    TVCommonLog.i(TAG, "onEvent: this is preview, don't do anything");
                    return null;
                }
                // 暂停中则恢复播放，播放中则暂停
                if (mediaPlayerManager.isPlayingVideoAd()) {
                    TVCommonLog.i(TAG, "onEvent: playing ad, don't do anything");
                } else if (mediaPlayerManager.isPaused()) {
                    startPlayer();
                } else if (mediaPlayerManager.isPlaying()) {
                    pausePlayer();
                }
            } else {
                TVCommonLog.w(TAG, "onEvent: mMediaPlayerMgr is NULL");
            }
        } else if (TextUtils.equals("seamless_switch_start", pEvent.getName())) {
            // The flag is set before the hide so that checkFocusableModuleExceptMe returns true
            // until the switch ends.
            seamlessSwitching = true;
            hidePauseView2(true, true);
        } else if (TextUtils.equals("seamless_switch_success", pEvent.getName())
                || TextUtils.equals("seamless_switch_fail", pEvent.getName())
                || TextUtils.equals("semalees_switch_view_close", pEvent.getName())) {
            // Success, failure or a closed switch view all end the switch, and the overlay comes
            // back under the same conditions as after menuViewClose.
            seamlessSwitching = false;
            if (fullScreen && mediaPlayerManager != null && mediaPlayerManager.isPaused() && !mediaPlayerManager.isPlayingVideoAd() && !checkFocusableModuleExceptMe()) {
                showPauseView(true);
            }
        } else if (TextUtils.equals("status_appear", pEvent.getName())
                || TextUtils.equals("speedControlStart", pEvent.getName())) {
            // Only the first of these events hides the view; repeats while the flag is set are
            // ignored.
            if (!statusRollHidden) {
                statusRollHidden = true;
                hidePauseView2(true, true);
            }
        } else if (TextUtils.equals("pause", pEvent.getName())) {
            // Argument 1 must be a Boolean; false keeps the overlay hidden even though the player
            // paused.
            boolean isShowView = (boolean)pEvent.getArgs().get(1);
            TVCommonLog.i(TAG, "onEvent: isShowView = [" +  isShowView + "]");

            //暂停的时候，显示PauseView
            if (fullScreen && mediaPlayerManager != null && mediaPlayerManager.isPaused() && !checkFocusableModuleExceptMe() && isShowView) {
                showPauseView(true);
            }
        } else if (TextUtils.equals("status_disappear", pEvent.getName())) {
            // Handled only after a hide by status_appear or speedControlStart, and the flag is
            // cleared whatever the outcome of the checks below.
            if (statusRollHidden) {
                statusRollHidden = false;
                // The view is shown again after the status roll only if playback is still paused,
                // prepared (the player's data ready), has a non-empty current vid, is not an ad, and no other module holds
                // focus.
                if (fullScreen && mediaPlayerManager != null
                        && mediaPlayerManager.isPaused() && mediaPlayerManager.getPlayer().isReady()
                        && mediaPlayerManager.getVideoInfo() != null
                        && mediaPlayerManager.getVideoInfo().getCurrentVideo() != null
                        && !TextUtils.isEmpty(mediaPlayerManager.getVideoInfo().getCurrentVideo().vid)
                        && !mediaPlayerManager.isPlayingVideoAd()
                        && !checkFocusableModuleExceptMe()) {
                    TVCommonLog.i(TAG, "onEvent: StatusRollView disappeared and the player is still pausing. So display the PauseView");
                    showPauseView(true);

                    if (!mediaPlayerManager.isPaused()) {
                        TVCommonLog.w(TAG, "The player is not pausing. Inconsistent state!!!");
                    }
                }
            }
        } else if (TextUtils.equals("prepared", pEvent.getName())) {
            // Both prepared and completion reach onPlaybackEnd, as onExit does too.
            onPlaybackEnd();
        } else if (TextUtils.equals("completion", pEvent.getName())) {
            onPlaybackEnd();
        } else if (TextUtils.equals("KANTA_MODE_CHANGE", pEvent.getName())) {
            // Same guard chain as the toggle keys, except that a null manager also returns here,
            // because the code after it uses the manager without a check.
            if (!fullScreen) {
                TVCommonLog.i(TAG, "onEvent: Not full window. don't do anything");
                return null;
            }

            if (videoInfo == null) {
                TVCommonLog.e(TAG, "onEvent: videoInfo is NULL. we don't know what to do!");
                return null;
            } else if (videoInfo.isVipVideo()) {
                TVCommonLog.i(TAG, "onEvent: this is live, don't do anything");
                return null;
            }

            if (mediaPlayerManager != null) {
                if (mediaPlayerManager.isPreview()) {
                    TVCommonLog.i(TAG, "onEvent: this is preview, don't do anything");
                    return null;
                }
            } else {
                TVCommonLog.w(TAG, "onEvent: mMediaPlayerMgr is NULL");
                return null;
            }

            if (mediaPlayerManager.isPlayingVideoAd()) {
                TVCommonLog.i(TAG, "onEvent: playing ad, don't do anything");
            } else if (mediaPlayerManager.isPaused() && (boolean) pEvent.getArgs().get(0)) {
                if (TVCommonLog.isDebug()) {
                    TVCommonLog.d(TAG + "-KANTA", "KANTA_MODE_CHANGE");
                }
                startPlayer();
            }
        } else if (TextUtils.equals("danmaku_repoort_hide", pEvent.getName())) {
            // Like pause, argument 1 decides whether the overlay may show once the report view
            // hides.
            boolean isShowView = (boolean)pEvent.getArgs().get(1);
            //暂停的时候，显示PauseView
            if (fullScreen && mediaPlayerManager != null && mediaPlayerManager.isPaused() && !checkFocusableModuleExceptMe() && isShowView) {
                showPauseView(true);
            }
        } else if (TextUtils.equals("operation_intervene_view_hided", pEvent.getName())) {
            // Shows after the operation intervene view hides, with no ad check, unlike
            // menuViewClose.
            if (fullScreen && mediaPlayerManager != null && mediaPlayerManager.isPaused() && !checkFocusableModuleExceptMe()) {
                showPauseView(true);
            }
        }

        return null;
    }

    @Override
    public EventResult onAsyncEvent(PlayerEvent pEvent) {
        // Nothing is handled asynchronously; every event here runs through onEvent.
        return null;
    }

    @Override
    public void onExit() {
        super.onExit();
        // Only a clock that was made (and so may have started) has anything to stop.
        if (clock != null) {
            // Stopping the clock removes the pending tick, so it no longer posts to the main
            // looper after exit.
            clock.stop();
        }
        onPlaybackEnd();
    }

    @Override
    protected void onRelease() {

    }

    @Override
    public void doSwitchWindows(WindowPlayerConstants.WindowType type) {
        super.doSwitchWindows(type);
        // fullScreen is read after super.doSwitchWindows has run; leaving full screen hides the
        // overlay, since the overlay handles keys only in full screen.
        if (!fullScreen) {
            hidePauseView2(true, true);
        }
    }

    /**
     * Final with an empty body, so the prepared, completion and exit paths that call it change no
     * state here.
     */
    protected final void onPlaybackEnd() {
    }

    /**
     * Handles keys while the overlay has focus and returns true when it consumes them; false lets
     * volume keys, and all keys outside full screen, pass up to other handlers.
     */
    @Override
    public boolean onKeyEvent(KeyEvent event) {
        //获取播放器
        MediaPlayerManager mgr = mediaPlayerManager;

        //获取按键
        int code = event.getKeyCode();
        if (TVCommonLog.isDebug()) {
            TVCommonLog.d(TAG, "onPauseViewKey() called with: event = [" + event + "]");
        }

        //非全屏不显示这个界面，所以不应该有按键事件过来
        if (!fullScreen) {
            TVCommonLog.i(TAG, "onPauseViewKey: Not full window! This key should not come here.");
            return false;
        }

        //广告需要按键时拦截
        if (mgr != null) {
            // An ad's key handler gets first chance at every key; if it takes the key, nothing
            // else here runs.
            if (mgr.getPlayerController().handleAdKeyEvent(event)) {
                TVCommonLog.i(TAG, "onPauseViewKey: ad need key, block this key");
                return true;
            }
        } else {
            TVCommonLog.w(TAG, "onPauseViewKey: mediaPlayerMgr is NULL");
        }

        // 按键松开的时候处理
        if (event.getAction() == KeyEvent.ACTION_UP) {
            // Key-up is where resuming and most forwarding happen, so one press acts once.
            switch(code) {
                case KeyEvent.KEYCODE_BACK:
                case KeyEvent.KEYCODE_ENTER:
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                case KeyEvent.KEYCODE_BUTTON_B:
                case KeyEvent.KEYCODE_ESCAPE:
                case KeyEvent.KEYCODE_MEDIA_PLAY:
                case KeyEvent.KEYCODE_MEDIA_PAUSE:
                    // Back, confirm, play/pause and similar keys all resume playback, which hides
                    // the overlay through the play event.
                    startPlayer();
                    break;
                case KeyEvent.KEYCODE_MENU:
                    // Menu is forwarded so the menu module can open; its menuViewOpen event then
                    // hides this overlay.
                    notifyKeyEvent(event);
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                case KeyEvent.KEYCODE_MEDIA_NEXT:
                case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                case KeyEvent.KEYCODE_MEDIA_REWIND:
                case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                    // Navigation and skip keys are forwarded to the modules that handle seeking or
                    // episode change; DPAD_UP is not listed and falls to default.
                    notifyKeyEvent(event);
                    break;
                case KeyEvent.KEYCODE_VOLUME_UP:
                case KeyEvent.KEYCODE_VOLUME_DOWN:
                case KeyEvent.KEYCODE_VOLUME_MUTE:
                    // Volume keys are not consumed, so the system can still change the volume
                    // while paused.
                    return false;
                default:
                    // Any other key-up is swallowed so it cannot reach views behind the overlay.
                    return true;
            }
        } else {
            // For key-down and repeats, only seek keys are forwarded, so holding left or right can
            // keep seeking; the rest fall through to return true.
            switch(code) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                case KeyEvent.KEYCODE_MEDIA_REWIND:
                case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                    notifyKeyEvent(event);
                    break;
                case KeyEvent.KEYCODE_VOLUME_MUTE:
                case KeyEvent.KEYCODE_VOLUME_UP:
                case KeyEvent.KEYCODE_VOLUME_DOWN:
                    return false;
                default:
                    break;
            }
        }

        //此处true表示拦截成功，不再向上传递按键
        return true;
    }

    /**
     * Clicking the overlay resumes playback when a manager exists.
     */
    @Override
    public void onPauseClick() {
        if (mediaPlayerManager != null) {
            startPlayer();
        }
    }

    /**
     * Never intercepts a key ahead of onKeyEvent.
     */
    public boolean onPreKeyEvent(KeyEvent event) {
        return false;
    }

    /**
     * Calls play on the manager; the view is hidden later by the play events onEvent receives, not
     * here.
     */
    private void startPlayer() {
        MediaPlayerManager mgr = mediaPlayerManager;
        if (mgr != null) {
            TVCommonLog.i(TAG, "startPlayer: start player");
            mgr.play();
        }
    }

    private void pausePlayer() {
        MediaPlayerManager mgr = mediaPlayerManager;
        if (mgr != null) {
            if (mgr.isBuffering()) {
                TVCommonLog.i(TAG, "pausePlayer: is buffering");
                // While buffering, the pause is dropped when the helper says to drop it; otherwise
                // it goes through as normal.
                if (TvBaseHelper.isDropPauseWhenBuffering()) {
                    TVCommonLog.i(TAG, "pausePlayer: drop pause");
                    return;
                }
            }
            TVCommonLog.i(TAG, "pause player");
            mgr.pause();
        } else {
            TVCommonLog.w(TAG, "pausePlayer: mMediaPlayerMgr is NULL");
        }
    }

    /**
     * With skipNotify true, pause_disappear (and pauseViewClose when testAllow is true) goes out
     * after the hide even when the view is null or already hidden. With false, the events go out
     * only when a visible view is being hidden, and before it hides.
     */
    private void hidePauseView2(boolean skipNotify, boolean testAllow) {
        TVCommonLog.i(TAG, "hidePauseView() called ");
        // getClock creates the clock if needed, so a hide before any show still leaves a stopped
        // clock.
        getClock().stop();
        if (moduleView != null) {
            boolean isVisible = ((PauseView) moduleView).getVisibility() == View.VISIBLE;
            TVCommonLog.i(TAG, "hidePauseView: isVisible = " + isVisible);

            // Only a visible view is set to GONE, so repeated hides are cheap and send no
            // duplicate events when skipNotify is false.
            if (isVisible) {
                if (!skipNotify) {
                    notifyEventBus("pause_disappear");
                    if (testAllow) {
                        notifyEventBus("pauseViewClose");
                    }
                }

                ((PauseView) moduleView).setVisibility(View.GONE);
            }
        } else {
            TVCommonLog.i(TAG, "hidePauseView: mView is NULL. No need to disappear");
        }

        if (skipNotify) {
            notifyEventBus("pause_disappear");
            if (testAllow) {
                notifyEventBus("pauseViewClose");
            }
        }
    }

    /**
     * Refreshes the overlay's content on each call, even when it is already visible, then ensures
     * it is visible, focused when allowed, and bound to the player. Every caller here passes true,
     * so the open events go out after the focus step on each call.
     */
    private void showPauseView(boolean skipNotify) {
        // mView is cast to PauseView and used without a null check below; the view is created here
        // when there is none yet.
        createView();
        //显示当前时间
        getClock().start();

        //设置pauseview的信息
        PauseView mPauseView = (PauseView)moduleView;
        TVMediaPlayerVideoInfo videoInfo = null;
        if (mediaPlayerManager != null) {
            videoInfo = mediaPlayerManager.getVideoInfo();
        }
        UrlVideoInfo urlInfo = mediaPlayerManager != null ? mediaPlayerManager.getUrlVideoInfo() : null;
        // The title prefers the URL of a URL video, then the video's display title, then an empty
        // string when the manager or video info is missing.
        mPauseView.setTitle(urlInfo != null ? urlInfo.url : videoInfo != null ? videoInfo.getDisplayTitle() : "");
        // Duration and position fall back to 0 when there is no video info or manager.
        mPauseView.setDuration(videoInfo != null ? videoInfo.getLegacyTime() : 0L);
        mPauseView.setCurrentVideoTime(mediaPlayerManager != null ? mediaPlayerManager.getCurrentPosition() : 0L);

        // Counts as a trailer only when isTrailer is true and the extra info exists with status 0.
        boolean isTrailer = false;
        if (videoInfo != null) {
            boolean trailer = videoInfo.isTrailer();
            DecorateInfo decorateInfo = videoInfo.getExtraInfo();
            isTrailer = trailer && decorateInfo != null && decorateInfo.getStatus() == 0;
        }

        boolean hasSpeedingInfo = false;
        MediaPlayer<?> player = mediaPlayerManager != null ? mediaPlayerManager.getPlayer() : null;
        if (player != null) {
            // The speed text ("" at the original speed) goes into the subtitle line, which reports
            // whether it holds any text.
            hasSpeedingInfo = mPauseView.setSubtitleText(PlaySpeeding.formatSpeedText(player.getPlaySpeed()));
        }
        // Only one tip applies, in this order: URL video, trailer, speed text, muted video,
        // default. For example, a muted video played at the original speed shows the muted tip on
        // about half the shows, because Math.random() must fall below 0.5.
        if (urlInfo != null) {
            mPauseView.setMenuTipsText("");
        } else if (isTrailer) {
            mPauseView.setMenuTipsHtml(true, this.mediaPlayerManager);
        } else if (hasSpeedingInfo) {
            mPauseView.updateMenuTips(false, true);
        } else if (videoInfo != null && videoInfo.isMuted() && 0.5 > Math.random()) {
            mPauseView.updateMenuTips(true, false);
        } else {
            mPauseView.updateMenuTips(false, false);
        }

        boolean isVisible =  mPauseView.getVisibility() == View.VISIBLE;
        TVCommonLog.i(TAG, "showPauseView: isVisible = " + isVisible);
        // Opening events and the stat report happen only on the change from hidden to visible, so
        // a refresh of a shown overlay reports nothing.
        if (!isVisible) {
            mPauseView.setVisibility(View.VISIBLE);

            if (!skipNotify) {
                notifyEventBus("pause_appear");
                notifyEventBus("pauseViewOpen");
            }

            //展开时上报
            reportPauseShow();
        }

        //绑定player
        bindPlayer(mPauseView);

        //重设下focus
        if (!mPauseView.isFocused() && !mPauseView.hasFocus()) {
            if (!checkFocusableModuleExceptMe()) {
                mPauseView.requestFocus();
            }
        }

        if (skipNotify) {
            notifyEventBus("pause_appear");
            notifyEventBus("pauseViewOpen");
        }
    }

    /**
     * Passes the manager to the view for its KANTA data; a null view is skipped.
     */
    private void bindPlayer(PauseView mPauseView) {
        if (mPauseView != null) {
            mPauseView.setKanTaData(mediaPlayerManager);
        }
    }

    /**
     * Sends two reports for one show: a custom event with empty properties, and a uniform stat
     * record that carries the element data and the recent path JSON under the show action.
     */
    private void reportPauseShow() {
        Properties properties = new Properties();
        StatUtil.reportCustomEvent("mediaplayer_pause_show", properties);

        UniformStatData mUniformStatData = StatUtil.getInitedStatData();
        mUniformStatData.setElementData(
                "PlayerActivity", null, "pauseView",
                "event_player_pause_layer_show", null, null, "mediaplayer_pause_show");
        StatUtil.setUniformStatData(mUniformStatData, properties, PathRecorder.getInstance().getRecentPathsJson(), "show", "PlayerActivity");
        StatUtil.reportUAStream(mUniformStatData);
    }

    /**
     * Shared time source for both the shown system time and the clock's alignment, so ticks line
     * up with the minute that is displayed.
     */
    private static long getCurrentTime2() {
        long l = RenbeLixManager.getInstance().getCurrentTime();
        if (TVCommonLog.isDebug()) {
            TVCommonLog.d(TAG, "getCurrentTime() returned: " + l);
        }
        return l;
    }

    /**
     * A self-rescheduling tick on one looper's Handler, aligned to whole units of the given
     * TimeUnit; start and stop always run on that looper.
     */
    private static abstract class Clock {
        private final Handler handler;
        private final TimeUnit unit;


        private Clock(Looper looper, TimeUnit unit) {
            this.handler = new Handler(looper);
            this.unit = unit;
        }

        public abstract void onTick();

        /**
         * Each run calls onTick and then posts itself again, so ticks go on until stop removes the
         * pending post.
         */
        private final Runnable tickRunnable = new Runnable() {
            @Override
            public void run() {
                if (TVCommonLog.isDebug()) {
                    TVCommonLog.d(TAG+".Clock", "Clock.mInnerRunnable.run() called");
                }
                onTick();
                handler.postDelayed(tickRunnable, getDelayMillis());
            }
        };

        // 距离下一个整单位时刻的延迟，多加1毫秒
        private long getDelayMillis() {
            // Waits for the next whole unit plus 1 ms. For example, with minutes and a time of
            // 125500 ms: 125500 % 60000 = 5500, and 60000 - 5500 + 1 = 54501, so the tick lands at
            // 180001, just past the minute.
            long unitMillis = unit.toMillis(1);
            return (unitMillis - getCurrentTime2() % unitMillis) + TimeUnit.MILLISECONDS.toMillis(1);
        }

        /**
         * On the handler's own looper, any pending tick is removed before one is posted at once,
         * so repeated starts never run two tick chains; from another thread the call is re-posted
         * to that looper.
         */
        private void start() {
            if (Looper.myLooper() == handler.getLooper()) {
                handler.removeCallbacks(tickRunnable);
                handler.post(tickRunnable);
            } else {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        start();
                    }
                });
            }
        }

        /**
         * Removes the pending tick on the handler's looper; from another thread it re-posts
         * itself, so it takes effect only once that looper runs it.
         */
        private void stop() {
            if (Looper.myLooper() == handler.getLooper()) {
                handler.removeCallbacks(tickRunnable);
            } else {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        stop();
                    }
                });
            }
        }
    }

    /**
     * Returns true when some other module should keep focus or block the overlay: during a
     * seamless switch, or when any presenter of the listed types exists, with InteractionPresenter
     * counting only while it shows a non-guide page.
     */
    private boolean checkFocusableModuleExceptMe () {
        Collection<Presenter> presenterList = WindowPlayerManager.getInstance().getPresenters();
        // The null-list check comes before the seamless check, so a null list returns false even
        // mid-switch.
        if (null == presenterList) {
            TVCommonLog.e(TAG, "checkFocusableModuleExceptMe: Empty Presenter List!! Return false");
            return false;
        }
        if (seamlessSwitching) {
            // 无缝切换中
            return true;
        }
        // Null entries are skipped; the first match returns true, so the order of the list does
        // not change the result.
        for (Presenter presenter : presenterList) {
            if (null == presenter) {
                continue;
            }
            //下列模块存在时不抢focus
            if (presenter instanceof RecommendViewPresenter) {
                return true;
            } else if (presenter instanceof ErrorViewPresenter) {
                return true;
            } else if (presenter instanceof AccountStrikeViewPresenter) {
                return true;
            } else if (presenter instanceof DefinitionGuidePresenter) {
                return true;
            } else if (presenter instanceof DolbyAudioExitViewPresenter) {
                return true;
            } else if (presenter instanceof DanmakuReportPresenter) {
                return true;
            } else if (presenter instanceof InteractionPresenter) {
                if (((InteractionPresenter) presenter).isShowingNonGuidePage()) {
                    return true;
                }
            } else if (presenter instanceof OperationBubblePresenter) {
                return true;
            }
        }

        return false;
    }

    /**
     * Gives focus only to a live, full-screen, existing view; requestFocus runs only if the view
     * does not already hold focus.
     */
    @Override
    protected boolean onAssignedFocus() {
        return isModuleAlive() && fullScreen && (moduleView != null) && (((PauseView)moduleView).hasFocus() || ((PauseView)moduleView).requestFocus());
    }


}
