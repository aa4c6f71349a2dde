/*
 * Counts playback progress and buffering time for a rotating player on one shared java.util.Timer,
 * driven by the player events subscribed in registerEventListeners. A prepared event starts the
 * per-second position counter. startBuffer starts the buffering counter and, when the static
 * P2P-rotate flag is set, pauses the position counter; endBuffer stops the buffering counter and,
 * with the flag set, restarts the position counter. Ad start events add their millisecond duration
 * to adTime, and error pauses the position counter when the flag is set and tells the callback.
 * onExit tears the timer down and zeroes position and adTime, so a later prepared event builds a
 * fresh timer.
 */
package com.tencent.qqlivetv.windowplayer.module.business;

import com.tencent.qqlivetv.windowplayer.base.SyncEventPlayer;
import com.tencent.qqlivetv.windowplayer.core.PlayerSession;
import app.keys.MediaEvent;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlive.easyndk.AndroidNDKSyncHelper;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;
import com.tencent.qqlivetv.windowplayer.event.PlayerEvent;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class RotateTimerModule extends BaseModule {
    private BufferringTask bufferingTask;
    /**
     * Buffering total in milliseconds; BufferringTask adds 1000 per tick, and onExit does not
     * reset it, only setBufferTime does.
     */
    private long bufferTime = 0;
    private long adTime = 0;
    private long position = 0;
    /**
     * Guards position, which PositionTask writes on the Timer thread while setPosition,
     * getPosition and onExit run on other threads.
     */
    private final Object positionLock = new Object();
    private PositionTask positionTask;
    /**
     * One Timer runs both tasks; either start method creates it lazily, and cancelTimer sets it to
     * null after cancelling because a cancelled Timer accepts no new tasks.
     */
    private Timer timer = null;
    private RotateUpdatePositionCallback positionCallback;

    /**
     * Static, so each new instance's constructor overwrites the value seen by every instance.
     */
    private static boolean supportP2pRotate = false;

    // Advances the playback position by one second on every tick
    private class PositionTask extends TimerTask {
        @Override
        public void run() {
            synchronized (positionLock) {
                position += 1;
            }
            // Runs on the Timer thread after the lock is released, so the callback must not assume
            // it is on the caller's thread.
            if (positionCallback != null) positionCallback.onPositionUpdate();
        }
    }

    // Accumulates the buffering time in milliseconds on every tick
    private class BufferringTask extends TimerTask {
        @Override
        public void run() {
            // Example: startBuffer at 0 s and endBuffer at 2.5 s give ticks at 1 s and 2 s, so
            // 2000 ms is added.
            bufferTime += 1000;
        }
    }

    public RotateTimerModule() {
        supportP2pRotate = AndroidNDKSyncHelper.isSupportP2pRotate();
    }

    public void setBufferTime(long time) {
        bufferTime = time;
    }

    public void setPosition(long pos) {
        synchronized (positionLock) {
            position = pos;
        }
    }

    public long getPosition() {
        synchronized (positionLock) {
            return position;
        }
    }

    public long getAdTime() {
        return adTime;
    }

    public void setAdTime(long t) {
        adTime = t;
    }

    private void cancelTimer() {
        TVCommonLog.i("RotateTimerModule", "cacelTimer");
        if (positionTask != null) {
            positionTask.cancel();
        }
        positionTask = null;
        if (timer != null) {
            timer.cancel();
        }
        timer = null;
    }

    public void setPositionCallback(RotateUpdatePositionCallback callback) {
        positionCallback = callback;
    }

    public void cancelPositionTask() {
        if (positionTask != null) {
            positionTask.cancel();
        }
    }

    public void startPositionTask() {
        TVCommonLog.i("RotateTimerModule", "startPostionTask");
        // A TimerTask cannot be scheduled twice, so the old task is cancelled and a new one is
        // made; the first tick comes a full second after each restart, so a pause drops any
        // partial second.
        cancelPositionTask();
        if (timer == null) {
            timer = new Timer();
        }
        positionTask = new PositionTask();
        timer.scheduleAtFixedRate(positionTask, 1000, 1000);
    }

    private void cancelBufferTask() {
        if (bufferingTask != null) {
            bufferingTask.cancel();
        }
    }

    private void startBufferTask() {
        TVCommonLog.i("RotateTimerModule", "startBufferTask");
        cancelBufferTask();
        if (timer == null) {
            timer = new Timer();
        }
        bufferingTask = new BufferringTask();
        timer.scheduleAtFixedRate(bufferingTask, 1000, 1000);
    }

    @Override
    public void doSwitchWindows(MediaPlayerConstants.WindowType windowType) {

    }

    @Override
    protected void registerEventListeners() {
        super.registerEventListeners();
        dispatcher().subscribeAll("prepared", "startBuffer", "endBuffer", "error", "ROTATE_PLAYER_AD_START")
                .setEventAction(this::onPlayerEvent);
    }

    @Override
    public void onExit() {
        cancelTimer();
        adTime = 0;
        synchronized (positionLock) {
            position = 0;
        }
    }

    @Override
    public void onPlayStateUpdate(int playState) {

    }

    private void onPlayerEvent(MediaEvent event) {
        if (TextUtils.equals(event.getEventName(), "prepared")) {
            startPositionTask();
        } else if (TextUtils.equals(event.getEventName(), "startBuffer")) {
            if (supportP2pRotate) {
                cancelPositionTask();
            }
            startBufferTask();
        } else if (TextUtils.equals(event.getEventName(), "endBuffer")) {
            if (supportP2pRotate) {
                startPositionTask();
            }
            cancelBufferTask();
        } else if (TextUtils.equals(event.getEventName(), "ROTATE_PLAYER_AD_START")) {
            // The second argument must be a boxed Long in milliseconds; any other type throws
            // ClassCastException.
            long admiliSeconds = (long) event.getArgs().get(1);
            adTime += admiliSeconds;
        } else if (TextUtils.equals(event.getEventName(), "error")) {
            if (supportP2pRotate) {
                cancelPositionTask();
            }
            if (positionCallback != null) {
                positionCallback.onError();
            }
        }
    }

    public SyncEventPlayer.SyncEventResult onAsyncEvent(PlayerEvent playerEvent) {
        return null;
    }

    public interface RotateUpdatePositionCallback {
        void onPositionUpdate();

        void onError();
    }
}
