/*
 * Shows player errors and their follow-up actions. In full screen they appear on a CommonErrorView
 * with buttons; in the small window they are broadcast as "showTips" events that carry a numeric
 * tips type. Error events run from onEvent through handleError to handleErrorEvent, which stores
 * the error in errorInfo. From there, handleErrorAction (full screen) or showTipsByErrorInfo
 * (small window) chooses between a login page, a pay page, the error view and a tip. The fields
 * errorInfo, tipsType and tipsPending are shared: doSwitchWindows reads them to replay the
 * matching error or tip after a window switch. A main-looper handler and a network listener drive
 * automatic retry, and onExit tears all of this down.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.Video;
import com.lanvenex.video.data.jce.trialActQuery.PreAuthData;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.logic.GlobalCompileConfig;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.logic.stat.StatHelper;
import com.lanvenex.video.shell.AppEnvironment;
import com.lanvenex.video.util.NetworkUtils;
import com.tencent.qqlivetv.error.BtnType;
import com.tencent.qqlivetv.error.CommonErrorView;
import com.tencent.qqlivetv.error.DefaultErrorViewCallback;
import com.tencent.qqlivetv.error.ErrorButton;
import com.tencent.qqlivetv.error.ErrorInfoProvider;
import com.tencent.qqlivetv.error.ErrorViewConfig;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.media.data.base.BaseUrlVideoInfo;
import com.tencent.qqlivetv.media.model.Definition;
import com.tencent.qqlivetv.model.jce.Database.VideoInfo;
import com.tencent.qqlivetv.model.record.HistoryManager;
import com.tencent.qqlivetv.model.account.AccountProxy;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;
import com.tencent.qqlivetv.model.videoplayer.AppealRequest;
import com.tencent.qqlivetv.model.videoplayer.PlayerUtil;
import com.tencent.qqlivetv.tvplayer.model.VideoCollection;
import com.tencent.qqlivetv.utils.TVUtils;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.windowplayer.base.BaseModulePresenter;
import com.tencent.qqlivetv.windowplayer.base.EnterTime;
import com.tencent.qqlivetv.windowplayer.base.SyncEventPlayer;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;
import com.tencent.qqlivetv.windowplayer.core.ModuleStub;
import com.tencent.qqlivetv.windowplayer.core.PlayerSession;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.error.PlayErrorHelper;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.error.Player952ErrorConfig;

import annotation.EnterTrack;

import account.strike.AccountStrikeManager;
import account.strike.AccountStrikeStats;

import app.config5.CommonCfgUtils;

import app.keys.MediaEvent;

import app.feedback.FeedbackExtendUtils;

import ad2.TVMediaPlayerUtils;

import app.playback.model.PlaybackContext;

import app.player2.MediaPlayerManager;

import app.player.base.BasePlayerData;

import app.data3.HandlerHolder;

import app.compare.CompareState;

import app.config2.PlayerUtils;

import app.player4.PlayerVideoInfo;
import app.player4.UrlVideoInfo;

import java.util.ArrayList;

/**
 * Listens for player events, provides error details to the error view through ErrorInfoProvider,
 * and receives network changes so it can retry playback once the connection returns.
 */
@EnterTrack(enterTime = EnterTime.enter, quickResponse = true)
public class ErrorViewPresenter extends BaseModulePresenter<CommonErrorView> implements
        NetworkUtils.NetworkStateListener,
        CommonErrorView.ErrorViewListener,
        ErrorInfoProvider {
    /*播放前错误提示*/
    private static final int TIPS_BEFORE_PLAY = 1;
    private static final String TAG = "ErrorViewPresenter";
    /**
     * Message ids for the handler below. Only PLAY_START, AUTO_PLAY, NETWORK_OK and
     * AUTO_PLAY_RIGHT_NOW have cases in handleMessage.
     */
    private static final int MSG_ID_PLAY_START = 1;
    private static final int MSG_ID_APPPEAL = 2;
    private static final int MSG_ID_AUTO_PLAY = 3;
    private static final int MSG_ID_NETWORK_OK = 4;
    private static final int MSG_ID_AUTO_PLAY_RIGHT_NOW = 5;
    /**
     * The error currently being shown, with firstValue read as the model code and secondValue as
     * the what code. It is set by handleErrorEvent and onErrorBeforePlay, and cleared on openPlay,
     * no_copyright_show and onExit. The ErrorInfoProvider getters return null while it is null.
     */
    public CompareState errorInfo;
    /**
     * Set to true only by handler message 1. startAppeal checks it to choose between a direct
     * license request and an appeal message.
     */
    public boolean isPlayStarted = false;
    /**
     * True while an error arrived before playback started (onErrorBeforePlay), false once
     * handleErrorEvent runs. doSwitchWindows forwards it as the extra argument of the tip event.
     */
    private boolean tipsPending;
    /**
     * The last tips type chosen for the small window, so that doSwitchWindows can replay the same
     * tip after a return from full screen.
     */
    private int tipsType;

    /**
     * Passed to PlayerUtil.doPlayerErrorTip as its toast sink. Text reaches debugToast only when
     * the view is inflated.
     */
    private final PlayerUtil.ToastListener toastCallback = new PlayerUtil.ToastListener() {
        @Override
        public void showToast(String text) {
            if (isInflatedView()) {
                debugToast(text);
            }
        }
    };

    public ErrorViewPresenter(PlayerType args, ModuleStub moduleStub) {
        super(args, moduleStub);
    }

    /**
     * Copies the code parsed from the error's label into thirdValue, so that logs, getTipText and
     * doPlayerErrorTip see it. A label that parses to null leaves thirdValue unchanged.
     */
    private static void fillErrorDetail(CompareState errorInfo) {
        if (errorInfo == null) {
            return;
        }
        PlayerUtil.PlayerErrorDetail detail = PlayerUtil.parseErrorDetail(errorInfo.label);
        if (detail != null) {
            errorInfo.thirdValue = detail.getCode();
        }
    }

    /**
     * Restarts playback after an error, but only while the current activity is in the foreground.
     * The error view is hidden first so focus does not stay on a hidden button.
     */
    public void retryPlay(PlayerVideoInfo videoInfo, CompareState error) {
        if (!MediaPlayerLifecycleManager.getInstance().isCurrentActivityForeground()) {
            return;
        }
        if (mView != null) {
            mView.clearFocus();
            mView.hideError();
        }

        // Path 1: the manager already holds a URL video. That video is reopened from the position
        // saved in the shown error's fourthValue, or from 0 when no error is stored, and is marked
        // as a retry.
        if (mMediaPlayerMgr != null && mMediaPlayerMgr.hasVideoInfo()) {
            UrlVideoInfo urlVideoInfo = mMediaPlayerMgr.getCurrentVideoInfoOrNull();
            if (urlVideoInfo != null) {
                urlVideoInfo.startTime = (errorInfo != null) ? errorInfo.fourthValue : 0;
                urlVideoInfo.retry = true;
                mMediaPlayerMgr.openMediaPlayerSimple(mMediaPlayerMgr.getCurrentVideoInfo());
            }
        } else if (videoInfo != null) {
            VideoCollection currentCollection = videoInfo.getCollection();
            if (currentCollection != null) {
                Video currentVideo = currentCollection.getCurrentVideo();
                if (currentVideo != null) {
                    VideoInfo videoInfo1 = HistoryManager.getRecordByIds(currentCollection.id,
                            currentVideo.vid);
                    if (videoInfo1 != null) {
                        long duration = TVMediaPlayerUtils.getVideoDuration(currentVideo, videoInfo1);
                        long start;
                        // A history time of "-2" restarts 20 seconds before the end. For example,
                        // a duration of 600000 gives 580000, and a duration of 15000 (not above
                        // 20000) gives 0.
                        if (Integer.toString(-2).equals(videoInfo1.v_time)) {
                            start = (duration > 20 * 1000) ? (duration - 20 * 1000) : 0;
                        } else {
                            try {
                                // Any other history time is read as seconds and scaled to
                                // milliseconds, so "75" becomes 75000. Text that is not a number
                                // falls back to 0.
                                start = Long.parseLong(videoInfo1.v_time) * 1000;
                            } catch (NumberFormatException e) {
                                start = 0;
                            }
                        }
                        videoInfo.setStartPosition(start);
                    }
                }
            }
            if (mMediaPlayerMgr != null) {
                mMediaPlayerMgr.openMediaPlayer(videoInfo);
            } else {
                TVCommonLog.i(TAG, "retry mTVMediaPlayerMgr == null");
                notifyEventBus("retryPlay", mMediaPlayerMgr, new Object[]{videoInfo, error});
            }
        } else {
            TVCommonLog.i(TAG, "retry videoInfo == null");
            notifyEventBus("retryPlay", mMediaPlayerMgr, new Object[]{null, error});
        }
    }


    /**
     * Runs on the main looper, so every retry it starts touches the views on the UI thread. onExit
     * removes all of its pending messages.
     */
    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg == null) {
                return;
            }
            switch (msg.what) {
                case MSG_ID_PLAY_START:
                    isPlayStarted = true;
                    break;
                // Fires autoInterval after a network error. It clears the cached network state
                // before asking again, so a stale "disconnected" answer is not reused.
                case MSG_ID_AUTO_PLAY:
                    NetworkUtils.resetNetworkStatus();
                    boolean isNetworkConnected = NetworkUtils.isNetworkConnected(ApplicationConfig.getAppContext());
                    TVCommonLog.i(TAG, "check isNetworkConnected: " + isNetworkConnected);
                    if (isNetworkConnected) {
                        handler.sendEmptyMessage(MSG_ID_NETWORK_OK);
                    }
                    break;
                // The queued AUTO_PLAY check and onNetworkChanged can both send this message.
                // Removing the other queued copies and the listener first means the retry runs at
                // most once for each such burst.
                case MSG_ID_NETWORK_OK: {
                    removeMessages(MSG_ID_NETWORK_OK);
                    NetworkUtils.removeNetworkStateListener(ErrorViewPresenter.this);
                    // With no manager or view, or with the app in the background, no retry happens
                    // now; the listener was already removed above, so nothing else re-triggers it.
                    if (mMediaPlayerMgr == null || mView == null || !FrameManager.getInstance().isAppForeground()) { // 当前窗口状态判定
                        TVCommonLog.e(TAG, "network ok: wait for next focus process");
                        break;
                    }
                    TVCommonLog.i(TAG, "handleMessage: network ok replay");
                    // If the player is already showing, playback has resumed by another route, and
                    // retrying would restart it.
                    if (mMediaPlayerMgr.isShowing()) {
                        TVCommonLog.i(TAG, "network ok: current is played return");
                        break;
                    }
                    retryPlay(mMediaPlayerMgr.getCurrentVideoInfo(), errorInfo);
                    break;
                }
                case MSG_ID_AUTO_PLAY_RIGHT_NOW:
                    if (mMediaPlayerMgr != null) {
                        retryPlay(mMediaPlayerMgr.getCurrentVideoInfo(), errorInfo);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /*根据错误码处理不同的弹框*/
    private void handleErrorAction() {
        PlayerVideoInfo videoInfo = mMediaPlayerMgr.getCurrentVideoInfo();
        boolean videoIsFull = mMediaPlayerMgr.isFullScreen();
        if (errorInfo != null) {
            TVCommonLog.i(TAG, "mErrorInfo.modle = " + errorInfo.firstValue + ", " + "mErrorInfo.what = " + errorInfo.secondValue);
        }
        if (mView != null) {
            mView.setBackground(false);
        }
        //弹出登录界面
        if (errorInfo != null && errorInfo.firstValue == 50104 && errorInfo.secondValue == 130025) {
            // In full screen, login and pay are not opened. The player drops to the small window
            // and shows the matching tip instead, which is then sent as a showTips event.
            if (videoIsFull) {
                MediaPlayerLifecycleManager.getInstance().restoreSmallWindow();
                showTipsByErrorInfo();
                return;
            }
            MediaPlayerLifecycleManager.getInstance().startH5PageLogin("103");
            // After starting the login page, a third-party login or pay setup also returns the
            // player to the small window and its tip.
            if (CommonCfgUtils.isThirdLoginOrPay()) {
                MediaPlayerLifecycleManager.getInstance().restoreSmallWindow();
                showTipsByErrorInfo();
            }
            //跳转支付
        } else if (errorInfo != null && errorInfo.firstValue == 50104 && errorInfo.secondValue == 130045) {
            if (videoIsFull) {
                MediaPlayerLifecycleManager.getInstance().restoreSmallWindow();
                showTipsByErrorInfo();
                return;
            }
            // The pay action comes from the current video. When there is no video info or no
            // video, action stays null, and only the generic pay page below can be used.
            Video video = (videoInfo == null) ? null : videoInfo.getVideo();
            Action action = null;
            if (video != null) {
                action = video.getAction();
            }
            // Marks the pay action with request code 1235. A Evvivo action is started directly.
            // Otherwise the generic pay page gets cid, vid and extras, and each of these may be
            // empty or null.
            TvVideoUtils.setLongArg(action, "requestCode", 1235L);
            if (action != null && TVMediaPlayerUtils.isSupportEvvivoAction(action)) {
                MediaPlayerLifecycleManager.getInstance().startPayAction(action);
            } else {
                String vid = "";
                String cid = "";
                if (videoInfo != null) {
                    VideoCollection videoCollection = videoInfo.getCollection();
                    if (videoCollection != null) {
                        cid = videoCollection.id;
                    }
                    vid = videoInfo.getVid();
                }
                MediaPlayerLifecycleManager.getInstance().startPay(-1, 1, cid, cid, vid, 206, "",
                        (videoInfo != null) ? videoInfo.getExtras() : null);
            }
            // Same rule as for login: with a third-party login or pay setup, the player also drops
            // to the small window after the pay page starts.
            if (CommonCfgUtils.isThirdLoginOrPay()) {
                MediaPlayerLifecycleManager.getInstance().restoreSmallWindow();
                showTipsByErrorInfo();
            }
            //跳转支付
        } else if (errorInfo != null && errorInfo.firstValue == 50104 && errorInfo.secondValue == 130030) {
            if (videoIsFull) {
                MediaPlayerLifecycleManager.getInstance().restoreSmallWindow();
                showTipsByErrorInfo();
                return;
            }
            Video video = (videoInfo == null) ? null : videoInfo.getVideo();
            Action action = null;
            if (video != null) {
                action = video.getAction();
            }
            // For 130030, the third-party check runs before a pay page starts, whereas 130045
            // checks it afterwards. Unlike 130045, no requestCode is set on the action.
            if (CommonCfgUtils.isThirdLoginOrPay()) {
                MediaPlayerLifecycleManager.getInstance().restoreSmallWindow();
                showTipsByErrorInfo();
                TVCommonLog.e(TAG, "thirdpay jump to small");
            }
            // A non-empty action that supports Evvivo is started directly. Otherwise the generic
            // pay page gets the cid, the vid and the extras, with empty strings when no video info
            // exists.
            if (!TVMediaPlayerUtils.isEmptyAction(action) && TVMediaPlayerUtils.isSupportEvvivoAction(action)) {
                MediaPlayerLifecycleManager.getInstance().startPayAction(action);
            } else {
                String vid = "";
                String cid = "";
                if (videoInfo != null) {
                    VideoCollection videoCollection = videoInfo.getCollection();
                    if (videoCollection != null) {
                        cid = videoCollection.id;
                    }
                    vid = videoInfo.getVid();
                }
                MediaPlayerLifecycleManager.getInstance().startPay(-1, 1, cid, cid, vid, 206, "",
                        (videoInfo != null) ? videoInfo.getExtras() : null);
            }
        } else {
            // Every other error is shown on the error view. Focus is requested so the remote can
            // reach its buttons.
            showError(mMediaPlayerMgr.getCurrentVideoInfo(), errorInfo);
            if (mView != null) {
                mView.requestFocus();
            }
        }
    }

    /**
     * Handles an error raised before playback starts. In full screen the error (event argument 0)
     * goes straight to showError; in the small window only the type 1 tip is sent, with pending
     * set to true.
     */
    private void onErrorBeforePlay(MediaEvent event) {
        if (!mIsViewInflated || mView == null) {
            createView();
        }
        tipsPending = true;
        if (mIsFull) {
            errorInfo = (CompareState) event.getArgs().get(0);
            showError(null, errorInfo);
        } else {
            tipsType = TIPS_BEFORE_PLAY;
            notifyEventBus("showTips", TIPS_BEFORE_PLAY, true);
        }
    }

    /**
     * Always returns false, except for the account strike case, which hands the error to the
     * strike flow and returns true without showing the error view. doSwitchWindows also calls this
     * with a null event to show the error again.
     */
    private boolean handleErrorEvent(MediaEvent event) {
        if (mMediaPlayerMgr != null) {
            CompareState error = mMediaPlayerMgr.getPlayerErrorInfo();

            // The strike, 5000 and 952 checks test the manager's own error, not the event argument
            // stored below. The strike tip is sent only while the strike manager reports it has
            // not yet been shown.
            if (error != null && (error.secondValue == 1300094 || AccountStrikeStats.isStrikeRestrictedVideo(mMediaPlayerMgr))
                    && !AccountStrikeManager.getInstance().isTipShown()) {
                TVCommonLog.i(TAG, "accountstrike:errorInfo.what=" + error.secondValue);
                notifyEventBus("ACCOUNT_STRIKE_SHOW");
                return true;
            }

            // Model 5000 starts the auto-retry path. The listener plus a delayed AUTO_PLAY check
            // (default 30000 ms from config) lead to NETWORK_OK. An interval of 0 or less turns
            // the path off.
            if (error != null && error.firstValue == 5000) {
                int autoInterval = ConfigManager.getInstance().getConfigWithFlag("play_common_config", "auto_play_interval", 30000);
                TVCommonLog.i(TAG, "autoPlayInterval: " + autoInterval);
                if (autoInterval > 0) {
                    NetworkUtils.addNetworkStateListener(ErrorViewPresenter.this);
                    handler.removeMessages(MSG_ID_AUTO_PLAY);
                    handler.sendEmptyMessageDelayed(MSG_ID_AUTO_PLAY, autoInterval);
                }
            }
            createView();
            // Takes the CompareState argument at index 1 of the event, and passes the manager's
            // error as the fallback.
            this.errorInfo = TVMediaPlayerUtils.getArgumentOr(event, CompareState.class,
                    1, mMediaPlayerMgr.getPlayerErrorInfo());
            // Adjusts the stored error for projection, then checks for an expired login, before
            // anything reads the code to pick a tip.
            adjustProjectionError(this.errorInfo);
            checkLoginExpired(errorInfo, mMediaPlayerMgr.getCurrentVideoInfo());
            // For a 952-type error, extra configuration is fetched for the current cid and vid.
            // error952Callback may later add a QR code to the view or tip.
            if (PlayErrorHelper.isError952Info(error)) {
                PlayErrorHelper.getInstance().requestErrorConfig(getCurrentCid(), getCurrentVid(), error952Callback);
            }
            tipsPending = false;
            if (mIsFull) {
                handleErrorAction();
            } else {
                showTipsByErrorInfo();
            }
        }
        return false;
    }

    /**
     * Outside full screen, the hidden view makes sure this presenter draws nothing over the small
     * window, and the event is left to other listeners.
     */
    private void handleShowTipsEvent(MediaEvent event) {
        if (!mIsFull) {// 非全屏
            if (mView != null && mView.getVisibility() == View.VISIBLE) {
                mView.setVisibility(View.INVISIBLE);
            }
            return;
        }
        MediaPlayerManager mgr = mMediaPlayerMgr;
        if (mgr == null) {
            TVCommonLog.w(TAG, "handleFullScreenTips: mMediaPlayerMgr is NULL");
            return;
        }
        // A pending player error wins over the requested tips type. In that case the full error
        // view is shown instead.
        CompareState info = mgr.getPlayerErrorInfo();
        if (info != null) {
            showError(mgr.getCurrentVideoInfo(), info);
        } else {
            // Argument 0 must be an Integer tips type. Argument 1 is used as title text only when
            // it is a String and the type is not TIPS_BEFORE_PLAY.
            Object showTipsTypeObj = event.getArgs().get(0);
            if (showTipsTypeObj == null || !(showTipsTypeObj instanceof Integer)) {
                TVCommonLog.w(TAG, String.format("onEvent: %s with Invalid Argument", event.getName()));
                return;
            }
            Object extra = event.getArgs().size() > 1 ? event.getArgs().get(1) : null;
            int showTipsType = (Integer) showTipsTypeObj;
            String transParamStr = "";
            if (extra != null && extra instanceof String && showTipsType != TIPS_BEFORE_PLAY) {
                transParamStr = (String) extra;
            }
            setTipsContent(mgr, showTipsType, transParamStr);
        }
    }

    /**
     * Result of the 952 configuration request. A QR code is shown only when the current error is
     * still what 1300095 and the QR URL is not empty.
     */
    final PlayErrorHelper.Error952DataCallback error952Callback = new PlayErrorHelper.Error952DataCallback() {
        @Override
        public void onSuccess4(Player952ErrorConfig errorConfig) {
            if (errorInfo != null && errorInfo.secondValue == 1300095
                    && errorConfig != null
                    && !TextUtils.isEmpty(errorConfig.qrcodeUrl)) {
                // In full screen the QR image goes onto the visible error view. In the small
                // window, tip 17 is sent again, but only while the tips module is showing.
                if (mIsFull && isShowing()) {
                    mView.setErrorQRCodeImage(errorConfig.qrcodeUrl);
                } else if (!mIsFull && isModuleShowing(TipsViewPresenter.class)) {
                    notifyEventBus("showTips", 17);
                }
            }
        }

        @Override
        public void onFailure4() {
        }
    };


    /**
     * Builds the full-screen view for a tips type. The title starts as transParamStr, so any type
     * that does not set its own title keeps the passed text. When both title and tip end up empty,
     * nothing is shown.
     */
    private void setTipsContent(MediaPlayerManager mgr, int showTipsType, String transParamStr) {
        Context context = MediaPlayerLifecycleManager.getInstance().getCurrentContext();
        String title = transParamStr;
        String tip = "";
        switch (showTipsType) {
            case 1:
            case 2:
            case 8:
                // Types 1, 2 and 8 first check the network. Without a connection, the
                // network-invalid title and tip replace the type's own title.
                if (context != null && !PlayerUtils.isNetworkConnected(context)) {
                    title = TvVideoUtils.getStringSafe(context, R.string.network_invalid_title);
                    tip = TvVideoUtils.getStringSafe(context, R.string.network_invalid_tip);
                } else if (showTipsType == 1) {
                    title = TvVideoUtils.getStringSafe(context, R.string.tips_before_play_title);
                } else if (showTipsType == 2) {
                    tipsType = 2;
                    title = TvVideoUtils.getStringSafe(context, R.string.tips_error_130030_title);
                } else {
                    title = TvVideoUtils.getStringSafe(context, R.string.tips_error_130025_title);
                }
                break;
            case 3:
                // Type 3 uses the short trial title when the duration is under 10. The tip prefers
                // the pre-auth trial end text, which is read only when a collection exists;
                // otherwise it depends on VIP state and collection type.
                PlaybackContext pc = mgr.getPlayerData();
                title = pc.getDuration() < 10L ? TvVideoUtils.getStringSafe(context, R.string.trial_short_title) : TvVideoUtils.getStringSafe(context, R.string.trial_title);
                boolean isVipExpired = UserAccountInfoServer.getInstance().getVipProvider().isVipExpired();
                TVCommonLog.i(TAG, "isVipExpired = " + isVipExpired);
                PlayerVideoInfo videoInfo = mgr.getCurrentVideoInfo();
                PreAuthData preAuthData = (videoInfo != null && videoInfo.getCollection() != null) ? pc.getPreAuthData() : null;
                if (preAuthData != null && !TextUtils.isEmpty(preAuthData.trial_end_text)) {
                    tip = preAuthData.trial_end_text;
                } else if (videoInfo != null) {
                    // With an expired VIP of type 1, collection type 4 gets its own tip, and every
                    // other type gets the type 7 tip.
                    if (isVipExpired) {
                        if (UserAccountInfoServer.getInstance().getVipProvider().isVipType(1)) {
                            if (videoInfo.getCollectionType() == 4) {
                                tip = TvVideoUtils.getStringSafe(context, R.string.trial_tip_collection_type_4);
                            } else if (videoInfo.getCollectionType() == 7) {
                                tip = TvVideoUtils.getStringSafe(context, R.string.trial_tip_collection_type_7);
                            } else {
                                tip = TvVideoUtils.getStringSafe(context, R.string.trial_tip_collection_type_7);
                            }
                        } else {
                            if (videoInfo.getCollectionType() == 7) {
                                tip = TvVideoUtils.getStringSafe(context, R.string.trial_tip_collection_type_7);
                            } else {
                                tip = TvVideoUtils.getStringSafe(context, R.string.trial_tip_default);
                            }
                        }
                    } else {
                        // For a VIP of type 0 that is still active, the tip is the VIP-type tip.
                        // For all other cases, collection type 7 gets its tip and anything else
                        // gets the default tip.
                        if (UserAccountInfoServer.getInstance().getVipProvider().isVipType(0)) {
                            if (UserAccountInfoServer.getInstance().getVipProvider().isVip()) {
                                if (videoInfo.getCollectionType() == 7) {
                                    tip = TvVideoUtils.getStringSafe(context, R.string.trial_tip_collection_type_7);
                                } else {
                                    tip = TvVideoUtils.getStringSafe(context, R.string.trial_tip_vip_type);
                                }
                            } else {
                                if (videoInfo.getCollectionType() == 7) {
                                    tip = TvVideoUtils.getStringSafe(context, R.string.trial_tip_collection_type_7);
                                } else {
                                    tip = TvVideoUtils.getStringSafe(context, R.string.trial_tip_default);
                                }
                            }
                        } else {
                            if (videoInfo.getCollectionType() == 7) {
                                tip = TvVideoUtils.getStringSafe(context, R.string.trial_tip_collection_type_7);
                            } else {
                                tip = TvVideoUtils.getStringSafe(context, R.string.trial_tip_default);
                            }
                        }
                    }
                }
                tipsType = 3;
                break;
            case 4:
                title = TvVideoUtils.getStringSafe(context, R.string.trial_title);
                tip = TvVideoUtils.getStringSafe(context, R.string.tips_type_4_tip);
                break;
            case 5:
                tip = "自动播放下一集";
                break;
            case 6:
                title = TvVideoUtils.getStringSafe(context, R.string.play_end_title);
                tipsType = 6;
                break;
            case 7:
                // Types 7 and 16 use the passed text when it is not empty, and a fixed message
                // otherwise.
                title = TextUtils.isEmpty(transParamStr) ? "播放鉴权失败" : transParamStr;
                break;
            case 9:
                title = TvVideoUtils.getStringSafe(context, R.string.tips_error_130045_title);
                if (UserAccountInfoServer.getInstance().getUserInfo().isLogin()) {
                    tip = TvVideoUtils.getStringSafe(context, R.string.tips_error_130045_login_tip);
                } else {
                    tip = TvVideoUtils.getStringSafe(context, R.string.tips_error_130045_logout_tip);
                }
                break;
            case 12:
                title = TvVideoUtils.getStringSafe(context, R.string.tips_error_1300091_title);
                if (UserAccountInfoServer.getInstance().getUserInfo().isLogin()) {
                    tip = TvVideoUtils.getStringSafe(context, R.string.tips_error_1300091_login_tip);
                } else {
                    tip = TvVideoUtils.getStringSafe(context, R.string.tips_error_1300091_logout_tip);
                }
                break;
            case 14:
                title = TvVideoUtils.getStringSafe(context, R.string.tips_error_1300096_title);
                tip = TvVideoUtils.getStringSafe(context, R.string.tips_error_1300096_tip);
                break;
            case 16:
                title = TextUtils.isEmpty(transParamStr) ? "当前直播暂无版权" : transParamStr;
                break;
            // Unknown types clear the title. With the tip still empty, the check below then shows
            // nothing.
            default:
                title = "";
                break;
        }

        // Shown when at least one of title and tip is non-empty. Each part's visibility follows
        // its own emptiness, and the left button is always hidden.
        if (!(TextUtils.isEmpty(title) && TextUtils.isEmpty(tip))) {
            createView();
            if (mView != null) {
                mView.showError();
            }
            ErrorViewConfig config = new ErrorViewConfig()
                    .setShowBackground(false);
            config.setTitle(title)
                    .setTitleVisible(!TextUtils.isEmpty(title))
                    .setTip(tip)
                    .setTipVisible(!TextUtils.isEmpty(tip))
                    .setLeftButtonVisible(false);
            // Only the tv_player type gets a cancel button, which clears focus and publishes stop.
            // Other player types show no right button.
            if (getPlayerType() == PlayerType.tv_player) {
                config.setRightButtonVisible(true);
                config.setRightButton(ErrorButton.CANCEL);
                DefaultErrorViewCallback callBack = new DefaultErrorViewCallback() {
                    @Override
                    protected void onRightButtonUnhandled(CommonErrorView errorView, ErrorButton button) {
                        if (BtnType.fromErrorButton(button) == BtnType.BTN_CANCEL) {
                            errorView.clearFocus();
                            notifyEventBus("stop", mMediaPlayerMgr, new Object[]{true});
                        }
                    }
                };
                callBack.bindInfo(this);
                mView.setCallback(callBack);
            } else {
                config.setRightButtonVisible(false);
            }
            config.applyTo(mView);
            // Only the before-play tip records feedback error data, with the title as its text.
            if (showTipsType == 1) {
                FeedbackExtendUtils.recordErrorData(mView, title, null);
            }
        }
    }

    /**
     * True only while the tips module is showing and reports open-play enabled. doSwitchWindows
     * then leaves the full-screen error alone.
     */
    private boolean isTipsBlocking() {
        TipsViewPresenter presenter = getModulePresenter(TipsViewPresenter.class);
        if (presenter != null && presenter.isShowing()) {
            return presenter.getOpenPlayEnabled();
        }
        return false;
    }

    //版权申诉
    private void checkVideoLicense(String vid, String cid) {
        AppealRequest.setReportHost(GlobalCompileConfig.getLicenseTag());
        boolean result = new AppealRequest(vid, cid).sendRequest();
        handler.sendEmptyMessage(result ? 1 : 0);
    }

    /**
     * While the player scene is LEAVE the error is dropped. Otherwise the error is handled, and
     * the inverted result is returned.
     */
    private boolean handleError(MediaEvent event) {
        if (MediaPlayerLifecycleManager.getInstance().getMediaPlayerScene()
                == MediaPlayerConstants.PlayerScene.LEAVE) {
            return true;
        }
        return !handleErrorEvent(event);
    }

    /**
     * Changes the object in place. Because it is the stored errorInfo, every later tip, report and
     * provider getter sees the replaced what code.
     */
    private void adjustProjectionError(CompareState compareState) {
        // 投屏时50200错误改为100003
        if (compareState != null && compareState.firstValue == 50200
                && MediaPlayerLifecycleManager.getInstance().isUrlPlayProjection()) {
            compareState.secondValue = 100003;
        }
    }

    /**
     * Maps the stored error to a tips type and sends it as showTips. Most branches also remember
     * it in tipsType for doSwitchWindows. Errors with no special case, and a null error, fall back
     * to type 1 with pending set to false.
     */
    private void showTipsByErrorInfo() {
        if (errorInfo == null) {
            tipsType = TIPS_BEFORE_PLAY;
            notifyEventBus("showTips", TIPS_BEFORE_PLAY, false);
            return;
        }
        int model = errorInfo.firstValue;
        int what = errorInfo.secondValue;
        if (model == 50104 && what == 130025) {
            tipsType = 8;
            notifyEventBus("showTips", 8, errorInfo.label);
        } else if (model == 50104 && what == 130045) {
            tipsType = 9;
            notifyEventBus("showTips", 9, errorInfo.label);
        } else if (model == 2001 && what == 998) {
            notifyEventBus("showTips", 7, errorInfo.label);
        } else if (model == 50104 && what == 130030) {
            tipsType = 2;
            notifyEventBus("showTips", 2);
        } else if ((model == 50101 || model == 50111 || model == 50131 || model == 50151)
                && (what == 1300091 || what == 1300096)) {
            if (what == 1300091) {
                tipsType = 12;
                notifyEventBus("showTips", 12);
            } else {
                tipsType = 14;
                notifyEventBus("showTips", 14);
            }
        } else if (model == 50104 && what == 130091) {
            tipsType = 12;
            notifyEventBus("showTips", 12);
        } else if (what == 1300094) {
            tipsType = 13;
            notifyEventBus("showTips", 13);
        } else if (what == 1300095) {
            tipsType = 17;
            notifyEventBus("showTips", 17);
        } else {
            tipsType = TIPS_BEFORE_PLAY;
            notifyEventBus("showTips", TIPS_BEFORE_PLAY, false);
        }
    }


    /**
     * Only models 50101, 50111, 50131 and 50151 pass their what code to the account login-expiry
     * check. Projection playback skips it entirely.
     */
    private void checkLoginExpired(CompareState errorInfo, PlayerVideoInfo videoInfo) {
        if (videoInfo != null && videoInfo.isProjection()) {//投屏视频不需要检查登录过期
            TVCommonLog.i(TAG, "checkLoginExpired videoInfo is projection. need not check expired");
            return;
        }
        if (errorInfo != null) {
            switch (errorInfo.firstValue) {
                case 50101:
                case 50111:
                case 50131:
                case 50151:
                    AccountProxy.checkLoginExpired("player", errorInfo.secondValue);
                    break;
            }
        }
    }

    /**
     * If the manager still holds an error, closeIfNeeded is called when the presenter goes away.
     */
    private void clearErrorInfo() {
        errorInfo = null;
        if (mMediaPlayerMgr != null &&
                mMediaPlayerMgr.getPlayerErrorInfo() != null) {
            mMediaPlayerMgr.closeIfNeeded();
        }
    }

    /**
     * Before playback has started, the license check runs off the main thread on HandlerHolder's
     * handler, with cid and vid captured at call time. After a start, the appeal message goes to
     * the main handler.
     */
    public void startAppeal() {
        if (!isPlayStarted) {
            String cid;
            String vid;
            vid = getCurrentVid();
            cid = getCurrentCid();
            HandlerHolder.getHandler().post(() -> checkVideoLicense(vid, cid));
        } else {
            handler.sendEmptyMessage(MSG_ID_APPPEAL);
        }
    }

    /**
     * Ready means a player context exists and it has a play model. doSwitchWindows requires this
     * before it replays the play-end tip.
     */
    public boolean isPlayerContextReady() {
        return mPlayerContext != null && mPlayerContext.getPlayModel() != null;
    }

    /**
     * True when the current definition is the last entry. With infoMap of size 3 and the current
     * definition at index 2, the check is 3 == 2 + 1, which is true. Missing data also counts as
     * last.
     */
    public boolean isLastDefinition(BasePlayerData playerData) {
        if (playerData == null) {
            return true;
        }
        Definition definition = playerData.getDefinition();
        if (definition == null || definition.infoMap == null || definition.infoMap.isEmpty()) {
            return true;
        }
        return definition.infoMap.size() == definition.indexOf(definition.infoMap2 != null ? definition.infoMap2.getDefn() : "") + 1;
    }


    /**
     * Reports, logs and shows one error on the view, and wires the view's buttons. A null error
     * only logs, and leaves the view and its callback untouched.
     */
    public void showError(PlayerVideoInfo videoInfo, CompareState errorInfo) {
        if (errorInfo == null) {
            TVCommonLog.e(TAG, "errorInfo empty");
            return;
        }
        String cid = getCurrentCid();
        String vid = getCurrentVid();
        fillErrorDetail(errorInfo);
        // Models above 50000 are reported with the label followed by the cid and vid. For example,
        // label "x", cid "c1" and vid "v1" give "x&cid=c1&vid=v1". When the video info has a
        // collection, its cid and vid replace the current ones.
        if (errorInfo.firstValue > 50000) {
            if (videoInfo != null && videoInfo.getCollection() != null) {
                cid = videoInfo.getCollection().id;
                if (videoInfo.getCollection().getCurrentVideo() != null) {
                    vid = videoInfo.getCollection().getCurrentVideo().vid;
                }
            }
            StringBuilder result = new StringBuilder();
            result.append(errorInfo.label == null ? "" : errorInfo.label);
            result.append("&cid=");
            result.append(cid == null ? "" : cid);
            result.append("&vid=");
            result.append(vid == null ? "" : vid);
            String extra = result.toString();
            StatHelper.reportEagleEye(ApplicationConfig.getAppContext(),
                    4,
                    "vodPlayer",
                    errorInfo.firstValue,
                    errorInfo.secondValue, extra);
        }
        TVCommonLog.e(TAG, "model == " + errorInfo.firstValue
                + " what == " + errorInfo.secondValue
                + " extra == " + errorInfo.thirdValue
                + " detailInfo == " + errorInfo.label);
        if (mView != null) {
            // The left button acts on its type: appeal, retry with this exact video info and
            // error, or back. Back goes through the lifecycle manager in full screen, and through
            // a synthetic BACK key in the small window.
            DefaultErrorViewCallback callback = new DefaultErrorViewCallback() {
                @Override
                protected void onLeftButtonUnhandled(CommonErrorView errorView, ErrorButton button) {
                    BtnType type = BtnType.fromErrorButton(button);
                    switch (type) {
                        case BTN_APPEAL:
                            startAppeal();
                            break;
                        case BTN_RETRY:
                            retryPlay(videoInfo, errorInfo);
                            break;
                        case BTN_BACK:
                            if (mIsFull) {
                                MediaPlayerLifecycleManager.getInstance().doBackPress();
                            } else {
                                TVUtils.sendKeyEvent(KeyEvent.KEYCODE_BACK);
                            }
                            break;
                        default:
                            break;
                    }
                }

                @Override
                protected void onRightButtonUnhandled(CommonErrorView errorView, ErrorButton button) {
                }
            };
            callback.bindInfo(this);
            mView.setCallback(callback);
        }
        // Model 83 with known video info opens the pay page with source 201 instead of an error
        // tip.
        if (errorInfo.firstValue == 83 && videoInfo != null) {
            MediaPlayerLifecycleManager.getInstance().startPay(-1, 1, cid, "", vid, 201, "", videoInfo.getExtras());
        } else {
            // Draws the error text and buttons onto mView. isLastDefinition tells the tip whether
            // the current definition is the last one available, and hasVideoInfo tells it whether
            // the manager holds a URL video.
            PlayerUtil.doPlayerErrorTip(cid, vid, errorInfo.firstValue,
                    errorInfo.secondValue, errorInfo.thirdValue,
                    errorInfo.label,
                    mView, toastCallback,
                    1,
                    isLastDefinition(getPlayerData()),
                    mMediaPlayerMgr.hasVideoInfo()
            );

            // A network configuration error ends the process on exit after the tip is shown.
            if (PlayerUtil.isNetworkConfigError(errorInfo.firstValue, errorInfo.secondValue)) {
                AppEnvironment.killProcessOnExit();
            }
        }
        if (mView != null) {
            mView.requestLayout();
        }
    }

    @Override
    public String getErrorCode() {
        // The provider getters expose the stored error: the error code is the what code, the tip
        // text is thirdValue (filled from the label by fillErrorDetail) and the action URL is the
        // model code. Each returns null while no error is stored.
        return errorInfo == null ? null : String.valueOf(errorInfo.secondValue);
    }

    @Override
    public String getTipText() {
        return errorInfo == null ? null : String.valueOf(errorInfo.thirdValue);
    }

    @Override
    public boolean isShowButtons() {
        return errorInfo != null;//显示按钮
    }

    @Override
    public String getButtonText() {
        // Returns the title currently set in the view's config, or null when there is no view or
        // no config.
        String text = null;
        if (mView != null) {
            ErrorViewConfig config = mView.getConfig();
            if (config != null) {
                text = config.getTitle();
            }
        }
        return text;
    }

    @Override
    public String getActionUrl() {
        return errorInfo == null ? null : String.valueOf(errorInfo.firstValue);
    }

    @Override
    protected boolean onClearMemory() {
        return false;
    }

    @Override
    public void doSwitchWindows(MediaPlayerConstants.WindowType addWindowsEnum) {
        super.doSwitchWindows(addWindowsEnum);
        if (mMediaPlayerMgr == null || !mIsAlive) {
            return;
        }
        if (mIsFull) {
            if (mMediaPlayerMgr.isError()) {
                if (!isTipsBlocking()) {
                    handleErrorEvent(null);
                }
            }
        } else {
            if (isShowing()) {
                CompareState errorInfo = mMediaPlayerMgr.getPlayerErrorInfo();
                // The 2001/998 pair is read from the manager's current error, because
                // showTipsByErrorInfo never stored it in tipsType.
                if (errorInfo != null && errorInfo.firstValue == 2001 && errorInfo.secondValue == 998) {
                    notifyEventBus("showTips", 7, errorInfo.label);
                } else {
                    TVCommonLog.i(TAG, "TVMediaPlayerConstants.EVENT_NAME.SHOW_TIPS mSmallShowTipsType=" + tipsType);
                    if (tipsType == 13) {
                        notifyEventBus("showTips", tipsType, tipsPending);
                    } else if (tipsType == 12
                            || tipsType == 14
                            || tipsType == 2
                            || tipsType == 3
                    ) {
                        notifyEventBus("showTips", tipsType);
                    } else if (tipsType == 6
                            && getPlayerType().isImmerse()
                            && mMediaPlayerMgr.isPaused()) {
                        TipsViewPresenter presenter = getModulePresenter(TipsViewPresenter.class);
                        if (presenter != null) {
                            presenter.hideTips();
                        }
                    } else if (tipsType == 6 && isPlayerContextReady()) {
                        TVCommonLog.i(TAG, "doSwitchWindows: play end on new player arch!");
                        notifyEventBus("showTips", 6);
                    } else if (tipsType != 17 && (this.errorInfo == null || this.errorInfo.secondValue != 1300095)) {
                        notifyEventBus("showTips", TIPS_BEFORE_PLAY, tipsPending);
                    } else {
                        notifyEventBus("showTips", 17);
                    }
                }
                if (mView != null) {
                    mView.hideError();
                }
            }
        }
    }

    @Override
    protected boolean onAssignedFocus() {
        if (isShowing() && mIsFull && mView != null) {
            if ((mView.hasFocus() || mView.requestFocus())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onCreateView() {
        setLayoutResource(ResourceIds2.error_view_layout);
    }


    @Override
    public void onEnter(PlayerSession playerContext) {
        super.onEnter(playerContext);
        ArrayList<String> actions = new ArrayList<>();
        actions.add("openPlay");
        actions.add("error");
        actions.add("errorBeforPlay");
        actions.add("videoViewHFocusChanged");
        actions.add("showTips");
        actions.add("no_copyright_show");
        getEventBus().addEventListeners(actions, this);
        if (mView != null) {
            mView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public SyncEventPlayer.SyncEventResult onEvent(MediaEvent event) {
        if (TextUtils.equals(event.getName(), "error")) {
            handleError(event);
        } else if (TextUtils.equals(event.getName(), "errorBeforPlay")) {
            onErrorBeforePlay(event);
        } else if (TextUtils.equals(event.getName(), "openPlay")
                || TextUtils.equals(event.getName(), "no_copyright_show")) {
            if (mView != null && isShowing()) {
                mView.setBackground(false);
                mView.hideError();
            }
            errorInfo = null;
        } else if (TextUtils.equals(event.getName(), "videoViewHFocusChanged")) {
            if(mView != null){
                if(mIsFull) {
                    // In full screen, if the video view gains focus while the error is visible,
                    // focus is handed out again by the lifecycle manager so the error buttons stay
                    // reachable.
                    if ((boolean) (Boolean) (event.getArgs().get(0))) { // mVideoView is get focus.
                        if(mView.isErrorVisible()){
                            MediaPlayerLifecycleManager.getInstance().reassignFocus();
                        }
                    }
                }
            }
        } else if (TextUtils.equals(event.getName(), "showTips")) {
            handleShowTipsEvent(event);
        }
        return null;
    }


    @Override
    public void onExit() {
        super.onExit();
        removeView();
        if (mView != null) {
            mView.setBackground(false);
        }
        NetworkUtils.removeNetworkStateListener(this);
        handler.removeCallbacksAndMessages(null);
        clearErrorInfo();
        PlayErrorHelper.getInstance().reset();
    }

    @Override
    public void onNetworkChanged() {
        TVCommonLog.i(TAG, "onNetworkChanged mIsAlive=" + mIsAlive);
        if (!mIsAlive) {
            return;
        }
        Context context = MediaPlayerLifecycleManager.getInstance().getCurrentContext();
        boolean isNetWorkConnected = PlayerUtils.isNetworkConnected(context);
        if (isNetWorkConnected) {
            handler.sendEmptyMessage(MSG_ID_NETWORK_OK);
        }
    }

    /**
     * Installs retry and cancel handlers on the view, then fills it with the network-invalid
     * message. Retry reopens the URL video from the stored error's fourthValue, or reopens the
     * current video info with auto-next and ad playing turned off.
     */
    public void onNetworkInvalid(int playerType) {
        if (isInflatedView() && mView != null) {
            DefaultErrorViewCallback callBack = new DefaultErrorViewCallback() {
                @Override
                protected void onLeftButtonUnhandled(CommonErrorView errorView, ErrorButton button) {
                    if (BtnType.fromErrorButton(button) == BtnType.BTN_RETRY) {
                        PlayerVideoInfo videoInfo = mMediaPlayerMgr.getCurrentVideoInfo();
                        if (videoInfo != null) {
                            videoInfo.setStartPosition(mMediaPlayerMgr.getCurrentVideoInfo().getDuration());
                            videoInfo.setAutoNext(false);
                            videoInfo.setAdPlaying(false);
                        }
                        if (mMediaPlayerMgr.hasVideoInfo()) {
                            BaseUrlVideoInfo urlVideoInfo = mMediaPlayerMgr.getCurrentVideoInfoOrNull();
                            if (urlVideoInfo != null) {
                                urlVideoInfo.startTime = (errorInfo != null) ? errorInfo.fourthValue : 0;
                                mMediaPlayerMgr.openMediaPlayerSimple(mMediaPlayerMgr.getCurrentVideoInfo());
                            }
                        } else {
                            mMediaPlayerMgr.openMediaPlayer(mMediaPlayerMgr.getCurrentVideoInfo());
                        }
                    }
                }

                @Override
                protected void onRightButtonUnhandled(CommonErrorView errorView, ErrorButton button) {
                    if (BtnType.fromErrorButton(button) == BtnType.BTN_CANCEL) {
                        TVCommonLog.i(TAG, "### onRightBtnClickedBackend ErrPage press cancel.");
                        errorView.clearFocus();
                        notifyEventBus("stop",
                                mMediaPlayerMgr,
                                new Object[]{true}
                        );
                    }
                }
            };
            callBack.bindInfo(this);
            mView.setCallback(callBack);
        }
        dealWithNetworkInvalid(MediaPlayerLifecycleManager.getInstance().getContextWrapper(), playerType);
    }

    public void debugToast(String str) {
        // 不弹出toast，只查询调试状态
        TVCommonLog.isDebug();
    }

    @Override
    public void onVisibilityChanged(boolean isVisible) {
    }

    /**
     * Does nothing without a context or a view. The view always gets a retry button and a close
     * button, and player type 1 also gets a cancel button.
     */
    public void dealWithNetworkInvalid(Context context, int playerType) {
        if (context == null || mView == null) {
            TVCommonLog.i(TAG, "dealWithNetworkInvalid: context is null: playerType: " + playerType);
            return;
        }
        if (TvBaseHelper.isSetErrorViewBackground()) {
            mView.setBackground(false);
        }
        String title = context.getResources().getString(R.string.network_invalid_title);
        String tip = context.getResources().getString(R.string.network_invalid_tip);
        ErrorViewConfig config = new ErrorViewConfig()
                .setShowBackground(false);
        config.setTitle(title)
                .setTitleVisible(true)
                .setTip(tip)
                .setTipVisible(true)
                .setLeftButton(ErrorButton.RETRY)
                .setLeftButtonVisible(true)
                .setShowCloseButton(true);
        if (playerType == 1) {
            config.setRightButton(ErrorButton.CANCEL)
                    .setRightButtonVisible(true);
        } else {
            config.setRightButtonVisible(false);
        }
        config.applyTo(mView);
        // Records the network-invalid title as feedback error data, in the same way as the
        // before-play tip.
        FeedbackExtendUtils.recordErrorData(mView, title, null);
    }
}
