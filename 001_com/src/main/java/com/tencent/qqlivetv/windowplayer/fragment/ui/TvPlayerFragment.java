/*
 * Drives the full-window player page. openPlayerVideo stores a PlayerIntent, shows loading text
 * and hands the intent to the presenter, and resumePlayer reopens with that stored intent when the
 * player had to be entered again and sits idle. After enterPlayer the fragment hears prepared,
 * stop, pause and previewPay at high priority. A prepared event may register a connectivity
 * receiver that pauses playback and shows the network error on loss, and exitPlayer unregisters
 * it. A stop that finishes playback, or leaves no current video, stops with history saving and
 * ends the page through the lifecycle manager.
 */
package com.tencent.qqlivetv.windowplayer.fragment.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.activity.TVPlayerActivity;
import com.lanvenex.video.util.NetworkUtils;
import com.tencent.caster.context.ContextOptimizer;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.media.base.OverallState;
import com.tencent.qqlivetv.tvplayer.model.PlayerIntent;
import com.tencent.qqlivetv.windowplayer.base.BasePlayerFragment;
import com.tencent.qqlivetv.windowplayer.base.SyncEventPlayer;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;
import com.tencent.qqlivetv.windowplayer.fragment.presenter.TvPlayerPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.MenuViewPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.PauseViewPresenter;
import com.tencent.qqlivetv.windowplayer.module.vmtx.menu.NewMenuPresenter;

import app.keys.MediaEvent;
import app.player.base.Episode;
import app.player.base.MediaInfo;

import java.util.ArrayList;

import jq.ColorParser;

/**
 * 电视播放页面的Fragment
 */
public class TvPlayerFragment extends BasePlayerFragment<TvPlayerPresenter> {
    /**
     * Set on the first qualifying prepared event and cleared on unregister; a non-null value keeps
     * a second receiver from being registered.
     */
    private BroadcastReceiver networkReceiver;

    public TvPlayerFragment(PlayerType playerType) {
        super(playerType);
        // This fragment always starts in the full window.
        fullWindow = true;
    }

    /**
     * Last intent given to openPlayerVideo; resumePlayer reopens with it and finishPlayer reads
     * isFromVideo from it, skipping finishOnResult while it is null.
     */
    private PlayerIntent playerIntent;
    /**
     * Taken from the top activity in onViewCreated and only logged here.
     */
    private boolean urlPlay = false;

    public static long getCurrentTimeSync3() {
        return RenbeLixManager.getInstance().getCurrentTimeSync();
    }

    /**
     * Unregister failures are logged and swallowed so exit can continue. The field is then cleared,
     * so a later prepared event registers again.
     */
    private void unregisterNetworkReceiver() {
        if (null != networkReceiver) {
            try {
                ContextOptimizer.unregisterReceiver(context, networkReceiver);
            } catch (Exception e) {
                TVCommonLog.e("TvPlayerFragment", "unregisterNetworkReceiver  Exception = " + e.getMessage());
                e.printStackTrace();
            }
            networkReceiver = null;
        }
    }


    @Override
    public boolean isViewReady() {
        // True while the menu, the new menu or the pause view module is showing.
        return isModuleShowing(MenuViewPresenter.class) || isModuleShowing(NewMenuPresenter.class) || isModuleShowing(PauseViewPresenter.class);
    }

    public boolean isVideoViewActive() {
        // False without a video view; otherwise the view's ad key lock decides.
        return videoView != null && videoView.isForbiddenKeyForAd();
    }


    @Override
    public void dispatchActivityResult(int requestCode, int resultCode, Intent data) {
        super.dispatchActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onViewCreated() {
        // Read before the base view setup runs; when the top activity is no TVPlayerActivity the
        // earlier value, false at first, is kept.
        final Activity topActivity = FrameManager.getInstance().getTopActivity();
        if (topActivity instanceof TVPlayerActivity) {
            urlPlay = ((TVPlayerActivity) topActivity).isUrlPlay();
        }

        TVCommonLog.i("TvPlayerFragment", "onCreateView, mIsUrlPlay=" + urlPlay);
        super.onViewCreated();

        if (statusRollView != null) {
            statusRollView.createView();
        }
    }

    /**
     * 调用此方法播放播
     */
    public void openPlayerVideo(PlayerIntent playerIntent, boolean isFromNewIntent) {
        this.playerIntent = playerIntent;
        // Needs the view to exist already, since rootView is used without a check.
        rootView.setVisibility(View.VISIBLE);
        TVCommonLog.i("TvPlayerFragment", "openPlayerVideo, isFromNewIntent:" + isFromNewIntent);
        if (videoView != null) {
            videoView.refreshView();
        }

        // Falls back to getPlayer when entry has not set the presenter yet, so the open below can
        // still run.
        if (player == null) {
            // 如果上面没有初始化，这里还是要初始化一下
            player = getPlayer();
        }

        // The loading view is primed only for a first open, not a new intent. Its text falls back
        // from coverTitle to videoName to an empty string; with an empty coverTitle and videoName
        // "X" it shows "X".
        if (!isFromNewIntent && player != null && loadingView != null && playerIntent != null) {
            loadingView.setNextLoadingVid(playerIntent.videoId);
            loadingView.updateLoadingPicIndex(playerIntent.cPayStatus);
            if (!TextUtils.isEmpty(playerIntent.coverTitle)) {
                loadingView.showLoadingWithText(playerIntent.coverTitle);
            } else if (!TextUtils.isEmpty(playerIntent.videoName)) {
                loadingView.showLoadingWithText(playerIntent.videoName);
            } else {
                loadingView.showLoadingWithText("");
            }
        }

        if (player != null) {
            player.openPlayerVideo(playerIntent, isFromNewIntent);
        }
    }

    @Override
    public void enterPlayer() {
        TVCommonLog.i("TvPlayerFragment", "TVPlayer onEnter start ");
        super.enterPlayer();

        ArrayList<String> eventList = new ArrayList<>();
        eventList.add("prepared");
        eventList.add("stop");
        eventList.add("pause");
        eventList.add("previewPay");

        // Only prepared and stop have branches in handleSyncEvent; pause and previewPay fall
        // through to null.
        getEventBus().addBatchEventListener(eventList, MediaPlayerConstants.EventPriority.EVENT_PRIORITY_HIGH, this);

        bindHoverListener();
    }

    @Override
    public SyncEventPlayer.SyncEventResult handleSyncEvent(MediaEvent event) {
        // The event is used without a null check, so callers must pass one.
        if (TextUtils.equals("prepared", event.getName())) {
            // register connectivity receiver if necessary
            if (networkReceiver == null && TvBaseHelper.isRegisterConnectivityActionWhenPrepared()) {
                networkReceiver = new ConnectivityReceiver();
                IntentFilter filter = new IntentFilter();
                filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                ContextOptimizer.registerReceiver(context, networkReceiver, filter);
            }
        } else if (TextUtils.equals("stop", event.getName())) {
            // Stop events must carry a Boolean at index 1; unboxing a null there throws.
            boolean isFinish = (Boolean) event.getArgs().get(1);
            // A stop that is not final while the controller still holds a video is left alone;
            // otherwise the page is finished and a result for the event is returned instead of
            // null.
            if (!isFinish && mediaController != null && mediaController.getCurrentVideoInfo() != null) {
                return null;
            }
            finishPlayer();
            return new SyncEventPlayer.SyncEventResult(event, true);
        }
        return null;
    }

    /**
     * Copies the current episode's title into "video_id" and its label into "video_name"; empty
     * values are skipped, leaving any existing extras as they are.
     */
    public void putVideoExtras(Intent intent) {
        if (intent == null || mediaController == null) {
            return;
        }
        MediaInfo videoInfo = mediaController.getCurrentVideoInfo();
        if (videoInfo == null) {
            return;
        }
        Episode episode = videoInfo.getCurrentEpisode();
        if (episode != null) {
            if (!TextUtils.isEmpty(episode.title)) {
                intent.putExtra("video_id", episode.title);
            }
            if (!TextUtils.isEmpty(episode.label)) {
                intent.putExtra("video_name", episode.label);
            }
        }
    }

    @Override
    public void exitPlayer() {

        super.exitPlayer();
        // The receiver is removed after the base exit, so a later prepared event registers a fresh
        // one.
        unregisterNetworkReceiver();
    }


    public void finishPlayer() {
        TVCommonLog.i("TvPlayerFragment", "finish start " + this + " time:" + getCurrentTimeSync3());
        if (mediaController != null) {
            mediaController.stopWithSaveHistory(false);
        }

        // The page is finished only once an intent was stored; the bundle passes on its
        // isFromVideo flag.
        if (playerIntent != null) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("isFromVideo", playerIntent.isFromVideo);
            MediaPlayerLifecycleManager.getInstance().finishOnResult(bundle);
        }
    }

    /**
     * Reloads the player with the given cover (see TvPlayerPresenter.refreshTvPlayer).
     */
    public void refreshTvPlayer(String cid) {
        // Does nothing before the presenter exists.
        if (player != null) {
            player.refreshTvPlayer(cid);
        }
    }

    @Override
    public void resumePlayer() {
        super.resumePlayer();

        if (player != null) {
            // Captured before enterIfReady runs, so it reflects the state from before this resume.
            boolean needOpenPlay = isUninitialized();
            enterIfReady();
            player.refreshPlayerIfNeeded();

            // Reopens only when the controller is idle, so a player that kept its session is not
            // restarted.
            if (needOpenPlay &&
                    mediaController != null &&
                    mediaController.getOverallState().isState(OverallState.IDLE)) {
                openPlayerVideo(playerIntent, false);
            }
        }
    }

    private class ConnectivityReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            TVCommonLog.i("TvPlayerFragment", "### PlayerActivity receive CONNECTIVITY_CHANGE broadcast.");
            // A missing manager, a failed lookup or an unavailable network all count as
            // disconnected; only an available active network returns early.
            ConnectivityManager manager = NetworkUtils.getConnectivityServiceSafely(context);
            if (manager != null) {
                NetworkInfo aNet = null;
                try {
                    // Exceptions from the lookup are swallowed, leaving aNet null and taking the
                    // disconnected path.
                    aNet = ColorParser.getActiveNetworkInfo(manager);
                } catch (Exception ignored) {

                }
                if (aNet != null && aNet.isAvailable()) {
                    TVCommonLog.i("TvPlayerFragment", "### PlayerActivity receive CONNECTIVITY_CHANGE connected.");
                    return;
                }
            }
            TVCommonLog.i("TvPlayerFragment", "### PlayerActivity receive CONNECTIVITY_CHANGE disconnected.");
            if (mediaController != null) {
                mediaController.pauseMediaPlayerByUser();
            }
            TVCommonLog.i("TvPlayerFragment", "### PlayerActivity receive CONNECTIVITY_CHANGE show ErrPage.");
            // Without an error view the playback is only paused.
            if (errorView == null) {
                return;
            }
            errorView.onNetworkInvalid(1);
        }
    }
}
