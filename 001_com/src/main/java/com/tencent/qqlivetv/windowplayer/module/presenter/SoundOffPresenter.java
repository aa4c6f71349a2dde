/*
 * Shows a short sound-off countdown tip after a home channel switch, but only on the first episode
 * of a collection. The `play` event and switching into the SMALL window both run
 * `updateSoundOffTips`. `openPlay` and `prepared` set the media player manager's tips flag to
 * true, and leave, hide or exit scenes stop the countdown. A main-looper `Handler` runs
 * `countDownRunnable` once a second, stepping `showTipsText` down from 3 before hiding the view.
 * The `pendingShow`, `tipsEnabled` and `suppressed` flags gate each start; `onEnter` and
 * `stopCountDown` re-arm `pendingShow`, and a finished countdown clears it.
 */
package com.tencent.qqlivetv.windowplayer.module.presenter;

import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.Video;
import com.lanvenex.video.logic.config.ConfigManager;
import com.tencent.qqlivetv.media.MediaPlayerManager;
import app.home.channel.ChannelSwitchTracker;
import com.tencent.qqlivetv.tvplayer.PlayerContext;
import com.tencent.qqlivetv.tvplayer.TVMediaPlayerConstants;
import com.tencent.qqlivetv.tvplayer.event.PlayerEvent;
import com.tencent.qqlivetv.tvplayer.model.TVMediaPlayerVideoInfo;
import com.tencent.qqlivetv.tvplayer.model.VideoCollection;
import com.tencent.qqlivetv.tvplayer.result.EventResult;
import com.tencent.qqlivetv.windowplayer.base.Presenter;
import com.tencent.qqlivetv.windowplayer.base.WindowModule;
import com.tencent.qqlivetv.windowplayer.core.WindowHost;
import com.tencent.qqlivetv.windowplayer.core.WindowPlayerConstants;
import com.tencent.qqlivetv.windowplayer.core.WindowPlayerManager;
import com.tencent.qqlivetv.windowplayer.module.view.SoundOffTipsView;
import com.tencent.qqlivetv.windowplayer.ui.PlayerWindow;

import java.util.ArrayList;

public class SoundOffPresenter extends Presenter {

    private final String tag;
    /**
     * Bound to the main looper, so `countDownRunnable` and the view updates it makes run on the UI
     * thread.
     */
    private Handler handler;
    /**
     * Seconds left in the current tip; it also selects the text in `showTipsText` (3, 2, 1) and
     * ends the tip once it is 0 when a tick runs.
     */
    private int countDown;
    /**
     * Tip length in milliseconds; dividing by 1000 gives the starting `countDown` of 3.
     */
    private final int countDownDuration = 3000;
    private boolean tipsEnabled = true;
    /**
     * Armed by `resetState` and cleared when a countdown completes, so each arming yields at most
     * one completed countdown.
     */
    private boolean pendingShow = false;
    /**
     * Set from outside through `setSuppressed`; while true, `updateSoundOffTips` never starts a
     * tip.
     */
    private boolean suppressed = false;
    /**
     * Copy of the last value pushed to the media player manager; it is only updated when a manager
     * exists.
     */
    private boolean tipsShown = false;

    public SoundOffPresenter(String id, WindowHost windowHost) {
        super(id, windowHost);
        tag = "SoundOffPresenter";
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
    }

    @Override
    public SoundOffTipsView bindView(WindowHost windowHost) {
        // Inflates the tip layout into the host and keeps its content view as `moduleView`, which
        // the later calls cast to `SoundOffTipsView`.
        windowHost.bindLayout(R.layout.tvkk_player_sound_off_view);
        moduleView = (SoundOffTipsView) windowHost.getContentView();
        return (SoundOffTipsView) moduleView;
    }

    @Override
    public void onEnter(MediaPlayerManager playerManager, PlayerContext playerContext) {
        super.onEnter(playerManager, playerContext);

        // Re-arms `pendingShow` and drops any countdown left from an earlier session before events
        // arrive.
        resetState();

        ArrayList<String> events = new ArrayList<>();
        events.add("openPlay");
        events.add("preparing");
        events.add("prepared");
        events.add("play");
        events.add("start_rendering");
        events.add("startBuffer");
        events.add("changePlayerScene");
        // `onEvent` acts on `openPlay`, `prepared`, `play` and `changePlayerScene` from this list.
        getEventRegistry().register(events, this);

        // Either the blacklist config or the player-window display-mode check vetoes the flag,
        // leaving the manager untouched.
        if (!isBlacklisted() && !isNonPlayerWindowActive()) {
            setTipsShown(true);
        }
    }

    /**
     * Shared with `stopCountDown`; it does not hide the view or touch `suppressed`, `countDown` or
     * the manager flag.
     */
    private void resetState() {
        tipsEnabled = true;
        pendingShow = true;
        handler.removeCallbacks(countDownRunnable);
    }

    @Override
    public EventResult onEvent(PlayerEvent event) {
        // Events are dropped while there is no manager or the manager has no video info.
        if (mediaPlayerManager == null) {
            return null;
        }
        TVMediaPlayerVideoInfo tvMediaPlayerInfo = mediaPlayerManager.getVideoInfo();
        if (tvMediaPlayerInfo == null) {
            return null;
        }
        if (TextUtils.equals(event.getName(), "openPlay")
                || TextUtils.equals(event.getName(), "prepared")) {
            if (!isBlacklisted() && !isNonPlayerWindowActive()) {
                setTipsShown(true);
            }
        } else if (TextUtils.equals(event.getName(), "play")) {
            updateSoundOffTips(tvMediaPlayerInfo);
        } else if (TextUtils.equals(event.getName(), "changePlayerScene")) {
            // A scene change carries its scene as the first argument; an empty argument list is
            // ignored.
            if (event.getArgs().isEmpty()) {
                return null;
            }
            TVMediaPlayerConstants.PlayerScene playerScene = (TVMediaPlayerConstants.PlayerScene) event.getArgs().get(0);
            TVCommonLog.i(tag, "PlayerScene: " + playerScene);
            // Leaving, hiding or exiting the player cancels the tip and re-arms it through
            // `stopCountDown`.
            if (playerScene == TVMediaPlayerConstants.PlayerScene.LEAVE
                    || playerScene == TVMediaPlayerConstants.PlayerScene.HIDE
                    || playerScene == TVMediaPlayerConstants.PlayerScene.EXIT) {
                stopCountDown();
            }
        }
        return null;
    }

    @Override
    public void doSwitchWindows(WindowPlayerConstants.WindowType windowType) {
        super.doSwitchWindows(windowType);
        // Any window other than SMALL hides the tip and cancels the countdown at once;
        // `pendingShow` stays set, so returning to SMALL can start it again.
        if (windowType != WindowPlayerConstants.WindowType.SMALL) {
            if (moduleView != null) {
                ((SoundOffTipsView) moduleView).hide();
            }
            if (tipsShown) {
                setTipsShown(false);
            }
            handler.removeCallbacks(countDownRunnable);
        } else if (mediaPlayerManager != null && mediaPlayerManager.canShowTips()) {
            handleMediaChange(mediaPlayerManager);
        }
    }

    private void handleMediaChange(MediaPlayerManager playerManager) {
        if (playerManager == null || playerManager.getVideoInfo() == null) {
            return;
        }
        updateSoundOffTips(playerManager.getVideoInfo());
    }

    private void updateSoundOffTips(TVMediaPlayerVideoInfo tvMediaPlayerInfo) {
        // Read on every call, so a tip can only start while the tracker reports a switch; a
        // completed countdown resets the tracker.
        boolean showByConfig = ChannelSwitchTracker.getInstance().isSwitched();
        boolean isFirstEpisode = isFirstEpisode(tvMediaPlayerInfo);
        // When blacklisted or when the window check holds, the manager flag and the view are left
        // as they are.
        if (!isBlacklisted() && !isNonPlayerWindowActive()) {
            // All six conditions must hold: visible, armed, enabled, not suppressed, a home
            // channel switch just happened (ChannelSwitchTracker), and the first episode.
            if (visible && pendingShow && tipsEnabled && !suppressed
                    && showByConfig && isFirstEpisode) {
                setTipsShown(true);
                if (!isInflated()) {
                    createView();
                }
                // 3000 / 1000 gives 3, so the first text shown is the case-3 string.
                countDown = countDownDuration / 1000;
                showTipsText(countDown);
                if (TVCommonLog.isDebug()) {
                    TVCommonLog.d(tag, "sound_off tips!");
                }
                // Removing first keeps a single pending runnable; a restart during a countdown
                // would otherwise post a second one and the count would drop twice per second.
                handler.removeCallbacks(countDownRunnable);
                handler.postDelayed(countDownRunnable, 1000);
            } else {
                // Any failed condition, such as a later episode, sets the manager flag to false.
                setTipsShown(false);
            }
        }
    }

    /**
     * The field and the manager change together, and only when a manager is set; with no manager
     * the call does nothing.
     */
    private void setTipsShown(boolean tipsShown) {
        if (mediaPlayerManager != null) {
            mediaPlayerManager.setTipsShown(tipsShown);
            this.tipsShown = tipsShown;
        }
    }

    @Override
    public void onExit() {
        super.onExit();
        // Exiting goes through `stopCountDown`, which leaves `pendingShow` armed and the manager
        // flag at true.
        stopCountDown();
    }

    /**
     * Used for leave, hide and exit scenes and on exit: cancels the tick, hides the view, re-arms
     * the tip and sets the manager flag to true.
     */
    public void stopCountDown() {
        resetState();
        hideView();

        setTipsShown(true);
    }

    /**
     * Hides the tip view when it has been built; the view itself stays attached.
     */
    private void hideView() {
        if (moduleView != null) {
            ((SoundOffTipsView) moduleView).hide();
        }
    }

    /**
     * `type` is the remaining second count: 3 selects the total string, 2 the large percent string
     * and 1 the small percent string. Each has a vip variant used when the tracker channel is
     * "pay". Any other value, such as 0, leaves the shown text unchanged.
     */
    private void showTipsText(int type) {
        if (moduleView == null) {
            return;
        }
        Spanned tipsStr = null;
        switch (type) {
            case 1:
                tipsStr = Html.fromHtml(((SoundOffTipsView) moduleView).getContext().getString(R.string.sound_off_small_percent));
                if (TextUtils.equals(ChannelSwitchTracker.getInstance().getChannel(), "pay")) {
                    tipsStr = Html.fromHtml(((SoundOffTipsView) moduleView).getContext().getString(R.string.sound_off_small_percent_vip));
                }
                break;
            case 2:
                tipsStr = Html.fromHtml(((SoundOffTipsView) moduleView).getContext().getString(R.string.sound_off_large_percent));
                if (TextUtils.equals(ChannelSwitchTracker.getInstance().getChannel(), "pay")) {
                    tipsStr = Html.fromHtml(((SoundOffTipsView) moduleView).getContext().getString(R.string.sound_off_large_percent_vip));
                }
                break;
            case 3:
                tipsStr = Html.fromHtml(((SoundOffTipsView) moduleView).getContext().getString(R.string.sound_off_total));
                if (TextUtils.equals(ChannelSwitchTracker.getInstance().getChannel(), "pay")) {
                    tipsStr = Html.fromHtml(((SoundOffTipsView) moduleView).getContext().getString(R.string.sound_off_total_vip));
                }
                break;
            default:
                break;
        }
        if (tipsStr != null) {
            ((SoundOffTipsView) moduleView).showText(tipsStr);
        }
    }

    private boolean isBlacklisted() {
        // Only the config value "1" blacklists the tip; the default and every other value do not.
        return TextUtils.equals(ConfigManager.getInstance().getConfig("sound_off_blacklist", ""), "1");
    }

    // True when the current module is a player window whose display mode is neither 10 nor 14
    private boolean isNonPlayerWindowActive() {
        WindowModule windowModule = WindowPlayerManager.getInstance().getCurrentModule();
        return (windowModule instanceof PlayerWindow)
                && ((PlayerWindow) windowModule).getDisplayMode() != 10
                && ((PlayerWindow) windowModule).getDisplayMode() != 14;
    }


    /**
     * Setting true hides the view, clears the manager flag and cancels the countdown. Setting
     * false only lifts the block, so the tip waits for the next `play` or SMALL switch.
     */
    public void setSuppressed(boolean suppressed) {
        this.suppressed = suppressed;
        if (suppressed) {
            if (moduleView != null) {
                ((SoundOffTipsView) moduleView).hide();
            }
            if (tipsShown) {
                setTipsShown(false);
            }
            handler.removeCallbacks(countDownRunnable);
        }
    }

    // Only the first video of a collection counts; missing data counts as first
    private boolean isFirstEpisode(TVMediaPlayerVideoInfo tvMediaPlayerInfo) {
        VideoCollection videoCollection = tvMediaPlayerInfo.getVideoCollection();
        if (videoCollection == null) {
            return true;
        } else {
            Video currentVideo = videoCollection.getCurrentVideo();
            if (currentVideo == null) {
                return true;
            } else {
                // A null or empty list counts as the first episode.
                if (videoCollection.items != null && !videoCollection.items.isEmpty()) {
                    Video firstVideo = videoCollection.items.get(0);
                    // Matching uses `Video.equals` against the first item; a null first item
                    // counts as not first.
                    return firstVideo != null && firstVideo.equals(currentVideo);
                }
            }
        }
        return true;
    }

    /**
     * Each tick either counts down and reposts itself one second later, or ends the tip. Starting
     * from 3: texts 3, 2 and 1 show at 0, 1 and 2 seconds. The count reaches 0 at 3 seconds with
     * no new text, and at 4 seconds the view hides.
     */
    private Runnable countDownRunnable = new Runnable() {
        @Override
        public void run() {
            if (TVCommonLog.isDebug()) {
                TVCommonLog.d(tag, "mCountDownRunnable :" + countDown + ",this=" + this);
            }
            if (countDown <= 0) {
                if (moduleView != null) {
                    ((SoundOffTipsView) moduleView).hide();
                }
                setTipsShown(false);
                // Clearing `pendingShow` stops later `play` events from restarting the tip until
                // `resetState` runs again.
                pendingShow = false;
                ChannelSwitchTracker.getInstance().reset();
                handler.removeCallbacks(countDownRunnable);
            } else {
                countDown--;
                showTipsText(countDown);
                handler.postDelayed(countDownRunnable, 1000);
            }
        }
    };

    /**
     * Cancels only the pending tick; the view, flags and manager stay as they are, and any later
     * start sets the count back to 3.
     */
    public void cancelCountDown() {
        if (handler != null) {
            handler.removeCallbacks(countDownRunnable);
        }
    }

    /**
     * No async handling; the result is always null.
     */
    @Override
    public EventResult onAsyncEvent(PlayerEvent event) {
        return null;
    }

    /**
     * Takes no action for any event name.
     */
    @Override
    public void notifyEventBus(final String eventName, final Object... args) {

    }
}
