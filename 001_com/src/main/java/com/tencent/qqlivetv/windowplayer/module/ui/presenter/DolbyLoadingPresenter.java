/*
 * Shows a loading animation while the player switches to a Dolby vision or Dolby audio stream.
 * "switchDolbyDefBegin" starts the animation. While loading is active, a prepared-type event makes
 * scheduleDelayedHide check the new stream. If the stream matches the requested type, a task on
 * the main looper starts the view's play animation after two seconds; otherwise loading ends at
 * once. "switchDolbyDefEnd", completion, error, and openPlay or played outside a Dolby switch end
 * loading and clear the switch flag through PlayerUtils. isLoading and dolbyType are the state
 * these handlers share.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter;

import com.tencent.qqlivetv.windowplayer.core.ModuleStub;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import app.player2.MediaPlayerManager;
import app.playback.model.PlaybackContext;
import com.tencent.qqlivetv.media.model.AudioTrackObject;
import com.tencent.qqlivetv.media.model.Definition;
import com.tencent.qqlivetv.tvplayer.PlayerUtils;
import com.tencent.qqlivetv.windowplayer.event.PlayerEvent;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.module.ui.view.DolbyLoadingView;

import java.util.Arrays;

public class DolbyLoadingPresenter extends BasePresenter<DolbyLoadingView> {

    /**
     * True from a successful showLoading until hideLoading. It gates onPrepared, the delayed task
     * and the quit notification.
     */
    private boolean isLoading = false;
    /**
     * The type passed to showLoading, or "" when idle; scheduleDelayedHide compares it
     * case-insensitively.
     */
    private String dolbyType = "";
    private Handler handler = null;

    /**
     * The handler is created lazily on the main looper. Every post and removal goes through it, so
     * removeCallbacks targets the same queue.
     */
    private Handler getHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    public DolbyLoadingPresenter(PlayerType playerType, ModuleStub playerContext) {
        super(playerType, playerContext, TVCommonLog.isDebug());
    }

    @Override
    public void onCreateView() {
        setLayoutResource(R.layout.mediaplayer_module_dolby_loading_view);
    }

    @Override
    public void onExit() {
        super.onExit();
        if (isInflatedView()) {
            removeView();
        }
    }

    @Override
    protected boolean onAssignedFocus() {
        return isShowing() && mIsFull && mView != null && (mView.hasFocus() || mView.requestFocus());
    }

    /**
     * A running load is ended first, which cancels any pending task. If mView is still null after
     * createView, isLoading stays false and nothing starts.
     */
    private void showLoading(String type) {
        if (!isInflatedView()) {
            createView();
        }
        if (isLoading) {
            hideLoading();
        }

        if (mView != null) {
            dolbyType = type;
            mView.startLoading(dolbyType);
            isLoading = true;
            mView.requestFocus();
        }
    }

    /**
     * The pending task and dolbyType are cleared on every call. Stopping the animation and
     * clearing focus happen only while loading.
     */
    private void hideLoading() {
        getHandler().removeCallbacks(delayedHideTask);
        if (isLoading) {
            if (mView != null) {
                mView.stopLoading();
                clearFocus();
            }
            isLoading = false;
        }

        dolbyType = "";
    }

    @Override
    protected void onCreateEventHandler() {
        // The switch and prepare events are registered at high priority; completion and error use
        // the default priority.
        listenTo("switchDolbyDefBegin", MediaPlayerConstants.EventPriority.EVENT_PRIORITY_HIGH)
                .handleEvent(this::onSwitchDolbyBegin);
        listenTo("switchDolbyDefEnd", MediaPlayerConstants.EventPriority.EVENT_PRIORITY_HIGH)
                .handleEventWithPlayer(this::onSwitchDolbyEnd);
        listenTo(Arrays.asList("prepared", "seamless_switch_success", "seamless_switch_fail", "adPrepared"), MediaPlayerConstants.EventPriority.EVENT_PRIORITY_HIGH)
                .handleEventWithPlayer(this::onPrepared);
        listenTo("completion", "error")
                .handleEventWithPlayer(this::onCompletionOrError);
        listenTo(Arrays.asList("openPlay", "played"), MediaPlayerConstants.EventPriority.EVENT_PRIORITY_HIGH)
                .handleEventWithPlayer(this::onOpenPlayed);
    }

    private void onSwitchDolbyBegin(PlayerEvent event) {
        // The type is argument 1, defaulting to "". Only "dolbyVision" and "dolbyAudio", in any
        // case, start loading.
        String type = event.getArgument(String.class, 1, ""); // type: dolbyVision/dolbyAudio
        if (!"dolbyVision".equalsIgnoreCase(type) && !"dolbyAudio".equalsIgnoreCase(type)) {
            TVCommonLog.i("DolbyLoadingPresenter", "### switch dolby type err:" + type);
        } else {
            showLoading(type);
        }
    }

    private void onSwitchDolbyEnd(PlayerEvent event, MediaPlayerManager mgr) {
        hideLoading();
        PlayerUtils.clearSwitchDolbyFlag(mgr);
    }

    private void onPrepared(PlayerEvent event, MediaPlayerManager mgr) {
        // Prepared events outside a load are ignored and leave the switch flag untouched.
        if (!isLoading) {
            return;
        }
        scheduleDelayedHide();
        PlayerUtils.clearSwitchDolbyFlag(mgr);
    }

    private void onCompletionOrError(PlayerEvent event, MediaPlayerManager mgr) {
        if (isLoading) {
            notifyEventBus("switchDolbyDefQuit");
        }
        hideLoading();
        PlayerUtils.clearSwitchDolbyFlag(mgr);
    }

    private void onOpenPlayed(PlayerEvent event, MediaPlayerManager mgr) {
        // An empty switch definition means no Dolby switch is under way, so loading ends. During a
        // switch, openPlay and played keep the animation running.
        String defn = PlayerUtils.getSwitchDolbyDef(mgr);
        if (TextUtils.isEmpty(defn)) {// 不是切杜比流程
            if (isLoading) {
                notifyEventBus("switchDolbyDefQuit");
            }
            hideLoading();
            PlayerUtils.clearSwitchDolbyFlag(mgr);
        }
    }

    /**
     * Does not hide the view; it starts the play animation, and only if loading is still active
     * when the task runs.
     */
    private Runnable delayedHideTask = new Runnable() {
        @Override
        public void run() {
            if (mView != null && isLoading) {
                mView.startPlayAnimation();
            }
        }
    };

    private void scheduleDelayedHide() {
        MediaPlayerManager mgr = mMediaPlayerMgr;
        // Without a manager or player, the stream cannot be checked, so loading ends immediately.
        if (mgr == null || mgr.getPlayer() == null) {
            hideLoading();
            return;
        }

        // Set when a delayed task is posted. It stays false when the stream does not match
        // dolbyType.
        boolean isPlaying = false;
        if ("dolbyVision".equalsIgnoreCase(dolbyType)) {
            // 确定当前是dolby视界视频
            PlaybackContext playerData = mgr.getPlayerData();
            Definition definition = (playerData == null) ? null : playerData.getDefinition();
            if (definition != null && definition.infoMap2 != null) {
                if (TextUtils.equals(definition.infoMap2.getDefn(), "dolby")) {
                    // 1000 * 2 gives a 2000 ms delay.
                    getHandler().postDelayed(delayedHideTask, 1000 * 2);
                    isPlaying = true;
                }
            }
        }

        if ("dolbyAudio".equalsIgnoreCase(dolbyType)) {
            // 确定播放的是dolby音效
            AudioTrackObject cur = mgr.getPlayer().getCurrentAudioTrack();
            if (cur != null && cur.audioTrack != null) {
                // Only audio track types 2 and 3 count as the requested audio.
                if (2 == cur.audioTrack.getType() || 3 == cur.audioTrack.getType()) {
                    getHandler().postDelayed(delayedHideTask, 1000 * 2);
                    isPlaying = true;
                }
            }
        }

        // A mismatched or unreadable stream ends loading without the delay.
        if (!isPlaying) {
            hideLoading();
        }
    }

    /**
     * Resumes the view's animation and changes no loading state.
     */
    public void onLoadingFinished() {
        if (mView != null) {
            mView.resumeAnimation();
        }
    }
}
