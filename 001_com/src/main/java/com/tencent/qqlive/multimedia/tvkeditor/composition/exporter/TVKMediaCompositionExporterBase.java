/*
 * Validates a media composition and exports it, driving the work through a state held in an
 * AtomicInteger: idle, preparing, running, complete. startExport checks authorization and the idle
 * state, moves to preparing, builds an XML data source from the composition, then posts
 * MSG_START_EXPORT to a worker Handler running on a pooled HandlerThread. handleStartExport,
 * handleCancelExport, handleReleaseExport, reset and the event hooks do nothing here, and a
 * subclass supplies them. Every error goes through callOnErrorCB, which notifies the listener and
 * then calls reset.
 */
package com.tencent.qqlive.multimedia.tvkeditor.composition.exporter;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.tencent.qqlive.mediaplayer.utils.HandlerThreadPool;
import util.LogUtil;
import com.tencent.qqlive.mediaplayer.wrapper.SDKMgrWrapper;
import com.tencent.qqlive.multimedia.tvkeditor.composition.TVKMediaCompositionXmlGenerator;
import com.tencent.qqlive.multimedia.tvkeditor.composition.api.ITVKAudioMix;
import com.tencent.qqlive.multimedia.tvkeditor.composition.api.ITVKExporterListener;
import com.tencent.qqlive.multimedia.tvkeditor.composition.api.ITVKMediaComposition;
import com.tencent.qqlive.multimedia.tvkeditor.composition.api.ITVKMediaCompositionExporter;
import com.tencent.qqlive.multimedia.tvkeditor.composition.api.ITVKMediaTrack;
import com.tencent.qqlive.multimedia.tvkeditor.composition.api.ITVKVideoComposition;
import com.tencent.qqlive.multimedia.tvkeditor.composition.api.TVKDefinitionStrategyProxy;
import com.tencent.qqlive.tvkplayer.api.TVKUserInfo;
import com.tencent.qqlive.tvkplayer.plugin.PluginManager2;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class TVKMediaCompositionExporterBase implements ITVKMediaCompositionExporter {

  private static final String TAG = "MediaPlayerMgr[TVKMediaCompositionExporterBase.java]";

  /**
   * Values stored in mState. The MSG_* and EXPORT_MSG_* codes are Message.what values read by
   * EventHandler, a separate namespace even where the numbers match a state.
   */
  protected static final int EXPORT_STATE_IDLE = 0;
  protected static final int EXPORT_STATE_PREPARING = 1;
  protected static final int EXPORT_STATE_RUNNING = 2;
  protected static final int EXPORT_STATE_COMPLETE = 3;
  protected static final int EXPORT_MSG_TRANSCODER_BEGIN = 11;
  protected static final int EXPORT_MSG_TRANSCODER_COMPLETE = 12;
  protected static final int EXPORT_MSG_TRANSCODER_CANCELED = 13;
  protected static final int EXPORT_MSG_TRANSCODER_FAILED = 14;
  protected static final int MSG_START_EXPORT = 1;
  protected static final int MSG_CANCEL_EXPORT = 2;
  protected static final int MSG_RELEASE_EXPORT = 3;
  // 连接上下文
  protected Context mContext;
  /**
   * Created by a subclass; getExportProgress reads it only while the state is RUNNING.
   */
  protected TVKMediaTranscoderMgr mTranscoder;
  protected Map<String, String> mExtraConfigMap;
  protected Map<Integer, String> mStateConstantMap;  //转码状态, 用于打印日志
  protected ITVKMediaComposition mMediaComposition;
  protected ITVKVideoComposition mVideoComposition;
  protected ITVKAudioMix mAudioMix;
  protected ITVKExporterListener mListener;
  protected String mOutputPath;
  protected String mDataSource;  // 存放xml内容
  protected PluginManager2 mPluginManager;
  protected boolean mIsInit = false;
  protected volatile boolean mIsCancel = false; // 取消转码标志
  protected EventHandler mWorkThreadHandler;
  protected HandlerThread mHandlerThread;
  /**
   * Holds the highest accepted percent, so reported progress does not go backwards within a run.
   */
  protected int mLastExportProgress = 0; // 转码进度
  /**
   * Created by the first setExportState call, which the constructor makes.
   */
  protected AtomicInteger mState;
  protected TVKUserInfo mUserInfo = null;  // 记录用户信息

  protected int mExportedWidth;
  protected int mExportedHeight;

  /**
   * Throws IllegalArgumentException on a null context, composition or listener, on an empty output
   * path, or when the composition has neither video nor audio tracks. An existing file at the
   * output path is deleted here; a failed delete is only logged.
   */
  protected TVKMediaCompositionExporterBase(Context context, ITVKMediaComposition mediaComposition,
      ITVKVideoComposition videoComposition, ITVKAudioMix audioMix, String outputPath,
      ITVKExporterListener listener) {
    if (null == context) {
      throw new IllegalArgumentException("exporter,context is null");
    }
    if (null == mediaComposition) {
      throw new IllegalArgumentException("exporter , media composition is null");
    }
    List<ITVKMediaTrack> videoTracks = mediaComposition.getAllVideoTracks();
    List<ITVKMediaTrack> audioTracks = mediaComposition.getAllAudioTracks();
    // Rejected only when both track lists are null or empty; audio-only or video-only compositions
    // pass.
    if ((null == videoTracks || videoTracks.size() == 0)
        && (null == audioTracks || audioTracks.size() == 0)) {
      throw new IllegalArgumentException("exporter , media asserts is null");
    }
    if (null == outputPath || "".equals(outputPath)) {
      throw new IllegalArgumentException("exporter , output file path is null");
    } else {
      File file = new File(outputPath);
      if (file.exists()) {
        if (file.delete()) {
          LogUtil.i(TAG, "exporter , file exist , delete success.");
        } else {
          LogUtil.i(TAG, "exporter , file exist , delete failed.");
        }
      }
    }
    if (null == listener) {
      throw new IllegalArgumentException("exporter , listener is null");
    }

    mContext = context;
    mMediaComposition = mediaComposition;
    mVideoComposition = videoComposition;
    mAudioMix = audioMix;
    mOutputPath = outputPath;
    mListener = listener;
    //     定义转码的分辨率
    if (null == mVideoComposition) {
      mExportedWidth = TVKDefinitionStrategyProxy.getInstance()
          .convertFirstVideoDefinition(mMediaComposition).width;
      mExportedHeight = TVKDefinitionStrategyProxy.getInstance()
          .convertFirstVideoDefinition(mMediaComposition).height;
    } else {
      mExportedWidth = mVideoComposition.getVideoRenderWidth();
      mExportedHeight = mVideoComposition.getVideoRenderHeight();
    }

    // 初始化常用映射表
    initConstantsMap();

    // 创建handler工作线程
    createWorkHandler();

    mPluginManager = new PluginManager2();

    setExportState(EXPORT_STATE_IDLE);

  }

  @Override
  public void startExport() {
    // 没有userinfo，则需要使用默认参数
    startExport(null);
  }

  @Override
  public void startExport(TVKUserInfo userInfo) {
    // Error codes pass through callOnErrorCB, so event step 203 reaches the listener as 50203.
    if (!SDKMgrWrapper.isAuthorized_()) {
      LogUtil.e(TAG, "startExport fail, because unAuthorized or authorized failed!");
      callOnErrorCB(203, 111005, 0);
      return;
    }

    // A start is accepted only from IDLE; any other state reports 111003, and callOnErrorCB then
    // runs reset.
    if (mState.get() != EXPORT_STATE_IDLE) {
      LogUtil.e(TAG, "startExport_SYNC, error state: " + mStateConstantMap.get(mState.get()));
      callOnErrorCB(203, 111003, 0);
      return;
    }
    // Clears a flag left by an earlier cancel or release so the new run begins uncancelled.
    mIsCancel = false;
    // 设置preparing状态
    setExportState(EXPORT_STATE_PREPARING);
    // 构建数据源
    try {
      // An exception is folded into an empty source so both failures take the single 111007 path
      // below.
      mDataSource = TVKMediaCompositionXmlGenerator.buildAssetXmlFromComposition(mMediaComposition);
    } catch (Exception e) {
      LogUtil.e(TAG, "startExport_SYNC, build composition xml has exception: " + e.toString());
      mDataSource = "";
    }
    if (TextUtils.isEmpty(mDataSource)) {
      LogUtil.e(TAG, "startExport_SYNC, data source xml path is empty");
      callOnErrorCB(203, 111007, 0);
      return;
    }
    mUserInfo = userInfo;
    // 没有userinfo，则需要使用默认参数
    if (mUserInfo == null) {
      mUserInfo = new TVKUserInfo();
    }
    LogUtil
        .i(TAG, "start_SYNC- state :" + mStateConstantMap.get(mState.get()) + " , data source :" + mDataSource);
    // 开始转码
    startExportEvent();
    if (null != mWorkThreadHandler) {
      mWorkThreadHandler.sendEmptyMessage(MSG_START_EXPORT);
    }
  }

  @Override
  public void cancelExport() {
    // handleCancelExport runs directly on the caller's thread, not through MSG_CANCEL_EXPORT.
    mIsCancel = true;
    handleCancelExport();
  }

  @Override
  public void releaseExport() {
    // The transcoder and surface are released before release() recycles the worker thread and
    // clears the composition, mix and config.
    mIsCancel = true;
    handleReleaseExport();
    release();
  }

  @Override
  public int getExportProgress() {
    // Example: last value 40, transcoder reports 35, result 40; reports 55, stores and returns 55;
    // reports 120, out of range, returns 40.
    if (mState.get() == EXPORT_STATE_RUNNING) {
      int percent = (int) mTranscoder.getTranscodePercent();
      if (percent >= 0 && percent <= 100 && percent > mLastExportProgress) {
        mLastExportProgress = percent;
        return percent;
      } else {
        return mLastExportProgress;
      }
    } else if (mState.get() == EXPORT_STATE_COMPLETE) {
      // COMPLETE always reports 100 whatever the transcoder last said.
      mLastExportProgress = 100;
      return 100;
    } else {
      // In IDLE or PREPARING this returns the last stored value, which is 0 after a cancel reset.
      if (mLastExportProgress > 0) {
        return mLastExportProgress;
      } else {
        return 0;
      }
    }
  }

  @Override
  public void addExtraConfig(String name, String value) {
    // Created lazily; a repeated name overwrites its earlier value. The map is handed to the
    // transcoder when export starts.
    if (null == mExtraConfigMap) {
      mExtraConfigMap = new HashMap<>(1);
    }
    mExtraConfigMap.put(name, value);
  }

  protected void handleStartExport() {

  }

  protected void handleCancelExport() {
  }

  protected void handleReleaseExport() {

  }

  /**
   * Returns null when there is no composition or the XML build throws IOException.
   */
  protected String getAudioMixSource() {
    String audioEffectXml = null;
    if (mMediaComposition != null) {
      try {
        audioEffectXml = TVKMediaCompositionXmlGenerator.buildAudioEffectXml(mAudioMix, mMediaComposition);
        LogUtil.i(TAG, "build audioMix xml: " + audioEffectXml);
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
    return audioEffectXml;
  }

  /**
   * On the first call the AtomicInteger is created with the new state, so getAndSet returns that
   * same value and the log shows a transition to itself.
   */
  protected void setExportState(int state) {
    //使用原子操作更新状态
    if (null == mState) {
      mState = new AtomicInteger(state);
    }
    int previousState = mState.getAndSet(state);
    LogUtil.i(TAG, "Set transcoder state " + mStateConstantMap.get(previousState) + " | ----> | "
        + mStateConstantMap.get(state));
  }

  // 初始化状态表
  private void initConstantsMap() {
    mStateConstantMap = new HashMap<>();
    mStateConstantMap.put(EXPORT_STATE_IDLE, "IDEL");
    mStateConstantMap.put(EXPORT_STATE_PREPARING, "PREPARING");
    mStateConstantMap.put(EXPORT_STATE_RUNNING, "RUNNING");
    mStateConstantMap.put(EXPORT_STATE_COMPLETE, "COMPLETE");
  }

  // 创建handler工作线程
  private void createWorkHandler() {
    try {
      // The thread is borrowed from HandlerThreadPool and must be handed back with recycle in
      // releaseWorkHandler.
      mHandlerThread = HandlerThreadPool.getInstance().obtain("TVK_MCompBExp");
      mWorkThreadHandler = new EventHandler(mHandlerThread.getLooper());
    } catch (Throwable e) {
      LogUtil.e(TAG, "create thread failed, has exception:" + e.toString());
    }
  }

  // 释放handler工作线程
  protected void releaseWorkHandler() {
    try {
      if (null != mHandlerThread) {
        // The thread goes back to the pool first, then pending messages and callbacks are dropped
        // from the handler.
        HandlerThreadPool.getInstance().recycle(mHandlerThread, mWorkThreadHandler);
        mHandlerThread = null;
      }
      if (null != mWorkThreadHandler) {
        mWorkThreadHandler.removeCallbacksAndMessages(null);
        mWorkThreadHandler = null;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  // 执行开始转码listener
  protected void notifyExportBegin() {
    if (null != mListener) {
      mListener.onExportStart();
    }
  }

  // 执行完成转码listener
  protected void notifyExportComplete() {
    if (null != mListener) {
      mListener.onExportCompleted();
    }
  }

  // 执行取消转码listener
  protected void notifyExportCanceled() {
    if (null != mListener) {
      mListener.onExportCanceled();
    }
  }

  // 执行error listener
  protected void callOnErrorCB(int eventId, int errorCode, int detailErrCode) {
    LogUtil.e(TAG, "callOnErrorCB = " + eventId + ",what = " + errorCode + ",detailErrCode= " + detailErrCode);
    // Example: eventId 203 becomes step 50203; the listener gets (50203, 111007) and the event
    // string is "50203.111007".
    int happendStep = eventId + 50000;  // 修改一下error step
    LogUtil.i(TAG, "callOnErrorCB,model:" + happendStep + ",what = " + errorCode);

    if (null != mListener) {
      mListener.onExportFailed(happendStep, errorCode);
    }
    exportErrorEvent(happendStep + "." + String.valueOf(errorCode));
    // reset runs after the listener is told, so a subclass reset can tear down the transcoder and
    // return the state to idle.
    reset();
  }

  protected void release() {
    // 释放handler工作线程
    releaseWorkHandler();
    if (mPluginManager != null) {
      mPluginManager.clearListeners();
      mPluginManager = null;
    }

    if (mMediaComposition != null) {
      mMediaComposition.release();
      mMediaComposition = null;
    }
    if (mAudioMix != null) {
      mAudioMix.removeAllAudioMixInputParams();
      mAudioMix = null;
    }
    if (mVideoComposition != null) {
      mVideoComposition.removeAllVideoCompositionInstructions();
      mVideoComposition = null;
    }
    if (mExtraConfigMap != null) {
      mExtraConfigMap.clear();
      mExtraConfigMap = null;
    }
    // Lets a later release path treat the transcoder as not initialized.
    mIsInit = false;
  }

  protected void reset() {

  }

  protected int getFps() {
    if (mVideoComposition != null) {
      return mVideoComposition.getFramePerSecond();
    }
    // Falls back to 25 frames per second when no video composition was given.
    return 25;
  }

  protected void startExportEvent() {
  }

  protected void exportStopEvent() {
  }

  protected void exportCompleteEvent() {
  }

  protected void exportErrorEvent(String errorCode) {
  }

  /**
   * Exceptions thrown by plugin dispatch are logged and not passed to the caller.
   */
  protected void pushEvent(int eventId, int errorCode, int extra1, String extra2, Object info) {
    //把event分发给插件管理器
    try {
      if (mPluginManager != null) {
        mPluginManager.dispatchEvent(eventId, errorCode, extra1, extra2, info);
      }
    } catch (Exception e) {
      LogUtil.printException(TAG, e);
    }
  }

  /**
   * MediaCompositionExporter工作线程handler
   */
  protected class EventHandler extends Handler {

    EventHandler(Looper loop) {
      super(loop);
    }

    @Override
    public void handleMessage(Message msg) {
      // Start, cancel and release commands and the transcoder notifications all run serially on
      // the worker looper.
      switch (msg.what) {
        case MSG_START_EXPORT:
          handleStartExport();
          break;
        case MSG_CANCEL_EXPORT:
          handleCancelExport();
          break;
        case MSG_RELEASE_EXPORT:
          handleReleaseExport();
          break;

        case EXPORT_MSG_TRANSCODER_BEGIN:
          notifyExportBegin();
          break;
        case EXPORT_MSG_TRANSCODER_COMPLETE:
          notifyExportComplete();
          break;
        case EXPORT_MSG_TRANSCODER_CANCELED:
          notifyExportCanceled();
          break;
        case EXPORT_MSG_TRANSCODER_FAILED:
          // Expects msg.obj to hold an Integer error code; it is unboxed here and reported as step
          // 203.
          callOnErrorCB(203, (Integer) msg.obj, 0);
          break;
        default:
          break;
      }
    }
  }

}
