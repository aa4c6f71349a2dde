/*
 * Shows and hides a buffering indicator and short toasts in the small (non-fullscreen) player
 * window, driven by the player events registered in onEnter. onEvent updates the isBuffering,
 * needCover and hasPlayed flags, then calls updateBufferingView, which shows buffering only when
 * the window is small, buffering is on and no ad is playing. While buffering, speedRunnable runs
 * on the player thread every 2 seconds, fetches a download-speed string and sends it to a
 * main-looper handler, which writes it into the view. cancelSpeedUpdates stops that loop on end of
 * buffering, error, stop, completion, a switch to fullscreen or exit. speedUpdating is written and
 * re-checked under the runnable's own monitor, so a cancel and a re-post cannot interleave.
 */
package com.tencent.qqlivetv.windowplayer.module.presenter;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.QQLiveApplication;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.Video;
import com.tencent.qqlivetv.media.MediaPlayerManager;
import com.tencent.qqlivetv.tvplayer.PlayerContext;
import com.tencent.qqlivetv.tvplayer.TVMediaPlayerThread;
import com.tencent.qqlivetv.tvplayer.PlayerUtils;
import com.tencent.qqlivetv.tvplayer.event.PlayerEvent;
import com.tencent.qqlivetv.tvplayer.model.TVMediaPlayerVideoInfo;
import com.tencent.qqlivetv.tvplayer.result.EventResult;
import com.tencent.qqlivetv.windowplayer.base.ModuleView;
import com.tencent.qqlivetv.windowplayer.base.Presenter;
import com.tencent.qqlivetv.windowplayer.core.WindowHost;
import com.tencent.qqlivetv.windowplayer.core.WindowPlayerConstants;
import com.tencent.qqlivetv.windowplayer.module.view.SmallWindowBufferingView;

import java.util.ArrayList;

/**
 * "小窗缓冲"的Presenter
 */
public class SmallWindowBufferingPresenter extends Presenter {

    /**
     * True from startBuffer until an end, retry, ad, error or reset event; only
     * updateBufferingView reads it to decide whether to show the indicator.
     */
    private boolean isBuffering = false;
    /**
     * Lets the title toast show at most once per opened video; openPlay and onEnter set it, and
     * showing the toast on prepared clears it.
     */
    private boolean needCover = true;
    /**
     * Set by played and cleared by openPlay, error, stop and completion; while false, a play event
     * may show the resume-position toast.
     */
    private boolean hasPlayed = false;
    /**
     * Single reused instance, and also the lock object that guards speedUpdating.
     */
    private NetWorkSpeedRunnable speedRunnable = new NetWorkSpeedRunnable();
    /**
     * Written on the event thread and read on the player thread, so it must be visible across
     * threads.
     */
    private volatile boolean speedUpdating = false;
    /**
     * Created lazily on the first startBuffer; until then doSwitchWindows skips all speed
     * handling.
     */
    private MyHandler messageHandler;

    @Override
    public ModuleView onCreateView(WindowHost host) {
        return bindView(host);
    }

    public SmallWindowBufferingPresenter(String id, WindowHost host) {
        super(id, host);
    }

    @Override
    public void onEnter(MediaPlayerManager MediaPlayerMgr, PlayerContext playerContext) {
        super.onEnter(MediaPlayerMgr, playerContext);
        // Clears flags left over from a previous session so the indicator does not reappear on
        // entry.
        resetBufferingState();
        ArrayList<String> eventType = new ArrayList<String>();
        eventType.add("openPlay");
        eventType.add("play");
        eventType.add("played");
        eventType.add("prepared");
        eventType.add("preparing");
        eventType.add("startBuffer");
        eventType.add("endBuffer");
        eventType.add("pauseViewOpen");
        eventType.add("error");
        eventType.add("stop");
        eventType.add("completion");
        eventType.add("retryPlayerStart");
        eventType.add("retryPlayerDown");
        eventType.add("seamless_switch_start");
        eventType.add("mid_ad_start");
        eventType.add("adPreparing");
        eventType.add("postroll_ad_prepared");
        eventType.add("smallWindowsToast");
        // onEvent only receives the names listed here, so any new branch there also needs its
        // event added.
        this.getEventBus().registerEvents(eventType, this);
    }

    private void resetBufferingState() {
        isBuffering = false;
        needCover = true;
    }

    public SmallWindowBufferingView bindView(WindowHost host) {
        host.inflateStub(R.id.view_stub_buffering_view);
        moduleView = (SmallWindowBufferingView) host.getContentView();
        return (SmallWindowBufferingView) moduleView;
    }

    @Override
    public EventResult onEvent(PlayerEvent event) {
        // Until a player manager is present, every event is dropped and no flag changes.
        if (mediaPlayerManager == null) {
            TVCommonLog.e("SmallWindowBufferingPresenter", "onEvent,error,mTVMediaPlayerMgr is empty");
            return null;
        }
        if (TextUtils.equals("openPlay", event.getEventName())) {
            // Reset before the video-info check so a new video always starts as not yet played.
            hasPlayed = false;
            if (mediaPlayerManager.getVideoInfo() == null) {
                TVCommonLog.e("SmallWindowBufferingPresenter", "onEvent,error,mTVMediaPlayerMgr is empty");
                return null;
            }
            needCover = true;
            isBuffering = false;
            updateBufferingView();
        } else if (TextUtils.equals("played", event.getEventName())) {
            hasPlayed = true;
        } else if (TextUtils.equals("preparing", event.getEventName())) {
            // resetBufferingView clears buffering, hides every view part and cancels any pending
            // toast hide.
            resetBufferingView();
        } else if (TextUtils.equals("prepared", event.getEventName())) {
            resetBufferingView();
            TVMediaPlayerVideoInfo mVideoInfo = mediaPlayerManager.getVideoInfo();
            // No title toast in fullscreen, without video info, or while a pay preview is shown.
            if (fullScreen || mVideoInfo == null || mediaPlayerManager.isPreviewPayShow()) {
                TVCommonLog.e("SmallWindowBufferingPresenter", "can't find mVideoInfo or isPreviewPayIsShow:" + mediaPlayerManager.isPreviewPayShow());
                return null;
            }
            Video mNowPlaying = mVideoInfo.getCurrentVideo();
            // The title toast needs all of these: not yet shown for this video, a non-empty title,
            // the ad not skipped and no ad playing.
            if (needCover && mNowPlaying != null && !TextUtils.isEmpty(mNowPlaying.title)
                    && !mVideoInfo.isSkipAd() && !mediaPlayerManager.isAdPlaying()) {
                needCover = false;
                if (moduleView != null) {
                    ((SmallWindowBufferingView) moduleView).showToast(mNowPlaying.title);
                }
            }
        } else if (TextUtils.equals("play", event.getEventName())) {
            // 仅在新视频尚未开播且已有播放进度时提示
            if (!fullScreen && !hasPlayed && playerContext != null && mediaPlayerManager.getVideoInfo() != null) {
                // If progress is above 0, it is formatted by PlayerUtils.formatTime into the
                // string resource; a progress of 0 shows nothing. The text is then re-sent as
                // smallWindowsToast, which this class also receives and handles below.
                long progress = mediaPlayerManager.getVideoInfo().getProgress();
                if (progress > 0) {
                    String endTime = QQLiveApplication.getAppContext().getResources().getString(R.string.small_windows_toast, PlayerUtils.formatTime(progress));
                    if (TVCommonLog.isDebug()) {
                        TVCommonLog.d("SmallWindowBufferingPresenter", "SMALL_WINDOWS_TOAST text=" + endTime);
                    }
                    PlayerUtils.notifyEvent(playerContext, "smallWindowsToast", endTime);
                }
            }
        } else if (TextUtils.equals("startBuffer", event.getEventName())) {
            // Buffering can start before any toast has inflated the view.
            if(!isInflated()) {
                createView();
            }
            if(messageHandler == null) {
                messageHandler = new MyHandler(Looper.getMainLooper());
            }
            // A delay of 0 posts the first speed fetch right away; later ones follow every 2
            // seconds.
            postSpeedUpdate(0);
            isBuffering = true;
            updateBufferingView();
        } else if (TextUtils.equals("endBuffer", event.getEventName())
                || TextUtils.equals("pauseViewOpen", event.getEventName())
                || TextUtils.equals(event.getEventName(), "retryPlayerStart") // 播放器内部重试
                || TextUtils.equals(event.getEventName(), "retryPlayerDown")) {
            // Player-internal retries also end the buffering display.
            isBuffering = false;
            updateBufferingView();
            cancelSpeedUpdates();
        } else if (TextUtils.equals("error", event.getEventName())
                || TextUtils.equals(event.getEventName(), "stop")
                || TextUtils.equals("completion", event.getEventName())) {
            // Clearing hasPlayed lets the next video's play event show its resume toast.
            hasPlayed = false;
            isBuffering = false;
            updateBufferingView();
            cancelSpeedUpdates();
            if (moduleView != null) {
                ((SmallWindowBufferingView) moduleView).hideAll();
            }
        } else if (TextUtils.equals("mid_ad_start", event.getEventName())
                || TextUtils.equals("adPreparing", event.getEventName())
                || TextUtils.equals("postroll_ad_prepared", event.getEventName())) {
            isBuffering = false;
            updateBufferingView();
        } else if (TextUtils.equals("prepared", event.getEventName())) {
            isBuffering = false;
            updateBufferingView();
            if (moduleView != null) {
                ((SmallWindowBufferingView) moduleView).hideAll();
                ((SmallWindowBufferingView) moduleView).cancelHideToast();
            }
        } else if (TextUtils.equals("smallWindowsToast", event.getEventName())) {
            // The first argument must be a String; it is cast directly.
            if (!fullScreen && !mediaPlayerManager.isAdPlaying()) {
                if(!isModuleShowing()) {
                    createView();
                }
                // The toast text is shown only when the player type is "detail".
                if(TextUtils.equals("detail", getPlayerType())) {
                    ((SmallWindowBufferingView)moduleView).showToast((String) event.getArgs().get(0));
                }
            }
        } else if (TextUtils.equals(event.getEventName(), "seamless_switch_start")) {// 连播
            if (moduleView != null) {
                ((SmallWindowBufferingView) moduleView).hideAll();
            }
        }
        return null;
    }

    @Override
    public EventResult onAsyncEvent(PlayerEvent event) {
        return null;
    }

    private void updateBufferingView() {
        if (TVCommonLog.isDebug()) {
            TVCommonLog.d("SmallWindowBufferingPresenter", "UPDATE,mIsBuffering=" + isBuffering + ",mIsFull=" + fullScreen);
        }
        // With no view or no manager this does nothing, but the flags are already updated, so the
        // next call shows the right state.
        if (moduleView != null && mediaPlayerManager != null) {
            // A playing ad hides the indicator even while buffering is still on.
            if (!fullScreen && isBuffering && !mediaPlayerManager.isAdPlaying()) {
                if(TVCommonLog.isDebug()) {
                    TVCommonLog.d("SmallWindowBufferingPresenter", "update show");
                }
                ((SmallWindowBufferingView)moduleView).showBuffering();
            } else {
                if(TVCommonLog.isDebug()) {
                    TVCommonLog.d("SmallWindowBufferingPresenter", "update hide");
                }
                ((SmallWindowBufferingView)moduleView).hideBuffering();
            }
        }
    }

    @Override
    protected void onRelease() {

    }

    private void resetBufferingView() {
        isBuffering = false;
        // Without a view, only the flag is cleared.
        if (moduleView != null) {
            updateBufferingView();
            ((SmallWindowBufferingView) moduleView).hideAll();
            ((SmallWindowBufferingView) moduleView).cancelHideToast();
        }
    }


    @Override
    public void doSwitchWindows(WindowPlayerConstants.WindowType type) {
        super.doSwitchWindows(type);
        // Entering fullscreen stops the speed loop, drops pending refresh messages and hides the
        // view.
        if (fullScreen) {
            if (messageHandler != null) {
                messageHandler.removeMessages(MyHandler.MSG_REFRESH);
                cancelSpeedUpdates();
            }
            if (moduleView != null) {
                ((SmallWindowBufferingView) moduleView).hideAll();
            }
        } else {
            updateBufferingView();
            if (messageHandler != null) {
                messageHandler.sendEmptyMessage(MyHandler.MSG_REFRESH);
                // Cancelling before re-posting keeps at most one pending run; the loop restarts
                // only if buffering is still on.
                cancelSpeedUpdates();
                if (isBuffering) {
                    postSpeedUpdate(0);
                }
            }
        }
    }

    @Override
    public void onExit() {
        super.onExit();
        // Stops the loop first, then drops every message still queued on the main looper.
        cancelSpeedUpdates();
        if(messageHandler != null) {
            messageHandler.removeCallbacksAndMessages(null);
        }
    }

    class NetWorkSpeedRunnable implements Runnable {

        @Override
        public void run() {
            // Runs on the player thread; messageHandler moves the text to the main looper, because
            // Android views are updated on the UI thread.
            if (mediaPlayerManager != null) {
                String text = ad2.TVMediaPlayerUtils.getDownloadSpeedText((app.player2.MediaPlayerManager) null); // no download rate on this player: device traffic stats
                Message m = messageHandler.obtainMessage(MyHandler.MSG_REFRESH, text);
                messageHandler.sendMessage(m);
            }
            // post again
            synchronized (this) {
                // Checked under the lock, so if cancelSpeedUpdates has run, no re-post happens.
                // Example: startBuffer at t=0 gives updates at 0, 2000 and 4000 ms until
                // endBuffer.
                if (speedUpdating) {
                    TVMediaPlayerThread.getInstance().getThreadHandler().postDelayed(speedRunnable, 2000);
                }
            }
        }

    }

    public void postSpeedUpdate(long time) {
        if (speedRunnable != null) {
            synchronized (speedRunnable) {
                speedUpdating = true;
            }
            // 0 posts at once; any other value is a delay in milliseconds.
            if (0 == time) {
                TVMediaPlayerThread.getInstance().getThreadHandler().post(speedRunnable);
            } else {
                TVMediaPlayerThread.getInstance().getThreadHandler().postDelayed(speedRunnable, time);
            }
        }
    }

    private void cancelSpeedUpdates() {
        if (speedRunnable != null) {
            synchronized (speedRunnable) {
                speedUpdating = false;
                // Done under the lock, so a run already in progress sees false and does not post
                // again.
                TVMediaPlayerThread.getInstance().getThreadHandler().removeCallbacks(speedRunnable);
            }
        }
    }

    private class MyHandler extends Handler {
        public static final int MSG_REFRESH = 1;

        public MyHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Null or empty text leaves the current buffering text unchanged.
            if (msg.what == MSG_REFRESH && mediaPlayerManager != null && moduleView != null) {
                String netSpeedTxt = (String) msg.obj;
                if (!TextUtils.isEmpty(netSpeedTxt)) {
                    ((SmallWindowBufferingView) moduleView).setBufferingText(netSpeedTxt);
                }
            }
            super.handleMessage(msg);
        }
    }
}
