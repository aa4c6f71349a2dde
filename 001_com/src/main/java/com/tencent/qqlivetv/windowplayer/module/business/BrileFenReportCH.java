/*
 * Sends encrypted start and quit reports for each played video, and switches watch-time counting
 * on play, pause and end events. onEnter subscribes to six player events only when play-state
 * reporting is enabled. onEvent then runs a small state machine over currentVid, hasStarted and
 * hasSentQuit, so a quit is sent only for a start that has none yet. Videos whose info says
 * isVipContent are keyed by pid and reported as LB events. All others are keyed by the episode
 * title, carry the pid as extra data, and also start and stop WatchTimeStat. Start and quit paths
 * both read the current video info from the player manager, so a quit still owed for an earlier
 * video is sent with the stored key rather than the new one.
 */
package com.tencent.qqlivetv.windowplayer.module.business;

import app.report.WatchTimeStat;

import android.text.TextUtils;

import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.windowplayer.base.BaseDataPlayerPresenter;
import com.tencent.qqlivetv.windowplayer.base.EnterTime;
import com.tencent.qqlivetv.windowplayer.base.SyncEventPlayer;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;
import com.tencent.qqlivetv.windowplayer.core.PlayerSession;

import annotation.EnterTrack;

import app.keys.MediaEvent;

import app.player.base.Episode;

import app.player4.PlayerVideoInfo;

import app.report3.EventReporter;

import java.util.ArrayList;
import java.util.List;

/**
 * 上报播放成功和播放中断事件
 */
@EnterTrack(enterTime = EnterTime.played)
public class BrileFenReportCH extends BaseDataPlayerPresenter {
    private static final String TAG = "BrileFenReportCH";
    //当前正在播放视频vid
    private String currentVid;
    //当前正在播放视频的播放事件是否已上报
    private boolean hasStarted = false;

    //是否已上报退出事件
    private boolean hasSentQuit = false;

    //当前正在播放点播视频的pid
    private String currentPid = "";

    /**
     * Clears the tracking so the first played event after entering counts as a new start;
     * hasStarted false with hasSentQuit false means no quit is owed.
     */
    private void resetState() {
        currentVid = "";
        currentPid = "";
        hasStarted = false;
        hasSentQuit = false;
    }

    @Override
    public void onEnter(PlayerSession playerSession) {
        super.onEnter(playerSession);
        // When play-state reporting is off, the method returns before subscribing, so onEvent
        // receives none of the events below and nothing is reported.
        if (!TvBaseHelper.isReportPlayState()) {
            return;
        }
        final ArrayList<String> events = new ArrayList<String>();
        events.add("played");
        events.add("completion");
        events.add("stop");
        events.add("pause");
        events.add("error");
        events.add("changePlayerScene");
        mMediaPlayerEventBus.addEventListeners(events, this);
        // The reset runs on every enter, so state left from an earlier session cannot make the
        // first play look like a repeat.
        resetState();
    }

    @Override
    public SyncEventPlayer.SyncEventResult onEvent(MediaEvent msg) {
        try {
            // A pause only suspends watch-time counting; it reports nothing and leaves the
            // start/quit state unchanged.
            if (TextUtils.equals(msg.getEventName(), "pause")) {
                WatchTimeStat.getInstance().setWatchTimeEnabled(false);
            } else if (TextUtils.equals(msg.getEventName(), "played")) {
                WatchTimeStat.getInstance().setWatchTimeEnabled(true);
                PlayerVideoInfo videoInfo = mMediaPlayerMgr.getCurrentVideoInfo();
                if (videoInfo != null) {
                    Episode episode = videoInfo.getCurrentVideo();
                    // When there is no current episode, both keys stay empty strings.
                    String name = "";
                    String pid = "";

                    if (episode != null) {
                        pid = episode.id;
                        name = episode.title;
                    }

                    // A missing or empty episode id falls back to the collection id, e.g. an
                    // episode with id "" in a collection with id "c1" is keyed as "c1".
                    if (TextUtils.isEmpty(pid) && videoInfo.getVideoCollection() != null) {
                        pid = videoInfo.getVideoCollection().id; // for live
                    }

                    if (videoInfo.isVipContent()) { //上报直播播放事件
                        // Same pid, already started and no quit sent yet: a repeated played event
                        // for a video whose start was already reported, so nothing is sent.
                        if (pid.equalsIgnoreCase(currentVid) && hasStarted && !hasSentQuit) { //当前pid已上报播放, 直接忽略
                            TVCommonLog.i(TAG, "### onEvent PLAY sent live start already pid:" + pid);
                            currentVid = pid;
                            hasStarted = true;
                            hasSentQuit = false;
                            return null;
                        } else if (!pid.equalsIgnoreCase(currentVid) && hasStarted && !hasSentQuit) {//当前pid与上次pid不一样, 补上上次退出事件
                            // A different pid while a quit is still owed means playback moved on
                            // without an end event, so the old pid's quit is sent before the new
                            // start to keep reports paired.
                            EventReporter.getInstance().reportEncryptedEvent("quitVideoLB", currentVid);
                            TVCommonLog.i(TAG, "### onEvent PLAY sent live quit pid:" + currentVid);
                        }
                        // Reached on a first play, on a play after a quit, or after the owed quit
                        // above; the state then records this pid as started and not quit.
                        EventReporter.getInstance().reportEncryptedEvent("startVideoLB", pid);
                        currentVid = pid;
                        hasStarted = true;
                        hasSentQuit = false;
                        TVCommonLog.i(TAG, "### onEvent PLAY sent live start vid:" + currentVid);
                    } else {  //上报点播播放事件
                        // Called on every played event of this kind, including those whose start
                        // report is skipped just below.
                        WatchTimeStat.getInstance().startWatchTimeStat(name);
                        // Here currentVid holds the episode title, not an id, so two titles
                        // differing only in letter case count as the same video.
                        if (name.equalsIgnoreCase(currentVid) && hasStarted && !hasSentQuit) { //当前vid已上报播放, 直接忽略
                            TVCommonLog.i(TAG, "### onEvent PLAY sent vod start already vid:" + name);
                            currentVid = name;
                            hasStarted = true;
                            hasSentQuit = false;
                            return null;
                        } else if (!name.equalsIgnoreCase(currentVid) && hasStarted && !hasSentQuit) {//当前vid与上次vid不一样, 补上上次退出事件
                            // The extra value is the pid recorded with the video being closed.
                            EventReporter.getInstance().reportEncryptedEventWithExtra("quitVideoVOD", currentVid, currentPid);
                            TVCommonLog.i(TAG, "### onEvent PLAY sent vod quit vid:" + currentVid);
                        }
                        // The pid is kept in currentPid so that a later quit for this title can
                        // still be sent with it after the episode info has changed.
                        EventReporter.getInstance().reportEncryptedEventWithExtra("startVideoVOD", name, pid);
                        currentVid = name;
                        currentPid = pid;
                        hasStarted = true;
                        hasSentQuit = false;
                        TVCommonLog.i(TAG, "### onEvent PLAY sent vod start vid:" + currentVid);
                    }
                }
            } else if (TextUtils.equals(msg.getEventName(), "completion")
                    || TextUtils.equals(msg.getEventName(), "stop")
                    || TextUtils.equals(msg.getEventName(), "error")
                    || TextUtils.equals(msg.getEventName(), "changePlayerScene")) {
                // For changePlayerScene the second param is the new scene, and any scene other
                // than LEAVE returns early; e.g. params [old, LEAVE] fall through to the quit
                // logic. With fewer than two params, the event is treated as a quit.
                if (TextUtils.equals(msg.getEventName(), "changePlayerScene")) { //退出播放器时，才上报播放结束
                    List<Object> param = msg.getParams();
                    if (!param.isEmpty() && param.size() > 1) {
                        MediaPlayerConstants.PlayerScene newScene = (MediaPlayerConstants.PlayerScene) msg.getParams().get(1);
                        TVCommonLog.i(TAG, "onEvent CHANGE_PLAYER_SCENE:" + newScene);
                        if (newScene != MediaPlayerConstants.PlayerScene.LEAVE) {
                            return null;
                        }
                    }
                }
                // Counting stops on every end event, for both kinds of video, before the quit
                // checks run.
                WatchTimeStat.getInstance().setWatchTimeEnabled(false);
                PlayerVideoInfo videoInfo = mMediaPlayerMgr.getCurrentVideoInfo();
                if (videoInfo != null) {
                    Episode episode = videoInfo.getCurrentVideo();
                    String name = "";
                    String pid = "";
                    if (episode != null) {
                        pid = episode.id;
                        name = episode.title;
                    }

                    if (TextUtils.isEmpty(pid) && videoInfo.getVideoCollection() != null) {
                        pid = videoInfo.getVideoCollection().id;
                    }

                    if (videoInfo.isVipContent()) { //上报直播退出事件
                        // Every quit branch ends with both flags true, so any further end event
                        // before the next played event lands here and sends nothing.
                        if (hasSentQuit) { //已上报退出
                            TVCommonLog.i(TAG, "### onEvent QUIT ignore live had sent quit pid:" + pid + ", mCurrentVid:" + currentVid);
                            currentVid = pid;
                            hasStarted = true;
                            hasSentQuit = true;
                        } else if (!hasStarted) { //未记录到播放pid
                            TVCommonLog.i(TAG, "### onEvent QUIT ignore live not start pid:" + pid + ", mCurrentVid:" + currentVid);
                            currentVid = pid;
                            hasStarted = true;
                            hasSentQuit = true;
                        } else if (!pid.equalsIgnoreCase(currentVid)) {//与上次pid不一样, 上报上次退出
                            TVCommonLog.i(TAG, "### onEvent QUIT live send quit last pid:" + pid + ", mCurrentVid:" + currentVid);
                            EventReporter.getInstance().reportEncryptedEvent("quitVideoLB", currentVid);
                            currentVid = pid;
                            hasStarted = true;
                            hasSentQuit = true;
                        } else {
                            // Matching pid: the usual case, which reports the quit for the video
                            // whose start was sent.
                            EventReporter.getInstance().reportEncryptedEvent("quitVideoLB", pid);
                            currentVid = pid;
                            hasStarted = true;
                            hasSentQuit = true;
                            TVCommonLog.i(TAG, "### onEvent QUIT sent live quit pid:" + currentVid);
                        }

                    } else {  //上报点播退出事件
                        // This runs before the checks, so it is called even when no quit is
                        // reported.
                        WatchTimeStat.getInstance().stopWatchTimeStat();
                        if (hasSentQuit) { //已上报退出
                            TVCommonLog.i(TAG, "### onEvent QUIT ignore vod had sent quit vid:" + name + ", mCurrentVid:" + currentVid);
                            currentVid = name;
                            hasStarted = true;
                            hasSentQuit = true;
                        } else if (!hasStarted) { //未记录到播放vid
                            TVCommonLog.i(TAG, "### onEvent QUIT ignore vod not start vid:" + name + ", mCurrentVid:" + currentVid);
                            currentVid = name;
                            hasStarted = true;
                            hasSentQuit = true;
                        } else if (!name.equalsIgnoreCase(currentVid)) {//与上次vid不一样, 上报上次退出
                            TVCommonLog.i(TAG, "### onEvent QUIT vod send quit last vid:" + name + ", mCurrentVid:" + currentVid);
                            // Uses currentPid, the pid saved with the earlier start, because pid
                            // here belongs to the episode now playing.
                            EventReporter.getInstance().reportEncryptedEventWithExtra("quitVideoVOD", currentVid, currentPid);
                            currentVid = name;
                            hasStarted = true;
                            hasSentQuit = true;
                        } else {
                            // The title matches, so the current episode's pid is sent as the extra
                            // value.
                            EventReporter.getInstance().reportEncryptedEventWithExtra("quitVideoVOD", name, pid);
                            currentVid = name;
                            hasStarted = true;
                            hasSentQuit = true;
                            TVCommonLog.i(TAG, "### onEvent QUIT sent vod quit vid:" + currentVid);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Failures are only logged, and the method returns null as on every other path; state
            // fields keep whatever was set before the exception.
            TVCommonLog.e(TAG, "### onEvent Exception:" + e.toString());
        }
        return null;
    }

    /**
     * Play-state updates are not used; all tracking is driven by onEvent.
     */
    @Override
    public void onPlayStateUpdate(int playState) {
    }

    @Override
    public void onExit() {
        super.onExit();
    }

    /**
     * Asynchronous events are not handled.
     */
    @Override
    public SyncEventPlayer.SyncEventResult onAsyncEvent(MediaEvent msg) {
        return null;
    }
}
