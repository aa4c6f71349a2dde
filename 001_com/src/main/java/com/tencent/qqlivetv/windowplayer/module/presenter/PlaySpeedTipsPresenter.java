/*
 * Shows a one-time hint while playback runs at a non-normal speed in full screen, and lets the
 * user dismiss it for good with the center or enter key. onEnter subscribes to player and overlay
 * events; onEvent hides the hint while menus, ads, the status bar or other overlays are up and
 * brings it back when they close, as long as isNeedShowPlaySpeedTip still holds. That check
 * combines the speed config switch, the current player speed and the persisted
 * "PLAY_SPEED_FIRST_USE" flag, which dismissTipsForever clears. The view is shown and hidden only
 * through showPlaySpeedTips and hidePlaySpeedTips, and only hidePlaySpeedTips(true) announces a
 * close to other modules.
 */
package com.tencent.qqlivetv.windowplayer.module.presenter;

import com.lanvenex.video.R;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.media.MediaPlayerManager;
import com.tencent.qqlivetv.media.base.MediaPlayer;
import com.lanvenex.video.util.MmkvUtils;
import com.tencent.qqlivetv.tvplayer.PlayerContext;
import com.tencent.qqlivetv.tvplayer.PlayerEventDispatcher;
import com.tencent.qqlivetv.tvplayer.PlayerUtils;
import com.tencent.qqlivetv.tvplayer.TVMediaPlayerConstants;
import com.tencent.qqlivetv.tvplayer.event.PlayerEvent;
import com.tencent.qqlivetv.tvplayer.model.PlaySpeed;
import com.tencent.qqlivetv.tvplayer.model.TVMediaPlayerVideoInfo;
import com.tencent.qqlivetv.tvplayer.result.EventResult;
import com.tencent.qqlivetv.windowplayer.base.Presenter;
import com.tencent.qqlivetv.windowplayer.core.WindowHost;
import com.tencent.qqlivetv.windowplayer.core.WindowPlayerConstants;
import com.tencent.qqlivetv.windowplayer.module.business.PlaySpeeding;
import com.tencent.qqlivetv.windowplayer.module.business.speed.PlaySpeedConfig;
import com.tencent.qqlivetv.windowplayer.module.view.PlaySpeedTipsView;

import java.util.ArrayList;

public class PlaySpeedTipsPresenter extends Presenter {

    private final String logTag = "PlaySpeedTipsPresenter";
    /**
     * Set by menuViewOpen or first_menu_open and cleared by their close events; while it is true,
     * the close of some other overlay does not bring the hint back.
     */
    private boolean isShowMenu = false; // 是否打开menu
    /**
     * Only dismissTipsForever sets this, and nothing clears it, so for this presenter's lifetime
     * onEvent ignores every later event; the persisted flag covers later sessions.
     */
    private boolean isTipsDismissed = false;    //如果提示条被拒绝，则永不再显示
    /**
     * Set by showPlaySpeedTips and cleared only when speed returns to normal or on dismissal;
     * hiding for an overlay leaves it true, so the matching close event can restore the hint.
     */
    private boolean isShowingTips = false;  //是否显示变速提示条内容

    public PlaySpeedTipsPresenter(String moduleTag, WindowHost windowHost) {
        super(moduleTag, windowHost);
    }

    @Override
    protected void onRelease() {

    }

    @Override
    public PlaySpeedTipsView createView(WindowHost windowHost) {
        windowHost.b(R.layout.module_playspeedtips);
        moduleView = (PlaySpeedTipsView) windowHost.e();
        return (PlaySpeedTipsView) moduleView;
    }

    @Override
    public void onEnter(MediaPlayerManager playerManager, PlayerContext playerContext) {
        TVCommonLog.i(logTag, "onEnter");
        super.onEnter(playerManager, playerContext);

        ArrayList<String> eventList = new ArrayList<String>();
        eventList.add("openPlay");
        eventList.add("videoUpdate");
        eventList.add("menuViewOpen");
        eventList.add("menuViewClose");
        eventList.add("first_menu_open");
        eventList.add("first_menu_close");
        eventList.add("seamless_switch_view_show");
        eventList.add("semalees_switch_view_close");
        eventList.add("statusbarOpen");
        eventList.add("statusbarClose");
        eventList.add("speedControlStart");
        eventList.add("showRemmen");
        eventList.add("hideRemmen");
        eventList.add("show_next_video_info");
        eventList.add("remove_show_next_video_info");
        eventList.add("interSwitchPlayerWindow");
        eventList.add("completion");
        eventList.add("dolby_audio_exit_view_hide");
        eventList.add("dolby_audio_exit_view_show");
        eventList.add("play_speed_update");
        eventList.add("mid_ad_start");
        eventList.add("mid_ad_end");

        getEventDispatcher().registerEvents(eventList, this);

        // The key events get high priority so this presenter can consume an OK press while the
        // hint is visible.
        getEventDispatcher().registerEvent(PlayerEventDispatcher.getEventCode(KeyEvent.KEYCODE_DPAD_CENTER, 1), TVMediaPlayerConstants.EventPriority.EVENT_PRIORITY_HIGH, this, null);
        getEventDispatcher().registerEvent(PlayerEventDispatcher.getEventCode(KeyEvent.KEYCODE_ENTER, 1), TVMediaPlayerConstants.EventPriority.EVENT_PRIORITY_HIGH, this, null);

        // Reset on each entry so a menu left open at an earlier exit does not block the hint.
        isShowMenu = false;
    }

    @Override
    public EventResult onAsyncEvent(PlayerEvent event) {
        return null;
    }

    @Override
    public EventResult onEvent(PlayerEvent event) {
        // After dismissal, every event, including OK presses, passes through unhandled.
        if (isTipsDismissed) { // just dismiss once
            return null;
        }

        if (TVCommonLog.isDebug()) {
            TVCommonLog.d(logTag, "onEvent: " + event.getEvent());
        }

        TVMediaPlayerVideoInfo videoInfo = mediaPlayerManager.getVideoInfo();

        if (TextUtils.equals(event.getEvent(), "openPlay") ||
                TextUtils.equals(event.getEvent(), "videoUpdate")) {
            // Only attaches the module view when the hint is needed; showPlaySpeedTips is not
            // called on this path.
            if (fullScreen && isNeedShowPlaySpeedTip()) {
                addModuleView();
            } else {
                hidePlaySpeedTips(false);
            }

        } else if (TextUtils.equals(event.getEvent(), "menuViewOpen") ||
                TextUtils.equals(event.getEvent(), "first_menu_open") ||
                TextUtils.equals(event.getEvent(), "showRemmen") ||
                TextUtils.equals(event.getEvent(), "speedControlStart") ||
                TextUtils.equals(event.getEvent(), "mid_ad_start") ||
                TextUtils.equals(event.getEvent(), "seamless_switch_view_show") ||
                TextUtils.equals(event.getEvent(), "dolby_audio_exit_view_show") ||
                TextUtils.equals(event.getEvent(), "show_next_video_info") ||
                TextUtils.equals(event.getEvent(), "completion")) {
            // These events cover the hint; isShowingTips is kept so the hint can come back when
            // the overlay closes.
            if (TextUtils.equals(event.getEvent(), "menuViewOpen") ||
                    TextUtils.equals(event.getEvent(), "first_menu_open")) {
                isShowMenu = true;
            }
            hidePlaySpeedTips(false);
        } else if (TextUtils.equals(event.getEvent(), "statusbarOpen")) {
            // The view is attached if needed but the hint is hidden either way, ready for
            // statusbarClose to restore it.
            if (isNeedShowPlaySpeedTip()) {
                addModuleView();
            }
            hidePlaySpeedTips(false);
        } else if (TextUtils.equals(event.getEvent(), "menuViewClose") ||
                TextUtils.equals(event.getEvent(), "first_menu_close") ||
                TextUtils.equals(event.getEvent(), "statusbarClose") ||
                TextUtils.equals(event.getEvent(), "hideRemmen") ||
                TextUtils.equals(event.getEvent(), "mid_ad_end") ||
                TextUtils.equals(event.getEvent(), "dolby_audio_exit_view_hide") ||
                TextUtils.equals(event.getEvent(), "remove_show_next_video_info") ||
                TextUtils.equals(event.getEvent(), "semalees_switch_view_close")) {
            if (TextUtils.equals(event.getEvent(), "menuViewClose") ||
                    TextUtils.equals(event.getEvent(), "first_menu_close")) {
                isShowMenu = false;
            }
            if (TVCommonLog.isDebug()) {
                TVCommonLog.d(logTag, "videoInfo=" + videoInfo + ", mIsShowingTips=" + isShowingTips +
                        ", isNeedShowPlaySpeedTip=" + isNeedShowPlaySpeedTip() +
                        ", isPlaying=" + mediaPlayerManager.isPlaying() +
                        ", mIsShowMenu=" + isShowMenu);
            }

            // Restore only a hint that was showing before, is still needed, while playing and with
            // no menu open. Example: a menu opened over the hint and then closed leaves isShowMenu
            // false and isShowingTips true, so in full screen the hint reappears.
            if (videoInfo != null && isShowingTips &&
                    isNeedShowPlaySpeedTip() && mediaPlayerManager != null && mediaPlayerManager.isPlaying() && !isShowMenu) {
                if (TVCommonLog.isDebug()) {
                    TVCommonLog.d(logTag, "event=" + event.getEvent() + ": isKeyBack=" + mediaPlayerManager.isKeyBack());
                }

                if (fullScreen) {
                    showPlaySpeedTips();
                }
                // The key-back flag is cleared whenever the restore conditions hold, even outside
                // full screen.
                mediaPlayerManager.setKeyBack(false);
            } else {
                hidePlaySpeedTips(false);
            }

        } else if (TextUtils.equals(event.getEvent(), PlayerEventDispatcher.getEventCode(KeyEvent.KEYCODE_DPAD_CENTER, 1)) ||
                TextUtils.equals(event.getEvent(), PlayerEventDispatcher.getEventCode(KeyEvent.KEYCODE_ENTER, 1))) {
            // The key is consumed only when the hint was visible; otherwise the method falls
            // through to return null and other handlers still get it.
            if (dismissTipsForever()) {
                if (TVCommonLog.isDebug()) {
                    TVCommonLog.d(logTag, "return event result");
                }
                return new EventResult(event, true);  // 拦截
            }
        } else if (TextUtils.equals(event.getEvent(), "interSwitchPlayerWindow")) {
            // Only attaches the view after a window switch; the hint itself waits for a later
            // event.
            if (fullScreen && isNeedShowPlaySpeedTip()) {
                addModuleView();
            }
        } else if (TextUtils.equals(event.getEvent(), "play_speed_update")) {
            MediaPlayer player = mediaPlayerManager.getMediaPlayer();
            if (player != null) {
                PlaySpeed speed = player.getPlaySpeed();
                // Back at SPEED__ORIGIN with the hint up: clear the flag and hide with a close
                // broadcast. In every other case the show branch runs, but at normal speed
                // isNeedShowPlaySpeedTip is false, so nothing happens.
                if (isShowingTips && speed == PlaySpeed.SPEED__ORIGIN) {
                    isShowingTips = false;
                    hidePlaySpeedTips(true);
                } else {
                    if (fullScreen && isNeedShowPlaySpeedTip()) {
                        addModuleView();
                        showPlaySpeedTips();
                    }
                }
            }
        }
        return null;
    }

    /**
     * Null manager or player gives false; the persisted flag defaults to true when it was never
     * stored.
     */
    private boolean isNeedShowPlaySpeedTip() {
        MediaPlayer player = mediaPlayerManager == null ? null : mediaPlayerManager.getMediaPlayer();
        boolean isSpeedNotNormal = player != null && player.getPlaySpeed() != PlaySpeed.SPEED__ORIGIN;

        return PlaySpeedConfig.isEnabled() && isSpeedNotNormal &&
                MmkvUtils.getBool("PLAY_SPEED_FIRST_USE", true);
    }

    /**
     * Acts only when the view exists and is visible; the in-memory and persisted flags stop the
     * hint in this and later sessions, and true tells onEvent to consume the key.
     */
    private boolean dismissTipsForever() {
        if (moduleView != null && ((PlaySpeedTipsView) moduleView).getVisibility() == View.VISIBLE) {
            isTipsDismissed = true;
            isShowingTips = false;

            MmkvUtils.setBoolean("PLAY_SPEED_FIRST_USE", false);
            hidePlaySpeedTips(true);
            return true;
        }
        return false;
    }

    @Override
    public void doSwitchWindows(WindowPlayerConstants.WindowType windowType) {
        // 如果切换了窗口模式非全屏隐藏
        super.doSwitchWindows(windowType);
        // Leaving full screen hides the hint silently and keeps isShowingTips, so the hint can
        // come back later.
        if (!fullScreen && moduleView != null) {
            hidePlaySpeedTips(false);
            if (mediaPlayerManager != null) {
                mediaPlayerManager.setKeyBack(false);
            }
        }
    }

    private void showPlaySpeedTips() {
        if (TVCommonLog.isDebug()) {
            TVCommonLog.d(logTag, "showPlaySpeedTips");
        }
        // Set before the view check, so the hint counts as showing even when the view is missing
        // or showTips returns false; the open event is sent only when showTips returns true.
        isShowingTips = true;
        if (moduleView != null && ((PlaySpeedTipsView) moduleView).showTips()) {
            PlayerUtils.notifyEvent(playerContext, "PLAY_SPPED_TIPS_OPEN");
        }
    }

    private void hidePlaySpeedTips(boolean post) {
        if (TVCommonLog.isDebug()) {
            TVCommonLog.d(logTag, "hidePlaySpeedTips");
        }
        if (moduleView != null) {
            ((PlaySpeedTipsView) moduleView).hideTips();
        }
        // Only the speed-reset and dismissal paths pass true; hiding for overlays or window
        // switches is silent.
        if (post) {
            PlayerUtils.notifyEvent(playerContext, "PLAY_SPPED_TIPS_CLOSE");
        }
    }
}
