/*
 * Drives the small-window progress bar with a main-looper handler loop. Message 256 reads position
 * and duration, updates the layout and reschedules itself one second later. Message 257 hides the
 * layout and stops that loop. prepared and mid_ad_end start the loop in the small window;
 * openPlay, some showTips types, adPlay and VIP videos stop it. A window switch pauses the loop in
 * fullscreen and restarts it on return when the player is playing or paused, and onExit resets the
 * bar and clears the handler.
 */
package com.tencent.qqlivetv.windowplayer.module.presenter;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.lanvenex.video.R;
import com.tencent.qqlivetv.media.MediaPlayerManager;
import com.tencent.qqlivetv.tvplayer.PlayerContext;
import com.tencent.qqlivetv.tvplayer.event.PlayerEvent;
import com.tencent.qqlivetv.tvplayer.model.TVMediaPlayerVideoInfo;
import com.tencent.qqlivetv.tvplayer.result.EventResult;
import com.tencent.qqlivetv.windowplayer.base.ModuleView;
import com.tencent.qqlivetv.windowplayer.base.Presenter;
import com.tencent.qqlivetv.windowplayer.core.WindowHost;
import com.tencent.qqlivetv.windowplayer.core.WindowPlayerConstants;
import com.tencent.qqlivetv.windowplayer.module.view.SmallWindowProgressLayout;

import java.util.ArrayList;

/**
 * 此类为了处理小窗口的核心区域播放进度
 */
public class SmallWindowProgressPresenter extends Presenter {

    @Override
    public ModuleView onCreateView(WindowHost host) {
        return bindView(host);
    }

    public SmallWindowProgressPresenter(String id, WindowHost host) {
        super(id, host);
    }

    /**
     * Inflates the stub and treats the host's content view as the progress layout.
     */
    public SmallWindowProgressLayout bindView(WindowHost host) {
        host.inflateStub(R.id.stub_small_window_progress);
        moduleView = (SmallWindowProgressLayout) host.getContentView();
        return (SmallWindowProgressLayout) moduleView;
    }

    @Override
    public void onEnter(MediaPlayerManager playerMgr, PlayerContext playerContext) {
        super.onEnter(playerMgr, playerContext);
        ArrayList<String> eventType = new ArrayList<String>();
        eventType.add("prepared");
        eventType.add("openPlay");
        eventType.add("completion");
        eventType.add("showTips");
        eventType.add("adPlay");
        eventType.add("mid_ad_end");
        this.getEventBus().registerEvents(eventType, this);
    }

    private void setPlayerSource(MediaPlayerManager mTVMediaPlayerMgr) {
        if (moduleView != null) {
            ((SmallWindowProgressLayout) moduleView).bindPlayerInfo(mTVMediaPlayerMgr);
        }
    }

    /**
     * 256 removes any queued 256 before rescheduling, so repeated sends still leave a single
     * chain. Example: prepared at t=0 updates at 0, 1000 and 2000 ms.
     */
    private Handler progressHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 256) {
                removeMessages(256);
                updateProgress();
                sendEmptyMessageDelayed(256, 1000);
            } else if (msg.what == 257) {
                if(moduleView != null) {
                    ((SmallWindowProgressLayout)moduleView).hide();
                }
                removeMessages(256);
            }
        }
    };

    @Override
    public EventResult onEvent(PlayerEvent event) {
        if (TextUtils.equals(event.getEventName(), "prepared")
                || TextUtils.equals(event.getEventName(), "mid_ad_end")) {
            if (!fullScreen) {
                // The view may not exist yet on the first prepared event.
                if (!isInflated() || moduleView == null) {
                    createView();
                }
                progressHandler.sendEmptyMessage(256);
            }
        } else if (TextUtils.equals(event.getEventName(), "openPlay")) {
            if (!fullScreen) {
                // Hides the previous video's bar until the new one is prepared.
                progressHandler.sendEmptyMessage(257);
            }
        } else if (TextUtils.equals(event.getEventName(), "completion")) {
        } else if (TextUtils.equals(event.getEventName(), "showTips")) {
            // If the argument is missing or not an Integer, the exception is caught and the type
            // stays 0, which hides nothing.
            int toastType = 0;
            try {
                toastType = (Integer) event.getArgs().get(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Only tip types 6 and 3 hide the bar; any other type leaves the loop running.
            if (toastType == 6 || toastType == 3) {
                progressHandler.removeMessages(256);
                progressHandler.sendEmptyMessage(257);
            }
        } else if (TextUtils.equals(event.getEventName(), "adPlay")) {
            // Hides the bar while an ad plays; it comes back on mid_ad_end or prepared.
            progressHandler.removeMessages(256);
            progressHandler.sendEmptyMessage(257);
        }
        return null;
    }

    @Override
    public EventResult onAsyncEvent(PlayerEvent event) {
        return null;
    }

    @Override
    protected void onRelease() {

    }

    @Override
    public void doSwitchWindows(WindowPlayerConstants.WindowType type) {
        super.doSwitchWindows(type);
        // Stops the loop without sending 257, so returning to the small window can restart it.
        if (fullScreen) { // 已经满屏了，隐藏
            if (moduleView != null) {
                progressHandler.removeMessages(256);
                ((SmallWindowProgressLayout) moduleView).hide();
            }
        } else {
            // Restarts only for a playing or paused player; a stopped one leaves the bar hidden.
            if (mediaPlayerManager != null && (mediaPlayerManager.isPlaying() || mediaPlayerManager.isPaused())
                ) {
                if (!isInflated() || moduleView == null) {
                    createView();
                }
                progressHandler.sendEmptyMessage(256);
            }
        }
    }

    private void updateProgress() {
        // In fullscreen or without a manager, nothing is drawn, but the handler still reschedules
        // the next tick.
        if (fullScreen || mediaPlayerManager == null) { // 全屏时，不更新
        } else {
            TVMediaPlayerVideoInfo mVideoInfo = mediaPlayerManager.getVideoInfo();
            // Missing video info skips only this tick; the loop keeps running.
            if (mVideoInfo == null) {
                return;
            }
            // VIP videos hide the bar and end the loop; the queued 257 runs after this tick.
            if(mVideoInfo.isVipVideo()) {
                progressHandler.removeMessages(256);
                progressHandler.sendEmptyMessage(257);
                return;
            }
            if (moduleView != null) {
                long now = mediaPlayerManager.getCurrentPosition();
                long total = mediaPlayerManager.getDuration();
                // Player info is rebound on every tick before the layout draws the new position.
                setPlayerSource(mediaPlayerManager);
                ((SmallWindowProgressLayout) moduleView).updateProgress(now, total);
            }
        }
    }

    @Override
    public void onExit() {
        super.onExit();
        // Resets the bar to 0 before hiding it, so the next show does not briefly display stale
        // progress.
        if (moduleView != null) {
            ((SmallWindowProgressLayout) moduleView).setProgress(0);
            ((SmallWindowProgressLayout) moduleView).hide();
        }
        // Drops both the 256 loop and any pending 257.
        progressHandler.removeCallbacksAndMessages(null);
    }
}
