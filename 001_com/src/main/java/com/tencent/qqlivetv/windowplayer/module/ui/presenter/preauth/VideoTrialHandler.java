/*
 * Handles the trial prompt for on-demand video. The static match decides from the player's
 * PreAuthData and login state whether a prompt is needed. applyData fills the PreAuthView with the
 * tip text and a single button, and tryPay starts the purchase through either the pay panel or a
 * pay action. A main-looper handler drives the tip between expanded and shrunk states using two
 * message codes: code 1 polls updateCountdown every 2 s until it returns true, and code 2 shrinks
 * the tip 10 s after it is shown. setData and reportShow arm these timers, while tryShowOnce (when
 * the base call returns true) and release cancel them.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter.preauth;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.Video;
import com.lanvenex.video.data.jce.trialActQuery.PreAuthData;
import com.lanvenex.video.data.jce.trialActQuery.PreViewButton;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.projection.PrivateCastPay;
import com.lanvenex.video.projection.ProjectionUtils;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;
import com.tencent.qqlivetv.model.vip.PTagManager;
import com.tencent.qqlivetv.model.vip.VipSourceManager;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.pay.PayPanelInfoRequest;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.pay.PayPanelViewModel;
import com.tencent.qqlivetv.windowplayer.module.ui.view.PreAuthView;

import ad2.TVMediaPlayerUtils;

import app.keys.EventBus2;

import app.playback.model.PlaybackContext;

import app.session.PlayerEventManager;

import app.player2.MediaPlayerManager;

import app.player4.PlayerVideoInfo;

import app.player.base.BasePlayerData;

import app.player.base.MediaInfo;

import app.viewmodel2.PreAuthButtonViewModel;

import app.privilege.stat.PrivilegeStatReporter;

/**
 * 点播的试播
 */
public final class VideoTrialHandler extends TrialHandler {
    /**
     * Bound to the main looper, so handleMessage runs on the UI thread and can touch the view
     * directly.
     */
    private final Handler progressHandler;
    private final MediaPlayerManager playState;
    private final PlayerVideoInfo pageContext;

    /**
     * none means neither the expanded tip nor the shrink button was chosen by the timers; expend
     * and shrink record which one is on screen.
     */
    private enum ShowType {
        none, shrink, expend
    }

    /**
     * 当前数据中可提供的播放按钮
     */
    private PreViewButton previewButton = null;
    private boolean buttonShown = false;
    public ShowType showType = ShowType.none;
    /**
     * Set at the end of a full applyData and cleared by scheduleShrink, so each applyData arms at
     * most one 10 s shrink timer, on the next reportShow.
     */
    private boolean timerArmed = false;

    public VideoTrialHandler(PreAuthView view, MediaPlayerManager playerData) {
        super(view);
        this.playState = playerData;
        pageContext = playerData.getVideoInfo();
        progressHandler = new ProgressHandler(Looper.getMainLooper());
    }

    /**
     * Whether the current episode is a trailer without a vid.
     */
    private boolean isTrailerWithoutVid(){
        MediaInfo mediaInfo = PlayerEventManager.getInstance().getDispatcher().getMediaInfo();
        if(mediaInfo != null) {
            Video video = (Video) mediaInfo.getCurrentEpisode();
            if(video != null) {
                return video.isTrailer && TextUtils.isEmpty(video.vid);
            }
        }
        return false;
    }

    /**
     * The result is stored as the first VIP source; startPurchase may override it for cast
     * sessions.
     */
    private int getSourceCode() {
        PlayerType playerType = MediaPlayerLifecycleManager.getInstance().getCurrentPlayerType();
        return playerType != null && playerType.isImmerse() ? 786 : 719;
    }

    private void startPurchase(EventBus2 eventBus, MediaPlayerManager playState, PreViewButton previewButton) {
        TVMediaPlayerUtils.postEventWithArgs(eventBus, "previewPay");
        playState.setFullScreenFlag(true);

        int requestCode = 1235;
        int sourceCode = getSourceCode();
        // In a cast session with cast pay open, both the source code and the request code are
        // replaced, and cast pay is prepared before any pay flow starts.
        if (ProjectionUtils.isCastSession(playState.getPlayerData()) && PrivateCastPay.isCastPayOpen()) {
            sourceCode = 1264;
            requestCode = 1238;
            PrivateCastPay.getInstance().preparePay(PrivateCastPay.CastPayScene.PRIVATE_CAST_PAY_SCENE_VIP);
        }
        Video video = pageContext.getVideo();

        // When the server sent a button action, that action is launched with the request code
        // attached; otherwise the pay parameters are built from player data below.
        if (previewButton != null && previewButton.action != null) { // 这个是试播，后台下发按钮自行跳转处理
            VipSourceManager.getInstance().setFirstSource(sourceCode);
            PTagManager.setPTag("play.preauth");
            PrivilegeStatReporter.reportFullscreenButton("click", previewButton.getReport_info(), pageContext);
            TvVideoUtils.setLongArg(previewButton.action, "requestCode", requestCode);
            MediaPlayerLifecycleManager.getInstance().startPayAction(previewButton.action);

        } else {
            BasePlayerData data = playState.getPlayerData();
            int payType;
            String pageId;
            String playVid;
            String cid;
            String vid;
            // Subtitle on gives payType 206, an empty pageId and vid = cid; subtitle off gives
            // payType 201, pageId = cid and an empty vid.
            boolean isSubtitle = data.isSubtitleOn();
            payType = isSubtitle ? 206 : 201;
            pageId = isSubtitle ? "" : data.getCid();
            vid = isSubtitle ? data.getCid() : "";
            playVid = data.getCoverId();
            // If the page video has a trailer URL and its coverId equals the player's coverId, the
            // video's vid is sent; otherwise the player's coverId is sent.
            cid = TVMediaPlayerUtils.hasTrailerUrl(video) && TextUtils.equals(video.coverId, playVid) ? video.vid : playVid;

            VipSourceManager.getInstance().setFirstSource(sourceCode);
            PTagManager.setPTag("play.preauth");
            MediaPlayerLifecycleManager.getInstance().startPay(-1, 1, pageId, vid, cid, payType, "", pageContext.getChannelId(), pageContext.getExtras());
            PrivilegeStatReporter.reportBuyClick(data);
        }
    }

    private boolean isImmerse() {
        PlayerType playerType = MediaPlayerLifecycleManager.getInstance().getCurrentPlayerType();
        return playerType != null && playerType.isImmerse();
    }

    /**
     * Returns true when no trial prompt is needed. A cast session counts as logged in. A logged-in
     * user passes when the data has neither text nor buttons. A logged-out user passes if
     * pageContext is null or its collection type is 8, or if there is no cid, the item is not a
     * preview and the video has no trailer URL.
     */
    private static boolean isPreAuthPassed(PreAuthData data, PlayerVideoInfo pageContext, PlaybackContext playbackContext) {
        TVCommonLog.i("VideoTrialHandler", "isCastPlaySceneWithPhoneInfo:" + ProjectionUtils.isCastSession(playbackContext));
        boolean isLogin = UserAccountInfoServer.getInstance().getUserInfo().isLogin() || ProjectionUtils.isCastSession(playbackContext);
        if (!isLogin) {
            // 未登录的情况
            if (pageContext != null && pageContext.getCollectionType() != 8) {
                if (TextUtils.isEmpty(playbackContext.getCid())) {
                    Video video = playbackContext.getPlayer().getVideo2();
                    if (!playbackContext.isPreview() && !TVMediaPlayerUtils.hasTrailerUrl(video)) {
                        TVCommonLog.i("VideoTrialHandler", "isPreAuthPassed: no cid ,not preview or trailer");
                        return true;
                    }
                }
                return false;
            }
            return true;
        }
        return TextUtils.isEmpty(data.text) && (data.buttons == null || data.buttons.isEmpty());
    }

    public static boolean match(PlaybackContext playerData, PlayerVideoInfo pageContext) {
        PreAuthData data = playerData.getPreAuthData();
        // When the pre-auth request failed, only preview content still gets the prompt.
        if (data == null) {
            TVCommonLog.i("VideoTrialHandler", "match:request preAuthData failed");
            if (playerData.isPreview()) {
                TVCommonLog.i("VideoTrialHandler", "match: preview movie");
                return true;
            }
            return false;
        }
        if (isPreAuthPassed(data, pageContext, playerData)) {
            TVCommonLog.i("VideoTrialHandler", "match: current cid is free");
            return false;
        }
        TVCommonLog.i("VideoTrialHandler", "match: cid need pay");
        return true;
    }

    /**
     * Also makes the tip container visible, so every applyData starts from the plain tip state.
     */
    private void resetShowType() {
        showType = ShowType.none;
        view.showTipsContainer();
    }

    /**
     * 切换为展开态并展示文案
     */
    private void showExpendTips(String tips) {
        showType = ShowType.expend;
        view.showTipsContainer();
        view.setTipsText(tips);
        resetShown();
        view.setShrinkTipsVisibility(View.GONE);
    }

    private void openPayPanel(MediaPlayerManager playState) {
        Action btnAction = previewButton == null ? null : previewButton.action;
        PlaybackContext data = playState.getPlayerData();
        PayPanelViewModel.startPayPanel(0, PayPanelInfoRequest.buildParams(data, TvVideoUtils.getFrom(btnAction, data.isSubtitleOn() ? 206 : 201), String.valueOf(getSourceCode()), "play.preauth"), btnAction);
    }

    /**
     * Any pending code-1 message is removed first, so only one poll chain runs. When the tip is
     * showing, the first poll waits 2 s; otherwise it runs at once.
     */
    private void scheduleCountdown(boolean isShowing) {
        progressHandler.removeMessages(1);
        if (isShowing) {
            progressHandler.sendEmptyMessageDelayed(1, 2000L);
        } else {
            progressHandler.sendEmptyMessage(1);
        }
    }

    private void scheduleShrink() {
        timerArmed = false;
        progressHandler.removeMessages(2);
        progressHandler.sendEmptyMessageDelayed(2, 10000L);
    }

    @Override
    protected void applyData(PreAuthData data) {
        // A trailer with no vid gets an empty prompt with no hint, buttons or shrink button, and
        // the timer is not armed.
        resetShowType();
        if (isTrailerWithoutVid()) {
            TVCommonLog.i("VideoTrialHandler", "updateData: trailer but no official vid");
            view.hideHint();
            view.hideShrinkButton();
            view.hideButtons();
            view.updateEmptyState();
            return;
        }
        if (data == null) {
            TVCommonLog.i("VideoTrialHandler", "request preAuthData failed，using default style");
            view.hideShrinkButton();
            showDefaultStyle(view, getButtonController());
            return;
        }

        setTips(data, view);
        setDefaultButton(data, view);
        // Only the first server button is used, and a null entry clears the button.
        PreViewButton buttonItem = data.buttons != null && !data.buttons.isEmpty() ? data.buttons.get(0) : null;
        bindButton(buttonItem, getButtonController());
        // Reads the stored this.data rather than the argument, so setData must have stored the
        // same data beforehand.
        setShrinkText(this.data, view);

        view.updateEmptyState();
        timerArmed = true;
    }

    /**
     * 倒计时控制展示文案，再展示缩小样式。
     */
    public boolean updateCountdown() {
        // Returns true to stop polling, because the handler reposts only on false. Missing player
        // or data and an unknown play time keep polling, while missing expand text or a positive
        // fade countdown stop it.
        MediaPlayerManager playerData = this.playState;
        PreAuthData authData = this.data;
        if (playerData == null || authData == null) {
            return false;
        }
        if (TextUtils.isEmpty(authData.expend_text)) { // 没有扩散文案的直接退出
            return true;
        }
        if (authData.fade_countdown_seconds > 0) {
            return true;
        }
        long playTime = playerData.getPlayTime();
        if (playTime <= 0) {
            return false;
        }
        // getPlayTime gives the video length and getDuration the current position, so this is the
        // time left; while it is at most 20000 ms the expanded tip stays up.
        long losTime = playTime - playerData.getDuration();
        // Example: with 100000 and 85000, 15000 ms are left, so the expanded text shows and
        // polling stops; with 30000 ms left, polling continues.
        if (losTime <= 20000) { // 在20秒内一直显示
            if (showType != ShowType.expend) {
                showExpendTips(this.data.expend_text);
            }
            return true;
        } else if (showType == ShowType.expend) {
            // If there is no shrink text, or the 10 s shrink timer is still pending, the tip falls
            // back to the main text; otherwise it collapses to the shrink button.
            if (TextUtils.isEmpty(authData.shrink_button_text) || progressHandler.hasMessages(2)) {
                // The state is set to none after showExpendTips, which sets it to expend.
                showExpendTips(this.data.text);
                showType = ShowType.none;
            } else {
                showType = ShowType.shrink;
                showShrinkTips(authData.shrink_button_text);
            }
        }
        return false;
    }

    public MediaPlayerManager getPlayState() {
        return playState;
    }

    public void showShrinkTips(String tips) {
        showType = ShowType.shrink;
        view.showShrinkButton();
        view.setShrinkButtonText(tips);
        resetShown();
        view.setShrinkTipsVisibility(View.GONE);
    }

    @Override
    public boolean tryShowOnce() {
        // Pending countdown and shrink messages are dropped only when the base call returns true.
        boolean isAttached = super.tryShowOnce();
        if (isAttached) {
            progressHandler.removeMessages(1);
            progressHandler.removeMessages(2);
        }
        return isAttached;
    }

    @Override
    public void release() {
        // Both the shrink timer and the countdown are cancelled.
        progressHandler.removeMessages(1);
        progressHandler.removeMessages(2);
    }

    @Override
    public boolean tryPay(EventBus2 eventBus, MediaPlayerManager playState) {
        // Always returns true. The pay panel takes priority when it is currently required;
        // otherwise the direct purchase flow runs.
        boolean needOpenPayPanel = PayPanelViewModel.isCurrentNeedPayPanel();
        if (needOpenPayPanel) {
            openPayPanel(playState);
        } else {
            startPurchase(eventBus, playState, previewButton);
        }
        return true;
    }

    @Override
    public void reportShow() {
        super.reportShow();
        // The shrink timer is armed only for a fresh applyData, but the countdown restarts with a
        // 2 s delay on every show.
        if (timerArmed) {
            scheduleShrink();
        }
        scheduleCountdown(true);
        if (buttonShown && previewButton != null) {
            PrivilegeStatReporter.reportFullscreenButton("show", previewButton.getReport_info(), pageContext);
        }
        PrivilegeStatReporter.reportBuyShow(pageContext.isVipContent());
    }

    @Override
    protected void setDefaultButton(PreAuthData data, PreAuthView view) {
        // Focus goes to index 0 only when the first server button has its focus flag set; in every
        // other case, including no data or no buttons, it goes to index 1.
        boolean isLeftButtonFocus = data != null && data.buttons != null && !data.buttons.isEmpty() && data.buttons.get(0).getIs_focus();
        TVCommonLog.i("VideoTrialHandler", "setDefaultFocusButtonIndex, isLeftButtonFocus" + isLeftButtonFocus);
        if (isLeftButtonFocus) {
            view.setDefaultButtonIndex(0);
        } else {
            view.setDefaultButtonIndex(1);
        }
    }

    @Override
    protected void showDefaultStyle(PreAuthView view, PreAuthButtonViewModel buttonVm) {
        view.setTipsText(getContext().getString(R.string.DEFAULT_TIPS));
        // The default button starts without text, so bindButton gives it the default button label.
        PreViewButton defaultButton = new PreViewButton();
        bindButton(defaultButton, buttonVm);
    }

    @Override
    protected void bindButton(PreViewButton button, PreAuthButtonViewModel buttonVm) {
        // A null button also marks the button as not shown, so reportShow skips its show report;
        // previewButton is cleared as well.
        if (button == null) {
            buttonShown = false;
            this.previewButton = null;
            buttonVm.updateViewData(null);
            return;
        }
        buttonShown = true;
        this.previewButton = button;
        // An empty label is filled in place on the button object, so previewButton holds the same
        // default text.
        if (TextUtils.isEmpty(button.getText())) {
            button.setText(getContext().getString(R.string.DEFAULT_BUTTON));
        }
        buttonVm.updateViewData(button);
        buttonVm.setLegacyFlag(true);
    }

    @Override
    public void setData(PreAuthData newData) {
        super.setData(newData);
        // In immersive playback, non-null data makes the base class fade the prompt after 5000 ms;
        // the countdown poll then starts at once.
        if (newData != null && isImmerse()) {
            fadeOnActive = true;
            fadeCountdownMs = 5000L;
        }
        scheduleCountdown(false);
    }

    @Override
    public void setShrinkText(PreAuthData data, PreAuthView view) {
        view.setShrinkTips(data != null ? data.shrink_button_text : "");
        view.setShrinkTipsVisibility(View.GONE);
    }

    @Override
    protected void setTips(PreAuthData data, PreAuthView view) {
        // A null or empty text clears the tip rather than leaving old text on screen.
        if (data == null || TextUtils.isEmpty(data.text)) {
            view.setTipsText(null);
            return;
        }
        view.setTipsText(data.text);
    }

    private class ProgressHandler extends Handler {
        public ProgressHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Code 1 keeps reposting itself every 2 s until updateCountdown returns true. Code 2
            // fires once, 10 s after scheduleShrink.
            switch (msg.what) {
                case 1: //展示文案隐藏，展示缩小态
                    if (!updateCountdown()) {
                        sendEmptyMessageDelayed(1, 2000L);
                    }
                    break;
                case 2: //进入缩小态
                    PreAuthData data = VideoTrialHandler.this.data;
                    if (data == null) {
                        return;
                    }
                    if (TextUtils.isEmpty(data.shrink_button_text)) {
                        return;
                    }
                    // An expanded tip is left alone here, so the shrink timer never hides the
                    // last-20-seconds text.
                    if (showType != ShowType.expend) {
                        showType = ShowType.shrink;
                        showShrinkTips(data.shrink_button_text);
                    }
                    break;
            }
        }
    }
}
