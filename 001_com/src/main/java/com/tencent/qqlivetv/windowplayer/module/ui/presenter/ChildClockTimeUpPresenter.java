/*
 * Shows the overlay that blocks playback once the child clock's time is up, and unlocks it again.
 * Play and time-up events reach showView, which picks a delay (the seconds left in the lock
 * interval, or the seconds until midnight), schedules timeUpRunnable on the main thread, shows the
 * view and stores the shown vid in MMKV. The view's quit button leaves the current player screen.
 * Its continue button opens a parent-identification dialog, and a success there calls
 * unlock(false), while the scheduled runnable calls unlock(true). unlock clears the overlay and
 * the clock flags, then reopens, replays or resumes the player depending on playOver and
 * sameVideo.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter;

import app.keys.MediaEvent;
import com.tencent.qqlivetv.windowplayer.core.ModuleStub;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.activity.ImmersePlayerActivity;
import com.lanvenex.video.activity.ShortVideosActivity;
import com.lanvenex.video.activity.TVPlayerActivity;
import com.lanvenex.video.activity.YoungMvActivity;
import com.lanvenex.video.data.jce.Video;
import com.lanvenex.video.logic.stat.NullableProperties;
import com.tencent.qqlivetv.model.stat.UniformStatData;
import com.lanvenex.video.util.MmkvUtils;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.ads.view.widget.WidgetAd;
import com.tencent.qqlive.utils.ActivityUtils;
import com.tencent.qqlivetv.arch.viewmodels.events.ChildClockQrEvent;
import com.tencent.qqlivetv.report.ReportHelper;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import app.player2.MediaPlayerManager;
import com.tencent.qqlivetv.model.child.ParentIdent;
import com.tencent.qqlivetv.model.path.PathRecorder;
import com.tencent.qqlivetv.model.stat.StatUtil;
import com.tencent.qqlivetv.tvplayer.TVMediaPlayerAdController;
import com.tencent.qqlivetv.tvplayer.PlayerUtils;
import app.player4.PlayerVideoInfo;
import com.tencent.qqlivetv.windowplayer.event.PlayerEvent;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;
import com.tencent.qqlivetv.windowplayer.module.business.ChildClock;
import com.tencent.qqlivetv.windowplayer.module.ui.view.ChildClockTimeUpView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 儿童锁超时覆盖层
 */
@SuppressWarnings("WeakerAccess")
public class ChildClockTimeUpPresenter extends BasePresenter<ChildClockTimeUpView> {
    /**
     * Taken from the first boolean parameter of CHILD_CLOCK_TIME_UP and reset to false in onExit.
     * When true, unlock restarts playback (next video, the same video from 0, or a replay) instead
     * of resuming.
     */
    private boolean playOver;
    /**
     * Whether the current vid matches the one stored under "child_clock_show_vid" when the overlay
     * was last shown. unlock reads it only when playOver is true: true leads to replay, false
     * reopens the video from position 0.
     */
    private boolean sameVideo = true;

    public ChildClockTimeUpPresenter(PlayerType playerType, ModuleStub playerContext) {
        super(playerType, playerContext, TVCommonLog.isDebug());
    }

    @Override
    public void onCreateView() {
        setLayoutResource(R.layout.mediaplayer_module_child_clock_time_up_view);
    }

    @Override
    public void onCreateViewFinish() {
        // The page-show report is sent only when the current context is a TVPlayerActivity.
        reportDetailPageShow();

        mView.setCallbacks(new ChildClockTimeUpView.ButtonListener() {
            @Override
            public void onLeftClick(View v) {
                TVCommonLog.i("ChildClockTimeUpPresenter", "onQuitButtonClick");
                reportButtonClick("quit");
                // Each known player activity is closed its own way. Any other context, including
                // null, falls through to restoring the small window.
                Context context = MediaPlayerLifecycleManager.getInstance().getCurrentContext();
                if (context instanceof TVPlayerActivity) {
                    ActionValueMap actionValueMap = new ActionValueMap();
                    // For TVPlayerActivity, frame action 4 is started with an empty value map
                    // before the video is finished.
                    FrameManager.getInstance().startAction((Activity) context, 4, actionValueMap);
                    ((TVPlayerActivity) context).videoFinish();
                } else if (context instanceof YoungMvActivity) {
                    ((YoungMvActivity) context).onBackPressed();
                } else if (context instanceof ShortVideosActivity) {
                    ((ShortVideosActivity) context).onBackPressed();
                } else if (context instanceof ImmersePlayerActivity) {
                    ((ImmersePlayerActivity) context).onBackPressed();
                } else {
                    MediaPlayerLifecycleManager.getInstance().restoreSmallWindow();
                }
            }

            @Override
            public void onRightClick(View v) {
                TVCommonLog.i("ChildClockTimeUpPresenter", "onContinueButtonClick");
                reportButtonClick("continue");
                // The focus listener is taken off before the dialog opens. Only an Activity
                // context goes on to show the dialog.
                mView.removeFocusListener();
                Context context = MediaPlayerLifecycleManager.getInstance().getCurrentContext();
                if (context instanceof Activity) {
                    // The parent-identification dialog closes through onSuccess or onFail
                    // (ParentIdentDialog.dismiss reports any close without the right answer as a
                    // fail), so both give back the focus listener removed above.
                    ParentIdent.getInstance().setCallback(new ParentIdent.Callback() {
                        @Override
                        public void onSuccess() {
                            TVCommonLog.i("ChildClockTimeUpPresenter", "onParentIdentDialogSuccess");
                            // A parent-approved unlock keeps the lock mode; unlock(false) only
                            // sets the lock state from the current lock interval.
                            unlock(false);
                            onIdentDialogClosed();
                        }

                        @Override
                        public void onFail() {
                            TVCommonLog.i("ChildClockTimeUpPresenter", "onParentIdentDialogFail");
                            onIdentDialogClosed();
                        }

                        private void onIdentDialogClosed() {
                            TVCommonLog.i("ChildClockTimeUpPresenter", "onPatentIdentDialogDismiss");
                            mView.addFocusListener();
                        }
                    });
                    // The activity flag is set before the dialog is shown with mode 1.
                    ActivityUtils.setActivityFlag((Activity) context, true);
                    ParentIdent.getInstance().showDialog((Activity) context, 1);
                }
            }
        });
        // The clock state is refreshed before the view is reset, so the overlay starts from
        // current clock data.
        ChildClock.updateState();
        mView.reset();

        // The isRegistered check is needed because EventBus throws when the same subscriber
        // registers twice, and this method can run again for a new view.
        if (!InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().register(this);
        }
    }

    private void reportDetailPageShow() {
        Context cur = MediaPlayerLifecycleManager.getInstance().getCurrentContext();
        if (cur instanceof TVPlayerActivity) {
            ReportHelper.reportPageShow(cur, "page_detail");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateChildClockQrView(ChildClockQrEvent event) {
        // The QR content is updated only for a non-null event, while the overlay is showing in
        // full screen, and only when the clock has a non-empty QR URL.
        if (event == null) {
            return;
        }
        if (!isShowing()) {
            return;
        }
        if (!isFullScreen()) {
            return;
        }
        String url = ChildClock.getQrUrl();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (mView != null) {
            mView.setRightContent(url);
        }
    }

    @Override
    public void onExit() {
        super.onExit();

        // mView exists only after inflation, so the reset is skipped when the view was never
        // created.
        if (isInflatedView()) {
            mView.reset();
        }

        if (InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().unregister(this);
        }
        playOver = false;
    }

    @Override
    public void doSwitchWindows(MediaPlayerConstants.WindowType windowType) {
        super.doSwitchWindows(windowType);
        // Window switches are ignored unless there is a current video in children mode.
        if (mMediaPlayerMgr == null || mMediaPlayerMgr.getCurrentVideoInfo() == null
                || !mMediaPlayerMgr.getCurrentVideoInfo().isChildrenMode()) {
            return;
        }
        if (mIsFull) {
            // Entering full screen with a vid that differs from the stored one clears sameVideo.
            // This path never sets it back to true.
            if (!TextUtils.equals(MmkvUtils.getString("child_clock_show_vid", "0"), mMediaPlayerMgr.getPlayerData().getVid())) {
                sameVideo = false;
            }
        }
        // The overlay is re-shown in the new window only while the clock is showing and the view
        // is already visible. In the small window, CHILD_CLOCK_SHOW is also sent on the player
        // bus.
        if (ChildClock.isChildClockShowing()) {
            if (!isInflatedView()) {
                createView();
            }
            TVCommonLog.i("ChildClockTimeUpPresenter", "isFullScreen: " + mIsFull);
            if (mView != null && mView.getVisibility() == View.VISIBLE) {
                WidgetAd widgetAd = TVMediaPlayerAdController.getInstance().getAd(13);
                mView.show(mIsFull, widgetAd);
                if (mIsSmall) {
                    PlayerUtils.notifyEvent(mMediaPlayerEventBus, "CHILD_CLOCK_SHOW");
                }
            }
        }
    }

    @Override
    protected boolean onPreDispatch(MediaEvent event, MediaPlayerManager mediaPlayerMgr,
            PlayerVideoInfo playerVideoInfo) {

        // Without a current video the overlay is hidden and dispatch stops here with true.
        if (playerVideoInfo.getCurrentVideo() == null) {
            TVCommonLog.e("ChildClockTimeUpPresenter", "onEvent: " + event.getEventName() + "video is null");
            hideView();
            return true;
        }

        Video video = playerVideoInfo.getCurrentVideo();
        if (TVCommonLog.isDebug()) {
            TVCommonLog.d("ChildClockTimeUpPresenter", "onEvent: " + event.getEventName() + " isChildrenMode ："
                    + playerVideoInfo.isChildrenMode());
        }

        // A video flagged as a child video switches the info into children mode, so later
        // children-mode checks treat it that way. Any other non-children video hides the overlay
        // and stops dispatch.
        if (!playerVideoInfo.isChildrenMode()) {
            if (!video.isChildVideo) {
                hideView();
                return true;
            }

            playerVideoInfo.setChildrenMode(true);
        }

        // Clock state is refreshed before every event that gets past these checks.
        ChildClock.updateState();

        return super.onPreDispatch(event, mediaPlayerMgr, playerVideoInfo);
    }

    @Override
    protected void onCreateEventHandler() {
        // The three play events show the overlay only if it is not already showing. The time-up
        // event always shows it again, which also updates playOver.
        listenTo("openPlay", "play", "subVideosUpdate").handle(this::onPlayEvent);
        listenTo("CHILD_CLOCK_TIME_UP").handle(this::onChildClockTimeUp);
    }

    private void onPlayEvent(PlayerEvent event) {
        if (!isShowing()) {
            showView(mMediaPlayerMgr.getPlayerData().getVid(), event.getEventName());
        }
    }

    private void onChildClockTimeUp(PlayerEvent event) {
        playOver = event.getBooleanParam(0);
        showView(mMediaPlayerMgr.getPlayerData().getVid(), event.getEventName());
    }

    @Override
    protected boolean onAssignedFocus() {
        // Focus is taken only in full screen, either by keeping it or by requesting it.
        return mView != null && isShowing() && mIsFull && (mView.hasFocus() || mView.requestFocus());
    }

    @Override
    public void hideView() {
        // Hiding resets the view rather than removing it, so it can be shown again without being
        // recreated.
        if (isShowing()) {
            mView.reset();
        }
    }

    private void showView(String curVid, String event) {
        // When the clock is not showing, only the exposure report at the end runs.
        if (ChildClock.isChildClockShowing()) {
            int lastTime = 0;
            // Inside a lock interval the delay is the interval's remaining seconds, and the mode
            // becomes the duration lock, which makes unlock(false) mirror the interval state.
            // Otherwise the overlay stays until midnight.
            if (ChildClock.isInChildLockInterval()) {
                lastTime = ChildClock.getLockRemainingSeconds();
                TVCommonLog.i("ChildClockTimeUpPresenter", "inChildLockInterval lastTime = " + lastTime);
                //锁定锁定时间间隔
                ChildClock.setLockMode("CHILD_CLOCK_LOCK_DURATION_LOCK");
            } else {
                lastTime = ChildClock.getSecondsUntilMidnight();
                TVCommonLog.i("ChildClockTimeUpPresenter", "upNextDay lastTime = " + lastTime);
            }
            // For example, lastTime 90 posts the runnable to run after 90000 ms. Removing it first
            // keeps only one pending unlock, and a non-positive lastTime schedules none.
            if (lastTime > 0) {
                ThreadPoolUtils.removeRunnableOnMainThread(timeUpRunnable);
                ThreadPoolUtils.postDelayRunnableOnMainThread(timeUpRunnable, lastTime * 1000);
            }

            if (!isInflatedView()) {
                createView();
            }
            WidgetAd widgetAd = TVMediaPlayerAdController.getInstance().getAd(13);
            mView.show(mIsFull, widgetAd);
            mView.setAdContent(widgetAd);
            PlayerUtils.notifyEvent(mMediaPlayerEventBus, "CHILD_CLOCK_SHOW");
            // On openPlay, a stored value of "0" (the default when nothing is stored) or the
            // current vid gives true, and any other vid gives false. A time-up event always gives
            // true, and other events leave the flag as it is.
            if (TextUtils.equals(event, "openPlay")) {
                String shouVid = MmkvUtils.getString("child_clock_show_vid", "0");
                if (TextUtils.equals(shouVid, "0") || TextUtils.equals(shouVid, curVid)) {
                    sameVideo = true;
                } else if (!TextUtils.equals(shouVid, curVid)) {
                    sameVideo = false;
                }
            } else if (TextUtils.equals(event, "CHILD_CLOCK_TIME_UP")) {
                sameVideo = true;
            }
            // The stored vid is overwritten only after the comparison above has read it.
            MmkvUtils.setString("child_clock_show_vid", curVid);
        }
        ReportHelper.traverseExposure();
    }

    /**
     * 解锁
     *
     * @param unLockByTimeUp 超时解锁
     */
    private void unlock(boolean unLockByTimeUp) {
        if (mView != null) {
            mView.reset();
        }
        // Both unlock paths hide the overlay and clear the showing flag before the lock flags are
        // changed.
        ChildClock.setChildClockShowing(false);

        if (unLockByTimeUp) {
            ChildClock.setLockState(false);

            //若是每日使用锁定/单次锁定/播完后锁定，关闭锁定状态
            //锁定时间间隔不关闭锁定标记
            String last = ChildClock.getLockMode();
            // On a timed unlock, the daily, single and completion modes also close the lock. The
            // duration-lock mode keeps its lock setting.
            if (TextUtils.equals(last, "CHILD_CLOCK_DAILY_LOCK") || TextUtils.equals(last, "CHILD_CLOCK_SINGLE_LOCK")
                    || TextUtils.equals(last, "CHILD_CLOCK_COMPLETIOIN_LOCK")) {
                ChildClock.closeLock();
            }
        } else {
            //设置锁定标志
            boolean isInChildLockInterval = ChildClock.isInChildLockInterval();
            // On a parent unlock outside the duration-lock mode, the lock state is only ever set
            // to true, and only when inside the interval. In the duration-lock mode it follows the
            // interval exactly.
            if (!TextUtils.equals(ChildClock.getLockMode(), "CHILD_CLOCK_LOCK_DURATION_LOCK")) {
                //在锁定时间，设置锁定状态
                if (isInChildLockInterval) {
                    ChildClock.setLockState(true);
                }
            } else {
                ChildClock.setLockState(isInChildLockInterval);
            }
        }
        ChildClock.setTimeUp(false);

        if (TVCommonLog.isDebug()) {
            TVCommonLog.d("ChildClockTimeUpPresenter", "isPlayOver: " + playOver + " mIsSameVideo : " + sameVideo);
        }
        // After exit the time-up still unlocks the clock, but the player is left alone.
        if (playOver) {
            // Next, a children-mode video with a following video opens the next one. A different
            // video is reopened from position 0, and the same video is replayed.
            if (mIsAlive && mMediaPlayerMgr != null) {
                PlayerVideoInfo info = mMediaPlayerMgr.getCurrentVideoInfo();
                if (info != null) {
                    if (info.isChildrenMode() && info.getNextVideo(false) != null) {
                        mMediaPlayerMgr.openNext(false);
                    } else if (!sameVideo) {
                        info.setStartPosition(0L);
                        mMediaPlayerMgr.openVideo(info);
                    } else {
                        mMediaPlayerMgr.replay(true);
                    }
                }
            }
        } else {
            //false 未播完，true 播完以后可能锁定，再看取消了锁定
            if (mIsAlive && mMediaPlayerMgr != null) {
                // A play that had not finished resumes and shows the unlock tips.
                mMediaPlayerMgr.resume();
                PlayerUtils.notifyEvent(mMediaPlayerEventBus, "CHILD_CLOCK_UNLOCK_TIPS");
            }
        }
        // Timing restarts after every unlock, whichever path was taken.
        ChildClock.restartTiming();
    }

    private void onLockTimeUp() {
        unlock(true);
    }

    /**
     * The runnable is kept as one field so that removeRunnableOnMainThread cancels the same
     * instance that was posted earlier.
     */
    private Runnable timeUpRunnable = this::onLockTimeUp;

    /**
     * Sends a click event under child_clock_time_up_page_button_click on mediaplayer_page, with
     * btn_name set to "quit" or "continue".
     */
    private void reportButtonClick(String name) {
        NullableProperties nullableProperties = new NullableProperties();
        nullableProperties.put("btn_name", name);
        UniformStatData uniformStatData = StatUtil.getInitedStatData();
        uniformStatData.setElementData("mediaplayer_page",
                "",
                "",
                "",
                "",
                "",
                "child_clock_time_up_page_button_click");
        StatUtil.setUniformStatData(uniformStatData, nullableProperties,
                PathRecorder.getInstance().getRecentPathsJson(),
                "click",
                "");
        StatUtil.reportUAStream(uniformStatData);
    }
}
