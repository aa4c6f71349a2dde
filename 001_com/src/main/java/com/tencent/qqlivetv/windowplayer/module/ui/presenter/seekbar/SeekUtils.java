/*
 * Turns a key-press seek into a SeekBar tick delta. A step in milliseconds comes from the remote
 * rules or from length-based defaults, is multiplied when the key repeats, then becomes ticks
 * scaled by the bar's max. The value from player.getPlayPosition() is the total that every
 * position is measured against. positionToProgress and progressToPosition convert between
 * milliseconds and ticks in both directions.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter.seekbar;

import android.widget.SeekBar;

import java.util.concurrent.TimeUnit;

import app.player2.MediaPlayerManager;

public class SeekUtils {
    /**
     * 2 / 1000 = 0.002, so each millisecond of interval adds 0.002 to the step multiplier.
     */
    private static final double SPEED_FACTOR = 2D / TimeUnit.SECONDS.toMillis(1);

    /**
     * 获取快进或快退事件的前进或后退像素值
     *
     * @param player   {@link MediaPlayerManager }
     * @param seekBar  {@link SeekBar} 用于计算像素值
     * @param interval 事件间隔，毫秒
     * @param forward  方向，前进(true)或后退(false)
     * @return 向前进或后退的像素值
     */
    public static int getSeekDelta(MediaPlayerManager player, SeekBar seekBar, long interval, boolean forward) {
        // Without a player, a bar or a positive total, no movement is possible, so the delta is 0.
        if (player == null || seekBar == null) return 0;
        long duration = player.getPlayPosition();
        if (duration <= 0) return 0;

        // An interval of 0 or less means a single press and uses the plain step. A positive
        // interval means a held key and scales the step.
        long action = interval <= 0 ? getSeekStep(duration) : getAccelerationStep(interval, duration);
        // The tick count is computed as positive, then negated for a backward seek.
        return positionToProgress(player, seekBar, action) * (forward ? 1 : -1);
    }

    private static long getSeekStep(long duration) {
        // 优先使用远程配置
        long step = SeekConfig.getInstance().getStepForPosition(duration);
        // A step of 0 or less from the rules means no usable rule, so the defaults decide.
        return step <= 0 ? getDefaultStep(duration) : step;
    }

    /**
     * 获取加速后进度条步长
     *
     * @param interval 事件-间隔 ms
     * @param duration 播放时长 ms
     * @return 调整后的步长
     */
    private static long getAccelerationStep(long interval, long duration) {
        // The multiplier is clamped to the range 1 to 20. With interval 100 it is 0.2, raised to
        // 1. With 2000 it is 4. Any interval of 10000 or more gives 20.
        double interval_val = Math.max(Math.min(20, interval * SPEED_FACTOR), 1);
        // Example: a 5000 step with interval 2000 gives 4 × 5000 = 20000.
        return (int) (interval_val * getSeekStep(duration));
    }

    /**
     * 获取不同总时长下，默认的快进快退固定步长
     *
     * @param duration 视频总时长
     * @return 视频长度对应的单步步进毫秒数
     */
    private static long getDefaultStep(long duration) {
        // Defaults: up to 1 minute gives 1s, up to 5 minutes gives 2s, up to 10 minutes gives 5s,
        // and any longer length gives 10s.
        if (duration <= TimeUnit.MINUTES.toMillis(1)) {
            return TimeUnit.SECONDS.toMillis(1);
        } else if (duration <= TimeUnit.MINUTES.toMillis(5)) {
            return TimeUnit.SECONDS.toMillis(2);
        } else if (duration <= TimeUnit.MINUTES.toMillis(10)) {
            return TimeUnit.SECONDS.toMillis(5);
        } else if (duration <= TimeUnit.MINUTES.toMillis(30)) {
            return TimeUnit.SECONDS.toMillis(10);
        } else if (duration <= TimeUnit.MINUTES.toMillis(45)) {
            return TimeUnit.SECONDS.toMillis(10);
        }
        return TimeUnit.SECONDS.toMillis(10);
    }

    /**
     * 用于Seek的进度转进度条刻度值
     *
     * @param player   {@link MediaPlayerManager}
     * @param seekBar  用于计算SeekBar的刻度总数，SeekBar像素宽度
     * @param position 视频播放时长进度
     * @return 进度条刻度
     */
    public static int positionToProgress(MediaPlayerManager player, SeekBar seekBar, long position) {
        if (player == null || seekBar == null) {
            return 0;
        }
        long duration = player.getPlayPosition();
        // Zero or negative positions map to tick 0, which is why getSeekDelta negates only after
        // this call.
        if (duration <= 0 || position <= 0) {
            return 0;
        }
        // Example: position 5000 on a total of 600000 with max 1000 gives 0.00833 × 1000, which
        // truncates to 8 ticks.
        double progress = (double) position / duration;
        // The ratio is capped at 1, so a position beyond the total maps to getMax().
        return (int) (Math.min(1, progress) * seekBar.getMax());
    }

    /**
     * SeekBar进度条刻度值转进度
     *
     * @param player   {@link MediaPlayerManager}
     * @param seekBar  用于计算SeekBar的刻度总数，SeekBar像素宽度
     * @param progress 进度条像素值
     * @return 视频播放时长进度
     */
    public static long progressToPosition(MediaPlayerManager player, SeekBar seekBar, int progress) {
        if (player == null || seekBar == null) {
            return 0;
        }
        long duration = player.getPlayPosition();
        if (duration <= 0 || progress <= 0) {
            return 0;
        }
        // This inverts positionToProgress. The ratio is capped at 1, so ticks above the max give
        // the full total; if the max is 0, the double division gives infinity, which the cap also
        // turns into the full total.
        double position = (double) progress / seekBar.getMax();
        return (long) (Math.min(1, position) * duration);
    }
}
