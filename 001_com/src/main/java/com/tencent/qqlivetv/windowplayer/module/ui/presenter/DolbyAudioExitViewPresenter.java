/*
 * Shows a full-screen prompt during a Dolby audio trial and pauses playback while the prompt is
 * up. The view's continue action hides the prompt and stops the player. Its return action hides
 * the prompt and quits the trial through DolbyTrialUtils. The "show_dolby_audio_exit_view" event
 * and refreshView show the prompt. The "openPlay", "play" and "adPlay" events and a switch out of
 * full screen hide it. showView and hideView publish "dolby_audio_exit_view_show" and
 * "dolby_audio_exit_view_hide" only when the visibility actually changes.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter;

import com.tencent.qqlivetv.windowplayer.core.PlayerSession;
import com.tencent.qqlivetv.windowplayer.core.ModuleStub;
import android.view.View;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import app.player2.MediaPlayerManager;
import com.tencent.qqlivetv.model.record.utils.RecordUtils;
import com.tencent.qqlivetv.tvplayer.DolbyTrialUtils;
import com.tencent.qqlivetv.utils.IntentUtils;
import com.tencent.qqlivetv.windowplayer.event.PlayerEvent;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;
import com.tencent.qqlivetv.windowplayer.helper.EventListenerBuilder;
import com.tencent.qqlivetv.windowplayer.module.ui.view.DolbyAudioExitView;

/**
 * 杜比音效试播退出视图：处理继续、返回操作
 */
public class DolbyAudioExitViewPresenter extends BasePresenter<DolbyAudioExitView> {

    /**
     * The third argument is TVCommonLog.isDebug(); BasePresenter decides what it controls.
     */
    public DolbyAudioExitViewPresenter(PlayerType playerType, ModuleStub playerContext) {
        super(playerType, playerContext, TVCommonLog.isDebug());
    }

    @Override
    public void onCreateView() {
        setLayoutResource(R.layout.mediaplayer_module_dolby_audio_exit_view);
    }

    @Override
    public void onCreateViewFinish() {
        // Continue stops the player as well as hiding the prompt, while return keeps the player
        // and quits the trial instead. Events raised inside the view are forwarded to this
        // presenter's event bus.
        mView.setModuleListener(new DolbyAudioExitView.ExitListener() {
            @Override
            public void onContinue() {
                hideViewAndStopPlayer();
            }

            @Override
            public void onReturn() {
                exitDolbyTrial();
            }

            @Override
            public void notifyEventBus(String event, Object... param) {
                DolbyAudioExitViewPresenter.this.notifyEventBus(event, param);
            }
        });
        // 初始化隐藏掉，等待事件触发显示
        mView.setVisibility(View.GONE);
    }

    @Override
    public void onEnter(PlayerSession enterParams) {
        super.onEnter(enterParams);
        RecordUtils.onEnterPlayer();
    }

    /**
     * 隐藏视图但是不停止播放
     */
    private boolean hideViewWithoutStop() {
        return hideView(false);
    }

    @Override
    protected boolean onClearMemory() {
        return false;
    }

    @Override
    protected void onCreateEventHandler() {
        // The explicit cast selects the EventListenerBuilder.Callback form of perform for the
        // boolean-returning method.
        listenTo("openPlay")
                .perform((EventListenerBuilder.Callback) this::hideViewWithoutStop);
        listenTo("play", "adPlay")
                .handleEventWithPlayer(this::onPlayHideView);
        listenTo("show_dolby_audio_exit_view")
                .handleEventWithPlayer(this::onShowExitViewEvent);
    }

    /**
     * Hides only when the player is not paused. While the pause from showView holds, a play event
     * leaves the prompt on screen.
     */
    private void onPlayHideView(PlayerEvent event, MediaPlayerManager mediaPlayerMgr) {
        if (!mediaPlayerMgr.isPaused()) {
            hideView(false);
        }
    }

    /**
     * 全屏且正在播放杜比音效试播时，显示退出视图
     */
    private void onShowExitViewEvent(PlayerEvent event, MediaPlayerManager playerManager) {
        // All four conditions must hold: full screen, a Dolby audio trial playing, the prompt not
        // already shown, and the player actually playing.
        if (mIsFull && DolbyTrialUtils.isPlayingDolbyAudioTrial(playerManager) && !isShowing()) {
            if (playerManager.isPlayerPlaying()) {
                showView();
            }
        }
    }

    /**
     * Acts as a toggle. If the window is not full screen or the manager is null, it hides and
     * returns false. During a trial, a hidden prompt is shown (only if the player is playing) and
     * a shown prompt is hidden with the player stopped. In both trial cases it returns true, even
     * when nothing changed. Outside a trial it returns false and leaves the view as it is.
     */
    public boolean refreshView() {
        if (!mIsFull) {
            hideView(false);
            return false;
        }

        MediaPlayerManager playerManager = mMediaPlayerMgr;
        if (!IntentUtils.isNotNull(playerManager, "DolbyAudioExitViewPresenter", "hideView", "mgr")) {
            hideView(false);
            return false;
        }

        if (DolbyTrialUtils.isPlayingDolbyAudioTrial(playerManager)) {
            // 只是播放杜比音效才显示
            if (!isShowing()) {
                if (playerManager.isPlayerPlaying()) {
                    showView();
                }
            } else {
                hideViewAndStopPlayer();
            }
            return true;
        }
        return false;
    }

    // ------------------------------------ 显示隐藏视图，点击事件处理 ----------------------------------------------------------
    private boolean showView() {
        MediaPlayerManager playerManager = mMediaPlayerMgr;
        if (!IntentUtils.isNotNull(playerManager, "DolbyAudioExitViewPresenter", "showView", "mgr")) {
            return false;
        }
        // createView runs before mView is read, so the first call can inflate the view.
        createView();

        View viewTmp = mView;
        if (!IntentUtils.isNotNull(viewTmp, "DolbyAudioExitViewPresenter", "showView", "view")) {
            return false;
        }

        if (!DolbyTrialUtils.isPlayingDolbyAudioTrial(playerManager)) {
            TVCommonLog.w("DolbyAudioExitViewPresenter", "showView: we are not playing dolby audio trial");
            return false;
        }

        // Playback is paused before the visibility check, so an already visible prompt still
        // triggers a pause.
        playerManager.pausePlayback();

        if (viewTmp.getVisibility() == View.VISIBLE) {
            TVCommonLog.w("DolbyAudioExitViewPresenter", "showView: view is showing");
        } else {
            // Focus is reassigned and the show event is sent only on a hidden-to-visible change.
            viewTmp.setVisibility(View.VISIBLE);
            MediaPlayerLifecycleManager.getInstance().reassignFocus();
            notifyEventBus("dolby_audio_exit_view_show");
        }
        return true;
    }

    /**
     * Returns true only when no view exists, and false in every other case, including a successful
     * hide.
     */
    private boolean hideView(boolean stopPlayer) {
        View viewTmp = mView;
        if (!IntentUtils.isNotNull(viewTmp, "DolbyAudioExitViewPresenter", "hideView", "view")) {
            return true;
        }

        MediaPlayerManager playerManager = mMediaPlayerMgr;
        if (!IntentUtils.isNotNull(playerManager, "DolbyAudioExitViewPresenter", "hideView", "mgr")) {
            return false;
        }

        if (viewTmp.getVisibility() != View.VISIBLE) {
            TVCommonLog.w("DolbyAudioExitViewPresenter", "hideView: view is hiding");
        } else {
            // The hide event is sent before the view goes GONE. The player is stopped only if the
            // view was visible and stopPlayer is true.
            notifyEventBus("dolby_audio_exit_view_hide");
            viewTmp.setVisibility(View.GONE);
            if (stopPlayer) {
                playerManager.stopMediaPlayer();
            }
        }
        return false;
    }

    @Override
    protected boolean onAssignedFocus() {
        // Takes focus only while the prompt is visible in full screen; it keeps existing focus or
        // requests it.
        return isShowing() && mIsFull && mView != null && (mView.hasFocus() || mView.requestFocus());
    }

    private void hideViewAndStopPlayer() {
        hideView(true);
    }

    private void exitDolbyTrial() {
        hideView(false);
        // 退出杜比播放
        DolbyTrialUtils.quitDolbyTrial(mMediaPlayerMgr);
    }

    @Override
    public void doSwitchWindows(MediaPlayerConstants.WindowType windowType) {
        // mIsFull is read only after the superclass has handled the window switch.
        super.doSwitchWindows(windowType);
        // 非全屏时隐藏该View
        if (!mIsFull) {
            hideView(false);
        }
    }
}
