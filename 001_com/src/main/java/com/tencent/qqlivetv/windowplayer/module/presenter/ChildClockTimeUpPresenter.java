/*
 * Puts up the children-mode time-up mask and handles its two buttons. attachPlayer registers five
 * events. For each one, handlePlayerEvent checks children mode, calls ChildClock.checkStart and
 * routes playback-start events or CHILD_CLOCK_TIME_UP to showTimeUp. showTimeUp shows the mask
 * only while the MMKV flag child_clock_is_showing is true, and it stores the shown vid under
 * child_clock_show_vid. Those two keys are the state shared with doSwitchWindows and the button
 * callbacks. The primary button leaves the player. The secondary button asks for parent
 * identification, and on success it clears the flag and then resumes, replays, reopens or finishes
 * playback according to isPlayOver and isSameVideo.
 */
package com.tencent.qqlivetv.windowplayer.module.presenter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.activity.ShortVideosActivity;
import com.lanvenex.video.activity.TVPlayerActivity;
import com.lanvenex.video.activity.YoungMvActivity;
import com.tencent.qqlivetv.model.stat.UniformStatData;
import com.lanvenex.video.util.MmkvUtils;
import com.tencent.ads.view.widget.WidgetAd;
import com.tencent.qqlive.utils.ActivityUtils;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.media.MediaPlayerManager;
import com.tencent.qqlivetv.model.child.ParentIdent;
import com.tencent.qqlivetv.model.path.PathRecorder;
import com.tencent.qqlivetv.model.stat.StatUtil;
import com.tencent.qqlivetv.tvplayer.TVMediaPlayerAdController;
import com.tencent.qqlivetv.tvplayer.PlayerContext;
import com.tencent.qqlivetv.tvplayer.PlayerUtils;
import com.tencent.qqlivetv.tvplayer.event.PlayerEvent;
import com.tencent.qqlivetv.tvplayer.result.EventResult;
import com.tencent.qqlivetv.tvplayer.model.TVMediaPlayerVideoInfo;
import com.tencent.qqlivetv.windowplayer.base.Presenter;
import com.tencent.qqlivetv.windowplayer.core.WindowHost;
import com.tencent.qqlivetv.windowplayer.core.WindowPlayerConstants;
import com.tencent.qqlivetv.windowplayer.core.WindowPlayerManager;
import com.tencent.qqlivetv.windowplayer.module.business.ChildClock;
import com.tencent.qqlivetv.windowplayer.module.view.ChildClockTimeUpView;

import java.util.ArrayList;
import java.util.Properties;

public class ChildClockTimeUpPresenter extends Presenter {
    private final String logTag = "ChildClockTimeUpPresenter";
    private boolean isTimeUp;//已经是结束时间了

    private boolean isPlayOver;//当前视频播放结束

    /**
     * Chooses, after a successful parent check on an ended video, between replay(true) of the same
     * video and reopening the current one from progress 0; written by showTimeUp and
     * doSwitchWindows.
     */
    private boolean isSameVideo = true;

    public ChildClockTimeUpPresenter(String pageSource, WindowHost windowHost) {
        super(pageSource, windowHost);
    }

    /**
     * Builds the mask view, wires both buttons, calls ChildClock.checkStart and hides the view, so
     * a freshly built mask stays hidden until showTimeUp or doSwitchWindows shows it.
     */
    @Override
    public ChildClockTimeUpView createView(WindowHost windowHost) {
        windowHost.setLayoutId(R.layout.child_clock_time_up_view);
        moduleView = (ChildClockTimeUpView) windowHost.getView();
        ((ChildClockTimeUpView) moduleView).setCallbacks(new ChildClockTimeUpView.ButtonListener() {
            // The exit path depends on which activity hosts the player, with finishPlayer as the
            // fallback for any other context or a null one.
            @Override
            public void onPrimaryClick(View button) {
                Context context = WindowPlayerManager.getInstance().getContext();
                if (context instanceof TVPlayerActivity) {
                    ActionValueMap actionValueMap = new ActionValueMap();
                    // In TVPlayerActivity an action with id 4 and an empty map is started before
                    // the activity's videoFinish is called.
                    FrameManager.getInstance().startAction((Activity) context, 4, actionValueMap);
                    ((TVPlayerActivity) context).videoFinish();
                } else if (context instanceof YoungMvActivity) {
                    ((YoungMvActivity) context).onBackPressed();
                } else if (context instanceof ShortVideosActivity) {
                    ((ShortVideosActivity) context).onBackPressed();
                } else {
                    WindowPlayerManager.finishPlayer();
                }
            }

            // Continue button: reports the click, removes the view's focus listener while the
            // dialog is up, then asks for parent identification; when the context is not an
            // Activity nothing beyond the report and the listener removal happens.
            @Override
            public void onSecondaryClick(View button) {
                Properties properties = new Properties();
                UniformStatData statData = StatUtil.getInitedStatData();
                statData.setElementData(
                        "mediaplayer_page", //pgName
                        "",                 //resId
                        "",                 //subResId
                        "",                 //dataType
                        "",                 //dataId
                        "",                 //subDataId
                        "child_clock_time_up_page_continue_button_click" //actionId
                );
                // The statistic carries the recent navigation paths as JSON and is sent right
                // after with reportUAStream.
                StatUtil.setUniformStatData(statData, properties, PathRecorder.getInstance().getRecentPathsJson(), "click", "");
                StatUtil.reportUAStream(statData);

                ((ChildClockTimeUpView) moduleView).unregisterFocusListener();
                final Context context = WindowPlayerManager.getInstance().getContext();
                if (context instanceof Activity) {
                    ParentIdent.getInstance().setCallback(new ParentIdent.Callback() {
                        // Hides the mask and clears the shared showing flag so later events do not
                        // show it again, then restores playback and calls ChildClock.resetTime
                        // last.
                        @Override
                        public void onSuccess() {
                            ActivityUtils.clearVerifying((Activity) context);
                            //确认成功，关闭遮罩页面
                            ((ChildClockTimeUpView) moduleView).hide();
                            if (mediaPlayerManager != null) {
                                MmkvUtils.setBoolean("child_clock_is_showing", false);
                            }
                            if (TVCommonLog.isDebug()) {
                                TVCommonLog.d(logTag, "isPlayOver: " + isPlayOver + " mIsSameVideo : " + isSameVideo);
                            }
                            //判断当前是否播放结束
                            if (isPlayOver) {
                                if (null != mediaPlayerManager) {
                                    TVMediaPlayerVideoInfo mediaPlayerVideoInfo = mediaPlayerManager.getVideoInfo();
                                    if (null != mediaPlayerVideoInfo) {
                                        // A muted full-screen video whose playback had ended is
                                        // finished instead of restarted.
                                        if (mediaPlayerVideoInfo.isMuted() && mediaPlayerVideoInfo.isFullScreen()) {
                                            //播放结束，需要退出
                                            mediaPlayerManager.finishPlaying();
                                        } else if (!isSameVideo) {
                                            // 当前播放视频为新视频，需要手动播放当前视频
                                            mediaPlayerVideoInfo.setProgress(0L);
                                            // Progress is zeroed first so the new video opens from
                                            // its start rather than a saved position.
                                            mediaPlayerManager.openVideo(mediaPlayerVideoInfo);
                                        } else {
                                            // 当前播放视频为原视频，需要重新播放
                                            mediaPlayerManager.replay(true);
                                        }
                                    }
                                }
                            } else {
                                if (null != mediaPlayerManager) {
                                    // Playback was only interrupted, not over, so it resumes where
                                    // it stopped.
                                    mediaPlayerManager.resume();
                                }
                            }
                            ChildClock.resetTime();
                        }

                        // The focus listener removed before the dialog is registered again and the
                        // mask stays up, so the child remains blocked.
                        @Override
                        public void onFail() {
                            ActivityUtils.clearVerifying((Activity) context);
                            ((ChildClockTimeUpView) moduleView).registerFocusListener();
                        }
                    });
                    // Marked as verifying before the parent-identification dialog is shown; both
                    // callbacks clear the mark again (a close without the right answer is a fail).
                    ActivityUtils.markVerifying((Activity) context, true);
                    // setCallback is called before showDialog so the dialog's result reaches the
                    // handlers above.
                    ParentIdent.getInstance().showDialog((Activity) context, 1);
                }
            }
        });
        ChildClock.checkStart();
        ((ChildClockTimeUpView) moduleView).hide();
        return (ChildClockTimeUpView) moduleView;
    }

    @Override
    public void attachPlayer(MediaPlayerManager playerManager, PlayerContext playerContext) {
        super.attachPlayer(playerManager, playerContext);
        // Besides the time-up signal itself, each playback-start event gives the mask a chance to
        // show again while the shared flag is still set.
        final ArrayList<String> eventList = new ArrayList<String>();
        eventList.add("init");
        eventList.add("openPlay");
        eventList.add("CHILD_CLOCK_TIME_UP");
        eventList.add("play");
        eventList.add("subVideosUpdate");
        getEventBus().registerEvents(eventList, this);
    }

    /**
     * Leaving the player hides the mask and forgets that the video had ended, so a later
     * successful check resumes instead of replaying.
     */
    @Override
    public void onExit() {
        super.onExit();
        if (isViewReady()) {
            ((ChildClockTimeUpView) moduleView).hide();
        }
        isPlayOver = false;
    }

    /**
     * On a window switch in children mode, a full-screen window playing a vid other than the
     * stored one marks the video as new. When the mask is flagged as showing and is visible, its
     * content is laid out again for the new window size with the ad from getAd(13).
     */
    @Override
    public void doSwitchWindows(WindowPlayerConstants.WindowType newType) {
        super.doSwitchWindows(newType);
        if (mediaPlayerManager != null && mediaPlayerManager.getVideoInfo() != null && mediaPlayerManager.getVideoInfo().isMuted()) {
            if (fullScreen &&
                    !TextUtils.equals(MmkvUtils.getString("child_clock_show_vid", "0"), mediaPlayerManager.getVid())) {
                isSameVideo = false;
            }
            if (MmkvUtils.getBool("child_clock_is_showing", false)) {
                if (!isViewReady()) {
                    createView();
                }
                TVCommonLog.i(logTag, "isFullScreen: " + fullScreen);
                if (moduleView != null) {
                    if (((ChildClockTimeUpView) moduleView).getVisibility() == View.VISIBLE) {
                        WidgetAd ad = TVMediaPlayerAdController.getInstance().getAd(13);
                        ((ChildClockTimeUpView) moduleView).showContent(fullScreen, ad);

                    }
                }
            }
        }

    }

    /**
     * Children mode is taken from the video info's isMuted flag; outside it any visible mask is
     * hidden and no event is acted on.
     */
    @Override
    public EventResult handlePlayerEvent(PlayerEvent event) {
        boolean isChildrenMode = mediaPlayerManager != null && mediaPlayerManager.getVideoInfo() != null
                && mediaPlayerManager.getVideoInfo().isMuted();
        if (TVCommonLog.isDebug()) {
            TVCommonLog.d(logTag, "onEvent: " + event.getName() + " isChildrenMode ：" + isChildrenMode);
        }
        if (isChildrenMode) {
            ChildClock.checkStart();
            String vid = mediaPlayerManager.getVid();
            String childeClockEvent = event.getName();
            if (TextUtils.equals(childeClockEvent, "openPlay") ||
                    TextUtils.equals(childeClockEvent, "init") ||
                    TextUtils.equals(childeClockEvent, "play") ||
                    TextUtils.equals(childeClockEvent, "subVideosUpdate")) {
                //已经显示不需要处理
                if (isViewShowing()) {
                    return null;
                }
                showTimeUp(vid, childeClockEvent);
            } else if (TextUtils.equals(childeClockEvent, "CHILD_CLOCK_TIME_UP")) {
                // Args are read by position: index 0 is the time-up flag and index 1 whether the
                // video finished; a missing arg or a non-Boolean one throws here.
                isTimeUp = (boolean) event.getArgs().get(0);
                isPlayOver = (boolean) event.getArgs().get(1);
                showTimeUp(vid, childeClockEvent);
            }
        } else {
            dismissIfShowing();
        }
        return null;
    }

    private void dismissIfShowing() {
        if (isViewShowing()) {
            ((ChildClockTimeUpView) moduleView).hide();
        }
    }

    /**
     * Shows the mask, sends CHILD_CLOCK_SHOW and settles isSameVideo. Example: with "A" stored,
     * openPlay of "B" gives false and then stores "B"; openPlay of "A", or any vid while "0" is
     * stored, gives true.
     */
    private void showTimeUp(String vid, String event) {
        //遮罩标记为显示中时才展示
        if (MmkvUtils.getBool("child_clock_is_showing", false)) {
            if (!isViewReady()) {
                createView();
            }
            WidgetAd ad = TVMediaPlayerAdController.getInstance().getAd(13);
            ((ChildClockTimeUpView) moduleView).showContent(fullScreen, ad);
            ((ChildClockTimeUpView) moduleView).showAdAndReport(fullScreen, ad);
            //通知presenter,显示遮罩
            PlayerUtils.sendEvent(getEventBus(), "CHILD_CLOCK_SHOW");
            if (TextUtils.equals(event, "openPlay")) {
                String showVid = MmkvUtils.getString("child_clock_show_vid", "0");
                if (TextUtils.equals(showVid, "0") || TextUtils.equals(showVid, vid)) {
                    isSameVideo = true;
                } else if (!TextUtils.equals(showVid, vid)) {
                    isSameVideo = false;
                }
            } else if (TextUtils.equals(event, "CHILD_CLOCK_TIME_UP")) {
                // Time-up fired on the video now playing, so it counts as the same one.
                isSameVideo = true;
            }
            // Stored after the comparison so the next openPlay compares against the vid shown now.
            MmkvUtils.setString("child_clock_show_vid", vid);
        }
    }

    @Override
    public EventResult onAsyncEvent(PlayerEvent event) {
        return null;
    }
}
