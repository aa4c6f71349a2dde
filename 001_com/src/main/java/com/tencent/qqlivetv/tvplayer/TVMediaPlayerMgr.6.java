package com.tencent.qqlivetv.tvplayer;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lanvenex.utils.app.AppUtils;
import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlive.core.model.Video;
import com.tencent.qqlive.easyndk.AndroidNDKSyncHelper;
import com.tencent.qqlive.mediaplayer.api.TVK_IMediaPlayer;
import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;
import com.tencent.qqlivetv.model.vip.VipManagerProxy;
import com.tencent.qqlivetv.tvplayer.model.LogoInfo;
import com.tencent.qqlivetv.tvplayer.model.TVMediaPlayerVideoInfo;
import com.tencent.qqlivetv.tvplayer.model.VideoCollection;

import java.util.ArrayList;
import java.util.HashMap;
import org.json.JSONObject;

public class TVMediaPlayerMgr {
    private boolean mIsSwitch4Kdef;
    private PlayObject mLastPlayObject;
    private TVK_IMediaPlayer mTVK_IMediaPlayer;
    private TVMediaPlayerEventBus mTVMediaPlayerEventBus;
    private TVMediaPlayerVideoInfo mTVMediaPlayerVideoInfo;
    private IVideoViewBase mVideoViewBase;
    private boolean mIsNeedReportStop = true;
    private LogoInfo mLogoinfo = new LogoInfo();
    private String mProportion = "player_menu_proportion_original";
    private JSONObject mReportJson = null;
    private HashMap<String, String> mReportMap = null;
    private boolean isBuffering = false;
    private AudioManager mAudioManager = null;
    private int mPlayerState = -1;
    private volatile int mAdState = -1;
    private long mStartPosCH = 0L;
    private Handler mUiHandler = null;
    private boolean mIsHasSwitchDefnInner = false;
    private ViewGroup mVideoContainer;
    private Context mContext;

    public static class SwitchDefResult {
        public int code;
        public String msg;
        public static final int CODE_SUCCESS = 0;
        public static final int CODE_INVALID_STATE = 1;
        public static final int CODE_NEED_PAY = 2;
        public static final int CODE_OVERFLOW = 3;

        public static void set(SwitchDefResult result, int code, String msg) {
            if (result != null) {
                result.code = code;
                result.msg = msg;
            }
        }
    }

    /**
     * Switches the running stream to another definition. Returns false with CODE_INVALID_STATE
     * when no player, no view in the container, an idle state or an empty definition; false with
     * no result code set when the 4K black list refuses the definition; false with CODE_NEED_PAY
     * when the pay check blocks it. Otherwise it returns true with CODE_SUCCESS, even if the
     * player call inside threw and was only logged.
     */
    public boolean switchDefinition(String definition, SwitchDefResult result) {
        if (this.mTVK_IMediaPlayer == null || !isPlayerViewExist() || isIdle() || TextUtils.isEmpty(definition)) {
            TVCommonLog.e("TVMediaPlayerMgr", "switchDefinition fail,mTVK_IMediaPlayer empty or mTVK_IMediaPlayer is not running");
            SwitchDefResult.set(result, SwitchDefResult.CODE_INVALID_STATE, "MediaPlayer Invalid");
            return false;
        }
        TVCommonLog.e("TVMediaPlayerMgr", "switchDefinition " + definition + " CurrentPostion:" + this.mTVK_IMediaPlayer.getCurrentPostion());
        // The black-list check returns before the system setting is saved, so a refused definition
        // never becomes the stored default. Note that result is left untouched on this path.
        if (!checkDef4KBlackListCanSwitchDef(definition)) {
            TVMediaPlayerUtils.toastBlackListNotSupportDef4k(this.mUiHandler);
            return false;
        }
        // Only remember definitions that the user may keep using as the system default
        if (!"msd".equalsIgnoreCase(definition)
                && (!AndroidNDKSyncHelper.isSupport4kUnknownDevice() || !"uhd".equalsIgnoreCase(definition))
                && (!AndroidNDKSyncHelper.isVipDef(definition) || VipManagerProxy.isVipForType(1))) {
            AppUtils.setSystemDefinitionSetting(definition, this.mContext);
        }
        // Cleared on every user switch; openNext only reapplies the best definition while this
        // flag is true, so a manual choice stops that automatic upgrade for the next episode.
        this.mIsHasSwitchDefnInner = false;
        // On channel 10056 the player is told only the new definition and keeps its own request
        // data, and the position is kept in mStartPosCH. No pay or audio-track check runs on this
        // path.
        if (TvBaseHelper.getChannelID() == 10056) {
            this.mStartPosCH = this.mTVK_IMediaPlayer.getCurrentPostion();
            try {
                checkNotifyDolbyLoading(definition, "");
                notifStateChange("switchDefinition", new Object[] { definition });
                this.mTVK_IMediaPlayer.switchDefinition(definition);
            } catch (IllegalStateException e) {
                TVCommonLog.e("TVMediaPlayerMgr", "switchDefinition IllegalStateException: " + e.getMessage());
            } catch (IllegalArgumentException e) {
                TVCommonLog.e("TVMediaPlayerMgr", "switchDefinition IllegalArgumentException: " + e.getMessage());
            }
        } else if (this.mLastPlayObject != null && this.mTVMediaPlayerVideoInfo != null) {
            // These four steps rebuild the last request in place before the pay check reads it, so
            // their order must stay ahead of isSwitchDefNeedPay.
            setPlayDefnSource(definition, this.mLastPlayObject.playerVideoInfo, this.mTVMediaPlayerVideoInfo.isProjection(), true);
            setPlayExtendParam(this.mLastPlayObject.playerVideoInfo);
            setPlayHevcCapability(this.mLastPlayObject.playerVideoInfo);
            handleDefPaySwitchDef(this.mTVMediaPlayerVideoInfo.isProjection(), definition, this.mLastPlayObject.playerVideoInfo);
            // The stored system definition was already written above, so a refused paid definition
            // still stays as the saved default.
            if (isSwitchDefNeedPay(definition)) {
                notifStateChange("pay_def_need_pay");
                SwitchDefResult.set(result, SwitchDefResult.CODE_NEED_PAY, "Need Pay");
                return false;
            }
            // Runs only once the pay check has passed, so the audio track is never changed for a
            // switch that gets refused.
            handleAudioTrackSwitchDef(this.mLastPlayObject.playerVideoInfo);
            try {
                // Loading and state events go out before the player call, so listeners see them
                // even when the call then throws.
                checkNotifyDolbyLoading(definition, "");
                notifStateChange("switchDefinition", new Object[] { definition });
                this.mTVK_IMediaPlayer.switchDefinition(this.mLastPlayObject.userInfo, this.mLastPlayObject.playerVideoInfo, definition);
            } catch (IllegalStateException e) {
                TVCommonLog.e("TVMediaPlayerMgr", "switchDefinition IllegalStateException: " + e.getMessage());
            } catch (IllegalArgumentException e) {
                TVCommonLog.e("TVMediaPlayerMgr", "switchDefinition IllegalArgumentException: " + e.getMessage());
            }
        } else {
            try {
                checkNotifyDolbyLoading(definition, "");
                notifStateChange("switchDefinition", new Object[] { definition });
                this.mTVK_IMediaPlayer.switchDefinition(definition);
            } catch (IllegalStateException e) {
                TVCommonLog.e("TVMediaPlayerMgr", "switchDefinition IllegalStateException: " + e.getMessage());
            } catch (IllegalArgumentException e) {
                TVCommonLog.e("TVMediaPlayerMgr", "switchDefinition IllegalArgumentException: " + e.getMessage());
            }
        }
        // Any other definition clears the 4K flag, so it always reflects the last definition
        // passed the checks.
        if ("uhd".equalsIgnoreCase(definition)) {
            this.mIsSwitch4Kdef = true;
        } else {
            this.mIsSwitch4Kdef = false;
        }
        SwitchDefResult.set(result, SwitchDefResult.CODE_SUCCESS, "Success");
        return true;
    }

    public boolean seekTo(int position) {
        if (this.mTVK_IMediaPlayer == null) {
            TVCommonLog.e("TVMediaPlayerMgr", "seekTo " + position + " fail,mTVK_IMediaPlayer empty");
            return false;
        }
        TVCommonLog.e("TVMediaPlayerMgr", "seekTo " + position);
        // The event carries the position from before the seek and then the target, so it must be
        // sent before seekTo moves the player.
        notifStateChange("seek_time", Long.valueOf(this.mTVK_IMediaPlayer.getCurrentPostion()), Long.valueOf(position));
        this.mTVK_IMediaPlayer.seekTo(position);
        return true;
    }

    public boolean updateVideoView() {
        if (this.mTVK_IMediaPlayer == null || this.mVideoViewBase == null)
            return false;
        this.mTVK_IMediaPlayer.updatePlayerVideoView(this.mVideoViewBase);
        return true;
    }

    public void showAndUpdateTitle(String title) {
        TVCommonLog.i("TVMediaPlayerMgr", "showAndUpdateTitle " + title);
        if (this.mTVMediaPlayerEventBus != null)
            TVMediaPlayerUtils.notifStateChange(this.mTVMediaPlayerEventBus, "loading", title);
    }

    public boolean openNext(boolean isLoop) {
        return openNext(isLoop, false);
    }

    /**
     * Moves to the following video in the current collection and opens it from the start. At the
     * last video it wraps to the first only when isLoop is set, otherwise it returns false. If the
     * current video is not in the list, indexOf gives -1 and the first video is opened.
     */
    public boolean openNext(boolean isLoop, boolean bBestDefn) {
        TVCommonLog.i("TVMediaPlayerMgr", "openNext，cycle:" + isLoop);
        if (this.mTVMediaPlayerVideoInfo == null || this.mTVMediaPlayerVideoInfo.getCurrentVideoCollection() == null || this.mTVMediaPlayerVideoInfo.getCurrentVideoCollection().videos == null || this.mTVMediaPlayerVideoInfo.getCurrentVideoCollection().videos.isEmpty()) {
            TVCommonLog.e("TVMediaPlayerMgr", "openNext fail");
            return false;
        }
        VideoCollection vcid = this.mTVMediaPlayerVideoInfo.getCurrentVideoCollection();
        Video currentVideo = this.mTVMediaPlayerVideoInfo.getCurrentVideo();
        TVCommonLog.i("TVMediaPlayerMgr", "currentVideo " + currentVideo.vid + " | " + currentVideo.title);
        Video nextVideo = null;
        int index = vcid.videos.indexOf(currentVideo);
        if (index < vcid.videos.size() - 1) {
            nextVideo = vcid.videos.get(index + 1);
        } else if (isLoop) {
            nextVideo = vcid.videos.get(0);
        }
        if (nextVideo == null) {
            return false;
        }
        vcid.preVideo = vcid.currentVideo;
        vcid.currentVideo = nextVideo;
        this.mTVMediaPlayerVideoInfo.setCurrentVideoCollection(vcid);
        TVCommonLog.i("TVMediaPlayerMgr", "cid title=" + this.mTVMediaPlayerVideoInfo.getTitle());
        TVCommonLog.d("TVMediaPlayerMgr", "nextVideo=" + nextVideo.vid + " | " + nextVideo.title);
        // Reset so the new episode does not resume at the previous episode's history position.
        this.mTVMediaPlayerVideoInfo.setPlayHistoryPos(0L);
        if (bBestDefn && this.mIsHasSwitchDefnInner && TvBaseHelper.getBoolForKey("auto_open_ref_network", true)) {
            // The open definition is saved first and put back after opening, so the
            // best-definition choice applies to this open only and is not kept for later ones.
            String defn = this.mTVMediaPlayerVideoInfo.getOpenPlaydefinition();
            boolean bResult = setBestDefn();
            openMediaPlayer(this.mTVMediaPlayerVideoInfo);
            if (bResult)
                this.mTVMediaPlayerVideoInfo.setOpenPlaydefinition(defn);
        } else {
            openMediaPlayer(this.mTVMediaPlayerVideoInfo);
        }
        return true;
    }

    /**
     * Mirror of openNext: at the first video it wraps to the last only when isCycle is set. A
     * video not found in the list gives index -1, which is not above 0, so it opens nothing unless
     * cycling.
     */
    public boolean openPrev(boolean isCycle) {
        TVCommonLog.i("TVMediaPlayerMgr", "openPrev cycle" + isCycle);
        if (this.mTVMediaPlayerVideoInfo == null || this.mTVMediaPlayerVideoInfo.getCurrentVideoCollection() == null || this.mTVMediaPlayerVideoInfo.getCurrentVideoCollection().videos == null || this.mTVMediaPlayerVideoInfo.getCurrentVideoCollection().videos.isEmpty()) {
            TVCommonLog.e("TVMediaPlayerMgr", "openPrev fail");
            return false;
        }
        VideoCollection vcid = this.mTVMediaPlayerVideoInfo.getCurrentVideoCollection();
        ArrayList<Video> vs = vcid.videos;
        Video currentVideo = this.mTVMediaPlayerVideoInfo.getCurrentVideo();
        TVCommonLog.i("TVMediaPlayerMgr", "currentVideo " + currentVideo.vid + " | " + currentVideo.title);
        Video nextVideo = null;
        int index = vs.indexOf(currentVideo);
        if (index > 0) {
            nextVideo = vs.get(index - 1);
        } else if (isCycle) {
            nextVideo = vs.get(vs.size() - 1);
        }
        if (nextVideo == null) {
            return false;
        }
        vcid.preVideo = vcid.currentVideo;
        vcid.currentVideo = nextVideo;
        this.mTVMediaPlayerVideoInfo.setCurrentVideoCollection(vcid);
        TVCommonLog.i("TVMediaPlayerMgr", "cid title=" + this.mTVMediaPlayerVideoInfo.getTitle());
        TVCommonLog.d("TVMediaPlayerMgr", "nextVideo=" + nextVideo.vid + " | " + nextVideo.title);
        this.mTVMediaPlayerVideoInfo.setPlayHistoryPos(0L);
        openMediaPlayer(this.mTVMediaPlayerVideoInfo);
        return true;
    }

    /**
     * Sets the music stream (3) to an absolute level. Negative values are ignored and values above
     * the stream maximum are clamped, so 20 with a maximum of 15 sets 15.
     */
    public void doVolumeTo(int value) {
        if (this.mAudioManager == null) {
            TVCommonLog.e("TVMediaPlayerMgr", "doVolumeTo fail,mAudioManager is empty");
            return;
        }
        int maxVolume = this.mAudioManager.getStreamMaxVolume(3);
        int curVolume = this.mAudioManager.getStreamVolume(3);
        TVCommonLog.d("TVMediaPlayerMgr", "doVolumeTo: maxVolume = " + maxVolume + ", curVolume = " + curVolume + ", value = " + value);
        if (value < 0)
            return;
        if (value > maxVolume)
            value = maxVolume;
        this.mAudioManager.setStreamVolume(3, value, 1);
    }

    /**
     * Note the naming: down == true raises the volume by one step. The new level is clamped to the
     * range 0 to max, so at 15 of 15 it stays 15.
     */
    public void controlVideoVoice(boolean down) {
        if (this.mAudioManager == null) {
            TVCommonLog.e("TVMediaPlayerMgr", "doVolumeTo fail,mAudioManager is empty");
            return;
        }
        try {
            int newValue = 0;
            int maxValue = this.mAudioManager.getStreamMaxVolume(3);
            int currValue = this.mAudioManager.getStreamVolume(3);
            if (down) {
                newValue = currValue + 1;
                if (newValue >= maxValue)
                    newValue = maxValue;
            } else {
                newValue = currValue - 1;
                if (newValue <= 0)
                    newValue = 0;
            }
            this.mTVMediaPlayerVideoInfo.setCurrentVolume(newValue);
            // With volume tag 1 the system steps the volume itself; otherwise the computed level
            // is set directly. Both pass flag 1, which shows the system volume UI.
            if (TvBaseHelper.getVolumeTag() == 1) {
                this.mAudioManager.adjustStreamVolume(3, down ? 1 : -1, 1);
            } else {
                this.mAudioManager.setStreamVolume(3, newValue, 1);
            }
        } catch (Throwable e) {
            TVCommonLog.e("TVMediaPlayerMgr", "controlVideoVoice Throwable:" + e.getMessage());
        }
    }

    public void setXYaxis(String proportion) {
        TVCommonLog.e("TVMediaPlayerMgr", "setXYaxis " + proportion);
        if (this.mTVK_IMediaPlayer != null) {
            TVCommonLog.i("TVMediaPlayerMgr", " CurrentPostion:" + this.mTVK_IMediaPlayer.getCurrentPostion());
            this.mTVK_IMediaPlayer.setXYaxis(TVMediaPlayerUtils.getMediaPlayerXYaxisType(proportion));
            this.mProportion = proportion;
            notifStateChange("switchProportion", new Object[0]);
            this.mLogoinfo.proportion = proportion;
            // Type 1 from the proportion mapping is treated as full screen for the watermark, and
            // the logo info is sent after the proportion change event.
            if (1 == TVMediaPlayerUtils.getMediaPlayerXYaxisType(proportion)) {
                this.mLogoinfo.isFullScreen = true;
            } else {
                this.mLogoinfo.isFullScreen = false;
            }
            notifStateChange("waterMaskUpdate", new Object[] { this.mLogoinfo });
        } else {
            TVCommonLog.e("TVMediaPlayerMgr", "setXYaxis fail,mTVK_IMediaPlayer is empty");
        }
    }

    public boolean isStop() {
        if (this.mTVK_IMediaPlayer == null)
            return true;
        return false;
    }

    /**
     * Idle covers a released player and the states -1 (initial), 5, 102 (set by stop) and 103.
     */
    public boolean isIdle() {
        TVCommonLog.i("TVMediaPlayerMgr", "isIdle,isStop:" + isStop() + " playState:" + this.mPlayerState);
        if (isStop() || 5 == this.mPlayerState || -1 == this.mPlayerState || 102 == this.mPlayerState || 103 == this.mPlayerState) {
            TVCommonLog.i("TVMediaPlayerMgr", "this is idle status");
            return true;
        }
        return false;
    }

    public boolean isBuffering() {
        if (this.mTVK_IMediaPlayer == null)
            return false;
        return this.isBuffering;
    }

    public boolean isPauseing() {
        if (this.mTVK_IMediaPlayer == null)
            return false;
        return this.mTVK_IMediaPlayer.isPauseing();
    }

    public boolean isPaused() {
        if (isPauseing() || this.mPlayerState == 3)
            return true;
        return false;
    }

    public boolean onKeyEvent(KeyEvent event) {
        if (this.mTVK_IMediaPlayer == null)
            return false;
        return this.mTVK_IMediaPlayer.onKeyEvent(event);
    }

    public boolean isPlaying() {
        if (this.mTVK_IMediaPlayer == null)
            return false;
        return this.mTVK_IMediaPlayer.isPlaying();
    }

    /**
     * Any ad state other than -1, 100 and 301 counts as an ad in progress; 301 is the countdown
     * state tested by isAdCountDown.
     */
    public boolean isPlayingVideoAD() {
        if (this.mAdState != -1 && this.mAdState != 100 && this.mAdState != 301)
            return true;
        return false;
    }

    public boolean isPlayingVideoADNow() {
        if (this.mAdState == 103 || this.mAdState == 302 || this.mAdState == 203)
            return true;
        return false;
    }

    public boolean isShowingAD() {
        if (this.mTVK_IMediaPlayer == null)
            return false;
        return this.mTVK_IMediaPlayer.isPlayingAD();
    }

    public boolean isShowPauseAD() {
        if (isShowingAD() && isPauseing())
            return true;
        return false;
    }

    public boolean isAdCountDown() {
        if (this.mAdState == 301)
            return true;
        return false;
    }

    /**
     * Detaches the video view and listeners but keeps the player alive, so specialStart can
     * reattach it. Fails when the player is released or no view is attached.
     */
    public boolean specialPause() {
        if (this.mVideoContainer != null) {
            TVCommonLog.i("TVMediaPlayerMgr", "specialPause mPlayerState:" + this.mPlayerState + " mTVMediaPlayerVideoView.getChildCount():" + this.mVideoContainer.getChildCount());
            if (isStop() || this.mVideoContainer.getChildCount() == 0) {
                TVCommonLog.e("TVMediaPlayerMgr", "specialPause fail,stopped =========");
                return false;
            }
            clearMediaPlayerListener();
            this.mVideoContainer.removeAllViews();
            return true;
        }
        return false;
    }

    public boolean specialStart() {
        TVCommonLog.i("TVMediaPlayerMgr", "specialStart mPlayerState:" + this.mPlayerState + " isStop:" + isStop());
        setMediaPlayerScene(TVMediaPlayerConstants.PlayerScene.SHOW, false);
        if (isStop() || this.mVideoContainer == null) {
            TVCommonLog.e("TVMediaPlayerMgr", "specialStart fail,stopped =========a");
            return false;
        }
        setMediaPlayerListener();
        // An empty container means specialPause detached the view, so it is put back and the
        // player rebound without a play call; otherwise playback is simply resumed.
        if (this.mVideoContainer.getChildCount() == 0) {
            this.mVideoContainer.addView((View)this.mVideoViewBase, 0);
            this.mTVK_IMediaPlayer.updatePlayerVideoView(this.mVideoViewBase);
            return true;
        }
        play();
        return true;
    }

    public boolean isPlayerViewExist() {
        if (this.mVideoContainer != null)
            if (this.mVideoContainer.getChildCount() == 0) {
                TVCommonLog.i("TVMediaPlayerMgr", "PlayerView does not exist");
            } else {
                TVCommonLog.i("TVMediaPlayerMgr", "PlayerView  exist");
                return true;
            }
        return false;
    }

    public void stop() {
        stop(false);
    }

    /**
     * Sets state 102 and sends the stop report before the player is released, since the report
     * reads the last play object. Listeners are cleared before stop and release so no callbacks
     * reach this object during teardown. Audio focus is given up even when no player exists.
     */
    public void stop(boolean forceExit) {
        TVCommonLog.i("TVMediaPlayerMgr", "stop isFull+" + isFull() + " isForceExit:" + forceExit + " " + this);
        this.mPlayerState = 102;
        abnormalStopReport();
        if (this.mTVK_IMediaPlayer != null) {
            TVCommonLog.e("TVMediaPlayerMgr", "----------------   stop release all,CurrentPostion:" + this.mTVK_IMediaPlayer.getCurrentPostion() + " Duration:" + this.mTVK_IMediaPlayer.getDuration());
            clearMediaPlayerListener();
            this.mTVK_IMediaPlayer.stop();
            this.mTVK_IMediaPlayer.release();
            this.mTVK_IMediaPlayer = null;
            this.mReportMap = null;
            this.mReportJson = null;
            notifStateChange("stop", new Object[] { Boolean.valueOf(forceExit) });
        } else {
            TVCommonLog.e("TVMediaPlayerMgr", "~~~~~~~~~~~~~~~~ STOPPED ~~~~~~~~~~~~~~~~~~");
        }
        abandonAudioFocus();
    }

    /**
     * Stops without releasing the player or clearing listeners and sends no stop report, unlike
     * stop().
     */
    public void stopPlaying() {
        if (this.mTVK_IMediaPlayer != null) {
            this.mPlayerState = 102;
            this.mTVK_IMediaPlayer.stop();
            notifStateChange("stop", new Object[] { Boolean.FALSE });
        }
    }

    private void abnormalStopReport() {
        // The abnormal stop report is sent once; the flag stops repeated stop calls from posting
        // it again.
        if (this.mIsNeedReportStop && this.mTVMediaPlayerVideoInfo != null && this.mLastPlayObject != null) {
            TVMediaPlayerThread.getInstance().getMgrThreadHandler().post(new ReportRunnable(1, this.mLastPlayObject.playerVideoInfo.getVid(), this.mLastPlayObject.playerVideoInfo.getCid(), this.mTVMediaPlayerVideoInfo.getCurrentPostion(), this.mLastPlayObject.duration));
            this.mIsNeedReportStop = false;
        }
    }
}
