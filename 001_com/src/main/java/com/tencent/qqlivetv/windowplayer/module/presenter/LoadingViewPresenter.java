/*
 * Drives the player's loading screen from player events: onEnter registers for the bus events, and
 * onEvent starts, resets, stops or ends the LoadingView as playback opens, prepares, plays, errs
 * or switches definition. Titles and the video mode come from the MediaPlayerManager's video info
 * in updateLoadingView. Loading pictures are re-applied when the current vid moves on;
 * lastRecordedVid and ongoingVid track that in handleLoadingPicsUpdate. While a Dolby loading is
 * in progress, the dolbyLoading flag makes onEvent drop every event except the Dolby switch
 * events. A main-looper Handler delays the preparing update after a pre-roll ad, and most stop or
 * end events cancel it.
 */
package com.tencent.qqlivetv.windowplayer.module.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.Video;
import com.lanvenex.video.logic.config.ConfigManager;
import com.tencent.qqlivetv.model.stat.UniformStatData;
import com.tencent.qqlive.easyndk.AndroidNDKSyncHelper;
import com.tencent.qqlivetv.media.MediaPlayerManager;
import com.tencent.qqlivetv.media.base.MediaPlayer;
import com.tencent.qqlivetv.model.path.PathRecorder;
import com.tencent.qqlivetv.model.stat.StatUtil;
import com.tencent.qqlivetv.tvplayer.PlayerContext;
import com.tencent.qqlivetv.tvplayer.PlayerUtils;
import com.tencent.qqlivetv.tvplayer.TVMediaPlayerConstants;
import com.tencent.qqlivetv.tvplayer.TVMediaPlayerUtils;
import com.tencent.qqlivetv.tvplayer.event.PlayerEvent;
import com.tencent.qqlivetv.tvplayer.event.PlayerEventFactory;
import com.tencent.qqlivetv.tvplayer.model.TVMediaPlayerVideoInfo;
import com.tencent.qqlivetv.tvplayer.model.UrlVideoInfo;
import com.tencent.qqlivetv.tvplayer.result.EventResult;
import com.tencent.qqlivetv.windowplayer.base.ModuleView;
import com.tencent.qqlivetv.windowplayer.base.Presenter;
import com.tencent.qqlivetv.windowplayer.core.WindowHost;
import com.tencent.qqlivetv.windowplayer.core.WindowPlayerConstants;
import com.tencent.qqlivetv.windowplayer.module.view.LoadingView;

import java.util.ArrayList;
import java.util.Properties;
import java.util.Random;

public class LoadingViewPresenter extends Presenter {
    /**
     * Definition chosen by the latest switchDefinition event (its second argument). It is cleared
     * on enter, exit and openPlay, and it replaces the video title when updateLoadingView picks
     * the hdr10 or imax path.
     */
    private String currentDefinition;
    private final String tag = "LoadingViewPresenter";

    private String lastRecordedVid = null;  // 上次成功记录的 vid
    /**
     * The last pictures passed to applyLoadingPics, kept so that handleLoadingPicsUpdate can apply
     * them again when the vid changes.
     */
    private String loadingPicUrl;

    private String loadingPicExtra;
    private int loadingPicType;
    private String ongoingVid = null;   //当前正在播放，未成功记录的 vid

    /**
     * True from switchDolbyDefBegin until switchDolbyDefEnd or switchDolbyDefQuit. While it is
     * set, shouldSkipForDolby discards other events, and setLoadingPics and showLoading return
     * early.
     */
    private boolean dolbyLoading = false;
    // Set while the loading view is shown as a mask over a page that ignores refreshes
    // (WindowPlayerPresenter.ignoreRefreshPage), until hideMaskLoading.
    private boolean maskLoading = false;

    public LoadingViewPresenter(String name, WindowHost host) {
        super(name, host);
    }

    @Override
    public ModuleView onCreateView(WindowHost windowHost) {
        return initView(windowHost);
    }

    @Override
    public void onEnter(MediaPlayerManager playerManager, PlayerContext playerContext) {
        super.onEnter(playerManager, playerContext);

        // The view must exist before the loading callback below is attached to it.
        createView();
        ArrayList<String> events = new ArrayList<>();
        events.add("hide_for_preplayview");
        events.add("error");
        events.add("errorBeforPlay");
        events.add("videosUpdate");
        events.add("adPreparing");
        events.add("adPlay");
        events.add("preparing");
        events.add("videoUpdate");
        events.add("interSwitchPlayerWindow");
        events.add("retryPlay");
        events.add("switchDefinitionInnerStar");
        events.add("switchDefinitionInnerEnd");
        events.add("retryPlayerStart");
        events.add("retryPlayerDown");
        events.add("completion");
        events.add("showTips");
        events.add("loading");
        events.add("switchDefinition");
        events.add("pause");
        getEventBus().registerEvents(events, this);
        // These events register at high priority and with a null extra argument, unlike the plain
        // list above.
        getEventBus().registerEvent("openPlay", TVMediaPlayerConstants.EventPriority.EVENT_PRIORITY_HIGH, this, null);
        getEventBus().registerEvent("prepared", TVMediaPlayerConstants.EventPriority.EVENT_PRIORITY_HIGH, this, null);
        getEventBus().registerEvent("startBuffer", TVMediaPlayerConstants.EventPriority.EVENT_PRIORITY_HIGH, this, null);
        getEventBus().registerEvent("play", TVMediaPlayerConstants.EventPriority.EVENT_PRIORITY_HIGH, this, null);
        getEventBus().registerEvent("switchDolbyDefBegin", TVMediaPlayerConstants.EventPriority.EVENT_PRIORITY_HIGH, this, null);
        getEventBus().registerEvent("switchDolbyDefEnd", TVMediaPlayerConstants.EventPriority.EVENT_PRIORITY_HIGH, this, null);
        getEventBus().registerEvent("switchDolbyDefQuit", TVMediaPlayerConstants.EventPriority.EVENT_PRIORITY_HIGH, this, null);


        // Each loading state change of the view is posted on the bus as LOADINGVIEW_STATE, with
        // the boolean as its only argument.
        if (moduleView != null) {
            ((LoadingView) moduleView).setLoadingCallback(new LoadingView.LoadingCallback() {
                @Override
                public void onLoadingChanged(boolean isLoading) {
                    PlayerEvent playerEvent = PlayerEventFactory.create("LOADINGVIEW_STATE");
                    playerEvent.addArg(Boolean.valueOf(isLoading));
                    if (getEventBus() != null) {
                        getEventBus().postEvent(playerEvent);
                    }
                }
            });
        }

        currentDefinition = "";
    }

    @Override
    public void onExit() {
        super.onExit();
        currentDefinition = "";
        if (moduleView != null) {
            ((LoadingView) moduleView).reset();
        }
        lastRecordedVid = null;
        ongoingVid = null;
        // Drops a pending delayed preparing update so that it cannot redraw the view after exit.
        getHandler().removeCallbacks(mPreparingRunnable);
        AndroidNDKSyncHelper.clearCurrentLoadingPic();
    }


    @Override
    public EventResult onEvent(PlayerEvent event) {
        // A null return leaves the event unhandled here, both for skipped events and for every
        // branch below.
        if(shouldSkipForDolby(event)){
            return null;
        }
        final TVMediaPlayerVideoInfo videoInfo = mediaPlayerManager.getVideoInfo();
        if (TextUtils.equals(event.getEventName(), "adPreparing") ||
                TextUtils.equals(event.getEventName(), "preparing") ||
                TextUtils.equals(event.getEventName(), "openPlay")) {
            // When a pre-roll ad has already played, the loading view is not redrawn at once. The
            // preparing update is posted after a delay read from config, defaulting to 1500 ms;
            // play, prepared, the stop events and switchDolbyDefBegin all cancel it.
            if (TextUtils.equals(event.getEventName(), "preparing") && mediaPlayerManager != null
                    && mediaPlayerManager.isPreAdPlayed() && moduleView != null) {
                int notifyPreparingDelay = ConfigManager.getInstance()
                        .getConfigWithFlag("play_common_config",
                                "notify_preparing_delay",
                                1500);
                TVCommonLog.i(tag, "PreAd played, not show loading, notifyPreparingDelay: " + notifyPreparingDelay);
                getHandler().postDelayed(mPreparingRunnable, notifyPreparingDelay);
            } else {
                // A new open starts without a remembered definition, so preparing uses the video
                // title again.
                if (TextUtils.equals(event.getEventName(), "openPlay")) {
                    currentDefinition = "";
                }
                // While the first menu is showing, the loading view is left untouched.
                if (TVMediaPlayerUtils.isModuleShowing(findPresenter(FirstMenuViewPresenter.class.getSimpleName()))) {
                    return null;
                }
                updateLoadingView(event.getEventName());
            }
        } else if (TextUtils.equals(event.getEventName(), "videoUpdate")) {
            if (moduleView != null) {
                ((LoadingView) moduleView).setMenuReady(true);
            }
        } else if (TextUtils.equals(event.getEventName(), "loading")) {
            createView();
            if (moduleView != null) {
                // The first argument is shown as the loading title. When the second argument (a
                // vid) is present, it is marked as the ongoing vid first.
                String showMenu = PlayerUtils.getEventArg(event, String.class, 0);
                String vid = PlayerUtils.getEventArg(event, String.class, 1);
                if (vid != null) {
                    onVideoChanged(vid);
                }
                showLoading(showMenu);
            }
        } else if (TextUtils.equals(event.getEventName(), "retryPlay")|| TextUtils.equals(event.getEventName(), "switchDefinitionInnerStar") || TextUtils.equals("retryPlayerStart", event.getEventName())) {
            // Retries and the start of an inner definition switch reset the view, which also
            // re-checks the loading pictures for the current vid.
            resetLoadingView();
        } else if (TextUtils.equals(event.getEventName(), "adPlay") ||
                TextUtils.equals("error", event.getEventName()) ||
                TextUtils.equals("errorBeforPlay", event.getEventName()) ||
                TextUtils.equals("switchDefinitionInnerEnd",event.getEventName())||
                TextUtils.equals("completion",event.getEventName()) ||
                TextUtils.equals("showTips", event.getEventName()) ||
                TextUtils.equals("retryPlayerDown", event.getEventName()) ||
                TextUtils.equals("startBuffer",event.getEventName())||
                TextUtils.equals(event.getEventName(),"pause")
        ) {
            // Each of these events ends loading with no animation to finish, and also cancels a
            // pending preparing update.
            if (moduleView != null) {
                getHandler().removeCallbacks(mPreparingRunnable);
                ((LoadingView) moduleView).stopLoading();
            }
        } else if (TextUtils.equals("play", event.getEventName())) {
            if (moduleView != null) {
                MediaPlayer<?> player = getPlayer();
                getHandler().removeCallbacks(mPreparingRunnable);
                // endLoading gets true only when a player exists and reports isReady.
                boolean playerReady = false;
                if (player == null) {
                    playerReady = false;
                } else if (player.isReady()) {
                    playerReady = true;
                } else {
                    playerReady = false;
                }
                ((LoadingView) moduleView).endLoading(playerReady);
            }
        } else if (TextUtils.equals("prepared", event.getEventName())) {
            if (moduleView != null) {
                MediaPlayer<?> player = getPlayer();
                getHandler().removeCallbacks(mPreparingRunnable);
                boolean playerReady = false;
                if (player == null) {
                    playerReady = false;
                } else if (player.isReady()) {
                    playerReady = true;
                } else {
                    playerReady = false;
                }
                // A ready player lets the definition loading end on the view's own schedule;
                // otherwise loading stops at once.
                if (playerReady) {
                    ((LoadingView) moduleView).deferDefLoadingEnd();
                } else {
                    ((LoadingView) moduleView).stopLoading();
                }
            }
        } else if (TextUtils.equals(event.getEventName(), "videosUpdate")) {
            if (videoInfo != null) {
                TVCommonLog.i(tag, "mTitleText:" + videoInfo.getDisplayTitle());
                if (moduleView != null) {
                    ((LoadingView) moduleView).setTitle(videoInfo.getDisplayTitle());
                }
            }
        } else if (TextUtils.equals(event.getEventName(), "switchFloatWindow")) {
            // The first argument is the floating state, passed straight to the view.
            boolean isFloating = (boolean) event.getArgs().get(0);
            TVCommonLog.i(tag, "SHOW_FLOAT_WINDOW isFloating:" + isFloating);
            if (moduleView != null) {
                ((LoadingView) moduleView).setFloating(isFloating);
            }
        } else if(TextUtils.equals(event.getEventName(), "hide_for_preplayview")){
            boolean hide = (Boolean) event.getArgs().get(0);
            if(hide && moduleView != null){
                ((LoadingView) moduleView).stopLoading();
            }
        } else if (TextUtils.equals(event.getEventName(), "switchDefinition")) {
            // The definition is the second argument. imax is reported as a statistic right away,
            // and dolby turns on the Dolby logo.
            currentDefinition = (String) event.getArgs().get(1);
            if (TextUtils.equals(currentDefinition, "imax")) {
                reportImaxStart();
            }
            else if (TextUtils.equals(currentDefinition, "dolby")) {
                if (moduleView != null) {
                    ((LoadingView) moduleView).setIsShowDolbyLogo(true);
                }
            }
        } else if (TextUtils.equals(event.getEventName(), "switchDolbyDefBegin")) {
            // Stops the normal loading so that only the Dolby loading shows, and cancels the
            // delayed preparing update.
            dolbyLoading = true;
            if (moduleView != null) {
                getHandler().removeCallbacks(mPreparingRunnable);
                ((LoadingView) moduleView).stopLoading();
            }
        } else if (TextUtils.equals(event.getEventName(), "switchDolbyDefEnd")
                || TextUtils.equals(event.getEventName(), "switchDolbyDefQuit")) {
            dolbyLoading = false;
        } else if(TextUtils.equals(event.getEventName(), "playerSwitchDefTypeReopen")){
            if(TextUtils.equals(currentDefinition, "hdr10")
                    || TextUtils.equals(currentDefinition, "dolby")
                    || TextUtils.equals(currentDefinition, "imax")){
                return null;
            }
        }
        return null;
    }

    public LoadingView initView(WindowHost windowHost) {
        // Inflates the layout by resource id into the host, then takes the host's content view as
        // the module view.
        windowHost.inflateLayout(2131361987);
        moduleView = (LoadingView) windowHost.getContentView();
        ((LoadingView) moduleView).setModuleListener(this);
        return (LoadingView) moduleView;
    }

    @Override
    public EventResult onAsyncEvent(PlayerEvent event) {
        return null;
    }

    @Override
    protected void onRelease() {
        if (moduleView != null) {
            ((LoadingView) moduleView).clearContent();
        }
    }

    /**
     * Hides the definition loading, then stores the pictures in the fields before handing them to
     * the view. Nothing is stored when there is no view.
     */
    private void applyLoadingPics(String loadingPicUrl, String loadingPicExtra, int loadingPicType) {
        if (moduleView != null) {
            ((LoadingView) moduleView).hideDefLoading();
            ((LoadingView) moduleView).setWindowType(windowType);
            this.loadingPicUrl = loadingPicUrl;
            this.loadingPicExtra = loadingPicExtra;
            this.loadingPicType = loadingPicType;
            ((LoadingView) moduleView).setLoadingPics(loadingPicUrl, loadingPicExtra, loadingPicType);
        }
    }

    /**
     * handleLoadingPicsUpdate runs first, so a vid change may re-apply the stored pictures before
     * the new ones replace them.
     */
    public void setLoadingPics(String loadingPicUrl, String loadingPicExtra, int loadingPicType) {
        if(handleDolbyLoading()){
            TVCommonLog.i(tag, "### setLoadingPics dolby loading is showing return.");
            return;
        }

        handleLoadingPicsUpdate();
        applyLoadingPics(loadingPicUrl, loadingPicExtra, loadingPicType);
    }

    /**
     * Returns true when normal loading must give way to Dolby. That is the case when the flag is
     * already set, or when the manager reports a dolbyVision or dolbyAudio loading type; for the
     * last two it posts switchDolbyDefBegin with that type. The type match ignores case.
     */
    private boolean handleDolbyLoading() {
        if(dolbyLoading){
            TVCommonLog.i(tag, "### showAndUpdateTitle dolby loading is showing return.");
            return true;
        }

        String dolbyLoadingType = PlayerUtils.getDolbyLoadingType(mediaPlayerManager);
        if("dolbyVision".equalsIgnoreCase(dolbyLoadingType)){
            TVCommonLog.i(tag, "### showAndUpdateTitle need show DOLBY_LOADINGTYPE_VISION.");
            PlayerUtils.notifyEvent(this.playerContext, "switchDolbyDefBegin", mediaPlayerManager, new Object[]{"dolbyVision"});
            return true;
        }
        if("dolbyAudio".equalsIgnoreCase(dolbyLoadingType)){
            TVCommonLog.i(tag, "### showAndUpdateTitle need show DOLBY_LOADINGTYPE_AUDIO.");
            PlayerUtils.notifyEvent(this.playerContext, "switchDolbyDefBegin", mediaPlayerManager, new Object[]{"dolbyAudio"});
            return true;
        }
        return false;
    }

    /**
     * No-op without a view. Otherwise the Dolby check comes first, then the definition loading is
     * hidden, the pictures are updated for the current vid and the title is shown.
     */
    public void showLoading(String title) {
        if (moduleView != null) {
            if(handleDolbyLoading()){
                return;
            }

            ((LoadingView) moduleView).hideDefLoading();

            handleLoadingPicsUpdate();
            ((LoadingView) moduleView).showTitle(title);
        }
    }

    public void onVideoChanged(String vid) {
        if (TVCommonLog.isDebug()) {
            TVCommonLog.d(tag, "onVideoChanged() called with: " +
                    "vid = [" + vid + "], " +
                    "mLastRecordedVid = [" + lastRecordedVid + "]");
        }

        // 记录 mOngoingVid
        if (vid != null && !TextUtils.equals(lastRecordedVid, vid)) {
            // Only a vid different from the recorded one becomes ongoing; a vid equal to
            // lastRecordedVid leaves ongoingVid unchanged.
            ongoingVid = vid;
        }

        // 隐藏正片播放菜单
        if (moduleView != null) {
            ((LoadingView) moduleView).hideMenuTips();
        }
    }

    /**
     * 根据当前 vid 与已记录的 vid 判断是否需要刷新 loading 图
     */
    private void handleLoadingPicsUpdate() {
        // Compares the manager's current vid with lastRecordedVid and ongoingVid. It clears the
        // native loading picture and re-applies the stored pictures only where the branches below
        // say so.
        String currentVid = getCurrentVid(mediaPlayerManager);
        if (TVCommonLog.isDebug()) {
            TVCommonLog.d(tag, "handleLoadingPicsUpdate: mLastRecordedVid = [" + lastRecordedVid + "]");
        }
        if (TVCommonLog.isDebug()) {
            TVCommonLog.d(tag, "handleLoadingPicsUpdate: mOngoingVid = [" + ongoingVid + "]");
        }
        if (TVCommonLog.isDebug()) {
            TVCommonLog.d(tag, "handleLoadingPicsUpdate: current currentVid = [" + currentVid + "]");
        }

        // First call: the current vid, possibly null, is recorded with no picture refresh.
        if (lastRecordedVid == null) {
            lastRecordedVid = currentVid;
            ongoingVid = null;
        } else if (ongoingVid == null) {
            // No ongoing vid and a different current vid, e.g. last "A" and current "B": the
            // picture is cleared, "B" is recorded and the stored pictures are applied again.
            if (!TextUtils.equals(currentVid, lastRecordedVid)) {
                AndroidNDKSyncHelper.clearCurrentLoadingPic();
                lastRecordedVid = currentVid;
                applyLoadingPics(loadingPicUrl, loadingPicExtra, loadingPicType);
            }
        } else {
            // The current vid still equals the recorded one. If it is also the ongoing vid, a
            // warning is logged and ongoing is cleared.
            if (TextUtils.equals(currentVid, lastRecordedVid)) {
                if (TextUtils.equals(currentVid, ongoingVid)) {
                    TVCommonLog.w(tag, "handleLoadingPicsUpdate: invalid state!");
                    ongoingVid = null;
                } else {
                    // Example: last "A", ongoing "B", current "A". The pictures are refreshed and
                    // "B" becomes recorded, while ongoingVid keeps "B".
                    AndroidNDKSyncHelper.clearCurrentLoadingPic();
                    applyLoadingPics(loadingPicUrl, loadingPicExtra, loadingPicType);
                    lastRecordedVid = ongoingVid;
                }
            } else {
                // Playback has reached the ongoing vid. It becomes recorded and ongoing is
                // cleared, with no refresh.
                if (TextUtils.equals(currentVid, ongoingVid)) {
                    ongoingVid = null;
                    lastRecordedVid = currentVid;
                } else {
                    // A current vid that matches neither tracked vid, while the two differ, is
                    // logged as a warning, and the state restarts from the current vid.
                    if (!TextUtils.equals(lastRecordedVid, ongoingVid)) {
                        TVCommonLog.w(tag, "handleLoadingPicsUpdate: invalid state!");
                        ongoingVid = null;
                        lastRecordedVid = currentVid;
                    }
                }
            }
        }
    }

    private void updateLoadingView(String eventName) {
        // No loading is shown while the seamless-switch presenter reports a non-seamless switch in
        // progress.
        SeamlessSwitchPresenter seamlessSwitchPresenter = (SeamlessSwitchPresenter) getModulePresenter(SeamlessSwitchPresenter.class.getSimpleName());
        if (seamlessSwitchPresenter != null && seamlessSwitchPresenter.isNonSeamlessProcessing()) {
            TVCommonLog.i(tag, "isNonSeamLessProcessing, do not show loading");
            return;
        }

        if (isAlive()) {
            createView();
        }
        if (moduleView != null && mediaPlayerManager != null) {
            final MediaPlayerManager player = mediaPlayerManager;
            final TVMediaPlayerVideoInfo videoInfo = player.getVideoInfo();
            if (videoInfo != null) {
                final Context context = ((LoadingView) moduleView).getContext();
                if (TextUtils.equals(eventName, "preparing")) {
                    // For preparing, a remembered definition wins over the video title. hdr10
                    // shows only the definition loading and returns before any title or reset
                    // work.
                    String imaxTitle = TextUtils.isEmpty(currentDefinition) ? videoInfo.getTitle() : currentDefinition;
                    if (TextUtils.equals(imaxTitle, "hdr10")) {
                        ((LoadingView) moduleView).showDefLoading("hdr10");
                        return;
                    } else {
                        if (TextUtils.equals(imaxTitle, "imax")) {
                            reportImaxStart();
                        } else {
                            ((LoadingView) moduleView).hideDefLoading();
                        }
                    }
                }
                ((LoadingView) moduleView).setWindowType(windowType);
                ((LoadingView) moduleView).setPlayerManager(player);
                // For the new_rotate player type, only the window type and player manager are set.
                if (!TextUtils.equals(getPlayerType(), "new_rotate")) {
                    ((LoadingView) moduleView).setTitle(videoInfo.getDisplayTitle());

                    if (player.isUrlPlay()) {
                        final UrlVideoInfo urlVideoInfo = player.getUrlVideoInfo();
                        if (urlVideoInfo != null) {
                            String title = urlVideoInfo.title;
                            // For URL playback, a non-empty title that differs from a resource
                            // string is wrapped in one of two resource formats, chosen by
                            // isMultiPart, and shown multiline. The raw title, even empty, is
                            // still set otherwise.
                            if (!TextUtils.isEmpty(title) && !TextUtils.equals(title, context.getResources().getString(2131493233))) {
                                if (urlVideoInfo.isMultiPart) {
                                    title = context.getResources().getString(2131493381, title);
                                } else {
                                    title = context.getResources().getString(2131493382, title);
                                }

                                ((LoadingView) moduleView).setTitleMultiline(true);
                            }
                            ((LoadingView) moduleView).setTitle(title);
                        }
                    } else {
                        ((LoadingView) moduleView).setTitleMultiline(false);
                        if (!TextUtils.equals(getPlayerType(), "new_rotate")) {
                            ((LoadingView) moduleView).setTitle(videoInfo.getDisplayTitle());
                        }
                    }

                    // Resetting runs the picture check for the current vid, and the menu is marked
                    // not ready until a videoUpdate event.
                    resetLoadingView();
                    ((LoadingView) moduleView).setMenuReady(false);
                    if (TextUtils.equals(eventName, "openPlay")) {
                        // The mode is chosen in this order. A VIP video is LIVE. A muted video is
                        // CHILD when nextDouble is below 0.5, e.g. 0.3 yes and 0.7 no. A
                        // shortVideo player type is SHORT, and anything else stays VOD.
                        LoadingView.VideoMode videoMode = LoadingView.VideoMode.VOD;
                        if (videoInfo.isVipVideo()) {
                            videoMode = LoadingView.VideoMode.LIVE;
                        }  else if (videoInfo.isMuted() && 0.5 > (new Random()).nextDouble()) {
                            videoMode = LoadingView.VideoMode.CHILD;
                        } else if ("shortVideo".equals(this.getPlayerType())) {
                            videoMode = LoadingView.VideoMode.SHORT;
                        }
                          ((LoadingView) moduleView).setVideoMode(videoMode);
                    }
                }
            }
        }
    }

    /**
     * Sets the full-screen flag of this presenter (read through isFullScreen) before the first
     * window switch tells it.
     */
    public void setFull(boolean full) {
        fullScreen = full;
    }

    @Override
    public void doSwitchWindows(WindowPlayerConstants.WindowType type) {
        super.doSwitchWindows(type);
    }

    /**
     * Shows the loading view as a mask; it stays marked until hideMaskLoading, so a resume does
     * not show the normal loading view over it.
     */
    public void showMaskLoading() {
        maskLoading = true;
        if (moduleView != null) {
            ((LoadingView) moduleView).startLoading();
        }
    }

    /** Ends the mask loading that showMaskLoading started; no mask, nothing to hide. */
    public void hideMaskLoading() {
        if (!maskLoading) {
            return;
        }
        maskLoading = false;
        if (moduleView != null) {
            ((LoadingView) moduleView).stopLoading();
        }
    }

    public boolean isShowingMaskLoading() {
        return maskLoading;
    }

    /**
     * Stops loading only when isShowing reports the module as showing.
     */
    public void hideLoading() {
        if (isShowing()) {
            ((LoadingView) moduleView).stopLoading();
        }
    }

    /**
     * 重置LoadingView
     */
    private void resetLoadingView() {
        // The picture check runs before reset. The mediaPlayerManager is read for isUrlPlay, and
        // menu tips are hidden only for URL playback.
        if (moduleView == null) return;

        // 重置loading界面
        handleLoadingPicsUpdate();
        ((LoadingView) moduleView).reset();

        // 隐藏loading界面上的正片播放菜单
        if (mediaPlayerManager.isUrlPlay()) {
            ((LoadingView) moduleView).hideMenuTips();
        }
    }

    /**
     * Creates the main-looper handler on first use, so the delayed preparing update always runs on
     * the main thread.
     */
    private Handler getHandler() {
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        return mHandler;
    }
    /**
     * Posted by onEvent for the preparing event after a pre-roll ad; it runs the same update as an
     * undelayed preparing event.
     */
    private Runnable mPreparingRunnable = new Runnable() {
        @Override
        public void run() {
            updateLoadingView("preparing");
        }
    };
    private Handler mHandler = null;

    /**
     * Returns null when the manager, its video info or the current video is null.
     */
    private static String getCurrentVid(MediaPlayerManager player) {
        String newVid = null;
        final TVMediaPlayerVideoInfo videoInfo = player == null ? null : player.getVideoInfo();
        final Video curVideo = videoInfo == null ? null : videoInfo.getCurrentVideo();
        if (curVideo != null) {
            newVid = curVideo.vid;
        }

        return newVid;
    }

    /**
     * Reports an imax start statistic. The property carries a fixed format id, the element data
     * carries the event name, and the recent paths are attached as JSON.
     */
    private void reportImaxStart() {
        final UniformStatData statData = StatUtil.getInitedStatData();
        Properties properties = new Properties();
        properties.put("formatid", "320203");
        statData.setElementData("PlayerActivity", "", "", "",
                "", "", "event_player_imax_start_play");
        StatUtil.setUniformStatData(statData, properties, PathRecorder.getInstance().getRecentPathsJson(), "show", null);
        StatUtil.reportUAStream(statData);
    }

    /**
     * Returns true when an event must be ignored because a Dolby loading is running.
     */
    private boolean shouldSkipForDolby(PlayerEvent event) {
        // On openPlay with no Dolby loading type, the flag is cleared and the event passes. A
        // non-empty type is cleared from the manager, and the flag check below then decides.
        if(event != null && TextUtils.equals(event.getEventName(), "openPlay")){
            String dolbyLoadingType = PlayerUtils.getDolbyLoadingType(mediaPlayerManager);
            if(TextUtils.isEmpty(dolbyLoadingType)){
                dolbyLoading = false;
                return false;
            } else {
                // Clearing the type here means that a later handleDolbyLoading call does not find
                // it again from this open.
                PlayerUtils.clearDolbyLoadingType(mediaPlayerManager);
            }
        }

        //这里需要过滤切杜比画质事件
        if(event != null && (TextUtils.equals(event.getEventName(), "switchDolbyDefBegin")
                || TextUtils.equals(event.getEventName(), "switchDolbyDefEnd")
                || TextUtils.equals(event.getEventName(), "switchDolbyDefQuit"))){
            return false;
        }

        // Every other event is dropped while the Dolby loading flag is set, and a non-null event
        // is logged.
        if(dolbyLoading){
            if(event != null){
                TVCommonLog.i(tag, "### dolbyLoading return, onEvent:" + event.getEventName());
            }
            return true;
        }
        return false;
    }
}
