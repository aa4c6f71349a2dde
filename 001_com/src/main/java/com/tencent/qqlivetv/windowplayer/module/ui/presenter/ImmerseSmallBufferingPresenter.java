/*
 * Shows a buffering indicator with download-speed text, plus a subtitle line, for the player when
 * it is not full screen. onEvent reacts to the playback, buffering, ad and toast events registered
 * in onEnter. It updates mBuffering, needsTitle and mPlayed and redraws through
 * updateBufferingView. While buffering, NetWorkSpeedRunnable runs every two seconds on a
 * background handler and sends the speed text as message 1 to the main-looper MyHandler, which
 * writes it into the view. postSpeedUpdate and stopSpeedUpdates set speedUpdating under the
 * runnable's lock to start and end that loop, and onExit ends it.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.data.jce.Video;
import com.lanvenex.video.logic.ApplicationConfig;
import com.tencent.qqlivetv.windowplayer.base.BaseModulePresenter;
import com.tencent.qqlivetv.windowplayer.base.EnterTime;
import com.tencent.qqlivetv.windowplayer.base.SyncEventPlayer;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.core.ModuleStub;
import com.tencent.qqlivetv.windowplayer.core.PlayerSession;
import com.tencent.qqlivetv.windowplayer.module.ui.view.ImmerseSmallBufferingView;

import annotation.EnterTrack;

import app.config2.HandlerHolder;

import app.keys.MediaEvent;

import app.media.player.PlayerViewHost;

import app.player.base.MediaInfo;

import app.player2.MediaPlayerManager;

import ad2.TVMediaPlayerUtils;

import java.util.ArrayList;

@EnterTrack(enterTime = EnterTime.open)
public class ImmerseSmallBufferingPresenter extends BaseModulePresenter<ImmerseSmallBufferingView> {
    /**
     * Built on the main looper at the first startBuffer; null before that.
     */
    public MyHandler handler;
    /**
     * True from startBuffer until an end-buffer, pause, retry, error, stop, completion, ad or
     * preparing event clears it.
     */
    private boolean mBuffering = false;
    /**
     * Allows the title to be written once per play; it is cleared when the title is shown and set
     * again by onEnter and openPlay.
     */
    private boolean needsTitle = true;
    /**
     * Set by played and cleared by openPlay, error, stop and completion; the position toast is
     * shown only while it is false.
     */
    private boolean mPlayed = false;

    public NetWorkSpeedRunnable speedRunnable = new NetWorkSpeedRunnable();
    /**
     * Read under the runnable's lock inside run to decide whether the runnable posts itself again.
     */
    private volatile boolean speedUpdating = false;

    /**
     * Runs on the background handler, reads the speed text from the player manager and sends it as
     * message 1 to the main handler, then reposts itself after 2000 ms while the flag holds. For
     * example, startBuffer at 0 s gives samples at 0, 2 and 4 s until endBuffer clears the flag.
     */
    class NetWorkSpeedRunnable implements Runnable {
        @Override
        public void run() {
            PlayerViewHost mTVMediaPlayerMgr = mMediaPlayerMgr;
            if (mTVMediaPlayerMgr != null) {
                String speed = TVMediaPlayerUtils.getDownloadSpeedText((MediaPlayerManager) mTVMediaPlayerMgr);
                Message msg = handler.obtainMessage(1, speed);
                handler.sendMessage(msg);
            }
            // Locks the same object that stopSpeedUpdates locks, so a stop made after this check
            // removes the repost, and a stop made before it keeps the repost from happening.
            synchronized (this) {
                if (speedUpdating) {
                    HandlerHolder.getInstance().getBackgroundHandler().postDelayed(speedRunnable, 2000);
                }
            }
        }
    }

    public ImmerseSmallBufferingPresenter(PlayerType tvMediaPlayerType, ModuleStub moduleStub) {
        super(tvMediaPlayerType, moduleStub);
    }

    /**
     * Clears the flag and removes the queued runnable under the lock; a run already in progress
     * may still send one last speed message.
     */
    private void stopSpeedUpdates() {
        if (speedRunnable != null) {
            synchronized (speedRunnable) {
                speedUpdating = false;
                HandlerHolder.getInstance().getBackgroundHandler().removeCallbacks(speedRunnable);
            }
        }
    }

    /**
     * Shows the indicator only when the player is not full screen, buffering is on and no ad is
     * playing; for example, buffering in a small window during an ad hides it.
     */
    private void updateBufferingView() {
        TVCommonLog.isDebug();
        if (mView == null) {
            return;
        }
        PlayerViewHost playerMgr = mMediaPlayerMgr;
        if (playerMgr == null) {
            return;
        }
        if (!mIsFull && mBuffering && !((MediaPlayerManager) playerMgr).isShowingAd()) {
            TVCommonLog.isDebug();
            mView.showBuffering();

        } else {
            TVCommonLog.isDebug();
            mView.hideBuffering();
        }
    }

    // 小窗播放时显示播放进度提示
    private void showSmallWindowToast() {
        // Needs a small window, no played event yet, an event bus and a view. A position above 0
        // is formatted with formatHms and posted as smallWindowsToast, which onEvent places in the
        // subtitle.
        if (mIsSmall && !mPlayed && mMediaPlayerEventBus != null && mMediaPlayerMgr.getView() != null) {
            long position = mMediaPlayerMgr.getView().getLastPosition();
            if (position > 0) {
                String text = ApplicationConfig.getAppContext().getResources()
                        .getString(R.string.small_window_position_toast, TVMediaPlayerUtils.formatHms(position));
                TVCommonLog.isDebug();
                TVMediaPlayerUtils.postEventWithArgs(mMediaPlayerEventBus, "smallWindowsToast", text);
            }
        }
    }

    /**
     * Always clears the buffering state first. Returns false in full screen, with no view, or
     * while the preview pay panel shows. Writes the episode title once if needsTitle is set, the
     * title is not empty, the view is not resumable and no ad plays.
     */
    private boolean showVideoTitle() {

        //显示非全屏的视频标题
        resetBufferingState();
        MediaInfo view = mMediaPlayerMgr.getView();

        if (mIsFull || view == null || mMediaPlayerMgr.isPreviewPayShow()) {
            TVCommonLog.e("SmallWindowBufferingPresenter", "can't find mVideoInfo or isPreviewPayIsShow:" + mMediaPlayerMgr.isPreviewPayShow());
            return false;
        }
        Video mVideoInfo = (Video) view.getCurrentEpisode();
        if (needsTitle && null != mVideoInfo && !TextUtils.isEmpty(mVideoInfo.title) && !view.isResumable()
                && !mMediaPlayerMgr.isShowingAd()) {
            needsTitle = false;
            if (mView != null) {
                mView.setSubtitle(mVideoInfo.title);
            }
        }
        return true;

    }

    /**
     * Redraws the indicator with mBuffering already false, then clears the subtitle and the
     * buffering display.
     */
    private void resetBufferingState() {
        mBuffering = false;
        if (mView != null) {
            updateBufferingView();
            mView.setSubtitle(null);
            mView.resetBuffering();
        }
    }

    /**
     * Touches only flags, so it works before any view exists.
     */
    private void resetState() {
        mBuffering = false;
        needsTitle = true;
    }

    @Override
    public void doSwitchWindows(MediaPlayerConstants.WindowType wt) {
        super.doSwitchWindows(wt);
        // Entering full screen drops queued speed messages and stops polling. Leaving it sends an
        // empty message 1, whose null speed is then ignored by the handler, and restarts polling
        // while still buffering.
        if (mIsFull) {
            if (null != handler) {
                handler.removeMessages(1);
                stopSpeedUpdates();
            }
            if (null != mView) {
                mView.setSubtitle(null);
            }
        } else {
            updateBufferingView();
            if (null != handler) {
                handler.sendEmptyMessage(1);
                // Removes any queued runnable before restarting, so only one polling loop runs.
                stopSpeedUpdates();
                if (mBuffering) {
                    postSpeedUpdate(0);
                }
            }
        }

    }

    @Override
    protected boolean onClearMemory() {
        return super.onClearMemory();
    }

    @Override
    public void onCreateView() {
        setLayoutResource(ResourceIds2.immerse_small_buffering);
    }

    /**
     * Resets the flags, then registers the listed events so that each one reaches onEvent.
     */
    @Override
    public void onEnter(PlayerSession playerSession) {
        super.onEnter(playerSession);
        resetState();
        ArrayList<String> events = new ArrayList<>();
        events.add("openPlay");
        events.add("play");
        events.add("played");
        events.add("prepared");
        events.add("preparing");
        events.add("startBuffer");
        events.add("endBuffer");
        events.add("pauseViewOpen");
        events.add("error");
        events.add("stop");
        events.add("completion");

        events.add("retryPlayerStart");
        events.add("retryPlayerDown");

        events.add("seamless_switch_start");
        events.add("mid_ad_start");
        events.add("adPreparing");
        events.add("postroll_ad_prepared");
        events.add("smallWindowsToast");
        getEventBus().addEventListeners(events, this);
    }

    @Override
    public SyncEventPlayer.SyncEventResult onEvent(MediaEvent event) {
        if (mMediaPlayerMgr == null) {
            TVCommonLog.e("SmallWindowBufferingPresenter", "onEvent,error,mTVMediaPlayerMgr is empty");
            return null;
        }

        // A new play re-enables the one-time title and the position toast, and clears the
        // indicator.
        if (TextUtils.equals("openPlay", event.getName())) {
            mPlayed = false;
            if (mMediaPlayerMgr.getView() == null) {
                TVCommonLog.e("SmallWindowBufferingPresenter", "onEvent,error,mTVMediaPlayerMgr is empty");
                return null;
            }
            needsTitle = true;
            mBuffering = false;
            updateBufferingView();
        } else if (TextUtils.equals("played", event.getName())) {
            mPlayed = true;
            mBuffering = false;
            updateBufferingView();
            stopSpeedUpdates();
        } else if (TextUtils.equals("preparing", event.getName())) {
            resetBufferingState();
        } else if (TextUtils.equals("prepared", event.getName())) {
            showVideoTitle();
            return null;
        } else if (TextUtils.equals("play", event.getName())) {
            showSmallWindowToast();
        } else if (TextUtils.equals("startBuffer", event.getName())) {
            createView();
            if (null == handler) {
                handler = new MyHandler(Looper.getMainLooper());
            }
            postSpeedUpdate(0);
            mBuffering = true;
            updateBufferingView();
        } else if (
                TextUtils.equals("endBuffer", event.getName()) ||
                        TextUtils.equals("pauseViewOpen", event.getName())
                        || TextUtils.equals(event.getName(), "retryPlayerStart")
                        || TextUtils.equals(event.getName(), "retryPlayerDown")
        ) {
            mBuffering = false;
            updateBufferingView();
            stopSpeedUpdates();
        } else if (TextUtils.equals("error", event.getName()) || TextUtils.equals("stop", event.getName()) ||
                TextUtils.equals("completion", event.getName())) {
            mPlayed = false;
            mBuffering = false;
            updateBufferingView();
            stopSpeedUpdates();
            if (mView != null) {
                mView.setSubtitle(null);
            }
        } else if (TextUtils.equals("mid_ad_start", event.getName()) || TextUtils.equals("adPreparing", event.getName())
                || TextUtils.equals("postroll_ad_prepared", event.getName())) {
            mBuffering = false;
            updateBufferingView();
        } else if (TextUtils.equals("prepared", event.getName())) {
            mBuffering = false;
            updateBufferingView();
            if (mView != null) {
                mView.setSubtitle(null);
                mView.resetBuffering();
            }
        } else if (TextUtils.equals("smallWindowsToast", event.getName())) {
            // Applies only to the detail player in a small window with no ad playing; the first
            // event argument is read as the text.
            if (mIsSmall && getPlayerType() == PlayerType.detail && !mMediaPlayerMgr.isShowingAd()) {
                createView();
                String text = (String) event.getArgs().get(0);
                mView.setSubtitle(text);
            }
        } else if (TextUtils.equals(event.getName(), "seamless_switch_start")) {
            if (mView != null) {
                mView.setSubtitle(null);
            }
        }
        return null;
    }

    @Override
    public void onExit() {
        super.onExit();
        // Clears queued speed messages and removes the background runnable.
        stopSpeedUpdates();
        if (handler != null) handler.removeCallbacksAndMessages(null);
    }

    /**
     * Message 1 with non-empty speed text updates the tip; a null object, as sent by
     * sendEmptyMessage, is ignored.
     */
    private class MyHandler extends Handler {
        MyHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (null != mMediaPlayerMgr && null != mView) {
                        String speed = (String) msg.obj;
                        if (!TextUtils.isEmpty(speed)) {
                            mView.setTipText(speed);
                        }

                    }
                    break;
            }
            super.handleMessage(msg);
        }
    }

    /**
     * Sets the flag before posting so the first run sees it and keeps the loop going; a delay of 0
     * posts at once, any other value posts after that many milliseconds.
     */
    public void postSpeedUpdate(long delay) {
        if (speedRunnable != null) {
            synchronized (speedRunnable) {
                speedUpdating = true;
            }
            if (0 == delay) {
                HandlerHolder.getInstance().getBackgroundHandler().post(speedRunnable);
            } else {
                HandlerHolder.getInstance().getBackgroundHandler().postDelayed(speedRunnable, delay);
            }
        }
    }

}
