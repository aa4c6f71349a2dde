/*
 * Wraps one TVMediaPlayerMgr, built from a video container and ad object, and forwards open, play,
 * pause, stop, window, surface and report calls to it. Most methods check for a missing manager
 * and then do nothing, log an error, or return false, -1 or IDLE. prepareMediaPlayer should run
 * before opening: it stores the event bus and the loading presenter that the open paths use. Both
 * open paths follow the same order: attach the manager's listener, update the loading view, push
 * state 100 to registered modules, then open. The stored event bus is the one sendMediaEventBus
 * posts to, and exitMediaPlayer clears it.
 */
package com.tencent.qqlivetv.windowplayer.model;

import android.view.ViewGroup;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlive.easyndk.AndroidNDKSyncHelper;
import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;
import com.tencent.qqlivetv.model.jce.Database.AccountInfo;
import com.tencent.qqlivetv.model.videoplayer.VODPreloadManager;
import com.tencent.qqlivetv.tvplayer.PlayerReport;
import com.tencent.qqlivetv.tvplayer.TVMediaPlayerAdController;
import com.tencent.qqlivetv.tvplayer.TVMediaPlayerConstants;
import com.tencent.qqlivetv.tvplayer.TVMediaPlayerEventBus;
import com.tencent.qqlivetv.tvplayer.TVMediaPlayerMgr;
import com.tencent.qqlivetv.tvplayer.eventFactory.EventFactory;
import com.tencent.qqlivetv.tvplayer.eventFactory.PlayerEvent;
import com.tencent.qqlivetv.tvplayer.model.AdObject;
import com.tencent.qqlivetv.tvplayer.model.ErrorInfo;
import com.tencent.qqlivetv.tvplayer.model.TVMediaPlayerVideoInfo;
import com.tencent.qqlivetv.tvplayer.model.VideoCollection;
import com.tencent.qqlivetv.tvplayer.module.IModuleBase;
import com.tencent.qqlivetv.windowplayer.module.presenter.LoadingViewPresenter;
import com.tencent.qqlivetv.windowplayer.presenter.WindowPlayerPresenter;

import java.util.HashMap;
import java.util.LinkedList;

import org.json.JSONObject;

public class MediaPlayerLogic {
    private static final String TAG = "MediaPlayerLogic";
    private ViewGroup mVideoGroup;
    private AdObject mAdObject;
    /**
     * Modules in this list get onPlayStateUpdate(100) before each open and onPlayStateUpdate(5) in
     * doStop(boolean).
     */
    private LinkedList<IModuleBase> moduleBases = new LinkedList<>();
    private TVMediaPlayerMgr mTVMediaPlayerMgr;
    private TVMediaPlayerEventBus mTVMediaPlayerEventBus;
    private boolean isModuleInitSucc = false;
    /**
     * Stays null until prepareMediaPlayer runs; while it is null, the open paths skip every
     * loading-view update.
     */
    private LoadingViewPresenter mLoadingViewPresenter;

    /**
     * The manager is created at once, so every null check on it below only matters if the field is
     * later cleared.
     */
    public MediaPlayerLogic(ViewGroup videoContainer, AdObject adObject) {
        this.mVideoGroup = videoContainer;
        this.mAdObject = adObject;
        this.mTVMediaPlayerMgr = new TVMediaPlayerMgr(mVideoGroup, mAdObject);
    }

    /**
     * When no manager exists, one is rebuilt from the stored container and ad object, and the
     * passed arguments are not used. Otherwise the manager is updated only for a non-null
     * container that differs by reference from the current one; passing the same container again
     * does nothing.
     */
    public void updateVideoContainer(ViewGroup videoContainer, AdObject adObject) {
        if(mTVMediaPlayerMgr == null) {
            this.mTVMediaPlayerMgr = new TVMediaPlayerMgr(mVideoGroup, mAdObject);
        }
        else if(videoContainer != null && videoContainer != mVideoGroup){
            mTVMediaPlayerMgr.updateVideoContainer(videoContainer, adObject);
            mVideoGroup = videoContainer;
        }
    }

    /**
     * Swaps the bus on this object and on the manager without calling the manager's prepare step,
     * unlike prepareMediaPlayer.
     */
    public void updateMediaPlayerEventBus(TVMediaPlayerEventBus tvMediaPlayerEventBus) {
        mTVMediaPlayerEventBus =  tvMediaPlayerEventBus;
        if(mTVMediaPlayerMgr != null) {
            mTVMediaPlayerMgr.setMediaPlayerEventBus(tvMediaPlayerEventBus);
        }
    }

    public void prepareMediaPlayer(TVMediaPlayerEventBus tvMediaPlayerEventBus,
                                   LoadingViewPresenter loadingViewPresenter) {
        mTVMediaPlayerEventBus =  tvMediaPlayerEventBus;
        mLoadingViewPresenter = loadingViewPresenter;
        if (mTVMediaPlayerMgr != null) {
            mTVMediaPlayerMgr.prepareMediaPlayer(tvMediaPlayerEventBus);
        }
    }

    /**
     * The page name goes to the static PlayerReport, so it is not tied to this instance.
     */
    public void setReportPageName(String reportPageName) {
        PlayerReport.updatePageName(reportPageName);
    }

    /**
     * The convenience overloads fill their missing arguments with null and all delegate to the
     * four-argument openPlayer below.
     */
    public boolean openPlayer(TVMediaPlayerVideoInfo info) {
        return openPlayer(info, null, null, null);
    }

    public boolean openPlayer(TVMediaPlayerVideoInfo info, AccountInfo accountInfo) {
        return openPlayer(info, accountInfo, null, null);
    }

    public boolean openPlayer(TVMediaPlayerVideoInfo videoInfo, JSONObject vappReportJSON) {
        return openPlayer(videoInfo, null, vappReportJSON, null);
    }


    public boolean openPlayer(TVMediaPlayerVideoInfo videoInfo,
                              JSONObject vappReportJSON,
                              HashMap<String, String> extraOpenVideoParams) {
        return openPlayer(videoInfo, null, vappReportJSON, extraOpenVideoParams);
    }

    public boolean openPlayer(TVMediaPlayerVideoInfo videoInfo,  HashMap<String, String> extraOpenVideoParams) {
        return openPlayer(videoInfo, null, null, extraOpenVideoParams);
    }

    /**
     * Opens from raw TVK objects rather than a TVMediaPlayerVideoInfo. The loading view takes its
     * vid from playerVideoInfo and its text from title, and it is skipped when playerVideoInfo is
     * null.
     */
    public  boolean openMediaPlayer(TVK_UserInfo userInfo, TVK_PlayerVideoInfo playerVideoInfo,
                                     String oriVideoType, long startPosMs, long totalDurationMs, String title) {
        if(mTVMediaPlayerMgr != null) {
            // The listener is attached before the open call below, so the manager's callbacks are
            // set up before playback starts.
            mTVMediaPlayerMgr.setMediaPlayerListener();
        }

        if( playerVideoInfo != null ) {
            if(mLoadingViewPresenter != null) {
                mLoadingViewPresenter.onVideoChanged(playerVideoInfo.getVid());
                mLoadingViewPresenter.showLoading(title);
            }
        }
        if(moduleBases != null && !moduleBases.isEmpty()) {
            for(IModuleBase module : moduleBases) {
                TVCommonLog.i(TAG, "call " + module + " open State");
                // State 100 is sent to every module before the manager opens; doStop(boolean)
                // later sends 5 for stopped.
                module.onPlayStateUpdate(100);
            }
        }
        return mTVMediaPlayerMgr.openMediaPlayer(userInfo, playerVideoInfo, oriVideoType, startPosMs, totalDurationMs);
    }

    /**
     * Does nothing unless both the manager and playerVideoInfo are non-null. It sets the
     * definition source, adds "incver" from the manager's counter and, when definition pay is
     * supported, adds defnpayver "3" and fhdswitch "1" for a VIP definition type or "0" otherwise.
     * It then hands the info to the manager as the next loop video.
     */
    public  void setNextVideoInfo(TVK_PlayerVideoInfo playerVideoInfo, String oriVideoType) {
        if( mTVMediaPlayerMgr != null && playerVideoInfo != null) {
            TVMediaPlayerMgr.setPlayDefnSource(oriVideoType, playerVideoInfo, false, false);
            playerVideoInfo.addExtraRequestParamsMap("incver", TVMediaPlayerMgr
                    .getGetVinfoIncVer() + "");
            if (AndroidNDKSyncHelper.isSupportDefPay()) {
                playerVideoInfo.addExtraRequestParamsMap("defnpayver", "3");
                if (AndroidNDKSyncHelper.isVipDef(oriVideoType)) {
                    playerVideoInfo.addExtraRequestParamsMap("fhdswitch", "1");
                } else {
                    playerVideoInfo.addExtraRequestParamsMap("fhdswitch", "0");
                }
            }
            mTVMediaPlayerMgr.setNextLoopVideoInfo(playerVideoInfo, oriVideoType);
        }
    }
    /**
     * The fullest open path; every openPlayer overload ends here. The account details are only
     * logged; the account object itself goes to the manager.
     */
    public boolean openPlayer(TVMediaPlayerVideoInfo videoInfo, AccountInfo accountInfo,
                              JSONObject vappReportJSON, HashMap<String, String> extraOpenVideoParams) {

        if(mTVMediaPlayerMgr != null) {
            mTVMediaPlayerMgr.setMediaPlayerListener();
        }

        if(accountInfo != null) {
            TVCommonLog.i(TAG, "ktLogin=" + accountInfo.kt_login + " vuid=" + accountInfo.vuserid
                    + " openId=" + accountInfo.open_id);

        }

        if( videoInfo != null ) {
            if(mLoadingViewPresenter != null) {
                VideoCollection videoCollection = videoInfo.getVideoCollection();
                if (videoCollection != null) {
                    // The ad is refreshed only when the video has a collection. Its language, area
                    // and pay status then choose the loading pictures.
                    TVMediaPlayerAdController.getInstance().updateAd(videoInfo);
                    TVCommonLog.i(TAG, "get mLoadingLogoPic from ad");
                    mLoadingViewPresenter.setLoadingPics(videoCollection.language, videoCollection.area, videoCollection.payStatus);
                } else {
                    // With no collection, the loading pictures are reset with empty strings and 0.
                    mLoadingViewPresenter.setLoadingPics("", "", 0);
                }
                // A video with no current entry reports a null vid to the loading view.
                mLoadingViewPresenter.onVideoChanged(videoInfo.getCurrentVideo() == null ? null : videoInfo.getCurrentVideo().vid);
                mLoadingViewPresenter.showLoading(videoInfo.getTitle());
            }
        }
        if(moduleBases != null && !moduleBases.isEmpty()) {
            for(IModuleBase module : moduleBases) {
                TVCommonLog.i(TAG, "call " + module + " open State");
                module.onPlayStateUpdate(100);
            }
        }
        // The manager's result is returned as is, so false comes from the manager's own open step.
        return mTVMediaPlayerMgr.openMediaPlayer(videoInfo, accountInfo, vappReportJSON, extraOpenVideoParams);

    }

    public void showAndUpdateTitle(String title) {
        TVCommonLog.i(TAG, "showAndUpdateTitle " + title);
        if(mTVMediaPlayerMgr != null) {
            mTVMediaPlayerMgr.showAndUpdateTitle(title);
        }else {
            TVCommonLog.e(TAG, "mTVMediaPlayerMgr is empty,showAndUpdateTitle fail");
        }
    }

    public void updateVideoInfo(TVMediaPlayerVideoInfo videoInfo) {
        if(mTVMediaPlayerMgr != null) {
            mTVMediaPlayerMgr.updateTvMediaPlayerVideoInfo(videoInfo);
        }else {
            TVCommonLog.e(TAG, "updateVideoInfo fail,mTVMediaPlayerMgr is empty");
        }
    }

    public void updateVideoView() {
        if(mTVMediaPlayerMgr != null) {
            mTVMediaPlayerMgr.updateVideoView();
        }else {
                TVCommonLog.e(TAG, "updateVideoView fail,mTVMediaPlayerMgr is empty");
        }
    }

    /**
     * Returns null when there is no manager; callers must handle that as well as a null returned
     * by the manager.
     */
    public TVMediaPlayerVideoInfo getVideoInfo() {
        TVMediaPlayerVideoInfo videoInfo = null;
        if(mTVMediaPlayerMgr != null) {
            videoInfo = mTVMediaPlayerMgr.getTvMediaPlayerVideoInfo();
        }else {
            TVCommonLog.e(TAG, "TVMediaPlayerVideoInfo fail,mTVMediaPlayerMgr is empty");
        }
        return videoInfo;
    }

    public TVMediaPlayerEventBus getTVMediaPlayerEventBus(){
         return mTVMediaPlayerEventBus;
    }

    public TVMediaPlayerMgr getTVMediaPlayerMgr() {
        return mTVMediaPlayerMgr;
    }

    /**
     * The state checks in this group return false when there is no manager, so false can mean
     * either "not in that state" or "no manager".
     */
    public boolean isIdle() {
        return mTVMediaPlayerMgr != null ? mTVMediaPlayerMgr.isIdle() : false;
    }

    public boolean isStopped() {
        return mTVMediaPlayerMgr != null ? mTVMediaPlayerMgr.isStop() : false;
    }

    public boolean isPlaying() {
        return mTVMediaPlayerMgr != null ? mTVMediaPlayerMgr.isPlaying() : false;
    }

    public boolean isPlayingVideoAD() {
        return mTVMediaPlayerMgr != null ? mTVMediaPlayerMgr.isPlayingVideoAD() : false;
    }

    public boolean doPlay() {
        boolean ret = false;
        if (mTVMediaPlayerMgr != null) {
            ret = mTVMediaPlayerMgr.play();
        }else {
            TVCommonLog.e(TAG, "doPlay fail,mTVMediaPlayerMgr is empty");
        }
        return ret;
    }

    /**
     * The first argument is always true from here; only the save-position flag comes from the
     * caller.
     */
    public boolean doPause(boolean bNeedSavePlayPosition) {
        boolean ret = false;
        if(mTVMediaPlayerMgr != null) {
            ret =  mTVMediaPlayerMgr.pause(true, bNeedSavePlayPosition);
        }else {
            TVCommonLog.e(TAG, "doPause fail,mTVMediaPlayerMgr is empty or mTVMediaPlayerMgr is no playing status " + mTVMediaPlayerMgr);
        }
        return ret;
    }

    public boolean hideWindowPlayer() {
        return mTVMediaPlayerMgr !=  null ? mTVMediaPlayerMgr.hideMediaPlayer() : false;
    }

    public void leaveMediaPlayer() {
        if (mTVMediaPlayerMgr != null) {
            mTVMediaPlayerMgr.leaveMediaPlayer();
        }
    }

    public void resumeMediaPlayer() {
        if(mTVMediaPlayerMgr != null) {
            mTVMediaPlayerMgr.resumeMediaPlayer();
        }
    }

    public void idleMediaPlayer() {
        if (mTVMediaPlayerMgr != null) {
            mTVMediaPlayerMgr.idleMediaPlayer();
        }
    }

    public void exitMediaPlayer() {
        mTVMediaPlayerEventBus = null;
        if(mTVMediaPlayerMgr != null) {
            mTVMediaPlayerMgr.exitMediaPlayer();
        }
    }

    public void recordPauseState() {
        if(mTVMediaPlayerMgr != null) {
            mTVMediaPlayerMgr.recordPauseState();
        }
    }

    /**
     * Resumes the manager before calling specialStart. The result returned is specialStart's own
     * value, even when an error is then reported.
     */
    public boolean doSpecialStart() {
        boolean ret = false;
        if(mTVMediaPlayerMgr != null) {
            mTVMediaPlayerMgr.resumeMediaPlayer();
            ret =  mTVMediaPlayerMgr.specialStart();
            // 5: stopped, 103: error
            if (mTVMediaPlayerMgr.getPlayerState() !=  5
                    && mTVMediaPlayerMgr.getPlayerState() == 103) {
                ErrorInfo errorInfo = mTVMediaPlayerMgr.getErrorInfo();
                if (errorInfo != null) {
                    TVCommonLog.e(TAG, "doSpecialStart ERROR, model = "+errorInfo.model + ", what = " + errorInfo.what);
                    mTVMediaPlayerMgr.notifStateChange("error", errorInfo);
                }
            }
        }else {
            TVCommonLog.e(TAG, "doSpecialStart fail,mTVMediaPlayerMgr is empty");
        }
        return ret;
    }


    /**
     * -1 stands for "no manager", which lets callers tell it apart from real state codes such as 5
     * or 103.
     */
    public int getMediaPlayerState() {
        return mTVMediaPlayerMgr != null ? mTVMediaPlayerMgr.getPlayerState() : -1;
    }

    public TVMediaPlayerConstants.PlayerScene getMediaPlayerScene() {
        return mTVMediaPlayerMgr != null ? mTVMediaPlayerMgr.getMediaPlayerScene() : TVMediaPlayerConstants.PlayerScene.IDLE;
    }

    /**
     * The modules get state 5 before the manager stops, and only when a manager exists.
     */
    public  void doStop(boolean autoPause){
        TVCommonLog.i(TAG, "doStop " + this);
        if(mTVMediaPlayerMgr != null) {
            if(moduleBases != null  && !moduleBases.isEmpty()) {
                for(IModuleBase module : moduleBases) {
                    TVCommonLog.i(TAG, "call " + module + " stopped State");
                    module.onPlayStateUpdate(5);
                }
            }
            mTVMediaPlayerMgr.stop(autoPause);
        }
    }

    /**
     * Unlike doStop(boolean), this sends no state to the modules. It clears the VOD preload tasks
     * even when there is no manager.
     */
    public  void doStop(){
        TVCommonLog.i(TAG, "doStop " + this);
        if(mTVMediaPlayerMgr != null) {
            mTVMediaPlayerMgr.stop();
        }
        VODPreloadManager.getInstance().clearPreloadTask(true);
    }

    public boolean updateReportString(JSONObject json) {
        return  mTVMediaPlayerMgr != null ? mTVMediaPlayerMgr.updateReportString(json) : false;
    }

    /**
     * 设置静音
     */
    public boolean setMediaPlayerMgrOutputMute(boolean mute){
        return mTVMediaPlayerMgr != null ? mTVMediaPlayerMgr.setMediaPlayerOutputMute(mute) : false;
    }

    public void doSwitchWindow(WindowPlayerPresenter.WindowType windowType) {
        if (mTVMediaPlayerMgr != null) {
            // Only FULL sets full-screen mode; every other window type sets it to false.
            mTVMediaPlayerMgr.setFull(windowType == WindowPlayerPresenter.WindowType.FULL);
        }
    }

    public void onSurfaceDestory() {
        if (mTVMediaPlayerMgr != null) {
            mTVMediaPlayerMgr.onSurfaceDestory();
        }
    }

    public void onSurfaceCreate() {
        if (mTVMediaPlayerMgr != null) {
            mTVMediaPlayerMgr.onSurfaceCreate();
        }
    }

    /**
     * Does nothing while the bus is null, for example after exitMediaPlayer. The event's sources
     * are this object first and then each argument in order, so sendMediaEventBus("x", a, b) gives
     * [this, a, b]. A null varargs array adds no extra sources.
     */
    public void sendMediaEventBus(String action, Object... source) {
        if(mTVMediaPlayerEventBus != null) {
            PlayerEvent event = EventFactory.creatEventProduct(action);
            TVCommonLog.d(TAG, "notifStateChange " + action  + "  " + this);
            event.addSource(this);
            if(source != null) {
                for(Object object : source) {
                    TVCommonLog.d(TAG,  "notifStateChange object " + object);
                    event.addSource(object);
                }
            }
            if(mTVMediaPlayerEventBus != null) {
                mTVMediaPlayerEventBus.postEvent(event);
            }
        }
    }

    /**
     * Without a manager this is a no-op and logs nothing.
     */
    public void clearVideoInfo() {
        if(mTVMediaPlayerMgr != null) {
            mTVMediaPlayerMgr.clearVideoInfo();
        }
    }
}
