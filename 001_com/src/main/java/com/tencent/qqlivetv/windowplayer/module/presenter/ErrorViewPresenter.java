/*
 * Drives the player's error screen from events on the player event bus. In full screen,
 * reportError sends the error to a helper that fills the error view and binds its retry and cancel
 * buttons. In the small window, the error is mapped to a tip type and posted as a "showTips"
 * event, which comes back through handleEvent into handleFullScreenTips. The field
 * smallShowTipsType keeps the last chosen tip type, so doSwitchWindows can post it again when the
 * window shrinks. A main-looper handler runs the follow-ups: one message stops network listening
 * when the auto-play interval ends, and another retries playback once the network returns.
 */
package com.tencent.qqlivetv.windowplayer.module.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.QQLiveApplication;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.Video;
import com.lanvenex.video.data.jce.trialActQuery.PreAuthData;
import com.lanvenex.video.logic.GlobalCompileConfig;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.logic.stat.StatHelper;
import com.tencent.qqlive.utils.SettingsUtils;
import com.tencent.qqlive.utils.TVErrorTips;
import com.tencent.qqlivetv.media.MediaPlayerManager;
import com.tencent.qqlivetv.media.base.MediaPlayer;
import com.tencent.qqlivetv.model.account.AccountProxy;
import com.tencent.qqlivetv.model.accountstrike.AccountStrikeManager;
import com.tencent.qqlivetv.model.accountstrike.AccountStrikeHelper;
import com.tencent.qqlivetv.model.jce.Database.VideoInfo;
import com.tencent.qqlivetv.model.multiangle.MultiAngleHelper;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.qqlivetv.model.record.HistoryManager;
import com.tencent.qqlivetv.model.usage.UsageAccessHelper;
import com.tencent.qqlivetv.model.videoplayer.AppealRequest;
import com.tencent.qqlivetv.model.videoplayer.VideoPlayerHelper;
import com.tencent.qqlivetv.model.videoplayer.PlayerUtil;
import com.tencent.qqlivetv.model.vip.VipManagerProxy;
import com.tencent.qqlivetv.windowplayer.module.business.PreAuthManager;
import com.tencent.qqlivetv.tvplayer.PlayerContext;
import com.tencent.qqlivetv.tvplayer.PlayerUtils;
import com.tencent.qqlivetv.tvplayer.TVMediaPlayerUtils;
import com.tencent.qqlivetv.tvplayer.event.PlayerEvent;
import com.tencent.qqlivetv.tvplayer.event.PlayerEventFactory;
import com.tencent.qqlivetv.tvplayer.model.PlayerErrorInfo;
import com.tencent.qqlivetv.tvplayer.model.TVMediaPlayerVideoInfo;
import com.tencent.qqlivetv.tvplayer.model.UrlVideoInfo;
import com.tencent.qqlivetv.tvplayer.model.VideoCollection;
import com.tencent.qqlivetv.tvplayer.result.EventResult;
import com.tencent.qqlivetv.utils.NetworkBroadcastUtil;
import com.tencent.qqlivetv.utils.StringUtils;
import com.tencent.qqlivetv.utils.TVUtils;
import com.tencent.qqlivetv.windowplayer.base.ModuleView;
import com.tencent.qqlivetv.windowplayer.base.Presenter;
import com.tencent.qqlivetv.windowplayer.core.WindowHost;
import com.tencent.qqlivetv.windowplayer.core.WindowPlayerConstants;
import com.tencent.qqlivetv.windowplayer.core.WindowPlayerManager;
import com.tencent.qqlivetv.windowplayer.module.view.ErrorView;

import java.util.ArrayList;

public class ErrorViewPresenter extends Presenter implements NetworkBroadcastUtil.onNetworkListener {
    private static final String TAG = "ErrorViewPresenter";
    /**
     * 30 seconds in milliseconds. It is passed as the fallback value to the auto_play_interval
     * config lookup in handleError.
     */
    private static final int DEFAULT_AUTO_PLAY_INTERVAL = 30 * 1000;

    /**
     * Set to true by a pre-play error and to false by a playback error. Tips of types 10, 11 and
     * 13, and the default type 1, carry it as their flag argument when doSwitchWindows posts them
     * again.
     */
    private boolean pendingTips;
    /**
     * Last error seen. handleError and the pre-play branch set it, and openPlay clears it. Retry
     * paths read its position to choose where URL playback restarts.
     */
    private PlayerErrorInfo errorInfo;
    /**
     * Last tip type chosen for the small window. handleEvent pushes it to the view after every
     * event it handles, and doSwitchWindows posts it again.
     */
    private int smallShowTipsType;
    /**
     * Set only by reportError, for errors with model above 50000 when a video collection is known.
     * It is not cleared, so a later report without video info reuses the previous value.
     */
    private String contentId = null;
    /**
     * Set alongside contentId, and only when the collection has a current video. It is used in the
     * error report, in the pay page arguments and in the appeal request.
     */
    private String videoId = null;
    /**
     * Becomes true when handler message 1 reports a successful appeal request. From then on,
     * prepareRetry skips the request and only posts message 2.
     */
    private boolean licenseReady = false;
    /**
     * Stops repeated model 5000 errors from arming the auto-play timer again. Only retryPlay and
     * onExit reset it.
     */
    private boolean autoPlayScheduled = false;

    public ErrorViewPresenter(String presenterId, WindowHost windowHost) {
        super(presenterId, windowHost);
    }

    @Override
    public void onEnter(MediaPlayerManager playerManager, PlayerContext playerContext) {
        super.onEnter(playerManager, playerContext);

        // Event names this presenter reacts to. handleEvent dispatches on exactly these strings,
        // so a new name must be added both here and there.
        ArrayList<String> playerEvents = new ArrayList<>();
        playerEvents.add("openPlay");
        playerEvents.add("error");
        playerEvents.add("errorBeforPlay");
        playerEvents.add("videoViewHFocusChanged");
        playerEvents.add("showTips");
        getEventBus().registerEvents(playerEvents, this);

        // The view stays hidden until an error or a tip makes it visible.
        if (moduleView != null) {
            ((ErrorView)moduleView).setEventBus(playerContext);
            ((ErrorView)moduleView).setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onExit() {
        super.onExit();
        // The view is reset after removal so a later session starts without the multi-angle
        // background and with the icon showing.
        removeModuleView();
        if (moduleView != null) {
            ((ErrorView)moduleView).setBackground(false);
            ((ErrorView)moduleView).setErrorIconVisible(true);
        }
        // Clearing every queued message and the network listener means a pending retry (message 4)
        // or timeout (message 3) cannot fire after exit. The flag is reset so the next model 5000
        // error can arm the timer again.
        handler.removeCallbacksAndMessages(null);
        NetworkBroadcastUtil.removeListener(this);
        autoPlayScheduled = false;
    }

    @Override
    public ModuleView createView(WindowHost windowHost) {
        return initView(windowHost);
    }

    /**
     * Inflates the error view stub and stores the result in moduleView. createView goes through
     * here, so the view only exists after the first error or tip needs it.
     */
    public ErrorView initView(WindowHost windowHost) {
        windowHost.inflateViewStub(R.id.vs_error_view);
        moduleView = (ErrorView) windowHost.getInflatedView();
        return (ErrorView) moduleView;
    }

    @Override
    public EventResult handleEvent(PlayerEvent event) {
        if (TextUtils.equals(event.getName(), "error")) {
            // handleError returns true only for an account strike. That path returns before the
            // tip type is pushed to the view.
            if (handleError(event))
                return null;
        }
        else if (TextUtils.equals(event.getName(), "errorBeforPlay")) {
            // A pre-play error can arrive before any view exists. It is created here and given the
            // player and event bus, which handleError does the same way.
            if (!isInflated() || moduleView == null) {
                createView();
                if (moduleView != null) {
                    ((ErrorView)moduleView).setPlayerAndEventBus(mediaPlayerManager, playerContext);
                }
            }

            pendingTips = true;
            // In full screen the error comes as the first argument. It is reported with null video
            // info, so the report reuses the ids stored earlier and the bound retry listener gets
            // no video info.
            if (fullScreen) {
                errorInfo = (PlayerErrorInfo)event.getArgs().get(0);
                reportError(null, errorInfo);
                if (moduleView != null) {
                    ((ErrorView)moduleView).requestFocus();
                }
                // For multi-angle videos, retry and cancel are hidden and only the message is
                // shown.
                if (MultiAngleHelper.getMultiAngleFlag(mediaPlayerManager.getVideoInfo())) {
                    if (moduleView != null) {
                        ((ErrorView)moduleView).setRetryButtonVisible(false);
                        ((ErrorView)moduleView).setCancelButtonVisible(false);
                    }
                }
            }
            else {
                // In the small window this posts a type 1 tip with the pending flag set. When that
                // event returns here as "showTips" outside full screen, it only hides this view.
                smallShowTipsType = 1;
                PlayerUtils.notifyEvent(getEventBus(), "showTips", 1, true);
            }
        }
        else if (TextUtils.equals(event.getName(), "openPlay")) {
                // A new playback hides the error view and forgets the old error. A later retry
                // therefore falls back to start position 0 for URL playback.
                if (isModuleAlive() && moduleView != null) {
                ((ErrorView)moduleView).setBackground(false);
                ((ErrorView)moduleView).setVisibility(View.INVISIBLE);
            }
            errorInfo = null;
        }
        else if (TextUtils.equals(event.getName(), "videoViewHFocusChanged")) {
            // The first argument is unboxed as a boolean, so it must be a non-null Boolean. When
            // the video view regains focus in full screen with the error visible, focus is moved
            // back to the error view.
            if (moduleView != null && fullScreen  &&  (boolean)event.getArgs().get(0) && ((ErrorView)moduleView).isErrorViewVisible()) {
                ((ErrorView)moduleView).requestErrorFocus();
            }
        }
        else if (TextUtils.equals(event.getName(), "showTips")) {
            handleFullScreenTips(event);
        }
        // Keeps the view in step with the latest tip type after every branch except the
        // account-strike return.
        if (moduleView != null) {
            ((ErrorView)moduleView).setSmallShowTipsType(smallShowTipsType);
        }
        return null;
    }

    /**
     * Runs on the main looper so view and player calls happen on the UI thread. Message 1 marks
     * the appeal as passed, 3 ends the auto-play window, and 4 retries after the network returns.
     * Messages 0 and 2 change no state.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            if (msg != null) {
                switch (msg.what) {
                case 0: {
                    break;
                }
                case 1:
                    licenseReady = true;
                    break;
                case 2:
                    break;
                case 3: {
                    // The auto-play interval has passed without the network coming back, so
                    // network changes no longer trigger a retry.
                    NetworkBroadcastUtil.removeListener(ErrorViewPresenter.this);
                    break;
                }
                case 4:
                    // Repeated network broadcasts can queue several message 4s. Removing them
                    // makes one batch lead to a single retry.
                    removeMessages(4);
                    NetworkBroadcastUtil.removeListener(ErrorViewPresenter.this);
                    if (mediaPlayerManager != null) {
                        retryPlay(mediaPlayerManager.getVideoInfo(), errorInfo);
                    } else {
                        TVCommonLog.e(TAG, "on network ok, but mMediaPlayerMgr is null");
                    }
                    break;
                }
            }
        }
    };

    /**
     * Returns true only when the account-strike prompt is raised. Otherwise it may arm auto-play,
     * prepares the view, picks the error, checks login expiry and then shows it in full screen or
     * as a small-window tip. doSwitchWindows calls it with a null event.
     */
    private boolean handleError(PlayerEvent event) {
        if (mediaPlayerManager != null) {
            PlayerErrorInfo mErrorInfo = mediaPlayerManager.getErrorInfo();
            // What code 1300094 or an account strike opens the strike prompt once. The failing
            // flag (set when the strike error was raised) keeps a second error from raising it
            // again while it is up.
            if (mErrorInfo != null && (mErrorInfo.what == 1300094 || AccountStrikeHelper.isLiveAccountStrike(mediaPlayerManager))
                    && !AccountStrikeManager.getInstance().isDataFailing()) {
                TVCommonLog.i(TAG, "accountstrike:errorInfo.what=" + mErrorInfo.what);
                PlayerUtils.notifyEvent(getEventBus(), "ACCOUNT_STRIKE_SHOW");
                return true;
            }
            // A model 5000 error arms auto-play once. Network changes are watched until the
            // interval ends, so with 30000 ms a network return within 30 s triggers message 4 and
            // a retry. An interval of 0 or less arms nothing, but the flag stays set until
            // retryPlay or onExit.
            if (!autoPlayScheduled && mErrorInfo != null) {
                if (mErrorInfo.model == 5000) {
                    autoPlayScheduled = true;
                    int autoPlayInterval = ConfigManager.getInstance().getConfigWithFlag("play_common_config", "auto_play_interval", DEFAULT_AUTO_PLAY_INTERVAL);
                    TVCommonLog.i(TAG, "autoPlayInterval: " + autoPlayInterval);
                    if (autoPlayInterval > 0) {
                        NetworkBroadcastUtil.addListener(this);
                        // Removing any earlier timeout before posting keeps a single deadline per
                        // arming.
                        handler.removeMessages(3);
                        handler.sendEmptyMessageDelayed(3, autoPlayInterval);
                    }
                }
            }

            errorInfo = mediaPlayerManager.getErrorInfo();

            // A view inflated here gets the player and event bus. An existing view is only given
            // the current player manager.
            if (!isInflated()) {
                createView();
                if (moduleView != null) {
                    ((ErrorView)moduleView).setPlayerAndEventBus(mediaPlayerManager, playerContext);
                }
            }
            else if (moduleView != null) {
                ((ErrorView)moduleView).setTVMediaPlayerMgr(mediaPlayerManager);
            }
            // An error object at argument index 1, when present, overrides the one read from the
            // player. Otherwise the player's error is kept.
            errorInfo = PlayerUtils.getEventArg(event, PlayerErrorInfo.class, 1, errorInfo);
            checkLoginExpired(errorInfo, mediaPlayerManager.getVideoInfo());

            // A playback error clears the pending flag set by a pre-play error, so tips posted
            // later carry false.
            pendingTips = false;
            if (fullScreen) {
                processErrorInfo();
            }
            else {
                updateTipsType();
            }
        }
        return false;
    }

    /**
     * A "showTips" event outside full screen only hides the view. In full screen, a current player
     * error is reported in full; otherwise the requested tip type is shown.
     */
    private void handleFullScreenTips(PlayerEvent event) {
        if (!fullScreen) {
            if (moduleView != null && ((ErrorView)moduleView).getVisibility() == View.VISIBLE) {
                ((ErrorView)moduleView).setVisibility(View.INVISIBLE);
            }
            return;
        }
        MediaPlayerManager playerManager = mediaPlayerManager;
        if (playerManager == null) {
            TVCommonLog.w(TAG, "handleFullScreenTips: mMediaPlayerMgr is NULL");
            return;
        }
        PlayerErrorInfo errorInfo = playerManager.getErrorInfo();
        if (errorInfo != null) {
            reportError(playerManager.getVideoInfo(), errorInfo);
        }
        else {
            // The first argument must be an Integer tip type. Anything else is logged and the
            // event is dropped.
            Object object0 = event.getArgs().get(0);
            if (object0 == null || !(object0 instanceof Integer)) {
                TVCommonLog.w(TAG, String.format("onEvent: %s with Invalid Argument", event.getName()));
                return;
            }
            int type = (int)object0;
            // Caller text is kept only for types other than 1, 10 and 11. For example, type 7 with
            // "x" gives "x", while type 1 with text gives "".
            Object textObject = event.getArgs().size() > 1 ? event.getArgs().get(1) : null;
            String errorText =  textObject != null && textObject instanceof String
                    && type != 1 && type != 10
                    && type != 11 ? (String)textObject : "";
            showErrorTips(playerManager, type, errorText);
        }
    }

    /**
     * Maps a tip type to a title and tip, and for types 2 and 3 also records smallShowTipsType.
     * Type 13 and unknown types reach the default and get no title and no tip.
     */
    private void showErrorTips(MediaPlayerManager playerManager, int type, String errorText) {
        Context context = WindowPlayerManager.getInstance().getContext();
        String title;
        String tip;
        switch (type) {
        case 1:
        case 2:
        case 8:
            // without network every one of these types shows the network error
            if (context != null && !NetworkBroadcastUtil.isNetworkAvailable(context)) {
                title = context.getString(2131493361);
                tip = context.getString(2131493363);
                break;
            }
            tip = null;
            if (type == 1) {
                title = context.getString(2131493285);
            } else if (type == 2) {
                smallShowTipsType = 2;
                title = context.getString(2131493279);
            } else {
                title = context.getString(2131493294);
            }
            break;

        case 3:
            MediaPlayer mediaPlayer = playerManager.getPlayer();
            // The title depends on whether the player's trial duration is below 10.
            title = (mediaPlayer != null && mediaPlayer.getTrialDuration() < 10)
                     ? context.getString(2131493296)
                     : context.getString(2131493289);
            boolean isExpires = VipManagerProxy.isVipExpired();
            TVCommonLog.i(TAG, "isVipExpired = " + isExpires);

            PreAuthData preAuthData = null;
            TVMediaPlayerVideoInfo tvMediaPlayerVideoInfo = playerManager.getVideoInfo();
            // Pre-auth data is only looked up when the video has a collection. Non-empty pre-auth
            // tips take priority over every fixed string below.
            if (tvMediaPlayerVideoInfo != null && tvMediaPlayerVideoInfo.getVideoCollection() != null) {
                preAuthData = PreAuthManager.getPreAuthData();
            }
            if ( preAuthData != null && !TextUtils.isEmpty(preAuthData.tips)) {
                tip = preAuthData.tips;
                smallShowTipsType = 3;
                break;
            }

            // The tip follows VIP expiry, VIP type and collection type. Collection type 7 gets the
            // same resource in every branch. For example, expired without type-1 VIP and
            // collection type 4 gives resource 2131493287.
            if (tvMediaPlayerVideoInfo != null ) {
                if (isExpires) {
                    if (VipManagerProxy.isVipForType(1)) {
                        if (tvMediaPlayerVideoInfo.getCollectionType() == 4) {
                            tip = context.getString(2131493277);
                        } else if (tvMediaPlayerVideoInfo.getCollectionType() == 7) {
                            tip = context.getString(2131493278);
                        } else {
                            tip = context.getString(2131493278);
                        }
                    } else {
                        if (tvMediaPlayerVideoInfo.getCollectionType() == 7) {
                            tip = context.getString(2131493278);
                        } else {
                            tip = context.getString(2131493287);
                        }
                    }
                } else {
                    if (VipManagerProxy.isVipForType(0)) {
                        if (VipManagerProxy.hasUpdateMonth()) {
                            if (tvMediaPlayerVideoInfo.getCollectionType() == 7) {
                                tip = context.getString(2131493278);
                            } else {
                                tip = context.getString(2131493295);
                            }
                        } else {
                            if (tvMediaPlayerVideoInfo.getCollectionType() == 7) {
                                tip = context.getString(2131493278);
                            } else {
                                tip = context.getString(2131493287);
                            }
                        }
                    } else {
                        if (tvMediaPlayerVideoInfo.getCollectionType() == 7) {
                            tip = context.getString(2131493278);
                        } else {
                            tip = context.getString(2131493287);
                        }
                    }
                }
            }
            else {
                tip = null;
            }
            smallShowTipsType = 3;
            break;

        case 4:
            title = context.getString(2131493289);
            tip = context.getString(2131493290);
            break;

        case 5:
            // Type 5 uses the caller's text as the title, with a fixed literal as the tip.
            title = errorText;
            tip = "自动播放下一集";
            break;

        case 6:
            title = context.getString(2131493288);
            tip = null;
            break;

        case 7:
            // Type 7 uses the caller's text, or a fixed literal when that text is empty.
            title = errorText;
            if (TextUtils.isEmpty(title)) {
                title = "播放鉴权失败";
            }
            tip = null;
            break;

        case 9:
            title = context.getString(2131493291);
            // The tip depends on whether the user is logged in.
            tip = AccountProxy.isLogin() ?
                    context.getString(2131493292) :
                    context.getString(2131493293);
            break;

        case 10:
            title = context.getString(2131493150);
            tip = null;
            break;

        case 11:
            // The text comes from the shared error-tips table using arguments 1022, 1 and 0.
            // Without an entry, both title and tip are null and nothing new is shown.
            TVErrorTips.ErrorTipData tipsMsg = TVErrorTips.getInstance().getErrorTips(1022, 1, 0);
            title = tipsMsg != null ? tipsMsg.title : null;
            tip = tipsMsg != null ? tipsMsg.subTitle : null;
            break;

        case 12:
            title =  context.getString(2131493282);
            tip = AccountProxy.isLogin() ?
                    context.getString(2131493283) :
                    context.getString(2131493284);
            break;

        case 14:
            title = context.getString(2131493280);
            tip = context.getString(2131493281);
            break;

        default:
            title = null;
            tip = null;
            break;
        }

        // The view is created and shown only when there is something to display. The update below
        // still runs on an existing view, so an empty type clears its texts and hides both labels.
        if (!TextUtils.isEmpty(title) || !TextUtils.isEmpty(tip)) {
            createView();
            if (moduleView != null) {
                ((ErrorView)moduleView).showErrorView();
            }
        }

        if (moduleView != null) {
            ((ErrorView)moduleView).setErrorTitle(title);
            ((ErrorView)moduleView).setErrorTitleVisible(!TextUtils.isEmpty(title));
            ((ErrorView)moduleView).setErrorTip(tip);
            ((ErrorView)moduleView).setErrorTipVisible(!TextUtils.isEmpty(tip));

            ((ErrorView)moduleView).setRetryButtonVisible(false);
            // Only the "tvPlayer" player type gets a cancel button, of type 21, that stops
            // playback. The retry button is always hidden for tips.
            if ("tvPlayer".equals(getPlayerType())) {
                ((ErrorView)moduleView).setCancelButtonType(21);
                ((ErrorView)moduleView).setCancelButtonVisible(true);
                ((ErrorView)moduleView).setCancelButtonListener(view ->onCancelClick(view));
            } else {
                ((ErrorView)moduleView).setCancelButtonVisible(false);
            }
        }
    }

    private void onCancelClick(View view) {
        TVCommonLog.i(TAG, "onClick: Cancel Pressed");
        view.clearFocus();
        // Sends the stop event through the player context for this player manager.
        PlayerUtils.notifyPlayerEvent(playerContext, "stop", mediaPlayerManager, true);
    }

    @Override
    public void doSwitchWindows(WindowPlayerConstants.WindowType windowType) {
        super.doSwitchWindows(windowType);

        if (isModuleAlive() && moduleView!= null) {
            ((ErrorView)moduleView).setTVMediaPlayerMgr(mediaPlayerManager);
        }

        // Nothing more can be done without a player and context, so only the view's player
        // reference is refreshed.
        if (mediaPlayerManager == null || playerContext == null) {
            return;
        }

        if (fullScreen) {
            // On entering full screen while the player is in error, handleError runs again with a
            // null event so the full error screen is built.
            if (mediaPlayerManager.isErrorState()) {
                handleError(null);
            }
        } else {
            // On leaving full screen with the error visible, the error is turned back into a
            // small-window tip. Model 2001 with what 998 always becomes type 7 with its detail
            // text. Types 10, 11 and 13 carry pendingTips, types 12, 14, 2 and 3 carry nothing,
            // and any other type becomes type 1 with pendingTips.
            if (isModuleAlive() && !fullScreen) {
                if (moduleView != null && ((ErrorView)moduleView).getVisibility() == View.VISIBLE) {
                    PlayerErrorInfo errInfo = mediaPlayerManager.getErrorInfo();
                    if (errInfo != null && errInfo.model == 2001 && errInfo.what == 998) {
                        PlayerUtils.notifyEvent(playerContext, "showTips", 7, errInfo.detailInfo);
                    } else {
                        TVCommonLog.i(TAG, "TVMediaPlayerConstants.EVENT_NAME.SHOW_TIPS mSmallShowTipsType=" + smallShowTipsType);
                        switch (smallShowTipsType) {
                        case 10:
                        case 11:
                        case 13:
                            PlayerUtils.notifyEvent(getEventBus(), "showTips", smallShowTipsType, pendingTips);
                            break;
                        case 12:
                        case 14:
                        case 2:
                        case 3:
                            PlayerUtils.notifyEvent(getEventBus(), "showTips", smallShowTipsType);
                            break;
                        default:
                            PlayerUtils.notifyEvent(playerContext, "showTips", 1, pendingTips);
                            break;
                        }
                    }
                }
                // The full error view is hidden in the small window even when no tip was posted.
                if (moduleView != null)
                    ((ErrorView)moduleView).hideErrorView();
            }
        }
    }

    /**
     * Binds retry (reopen playback) and cancel (stop) to the view, then passes the argument to the
     * view's network-change handling.
     */
    public void showError(int hideVideoViewHFocus) {
        if (isModuleAlive() && moduleView != null) {
            ((ErrorView)moduleView).setRetryButtonListener(view ->onRetryClick(view));
            ((ErrorView)moduleView).setCancelButtonListener(view ->onCancelButtonPress(view));
        }
        if (moduleView != null) {
            ((ErrorView)moduleView).handleNetworkChange(hideVideoViewHFocus);
        }
    }

    private void onRetryClick(View view) {
        // Resumes from the video info's legacy position with auto-next and HDR switched off. URL
        // playback instead restarts at the stored error position, or at 0 without one.
        mediaPlayerManager.getVideoInfo().setProgress(mediaPlayerManager.getVideoInfo().getLegacyPosition());
        mediaPlayerManager.getVideoInfo().setAutoNext(false);
        mediaPlayerManager.getVideoInfo().setHdr(false);
        if (mediaPlayerManager.isUrlPlay()) {
            UrlVideoInfo urlVideoInfo = mediaPlayerManager.getUrlVideoInfo();
            if (urlVideoInfo != null) {
                urlVideoInfo.startPosition = errorInfo != null ? errorInfo.position : 0;
                mediaPlayerManager.openUrlPlay(mediaPlayerManager.getVideoInfo());
            }
        } else {
            mediaPlayerManager.openPlay(mediaPlayerManager.getVideoInfo());
        }
    }

    private void onCancelButtonPress(View view) {
        TVCommonLog.i(TAG, "### PlayerActivity ErrPage press cancel.");
        view.clearFocus();
        PlayerUtils.notifyPlayerEvent(playerContext, "stop", mediaPlayerManager, true);
    }

    /**
     * Full-screen error handling. Three model 50104 codes (130025, 130045 and 130030) either drop
     * to the small window and post a tip, when the player reports full screen, or open login or
     * the pay page. Every other error is reported and focused. The multi-angle step runs last,
     * except after the early returns.
     */
    private void processErrorInfo() {
        TVMediaPlayerVideoInfo videoInfo = mediaPlayerManager.getVideoInfo();
        boolean showFull = mediaPlayerManager.isFullScreen();
        PlayerErrorInfo errorInfo =  this.errorInfo;
        if ( errorInfo != null) {
            TVCommonLog.i(TAG, "mErrorInfo.modle = "+errorInfo.model+", mErrorInfo.what = "+errorInfo.what);
        }
        if (moduleView != null) {
            ((ErrorView)moduleView).setBackground(false);
            ((ErrorView)moduleView).setErrorIconVisible(true);
        }

        // Code 130025 opens login from origin "103" when not in full screen.
        if (errorInfo != null && errorInfo.model == 50104 && errorInfo.what == 130025) {
            if (showFull) {
                WindowPlayerManager.switchToSmallWindow();
                updateTipsType();
                return;
            } else {
                WindowPlayerManager.getInstance().openLogin("103");
            }
        } else if (errorInfo != null && errorInfo.model == 50104 && errorInfo.what == 130045) {
            // Codes 130045 and 130030 open the pay page with the collection id, used as both id
            // arguments, and the current video id. Without video info, empty ids and null extras
            // are passed.
            if (showFull) {
                WindowPlayerManager.switchToSmallWindow();
                updateTipsType();
                return;
            } else {
                String title = "";
                String videoTitle = "";
                if (videoInfo != null) {
                    VideoCollection videoCollection = videoInfo.getVideoCollection();
                    title = videoCollection != null ? videoCollection.id : "";
                    videoTitle = videoInfo.getCurrentVideoId();
                }
                WindowPlayerManager.getInstance().openPayPage(-1, 1, title, title, videoTitle, 206, "",
                        videoInfo != null ? videoInfo.getExtras() : null);
            }
        } else if (errorInfo != null && errorInfo.model == 50104 && errorInfo.what == 130030) {
            if (showFull) {
                WindowPlayerManager.switchToSmallWindow();
                updateTipsType();
                return;
            } else {
                String title = "";
                String videoTitle = "";
                if (videoInfo != null) {
                    VideoCollection videoCollection = videoInfo.getVideoCollection();
                    title = videoCollection != null ? videoCollection.id : "";
                    videoTitle = videoInfo.getCurrentVideoId();
                }

                WindowPlayerManager.getInstance().openPayPage(-1, 1, title, title, videoTitle, 206, "",
                        videoInfo != null ? videoInfo.getExtras() : null);

            }
        } else {
           reportError(mediaPlayerManager.getVideoInfo(), this.errorInfo);
            if (moduleView != null) {
                ((ErrorView)moduleView).requestFocus();
            }
        }

        // Multi-angle videos get tip type 10 for model 1021, 11 for 1022 and 1 otherwise. Their
        // view shows only the message on a background, with no buttons or icon.
        if (MultiAngleHelper.getMultiAngleFlag(mediaPlayerManager.getVideoInfo())) {
            if (errorInfo != null && errorInfo.model == 1021) {
                smallShowTipsType = 10;
            }
            else if (errorInfo != null && errorInfo.model == 1022) {
                smallShowTipsType = 11;
            }
            else {
                smallShowTipsType = 1;
            }
            if (moduleView != null) {
                ((ErrorView)moduleView).setRetryButtonVisible(false);
                ((ErrorView)moduleView).setCancelButtonVisible(false);
                ((ErrorView)moduleView).setErrorIconVisible(false);
                ((ErrorView)moduleView).setBackground(true);
            }
        }
    }

    /**
     * Picks the small-window tip for the stored error; the first matching branch wins. For
     * example, model 50104 with what 130091 gives 12, and what 1300094 under any other model gives
     * 13. The type 7 branch leaves smallShowTipsType unchanged.
     */
    private void updateTipsType() {
        PlayerErrorInfo errInfo = errorInfo;
        if (errInfo != null && errInfo.model == 50104 && errInfo.what == 130025) {
            smallShowTipsType = 8;
            PlayerUtils.notifyEvent(getEventBus(), "showTips", 8,
                    errorInfo.detailInfo);
        } else if (errInfo != null && errInfo.model == 50104 && errInfo.what == 130045) {
            smallShowTipsType = 9;
            PlayerUtils.notifyEvent(getEventBus(), "showTips", 9,
                    errorInfo.detailInfo);
        } else if (errInfo != null && errInfo.model == 1021) {
            smallShowTipsType = 10;
            PlayerUtils.notifyEvent(getEventBus(), "showTips", 10, false);
        } else if (errInfo != null && errInfo.model == 1022) {
            smallShowTipsType = 11;
            PlayerUtils.notifyEvent(getEventBus(), "showTips", 11, false);
        } else if (errInfo != null && errInfo.model == 2001 && errInfo.what == 998) {
            PlayerUtils.notifyEvent(getEventBus(), "showTips", 7, errorInfo.detailInfo);
        } else if (errInfo != null && errInfo.model == 50104 && errInfo.what == 130030) {
            smallShowTipsType = 2;
            PlayerUtils.notifyEvent(getEventBus(), "showTips", 2);
        } else if (errInfo != null && (
                errInfo.model == 50101
                        ||errorInfo.model == 50111
                        ||errorInfo.model == 50131
                        ||errorInfo.model == 50151) &&
                (errorInfo.what == 1300091 || errorInfo.what == 1300096)) {
            if(errorInfo.what == 1300091) {
                smallShowTipsType = 12;
                PlayerUtils.notifyEvent(getEventBus(), "showTips", 12);
            }else if(errorInfo.what == 1300096) {
                smallShowTipsType = 14;
                PlayerUtils.notifyEvent(getEventBus(), "showTips", 14);
            }
        } else if (errInfo != null && errInfo.model == 50104 && errInfo.what == 130091) {
            smallShowTipsType = 12;
            PlayerUtils.notifyEvent(getEventBus(), "showTips", 12);
        } else if (errInfo != null && errInfo.what == 1300094) {
            smallShowTipsType = 13;
            PlayerUtils.notifyEvent(getEventBus(), "showTips", 13);
        } else {
            smallShowTipsType = 1;
            PlayerUtils.notifyEvent(getEventBus(), "showTips", 1, false);
        }
    }

    /**
     * Reports an error and fills the full error view. Errors with model above 50000 are sent to
     * the stats report, with the detail text followed by cid and vid. Retry and cancel actions are
     * then bound, and model 83 with video info opens the pay page instead of the error view.
     */
    public void reportError(TVMediaPlayerVideoInfo playerVideoInfo, PlayerErrorInfo errorInfo) {
        if (errorInfo == null) {
            TVCommonLog.e(TAG, "errorInfo empty");
            return;
        }

        if (errorInfo.model > 50000) {
            if (playerVideoInfo != null && playerVideoInfo.getVideoCollection() != null) {
                contentId = playerVideoInfo.getVideoCollection().id;
                if (playerVideoInfo.getVideoCollection().getCurrentVideo() != null) {
                    videoId = playerVideoInfo.getVideoCollection().getCurrentVideo().vid;
                }
            }
            // For example, detail "d", collection "c1" and no current video give "d&cid=c1&vid="
            // followed by the previous videoId, or nothing if none was stored.
            StatHelper.reportEagleEye(QQLiveApplication.getAppContext(), 4, "vodPlayer", errorInfo.model, errorInfo.what, (errorInfo.detailInfo != null ? errorInfo.detailInfo : "") + "&cid=" + (contentId == null ? "" : contentId) + "&vid=" + (videoId == null ? "" : videoId));
        }
        TVCommonLog.e(TAG, "model == " + errorInfo.model + " what == " + errorInfo.what
                + " extra == " + errorInfo.extra + " detailInfo == " + errorInfo.detailInfo);

        // The listeners capture this call's video info and error. A later retry therefore uses
        // these values, not whatever the fields hold at click time.
        if (moduleView != null) {
            ((ErrorView)moduleView).setRetryButtonListener(view->onRetryAction(playerVideoInfo, errorInfo, view));
            ((ErrorView)moduleView).setCancelButtonListener(view->onCancelAction(view));
        }
        if (errorInfo.model == 83 && playerVideoInfo != null) {
            WindowPlayerManager.getInstance().openPayPage(-1, 1, contentId, "", videoId, 201, "", playerVideoInfo.getExtras());
        } else {
            // The helper receives this view, the toast listener and whether the current item is
            // the last in the playlist.
            VideoPlayerHelper.showPlayerError(WindowPlayerManager.getInstance().getHostActivity(), errorInfo.model, errorInfo.what, errorInfo.extra, errorInfo.detailInfo, (ErrorView)moduleView, toastListener, 1, isLastEpisode(getPlayer()), mediaPlayerManager.isUrlPlay());
        }
        if (moduleView != null) {
            ((ErrorView)moduleView).requestLayout();
        }
    }

    private void onRetryAction(TVMediaPlayerVideoInfo playerVideoInfo, PlayerErrorInfo errorInfo, View view) {
        if (moduleView == null) {
            return;
        }
        if (((ErrorView)moduleView).getRetryButtonType() == 12) {
            prepareRetry();
        }
        else if (((ErrorView)moduleView).getRetryButtonType() == 23) {
            if (fullScreen) {
                WindowPlayerManager.getInstance().exitFullScreen();
            }
            else {
                TVUtils.sendKeyEvent(KeyEvent.KEYCODE_BACK);
            }
        }
        else {
            retryPlay(playerVideoInfo, errorInfo);
        }
    }

    /**
     * Cancel type 22 opens the app's settings and type 25 opens usage-access settings, both only
     * when the context is an Activity. Other types do nothing here.
     */
    private void onCancelAction(View view) {
        if (moduleView == null) {
            return;
        }
        if (((ErrorView)moduleView).getCancelButtonType() == 22) {
            Context context = WindowPlayerManager.getInstance().getContext();
            if (context instanceof Activity) {
                SettingsUtils.openAppSettings((Activity) context);
            }
        }
        else if (moduleView != null && ((ErrorView)moduleView).getCancelButtonType() == 25) {
            Context context = WindowPlayerManager.getInstance().getContext();
            if (context instanceof Activity) {
                UsageAccessHelper.openUsageAccessSettings((Activity)context);
            }
        }
    }

    /**
     * Handed to the error helper. It forwards text only while the module is alive, and
     * showToastTips only logs it in debug builds.
     */
    private PlayerUtil.ToastListener toastListener = new PlayerUtil.ToastListener() {
        @Override
        public void showToast(String text) {
            if (isModuleAlive()) {
                showToastTips(text);
            }
        }
    };

    private void showToastTips(String text) {
        if (TVCommonLog.isDebug()) {
            TVCommonLog.d(TAG, "showToastTipsTop =============== " + text + " ========================");
        }
    }

    /**
     * On the first retry, or after a failed check, the copyright appeal request runs on the main
     * thread and posts 1 or 0 to the handler. Once a check has passed, only message 2 is posted.
     */
    private void prepareRetry() {
        if (!licenseReady) {
            ThreadPoolUtils.postRunnableOnMainThread(new Runnable() {
                @Override
                public void run() {
                    AppealRequest.setReportHost(GlobalCompileConfig.getLicenseTag());
                    int ret = new AppealRequest(videoId, contentId).sendRequest() ? 1 : 0;
                    handler.sendEmptyMessage(ret);
                }
            });

        } else {
            handler.sendEmptyMessage(2);
        }
    }

    /**
     * Clears the auto-play flag and hides the view before reopening. URL playback restarts with
     * the retry flag set. Otherwise the resume point comes from play history, and without video
     * info a "retryPlay" event is posted instead.
     */
    private void retryPlay(TVMediaPlayerVideoInfo playerVideoInfo, PlayerErrorInfo errorInfo) {
        autoPlayScheduled =false;
        if (moduleView != null) {
            ((ErrorView)moduleView).clearFocus();
            ((ErrorView)moduleView).hideErrorView();
        }

        if (mediaPlayerManager != null && mediaPlayerManager.isUrlPlay()) {
            UrlVideoInfo urlVideoInfo = mediaPlayerManager.getUrlVideoInfo();
            if (urlVideoInfo != null) {
                // Reads the field, not the parameter, so the latest stored error decides the start
                // position.
                urlVideoInfo.startPosition = this.errorInfo != null ? this.errorInfo.position : 0;
                urlVideoInfo.retry = true;
                mediaPlayerManager.openUrlPlay(mediaPlayerManager.getVideoInfo());
            }
        }
        else if (playerVideoInfo != null) {
            VideoCollection videoCollection = playerVideoInfo.getVideoCollection();
            if (videoCollection != null) {
                Video video = videoCollection.getCurrentVideo();
                if (video != null) {
                    // History is looked up by collection id and video id. With no record, the
                    // video info's progress is left unchanged.
                    VideoInfo videoInfo = HistoryManager.getRecordByCidOrVid(videoCollection.id, video.vid);
                    if (videoInfo != null) {
                        long lastPlayPosition = TVMediaPlayerUtils.getVideoDuration(videoInfo, video);
                        String playTime = videoInfo.v_time;
                        long position = 0;
                        // A v_time of "-2" resumes 20 s before the history position. For
                        // example, 95000 ms resumes at 75000 ms, and 15000 ms resumes at 0. Any
                        // other v_time counts as seconds: "30" gives 30000 ms, and text that is
                        // not a number gives 0.
                        if (Integer.toString(-2).equals(playTime)) {
                            if (lastPlayPosition > 20 * 1000) {
                                position = lastPlayPosition - 20 * 1000;
                            }
                        }
                        else {
                            try {
                                position = 1000 * Long.parseLong(playTime);
                            }
                            catch (NumberFormatException e) {
                                position = 0;
                            }
                        }
                        playerVideoInfo.setProgress(position);
                    }
                }
            }
            // Reopening needs the player manager. Without one, the request is posted as a
            // "retryPlay" event carrying manager, video info and error, in that order.
            if (mediaPlayerManager != null) {
                mediaPlayerManager.openPlay(playerVideoInfo);
            }
            else {
                TVCommonLog.i(TAG, "retry mTVMediaPlayerMgr == null");
                PlayerEvent event = PlayerEventFactory.create("retryPlay");
                if (event != null) {
                    event.addArg(mediaPlayerManager);
                    event.addArg(playerVideoInfo);
                    event.addArg(errorInfo);
                    playerContext.postEvent(event);
                }
            }
        } else {
            TVCommonLog.i(TAG, "retry videoInfo == null");
            PlayerEvent event = PlayerEventFactory.create("retryPlay");
            if (event != null) {
                event.addArg(mediaPlayerManager);
                event.addArg(null);
                event.addArg(errorInfo);
                playerContext.postEvent(event);
            }
        }
    }

    /**
     * Returns true with no player, no playlist or an empty playlist. Otherwise it checks that the
     * current index is the last one, so index 4 of 5 items gives true and index 3 gives false.
     */
    public boolean isLastEpisode(MediaPlayer mediaPlayer) {
        if (mediaPlayer != null && mediaPlayer.getPlaylist() != null) {
            if (mediaPlayer.getPlaylist().items.isEmpty())
                return true;
            return mediaPlayer.getPlaylist().getCurrentIndex() + 1 == mediaPlayer.getPlaylist().items.size();
        }
        return true;
    }

    /**
     * Skipped when the video info reports skip-ad. For models 50101, 50111, 50131 and 50151, the
     * what code is passed to the account's login-expiry check.
     */
    private void checkLoginExpired(PlayerErrorInfo errorInfo, TVMediaPlayerVideoInfo videoInfo) {
        if (videoInfo != null && videoInfo.isSkipAd()) {
            TVCommonLog.i(TAG, "checkLoginExpired videoInfo is projection. need not check expired");
            return;
        }

        if (errorInfo != null) {
            switch (errorInfo.model) {
            case 50101:
            case 50111:
            case 50131:
            case 50151:
                AccountProxy.checkLoginExpired("player", errorInfo.what);
                break;
            default:
                break;
            }
        }
    }


    @Override
    protected boolean isAvailable() {
        // Available only while showing in full screen with a view that has focus or can take it.
        // Calling this may move focus to the error view.
        return isModuleShowing() && fullScreen && moduleView != null &&
               (((ErrorView)moduleView).hasFocus() || ((ErrorView)moduleView).requestErrorFocus());
    }

    @Override
    public void onNetworkChanged(Intent intent) {
        // Registered only while auto-play is armed. Each broadcast with the network available
        // queues message 4, and the handler retries on the main thread.
        if (NetworkBroadcastUtil.isNetworkAvailable(WindowPlayerManager.getInstance().getContext())) {
            handler.sendEmptyMessage(4);
        }
    }
    @Override
    public EventResult onAsyncEvent(PlayerEvent event) {
        // Asynchronous events are not handled by this presenter.
        return null;
    }
}
