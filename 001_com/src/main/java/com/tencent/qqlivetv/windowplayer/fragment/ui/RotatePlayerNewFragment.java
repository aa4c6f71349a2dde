/*
 * Drives a window player that plays a channel of rotating videos, taking each video from a
 * RotateDataLogic and keeping a progress bar and a position timer in step with playback.
 * startPlayer opens the channel's current video at a clamped start offset, and playNext prepares
 * the following one. When isSupportP2pDw is false, playNext opens the next video at once. When it
 * is true, playNext hands the video to the media controller as next-video info and queues it in
 * toPlayList; then, eight seconds before the end, a delayed runnable pops the queue through
 * switchToNextVideo. Events from the event bus clear the queue on errors, restart the
 * once-a-second progress loop on "prepared", and advance RotateDataLogic on completion. The
 * handler, toPlayList, currentVideo and timerModule are shared by all of these paths, and
 * timerModule only exists after onViewCreated.
 */
package com.tencent.qqlivetv.windowplayer.fragment.ui;

import app.keys.MediaEvent;
import com.tencent.qqlivetv.windowplayer.base.SyncEventPlayer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.helper.DeviceHelper;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.logic.stat.StatHelper;
import com.tencent.qqlive.easyndk.AndroidNDKSyncHelper;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKProperties;
import com.tencent.qqlive.tvkplayer.api.TVKUserInfo;
import com.tencent.qqlivetv.arch.viewmodels.ChannelContract;
import app.player2.MediaPlayerManager;
import com.tencent.qqlivetv.model.rotateplayer.RotateDataLogic;
import com.tencent.qqlivetv.model.rotateplayer.RotatePlayerVideoInfo;
import com.tencent.qqlivetv.model.account.AccountProxy;
import com.tencent.qqlivetv.model.stat.StatUtil;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;
import com.tencent.qqlivetv.tvplayer.PlayerUtils;
import com.tencent.qqlivetv.tvplayer.TVMediaPlayerUtils;
import com.tencent.qqlivetv.utils.TVUtils;
import com.tencent.qqlivetv.utils.DefinitionUtils;
import com.tencent.qqlivetv.windowplayer.base.BasePlayerFragment;
import com.tencent.qqlivetv.tvplayer.PlayerEventHandler;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;
import com.tencent.qqlivetv.windowplayer.fragment.presenter.RotatePlayerNewPresenter;
import app.config2.AutoPlayWatcher;
import com.tencent.qqlivetv.windowplayer.module.business.RotateTimerModule;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.RotateSmallWindowProgressPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.SoundOffPresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RotatePlayerNewFragment extends BasePlayerFragment<RotatePlayerNewPresenter> {
    private static final String TAG = "RotatePlayerNewFragment";

    /**
     * Read once in the constructor and fixed afterwards. It selects the mode everywhere: where the
     * position comes from (timer module or media controller), whether playNext queues or opens
     * directly, and which completion event advances the channel.
     */
    private boolean isSupportP2pDw = false;
    private Handler handler;
    /**
     * Queue of videos announced by playNext in the isSupportP2pDw mode; switchToNextVideo consumes
     * element 0. Start, exit, reset, error events and direct opens clear it.
     */
    private List<RotatePlayerVideoInfo> toPlayList = null;
    /**
     * Video whose duration, in seconds, feeds the progress bar and the near-end check. startPlayer
     * sets it, and so do switchToNextVideo (queued mode) and playNext (direct mode).
     */
    private RotatePlayerVideoInfo currentVideo = null;
    private RotateTimerModule timerModule;
    private RotateSmallWindowProgressPresenter progressPresenter;
    private ChannelContract.ChannelDataListener channelDataListener;
    private RotateDataLogic rotateDataLogic;
    /**
     * Pops the next queued video. While the queue is empty it reposts itself every 5000 ms until a
     * video is queued or exitPlayer, stopRotateTimer or an error event removes it.
     */
    private Runnable switchVideoRunnable = new Runnable() {
        @Override
        public void run() {
            TVCommonLog.i(TAG, "mSwitchVideoRunnable mToPlayList = empty ?" + (toPlayList == null || toPlayList.isEmpty()));
            if (!switchToNextVideo()) {
                // 延迟5s后重试
                handler.postDelayed(switchVideoRunnable, 5000);
            }
        }
    };
    /**
     * Reposts itself every 1000 ms with no stop condition, so only handler.removeCallbacks ends
     * the loop. In direct mode each run also goes through getPlaybackPositionMs, which writes the
     * timer position and may schedule a switch.
     */
    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            if (progressPresenter != null) {
                progressPresenter.updateProgress(getCurrentVideoDurationMs(), getPlaybackPositionMs());
            }
            handler.postDelayed(this, 1000);
        }
    };

    public RotatePlayerNewFragment(PlayerType playerType) {
        super(playerType);
        // The result is stored for the fragment's lifetime; later changes reported by
        // AndroidNDKSyncHelper are not picked up.
        isSupportP2pDw = AndroidNDKSyncHelper.isSupportP2pRotate();
        toPlayList = new ArrayList<>();
        // Progress updates and switch retries run on this handler, on the main looper of the
        // context's thread; the removeCallbacks calls that cancel a switch use the same handler.
        handler = new Handler(context.getMainLooper());
    }

    @Override
    protected void onViewCreated() {
        super.onViewCreated();
        // Both modules are looked up here, so timerModule is null until the view exists.
        // getPlaybackPositionMs (queued mode) and checkAndSwitchNearEnd dereference it without a
        // check and need this step to have run first.
        progressPresenter = getModule(RotateSmallWindowProgressPresenter.class);
        timerModule = getSharedModel(RotateTimerModule.class);
    }

    @Override
    public void enterPlayer() {
        super.enterPlayer();
        // These strings must match the names compared in handleSyncEvent; an event dropped from
        // this list never reaches the fragment.
        ArrayList<String> eventNames = new ArrayList<>();
        eventNames.add("error");
        eventNames.add("errorBeforPlay");
        eventNames.add("prepared");
        eventNames.add("openPlay");
        eventNames.add("played");
        eventNames.add("rotate_player_complete");
        eventNames.add("completion");
        getEventBus().addEventListeners(eventNames, this);
    }

    @Override
    public void exitPlayer() {
        // Detaching the callback first stops timer updates from reaching checkAndSwitchNearEnd
        // during and after teardown.
        if (timerModule != null) {
            timerModule.setPositionCallback(null);
        }
        super.exitPlayer();
        if (handler != null) {
            handler.removeCallbacks(progressRunnable);
            handler.removeCallbacks(switchVideoRunnable);

        }
        // Dropping queued videos means a later startPlayer or playNext builds a fresh queue
        // instead of replaying stale entries.
        if (toPlayList != null) {
            toPlayList.clear();
        }
    }

    @Override
    public SyncEventPlayer.SyncEventResult handleSyncEvent(MediaEvent event) {
        // On either error the queue, the progress loop and any pending switch are all dropped, and
        // the bar is reset. Playback is not restarted here.
        if (TextUtils.equals(event.getEventName(), "error")
                || TextUtils.equals(event.getEventName(), "errorBeforPlay")) {
            if (toPlayList != null) {
                toPlayList.clear();
            }
            handler.removeCallbacks(progressRunnable);
            handler.removeCallbacks(switchVideoRunnable);
            if (progressPresenter != null) {
                progressPresenter.resetProgress();
            }
        } else if (TextUtils.equals(event.getEventName(), "prepared")) {
            // Removing before posting keeps a single progress loop alive; posting alone would add
            // a second self-reposting loop and double the updates.
            handler.removeCallbacks(progressRunnable);
            handler.post(progressRunnable);
            // Reports playing when not paused; the same pattern repeats for "openPlay" and
            // "played".
            if (!isPaused) {
                onRotateStateChanged(true);
            } else {
                onRotateStateChanged(false);
            }
        } else if (TextUtils.equals(event.getEventName(), "openPlay") || TextUtils.equals(event.getEventName(), "played")) {
            if (!isPaused) {
                onRotateStateChanged(true);
            } else {
                onRotateStateChanged(false);
            }
        } else if (TextUtils.equals(event.getEventName(), "rotate_player_complete")) {
            TVCommonLog.i(TAG, "ROTATE_PLAYER_COMPLETE mIsSupportP2pDw=" + isSupportP2pDw);
            // In queued mode only "rotate_player_complete" advances the channel, and in direct
            // mode only "completion" does. Each mode reacts to exactly one of the two events.
            if (isSupportP2pDw) {
                if (rotateDataLogic != null) {
                    rotateDataLogic.switchToNextVideo();
                }
            }
        } else if (TextUtils.equals(event.getEventName(), "completion")) {
            TVCommonLog.i(TAG, "COMPLETION mIsSupportP2pDw=" + isSupportP2pDw);
            if (!isSupportP2pDw) {
                if (rotateDataLogic != null) {
                    rotateDataLogic.switchToNextVideo();
                }
            }
        }
        // Every event returns null, whichever branch ran.
        return null;
    }

    @Override
    public void onWindowTypeChanged(MediaPlayerConstants.WindowType windowType) {
        super.onWindowTypeChanged(windowType);
        // The play state is re-reported only when a player exists and its media is active.
        if (player != null && player.isMediaActive()) {
            onRotateStateChanged(!isPaused);
        }
    }

    @Override
    public void hideWindowPlayer(boolean instantHide) {
        TVCommonLog.i(TAG, "hideWindowPlayer~~");
        if (mediaView != null) {
            mediaView.hide();
            if (mediaController != null) {
                mediaController.onWindowHidden();
            }
        }
        if (rootView != null) {
            rootView.setVisibility(View.GONE);
        }
    }

    @Override
    public void reset() {
        super.reset();
        if (toPlayList != null) {
            toPlayList.clear();
        }
        // Stops playback after the queue is emptied, so no queued video remains to switch to.
        if (player != null) {
            player.stopMediaPlayer();
        }
    }

    public void refreshPresenter() {
        if (player != null) {
            player.resumeMediaPlayer();
        }
    }

    public void setChannelDataListener(ChannelContract.ChannelDataListener channelDataListener) {
        this.channelDataListener = channelDataListener;
    }

    public RotateDataLogic getRotateDataLogic() {
        return rotateDataLogic;
    }

    public void setRotateDataLogic(RotateDataLogic rotateDataLogic) {
        this.rotateDataLogic = rotateDataLogic;
    }

    /**
     * startPlayer installs this callback; exitPlayer and stopRotateTimer remove it. onError stops
     * only the progress loop and leaves a pending switch in place.
     */
    RotateTimerModule.RotateUpdatePositionCallback updatePositionCallback = new RotateTimerModule.RotateUpdatePositionCallback() {
        @Override
        public void onPositionUpdate() {
            checkAndSwitchNearEnd();
        }

        @Override
        public void onError() {
            handler.removeCallbacks(progressRunnable);
        }
    };

    /**
     * Both the duration and the timer position are in seconds. The test is exact equality, e.g.
     * duration 300 and position 292 give 8, which schedules a switch 8000 ms later. At position
     * 291 or 293 nothing is scheduled on that tick.
     */
    private void checkAndSwitchNearEnd() {
        RotatePlayerVideoInfo video = currentVideo;
        if (video != null) {
            long remainTime = video.getDuration() - timerModule.getPosition();
            if (remainTime == 8) {
                scheduleSwitchVideo(remainTime * 1000);
            }
        }
    }

    /**
     * Does the same handler and callback cleanup as exitPlayer, but keeps the queue and does not
     * exit the player.
     */
    public void stopRotateTimer() {
        if (timerModule != null) {
            timerModule.setPositionCallback(null);
        }
        if (handler != null) {
            handler.removeCallbacks(progressRunnable);
            handler.removeCallbacks(switchVideoRunnable);
        }
    }

    /**
     * Has an effect only in queued mode. In direct mode no runnable is posted, and switching
     * relies on the "completion" event and playNext.
     */
    private void scheduleSwitchVideo(long remainTime) {
        TVCommonLog.i(TAG, "updateCurrentVideo");
        if (isSupportP2pDw) {
            handler.postDelayed(switchVideoRunnable, remainTime);
        }
    }

    /**
     * In queued mode the timer holds seconds, so 125 becomes 125000. In direct mode the
     * controller's milliseconds are written back to the timer truncated to seconds (125400 becomes
     * 125), and the near-end check runs. This getter therefore has side effects.
     */
    public long getPlaybackPositionMs() {
        long currentPositionMs = 0;
        if (isSupportP2pDw) {
            // timerModule is used here without a null check, so this path depends on onViewCreated
            // having run.
            currentPositionMs = timerModule.getPosition() * 1000L;
        } else {
            if (mediaController != null) {
                currentPositionMs = mediaController.getPlayPosition();
            }
            if (currentVideo != null && currentPositionMs > 0) {
                timerModule.setPosition((currentPositionMs) / 1000);
                checkAndSwitchNearEnd();
            }
        }
        return currentPositionMs;
    }

    public long getCurrentVideoDurationMs() {
        // Converts seconds to milliseconds, e.g. 300 becomes 300000. Before any video is set it
        // returns 0, and the progress bar receives a zero duration.
        return currentVideo != null ? currentVideo.getDuration() * 1000L : 0;
    }

    /**
     * Returns false only when the queue is empty or null; the caller's retry loop depends on that.
     * On success the head video becomes current.
     */
    private boolean switchToNextVideo() {
        TVCommonLog.i(TAG, "switchCurPlayingVideo");
        boolean ret = true;
        if (toPlayList != null && !toPlayList.isEmpty()) {
            currentVideo = toPlayList.get(0);
            toPlayList.remove(0);
            // The selection moves to one past the current index, and the listener is told about
            // the new video only when next-video data exists.
            if (rotateDataLogic != null && rotateDataLogic.getNextVideoData() != null) {
                int curSelectIndex = rotateDataLogic.getNextVideoData().getSelectedIndex() + 1;
                rotateDataLogic.refreshNextVideoState(curSelectIndex);
                if (channelDataListener != null) {
                    channelDataListener.notifyChannelVidChanged(currentVideo);
                }
            }
            if (timerModule != null) {
                // The ad time is treated as milliseconds and the position as seconds, so an ad
                // time of 15000 gives a starting position of -15. The ad time is then zeroed so
                // the next switch does not subtract it again.
                long position = 0 - timerModule.getAdTime() / 1000;
                timerModule.setPosition(position);
                timerModule.setAdTime(0);
                timerModule.startPositionTask();
            }
        } else {
            if (timerModule != null) {
                // Stops the timer's position task while nothing is queued, so position updates
                // pause until a later attempt succeeds.
                timerModule.cancelPositionTask();
            }
            ret = false;
        }
        TVCommonLog.i(TAG, "switchCurPlayingVideo success = " + ret);
        return ret;
    }

    public void onPageShow() {
        // Guarded by isUninitialized, so repeated page-show calls enter the player only once;
        // onPageHide mirrors this for exit.
        if (isUninitialized()) {
            enterPlayer();
        }
    }

    public void onPageHide() {
        if (!isUninitialized()) {
            exitPlayer();
        }
    }

    @Override
    public void notifyMediaState(boolean isVip) {
        if (stateListener != null) {
            boolean isMainLogin = false;
            // isMainLogin stays false when no login state is available.
            if (loginState != null) {
                isMainLogin = loginState.isMainLogin();
            }
            stateListener.onMediaStateChanged(isVip, isMainLogin);
        }
    }

    private void onRotateStateChanged(boolean isPlaying) { }

    private boolean checkVipForBid(int totalCount) {
        // A count of 0 or less passes without asking the VIP provider; a positive count, e.g. 3,
        // passes only for a current VIP.
        boolean isVip = totalCount > 0 ? UserAccountInfoServer.getInstance().getVipProvider().isVip() : true;
        TVCommonLog.i(TAG, "isUserVipForBid bid=" + totalCount + ",isValid=" + isVip);
        return isVip;
    }

    private void showNoVipTips() {
        if (timerModule != null) {
            // Resets the timer to 0 and stops the controller before posting "showTips" with
            // argument 2.
            timerModule.setPosition(0);
        }
        mediaController.stop();
        PlayerUtils.notifyEvent(getEventBus(), "showTips", 2);
    }

    public void startPlayer() {
        // The page is entered and the position callback attached before any data check, so both
        // stay in place even when rotateDataLogic is null and the method returns early.
        onPageShow();
        if (timerModule != null) {
            timerModule.setPositionCallback(updatePositionCallback);
        }

        TVCommonLog.i(TAG, "player_start");
        if (rotateDataLogic == null) {
            TVCommonLog.i(TAG, "mRotateDataLogic == null");
            return ;
        }
        RotateDataLogic.NextVideoData nextVideoData = rotateDataLogic.getNextVideoData();
        RotatePlayerVideoInfo video = null;
        boolean p2pFlag = isSupportP2pDw;
        if (nextVideoData != null && nextVideoData.getCurrentVideo() != null) {
            video = nextVideoData.getCurrentVideo();
            currentVideo = video;
            if (channelDataListener != null) {
                channelDataListener.notifyChannelVidChanged(currentVideo);
            } else {
                TVCommonLog.i(TAG, "mOnChannelDataChangedListener == null");
            }
            // getNextVideoData is read a second time here, and its total count gates playback.
            // When the gate fails, no media is opened and the tip is shown instead.
            RotateDataLogic.NextVideoData nextNextVideoData = rotateDataLogic.getNextVideoData();
            if (nextNextVideoData != null) {
                if (!checkVipForBid(nextNextVideoData.getTotalCount())) {
                    showNoVipTips();
                    return;
                }
            }
            TVKUserInfo userInfo = new TVKUserInfo();
            setLoginInfo(userInfo);
            userInfo.setVip(UserAccountInfoServer.getInstance().getVipProvider().isVip());

            TVKPlayerVideoInfo playerVideoInfo = new TVKPlayerVideoInfo();
            playerVideoInfo.setVid(video.getSvid());
            playerVideoInfo.setCid(video.getCid());
            Map<String, Object> adParamsMap = null;

            // Both branches set the same report properties and the "LOOP_PRE" strategy and differ
            // only in the play type, 8 or 2. playNext uses "LOOP" instead.
            if (p2pFlag) {
                String channelId = rotateDataLogic.getActiveChannelId();
                TVKProperties tvkProperties = playerVideoInfo.getReportInfoProperties();
                tvkProperties.putAll(new TVKProperties(buildReportInfo(channelId)));
                playerVideoInfo.setReportInfoProperties(tvkProperties);
                playerVideoInfo.setPlayType(8);
                adParamsMap = playerVideoInfo.getAdParamsMap();
                if (adParamsMap == null) {
                    adParamsMap = new HashMap<>();
                }
                adParamsMap.put("PLAY_STRATEGY", "LOOP_PRE");
                playerVideoInfo.addAdParamsMap(adParamsMap);
            } else {
                playerVideoInfo.setPlayType(2);
                adParamsMap = playerVideoInfo.getAdParamsMap();
                if (adParamsMap == null) {
                    adParamsMap = new HashMap<>();
                }
                adParamsMap.put("PLAY_STRATEGY", "LOOP_PRE");
                playerVideoInfo.addAdParamsMap(adParamsMap);
                String channelId = rotateDataLogic.getActiveChannelId();
                TVKProperties tvkProperties = playerVideoInfo.getReportInfoProperties();
                tvkProperties.putAll(new TVKProperties((buildReportInfo(channelId))));
                playerVideoInfo.setReportInfoProperties(tvkProperties);
            }
            // The video is marked chargeable whenever its drm value is nonzero.
            playerVideoInfo.setNeedCharge(video.getDrm() != 0);

            String definition = DefinitionUtils.getCurrentDefinition(context);
            // The report fires only when both cid and svid are empty, and opening still goes
            // ahead.
            if (TextUtils.isEmpty(video.getCid()) && TextUtils.isEmpty(video.getSvid())) {
                StatHelper.reportEagleEye(ApplicationConfig.getAppContext(),
                        4, "rotatePlayer", 1009, 1, "cid and vid is null");
            }

            // start offset
            long offset = video.getTimeOffset();
            // Keeps at least 12 seconds ahead of the start point. For example, duration 100 with
            // offset 95 leaves 5, so the offset becomes 88; duration 10 gives -2, which is raised
            // to 0.
            if (video.getDuration() - offset < 12) {
                offset = video.getDuration() - 12;
                if (offset < 0) {
                    offset = 0;
                }
            }

            // Only the queued mode seeds the timer with the start offset; direct mode takes its
            // position from the controller.
            if (isSupportP2pDw) {
                if (timerModule != null) {
                    timerModule.setPosition(offset);
                }
            }
            TVCommonLog.i(TAG, "offset：" + offset);
            rotateDataLogic.setNextVideoEnabled(true);

            // The offset is in seconds and the player expects milliseconds, so 88 is passed as
            // 88000. The end position of 0 is passed the same way by playNext.
            openMediaPlayer(userInfo, playerVideoInfo, definition, offset * 1000, 0, getCurrentChannelTitle());
            handler.removeCallbacks(progressRunnable);
            handler.post(progressRunnable);

            // The queue is cleared after opening, so only playNext calls made from now on can fill
            // it.
            if (toPlayList != null) {
                toPlayList.clear();
            }

            if (timerModule != null) {
                timerModule.setBufferTime(0);
            }

            StringBuilder reporter = new StringBuilder("RotatePlayerNewFragment player_start channeltitle =");
            // Cid and vid are logged only when an active channel id exists.
            if (!TextUtils.isEmpty(rotateDataLogic.getActiveChannelId())) {
                reporter.append(" channelId=");
                reporter.append(rotateDataLogic.getActiveChannelId());
                reporter.append(" cid = ");
                reporter.append(video.getCid());
                reporter.append(" vid=");
                reporter.append(video.getSvid());

            } else {
                reporter.append("null ,channelsdata = null");
            }
            TVCommonLog.i(TAG, reporter.toString() + " player = " + playerVideoInfo.getConfigMapValue("player_forcetype", ""));
        }else {
            StatHelper.reportEagleEye(ApplicationConfig.getAppContext(),
                    4, "rotatePlayer", 1009, 1, "video to play is null");
            TVCommonLog.i(TAG, "video == null || video.getRotateVideo == null");
        }
    }

    /**
     * Enters the player if needed, makes the views visible and fetches the player lazily. If
     * getPlayer still returns null, nothing is opened and no error is raised.
     */
    public void openMediaPlayer(TVKUserInfo userInfo, TVKPlayerVideoInfo playerVideoInfo,
                                String definition, long playPosition, long playEndPosition,
                                String name) {
        if (isUninitialized()) {
            enterPlayer();
        }
        if (mediaView != null) {
            mediaView.show();
        }
        if (rootView != null) {
            rootView.setVisibility(View.VISIBLE);
        }
        if (player == null) {
            player = getPlayer();
        }
        if (player != null) {
            player.openMediaPlayer(userInfo, playerVideoInfo, definition, playPosition, playEndPosition);
        }

    }

    public void playNext() {
        TVCommonLog.i(TAG, "player_next");
        // Does nothing but report when there is no data logic, no next-video data or no current
        // video in it.
        RotateDataLogic.NextVideoData nextVideoData = rotateDataLogic == null ? null : rotateDataLogic.getNextVideoData();
        if (nextVideoData != null && nextVideoData.getCurrentVideo() != null) {
            boolean p2pFlag = isSupportP2pDw;
            // In direct mode the selection index is advanced and the listener notified before the
            // request is built. In queued mode that step happens later, in switchToNextVideo, when
            // the queued video actually starts.
            if (!p2pFlag) {
                if (rotateDataLogic != null) {
                    int curSelectIndex = nextVideoData.getSelectedIndex();
                    curSelectIndex += 1;
                    rotateDataLogic.getNextVideoData().setSelectedIndex(curSelectIndex);
                    rotateDataLogic.refreshNextVideoState(curSelectIndex);
                    if (channelDataListener != null) {
                        channelDataListener.notifyChannelVidChanged(nextVideoData.getCurrentVideo());
                    }
                }
            }
            // Read after any index refresh above, so in direct mode it is the video selected by
            // the new index.
            final RotatePlayerVideoInfo video = nextVideoData.getCurrentVideo();
            TVKUserInfo userInfo = new TVKUserInfo();
            TVKPlayerVideoInfo playerVideoInfo = null;
            playerVideoInfo = new TVKPlayerVideoInfo();
            setLoginInfo(userInfo);
            userInfo.setVip(UserAccountInfoServer.getInstance().getVipProvider().isVip());
            playerVideoInfo.setVid(video.getSvid());
            playerVideoInfo.setCid(video.getCid());
            playerVideoInfo.setNeedCharge(video.getDrm() != 0);
            String definition = DefinitionUtils.getCurrentDefinition(context);
            if (TextUtils.isEmpty(video.getCid()) && TextUtils.isEmpty(video.getSvid())) {
                StatHelper.reportEagleEye(ApplicationConfig.getAppContext(),
                        4, "rotatePlayer", 1009, 1, "cid and vid is null");
            }
            Map<String, Object> adParamsMap = null;
            if (p2pFlag) {
                String channelId = "";
                if (rotateDataLogic != null) {
                    channelId= rotateDataLogic.getActiveChannelId();
                }
                TVKProperties tvkProperties = playerVideoInfo.getReportInfoProperties();
                tvkProperties.putAll(new TVKProperties((buildReportInfo(channelId))));

                playerVideoInfo.setReportInfoProperties(tvkProperties);
                playerVideoInfo.setPlayType(8);
                adParamsMap = playerVideoInfo.getAdParamsMap();
                if (adParamsMap == null) {
                    adParamsMap = new HashMap<>();
                }
                adParamsMap.put("PLAY_STRATEGY", "LOOP");
                playerVideoInfo.addAdParamsMap(adParamsMap);

                // Queued mode does not open media here. The controller receives the request as
                // next-video info and the video waits in toPlayList for the switch runnable.
                if (mediaController != null) {
                    mediaController.setNextVideoInfo(playerVideoInfo, "");
                }
                if (toPlayList == null) {
                    toPlayList = new ArrayList<>();
                }

                boolean isRepeat = false;
                // Only the head of the queue is compared. With [A, sequence 5] at the head,
                // another A with sequence 5 is skipped, but A with sequence 6 is appended.
                if (toPlayList.size() >= 1) {
                    String vid = toPlayList.get(0).getSvid();
                    if (TextUtils.equals(vid, video.getSvid())) {
                        if (toPlayList.get(0).getSequence() == video.getSequence()) {
                            isRepeat = true;
                            TVCommonLog.i(TAG, "mToPlayList repeat -------- player_next cid = " + toPlayList.get(0).getCid() + " vid=" + toPlayList.get(0).getSvid() + "title = " + toPlayList.get(0).getTitle());
                        }
                    }
                }

                if (!isRepeat) {
                    toPlayList.add(video);
                    TVCommonLog.i(TAG, "RotatePlayerFragment player_next" + " cid = " + playerVideoInfo.getCid() + " vid=" + playerVideoInfo.getVid()
                            + " title = " + video.getTitle() + " player = " + playerVideoInfo.getConfigMapValue("player_forcetype", ""));

                } else {
                    TVCommonLog.i(TAG, "rv repeat -------- player_next cid = " + video.getCid() + " vid=" + video.getSvid() + "title = " + video.getTitle());
                }
            } else {
                playerVideoInfo.setPlayType(2);
                adParamsMap = playerVideoInfo.getAdParamsMap();
                if (adParamsMap == null) {
                    adParamsMap = new HashMap<>();
                }
                adParamsMap.put("PLAY_STRATEGY", "LOOP");
                playerVideoInfo.addAdParamsMap(adParamsMap);
                if (rotateDataLogic != null) {
                    String channelId = rotateDataLogic.getActiveChannelId();
                    TVKProperties tvkProperties = playerVideoInfo.getReportInfoProperties();
                    tvkProperties.putAll(new TVKProperties((buildReportInfo(channelId))));
                    playerVideoInfo.setReportInfoProperties(tvkProperties);
                }

                // Direct mode opens at position 0, restarts the single progress loop, makes this
                // video current and empties the queue.
                openMediaPlayer(userInfo, playerVideoInfo, definition, 0, 0, getCurrentChannelTitle());
                handler.removeCallbacks(progressRunnable);
                handler.post(progressRunnable);
                currentVideo = video;
                if (toPlayList != null) {
                    toPlayList.clear();
                }
                TVCommonLog.i(TAG, "RotatePlayerFragment ONLINE_VOD mRotatePlayerVideoView.openMediaPlayer cid = " + playerVideoInfo.getCid() + "vid=" + playerVideoInfo.getVid());
            }
        } else {
            StatHelper.reportEagleEye(ApplicationConfig.getAppContext(),
                    4, "rotatePlayer", 1009, 1, "video to play is null");
        }
    }

    public String getCurrentChannelTitle() {
        if (rotateDataLogic == null) {
            return "";
        }
        RotateDataLogic.NextVideoData nextVideoData = rotateDataLogic.getNextVideoData();
        // Falls back to "" when next-video data or its current video is missing; the title comes
        // from the current video.
        String channelTitle = nextVideoData == null ? "" : nextVideoData.getCurrentVideo() == null ? "" : nextVideoData.getCurrentVideo().getTitle();
        return channelTitle;
    }

    /**
     * If jsonToMap throws, config stays an empty map and only extraInfo and the two tupe keys are
     * added. "multimode" is put into the JSON after the conversion, so it appears only inside the
     * 2048-limited extraInfo string, not as its own key.
     */
    public Map<String, String> buildReportInfo(String channelId) {
        HashMap<String, String> config = new HashMap<>();
        JSONObject jsonObject = buildLoginCommonProperties(channelId);
        try {
            config = (HashMap) TVMediaPlayerUtils.jsonToMap(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        appendMultiMode(jsonObject);
        if (jsonObject != null) {
            config.put("extraInfo", StatUtil.getLengthLimitedString(jsonObject.toString(), 2048));
        }

        // Put last, so these values replace any same-named keys converted from the JSON.
        config.put("tupe", StatHelper.getCurrentTupe());
        config.put("ref_tupe", StatHelper.getPreviousTupe());

        return config;
    }

    /**
     * buildReportInfo passes the result of buildLoginCommonProperties, which is never null, so the
     * put lands in that shared object.
     */
    private void appendMultiMode(JSONObject json) {
        JSONObject jsonObject = json;
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }
        try {
            jsonObject.put("multimode", StatHelper.sMultiMode);
        } catch (JSONException err) {
            if (TVCommonLog.isDebug()) {
                TVCommonLog.d(TAG, "mReportJson E=" + err);
            }
        }
    }

    private JSONObject buildLoginCommonProperties(String channelId) {
        // Starts from the common login properties, or from an empty object when none are returned.
        // The puts below overwrite any base keys of the same name.
        JSONObject json = TVUtils.getLoginCommonProperties();
        if (json == null) {
            json = new JSONObject();
        }
        // One try covers every put, so a JSONException keeps the keys written before it and skips
        // all later ones.
        try {
            json.put("guid", DeviceHelper.getGUID());
            json.put("qua", DeviceHelper.getTvAppQua(false));
            json.put("player_path", AndroidNDKSyncHelper.getUserRoutesImpl());
            json.put("video_type", AndroidNDKSyncHelper.getVideoTypeImpl());
            json.put("person_status", AndroidNDKSyncHelper.getPersonStatusImpl());
            json.put("ChannelID", channelId);
            json.put("PlayScene", 3);
            json.put("round_play_id", rotateDataLogic == null ? "" : rotateDataLogic.getCategoryId());
            json.put("cms_name", rotateDataLogic == null ? "" : rotateDataLogic.getCmsName());
            json.put("page", "RotatePlayerActivity");
            json.put("auto_play", AutoPlayWatcher.getInstance().isAutoPlayAllowed() ? "1" : "0");
            json.put("scene", "cycle_player");
            json.put("page_id", MediaPlayerLifecycleManager.getInstance().getCurrentActivitySimpleName());
            json.put("page_type", MediaPlayerLifecycleManager.getInstance().getHomeCurrentChannelId());
        } catch (JSONException e) {
            if (TVCommonLog.isDebug()) {
                TVCommonLog.d(TAG, e.getMessage());
            }
        }
        return json;
    }

    /**
     * Builds the cookie according to getKtLogin: "qq" sets open-API credentials with "qzone" plus
     * vuserid and vusession; "wx" sets the WX login type and adds main_login, openid, appid and
     * access_token; any other value adds main_login=vu.
     */
    private void setLoginInfo(TVKUserInfo userInfo) {
        if (userInfo == null) {
            return;
        }
        StringBuilder cookie = new StringBuilder();
        if (UserAccountInfoServer.getInstance().getUserInfo().isLogin()) {
            TVCommonLog.i(TAG, "videoPlayerStart kt login:" + UserAccountInfoServer.getInstance().getUserInfo().getKtLogin());
            if (TextUtils.equals("qq", UserAccountInfoServer.getInstance().getUserInfo().getKtLogin())) {
                userInfo.setOpenApi(UserAccountInfoServer.getInstance().getUserInfo().getUserOpenId(),
                        UserAccountInfoServer.getInstance().getUserInfo().getAccessToken(),
                        UserAccountInfoServer.getInstance().getUserInfo().getAppId(),
                        "qzone");
                cookie.append("vuserid=").append(UserAccountInfoServer.getInstance().getUserInfo().getVuserid())
                        .append(";vusession=").append(UserAccountInfoServer.getInstance().getUserInfo().getVuSession());
                TVCommonLog.i(TAG, "openMediaPlayer qq cookie set");
            } else if (TextUtils.equals(UserAccountInfoServer.getInstance().getUserInfo().getKtLogin(), "wx")) {
                        userInfo.setLoginType(TVKUserInfo.LoginType.LOGIN_WX);
                        cookie.append("vuserid=").append(UserAccountInfoServer.getInstance().getUserInfo().getVuserid())
                                .append(";vusession=").append(UserAccountInfoServer.getInstance().getUserInfo().getVuSession())
                                .append(";main_login=wx")
                                .append(";openid=").append(UserAccountInfoServer.getInstance().getUserInfo().getUserOpenId())
                                .append(";appid=").append(UserAccountInfoServer.getInstance().getUserInfo().getAppId())
                                .append(";access_token=").append(UserAccountInfoServer.getInstance().getUserInfo().getAccessToken());
                        TVCommonLog.i(TAG, "openMediaPlayer wx cookie set");
            } else {
                final String tmpCookie = "vuserid=" + UserAccountInfoServer.getInstance().getUserInfo().getVuserid() + ";vusession=" + UserAccountInfoServer.getInstance().getUserInfo().getVuSession() + ";main_login=vu";
                TVCommonLog.i(TAG, "videoPlayerStart cookie set, main_login=vu");
                cookie.append(tmpCookie);
            }
        } else {
            // When not logged in, only an error is logged, and the cookie set below is an empty
            // string.
            TVCommonLog.e(TAG, "Account status error, accountInfo:" + AccountProxy.getAccount2String());
        }
        userInfo.setLoginCookie(cookie.toString());
    }

    public void setSoundOff(boolean isSoundOff) {
        // Has no effect when the sound-off module is not present.
        SoundOffPresenter presenter = getModule(SoundOffPresenter.class);
        if (presenter != null) {
            presenter.setPlayerSoundOff(isSoundOff);
        }
    }
}
