package com.tencent.qqlivetv.tvplayer;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.lanvenex.utils.app.AppUtils;
import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.utils.ui.ResHelper;
import com.tencent.qqlive.easyndk.AndroidNDKSyncHelper;
import com.tencent.qqlive.mediaplayer.api.TVK_IMediaPlayer;
import com.tencent.qqlive.mediaplayer.api.TVK_NetVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;
import com.tencent.qqlivetv.model.videoplayer.PlayerUtil;
import com.tencent.qqlivetv.tvplayer.model.Definition;
import com.tencent.qqlivetv.tvplayer.model.LogoInfo;
import com.tencent.qqlivetv.tvplayer.model.TVMediaPlayerVideoInfo;
import com.tencent.qqlivetv.utils.HDCPUtils;
import com.tencent.qqlivetv.utils.NetworkBroadcastUtil;
import com.tencent.qqlivetv.widget.ToastTips;
import java.util.LinkedHashMap;

/**
 * 视频播放控制器
 *
 */
public class TVMediaPlayerMgr {
    private TVMediaPlayerVideoInfo mTVMediaPlayerVideoInfo;
    private LogoInfo mLogoinfo = new LogoInfo();
    private boolean isBuffering = false;
    private Context mContext;
    private Handler mUiHandler = null;
    /**
     * volatile because the scene is read from player callbacks that may run off the UI thread.
     */
    private volatile TVMediaPlayerConstants.PlayerScene mPlayerScene = TVMediaPlayerConstants.PlayerScene.IDLE;

    //是否切换过清晰度的内部切换
    private boolean mIsHasSwitchDefnInner = false;

    /**
     * This flag is read in the seek-complete callback to suppress the automatic restart after a
     * seek.
     */
    private volatile boolean mIsHasStartPause = false;

    private PlayObject mLastPlayObject;
    /**
     * PlayObject holds the parameters of the last open request: definition, start/end offsets, and
     * user and video info. It lets the net-info callback re-open the player with adjusted offsets.
     */
    private class PlayObject{
        String definition = "auto";
        long startPosition = 0;
        long endPosition = 0;
        long duration = 0;
        TVK_UserInfo userInfo = new TVK_UserInfo();
        TVK_PlayerVideoInfo playerVideoInfo = new TVK_PlayerVideoInfo();
    }

    //视频大小发生变化
    TVK_IMediaPlayer.OnVideoSizeChangedListener mSizeChangedListener = new TVK_IMediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(TVK_IMediaPlayer player, int width, int height) {
            TVCommonLog.i("TVMediaPlayerMgr", "TVK_IMediaPlayer mSizeChangedListener width:" + width + " height:" + height);
            if (mTVMediaPlayerVideoInfo != null) {
                mTVMediaPlayerVideoInfo.setVideoHeight(height);
                mTVMediaPlayerVideoInfo.setVideoWidth(width);
            }
            notifStateChange("videoSizeChanged", width, height);
            // Watermark sizes are read back from the player rather than taken from the callback
            // arguments.
            mLogoinfo.videoHeight = player.getVideoHeight();
            mLogoinfo.videoWidth = player.getVideoWidth();
            notifStateChange("waterMaskUpdate", mLogoinfo);
        }
    };
    //seek完成
    TVK_IMediaPlayer.OnSeekCompleteListener mOnSeekCompleteListener =new TVK_IMediaPlayer.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(TVK_IMediaPlayer player) {
            TVCommonLog.i("TVMediaPlayerMgr", "TVK_IMediaPlayer mOnSeekCompleteListener");
            notifStateChange("seekComplete");
            String pt= TvBaseHelper.getPt();
            // When no pause was requested, playback is restarted after a seek only for the
            // "CH"/"CHIQ" platform values. The restart is posted to the UI handler, and nothing
            // happens if the handler is null.
            if(!mIsHasStartPause && ("CH".equalsIgnoreCase(pt)
                    || "CHIQ".equalsIgnoreCase(pt))) {
                if(mUiHandler != null){
                    mUiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            TVCommonLog.i("TVMediaPlayerMgr", "### TVK_IMediaPlayer onSeekComplete start.");
                            play();
                        }
                    });
                }
            }
        }
    };
    //视频信息回调
    TVK_IMediaPlayer.OnNetVideoInfoListener mOnNetVideoInfoListener =new TVK_IMediaPlayer.OnNetVideoInfoListener() {
        @Override
        public void onNetVideoInfo(TVK_IMediaPlayer player, TVK_NetVideoInfo videoInfo) {
            TVCommonLog.i("TVMediaPlayerMgr", "TVK_IMediaPlayer onNetVideoInfo mPlayerScene = " + mPlayerScene);
            TVK_PlayerVideoInfo playerVideoInfo = new TVK_PlayerVideoInfo();
            if ( mLastPlayObject != null && mLastPlayObject.playerVideoInfo != null) {
                playerVideoInfo = mLastPlayObject.playerVideoInfo;
            }

            if(videoInfo != null && mTVMediaPlayerVideoInfo != null){
                mTVMediaPlayerVideoInfo.isTieVideo = (videoInfo.getTie() == 1);
                mTVMediaPlayerVideoInfo.previewPLString = videoInfo.getmPLString();
                mTVMediaPlayerVideoInfo.previewPLType = videoInfo.getmPLType();
                mTVMediaPlayerVideoInfo.previewLnk = videoInfo.getmLnk();
                TVCommonLog.i("TVMediaPlayerMgr", "TVK_IMediaPlayer onNetVideoInfo previewLnk=" + videoInfo.getmLnk() + ",previewPLString=" + videoInfo.getmPLString() + ",getmPLType=" + videoInfo.getmPLType());
            }

            if (videoInfo != null && videoInfo.getDefinitionList() != null) {
                Definition def = new Definition();
                //使用LinkedHashMap，保证有序
                def.definitionMap = new LinkedHashMap<>();

                boolean hasManyDefinition = false;
                // This only checks whether at least one definition survives skipThisDefinition.
                // The result decides if the filter is applied below.
                for (TVK_NetVideoInfo.DefnInfo defn : videoInfo.getDefinitionList()) {
                    if (!skipThisDefinition(defn)) {
                        hasManyDefinition = true;
                        break;
                    }
                }

                String hdcpForbiddenDef = "";
                // Null checks on mTVMediaPlayerVideoInfo stop at the block above. From here on it
                // and getCurrentVideo() are dereferenced directly, so this branch needs a non-null
                // video info.
                if (mTVMediaPlayerVideoInfo.getCurrentVideo().dhcpFlag == 1 && HDCPUtils.isHDCPEnable()) {
                    hdcpForbiddenDef = TvBaseHelper.getStringForKey("hdcp_forbidden_defn", "shd");
                }

                boolean hasUhtDef = false;
                // The definition list is walked from the last entry to the first. The
                // LinkedHashMap keeps insertion order, so the menu order is the reverse of the
                // list order.
                for (int i = videoInfo.getDefinitionList().size() - 1; i >= 0; i--) {
                    TVK_NetVideoInfo.DefnInfo defn = videoInfo.getDefinitionList().get(i);
                    // An entry is kept when it passes the skip filter and ranks below the HDCP
                    // ceiling. If every entry would be skipped, the filter is bypassed so the map
                    // is never emptied by it. An empty ceiling lifts the HDCP limit.
                    if ((!hasManyDefinition || !skipThisDefinition(defn)) &&
                            (TextUtils.isEmpty(hdcpForbiddenDef) || PlayerUtil.defLevelCompare(defn.getmDefn(),hdcpForbiddenDef)<0)) {
                        Definition.DeformatInfo deformatInfo = new Definition.DeformatInfo();
                        deformatInfo.setIsVip(defn.isVip());
                        deformatInfo.setmDefn(defn.getmDefn());
                        deformatInfo.setmDefnShowName(defn.getmDefnName());
                        deformatInfo.setDefnInfo(defn);
                        TVCommonLog.i("TVMediaPlayerMgr", "definition info:" + deformatInfo.toString());
                        if("uhd".equalsIgnoreCase(deformatInfo.getmDefn())){
                            if(DefinitionUhdTipsUtils.isUhdNotSupportNotShowDef()){
                                //跳过uhd，不给用户选择
                                TVCommonLog.i("TVMediaPlayerMgr", "### definition skip uhd def.");
                                // The flag is cleared rather than left alone, so an unshown uhd
                                // entry never counts as available in the reports below.
                                hasUhtDef = false;
                                continue;
                            }else{
                                hasUhtDef = true;
                            }
                        }
                        def.definitionMap.put(deformatInfo.getmDefn(), deformatInfo);
                    }
                }


                //当前视频有4k，但清晰度列表中没有uhd时上报
                if((mTVMediaPlayerVideoInfo != null &&
                        mTVMediaPlayerVideoInfo.getCurrentVideo() != null &&
                        mTVMediaPlayerVideoInfo.getCurrentVideo().hasUhd) && !hasUhtDef){
                    if(AndroidNDKSyncHelper.isSupport4kDefinition()){
                        onNetVideoInfoUhdDefReport();
                    }
                }

                Definition.DeformatInfo deformatInfo = new Definition.DeformatInfo();
                // getCurDefinition() is used without a null check, so every response with a
                // definition list must carry a current definition.
                deformatInfo.setIsVip(videoInfo.getCurDefinition().isVip());
                deformatInfo.setmDefnShowName(videoInfo.getCurDefinition().getmDefnName());
                deformatInfo.setmDefn(videoInfo.getCurDefinition().getmDefn());
                deformatInfo.setDefnInfo(videoInfo.getCurDefinition());
                def.currentDefinition = deformatInfo;
                TVCommonLog.i("TVMediaPlayerMgr", "curr definition info:" + deformatInfo.toString());

                onNetVideoInfoCurrentDefReport(deformatInfo.getmDefn(), hasUhtDef);

                DefinitionUhdTipsUtils.checkUhdToastForUnconfirmedDevice(deformatInfo.getmDefn());

                mTVMediaPlayerVideoInfo.setDefinition(def);
                //去掉预览付费墙
                setPreviewPayIsShow(false);

                saveAudioTrackInfo(mTVMediaPlayerVideoInfo, videoInfo);

                // Resetting to -1 marks the prepare time as not yet recorded for the newly
                // described video.
                mTVMediaPlayerVideoInfo.onPreparedTime = -1L;
                mTVMediaPlayerVideoInfo.setIsPreViewMovie(false);
                if (videoInfo.getSt() == 8 || (videoInfo.getNeedPay() == 1 && videoInfo.getIsPay() == 0)) {
                    TVCommonLog.i("TVMediaPlayerMgr", "getPrePlayTime:" + videoInfo.getPrePlayTime() + " ST:" + videoInfo.getSt() + " needPay:" + videoInfo.getNeedPay() + " isPay:" + videoInfo.getIsPay());
                    if (videoInfo.getPrePlayTime() > 0 ) {
                        mTVMediaPlayerVideoInfo.setIsPreViewMovie(true);
                        long startPosition = 0;
                        if (mTVMediaPlayerVideoInfo.getPlayHistoryPos() > 0) {
                            startPosition = mTVMediaPlayerVideoInfo.getPlayHistoryPos();
                        }

                        // This re-opens only when an end position was set, or when a start offset
                        // exists without play history. Both are reset before the call. On the
                        // retry, callback start equals history (or 0) and end is 0, so the
                        // condition fails and the loop ends. It assumes mLastPlayObject is
                        // non-null here.
                        if(mLastPlayObject.endPosition > 0
                                || (mLastPlayObject.startPosition > 0
                                    && mTVMediaPlayerVideoInfo.getPlayHistoryPos()<=0)){
                            //endPosition>0，或startPosition>0但没有历史进度时，重置起止位置后重新打开
                            mLastPlayObject.endPosition = 0;
                            mLastPlayObject.startPosition = startPosition;
                            TVCommonLog.i("TVMediaPlayerMgr", "IsPreViewMovie  reset start and end ,start:"+mLastPlayObject.startPosition + " end "+mLastPlayObject.endPosition);
                            player.stop();
                            player.openMediaPlayer(mContext, mLastPlayObject.userInfo, mLastPlayObject.playerVideoInfo, mLastPlayObject.definition, mLastPlayObject.startPosition, mLastPlayObject.endPosition);
                            // An early return skips the pay/state updates and the "videoUpdate"
                            // notification for this callback. The re-opened player delivers a
                            // fresh callback instead.
                            return;
                        }

                    } else {
                        mTVMediaPlayerVideoInfo.setIsPreViewMovie(false);
                    }
                }
                mTVMediaPlayerVideoInfo.setPrePlayTime(videoInfo.getPrePlayTime());
                mTVMediaPlayerVideoInfo.setChargeState(videoInfo.getPayCh());
                mTVMediaPlayerVideoInfo.setState(videoInfo.getSt());

                mTVMediaPlayerVideoInfo.setNeedPay(videoInfo.getNeedPay());
                mTVMediaPlayerVideoInfo.setIsPay(videoInfo.getIsPay());
                TVCommonLog.i("TVMediaPlayerMgr", "### onNetVideoInfo chargeState:" + videoInfo.getPayCh());
                TVCommonLog.i("TVMediaPlayerMgr", "### onNetVideoInfo needPay:" + videoInfo.getNeedPay());
                TVCommonLog.i("TVMediaPlayerMgr", "### onNetVideoInfo isPay:" + videoInfo.getIsPay());
            } else {
                TVCommonLog.e("TVMediaPlayerMgr", "Can't find definitionList");
            }
            // videoInfo is dereferenced outside the null-guarded branch. A null videoInfo reaches
            // this line and throws before "videoUpdate" is sent.
            TVCommonLog.i("TVMediaPlayerMgr", "### onNetVideoInfo State:" + videoInfo.getSt() + "VideoInfo : " + mTVMediaPlayerVideoInfo);
            notifStateChange("videoUpdate");
        }

    };
    //播放器相关事件回调
    TVK_IMediaPlayer.OnInfoListener mOnInfoListener = new TVK_IMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(TVK_IMediaPlayer player, int info, Object para) {
            TVCommonLog.i("TVMediaPlayerMgr", "TVK_IMediaPlayer onInfo what:" + info);
            if (player != null)
                TVCommonLog.i("TVMediaPlayerMgr", "CurrentPostion:" + player.getCurrentPostion() + " Duration:" + player.getDuration());
            switch (info) {
                // Buffering start is treated as a network loss when no network is available.
                // Playback stops and the no-network error is raised instead of a buffer notice.
                case 21: {
                    boolean isNetworkAvailable = NetworkBroadcastUtil.isNetworkAvailable(mContext);
                    if(isNetworkAvailable){
                        isBuffering = true;
                        notifStateChange("startBuffer");
                    }else{
                        stop();
                        notifyNoNetworkError();
                    }
                    break;
                }
                case 22: {
                    isBuffering = false;
                    notifStateChange("endBuffer");
                    break;
                }
                case 23:
                    notifStateChange("start_rendering");
                    break;
                case 26:
                    TVCommonLog.d("TVMediaPlayerMgr", "PLAYER_INFO_RETURN_VIDEO_DURATION");
                    break;
                case 29:
                    notifStateChange("retryPlayerStart");
                    TVCommonLog.d("TVMediaPlayerMgr", "切换播放器重试开始");
                    break;
                case 36:
                    notifStateChange("rotate_player_complete");
                    break;
                case 37:
                    long duration = 0;
                    try {
                        // para is expected to be a Long. Any other type leaves the duration at 0
                        // because the cast exception is swallowed.
                        duration = (para != null ? (Long) para : 0);
                    } catch (Exception e) {
                    }
                    notifStateChange("ROTATE_PLAYER_AD_START", duration);
                    break;
                case 40://切换清晰度重试开始
                    notifStateChange("switchDefinitionInnerStar");
                    TVCommonLog.i("TVMediaPlayerMgr", "切换清晰度重试开始，extra: " + para);
                    // The tip only appears when para is a String naming the target definition. If
                    // the target equals the current definition, the callback returns before the
                    // tip, and the shared return value stays false either way.
                    if(para != null && (para instanceof String)){
                        //判断当前的清晰度是否和切换的清晰度一致，一致则不需要提示
                        String def = (String) para;
                        if(mTVMediaPlayerVideoInfo != null &&
                                mTVMediaPlayerVideoInfo.getDefinition() != null &&
                                mTVMediaPlayerVideoInfo.getDefinition().currentDefinition != null &&
                                TextUtils.equals(def, mTVMediaPlayerVideoInfo.getDefinition().currentDefinition.getmDefn())){
                            TVCommonLog.i("TVMediaPlayerMgr", "内部切换清晰度和当前清晰度一致，不需要提示，def： " + def);
                            return false;
                        }
                        String difinitionName = AppUtils.getDifinitionName(def);
                        // mContext and mUiHandler are used unchecked here, unlike the null-guarded
                        // post in the seek listener.
                        final String tips = mContext.getResources().getString(ResHelper.getStringResIDByName(mContext, "video_player_inner_switch_def_tips"), difinitionName);
                        //在UI线程显示提示
                        mUiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                ToastTips.getInstance().showToastTipsBottom(tips);
                            }
                        });
                    }
                    break;
                case 41:
                    notifStateChange("switchDefinitionInnerEnd");
                    // After an inner definition switch, the play state is realigned and the switch
                    // is recorded in mIsHasSwitchDefnInner.
                    fixPlayState();
                    TVCommonLog.i("TVMediaPlayerMgr", "切换清晰度结束");
                    mIsHasSwitchDefnInner = true;
                    break;
                case 43:
                    TVCommonLog.i("TVMediaPlayerMgr", "无缝切换清晰度成功结束");
                    notifStateChange("seamless_switch_success");
                    break;
                case 44:
                    TVCommonLog.i("TVMediaPlayerMgr", "无缝切换清晰度失败结束");
                    notifStateChange("seamless_switch_fail");
                    break;
                case 46:
                    //播放器类型为0时通知重新打开
                    if(para != null && para instanceof Integer){
                        // Only an Integer payload equal to 0 triggers the reopen notice. Other
                        // values and types are ignored.
                        int playerType = (int) para;
                        if(playerType == 0){
                            notifStateChange("playerSwitchDefTypeReopen");
                        }
                    }
                    break;
                case 47:
                    notifStateChange("retryPlayerDown");
                    TVCommonLog.d("TVMediaPlayerMgr", "切换播放器重试结束");
                    // The play state is realigned after a player-switch retry ends, the same as
                    // after an inner definition switch.
                    fixPlayState();
                    break;
                case 48:
                    TVCommonLog.i("TVMediaPlayerMgr", "无缝切换清晰度开始");
                    notifStateChange("seamless_switch_start");
                    break;
                case 55:
                    notifStateChange("tie_logo_displayed");
                    break;
                default:
                    break;
            }
            return false;
        }
    };
}
