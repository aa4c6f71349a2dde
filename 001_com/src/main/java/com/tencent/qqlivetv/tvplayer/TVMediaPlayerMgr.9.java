package com.tencent.qqlivetv.tvplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.lanvenex.utils.app.AppUtils;
import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.httpproxy.apiinner.FactoryManager;
import com.tencent.qqlive.easyndk.AndroidNDKSyncHelper;
import com.tencent.qqlive.mediaplayer.api.TVK_IMediaPlayer;
import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;
import com.tencent.qqlivetv.model.report.IRSIVTDataReport;
import com.tencent.qqlivetv.model.videoplayer.PlayerUtil;
import com.tencent.qqlivetv.tvplayer.model.ErrorInfo;
import com.tencent.qqlivetv.tvplayer.model.PlaySpeed;
import com.tencent.qqlivetv.tvplayer.model.TVMediaPlayerVideoInfo;

import java.util.ArrayList;
import java.util.Map;

public class TVMediaPlayerMgr {

    private TVK_IMediaPlayer mTVK_IMediaPlayer;

    private int mPlayerState = -1;

    private TVMediaPlayerVideoInfo mTVMediaPlayerVideoInfo;

    private TVMediaPlayerEventBus mTVMediaPlayerEventBus;

    private ErrorInfo mErrorInfo;

    //是否有前贴广告
    private boolean mIsHasPreAd = false;

    private Context mContext;

    /**
     * 播放场景
     */
    private volatile TVMediaPlayerConstants.PlayerScene mPlayerScene = TVMediaPlayerConstants.PlayerScene.IDLE;

    /**
     * 记录播放场景的临时变量。
     */
    private TVMediaPlayerConstants.PlayerScene mRecordLastPlayerScene = TVMediaPlayerConstants.PlayerScene.IDLE;

    /**
     * SurfaceView状态
     */
    private volatile TVMediaPlayerConstants.SurfaceViewStatus mSurfaceViewStatus;

    /**
     * 标识内部是否有切换过清晰度
     */
    private boolean mIsHasSwitchDefnInner = false;

    /**
     * 是否发生过按返回键
     */
    private boolean mIsKeyBack = false;

    private void handleAudioTrackBeforeOpenMediaplayer(TVK_PlayerVideoInfo videoInfo, boolean isTry) {
        if (videoInfo == null || mTVMediaPlayerVideoInfo == null) {
            return;
        }
        //避免DISABLED数据的影响
        if (mTVMediaPlayerVideoInfo.getIsDolbyAudioPay() && "DISABLED".equalsIgnoreCase(mTVMediaPlayerVideoInfo.getPlayMode())) {
            mTVMediaPlayerVideoInfo.setPlayMode("");
            TVCommonLog.i("TVMediaPlayerMgr", "### handleAudioTrackBeforeOpenMediaplayer restore ad DISABLED.");
        }

        //初始化各值
        mTVMediaPlayerVideoInfo.setIsDolbyAudioPay(false);
        mTVMediaPlayerVideoInfo.setAudioTrackObject(null);
        mTVMediaPlayerVideoInfo.setIsDolbyTringCompletePay(false);
        mTVMediaPlayerVideoInfo.setDolbyAudioPayType(DolbyAudioTrackUtils.AUDIO_PAY_TYPE_NOT_NEDD_PAY);
        mTVMediaPlayerVideoInfo.setDolbyAudioPosition(0l);

        // On a try-play only the Dolby state is reset; no "track" entry is added to the config
        // map.
        if (!isTry) {
            String audioTrack = mTVMediaPlayerVideoInfo.getOpenPlayAudioTrack();
            if (TextUtils.isEmpty(audioTrack)) {
                audioTrack = DolbyAudioTrackUtils.getDolbyAudioTrackSetting(); //用户设置，传入内核
            }
            //对打开播放伴音重置
            mTVMediaPlayerVideoInfo.setOpenPlayAudioTrack("");
            //看他的时候伴音重置default
            if (mTVMediaPlayerVideoInfo.isKanTaMode()) {
                audioTrack = "";
                TVCommonLog.d("TVMediaPlayerMgr", "### handleAudioTrackBeforeOpenMediaplayer isKanTaMode audioTrack default.");
            }
            videoInfo.addConfigMap("track", audioTrack);
            TVCommonLog.d("TVMediaPlayerMgr", "### handleAudioTrackBeforeOpenMediaplayer audioTrack: " + audioTrack);
        }
    }

    private void handleAudioTrackSwitchDef(TVK_PlayerVideoInfo videoInfo) {
        if (videoInfo == null || mTVMediaPlayerVideoInfo == null) {
            return;
        }

        //reset此次播放状态
        mTVMediaPlayerVideoInfo.setIsDolbyAudioPay(false);
        mTVMediaPlayerVideoInfo.setIsDolbyTringCompletePay(false);
        mTVMediaPlayerVideoInfo.setDolbyAudioPayType(DolbyAudioTrackUtils.AUDIO_PAY_TYPE_NOT_NEDD_PAY);

        String audioTrack = "";
        // A definition switch keeps the current Dolby track only while one is actually playing and
        // the track object is complete; otherwise the track goes to the player as empty, meaning
        // default.
        if (DolbyAudioTrackUtils.isPlayingDoblyAudioTrack(this)
                && mTVMediaPlayerVideoInfo.getAudioTrackObject() != null && mTVMediaPlayerVideoInfo.getAudioTrackObject().currentAudioTrack != null) {
            audioTrack = mTVMediaPlayerVideoInfo.getAudioTrackObject().currentAudioTrack.getAudioTrack();
        }
        //看他的时候伴音重置default
        if (TextUtils.isEmpty(audioTrack) || mTVMediaPlayerVideoInfo.isKanTaMode()) {
            audioTrack = "";
        }

        videoInfo.addConfigMap("track", audioTrack); //重新传入内核
        TVCommonLog.d("TVMediaPlayerMgr", "### handleAudioTrackSwitchDef audioTrack: " + audioTrack);
    }

    private void handleAudioTrackOnVideoPrepared() {
        if (mTVMediaPlayerVideoInfo == null) {
            return;
        }
        //复位数据
        mTVMediaPlayerVideoInfo.setIsDolbyAudioPay(false);
        //杜比添加try数据
        if (DolbyAudioTrackUtils.isDolbyAudioPreviewTringNoSvip(this) &&
                mTVMediaPlayerVideoInfo.getCurrentVideo() != null && !TextUtils.isEmpty(mTVMediaPlayerVideoInfo.getCurrentVideo().getId())) {
            DolbyAudioTrackUtils.setDolbyAudioTryByVid(mTVMediaPlayerVideoInfo.getCurrentVideo().getId());
        }

        if (DolbyAudioTrackUtils.isPlayingDoblyAudioTrackWithVip(this)) {
            notifStateChange("dolby_audio_vip_play_notice");
        }
    }

    //4K黑名单机型将播放清晰度从4K降为超清
    private void checkDef4KBlackListPlayDef(PlayObject playObject, String isAutoChangeRate) {
        if (playObject == null) {
            return;
        }
        if ("uhd".equalsIgnoreCase(playObject.definition) && TVMediaPlayerUtils.isBlackListShowDef4k()) {
            TVCommonLog.i("TVMediaPlayerMgr", "### checkDef4KBlackListPlayDef change 4K to SHD.");
            playObject.definition = "shd";
            // The system setting is lowered to "shd" only when the automatic rate asked for "uhd",
            // so other user settings are left alone.
            if ("uhd".equalsIgnoreCase(isAutoChangeRate)) {
                AppUtils.setSystemDefinitionSetting("shd", mContext);
            }
        }
    }

    //切换清晰度控制
    private boolean checkDef4KBlackListCanSwitchDef(String playDefinition) {
        boolean canSwitch = true;
        if ("uhd".equalsIgnoreCase(playDefinition) && TVMediaPlayerUtils.isBlackListShowDef4k()) {
            canSwitch = false;
            TVCommonLog.i("TVMediaPlayerMgr", "### checkDef4KBlackListCanSwitchDef cant not switch to 4K.");
            // A stored "uhd" setting is lowered to "shd" so that later opens on a 4K-blacklisted
            // device don't ask for 4K again.
            if ("uhd".equalsIgnoreCase(AppUtils.getSystemDefinitionSetting(mContext))) {
                AppUtils.setSystemDefinitionSetting("shd", mContext);
            }
        }
        return canSwitch;
    }

    public boolean setMediaPlayerOutputMute(boolean isMute) {
        boolean res = false;
        if (mTVK_IMediaPlayer != null) {
            TVCommonLog.i("TVMediaPlayerMgr", "setMediaPlayerOutputMute isOutput = " + isMute);
            res = mTVK_IMediaPlayer.setOutputMute(isMute);
        }
        return res;
    }

    public boolean isHasPreAd() {
        return mIsHasPreAd;
    }

    public String getCurrentDef() {
        String curDef = "";
        if (mTVMediaPlayerVideoInfo != null && mTVMediaPlayerVideoInfo.getDefinition() != null
                && mTVMediaPlayerVideoInfo.getDefinition().currentDefinition != null) {
            curDef = mTVMediaPlayerVideoInfo.getDefinition().currentDefinition.getmDefn();
        }
        return curDef;
    }

    public void setPlaySpeed(PlaySpeed playSpeed) {
        TVCommonLog.i("TVMediaPlayerMgr", "setPlaySpeed:" + playSpeed);
        // A null speed, or a device without speed support, leaves both the player and the stored
        // video info unchanged.
        if (playSpeed != null) {
            if (AndroidNDKSyncHelper.isSupportPlaySpeed()) {
                if (mTVK_IMediaPlayer != null) {
                    // 限制在0到最大速率之间
                    float speedRate = Math.max(0.0F,
                            Math.min(playSpeed.getSpeedRate(), PlaySpeed.getMaxSpeedRate()));
                    mTVK_IMediaPlayer.setPlaySpeedRatio(speedRate);
                }
                if (mTVMediaPlayerVideoInfo != null) {
                    mTVMediaPlayerVideoInfo.setPlaySpeed(playSpeed);
                }
            }
        }
    }

    public boolean isKeyBack() {
        return mIsKeyBack;
    }

    public void setIsKeyBack(boolean keyBack) {
        this.mIsKeyBack = keyBack;
    }

    public void leaveMediaPlayer() {
        setMediaPlayerScene(TVMediaPlayerConstants.PlayerScene.LEAVE, true);
        onSurfaceDestory();
    }

    public void exitMediaPlayer() {
        /**
         * 清空事件回调bus
         */
        mTVMediaPlayerEventBus = null;
        forcePause();
        clearMediaPlayerListener();
        setMediaPlayerScene(TVMediaPlayerConstants.PlayerScene.EXIT, true);
    }

    public void idleMediaPlayer() {
        specialPause();
        setMediaPlayerScene(TVMediaPlayerConstants.PlayerScene.IDLE, true);
    }

    public boolean hideMediaPlayer() {
        setMediaPlayerScene(TVMediaPlayerConstants.PlayerScene.HIDE, true);
        return forcePause();
    }

    public void resumeMediaPlayer() {
        onSurfaceCreate();
        //从LEAVE场景继续播放,恢复到之前场景,否则进入IDLE场景
        if (mPlayerScene == TVMediaPlayerConstants.PlayerScene.LEAVE && mRecordLastPlayerScene != TVMediaPlayerConstants.PlayerScene.LEAVE &&
                mRecordLastPlayerScene != TVMediaPlayerConstants.PlayerScene.EXIT) {
            setMediaPlayerScene(mRecordLastPlayerScene, true);
        } else {
            setMediaPlayerScene(TVMediaPlayerConstants.PlayerScene.IDLE, true);
        }
    }

    public void onSurfaceDestory() {
        mSurfaceViewStatus = TVMediaPlayerConstants.SurfaceViewStatus.DEATORYED;
        TVCommonLog.i("TVMediaPlayerMgr", "onSurfaceDestory   mSurfaceViewStatus = " +
                mSurfaceViewStatus);
    }

    public void onSurfaceCreate() {
        // A surface created after a destroy is marked RECREATED, so that case can be told apart
        // from a first creation (NORMAL).
        if (mSurfaceViewStatus == TVMediaPlayerConstants.SurfaceViewStatus.DEATORYED) {
            mSurfaceViewStatus = TVMediaPlayerConstants.SurfaceViewStatus.RECREATED;
        } else {
            mSurfaceViewStatus = TVMediaPlayerConstants.SurfaceViewStatus.NORMAL;
        }
    }

    private void notifyNoNetworkError() {
        mErrorInfo = new ErrorInfo();
        // Model 5000 marks the no-network error that is reported through the "error" state.
        mErrorInfo.model = 5000;
        notifStateChange("error");
    }

    private class ReportRunnable implements Runnable {

        private int action = 0;

        private String vid;

        private String cid;

        private long position;

        private long duration;

        private ReportRunnable(int action, String vid, String cid, long position, long duration) {
            this.action = action;
            this.vid = vid;
            this.cid = cid;
            this.position = position;
            this.duration = duration;
        }

        @Override
        public synchronized void run() {
            switch (action) {
                case 0:
                    TVCommonLog.i("TVMediaPlayerMgr", "IRSIVTDataReport start vid:" + vid + " cid:" + cid
                            + " duration:" + duration + " Postion:" + position);
                    IRSIVTDataReport.getInstance().reportIRSStartPlayer(vid, cid, duration,
                            position);
                    break;
                case 1:
                    TVCommonLog.i("TVMediaPlayerMgr", "IRSIVTDataReport stop vid:" + vid + " cid:" + cid
                            + " duration:" + duration + " Postion:" + position);
                    // The stop report never carries a position past the duration; the clamp also
                    // rewrites the stored field, so a second run reports the clamped value.
                    if (position > duration)
                        position = duration;
                    IRSIVTDataReport.getInstance().reportIRSStopPlayer(vid, cid, duration,
                            position);
                    break;
            }
        }

    }

    private boolean setBestDefn() {
        TVCommonLog.i("TVMediaPlayerMgr", "auto_open_ref_network mIsHasSwitchDefnInner: " + mIsHasSwitchDefnInner);
        boolean result = false;
        String bestDef = getBestDefn();
        TVCommonLog.i("TVMediaPlayerMgr", "auto_open_ref_network bestDef: " + bestDef);
        // With the "||" any non-empty bestDef, or an empty one that differs from the stored open
        // definition, counts as a change; the stored open definition is overwritten with bestDef,
        // which may be the empty string.
        if (!TextUtils.isEmpty(bestDef)
                || !TextUtils.equals(bestDef,
                mTVMediaPlayerVideoInfo.getOpenPlaydefinition())) {
            result = true;
            mTVMediaPlayerVideoInfo.setOpenPlaydefinition(bestDef);
        }
        return result;
    }

    /**
     * 获取最佳码率
     */
    private String getBestDefn() {
        String bestDef = "";
        int dowloadSpeed = FactoryManager.getPlayManager().GetDownloadSpeed(-1, 3);
        // A download speed of zero or below gives no basis for choosing, so an empty best
        // definition is returned.
        if (dowloadSpeed <= 0) {
            TVCommonLog.e("TVMediaPlayerMgr", "auto_open_ref_network dowloadSpeed <= 0");
        } else {
            String setDef = AppUtils.getSystemDefinitionSetting(mContext);
            if (!TextUtils.equals(setDef, "sd")) {
                // "auto" is compared as "shd" before choosing, and an "sd" setting skips the
                // choice entirely, so "sd" users never get a different definition from this path.
                if (TextUtils.equals(setDef, "auto")) {
                    setDef = "shd";
                }
                long preTime = mTVMediaPlayerVideoInfo.getPrePlayTime();
                ArrayList definitionList = new ArrayList<>();
                if (mTVMediaPlayerVideoInfo.getDefinition() != null
                        && mTVMediaPlayerVideoInfo.getDefinition().definitionMap != null
                        && !mTVMediaPlayerVideoInfo.getDefinition().definitionMap.isEmpty()) {
                    for (Map.Entry entry : mTVMediaPlayerVideoInfo.getDefinition().definitionMap.entrySet()) {
                        definitionList.add(entry.getValue());
                    }
                }
                bestDef = PlayerUtil.getBestDefinition(dowloadSpeed, setDef, definitionList, preTime);
                // A result equal to the user's setting is returned as empty, so callers treat
                // empty as "keep the current setting" as well as "no speed sample".
                if (TextUtils.equals(bestDef, setDef)) {
                    bestDef = "";
                }
            }
        }
        return bestDef;
    }

    /**
     * 切换清晰度结果
     */
    public static class SwitchDefResult {
        public static final int CODE_SUCCESS = 0;
        public static final int CODE_INVALID_STATE = 1;
        public static final int CODE_NEED_PAY = 2;
        public static final int CODE_OVERFLOW = 3;
        public int code;
        public String msg;

        public static void set(SwitchDefResult target, int code, String msg) {
            if (target != null) {
                target.code = code;
                target.msg = msg;
            }
        }
    }

    /**
     * These are open-play parameters. The definition defaults to "auto" and positions default to
     * 0.
     */
    private class PlayObject {
        String definition = "auto";

        long startPosition = 0;

        long endPosition = 0;

        long duration = 0;

        TVK_UserInfo userInfo = new TVK_UserInfo();

        TVK_PlayerVideoInfo playerVideoInfo = new TVK_PlayerVideoInfo();
    }

    private class PlaybackPollHandler extends Handler {

        public PlaybackPollHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // This polls every 100 ms while the state is 2, until the player reports
                    // playing; "played" is then sent once. The polling stops without notice if the
                    // player becomes null or the state changes.
                    if (mTVK_IMediaPlayer != null && mPlayerState == 2) {
                        if (mTVK_IMediaPlayer.isPlaying()) {
                            notifStateChange("played");
                        } else {
                            sendEmptyMessageDelayed(1, 100);
                        }
                    }
                    break;
            }

            super.handleMessage(msg);
        }

    }

}
