/*
 * Watches playback of a preview movie and, when playback nears the preview end point, starts the
 * pay panel. Player events and view model observers keep two flags, playing and payAvailable; when
 * both hold and the player is playing, an ElapsedTimeTicker runs, and each tick calls
 * checkPlayingProgress. That call computes the end point once and triggers onPreviewFinishing
 * within 500 ms of it. In full screen the panel opens through PayPanelViewModel; otherwise the
 * global PayPanelHelper is used after a series of guard checks. Stop, completion, error and
 * opening a new play clear the state and stop the ticker.
 */
package app.player.presenter;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.trialActQuery.PreAuthData;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.utils.CommonUtils2;
import com.tencent.qqlivetv.windowplayer.base.AbstractPlayerFragment;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.pay.DetailPayPanelReason;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.pay.PayPanelInfoRequest;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.pay.PayPanelViewModel;

import ad.incentive.IncentiveAdManager;
import app.config2.ElapsedTimeTicker;
import app.keys.MediaEvent;
import app.playback.model.PlaybackContext;
import app.player.data.PlayerVideoModel;
import app.player2.MediaPlayerManager;
import pay.panel.PayPanelHelper;

/**
 * 到达预览结束点后显示支付面板
 */
public class PreviewVideoPayPresenter extends PresenterBase {
    private static final String TAG = "PreviewVideoPayPresenter";
    /**
     * 播放结束点
     */
    private long endPosition = -1L;
    private boolean playing;
    private boolean payAvailable;
    /**
     * 播放进度更新的定时器
     */
    private ElapsedTimeTicker playerCardHelper;

    public PreviewVideoPayPresenter(PresenterOwner helper) {
        super(helper);
    }

    /**
     * Each guard logs and returns, so at most one of them explains why nothing showed; the panel
     * opens only if all of them pass.
     */
    private void checkNeedShowPayPanel() {
        AbstractPlayerFragment playerFragment = MediaPlayerLifecycleManager.getInstance().getCurrentPlayerFragment();
        if (playerFragment != null && playerFragment.isFloatWindow()) {
            TVCommonLog.i(TAG, "checkNeedShowPayPanel isFloat!");
            return;
        }

        if (PayPanelHelper.getInstance().isPanelShowing()) {
            TVCommonLog.i(TAG, "checkNeedShowPayPanel is already showing!");
            return;
        }

        if (IncentiveAdManager.getInstance().isPlaying()) {
            TVCommonLog.i(TAG, "checkNeedShowPayPanel incentive ad entry showing!");
            return;
        }


        PlaybackContext playerData = getHelper().getPlayerData();
        if (playerData == null) {
            TVCommonLog.i(TAG, "checkNeedShowPayPanel playerData is null!");
            return;
        }

        if (!playerData.isPreviewMovie()) {
            TVCommonLog.i(TAG, "checkNeedShowPayPanel not previewMovie!");
            return;
        }

        PreAuthData preAuthData = playerData.getPreAuthData();
        if (preAuthData == null) {
            TVCommonLog.i(TAG, "checkNeedShowPayPanel preAuthData is null!");
            return;
        }

        Action action = preAuthData.trial_end_action;
        if (action == null || action.actionArgs == null) {
            TVCommonLog.i(TAG, "checkNeedShowPayPanel action is null");
            return;
        }

        //半层开关检查
        if (!PayPanelHelper.getInstance().isHalfPaySwitchOn(action.actionArgs)) {
            TVCommonLog.i(TAG, "checkNeedShowPayPanel not support");
            return;
        }

        String vid = String.valueOf(playerData.hashCode());
        Object topActivity = FrameManager.getInstance().getTopPageGeneric();
        // The shown-once key is the top page's class name plus its hash code, or the player data's
        // hash when there is no top page, so the panel opens at most once for each such key.
        String activityTagID = topActivity != null ? topActivity.getClass().getSimpleName() + topActivity.hashCode() : vid;

        if (PayPanelHelper.getInstance().hasShownId(activityTagID)) {
            TVCommonLog.i(TAG, "checkNeedShowPayPanel activity is already show!");
            return;
        }

        String from = CommonUtils2.getFrom(action, 201);
        ActionValueMap actionValueMap = PayPanelInfoRequest.buildParams(playerData, from, String.valueOf(726), "tv.xqy.bpzf");
        PayPanelHelper.getInstance().startPayPanel(actionValueMap, DetailPayPanelReason.REASON_PREVIEW_FINISH);
    }

    private boolean isPreviewReady() {
        return playing && payAvailable;
    }

    private void cancelProgressCheck() {
        if (playerCardHelper != null) {
            playerCardHelper.stop();
        }
    }

    private ElapsedTimeTicker getPreviewHelper() {
        if (playerCardHelper == null) {
            playerCardHelper = new ElapsedTimeTicker(getPlayerHelper());
        }
        return playerCardHelper;
    }

    private void onEndPositionChanged(Long ignore) {
        checkPlayingProgress();
    }

    @Override
    protected void onActivated() {
        super.onActivated();
        getEventDispatcher()
                .subscribeAll("videoUpdate")
                .setPlayerAction(this::onVideoUpdate);
        getEventDispatcher()
                .subscribeAll("openPlay", "stop", "completion", "error")
                .setNoArgAction(this::resetPreviewState);
        getEventDispatcher()
                .subscribeAll("play")
                .setNoArgAction(this::updatePreviewCheck);
        // 激励广告播放完的回调
        getEventDispatcher()
                .subscribeAll("incentive_ad_entry_hide")
                .setNoArgAction(this::onIncentiveAdHide);
    }

    private void onIncentiveAdHide() {
        TVCommonLog.isDebug();

        // 广告触发的播放进度变更
        long position = getHelper().getPlayerPositionForMs();
        // 500毫秒的误差
        if (endPosition - position < 500) {
            TVCommonLog.i(TAG, "onIncentiveAdEntryHide, preview finishing: endPos=" + endPosition + ",position=" + position);
            onPreviewFinishing();
        }
    }

    @Override
    public void onOwnerEnter() {
        super.onOwnerEnter();
        getPlayerHelper()
                .getViewModel(PayPanelViewModel.class)
                .panelEnabledLive
                .observe(getLifecycleAt(0), this::onPlayingChanged);
        getPreviewHelper()
                .getElapsedLiveData()
                .observe(getLifecycleAt(0), this::onEndPositionChanged);
    }

    @Override
    public void onOwnerExit() {
        super.onOwnerExit();
        resetPreviewState();
    }

    private void onPlayingChanged(Boolean isNowPlaying) {
        boolean isPlaying = isNowPlaying != null && isNowPlaying;
        if (playing == isPlaying) {
            return;
        }

        playing = isPlaying;

        updatePreviewCheck();
    }

    private void onVideoUpdate(MediaEvent event, MediaPlayerManager manager) {
        // Payment is available only when the player is prepared, no ad is playing and the stream
        // is not live, so live playback never starts the ticker.
        boolean newAvailableValue = getHelper().isPlayerPrepared() && !manager.isAdPlaying() && !manager.isLive();
        if (payAvailable == newAvailableValue) {
            return;
        }

        this.payAvailable = newAvailableValue;
        updatePreviewCheck();
    }

    private void resetPreviewState() {
        payAvailable = false;
        endPosition = -1;
        cancelProgressCheck();
    }

    private void computeEndPosition() {
        PlayerVideoModel playerData = getHelper().getPlayerData();
        if (playerData == null) {
            return;
        }
        long playStartPos = playerData.getStartPositionMillis();
        // A start position of zero or less falls back to the raw position; e.g. a start of 65000
        // ms gives an end point of 60000 ms.
        if (playStartPos <= 0) {
            playStartPos = playerData.getRawPosition();
        }
        endPosition = playStartPos - 5000;
    }

    private void updatePreviewCheck() {
        // This is the single place that starts or stops the ticker, so each input change
        // re-evaluates both flags together with the player's own playing state.
        if (isPreviewReady() && getPlayerMgr().isPlaying()) {
            startProgressCheck();
        } else {
            cancelProgressCheck();
        }
    }

    private void startProgressCheck() {
        getPreviewHelper().start();
    }

    public void checkPlayingProgress() {
        // A non-positive end point means it has not been computed since the last reset; if
        // computing it still yields zero or less the ticker is stopped until a later update starts
        // it again.
        if (endPosition <= 0) {
            computeEndPosition();
            TVCommonLog.i(TAG, "checkPlayingProgress: endPos=" + endPosition);
            if (endPosition <= 0) {
                TVCommonLog.w(TAG, "checkPlayingProgress: endPos < 0, live or error");
                cancelProgressCheck();
                return;
            }
        }

        long position = getHelper().getPlayerPositionForMs();
        // 500毫秒的误差
        if (endPosition - position < 500) {
            TVCommonLog.i(TAG, "checkPlayingProgress, preview finishing: endPos=" + endPosition + ",position=" + position);
            onPreviewFinishing();
        }
    }

    public void onPreviewFinishing() {
        // The finish path needs the presenter active and the player still playing, so a tick
        // arriving after a pause or exit does nothing.
        if (!isActive() || !getPlayerMgr().isPlaying()) {
            TVCommonLog.w(TAG, "onPreviewFinishing: widget exit or play finish");
            return;
        }
        if (!getHelper().isFullScreen()) {
            checkNeedShowPayPanel();
            return;
        }
        PlaybackContext playerData = getHelper().getPlayerData();
        if (playerData == null) {
            return;
        }
        if (!playerData.isPreviewMovie()) {
            return;
        }
        getHelper().setPreviewState(playerData.isPreviewMovie());
        PayPanelViewModel panelViewModel = getViewModel(PayPanelViewModel.class);
        Integer result = (Integer) panelViewModel.getPayReasonLive().getValue();
        // A reason already set, anything other than null or -1, means a panel is in use, so no
        // second one is started.
        if (result != null && result != -1) {
            TVCommonLog.i(TAG, "onPreviewFinishing: using");
            return;
        }
        Action action = playerData.getPlayAction();
        String from = CommonUtils2.getFrom(action, 201);
        ActionValueMap actionValueMap = PayPanelInfoRequest.buildParams(playerData, from, String.valueOf(726), "tv.bfy.bpzf");
        panelViewModel.startPayPanelForReason(2, actionValueMap, action);
    }
}
