/*
 * Polls the player's play time and duration on the shared background handler, writes them into the
 * current video info, and posts the UpdateRunnable to the given handler so the view can refresh.
 * The poll repeats every intervalMillis while running is true. stop clears the flag and removes
 * the pending run.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter.statusroll.logic;

import android.os.Handler;

import com.lanvenex.utils.log.TVCommonLog;

import app.config2.HandlerHolder;

import app.player2.MediaPlayerManager;

import java.lang.ref.WeakReference;

/**
 * 进度任务，按播放速度调整间隔，重复轮询播放进度直到停止
 */
public class PositionRunnable implements Runnable {

    private final WeakReference<MediaPlayerManager> playerRef;
    private final UpdateRunnable updateRunnable;
    private final Handler handler;
    private long intervalMillis = 900L;
    private boolean running = true;

    public PositionRunnable(MediaPlayerManager player, UpdateRunnable updateRunnable, Handler handler) {
        this.playerRef = new WeakReference<>(player);
        this.updateRunnable = updateRunnable;
        this.handler = handler;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    public void setSpeed(float speed) {
        // The interval shrinks as speed grows: 2.0 gives 450 ms and 0.5 gives 1800 ms. A speed of
        // 0 divides to infinity, which the cast turns into Long.MAX_VALUE. A new value applies
        // from the next reschedule.
        intervalMillis = (long) (900F / speed);
    }

    public void start(long delay) {
        HandlerHolder.getInstance().getBackgroundHandler().removeCallbacks(this);
        setRunning(true);
        if (0 == delay) {
            HandlerHolder.getInstance().getBackgroundHandler().post(this);
        } else {
            HandlerHolder.getInstance().getBackgroundHandler().postDelayed(this, delay);
        }
    }

    public void stop() {
        setRunning(false);
        HandlerHolder.getInstance().getBackgroundHandler().removeCallbacks(this);
    }

    @Override
    public void run() {
        MediaPlayerManager player = playerRef.get();
        if (player != null) {
            long currentPosition = player.getPlayTime();
            long totalDuration = player.getDuration();
            // With no current video info, nothing is written or posted, but the poll still
            // reschedules.
            if (player.getCurrentVideoInfo() != null) {
                player.getCurrentVideoInfo().setDuration(totalDuration);
                player.getCurrentVideoInfo().setPreviousPosition(currentPosition);
                handler.post(updateRunnable);
            }
        }
        if (running) {
            HandlerHolder.getInstance().getBackgroundHandler().postDelayed(this, intervalMillis);
        } else {
            TVCommonLog.i("SRL-PositionRunnable", "stop");
        }
    }
}
