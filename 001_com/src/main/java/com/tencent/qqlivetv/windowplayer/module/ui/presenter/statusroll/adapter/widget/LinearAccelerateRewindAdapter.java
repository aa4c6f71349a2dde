/*
 * Turns held fixed-forward key events into seek-bar movement sized by SeekUtils.getSeekDelta from
 * the time since acceleration began, then seeks once when the key is released. setSpeedControlling
 * records the start time and start position on the first key event and clears them when the key is
 * released. seekTo reports each seek relative to that start position. Targets are clamped first by
 * StatusRollHelper when seek end time is enabled, then to the preview window. A 4 s main-thread
 * hold timer, restarted on every key event or drag, hides the status roll when it expires.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter.statusroll.adapter.widget;

import android.content.Context;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.seekbar.SeekUtils;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.statusroll.StatusRollHelper;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.statusroll.adapter.VodContentAdapter;

import java.util.concurrent.TimeUnit;

import app.player2.MediaPlayerManager;

import app.player.data.PlayerVideoModel;

import app.config5.CommonCfgUtils;

public class LinearAccelerateRewindAdapter extends BaseRewindAdapter {

    /**
     * Idle time after which onSeekHoldTimeout hides the status roll.
     */
    private static final long HOLD_DURATION = TimeUnit.SECONDS.toMillis(4);

    /**
     * True from the first fixed-forward key event until release; getSpeedElapsedTime returns 0
     * while it is false.
     */
    private boolean isSpeedControlling = false;

    /**
     * Set to true by restoreIdleState and cleared by onDisappear and reset; while true,
     * updatePosition ignores playback progress and fastCancel may seek.
     */
    private boolean isFastRewinding = false;

    /**
     * The player.getDuration() value captured when acceleration starts; seekTo compares targets
     * with it to report direction.
     */
    private long speedStartPosition = 0;

    private long speedStartTime = 0;

    private final Runnable delayedSeekRunnable = this::onSeekHoldTimeout;

    public LinearAccelerateRewindAdapter(Context context, MediaPlayerManager player, VodContentAdapter contentAdapter) {
        super(context, player, contentAdapter);
    }

    private void scheduleHoldTimer() {
        // Removing before posting restarts the countdown, so the timeout fires 4 s after the last
        // call.
        ThreadPoolUtils.removeRunnableOnMainThread(delayedSeekRunnable);
        ThreadPoolUtils.postDelayRunnableOnMainThread(delayedSeekRunnable, HOLD_DURATION);
    }

    private void doUserSeek(int progress) {
        // 计算当前进度对应的视频位置
        long seekPosition = progressToPosition(progress);

        // The hot-point clamp runs before the preview clamp, so the preview window sets the final
        // bounds.
        seekPosition = doHotPointIntercept(seekPosition);
        seekPosition = doPreviewIntercept(seekPosition);

        if (TVCommonLog.isDebug()) {
            TVCommonLog.i("LinearAccelerateRewindAdapter", "doUserSeek " + seekPosition);
        }

        // 核心： seekTo。
        setProgress(positionToProgress(seekPosition), true);
        seekTo(seekPosition);
    }

    private long doHotPointIntercept(long seekPosition) {
        if (CommonCfgUtils.isSeekEndTimeOpen()) {
            seekPosition = StatusRollHelper.clampPosition(seekPosition, player);
        }

        TVCommonLog.i("LinearAccelerateRewindAdapter", "doHotPointIntercept: intercept to " + seekPosition);
        return seekPosition;
    }

    private long doPreviewIntercept(long seekPosition) {
        if (player == null) return seekPosition;

        PlayerVideoModel videoModel = player.getPlayerData();

        // Outside preview playback the position is returned unchanged.
        if (!videoModel.isPreview()) return seekPosition;

        // seekTo不能超出预览范围, 预览时, 需要限制在预览时间内.
        long previewStart = videoModel.getPrePlayStartMillis();
        long previewEnd = videoModel.getPrePlayEndMillis();
        // An end of 0 means no end is set, so the full video duration is used instead.
        if (previewEnd == 0) {
            previewEnd = videoModel.getVideoDuration();
        }

        // Example: with a window of 0 to 360000 ms, a target of 400000 (or exactly 360000) becomes
        // 355000, leaving 5 s before the end.
        if(seekPosition < previewStart) {
            seekPosition = previewStart;
        } else if(seekPosition >= previewEnd) {
            seekPosition = previewEnd - 5 * 1000; // 预留5秒的误差
        }

        TVCommonLog.i("LinearAccelerateRewindAdapter", "doPreviewIntercept: intercept to " + seekPosition);
        return seekPosition;
    }

    private long getSpeedElapsedTime() {
        if (!isSpeedControllingNow()) {
            return 0;
        }

        return SystemClock.uptimeMillis() - speedStartTime;
    }

    private boolean isSpeedControllingNow() {
        return isSpeedControlling;
    }

    private void onSeekHoldTimeout() {
        statusRollView2.disappear(false, true);
    }

    private void setSpeedControlling(boolean isControlling) {
        final boolean prev = isSpeedControlling;
        // Acts only on changes: repeated true calls keep the first start time, so elapsed time
        // keeps growing across key repeats.
        if (!prev && isControlling) {
            // 开始加速
            speedStartTime = SystemClock.uptimeMillis();
            speedStartPosition = player.getDuration();
            statusRollView2.notifyEventBus("speedControlStart");
        } else if (prev && !isControlling) {
            // 停止加速
            speedStartTime = 0;
            speedStartPosition = 0;
            statusRollView2.notifyEventBus("speedCControlComplete", player.getDuration());
        }

        isSpeedControlling = isControlling;
    }

    private void seekBySpeed(boolean isForward) {
        // The delta grows with elapsed hold time and is added to the bar's current progress, not
        // to the playback position.
        long speedTime = getSpeedElapsedTime();
        int seekDelta = SeekUtils.getSeekDelta(player, seekBar, speedTime, isForward);
        setProgress(seekBar.getProgress() + seekDelta, true);
    }

    @Override
    protected int positionToProgress(long position) {
        return SeekUtils.positionToProgress(player, seekBar, position);
    }

    @Override
    protected long progressToPosition(int progress) {
        return SeekUtils.progressToPosition(player, seekBar, progress);
    }

    @Override
    public int updatePosition(long videoProgress) {
        if (TVCommonLog.isDebug()) {
            TVCommonLog.i("LinearAccelerateRewindAdapter", "updateProgress: isFastRewinding " + isFastRewinding() + ", videoProgress " + videoProgress);
        }

        // While the flag is set the bar keeps the pending target, and -1 is returned.
        if (isFastRewinding()) return -1;

        int progress = positionToProgress(videoProgress);
        setProgress(progress, false);
        return progress;
    }

    @Override
    public void onAppear(boolean animation) {
        super.onAppear(animation);
    }

    @Override
    public View createView(ViewGroup parent) {
        super.createView(parent);
        // Returns null after letting the base class build its views.
        return null;
    }

    @Override
    public void onDisappear() {
        super.onDisappear();
        isFastRewinding = false;
    }

    @Override
    public void onReset() {
        super.onReset();
    }

    @Override
    protected void restoreIdleState() {
        super.restoreIdleState();
        if (!isSpeedControllingNow()) {
            setSeekBarActive(keepSeekBarVisible ? View.VISIBLE : View.INVISIBLE);
        }

        isFastRewinding = true;
    }

    // 按键抬起时结束快进并执行seek
    @Override
    public void fastCancel(boolean isSeekToCurrent) {
        super.fastCancel(isSeekToCurrent);
        // Nothing is sought unless the release asks for it and the flag is set.
        if (!isSeekToCurrent || !isFastRewinding()) return;
        // 用户停止快进。
        setSeekBarActive(View.INVISIBLE);
        setPreviewVisibility(View.INVISIBLE);
        // The seek runs before setSpeedControlling(false) so that seekTo still sees the start
        // position when reporting; clearing afterwards sets it back to 0.
        doUserSeek(seekBar.getProgress());
        setSpeedControlling(false);
        scheduleHoldTimer(); // 启动自动消失的计时器
    }

    @Override
    public void fastControl(boolean isForward, boolean isFixedForward, boolean hold) {
        super.fastControl(isForward, isFixedForward, hold);

        // 不是定长快进，直接忽略.
        if (!isFixedForward) return;

        // 加速状态。
        setSpeedControlling(true);
        // setSpeedControlling comes first so the elapsed time is measured from a recorded start
        // time.
        seekBySpeed(isForward);

        // 需要控制seekBar的保持状态。
        scheduleHoldTimer();

        setAdThumb(adShowing, false);
    }

    @Override
    public boolean isFastRewinding() {
        return isFastRewinding;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean isUserClick) {
        // Only user-driven changes restart the hold timer and refresh the time text.
        if (!isUserClick) return;

        // 拖动状态下，重置计时器并刷新时间.
        scheduleHoldTimer();

        long videoPosition = progressToPosition(progress);
        updateTimeText(videoPosition);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        player.pausePlayback();
        statusRollView2.cancelPending();
        statusRollView2.notifyEventBus("position_runnable_switch", false);

        setPreviewVisibility(View.VISIBLE);
        setSeekBarActive(keepSeekBarVisible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // After a drag with no key acceleration running, speedStartPosition is 0, so any positive
        // target reports as forward.
        long duration = progressToPosition(seekBar.getProgress());
        this.seekTo(duration);

        player.play();

        statusRollView2.notifyEventBus("position_runnable_switch", true);
        setPreviewVisibility(View.INVISIBLE);
        setSeekBarActive(View.INVISIBLE);
        EventCollector.getInstance().onStopTrackingTouch(seekBar);
    }

    @Override
    protected void seekTo(long duration){
        super.seekTo(duration);
        // Direction is reported as forward only when the target lies past the recorded start
        // position.
        reportSeek(duration > speedStartPosition, speedStartPosition, duration);
    }

    @Override
    public void removeCallbacks2() {
        super.removeCallbacks2();
        ThreadPoolUtils.removeRunnableOnMainThread(delayedSeekRunnable);
        // An unfinished key gesture is applied as a seek before its state is cleared, in the same
        // order as in fastCancel.
        if (isSpeedControllingNow()) {
            doUserSeek(seekBar.getProgress());
            setSpeedControlling(false);
            setPreviewVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void reset() {
        super.reset();
        // Clears the fields directly, without the speedCControlComplete event that
        // setSpeedControlling would send.
        isSpeedControlling = false;
        speedStartPosition = 0;
        isFastRewinding = false;
    }

    @Override
    public boolean isRewindActive() {
        // Always true for this adapter.
        return true;
    }

    @Override
    protected void setProgress(int progress, boolean isUserClick) {
        super.setProgress(progress, isUserClick);
    }
}
