/*
 * Drives the player's loading view from playback events. Open, preparing, retry and
 * definition-switch events show a loading animation, or definition pictures for "uhd"/"suhd".
 * Error, ad, pause, completion and similar events hide it. The handlers share some state:
 * openPlayPending marks an open whose loading has not ended, loadingVid/pendingVid track whose
 * loading pictures are current, and definition holds the last switched definition. When loading
 * ends after an open, a one-shot draw listener reports the end on the next drawn frame. A delayed
 * runnable on a main-looper handler can defer the "preparing" display; prepared, play, cancel and
 * exit remove it.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.logic.config.ConfigManager;
import com.tencent.qqlive.easyndk.AndroidNDKSyncHelper;
import com.tencent.qqlive.tvkplayer.trace.PlayNodeConstants;
import com.tencent.qqlivetv.media.base.MediaState;
import com.tencent.qqlivetv.windowplayer.base.EnterTime;
import com.tencent.qqlivetv.windowplayer.base.SyncEventPlayer;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.core.ModuleStub;
import com.tencent.qqlivetv.windowplayer.core.PlayerSession;
import com.tencent.qqlivetv.windowplayer.module.ui.view.LoadingView;

import annotation.EnterTrack;

import java.util.Random;

import app.player2.MediaPlayerManager;
import app.player2.DetailPageEvents;

import app.player4.UrlVideoInfo;
import app.player4.PlayerVideoInfo;

import app.player.base.BasePlayerData;

import app.keys.MediaEvent;
import app.dispatch.Matcher2;
import app.config5.CommonCfgUtils;
import debug.trace.PlayNodeTracer;

/**
 * 缓冲页面占位核心，主要有两种显示
 * 1. 加载动画,     2. 占位图+文字
 */
@EnterTrack(enterTime = EnterTime.enter, quickResponse = true)
public class LoadingViewPresenter extends BasePresenter<LoadingView> {
    /**
     * Delay in milliseconds before a deferred "preparing" display; it stays 0 until
     * onCreateViewFinish reads it from config.
     */
    private int preparingDelay = 0;
    /**
     * Kept in a final field so that removeCallbacks in onPrepared, onPlay, cancelLoading and
     * onExit removes the same instance that postDelayed queued.
     */
    private final Runnable preparingRunnable = () -> notifyPreparing();

    private final static String TAG = "LoadingViewPresenter";
    /**
     * Definition from the last switchDefinition event. When empty or null, isUhdDefinition and
     * showDefinitionPics fall back to the video's source id. It is reset to "" on enter, exit and
     * openPlay.
     */
    private String definition;
    /**
     * Created lazily by getMainHandler; always reach it through that method.
     */
    private Handler handler = null;
    /**
     * The vid whose loading pictures are applied; updateLoadingPics sets it and onExit clears it.
     */
    private String loadingVid = null;
    /**
     * A vid announced by setNextLoadingVid before it becomes current; updateLoadingPics consumes
     * it.
     */
    private String pendingVid = null;
    /**
     * Last index given to applyLoadingPics, reused when pictures are reapplied for a new vid; it
     * is stored only while a view exists.
     */
    private int loadingPicIndex;
    /**
     * Set by onOpenPlay and cleared by cancelLoading. While it is set, leaving the opening states
     * ends loading, and onPrepared reports the end through the draw listener.
     */
    private boolean openPlayPending = false;
    /**
     * Guards onDrawFinished so each endLoading reports once, even though the listener stays
     * registered across many frames.
     */
    private boolean drawListenerActive = false;
    /**
     * A final field keeps the same listener instance, so the remove-then-add in endLoading and
     * removeDrawListener match it.
     */
    private final ViewTreeObserver.OnDrawListener drawListener = () -> onDrawFinished();

    public LoadingViewPresenter(PlayerType playerType, ModuleStub parentContext) {
        super(playerType, parentContext, TVCommonLog.isDebug());
    }

    /**
     * Discards cancelLoading's result and never registers the draw listener, unlike
     * stopLoadingAndEnd.
     */
    public void hideLoading() {
        cancelLoading();
    }

    public void clearLoadingPics() {
        if (mView != null) {
            mView.resetDefLoading();
        }
    }

    @Override
    protected void onCreateEventHandler() {
        // Seamless switch success and failure both just hide loading.
        listenTo("seamless_switch_fail").handle(() -> onSeamLessSwitchFail());
        listenTo("seamless_switch_success").handle(() -> onSeamLessSwitchSuccess());
        listenTo("hide_for_preplayview").handleEvent((e) -> onHidePrePlayView(e));
        listenTo("media_state_changed").handle(() -> onMediaStateChanged());
        // These events only cancel loading: openPlayPending is cleared and any delayed preparing
        // display is dropped.
        listenTo(
                "error",
                "errorBeforPlay",
                "adPlay",
                "switchDefinitionInnerEnd",
                "adPrepared",
                "retryPlayerDown",
                "completion",
                "showTips",
                "pause",
                "no_copyright_show").handle(this::hideLoading);
        listenTo("videosUpdate").handleEventWithVideo((e, mgr, video) -> onVideosUpdate(e, mgr, video));
        listenTo("adPreparing").handleEvent((e) -> onAdPreparing(e));
        listenTo("preparing").handleEventWithPlayer((e, mng) -> onPreparing(e, mng));
        listenTo("videoUpdate").handle(() -> onVideoUpdate());
        // These restart the animation through showLoadingView directly, skipping the title,
        // definition and seamless checks of showLoading.
        listenTo("retryPlay", "switchDefinitionInnerStar", "retryPlayerStart").handle(() -> showLoadingView());
        listenTo("loading").handleEvent((e) -> onLoadingEvent(e));
        listenTo("switchDefinition").handleEvent((e) -> onSwitchDefinition(e));
        // openPlay, prepared and play listen at high priority.
        listenTo("openPlay", MediaPlayerConstants.EventPriority.EVENT_PRIORITY_HIGH).handleEventWithPlayer((e, mgr) -> onOpenPlay(e, mgr));
        listenTo("prepared", MediaPlayerConstants.EventPriority.EVENT_PRIORITY_HIGH).handle(() -> onPrepared());
        listenTo("play", MediaPlayerConstants.EventPriority.EVENT_PRIORITY_HIGH).handle(() -> onPlay());
    }

    @Override
    public void onCreateView() {
        setLayoutResource(R.layout.player_loading_view);
    }

    @Override
    public void onCreateViewFinish() {
        super.onCreateViewFinish();
        // 1500 is passed as the fallback value for the config key.
        preparingDelay = ConfigManager.getInstance().getConfigWithFlag("play_common_config", "notify_preparing_delay", 1500);
    }

    @Override
    public void onEnter(PlayerSession session) {
        super.onEnter(session);
        // The loading callback is attached only once the view exists; setupLoadingCallback skips
        // it if the presenter is no longer alive by then.
        asyncCreateView(true, (v) -> setupLoadingCallback(v));
        definition = "";
    }

    @Override
    public void onExit() {
        super.onExit();
        definition = "";
        if (mView != null) {
            // The flag is cleared before removal so that a draw already queued cannot report an
            // end after exit.
            drawListenerActive = false;
            removeDrawListener();
            mView.resetLoading();
        }
        loadingVid = null;
        pendingVid = null;
        // Stops a deferred preparing display from showing loading after exit.
        getMainHandler().removeCallbacks(preparingRunnable);
        AndroidNDKSyncHelper.clearCurrentLoadingPic();
    }

    @Override
    protected boolean onPreDispatch(MediaEvent e, MediaPlayerManager mgr, PlayerVideoInfo videoInfo) {
        return false;
    }

    @Override
    public SyncEventPlayer.SyncEventResult onSyncEvent(MediaEvent e) {
        // While an open is pending and the session has left every
        // pre-ad/opening/preparing/starting state, loading is ended here. A result built with true
        // is returned if the view really ended loading, otherwise null; the super call is skipped
        // either way.
        if (openPlayPending) {
            if (!getCurrentStates().matches(
                    MediaState.PRE_AD_PREPARING,
                    MediaState.PRE_AD_PREPARED,
                    MediaState.OPENING,
                    MediaState.PREPARING,
                    MediaState.PREPARED,
                    MediaState.STARTING)) {
                if (stopLoadingAndEnd()) {
                    return new SyncEventPlayer.SyncEventResult(e, true);
                }
                return null;
            }
        }
        return super.onSyncEvent(e);
    }

    private void onMediaStateChanged() {
        // Same state check as onSyncEvent for asynchronous state changes; the result is ignored.
        if (openPlayPending && !getCurrentStates().matches(
                MediaState.PRE_AD_PREPARING,
                MediaState.PRE_AD_PREPARED,
                MediaState.OPENING,
                MediaState.PREPARING,
                MediaState.PREPARED,
                MediaState.STARTING)) {
            stopLoadingAndEnd();
        }
    }

    /**
     * 记录下一个待加载的vid，与当前vid不同时作为待切换vid.
     * */
    public void setNextLoadingVid(String vid) {
        TVCommonLog.isDebug();
        // A null vid is never stored. For example, with loadingVid "A", vid "B" becomes pendingVid
        // while "A" changes nothing. Menu tips are hidden in every case.
        if (vid != null && !TextUtils.equals(loadingVid, vid)) {
            pendingVid = vid;
        }
        if (mView != null) {
            mView.hideMenuTips();
        }
    }

    private void onHidePrePlayView(MediaEvent e) {
        // Only a true first argument ends loading; a missing argument defaults to false and does
        // nothing.
        boolean show = e.getBooleanArg(0, false);
        if (show && mView != null) {
            mView.endLoading();
        }
    }

    private void onLoadingEvent(MediaEvent e) {
        // createView runs first so a loading event can build the view. Arg 0 is the displayed text
        // and optional arg 1 is the next vid.
        createView();
        if (mView != null) {
            String reason = e.getArg(String.class, 0);
            String nextVid = e.getArg(String.class, 1);
            if (nextVid != null) {
                setNextLoadingVid(nextVid);
            }
            showLoadingWithText(reason);
        }
    }

    public void updateLoadingPicIndex(int index) {
        // The index is applied first; updateLoadingPics may then reapply that stored index if the
        // current vid changed.
        applyLoadingPics(index);
        updateLoadingPics();
    }

    public void showLoadingWithText(String text) {
        if (mView != null) {
            // The definition pictures are reset first so that ones from an earlier uhd switch do
            // not stay under the text.
            mView.resetDefLoading();
            updateLoadingPics();
            mView.setTitleAndStart(text);
        }
    }

    private void applyLoadingPics(int index) {
        if (mView != null) {
            mView.resetDefLoading();
            mView.setWindowType(mWindowType);
            loadingPicIndex = index;
            mView.setLoadingPics(index);
        }
    }

    @Override
    public boolean inAdvanceCreateView() {
        return true;
    }

    @Override
    protected boolean onClearMemory() {
        return false;
    }

    private void updateLoadingPics() {
        // The first call adopts the current vid, drops any pending vid and applies the pictures.
        // With no pending vid, the pictures are reapplied only when the current vid differs from
        // loadingVid. The three-way branch below handles a pending vid.
        String vid = getCurrentVid();
        if (loadingVid == null) {
            loadingVid = vid;
            pendingVid = null;
            AndroidNDKSyncHelper.clearCurrentLoadingPic();
            loadingVid = vid;
            applyLoadingPics(loadingPicIndex);
        } else if (pendingVid == null) {
            if (!TextUtils.equals(vid, loadingVid)) {
                AndroidNDKSyncHelper.clearCurrentLoadingPic();
                loadingVid = vid;
                applyLoadingPics(loadingPicIndex);
            }
        } else {
            // Example: loadingVid "A", pendingVid "B", current "A" reapplies the pictures early
            // and moves loadingVid to "B" but keeps pendingVid. A later call with current "B" then
            // reaches the equal case above, logs and clears pendingVid.
            if (TextUtils.equals(vid, loadingVid)) {
                if (TextUtils.equals(vid, pendingVid)) {
                    TVCommonLog.w(TAG, "handleLoadingPicsUpdate: invalid state!");
                    pendingVid = null;
                } else {
                    AndroidNDKSyncHelper.clearCurrentLoadingPic();
                    applyLoadingPics(loadingPicIndex);
                    loadingVid = pendingVid;
                }
            } else if (TextUtils.equals(vid, pendingVid)) {
                pendingVid = null;
                loadingVid = vid;
            } else if (!TextUtils.equals(loadingVid, pendingVid)) {
                TVCommonLog.w(TAG, "handleLoadingPicsUpdate: invalid state!");
                pendingVid = null;
                loadingVid = vid;
            }
        }
    }

    private void onOpenPlay(MediaEvent event, MediaPlayerManager manager) {
        // Set before refreshLoading so the state-based end checks apply from this open on.
        openPlayPending = true;
        definition = "";
        refreshLoading();
    }

    private void onPrepared() {
        if (mView != null) {
            boolean isLive = false;
            BasePlayerData playerData = getPlayerData();
            // Cancels a deferred preparing display so it cannot bring loading back after prepare.
            getMainHandler().removeCallbacks(preparingRunnable);
            if (playerData != null) {
                isLive = playerData.isLive();
            }
            // For live video, or while definition pictures are showing, the view moves to pre-play
            // showing instead of ending.
            if (isLive || mView.isDefLoading()) {
                mView.setPrePlayShowing();
            } else {
                if (!mView.isPrePlaying()) {
                    // The draw-frame report runs only if the view actually ended loading and an
                    // open is pending. openPlayPending is not cleared here.
                    if (mView.endLoading() && openPlayPending) {
                        endLoading();
                    }
                }
            }
        }
    }

    private void onPlay() {
        if (mView != null) {
            boolean isLive = false;
            BasePlayerData playerData = getPlayerData();
            getMainHandler().removeCallbacks(preparingRunnable);

            if (playerData != null) {
                isLive = playerData.isLive();
            }
            // Skipped while pre-play is showing; otherwise the view ends loading with the live
            // flag.
            if (!mView.isPrePlaying()) {
                mView.endLoadingAt(isLive);
            }
        }
    }

    private Handler getMainHandler() {
        if (handler == null) {
            // Bound to the main looper, so the delayed preparing runnable always runs on the UI
            // thread whatever thread posted it.
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    private void onSeamLessSwitchFail() {
        onSeamLessSwitchResult(false);
    }

    private void onSeamLessSwitchSuccess() {
        onSeamLessSwitchResult(true);
    }

    private void onSeamLessSwitchResult(boolean isSuccess) {
        TVCommonLog.i(TAG, "onSeamLessSwitchResult = " + isSuccess);
        hideLoading();
    }

    private void onSwitchDefinition(MediaEvent event) {
        // Arg index 1 carries the definition. A null value acts like empty in isUhdDefinition, so
        // the source id decides there.
        definition = event.getArg(String.class, 1);
        TVCommonLog.isDebug();
        // Example: "uhd" or "suhd" calls showLoading with this event's name; any other value, such
        // as "hd", hides loading.
        if (TextUtils.equals(definition, "suhd")
                || TextUtils.equals(definition, "uhd")) {
            showLoading(event.getName());
        } else {
            hideLoading();
        }
    }


    private void onVideoUpdate() {
        if (mView != null) {
            // Menu readiness returns to true here after showLoading set it false.
            mView.setMenuReady(true);
        }
    }

    private void onVideosUpdate(MediaEvent event, MediaPlayerManager mgr, PlayerVideoInfo videoInfo) {
        if (mView != null) {
            mView.setTitle(videoInfo.getDisplayTitle());
        }
    }

    private void onDrawFinished() {
        // Clearing the flag makes the report one-shot; the listener stays attached until the next
        // endLoading or removeDrawListener.
        if (drawListenerActive) {
            drawListenerActive = false;
            // The end is traced and reported only while the presenter is alive.
            if (isAlive()) {
                PlayNodeTracer.addEvent(PlayNodeConstants.PlayCommon.tv_endLoading_onDraw);
                DetailPageEvents.reportLoadingEnd();
            }
        }
    }

    private void removeDrawListener() {
        ViewTreeObserver observer = null;
        if (mView != null) {
            observer = mView.getViewTreeObserver();
        }
        // Removal is attempted only on a live observer, and exceptions are logged, not rethrown.
        if (observer != null && observer.isAlive()) {
            try {
                observer.removeOnDrawListener(drawListener);
            } catch (Exception e) {
                TVCommonLog.e(TAG, "endLoading removeOnDrawListener Exception " + e.getMessage());
            }
        }
    }

    /**
     * openPlayPending and the delayed runnable are always cleared. It returns true only when the
     * presenter is showing and the view's endLoading returns true.
     */
    private boolean cancelLoading() {
        openPlayPending = false;
        getMainHandler().removeCallbacks(preparingRunnable);
        if (isShowing() && mView != null) {
            return mView.endLoading();
        }
        return false;
    }

    private void updateViewTitle(LoadingView reference, PlayerVideoInfo videoInfo) {
        LoadingView view = reference;
        // The display title is set first; the projection and local-file branches below overwrite
        // it.
        view.setTitle(videoInfo.getDisplayTitle());

        // getUrlInfo is expected to return a UrlVideoInfo or null.
        UrlVideoInfo urlVideoInfo = (UrlVideoInfo) videoInfo.getUrlInfo();
        if (urlVideoInfo != null) {
            if (videoInfo.isProjection()) {
                TVCommonLog.i(TAG, "setTitle: DLNA projection");
                Context context = view.getContext();
                String url = urlVideoInfo.url;
                // Only a non-empty url that matches neither placeholder string is formatted and
                // made multi-line. Otherwise the raw url, even empty, becomes the title and the
                // multi-line flag is left as it was.
                if (!TextUtils.isEmpty(url) && !TextUtils.equals(url, context.getResources().getString(R.string.projection_title_placeholder)) && !TextUtils.equals(url, context.getResources().getString(R.string.projection_title_placeholder_alt))) {
                    // firstPlay chooses between the two projection title formats.
                    if (urlVideoInfo.firstPlay) {
                        url = context.getResources().getString(R.string.projection_title_first_format, url);
                    } else {
                        url = context.getResources().getString(R.string.projection_title_format, url);
                    }

                    view.setTitleMultiLine(true);
                }

                view.setTitle(url);
            } else if (videoInfo.isLocalFile()) {
                TVCommonLog.i(TAG, "setTitle: external url share");
                Context context = view.getContext();
                String url = urlVideoInfo.url;
                // A null url becomes "" so the format string always gets a value.
                if (url == null) {
                    url = "";
                }

                url = context.getResources().getString(R.string.url_share_title_format, url);
                view.setTitleMultiLine(true);
                view.setTitle(url);
            }
        } else {
            // Multi-line is reset only when there is no url info. Url info that is neither
            // projection nor local file leaves the flag unchanged.
            view.setTitleMultiLine(false);
        }
    }

    private void showLoadingView() {
        // Acts only when the view is not visible, so repeated calls never restart a running
        // animation.
        if (mView != null && mView.getVisibility() != View.VISIBLE) {
            MediaPlayerManager mediaPlayerMgr = mMediaPlayerMgr;
            Matcher2 states = mediaPlayerMgr.getSession();
            boolean isStarted = states.matches(MediaState.STARTED, MediaState.PRE_AD_STARTED, MediaState.STARTING);
            // A started or starting session skips loading unless it is also retrying or switching
            // definition internally. Example: STARTED with RETRYING shows it, STARTED alone skips.
            boolean skip = isStarted && !states.matches(MediaState.RETRYING, MediaState.INNER_DEF_SWITCHING);
            if (skip) {
                TVCommonLog.i(TAG, "showLoading: skip showing loading for started");
                return;
            }
            updateLoadingPics();
            mView.startLoading();
            // Menu tips are hidden only once the manager has video info.
            if (mediaPlayerMgr.hasVideoInfo()) {
                mView.hideMenuTips();
            }
        }
    }

    private boolean isUhdDefinition(PlayerVideoInfo videoInfo) {
        // The last switched definition takes priority over the source id, and both "suhd" and
        // "uhd" count.
        String def = TextUtils.isEmpty(definition) ? videoInfo.getSourceId() : definition;
        return TextUtils.equals(def, "suhd") || TextUtils.equals(def, "uhd");
    }

    private void notifyPreparing() {
        showLoading("preparing");
    }

    private void showDefinitionPics(LoadingView view, PlayerVideoInfo videoInfo) {
        String def = TextUtils.isEmpty(definition) ? videoInfo.getSourceId() : definition;
        // Both uhd and suhd pass the definition to showDefLoading; anything else resets the
        // definition pictures.
        if (TextUtils.equals(def, "uhd")) {
            view.showDefLoading(def);
        } else if (TextUtils.equals(def, "suhd")) {
            view.showDefLoading(def);
        } else {
            view.resetDefLoading();
        }
    }

    private boolean stopLoadingAndEnd() {
        // The draw-frame report runs only if cancelLoading actually ended a visible loading.
        if (cancelLoading()) {
            endLoading();
            return true;
        }
        return false;
    }

    private void endLoading() {
        ViewTreeObserver observer = null;
        if (mView != null) {
            observer = mView.getViewTreeObserver();
        }

        if (observer != null && observer.isAlive()) {
            try {
                PlayNodeTracer.addEvent(PlayNodeConstants.PlayCommon.tv_endLoading);
                // 使用onDraw在下一帧通知一下.
                drawListenerActive = true;
                // Removing before adding keeps the listener registered at most once when
                // endLoading runs repeatedly.
                observer.removeOnDrawListener(drawListener);
                observer.addOnDrawListener(drawListener);
            } catch (Exception e) {
                TVCommonLog.e(TAG, "endLoading addOnDrawListener Exception " + e.getMessage());
            }
        }
    }

    private void showLoading(String event) {
        MediaPlayerManager mediaPlayerMgr = this.mMediaPlayerMgr;
        // Nothing is shown without a manager, without current video info, or while a seamless
        // switch has started.
        if (mediaPlayerMgr == null) {
            return;
        }
        PlayerVideoInfo videoInfo = mediaPlayerMgr.getCurrentVideoInfo();
        if (videoInfo == null) {
            return;
        }
        SeamlessSwitchPresenter seamlessSwitchPresenter = (SeamlessSwitchPresenter) getModulePresenter(SeamlessSwitchPresenter.class);
        if (seamlessSwitchPresenter != null && seamlessSwitchPresenter.isSwitchStarted()) {
            TVCommonLog.i(TAG, "showLoading: isNonSeamLessProcessing, do not show loading");
            return;
        }
        // createView runs only while alive; when not alive, a view created earlier is still used.
        if (mIsAlive) {
            createView();
        }
        LoadingView view = mView;
        if (view == null) {
            return;
        }
        view.setWindowType(mWindowType);
        view.setPlayerInfo(mediaPlayerMgr);
        PlayerType playerType = this.getPlayerType();
        updateViewTitle(view, videoInfo);

        // When the definition is uhd and the config flag is on: "openPlay" shows definition
        // pictures. "switchDefinition" shows them only if they are not already showing, and clears
        // them for live video. Other events leave the animation alone on this path.
        if (isUhdDefinition(videoInfo) && CommonCfgUtils.isDefSwitchLoading()) {
            TVCommonLog.isDebug();

            if (TextUtils.equals(event, "openPlay")) {
                showDefinitionPics(view, videoInfo);
            } else if (TextUtils.equals(event, "switchDefinition") && !view.isDefLoading()) {
                // Live detection here goes through getPlayerHelper, not getPlayerData as in
                // onPrepared and onPlay.
                BasePlayerData playerData = mMediaPlayerMgr.getPlayerHelper();
                if (playerData != null && playerData.isLive()) {
                    TVCommonLog.isDebug();
                    clearLoadingPics();
                } else {
                    showDefinitionPics(view, videoInfo);
                }
            }
        } else {
            showLoadingView();
        }

        // The menu stays not ready until a videoUpdate event sets it back.
        view.setMenuReady(false);

        if (TextUtils.equals(event, "openPlay")) {
            // The first matching rule picks the mode: VIP content gives LIVE; seekable video gives
            // CHILD with a 50% random chance; then a running short-video type gives SHORT, an
            // immersive player type gives IMMERSE, and VOD otherwise.
            LoadingView.VideoMode mode = LoadingView.VideoMode.VOD;
            if (videoInfo.isVipContent()) {
                mode = LoadingView.VideoMode.LIVE;
            } else if (videoInfo.isSeekable() && new Random().nextDouble() < 0.5) {
                mode = LoadingView.VideoMode.CHILD;
            } else if (isRunningShortVideoType()) {
                mode = LoadingView.VideoMode.SHORT;
            } else if (playerType != null && playerType.isImmerse()) {
                mode = LoadingView.VideoMode.IMMERSE;
            }

            view.setModeText(mode);
        }
    }

    private void refreshLoading() {
        // Unlike showLoading, this skips the seamless-switch check and menu/mode updates, and on
        // the uhd path it always shows definition pictures.
        if (!mIsAlive) {
            return;
        }
        MediaPlayerManager mediaPlayerMgr = mMediaPlayerMgr;
        if (mediaPlayerMgr == null) {
            return;
        }
        PlayerVideoInfo videoInfo = mediaPlayerMgr.getCurrentVideoInfo();
        if (videoInfo == null) {
            return;
        }

        // mView is used after this call without its own null check.
        createView();

        mView.setWindowType(mWindowType);
        mView.setPlayerInfo(mediaPlayerMgr);
        updateViewTitle(mView, videoInfo);

        if (isUhdDefinition(videoInfo) && CommonCfgUtils.isDefSwitchLoading()) {
            showDefinitionPics(mView, videoInfo);
        } else {
            showLoadingView();
        }
    }

    private void onAdPreparing(MediaEvent event) {
        showLoading(event.getName());
    }

    private void onPreparing(MediaEvent event, MediaPlayerManager manager) {
        // When the manager reports isSpeedAdjustable, loading is deferred by preparingDelay. A
        // later prepared, play, cancel or exit drops it; otherwise notifyPreparing shows it with
        // "preparing".
        if (manager.isSpeedAdjustable()) {
            TVCommonLog.i(TAG, "onEvent: Played PreAd! Delay " + preparingDelay + "ms to show loading");
            getMainHandler().postDelayed(preparingRunnable, preparingDelay);
        } else {
            showLoading(event.getName());
        }
    }


    private void setupLoadingCallback(LoadingView reference) {
        if (mIsAlive && mView != null) {
            // The view's loading-state changes are forwarded to the event bus as
            // LOADINGVIEW_STATE.
            mView.setLoadingCallback((loading) -> notifyLoadingState(loading));
        }
    }

    private void notifyLoadingState(boolean loading) {
        notifyEventBus("LOADINGVIEW_STATE", loading);
    }

}
