/*
 * Counts playback seconds and accumulates buffering milliseconds for a rotating player, using
 * TimerTasks on one shared Timer that player events start and stop. onEnter subscribes to five
 * events: "prepared" starts the once-a-second position task, and "startBuffer"/"endBuffer" start
 * and stop the buffering task. When the capability flag is set, buffering and errors also pause
 * position counting, and "endBuffer" resumes it. Each position tick and each error is reported
 * through RotateUpdatePositionCallback. The counters are guarded by the instance monitor because
 * the tasks run on the Timer's thread, and onExit tears down the Timer and clears ad time and
 * position.
 */
package com.tencent.qqlivetv.windowplayer.module;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.QQLiveApplication;
import com.tencent.qqlivetv.model.capability.CapabilityProxy;
import com.tencent.qqlivetv.tvplayer.ITVMediaPlayerEventListener;
import com.tencent.qqlivetv.tvplayer.TVMediaPlayerEventBus;
import com.tencent.qqlivetv.tvplayer.TVMediaPlayerMgr;
import com.tencent.qqlivetv.tvplayer.eventFactory.PlayerEvent;
import com.tencent.qqlivetv.tvplayer.module.IModuleBase;
import com.tencent.qqlivetv.windowplayer.presenter.WindowPlayerPresenter;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
* @brief TV媒体播放内核中间层中旋转模型计时的module
*/
public class RotateTimerModule implements ITVMediaPlayerEventListener,IModuleBase {

    private static final String TAG = "RotateTimerModule";
    /**
     * Used as both the initial delay and the period, so the position first advances one second
     * after scheduling and then once per second.
     */
    private static final int ROTATE_POSITION_TIMER_DELAY = 1000;
    /**
     * Milliseconds added per buffering tick, equal to the timer period, so the total is in
     * milliseconds: three ticks give 3000.
     */
    private static final int HANDLE_PLAYER_DELAY_PERIOD = 1000;
    /**
     * Static, so each constructor overwrites it and every instance reads the latest value in
     * onEvent.
     */
    private static boolean mIsSupportP2pDw = false; //是否支持P2P下载Dw功能
    /**
     * The single Timer thread that runs both tasks; it is created lazily by either start method
     * and set back to null only by cancelTimer.
     */
    private Timer mPositionTimer = null;
    private PositionTimerTask mPositionTask;
    private BufferingTimerTask mBufferingTask;
    private long mBufferingAndAdTime = 0; //缓冲时间加广告时间
    private long mAdTime = 0; //广告时间
    /**
     * Whole seconds, advanced by PositionTimerTask; reset() leaves it alone, and only onExit or
     * the setter change it otherwise.
     */
    private long mCurVidPosition = 0; //当前播放到的秒数
    private RotateUpdatePositionCallback mPositionCallback;


    public RotateTimerModule(){
        // The capability "rotate_model" defaults to 1, so the flag is true unless the capability
        // returns some other value.
        mIsSupportP2pDw = (CapabilityProxy.getValue(QQLiveApplication.getAppContext(), "rotate_model", 1) == 1);
    }

    /**
     * Stops both tasks and clears both time totals but keeps the Timer and the current position.
     */
    public synchronized void reset(){
        cancelBufferTask();
        cancelPostionTask();
        mBufferingAndAdTime = 0;
        mAdTime = 0;
    }

    public synchronized long getBufferingAndAdTime() {
        return mBufferingAndAdTime;
    }

    public synchronized void setBufferingAndAdTime(long time){
        mBufferingAndAdTime = time;
    }

    public synchronized void setCurVidPosition(long position){
        mCurVidPosition = position;
    }

    public synchronized long getCurVidPosition(){
        return mCurVidPosition;
    }

    public long getAdTime(){
        return mAdTime;
    }

    public void setAdTime(long time){
        mAdTime = time;
    }


    /**
     * A cancelled java.util.Timer cannot schedule again, so the field is nulled and the next start
     * method builds a new Timer.
     */
    private void cancelTimer() {
        TVCommonLog.i(TAG, "cacelTimer");
        if( null != mPositionTask) {
            mPositionTask.cancel();
        }
        mPositionTask = null;

        if(null != mPositionTimer){
            mPositionTimer.cancel();
        }
        mPositionTimer = null;
    }

    public void setRotatePostionCallback(RotateUpdatePositionCallback callback){
        mPositionCallback = callback;
    }

    /**
     * Cancelling only stops future runs; the field keeps the dead task, and a fresh task is needed
     * to restart because a TimerTask cannot be scheduled twice.
     */
    public void cancelPostionTask(){
        if(mPositionTask != null){
            mPositionTask.cancel();
        }
    }

    public void startPostionTask(){
        TVCommonLog.i(TAG, "startPostionTask");
        // Without this cancel, a second "prepared" would leave two tasks ticking and the position
        // would advance two seconds per second.
        cancelPostionTask();
        if(null == mPositionTimer) {
            mPositionTimer = new Timer();
        }
        mPositionTask = new PositionTimerTask();
        // Fixed-rate scheduling runs missed ticks back to back after a delay, so the count tracks
        // elapsed wall time.
        mPositionTimer.scheduleAtFixedRate(mPositionTask, ROTATE_POSITION_TIMER_DELAY, ROTATE_POSITION_TIMER_DELAY);
    }


    private void cancelBufferTask(){
        if(mBufferingTask != null){
            mBufferingTask.cancel();
        }
    }

    private void startBufferTask(){
        TVCommonLog.i(TAG, "startBufferTask");
        cancelBufferTask();
        if(null == mPositionTimer) {
            mPositionTimer = new Timer();
        }
        mBufferingTask = new BufferingTimerTask();
        mPositionTimer.scheduleAtFixedRate(mBufferingTask, ROTATE_POSITION_TIMER_DELAY, ROTATE_POSITION_TIMER_DELAY);
    }

    @Override
    public EventResult onEvent(PlayerEvent event) {
        TVCommonLog.i(TAG, "onEvent event=" + event.getEvent());
        if (TextUtils.equals(event.getEvent(), "prepared")) {
            startPostionTask();
        } else if (TextUtils.equals(event.getEvent(), "startBuffer")) {
            // With the flag set, position counting stops while buffering so stalled seconds are
            // not counted as played; with it off, the position keeps advancing during buffering.
            if(mIsSupportP2pDw) {
                cancelPostionTask();
            }
            startBufferTask();
        } else if (TextUtils.equals(event.getEvent(), "endBuffer")) {
            if(mIsSupportP2pDw) {
                startPostionTask();
            }
            cancelBufferTask();
        } else if (TextUtils.equals(event.getEvent(), "ROTATE_PLAYER_AD_START")) {
            // Expects element 1 of the source vector to be a Long ad duration; it is added to the
            // running ad total.
            mAdTime = mAdTime + (Long) event.getSourceVector().get(1);
        } else if (TextUtils.equals(event.getEvent(), "error")) {
            if(mIsSupportP2pDw) {
                cancelPostionTask();
            }
            if(null != mPositionCallback){
                mPositionCallback.onPlayerError();
            }
        }

        return null;
    }

    @Override
    public EventResult onAsyncEvent(PlayerEvent event) {
        return null;
    }

    @Override
    public void onEnter(TVMediaPlayerMgr playerMgr, TVMediaPlayerEventBus eventBus) {
        ArrayList<String> arrayList = new ArrayList<String>();
        arrayList.add("prepared");
        arrayList.add("startBuffer");
        arrayList.add("endBuffer");
        arrayList.add("error");
        arrayList.add("ROTATE_PLAYER_AD_START");
        eventBus.addBatcEventListener(arrayList, this);
    }

    @Override
    public void onPlayStateUpdate(int state) {

    }

    @Override
    public void onExit() {
        // Cancelling the shared Timer stops both the position and the buffering task at once.
        cancelTimer();
        mAdTime = 0;
        synchronized (this) {
            mCurVidPosition = 0;
        }
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void doSwitchWindows(WindowPlayerPresenter.WindowType type) {

    }


    private class PositionTimerTask extends TimerTask {
        @Override
        public void run() {
            synchronized (RotateTimerModule.this) {
                // Incremented under the same monitor as the synchronized accessors, which other
                // threads call.
                mCurVidPosition++;
            }
            // Called on the Timer thread, not the thread that delivered the player events.
            if(null != mPositionCallback){
                mPositionCallback.onPositionChanged();
            }
        }
    }

    private class BufferingTimerTask extends TimerTask {
        @Override
        public void run() {
            synchronized (RotateTimerModule.this) {
                mBufferingAndAdTime= mBufferingAndAdTime + HANDLE_PLAYER_DELAY_PERIOD;
            }
        }
    }

}
