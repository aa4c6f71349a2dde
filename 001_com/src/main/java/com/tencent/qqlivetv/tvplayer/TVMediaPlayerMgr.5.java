package com.tencent.qqlivetv.tvplayer;

import android.media.AudioManager;
import android.os.Handler;
import android.text.TextUtils;
import android.view.ViewGroup;
import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlive.core.model.Video;
import com.tencent.qqlive.easyndk.AndroidNDKSyncHelper;
import com.tencent.qqlive.mediaplayer.api.TVK_IMediaPlayer;
import com.tencent.qqlivetv.model.stat.StatUtil;
import com.tencent.qqlivetv.model.vip.VipManagerProxy;
import com.tencent.qqlivetv.tvplayer.model.AdObject;
import com.tencent.qqlivetv.tvplayer.model.Definition;
import com.tencent.qqlivetv.tvplayer.model.SubVideo.SubVideoMgr;
import com.tencent.qqlivetv.tvplayer.model.TVMediaPlayerVideoInfo;
import com.tencent.qqlivetv.tvplayer.model.VideoCollection;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * TVMediaPlayerMgr : 使用TVK_IMediaPlayer来播放视频。
 */
public class TVMediaPlayerMgr {
    private static final String TAG = "TVMediaPlayerMgr";
    private static final int MSG_WHAT_INIT_VIDEO_VIEW = 1;

    public static class SwitchDefResult {
        public int code;
        public String msg;

        public static final int CODE_SUCCESS = 0; //成功
        public static final int CODE_INVALID_STATE = 1;//状态不对，比如正在切换中
        public static final int CODE_NEED_PAY = 2;//需要支付
        public static final int CODE_OVERFLOW = 3;//清晰度超出范围，比如用户点击增大清晰度，但是当前已经是最高了。

        /**
         * A null result is allowed. Callers that don't need the code can pass null, as
         * switchDefinition(String) does.
         */
        public static void set(SwitchDefResult result, int code, String msg) {
            if (result != null) {
                result.code = code;
                result.msg = msg;
            }
        }
    }

    private TVK_IMediaPlayer mTVK_IMediaPlayer;
    private TVMediaPlayerEventBus mTVMediaPlayerEventBus;
    private Handler mUiHandler = null;
    private AdObject mAdObject;
    /**
     * 播放器视频数据
     */
    private TVMediaPlayerVideoInfo mTVMediaPlayerVideoInfo;
    /**
     * 视频播放Container
     */
    private ViewGroup mVideoContainer;
    /**
     * 播放器scene 状态
     */
    private volatile TVMediaPlayerConstants.PlayerScene mPlayerScene = TVMediaPlayerConstants.PlayerScene.IDLE;
    private TVMediaPlayerConstants.PlayerScene mRecordLastPlayerScene = TVMediaPlayerConstants.PlayerScene.IDLE;
    /**
     * 封装视频播放参数
     **/
    private PlayObject mLastPlayObject;
    private String mProportion = "player_menu_proportion_original";
    private boolean isBuffering = false;//缓冲状态

    /**
     * 音量管理器
     */
    private AudioManager mAudioManager = null;


    /**
     * 视频播放的状态
     */
    private volatile TVMediaPlayerConstants.SurfaceViewStatus mSurfaceViewStatus;
    public static final int IN_PLAYING = 2;
    public static final int IN_PAUSING = 3;
    public static final int IN_STOPPING = 5;
    public static final int IN_BUFFERING = 102;
    public static final int PING_BUFFERING_START = 103;
    public static final int IN_PLAYING_AD = 1003;
    /**
     * 播放器状态
     */
    public static final int IDLE = -1;
    private int mPlayerState = IDLE;

    /**
     * 是否有点击 预览片尾支付全屏页面
     */
    private boolean mPreviewPayIsShow = false;

    /**
     * 子视频管理
     **/
    private SubVideoMgr mSubVideoMgr;
    /**
     * 上一次暂停的时间
     */
    private long mLastPauseTime = 0;

    private boolean mForbidH5 = false;

    private boolean openMediaPlayerPre() {
        // Any pending init-video-view message is dropped first, so one queued by an earlier play()
        // cannot run against the player being opened now.
        mUiHandler.removeMessages(MSG_WHAT_INIT_VIDEO_VIEW);
        setMediaPlayerScene(TVMediaPlayerConstants.PlayerScene.SHOW, false);
        mSurfaceViewStatus = TVMediaPlayerConstants.SurfaceViewStatus.NORMAL;
        TVCommonLog.i(TAG, "openMediaPlayer isFull:" + isFull() + " " + this);
        if (mTVMediaPlayerEventBus == null) {
            TVCommonLog.e(TAG, "openMediaPlayer error:  mTVMediaPlayerEventBus is null");
            return false;
        }
        mTVMediaPlayerEventBus.postHideTipsViewEventListener();
        if (TVCommonLog.isDebug()) {
            StackTraceElement[] traceElements = Thread.getAllStackTraces().get(Thread.currentThread());
            if (traceElements != null) {
                for (StackTraceElement element : traceElements) {
                    TVCommonLog.d(TAG, element.toString());
                }
            }
        }
        // The abnormal-stop report is sent before the player is reused or recreated, so it still
        // refers to the playback that is being replaced.
        abnormalStopReport();
        if (mVideoContainer != null) {
            TVCommonLog.e(TAG, "isStop() :" + isStop() + " mTVMediaPlayerVideoView.getChildCount():"
                    + mVideoContainer.getChildCount());
            // The current player is reused only when it is not stopped and the container still
            // holds its view. Otherwise a new player is created. With a null container neither
            // branch runs, and the method then depends on an existing player.
            if (!isStop() && mVideoContainer.getChildCount() != 0) {
                //播放器视图仍在，复用当前播放器
                setMediaPlayerListener();
            } else {
                createMediaPlayer();
            }
        }
        if (mTVK_IMediaPlayer == null) {
            return false;
        }
        // Whether the player was reused or just created, it is stopped before returning true, so
        // the caller always starts the new open from a stopped player.
        mTVK_IMediaPlayer.stop();
        return true;
    }

    private void checkAdPauseView() {
        // Slot 1 of the ad objects holds the pause-ad container. It is emptied only when it has
        // children.
        if (mAdObject != null && mAdObject.objects != null && mAdObject.objects.size() > 1) {
            ViewGroup adview = (ViewGroup) mAdObject.objects.get(1);
            if (adview.getChildCount() > 0) {
                adview.removeAllViews();
            }
        }
    }

    private void addMultiModeReportTo(JSONObject reportJson) {
        // With a null argument the field goes into a throwaway object and is lost, so pass the
        // real report object.
        JSONObject json = reportJson == null ? new JSONObject() : reportJson;
        try {
            json.put("multimode", StatUtil.sMultiMode);
        } catch (JSONException e) {
            TVCommonLog.d(TAG, "mReportJson E=" + e);
        }
    }

    public void clearVideoInfo() {
        if (mTVMediaPlayerVideoInfo != null) {
            VideoCollection currentVideoCollection = mTVMediaPlayerVideoInfo.getCurrentVideoCollection();
            if (currentVideoCollection != null) {
                currentVideoCollection.title = "";
            }
            Video currentVideo = mTVMediaPlayerVideoInfo.getCurrentVideo();
            if (currentVideo != null) {
                currentVideo.vid = "";
                currentVideo.title = "";
            }
        }
    }

    public boolean isFull() {
        return mIsFull;
    }

    public void setFull(boolean full) {
        TVCommonLog.i(TAG, "setFull:" + full);
        mIsFull = full;
    }

    /**
     * 是否全屏
     */
    private boolean mIsFull = false;

    public String getProportion() {
        return mProportion;
    }

    public boolean isPreviewPayIsShow() {
        return mPreviewPayIsShow;
    }

    public void setPreviewPayIsShow(boolean previewPayIsShow) {
        mPreviewPayIsShow = previewPayIsShow;
    }

    public ViewGroup getVideoContainer() {
        return mVideoContainer;
    }

    /**
     * -1 means there is no video info or no current collection. Otherwise the collection's
     * c_pay_status is returned.
     */
    public int getCurrentVideoPayStatus() {
        if (getTvMediaPlayerVideoInfo() != null) {
            VideoCollection currentVideoCollection = getTvMediaPlayerVideoInfo().getCurrentVideoCollection();
            if (currentVideoCollection != null) {//有选集
                return currentVideoCollection.c_pay_status;
            } else {
                return -1;
            }
        }
        return -1;
    }

    public int getPlayerState() {
        TVCommonLog.i(TAG, "PlayerState:" + mPlayerState);
        return mPlayerState;
    }

    public void RequestSub(int type) {
        mSubVideoMgr.requestSubVideosInfo(mSubVideoDataListener, mTVMediaPlayerVideoInfo, type);
    }

    public void RequestSub(Video setVideo) {
        mSubVideoMgr.requestSubVideosInfo(mSubVideoDataListener, mTVMediaPlayerVideoInfo, setVideo);
    }

    public void setForbidH5(boolean forbidH5) {
        TVCommonLog.d(TAG, "setForbidH5() called with: forbidH5 = [" + forbidH5 + "]");
        mForbidH5 = forbidH5;
    }

    public boolean isH5Forbidden() {
        boolean forbidH5;
        // H5 is forbidden either when set explicitly or when the current video is a projection.
        // Without video info only the explicit flag counts.
        if (!mForbidH5) {
            forbidH5 = getTvMediaPlayerVideoInfo() != null && getTvMediaPlayerVideoInfo().isProjection();
        } else {
            forbidH5 = true;
        }
        TVCommonLog.d(TAG, "isH5Forbidden() returned: " + forbidH5);
        return forbidH5;
    }

    private void requestAudioFocus() {
        if (mAudioManager != null) {
            try {
                // Any exception from the focus request is swallowed, so play() carries on without
                // focus.
                mAudioManager.requestAudioFocus(mAudioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            } catch (Exception e) {
                //異常
            }
        }
    }

    private void abandonAudioFocus() {
        if (mAudioManager != null) {
            mAudioManager.abandonAudioFocus(mAudioFocusChangeListener);
        }
    }

    AudioManager.OnAudioFocusChangeListener mAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {

        @Override
        public void onAudioFocusChange(int focusChange) {
            // Transient loss is ignored and playback keeps focus. Only permanent loss abandons it.
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                // 短暂失去焦点时不处理
            } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                abandonAudioFocus();
            }
        }

    };

    /**
     * This zeroes the preview, pay, charge, position and duration fields. Buffering is reset even
     * when the info is null.
     */
    private void reinitVideoInfo(TVMediaPlayerVideoInfo tvMediaPlayerVideoInfo) {
        if (tvMediaPlayerVideoInfo != null) {
            TVCommonLog.i(TAG, "reinitVideoInfo State:");
            tvMediaPlayerVideoInfo.setIsPreViewMovie(false);
            tvMediaPlayerVideoInfo.setIssNeedPay(false);
            tvMediaPlayerVideoInfo.setPrePlayTime(0);
            tvMediaPlayerVideoInfo.setState(0);
            tvMediaPlayerVideoInfo.setChargeState(0);
            tvMediaPlayerVideoInfo.setCurrentPostion(0);
            tvMediaPlayerVideoInfo.setDuration(0);
        }
        resetStatus();
    }

    /**
     * 重置状态
     **/
    private void resetStatus() {
        isBuffering = false;
    }

    /**
     * 暂停播放
     */
    public boolean pause(boolean isShowAd, boolean isShowPauseView) {
        TVCommonLog.e(TAG, "pause isShowAd:"+isShowAd+" isShowPauseView:"+isShowPauseView+ " isFull:" + isFull());
        if (mTVK_IMediaPlayer != null) {
            TVCommonLog.i(TAG, "pause control " +
                    "isShowAd: " + isShowAd + ", isFullScreen: " + mIsFull
                    + " isShowPauseView:" + isShowPauseView + " isPlaying:" + mTVK_IMediaPlayer.isPlaying()
                    + " isPlayingAD:" + mTVK_IMediaPlayer.isPlayingAD());

            // Pausing is allowed only during non-live content playback, not during an ad. The
            // pause-ad view is handed to the player only in full screen, with ad slot 1 present
            // and the ad requested.
            if (mTVK_IMediaPlayer.isPlaying() && mTVMediaPlayerVideoInfo != null && !mTVMediaPlayerVideoInfo.isLive() && !mTVK_IMediaPlayer.isPlayingAD()) {
                if (isShowAd && mAdObject != null && mAdObject.objects != null && mAdObject.objects.size() > 1 && mIsFull) {
                    ViewGroup adview = (ViewGroup) mAdObject.objects.get(1);
                    if (adview != null) {
                        mTVK_IMediaPlayer.onClickPause(adview);
                    } else {
                        mTVK_IMediaPlayer.pause();
                    }
                } else {
                    mTVK_IMediaPlayer.pause();
                }
                PlayerReport.playerReport("PlayerActivity", "event_player_pause", null, "click", mTVMediaPlayerVideoInfo);
                // The pause time is stored in whole seconds. play() subtracts it from the current
                // second to report pause_time, for example 1000 - 940 = 60.
                mLastPauseTime = System.currentTimeMillis() / 1000;
                TVCommonLog.i(TAG, " isPauseing:" + mTVK_IMediaPlayer.isPauseing());
                mPlayerState = IN_PAUSING;
                notifStateChange("pause", isShowPauseView);
                return true;
            } else {
                TVCommonLog.i(TAG, "pause control unreasonable,Pauseing or isLive");
                return false;
            }
        } else {
            TVCommonLog.e(TAG, "pause fail,mTVK_IMediaPlayer empty");
            return false;
        }
    }

    public boolean forcePause() {
        if (mTVK_IMediaPlayer != null) {
            // mAdObject is dereferenced here without a null check, unlike pause(), so this call
            // needs mAdObject to be set.
            TVCommonLog.i(TAG, "pause control  adobject size: " + mAdObject.objects.size() + ", isFullScreen: " + mIsFull
                    + " isPlaying:" + mTVK_IMediaPlayer.isPlaying()
                    + " isPlayingAD:" + mTVK_IMediaPlayer.isPlayingAD());

            if (mTVK_IMediaPlayer.isPlaying()) {
                mTVK_IMediaPlayer.pause();
                PlayerReport.playerReport("PlayerActivity", "event_player_pause", null, "click", mTVMediaPlayerVideoInfo);
                mLastPauseTime = System.currentTimeMillis() / 1000;
                TVCommonLog.i(TAG, " isPauseing:" + mTVK_IMediaPlayer.isPauseing());
                mPlayerState = IN_PAUSING;
                notifStateChange("pause", false);
                return true;
            } else {
                TVCommonLog.i(TAG, "pause control unreasonable,Pauseing or isLive");
                return false;
            }
        } else {
            TVCommonLog.e(TAG, "pause fail,mTVK_IMediaPlayer empty");
            return false;
        }
    }

    public void recordPauseState() {
        // The stopping and buffering states are kept as they are. Only other states are recorded
        // as paused.
        if (mPlayerState != IN_STOPPING && mPlayerState != IN_BUFFERING && mPlayerState != PING_BUFFERING_START) {
            mPlayerState = IN_PAUSING;
        }
    }

    private void  setMediaPlayerScene(TVMediaPlayerConstants.PlayerScene playerScene, boolean isMenuShow) {
        TVCommonLog.i(TAG, "setMediaPlayerScene scene = " + playerScene);
        // The outgoing scene is kept as the last scene before the new one is stored and announced.
        mRecordLastPlayerScene = mPlayerScene;
        mPlayerScene = playerScene;
        notifStateChange("changePlayerScene", mPlayerScene);
    }

    /**
     * 获取当前播放状态场景
     */
    public TVMediaPlayerConstants.PlayerScene getMediaPlayerScene() {
        return mPlayerScene;
    }

    /**
     * 当前场景是否可用展示
     */
    public boolean isShowPlayerScene() {
        return getMediaPlayerScene() == TVMediaPlayerConstants.PlayerScene.SHOW;
    }


    /**
     * 实现继续播放
     */
    public boolean play() {
        if (TVCommonLog.isDebug()) {
            StackTraceElement[] traceElements = Thread.getAllStackTraces().get(Thread.currentThread());
            if (traceElements != null) {
                for (StackTraceElement element : traceElements) {
                    TVCommonLog.d(TAG, element.toString());
                }
            }
        }
        requestAudioFocus();
        TVCommonLog.e(TAG, "play");
        if (mTVK_IMediaPlayer != null) {
            TVCommonLog.i(TAG, "play control CurrentPostion:" + mTVK_IMediaPlayer.getCurrentPostion() + " isPauseing:" + mTVK_IMediaPlayer.isPauseing()+" mPlayerState:"+mPlayerState);
            // Resuming is done only from IN_PAUSING. After start(), the state becomes
            // IN_PLAYING_AD if the player reports an ad, otherwise IN_PLAYING.
            if (mPlayerState == IN_PAUSING) {
                Map<String, String> actionMaps = new LinkedHashMap<String, String>();
                actionMaps.put("pause_time",""+(System.currentTimeMillis() / 1000-mLastPauseTime));
                PlayerReport.playerReport("PlayerActivity", "event_player_resume", actionMaps, "show", mTVMediaPlayerVideoInfo);
                mTVK_IMediaPlayer.start();
                if (mTVK_IMediaPlayer.isPlayingAD()) {
                    mPlayerState = IN_PLAYING_AD;
                    notifStateChange("adPlay");
                } else {
                    mPlayerState = IN_PLAYING;
                    notifStateChange("play");
                    // If the player still does not report playing right after start(), the video
                    // view is re-initialised through the UI handler.
                    if (!mTVK_IMediaPlayer.isPlaying()) {
                        mUiHandler.sendEmptyMessage(MSG_WHAT_INIT_VIDEO_VIEW);
                    }
                }
                return true;
            }
            // A call while already playing succeeds with no action. Every other state falls
            // through, clears the preview-pay flag and returns false.
            if (mPlayerState == IN_PLAYING) {
                return true;
            }
        }
        setPreviewPayIsShow(false);
        TVCommonLog.e(TAG, "play fail,mTVK_IMediaPlayer empty or mTVK_IMediaPlayer is noting pauseing,mTVK_IMediaPlayer:" + mTVK_IMediaPlayer);
        return false;
    }

    /**
     * 增加清晰度
     */
    public boolean increaseDefinition(SwitchDefResult outResult) {
        if (mTVMediaPlayerVideoInfo != null && mTVMediaPlayerVideoInfo.getDefinition() != null) {
            int currentIndex = mTVMediaPlayerVideoInfo.getDefinition().getCurIndex();
            if (currentIndex != -1) {
                // Definitions are indexed with the highest quality first, so stepping up means
                // index minus one. At index 0 the lookup for -1 finds no usable entry, and the
                // method reports CODE_OVERFLOW.
                int preIndex = currentIndex - 1;
                Definition.DeformatInfo deformatInfo = mTVMediaPlayerVideoInfo.getDefinition().getDefinitionByIndex(preIndex);
                if (deformatInfo != null && !TextUtils.isEmpty(deformatInfo.getmDefn())) {
                    return switchDefinition(deformatInfo.getmDefn(), outResult);
                } else {
                    SwitchDefResult.set(outResult, SwitchDefResult.CODE_OVERFLOW, "Overflow");
                    return false;
                }
            }
        }
        // This is reached when there is no video info, no definition, or the current index is -1.
        // The caller gets CODE_INVALID_STATE instead of an overflow.
        SwitchDefResult.set(outResult, SwitchDefResult.CODE_INVALID_STATE, "VideoInfo Invalid");
        return false;
    }

    /**
     * 降低清晰度
     */
    public boolean decreaseDefinition(SwitchDefResult outResult) {
        if (mTVMediaPlayerVideoInfo != null && mTVMediaPlayerVideoInfo.getDefinition() != null) {
            int currentIndex = mTVMediaPlayerVideoInfo.getDefinition().getCurIndex();
            if (currentIndex != -1) {
                // This mirrors increaseDefinition. Index plus one is the next lower quality, and
                // stepping past the last entry reports CODE_OVERFLOW.
                int nextIndex = currentIndex + 1;
                Definition.DeformatInfo deformatInfo = mTVMediaPlayerVideoInfo.getDefinition().getDefinitionByIndex(nextIndex);
                if (deformatInfo != null && !TextUtils.isEmpty(deformatInfo.getmDefn())) {
                    return switchDefinition(deformatInfo.getmDefn(), outResult);
                } else {
                    SwitchDefResult.set(outResult, SwitchDefResult.CODE_OVERFLOW, "Overflow");
                    return false;
                }
            }
        }
        SwitchDefResult.set(outResult, SwitchDefResult.CODE_INVALID_STATE, "VideoInfo Invalid");
        return false;
    }

    /**
     * 判断是否需要支付
     */
    public boolean isSwitchDefNeedPay(String defn) {
        boolean isSwitchDefinitionNeedPay = false;
        if (mTVMediaPlayerVideoInfo != null) {
            Definition defObj = mTVMediaPlayerVideoInfo.getDefinition();
            boolean isVipDefinition = false;
            if (defObj != null) {
                int defIndex = defObj.getDefnIndex(defn);
                if (defIndex != -1) {
                    Definition.DeformatInfo defInfo = defObj.getDefinitionByIndex(defIndex);
                    if (defInfo != null) {
                        int isVip = defInfo.getIsVip();
                        // The NDK check is asked only when the definition entry is flagged isVip
                        // == 1. Any other flag value leaves isVipDefinition false.
                        if (isVip == 1) {
                            isVipDefinition = AndroidNDKSyncHelper.isVipDef(defn);
                        }
                    }
                }
            }
            // A switch needs payment only for a VIP definition outside projection, when the charge
            // state is neither 1 nor 2, and when the user lacks VIP type 1. In every other case
            // the result stays false.
            if (isVipDefinition && !mTVMediaPlayerVideoInfo.isProjection() && mTVMediaPlayerVideoInfo.getChargeState() != 1 && mTVMediaPlayerVideoInfo.getChargeState() != 2) {
                //判断vip
                if (VipManagerProxy.isVipForType(1)) {
                    //已经购买全站vip
                } else {
                    //没有购买
                    isSwitchDefinitionNeedPay = true;
                }
            }
        }

        return isSwitchDefinitionNeedPay;
    }
    /**
     * 切换音轨 音轨分普通音轨、杜比音轨，都调用该函数切换,参数audioTrack : 音轨名称,save :是否需要保存音轨设定
     */
    public boolean switchAudioTrack(String audioTrack,int audioPayType, boolean save) {
        //audioTrack : 音轨名称
        TVCommonLog.i(TAG, "### switchAudioTrack audioTrack: " + audioTrack + ", payType: " + audioPayType);
        if (mTVK_IMediaPlayer != null && isPlayerViewExist() && !isIdle()) {
            if (mTVMediaPlayerVideoInfo != null) {
                // The Dolby audio pay flag is cleared on every attempt, before the pay-type
                // checks, so a value left from an earlier switch does not carry over.
                mTVMediaPlayerVideoInfo.setIsDolbyAudioPay(false);

            }
            // Bid-pay and play-pay Dolby tracks stop here with only a pay notification. Nothing is
            // saved and no switch happens, so the caller gets false.
            if (DolbyAudioTrackUtils.AUDIO_PAY_TYPE_BID_PAY == audioPayType) {
                notifStateChange("pay_dolby_audio_need_pay_bid");
                return false;
            }
            if (DolbyAudioTrackUtils.AUDIO_PAY_TYPE_PLAY_PAY == audioPayType) {
                notifStateChange("pay_dolby_audio_need_pay_play");
                return false;
            }

            try {
                if(save){
                    DolbyAudioTrackUtils.saveDolbyAudioTrackSetting(audioTrack);
                }
                checkNotifyDolbyLoading("", audioTrack);
                notifStateChange("switchAudioTrack", audioTrack);
                // The track goes into the last play object's config map before the switch, because
                // the player is handed that same video info object.
                mLastPlayObject.playerVideoInfo.addConfigMap("track", audioTrack);
                mTVK_IMediaPlayer.switchAudioTrack(mLastPlayObject.userInfo, mLastPlayObject.playerVideoInfo);
            } catch (IllegalStateException e) {
                TVCommonLog.e(TAG, "switchAudioTrack IllegalStateException: " + e.getMessage());
            } catch (IllegalArgumentException e) {
                TVCommonLog.e(TAG, "switchAudioTrack IllegalArgumentException: " + e.getMessage());
            }
        }
        // True is returned even when the guards fail or the switch throws. Only the two pay types
        // return false.
        return true;
    }

    private void checkNotifyDolbyLoading(String defn, String audiotrack) {
        //更新界面显示
        if ("dolby".equalsIgnoreCase(defn)) {
            notifStateChange("switchDolbyDefBegin", "dolbyVision");
        } else if (!TextUtils.isEmpty(audiotrack) && mTVMediaPlayerVideoInfo != null &&
                mTVMediaPlayerVideoInfo.getAudioTrackObject() != null &&
                audiotrack.equalsIgnoreCase(mTVMediaPlayerVideoInfo.getAudioTrackObject().getDolbyAudioTrack())) {
            notifStateChange("switchDolbyDefBegin", "dolbyAudio");
        }
    }
    public boolean switchDefinition(String defn) {
        return switchDefinition(defn, null);
    }
}
