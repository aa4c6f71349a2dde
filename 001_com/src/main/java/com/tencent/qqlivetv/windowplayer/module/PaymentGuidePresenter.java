/*
 * Shows a payment guide sliding up over an immersive player near the end of a preview, and starts
 * payment from it. A played event starts a ticker only for immersive preview playback; each tick
 * runs checkPlayingProgress, which near the end point stops the ticker and marks the scene matched
 * unless the pay panel is enabled, then tries to show the guide. Showing needs a matched scene and
 * an unsuspended model. openPlay clears this state and resumes the model, stop, error and
 * completion hide the guide and suspend the model, and an activity pause only hides it, so a
 * resume can show it again.
 */
package com.tencent.qqlivetv.windowplayer.module;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import androidx.core.view.ViewCompat;

import androidx.core.view.ViewPropertyAnimatorListenerAdapter;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.Video;
import com.lanvenex.video.data.jce.trialActQuery.PreAuthData;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.tencent.qqlivetv.model.vip.PTagManager;
import com.tencent.qqlivetv.model.vip.VipSourceManager;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwnerRefs;
import com.tencent.qqlivetv.uikit.widget.TVCompatImageView;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;
import com.tencent.qqlivetv.windowplayer.core.ModuleStub;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.BasePresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.pay.PayPanelViewModel;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.paymentguide.PaymentGuideModel;
import com.tencent.qqlivetv.windowplayer.module.ui.view.PaymentGuideView;

import app.playback.model.TvVideoData;

import app.config2.ElapsedTimeTicker;

import java.lang.ref.WeakReference;

import ad2.TVMediaPlayerUtils;

import app.player2.MediaPlayerManager;

import app.player4.PlayerVideoInfo;

import app.player.base.BasePlayerData;

import app.player.data.PlayerVideoModel;

import app.playback.model.PlaybackContext;

import app.metrics.MetricsManager;

import app.privilege.stat.PrivilegeStatReporter;

public class PaymentGuidePresenter extends BasePresenter<PaymentGuideView> {
    private static final String TAG = "PaymentGuidePresenter";
    private PaymentGuideModel mModel;
    /**
     * Set only by onPreviewFinishing; canShowView refuses while it is false, and resetPresenter
     * clears it for the next play.
     */
    private boolean isSceneMatch = false;
    /**
     * End point in milliseconds; -1 after a reset means not yet derived, and any value of zero or
     * less makes checkPlayingProgress retry the derivation on the next tick.
     */
    private long mVideoEnd = -1;
    /**
     * Created lazily by getClock and may stay null, so the stop path checks for it.
     */
    private ElapsedTimeTicker mProgressClock;

    public PaymentGuidePresenter(PlayerType playerType, ModuleStub moduleStub) {
        super(playerType, moduleStub);
    }

    @Override
    public WeakReference getTVLifecycleOwnerRef() {
        return TVLifecycleOwnerRefs.ref(this);
    }

    @Override
    protected void onCreateEventHandler() {
        listenTo("openPlay").then(this::resetPresenter);
        listenTo("played").then(this::startCheckSceneTask);
        listenTo("stop", "error", "completion").then(this::hideViewAndCancel);
    }

    @Override
    protected void onActivityPaused() {
        super.onActivityPaused();
        // The ticker is stopped and the guide hidden, but the model is not suspended, so
        // onActivityResumed can show it again if the scene still matches.
        ensureClockStop();
        hideViewNotCancel();
    }

    @Override
    protected void onActivityResumed() {
        super.onActivityResumed();
        tryToShowPaymentGuide();
    }

    @Override
    protected boolean onAssignedFocus() {
        // Focus is claimed only while the guide shows in full screen.
        if (isShowing() && mIsFull) {
            return mView != null && (mView.hasFocus() || mView.requestFocus());
        }
        return false;
    }

    @Override
    public void onCreateView() {
        setLayoutResource(R.layout.paymentGuide);
    }

    @Override
    public void onCreateViewFinish() {
        super.onCreateViewFinish();
        if (mView == null) {
            TVCommonLog.i(TAG, "onCreateViewFinish: createView failed");
            return;
        }

        TVCompatImageView imageView = mView.getGuideImage();
        if (imageView != null) {
            GlideServiceHelper.getGlideService().into(imageView,
                    GlideServiceHelper.getGlideService().with(imageView)
                            .load(MetricsManager.getInstance().getSetting("payment_guide_controller")),
                    drawable -> {
                        imageView.setImageDrawable(drawable);
                    });
        }

        mView.setVisibility(View.INVISIBLE);
        mModel = new PaymentGuideModel(this, mView);
    }

    @Override
    public void onExit() {
        super.onExit();
        resetPresenter();
        unregisterGlobalEventBus();
        removeView();
        TVCommonLog.i(TAG, "onExit");
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Keys are consumed only while the guide is visible: menu, left and right are swallowed,
        // up and down are forwarded through notifyKeyEvent and then consumed, and every other key,
        // such as back or OK, falls through.
        if (mView == null || mView.getVisibility() != View.VISIBLE) {
            return false;
        }
        int keyCode = event.getKeyCode();
        switch (keyCode) {
            case KeyEvent.KEYCODE_MENU:
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                return true;
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_DPAD_UP:
                notifyKeyEvent(event);
                return true;
        }
        return false;
    }

    public boolean isSwitchable() {
        return getPlayerType().isFeeds();
    }

    @Override
    public void doSwitchWindows(MediaPlayerConstants.WindowType windowType) {
        super.doSwitchWindows(windowType);
        // Leaving full screen while the guide shows rewinds the preview through tryResetPlayer.
        if (!mIsFull) {
            tryResetPlayer();
        }
    }

    /**
     * 检查播放时间并判断是否需要显示付费引导
     */
    public void checkPlayingProgress() {
        if (mVideoEnd <= 0) {
            setEndPos();
            TVCommonLog.i(TAG, "checkPlayingProgress: endPos=" + mVideoEnd);
            // Still unknown, for example with no player data: this tick does nothing and the next
            // tick tries again.
            if (mVideoEnd <= 0) {
                return;
            }
        }
        long pos = getCurrentPosition();
        // Example: mVideoEnd 55000 and position 54600 give 400, below 500, so the preview counts
        // as finishing; a position already past the end gives a negative gap and also triggers.
        if (mVideoEnd - pos < 500) { //小于0.5秒,
            TVCommonLog.i(TAG, "checkPlayingProgress, preview finishing: endPos=" + mVideoEnd
                    + ",curPos=" + pos);
            onPreviewFinishing();
        }
    }

    private void setEndPos() {
        PlayerVideoModel<TvVideoData> playerData = (PlayerVideoModel<TvVideoData>) getPlayerData();
        if (playerData == null) {
            return;
        }
        long startPos = playerData.getStartPositionMillis();
        // A start position of zero or less falls back to the raw position.
        if (startPos <= 0) {
            startPos = playerData.getRawPosition();
        }
        // Five seconds are taken off: a start of 60000 gives 55000. A start of 5000 or less gives
        // zero or below, so checkPlayingProgress never reaches the finishing check while that
        // value holds.
        mVideoEnd = startPos - 5 * 1000;
    }

    /**
     * 预览视频即将播完
     */
    public void onPreviewFinishing() {
        // The ticker stops first, so this runs at most once per ticker run; only
        // startCheckSceneTask starts it again.
        ensureClockStop();
        // While the pay panel is enabled the guide is suppressed and the scene is left unmatched,
        // so a later resume will not show it either.
        if (getPlayerHelper().getViewModel(PayPanelViewModel.class).isPanelEnabledNow()) {
            isSceneMatch = false;
            return;
        }
        isSceneMatch = true;
        tryToShowPaymentGuide();
    }

    public void tryToShowPaymentGuide() {
        if (canShowView()) {
            showPaymentGuide();
        }
    }

    public void showPaymentGuide() {
        TVCommonLog.i(TAG, "showPaymentGuide");
        createView();
        if (mView == null || mModel == null) {
            TVCommonLog.i(TAG, "showPaymentGuide: createView failed");
            return;
        }

        //update prePlay info
        PreAuthData preAuthData = getPreAuthData();
        // Pre-auth data, possibly null, is pushed into the model on every attempt, before the
        // content and visibility checks.
        mModel.setPreAuthData(preAuthData);

        if (mView.getContent() == null) {
            TVCommonLog.i(TAG, "showPaymentGuide: content is null");
            return;
        }
        // Already visible means the slide-in already ran; returning avoids a second animation.
        if (mView.getVisibility() == View.VISIBLE) {
            return;
        }

        notifyEventBus("menuViewClose");

        final View view = mView.getContent();
        int contentHeight = view.getHeight();
        TVCommonLog.i(TAG, "showPaymentGuide: contentHeight=" + contentHeight);
        // Cancelling first drops any pending slide, including one still in its start delay, so
        // only this listener fires.
        view.animate().cancel();
        // The content starts one full height below its place and slides to 0 after a 500 ms delay
        // over 300 ms; with a height of 0 it simply appears in place.
        view.setTranslationY(contentHeight);
        ViewCompat.animate(view).setStartDelay(500).setDuration(300).translationY(0)
                .setListener(new ViewPropertyAnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(View view) {
                onViewTotallyShown();
            }

            @Override
            public void onAnimationStart(View view) {
                onViewStartShow();
            }

        }).start();
    }

    public void onViewStartShow() {
        // The view turns visible only when the slide starts, so during the 500 ms delay it still
        // counts as hidden to dispatchKeyEvent and to the visibility check in showPaymentGuide.
        if (mView != null) {
            mView.setVisibility(View.VISIBLE);
        }

        // Registration (the guide holds the player, with its class as the pause reason) and the
        // switch to full screen happen when the animation starts, so the guide takes focus as soon
        // as it appears.
        getPlayerHelper().reassignFocus3(getClass());
        if (!mIsFull) {
            MediaPlayerLifecycleManager.getInstance().setFullScreen();
        }
        MediaPlayerLifecycleManager.getInstance().reassignFocus();
    }

    public void onViewTotallyShown() {

        // Sent only after the slide completes, later than the visibility change.
        notifyEventBus("payment_guide_view_show");
    }

    public void startCheckSceneTask() {
        PlayerType playerType = getPlayerType();
        TVCommonLog.i(TAG, "startCheckSceneTask");
        // Only immersive players in preview playback start the ticker; otherwise the guide can
        // never be triggered for this play.
        if (playerType == null || !playerType.isImmerse()) {
            TVCommonLog.i(TAG, "startCheckSceneTask: not immerse player");
            return;
        }

        if (mMediaPlayerMgr == null || !mMediaPlayerMgr.isPreview()) {
            TVCommonLog.i(TAG, "startCheckSceneTask: not preview scene");
            return;
        }

        ensureClockStart();
    }

    public void handlePaymentClick() {
        MediaPlayerManager playerMgr = getPlayerMgr();
        PlayerVideoInfo videoInfo = getVideoInfo();

        if (playerMgr == null || mModel == null || videoInfo == null) {
            return;
        }
        // With an action from the model, payment goes through that action tagged with request code
        // 1235; without one, a pay request is built from the player data.
        Action payAction = mModel.getAction();
        // The full-screen flag and the previewPay event are set before either branch.
        playerMgr.setFullScreenFlag(true);
        notifyEventBus("previewPay");
        if (payAction != null) {
            VipSourceManager.getInstance().setFirstSource(792);
            PTagManager.setPTag("play.preauth");
            TvVideoUtils.setLongArg(payAction, "requestCode", 1235);
            MediaPlayerLifecycleManager.getInstance().startPayAction(payAction);
        } else {
            BasePlayerData playerData = playerMgr.getPlayerData();
            boolean isPlayerHasOpenSubtitle = playerData.isSubtitleOn();
            // With subtitles on, request code 206 is used and the page id goes in the subtitle
            // slot; otherwise 201 is used with the page id as the click page.
            int requestCode = isPlayerHasOpenSubtitle ? 206 : 201;
            String clickPageId = isPlayerHasOpenSubtitle ? "" : playerData.getPageId();
            String subtitlePageId = isPlayerHasOpenSubtitle ? playerData.getPageId() : "";
            String vid = playerData.getCoverId();
            Video video = playerMgr.getVideo();
            // The pay id is the video's trailer URL when it has one and its cover id equals the
            // player's cover id; otherwise it is the cover id.
            String pid = TVMediaPlayerUtils.hasTrailerUrl(video) && TextUtils.equals(video.coverId, vid) ? video.trailerUrl : vid;
            VipSourceManager.getInstance().setFirstSource(792);
            PTagManager.setPTag("play.preauth");
            getVideoInfo();
            MediaPlayerLifecycleManager.getInstance()
                    .startPay(-1, 1, clickPageId, subtitlePageId,
                            pid,
                            requestCode, "", videoInfo.getChannelId(), videoInfo.getExtras());
            PrivilegeStatReporter.reportBuyClick(playerData);
        }
    }

    private void hideViewAndCancel() {
        // Suspending the model makes canShowView refuse until resetPresenter resumes it on the
        // next openPlay.
        hideViewNotCancel();
        if (mModel != null) {
            mModel.suspend();
        }
    }

    private void hideViewNotCancel() {
        if (mView == null) {
            return;
        }
        // The animation is cancelled even when the view is not yet visible, which stops a slide
        // still waiting in its start delay.
        if (mView.getContent() != null) {
            mView.getContent().animate().cancel();
        }

        // The hide event goes out only when the guide actually was visible.
        if (mView.getVisibility() != View.VISIBLE) {
            return;
        }
        mView.setVisibility(View.INVISIBLE);
        notifyEventBus("payment_guide_view_hide");
    }

    private void resetPresenter() {
        // Clears everything tied to the previous play, so the next played event starts with no end
        // point and an unmatched scene.
        ensureClockStop();
        hideViewNotCancel();
        if (mModel != null) {
            mModel.resume();
        }
        isSceneMatch = false;
        mVideoEnd = -1;
        getPlayerHelper().refreshPlayer(getClass());
    }

    private boolean canShowView() {
        if (!isSceneMatch) {
            TVCommonLog.i(TAG, "canShowView: not match payment guide scene");
            return false;
        }
        // A null model does not block showing here; showPaymentGuide checks it again.
        if (mModel != null && mModel.isSuspended()) {
            TVCommonLog.i(TAG, "canShowView: model is canceled");
            return false;
        }

        return true;
    }

    private PreAuthData getPreAuthData() {
        if (mMediaPlayerMgr == null) {
            return null;
        }

        PlaybackContext context = mMediaPlayerMgr.getPlayerData();
        // An invalid playback context yields null pre-auth data for the model.
        if (context.isInvalid()) {
            return null;
        }

        return context.getPreAuthData();
    }

    private ElapsedTimeTicker getClock() {
        // The observer is bound to this presenter's lifecycle and added once, when the ticker is
        // first created; every elapsed update calls checkPlayingProgress.
        if (mProgressClock == null) {
            mProgressClock = new ElapsedTimeTicker(getPlayerHelper());
            mProgressClock.getElapsedLiveData().observe(this, elapsed -> checkPlayingProgress());
        }
        return mProgressClock;
    }

    private void ensureClockStart() {
        getClock().start();
    }

    private void ensureClockStop() {
        if (mProgressClock == null) {
            return;
        }
        mProgressClock.stop();
    }

    public void tryResetPlayer() {
        if (mMediaPlayerMgr == null) {
            return;
        }

        // Only a guide that is showing on a started player is rewound.
        if (!isShowing() || !mMediaPlayerMgr.isPlayerStarted()) {
            return;
        }
        notifyEventBus("preview_reset");
        PlaybackContext playbackContext = (PlaybackContext) getPlayerData();
        if (playbackContext == null) {
            TVCommonLog.i(TAG, "resetPlayer: playerData is null");
        } else {
            long trialStart = playbackContext.getPrePlayStartMillis();
            // Seeks back to the preview start in milliseconds and refreshes the player before the
            // state reset below.
            mMediaPlayerMgr.seekTo(trialStart);
            TVCommonLog.i(TAG, "resetPlayer: trialStart=" + trialStart);
            getPlayerHelper().refreshPlayer(getClass());
        }
        // Runs even with no player data; it stops the ticker, which restarts only on the next
        // played event.
        resetPresenter();
    }
}
