/*
 * Drives one export session through a TVKMediaEditor: the caller stores output settings with
 * initTranscoder, then openTranscoder builds and configures the editor and opens the source and
 * output path. Editor events are passed through mCallback to a pooled worker thread, where
 * EventHandler advances the shared atomic state: IDLE to PREPARING on open, PREPARED and RUNNING
 * on the prepared event, COMPLETE on the completion event. Errors, stop and completion all end in
 * reset, which stops the editor and returns the state to IDLE. Video frames pushed with
 * setEncoderVideoFrame reach the editor only while RUNNING, and release hands the worker thread
 * back to its pool.
 */
package com.tencent.qqlive.multimedia.tvkeditor.composition.exporter;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.tencent.qqlive.multimedia.tvkcommon.config.TVKMediaPlayerConfig;
import com.tencent.qqlive.mediaplayer.utils.HandlerThreadPool;
import util.LogUtil;
import com.tencent.qqlive.mediaplayer.utils.Utils;
import com.tencent.qqlive.multimedia.tvkeditor.composition.TVKMediaCompositionHelper;
import com.tencent.qqlive.multimedia.tvkeditor.mediaedit.TVKMediaEditor;
import com.tencent.qqlive.multimedia.tvkeditor.mediaedit.TVKMediaEditorImpl;
import com.tencent.qqlive.mediaplayer.logic.PlayerStrategy;
import com.tencent.qqlive.multimedia.tvkplayer.player.self.playernative.TVKVideoFrameParams;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Implements the ITVKMediaTranscoder contract; each instance holds at most one editor at a time in
 * mMediaEditor, replaced on every open and cleared by reset or stop.
 */
public class TVKMediaTranscoderMgr implements ITVKMediaTranscoder {

    private static final String       TAG                     = "MediaPlayerMgr[TVKMediaTranscoderMgr.java]";
    /**
     * Lifecycle values kept in mState; their names for log lines come from mStateConstantMap.
     */
    private static final int          STATE_IDLE              = 0;
    private static final int          STATE_PREPARING         = 1;
    private static final int          STATE_PREPARED          = 2;
    private static final int          STATE_RUNNING           = 3;
    private static final int          STATE_COMPLETE          = 4;
    private Context                   mContext;
    /**
     * Used only to turn state values into log text, so it must be filled before the first
     * setTranscoderState call.
     */
    private Map<Integer, String>      mStateConstantMap;

    /**
     * Receives the editor events forwarded by mCallback; it stays null when createWorkHandler
     * fails.
     */
    private EventHandler              mWorkThreadHandler;
    private HandlerThread             mHandlerThread;

    private String                    mDataSource;
    /**
     * Chooses the first argument sent with config key 1004, both in setTranscoderParams and in
     * setProcessHandler.
     */
    private int                       mTranscoderMode         = TRANSCODER_MODE_FILE;                     // 转码模式
    public static final int           TRANSCODER_MODE_FILE    = 0;                                        // 文件编码
    public static final int           TRANSCODER_MODE_DATA    = 1;                                        // 数据编码

    /**
     * Message codes that EventHandler maps to handleStop and handleRelease, so those steps run on
     * the worker thread when these codes are posted to it.
     */
    public static final int INTERNAL_MSG_STOP       = 1000001;
    public static final int INTERNAL_MSG_RELEASE    = 1000002;

    private TVKMediaTranscoderCallback mTranscoderCallback;

    private com.tencent.qqlive.multimedia.tvkeditor.mediaedit.TVKMediaEditor mMediaEditor;
    private String                    mOutputPath;
    private com.tencent.qqlive.tvkplayer.plugin.PluginManager2 mPluginManager;

    /**
     * Read and written from both the caller's thread and the worker thread, which is why it is
     * atomic.
     */
    private AtomicInteger             mState                  = new AtomicInteger(STATE_IDLE);
    /**
     * When true, handlePrepared clears it and starts without calling onTranscoderBegin.
     */
    private boolean                   mIsSwitchPlayer         = false;
    private int mExportedWidth = 0;
    private int mExportedHeight = 0;
    private int mPlayerDescID = 2;
    /**
     * Default frame rate, used only until initTranscoder overwrites it.
     */
    private int mVideoFps = 25;
    /**
     * Native handle stored by setProcessHandler and passed with key 1004; reset does not clear it,
     * so a value from an earlier session is still sent on the next open.
     */
    private long mProcessHandler = 0L;

    /**
     * Read only during openTranscoder, inside setTranscoderParams, so it must be set before
     * opening for its ENCODER_VIDEO_ALL_I_FRAME entry to have any effect.
     */
    private Map<String, String>       mExtraConfigMap;

    public TVKMediaTranscoderMgr(Context context) {

        if (context == null) {
            LogUtil.error(TAG, "Failed to Create MediaDecoderMgr - context is null");
            return;
        }

        this.mContext = context;

        // The name map has to exist before setTranscoderState below, because that method logs the
        // old and new state names.
        initConstantsMap();

        createWorkHandler();

        setTranscoderState(STATE_IDLE);

    }


    /**
     * Init Transcoder
     */
    @Override
    public boolean initTranscoder(TVKMediaTranscoderCallback callback, String outputPath, int width, int height, int videoFps) {

        // Returns false for a null callback or an empty path. If a file already exists at the path
        // it is deleted, and a failed delete is only logged, so the method still returns true.
        // Width, height and frame rate are not checked here; they are first used when
        // openTranscoder configures the editor.
        if (callback == null) {
            return false;
        }

        if (TextUtils.isEmpty(outputPath)) {
            return false;
        }

        if (new File(outputPath).exists()) {
            if (new File(outputPath).delete()) {
                LogUtil.error(TAG, "initTranscoder, the outputFile is exist and delete it success!");
            } else {
                LogUtil.error(TAG, "initTranscoder, the outputFile is exist and delete it failed!");
            }
        }

        mOutputPath = outputPath;
        mTranscoderCallback = callback;
        mExportedWidth = width;
        mExportedHeight = height;
        mVideoFps = videoFps;

        return true;
    }

    /**
     * Set Transcoder Mode
     */
    @Override
    public void setTranscoderMode(int mode) {
        // The mode is read when openTranscoder configures the editor and later by
        // setProcessHandler, so a change after opening affects only the second of these.
        this.mTranscoderMode = mode;
    }

    @Override
    public void setExtraConfigMap(Map<String, String> extraConfigMap) {
        this.mExtraConfigMap = extraConfigMap;
    }

    /**
     * Open Transcoder
     */
    @Override
    public void openTranscoder(Context context, String dataSource) {

        // The parameter and device checks report through handleOnError, which calls reset. In IDLE
        // that reset only logs, but during an active session it stops the editor. For example, an
        // empty dataSource passed while RUNNING ends that session with 111002, unlike the state
        // check below.
        if (!isValidParamForTranscoder(context, dataSource)) {
            handleOnError(200, 111002, 0);
            return;
        }

        if (!isDeviceSupport(context)) {
            handleOnError(200, 111006, 0);
            return;
        }

        // Only an idle transcoder can be opened. Calling this during any other state reports
        // 111003 through notifyOnError only, so a session that is already running is left as is.
        if (mState.get() != STATE_IDLE) {
            notifyOnError(200, 111003, 0);
            return;
        }

        this.mContext = context;
        this.mDataSource = dataSource;

        // PREPARING is set before the editor is opened because handlePrepared accepts the prepared
        // event only in this state; an event arriving first would be dropped.
        setTranscoderState(STATE_PREPARING);

        // Any failure inside openVideo resets the state to IDLE and reports through the callback,
        // so the caller sees either a later onTranscoderBegin or onTranscoderFailed.
        openVideo();

    }

    /**
     * Start Transcoder
     */
    @Override
    public void start() {
        // Allowed from PREPARED or RUNNING. It is normally reached from handlePrepared on the
        // worker thread, and calling it again while RUNNING calls start on the editor a second
        // time.
        if (mState.get() != STATE_PREPARED && mState.get() != STATE_RUNNING) {
            LogUtil.error(TAG, "start, error state: " + mStateConstantMap.get(mState.get()));
            return;
        }

        if (mMediaEditor == null) {
            LogUtil.error(TAG, "start, mediaPlayer is null now !");
            return;
        }

        LogUtil.info(TAG, "Start , state :" + mStateConstantMap.get(mState.get()));

        setTranscoderState(STATE_RUNNING);

        // On an exception the editor is stopped here and then handleOnError calls reset, which
        // stops it once more (errors ignored), returns to IDLE and reports 111001.
        try {
            mMediaEditor.start();
        } catch (Exception ex) {
            LogUtil.error(TAG, "start, exception happened: " + ex.toString());
            try {
                mMediaEditor.stop();
            } catch (Exception e) {
                LogUtil.printException(TAG, e);
            }
            handleOnError(200, 111001, 0);
        }

    }

    /**
     * Stop Transcoder
     */
    @Override
    public void stop() {
        // Runs the stop synchronously on the caller's thread rather than posting
        // INTERNAL_MSG_STOP; no callback is sent for a stop.
        handleStop();
    }

    /**
     * Release Transcoder
     */
    @Override
    public void release() {
        // Releases the worker thread and clears context, source and callback, but leaves mState
        // and mMediaEditor as they are, so an active editor is not stopped here.
        handleRelease();
    }

    @Override
    public void setEncoderVideoFrame(byte[] data, int position, int length, int size, long pts, int w, int h, int tiling) {
        // Frames that arrive outside RUNNING are logged and dropped.
        if (mState.get() != STATE_RUNNING) {
            LogUtil.error(TAG, "setEncoderVideoData, error state: " + mStateConstantMap.get(mState.get()));
            return;
        }

        // A local copy is taken so that a reset on another thread, which sets mMediaEditor to
        // null, cannot land between the null check and the call.
        TVKMediaEditor mediaEditor = mMediaEditor;
        if (mediaEditor == null) {
            return;
        }

        mediaEditor.inputVideoFrame(data, position, length, size, pts, w, h, tiling);
    }

    @Override
    public void setEncoderAudioFrame(byte[] data, int size, long pts, int iAudioNum, int iSampleRate) {

    }

    @Override
    public long getTranscodePercent() {

        // Returns -1 when there is no editor or the session is IDLE or PREPARING; otherwise it
        // returns whatever getCurrentPosition reports, widened to long.
        if (mMediaEditor == null || mState.get() == STATE_IDLE || mState.get() == STATE_PREPARING) {
            return -1;
        }

        int current;

        try {
            current = mMediaEditor.getCurrentPosition();
        } catch (Exception ex) {
            LogUtil.error(TAG, "getCurrentPositionMs, exception happened: " + ex.toString());
            return -1;
        }

        return current;
    }

    @Override
    public boolean setProcessHandler(long handler) {
        // Accepted in PREPARING, PREPARED and RUNNING. In data mode the handle is sent to the
        // editor at once with key 1004 and first argument 1. In file mode it is only stored, and
        // setTranscoderParams, run at open time, is the only other place that passes it on.
        if(mState.get() == STATE_IDLE || mState.get() == STATE_COMPLETE) {
            LogUtil.error(TAG, "setRenderProcessMgr, state error: " + mState.toString());
            return false;
        }

        mProcessHandler = handler;

        if (mTranscoderMode == TRANSCODER_MODE_DATA) {
            mMediaEditor.setConfigEx(1004, 1, mProcessHandler, 0);
        }

        return true;
    }

    @Override
    public int updateDataProperty(String property_xml) {
        // The same state gate as setProcessHandler applies. The method returns 0 even when there
        // is no editor and the XML is therefore not delivered.
        if (mState.get() == STATE_IDLE || mState.get() == STATE_COMPLETE) {
            LogUtil.error(TAG, "updateDataProperty, state error: " + mState.toString());
            return -1;
        }

        if (TextUtils.isEmpty(property_xml)) {
            LogUtil.error(TAG, "updateDataProperty, propertyXml is null ");
            return -1;
        }

        if (mMediaEditor != null) {
            mMediaEditor.updateDataProperty(property_xml);
        }

        return 0;
    }

    public void setPluginMgr(com.tencent.qqlive.tvkplayer.plugin.PluginManager2 pluginMgr) {
        this.mPluginManager = pluginMgr;
    }

    /**
     * An InternException supplies its own error code for the failure report, while any other
     * exception is reported as 111003. mMediaEditor is already assigned by then, so the reset
     * inside handleOnError stops the half-opened editor.
     */
    private void openVideo() {
        try {
            createTranscoder();
            mMediaEditor.open(1, this.mDataSource, mOutputPath);
        } catch (InternException e) {
            LogUtil.printException(TAG, e);

            LogUtil.error(TAG, "OpenVideo error: " + e.getErrDetail());

            handleOnError(200, e.getErrCode(), 0);
        } catch (Exception e) {
            LogUtil.printException(TAG, e);

            LogUtil.error(TAG, "OpenVideo, open error: " + e.toString());

            handleOnError(200, 111003, 0);
        }
    }

    /**
     * The editor is built with mCallback so its events reach the worker thread. It is assigned to
     * mMediaEditor before setTranscoderParams because that method configures the editor through
     * the field.
     */
    private void createTranscoder() {

        com.tencent.qqlive.multimedia.tvkeditor.mediaedit.TVKMediaEditor mediaEditor;

        mediaEditor = new TVKMediaEditorImpl(mContext, mCallback);
        mMediaEditor = mediaEditor;
        setTranscoderParams();
        _createPlayerEnd(mPlayerDescID, 0);

        exportParamsEvent();
    }

    /**
     * 设置转码参数
     **/
    private void setTranscoderParams() {

        // The configured timeout is multiplied by 1000 before it is passed, so a setting of 30 is
        // sent as 30000, together with the configured retry count.
        mMediaEditor.setConfigEx(1000, TVKMediaPlayerConfig.PlayerConfig.max_play_timeout.getValue().intValue() * 1000, TVKMediaPlayerConfig.PlayerConfig.max_retry_times.getValue().intValue(), 0);

        mMediaEditor.setConfig(1001, 1);

        mMediaEditor.setConfig(1002, 7);

        if (TVKMediaPlayerConfig.PlayerConfig.is_calculate_sample_diff.getValue()) {
            mMediaEditor.setConfig(1003, 1);
        }

        // The extra key is enabled only by the text "true" in any letter case; a missing map, a
        // missing entry or any other value leaves it unset.
        if (mExtraConfigMap != null && "true".equalsIgnoreCase(mExtraConfigMap.get("ENCODER_VIDEO_ALL_I_FRAME"))) {
            mMediaEditor.setConfig(2000, 1);
        }

        mMediaEditor.setConfig(2001, mExportedWidth);

        mMediaEditor.setConfig(2002, mExportedHeight);

        mMediaEditor.setConfig(2003, 1);

        mMediaEditor.setConfig(2004, 7);

        mMediaEditor.setConfig(2005, 30);

        // The bitrate is derived by the helper from the export size stored by initTranscoder, so
        // it changes with width and height.
        mMediaEditor.setConfig(2006, TVKMediaCompositionHelper.obtainVideoBitRate(mExportedWidth, mExportedHeight));

        mMediaEditor.setConfig(2007, mVideoFps);

        mMediaEditor.setConfig(3000, 101);

        mMediaEditor.setConfig(3001, 41);

        mMediaEditor.setConfig(3002, 32116);

        mMediaEditor.setConfig(3003, 2);

        mMediaEditor.setConfigEx(3004, 0, 3, 0);

        mMediaEditor.setConfig(3005, 44100);

        // The first argument is 1 in data mode and 0 in file mode. The handle is whatever
        // mProcessHandler holds at open time, which is 0 unless it was set before.
        if(mTranscoderMode == TRANSCODER_MODE_DATA) {
            mMediaEditor.setConfigEx(1004, 1, mProcessHandler, 0);
        } else {
            mMediaEditor.setConfigEx(1004, 0, mProcessHandler, 0);
        }

        mMediaEditor.setConfig(4001, 2);

    }

    private void exportParamsEvent() {
    }

    private void _createPlayerEnd(int i, int j) {
    }

    private void initConstantsMap() {

        mStateConstantMap = new HashMap<Integer, String>();

        mStateConstantMap.put(STATE_IDLE, "IDEL");
        mStateConstantMap.put(STATE_PREPARING, "PREPARING");
        mStateConstantMap.put(STATE_PREPARED, "PREPARED");
        mStateConstantMap.put(STATE_RUNNING, "RUNNING");
        mStateConstantMap.put(STATE_COMPLETE, "COMPLETE");

    }

    /**
     * Takes a thread from the shared pool. A failure is only logged, which leaves both
     * mHandlerThread and mWorkThreadHandler null.
     */
    private void createWorkHandler() {

        try {
            mHandlerThread = HandlerThreadPool.getInstance().obtain("TVK_MDecMgr");
            mWorkThreadHandler = new EventHandler(mHandlerThread.getLooper());
        } catch (Throwable throwable) {
            LogUtil.error(TAG, "create thread failed, has exception:" + throwable.toString());

        }

    }

    /**
     * The handler is passed to the pool together with its thread and then has its pending messages
     * removed. Both steps share one try block, so an exception in recycle skips the handler
     * cleanup.
     */
    private void releaseWorkHandler() {
        try {
            if (mHandlerThread != null) {
                HandlerThreadPool.getInstance().recycle(mHandlerThread, mWorkThreadHandler);
                mHandlerThread = null;
            }
            if (mWorkThreadHandler != null) {
                mWorkThreadHandler.removeCallbacksAndMessages(null);
                mWorkThreadHandler = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Swaps the state atomically and logs the old and new names. No transition rules are enforced
     * here; callers check the current state before calling it.
     */
    private void setTranscoderState(int state) {

        if (mState == null) {
            mState = new AtomicInteger(state);
        }

        int oldState = mState.getAndSet(state);

        LogUtil.info(TAG, "Set video transcoder state " + mStateConstantMap.get(oldState) + " | ----> | " + mStateConstantMap.get(mState.get()));

    }

    /**
     * Rejects a null context and a data source that is null or empty.
     */
    private boolean isValidParamForTranscoder(Context context, String dataSource) {
        if (context == null) {
            LogUtil.error(TAG, "decoder video failed - context is null !");
            return false;
        }
        if (TextUtils.isEmpty(dataSource)) {
            LogUtil.error(TAG, "decoder video failed - url is null !");
            return false;
        }
        return true;
    }

    /**
     * 设备是否兼容
     */
    public boolean isDeviceSupport(Context context) {

        // Support depends only on PlayerStrategy.isSelfPlayerAvailable for the given context.
        if (!PlayerStrategy.isSelfPlayerAvailable(context)) return false;

        return true;
    }

    private void handlePrepared() {

        // A prepared event that arrives after a reset or a second open finds a state other than
        // PREPARING and is ignored.
        if (mState.get() != STATE_PREPARING) {
            LogUtil.error(TAG, "handlePrepared, state error: " + mStateConstantMap.get(mState.get()));
            return;
        }

        LogUtil.info(TAG, "handle prepared ," + "mIsSwitchPlayer: " + mIsSwitchPlayer);

        // The state must be PREPARED before start is called, because start accepts only PREPARED
        // or RUNNING; start then moves it to RUNNING.
        setTranscoderState(STATE_PREPARED);

        if (mIsSwitchPlayer) {
            mIsSwitchPlayer = false;
            start();
        } else {
            if (mTranscoderCallback != null) {
                mTranscoderCallback.onTranscoderBegin();
            }
            start();
        }

    }

    private void handleComplete() {

        // A second completion, or one that follows a reset, is ignored.
        if (mState.get() == STATE_IDLE || mState.get() == STATE_COMPLETE) {
            LogUtil.error(TAG, "handleComplete, state error: " + mStateConstantMap.get(mState.get()));
            return;
        }

        LogUtil.info(TAG, "handle complete .");

        // COMPLETE is set before reset, so reset does not take its IDLE early return. Reset then
        // stops the editor and sets IDLE before onTranscoderComplete runs, and the callback may
        // open a new session.
        setTranscoderState(STATE_COMPLETE);

        try {
            reset();
            if (mTranscoderCallback != null) {
                mTranscoderCallback.onTranscoderComplete();
            }
        } catch (Exception e) {
            LogUtil.printException(TAG, e);
        }
    }

    private void handleOnError(int model, int what, int detail) {

        LogUtil.error(TAG, "handleOnError , current mState: " + mStateConstantMap.get(mState.get()) + ", model:" + model + ", what:" + what + ", detail:" + detail);

        // The reset runs before the notification so that the failure callback already sees IDLE
        // and no editor.
        reset();

        notifyOnError(model, what, detail);

    }

    /**
     * Handles the editor's error events 220 to 225. Errors are ignored in IDLE or COMPLETE, so
     * once the first one has reset the session, later errors from the same editor are dropped. The
     * failure is reported with model 203 and the message's arg2 as its code.
     */
    private synchronized void handlePlayerError(Message msg) {

        if (mState.get() == STATE_IDLE || mState.get() == STATE_COMPLETE) {
            LogUtil.warn(TAG, "handlePlayerError, state error: " + mStateConstantMap.get(mState.get()));
            return;
        }

        LogUtil.info(TAG, "handlePlayerError, Current mState: " + mStateConstantMap.get(mState.get()));

        if (msg == null) {
            return;
        }
        handleOnError(203, msg.arg2, 0);
    }

    /**
     * Ignored in IDLE or COMPLETE. Because mMediaEditor is cleared before reset, reset only sets
     * the state back to IDLE and does not stop the editor twice.
     */
    private void handleStop() {

        if (mState.get() == STATE_IDLE || mState.get() == STATE_COMPLETE) {
            LogUtil.warn(TAG, "handle stop, error state: " + mStateConstantMap.get(mState.get()));
            return;
        }

        try {
            if (mMediaEditor == null) {
                LogUtil.warn(TAG, "handle stop, mediaPlayer is null !!");
                reset();
                return;
            }

            LogUtil.info(TAG, "handle stop , current state :" + mStateConstantMap.get(mState.get()));

            mMediaEditor.stop();
            mMediaEditor = null;
            reset();

        } catch (Exception e) {
            LogUtil.error(TAG, "handle stop, exception happened :" + e.toString());
            LogUtil.printException(TAG, e);
            reset();
        }

    }

    private void handleRelease() {

        LogUtil.info(TAG, "handleRelease, ");

        releaseWorkHandler();
        mContext = null;
        mDataSource = null;
        mTranscoderCallback = null;
    }

    private void notifyOnError(int model, int what, int detail) {
        // The callback is copied to a local so that a concurrent release clearing the field cannot
        // cause a null dereference between the check and the call.
        TVKMediaTranscoderCallback callback = mTranscoderCallback;
        if (callback != null) {
            callback.onTranscoderFailed(model, what, detail);
        }
    }

    private void notifyCanceled() {
        TVKMediaTranscoderCallback callback = mTranscoderCallback;
        if (callback != null) {
            callback.onTranscoderCanceled();
        }
    }

    /**
     * In IDLE nothing is stopped and the state is left alone. Otherwise the editor is stopped with
     * any exception only logged, its reference is dropped, and the state returns to IDLE.
     */
    private void reset() {

        LogUtil.info(TAG, "Reset, game over, state :" + mStateConstantMap.get(mState.get()));

        if (mState.get() == STATE_IDLE) {
            LogUtil.error(TAG, "Reset, state error  : " + mStateConstantMap.get(mState.get()));
            return;
        }

        TVKMediaEditor mediaEditor = mMediaEditor;
        if (mediaEditor != null) {
            try {
                mediaEditor.stop();
            } catch (Exception e) {
                LogUtil.error(TAG, "Reset , exception happened : " + e.toString());
            }
            mMediaEditor = null;
        }

        setTranscoderState(STATE_IDLE);
    }

    private void pushEvent(int event, int arg1, int arg2, String str, Object obj) {
        try {
            if (mPluginManager != null) {
                mPluginManager.dispatchEvent(event, arg1, arg2, str, obj);
            }
        } catch (Exception e) {
            LogUtil.printException(TAG, e);
        }
    }

    /**
     * This field initializer runs before the constructor body, so the callback exists by the time
     * createTranscoder hands it to the editor. Editor events are forwarded to the worker handler
     * through Utils.sendMessage, and the frame-output callbacks have empty bodies.
     */
    TVKMediaEditor.EventCallback mCallback = new TVKMediaEditor.EventCallback() {
        @Override
        public void onEvent(int playerMsg, int param1, int param2, Object obj) {
            Utils.sendMessage(mWorkThreadHandler, playerMsg, param1, param2, obj);
        }

        @Override
        public void onVideoFrameOut_YUV(byte[] y, byte[] u, byte[] v, int w, int h, int strideY, int strideU, int strideV, long pts, int frameId) {

        }

        /**
         * 视频帧数据.
         *
         * @param params
         */
        @Override
        public void onVideoData_multitrack(TVKVideoFrameParams[] params, long renderTimeMs, int iType) {

        }
    };

    /**
     * Runs on the pooled worker thread and routes each message by its what code: 202 to
     * handlePrepared, 201 to handleComplete, 220 to 225 to handlePlayerError and the two internal
     * codes to stop and release. Any other code is ignored.
     */
    private class EventHandler extends Handler {

        public EventHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {

            case 202: {
                handlePrepared();
                break;
            }
            case 201: {
                handleComplete();
                break;
            }
            case 220:
            case 221:
            case 222:
            case 223:
            case 224:
            case 225: {
                handlePlayerError(msg);
                break;
            }
                case INTERNAL_MSG_STOP:
                    handleStop();
                break;
                case INTERNAL_MSG_RELEASE:
                    handleRelease();
                break;
            default:
                break;
            }

        }
    }

    /**
     * An unchecked exception that carries an error code and a detail text; openVideo uses the code
     * as the what value of the failure report. The no-argument form leaves the code at 0 and the
     * detail null.
     */
    public static class InternException extends RuntimeException {

        private int    errCode   = 0;
        private String errDetail = null;

        public InternException() {
            super();
            errCode = 0;
        }

        public InternException(int errCode, String errDetail) {
            super();
            this.errCode = errCode;
            this.errDetail = errDetail;
        }

        public int getErrCode() {
            return errCode;
        }

        public void setErrCode(int errCode) {
            this.errCode = errCode;
        }

        public String getErrDetail() {
            return errDetail;
        }

        public void setErrDetail(String errDetail) {
            this.errDetail = errDetail;
        }
    }
}
