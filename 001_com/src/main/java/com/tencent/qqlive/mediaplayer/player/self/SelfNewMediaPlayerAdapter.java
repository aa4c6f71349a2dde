/*
 * Adapts a native player, reached through PlayerNativeWrapper, to the IPlayerBase interface.
 * openPlayerByURL takes a pooled handler thread, asks the native side for a player id, replays
 * cached settings through setConfigToPlayer, sets the data source and calls prepareAsync. Native
 * events arrive on mNativeCallback and are reposted to EventHandler on that thread. EventHandler
 * updates mState and turns each event into an onEvent code for IPlayerBaseCallBack. mState moves
 * through IDLE, PREPARING, PREPARED, STARTED or PAUSED, then STOPPED, and it gates start, pause,
 * seek and stop. Reset hands the native id, thread and view back and returns the state to IDLE.
 */
package com.tencent.qqlive.mediaplayer.player.self;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaCrypto;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.tencent.qqlive.mediaplayer.config.MediaPlayerConfigBak;
import com.tencent.qqlive.mediaplayer.logic.PlayerStrategy;
import com.tencent.qqlive.mediaplayer.player.IPlayerBase;
import com.tencent.qqlive.mediaplayer.playernative.IPlayerNativeCallBack;
import com.tencent.qqlive.mediaplayer.playernative.PlayerNativeWrapper;
import com.tencent.qqlive.mediaplayer.utils.HandlerThreadPool;
import com.tencent.qqlive.mediaplayer.utils.QLogUtil;
import com.tencent.qqlive.mediaplayer.utils.Utils;
import com.tencent.qqlive.mediaplayer.utils.VcSystemInfo;
import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;

import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.Map;

/**
 * One instance drives one native player id at a time. Setters called before open only cache their
 * values, and openPlayerByURL pushes those values to the native side once the id exists.
 */
public class SelfNewMediaPlayerAdapter implements IPlayerBase
{

    private static final String FILE_NAME = "SelfNewMediaPlayerAdapter.java";


    private static final String TAG = "MediaPlayerMgr";

    /**
     * Return values of getMediaCodecCap. The prepared handler also compares getSoftLevel against
     * CODEC_NOT_SUPPORT, so any nonzero soft level counts as support.
     */
    private static final int CODEC_NOT_SUPPORT = 0;
    private static final int CODEC_CAP = 1;

    private static final int MEDIACODEC_SUPPORT = 1;
    private static final int SOFTCODEC_SUPPORT = 2;

    /**
     * These values rise in lifecycle order. start depends on that order because it rejects any
     * state numerically less than or equal to PLAYERSTATE_PREPARING.
     */
    private static final int PLAYERSTATE_IDLE = 10001;
    private static final int PLAYERSTATE_PREPARING = 10002;
    private static final int PLAYERSTATE_PREPARED = 10003;
    private static final int PLAYERSTATE_STARTED = 10004;
    private static final int PLAYERSTATE_PAUSED = 10005;
    private static final int PLAYERSTATE_STOPPED = 10006;
    /**
     * Written both on the caller's thread (open, start, pause, stop, seek) and on the handler
     * thread (native events), and read by every public query.
     */
    private int mState;

    private EventHandler mEventHandler;
    /**
     * Stays 0 until InitPlayer returns. setExtraParameters and setPlaySpeedRatio forward to the
     * native side only while it is greater than 0, and cache the value otherwise.
     */
    private int mPlayerID = 0;
    /**
     * Set to null by Reset. After that, sendMsg2Callback and the frame and decrypt callbacks
     * quietly do nothing until setPlayerCallBack is called again.
     */
    private IPlayerBase.IPlayerBaseCallBack mPlayerBaseCallback;

    /**
     * Set to null by Reset. Most pass-through getters check it for null and then return a default
     * such as 0, "" or null.
     */
    private PlayerNativeWrapper mNativePlayer = null;
    private Map<String, String> mHttpHeader = null;
    private IVideoViewBase mViewBase;

    private Context mContext;
    /**
     * Set by isForcedToShutdownHardwareAcceleration. When true, getMediaCodecCap returns
     * CODEC_NOT_SUPPORT. Reset clears it.
     */
    private boolean mIsForcedToSoftware = false;
    /**
     * Set by isForcedToShutdownSoftWareDecode. When true, getSoftLevel returns 0. Reset clears it.
     */
    private boolean mIsForcedToHardware = false;

    private boolean mIsOutputMute = false;
    /**
     * A value of 1.0 means no change. setConfigToPlayer resends gain and speed only when they
     * differ from 1.0, and resends mute only when it is true.
     */
    private float mGainRatio = 1.0f;
    private float mSpeedRatio = 1.0f;

    /**
     * Loopback settings cached by setLoopback, so that setConfigToPlayer can replay them as extra
     * parameter 17 on the next open.
     */
    private boolean mIsLoopback = false;
    private long mStartPosition = 0;
    private long mEndPostiont = 0;

    /**
     * Cached stream duration. A value of 0 means unknown, and getDuration, seekTo and the prepared
     * handler fill it in from the native side.
     */
    private long mBaseDuration = 0;
    /**
     * The last position that passed the sanity check. openPlayerByURL sets it to the requested
     * start position, so getCurrentPostion reports that start until playback begins.
     */
    private long mBasePosition = -1;
    /**
     * Video size taken from the prepared event and the size-change event (case 3). It feeds
     * getMediaCodecCap, getSoftLevel and the view sizing.
     */
    private int mWidth = 0;
    private int mHeight = 0;
    /**
     * Set on the first event 12 and never cleared, not even by Reset, so that event is reported at
     * most once per adapter instance.
     */
    private boolean mIsSetTCPConnectTime = false;
    /**
     * Deferred actions that mViewCallBack runs once the view reports its surface is created. A
     * pending start takes precedence over a pending view update.
     */
    private boolean mIsNeedStartWhenSurfaceCreated = false;
    private boolean mIsNeedUpdateViewSurfaceCreated = false;
    /**
     * 1 and 2 choose the frame-output parameter values in setConfigToPlayer. Any value above 0
     * also makes initDecoder skip all decoder configuration. Reset sets it back to 0.
     */
    private int mVideoFrameOutputFormat = 0;
    /**
     * Any value above 0 makes setConfigToPlayer send extra parameter 57 with value 1. Reset does
     * not clear it.
     */
    private int mAudioFrameOutputFormat = 0;
    private boolean mExtxkey = false;

    /**
     * Borrowed from HandlerThreadPool on the first open, and returned together with mEventHandler
     * in Reset.
     */
    private HandlerThread mHandlerThread = null;
    /**
     * Updated from arg2 of native event 30. getPlayerDescriptionId returns 3 only while it equals
     * 1, and returns 2 otherwise, including for the initial 6.
     */
    private int mCurrentDecoderMode = 6;

    /**
     * Set by setConfigMap("offline", ...) and cleared by Reset. For decoder type 3, getSoftLevel
     * then reports 2 without checking the device level.
     */
    private boolean mIsOfflinePlay = false;

    /**
     * Delay in milliseconds for the TV-only prepared timeout, message 63. The default comes from
     * config, and setExtraParameters(46, value) overrides it.
     */
    private int mOnPreparedTimeout = MediaPlayerConfigBak.PlayerConfig.selfplayer_onprepared_timeout_1080p.getValue();

    /**
     * Every extra parameter, keyed by msgId. A later put for the same msgId replaces the earlier
     * one. Reset does not clear the map, so every open replays its entries.
     */
    private SparseArray<ExtraParameters> mExtraParamMap;


    /**
     * Throws NullPointerException when cb is null, and throws Exception when no native instance is
     * available. In both cases the adapter is left unusable.
     */
    public SelfNewMediaPlayerAdapter(final Context context, IPlayerBase.IPlayerBaseCallBack cb, final IVideoViewBase viewBase)
            throws Exception {
        if (cb == null) {
            QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "SelfDevelopedMediaPlayer cb is null");
            throw new NullPointerException("cb is null");
        }
        mNativePlayer = PlayerNativeWrapper.GetPlayerInstance(context);
        if (mNativePlayer == null) {
            throw new Exception("SelfDevelopedMediaPlayer, get player instance failed");
        }
        mPlayerBaseCallback = cb;
        mViewBase = viewBase;
        mContext = context;
        mState = PLAYERSTATE_IDLE;
        mIsOfflinePlay = false;
    }

    @Override
    public void setExtraParameters(int msgId, int param1) {
        // 46 carries the onPrepared timeout instead of a native parameter
        if (msgId == 46) {
            mOnPreparedTimeout = param1;
        } else {
            // Every id other than 46 is stored and forwarded as the four-argument form, with
            // param2 and param3 set to 0.
            setExtraParameters(msgId, param1, 0, 0);
        }
    }

    @Override
    public void setExtraParameters(int msgId, int param1, long param2, long param3) {
        // Created lazily, so getExtraIntParam and setConfigToPlayer must handle a null map.
        if (mExtraParamMap == null) {
            mExtraParamMap = new SparseArray<>();
        }
        ExtraParameters parameters = new ExtraParameters(param1, param2, param3);
        mExtraParamMap.put(msgId, parameters);
        
        // Before open, or after Reset sets the id back, the value is only cached, and
        // setConfigToPlayer sends it right after InitPlayer.
        if (mNativePlayer != null && mPlayerID > 0) {
            mNativePlayer.setExtraParameters(mPlayerID, msgId, param1, param2, param3);
        }
    }

    @Override
    public void setVideoFrameOutput(int videoFormat) {
        // Read only when the next open calls setConfigToPlayer and when start calls initDecoder,
        // so changing it mid-playback has no effect until then.
        mVideoFrameOutputFormat = videoFormat;
    }

    @Override
    public void setAudioPcmOutput(int audioFormat) {
        mAudioFrameOutputFormat = audioFormat;
    }

    @Override
    public void openPlayerByURL(final String strURL, final String[] forIpList, long startPosition, long endPosition) throws Exception{
        // Same as the five-argument overload with time shift turned off.
        openPlayerByURL(strURL, forIpList, startPosition, endPosition, false);
    }

    @Override
    public void openPlayerByURL(String strURL, String[] forIpList, long startPosition, long endPosition, boolean bEnableTimeShift)
            throws Exception
    {
        // Only IDLE or STOPPED may open. On any other state, Reset runs before the throw, so the
        // native instance and the callback are released on this failure path too.
        if ((mState != PLAYERSTATE_IDLE) && (mState != PLAYERSTATE_STOPPED)) {
            Reset();
            throw new Exception("player error state: " + mState);
        }

        if (TextUtils.isEmpty(strURL)) {
            Reset();
            throw new Exception("url is null");
        }

        // Reset sets the thread to null, so every open after a reset borrows a thread again, and
        // the handler that delivers native events is rebuilt with it.
        if (mHandlerThread == null) {
            try {
                mHandlerThread = HandlerThreadPool.getInstance().obtain("TVK_SelfMediaPlayerAdapter");
                mEventHandler = new EventHandler(mHandlerThread.getLooper());
            } catch (Throwable e) {
                Reset();
                throw new Exception("thread start failed");
            }
        }

        QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "OpenPlayerByURL enter");

        // The state must be PREPARING before the native side can report. The prepared, URL-error
        // and open-failed handlers drop their event in any other state.
        mState = PLAYERSTATE_PREPARING;
        mBasePosition = startPosition;

        // an xml document as url is handled by the list player
        if ( strURL.startsWith("<?xml") ) {
            mPlayerID = mNativePlayer.InitPlayer(mNativeCallback, 2);
        } else if (getExtraIntParam(3, 0) == 5) {
            mPlayerID = mNativePlayer.InitPlayer(mNativeCallback, 4);
        } else {
            mPlayerID = mNativePlayer.InitPlayer(mNativeCallback, 1);
        }

        // Only a negative id counts as a failure here. An id of 0 would pass, but later forwarding
        // in setExtraParameters and setPlaySpeedRatio requires an id greater than 0.
        if (mPlayerID < 0) {
            Reset();
            throw new Exception("apply player id failed, may be so error !!");
        }

        // Must run after InitPlayer, so that the id is valid, and before setDataSource and
        // prepareAsync, so that the native side sees the settings before it opens the stream.
        setConfigToPlayer();

        mNativePlayer.setDataSource(mPlayerID, strURL, forIpList, bEnableTimeShift);
        // A range is sent only when at least one bound is positive. For example, (0, 0) leaves the
        // native side at its default range.
        if (startPosition > 0 || endPosition > 0) {
            mNativePlayer.setStartAndEndPosition(mPlayerID, startPosition, endPosition);
        }

        // The prepared watchdog runs on TV only. Any pending message 63 is removed and a new one
        // is scheduled mOnPreparedTimeout ms ahead. The prepared handler cancels it, and if it
        // fires, case 63 stops playback and reports 2062.
        if (PlayerStrategy.IS_TV) {
            if (mEventHandler != null) {
                mEventHandler.removeMessages(63);
            }
            Utils.sendMessageDelay(mEventHandler, 63, 0, 0, null, mOnPreparedTimeout);
        }

        // A nonzero return is a failure. Any result arrives later as a native event through
        // mNativeCallback.
        int ret = mNativePlayer.prepareAsync(mPlayerID);
        if ( ret != 0 ) {
            Reset();
            throw new Exception("prepareAsync failed!!");
        }

        // initialize the hardware codec support list asynchronously
        if (PlayerStrategy.isEnabledHWDec(mContext)) {
            HWUtils.initHWCodecSurportListAsync();
        }
    }

    @Override
    public void switchDefForURL(final String strUrl, final String[] forIpList) {
        // Forwarded in any state and without checking the player id. The native side reports
        // progress through events 11, 16 and 17.
        QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "switchDefForURL, state: " + mState);
        if (mNativePlayer != null) {
            mNativePlayer.switchDefDataSource(mPlayerID, strUrl, forIpList);
        }
    }

    @Override
    public void switchAudioTrackForURL(String strUrl, String strName, final String[] forIpList) {
        
    }

    // update the video view base.
    @Override
    public void updateVideoView(final IVideoViewBase viewBase) {
        // Detaching the old view first means a surface created on the view being replaced can no
        // longer trigger a deferred start or view update.
        if (mViewBase != null) {
            mViewBase.removeViewCallBack(mViewCallBack);
        }

        mViewBase = viewBase;

        if (mNativePlayer != null) {
            if (mViewBase != null) {
                setViewFixSize(mViewBase);
                // If the new view has no surface yet, attaching waits for onSurfaceCreated, which
                // calls updateVideoView_native once.
                if (!mViewBase.isSurfaceReady()) {
                    mIsNeedUpdateViewSurfaceCreated = true;
                    QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "updateVideoView, surface not ready, so wait, : " + mState);
                    mViewBase.addViewCallBack(mViewCallBack);
                } else {
                    updateVideoView_native(mViewBase);
                }
            } else {
                // A null view reaches updateVideoView_native, which clears the native video
                // surface.
                updateVideoView_native(mViewBase);
            }
        }
    }

    private void setConfigToPlayer() {

        // Stored extra parameters go first, so the fixed calls below override any stored value
        // with the same id, such as 32.
        if (mExtraParamMap != null && mExtraParamMap.size() > 0) {
            for (int index = 0; index < mExtraParamMap.size(); index++) {
                int key = mExtraParamMap.keyAt(index);
                ExtraParameters parameters = mExtraParamMap.get(key);
                if (parameters != null) {
                    mNativePlayer.setExtraParameters(mPlayerID, key, parameters.param1, parameters.param2, parameters.param3);
                }
            }
        }

        // Output format 1 sends 62=4 and 32=3. Format 2 sends 62=4 and 32=2. Any other value sends
        // only 32=2.
        if (mVideoFrameOutputFormat == 1) {
            mNativePlayer.setExtraParameters(mPlayerID, 62, 4, 0, 0);
            mNativePlayer.setExtraParameters(mPlayerID, 32, 3, 0, 0);
        } else if (mVideoFrameOutputFormat == 2) {
            mNativePlayer.setExtraParameters(mPlayerID, 62, 4, 0, 0);
            mNativePlayer.setExtraParameters(mPlayerID, 32, 2, 0, 0);
        } else {
            // default case, none
            mNativePlayer.setExtraParameters(mPlayerID, 32, 2, 0, 0);
        }

        if (mAudioFrameOutputFormat > 0) {
            mNativePlayer.setExtraParameters(mPlayerID, 57, 1, 0, 0);
        }

        // Passes the device core count as parameter 18 only when the config flag is on.
        if (MediaPlayerConfigBak.PlayerConfig.enable_multi_decode_thread.getValue()) {
            mNativePlayer.setExtraParameters(mPlayerID, 18, VcSystemInfo.getNumCores(), 0, 0);
        }

        // Both config values must be positive. The interval is multiplied by 1000 before it is
        // sent. For example, skip_internal_time 2 goes out as 2000 in param2 of id 64, and
        // skip_max_frame goes as param1 of id 63.
        if (MediaPlayerConfigBak.PlayerConfig.skip_max_frame.getValue() > 0  && MediaPlayerConfigBak.PlayerConfig.skip_internal_time.getValue() > 0) {
            mNativePlayer.setExtraParameters(mPlayerID, 64, 0, MediaPlayerConfigBak.PlayerConfig.skip_internal_time.getValue() * 1000, 0);
            mNativePlayer.setExtraParameters(mPlayerID, 63, MediaPlayerConfigBak.PlayerConfig.skip_max_frame.getValue(), 0, 0);
        }

        // Id 67 is always sent, with param1 1 or 0 for the cache switch and the configured maximum
        // cache size in param2.
        if (MediaPlayerConfigBak.PlayerConfig.enable_ffmpeg_cache.getValue()) {
            mNativePlayer.setExtraParameters(mPlayerID, 67, 1, MediaPlayerConfigBak.PlayerConfig.max_cache_size_byte.getValue(), 0);
        } else {
            mNativePlayer.setExtraParameters(mPlayerID, 67, 0, MediaPlayerConfigBak.PlayerConfig.max_cache_size_byte.getValue(), 0);
        }
        // Headers go after the numeric parameters and before setDataSource in openPlayerByURL, so
        // they apply to the first request.
        setHttpHeaderParam();

        if (mSpeedRatio != 1.0f) {
            mNativePlayer.setPlaySpeedRatio(mPlayerID, mSpeedRatio);
        }

        if (mIsOutputMute) {
            mNativePlayer.setAudioOutputMute(mPlayerID, mIsOutputMute);
        }

        if (mGainRatio != 1.0f) {
            mNativePlayer.setAudioVolumeGain(mPlayerID, mGainRatio);
        }
        // Replays loopback only when it is on, with the cached start and end positions.
        if (mIsLoopback) {
            mNativePlayer.setExtraParameters(mPlayerID, 17, mIsLoopback?1:0, mStartPosition, mEndPostiont);
        }

    }

    @Override
    public void setDisplay(Object videoView) {
    }

    @Override
    public void start() throws Exception {
        // Relies on the numeric state order. IDLE and PREPARING throw. PREPARED, STARTED, PAUSED
        // and STOPPED pass on to start_inner, which starts playback from PREPARED and otherwise
        // hands off to Resume.
        if (mState <= PLAYERSTATE_PREPARING) {
            QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "Start failed, state error: " + mState);
            throw new Exception("Start failed, state error: " + mState);
        }
        // A view without a surface defers the start. The flag and the registered mViewCallBack let
        // onSurfaceCreated call start_inner later, so start returns without starting.
        if ((mViewBase != null) && (!mViewBase.isSurfaceReady())) {
            mIsNeedStartWhenSurfaceCreated = true;
            QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "start, surface not ready, so wait, : " + mState);
            mViewBase.addViewCallBack(mViewCallBack);
        } else {
            start_inner();
        }
    }

    private void Resume() throws Exception {

        // Any state other than PAUSED is only logged and does not throw, so start from STARTED or
        // STOPPED returns quietly.
        if (mState != PLAYERSTATE_PAUSED) {
            QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "Resume, state error, state: " + mState);
        } else {
            if (mNativePlayer.resume(mPlayerID) != 0) {
                throw new Exception("Resume failed!!");
            }
            mState = PLAYERSTATE_STARTED;
        }
    }

    /**
     * Synchronized because it runs both from start on the caller's thread and from
     * onSurfaceCreated. In PREPARED it configures decoders and the surface before the native
     * start, and the state becomes STARTED only after start returns 0.
     */
    private synchronized void start_inner() throws Exception{
        if (mState == PLAYERSTATE_PREPARED) {
            initDecoder();
            setViewFixSize(mViewBase);
            int ret = mNativePlayer.start(mPlayerID);
            if (ret != 0) {

                throw new Exception("start failed!!");
            }
            mState = PLAYERSTATE_STARTED;
        } else {
            Resume();
        }
    }

    @Override
    public void pause() {
        // Acts only from STARTED. A thrown native error or a negative return leaves the state
        // unchanged.
        if (mState == PLAYERSTATE_STARTED) {
            int ret = -1;
            try {
                ret = mNativePlayer.pause(mPlayerID);
            } catch (Throwable e) {
                QLogUtil.e(TAG, e);
                return;
            }

            if (ret < 0) {
                QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "pause, fail, ret= " + ret);
            } else {
                mState = PLAYERSTATE_PAUSED;
                // A successful pause cancels the pending TV buffering timeout (message 61), so a
                // pause during buffering is not reported as a timeout.
                if (mEventHandler != null && PlayerStrategy.IS_TV) {
                    mEventHandler.removeMessages(61);
                }
            }
        }
    }

    @Override
    public void stop() {
        // Runs on the caller's thread and throws IllegalStateException when the state is already
        // STOPPED or IDLE.
        handleStop();
    }

    @Override
    public void stopAsync() {
        // Posts the stop to the handler thread and swallows its exceptions, including the
        // IllegalStateException for a bad state. Nothing happens when no handler exists, as before
        // open or after Reset.
        if (mEventHandler != null) {
            mEventHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        handleStop();
                    } catch (Exception e) {
                    }
                }
            });
        }
    }

    private void handleStop() {
        // The state becomes STOPPED before the native stop, then Reset brings it back to IDLE and
        // releases the player id.
        if ((mState == PLAYERSTATE_STOPPED) || (mState == PLAYERSTATE_IDLE)) {
            throw new IllegalStateException("stop, error state: " + mState);
        }
        mState = PLAYERSTATE_STOPPED;
        mNativePlayer.stop(mPlayerID);
        Reset();
    }

    @Override
    public void seekTo(int msec, int flag) {
        QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "In selfplayer SeekTo, value= " + msec + " mode= " + flag + ", mState = " + mState);

        // Caches the duration before the state check, so even a rejected seek fills mBaseDuration
        // when it was 0.
        if (mBaseDuration == 0) {
            mBaseDuration = mNativePlayer.getDuration(mPlayerID);
        }

        int oldState = mState;
        // Seeking is allowed only in PREPARED, STARTED or PAUSED. A negative native result is only
        // logged, and completion arrives later as native event 2, reported as 1.
        if ((mState != PLAYERSTATE_STARTED) && (mState != PLAYERSTATE_PAUSED) && (mState != PLAYERSTATE_PREPARED)) {
            throw new IllegalStateException("error state: " + mState);
        }
        int ret = mNativePlayer.seekTo(mPlayerID, msec, flag);
        if (ret < 0) {
            // recover the state
            mState = oldState;
            QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "seekTo, fail, ret= " + ret);
        }
    }

    @Override
    public void seekToNextClip() {
        QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "In selfplayer seekToNextClip, mState = " + mState);

        // Works like seekTo: the duration is cached first, the same three states are allowed, and
        // a negative result is only logged.
        if (mBaseDuration == 0) {
            mBaseDuration = mNativePlayer.getDuration(mPlayerID);
        }

        int oldState = mState;
        if ((mState != PLAYERSTATE_STARTED) && (mState != PLAYERSTATE_PAUSED) && (mState != PLAYERSTATE_PREPARED)) {
            throw new IllegalStateException("error state: " + mState);
        }

        if (mNativePlayer != null) {
            int ret = mNativePlayer.seekToNextClip(mPlayerID);
            if (ret < 0) {
                // recover the state
                mState = oldState;
                QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "seekToNextClip, fail, ret= " + ret);
            }
        }
    }    

    @Override
    public int setPlaySpeedRatio(float fRatio) {
        QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "setPlaySpeedRatio:" + fRatio);
        // The ratio is kept even when it cannot be sent yet, so setConfigToPlayer applies it on
        // the next open. The method returns -1 when no player id exists.
        mSpeedRatio = fRatio;
        if (mNativePlayer != null && mPlayerID > 0) {
            return mNativePlayer.setPlaySpeedRatio(mPlayerID, fRatio);
        }
        return -1;
    }

    @Override
    public void setCgiDuration(long cgiDuration) {

    }

    @Override
    public long getDuration() {
        
        long ret = 0;
        // A positive cached value is returned as is. Otherwise the native side is asked outside
        // IDLE, PREPARING and STOPPED. A 0 result is not kept, so later calls ask again.
        if (mBaseDuration > 0) {
            ret = mBaseDuration;
        } else {
            if ((mState == PLAYERSTATE_IDLE) || (mState == PLAYERSTATE_PREPARING) || (mState == PLAYERSTATE_STOPPED)) {
                mBaseDuration = 0;
            } else if (mNativePlayer != null) {
                mBaseDuration = mNativePlayer.getDuration(mPlayerID);
            }
            ret = mBaseDuration;
        }
        return ret;
    }

    @Override
    public long getCurrentPostion() {

        long pos = -1;
        try {
            // Before playback (including PREPARED) and after stop, the last accepted position is
            // returned. Right after open that is the requested start position.
            if ((mNativePlayer == null) || 
                (mState == PLAYERSTATE_IDLE) || 
                (mState == PLAYERSTATE_PREPARING) || 
                (mState == PLAYERSTATE_STOPPED) ||
                (mState == PLAYERSTATE_PREPARED)) {
                return mBasePosition;
            } else {
                pos = mNativePlayer.getCurrentPosition(mPlayerID);
                // A position is accepted only if it is not negative and does not pass a known
                // duration. A Throwable leaves pos at -1, and the code below then falls back to
                // mBasePosition.
                if (pos >= 0 && (mBaseDuration <= 0 || pos <= mBaseDuration)) {
                    mBasePosition = pos;
                }
            }
        } catch (Throwable e) {
        }

        // Guards against positions past the end. For example, with duration 60000 and a native
        // value of 61000, the last good value such as 59800 is returned. A negative value also
        // returns the last good value.
        if ((pos > mBaseDuration) && (mBaseDuration > 0)) {
            QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "getCurrentPostion, postion Error=" + pos + ", use lastpostion: "
                    + mBasePosition + ", duration: " + mBaseDuration);
            pos = mBasePosition;
        } else {
            if (pos >= 0) {
                mBasePosition = pos;
            }
            pos = mBasePosition;
        }
        return pos;
    }

    @Override
    public String getHlsTagInfo(String strTag) {
        if (mNativePlayer != null) {
            // Each pass-through getter returns a neutral default ("", 0 or null) when no native
            // player is held, as after Reset.
            return mNativePlayer.getHlsTagInfo(mPlayerID, strTag);
        }
        return "";
    }
    
    @Override
    public long getPlayerBufferLen() {
        if (mNativePlayer != null) {
            return mNativePlayer.getPlayerBufferLen(mPlayerID);
        }
        return 0;
    }
    
    @Override
    public int getPlayingSliceNO() {
        if (mNativePlayer != null) {
            return mNativePlayer.getPlayingSliceNO(mPlayerID);
        }
        return 0;
    }
    
    @Override
    public String getCurrentSubText() {
        return "";
    }
    
    @Override
    public int getLastErrNO() {
        if (mNativePlayer != null) {
            return mNativePlayer.getLastErrNO(mPlayerID);
        }
        return 0;
    }
    
    @Override
    public int getVideoWidth() {
        // Returns 0 until the prepared event or a size-change event reports a size, and keeps the
        // last size after Reset.
        return mWidth;
    }

    @Override
    public int getVideoHeight() {
        return mHeight;
    }

	@Override
    public boolean isPlaying() {
    	
        // True only in STARTED. PREPARED and PAUSED report false.
        return (mState == PLAYERSTATE_STARTED);

	}

    @Override
    public boolean isPauseing() {

        return (mState == PLAYERSTATE_PAUSED);
    }


    @Override
    public int getPlayerDescriptionId() {
        // Decoder mode 1 maps to description 3, and every other mode, including the initial 6,
        // maps to 2.
        if (mCurrentDecoderMode == 1) {
            return 3;
        }
        return 2;
    }

	@Override
    public void setPlayerCallBack(IPlayerBase.IPlayerBaseCallBack cb) {
	    // Replaces the listener. Reset sets it to null, so it must be set again before reusing
	    // this adapter after a stop or an error.
	    mPlayerBaseCallback = cb;
	}
	
	
	private void Reset() {
        QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "Reset ");
        // Sets IDLE first, then releases the native id and the handler thread and detaches the
        // view. Cached settings such as extra parameters, speed, mute, gain, loopback and headers
        // are kept, so the next open replays them.
        mState = PLAYERSTATE_IDLE;

        if (mNativePlayer != null )
            mNativePlayer.unInitPlayer(mPlayerID);
        mNativePlayer = null;
        mPlayerBaseCallback = null;

        mIsNeedStartWhenSurfaceCreated = false;
        try {
            if (mHandlerThread != null) {
                // The handler goes back to the pool together with the thread. The reference is
                // then set to null, so delayed timeout messages (61, 63) can no longer be removed
                // through this adapter.
                HandlerThreadPool.getInstance().recycle(mHandlerThread, mEventHandler);
                mHandlerThread = null;
            }
            if (mEventHandler != null) {
                mEventHandler = null;
            }
            if (mViewBase != null)
            {
                mViewBase.removeViewCallBack(mViewCallBack);
                mViewBase = null;
            }
        } catch (Throwable e) {
        }
        mIsForcedToSoftware = false;
        mIsForcedToHardware = false;

        mVideoFrameOutputFormat = 0;
        mIsOfflinePlay = false;
    }

    /**
     * Returns param1 of the stored entry, or the default when the map is empty or has no entry for
     * msgId. Only the next open reads it, when it chooses the init type.
     */
    private int getExtraIntParam(int msgId, int defaultvalue) {
        if (mExtraParamMap == null) {
            return defaultvalue;
        }
        ExtraParameters parameters = mExtraParamMap.get(msgId);
        if (parameters != null) {
            return parameters.param1;
        } else {
            return defaultvalue;
        }
    }

    @Override
    public void isForcedToShutdownHardwareAcceleration(boolean flag) {
        // Turning off hardware acceleration sets mIsForcedToSoftware, which makes getMediaCodecCap
        // report CODEC_NOT_SUPPORT at the next prepare or start.
        mIsForcedToSoftware = flag;
    }

    @Override
    public void isForcedToShutdownSoftWareDecode(boolean flag) {
        // Turning off software decoding sets mIsForcedToHardware, which makes getSoftLevel return
        // 0.
        mIsForcedToHardware = flag;
    }
    
	@Override
    public int getBufferPercent() {
		int result = 0;
		// Percent = (buffered length + position) * 100 / duration. For example, a buffer of 10000,
		// a position of 20000 and a duration of 60000 give 50. The result is not clamped to 100,
		// and a duration of 0 returns 0.
		long bufferLen = getPlayerBufferLen() + getCurrentPostion();
		long duration = getDuration();
		if (duration != 0) {
			result = (int) (((double)(bufferLen * 100) / duration));
		}
		return result;
	}

	@Override
    public boolean setOutputMute(boolean mute) {
        QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "setOutputMute: " + mute);
        // The value is cached for the next open and forwarded right away when a native player
        // exists. The method always returns true.
        mIsOutputMute = mute;

        if (mNativePlayer != null ) {
            mNativePlayer.setAudioOutputMute(mPlayerID, mIsOutputMute);
        }
        return true;
    }

    @Override
    public void setAudioGainRatio(float ratio) {
        QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "setAudioGainRatio: " + ratio);
        // The value is cached and forwarded when possible. setConfigToPlayer replays it only when
        // it differs from 1.0.
        mGainRatio = ratio;
        if (mNativePlayer != null ) {
            mNativePlayer.setAudioVolumeGain(mPlayerID, mGainRatio);
        }
    }

    @Override
    public void setLoopback(boolean isLoopback, long startPosition, long endPosition) {
        QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "setLoopback:" + isLoopback + "loopStartPosition:" + startPosition + "loopEndPosition:" + endPosition);
        mStartPosition = startPosition;
        mEndPostiont = endPosition;
        mIsLoopback = isLoopback;
        // Forwarded even before open. When no native player is held, the resulting exception is
        // caught and logged, and the cached values still reach the next open.
        try {
            mNativePlayer.setExtraParameters(mPlayerID, 17, isLoopback?1:0, startPosition, endPosition);
        } catch (Exception exp) {
            QLogUtil.e(TAG, exp);
        }
    }

    /***
     * 设置外部字幕的路径
     * @param subPath
     * @param pointBack
     */
    @Override
    public boolean setExternalSubtitlePath(String subPath, String di, int pointBack) {
        // Returns false when no native player is held, and otherwise returns whatever the native
        // side reports.
        boolean ret = false;
        if (mNativePlayer != null) {
            ret = mNativePlayer.setExternalSubtitlePath(mPlayerID, subPath, di, pointBack);
        }
        return ret;
    }

    /***
     * 获得字幕列表
     */
    @Override
    public String[] getSubtitleList() {
        // Returns null when no native player is held. The same holds for the audio track list
        // below.
        String[] names = null;
        if (mNativePlayer != null) {
            names = mNativePlayer.getSubtitleList(mPlayerID);
        }
        return names;
    }

    /***
     * 获得音轨列表
     */
    @Override
    public String[] getAudioTrackList() {
        String[] names = null;
        if (mNativePlayer != null) {
            names = mNativePlayer.getAudioTrackList(mPlayerID);
        }
        return names;
    }

    /***
     * 设置字幕
     * @param index
     */
    @Override
    public boolean setCurrentSubtitle(int index) {
        // Returns false without a native player. The index is passed through unchecked, so range
        // checking is left to the native side.
        boolean ret = false;
        if (mNativePlayer != null) {
            ret = mNativePlayer.setCurrentSubtitle(mPlayerID, index);
        }
        return ret;
    }

    /***
     * 设置音轨
     * @param index
     */
    @Override
    public boolean setCurrentAudioTrack(int index) {
        boolean ret = false;
        if (mNativePlayer != null) {
            ret = mNativePlayer.setCurrentAudioTrack(mPlayerID, index);
        }
        return ret;
    }

	@Override
    public boolean isOutputMute() {
        return mIsOutputMute;
    }

    @Override
    public String getStreamDumpInfo() {
        // The native bytes are decoded as UTF-8 and trimmed. The method returns null when there is
        // no player or no data, or when decoding or the call fails.
        String infoStr = null;
        if (mNativePlayer != null) {
            byte[] info = null;
            try {
                info = mNativePlayer.getStreamDumpInfo(mPlayerID);
                if (info != null) {
                    infoStr = (new String(info, "UTF-8")).trim();
                    if (!TextUtils.isEmpty(infoStr)) {
                        QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "getStreamDumpInfo()=" + infoStr);
                    }
                }
            } catch (Throwable t) {
                QLogUtil.e(TAG, t);
            }
        }
        return  infoStr;
    }

    @Override
    public void setCgiVideoHW(int vw, int vh) {
        
    }

	@Override
    public void setHttpHeader(Map<String, String> header) {
        // Only stored here. The headers reach the native side in setConfigToPlayer, so a change
        // takes effect at the next open.
        mHttpHeader = header;
    }

    private void setHttpHeaderParam() {
        // Each header becomes one string parameter with id 33, with the key and value in the first
        // two slots and empty strings in the other two.
        if (mNativePlayer != null && mHttpHeader != null && mHttpHeader.size() > 0) {
	        Iterator iter = mHttpHeader.entrySet().iterator();
	        while(iter.hasNext()) {
	            Map.Entry entry = (Map.Entry)iter.next();
	            QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "header : key ==" + entry.getKey().toString() + "::value==" + entry.getValue().toString());
	            mNativePlayer.setExtraStringParam(mPlayerID, 33, entry.getKey().toString(), entry.getValue().toString(), "", "");
	        }
        }
    }
    
	@Override
    public long getOpenFileTime() {
        try {
    	    // Any value not above zero, and any failure including a missing native player, yields
    	    // 0.
    	    long time = mNativePlayer.getLongParam(mPlayerID, 65);
    	    if (time > 0)
    	        return time;
        } catch (Throwable e) {
            QLogUtil.e(TAG, e);
        }
        return 0;
	}

	@Override
    public void setHeadPhonePlug(boolean plugged) {
        // Forwarded without a player id, unlike most other calls, and dropped when no native
        // player is held.
        if (mNativePlayer != null) {
            mNativePlayer.setHeadPhonePlug(plugged);
        }
    }

    private void sendMsg2Callback(int what, int arg1, int arg2, Object e) {
        try {
            // Listener exceptions are caught and logged, so a failing listener cannot break event
            // dispatch on the handler thread or the Reset that follows an event.
            if (mPlayerBaseCallback != null) {
                mPlayerBaseCallback.onEvent(what, arg1, arg2, e);
            }
        } catch (Throwable t) {
            QLogUtil.e(TAG, t);
        }
    }

    public int getIntParam(int nContentType) {
        QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "getIntParam: " + nContentType);

        // Returns 0 without a native player. setViewFixSize reads ids 48, 49 and 39 through this
        // method, so a missing value there leaves the view unchanged.
        int iRet = 0;
        if (mNativePlayer != null ) {
            iRet = mNativePlayer.getIntParam(mPlayerID, nContentType);
        }
        return iRet;
    }

    /**
     * Registered only while a start or view update waits for a surface. It is removed by
     * updateVideoView and Reset, not after it fires.
     */
    private IVideoViewBase.IVideoViewCallBack mViewCallBack = new IVideoViewBase.IVideoViewCallBack() {
        @Override
        public void onSurfaceCreated(Object obj) {

            QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "onSurfaceCreated, mIsNeedStart: " + mIsNeedStartWhenSurfaceCreated
                    + ", isNeedUpdateView: " + mIsNeedUpdateViewSurfaceCreated);
            // Because of the else-if, a pending start wins and a pending view update stays flagged
            // until the next surface creation. start_inner attaches a surface through initDecoder
            // anyway.
            if (mIsNeedStartWhenSurfaceCreated) {
                mIsNeedStartWhenSurfaceCreated = false;

                try {
                    start_inner();
                } catch (Exception e) {
                    QLogUtil.printTag(FILE_NAME, 0, 20, TAG, e.toString());
                }
            } else if (mIsNeedUpdateViewSurfaceCreated) {
                mIsNeedUpdateViewSurfaceCreated = false;

                if (mNativePlayer != null) {
                    updateVideoView_native(mViewBase);
                }
            }
        }

        @Override
        public void onSurfaceChanged(Object obj) {
        }

        @Override
        public void onSurfaceDestory(Object obj) {
        }

        @Override
        public void onVideoViewSize(int width, int height, int vw, int vh) {
        }
    };

	/**
	 * Runs on the pooled handler thread. It applies every state change driven by native events and
	 * maps each native event id to the onEvent code it reports to the listener.
	 */
	private class EventHandler extends Handler 
	{        
		public EventHandler(Looper mainLooper) {
			super(mainLooper);
        }

        @Override
        public void handleMessage(Message msg) {
	        
            int mediaPlayerMsg;
            
            QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "mNativeCallback, id: " + msg.what + ", param1: " + msg.arg1
                    + ", param2: " + msg.arg2);
	        switch (msg.what) {
	            case 0: {

	                QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "mNativeCallback handle EV_PLAYER_PREPARED, width: "
	                        + msg.arg1 + ", height: " + msg.arg2);

                    // A late prepared event, for example after a stop or a timeout Reset, is
                    // ignored unless the state is still PREPARING.
                    if (PLAYERSTATE_PREPARING != mState) {
                        QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "mNativeCallback handle EV_PLAYER_PREPARED state error : " + mState);
                        return;
                    }

                    if (mEventHandler != null && PlayerStrategy.IS_TV) {
                        mEventHandler.removeMessages(63);
                    }

                    mState = PLAYERSTATE_PREPARED;

                    mWidth = msg.arg1;
                    mHeight = msg.arg2;
                    // Width and height come from the event arguments, and the duration is cached
                    // at this point so that position clamping works from the first play.
                    mBaseDuration = mNativePlayer.getDuration(mPlayerID);

                    try {
                        // Playback goes ahead when either MediaCodec or the soft decoder can
                        // handle the stream. While a ChinaDrmVerify object exists, the prepared
                        // report (2) is held back until the key-load callback sends it.
                        if ((getMediaCodecCap() != CODEC_NOT_SUPPORT) ||
                                (getSoftLevel() != CODEC_NOT_SUPPORT)) {
                            // with DRM, prepared is reported once the keys are loaded
                            if (null == mChinaDrm) {
                                mediaPlayerMsg = 2;
                                sendMsg2Callback(mediaPlayerMsg, 0, 0, null);
                            }
                        } else {
                            // When neither path fits, decoder type 3 reports 2008 and any other
                            // type reports 2005. The last position is cast to int as arg1, then
                            // handleStop stops the player and resets it.
                            int videoDecType = mNativePlayer.getIntParam(mPlayerID, 9);
                            if (3 == videoDecType) {
                                QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "soft and hw not support position: " + mBasePosition + "switch h264");
                                sendMsg2Callback(2008, (int)mBasePosition, 0, null);
                                handleStop();  //stop player
                            } else {
                                QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "soft and hw not support position: " + mBasePosition);
                                sendMsg2Callback(2005, (int)mBasePosition, 0, null);
                                handleStop();  //stop player
                            }

                        }

                    } catch (Exception e) {

                    }

                    break;
	            }

	            case 1: {

                    QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "ISelfMediaPlayerCallBack handle EV_PLAYER_COMPLETED");
                    // Completion is reported once as event 0. The state becomes STOPPED before the
                    // listener is called, and Reset runs after it returns, so a repeat event is
                    // ignored.
                    if (PLAYERSTATE_STOPPED != mState) {
                        mState = PLAYERSTATE_STOPPED;
                        mediaPlayerMsg = 0;
                        try {
                            sendMsg2Callback(mediaPlayerMsg, msg.arg1, msg.arg2, null);
                        } catch (Exception e) {
                        }
                        Reset();
                    }
	                break;
	            }
	            case 2: {

                    QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "handle EV_PLAYER_SEEK_COMPLETED");
                    // Seek completion is forwarded as event 1 with the native arguments unchanged.
                    mediaPlayerMsg = 1;
                    sendMsg2Callback(mediaPlayerMsg, msg.arg1, msg.arg2, null);
	                break;
	            }

	            case 6: {
                    QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "ISelfMediaPlayerCallBack handle EV_PLAYER_START_BUFFERING ");
                    // Start of buffering is reported as 21. On TV with a positive buffer timeout,
                    // message 61 is rescheduled so that only the latest buffering period is timed.
                    mediaPlayerMsg = 21;
                    sendMsg2Callback(mediaPlayerMsg, msg.arg1, msg.arg2, null);

                    if (mEventHandler != null && MediaPlayerConfigBak.PlayerConfig.buffer_timeout_1080.getValue() > 0 && PlayerStrategy.IS_TV) {
                        mEventHandler.removeMessages(61);
                        Utils.sendMessageDelay(mEventHandler, 61, 0, 0, System.currentTimeMillis(), MediaPlayerConfigBak.PlayerConfig.buffer_timeout_1080.getValue());
                    }

	                break;
                }
	            case 7: {
                    QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "ISelfMediaPlayerCallBack handle EV_PLAYER_ENDOF_BUFFERING ");
                    // End of buffering is reported as 22, and it cancels the TV buffering timeout
                    // that case 6 armed.
                    mediaPlayerMsg = 22;
                    sendMsg2Callback(mediaPlayerMsg, msg.arg1, msg.arg2, null);

                    if (mEventHandler != null && MediaPlayerConfigBak.PlayerConfig.buffer_timeout_1080.getValue() > 0 && PlayerStrategy.IS_TV) {
                        mEventHandler.removeMessages(61);
                    }
                    break;
	            }

	            case 8: {

                    QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "ISelfMediaPlayerCallBack handle EV_PLAYER_NOMORE_DATA ");
                    // Forwarded as event 26 with the native arguments unchanged.
                    mediaPlayerMsg = 26;
                    sendMsg2Callback(mediaPlayerMsg, msg.arg1, msg.arg2, null);
	                break;

	            }

	            case 3: {
                    mWidth = msg.arg1;
                    mHeight = msg.arg2;
                    QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "ISelfMediaPlayerCallBack handle EV_PLAYER_SIZE_CHANGE, width: "
                            + mWidth + ", height: " + mHeight);

                    mediaPlayerMsg = 3;
                    sendMsg2Callback(mediaPlayerMsg, mWidth, mHeight, null);
                    try {
                        if (mViewBase != null) {
                            if (mNativePlayer != null) {
                                // Rotations of 90 and 270 swap the sides. For example, 1920x1080
                                // rotated by 90 gives setFixedSize(1080, 1920). View errors are
                                // swallowed, so the size event is still reported.
                                int videoRotationDegree = mNativePlayer.getIntParam(mPlayerID, 39);
                                if (videoRotationDegree == 90 || videoRotationDegree == 270) {
                                    mViewBase.setFixedSize(mHeight, mWidth);
                                } else {
                                    mViewBase.setFixedSize(mWidth, mHeight);
                                }
                            } else {
                                mViewBase.setFixedSize(mWidth, mHeight);
                            }
                        }
                    } catch (Exception exp) {
                    }

	                break;
	            }

                case 9: {
                    try {
                        // The payload is decoded as UTF-8 and sent as event 27. An event without a
                        // payload is dropped and not reported.
                        if (msg.obj != null) {
                            mediaPlayerMsg = 27;
                            sendMsg2Callback(mediaPlayerMsg, msg.arg1, msg.arg2, new String((byte[])msg.obj, "UTF-8"));
                        }
                    } catch (UnsupportedEncodingException e) {
                        QLogUtil.e(TAG, e);
                    }
                    break;
                }
                case 10: {
                    QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "ISelfMediaPlayerCallBack handle EV_PLAYER_COMPLETED");
                    // Handled like completion, but reported as event 4. The state becomes STOPPED,
                    // Reset runs, and a repeat is ignored.
                    if (PLAYERSTATE_STOPPED != mState) {
                        mState = PLAYERSTATE_STOPPED;
                        mediaPlayerMsg = 4;
                        sendMsg2Callback(mediaPlayerMsg, msg.arg1, msg.arg2, null);
                        Reset();
                    }
                    break;
                }

                case 11: {
                    QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "handle EV_PLAYER_SWITCH_URL ");
                    mediaPlayerMsg = 28;
                    sendMsg2Callback(mediaPlayerMsg, msg.arg1, msg.arg2, null);
                    break;
                }
                case 12: {
                    // reported only once
                    if (!mIsSetTCPConnectTime) {
                        // The flag is never cleared, so later opens on this instance do not report
                        // it again.
                        mIsSetTCPConnectTime = true;
                        mediaPlayerMsg = 29;
                        sendMsg2Callback(mediaPlayerMsg, msg.arg1, msg.arg2, null);
                    }
                    break;
                }
                case 13: {
                    QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "ISelfMediaPlayerCallBack handle EV_PLAYER_SUB_FINISH param1:"
                            + msg.arg1 + ",param2:" + msg.arg2);
                    // Events 13 through 17 are forwarded one to one as codes 5 through 9, with the
                    // arguments unchanged.
                    mediaPlayerMsg = 5;
                    sendMsg2Callback(mediaPlayerMsg, msg.arg1, msg.arg2, null);
                    break;
                }
                case 14: {
                    QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "ISelfMediaPlayerCallBack handle EV_PLAYER_SUB_ERROR param1:" + msg.arg1 + ",param2:" + msg.arg2);
                    mediaPlayerMsg = 6;
                    sendMsg2Callback(mediaPlayerMsg, msg.arg1, msg.arg2, null);
                    break;
                }
                case 15: {

                    QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "ISelfMediaPlayerCallBack handle EV_PLAYER_SKIP_LOTS_OF_FRAMES param1:"
                            + msg.arg1 + ",param2:" + msg.arg2);
                    mediaPlayerMsg = 7;
                    sendMsg2Callback(mediaPlayerMsg, msg.arg1, msg.arg2, null);
                    break;
                }
                case 16: {
                    QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "ISelfMediaPlayerCallBack handle EV_PLAYER_READY_SWITCH_DEF param1:"
                            + msg.arg1 + ",param2:" + msg.arg2);
                    mediaPlayerMsg = 8;
                    sendMsg2Callback(mediaPlayerMsg, msg.arg1, msg.arg2, null);
                    break;
                }
                case 17: {
                    QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "ISelfMediaPlayerCallBack handle EV_PLAYER_CHANGED_SWITCH_DEF param1:"
                            + msg.arg1 + ",param2:" + msg.arg2);
                    mediaPlayerMsg = 9;
                    sendMsg2Callback(mediaPlayerMsg, msg.arg1, msg.arg2, null);
                    break;
                }
                case 18: {
                    // Events 18 through 21 map to 30, 31, 32 and 34 with the arguments unchanged.
                    // Event 33 further down maps to 23.
                    mediaPlayerMsg = 30;
                    sendMsg2Callback(mediaPlayerMsg, msg.arg1, msg.arg2, null);
                    break;
                }
                case 19: {
                    mediaPlayerMsg = 31;
                    sendMsg2Callback(mediaPlayerMsg, msg.arg1, msg.arg2, null);
                    break;
                }
                case 20: {
                    mediaPlayerMsg = 32;
                    sendMsg2Callback(mediaPlayerMsg, msg.arg1, msg.arg2, null);
                    break;
                }
                case 21: {
                    mediaPlayerMsg = 34;
                    sendMsg2Callback(mediaPlayerMsg, msg.arg1, msg.arg2, null);
                    break;
                }

                case 30: {
                    mediaPlayerMsg = 35;
                    QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "ISelfMediaPlayerCallBack handle EV_PLAYER_VIDEO_DEC_MODE_CHANGE param1:" + msg.arg1 +",param2:" + msg.arg2);
                    // The new decoder mode comes from arg2 and is reported in the arg1 slot. It
                    // also changes what getPlayerDescriptionId returns.
                    mCurrentDecoderMode = msg.arg2;
                    sendMsg2Callback(mediaPlayerMsg, mCurrentDecoderMode, 0, null);
                    break;
                }

                case 31 : {
                    mediaPlayerMsg = 36;
                    QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "ISelfMediaPlayerCallBack handle EV_PLAYER_SkipTooManyFramesInTime param1:" + msg.arg1 +",param2:" + msg.arg2);
                    // arg2 moves into the arg1 slot and the second argument is sent as 0.
                    sendMsg2Callback(mediaPlayerMsg, msg.arg2, 0, null);
                    break;
                }

                case 32 : {
                    mediaPlayerMsg = 37;
                    QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "ISelfMediaPlayerCallBack handle PLAYER_BASE_INFO_HLS_M3U8_TAG param1:" + msg.arg1 +",param2:" + msg.arg2);
                    try {
                        // Forwarded as event 37 only when a payload exists, decoded as UTF-8.
                        if (msg.obj != null) {
                            sendMsg2Callback(mediaPlayerMsg, msg.arg1, msg.arg2, new String((byte[])msg.obj,"UTF-8"));
                        }
                    } catch (Exception e) {
                        QLogUtil.e(TAG,e);
                    }               
                    break;
                }

                case 33: {
                    mediaPlayerMsg = 23;
                    sendMsg2Callback(mediaPlayerMsg, msg.arg1, msg.arg2, null);
                    break;
                }
	            // error

                case 50: {

                    // Unknown errors stop the player in any state and report 2000, and Reset
                    // releases the native id. Events 52, 54 and 56 follow the same pattern with
                    // codes 2041, 2042 and 2001.
                    QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "mNativeCallback handle EV_PLAYER_ERR_UNKNOW ");
                    mState = PLAYERSTATE_STOPPED;
                    mediaPlayerMsg = 2000;
                    sendMsg2Callback(mediaPlayerMsg, msg.arg1, msg.arg2, null);
                    Reset();
	                break;
	            }

	            case 51: {

                    QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "mNativeCallback handle EV_PLAYER_URL_ERROR ");

                    // URL errors count only while preparing. In any other state they are logged
                    // and dropped, so a late error cannot reset a player that is already running.
                    if (PLAYERSTATE_PREPARING != mState) {
                        QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "mNativeCallback handle EV_PLAYER_URL_ERROR state error : " + mState);
                        return;
                    }

                    mState = PLAYERSTATE_STOPPED;
                    mediaPlayerMsg = 2011;
                    sendMsg2Callback(mediaPlayerMsg, msg.arg1, msg.arg2, null);
                    Reset();

                    break;
                }

	            case 52: {

                    QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "ISelfMediaPlayerCallBack handle EV_PLAYER_NET_ERROR ");
                    mState = PLAYERSTATE_STOPPED;
                    mediaPlayerMsg = 2041;
                    sendMsg2Callback(mediaPlayerMsg, msg.arg1, msg.arg2, null);
                    Reset();
	                break;
	            }

                case 53: {

                    QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "ISelfMediaPlayerCallBackhandle EV_PLAYER_OPEN_FAILED ");

                    // Open failures are likewise honoured only in PREPARING, and are reported as
                    // 2012 before Reset.
                    if (PLAYERSTATE_PREPARING != mState) {
                        QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "ISelfMediaPlayerCallBack handle EV_PLAYER_OPEN_FAILED state error : " + mState);
                        return;
                    }

                    mState = PLAYERSTATE_STOPPED;
                    mediaPlayerMsg = 2012;
                    sendMsg2Callback(mediaPlayerMsg, msg.arg1, msg.arg2, null);
                    Reset();
                    break;
                }

                case 54: {

                    QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "ISelfMediaPlayerCallBack handle EV_PLAYER_ERR_TIMEOUT ");
                    mState = PLAYERSTATE_STOPPED;
                    mediaPlayerMsg = 2042;
                    sendMsg2Callback(mediaPlayerMsg, msg.arg1, msg.arg2, null);
                    Reset();
	                break;
	            }
                case 56: {

                    QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "ISelfMediaPlayerCallBack handle EV_PLAYER_STREAM_ERR ");
                    mState = PLAYERSTATE_STOPPED;
                    mediaPlayerMsg = 2001;
                    sendMsg2Callback(mediaPlayerMsg, msg.arg1, msg.arg2, null);
                    Reset();
                    break;
                }               
                case 60: {
                    // Decoder open failure reports 2008 for decoder type 3 and 2006 otherwise,
                    // with the position from arg1. Reset is called without a native stop or a
                    // STOPPED step, so the state goes straight to IDLE.
                    if (mNativePlayer == null) {
                        break;
                    }
                    if (3 == mNativePlayer.getIntParam(mPlayerID, 9)) {
                        QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "eventHandler EV_PLAYER_DECODER_HEVC_FAIL_OPEN, switch player, position: " + msg.arg1);
                        sendMsg2Callback(2008, msg.arg1, 0, null);
                        Reset();  //directly Reset (release resource)
                    } else {
                        QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "eventHandler EV_PLAYER_DECODER_FAIL_OPEN, switch player, position: " + msg.arg1);
                        sendMsg2Callback(2006, msg.arg1, 0, null);
                        Reset();  //directly Reset (release resource)
                    }
                    break;
                }
                case 61: {
                    QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "eventHandler buffering timeout.");
                    try {
                        // Buffering timeout (61) and prepared timeout (63) both stop the native
                        // player, report 2060 or 2062 with zero arguments, and then reset even
                        // when the report throws.
                        if (mNativePlayer != null) {
                            mNativePlayer.stop(mPlayerID);
                        }

                        sendMsg2Callback(2060, 0, 0, null);
                    } catch (Exception e) {
                        QLogUtil.e(TAG, e);
                    }

                    Reset();
                    break;
                }
                case 63: {
                    QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "eventHandler onprepared timeout.");
                    try {
                        if (mNativePlayer != null) {
                            mNativePlayer.stop(mPlayerID);
                        }

                        sendMsg2Callback(2062, 0, 0, null);
                    } catch (Exception e) {
                        QLogUtil.e(TAG, e);
                    }

                    Reset();
                    break;
                }
                case 62: {
                    QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "ISelfMediaPlayerCallBack handle EV_PLAYER_SYS_CLOCK_BIG_JUMP param1:" + msg.arg1 +",param2:" + msg.arg2);
                    try {
                        // Forwarded as 2061 with the payload decoded as UTF-8, and only when a
                        // payload exists.
                        if (msg.obj != null) {
                            sendMsg2Callback(2061, msg.arg1, msg.arg2, new String((byte[])msg.obj,"UTF-8"));
                        }
                    } catch(Exception e) {
                        QLogUtil.e(TAG,e);
                    }              
                    break;
                }

                case 34: {
                    QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "EV_PLAYER_GET_DRM_INFO msg.");

                    // The DRM helper is created on the first event 34. Its existence then makes
                    // the prepared handler wait for the key-load callback before reporting 2.
                    if (null == mChinaDrm) {
                        mChinaDrm = new ChinaDrmVerify();
                        mChinaDrm.setDrmKeyLoadCallback(mChinaDrmKeyLoadCallback);
                    }

                    int chinaDrmCbRet = 0;
                    String mimeType = null;
                    String licenseUrl = null;
                    int playerVideoDecType = mNativePlayer.getIntParam(mPlayerID, 9);

                    // The MIME type follows decoder type 1, 3 or 5. Any other type leaves it null,
                    // and the request then fails.
                    if (1 == playerVideoDecType) {
                        mimeType = "video/avc";
                    } else if (3 == playerVideoDecType) {
                        mimeType = "video/hevc";
                    } else if (5 == playerVideoDecType) {
                        mimeType = "video/dolby-vision";
                    }

                    // The payload is decoded with the platform default charset. Whatever follows
                    // the udrm scheme up to the next slash is replaced with a fixed https host and
                    // port before the licence request.
                    if (null != msg.obj) {
                        licenseUrl = new String((byte[])msg.obj);
                        licenseUrl = licenseUrl.replaceAll("udrm://([^\\/]+)", "https://203.0.113.10:448");
                    }

                    // A missing MIME type or URL skips the request and counts as a failure. Any
                    // negative result is reported as 2063 with 101 as arg1.
                    if (TextUtils.isEmpty(mimeType) || TextUtils.isEmpty(licenseUrl)) {
                        chinaDrmCbRet = -1;
                    } else {
                        chinaDrmCbRet = mChinaDrm.getChinaDrmLicence(licenseUrl.getBytes(), mimeType, mEventHandler);
                    }

                    if (chinaDrmCbRet < 0) {
                        QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "Drm Error, mimeType:" + mimeType);
                        mediaPlayerMsg = 2063;
                        sendMsg2Callback(mediaPlayerMsg, 101, 0, null);
                    }

                    break;
                }

	            default: {
                    QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "mNativeCallback handle unknow msg: " + msg.what);
	                break;
	            }
	        }
	    } // handleMessage
	} // EventHandler

	/**
	 * Holds the three values of one setExtraParameters call, so that setConfigToPlayer can resend
	 * them unchanged under their msgId key.
	 */
	private class ExtraParameters {
        public int param1;
        public long param2;
        public long param3;
        public ExtraParameters(int param1, long param2, long param3) {
            this.param1 = param1;
            this.param2 = param2;
            this.param3 = param3;
        }
    }

    /**
     * Native callbacks may arrive on a native thread. Control events are reposted to
     * mEventHandler, with both long parameters cast to int. Video, audio and decrypt callbacks go
     * straight to the listener on the calling thread.
     */
    IPlayerNativeCallBack mNativeCallback = new IPlayerNativeCallBack() {
        @Override
        public void onEvent(int msgID, byte[] extraByte, long param1, long param2) {
            QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "mNativeCallback, id: " + msgID +
                    ", param1: " + param1 + ", param2: " + param2);

            Utils.sendMessage(mEventHandler, msgID, (int)param1, (int)param2, extraByte);
        }

        @Override
        public void onVideoData_YUV(byte[] yData, byte[] uData, byte[] vData, int width, int height, int linesize_1, int linesize_2, int linesize_3, long timeStamp) {
            if (mPlayerBaseCallback != null) {
                mPlayerBaseCallback.onVideoFrameOut_YUV(yData,uData,vData,linesize_1,linesize_2,linesize_3,timeStamp);
            }
        }

        @Override
        public void onVideoData_RGB(byte[] videoData, int width, int height, int linesize, int totalSizeLen, long timeStamp) {
            if (mPlayerBaseCallback != null) {
                mPlayerBaseCallback.onVideoFrameOut_RGB(videoData, width, height, totalSizeLen, timeStamp);
            }
        }

        @Override
        public void onAudioData(byte[] pcmData, int size, int channels, long timeStamp) {
            if (mPlayerBaseCallback != null) {
                mPlayerBaseCallback.onAudioPcmData(pcmData, size, channels, timeStamp);
            }
        }

        @Override
        public void onSubtitleData(byte[] subData, int extraInt, int spVetexInt, byte[] extraData, int extraDataLength) {

        }

        @Override
        public long decryptIOOpen(String url) {
             // The decrypt I/O calls return -1 when no listener is set, as after Reset.
             return mPlayerBaseCallback != null? mPlayerBaseCallback.decryptIOOpen(url): -1;
        }

        @Override
        public long decryptIORead(String url, byte[] buffer, int size, long offset) {
            return mPlayerBaseCallback != null? mPlayerBaseCallback.decryptIORead(url, buffer, size, offset): -1;
        }

        @Override
        public long decryptIOClose(String url) {
            return mPlayerBaseCallback != null? mPlayerBaseCallback.decryptIOClose(url): -1;
        }
    };

    private boolean isDolby(int id) {
        if (mNativePlayer != null) {
            // Reads native int parameter 10 and returns true for the values 103 and 104.
            // initDecoder uses the result to choose audio decoder parameter 55.
            int type = mNativePlayer.getIntParam(id, 10);
            if ((type == 103) ||
                    (type == 104)) {
                return true;
            }
        }
        return false;
    }

    private Surface getViewSurface(IVideoViewBase viewBase) {

        try {
            // chooseDisplayView must run before getRenderObject. A SurfaceHolder yields its
            // surface, a SurfaceTexture is wrapped in a new Surface only above ICE_CREAM_SANDWICH,
            // and a Surface is returned as is. Anything else, or an exception, gives null.
            viewBase.chooseDisplayView();
            Object renderObj = viewBase.getRenderObject();
            if (renderObj != null) {
                if (renderObj instanceof SurfaceHolder) {
                    return ((SurfaceHolder)renderObj).getSurface();
                } else if (renderObj instanceof SurfaceTexture && Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    return new Surface((SurfaceTexture)renderObj);
                } else if (renderObj instanceof Surface) {
                    return (Surface)renderObj;
                }
            }
        } catch (Exception e) {
            QLogUtil.e(TAG, e);
        }
        return null;
    }

    @Override
    public void setConfigMap(String key, String value) {
        // Only the key "offline" is recognised and its value is ignored, so even ("offline",
        // "false") turns offline mode on. Reset turns it off.
        if ("offline".equals(key)) {
            mIsOfflinePlay = true;
        }
    }

    /**
     * 设置显示窗口
     * @param viewBase
     */
    private void updateVideoView_native(IVideoViewBase viewBase) {
        QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "updateVideoView, dispView is null: " + (viewBase == null));

        // The view is stored again, so calling this directly from onSurfaceCreated keeps mViewBase
        // in step. An invalid surface is only logged and is still handed to the native player.
        mViewBase = viewBase;
        Surface surface = null;

        try {
            if (mViewBase != null) {
                surface = getViewSurface(mViewBase);
                QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "About to change display view!! surface is null:" + (surface == null));
                if (surface != null && !surface.isValid()) {
                    QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "mVideoSurface is invalid");
                }
            }
        } catch (Exception e) {
            QLogUtil.e(TAG, e);
            return;
        }

        // Without a view or a usable surface, the native side gets null, which detaches output.
        if ((surface != null) && (viewBase != null)) {
            mNativePlayer.setVideoSurface(mPlayerID, surface);
        } else {
            mNativePlayer.setVideoSurface(mPlayerID, null);
        }
    }


    /**
     * Created on native event 34. While it is set, the prepared report waits for key loading, and
     * initDecoder requires its MediaCrypto.
     */
    private ChinaDrmVerify mChinaDrm = null;

    private int getMediaCodecCap() {
        // when video is larger than 320x240 and api >= 16, use mediacodec
        int ret = CODEC_NOT_SUPPORT;
        // MediaCodec needs API 16 or later and no forced software mode. Hardware decoding must be
        // enabled and the device must not be blacklisted. Exceptions from the strategy checks are
        // ignored and evaluation continues.
        if ((android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) &&
                    !mIsForcedToSoftware) {  //api >=16

                try {
                    if (PlayerStrategy.isEnabledHWDec(mContext)) {
                        if (PlayerStrategy.isBlackListForHardwareDec(mContext)) {
                            return CODEC_NOT_SUPPORT;
                        }
                    } else {
                        return ret;
                    }
                } catch (Throwable e) {
                }

            // The frame must have at least 76800 pixels. For example, 640x360 (230400) passes and
            // 320x200 (64000) returns CODEC_NOT_SUPPORT.
            if (mWidth * mHeight >= 320 * 240) {

                String mimeType = null;
                int playerVideoDecType = mNativePlayer.getIntParam(mPlayerID, 9);
                switch (playerVideoDecType) {
                    case 1:
                        mimeType = "video/avc";
                        break;

                    case 3:
                        mimeType = "video/hevc";
                        break;

                    default:
                        break;
                }

                // Only decoder types 1 and 3 are checked against the device codec list. Other
                // types skip that check, and then a non-null view alone grants CODEC_CAP.
                if (!TextUtils.isEmpty(mimeType) && !HWUtils.isCodecSupported(mimeType, true, mWidth, mHeight)) {
                    QLogUtil.printTag(FILE_NAME, 0, 20, TAG, "This device is not support " + mimeType + " " + mWidth + "x" + mHeight + " !");
                } else if (null == mViewBase) {
                    QLogUtil.printTag(FILE_NAME, 0, 20, TAG, "This device is not support view is null");
                } else {
                    // set codec cap flag
                    ret = CODEC_CAP;
                }
            }
        }

        return ret;
    }

    private int getSoftLevel() {
        int videoSupport = 0;

        // Forced hardware returns 0. Decoder type 3 returns 2 when offline, and 0 when the device
        // HEVC level is below the level for the frame size. Every other case, including an
        // exception, returns 2.
        if (!mIsForcedToHardware) {
            try {
                int playerVideoDecType = mNativePlayer.getIntParam(mPlayerID, 9);
                if (playerVideoDecType == 3) {
                    if (mIsOfflinePlay) {
                        return 2;
                    }
                    int hevcLevel = VcSystemInfo.getPlayerHevcLevel();
                    int requestLevel = VcSystemInfo.getDefnLevelByWidthHeight(mWidth, mHeight);
                    if (hevcLevel < requestLevel) {
                        return videoSupport;
                    }
                }
            } catch (Exception e) {

            }

            videoSupport = 2;
        }
        return videoSupport;
    }

    public boolean initDecoder() {
        // The surface is attached first, even when frame output is on and the rest of this method
        // is skipped.
        if (mViewBase != null) {
            QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "initDecoder view is not null ");
            Surface surface = getViewSurface(mViewBase);
            mNativePlayer.setVideoSurface(mPlayerID, surface);
        }

        // All decoder parameters are sent only when no frame output format is set. With frame
        // output on, the method returns false after attaching the surface.
        if (mVideoFrameOutputFormat <= 0) {

            mNativePlayer.setExtraParameters(mPlayerID, 54, 2, 0, 0);

            // Audio parameter 55 is 8 when config asks for "mediacodec" or isDolby is true, and 7
            // otherwise.
            if (MediaPlayerConfigBak.PlayerConfig.player_audio_decode_mode.getValue().equals("mediacodec")) {
                mNativePlayer.setExtraParameters(mPlayerID, 55, 8, 0, 0);
            } else if (isDolby(mPlayerID)) {
                mNativePlayer.setExtraParameters(mPlayerID, 55, 8, 0, 0);
            } else {
                mNativePlayer.setExtraParameters(mPlayerID, 55, 7, 0, 0);
            }

            mNativePlayer.setExtraParameters(mPlayerID, 12, 0, 0, 0);
            
            int systemVersion = 0;
            int codecSurportFlag = 0;
            int softwareCodecFlag = 0;
            // If the capability checks throw, the version, the MediaCodec flag or the soft flag
            // stays 0. Each value already read is still sent to the native player below.
            try {
                systemVersion = android.os.Build.VERSION.SDK_INT;

                // set codec cap flag
                codecSurportFlag = getMediaCodecCap();
                softwareCodecFlag = getSoftLevel();
            } catch (Exception e) {
                QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "get API_level failed !!" + e.toString());
            }

            // set system api level
            mNativePlayer.setExtraParameters(mPlayerID, 58, systemVersion, 0, 0);

            mNativePlayer.setExtraParameters(mPlayerID, 61, softwareCodecFlag, 0, 0);
            mNativePlayer.setExtraParameters(mPlayerID, 60, codecSurportFlag, 0, 0);
            // Sets the input buffer size to width times height when the config flag is on or the
            // device model matches one fixed name. For example, 1920x1080 sends 2073600.
            if (MediaPlayerConfigBak.PlayerConfig.mediacodec_set_input_buffer_size.getValue() || (!TextUtils.isEmpty(Build.MODEL) && Build.MODEL.equals("vivo X5L"))) {
                mNativePlayer.setExtraParameters(mPlayerID, 59, mWidth * mHeight, 0, 0);
            }

            // With DRM active, the method returns false when no MediaCrypto is ready yet, and
            // hands the crypto to the native player otherwise.
            if (mChinaDrm != null) {
                MediaCrypto mediaCrypto = mChinaDrm.getMediaCrypto();
                if (mediaCrypto == null) {
                    QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "chinaDRM MediaCrypto is null.");
                    return false;
                } else {
                    QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "chinaDRM MediaCrypto:" + mediaCrypto);
                    mNativePlayer.setMediaCrypto(mPlayerID, mediaCrypto);
                    return true;
                }
            }
            return true;
        }
        return false;
    }

    private ChinaDrmVerify.DrmKeyLoadCallback mChinaDrmKeyLoadCallback = new ChinaDrmVerify.DrmKeyLoadCallback() {
        @Override
        public void onDrmKeysLoadSucc() {
            // go to EV_PLAYER_PREPARED callback.
            sendMsg2Callback(2, 0, 0, null);
            return;
        }

        @Override
        public void onDrmSessionError(int errorType) {
            // Session errors are reported as 2064, with the error type in arg1.
            sendMsg2Callback(2064, errorType, 0, null);
            return;
        }
    };

    private void setViewFixSize(IVideoViewBase viewBase) {

        if (viewBase != null) {
            // Parameters 48 and 49 set the view's width-to-height ratio only when both are
            // nonzero. getIntParam returns 0 without a native player, so the ratio is skipped
            // then.
            int radioWidth = getIntParam(48);
            int radioHeight = getIntParam(49);
            if (radioWidth != 0 && radioHeight != 0) {
                viewBase.setRadio(radioWidth, radioHeight);
            }
        }

        if (viewBase != null) {
            // Below API 23 the view gets the rotation degree and the unrotated size. From API 23
            // the size is swapped for 90 or 270 degrees, as in the size-change event.
            if (Build.VERSION.SDK_INT < 23) {
                int degree = getIntParam(39);
                if (degree > 0) {
                    viewBase.setDegree(degree);
                }
                viewBase.setFixedSize(mWidth, mHeight);
            } else {
                int videoRotationDegree = getIntParam(39);
                if (videoRotationDegree == 90 || videoRotationDegree == 270) {
                    viewBase.setFixedSize(mHeight, mWidth);
                } else {
                    viewBase.setFixedSize(mWidth, mHeight);
                }
            }
        }
    }
}
