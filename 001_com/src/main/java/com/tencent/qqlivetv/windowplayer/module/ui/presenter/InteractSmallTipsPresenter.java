/*
 * Shows a small-window tip panel for interactive videos, either the unlocked-progress tip or a
 * game-over tip, and pauses playback while it is shown. Window switches, the open-play event and
 * the game-over event all route through the gameOverShowing flag, which decides whether the
 * game-over tip or the progress tip is drawn. In full screen the panel is hidden, and control goes
 * either to the full-screen end dialog (via the event bus) or back to playback.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter;

import com.tencent.qqlivetv.windowplayer.base.AbstractModulePresenter;
import com.tencent.qqlivetv.windowplayer.core.PlayerSession;
import com.tencent.qqlivetv.windowplayer.core.ModuleStub;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.tencent.qqlivetv.model.jce.Database.VideoInfo;
import com.tencent.qqlivetv.model.record.HistoryManager;
import com.tencent.qqlivetv.tvplayer.model.InteractDataManager;
import app.player4.PlayerVideoInfo;
import com.tencent.qqlivetv.windowplayer.base.BaseModulePresenter;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;
import com.tencent.qqlivetv.windowplayer.module.ui.view.InteractSmallTipsView;

public class InteractSmallTipsPresenter extends BasePresenter<InteractSmallTipsView> {

    /**
     * True once the game-over tip has been drawn; reset on enter, exit and each open-play, so
     * later window switches keep showing the end state.
     */
    private boolean gameOverShowing;

    public InteractSmallTipsPresenter(PlayerType playerType, ModuleStub mgr) {
        super(playerType, mgr, TVCommonLog.isDebug());
    }

    @Override
    public void onCreateView() {
        setLayoutResource(R.layout.mediaplayer_module_interact_small_tips);
    }

    @Override
    public void onEnter(PlayerSession params) {
        super.onEnter(params);
        gameOverShowing = false;
        // Non-interactive videos never show this panel.
        if (!isInteractVideo()) {
            hideView();
        }
    }

    @Override
    public void onExit() {
        super.onExit();
        removeView();
        gameOverShowing = false;
    }

    @Override
    protected void onCreateEventHandler() {
        listenTo("show_game_over_small_view").handle(()-> onShowGameOverSmallView());
        listenTo("openPlay").handle(()-> onOpenPlay());
    }

    @Override
    public void doSwitchWindows(MediaPlayerConstants.WindowType type) {
        super.doSwitchWindows(type);
        if (!isInteractVideo()) {
            return;
        }
        // Full screen returns early without pausing: the game-over state is handed to the
        // full-screen dialog, otherwise playback resumes, and the small panel is hidden either
        // way.
        if (mIsFull) {
            if (gameOverShowing) {
                // 通知全屏显示结束页
                notifyEventBus("show_game_over_full_view");
            } else {
                playOrShowNodeChoose();
            }
            hideView();
            return;
        } else if (mIsSmall) {
            if (gameOverShowing) {
                showGameOverTips();
            } else {
                showSmallTipsWithProgress();
            }
        }
        // Reached for small and any other non-full window, so the tip there sits over paused
        // playback.
        if (mMediaPlayerMgr != null) {
            mMediaPlayerMgr.pausePlayback();
        }
    }

    private void onOpenPlay() {
        gameOverShowing = false;
        if (isSmallInteractVideo()) {
            showSmallTipsWithProgress();
            if (mMediaPlayerMgr != null) {
                mMediaPlayerMgr.pausePlayback();
            }
        } else {
            hideView();
        }
    }

    private void showSmallTipsWithProgress() {
        createView();
        String cid = getCurrentCid();
        int percent;
        if (InteractDataManager.getInstance().isCurrentCidLoaded(cid)) {
            // Loaded data gives a fraction scaled to a truncated percentage, e.g. 0.456 becomes
            // 45.
            percent = (int) (InteractDataManager.getInstance().getCurrentChapterDuration() * 100);
        } else {
            // Without loaded data, the watch-history record supplies unlocked_progress, and a
            // missing record or empty vid gives 0.
            VideoInfo vidInfo = HistoryManager.getRecordByCoverId(cid);
            percent = (vidInfo == null || TextUtils.isEmpty(vidInfo.v_vid)) ? 0 : vidInfo.unlocked_progress;
        }
        mView.showProgress(percent, true);
    }

    // 结束页，显示小屏提示
    private void onShowGameOverSmallView() {
        if (mIsFull) {
            // 如果当前为全屏播放，则切换回小屏
            MediaPlayerLifecycleManager.getInstance().restoreSmallWindow();
        }
        // Runs after the optional switch back to the small window, so the tip is drawn in that
        // window.
        showGameOverTips();
    }

    private void showGameOverTips() {
        createView();
        PlayerVideoInfo vi = getVideoInfo();
        String title = (vi != null) ? vi.getTitle() : "";
        // Set before drawing so a later switch to full screen posts the full-screen end view
        // instead of resuming play.
        gameOverShowing = true;
        mView.showGameOver(title);
    }

    private boolean isInteractVideo() {
        PlayerVideoInfo vi = getVideoInfo();
        if (vi != null) {
            return vi.isInteractive();
        }
        return false;
    }

    private boolean isSmallInteractVideo() {
        return mIsSmall && isInteractVideo();
    }

    private void playOrShowNodeChoose() {
        AbstractModulePresenter presenter = getModulePresenter(InteractNodeChoosePresenter.class);
        // Playback resumes unless the node-choice presenter exists and is showing its choices,
        // which keeps the video paused while a choice is pending.
        if (presenter instanceof InteractNodeChoosePresenter) {
            boolean showing = ((InteractNodeChoosePresenter) presenter).isNodeChooseShowing();
            if (showing) {
                return;
            }
        }
        if (mMediaPlayerMgr != null) {
            mMediaPlayerMgr.play();
        }
    }
}
