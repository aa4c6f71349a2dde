/*
 * Exports a media composition by driving a transcoder together with a native Monet processing
 * stage. Starting an export initialises the transcoder with the output path, size and frame rate,
 * opens the data source and attaches the processor's handle. Transcoder callbacks then move the
 * shared export state from 1 to 2 to 3 and post messages to the work thread, while cancel and
 * failure drop it to 0. Cancel, completion, release and reset each release the processor.
 */
package com.tencent.qqlive.multimedia.tvkeditor.composition.exporter;

import android.content.Context;

import util.LogUtil;
import com.tencent.qqlive.multimedia.tvkeditor.composition.api.ITVKAudioMix;
import com.tencent.qqlive.multimedia.tvkeditor.composition.api.ITVKExporterListener;
import com.tencent.qqlive.multimedia.tvkeditor.composition.api.ITVKMediaComposition;
import com.tencent.qqlive.multimedia.tvkeditor.composition.api.ITVKVideoComposition;
import com.tencent.qqlive.multimedia.tvkeditor.composition.compositor.TVKVideoCompositionXmlGenerator;
import com.tencent.qqlive.multimedia.tvkmonet.monetprocess.TVKMonetProcess;
import com.tencent.qqlive.multimedia.tvkmonet.monetprocess.processnative.TVKMonetComposition;

import java.io.IOException;

public class TVKMediaCompositionDataExporter extends TVKMediaCompositionExporterBase {

    private static final String TAG = "MediaPlayerMgr[TVKMediaCompositionDataExporter.java]";

    private TVKMonetProcess mMonetProcess = null;

    public TVKMediaCompositionDataExporter(Context context, ITVKMediaComposition composition,
                                           ITVKVideoComposition videoComposition, ITVKAudioMix audioMix, String exportPath,
                                           ITVKExporterListener exportListener) {
        super(context, composition, videoComposition, audioMix,exportPath,exportListener);
    }

    @Override
    protected void handleStartExport() {
        if (null == mTranscoder) {
            mTranscoder = new TVKMediaTranscoderMgr(mContext);
        }
        // On failure nothing else is set up and the error callback reports module 203, type
        // 111002, code 0.
        mIsInit = mTranscoder.initTranscoder(mTranscoderCallback, mOutputPath, mExportedWidth, mExportedHeight, getFps());
        if (mIsInit) {
            mTranscoder.setPluginMgr(mPluginManager);
            // The plugin manager and mode 1 are set before openTranscoder gets the data source;
            // the audio mix property is pushed only after it is open.
            mTranscoder.setTranscoderMode(1);
            mTranscoder.openTranscoder(mContext, mDataSource);
            if (mAudioMix != null) {
                mTranscoder.updateDataProperty(getAudioMixSource());
            }
            // The processor is set up last, once the transcoder is open, because its handle is
            // handed to the transcoder.
            initProcess();
        } else {
            LogUtil.e(TAG, "init Transcoder failed");
            callOnErrorCB(203, 111002, 0);
        }
    }

    private void initProcess() {
        if (null==mMonetProcess) {
            mMonetProcess = new TVKMonetProcess(mContext);
        }
        long processHandler = mMonetProcess.getProcessHandler(2);
        // A zero handle is not passed on, leaving the transcoder without a process handler.
        if (processHandler != 0) {
            mTranscoder.setProcessHandler(processHandler);
        }
        mMonetProcess.setOutputSize(2, mExportedWidth, mExportedHeight);
    }

    @Override
    protected void handleCancelExport() {

        if (null == mState) {
            LogUtil.e(TAG, "handleCancelExport- error state : null ");
            return;
        }

        // Cancel only acts in states 1 and 2; in any other state it logs and returns, so an idle
        // or finished export is not cancelled again.
        if (mState.get() != 1 &&
                mState.get() != 2) {
            LogUtil.d(TAG, "handleCancelExport- error state :" + mState.get());
            return;
        }
        LogUtil.d(TAG, "handleCancelExport");
        if (mTranscoder != null) {
            // Clearing the handle before stopping and before the processor is released keeps the
            // transcoder from holding a handle to a released processor.
            mTranscoder.setProcessHandler(0);
            mTranscoder.stop();
        }
        if (null != mMonetProcess) {
            mMonetProcess.release();
            mMonetProcess = null;
        }
        setExportState(0);
        exportStopEvent();
        mLastExportProgress = 0;
        notifyExportCanceled();
    }

    @Override
    protected void handleReleaseExport() {
        LogUtil.info(TAG, "handleReleaseExport- state :" + mState.get() +" , mIsInit :" + mIsInit );
        if (mTranscoder != null) {
            mTranscoder.release();
            mTranscoder = null;
        }
        if (null != mMonetProcess) {
            mMonetProcess.release();
            mMonetProcess = null;
        }
    }

    /**
     * Returns the composition as XML, or null when there is no video composition or XML building
     * throws IOException.
     */
    private String getVideoCompositionSource(){

        String result = null;
        if (null != mVideoComposition) {
            try {
                result = TVKVideoCompositionXmlGenerator.buildXmlFromVideoComposition(mVideoComposition);
                LogUtil.info(TAG, "build videoComposition xml: " + result);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    @Override
    protected void notifyExportBegin() {
        if (null != mMonetProcess) {
            mMonetProcess.setOutput(null);
            //启动Process
            mMonetProcess.start();
            TVKMonetComposition composition = new TVKMonetComposition();
            // After the processor starts with a null output, a default native composition at the
            // export size and 25 frames per second is attached.
            long handle = composition.initDefault(mExportedWidth,mExportedHeight, 25);
            mMonetProcess.setComposition(handle, composition);
        }

        if (null != mListener) {
            mListener.onExportStart();
        }
    }

    @Override
    protected void notifyExportComplete() {
        // The processor is released before the listener hears of completion; initProcess creates a
        // fresh one for the next export.
        if (null != mMonetProcess) {
            mMonetProcess.release();
            mMonetProcess = null;
        }
        if (null != mListener) {
            mListener.onExportCompleted();
        }
    }

    /**
     * 重置拼图器
     */
    @Override
    protected void reset() {
        // Errors while tearing down the transcoder are caught so that the processor release and
        // state reset below still run.
        try {
            if (null != mTranscoder) {
                mTranscoder.setProcessHandler(0);
                mTranscoder.stop();
                mTranscoder.release();
                mTranscoder = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (null != mMonetProcess) {
            mMonetProcess.release();
            mMonetProcess = null;
        }

        setExportState(0);
        mIsInit = false;
    }

    protected TVKMediaTranscoderCallback mTranscoderCallback = new TVKMediaTranscoderCallback() {

        @Override
        public void onTranscoderBegin() {
            // Begin only moves state 1 to 2; a call in any other state is logged and ignored.
            if (mState.get() != 1) {
                LogUtil.d(TAG,"onTranscoderBegin , state error :"+mState.get());
                return;
            }

            setExportState(2);

            if (mWorkThreadHandler != null) {
                mWorkThreadHandler.sendEmptyMessage(11);
            }
        }

        @Override
        public void onTranscoderComplete() {
            // Completion only moves state 2 to 3, then posts message 12 and records the complete
            // event.
            if (mState.get() != 2) {
                LogUtil.d(TAG,"onTranscoderComplete , state error :"+mState.get());
                return;
            }

            setExportState(3);
            if (mWorkThreadHandler != null) {
                mWorkThreadHandler.sendEmptyMessage(12);
            }
            exportCompleteEvent();
        }

        @Override
        public void onTranscoderCanceled() {
            // Cancel is ignored once the state is 0 or 3, so a callback after completion or an
            // earlier stop does not report again.
            if (mState.get() == 0
                    || mState.get() == 3) {
                LogUtil.d(TAG,"onTranscoderCanceled , state error :"+mState.get());
                return;
            }
            setExportState(0);
            if (mWorkThreadHandler != null) {
                mWorkThreadHandler.sendEmptyMessage(13);
            }
        }

        @Override
        public void onTranscoderFailed(int errorModule, int errorType, int errorCode) {
            if (mState.get() == 0
                    || mState.get() == 3) {
                LogUtil.d(TAG,"onTranscoderFailed , state error :"+mState.get());
                return;
            }
            // Failure returns to state 0, then passes the transcoder's module, type and code to
            // the error callback unchanged.
            setExportState(0);
            callOnErrorCB(errorModule,errorType,errorCode);
        }
    };
}
