/*
 * Moves a preview seek target while a fast-forward or rewind key is held, and seeks the player
 * once the key is released. fastSeek drives a three-value state in speedStatus (2 idle, 1 hold, 0
 * seeking). From idle it jumps 10 s or one fixed step; from hold it also starts
 * seekForeverRunnable, which calls fastSeek again every 80 ms; each later call grows the jump
 * through getFastForwardDuration. The pending target is kept as a Long in the preview layout's
 * tag, and stopSeekProgress reads, clamps, reports and seeks it, then returns to idle.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter.statusroll.adapter.widget;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.SeekBar;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.model.devicefunction.DeviceFunctions;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.statusroll.StatusRollHelper;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.statusroll.adapter.VodContentAdapter;

import java.util.concurrent.TimeUnit;

import androidx.arch.core.util.Function;

import app.player2.MediaPlayerManager;

/**
 * 按住快进/快退键时的进度控制Adapter
 */
public class FastRewindAdapter extends BaseRewindAdapter {

    /**
     * 指数衰减函数 k = exp(decay * t) 的衰减系数
     * 以0.3为衰减率，得到decay = ln(0.3)/1000 (millisecond)
     */
    public static final double DECAY_RATE = Math.log(0.3d) / TimeUnit.SECONDS.toMillis(1);
    /**
     * Exposes calcDecay as a Function so the step calculation can call it through
     * DECAY_FUNCTION.apply.
     */
    public static final Function<Double, Double> DECAY_FUNCTION = FastRewindAdapter::calcDecay;

    /**
     * Holds the state that fastSeek reads; updatePosition only follows playback while it is 2, and
     * stopSeekProgress, removeCallbacks2 and reset put it back to 2.
     */
    private int speedStatus = 2;//速度状态：0 快进中，1 保持，2 空闲
    /**
     * Counts non-fixed steps since the last idle state: values up to 1 restart seekCounter at 10
     * s, values up to 10 use a fixed increment, and higher values use the decay curve.
     */
    private int fastSeekTriggerTimes = 0;
    /**
     * Accumulated jump distance in milliseconds, capped at the total duration; getSeekPosition
     * applies it to the current position, not to the previous target.
     */
    private long seekCounter = 0;
    /**
     * Direction of the last fastSeek call; seekForeverRunnable repeats it and stopSeekProgress
     * reports it.
     */
    public boolean isForward = false;
    /**
     * Set to plus or minus step on the first fixed-step call from idle, then moved by step on each
     * further call.
     */
    private int forwardOffset = 0;//相对当前位置的偏移量，用于定步长时进度的变化量计算
    /**
     * Position in whole seconds when a gesture starts from idle, passed to reportSeek as the
     * starting point.
     */
    private long lastSeekSecond = 0;
    private Rect bounds = null;
    private Handler mainHandler;
    /**
     * Posted by fastCancel after the key-release delay, so fastControl can remove it if another
     * key press arrives first.
     */
    private final Runnable stopSeekRunnable = new Runnable() {
        @Override
        public void run() {
            stopSeekProgress();
        }
    };

    /**
     * 持续按长快进
     */
    public final Runnable seekForeverRunnable = new Runnable() {
        @Override
        public void run() {
            TVCommonLog.w("SRL-FastRewindAdapter", "Seeking forever. Please be aware.");

            // Re-enters fastSeek as a non-fixed step in the remembered direction, then reposts
            // itself every 80 ms until stopSeekProgress, fastCancel or removeCallbacks2 removes
            // it.
            fastSeek(isForward, false, 0, false);
            getMainHandler().postDelayed(seekForeverRunnable, 80L);
        }
    };

    public FastRewindAdapter(Context context, MediaPlayerManager player, VodContentAdapter contentAdapter) {
        super(context, player, contentAdapter);
    }

    /**
     * 获取当前播放位置
     *
     * @return 当前播放位置
     */
    private long getCurrentPosition() {
        // Returns the value of player.getDuration(), or 0 without a player; every seek target
        // below is computed relative to this value.
        if (player == null) {
            return 0;
        }

        return player.getDuration();
    }

    private long getFastForwardDuration() {
        // The first step of a gesture starts the counter at 10 s, matching the 10 s jump fastSeek
        // makes from idle.
        if (fastSeekTriggerTimes <= 1) seekCounter = 10 * DateUtils.SECOND_IN_MILLIS;//点击快进键后，前进10s

        long forwardDuration, increment;

        // seek 时长与快进键所触发的 keyRepeat 次数相关
        final long totalDuration = getTotalDuration();
        float factor;
        // Longer videos get a larger base step and a larger factor, and a larger factor makes k
        // shrink faster as the key stays down; for a 20 minute video the base step is 10 s and the
        // factor is 0.5.
        if (totalDuration <= TimeUnit.MINUTES.toMillis(1)) {
            //六十秒以内，基准步长一秒
            factor = 0.05f;
            forwardDuration = TimeUnit.SECONDS.toMillis(1);
        } else if (totalDuration <= TimeUnit.MINUTES.toMillis(5)) {
            //五分钟以内，基准步长两秒
            factor = 0.1f;
            forwardDuration = TimeUnit.SECONDS.toMillis(2);
        } else if (totalDuration <= TimeUnit.MINUTES.toMillis(10)) {
            //十分钟以内，基准步长五秒
            factor = 0.35f;
            forwardDuration = TimeUnit.SECONDS.toMillis(5);
        } else if (totalDuration <= TimeUnit.MINUTES.toMillis(30)) {
            //三十分钟以内，基准步长十秒
            factor = 0.5f;
            forwardDuration = TimeUnit.SECONDS.toMillis(10);
        } else if (totalDuration <= TimeUnit.MINUTES.toMillis(45)) {
            //四十五分钟以内，基准步长十秒
            factor = 0.7f;
            forwardDuration = TimeUnit.SECONDS.toMillis(10);
        } else {
            factor = 1f;
            forwardDuration = TimeUnit.SECONDS.toMillis(10);
        }

        // Example for a one-hour video: steps 1 to 10 each add 3500 ms, so seekCounter goes 13500,
        // 17000 and so on.
        if (fastSeekTriggerTimes <= 10) {
            // 前10次，按照固定比例推剧情
            increment = (long) (forwardDuration * 0.35);
        } else {
            // 后面次数，根据长按次数的多少，按指数衰减系数计算播放步长
            double t = fastSeekTriggerTimes * ViewConfiguration.getKeyRepeatDelay() * factor;
            // Assuming a 50 ms key repeat delay, step 11 of a one-hour video gives t = 550, k ≈
            // 0.52 and an increment of about 38760 ms; k reaches its 0.08 floor near t = 2100,
            // which caps the increment at 250000 ms.
            double k = Math.max(DECAY_FUNCTION.apply(t), 0.08);
            increment = (long) (forwardDuration / k * 2);

            TVCommonLog.isDebug();
        }

        // Clamping to the total duration keeps the jump bounded however long the key is held.
        seekCounter = Math.min(seekCounter + increment, totalDuration);

        TVCommonLog.i("SRL-FastRewindAdapter", "getFastForwardDuration: mFastSeekTriggerTimes = [" + fastSeekTriggerTimes
                + "], increment = [" + increment + "], mCounter = [" + seekCounter + "]");

        return seekCounter;
    }

    /**
     * 根据快进/快退的时长和是否快进的标志获取seek的位置
     *
     * @param duration 快进/快退时间长度
     * @param forward  是否快进，true为快进，false为快退
     * @return seekTo 播放到的位置
     */
    private long getSeekPosition(long duration, boolean forward) {
        // The result is clamped to [0, total duration], so a 10 s rewind from 4 s yields 0.
        long duration_ = getCurrentPosition();//当前播放位置

        long position = 0;
        long videoLength = getTotalDuration(); //整个视频的播放长度
        long seekTo;

        if (forward) {
            position = duration_ + duration;
        } else {
            position = duration_ - duration;
        }

        if (position < 0) {
            position = 0;
        }

        if (position > videoLength) {
            position = videoLength;
        }

        seekTo = position;

        TVCommonLog.i("SRL-FastRewindAdapter", "getSeekPosition forwardDuration = " + duration
                + " bForward = " + forward
                + " seekPosition = " + seekTo);

        return seekTo;
    }

    /**
     * @return 获取整个视频播放长度
     */
    private long getTotalDuration() {
        return StatusRollHelper.getVideoDuration(player);
    }

    /**
     * Returns exp(DECAY_RATE * t), which is 1 at t = 0 and 0.3 at t = 1000, falling toward 0 as t
     * grows.
     */
    private static Double calcDecay(Double fastSeekTriggerTimes) {
        return Math.exp(DECAY_RATE * fastSeekTriggerTimes);
    }

    // 仅在空闲状态下跟随播放进度更新
    @Override
    public int updatePosition(long videoProgress) {
        super.updatePosition(videoProgress);

        // While a seek is in progress the bar shows the pending target, so playback updates are
        // ignored and -1 is returned.
        if (speedStatus == 2) {
            int progress = positionToProgress(videoProgress);
            // A negative progress leaves the bar unchanged but is still returned to the caller.
            if (progress >= 0) {
                setProgress(progress, false);
            }
            return progress;
        } else {
            TVCommonLog.w("SRL-FastRewindAdapter", "Can not update position. mSpeedStatus = " + speedStatus);
            return -1;
        }
    }

    /**
     * 按住快进/快退键时调整视频进度
     *
     * @param isForward 快进or快退
     * @param isFixedForward 是否是定步长
     * @param step 单步步长
     * @param hold 是否进入保持状态
     */
    public void fastSeek(boolean isForward, boolean isFixedForward, int step, boolean hold) {
        TVCommonLog.isDebug();
        setAdThumb(adShowing, false);

        if (player == null) {
            return;
        }

        // Local copy of the next state; it shadows the field and is written back at the end, so
        // the switch always reads the state from before this call.
        int speedStatus;
        long seekPosition;

        switch (this.speedStatus) {
            case 1:
                // Starts the self-repeating step only for non-fixed seeks; this branch runs at
                // most once per gesture because the state becomes 0 below.
                if (!isFixedForward) {
                    getMainHandler().post(seekForeverRunnable);
                }

                if (!isFixedForward) {
                    ++fastSeekTriggerTimes;
                    long duration = getFastForwardDuration();
                    seekPosition = getSeekPosition(duration, isForward);
                } else {
                    // Fixed-step mode accumulates forwardOffset and adds it to the current
                    // position, so each call moves the target by one more step.
                    if (isForward) {
                        forwardOffset += step;
                    } else {
                        forwardOffset -= step;
                    }
                    seekPosition = getCurrentPosition() + forwardOffset;
                }
                // Targets are clamped to [0, total duration] before being stored.
                if (seekPosition < 0) {
                    seekPosition = 0;
                }
                if (seekPosition > getTotalDuration()) {
                    seekPosition = getTotalDuration();
                }
                TVCommonLog.i("SRL-FastRewindAdapter", "fastSeekProgress: seekPosition = [" + seekPosition + "]");

                // The tag holds the pending target as a Long, which stopSeekProgress reads back on
                // release.
                previewLayout.setTag(seekPosition);
                int progress = positionToProgress(seekPosition);
                if (progress >= 0) {
                    setProgress(progress, true);
                }

                speedStatus = 0;
                break;
            case 0:
                // Same step as the hold branch, but without posting seekForeverRunnable again,
                // because it already reposts itself.
                if (!isFixedForward) {
                    ++fastSeekTriggerTimes;
                    long duration = getFastForwardDuration();
                    seekPosition = getSeekPosition(duration, isForward);
                } else {
                    if (isForward) {
                        forwardOffset += step;
                    } else {
                        forwardOffset -= step;
                    }
                    seekPosition = getCurrentPosition() + forwardOffset;
                }
                if (seekPosition < 0) {
                    seekPosition = 0;
                }
                if (seekPosition > getTotalDuration()) {
                    seekPosition = getTotalDuration();
                }
                TVCommonLog.i("SRL-FastRewindAdapter", "fastSeekProgress: seekPosition = [" + seekPosition + "]");

                previewLayout.setTag(seekPosition);
                progress = positionToProgress(seekPosition);
                if (progress >= 0) {
                    setProgress(progress, true);
                }

                speedStatus = 0;
                break;
            case 2:
                // A new gesture restarts the step counter, so getFastForwardDuration begins again
                // at 10 s.
                fastSeekTriggerTimes = 0;

                previewLayout.setVisibility(View.VISIBLE);

                lastSeekSecond = getCurrentPosition() / 1000;

                // 每次快进十秒
                if (!isFixedForward) {
                    if (isForward) {
                        seekPosition = getCurrentPosition() + 10000;
                    } else {
                        seekPosition = getCurrentPosition() - 10000;
                    }
                } else {
                    // Fixed-step mode resets forwardOffset here, so an offset from an earlier
                    // gesture does not carry over.
                    if (isForward) {
                        forwardOffset = step;
                    } else {
                        forwardOffset = -step;
                    }
                    seekPosition = getCurrentPosition() + forwardOffset;
                }
                if (seekPosition < 0) {
                    seekPosition = 0;
                }
                if (seekPosition > getTotalDuration()) {
                    seekPosition = getTotalDuration();
                }
                TVCommonLog.isDebug();
                previewLayout.setTag(seekPosition);
                progress = positionToProgress(seekPosition);
                if (progress >= 0) {
                    setProgress(progress, true);
                }

                // Without hold the state returns to idle at once, leaving the target only in the
                // tag until stopSeekProgress runs.
                if (hold) {
                    speedStatus = 1;
                } else {
                    speedStatus = 2;
                }
                break;
            default:
                speedStatus = 2;
                break;
        }
        TVCommonLog.isDebug();
        this.speedStatus = speedStatus;
        this.isForward = isForward;
    }

    /**
     * Created lazily on the main looper and then kept, so removeCallbacks here matches runnables
     * posted earlier.
     */
    public Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    /**
     * 停止快进/快退，设置当前播放的位置
     */
    public void stopSeekProgress() {
        if (player == null) {
            return;
        }

        // Seeks only when the tag holds a Long target; the state test accepts all three state
        // values.
        if ((speedStatus == 0 ||
                speedStatus == 1 ||
                speedStatus == 2) &&
                        previewLayout.getTag() instanceof Long) {
            long position = (long) previewLayout.getTag();
            TVCommonLog.i("SRL-FastRewindAdapter", "stopSeekProgress before guard time=" + position);

            // StatusRollHelper.clampPosition adjusts the target against the player before it is
            // reported and used.
            position = StatusRollHelper.clampPosition(position, player);

            reportSeek(isForward, lastSeekSecond, position);

            TVCommonLog.i("SRL-FastRewindAdapter", "stopSeekProgress seekTo " + position
                    + " from " + getCurrentPosition()
                    + " total " + getTotalDuration());
            seekTo(position);
        }

        // These resets run even with no target, leaving the adapter idle with no repeating step
        // queued.
        setPreviewVisibility(View.INVISIBLE);
        previewLayout.setTag(null);
        speedStatus = 2;
        fastSeekTriggerTimes = 0;

        getMainHandler().removeCallbacks(seekForeverRunnable);
    }

    @Override
    public void onAppear(boolean animation) {
        super.onAppear(animation);
    }

    @Override
    public void onDisappear() {
        super.onDisappear();
    }

    @Override
    public void onReset() {
        super.onReset();
    }

    // 按键抬起表示用户按住快进已经结束，延迟停止快进并seek.
    @Override
    public void fastCancel(boolean isSeekToCurrent) {
        if (isSeekToCurrent) {
            // Passes -1 to the event bus when there is no player.
            long targetPosition = (player != null) ? player.getDuration() : -1;
            statusRollView2.notifyEventBus("speedCControlComplete", targetPosition);
            // Removing before posting leaves at most one pending stop; the repeating step halts at
            // once, while the real seek waits DeviceFunctions.FFR_KEY_RELEASE_DURATION.
            getMainHandler().removeCallbacks(stopSeekRunnable);
            getMainHandler().removeCallbacks(seekForeverRunnable);
            getMainHandler().postDelayed(stopSeekRunnable, DeviceFunctions.FFR_KEY_RELEASE_DURATION);
            setSeekBarActive((View.INVISIBLE));
        }
    }

    @Override
    public void fastControl(boolean isForward, boolean isFixedForward, boolean hold) {
        super.fastControl(isForward, isFixedForward, hold);

        // Only fixed-forward key events go further here; other events get only the base class
        // handling.
        if (!isFixedForward) return;

        TVCommonLog.isDebug();
        TVCommonLog.i("SRL-FastRewindAdapter", "fastControl: currentPosition = [" + (player != null ? player.getDuration() : null) + "]");
        //speedStatus为0时，表示在快进，直接返回;
        if (speedStatus == 0) {
            // State 0 means the gesture has already passed the hold state, so this key event is
            // dropped.
            TVCommonLog.i("SRL-FastRewindAdapter", "mSpeedStatus is not SPEED_TRIGGER,is fasting");
            return;
        }

        // 控制条的快进、快退， 需要告知UI层
        statusRollView2.notifyEventBus("speedControlStart");

        // Cancels a stop scheduled by fastCancel so a quick re-press continues the same gesture;
        // fastSeek is then called in non-fixed mode.
        getMainHandler().removeCallbacks(stopSeekRunnable);
        fastSeek(isForward, false, 0, hold);
    }

    @Override
    public boolean isFastRewinding() {
        // True in both the hold and the seeking states.
        return (speedStatus != 2);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean isUserClick) {
        super.onProgressChanged(seekBar, progress, isUserClick);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        super.onStartTrackingTouch(seekBar);
        // Dragging the bar pauses playback and switches off the position runnable;
        // onStopTrackingTouch undoes both.
        player.pausePlayback();
        statusRollView2.cancelPending();
        statusRollView2.notifyEventBus("position_runnable_switch", false);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        super.onStopTrackingTouch(seekBar);

        statusRollView2.disappear(false, true);

        // Converts the released progress to a position, seeks, then resumes playback.
        int progress = seekBar.getProgress();
        long duration = progressToPosition(progress);
        this.seekTo(duration);

        player.play();

        statusRollView2.notifyEventBus("position_runnable_switch", true);
        EventCollector.getInstance().onStopTrackingTouch(seekBar);
    }

    @Override
    public void removeCallbacks2() {
        getMainHandler().removeCallbacks(seekForeverRunnable);
        getMainHandler().removeCallbacks(stopSeekRunnable);
        // Applies any unfinished gesture through stopSeekProgress, so its target is used rather
        // than dropped.
        if (speedStatus != 2) stopSeekProgress();
    }

    @Override
    public void reset() {
        super.reset();
        speedStatus = 2;
        // Clearing the tag keeps stopSeekProgress from seeking to a target left over from before
        // the reset.
        previewLayout.setTag(null);
    }

    @Override
    protected void setProgress(int progress, boolean isUserClick) {
        super.setProgress(progress, isUserClick);
    }
}
