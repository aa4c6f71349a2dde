/*
 * Shows a menu tips overlay on the full-screen player only while no other overlay, ad, loading
 * state or Dolby exit view is in the way. onEnter clears the state flags and subscribes to player
 * events. onEvent keeps one flag per blocker. The show events (showMenuTips, statusbarClose)
 * inflate the view on demand and call showTips only when canShowTips passes. Events that open a
 * competing overlay hide and remove the view. The view also gets a listener that re-runs
 * canShowTips, so it can check the same flags again at its own timing.
 */
package com.tencent.qqlivetv.windowplayer.module.presenter;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.Video;
import com.tencent.qqlivetv.media.MediaPlayerManager;
import com.tencent.qqlivetv.model.danmaku.DanmakuSettingManager;
import com.tencent.qqlivetv.tvplayer.PlayerContext;
import com.tencent.qqlivetv.tvplayer.event.PlayerEvent;
import com.tencent.qqlivetv.tvplayer.model.TVMediaPlayerVideoInfo;
import com.tencent.qqlivetv.tvplayer.result.EventResult;
import com.tencent.qqlivetv.windowplayer.base.ModuleView;
import com.tencent.qqlivetv.windowplayer.base.Presenter;
import com.tencent.qqlivetv.windowplayer.core.WindowHost;
import com.tencent.qqlivetv.windowplayer.core.WindowPlayerConstants;
import com.tencent.qqlivetv.windowplayer.core.WindowPlayerManager;
import com.tencent.qqlivetv.windowplayer.module.view.MenuTipsView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class MenuTipsPresenter extends Presenter {
    private final String tag = "MenuTipsPresenter";

    private boolean adPlaying = false;
    /**
     * Starts true, so no tips appear until a "play" event arrives. resetFlags restores the same
     * value.
     */
    private boolean loading = true;
    /**
     * Copied from the current video's isTrailer flag on every "play" event and passed to showTips.
     */
    private boolean isVipTrailerModel = false;  // 是否为预览模式

    /**
     * Set by both the menu view and the pause view events, so closing either one clears it.
     */
    private boolean menuViewOpened = false;
    /**
     * Also set by speedControlStart. No event clears it except statusbarClose.
     */
    private boolean statusbarOpened = false;
    /**
     * Tracks the showRemmen and hideRemmen events. While it is true, tips are blocked.
     */
    private boolean remmenShowing = false;

    public MenuTipsPresenter(String tag, WindowHost windowHost) {
        super(tag, windowHost);
    }

    @Override
    public ModuleView createModule(WindowHost windowHost) {
        return createView(windowHost);
    }

    public MenuTipsView createView(WindowHost windowHost) {
        windowHost.setLayout(R.layout.player_menutips_view);
        moduleView = (MenuTipsView) windowHost.getView();
        return (MenuTipsView) moduleView;
    }

    @Override
    public void onEnter(MediaPlayerManager mediaPlayerManger, PlayerContext ctx) {
        super.onEnter(mediaPlayerManger, ctx);
        // Resets the flags before registering, so flags left over from the previous session cannot
        // block tips or let them show.
        resetFlags();
        ArrayList<String> observers = new ArrayList<String>();
        observers.add("showMenuTips");
        observers.add("hideMenuTips");
        observers.add("play");
        observers.add("statusbarOpen");
        observers.add("statusbarClose");
        observers.add("speedControlStart");
        observers.add("menuViewOpen");
        observers.add("menuViewClose");
        observers.add("showRemmen");
        observers.add("hideRemmen");
        observers.add("interSwitchPlayerWindow");
        observers.add("loading");
        observers.add("adPlay");
        observers.add("pauseViewOpen");
        observers.add("pauseViewClose");
        getPlayerContext().registerEvents(observers, this);

        if (moduleView != null) {
            ((MenuTipsView) moduleView).loadBackgroundDrawable();
        }
    }

    private void resetFlags() {
        adPlaying = false;
        loading = true;
        isVipTrailerModel = false;

        menuViewOpened = false;
        statusbarOpened = false;
        remmenShowing = false;
    }

    @Override
    public EventResult onEvent(PlayerEvent event) {
        if (TextUtils.equals(event.getName(), "showMenuTips")) {
            if (canShowTips()) {
                createTipsView();
                // The danmaku tips switch is only refreshed when the current video has a non-null
                // vid. Otherwise the view keeps whatever value it last had.
                if (playerContext != null && playerContext.getCurrentVideoInfo() != null
                        && playerContext.getCurrentVideoInfo().getCurrentVideo() != null) {
                    String videoPath = playerContext.getCurrentVideoInfo().getCurrentVideo().vid;
                    if (videoPath != null) {
                        ((MenuTipsView)moduleView).setDanmakuTipsEnabled(
                                DanmakuSettingManager.getInstance().isDanmakuAllowed(mediaPlayerManager));
                    }
                }
                ((MenuTipsView) moduleView).showTips(isVipTrailerModel);
            }
        } else if (TextUtils.equals(event.getName(), "hideMenuTips")) {
            // Hides the view first, then detaches it, then clears the listener so it no longer
            // polls canShowTips.
            if (isInflated()) {
                ((MenuTipsView) moduleView).setVisible(false);
                removeModuleView();
                ((MenuTipsView) moduleView).setOnGetIsNeedShowTipsListener(null);
            }
        } else if (TextUtils.equals(event.getName(), "play")) {
            // Clears both loading and adPlaying. A "loading" or "adPlay" event therefore blocks
            // tips until the next "play".
            loading = false;
            adPlaying = false;
            if (playerContext != null) {
                isVipTrailerModel = isVipTrailer(
                        playerContext.getCurrentVideoInfo());
            }
            TVCommonLog.i(tag, "isVipTrailerModel " + isVipTrailerModel);
        } else if (TextUtils.equals(event.getName(), "loading")) {
            loading = true;
        } else if (TextUtils.equals(event.getName(), "adPlay")) {
            adPlaying = true;
        } else if (TextUtils.equals(event.getName(), "statusbarOpen")
                || TextUtils.equals(event.getName(), "speedControlStart")) {
            // Speed control is treated like the status bar. It blocks tips and tears the view
            // down, and only statusbarClose lifts the block.
            statusbarOpened = true;
            if (isInflated()) {
                ((MenuTipsView) moduleView).setVisible(false);
                removeModuleView();
                ((MenuTipsView) moduleView).setOnGetIsNeedShowTipsListener(null);
            }
        } else if (TextUtils.equals(event.getName(), "statusbarClose")) {
            statusbarOpened = false;
            // The status bar closing is a chance to show tips again. It goes through the same
            // canShowTips gate and view setup as showMenuTips.
            if (canShowTips()) {
                createTipsView();
                if (playerContext.getCurrentVideoInfo() != null
                        && playerContext.getCurrentVideoInfo().getCurrentVideo() != null) {
                    String videoPath = playerContext.getCurrentVideoInfo().getCurrentVideo().vid;
                    if (videoPath != null) {
                        ((MenuTipsView)moduleView).setDanmakuTipsEnabled(
                                DanmakuSettingManager.getInstance().isDanmakuAllowed(mediaPlayerManager));
                    }
                }
                ((MenuTipsView) moduleView).showTips(isVipTrailerModel);
            }
        } else if (TextUtils.equals(event.getName(), "menuViewOpen")
                || TextUtils.equals(event.getName(), "pauseViewOpen")) {
            menuViewOpened = true;

            if (isInflated()) {
                ((MenuTipsView) moduleView).setVisible(false);
                removeModuleView();
                ((MenuTipsView) moduleView).setOnGetIsNeedShowTipsListener(null);
            }
        } else if (TextUtils.equals(event.getName(), "menuViewClose")
                || TextUtils.equals(event.getName(), "pauseViewClose")) {
            menuViewOpened = false;
        } else if (TextUtils.equals(event.getName(), "showRemmen")) {
            remmenShowing = true;
        } else if (TextUtils.equals(event.getName(), "hideRemmen")) {
            remmenShowing = false;
        }
        // Returns null for every event, including the ones it handles.
        return null;
    }

    @Override
    protected void onRelease() {
        if (moduleView != null) {
            ((MenuTipsView) moduleView).clearBackground();
        }
        super.onRelease();
    }

    /**
     * Treats a null video info or a null current video as not a trailer.
     */
    private boolean isVipTrailer(TVMediaPlayerVideoInfo videoInfo) {
        boolean isVipTrailer = false;
        if (videoInfo != null) {
            Video video = videoInfo.getCurrentVideo();
            if (video != null) {
                isVipTrailer = video.isTrailer;
            }
        }
        return isVipTrailer;
    }

    /**
     * Example: full screen, after "play", with no ad, status bar, menu, pause view or remmen
     * shown, and no Dolby exit presenter, gives true unless an InteractionPresenter is showing. A
     * single "adPlay" makes it false until the next "play".
     */
    private boolean canShowTips() {
        boolean dolbyExitViewAbsent = isDolbyExitViewAbsent();
        if ((fullScreen && !remmenShowing && !statusbarOpened && !menuViewOpened && !loading && !adPlaying
                && dolbyExitViewAbsent)) {
            Presenter interactionPresenter = findPresenter(InteractionPresenter.class.getSimpleName());
            // A missing InteractionPresenter counts as not showing.
            return !(interactionPresenter != null && interactionPresenter.isShowing());
        }
        return false;
    }


    /**
     * Inflates at most once, and only when playerContext exists. The listener makes the view ask
     * canShowTips whenever it needs to decide, rather than using a result captured now.
     */
    private void createTipsView() {
        if (!isInflated() && playerContext != null) {
            TVCommonLog.i("MenuTipsPresenter", "creatMenuTipsView");
            createView();
            ((MenuTipsView)moduleView).setOnGetIsNeedShowTipsListener(new MenuTipsView.NeedShowTipsListener() {

                @Override
                public boolean isNeedShowTips() {
                    return canShowTips();
                }
            });
        }
    }

    @Override
    public void doSwitchWindows(WindowPlayerConstants.WindowType type) {
        super.doSwitchWindows(type);
        // Checks fullScreen after the base window-switch handling has run. In a small window the
        // view is only hidden, not removed.
        if (!fullScreen && isInflated()) {
            // 小窗口
            ((MenuTipsView) moduleView).setVisible(false);
        }
    }

    @Override
    public void onExit() {
        super.onExit();
        // Resets the view and drops its background before the module view is removed.
        if (moduleView != null) {
            ((MenuTipsView) moduleView).reset();
            ((MenuTipsView) moduleView).clearBackground();
        }
        if (isInflated()) {
            removeModuleView();
        }
    }

    /**
     * Scans every presenter the window player manager holds. A null collection counts as absent,
     * and any single DolbyAudioExitViewPresenter makes it false.
     */
    private boolean isDolbyExitViewAbsent() {
        Collection<Presenter> presenters = WindowPlayerManager.getInstance().getPresenters();
        if (presenters == null) return true;

        for (Presenter presenter : presenters) {
            if (presenter instanceof DolbyAudioExitViewPresenter) {
                return false;
            }
        }

        return true;
    }

    @Override
    public EventResult onAsyncEvent(PlayerEvent event) {
        return null;
    }
}
