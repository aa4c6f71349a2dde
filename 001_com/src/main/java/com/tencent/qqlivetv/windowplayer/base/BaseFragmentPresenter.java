/*
 * Base presenter shared by the window-player fragments: it owns the player logic, the event bus
 * and the video info for the current playback, and it turns player events into window status
 * updates. The constructor makes a private event bus. onEnter swaps in the shared logic and bus
 * and registers every event collected through onBatchRegisterEvents. onExit unregisters and clears
 * this state. Results from pay, 4K-detection and login pages come back through
 * setDefinitionSetting and onLoginPrivilegeResult, which set the system definition or audio track
 * and the resume position, then replay. startSimplePlayer builds the video collection and opens
 * the player. The H5-forbid flag is kept here and mirrored into the player manager.
 */
package com.tencent.qqlivetv.windowplayer.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.lanvenex.utils.app.AppUtils;
import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.QQLiveApplication;
import com.lanvenex.video.QQLiveTV;
import com.lanvenex.video.activity.BaseActivity;
import com.lanvenex.video.h5.H5Helper;
import com.lanvenex.video.data.jce.Video;
import com.tencent.qqlive.easyndk.AndroidNDKSyncHelper;
import com.tencent.qqlivetv.model.account.AccountProxy;
import com.tencent.qqlivetv.model.vip.VipManagerProxy;
import ad2.DefinitionSwitchGuard;
import com.tencent.qqlivetv.tvplayer.DolbyAudioTrackUtils;
import com.tencent.qqlivetv.tvplayer.ITVMediaPlayerEventListener;
import com.tencent.qqlivetv.tvplayer.TVMediaPlayerEventBus;
import com.tencent.qqlivetv.tvplayer.TVMediaPlayerMgr;
import com.tencent.qqlivetv.tvplayer.TVMediaPlayerUtils;
import com.tencent.qqlivetv.tvplayer.PlayerUtils;
import com.tencent.qqlivetv.tvplayer.eventFactory.PlayerEvent;
import com.tencent.qqlivetv.tvplayer.model.Definition;
import com.tencent.qqlivetv.tvplayer.model.DefinitionLoginPrivilege;
import com.tencent.qqlivetv.tvplayer.model.ErrorInfo;
import com.tencent.qqlivetv.tvplayer.model.TVMediaPlayerVideoInfo;
import com.tencent.qqlivetv.tvplayer.model.VideoCollection;
import com.tencent.qqlivetv.utils.DefaultPreferenceUtils;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.widget.ToastTipsNew;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerContextManager;
import com.tencent.qqlivetv.windowplayer.model.MediaPlayerLogic;
import com.tencent.qqlivetv.windowplayer.presenter.WindowPlayerPresenter.WindowType;
import com.tencent.qqlivetv.windowplayer.proxy.WindowPlayerProxy;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

/**
 * 封装所有窗口播放器树实现都需要的的基础逻辑
 *
 */
public abstract class BaseFragmentPresenter implements ITVMediaPlayerEventListener {
    private static final String TAG = "BaseFragmentPresenter";
    /**
     * Preference key holding how many times the tie-logo toast has been shown; only handleTieToast
     * reads and increments it.
     */
    private static final String KEY_TIE_TOAST_SHOW_COUNTER = "key.tie_toast_show_counter";
    /**
     * The toast is shown only while the stored count is below this value, so it appears at most
     * five times for this preference key.
     */
    private static final int MAXIMUM_TIE_TOAST_SHOW = 5;
    /**
     * Used for definition settings and preference access; it is never replaced after construction.
     */
    protected Context mContext;
    /**
     * Non-null from construction so getTVMediaPlayerEventBus works before onEnter; onEnter
     * replaces it with the shared bus and onExit sets it to null, so later users must check for
     * null.
     */
    protected TVMediaPlayerEventBus mTVMediaPlayerEventBus;
    /**
     * Null until onEnter, so most methods check it before use.
     */
    protected MediaPlayerLogic mMediaPlayerLogic;
    /**
     * Video info this presenter built or was handed: startSimplePlayer creates it lazily,
     * updateVideoInfo and reopenPlayerVideo replace it, and onExit clears it.
     */
    protected TVMediaPlayerVideoInfo mPlayerVideoInfo = null;
    protected Video mCurrentVideo;
    /**
     * Component id recorded by the last startSimplePlayer call.
     */
    protected String mCurrentComponentId = "";
    /**
     * Vid of the last item in the list passed to startSimplePlayer.
     */
    protected String mLastVideoId;
    protected JSONObject mLastPlayDataJson;
    /**
     * Definition and position recorded before a login; setDefinitionSetting,
     * onLoginPrivilegeResult and setLoginPrivilege consume it and then clear it.
     */
    private DefinitionLoginPrivilege mDefLoginPrivilege;
    /**
     * Index of the current video in its list; startSimplePlayer sets it, and
     * updateCurrentPositionAndGetNextVideo rewrites it on each buffer-status event.
     */
    protected int mPosition;
    /**
     * Both this and mIsFull are written together in doSwitchWindows; isFullScreen reads the type,
     * while onEvent reads mIsFull.
     */
    protected WindowType mCurrentWindowType = WindowType.SMALL;
    protected boolean mIsFull = false;
    /**
     * Volatile so that a thread reading it sees the latest value written by onEnter or onExit.
     */
    protected volatile boolean mIsAlive = false;

    /**
     * 为true时禁止播放器跳转H5
     */
    protected boolean mForbidH5 = false;

    public BaseFragmentPresenter(Context context) {
        mContext = context;

        // A placeholder bus so getters and setForbidH5 have a bus before onEnter attaches the
        // shared one.
        mTVMediaPlayerEventBus = new TVMediaPlayerEventBus();

        // mForbidH5 already starts false, so this call finds no change and returns without
        // touching the player manager.
        setForbidH5(false);
    }

    /**
     * 返回媒体播放器的逻辑中心处理器，它包含播放器控制、状态存储、业务数据等各种功能模块
     *
     * @return
     */
    public MediaPlayerLogic getTVMediaPlayerLogic() {
        return mMediaPlayerLogic;
    }

    /**
     * 返回播放器事件总线，外界可以向里面发送数据，可以监听里面的所有事件,前提需要将监听对象注册到事件总线
     *
     * @return
     */
    public TVMediaPlayerEventBus getTVMediaPlayerEventBus() {
        return mTVMediaPlayerEventBus;
    }

    /**
     * 进入界面,用于初始化各种参数和状态
     */
    public void onEnter(MediaPlayerLogic tvMediaPlayerLogic, TVMediaPlayerEventBus playerEventBus, DefinitionLoginPrivilege deflolgged) {
        // The logic, bus and privilege must be stored before registration, because registration
        // and the later event handling use them.
        mMediaPlayerLogic = tvMediaPlayerLogic;
        mTVMediaPlayerEventBus = playerEventBus;
        mDefLoginPrivilege = deflolgged;
        mIsAlive = true;
        // Subclasses add names through the onBatchRegisterEvents chain, and the set merges
        // duplicates, so each event is registered once.
        Set<String> eventSet = new HashSet<String>();
        onBatchRegisterEvents(eventSet);
        // An empty set skips registration altogether.
        if (!eventSet.isEmpty()) {
            mTVMediaPlayerEventBus.addBatcEventListener(new ArrayList<String>(eventSet), this);
        }
    }

    /**
     * Subclasses that add their own events must call super, or these base events stop reaching
     * onEvent, which relies on them for the H5 flag and the tie-logo toast.
     */
    @CallSuper
    protected void onBatchRegisterEvents(@NonNull Set<String> eventSet) {
        eventSet.add("openPlay"); // 重新打开视频
        eventSet.add("retryPlay"); // 重新打开视频
        eventSet.add("adPlay");
        eventSet.add("play");
        eventSet.add("tie_logo_displayed"); // 台标显示出来，显示台标提示
        eventSet.add("pause");
    }

    /**
     * 退出播放器窗口,清空一些标志
     */
    public void onExit() {
        // Marked dead first, so anything checking the flag stops treating the presenter as active
        // while cleanup runs.
        mIsAlive = false;

        // Reset while the logic is still attached, so the player manager also gets the cleared
        // flag.
        setForbidH5(false);

        if (mTVMediaPlayerEventBus != null) {
            // Unregister before dropping the reference; with no listener left, no further events
            // reach this presenter.
            mTVMediaPlayerEventBus.removeEventListener(this);
            mTVMediaPlayerEventBus = null;
        }
        mLastPlayDataJson = null;
        mCurrentVideo = null;
        mPlayerVideoInfo = null;

        TVMediaPlayerMgr mediaPlayerMgr = null;
        if (mMediaPlayerLogic != null) {
            mediaPlayerMgr = mMediaPlayerLogic.getTVMediaPlayerMgr();
        }

        // The error info comes from the manager of the logic that stays attached after exit, so it
        // reflects the playback that just ended.
        if (mediaPlayerMgr != null) {
            ErrorInfo errorInfo = mediaPlayerMgr.getErrorInfo();
            if (errorInfo != null) {
                // 因vip清晰度播放失败时，把系统清晰度切回自动
                boolean isVipDefPayError = (errorInfo.model == 50101 || errorInfo.model == 50111 || errorInfo.model == 50131
                        || errorInfo.model == 50151) && errorInfo.what == 1300091;
                boolean isVipCannotPlay = (errorInfo.model == 50104 && errorInfo.what == 130091);
                // The system definition falls back to auto only when the error matches one of the
                // listed model/what pairs and the stored system definition is a VIP definition;
                // any other error leaves the setting alone.
                if ((isVipCannotPlay || isVipDefPayError) && AndroidNDKSyncHelper.isVipDef(AppUtils.getSystemDefinitionSetting(QQLiveApplication.getAppContext()))) {
                    TVCommonLog.i(TAG,"System definition is vip. Switch to auto");
                    AppUtils.setSystemDefinitionSetting("auto", QQLiveApplication.getAppContext());
                }
            }
        }
    }

    public TVMediaPlayerVideoInfo getPlayerVideoInfo() {
        return mPlayerVideoInfo;
    }

    /**
     * The base only sets the forbid flag, and only when the window is full; subclasses extend this
     * and must call super.
     */
    @CallSuper
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 全屏时从其他页面返回，禁止跳H5
        if (isFullScreen()) {
            setForbidH5(true);
        }
    }

    /**
     * Handles the return from the pay, 4K-detection and other pages in three stages: the
     * VIP-definition or 4K result, the Dolby audio pay result, then any pending login definition.
     * It returns early without a context or video info.
     */
    protected void setDefinitionSetting(int requestCode, int resultCode, Intent data) {
        boolean isDefPay = false;
        boolean is4KDetection = false;
        boolean isClosePage = false;
        Context context = mContext;
        TVMediaPlayerVideoInfo videoInfo = mPlayerVideoInfo;

        if (context == null || videoInfo == null) {
            return;
        }

        // 1. 先判断是否为定义会员清晰度回来
        if ((requestCode == 1235 || requestCode == 1237)
                && videoInfo.getIsDefVipPay()) {
            isDefPay = true;
        } else if (requestCode == 2345 && resultCode == Activity.RESULT_OK) {
            is4KDetection = true;
        }

        // A null intent means the page is treated as not closed.
        isClosePage = (data != null) && data.getBooleanExtra("isClosePage", false);

        TVCommonLog.i(TAG, "setDefinitionSetting: isDefPay = [" + isDefPay + "], is4KDetection = [" + is4KDetection + "], isClosePage = [" + isClosePage + "]");

        // Outcomes: def pay with the page closed, or 4K detection, switches to the target VIP
        // definition; def pay with the page not closed reverts to the earlier definition.
        if (isDefPay || is4KDetection) {
            if (isClosePage || is4KDetection) {
                // 关闭支付页，或者从4k检测回来，切到目标清晰度
                String vipDef = videoInfo.getVipDef();
                if (!TextUtils.isEmpty(vipDef)) {
                    TVCommonLog.i(TAG, "setDefinitionSetting: switch to target definition: "
                            + vipDef);
                    TVMediaPlayerUtils.setPlayDefinitionForVipDefPay(vipDef, context, videoInfo);
                }
            } else {
                // 未交费直接返回，则切回到原清晰度。
                String defBeforeSwitch = videoInfo.getDefBeforeSwitchVipDef();
                // Reverts only when the earlier definition is non-empty and not itself a VIP
                // definition; otherwise the system setting is left as it is.
                if (!TextUtils.isEmpty(defBeforeSwitch) && !AndroidNDKSyncHelper.isVipDef(defBeforeSwitch)) {
                    TVCommonLog.i(TAG, "setDefinitionSetting: fall back to old definition: " + defBeforeSwitch);
                    AppUtils.setSystemDefinitionSetting(defBeforeSwitch, context);
                }
            }

            // Every path resumes at the position saved when the VIP switch began, without the
            // start dialog or history toast, and replays only if the logic is attached.
            videoInfo.setPlayHistoryPos(videoInfo.getVipDefPosition());
            videoInfo.setNeedShowStartDlg(false);
            videoInfo.setNeedHistoryToast(false);
            if (mMediaPlayerLogic != null) {
                mMediaPlayerLogic.doPlay();
            }
        } else if (this.mPlayerVideoInfo != null && mPlayerVideoInfo.getIsDolbyAudioPay() && requestCode == 1235 && this.mPlayerVideoInfo.getAudioTrack() != null) { // 2. 再判断是否为杜比音轨回来
            // With no intent, payment counts as not made.
            boolean isPay = data != null? data.getBooleanExtra("isPay", false): false;
            // The two pay types succeed in different ways: the bid-pay page only has to be closed,
            // while play-pay must return isPay true.
            if ((this.mPlayerVideoInfo.getDolbyAudioPayType() == DolbyAudioTrackUtils.AUDIO_PAY_TYPE_BID_PAY && isClosePage) // 如果是边看边买充值页面，关闭了即认为switch成功
                    || (this.mPlayerVideoInfo.getDolbyAudioPayType() == DolbyAudioTrackUtils.AUDIO_PAY_TYPE_PLAY_PAY && isPay)) { // 即看即买，需要返回支付成功
                String audioTrack = this.mPlayerVideoInfo.getAudioTrack().getDolbyAudioTrack();
                if (!TextUtils.isEmpty(audioTrack)) {
                    // When isVipForType(1) holds, the track is saved as the lasting Dolby setting;
                    // otherwise it is only set on this video info for the next open.
                    if (VipManagerProxy.isVipForType(1)) {
                        DolbyAudioTrackUtils.saveDolbyAudioTrackSetting(audioTrack);
                    } else {
                        this.mPlayerVideoInfo.setOpenPlayAudioTrack(audioTrack);
                    }
                }
            }

            // Playback resumes at the position saved when the Dolby switch began, whether or not
            // payment succeeded.
            this.mPlayerVideoInfo.setPlayHistoryPos(this.mPlayerVideoInfo.getDolbyAudioPosition());
            this.mPlayerVideoInfo.setNeedShowStartDlg(false);
            this.mPlayerVideoInfo.setNeedHistoryToast(false);
            TVCommonLog.i(TAG, "### setPlayHistoryPos for dolby audio: " + this.mPlayerVideoInfo.getPlayHistoryPos());
            if (mMediaPlayerLogic != null) {
                mMediaPlayerLogic.doPlay();
            }
        }

        // 重播登陆后切换接口返回的清晰度信息
        if (mDefLoginPrivilege != null && !TextUtils.isEmpty(mDefLoginPrivilege.getDefSwitchLogin())) {
            if (mDefLoginPrivilege.getVideoInfoSwitchLogin() == null) {
                // Without saved video info this returns and leaves the privilege uncleared.
                return;
            }
            TVMediaPlayerVideoInfo tempVideoInfo = null;
            tempVideoInfo = (TVMediaPlayerVideoInfo) mDefLoginPrivilege.getVideoInfoSwitchLogin();
            String defSwitchLogin = "";
            // When logged in, the saved definition becomes the system setting; otherwise the saved
            // info's current definition, or auto, is used only for the UHD tip and the system
            // setting stays unchanged.
            if (AccountProxy.isLoginNotExpired()) {
                defSwitchLogin = mDefLoginPrivilege.getDefSwitchLogin();
                AppUtils.setSystemDefinitionSetting(defSwitchLogin, context);
                TVCommonLog.i(TAG, "### DefLoginPrivilege1 def:" + defSwitchLogin + ", pos:"
                        + mDefLoginPrivilege.getPosSwitchLogin());
            } else {
                Definition definition = tempVideoInfo.getDefinition();
                defSwitchLogin = definition != null && definition.currentInfo != null ? definition.currentInfo.getDefn()
                        : "auto";
                TVCommonLog.i(TAG, "### DefLoginPrivilege2 def:" + defSwitchLogin + ", pos:"
                        + mDefLoginPrivilege.getPosSwitchLogin());
            }

            // The position goes onto the current video info, not the saved one, and nothing here
            // starts playback.
            videoInfo.setPlayHistoryPos(mDefLoginPrivilege.getPosSwitchLogin());
            videoInfo.setNeedShowStartDlg(false);
            videoInfo.setNeedHistoryToast(false);

            // Clearing both the activity state and the privilege stops the same login switch from
            // being applied a second time.
            DefinitionSwitchGuard.showUhdTipIfNeeded(defSwitchLogin);
            clearActivityDefSwitchLoginState();
            mDefLoginPrivilege.clearDefSwitchLoginInfo();
        }
    }

    /**
     * 处理从数据上报页面跳回来的数据
     *
     * @param requestCode
     * @param resultCode
     * @param data
     * @return 如果返回来的是数据上报页面，则返回true
     */
    protected boolean handleBackFromDeviationReport(int requestCode, int resultCode, Intent data) {
        // Returns false unless the stored charge info's request scene is the deviation-report
        // scene, so callers can go on to other handling.
        if (H5Helper.getChargeInfo() == null || !"menu.deviation_report".equals(H5Helper
                .getChargeInfo().reqScene)) {
            return false;
        }

        // Closing the report page leaves the player as it is; returning any other way resumes
        // playback. Both cases return true.
        boolean isClosePage = data.getBooleanExtra("isClosePage", false);
        if (!isClosePage) {
            // 继续播放
            mMediaPlayerLogic.doPlay();
        }

        return true;
    }

    /**
     * 登录返回后，按登录前记录的清晰度和位置重新播放
     */
    public void onLoginPrivilegeResult() {
        // Same gate as the login stage of setDefinitionSetting, but here the position and flags go
        // onto the saved video info.
        if (mDefLoginPrivilege != null && !TextUtils.isEmpty(mDefLoginPrivilege.getDefSwitchLogin())) {
            if (mDefLoginPrivilege.getVideoInfoSwitchLogin() == null) {
                return;
            }
            TVMediaPlayerVideoInfo tempVideoInfo = null;
            tempVideoInfo = (TVMediaPlayerVideoInfo) mDefLoginPrivilege.getVideoInfoSwitchLogin();
            String defSwitchLogin = "";
            // When logged in, the saved info is reopened through openPlayer so the new system
            // definition takes effect; otherwise doPlay resumes with the current state.
            if (AccountProxy.isLoginNotExpired()) {
                defSwitchLogin = mDefLoginPrivilege.getDefSwitchLogin();
                AppUtils.setSystemDefinitionSetting(mDefLoginPrivilege.getDefSwitchLogin(), mContext);
                tempVideoInfo.setPlayHistoryPos(mDefLoginPrivilege.getPosSwitchLogin());
                tempVideoInfo.setNeedShowStartDlg(false);
                tempVideoInfo.setNeedHistoryToast(false);
                TVCommonLog.i(TAG, "### doResume1 def:" + defSwitchLogin + ", pos:"
                        + mDefLoginPrivilege.getPosSwitchLogin());
                mMediaPlayerLogic.openPlayer(tempVideoInfo);
            } else {
                Definition definition = tempVideoInfo.getDefinition();
                defSwitchLogin = definition != null && definition.currentInfo != null ? definition.currentInfo.getDefn()
                        : "auto";
                tempVideoInfo.setPlayHistoryPos(mDefLoginPrivilege.getPosSwitchLogin());
                tempVideoInfo.setNeedShowStartDlg(false);
                tempVideoInfo.setNeedHistoryToast(false);
                TVCommonLog.i(TAG, "### doResume2 def:" + defSwitchLogin + ", pos:"
                        + mDefLoginPrivilege.getPosSwitchLogin());
                mMediaPlayerLogic.doPlay();
            }
            // The tip, the clearing and the window notification run on both branches, after
            // playback has been started.
            DefinitionSwitchGuard.showUhdTipIfNeeded(defSwitchLogin);
            clearActivityDefSwitchLoginState();
            mDefLoginPrivilege.clearDefSwitchLoginInfo();
            TVMediaPlayerUtils.notifStateChange(getTVMediaPlayerEventBus(), "switchPlayerWindow", Boolean.valueOf(true));
        }
    }

    public JSONObject getLastPlayData() {
        return mLastPlayDataJson;
    }

    public Video getCurrentVideo() {
        return mCurrentVideo;
    }

    /**
     * Returns a title only when collectionId matches the current collection's id, otherwise an
     * empty string.
     */
    public String getVideoTitle(String collectionId, String videoId) {
        if (mPlayerVideoInfo != null) {
            VideoCollection videoCollection = mPlayerVideoInfo.getVideoCollection();

            if (TextUtils.equals(collectionId, videoCollection.id)) {
                return TvVideoUtils.getVideoTitle(videoCollection.items, videoId,
                        videoCollection.name);
            }
        }

        return "";
    }

    /**
     * 必要的时候子类可以实现自己的处理
     *
     * @param videos          the list of video
     * @param historyVid      the vid for starting video
     * @param componentId
     * @param pid
     * @param playCenterData  From here, need to extract some default values for the video info object
     * @param isChildrenModel
     * @param isFullscreen
     * @param cKey
     */
    public void openPlayerVideo(ArrayList<Video> videos, String historyVid, String componentId,
                                String pid, JSONObject playCenterData, boolean isChildrenModel, boolean isFullscreen,
                                String cKey) {
    }

    /**
     * 更新TVMediaPlayerVideoInfo 对象，不打开播放器
     *
     * @param playerVideoInfo
     */
    public void updateVideoInfo(TVMediaPlayerVideoInfo playerVideoInfo) {
        // Replaces the info without opening the player, and leaves mCurrentVideo unchanged.
        mPlayerVideoInfo = playerVideoInfo;
    }

    /**
     * 用给定的视频信息重新打开播放器，并从其当前播放位置开始
     *
     * @param videoInfo 要重新打开的视频信息
     */
    public void reopenPlayerVideo(TVMediaPlayerVideoInfo videoInfo) {
        // A null argument keeps the existing info and reopens that instead.
        if (videoInfo != null) {
            mPlayerVideoInfo = videoInfo;
            mCurrentVideo = mPlayerVideoInfo.getCurrentVideo();
        }
        if (mMediaPlayerLogic != null) {
            // 设置位置为原先的位置
            mPlayerVideoInfo.setPlayHistoryPos(mPlayerVideoInfo.getCurrentPostion());
            mMediaPlayerLogic.openPlayer(mPlayerVideoInfo);
        }
    }

    /**
     * 显示loading界面
     */
    public boolean isNeedShowLoadingView() {
        // The base always answers true; subclasses may override.
        return true;
    }

    /**
     * Status codes handed through setVideoBufferStatusImpl to the window proxy; the values are the
     * contract with the proxy, so they must not be renumbered.
     */
    protected static final int VIDEO_STATUS_OPEN = 0;
    protected static final int VIDEO_STATUS_PREPARING = 1;
    protected static final int VIDEO_STATUS_PREPARED = 2;
    protected static final int VIDEO_STATUS_START_BUFFERING = 3;
    protected static final int VIDEO_STATUS_END_BUFFERING = 4;
    protected static final int VIDEO_STATUS_NO_PLAYING = 5;
    protected static final int VIDEO_STATUS_SWITCH_DEFN = 6;
    protected static final int VIDEO_AD_STATUS_PREPARED = 7;
    protected static final int VIDEO_STATUS_VIDEO_FAIL = 8;
    protected static final int VIDEO_STATUS_SHOW_LOADING = 9;
    protected static final int VIDEO_STATUS_COMPLETED = 10;

    /**
     * The parameters are final so the anonymous Runnable can capture them; the proxy call runs
     * later on the GL thread with the values captured here.
     */
    protected void setVideoBufferStatusImpl(final int status, final int pos, final String videoTitle,
                                            final String nextVideoTitile, final String videoImgUrl) {
        TVCommonLog.i(TAG, "setVideoBufferStatus status = " + status + " index = " + pos + " title = "
                + videoTitle + " next = " + nextVideoTitile + " url = " + videoImgUrl);
        QQLiveTV.getInstance().runOnGLThread(new Runnable() {
            @Override
            public void run() {
                WindowPlayerProxy.setVideoBufferStatusImpl(status, pos, videoTitle, nextVideoTitile,
                        videoImgUrl);
            }
        });
    }

    /**
     * Maps a player event name to one status code and sends it with the current title, next title
     * and image; events with no matching name send nothing.
     */
    protected void notifyVideoBufferStatus(com.tencent.qqlivetv.tvplayer.event.PlayerEvent event) {
        if (mMediaPlayerLogic == null) {
            return;
        }

        // Sent before the video-info check with empty strings, so ad preparation is reported even
        // when no video info exists.
        if (TextUtils.equals(event.getEvent(), "adPrepared")) {
            setVideoBufferStatusImpl(VIDEO_AD_STATUS_PREPARED, mPosition, "", "", "");
        }
        // Reads the logic's video info, which may differ from mPlayerVideoInfo.
        TVMediaPlayerVideoInfo currentInfo = mMediaPlayerLogic.getVideoInfo();
        if (currentInfo == null) {
            TVCommonLog.i(TAG, "notifyVideoBufferStatus videoInfo nil");
            return;
        }
        TVCommonLog.i(TAG, "PlayerEvent = " + event.getEvent() + "currentInfo =" + currentInfo.getTitle());
        Video currentVideo = currentInfo.getCurrentVideo();
        String videoTitle = "";
        String currentVideoImgUrl = "";
        String nextTitle = "";
        if (currentVideo != null) {
            videoTitle = currentVideo.title;
            currentVideoImgUrl = currentVideo.imageUrl;
        }
        // Updates mPosition as a side effect before any status is sent, so every status carries
        // the current video's index.
        Video next = updateCurrentPositionAndGetNextVideo(currentInfo, currentVideo);
        if (next != null) {
            nextTitle = next.title;
        }
        if (TextUtils.equals(event.getEvent(), "openPlay")) {
            setVideoBufferStatusImpl(VIDEO_STATUS_OPEN, mPosition, videoTitle, nextTitle, currentVideoImgUrl);
        } else if (TextUtils.equals(event.getEvent(), "preparing")) {
            setVideoBufferStatusImpl(VIDEO_STATUS_PREPARING, mPosition, videoTitle, nextTitle, currentVideoImgUrl);
        } else if (TextUtils.equals(event.getEvent(), "play")) {
            setVideoBufferStatusImpl(VIDEO_STATUS_PREPARED, mPosition, videoTitle, nextTitle, currentVideoImgUrl);
        } else if (TextUtils.equals(event.getEvent(), "startBuffer")) {
            setVideoBufferStatusImpl(VIDEO_STATUS_START_BUFFERING, mPosition, videoTitle, nextTitle, currentVideoImgUrl);
        } else if (TextUtils.equals(event.getEvent(), "endBuffer")) {
            setVideoBufferStatusImpl(VIDEO_STATUS_END_BUFFERING, mPosition, videoTitle, nextTitle, currentVideoImgUrl);
        } else if (TextUtils.equals(event.getEvent(), "pause")) {
            // 详情页之外的播放器，pause时通知非播放状态
             if (!TextUtils.equals(getPlayerType(), "detail")) {
                setVideoBufferStatusImpl(VIDEO_STATUS_NO_PLAYING, mPosition, videoTitle, nextTitle, currentVideoImgUrl);
            }
        } else if (TextUtils.equals(event.getEvent(), "switchDefinition")
                || TextUtils.equals(event.getEvent(), "switchDefinitionInnerStar")) {
            setVideoBufferStatusImpl(VIDEO_STATUS_SWITCH_DEFN, mPosition, videoTitle, nextTitle, currentVideoImgUrl);
        } else if (TextUtils.equals(event.getEvent(), "completion")) {
            //播放完毕
            setVideoBufferStatusImpl(VIDEO_STATUS_COMPLETED,mPosition, videoTitle,nextTitle, currentVideoImgUrl);
        }
    }

    /**
     * Scans the collection linearly by vid. With vids a, b, c and current b, mPosition becomes 1
     * and c is returned; with current c, mPosition becomes 2 and null is returned. If no vid
     * matches, mPosition is unchanged.
     */
    private Video updateCurrentPositionAndGetNextVideo(TVMediaPlayerVideoInfo currentInfo, Video currentVideo) {
        if (currentInfo == null || currentVideo == null || currentInfo.getVideoCollection() == null) {
            return null;
        }

        ArrayList<Video> videos = currentInfo.getVideoCollection().items;
        if (videos == null || videos.isEmpty()) {
            return null;
        }

        for (int i = 0; i < videos.size(); i++) {
            if (TextUtils.equals(currentVideo.vid, videos.get(i).vid)) {
                mPosition = i;
                if (mPosition < videos.size() - 1) {
                    return videos.get(mPosition + 1);
                }
            }
        }
        return null;
    }

    protected int findHistoryPosition(List<Video> videos, final String vid) {
        // The base always returns -1, so startSimplePlayer falls back to index 0 unless a subclass
        // overrides this.
        return -1;
    }

    protected void startSimplePlayer(ArrayList<Video> videos, String vid, String componentId, String playVid,
                                     JSONObject playCenterData, boolean isChildrenMode) {
        // The index is resolved in order: playVid in the list, then the subclass history lookup,
        // then 0.
        mPosition = PlayerUtils.findVideoIndex(playVid, videos);
        if (mPosition < 0) {
            mPosition = findHistoryPosition(videos, vid);
            if (mPosition < 0) {
                mPosition = 0;
            }
        }

        TVCommonLog.d(TAG, "startSimplePlayer.pos=" + mPosition);
        // A null or empty list (index 0 is not below size 0) returns without opening anything.
        if (videos == null || mPosition < 0 || mPosition >= videos.size()) {
            return;
        }

        // Existing info is reused, so fields from an earlier open remain unless overwritten below.
        if (mPlayerVideoInfo == null) {
            mPlayerVideoInfo = new TVMediaPlayerVideoInfo();
        }
        // Both helpers do nothing when playCenterData is null, leaving the previous scene and
        // pre-play fields in place.
        setPlayerScene(mPlayerVideoInfo, componentId, playCenterData);
        setPrePlayInfo(mPlayerVideoInfo, playCenterData);

        // The existing collection is reused when present; a new one is created only when none is
        // set.
        VideoCollection videoCollection  = mPlayerVideoInfo.getVideoCollection();
        if (videoCollection  == null) {
            videoCollection = new VideoCollection();
        }

        videoCollection.items = videos;
        mCurrentVideo = videos.get(mPosition);
        videoCollection.setCurrentVideo(mCurrentVideo);
        mPlayerVideoInfo.setVideoCollection(videoCollection);
        mPlayerVideoInfo.setChildrenMode(isChildrenMode);
        // The subclass sets the history position after the collection and current video are in
        // place.
        setPlayHisPosition(mPlayerVideoInfo,playVid);

        mCurrentComponentId = componentId;
        mLastVideoId = videos.get(videos.size() - 1).vid;

        // Detail and news players apply a pending login definition before openPlayer, so the
        // system setting is updated before playback starts.
        if (mMediaPlayerLogic != null) {
            if (TextUtils.equals(getPlayerType(), "detail")
                    || TextUtils.equals(getPlayerType(), "news")) {
                setLoginPrivilege();
            }
            mMediaPlayerLogic.openPlayer(mPlayerVideoInfo, getReportString());
        }
    }

    /**
     * 设置从上个界面拿回来的登录及清晰度信息
     */
    protected void setLoginPrivilege() {
        // Applied only when logged in; otherwise the privilege is kept for onLoginPrivilegeResult
        // or setDefinitionSetting. The position is not touched here.
        if (mDefLoginPrivilege != null && !TextUtils.isEmpty(mDefLoginPrivilege.getDefSwitchLogin())) {
            String defSwitchLogin = "";
            if (AccountProxy.isLoginNotExpired()) {
                defSwitchLogin = mDefLoginPrivilege.getDefSwitchLogin();
                AppUtils.setSystemDefinitionSetting(mDefLoginPrivilege.getDefSwitchLogin(), mContext);
                DefinitionSwitchGuard.showUhdTipIfNeeded(defSwitchLogin);
                clearActivityDefSwitchLoginState();
                mDefLoginPrivilege.clearDefSwitchLoginInfo();
            }
        }
    }

    /*
     *
     * 清空当前界面登录切换标识
     */
    protected void clearActivityDefSwitchLoginState() {
        // Only a BaseActivity can clear its definition-switch info; a null context or any other
        // type only logs an error.
        Context activity = MediaPlayerContextManager.getInstance().getCurentContext();
        if(activity != null && activity instanceof BaseActivity) {
            ((BaseActivity)activity).clearControlDefSwitchInfo();
        }else {
            TVCommonLog.e(TAG,"Invalid Context!!! [" +activity +"]");
        }
    }

    protected void setPlayerScene(TVMediaPlayerVideoInfo videoInfo, String componentId, JSONObject playCenterData) {
        if (videoInfo == null || playCenterData == null) {
            return;
        }
        // optString yields an empty string for missing keys, so absent fields overwrite earlier
        // values with empty strings.
        videoInfo.scene = playCenterData.optString("player_scene");
        videoInfo.sub_scene = componentId;
        videoInfo.pid = playCenterData.optString("pid");
        TVCommonLog.d(TAG, "setplayerscene.pid=" + videoInfo.pid);
    }

    protected void setPrePlayInfo(TVMediaPlayerVideoInfo videoInfo, JSONObject playCenterData) {
        if (videoInfo == null || playCenterData == null) {
            return;
        }
        // optInt yields 0 when the key is missing.
        videoInfo.mPrePlay_ShowPrePlayInfo = playCenterData.optInt("showPrePlayInfo");
        videoInfo.mPrePlay_BackgroundPic = playCenterData.optString("prePlayInfoBackGroundPic");
        videoInfo.mPrePlay_Tips = playCenterData.optString("prePlayInfoTips");
        videoInfo.mPrePlay_Pip_BackgroundPic = playCenterData.optString("prePlayInfoPipBackGroundPic");
    }

    protected Video chooseVideo(ArrayList<Video> videos, String vid) {
        if (videos != null && !videos.isEmpty()) {
            for (Video video : videos) {
                // 已换过vid的预播视频按预播vid匹配，其余按vid匹配
                boolean matched = video.isPrePlay && !TextUtils.isEmpty(video.prePlayId) && video.hasExchangeVidAlready
                        ? TextUtils.equals(video.prePlayId, vid) : TextUtils.equals(video.vid, vid);
                if (matched) {
                    return video;
                }
            }
        }
        return null;
    }

    /*
     * 对当前正在播放的视频信息的进行处理，通用的业务逻辑在这里进行实现
     */
    protected void resetVideoInfoPostion() {
        // Needs both the logic and the stored info; the preview check reads the logic's info,
        // while the positions come from mPlayerVideoInfo.
        if (mMediaPlayerLogic == null || mPlayerVideoInfo == null) {
            return;
        }
        if (mMediaPlayerLogic.getVideoInfo().isPreViewMovie()) {
            // Within five seconds of the preview end, playback restarts from 0. With
            // getPrePlayTime() 360 the threshold is 355000, so 356000 resets to 0 and 100000 is
            // kept.
            if (mPlayerVideoInfo.getCurrentPostion() > mPlayerVideoInfo.getPrePlayTime() * 1000L - 5 * 1000L) {
                mPlayerVideoInfo.setPlayHistoryPos(0L);
            } else {
                mPlayerVideoInfo.setPlayHistoryPos(mPlayerVideoInfo.getCurrentPostion());
            }
        } else {
            mPlayerVideoInfo.setPlayHistoryPos(mPlayerVideoInfo.getCurrentPostion());
        }
    }
    /**
     * 处理窗口切换(未去做内部UI的切换,主要针对窗口的操作）
     *
     * @param windowType
     * @return 是否切换成功<br>false: 未处理切换<br>true: 处理了切换
     */
    protected boolean doSwitchWindows(WindowType windowType) {
        // Records the new window type and returns false to say the base did no window switching
        // itself; subclasses do the actual switch.
        TVCommonLog.i(TAG, "doSwitchWindows playerType = " + getPlayerType() + "  windowType = " + windowType);
        boolean isOldFull = mIsFull;
        mCurrentWindowType = windowType;
        mIsFull = (windowType == WindowType.FULL);
        // 如果从全屏切到小窗，设置不跳H5
        if (isOldFull != mIsFull && !mIsFull) {
            setForbidH5(false);
        }
        return false;
    }

    protected WindowType getCurrentWindowType() {
        return mCurrentWindowType;
    }

    protected boolean isFullScreen() {
        return mCurrentWindowType == WindowType.FULL;
    }
    /*
     * 返回播放器类型
     */

    public abstract String getPlayerType();

    /*
     * 打开播放器
     */
    public abstract void switchPlayerVideo(ArrayList<Video> videos, String clickVideoId, String componentId,
                                           String historyVId, String playType, boolean isFullscreen, String cKey);

    /**
     * 上报播放信息
     *
     * @return
     */
    protected abstract JSONObject getReportString();

    /**
     * Called by startSimplePlayer with the clicked vid once the collection and current video are
     * set on the info.
     */
    protected abstract void setPlayHisPosition(TVMediaPlayerVideoInfo videoInfo, String clickVideoId);

    /**
     * 这里对应的是点击视频也好、还是点击返回按钮也好，当我们要用下一个视频的播放的时候，调用这里
     */
    public void notifyPlayFinished() {

    }

    public void reportMtaPlayFinished() {
    }

    @Override
    @CallSuper
    public EventResult onEvent(PlayerEvent event) {
        // A null event gives a null name, which matches none of the branches.
        String eventName = event == null ? null : event.getEvent();
        TVCommonLog.d(TAG, "onEvent() called with: eventName = [" + eventName + "]");
        // At each open, the manager's H5 flag is brought into line with this presenter's flag,
        // covering changes made while no manager was reachable.
        if (TextUtils.equals(eventName, "openPlay")) {
            TVMediaPlayerMgr mediaPlayerMgr =
                    mMediaPlayerLogic == null ? null : mMediaPlayerLogic.getTVMediaPlayerMgr();
            if (mediaPlayerMgr != null && mediaPlayerMgr.isH5Forbidden() != isH5Forbidden()) {
                mediaPlayerMgr.setForbidH5(isH5Forbidden());
            }
        } else if (TvVideoUtils.equalsAny(eventName, "adPlay", "retryPlay", "play", "pause")) {
            // 播放或暂停时允许跳H5
            setForbidH5(false);
        } else if (TextUtils.equals(eventName, "tie_logo_displayed")) {
            TVCommonLog.d(TAG, "onEvent: mIsFull = [" + mIsFull
                    + "], mPlayerVideoInfo.isTieVideo = ["
                    + (mPlayerVideoInfo == null ? null : Boolean.valueOf(mPlayerVideoInfo.isTieVideo)) + "]");
            // The toast is shown only when full (via mIsFull) and the current info is a tie video.
            if (mIsFull && mPlayerVideoInfo != null && mPlayerVideoInfo.isTieVideo) {
                // 如果当前播放器已经全屏，则台标显示出来后提示
                handleTieToast(mContext);
            }
        }
        // The base always returns null, whatever the event.
        return null;
    }

    protected void setForbidH5(boolean forbidH5) {
        // Nothing happens unless the value changes; before onEnter only the field is updated, and
        // the openPlay sync pushes it to the manager later.
        if (mForbidH5 != forbidH5) {
            mForbidH5 = forbidH5;

            TVMediaPlayerMgr mediaPlayerMgr =
                    mMediaPlayerLogic == null ? null : mMediaPlayerLogic.getTVMediaPlayerMgr();
            if (mediaPlayerMgr != null && mediaPlayerMgr.isH5Forbidden() != mForbidH5) {
                mediaPlayerMgr.setForbidH5(isH5Forbidden());
            }
        }
    }

    private boolean isH5Forbidden() {
        return mForbidH5;
    }

    private void handleTieToast(Context context) {
        TVCommonLog.d(TAG, "handleTieToast() called");
        // The count defaults to 0. For example, a count of 4 shows the toast and stores 5, and the
        // next call skips it because 5 is not below the cap.
        final int count = DefaultPreferenceUtils.getMultiValue(context, KEY_TIE_TOAST_SHOW_COUNTER, 0);
        TVCommonLog.d(TAG, "handleTieToast: count = [" + count + "]");
        if (count < MAXIMUM_TIE_TOAST_SHOW) {
            final String content = TvBaseHelper.getStringForKey("tie_toast_content", null);
            TVCommonLog.d(TAG, "handleTieToast: content = [" + content + "]");
            TVCommonLog.d(TAG, "handleTieToast: content = [" + content + "]");
            // With no configured content, nothing is shown and the count is not incremented.
            if (!TextUtils.isEmpty(content)) {
                // The bus is notified before the toast is shown; the bus may be null after onExit.
                TVMediaPlayerUtils.notifStateChange(mTVMediaPlayerEventBus, "tie_toast_showed");
                // Toast tips are enabled first so that the bottom toast is shown.
                ToastTipsNew.getInstance().setTosatTipsAvailable(true);
                ToastTipsNew.getInstance().showToastTipsBottom(content);
                DefaultPreferenceUtils.setMultiValue(context, KEY_TIE_TOAST_SHOW_COUNTER, count + 1);
            }
        }
    }
}
