/*
 * Plays a list of short videos in a window and turns player events into calls on one Callback.
 * onEnter subscribes to a fixed set of event names on the shared event bus, and onEvent turns each
 * one into callback calls while it tracks mIsPlayerReady. That flag becomes true when rendering
 * starts or an error or tips arrive, and false on prepare-type events, openPlay, pausing and exit.
 * After a play event, a lazily created Clock polls the position each second on the main looper,
 * reports progress and catches a missed render start. Starting and stopping go through
 * PlayerWorker: startPlayer queues playIndex on the main thread, while pausePlayer either drops
 * that queue and stops the player on a worker thread or pauses it directly.
 */
package com.tencent.qqlivetv.windowplayer.ui;

import android.content.Context;
import android.os.Looper;
import android.support.annotation.IntRange;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;
import android.view.View;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.Video;
import com.tencent.qqlivetv.model.shortvideo.AsyncWorker;
import com.tencent.qqlivetv.tvplayer.ITVMediaPlayerEventListener;
import com.tencent.qqlivetv.tvplayer.TVMediaPlayerConstants;
import com.tencent.qqlivetv.tvplayer.TVMediaPlayerMgr;
import com.tencent.qqlivetv.tvplayer.TVMediaPlayerUtils;
import com.tencent.qqlivetv.tvplayer.eventFactory.PlayerEvent;
import com.tencent.qqlivetv.tvplayer.model.TVMediaPlayerVideoInfo;
import com.tencent.qqlivetv.utils.Clock;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.windowplayer.base.BaseWindowPlayerFragment;
import com.tencent.qqlivetv.windowplayer.factory.PresenterFactory;
import com.tencent.qqlivetv.windowplayer.model.MediaPlayerLogic;
import com.tencent.qqlivetv.windowplayer.presenter.ShortVideoPlayerPresenter;
import com.tencent.qqlivetv.windowplayer.presenter.WindowPlayerPresenter;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * 短视频封面的视频播放组件类.
 */
public class ShortVideoPlayerFragment extends BaseWindowPlayerFragment<ShortVideoPlayerPresenter> {
    private static final String TAG = "ShortVideoPlayerFragment";
    /** 播放进度的计时器 */
    @Nullable private Clock mClock = null;
    /** 短视频清晰度限制 */
    @Nullable private String mDefinitionLimit = null;
    /** 播放控制器，在工作线程停止播放，在主线程启动播放 */
    private final PlayerWorker mPlayerController = new PlayerWorker();
    /** 播放器是否处于准备状态 */
    private boolean mIsPlayerReady = false;
    /** 短视频管理器的回调 */
    @Nullable private Callback mCallback;

    public ShortVideoPlayerFragment(Context context) {
        super(context);
    }

    @Override
    public void onEnter() {
        super.onEnter();

        // Every name that onEvent handles, except completion, is subscribed here in one batch.
        ArrayList<String> eventList = new ArrayList<>();
        eventList.add("openPlay");
        eventList.add("adPreparing");
        eventList.add("adPrepared");
        eventList.add("adPlay");
        eventList.add("preparing");
        eventList.add("prepared");
        eventList.add("play");
        eventList.add("pause");
        eventList.add("stop");
        eventList.add("start_rendering");
        eventList.add("startBuffer");
        eventList.add("endBuffer");
        eventList.add("error");
        eventList.add("showTips");
        eventList.add("channelVideoUpdateRequest");

        eventList.add("retryPlayerStart");
        eventList.add("retryPlayerDown");

        mMediaPlayerEventBus.addBatcEventListener(eventList, this);
        // Completion is registered on its own at high priority; onEvent returns a handled
        // EventResult for it when the state is 5.
        mMediaPlayerEventBus.addEventListener("completion",
                TVMediaPlayerConstants.EventPriority.EVENT_PRIORITY_HIGH, this, null);
        // Readiness is reset so that a new session waits for a render start before it reports one.
        mIsPlayerReady = false;

        // The fragment always enters in the small window type.
        doSwitchWindows(WindowPlayerPresenter.WindowType.SMALL);
    }

    @Override
    public void onExit() {
        super.onExit();

        // The clock is created only on the first play event, so it may still be null here.
        if (mClock != null) {
            mClock.stop();
        }
        mIsPlayerReady = false;
    }

    @Override
    public ITVMediaPlayerEventListener.EventResult onEvent(PlayerEvent event) {
        // A null event or manager gives a null name and a state of -1, which matches none of the
        // accepted states below, so the state-checked branches only log.
        String eventName = event == null ? null : event.getEvent();
        TVMediaPlayerMgr mediaPlayerMgr = mMediaPlayerLogic == null ? null : mMediaPlayerLogic.getTVMediaPlayerMgr();
        TVMediaPlayerVideoInfo videoInfo = mediaPlayerMgr == null ? null : mediaPlayerMgr.getTvMediaPlayerVideoInfo();
        int playState = mediaPlayerMgr == null ? -1 : mediaPlayerMgr.getPlayerState();

        TVCommonLog.i(TAG ,"onEvent: eventName = [" + eventName + "]");

        ITVMediaPlayerEventListener.EventResult eventResult = null;
        // openPlay reports where the current video sits in the video collection, but only in one
        // of the listed states; in any other state it only logs a warning.
        if (TextUtils.equals(eventName, "openPlay")) {
            mIsPlayerReady = false;
            if (playState != 100
                    && playState != 1001
                    && playState != 1002
                    && playState != 0
                    && playState != 1
                    && playState != 4
                    && playState != 2) {
                TVCommonLog.w(TAG, "onEvent: inconsistent state [" + playState + "]");
            } else {
                Video video = videoInfo.getCurrentVideo();
                int index = TVMediaPlayerUtils.getPosition(video, videoInfo.getVideoCollection());
                if (mCallback != null) {
                    mCallback.onOpenPlay(index, video);
                }
            }
        } else if (TextUtils.equals(eventName, "play")) {
            // A play event starts the progress clock and creates it on first use.
            getClock().start();
        } else if (TvVideoUtils.equalsAny(eventName, "adPreparing",
                "adPrepared",
                "adPlay",
                "preparing",
                "prepared")) {
            // Any ad or content preparation step means no picture is shown yet, so readiness stays
            // false until the next start_rendering.
            mIsPlayerReady = false;
        } else if (TextUtils.equals(eventName, "start_rendering")) {
            // start_rendering notifies only once per readiness cycle, and only in state 2 or 4,
            // the same pair that isPlaying treats as playing; later render events while ready are
            // ignored.
            if (!mIsPlayerReady) {
                mIsPlayerReady = true;
                if (playState == 2
                        || playState == 4) {
                    if (mCallback != null) {
                        mCallback.onRenderStart();
                    }
                } else {
                    TVCommonLog.w(TAG, "onEvent: inconsistent state [" + playState + "]");
                }
            }
        } else if(TextUtils.equals(eventName, "completion")) {
            // Completion is acted on only in state 5 and then returns a handled EventResult; in
            // any other state it logs and returns null.
            if (playState == 5) {
                if (mClock != null) {
                    mClock.stop();
                }

                // In the small window the callback decides what follows: if it returns false, or
                // no callback is set, a showTips event with argument 6 is posted on the bus this
                // fragment listens to.
                if (!mIsFull) {
                    if (mCallback != null) {
                        if (!mCallback.onComplete()) {
                            TVMediaPlayerUtils.notifStateChange(mMediaPlayerEventBus,
                                    "showTips",
                                    Integer.valueOf(6));
                        }
                    } else {
                        TVMediaPlayerUtils.notifStateChange(mMediaPlayerEventBus,
                                "showTips",
                                Integer.valueOf(6));
                    }
                } else {
                    // In full screen the presenter moves on to the next video, and only a result
                    // of -1 ends the run: tips are posted and the callback is asked for the small
                    // window.
                    if (mPlayerPresenter != null && mPlayerPresenter.playNext() == -1) {
                        TVMediaPlayerUtils.notifStateChange(mMediaPlayerEventBus,
                                "showTips",
                                Integer.valueOf(6));

                        if (mCallback != null) {
                            mCallback.onRequestSmallWindow();
                        }
                    }
                }
                eventResult = new ITVMediaPlayerEventListener.EventResult(event, true);
            } else {
                TVCommonLog.w(TAG, "onEvent: inconsistent state [" + playState + "]");
            }
        } else if (TvVideoUtils.equalsAny(eventName,
                "pause", "stop")) {
            // Pause and stop halt the clock, so no progress is reported while playback is idle.
            if (mClock != null) {
                mClock.stop();
            }
        } else if (TextUtils.equals(eventName, "startBuffer")) {
            // Buffer start is always forwarded. Buffer end and the retry events reach
            // onBuffering(false) only once the player is ready.
            if (mCallback != null) {
                mCallback.onBuffering(true);
            }
        } else if (TvVideoUtils.equalsAny(eventName,
                "endBuffer",
                "retryPlayerStart",
                "retryPlayerDown")) {
            if (mIsPlayerReady) {
                if (mCallback != null) {
                    mCallback.onBuffering(false);
                }
            }
        } else if (TextUtils.equals(eventName, "channelVideoUpdateRequest")) {
            if (mCallback != null) {
                // The exposed index is read from argument 3 as an Integer with -1 as the default,
                // and -1 is rejected with a warning.
                int index = TVMediaPlayerUtils.getArgumentSafe(event, Integer.class,
                        3, Integer.valueOf(-1)).intValue();
                if (index == -1) {
                    TVCommonLog.w(TAG, "onEvent: invalid argument!");
                } else {
                    mCallback.onVideoExposed(index);
                }
            }
        } else if (TextUtils.equals(eventName, "error")) {
            // An error also marks the player ready, so later endBuffer events get through and the
            // clock's missed-render check stops running.
            mIsPlayerReady = true;
            if (mCallback != null) {
                mCallback.onError();
            }
        } else if (TextUtils.equals(eventName, "showTips")) {
            // Tips mark the player ready as well, but reach the callback only outside full screen.
            mIsPlayerReady = true;
            if (!isFull()) {
                if (mCallback != null) {
                    mCallback.onShowTips();
                }
            }
        }
        // Only the completion branch returns a non-null result; every other event returns null.
        return eventResult;
    }

    @Override
    public ITVMediaPlayerEventListener.EventResult onAsyncEvent(PlayerEvent event) {
        return null;
    }

    @Override
    protected ShortVideoPlayerPresenter getFragmentPresenter() {
        // The factory is asked by window type "shortVideo", and the cast throws ClassCastException
        // if it returns another presenter class.
        return (ShortVideoPlayerPresenter) PresenterFactory.getInstance().getFragmentPresenter(getWindowType());
    }

    @Override
    public String getLayoutName() {
        return "mediaplayer_short_video_layout";
    }

    @Override
    public String getWindowType() {
        return "shortVideo";
    }

    @Override
    public JSONObject getPlayData() {
        return null;
    }

    // ShortVideoPlayer独有的方法
    /**
     * 是否是全屏状态
     */
    public boolean isFull() {
        return mIsFull;
    }

    /**
     * 获取当前正在播放的视频的索引
     */
    public int getCurrentVideoIndex() {
        // Returns -1 while no presenter exists.
        return mPlayerPresenter == null ? -1 : mPlayerPresenter.getCurrentVideoIndex2();
    }

    /**
     * 获取是否处于播放的状态
     * @return 是否处于播放状态
     */
    public boolean isPlaying() {
        TVMediaPlayerMgr mediaPlayerMgr = mMediaPlayerLogic == null ? null : mMediaPlayerLogic.getTVMediaPlayerMgr();
        int playState = mediaPlayerMgr == null ? -1 : mediaPlayerMgr.getPlayerState();
        TVCommonLog.i(TAG, "isPlayerStarted: playState = [" + playState + "]");
        // States 2 and 4 count as playing; without a manager the state is -1, so the result is
        // false.
        return (playState == 2
                || playState == 4);
    }

    /**
     * 设置播放列表.
     */
    public void setVideos(@NonNull ArrayList<Video> videoList) {
        // Without a presenter the list is dropped with a warning, not kept for later.
        if (mPlayerPresenter != null) {
            mPlayerPresenter.setVideos(videoList);
        } else {
            TVCommonLog.w(TAG, "setVideos: we lost the video list!");
        }
    }

    /**
     * 设置上报部分的JSON
     */
    public void setReportJsonObj(@NonNull JSONObject json) {
        if (mPlayerPresenter != null) {
            mPlayerPresenter.setReportParams(json);
        } else {
            TVCommonLog.w(TAG, "setReportJsonObj: we lost the report json obj!");
        }
    }

    /**
     * 设置短视频播放控制器的清晰度最高限制.
     * @param definition 清晰度限制
     */
    public void setDefinitionLimit(@Nullable String definition) {
        TVCommonLog.d(TAG, "setDefinitionLimit() called with: def = [" + definition + "]");
        // The limit is stored only when a presenter exists, so a limit set before that never
        // affects skipDefinition.
        if (mPlayerPresenter != null) {
            mDefinitionLimit = definition;
            mPlayerPresenter.setDefinition(definition);
        } else {
            TVCommonLog.w(TAG, "setDefinitionLimit: we lost definition limit");
        }
    }

    @Override
    public boolean skipDefinition(String definition) {
        boolean skip;
        // With no limit, an empty candidate, or "auto" on either side, the base class decides.
        // Otherwise a definition is skipped when it is not the lower of itself and the limit: if
        // getMinDefinition(d, limit) returns limit, then d ranks above it and is skipped.
        if (TextUtils.isEmpty(mDefinitionLimit) || TextUtils.isEmpty(definition)
                || TextUtils.equals(mDefinitionLimit, "auto")
                || TextUtils.equals(definition, "auto")) {
            skip = super.skipDefinition(definition);
        } else {
            skip = !TextUtils.equals(TVMediaPlayerUtils.getMinDefinition(definition, mDefinitionLimit), definition);
        }
        return skip;
    }

    /**
     * 播放指定索引的视频.
     * @param index 视频的索引
     */
    public void startPlayer(int index) {
        // Nothing happens before the view and presenter exist; the view becomes visible at once,
        // while playIndex runs through the worker's main-thread queue.
        if (mView != null && mPlayerPresenter != null) {
            mView.setVisibility(View.VISIBLE);
            mPlayerController.scheduleMainThreadWork(index);
        }
    }

    /**
     * 暂停或者停止播放核心.
     * @param isPaused 为true时在工作线程停止播放，否则直接暂停播放.
     */
    public void pausePlayer(boolean isPaused) {
        // true drops any queued start and stops the player on a worker thread. false only drops
        // the queue and pauses directly, and issues no pause while the worker is still stopping
        // the player.
        if (isPaused) {
            mPlayerController.restartAsyncWork();
        } else {
            mPlayerController.cancelPendingWork();
            if (!mPlayerController.isAsyncWorkRunning()) {
                mMediaPlayerLogic.getTVMediaPlayerMgr().pause(false, false);
            }
        }

        if (mClock != null) {
            mClock.stop();
        }
        // Readiness is cleared so the next start waits again for a render start.
        mIsPlayerReady = false;
    }

    @MainThread
    @NonNull
    private Clock getClock() {
        // The clock ticks once a second on the main looper, and getCurrentTime falls back to 0
        // when no manager exists.
        if (mClock == null) {
            // 在主线程上按秒更新播放进度
            mClock = new Clock(Looper.getMainLooper(), TimeUnit.SECONDS) {
                @Override
                protected long getCurrentTime() {
                    TVMediaPlayerMgr mediaPlayerMgr = mMediaPlayerLogic == null
                            ? null : mMediaPlayerLogic.getTVMediaPlayerMgr();
                    return (mediaPlayerMgr == null) ? 0 : mediaPlayerMgr.getCurrentPostion();
                }

                @Override
                public void onUpdate() {
                    if (mCallback != null) {
                        TVMediaPlayerMgr mediaPlayerMgr = mMediaPlayerLogic == null
                                ? null : mMediaPlayerLogic.getTVMediaPlayerMgr();

                        if (mediaPlayerMgr != null) {
                            long currentPosition = mediaPlayerMgr.getCurrentPostion();
                            long duration = mediaPlayerMgr.getDuration();

                            // If position and duration are both positive while not ready, the log
                            // notes that start_rendering was not received; the same state 2 or 4
                            // check as in onEvent decides whether onRenderStart fires here.
                            if (!mIsPlayerReady) {
                                if (currentPosition > 0 && duration > 0) {
                                    TVCommonLog.w(TAG, "onUpdate: the player is playing!" +
                                            " yet we haven't receive start rendering!!!");

                                    int playState = mediaPlayerMgr.getPlayerState();
                                    if (playState == 2
                                            || playState == 4) {
                                        mIsPlayerReady = true;
                                        if (mCallback != null) {
                                            mCallback.onRenderStart();
                                        }
                                    } else {
                                        TVCommonLog.w(TAG, "onUpdate: inconsistent state [" + playState + "]");
                                    }
                                }
                            }
                            // Progress is sent on every tick while a manager exists, ready or not.
                            mCallback.onProgress(currentPosition, duration);
                        }
                    }
                }
            };
        }
        return mClock;
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    public boolean isPlayerReadyToBeShown() {
        return mIsPlayerReady;
    }

    public boolean isBuffering() {
        return mMediaPlayerLogic.getTVMediaPlayerMgr().isBuffering();
    }

    /**
     * 在工作线程停止播放，在主线程启动指定索引的视频.
     */
    private class PlayerWorker extends AsyncWorker {
        @Override
        @WorkerThread
        protected void onAsyncWork() {
            // stopPlaying is the only work this worker does off the main thread.
            final TVMediaPlayerMgr mediaPlayerMgr = mMediaPlayerLogic == null
                    ? null : mMediaPlayerLogic.getTVMediaPlayerMgr();

            if (mediaPlayerMgr != null) {
                mediaPlayerMgr.stopPlaying();
            }
        }

        @MainThread
        @Override
        protected void onMainThreadWork(@NonNull Object arg) {
            // arg is the index boxed by scheduleMainThreadWork.
            doStartPlayer((Integer) arg);
        }

        @MainThread
        protected void doStartPlayer(@NonNull Integer integer) {
            // A non-zero result from playIndex is only logged; the view stays visible.
            int result = mPlayerPresenter.playIndex(integer);
            if (result != 0) {
                TVCommonLog.w(TAG, "startPlayer: fail to start player. result = [" + result + "]");
            }
        }

        @MainThread
        private void scheduleMainThreadWork(int index) {
            fireMainThreadWork(index);
        }

        @MainThread
        private void restartAsyncWork() {
            // The queued start is cleared before the stop is fired, so a start requested earlier
            // does not run after the pause request.
            clearPendingMainThreadWork();
            fireAsyncWork();
        }

        @MainThread
        private void cancelPendingWork() {
            clearPendingMainThreadWork();
        }

        @MainThread
        private boolean isAsyncWorkRunning() {
            return isDoingAsyncWork();
        }
    }

    /**
     * Its methods are called from onEvent or from the clock; the value that onComplete returns
     * decides whether tips are posted in the small window.
     */
    public interface Callback {
        /** 调用openPlayer时的回调 */
        void onOpenPlay(@IntRange(from = -1) int index, Video video);
        /** 播放进度变化的回调 */
        void onProgress(long cur, long duration);
        /** 缓冲状态改变时的回调 */
        void onBuffering(boolean buffering);
        /** 出错时，播放器内部的回调 */
        void onError();
        /** 播放完成之后的回调 */
        boolean onComplete();
        /** 小窗时，显示提示文案 */
        void onShowTips();
        /** 请求显示小窗口 */
        void onRequestSmallWindow();
        /** 指定索引的视频曝光时的回调 */
        void onVideoExposed(int next);
        /** 开始渲染出图 */
        void onRenderStart();
    }
}
