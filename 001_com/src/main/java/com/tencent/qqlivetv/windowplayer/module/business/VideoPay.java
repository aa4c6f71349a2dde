/*
 * Drives the player's pay and definition-pay flows. A video update checks whether the current
 * video needs payment and, when preview is not allowed in full screen, launches a pay action or
 * the pay page. A definition pay or login event is routed to handleDefPay or startDefLogin. The
 * pendingDefPay flag links handleDefPay, which sets it while pre-auth data is still being
 * requested, to onPreAuthFinished, which clears it and retries; onExit also clears it. The view
 * model's intercept-preview flag is set by onEnter, doSwitchWindows and the pay check, and is
 * consumed on the next video update to decide whether preview may play.
 */
package com.tencent.qqlivetv.windowplayer.module.business;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.activity.BaseActivity;
import com.lanvenex.video.data.jce.Video;
import com.lanvenex.video.data.jce.trialActQuery.PreAuthData;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.projection.PrivateCastPay;
import com.lanvenex.video.projection.ProjectionUtils;
import com.tencent.qqlive.tvkplayer.tools.auth.TVKAppKeyManager;
import com.tencent.qqlivetv.model.vip.VipSourceManager;
import com.tencent.qqlivetv.tvplayer.model.VideoCollection;
import com.tencent.qqlivetv.utils.DefinitionUtils;
import com.tencent.qqlivetv.utils.CommonUtils2;
import com.tencent.qqlivetv.windowplayer.base.EnterTime;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;
import com.tencent.qqlivetv.windowplayer.core.BaseLifecycleManager;
import com.tencent.qqlivetv.windowplayer.core.PlayerSession;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.pay.PayPanelViewModel;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.pay.VideoPayViewModel;

import annotation.EnterTrack;

import ad2.TVMediaPlayerUtils;

import app.player2.MediaPlayerManager;

import app.home.JceDeepCopy;

import playmodel.DetailCoverPlayModel;

import app.config2.ActivityResultListener;

import app.player4.PlayerVideoInfo;

import app.playback.model.PlaybackContext;


import app.config5.CommonCfgUtils;

import app.keys.MediaEvent;

@EnterTrack(
        enterEvent = "videoUpdate",
        enterTime = EnterTime.custom)
public class VideoPay extends BaseModule implements ActivityResultListener {
    private static final String TAG = "TVMediaPlayerVideoPay";

    /**
     * True only while a definition pay request waits for the pre-auth response; handleDefPay sets
     * it, and onPreAuthFinished and onExit reset it.
     */
    private boolean pendingDefPay = false;

    /**
     * During a cast session with cast pay open, prepares the definition-scene cast pay and records
     * the definition's code as the first VIP source; a code of 799 is not recorded, but it is
     * still logged.
     */
    private void doDefCastPayIfNeeded(String definition) {
        if (ProjectionUtils.isCastSession(getPlayerData()) && PrivateCastPay.isCastPayOpen()) {
            PrivateCastPay.getInstance().preparePay(PrivateCastPay.CastPayScene.PRIVATE_CAST_PAY_SCENE_DEF);
            int defSource = DefinitionUtils.getDefinitionCode(definition);
            if (799 != defSource) {
                VipSourceManager.getInstance().setFirstSource(defSource);
            }
            TVCommonLog.i(TAG, "doDefCastPayIfNeed source:" + defSource);
        }
    }

    /**
     * Starts the H5 login page for a definition that needs login. A null video info makes it a
     * no-op, and the activity, when present, first gets the session and album ids for the
     * definition switch.
     */
    private void startDefLogin(BaseActivity baseActivity, PlayerVideoInfo playerVideoInfo) {
        if (playerVideoInfo == null) {
            return;
        }

        playerVideoInfo.setLiveStream(true);
        if (baseActivity != null) {
            baseActivity.setControlDefSwitchInfo(playerVideoInfo.getSessionId(), playerVideoInfo.getAlbumId());
        }
        MediaPlayerLifecycleManager.getInstance().startH5PageLogin(103 + "");
    }

    /**
     * Launches payment for a locked definition. It tags the activity and the first VIP source,
     * marks the player scene as LEAVE, then branches on the player data. Missing data shows a
     * failure toast, and an in-flight pre-auth request defers the work by setting pendingDefPay.
     * Otherwise the pre-auth data's def_pay_actions map supplies the action.
     */
    private void handleDefPay(BaseActivity activity, PlayerVideoInfo videoInfo) {
        if (videoInfo == null) {
            return;
        }
        videoInfo.setFirstFrameShown(true);
        // The session id string serves as the definition key for the code lookup and for the
        // def_pay_actions map below.
        String definition = videoInfo.getSessionId();
        if (activity != null) {
            activity.setControlDefSwitchInfo(definition, videoInfo.getAlbumId());
        }

        // Uses the same 799 exclusion as doDefCastPayIfNeeded, though the code comes from
        // getDefinitionIdCode here.
        int defSource = DefinitionUtils.getDefinitionIdCode(definition);
        if (799 != defSource) {
            VipSourceManager.getInstance().setFirstSource(defSource);
        }
        TVCommonLog.i(TAG, "firstSource:" + VipSourceManager.getInstance().getFirstSource());

        MediaPlayerLifecycleManager.getInstance().setMediaPlayerScene(MediaPlayerConstants.PlayerScene.LEAVE);
        PlaybackContext curPlayerVideoModel = mMediaPlayerMgr == null ? null : mMediaPlayerMgr.getPlayerData();
        if (curPlayerVideoModel == null) {
            TVMediaPlayerUtils.showLoginFailToast();
        } else if (curPlayerVideoModel.isRequestingPreAuth()) {
            // onPreAuthFinished re-runs this method when the response arrives, so the pay is
            // resumed there.
            pendingDefPay = true;
            TVCommonLog.i(TAG, "handleDefPayEvent: waiting for pre auth response");
            TVMediaPlayerUtils.showSecondFailToast();
        } else {
            PreAuthData willPreAuthData = curPlayerVideoModel.getPreAuthData();
            Action defPayAction = null;
            // Lookup order is the exact definition key, then "default". For example, a map holding
            // only "default" gives its action for any definition. An empty or missing map leaves
            // the action null, so the failure toast is shown.
            if (willPreAuthData != null && willPreAuthData.def_pay_actions != null
                    && !willPreAuthData.def_pay_actions.isEmpty()) {
                defPayAction = willPreAuthData.def_pay_actions.get(definition);
                if (defPayAction == null) {
                    defPayAction = willPreAuthData.def_pay_actions.get("default");
                }
            }
            if (defPayAction != null) {
                doDefCastPayIfNeeded(definition);
                // Request code 1235 is written into the action arguments before the action starts;
                // the preview pay action in onVideoStateAndPayInfo gets the same value.
                CommonUtils2.setLongValue(defPayAction.actionArgs, "requestCode", 1235L);
                MediaPlayerLifecycleManager.getInstance().startPayAction(defPayAction);
            } else {
                TVMediaPlayerUtils.showLoginFailToast();
            }
        }
    }

    /**
     * A cast session with cast definition auth enabled requires the pay event to be acted on
     * regardless of paid state. Otherwise an event is required only when the player data reports
     * the video as not paid, and that holds for either event name.
     */
    private boolean isDefPayRequired(String action) {
        if (ProjectionUtils.isCastSession(getPlayerData()) && DefinitionUtils.isCastDefinitionAuthEnabled()
                && TextUtils.equals(action, "pay_def_need_pay")) {
            return true;
        }

        if (!mMediaPlayerMgr.getPlayerData().isPaid()) {
            return true;
        }

        return false;
    }

    @Override
    protected void registerEventListeners() {
        super.registerEventListeners();

        // Video updates run the pay check, definition pay or login events run onDefPayEvent, and
        // the pre-auth finish event resumes a deferred definition pay.
        dispatcher().subscribeAll("videoUpdate")
                .setNoArgAction(this::onVideoUpdate);

        dispatcher().subscribeAll("pay_def_need_pay", "pay_def_need_login")
                .setEventAction(this::onDefPayEvent);

        dispatcher().subscribeAll("pre_auth_request_finished")
                .setNoArgAction(this::onPreAuthFinished);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // A missing intent yields from = -1 and both flags false; from = 201 is needed for the
        // branch below to act at all.
        int defaultDataValue = -1;
        int from = data != null ? data.getIntExtra("from", defaultDataValue) : defaultDataValue;
        boolean isPay = data != null && data.getBooleanExtra("isPay", false);
        boolean canPlayPreView = data != null && data.getBooleanExtra("isCanPlayPreview", false);
        VideoPayViewModel viewModel = getViewModel(VideoPayViewModel.class);
        // 支付回来
        if (viewModel.isRunningInNewArchDetail() && !viewModel.isNewArchDetailSupportTinyPlay()
                && 201 == from) {
            if (canPlayPreView) {
                // 试看
                TVCommonLog.i(TAG, "handleActivityResult: can preview");
            } else if (isPay) {
                // 已经支付
                TVCommonLog.i(TAG, "handleActivityResult: paid");
            } else {
                // Neither preview nor paid, so playback is stopped and the small window is
                // restored.
                TVCommonLog.i(TAG, "handleActivityResult: come back with nothing");
                mMediaPlayerMgr.stopMediaPlayer();
                MediaPlayerLifecycleManager.getInstance().restoreSmallWindow();
            }
        }
        // Returns false on every path, whatever was handled.
        return false;
    }

    @Override
    public void onEnter(PlayerSession session) {
        super.onEnter(session);
        VideoPayViewModel viewModel = getViewModel(VideoPayViewModel.class);
        viewModel.setDetailCoverPlayModel(CommonUtils2.castIfInstance(session.getPlayModel(), DetailCoverPlayModel.class));
        // Without tiny-play support, the first video update after entering treats preview as
        // intercepted, since onVideoStateAndPayInfo consumes this flag.
        viewModel.setNewArchDetailInterceptPreview(!viewModel.isNewArchDetailSupportTinyPlay());
    }

    @Override
    public void onExit() {
        super.onExit();
        TVCommonLog.i(TAG, "onExit " + this);
        // Dropping the flag keeps a later pre-auth finish from starting a definition pay after the
        // module has exited.
        pendingDefPay = false;
    }

    private void onVideoUpdate() {
        onVideoStateAndPayInfo(mMediaPlayerMgr);
    }

    @Override
    public void doSwitchWindows(MediaPlayerConstants.WindowType windowType) {
        super.doSwitchWindows(windowType);
        VideoPayViewModel viewModel = getViewModel(VideoPayViewModel.class);
        // Leaving full screen while playing in the new-arch detail without tiny play stops
        // playback and sets the intercept flag, so the next video update treats preview as not
        // allowed.
        if(viewModel.isRunningInNewArchDetail()
                && !viewModel.isNewArchDetailSupportTinyPlay()
                && !mIsFull
                && mMediaPlayerMgr.isPlaying()) {
            mMediaPlayerMgr.stopMediaPlayer();
            viewModel.setNewArchDetailInterceptPreview(true);
        }
    }

    private void onDefPayEvent(MediaEvent event) {
        // Acts only in full screen and only when isDefPayRequired agrees; the menu view is hidden
        // before either handler runs.
        if (mMediaPlayerMgr != null && mMediaPlayerMgr.isFull() && isDefPayRequired(event.getName())) {
            TVCommonLog.i(TAG, "### enter need vip def pay or def login.");
            if (mMediaPlayerEventBus != null) {
                mMediaPlayerEventBus.postEventWithArgs("MENUVIEW_HIDE");
            }
            if (mMediaPlayerMgr != null && mMediaPlayerMgr.getCurrentVideoInfo() != null) {
                PlayerVideoInfo curPlayVideoInfo = mMediaPlayerMgr.getCurrentVideoInfo();
                Context currentContext = MediaPlayerLifecycleManager.getInstance().getCurrentContext();
                BaseActivity baseActivity = null;
                // The activity is optional: when the current context is not a BaseActivity, the
                // handlers still run with null and skip the switch-info call.
                if (currentContext != null && currentContext instanceof BaseActivity) {
                    baseActivity = (BaseActivity) currentContext;
                }
                if (TextUtils.equals(event.getName(), "pay_def_need_pay")) {
                    handleDefPay(baseActivity, curPlayVideoInfo);
                } else if (TextUtils.equals(event.getName(), "pay_def_need_login")) {
                    startDefLogin(baseActivity, curPlayVideoInfo);
                }
                // With a third-party pay SDK configured, the player activity is finished after a
                // pay event but not after a login event.
                if (!TextUtils.isEmpty(TvBaseHelper.getUseThirdpartyPaySdk())
                        &&!TextUtils.equals(event.getName(), "pay_def_need_login")) {
                    MediaPlayerLifecycleManager.getInstance().finishActivity();
                }
                // Under third-party login or pay in full screen, the intercept flag is cleared and
                // the small window restored after either event.
                if(CommonCfgUtils.isThirdLoginOrPay() && BaseLifecycleManager.isFullScreen()){
                    getViewModel(VideoPayViewModel.class).setNewArchDetailInterceptPreview(false);
                    MediaPlayerLifecycleManager.getInstance().restoreSmallWindow();
                }
            }
        }
    }

    private void onPreAuthFinished() {
        // 预鉴权返回后，继续之前挂起的清晰度支付流程
        if (pendingDefPay) {
            TVCommonLog.i(TAG, "onEvent: pre_auth finish: pendingDefPay");
            // Cleared before handleDefPay runs, which may set it again if pre-auth is still being
            // requested.
            pendingDefPay = false;
            PlayerVideoInfo curPlayVideoInfo = mMediaPlayerMgr.getCurrentVideoInfo();
            Context currentContext = MediaPlayerLifecycleManager.getInstance().getCurrentContext();
            BaseActivity baseActivity = null;
            if (currentContext instanceof BaseActivity) {
                baseActivity = (BaseActivity) currentContext;
            }
            handleDefPay(baseActivity, curPlayVideoInfo);
        }
    }

    /**
     * Runs on every video update. It returns early when the manager, the current video info or the
     * player data is missing, then works out whether preview may play. Only when payment is needed
     * and preview is not allowed does it choose between starting the pay flow and stopping
     * playback.
     */
    private void onVideoStateAndPayInfo(MediaPlayerManager tvMediaPlayerMgr) {
        TVCommonLog.i(TAG, "onVideoStAndPayChInfo tvMediaPlayerMgr:" + tvMediaPlayerMgr);
        if (tvMediaPlayerMgr == null) {
            return;
        }

        PlayerVideoInfo curPlayVideoInfo = tvMediaPlayerMgr.getCurrentVideoInfo();
        PlaybackContext playerVideoModel = tvMediaPlayerMgr.getPlayerData();
        if (curPlayVideoInfo == null || playerVideoModel == null) {
            return;
        }

        VideoPayViewModel viewModel = getViewModel(VideoPayViewModel.class);
        boolean canPlayPreview;
        if(viewModel.isRunningInNewArchDetail()) {
            // In the new-arch detail, the intercept flag set by onEnter, doSwitchWindows or the
            // stop branch below decides preview; outside it, the video info's own flag does.
            canPlayPreview = !viewModel.consumeNewArchDetailInterceptPreview();
        } else {
            canPlayPreview = curPlayVideoInfo.isPlayable(); // the can-play-preview flag (DetailPlayerFragment sets it from isCanPlayPreview)
        }

        TVCommonLog.i(TAG, "issNeedPay :" + playerVideoModel.isNeedPay() + " videoInfo.isCanPlayPreView():" + canPlayPreview);
        if (playerVideoModel.isNeedPay()) {
            if (!canPlayPreview) {
                int payFlowAction = ConfigManager.getInstance().getConfigWithFlag("pay_flow_control", "pay_flow_action", 0);
                boolean isHavePaid = tvMediaPlayerMgr.getPlayerData().isPaid();
                boolean isPayPanelShow = PayPanelViewModel.isNeedPayPanelAnyway();
                TVCommonLog.i(TAG, "payFlowAction :" + payFlowAction + " isFullScreen" + mIsFull);
                // The pay flow starts only when all four hold: not yet paid, pay_flow_action equal
                // to 0 (its default when unset), full screen, and the pay panel not forced. For
                // example, a configured value of 1 in full screen also fails the non-full-screen
                // branch below, so nothing happens.
                if (!isHavePaid && payFlowAction == 0 && mIsFull && !isPayPanelShow) {
                    if (mMediaPlayerEventBus != null) {
                        mMediaPlayerEventBus.postEventWithArgs("previewPay");
                    }
                    if (mMediaPlayerMgr != null) {
                        mMediaPlayerMgr.setFullScreenFlag(true);
                    }
                    VipSourceManager.getInstance().setFirstSource(705);

                    VideoCollection videoCollection = (VideoCollection) curPlayVideoInfo.getVideoCollection();
                    Video curVideo = curPlayVideoInfo.getCurrentVideo();
                    Action payAction = curVideo == null ? null : curVideo.getPayAction();
                    // A missing current video leaves the action null and the vid empty, so only
                    // the collection fallback can start a pay page.
                    String sourceVid = curVideo == null ? "" : curVideo.vid;
                    // The request code is set on the original pay action before copying, so the
                    // Evvivo copy carries it too.
                    CommonUtils2.setLongArg(payAction, "requestCode", 1235L);
                    // Actions that support Evvivo are copied, and the ad-free playback position,
                    // the vid and the ad channel id are appended to the copy rather than to the
                    // video's own action.
                    if (payAction != null && TVMediaPlayerUtils.isSupportEvvivoAction(payAction)) {
                        Action action = JceDeepCopy.copyAction(payAction);
                        CommonUtils2.appendParamToAction(action, true,"video_progress", getCurrentPositionWithoutAd());
                        CommonUtils2.appendParamToAction(action, false,"vid", sourceVid);
                        CommonUtils2.appendParamToAction(action, true,"adchid", TVKAppKeyManager.getAdChid());
                        MediaPlayerLifecycleManager.getInstance().startPayAction(action);
                    } else if (videoCollection != null) {
                        MediaPlayerLifecycleManager.getInstance().startPay(
                                -1,
                                1,
                                videoCollection.id,
                                "",
                                sourceVid,
                                201,
                                "",
                                curPlayVideoInfo.getExtras()
                        );
                    }

                    // Third-account pay leaves full screen by clearing mIsFull and issuing a back
                    // press.
                    if (CommonCfgUtils.isOpenThirdAccountPay()) {
                        mIsFull = false;
                        MediaPlayerLifecycleManager.getInstance().doBackPress();
                    }

                    if (!TextUtils.isEmpty(TvBaseHelper.getUseThirdpartyPaySdk())) {
                        MediaPlayerLifecycleManager.getInstance().finishActivity();
                    }
                } else if (!mIsFull && viewModel.isRunningInNewArchDetail()
                            && !viewModel.isNewArchDetailSupportTinyPlay()){
                    // Outside full screen in the new-arch detail without tiny play, playback is
                    // stopped and the intercept flag is set, so the next update still treats
                    // preview as blocked.
                    mMediaPlayerMgr.stopMediaPlayer();
                    viewModel.setNewArchDetailInterceptPreview(true);
                }
            }
        }
    }
}
