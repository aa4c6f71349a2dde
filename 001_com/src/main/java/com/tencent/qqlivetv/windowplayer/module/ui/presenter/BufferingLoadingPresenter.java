/*
 * Shows a full-screen loading view with download-speed text while buffering. The startBuffer event
 * sets the loading flag, and any of several end events clears it. While loading in the FULL
 * window, the view is created asynchronously and made visible. A periodic task then reads the
 * speed text and player quality every 500 ms and posts the text update to the main thread. Window
 * switches start or stop the display without touching the flag, so buffering that began in a small
 * window appears once the player goes full screen.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter;

import android.view.View;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.qqlivetv.windowplayer.base.EnterTime;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.core.ModuleStub;
import com.tencent.qqlivetv.windowplayer.module.ui.view.BufferingLoadingView;

import annotation.EnterTrack;

import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import ad2.TVMediaPlayerUtils;

@EnterTrack(enterEvent = "startBuffer", enterTime = EnterTime.custom)

public class BufferingLoadingPresenter extends BasePresenter<BufferingLoadingView> {
    /**
     * Kept in a field so each scheduling uses the same Runnable.
     */
    private Runnable loadingRunnable = this::refreshLoadingText;

    /**
     * Handle to the periodic refresh; once cancelled, showLoadingView replaces it, so that path
     * keeps at most one live task.
     */
    private Future loadingTask;

    public BufferingLoadingPresenter(PlayerType playerType, ModuleStub parent) {
        super(playerType, parent);
    }

    /**
     * Changed only by forced start and finish calls; volatile makes each write visible across
     * threads.
     */
    private volatile boolean loading = false;

    private void startBufferingFromEvent() {
        startLoading(true);
    }

    private void endBufferingFromEvent() {
        finishLoading(true);
    }

    private void showLoadingView(BufferingLoadingView view) {
        // The async view callback can arrive after buffering has ended; in that case the view is
        // hidden and no task is started.
        if (!loading) {
            view.setVisibility(View.GONE);
            return;
        }
        if (null != mView) {
            mView.setVisibility(View.VISIBLE);
        }
        if (loadingTask == null || loadingTask.isCancelled()) {
            // Initial delay 0 and period 500 ms: the first refresh runs at once, then twice a
            // second.
            loadingTask = ThreadPoolUtils.excuteWithDelayAndPeriod(loadingRunnable, 0L, 500L, TimeUnit.MILLISECONDS);
            TVCommonLog.i("BufferingLoadingPresenter", "startLoading: create task");
        }
    }

    private void updateLoadingText(String loadingText, int playerQuality) {
        if (null != mView) {
            mView.showMessage(loadingText, playerQuality);
        }
    }

    private void refreshLoadingText() {
        // Returns early when the view is not inflated or the manager is gone; the UI update is
        // posted to the main thread because Android views must be changed there.
        if (!isInflatedView()) {
            return;
        }
        if (null == mMediaPlayerMgr) {
            return;
        }
        final String loadingText = TVMediaPlayerUtils.getDownloadSpeedText(mMediaPlayerMgr);
        final int playerQuality = mMediaPlayerMgr.getPlayerQuality();
        ThreadPoolUtils.postRunnableOnMainThread(() -> {
            updateLoadingText(loadingText, playerQuality);
        });
    }

    public void finishLoading(boolean force) {
        TVCommonLog.i("BufferingLoadingPresenter", "finishLoading:" + force);
        if (force) {
            loading = false;
        }
        if (null != mView) {
            mView.setVisibility(View.GONE);
        }
        if (loadingTask != null && !loadingTask.isCancelled()) {
            // cancel(false) lets a refresh already running finish, and that refresh may still post
            // one last text update to the hidden view.
            loadingTask.cancel(false);
            TVCommonLog.i("BufferingLoadingPresenter", "finishLoading: cancel task");
        }
    }

    public void startLoading(boolean force) {
        TVCommonLog.i("BufferingLoadingPresenter", "startLoading:" + force);
        if (force) {
            loading = true;
        }
        // A non-forced call acts only if buffering is still under way, and nothing is shown
        // outside FULL.
        if (loading && mWindowType == MediaPlayerConstants.WindowType.FULL) {
            asyncCreateView(true, this::showLoadingView);
        }
    }

    @Override
    public void doSwitchWindows(MediaPlayerConstants.WindowType windowType) {
        super.doSwitchWindows(windowType);
        // Non-forced calls keep the loading flag, so returning to full screen resumes the display.
        if (mIsFull) {
            startLoading(false);
        } else {
            finishLoading(false);
        }
    }

    @Override
    protected void onCreateEventHandler() {
        listenTo("startBuffer").handle(this::startBufferingFromEvent);
        // Any of these events ends buffering, including playback start, errors, stop and
        // completion.
        listenTo("endBuffer", "openPlay", "played", "prepared", "error", "stop", "completion",
                "seamless_switch_view_show")
                .handle(this::endBufferingFromEvent);
    }

    @Override
    public void onCreateView() {
        setLayoutResource(ResourceIds2.layoutBufferingLoading);
    }

    @Override
    public void onExit() {
        // Forced, so a later window switch cannot start the display again.
        finishLoading(true);
        super.onExit();
    }
}
