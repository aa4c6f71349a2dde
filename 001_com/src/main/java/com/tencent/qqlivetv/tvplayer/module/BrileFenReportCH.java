/*
 * Reports the start and end of live and on-demand playback to InformationReportCH and switches
 * watch-time statistics on and off, driven by player events. onEnter subscribes this object to six
 * event names on the bus and clears the tracking state, onEvent then reacts to each event, and
 * onExit unsubscribes. The fields mCurrentVid, mIsSendStart and mIsSendQuit remember the last id
 * reported and which messages went out for it, so each id gets one start and at most one quit.
 * onEnter must run before any event arrives, since onEvent reads the manager it stores.
 */
package com.tencent.qqlivetv.tvplayer.module;

import android.text.TextUtils;

import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.corphandle.changhong.InformationReportCH;
import app.report.WatchTimeStat;
import com.tencent.qqlivetv.tvplayer.ITVMediaPlayerEventListener;
import com.tencent.qqlivetv.tvplayer.TVMediaPlayerEventBus;
import com.tencent.qqlivetv.tvplayer.TVMediaPlayerMgr;
import com.tencent.qqlivetv.tvplayer.eventFactory.PlayerEvent;
import com.tencent.qqlivetv.tvplayer.model.TVMediaPlayerVideoInfo;
import com.tencent.qqlivetv.windowplayer.presenter.WindowPlayerPresenter;

import java.util.ArrayList;

public class BrileFenReportCH implements ITVMediaPlayerEventListener, IModuleBase {

    private static final String TAG = "BrileFenReportCH";
    private TVMediaPlayerEventBus mTVMediaPlayerEventBus;
    private TVMediaPlayerMgr mTVMediaPlayerMgr;
    /**
     * Holds the last id reported: a pid for live playback or a vid for on-demand, empty after
     * resetData.
     */
    private String mCurrentVid;
    /**
     * True once a start (or a terminal event) has been handled for mCurrentVid; every branch of
     * onEvent that touches the flags leaves this true.
     */
    private boolean mIsSendStart = false;
    /**
     * True once playback of mCurrentVid has ended, so a later play with the same id counts as new
     * and terminal events send no second quit.
     */
    private boolean mIsSendQuit = false;
    public BrileFenReportCH(){
        mTVMediaPlayerMgr = null;
    }

    @Override
    public void onEnter(TVMediaPlayerMgr tvMediaPlayerMgr, TVMediaPlayerEventBus tvMediaPlayerEventBus) {
        this.mTVMediaPlayerMgr = tvMediaPlayerMgr;
        this.mTVMediaPlayerEventBus = tvMediaPlayerEventBus;
        // Only these event names are delivered to onEvent; for example, "pause" disables watch
        // time but leaves the report state as it is.
        ArrayList<String> events = new ArrayList<>();
        events.add("init");
        events.add("play");
        events.add("completion");
        events.add("stop");
        events.add("pause");
        events.add("error");
        mTVMediaPlayerEventBus.addBatcEventListener(events, this);
        // Clears state on each entry, so the first play after entering sends a start without a
        // quit for an id from an earlier session.
        resetData();
    }

    private void resetData() {
        mCurrentVid = "";
        mIsSendStart = false;
        mIsSendQuit = false;
    }

    @Override
    public void onPlayStateUpdate(int i) {

    }

    /**
     * Nulls the bus so a second call does nothing; the manager and the tracking state are kept.
     */
    @Override
    public void onExit() {
        if (mTVMediaPlayerEventBus != null) {
            mTVMediaPlayerEventBus.removeEventListener(this);
            mTVMediaPlayerEventBus = null;
        }
    }

    @Override
    public void doSwitchWindows(WindowPlayerPresenter.WindowType windowType) {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    /**
     * Exceptions are logged and swallowed, so a failure partway leaves the flags as they were at
     * that step; the result is always null.
     */
    @Override
    public EventResult onEvent(PlayerEvent playerEvent) {
        try {
            TVCommonLog.i(TAG, "### onEvent:" + playerEvent.getEvent());
            TVCommonLog.i(TAG, "event:" + playerEvent.getEvent()+" this:"+this+" mgr:"+mTVMediaPlayerMgr);
            if (TextUtils.equals(playerEvent.getEvent(), "pause")) {
                // Report state is untouched here, so resuming with the same id reaches the
                // "already" branch and sends no second start.
                WatchTimeStat.getInstance().setWatchTimeEnabled(false);
            } else if (TextUtils.equals(playerEvent.getEvent(), "play")) {
                WatchTimeStat.getInstance().setWatchTimeEnabled(true);
                TVMediaPlayerVideoInfo tvMediaPlayerVideoInfo = mTVMediaPlayerMgr.getTvMediaPlayerVideoInfo();
                // The live id is the current video's cid, or the collection id when cid is empty;
                // the on-demand id is the vid.
                String pid = "";
                String vid = "";
                if (tvMediaPlayerVideoInfo != null && tvMediaPlayerVideoInfo.getCurrentVideo() != null) {
                    pid = tvMediaPlayerVideoInfo.getCurrentVideo().cid;
                    vid = tvMediaPlayerVideoInfo.getCurrentVideo().vid;
                }
                if(TextUtils.isEmpty(pid) && tvMediaPlayerVideoInfo.getVideoCollection()!=null) {
                    pid = tvMediaPlayerVideoInfo.getVideoCollection().id;
                }
                if(tvMediaPlayerVideoInfo.isLive()) {//直播
                    if("CHIQ".equalsIgnoreCase(TvBaseHelper.getPt())){
                        // Trace: play A sends start A (start=true, quit=false); play A again sends
                        // nothing; play B sends quit A then start B and makes B current.
                        if (pid.equalsIgnoreCase(mCurrentVid) && mIsSendStart && !mIsSendQuit) {
                            TVCommonLog.i(TAG, "### onEvent PLAY sent live start already pid:" + pid);
                            mCurrentVid = pid;
                            mIsSendStart = true;
                            mIsSendQuit = false;
                        } else {
                            // A quit for the previous id is sent only if its start went out and no
                            // quit followed; after a stop, quit is already true, so the next play
                            // sends only a start.
                            if (!pid.equalsIgnoreCase(mCurrentVid) && mIsSendStart && !mIsSendQuit) {
                                InformationReportCH.getInstance().quitVideoLB(mCurrentVid);
                                TVCommonLog.i(TAG, "### onEvent PLAY sent live quit pid:" + mCurrentVid);
                            }
                            InformationReportCH.getInstance().startVideoLB(pid);
                            mCurrentVid = pid;
                            mIsSendStart = true;
                            mIsSendQuit = false;
                            TVCommonLog.i(TAG, "### onEvent PLAY sent live start vid:" + mCurrentVid);
                        }
                    }
                } else {//点播
                    // Watch time runs when the pt value is either of the two names, unless the
                    // channel id equals 10028; the matching stop below uses the same test.
                    if(("CH".equalsIgnoreCase(TvBaseHelper.getPt()) || "CHIQ".equalsIgnoreCase(TvBaseHelper.getPt()))
                            && 10028 != TvBaseHelper.getChannelID()){
                        WatchTimeStat.getInstance().startWatchTimeStat(vid);
                    }
                    // On-demand reporting mirrors the live branch, keyed by vid and using the VOD
                    // report calls.
                    if("CHIQ".equalsIgnoreCase(TvBaseHelper.getPt())){
                        if (vid.equalsIgnoreCase(mCurrentVid) && mIsSendStart && !mIsSendQuit) {
                            TVCommonLog.i(TAG, "### onEvent PLAY sent vod start already vid:" + vid);
                            mCurrentVid = vid;
                            mIsSendStart = true;
                            mIsSendQuit = false;
                        } else {
                            if (!vid.equalsIgnoreCase(mCurrentVid) && mIsSendStart && !mIsSendQuit) {
                                InformationReportCH.getInstance().quitVideoVOD(mCurrentVid);
                                TVCommonLog.i(TAG, "### onEvent PLAY sent vod quit vid:" + mCurrentVid);
                            }
                            InformationReportCH.getInstance().startVideoVOD(vid);
                            mCurrentVid = vid;
                            mIsSendStart = true;
                            mIsSendQuit = false;
                            TVCommonLog.i(TAG, "### onEvent PLAY sent vod start vid:" + mCurrentVid);
                        }
                    }
                }
            } else if (TextUtils.equals(playerEvent.getEvent(), "completion") || TextUtils.equals(playerEvent.getEvent(), "stop") || TextUtils.equals(playerEvent.getEvent(), "error")) {
                // Completion, stop and error all end the session alike; watch time is disabled
                // first, whatever the pt value.
                WatchTimeStat.getInstance().setWatchTimeEnabled(false);
                TVMediaPlayerVideoInfo tvMediaPlayerVideoInfo = mTVMediaPlayerMgr.getTvMediaPlayerVideoInfo();
                String pid = "";
                String vid = "";
                if (tvMediaPlayerVideoInfo != null && tvMediaPlayerVideoInfo.getCurrentVideo() != null) {
                    pid = tvMediaPlayerVideoInfo.getCurrentVideo().cid;
                    vid = tvMediaPlayerVideoInfo.getCurrentVideo().vid;
                }
                if(TextUtils.isEmpty(pid) && tvMediaPlayerVideoInfo.getVideoCollection()!=null) {
                    pid = tvMediaPlayerVideoInfo.getVideoCollection().id;
                }
                if(tvMediaPlayerVideoInfo.isLive()) {//直播
                    if("CHIQ".equalsIgnoreCase(TvBaseHelper.getPt())){
                        // Every branch here ends with start=true and quit=true, so an error
                        // followed by a stop still sends just one quit.
                        if (mIsSendQuit) {
                            TVCommonLog.i(TAG, "### onEvent QUIT ignore live had sent quit pid:" + pid + ", mCurrentVid:" + mCurrentVid);
                            mCurrentVid = pid;
                            mIsSendStart = true;
                            mIsSendQuit = true;
                        } else if (!mIsSendStart) {
                            TVCommonLog.i(TAG, "### onEvent QUIT ignore live not start pid:" + pid + ", mCurrentVid:" + mCurrentVid);
                            mCurrentVid = pid;
                            mIsSendStart = true;
                            mIsSendQuit = true;
                        } else {
                            // The ending id differs from the one started, so the quit goes to the
                            // started id; the new id, never started, gets none.
                            if (!pid.equalsIgnoreCase(mCurrentVid)) {
                                TVCommonLog.i(TAG, "### onEvent QUIT live send quit last pid:" + pid + ", mCurrentVid:" + mCurrentVid);
                                InformationReportCH.getInstance().quitVideoLB(mCurrentVid);
                                mCurrentVid = pid;
                                mIsSendStart = true;
                                mIsSendQuit = true;
                            } else {
                                InformationReportCH.getInstance().quitVideoLB(pid);
                                mCurrentVid = pid;
                                mIsSendStart = true;
                                mIsSendQuit = true;
                                TVCommonLog.i(TAG, "### onEvent QUIT sent live quit pid:" + mCurrentVid);
                            }
                        }
                    }
                } else {
                    if(("CH".equalsIgnoreCase(TvBaseHelper.getPt()) || "CHIQ".equalsIgnoreCase(TvBaseHelper.getPt()))
                            && 10028 != TvBaseHelper.getChannelID()){
                        // Stops the statistic begun on play under the same pt and channel test.
                        WatchTimeStat.getInstance().stopWatchTimeStat();
                    }
                    if("CHIQ".equalsIgnoreCase(TvBaseHelper.getPt())){
                        // Same quit rules as the live branch, applied to the vid with the VOD
                        // report calls.
                        if (mIsSendQuit) {
                            TVCommonLog.i(TAG, "### onEvent QUIT ignore vod had sent quit vid:" + vid + ", mCurrentVid:" + mCurrentVid);
                            mCurrentVid = vid;
                            mIsSendStart = true;
                            mIsSendQuit = true;
                        } else if (!mIsSendStart) {
                            TVCommonLog.i(TAG, "### onEvent QUIT ignore vod not start vid:" + vid + ", mCurrentVid:" + mCurrentVid);
                            mCurrentVid = vid;
                            mIsSendStart = true;
                            mIsSendQuit = true;
                        } else {
                            if (!vid.equalsIgnoreCase(mCurrentVid)) {
                                TVCommonLog.i(TAG, "### onEvent QUIT vod send quit last vid:" + vid + ", mCurrentVid:" + mCurrentVid);
                                InformationReportCH.getInstance().quitVideoVOD(mCurrentVid);
                                mCurrentVid = vid;
                                mIsSendStart = true;
                                mIsSendQuit = true;
                            } else {
                                InformationReportCH.getInstance().quitVideoVOD(vid);
                                mCurrentVid = vid;
                                mIsSendStart = true;
                                mIsSendQuit = true;
                                TVCommonLog.i(TAG, "### onEvent QUIT sent vod quit vid:" + mCurrentVid);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            TVCommonLog.e(TAG, "### onEvent Exception:" + e.toString());
        }
        return null;
    }

    /**
     * Asynchronous events are ignored; only onEvent acts.
     */
    @Override
    public EventResult onAsyncEvent(PlayerEvent playerEvent) {
        return null;
    }
}
