/*
 * Polls the player's download-speed text about once a second on the shared background handler from
 * HandlerHolder. Each non-empty result goes to the given handler through an UpdateRunnable. start
 * schedules the first run and run reschedules itself while running is true. stop clears the flag
 * and removes both pending posts. Only a weak reference to the player is kept.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter.statusroll.logic;

import android.os.Handler;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;

import ad2.TVMediaPlayerUtils;

import app.config2.HandlerHolder;

import app.player2.MediaPlayerManager;

import java.lang.ref.WeakReference;

/**
 * 网速任务，在后台线程每秒获取一次网速，有结果时通过 handler 刷新
 */
public class NetWorkRunnable implements Runnable {

    private final WeakReference<MediaPlayerManager> playerRef;
    private final UpdateRunnable updateRunnable;
    private final Handler handler;
    /**
     * Checked at the end of every run; once it is false, the self-rescheduling chain ends after
     * the current pass.
     */
    private boolean running = true;

    public NetWorkRunnable(MediaPlayerManager player, UpdateRunnable updateRunnable, Handler handler) {
        this.playerRef = new WeakReference<>(player);
        this.updateRunnable = updateRunnable;
        this.handler = handler;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    public void start(long delay) {
        setRunning(true);
        // Removing any pending copy first keeps repeated start calls from leaving two polling
        // chains running side by side.
        HandlerHolder.getInstance().getBackgroundHandler().removeCallbacks(this);
        if (0 == delay) {
            HandlerHolder.getInstance().getBackgroundHandler().post(this);
        } else {
            HandlerHolder.getInstance().getBackgroundHandler().postDelayed(this, delay);
        }
    }

    public void stop() {
        setRunning(false);
        HandlerHolder.getInstance().getBackgroundHandler().removeCallbacks(this);
        if (handler != null) {
            handler.removeCallbacks(updateRunnable);
        }
    }

    @Override
    public void run() {
        MediaPlayerManager player = playerRef.get();
        if (player != null) {
            String networkSpeed = TVMediaPlayerUtils.getDownloadSpeedText(player);
            int tipsType = player.getPlayerQuality();
            if (!TextUtils.isEmpty(networkSpeed)) {
                // The player quality value travels as the status code and is read later, when the
                // update runs on the handler's thread.
                updateRunnable.setStatus(networkSpeed, tipsType);
                if (handler != null) {
                    handler.post(updateRunnable);
                }
            }
        }

        // Rescheduling does not depend on the player reference, so the loop keeps ticking after
        // the player is collected until stop or setRunning(false) ends it.
        if (running) {
            HandlerHolder.getInstance().getBackgroundHandler().postDelayed(this, 1000L);
        } else {
            TVCommonLog.i("SRL-NetWorkRunnable", "stop");
        }
    }
}
