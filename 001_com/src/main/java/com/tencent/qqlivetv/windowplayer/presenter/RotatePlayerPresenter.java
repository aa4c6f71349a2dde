/*
 * Player presenter for the "rotate" player type, built on BaseFragmentPresenter and its
 * MediaPlayerLogic. OpenMediaPlayer stops current playback, makes sure the player SDK is
 * initialized, adds definition and payment request parameters to the video info and then opens it.
 * onEvent first lets the base class handle each event and publish buffer status. It then advances
 * to the next rotation video on completion (when the capability allows), posts a tips status on
 * showTips, and re-mutes audio when playback opens or is prepared. Several base hooks are left
 * empty or return null.
 */
package com.tencent.qqlivetv.windowplayer.presenter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.QQLiveApplication;
import com.lanvenex.video.data.jce.Video;
import com.tencent.qqlive.easyndk.AndroidNDKSyncHelper;
import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;
import com.tencent.qqlivetv.model.Rotate.RotateDataManager;
import com.tencent.qqlivetv.model.capability.CapabilityProxy;
import com.tencent.qqlivetv.start.AppStartFactory;
import com.tencent.qqlivetv.tvplayer.ITVMediaPlayerEventListener;
import com.tencent.qqlivetv.tvplayer.TVMediaPlayerEventBus;
import com.tencent.qqlivetv.tvplayer.TVMediaPlayerMgr;
import com.tencent.qqlivetv.tvplayer.eventFactory.PlayerEvent;
import com.tencent.qqlivetv.tvplayer.model.DefinitionLoginPrivilege;
import com.tencent.qqlivetv.tvplayer.model.TVMediaPlayerVideoInfo;
import com.tencent.qqlivetv.windowplayer.base.BaseFragmentPresenter;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerContextManager;
import com.tencent.qqlivetv.windowplayer.model.MediaPlayerLogic;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Set;

import org.json.JSONObject;

public class RotatePlayerPresenter extends BaseFragmentPresenter {

    private static final String TAG = "RotatePlayerPresenter";

    /**
     * Read once in the constructor from the "rotate_model" capability, defaulting to 1. Only the
     * value 1 enables auto-advance after a video completes.
     */
    private boolean mIsSupportP2pDw = false;

    public RotatePlayerPresenter(Context context) {
        super(context);
        mIsSupportP2pDw = CapabilityProxy.getValue(QQLiveApplication.getAppContext(), "rotate_model", 1) == 1;
    }

    @Override
    public String getPlayerType() {
        return "rotate";
    }

    @Override
    public void onEnter(MediaPlayerLogic playerLogic, TVMediaPlayerEventBus eventBus, DefinitionLoginPrivilege privilege) {
        super.onEnter(playerLogic, eventBus, privilege);
    }

    @Override
    public void onExit() {
        super.onExit();
    }

    @Override
    public void switchPlayerVideo(ArrayList<Video> video, String position, String videoId, String pid, String pageId, boolean isClearHistory, String videoType) {

    }

    @Override
    protected void setPlayHisPosition(TVMediaPlayerVideoInfo tvMediaPlayerVideoInfo, String position) {

    }

    @Override
    public boolean isNeedShowLoadingView() {
        // True when there is no player logic, or when its state is none of the five listed values.
        // Any of those five states suppresses the loading view.
        return mMediaPlayerLogic == null || (mMediaPlayerLogic.getMediaPlayerState() != 1002
                && mMediaPlayerLogic.getMediaPlayerState() != 1003
                && mMediaPlayerLogic.getMediaPlayerState() != 1
                && mMediaPlayerLogic.getMediaPlayerState() != 2
                && mMediaPlayerLogic.getMediaPlayerState() != 3);
    }

    @Override
    protected JSONObject getReportString() {
        return null;
    }

    public void stopPlayer() {
        if (mMediaPlayerLogic != null) {
            mMediaPlayerLogic.doStop();
        }
    }

    /**
     * 重置声音
     */
    public void resetVideoVoice() {
        // Muting applies only when the current player context is the Cocos player and the logic
        // exists; otherwise audio is left unchanged.
        if (MediaPlayerContextManager.getInstance().isCurrentCocosPlayer() && mMediaPlayerLogic != null) {
            mMediaPlayerLogic.setMediaPlayerMgrOutputMute(true);   //默认关闭视频播放声音
        }
    }

    public void OpenMediaPlayer(TVK_UserInfo userInfo, TVK_PlayerVideoInfo videoInfo,
                                String defn, long startPos, long needSpace, String currentPlayAppVersion) {
        TVCommonLog.i(TAG, "OpenMediaPlayer lastDefinition:" + defn + ",startPos:" + startPos);
        // Both guards return before doStop, so a missing video info or logic leaves current
        // playback running.
        if (videoInfo == null) {
            TVCommonLog.i(TAG, "OpenMediaPlayer videoInfo == null");
            return;
        }

        if (mMediaPlayerLogic == null) {
            return;
        }

        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("VID", videoInfo.getVid());
        // The running video is stopped before SDK initialization and before the new open, so two
        // playbacks never overlap through this path.
        mMediaPlayerLogic.doStop();
        AppStartFactory.getAppStartManager(mContext).initPlayerSdkIfNeed();

        // Applies the requested definition to videoInfo before the extra request parameters are
        // added.
        TVMediaPlayerMgr.setPlayDefnSource(defn, videoInfo, false, false);
        // 设置incver
        videoInfo.addExtraRequestParamsMap("incver", TVMediaPlayerMgr.getGetVinfoIncVer() + "");
        // Definition payment parameters are sent only where supported. fhdswitch is 1 for a
        // definition that isVipDef accepts and 0 otherwise.
        if (AndroidNDKSyncHelper.isSupportDefPay()) {
            videoInfo.addExtraRequestParamsMap("defnpayver", "3");
            if (AndroidNDKSyncHelper.isVipDef(defn)) {
                videoInfo.addExtraRequestParamsMap("fhdswitch", "1");
            } else {
                videoInfo.addExtraRequestParamsMap("fhdswitch", "0");
            }
        }
        mMediaPlayerLogic.openMediaPlayer(userInfo, videoInfo, defn, startPos, needSpace, currentPlayAppVersion);
    }

    @Override
    protected void onBatchRegisterEvents(@NonNull Set<String> set) {
        super.onBatchRegisterEvents(set);
        set.add("openPlay");
        set.add("preparing");
        set.add("prepared");
        set.add("startBuffer");
        set.add("endBuffer");
        set.add("adPrepared");
        set.add("videoUpdate");
        set.add("error");
        set.add("retryPlay");
        set.add("previewPay");
        set.add("play");
        set.add("rotate_player_complete");
        set.add("showTips");
    }

    @Override
    public ITVMediaPlayerEventListener.EventResult onEvent(PlayerEvent event) {
        super.onEvent(event);
        TVCommonLog.i(TAG, "PlayerEvent = " + event.getEvent());
        // Runs for every event, before the type-specific branches below.
        notifyVideoBufferStatus(event);
        if (TextUtils.equals(event.getEvent(), "rotate_player_complete")) {
            if (mIsSupportP2pDw) {
                // 播放完成后自动播放下一条
                RotateDataManager.getInstance().getRotateDataLogic().switchToNextVideo();
            }
        } else if (TextUtils.equals(event.getEvent(), "showTips")) {
            // Publishes status code 8 with the current rotation channel index and empty strings.
            setVideoBufferStatusImpl(8, RotateDataManager.getInstance().getRotateDataLogic().getChannelIndex(), "", "", "");
        } else if (TextUtils.equals(event.getEvent(), "openPlay") || TextUtils.equals(event.getEvent(), "prepared")) {
            resetVideoVoice();
        }
        // Always returns null after handling, whatever the event.
        return null;
    }

    @Override
    public ITVMediaPlayerEventListener.EventResult onAsyncEvent(PlayerEvent event) {
        return null;
    }
}
