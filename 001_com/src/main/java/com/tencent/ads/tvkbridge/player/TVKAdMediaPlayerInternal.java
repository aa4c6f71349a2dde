/*
 * Turns each IQAdMediaPlayer call and each PlayerCore callback into a Handler message, so the
 * listener's handle methods all run on the looper thread given to the constructor. Most calls are
 * fire-and-forget. The three state queries and setOutputMute are synchronous: the caller takes the
 * write lock, posts a message and waits up to 500 ms. Meanwhile the handler computes the answer,
 * stores it in a public field and calls notifyWrite. Posting takes the read lock and fails, with a
 * log line, when the handler's thread is no longer alive.
 */
package com.tencent.ads.tvkbridge.player;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.tencent.adcore.utility.AdLogger;
import com.tencent.ads.tvkbridge.IQAdMediaPlayer;
import com.tencent.ads.tvkbridge.IQAdPlayerView;
import com.tencent.ads.tvkbridge.data.QAdUserInfo;
import com.tencent.ads.tvkbridge.data.QAdVideoInfo;
import com.tencent.ads.tvkbridge.data.QAdVideoItem;
import com.tencent.qqlive.tvkplayer.playerwrapper.player.PlayerCore;
import com.tencent.qqlive.tvkplayer.tools.utils.TVKReadWriteLock;
import com.tencent.tads.report.interfaces.IVideoAdReporterCallback;
import com.tencent.thumbplayer.api.common.TPOnInfoParam;

import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * Message codes: 1 start, 2 stop, 3 pause, 4 open, 5 to 7 the position, pausing and playing
 * queries, 8 next video, 9 gain, 10 surface, 11 user info, 12 mute, 13 player callback, 14 to 19
 * the prepared, completion, error, info, size and seek-complete callbacks, 20 video info, 21
 * loopback, 22 stop latch, 23 reporter callback. The switch in EventHandler must use the same
 * numbers.
 */
public class TVKAdMediaPlayerInternal implements IQAdMediaPlayer, PlayerCore.PreparedListener, PlayerCore.CompletionListener, PlayerCore.InfoListener, PlayerCore.ErrorListener, PlayerCore.SeekCompleteListener, PlayerCore.VideoSizeChangedListener {
    private EventHandler       mEventHandler;
    private Looper             mLooper;
    /**
     * The write side guards the synchronous queries and is what notifyWrite signals; the read side
     * is taken only while a message is being posted.
     */
    public TVKReadWriteLock mLock;
    public TVKAdMediaPlayerInternalListener mHandleListener;

    public String mLogTag;

    /**
     * Result slots written on the handler thread for getCurrentPositionMs, isPausing and
     * isPlaying. They keep the last stored value, so a timed-out or unsent query returns the
     * previous answer, or 0 and false before any answer.
     */
    public long mCurrentPositionMs;
    public boolean mIsPausing;
    public boolean mIsPlaying;

    /**
     * Result slot for setOutputMute, with the same stale-value behaviour as the query fields
     * above.
     */
    public boolean mSetOutPutResult;

    /**
     * The looper decides which thread runs every handle method; the handler is built here once and
     * is never reassigned.
     */
    public TVKAdMediaPlayerInternal(String mLogTag, Looper mLooper, TVKAdMediaPlayerInternalListener mHandleListener) {
        this.mLooper         = mLooper;
        this.mHandleListener = mHandleListener;
        this.mLogTag         = mLogTag;
        this.mLooper         = mLooper;
        this.mLock           = new TVKReadWriteLock();
        this.mEventHandler   = new EventHandler(this.mLooper);
    }

    /**
     * Clock used only by the debug wait, to measure how long a synchronous call blocked.
     */
    public static long currentTimeMillis() {
        return RenbeLixManager.getInstance().getCurrentTimeSync();
    }

    /**
     * Two-argument form used by every public call and callback: both ints are zero, there is no
     * null or duplicate handling and no delay.
     */
    private boolean internalMessage(int type, Object params) {
        return internalMessage(type, 0, 0, params, false, false, 0);
    }

    /**
     * Waits only if the message was actually queued. If posting failed nothing will signal the
     * lock, so the caller returns at once with the stored value.
     */
    private void internalMessageAndWLockWait(int type, Object params, String api, int waitTimeMill) {
        if (internalMessage(type, params)) {
            internalWLockWait(api, waitTimeMill);
        }
    }

    /**
     * The api name is only needed by the debug variant's log line; the normal path ignores it and
     * just waits.
     */
    private void internalWLockWait(String api, long waitTimeMill) {
        internalWLockWaitNormal(waitTimeMill);
    }

    /**
     * Same wait as the normal path, but it logs the elapsed milliseconds and treats a false return
     * from waitWrite as a timeout.
     */
    private void internalWLockWaitDebug(String api, long waitTimeMill) {
        long coastTime = currentTimeMillis();
        boolean notify = mLock.waitWrite(waitTimeMill);
        coastTime = currentTimeMillis() - coastTime;
        AdLogger.info(mLogTag, "api \uff1a" + api + " , notified , coast time : " + coastTime + ", is timeout :'" + !notify);
    }

    private void internalWLockWaitNormal(long waitTimeMill) {
        mLock.waitWrite(waitTimeMill);
    }

    @Override
    public long getCurrentPositionMs() {
        // The write lock is held across posting and waiting. The handler's case 5 takes the same
        // lock before it stores the position and calls notifyWrite, which ends the wait early.
        mLock.lockWrite();
        internalMessageAndWLockWait(5, null, "getCurrentPositionMs", 500);
        mLock.unlockWrite();
        // This field is read after unlocking, so if the 500 ms wait ran out it may still hold the
        // answer from an earlier query.
        return mCurrentPositionMs;
    }

    @Override
    public boolean isPausing() {
        // Same synchronous pattern as getCurrentPositionMs, answered by handler case 6.
        mLock.lockWrite();
        internalMessageAndWLockWait(6, null, "isPausing", 500);
        mLock.unlockWrite();
        return mIsPausing;
    }

    @Override
    public boolean isPlaying() {
        // Same synchronous pattern, answered by handler case 7.
        mLock.lockWrite();
        internalMessageAndWLockWait(7, null, "isPlaying", 500);
        mLock.unlockWrite();
        return mIsPlaying;
    }

    @Override
    public void onCompletion(PlayerCore player) {
        internalMessage(15, player);
    }

    @Override
    public void onError(PlayerCore player, int errorType, int errorCode, long arg1, long arg2) {
        TVKAdMediaPlayerCommons.TVKOnErrorParams onErrorParams = new TVKAdMediaPlayerCommons.TVKOnErrorParams();
        onErrorParams.player    = player;
        onErrorParams.errorType = errorType;
        onErrorParams.errorCode = errorCode;
        onErrorParams.arg1      = arg1;
        onErrorParams.arg2      = arg2;
        internalMessage(16, onErrorParams);
    }

    @Override
    public void onInfo(PlayerCore player, int what, TPOnInfoParam onInfoParam) {
        TVKAdMediaPlayerCommons.TVKOnInfoParams onInfoParams = new TVKAdMediaPlayerCommons.TVKOnInfoParams();
        onInfoParams.player     = player;
        onInfoParams.what       = what;
        onInfoParams.onInfoParam = onInfoParam;
        internalMessage(17, onInfoParams);
    }

    @Override
    public void onPrepared(PlayerCore player) {
        internalMessage(14, player);
    }

    @Override
    public void onSeekComplete(PlayerCore player) {
        internalMessage(19, player);
    }

    @Override
    public void onVideoSizeChanged(PlayerCore player, long width, long height) {
        TVKAdMediaPlayerCommons.TVKOnVideoSizeChangedParams onVideoSizeChangedParams = new TVKAdMediaPlayerCommons.TVKOnVideoSizeChangedParams();
        onVideoSizeChangedParams.player = player;
        onVideoSizeChangedParams.width  = width;
        onVideoSizeChangedParams.height = height;
        internalMessage(18, onVideoSizeChangedParams);
    }

    @Override
    public void openPlayer(List<QAdVideoItem> adVideoItemList, long startPositionMilsec) {
        TVKAdMediaPlayerCommons.TVKOpenPlayerParams openPlayerParams = new TVKAdMediaPlayerCommons.TVKOpenPlayerParams();
        openPlayerParams.adVideoItemList    = adVideoItemList;
        openPlayerParams.startPositionMilsec = startPositionMilsec;
        internalMessage(4, openPlayerParams);
    }

    @Override
    public void pause() {
        internalMessage(3, null);
    }

    @Override
    public void seekToNextVideo() {
        internalMessage(8, null);
    }

    @Override
    public void setAsyncStopCountDown(CountDownLatch cl) {
        internalMessage(22, cl);
    }

    @Override
    public void setAudioGainRatio(float fGainLeft) {
        internalMessage(9, fGainLeft);
    }

    @Override
    public void setLoopback(boolean isLoopback) {
        internalMessage(21, isLoopback);
    }

    @Override
    public boolean setOutputMute(boolean mute) {
        mLock.lockWrite();
        internalMessageAndWLockWait(12, mute, "setOutputMute", 500);
        mLock.unlockWrite();
        return mSetOutPutResult;
    }

    @Override
    public void setQAdMediaPlayerCallback(IQAdMediaPlayer.IQAdMediaPlayerCallBack callBack) {
        internalMessage(13, callBack);
    }

    @Override
    public void setVideoAdReporterCallback(IVideoAdReporterCallback callback) {
        internalMessage(23, callback);
    }

    @Override
    public void start() {
        internalMessage(1, null);
    }

    @Override
    public void stop() {
        internalMessage(2, null);
    }

    @Override
    public void updateRenderSurface(IQAdPlayerView view) {
        internalMessage(10, view);
    }

    @Override
    public void updateUserInfo(QAdUserInfo userInfo) {
        internalMessage(11, userInfo);
    }

    @Override
    public void updateVideoInfo(QAdVideoInfo videoInfo) {
        internalMessage(20, videoInfo);
    }

    /**
     * destroyDuplicateMessage rejects a null params, and cutOverimeOrder removes pending messages
     * of the same type before posting. The two-argument form passes false, false and 0, so calls
     * through it post at once with neither check. The read lock is released on each of the three
     * exits.
     */
    private boolean internalMessage(int messageType, int arg1, int arg2, Object params, boolean destroyDuplicateMessage, boolean cutOverimeOrder, long delayMillis) {
        boolean msgWillExecute;
        mLock.readLock().lock();

        // Posting goes ahead only while the looper thread is alive. On failure the method returns
        // false, which tells internalMessageAndWLockWait not to wait.
        if ((this.mEventHandler != null) && ((this.mEventHandler.getLooper().getThread()).isAlive())) {
            if ((params == null) && (destroyDuplicateMessage)) {
                AdLogger.info(mLogTag, messageToCommand(messageType) + ", send failed , params null");
                mLock.readLock().unlock();
                return false;
            }

            if (cutOverimeOrder) {
                this.mEventHandler.removeMessages(messageType);
            }

            Message msg = this.mEventHandler.obtainMessage();
            msg.what = messageType;
            msg.arg1 = arg1;
            msg.arg2 = arg2;
            msg.obj  = params;
            // With delay 0 the message joins the queue behind messages already posted, so the
            // listener sees calls in the order they were sent.
            this.mEventHandler.sendMessageDelayed(msg, delayMillis);

            msgWillExecute = true;

            mLock.readLock().unlock();
            return msgWillExecute;
        }

        AdLogger.info(mLogTag, messageToCommand(messageType) + " , send failed , handler null or handlerThread is not alive");
        mLock.readLock().unlock();
        return false;
    }

    private String messageToCommand(int what) {
        return null;
    }

    public interface TVKAdMediaPlayerInternalListener {
        void handleStart();

        void handleStop();

        void handlePause();

        void handleOpenPlayer(List<QAdVideoItem> adVideoItemList, long startPositionMilsec);

        long handleGetCurrentPositionMs();

        boolean handleIsPausing();

        boolean handleIsPlaying();

        void handleSeekToNextVideo();

        void handleSetAudioGainRatio(float audioGainRatio);

        void handleUpdateRenderSurface(IQAdPlayerView renderView);

        void handleUpdateUserInfo(QAdUserInfo userInfo);

        void handleUpdateVideoInfo(QAdVideoInfo videoInfo);

        boolean handleSetOutputMute(boolean mute);

        void handleSetQAdMediaPlayerCallback(IQAdMediaPlayer.IQAdMediaPlayerCallBack callBack);

        void handleSetVideoAdReporterCallback(IVideoAdReporterCallback callback);

        void handleSetLoopback(boolean isLoopback);

        void handleSetAsyncCountDownLatch(CountDownLatch cl);

        void handleOnPrepared(PlayerCore player);

        void handleOnCompletion(PlayerCore player);

        void handleOnError(PlayerCore player, int errorType, int errorCode, long arg1, long arg2);

        void handleOnInfo(PlayerCore player, int what, TPOnInfoParam onInfoParam);

        void handleOnVideoSizeChanged(PlayerCore player, long width, long height);

        void handleOnSeekComplete(PlayerCore player);
    }

    /**
     * Runs on the constructor's looper thread and maps each message code to one listener method.
     */
    private class EventHandler extends Handler {
        private EventHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // With no listener every message is dropped. Synchronous callers then get no
            // notifyWrite and wait the full 500 ms.
            if (mHandleListener == null) {
                AdLogger.warn(mLogTag, "handle listener is null, return");
                return;
            }

            switch (msg.what) {
                case 1:
                    mHandleListener.handleStart();
                    break;
                case 2:
                    mHandleListener.handleStop();
                    break;
                case 3:
                    mHandleListener.handlePause();
                    break;
                case 4:
                    // obj is always a TVKOpenPlayerParams here, because only openPlayer posts code
                    // 4.
                    TVKAdMediaPlayerCommons.TVKOpenPlayerParams openPlayerParams = (TVKAdMediaPlayerCommons.TVKOpenPlayerParams)msg.obj;
                    mHandleListener.handleOpenPlayer(openPlayerParams.adVideoItemList, openPlayerParams.startPositionMilsec);
                    break;
                case 5:
                    // The handler stores the answer and calls notifyWrite while holding the write
                    // lock, then releases it, so the value is in place before the waiting caller
                    // is signalled.
                    mLock.lockWrite();
                    mCurrentPositionMs = mHandleListener.handleGetCurrentPositionMs();
                    mLock.notifyWrite();
                    mLock.unlockWrite();
                    break;
                case 6:
                    mLock.lockWrite();
                    mIsPausing = mHandleListener.handleIsPausing();
                    mLock.notifyWrite();
                    mLock.unlockWrite();
                    break;
                case 7:
                    mLock.lockWrite();
                    mIsPlaying = mHandleListener.handleIsPlaying();
                    mLock.notifyWrite();
                    mLock.unlockWrite();
                    break;
                case 8:
                    mHandleListener.handleSeekToNextVideo();
                    break;
                case 9:
                    mHandleListener.handleSetAudioGainRatio((Float)msg.obj);
                    break;
                case 10:
                    mHandleListener.handleUpdateRenderSurface((IQAdPlayerView)msg.obj);
                    break;
                case 11:
                    mHandleListener.handleUpdateUserInfo((QAdUserInfo)msg.obj);
                    break;
                case 12:
                    mLock.lockWrite();
                    // Unboxes the Boolean posted by setOutputMute; the listener's result goes to
                    // mSetOutPutResult for the waiting caller.
                    mSetOutPutResult = mHandleListener.handleSetOutputMute((Boolean)msg.obj);
                    mLock.notifyWrite();
                    mLock.unlockWrite();
                    break;
                case 13:
                    mHandleListener.handleSetQAdMediaPlayerCallback((IQAdMediaPlayer.IQAdMediaPlayerCallBack)msg.obj);
                    break;
                case 14:
                    mHandleListener.handleOnPrepared((PlayerCore)msg.obj);
                    break;
                case 15:
                    mHandleListener.handleOnCompletion((PlayerCore)msg.obj);
                    break;
                case 16:
                    TVKAdMediaPlayerCommons.TVKOnErrorParams onErrorParams = (TVKAdMediaPlayerCommons.TVKOnErrorParams)msg.obj;
                    mHandleListener.handleOnError(onErrorParams.player, onErrorParams.errorType, onErrorParams.errorCode, onErrorParams.arg1, onErrorParams.arg2);
                    break;
                case 17:
                    TVKAdMediaPlayerCommons.TVKOnInfoParams onInfoParams = (TVKAdMediaPlayerCommons.TVKOnInfoParams)msg.obj;
                    mHandleListener.handleOnInfo(onInfoParams.player, onInfoParams.what, onInfoParams.onInfoParam);
                    break;
                case 18:
                    TVKAdMediaPlayerCommons.TVKOnVideoSizeChangedParams onVideoSizeChangedParams = (TVKAdMediaPlayerCommons.TVKOnVideoSizeChangedParams)msg.obj;
                    mHandleListener.handleOnVideoSizeChanged(onVideoSizeChangedParams.player, onVideoSizeChangedParams.width, onVideoSizeChangedParams.height);
                    break;
                case 19:
                    mHandleListener.handleOnSeekComplete((PlayerCore)msg.obj);
                    break;
                case 20:
                    mHandleListener.handleUpdateVideoInfo((QAdVideoInfo)msg.obj);
                    break;
                case 21:
                    mHandleListener.handleSetLoopback((Boolean)msg.obj);
                    break;
                case 22:
                    // Guards the cast: a null or non-latch obj skips the listener call.
                    if (msg.obj instanceof CountDownLatch) {
                        mHandleListener.handleSetAsyncCountDownLatch((CountDownLatch)msg.obj);
                    }
                    break;
                case 23:
                    mHandleListener.handleSetVideoAdReporterCallback((IVideoAdReporterCallback)msg.obj);
                    break;
                // Unknown codes are ignored.
                default:
                    break;
            }
        }
    }
}
