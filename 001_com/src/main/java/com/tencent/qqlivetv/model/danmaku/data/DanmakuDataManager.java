/*
 * Fetches danmaku for the playing video in two phases: a start request returns resource info
 * telling whether danmaku are open, and then a chain of step requests, each tied to a playback
 * position, is scheduled on mUIHandler. Each step response hands items to the controller and
 * schedules the next step from the server's next-duration. Pause, resume, seek and stop change
 * that schedule through a set of shared fields: mLastRequestPosition plus mNextRequestDelay mark
 * when the next step is due, flags block duplicate or unwanted requests, and mRequestStepTimes
 * drops stale responses. The media player manager must be set before requests, resume or cookie
 * building, because those calls use it without a null check.
 */
package com.tencent.qqlivetv.model.danmaku.data;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.lanvenex.tencent.volley.DefaultRetryPolicy;
import com.lanvenex.tencent.volley.toolbox.ImageLoader;
import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlive.core.AppResponseHandler;
import com.tencent.qqlive.core.RespErrorData;
import com.lanvenex.video.data.jce.Video;
import com.tencent.qqlivetv.GlobalManager;
import com.tencent.qqlivetv.model.account.AccountProxy;
import com.tencent.qqlivetv.model.danmaku.DanmakuSetting;
import com.tencent.qqlivetv.model.danmaku.DanmakuSettingManager;
import com.tencent.qqlivetv.model.danmaku.controller.ITVDanmakuController;
import com.tencent.qqlivetv.model.danmaku.model.TVDanmakuItem;
import com.tencent.qqlivetv.model.danmaku.node.DanmakuNode;
import com.tencent.qqlivetv.model.danmaku.node.DrawableStub;
import com.tencent.qqlivetv.model.danmaku.node.NetworkDrawableStub;
import com.tencent.qqlivetv.tvplayer.TVMediaPlayerMgr;
import com.tencent.qqlivetv.tvplayer.TVMediaPlayerUtils;
import com.tencent.qqlivetv.tvplayer.model.TVMediaPlayerVideoInfo;
import com.tencent.qqlivetv.tvplayer.model.VideoCollection;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.List;

/**
 * 弹幕数据管理类
 */
public class DanmakuDataManager {

    private static String TAG = "DanmakuDataManager";

    /**
     * Floor in ms between step requests. It is used when the server gives no positive next
     * duration, and as the lowest schedule delay.
     */
    private static final int MIN_REQUEST_INTERVAL = 15 * 1000;

    /**
     * Multiplier for the failure backoff. Starting at MIN_RETRY_INTERVAL and capped at
     * MAX_RETRY_INTERVAL, consecutive failures wait 30s, 60s, 120s, 240s, 240s and so on.
     */
    private static final float RETRY_TIMES = 2.0f;

    private static final long MIN_RETRY_INTERVAL = 30 * 1000;

    private static final long MAX_RETRY_INTERVAL = 240 * 1000;

    /**
     * 异步拉取弹幕时允许的滞后时间
     */
    private static final int DELAY_TIME = 13 * 1000;

    /**
     * True while a step request is in flight. It blocks further step requests until the matching
     * response arrives or clearDanmaku resets it.
     */
    private boolean mIsRequestStep;

    /**
     * Sent with each step request. It is cleared after the first successful step response, and set
     * again by clearStop or by clearDanmaku when that runs within a second of the first response.
     */
    private boolean mIsFirst;

    /**
     * Start-request result, null until a response for the current video arrives. Step requests go
     * out only while it is opened and matches the current video and collection.
     */
    private ResouceInfo mResouceInfo;

    private ITVDanmakuController mDanmakuController;

    private TVMediaPlayerMgr mTVMediaPlayerMgr;

    private DanmakuSetting mDanmakuSetting;

    /**
     * Span in ms covered by the last step response, at least MIN_REQUEST_INTERVAL. The next step
     * is due at mLastRequestPosition plus this value.
     */
    private long mNextRequestDelay;

    /**
     * Playback position in ms of the last step request. -1 means none, so the next step is not
     * held back by timing.
     */
    private long mLastRequestPosition;

    /**
     * elapsedRealtime of the first step response, or 0 otherwise. clearDanmaku reads it to decide
     * whether to repeat the first request.
     */
    private long mLastStepResponseTime;

    /**
     * Current failure backoff in ms. 0 means the last step succeeded or state was reset; a nonzero
     * value makes resume request at once instead of waiting.
     */
    private long mLastFailRetryInterval;

    /**
     * Generation counter for step requests. Each request and each clearDanmaku increments it, and
     * a response carrying an older count is ignored.
     */
    private int mRequestStepTimes;

    /**
     * Set by the constructor, clear and stopRequest. While true, no step request is sent and
     * resume does not seek the controller.
     */
    private boolean mStop;

    /**
     * Set from sending a start request until a response for the current video arrives or clearStop
     * runs. It keeps a second start request from going out.
     */
    private boolean mIsStartRequesting;

    private boolean mIsPause;

    /**
     * Set by resume and cleared by stopRequest and clearStop. An unpaused resume proceeds only
     * while this is false, so repeated resumes do not restart the chain.
     */
    private boolean mIsStepRunning;

    private OnServerResultListener mOnServerResultListener;

    /**
     * Default head and background drawables. They are passed to every step request and used by
     * getDanmakuItem as fallbacks.
     */
    private Drawable mDefaultDrawable;

    private Drawable mDefaultBgDrawable;
    
    /**
     * Bound to the looper of the thread that builds this manager. Every scheduled step request
     * runs on that thread.
     */
    private Handler mUIHandler = new Handler(Looper.myLooper());

    /**
     * 弹幕拉取回调
     */
    private static class StartResponseHandler extends AppResponseHandler {

        /**
         * Weak reference so a pending network callback does not keep the manager reachable. A
         * collected manager makes the callback a no-op.
         */
        WeakReference<DanmakuDataManager> managerRef;

        /**
         * Video id at send time. responseDanmakuStart compares it with the current video to reject
         * responses for a video that is no longer playing.
         */
        String vid;

        private StartResponseHandler(DanmakuDataManager manager, String vid) {
            managerRef = new WeakReference<DanmakuDataManager>(manager);
            this.vid = vid;
        }

        @Override
        public void onSuccess(Object o, boolean b) {
            // The result object is cast to ResouceInfo; the boolean flag is not used by the
            // manager.
            onResponse((ResouceInfo) o, b);
        }

        public void onResponse(ResouceInfo resouceInfo, boolean b) {
            DanmakuDataManager manager = managerRef.get();
            if (manager != null) {
                manager.responseDanmakuStart(resouceInfo, vid, null);
            }
        }

        @Override
        public void onFailure(RespErrorData respErrorData) {
            // A failure reports null info with the error. If the video is still current,
            // responseDanmakuStart resets and stops the chain.
            TVCommonLog.e("AppResponseHandler", "[DM] request danmaku failed." + "err:" + respErrorData.errCode
                    + ", bizCode:" + respErrorData.bizCode);
            DanmakuDataManager manager = managerRef.get();
            if (manager != null) {
                manager.responseDanmakuStart(null, vid, respErrorData);
            }
        }
    }

    /**
     * 单步弹幕拉取回调
     */
    private static class StepResponseHandler extends AppResponseHandler {

        private WeakReference<DanmakuDataManager> managerRef;

        private String vid;

        /**
         * Generation number and position captured when the step was sent. They let
         * responseDanmakuStep drop superseded responses and check whether the batch is still
         * timely.
         */
        private int requestTimes;

        private long requestPosition;


        private StepResponseHandler(DanmakuDataManager manager, String vid, int requestTimes, long requestPosition) {
            managerRef = new WeakReference<DanmakuDataManager>(manager);
            this.vid = vid;
            this.requestTimes = requestTimes;
            this.requestPosition = requestPosition;
        }

        @Override
        public void onSuccess(Object o, boolean b) {
            onResponse((DMCommentListResponse) o, b);
        }

        public void onResponse(DMCommentListResponse dmCommentListResponse, boolean b) {
            DanmakuDataManager manager = managerRef.get();
            TVCommonLog.i(TAG, "[DM] step request sucess");
            if (manager != null) {
                manager.responseDanmakuStep(dmCommentListResponse, vid, requestTimes, requestPosition);
            }
        }

        @Override
        public void onFailure(RespErrorData respErrorData) {
            TVCommonLog.e(TAG, "[DM] step request failed " + respErrorData.errCode + " retCode:" + respErrorData.bizCode);
            DanmakuDataManager manager = managerRef.get();
            if (manager != null) {
                // A failure is passed as a null response, which starts the retry backoff.
                manager.responseDanmakuStep(null, vid, requestTimes, requestPosition);
            }
        }
    }

    /**
     * Also pushes the current global setting into the new controller, since updateSetting
     * configures the controller only when one is set.
     */
    public void setDanmakuController(ITVDanmakuController danmakuController) {
        mDanmakuController = danmakuController;
        updateSetting(DanmakuSettingManager.getInstance().getDanmakuSetting());
    }

    /**
     * Needed before startRequest, resume, seekTime, getCookie and the response handlers, which all
     * call into it directly.
     */
    public void setTVMediaPlayerMgr(TVMediaPlayerMgr mediaPlayerMgr) {
        mTVMediaPlayerMgr = mediaPlayerMgr;
    }

    /**
     * 清除上一次拉取的状态
     * @param isStop 是否停止拉取
     */
    private void clearStop(boolean isStop) {
        // Resets the whole fetch chain and drops the resource info. mRequestStepTimes is not
        // reset, so generation numbers keep rising across resets.
        mIsRequestStep = false;
        mIsStepRunning = false;
        mIsFirst = true;
        mResouceInfo = null;
        mStop = isStop;
        mIsPause = false;
        mIsStartRequesting = false;
        mLastStepResponseTime = 0;
        mLastFailRetryInterval = 0;
        mNextRequestDelay = 0;
        mLastRequestPosition = -1;
        // Cancels any scheduled step so nothing fires after the reset.
        mUIHandler.removeCallbacks(mRequestRunnable);
    }
    

    
    public DanmakuDataManager() {
        // Construction leaves the manager stopped. startRequest alone only fetches start info;
        // startRequestStep is needed to let step requests run.
        clear();
    }

    /**
     * 清除信息
     */
    public void clear() {
        clearStop(true);
    }

    /**
     * 请求弹幕信息
     */
    public void startRequest() {
        if (!mIsStartRequesting) {
            // For the same video with info already loaded, no new start request is sent; an
            // opened chain is resumed here.
            if (mResouceInfo != null && checkSameView()) {
                // Resumes only when not stopped and danmaku are open for this video.
                if (!mStop && mResouceInfo.getIsOpened()) {
                    resume();
                }
            } else {
                if (mDanmakuController != null) {
                    // For a new video, the controller is moved to the current position before
                    // state is reset. clearStop keeps the current stop flag, so a stopped manager
                    // still fetches start info but sends no steps.
                    long position = mTVMediaPlayerMgr.getCurrentPostion();
                    mDanmakuController.seek(position);
                }
                clearStop(mStop);
                mIsFirst = true;
                // 开启后端返回后弹幕拉取
                requestDanmakuStart();
            }
        }
    }

    /**
     * 后端返回后弹幕拉取
     */
    public void startRequestStep() {
        // Leaves the stopped state and enters startRequest. For the same loaded video this
        // resumes; otherwise it fetches start info, whose response then starts steps. Does nothing
        // if not stopped.
        if (mStop) {
            mStop = false;
            startRequest();
        }
    }

    /**
     * 停止拉取
     */
    public void stopRequest() {
        TVCommonLog.i(TAG, "[DM] stop request step");
        // Keeps mResouceInfo and mIsFirst, so a later startRequestStep for the same video resumes
        // through resume() without a new start request.
        mStop = true;
        mIsRequestStep = false;
        mIsStepRunning = false;
        mNextRequestDelay = 0;
        mLastRequestPosition = -1;
        mLastFailRetryInterval = 0;
        mUIHandler.removeCallbacks(mRequestRunnable);
    }

    /**
     * seek后处理弹幕拉取
     * @param curTime seek后的位置
     * @param oldTime seek前的位置
     */
    public void seekTime(long curTime, long oldTime) {
        if (mDanmakuController != null) {
            mDanmakuController.seek(curTime);
        }
        mUIHandler.removeCallbacks(mRequestRunnable);
        // A forward seek past the due position, or a backward seek of more than 5 s, discards
        // shown danmaku and requests now. Otherwise the remaining wait is kept. Example: last
        // request 60000 with span 15000 (due 75000); seeking 62000→70000 posts after 5000 ms,
        // seeking to 80000 requests now, seeking back to 58000 waits 17000 ms.
        if ((curTime > oldTime && curTime > mLastRequestPosition + mNextRequestDelay) || curTime < oldTime - 5000) {
            clearDanmaku();
            requestDanmakuStep();
        } else {
            long delay = mLastRequestPosition + mNextRequestDelay - curTime;
            mUIHandler.postDelayed(mRequestRunnable, delay);
        }
    }

    /**
     * 弹幕暂停
     */
    public void pause() {
        // Only the scheduled step is cancelled. An in-flight response is still applied, but no
        // next request or retry is scheduled while paused.
        if (!mIsPause && !mStop) {
            mUIHandler.removeCallbacks(mRequestRunnable);
            mIsPause = true;
        }
    }

    public void resume() {
        // -1 marks the earlier position as unknown, so the no-seek rules below apply.
        resume(-1, mTVMediaPlayerMgr.getCurrentPostion());
    }

    /**
     * 弹幕暂停后恢复
     * @param beforePosition 暂停前的位置，-1表示未知
     * @param currentPosition 当前位置 （这里的前位置和后位置可以是一样的）
     */
    public void resume(long beforePosition, long currentPosition) {
        // Proceeds when paused, or when not stopped and the chain is not marked running, and only
        // for open resource info. Setting mIsStepRunning makes a repeated unpaused resume a no-op.
        if ((mIsPause || (!mStop && !mIsStepRunning)) && mResouceInfo != null
                && mResouceInfo.getIsOpened()) {
            if (!mStop && mDanmakuController != null) {
                mDanmakuController.seek(currentPosition);
            }
            mIsStepRunning = true;
            mIsPause = false;
            mUIHandler.removeCallbacks(mRequestRunnable);
            // Milliseconds until the next step is due, measured from the current position;
            // negative when overdue.
            long delay = mLastRequestPosition + mNextRequestDelay - currentPosition;
            TVCommonLog.i(TAG, "[DM] resume beforePosition:" + beforePosition + ", currentPosition:"
                    + currentPosition + ", mLastRequestPosition:" + mLastRequestPosition
                    + ", delay:" + delay);
            // After a failed step, resuming retries at once instead of waiting out the backoff.
            if (mLastFailRetryInterval != 0) {
                clearDanmaku();
                requestDanmakuStep(currentPosition);
            } else if (beforePosition != -1) {
                // Same seek rule as seekTime, with beforePosition as the old position.
                if ((currentPosition > beforePosition
                        && currentPosition > mLastRequestPosition + mNextRequestDelay)
                        || currentPosition < beforePosition - 5000) {
                    clearDanmaku();
                    requestDanmakuStep(currentPosition);
                } else {
                    mUIHandler.postDelayed(mRequestRunnable, delay);
                }
            } else if (delay > 0 && currentPosition > mLastRequestPosition - DELAY_TIME) {
                mUIHandler.postDelayed(mRequestRunnable, delay);
            } else {
                TVCommonLog.i(TAG, "[DM] clear delay out time currentPosition:" + currentPosition
                        + ", mLastRequestPosition:" + mLastRequestPosition + ", delay:" + delay);
                // Overdue by up to 8 s keeps shown danmaku and requests now. Example: last 60000,
                // span 15000; at 90000 delay is -15000, so items are kept; at 100000 delay is
                // -25000, so they are cleared; at 40000 (too far behind) delay is 35000, so they
                // are cleared too.
                if (delay > 0 || delay < -8000) {
                    clearDanmaku();
                }
                requestDanmakuStep(currentPosition);
            }
        }
    }

    /**
     * A single shared instance, so each removeCallbacks call here cancels whichever step is
     * pending.
     */
    private Runnable mRequestRunnable = new RequestRunnable(this);

    private static class RequestRunnable implements Runnable {

        WeakReference<DanmakuDataManager> managerRef;

        RequestRunnable(DanmakuDataManager manager) {
            managerRef = new WeakReference<DanmakuDataManager>(manager);
        }

        @Override
        public void run() {
            DanmakuDataManager manager = managerRef.get();
            if (manager != null) {
                manager.requestDanmakuStep();
            }
        }
    }

    public void requestDanmakuStart() {
        // Sends at most one start request at a time. The flag is cleared in responseDanmakuStart
        // only for a response matching the current video, or by clearStop.
        if (!mIsStartRequesting) {
            mIsStartRequesting = true;
            Video vInfo = mTVMediaPlayerMgr.getTvMediaPlayerVideoInfo().getCurrentVideo();
            String collectionID = "";
            // Without a video collection, the collection id stays empty and the cover type stays
            // -1.
            int videoType = -1;
            if (mTVMediaPlayerMgr.getTvMediaPlayerVideoInfo() != null && mTVMediaPlayerMgr.getTvMediaPlayerVideoInfo().getVideoCollection() != null) {
                collectionID = mTVMediaPlayerMgr.getTvMediaPlayerVideoInfo().getVideoCollection().id;
                videoType = mTVMediaPlayerMgr.getTvMediaPlayerVideoInfo().getVideoCollection().coverType;
            }
            TVCommonLog.i(TAG, "[DM] start request isFirst=" + mIsFirst + " vid:" + vInfo.vid + " cid:" + collectionID + " video_type:" + videoType);
            DanmakuStartRequest startRequest = new DanmakuStartRequest(vInfo.vid, collectionID, "", videoType);
            startRequest.setCookie(getCookie());
            startRequest.setRequestMode(3);
            // The handler carries the video id at send time so the response can be matched against
            // what is playing then.
            GlobalManager.getInstance().getAppEngine().get(startRequest, new StartResponseHandler(this, vInfo.vid));
        }
    }

    private void requestDanmakuStep() {
        // Uses the live playback position as the request position.
        requestDanmakuStep(mTVMediaPlayerMgr.getCurrentPostion());
    }

    private void requestDanmakuStep(long curPosition) {
        if (!mStop && !mIsPause) {
            if (mLastRequestPosition != -1) {
                // More than 1 s early: reschedule for the gap and stop here. Within 1 s: the
                // position is moved just past the due point. Example: last 60000, span 15000; at
                // 73000 it waits 2000 ms; at 74500 it requests position 75001.
                if (mLastRequestPosition + mNextRequestDelay > curPosition + 1000) {
                    long delay = mLastRequestPosition + mNextRequestDelay - curPosition;
                    TVCommonLog.i(TAG, "[DM] request step not in time, delay " + delay);
                    mUIHandler.removeCallbacks(mRequestRunnable);
                    mUIHandler.postDelayed(mRequestRunnable, delay);
                    return;
                } else if (curPosition < mLastRequestPosition + mNextRequestDelay) {
                    curPosition = mLastRequestPosition + mNextRequestDelay + 1;
                }
            }
            // Only one step request is in flight at a time.
            if (mIsRequestStep) {
                TVCommonLog.i(TAG, "[DM] request step running");
                return;
            }
            boolean isSame = checkSameView();
            // Needs open info for the same video and collection, and not stopped. When the view
            // differs, nothing is scheduled and the chain stays idle until a new start or resume.
            if (mResouceInfo != null && mResouceInfo.getIsOpened() && !mStop && isSame) {
                int videoType = -1;
                if (mTVMediaPlayerMgr.getTvMediaPlayerVideoInfo() != null && mTVMediaPlayerMgr.getTvMediaPlayerVideoInfo().getVideoCollection() != null) {
                    videoType = mTVMediaPlayerMgr.getTvMediaPlayerVideoInfo().getVideoCollection().coverType;
                }
                TVCommonLog.i(TAG, "[DM] request step mIsFirst=" + mIsFirst + ", time:" + curPosition);
                // New generation for this request; the handler captures it so earlier responses
                // are ignored.
                mRequestStepTimes += 1;
                DanmakuStepRequest stepRequest = new DanmakuStepRequest(mResouceInfo.getResouce_type(),
                        mResouceInfo.getVid(), mResouceInfo.getCid(), mResouceInfo.getColumn_id(), videoType,
                        mResouceInfo.getDMContentKey(), mIsFirst, (int) (curPosition / 1000), mDanmakuSetting.lines, mDanmakuSetting.starLines,
                        mDefaultDrawable, mDefaultBgDrawable);
                stepRequest.setRequestMode(3);
                stepRequest.setCookie(getCookie());
                // 5000 ms initial timeout, up to 3 retries, timeout multiplier 0.5.
                stepRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 3, 0.5f));
                // Recorded before the response, so seek, resume and gating use this position while
                // the request is in flight.
                mLastRequestPosition = curPosition;
                GlobalManager.getInstance().getAppEngine().get(stepRequest,
                        new StepResponseHandler(this, mResouceInfo.getVid(), mRequestStepTimes, curPosition));
                mIsRequestStep = true;
            } else if (!isSame) {
                TVCommonLog.i(TAG, "[DM] request step is not same video");
            }
        }
    }

    public void responseDanmakuStart(ResouceInfo resouceInfo, String vid, RespErrorData respErrorData) {
        boolean isSameVid = false;
        if (mTVMediaPlayerMgr.getTvMediaPlayerVideoInfo() != null && mTVMediaPlayerMgr.getTvMediaPlayerVideoInfo().getCurrentVideo() != null) {
            // Matches the vid captured at send time against the current video; false when there is
            // no current video.
            isSameVid = TextUtils.equals(vid, mTVMediaPlayerMgr.getTvMediaPlayerVideoInfo().getCurrentVideo().vid);
        }
        // Only a response for the current video updates state, but the listener is still notified
        // for any video.
        if (isSameVid) {
            mResouceInfo = resouceInfo;
            mIsStartRequesting = false;
        } else {
            TVCommonLog.i(TAG, "[DM] response start is not same video");
        }
        
        if (resouceInfo != null) {
            if (mOnServerResultListener != null) {
                mOnServerResultListener.onServerResult(resouceInfo.getVid(), resouceInfo.getIsOpened());
            }
            if (resouceInfo.getIsOpened() && !mStop && isSameVid) {
                // Starts the first step synchronously on the calling thread rather than posting
                // it.
                mRequestRunnable.run();
            }
        } else if (respErrorData != null) {
            if (isSameVid) {
                // A failed start for the current video drops the info and stops the chain;
                // startRequestStep then sends a new start request.
                clearStop(true);
            }
            if (mOnServerResultListener != null) {
                mOnServerResultListener.onServerFailed(vid);
            }
        } else {
            if (isSameVid) {
                // Null info without an error is treated like a closed result and reported as not
                // open.
                clearStop(true);
            }
            if (mOnServerResultListener != null) {
                mOnServerResultListener.onServerResult(vid, false);
            }
        }
    }

    private void responseDanmakuStep(DMCommentListResponse response, String vid, int requestTimes, long postionTime) {
        // Drops responses after stop and responses from an older generation, since a newer request
        // or clearDanmaku superseded them.
        if (mStop || mRequestStepTimes != requestTimes) {
            return;
        }
        // The in-flight flag is released only when the response's video is still current.
        if (mTVMediaPlayerMgr.getTvMediaPlayerVideoInfo() != null && mTVMediaPlayerMgr.getTvMediaPlayerVideoInfo().getCurrentVideo() != null
                && TextUtils.equals(vid, mTVMediaPlayerMgr.getTvMediaPlayerVideoInfo().getCurrentVideo().vid)) {
            mIsRequestStep = false;
        }
        // If the video or collection changed, nothing is shown or scheduled.
        if (!checkSameView()) {
            return;
        }
        if (response == null) {
            // While paused, no retry is scheduled and the backoff is left unchanged.
            if (!mIsPause) {
                if (mLastFailRetryInterval == 0) {
                    mLastFailRetryInterval = MIN_RETRY_INTERVAL;
                } else {
                    // The float multiplication is narrowed back to long by the compound
                    // assignment.
                    mLastFailRetryInterval *= RETRY_TIMES;
                }
                mLastFailRetryInterval = Math.max(mLastFailRetryInterval, MIN_RETRY_INTERVAL);
                mLastFailRetryInterval = Math.min(mLastFailRetryInterval, MAX_RETRY_INTERVAL);
                TVCommonLog.i(TAG, "[DM] retry interval " + mLastFailRetryInterval);
                mUIHandler.removeCallbacks(mRequestRunnable);
                mUIHandler.postDelayed(mRequestRunnable, mLastFailRetryInterval);
            }
        } else {
            // A success clears the backoff, so the next failure starts again at
            // MIN_RETRY_INTERVAL.
            mLastFailRetryInterval = 0;
            if (mIsFirst) {
                // Records the time of the first response so clearDanmaku can detect a clear that
                // quickly follows it.
                mLastStepResponseTime = SystemClock.elapsedRealtime();
            } else {
                mLastStepResponseTime = 0;
            }
            mIsFirst = false;
            long currentPosition = mTVMediaPlayerMgr.getCurrentPostion();
            // Span in ms: the server's next duration in seconds times 1000, or
            // MIN_REQUEST_INTERVAL if not positive. Example: 20 gives 20000; 0 or -1 gives 15000.
            int delay = response.getDwNextTimeDur() <= 0 ? MIN_REQUEST_INTERVAL : response.getDwNextTimeDur() * 1000;
            if (mDanmakuController != null) {
                // The controller clock is synced to playback before items are added.
                mDanmakuController.syncTime(currentPosition);
            }
            
            // The batch is used only if playback is between 13 s before and the span after the
            // requested position. Example: requested 60000, span 20000 accepts 47000 to 79999; at
            // 80000 the batch is dropped.
            if (currentPosition >= postionTime - DELAY_TIME && currentPosition < postionTime + delay) {
                List<TVDanmakuItem> items = response.getDanmakuItems();
                if (mDanmakuController != null && items != null) {
                    for (TVDanmakuItem item : items) {
                        item.load();
                    }
                    TVCommonLog
                            .i(TAG,
                                    "[DM] step request danmaku item size " + items.size() + ", currentPosition:" + currentPosition);
                    mDanmakuController.addDanmakus(items);
                }
            } else {
                TVCommonLog.i(TAG,
                        "[DM] step request danmaku item delay over end, delayTime:" + delay + ", oldPosition:"
                                + postionTime + ", currentPosition:" + currentPosition);
            }

            // A next duration of -1 ends the chain; while paused, resume computes the wait later.
            if (response.getDwNextTimeDur() != -1 && !mIsPause) {
                // Wait until the next due position, measured from where playback is now, but at
                // least MIN_REQUEST_INTERVAL. Example: duration 20, requested 60000, now 62000
                // gives 18000; duration 0 gives -2000, raised to 15000.
                long delayTime =  response.getDwNextTimeDur()  * 1000 + postionTime - currentPosition;
                delayTime = delayTime >= MIN_REQUEST_INTERVAL ? delayTime : MIN_REQUEST_INTERVAL; 
                TVCommonLog.i(TAG, "[DM] Next request delay time: " + delayTime);
                mUIHandler.removeCallbacks(mRequestRunnable);
                // Stored span drives the gating in requestDanmakuStep, seekTime and resume.
                mNextRequestDelay = Math.max(response.getDwNextTimeDur() * 1000, MIN_REQUEST_INTERVAL);
                mUIHandler.postDelayed(mRequestRunnable, delayTime);
            } else {
                TVCommonLog.i(TAG, "[DM] has no next request mIsPause." + mIsPause);
            }
        }

    }

    /**
     * 检查是否同一视频
     * @return 当前播放的视频和合集与弹幕资源一致时返回true
     */
    public boolean checkSameView() {
        // True only when a current video, a collection and resource info all exist and both vid
        // and collection id match.
        boolean isSameView = false;
        if (mTVMediaPlayerMgr.getTvMediaPlayerVideoInfo() != null) {
            Video videoInfo = mTVMediaPlayerMgr.getTvMediaPlayerVideoInfo().getCurrentVideo();
            VideoCollection collectionInfo = mTVMediaPlayerMgr.getTvMediaPlayerVideoInfo().getVideoCollection();
            if (videoInfo != null && collectionInfo != null && mResouceInfo != null && TextUtils.equals(mResouceInfo.getVid(), videoInfo.vid)
                    && TextUtils.equals(mResouceInfo.getCid(), collectionInfo.id)) {
                isSameView = true;
            }
        }
        return isSameView;
    }

    /**
     * Parses a hex color with an optional "0x" prefix. A six-digit value gets alpha in the top
     * byte when alpha > 0; other lengths keep the parsed bits, so eight digits act as ARGB. Empty
     * input applies alpha to the default, and a parse failure returns the default unchanged.
     * Example: "FF3A6E" with alpha 242 gives 0xF2FF3A6E.
     */
    private int convertColor(String color, int alpha, int defaultColor) {
        int result = defaultColor;
        if (TextUtils.isEmpty(color)) {
            if (alpha > 0) {
                result &= 0x00ffffff;
                result |= (alpha << 24);
            }
        } else {
            if (color.startsWith("0x")) {
                color = color.substring(2);
            }
            try {
                result = (int) Long.parseLong(color, 16);
                if (color.length() == 6) {
                    if (alpha > 0) {
                        result &= 0x00ffffff;
                        result |= (alpha << 24);
                    }
                }
            }catch(NumberFormatException e){
            }
        }
        return result;
    }

    /**
     * 根据弹幕评论元个对象创建弹幕item
     * @param comment 弹幕评论
     * @return 弹幕item
     */
    private TVDanmakuItem getDanmakuItem(DMComment comment) {
        TVDanmakuItem item = new TVDanmakuItem(comment.getDdwCommentId(), comment.getsContent());
        // Special lines decide below whether the head has no fallback bitmap and whether the
        // default background drawable is used.
        boolean isSpecialLine = comment.getDwIsOp() == 2 || comment.getDwIsOp() == 6;
        item.setTargetId(comment.getDdwTargetId());
        
        item.setSpecialLine(isSpecialLine);
        // Seconds to milliseconds; first-tag comments override this with 0 below.
        item.setOffsetTime(comment.getDwTimePoint() * 1000);
        // 判定头弹
        item.setFirst(comment.getDwFirstTag() == 1);
        if (comment.getDwFirstTag() == 1) {
            item.setOffsetTime(0);
            item.setLateTime(Integer.MAX_VALUE);
        }
        // 背景颜色，通过空格分割
        int[] backColorInts = null;
        NetworkDrawableStub headStub = null;
        NetworkDrawableStub levelStub = null;
        NetworkDrawableStub bgHeadStub = null;
        DrawableStub bgDrawableStub = null;
        DanmakuSetting setting = DanmakuSettingManager.getInstance().getDanmakuSetting();
        // -1 is 0xFFFFFFFF, opaque white. A text color is parsed with alpha 255, so a six-digit
        // color becomes fully opaque.
        int defaultColor = -1;
        if (!TextUtils.isEmpty(comment.getTextColor())) {
            // argb 8 8 8 8 十六进制
            defaultColor = convertColor(comment.getTextColor(), 255, -1);
        }

        // First-tag comments get only a square head image, from the first non-empty of
        // getStrQQHeadUrl and getStrHeadUrl, and no background colors.
        if (comment.getDwFirstTag() == 1) {
            String headUrl = null;
            
            if (!TextUtils.isEmpty(comment.getStrQQHeadUrl())) {
                headUrl = comment.getStrQQHeadUrl();
            } else if (!TextUtils.isEmpty(comment.getStrHeadUrl())) {
                headUrl = comment.getStrHeadUrl();
            }
            if (!TextUtils.isEmpty(headUrl)) {
                headStub = new NetworkDrawableStub();
                headStub.initWithUrl(headUrl, null);
            }
        } else if (!TextUtils.isEmpty(comment.getStrDanmuBackColor())) {
            // Split on single spaces: two parts give a two-color background at alpha 242, one part
            // a single color at alpha 204. Any other count, such as a double space giving an empty
            // middle part, leaves no background, and then no head, level or background-head stubs
            // are made.
            String[] colors = comment.getStrDanmuBackColor().split(" ");
            if (colors.length == 2 && !TextUtils.isEmpty(colors[0]) && !TextUtils.isEmpty(colors[1])) {
                int color = convertColor(colors[0], 242, 0xF2CE008A);
                int color2 = convertColor(colors[1], 242, 0xF2FF3A6E);
                backColorInts = new int[] { color, color2 };
                TVCommonLog.i(TAG, "[DM] getDanmakuItem with double color " + comment.getStrQQHeadUrl() + ", op=" + comment.getDwIsOp());
            } else if (colors.length == 1 && !TextUtils.isEmpty(colors[0])) {
                int color = convertColor(colors[0], 204, 0xCCFFCC33);
                backColorInts = new int[] { color };
            }
            if (backColorInts != null) {
                // Special lines with a default background drawable use it as their background
                // stub.
                if (item.isSpecialLine() && mDefaultBgDrawable != null) {
                    bgDrawableStub = new DrawableStub();
                    bgDrawableStub.initWithDrawable(mDefaultBgDrawable);
                }

                String headUrl = null;
                if (!TextUtils.isEmpty(comment.getStrQQHeadUrl())) {
                    headUrl = comment.getStrQQHeadUrl();
                } else if (!TextUtils.isEmpty(comment.getStrHeadUrl())) {
                    headUrl = comment.getStrHeadUrl();
                }
                // A head stub is made even when neither URL is set. Only non-special lines fall
                // back to the default drawable's bitmap, and only when it is a BitmapDrawable.
                headStub = new NetworkDrawableStub();
                if (item.isSpecialLine()) {
                    headStub.initWithUrlCircle(headUrl, null);
                } else {
                    headStub.initWithUrlCircle(headUrl,
                            mDefaultDrawable != null && mDefaultDrawable instanceof BitmapDrawable
                            ? ((BitmapDrawable) mDefaultDrawable).getBitmap() : null);
                }

                if (!TextUtils.isEmpty(comment.getStrHlwLevelPic())) {
                    levelStub = new NetworkDrawableStub();
                    levelStub.initWithUrl(comment.getStrHlwLevelPic(), null);
                }

                if (!TextUtils.isEmpty(comment.getStrDanmuBackHeadPic())) {
                    bgHeadStub = new NetworkDrawableStub();
                    bgHeadStub.initWithUrl(comment.getStrDanmuBackHeadPic(), null);
                }
                
            }
        }

        DanmakuNode danmakuNode = new DanmakuNode(backColorInts, headStub, bgHeadStub, levelStub, comment.getsContent(),
                item.isSpecialLine(), defaultColor, setting, bgDrawableStub);
        // Head and background-head stubs mark the node updated once a bitmap arrives; the level
        // stub gets no listener.
        if (headStub != null) {
            headStub.setOnLoaderListener(new NodeLoadListener(danmakuNode));
        }

        if (bgHeadStub != null) {
            bgHeadStub.setOnLoaderListener(new NodeLoadListener(danmakuNode));
        }
        item.setDanmakuNode(danmakuNode);
        return item;
    }

    /**
     * 更新弹幕设置
     */
    public void updateSetting(DanmakuSetting setting) {
        // Null settings are ignored. Special lines are always limited to one on the controller.
        if (setting != null) {
            mDanmakuSetting = setting;
            if (mDanmakuController != null) {
                mDanmakuController.setLineHeight(mDanmakuSetting.bubbleHeightSize);
                mDanmakuController.setLeading(mDanmakuSetting.lineLeading);
                mDanmakuController.setSpeed(mDanmakuSetting.speed);
                mDanmakuController.setLines(mDanmakuSetting.lines);
                mDanmakuController.setTransparency(mDanmakuSetting.transparency);
                mDanmakuController.setSpecialLineHeight(mDanmakuSetting.starBgSize);
                mDanmakuController.setSpecialLines(1);
            }
        }
    }

    private static final class NodeLoadListener implements NetworkDrawableStub.OnLoaderListener {

        final DanmakuNode node;

        public NodeLoadListener(DanmakuNode node) {
            this.node = node;
        }

        @Override
        public void onLoad(ImageLoader.ImageContainer response) {
            // A load callback without a bitmap leaves the node unchanged.
            if (response.getBitmap() != null) {
                node.setUpdated(true);
            }
        }
    }

    /**
     * 设置服务器回调，
     */
    public void setOnServerResultListener(OnServerResultListener listener) {
        mOnServerResultListener = listener;
    }

    /**
     * 服务器返回回调 这里会返回gone or visable
     */
    public interface OnServerResultListener {

        /**
         * Called for each start response carrying info, even for another video, with its open
         * flag; also called with false when neither info nor an error came back.
         */
        void onServerResult(String vid, boolean isOpen);

        /**
         * 请求失败或者其他
         */
        void onServerFailed(String vid);
    }

    public String getCookie() {
        // Builds either the projection cookie with a nickname and is_project=1, or the common
        // account cookie with is_project=0, depending on whether the player intent carries
        // bound-phone info.
        StringBuilder builder = new StringBuilder();
        TVMediaPlayerVideoInfo tvMediaPlayerVideoInfo = mTVMediaPlayerMgr.getTvMediaPlayerVideoInfo();
        if (tvMediaPlayerVideoInfo != null && tvMediaPlayerVideoInfo.getPlayerIntent() != null
                && tvMediaPlayerVideoInfo.getPlayerIntent().mTvBindPhoneInfo != null) {
            String cookie = TVMediaPlayerUtils.getProjecjtionCookie(tvMediaPlayerVideoInfo.getPlayerIntent().mTvBindPhoneInfo);
            builder.append(cookie);
            String name = "";
            try {
                // Nickname is URL-encoded as UTF-8. A null nickname, or an encoding exception,
                // leaves the name empty.
                name = tvMediaPlayerVideoInfo.getPlayerIntent().mTvBindPhoneInfo.qqNick != null ? URLEncoder.encode(tvMediaPlayerVideoInfo.getPlayerIntent().mTvBindPhoneInfo.qqNick, "UTF-8") : "";
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            builder.append(";kt_nick_name=").append(name);
            builder.append(";is_project=1");
        } else {
            // 非投屏状态返回通用账号Cookie
            builder.append(AccountProxy.getCommonCookie());
            builder.append(";is_project=0");
        }
        return builder.toString();
    }

    /**
     * 设置默认的头像和背景图
     * @param headBitmapDrawable 默认头像
     * @param bgDrawable 默认背景图
     */
    public void setDefaultDrawable(Drawable headBitmapDrawable, Drawable bgDrawable) {
        mDefaultDrawable = headBitmapDrawable;
        mDefaultBgDrawable = bgDrawable;
    }

    /**
     * 释放弹幕并重置单步拉取状态
     */
    private void clearDanmaku() {
        // -1 lifts the timing gate, so the next requestDanmakuStep goes out at once.
        mLastRequestPosition = -1;
        mIsRequestStep = false;  // 释放弹幕，把上一步设置为false
        mRequestStepTimes += 1; // 使进行中的单步请求回包失效
        if (mDanmakuController != null) {
            mDanmakuController.clear();
        }
        // When no first response was recorded, mLastStepResponseTime is 0, the difference is large
        // and mIsFirst stays as it is.
        if (Math.abs(mLastStepResponseTime - SystemClock.elapsedRealtime()) < 1000) {
            // 首次回包后1秒内释放，需要重新按首次请求拉取
            mIsFirst = true;
        } else {
            mLastStepResponseTime = 0;
        }

    }
    
}
