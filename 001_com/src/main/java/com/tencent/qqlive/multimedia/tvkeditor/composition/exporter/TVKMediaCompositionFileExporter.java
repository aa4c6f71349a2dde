/*
 * Exports a composition to a file. On the worker thread it creates an offscreen Surface backed by
 * a SurfaceTexture, initializes a TVKMediaTranscoderMgr with the output path, size and fps, and
 * opens it with the XML data source. The transcoder reports through mTranscoderCallback, which
 * moves the shared state forward (preparing, running, complete) or back to idle on cancel or
 * failure. The callback posts EXPORT_MSG_* messages so listener callbacks run on the worker
 * thread. Cancel, release and reset stop or free the transcoder and the surface.
 */
package com.tencent.qqlive.multimedia.tvkeditor.composition.exporter;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.view.Surface;

import util.LogUtil;
import com.tencent.qqlive.multimedia.tvkeditor.composition.api.ITVKAudioMix;
import com.tencent.qqlive.multimedia.tvkeditor.composition.api.ITVKExporterListener;
import com.tencent.qqlive.multimedia.tvkeditor.composition.api.ITVKMediaComposition;
import com.tencent.qqlive.multimedia.tvkeditor.composition.api.ITVKVideoComposition;

public class TVKMediaCompositionFileExporter extends TVKMediaCompositionExporterBase {

  private static final String TAG = "MediaPlayerMgr[TVKMediaCompositionFileExporter.java]";
  private Surface mSurface;
  private SurfaceTexture mSurfaceTexture;

  public TVKMediaCompositionFileExporter(Context context, ITVKMediaComposition mediaComposition,
      ITVKVideoComposition videoComposition, ITVKAudioMix audioMix, String outputPath,
      ITVKExporterListener listener) {
    super(context, mediaComposition, videoComposition, audioMix, outputPath, listener);
  }

  @Override
  protected void handleStartExport() {
    // A new surface is built only on API 14 and above; below that mSurface stays null and the
    // start only logs.
    if (null == mSurface || !mSurface.isValid()) {  // 没有surface 创建一个
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {  // >= 14
        releaseSurface();
        // Any earlier surface pair is released first so a stale one is not leaked when it is
        // replaced.
        SurfaceTexture st = new SurfaceTexture(0);
        mSurfaceTexture = st;
        mSurface = new Surface(st);
      }
    }
    if (null != mSurface && mSurface.isValid()) {
      // 初始化转码器
      if (null == mTranscoder) {
        mTranscoder = new TVKMediaTranscoderMgr(mContext);
      }
      // mIsInit records success; handleReleaseExport releases the transcoder only when it is true.
      mIsInit = mTranscoder
          .initTranscoder(mTranscoderCallback, mOutputPath, mExportedWidth,
              mExportedHeight, getFps());
      // 如果初始化转码器成功，则开始转码
      if (mIsInit) {
        mTranscoder.setExtraConfigMap(mExtraConfigMap);
        mTranscoder.setPluginMgr(mPluginManager);
        mTranscoder.setTranscoderMode(0);
        mTranscoder.openTranscoder(mContext, mDataSource);
        // The audio mix XML is applied after the transcoder is opened, and only when a mix was
        // supplied.
        if (null != mAudioMix) { // 有audio mix时更新音频数据
          mTranscoder.updateDataProperty(getAudioMixSource());
        }
      } else {
        LogUtil.e(TAG, "init Transcoder failed");
        // callOnErrorCB ends in reset, which releases the transcoder and returns the state to
        // IDLE.
        callOnErrorCB(203, 111002, 0);
      }
    } else {
      LogUtil.e(TAG, "surface is invalid");
    }
  }

  @Override
  protected void handleCancelExport() {
    if (null == mState) {
      LogUtil.e(TAG, "handleCancelExport- error state : null ");
      return;
    }
    // Cancel acts only in PREPARING or RUNNING; in IDLE or COMPLETE it just logs.
    if (mState.get() != EXPORT_STATE_PREPARING && mState.get() != EXPORT_STATE_RUNNING) {
      LogUtil.e(TAG, "handleCancelExport- error state :" + mState.get());
      return;
    }

    LogUtil.i(TAG, "handleCancelExport- state :" + mStateConstantMap.get(mState.get()) + " , mIsInit :" + mIsInit);

    if (null != mTranscoder) {
      mTranscoder.stop();
    }
    // With the state already IDLE, a later onTranscoderCanceled returns early, so the listener is
    // not told about the cancel twice.
    setExportState(EXPORT_STATE_IDLE);
    exportStopEvent();
    mLastExportProgress = 0; // reset progress
    notifyExportCanceled();

  }

  @Override
  protected void handleReleaseExport() {
    LogUtil.i(TAG, "handleReleaseExport- state :" + mStateConstantMap.get(mState.get()) + " , mIsInit :" + mIsInit);
    //     释放转码器
    if (null != mTranscoder && mIsInit) {
      mTranscoder.release();
      mTranscoder = null;
    }
    releaseSurface();
  }

  @Override
  protected void reset() {
    // Exceptions from stop or release are swallowed so the surface is still freed and the state
    // still returns to IDLE.
    try {
      if (null != mTranscoder) {
        mTranscoder.stop();
        mTranscoder.release();
        mTranscoder = null;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    mIsInit = false;
    releaseSurface();
    setExportState(EXPORT_STATE_IDLE);
  }

  private void releaseSurface() {
    if (null != mSurface) {
      mSurface.release();
      mSurface = null;
    }
    if (null != mSurfaceTexture) {
      mSurfaceTexture.release();
      mSurfaceTexture = null;
    }
  }

  /**
   * Each callback moves the state only from the state it expects and ignores any call that arrives
   * in the wrong state.
   */
  protected TVKMediaTranscoderCallback mTranscoderCallback = new TVKMediaTranscoderCallback() {
    @Override
    public void onTranscoderBegin() {
      if (mState.get() != EXPORT_STATE_PREPARING) {
        LogUtil.w(TAG, "onTranscoderBegin , state error :" + mState.get());
        return;
      }

      // RUNNING is set before the message is posted, so getExportProgress starts reading the
      // transcoder's percent right away.
      setExportState(EXPORT_STATE_RUNNING);
      if (null != mWorkThreadHandler) {
        mWorkThreadHandler.sendEmptyMessage(EXPORT_MSG_TRANSCODER_BEGIN);
      }
    }

    @Override
    public void onTranscoderComplete() {
      if (mState.get() != EXPORT_STATE_RUNNING) {
        LogUtil.w(TAG, "onTranscoderComplete , state error :" + mState.get());
        return;
      }
      setExportState(EXPORT_STATE_COMPLETE);
      if (null != mWorkThreadHandler) {
        mWorkThreadHandler.sendEmptyMessage(EXPORT_MSG_TRANSCODER_COMPLETE);
      }
      // This hook runs on the callback's thread, not on the worker looper.
      exportCompleteEvent();
    }

    @Override
    public void onTranscoderCanceled() {
      // Accepted from PREPARING or RUNNING; a cancel after completion or after an earlier cancel
      // is ignored.
      if (mState.get() == EXPORT_STATE_IDLE || mState.get() == EXPORT_STATE_COMPLETE) {
        LogUtil.w(TAG, "onTranscoderCanceled , state error :" + mState.get());
        return;
      }

      setExportState(EXPORT_STATE_IDLE);
      if (null != mWorkThreadHandler) {
        mWorkThreadHandler.sendEmptyMessage(EXPORT_MSG_TRANSCODER_CANCELED);
      }
    }

    @Override
    public void onTranscoderFailed(int eventId, int errorCode, int detailErrCode) {
      if (mState.get() == EXPORT_STATE_IDLE || mState.get() == EXPORT_STATE_COMPLETE) {
        LogUtil.w(TAG, "onTranscoderFailed , state error :" + mState.get());
        return;
      }

      // The state goes to IDLE before callOnErrorCB, whose reset then frees the transcoder and
      // surface.
      setExportState(EXPORT_STATE_IDLE);
      callOnErrorCB(eventId, errorCode, detailErrCode);
    }

  };

}
