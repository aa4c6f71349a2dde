package com.tencent.qqlivetv.windowplayer.module.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.Video;
import com.tencent.qqlivetv.media.MediaPlayerManager;
import com.tencent.qqlivetv.media.base.MediaPlayer;
import com.tencent.qqlivetv.model.accountstrike.AccountStrikeManager;
import com.tencent.qqlivetv.model.accountstrike.AccountStrikeHelper;
import app.paging2.PageRequest;
import com.tencent.qqlivetv.model.detail.DetailInfoManager;
import com.tencent.qqlivetv.model.kanta.DecorateHelper;
import com.tencent.qqlivetv.model.kanta.data.DecorateInfo;
import com.tencent.qqlivetv.model.vip.VipManagerProxy;
import com.tencent.qqlivetv.tvplayer.PlayerContext;
import com.tencent.qqlivetv.tvplayer.PlayerUtils;
import com.tencent.qqlivetv.tvplayer.TVMediaPlayerUtils;
import com.tencent.qqlivetv.tvplayer.event.PlayerEvent;
import com.tencent.qqlivetv.tvplayer.model.TVMediaPlayerVideoInfo;
import com.tencent.qqlivetv.tvplayer.result.EventResult;
import com.tencent.qqlivetv.windowplayer.base.ModuleView;
import com.tencent.qqlivetv.windowplayer.base.Presenter;
import com.tencent.qqlivetv.windowplayer.core.WindowHost;
import com.tencent.qqlivetv.windowplayer.core.WindowPlayerConstants;
import com.tencent.qqlivetv.windowplayer.core.WindowPlayerManager;
import com.tencent.qqlivetv.windowplayer.module.view.SmallWindowTipsView;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class SmallWindowTipsPresenter extends Presenter {
    /**
     * Last mode passed to updateTips, read by the openPlay and play branches to choose tips;
     * resetFlags and onExit set it back to false.
     */
    protected boolean fullScreen = false;
    /**
     * Delay in milliseconds between a show and hideTipsTask clearing the strip.
     */
    private final int hideDelayMs = 5000;
    private final String tag = "SmallWindowTipsPresenter";
    private Handler handler;
    private Runnable hideTipsTask;
    /**
     * toMillis on a MILLISECONDS unit returns its argument unchanged, so this holds 2500.
     */
    public static final long DISPLAY_DURATION_MS = TimeUnit.MILLISECONDS.toMillis(2500);
    private boolean copyRightShown = false;

    /**
     * The handler is bound to the main looper, so the delayed hide runs on the UI thread whichever
     * thread posts it.
     */
    public SmallWindowTipsPresenter(String name, WindowHost host) {
        super(name, host);
        hideTipsTask = new Runnable() {
            @Override
            public void run() {
                // moduleView stays null until createView binds it, so a hide that fires earlier
                // does nothing.
                if (moduleView != null) {
                    ((SmallWindowTipsView) moduleView).hideAllTips();
                }
            }
        };
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
    }

    /**
     * Binds the host to the tips layout id and casts its view; the cast throws if that view is not
     * a SmallWindowTipsView.
     */
    public SmallWindowTipsView bindTipsView(WindowHost windowHost) {
        windowHost.bindLayout(R.id.small_window_tips_view);
        moduleView = (SmallWindowTipsView) windowHost.getView();
        return (SmallWindowTipsView) moduleView;
    }

    @Override
    public ModuleView createView(WindowHost host) {
        return bindTipsView(host);
    }

    @Override
    public void onEnter(MediaPlayerManager player, PlayerContext playerContext) {
        super.onEnter(player, playerContext);
        resetFlags();
        ArrayList<String> eventList = new ArrayList<>();
        eventList.add("openPlay");
        eventList.add("play");
        eventList.add("error");
        eventList.add("completion");
        eventList.add("KANTA_MODE_CHANGE");
        eventList.add("showTips");
        eventList.add("LOADINGVIEW_STATE");
        // Only the names in this list reach onEvent.
        getEventBus().register(eventList, this);
    }

    private void resetFlags() {
        fullScreen = false;
        copyRightShown = false;
    }

    @Override
    public EventResult onEvent(PlayerEvent event) {
        if (mediaPlayerManager == null) {
            return null;
        }
        TVMediaPlayerVideoInfo videoInfo = mediaPlayerManager.getVideoInfo();
        if (TextUtils.equals(event.getName(), "openPlay")) {
            // An open with no current video, or while in the background, shows nothing and leaves
            // the timer untouched.
            if (videoInfo == null || videoInfo.getCurrentVideo() == null || !inForeground) {
                return null;
            }
            if (TVCommonLog.isDebug()) {
                TVCommonLog.d(tag, "onEvent OPEN_PLAY showWindowTips  showFullScreen showTrial = " + mediaPlayerManager.isSkipAd());
            }
            copyRightShown = false;
            if (!isShowing()) {
                createView();
            }

            if (TVCommonLog.isDebug()) {
                TVCommonLog.d(tag, "OPEN_PLAY tips!");
            }
            PlayerUtils.sendEvent(getEventBus(), "HIDE_KANTA_POP_VIEW");
            showVideoTips(videoInfo, fullScreen, false);
            // Removing before posting restarts the countdown, so only the latest show decides when
            // the strip hides.
            handler.removeCallbacks(hideTipsTask);
            handler.postDelayed(hideTipsTask, hideDelayMs);
        } else if (TextUtils.equals(event.getName(), "play")) {
            if (!inForeground || videoInfo == null) {
                return null;
            }
            if (mediaPlayerManager == null) {
                return null;
            }
            TVCommonLog.i(tag, "onEvent PLAY showFullScreen showTrial = " + mediaPlayerManager.isSkipAd());
            if (!isShowing()) {
                createView();
            }
            if (TVCommonLog.isDebug()) {
                TVCommonLog.d(tag, "PLAY  tips!");
            }
            PlayerUtils.sendEvent(getEventBus(), "HIDE_KANTA_POP_VIEW");
            showVideoTips(videoInfo, fullScreen, !fullScreen && !copyRightShown);
            if (!copyRightShown && !TextUtils.equals(getPlayerType(), "new_rotate")) {
                Video video = videoInfo.getCurrentVideo();
                if (video != null && video.getCopyRight() != null) {
                    PageRequest copyRightInfo = DetailInfoManager.getInstance().getDetailCopyRightInfo(videoInfo.getVideoCollection().id);
                    if (copyRightInfo != null && copyRightInfo.getPageContext() != null && copyRightInfo.getPageToken() != null) {
                        StringBuilder builder = new StringBuilder();
                        // The tip text is the page context directly followed by the page token,
                        // with no separator.
                        builder.append(copyRightInfo.getPageContext()).append(copyRightInfo.getPageToken());
                        if (moduleView !=null) {
                            ((SmallWindowTipsView)moduleView).setCopyRightTips(builder.toString());
                        }
                        PlayerUtils.sendEvent(getEventBus(), "HIDE_KANTA_POP_VIEW");
                        showVideoTips(videoInfo, false, true);
                    }
                    copyRightShown = true;
                }
            }

            handler.removeCallbacks(hideTipsTask);
            handler.postDelayed(hideTipsTask, hideDelayMs);
        } else if (TextUtils.equals(event.getName(), "error") ||
                TextUtils.equals(event.getName(), "completion")) {
            if (inForeground) {
                createView();
                if (TVCommonLog.isDebug()) {
                    TVCommonLog.d(tag, "ERROR tips!");
                }
                PlayerUtils.sendEvent(getEventBus(), "HIDE_KANTA_POP_VIEW");
                showTimedTips(false, false, 0, false, getTipsText());
            }
        } else if (TextUtils.equals(event.getName(), "showTips")) {
            // Only showTips events whose first argument equals 6 are handled; others fall through
            // to the null return.
            if ((int) event.getArgs().get(0) == 6) {
                if (inForeground) {
                    createView();
                    if (TVCommonLog.isDebug()) {
                        TVCommonLog.d(tag, "SHOW_TIPS tips!");
                    }
                    PlayerUtils.sendEvent(getEventBus(), "HIDE_KANTA_POP_VIEW");
                    showTimedTips(false, false, 0, false, getTipsText());
                }
            }
        }else if (TextUtils.equals(event.getName(), "LOADINGVIEW_STATE")){
            // A true argument hides the strip only while the loading view is showing; any other
            // case shows the strip again once the player is prepared.
            Boolean isShow = PlayerUtils.getEventArg(event, Boolean.class, 0);
            if( isShow != null && isShow && TVMediaPlayerUtils.isModuleShowing(findPresenter(LoadingViewPresenter.class.getSimpleName())) && moduleView !=null){
                ((SmallWindowTipsView)moduleView).setVisibility(View.GONE);
            } else if (mediaPlayerManager.isPrepared() && moduleView !=null){
                ((SmallWindowTipsView)moduleView).setVisibility(View.VISIBLE);
            }

        } else if(TextUtils.equals("KANTA_MODE_CHANGE", event.getName())) {
            if (inForeground ) {
                if (videoInfo == null) {
                    return null;
                }
                if (!isShowing()) {
                    createView();
                }
                if (TVCommonLog.isDebug()) {
                    TVCommonLog.d(tag, "KANTA_MODE_CHANGE tips!");
                }

                // The preview flag is true only for a trailer whose extra info has type 0.
                boolean preview = false;
                boolean isTrailer = videoInfo.isTrailer();
                DecorateInfo decorateInfo = videoInfo.getExtraInfo();
                if(isTrailer && decorateInfo != null && decorateInfo.getType() == 0) {
                    preview = true;
                }
                // While an ad plays, the HTML comes from getTipsHtml; otherwise it comes from
                // getDecorate.
                if (moduleView != null) {
                    ((SmallWindowTipsView)moduleView).showHtmlTip(preview, videoInfo.isPlayingAd() ? DecorateHelper.getTipsHtml(mediaPlayerManager) : DecorateHelper.getDecorate(mediaPlayerManager));
                }
                handler.removeCallbacks(hideTipsTask);
                handler.postDelayed(hideTipsTask, hideDelayMs);
            }
        }
        return null;
    }

    @Override
    public void doSwitchWindows(WindowPlayerConstants.WindowType type) {
        super.doSwitchWindows(type);
        if (moduleView != null) {
            // Hides the strip in the full-screen and floating windows; tips show in the small
            // window only.
            if ((isFullScreen() || floatWindow) && ((SmallWindowTipsView) moduleView).getVisibility() == View.VISIBLE) {
                ((SmallWindowTipsView) moduleView).setVisibility(View.GONE);
            } else if (inForeground && ((SmallWindowTipsView) moduleView).getVisibility() == View.GONE && mediaPlayerManager != null) {
                // On return to the small window the strip is rebuilt only for offline or
                // collection playback; other playback stays gone until the next event.
                if (((mediaPlayerManager.getVideoInfo() != null && mediaPlayerManager.getVideoInfo().isOffline()) || mediaPlayerManager.isCollection())) {
                    TVMediaPlayerVideoInfo videoInfo = mediaPlayerManager.getVideoInfo();
                    if (videoInfo != null) {
                        if (TVCommonLog.isDebug()) {
                            TVCommonLog.d(tag, " tips!");
                        }
                        PlayerUtils.sendEvent(getEventBus(), "HIDE_KANTA_POP_VIEW");
                        showVideoTips(videoInfo, false, false);
                    }
                    // The timer restarts even when video info is missing, so a stale pending hide
                    // is replaced.
                    handler.removeCallbacks(hideTipsTask);
                    handler.postDelayed(hideTipsTask, hideDelayMs);
                }
            }
        }
    }

    /**
     * Picks the no-audio text, or the no-local-player variant when strike data exists, and returns
     * an empty string when no view is bound yet.
     */
    private String getTipsText() {
        if (moduleView != null) {
            String tipsTxt = ((SmallWindowTipsView) moduleView).getResources().getString(R.string.small_window_no_audio_tips);
            if (AccountStrikeManager.getInstance().getStrikeData() != null) {
                tipsTxt = ((SmallWindowTipsView) moduleView).getResources().getString(R.string.small_window_no_audio_tips_no_local_player);
            }
            return tipsTxt;
        }
        return "";
    }

    /**
     * Same as updateTips with the preview-end tip off.
     */
    public void showTips(boolean showFullScreen) {
        updateTips(showFullScreen, false);
    }

    /**
     * Stores the requested mode, creates the view if needed, and then shows either the preview-end
     * tip or the normal tips.
     */
    public void updateTips(boolean showFullScreen, boolean showPreviewEnd) {
        // The mode is stored before the early return, so a later return to the small window still
        // uses it.
        this.fullScreen = showFullScreen;
        // No tips in the full or float window (the window flags of Presenter; this class's own
        // fullScreen field shadows the first one).
        if (super.fullScreen || floatWindow) {
            return;
        }
        if (!isShowing()) {
            createView();
        }
        // The preview-end branch shows text only in full-screen mode; in small mode it passes an
        // empty string.
        if(showPreviewEnd) {
            if (showFullScreen) {
                handler.removeCallbacks(hideTipsTask);
                handler.postDelayed(hideTipsTask, hideDelayMs);
                PlayerUtils.sendEvent(getEventBus(), "HIDE_KANTA_POP_VIEW");
                Context mContext = WindowPlayerManager.getInstance().getContext();
                String tips;
                // For an expired VIP, the contribute over-due text is shown when isVipForType(1)
                // holds, and the trailer over-due text otherwise.
                if (VipManagerProxy.isVipExpired()) {
                    tips = VipManagerProxy.isVipForType(1) ? mContext.getResources().getString(R.string.trailer_contribute_end_tips_over_due) : mContext.getResources().getString(R.string.trailer_end_tips_over_due);
                } else {
                    if (VipManagerProxy.isVipForType(0)) {
                        TVMediaPlayerVideoInfo playerInfo;
                        if (mediaPlayerManager != null) {
                            playerInfo = mediaPlayerManager.getVideoInfo();
                        } else {
                            playerInfo = null;
                        }
                        // With hasUpdateMonth, collection type 7 gives the contribute over-due
                        // text and any other type gives fee-extend; without it, type 7 still gives
                        // contribute over-due and the rest give the trailer over-due text. Types 4
                        // and 6 land on the same text as the default.
                        tips = VipManagerProxy.hasUpdateMonth() ?
                                (playerInfo != null ?
                                        (playerInfo.getCollectionType() == 6 ? mContext.getResources().getString(R.string.trailer_contribute_end_tips_fee_extend) :
                                                (playerInfo.getCollectionType() == 4 ? mContext.getResources().getString(R.string.trailer_contribute_end_tips_fee_extend) :
                                                        (playerInfo.getCollectionType() == 7 ? mContext.getResources().getString(R.string.trailer_contribute_end_tips_over_due) : mContext.getResources().getString(R.string.trailer_contribute_end_tips_fee_extend))))
                                        : mContext.getResources().getString(R.string.trailer_contribute_end_tips_fee_extend)) :
                                (playerInfo != null ?
                                        (playerInfo.getCollectionType() == 6 ? mContext.getResources().getString(R.string.trailer_end_tips_over_due) :
                                                (playerInfo.getCollectionType() == 4 ? mContext.getResources().getString(R.string.trailer_end_tips_over_due) :
                                                        (playerInfo.getCollectionType() == 7 ? mContext.getResources().getString(R.string.trailer_contribute_end_tips_over_due) : mContext.getResources().getString(R.string.trailer_end_tips_over_due))))
                                        : mContext.getResources().getString(R.string.trailer_end_tips_over_due));
                    } else {
                        // Users who are not type-0 VIPs always get the trailer over-due text.
                        tips = mContext.getResources().getString(R.string.trailer_end_tips_over_due);
                    }
                }
                if (moduleView != null) {
                    ((SmallWindowTipsView) moduleView).showPreviewEndTip(showPreviewEnd, tips);
                }
            } else {
                if (moduleView != null) {
                    ((SmallWindowTipsView) moduleView).showPreviewEndTip(showPreviewEnd, "");
                }
            }
        } else {
            // The strip hides and stops while the loading view shows, or while the tips view shows
            // and there is no strike data.
            if (TVMediaPlayerUtils.isModuleShowing(findPresenter(LoadingViewPresenter.class.getSimpleName())) ||
                    (TVMediaPlayerUtils.isModuleShowing(findPresenter(TipsViewPresenter.class.getSimpleName())) && (AccountStrikeManager.getInstance().getStrikeData() == null))) {
                if (moduleView != null) {
                    ((SmallWindowTipsView) moduleView).setVisibility(View.GONE);
                }
                return;
            }
            if (showFullScreen) {
                // Only a full-screen request restarts the hide timer here; a small-mode request
                // leaves any pending hide in place.
                handler.removeCallbacks(hideTipsTask);
                handler.postDelayed(hideTipsTask, hideDelayMs);
                PlayerUtils.sendEvent(getEventBus(), "HIDE_KANTA_POP_VIEW");
            }
            if (mediaPlayerManager != null && mediaPlayerManager.getVideoInfo() != null) {
                TVMediaPlayerVideoInfo videoInfo = mediaPlayerManager.getVideoInfo();
                boolean showTrial = !copyRightShown && !mediaPlayerManager.isPlayingAd();
                showVideoTips(videoInfo, this.fullScreen, this.fullScreen ? false : showTrial);
            } else {
                // With no video info, the window-focused tip is shown with the audio text.
                if (moduleView != null) {
                    ((SmallWindowTipsView) moduleView).showWindowFocusedTip(showFullScreen, getTipsText());
                }
            }
            // The full-screen report runs only when the request reached this point, after the
            // loading and tips checks.
            if (showFullScreen)
                AccountStrikeHelper.reportFull();
        }
    }

    @Override
    public void onExit() {
        super.onExit();
        // Clears the mode so a later entry does not inherit full-screen.
        fullScreen = false;
        release();
    }

    /**
     * Live playback outside an ad gets a timed tip from the player duration; otherwise a VIP video
     * gets the continue-play text, and any other video gets the free-play text.
     */
    private void showVideoTips(TVMediaPlayerVideoInfo videoInfo, boolean isFullScreen, boolean showTrial) {
        String tipsTxt = getTipsText();

        MediaPlayer player = null;
        if (mediaPlayerManager != null) {
            player = mediaPlayerManager.getMediaPlayer();
        }

        if (player != null && player.isLive() && !mediaPlayerManager.isPlayingAd()) {
            showTimedTips(isFullScreen, true, (int) (player.getDuration() / 60), showTrial, tipsTxt);
        } else {
            if (videoInfo.isVipVideo()) { // vip和自费付费影片
                if (moduleView != null) {
                    showTipsMessage(isFullScreen, true, ((SmallWindowTipsView) moduleView).getResources().getString(R.string.try_play_and_continue_play), showTrial, tipsTxt);
                }
            } else {
                showTimedTips(isFullScreen, false, 0, showTrial, tipsTxt);
            }
        }
    }

    /**
     * A time of zero or less selects the free-play text; otherwise the time is formatted into the
     * prefix string, so 10 fills it with "10".
     */
    private void showTimedTips(boolean isFullScreen, boolean showTrial, int time, boolean showCopyRight, String tipsTxt) {
        if (moduleView != null) {
            showTipsMessage(isFullScreen, showTrial, time <= 0 ? ((SmallWindowTipsView) moduleView).getResources().getString(R.string.try_play_free) :
                    ((SmallWindowTipsView) moduleView).getResources().getString(R.string.try_play_prefix_with_able_time, String.valueOf(time)), showCopyRight, tipsTxt);
        }
    }

    private void showTipsMessage(boolean isFullScreen, boolean showTip, String message, boolean showCopyRight, String tipsTxt) {
        if (TextUtils.equals(getPlayerType(), "new_rotate")) {
            showTip = false;
            showCopyRight = false;
        }
        if (moduleView != null) {
            ((SmallWindowTipsView) moduleView).showWindowTips(isFullScreen, showTip, message, showCopyRight, tipsTxt);
        }
    }

    @Override
    public EventResult onAsyncEvent(PlayerEvent event) {
        // Events are handled only synchronously.
        return null;
    }
}
