/*
 * Shows a playback progress bar in non-full windows and refreshes it once a second. A main-looper
 * Handler does this with two messages. Message 256 refreshes the bar from the player's position
 * and duration and re-posts itself after 1000 ms. Message 257 hides the view and cancels pending
 * refreshes. Player events only post these messages. A switch to full screen hides the bar
 * directly, and a switch back to a small window with playing or paused media restarts the loop.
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
import app.player2.MediaPlayerManager;
import app.player4.PlayerVideoInfo;
import com.tencent.qqlivetv.windowplayer.base.BaseModulePresenter;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.event.PlayerEvent;
import com.tencent.qqlivetv.windowplayer.module.ui.view.SmallWindowProgressLayout;

import java.util.ArrayList;

public class SmallWindowProgressPresenter extends BaseModulePresenter<SmallWindowProgressLayout> {

    private boolean progressHidden = false;

    /**
     * Bound to the main looper, so the view updates in handleMessage run on the UI thread
     * whichever thread posted the message.
     */
    private Handler progressHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            if (message.what == 256) {
                progressHidden = false;
                // Drops any tick already queued so that repeated 256 posts collapse into one loop.
                // For example, a prepared event followed by a window switch still refreshes once
                // per second, not twice.
                removeMessages(256);
                updateProgress();
                // Re-arms the loop. It only ends when a 257 message, a full-screen switch or
                // onExit removes the pending 256.
                sendEmptyMessageDelayed(256, 1000L);
            } else if (message.what == 257) {
                progressHandler.removeMessages(257);
                if (mView != null) {
                    mView.hide();
                }
                progressHidden = true;
                // Removing the queued tick is what stops the loop. Without it the next tick would
                // keep pushing progress into the hidden view.
                removeMessages(256);
            }
        }
    };

    public SmallWindowProgressPresenter(PlayerType playerType, ModuleStub playerContext) {
        super(playerType, playerContext);
    }

    @Override
    public void onCreateView() {
        setLayoutResource(R.layout.mediaplayer_module_small_window_progresslayout);
    }

    @Override
    public void onEnter(PlayerSession enterParams) {
        super.onEnter(enterParams);

        // onEvent matches these ids as plain strings, so each id added here needs a matching
        // branch there.
        ArrayList<String> eventIds = new ArrayList<>();
        eventIds.add("prepared");
        eventIds.add("openPlay");
        eventIds.add("completion");
        eventIds.add("showTips");
        eventIds.add("adPlay");
        eventIds.add("mid_ad_end");
        getEventBus().addEventListeners(eventIds, this);
    }

    @Override
    public SyncEventPlayer.SyncEventResult onEvent(MediaEvent playerEvent) {
        if (TextUtils.equals(playerEvent.getEvent(), "prepared")
                || TextUtils.equals(playerEvent.getEvent(), "mid_ad_end")) {
            // The bar is inflated lazily on the first prepared or mid_ad_end seen outside full
            // screen. The first refresh is then posted with no delay.
            if (!mIsFull) {
                if (!isInflatedView()) {
                    createView();
                }
                progressHandler.sendEmptyMessage(256);
            }
        } else if (TextUtils.equals(playerEvent.getEvent(), "openPlay")) {
            if (!mIsFull) {
                // A new playback hides the bar until its prepared event restarts the loop.
                progressHandler.sendEmptyMessage(257);
            }
        } else if (TextUtils.equals(playerEvent.getEvent(), "completion")) {
            // completion needs no progress handling
        } else if (TextUtils.equals(playerEvent.getEvent(), "showTips")) {
            handleShowTips(playerEvent);
        } else if (TextUtils.equals(playerEvent.getEvent(), "adPlay")) {
            // Clears the next scheduled tick before the hide is queued, so no refresh can run
            // between now and the 257 being handled.
            progressHandler.removeMessages(256);
            progressHandler.sendEmptyMessage(257);
        }
        return null;
    }

    private void handleShowTips(PlayerEvent playerEvent) {
        int flag = playerEvent.getIntArg(0);
        // Only flags 2, 3 and 6 hide the bar; any other flag leaves it running.
        if (flag == 2 || flag == 3 || flag == 6) {
            progressHandler.removeMessages(256);
            progressHandler.sendEmptyMessage(257);
        }
    }

    @Override
    public void doSwitchWindows(MediaPlayerConstants.WindowType oldWindow) {
        super.doSwitchWindows(oldWindow);
        // Full screen hides synchronously instead of posting 257, but only when a view exists.
        // Pending ticks are still cleared even though no 257 is sent.
        if (mIsFull) {
            if (mView != null) {
                progressHandler.removeMessages(256);
                mView.hide();
                progressHidden = true;
            }
        } else {
            if (mMediaPlayerMgr == null) {
                return;
            }
            // During an ad the bar stays hidden. The mid_ad_end event restarts it later.
            if (mMediaPlayerMgr.isAdPlaying()) {
                TVCommonLog.i("SmallWindowProgressPresenter", "doSwitchWindows: playing ad");
                return;
            }
            // Only playing or paused media restarts the loop here. A switch made while still
            // preparing waits for the prepared event.
            if (mMediaPlayerMgr.isPlayerPlaying() || mMediaPlayerMgr.isPaused()) {
                if (!isInflatedView()) {
                    createView();
                }
                progressHandler.sendEmptyMessage(256);
            }
        }
    }

    private void bindPlayerToView(MediaPlayerManager mediaPlayerMgr) {
        if (mView != null) {
            mView.setPlayerInfo(mediaPlayerMgr);
        }
    }

    /**
     * Called only from the 256 tick. When video info is null it returns without stopping the loop,
     * because handleMessage re-posts the tick afterwards. For VIP content, the 257 sent here is
     * queued ahead of the tick that handleMessage re-posts after this returns. Handling that 257
     * removes the tick, so the loop ends.
     */
    private void updateProgress() {
        if (!mIsFull && mMediaPlayerMgr != null) {
            PlayerVideoInfo playerVideoInfo = mMediaPlayerMgr.getVideoInfo();
            if (playerVideoInfo == null) {
                return;
            }
            if (playerVideoInfo.isVipContent()) {
                progressHandler.removeMessages(256);
                progressHandler.sendEmptyMessage(257);
                progressHidden = true;
                return;
            }
            if (mView != null) {
                long current = mMediaPlayerMgr.getPlayPosition();
                long total = mMediaPlayerMgr.getDuration();
                // The manager is re-bound to the view on every tick before position and duration
                // are pushed.
                bindPlayerToView(mMediaPlayerMgr);
                mView.updateProgress(current, total);
            }
        }
    }

    @Override
    public void onExit() {
        super.onExit();
        if (mView != null) {
            mView.setProgress(0);
            mView.hide();
        }
        // Removes every pending 256 and 257 message so no refresh or hide runs after exit.
        progressHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected boolean onClearMemory() {
        return false;
    }
}
