/*
 * Shows buffering state, download speed and short toasts while the player is not in full screen.
 * onEvent turns bus events into the isBuffering, isPlayed and shouldShowPreviewTip flags and then
 * calls updateBufferView, which shows buffering only when the player is not in full screen, is
 * buffering and no ad is showing. While buffering, NetWorkSpeedRunnable repeats on the background
 * handler every 2000 ms and posts the speed text as message 1 to a main-looper handler that writes
 * it into the view. The "play" event may emit a "smallWindowsToast" with the resume position,
 * which this presenter receives back and shows.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter;

import com.tencent.qqlivetv.windowplayer.base.SyncEventPlayer;
import com.tencent.qqlivetv.windowplayer.core.PlayerSession;
import com.tencent.qqlivetv.windowplayer.core.ModuleStub;
import app.keys.MediaEvent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.Video;
import com.lanvenex.video.logic.ApplicationConfig;
import com.tencent.qqlivetv.tvplayer.PlayerUtils;
import app.player4.PlayerVideoInfo;
import com.tencent.qqlivetv.windowplayer.base.BaseModulePresenter;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import app.config2.HandlerHolder;
import ad2.TVMediaPlayerUtils;
import com.tencent.qqlivetv.windowplayer.module.ui.view.SmallWindowBufferingView;

import java.util.ArrayList;

public class SmallWindowBufferingPresenter extends BaseModulePresenter<SmallWindowBufferingView> {
    /**
     * Set by "startBuffer" and cleared by every event that ends buffering and by hideBuffering;
     * updateBufferView reads it.
     */
    private boolean isBuffering = false;
    /**
     * Lets the trailer tip appear once: cleared after it is shown, set again on onEnter and
     * "openPlay".
     */
    private boolean shouldShowPreviewTip = true;
    /**
     * Created on the first "startBuffer"; until then no speed loop is started and window switches
     * skip the message handling.
     */
    private MyHandler messageHandler;
    //是否已开始播放，开始播放后不再发送续播提示
    private boolean isPlayed = false;


    /**
     * Bound to the main looper, so the text update runs on the UI thread even though the speed is
     * read on a background thread.
     */
    private class MyHandler extends Handler {
        MyHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (mMediaPlayerMgr != null && mView != null) {
                        String content = (String) msg.obj;
                        // Only a non-empty speed string replaces the text, and only while both the
                        // player and the view exist.
                        if (!TextUtils.isEmpty(content)) {
                            mView.setNetworkText(content);
                        }
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    }

    public SmallWindowBufferingPresenter(PlayerType playerType, ModuleStub context) {
        super(playerType, context);
    }


    @Override
    public void onEnter(PlayerSession params) {
        super.onEnter(params);
        // Clears the buffering flags for a reused presenter; isPlayed is left as it is until the
        // next "openPlay".
        resetBufferState();
        ArrayList<String> list = new ArrayList<>();
        list.add("openPlay");
        list.add("play");
        list.add("played");
        list.add("prepared");
        list.add("preparing");
        list.add("startBuffer");
        list.add("endBuffer");
        list.add("pauseViewOpen");
        list.add("error");
        list.add("stop");
        list.add("completion");
        list.add("retryPlayerStart");
        list.add("retryPlayerDown");

        list.add("seamless_switch_start");      //切换清晰度/帧率
        list.add("mid_ad_start");
        list.add("adPreparing");
        list.add("postroll_ad_prepared");
        list.add("smallWindowsToast");
        getEventBus().addEventListeners(list, this);
    }

    private void resetBufferState() {
        isBuffering = false;
        shouldShowPreviewTip = true;
    }

    @Override
    public void onCreateView() {
        setLayoutResource(R.layout.mediaplayer_module_small_window_buffering_view);
    }

    @Override
    public SyncEventPlayer.SyncEventResult onEvent(MediaEvent event) {
        if (mMediaPlayerMgr == null) {
            TVCommonLog.e("SmallWindowBufferingPresenter", "onEvent,error,mTVMediaPlayerMgr is empty");
            return null;
        }
        if (TextUtils.equals("openPlay", event.getName())) {
            this.isPlayed = false;
            // isPlayed is cleared even when video info is missing, but the buffering flags are
            // reset only when it exists.
            if (mMediaPlayerMgr.getVideoInfo() == null) {
                TVCommonLog.e("SmallWindowBufferingPresenter", "onEvent,error,mTVMediaPlayerMgr is empty");
                return null;
            }

            shouldShowPreviewTip = true;
            isBuffering = false;
            updateBufferView();
        } else if (TextUtils.equals("played", event.getName())) {
            this.isPlayed = true;
            isBuffering = false;
            updateBufferView();
            // Once playback has started, the speed loop stops and later "play" events no longer
            // send the resume toast.
            cancelSpeedUpdate();
        } else if (TextUtils.equals("preparing", event.getName())) {
            hideBuffering();
        } else if (TextUtils.equals("prepared", event.getName())) {
            // checkPlayable hides buffering and may show the trailer tip; its result only decides
            // the early return.
            if (!checkPlayable()) {
                return null;
            }
        } else if (TextUtils.equals("play", event.getName())) {
            // play 时提示从上次播放位置开始播放
            showBufferToast();
        } else if (TextUtils.equals("startBuffer", event.getName())) {
            // The view must exist before updateBufferView can show buffering.
            createView();
            //创建的队列为当前应用的主线程，所以不需要再次调度
            if(messageHandler == null){
                messageHandler = new MyHandler(Looper.getMainLooper());
            }
            // A zero delay posts the speed loop at once; it then reposts itself every 2000 ms
            // until cancelled.
            startSpeedUpdate(0);
            isBuffering = true;
            updateBufferView();
        } else if (TextUtils.equals("endBuffer", event.getName())
                || TextUtils.equals("pauseViewOpen", event.getName())
                || TextUtils.equals(event.getName(), "retryPlayerStart")
                || TextUtils.equals(event.getName(), "retryPlayerDown")) {
            isBuffering = false;
            updateBufferView();
            cancelSpeedUpdate();
        } else if (TextUtils.equals("error", event.getName())
                || TextUtils.equals("stop", event.getName())
                || TextUtils.equals("completion", event.getName())) {
            this.isPlayed = false;
            isBuffering = false;
            updateBufferView();
            cancelSpeedUpdate();
            // These events also hide every part of the view, not only the buffering indicator.
            if (mView != null) {
                mView.hideAll();
            }
        } else if (TextUtils.equals("mid_ad_start", event.getName())
                || TextUtils.equals("adPreparing", event.getName())
                || TextUtils.equals("postroll_ad_prepared", event.getName())) {
            isBuffering = false;
            updateBufferView();
        } else if (TextUtils.equals("prepared", event.getName())) {
            isBuffering = false;
            updateBufferView();
            if (mView != null) {
                mView.hideAll();
                mView.cancelHideToast();
            }
        } else if (TextUtils.equals("smallWindowsToast", event.getName())) {
            // The toast appears only in the small window of the detail player and not during an
            // ad; the first event argument must be the text string.
            if (mIsSmall && (getPlayerType() == PlayerType.detail) && !mMediaPlayerMgr.isShowingAd()) {
                createView();
                mView.showToast((String)event.getArgs().get(0));
            }
        } else if (TextUtils.equals("seamless_switch_start", event.getName())) {
            //小窗切换 需要关闭缓冲 布局
            if (mView != null) {
                mView.hideAll();
            }
        }
        return null;
    }

    /**
     * 小窗播放时，发送从上次播放位置开始播放的提示Toast
     */
    private void showBufferToast() {
        // For example, a history position of 90000 is formatted by PlayerUtils.formatTime into the
        // resource string and sent back on the bus as "smallWindowsToast", which onEvent then
        // shows.
        if (!mIsSmall || isPlayed) {
            return;
        }

        if(getEventBus() == null){
            return;
        }

        if(mMediaPlayerMgr.getVideoInfo() == null){
            return;
        }

        long time = mMediaPlayerMgr.getVideoInfo().getHistoryPosition(); //同详情页最后一次播放时间
        // A position of zero or less means there is nothing to resume, so no toast is sent.
        if (time > 0) {
            String text = ApplicationConfig.getAppContext().getResources().getString(R.string.video_player_loading_play, PlayerUtils.formatTime(time));
            if (TVCommonLog.isDebug()) {
                TVCommonLog.d("SmallWindowBufferingPresenter", "SMALL_WINDOWS_TOAST text=" + text);
            }
            PlayerUtils.notifyEvent(getEventBus(), "smallWindowsToast", text);
        }

    }

    /**
     * Always hides buffering first. It returns false in full screen, without video info, or while
     * the preview pay view shows, and otherwise returns true after possibly showing the trailer
     * tip.
     */
    private boolean checkPlayable() {
        PlayerVideoInfo videoInfo;
        hideBuffering();
        videoInfo = mMediaPlayerMgr.getVideoInfo();

        if (mIsFull || videoInfo == null || mMediaPlayerMgr.isPreviewPayShow()) {
            TVCommonLog.e("SmallWindowBufferingPresenter", "can't find mVideoInfo or isPreviewPayIsShow:" + mMediaPlayerMgr.isPreviewPayShow());
            return false;
        }

        Video video = videoInfo.getCurrentVideo();
        //显示预览提示
        if (shouldShowPreviewTip && video != null && !TextUtils.isEmpty(video.trailerTips)
                && !videoInfo.isAdFree() && !mMediaPlayerMgr.isShowingAd()) {
            shouldShowPreviewTip = false;
            if (mView != null) {
                mView.showToast(video.trailerTips);
            }
        }
        return true;
    }

    private void updateBufferView() {
        if (TVCommonLog.isDebug()) {
            TVCommonLog.d("SmallWindowBufferingPresenter", "UPDATE,mIsBuffering=" + isBuffering + ",mIsFull=" + mIsFull);
        }
        // Before the view is inflated nothing changes on screen, but the flag is kept for the next
        // update.
        if (mView != null && mMediaPlayerMgr != null) {
            //小屏播放缓冲刷新
            if (!mIsFull && isBuffering && !mMediaPlayerMgr.isShowingAd()) {
                if (TVCommonLog.isDebug()) {
                    TVCommonLog.d("SmallWindowBufferingPresenter", "update show");
                }
                mView.showBuffering();
            } else {
                if (TVCommonLog.isDebug()) {
                    TVCommonLog.d("SmallWindowBufferingPresenter", "update hide");
                }
                mView.hideBuffering();
            }
        }
    }

    /**
     * Clears the flag even without a view, so a later update does not show stale buffering.
     */
    private void hideBuffering() {
        isBuffering = false;
        if (mView != null) {
            updateBufferView();
            mView.hideAll();
            mView.cancelHideToast();
        }
    }

    @Override
    public void doSwitchWindows(MediaPlayerConstants.WindowType windowType) {
        super.doSwitchWindows(windowType);
        // In full screen, pending speed messages and the speed loop are dropped and the view is
        // hidden; updateBufferView would hide buffering there anyway.
        if (mIsFull) {
            if(messageHandler != null){
                messageHandler.removeMessages(1);
                cancelSpeedUpdate();
            }
            if (mView != null) {
                mView.hideAll();
            }
        } else {
            updateBufferView();
            if(messageHandler != null) {
                // Sends an empty 1 message, whose null text handleMessage skips, and restarts the
                // speed updates while still buffering.
                messageHandler.sendEmptyMessage(1);
                // Cancelling before restarting leaves a single queued copy of the runnable.
                cancelSpeedUpdate();
                if (isBuffering) {
                    startSpeedUpdate(0);
                }
            }
        }
    }

    @Override
    public void onExit() {
        super.onExit();
        if (messageHandler != null) {
            // All messages are cleared.
            messageHandler.removeCallbacksAndMessages(null);
        }
        // Also stops the background loop so the runnable no longer reposts itself.
        cancelSpeedUpdate();
    }

    /**
     * Each run reads the speed on the background handler's thread, hands the text to
     * messageHandler, and reposts itself only while speedUpdating is set.
     */
    class NetWorkSpeedRunnable implements Runnable {

        public void run() {
            if(mMediaPlayerMgr != null){
                String speedStr = TVMediaPlayerUtils.getDownloadSpeedText(mMediaPlayerMgr);
                Message message = messageHandler.obtainMessage(1, speedStr);
                messageHandler.sendMessage(message);
            }
            // Locks the same object as startSpeedUpdate and cancelSpeedUpdate, so a cancel cannot
            // fall between the check and the repost.
            synchronized (this) {
                if (speedUpdating) {
                    HandlerHolder.getInstance().getBackgroundHandler().postDelayed(speedRunnable, 2000);
                }
            }
        }
    }

    private NetWorkSpeedRunnable speedRunnable = new NetWorkSpeedRunnable();
    /**
     * Volatile, and also written under the runnable's lock.
     */
    private volatile boolean speedUpdating = false;

    /**
     * Any non-zero delay goes through postDelayed; zero posts immediately.
     */
    public void startSpeedUpdate(long delayMillis){
        if(speedRunnable != null){
            synchronized (speedRunnable) {
                speedUpdating = true;
            }
            if(0 == delayMillis){
                HandlerHolder.getInstance().getBackgroundHandler().post(speedRunnable);
            } else {
                HandlerHolder.getInstance().getBackgroundHandler().postDelayed(speedRunnable,delayMillis);
            }
        }
    }

    private void cancelSpeedUpdate() {
        if (speedRunnable != null) {
            synchronized (speedRunnable) {
                speedUpdating = false;
                // Removing queued copies under the lock pairs with the check in run, so the loop
                // ends after the run already in progress, if any.
                HandlerHolder.getInstance().getBackgroundHandler().removeCallbacks(speedRunnable);
            }
        }
    }

    @Override
    protected boolean onClearMemory() {
        return false;
    }

}
