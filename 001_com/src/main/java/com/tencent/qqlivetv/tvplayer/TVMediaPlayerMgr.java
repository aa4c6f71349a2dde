package com.tencent.qqlivetv.tvplayer;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.QQLiveTV;
import com.tencent.httpproxy.apiinner.IPlayManagerServiceListener;
import com.tencent.qqlive.easyndk.AndroidNDKSyncHelper;
import com.tencent.qqlive.mediaplayer.api.TVK_IMediaPlayer;
import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;
import com.tencent.qqlive.mediaplayer.backupapi.TVK_IUrlMgr;
import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;
import com.tencent.qqlivetv.model.path.PathRecorder;
import com.tencent.qqlivetv.model.stat.StatUtil;
import com.tencent.qqlivetv.model.stat.UniformStatConstants;
import com.tencent.qqlivetv.model.stat.UniformStatData;
import com.tencent.qqlivetv.tvplayer.model.ErrorInfo;
import com.tencent.qqlivetv.tvplayer.model.LogoInfo;
import com.tencent.qqlivetv.tvplayer.model.SubVideo.ISubVideoDataListener;
import com.tencent.qqlivetv.tvplayer.model.TVMediaPlayerVideoInfo;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerContextManager;
import com.tencent.qqlivetv.windowplayer.proxy.WindowPlayerProxy;
import java.util.HashMap;
import java.util.Properties;
import java.util.concurrent.TimeUnit;
import org.json.JSONObject;

/**
 * 腾讯视频播放器，负责播放器的状态维护及多媒体播放器功能调用
 */
public class TVMediaPlayerMgr {

    /**
     * This is the snapshot of one playback request: the definition, positions and duration, plus
     * the user and video info passed to the player.
     */
    private class PlayObject {
        String definition = "auto"; //切换的码率
        long startPosition = 0; //切换前的视频播放位置
        long endPosition = 0;
        long duration = 0;//视频总时长

        TVK_UserInfo userInfo = new TVK_UserInfo();//用户帐号信息
        TVK_PlayerVideoInfo playerVideoInfo = new TVK_PlayerVideoInfo();//视频信息

    }

    // 播放开始后轮询，直到播放器真正进入播放再通知 "played"
    private class PlayingStatusHandler extends Handler {
        public PlayingStatusHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case MSG_CHECK_PLAYING_STATUS:
                    // Polling continues only while a player exists and the state is still 2.
                    // Error, completion or any other state change stops the loop on its next tick
                    // without an explicit cancel.
                    if (mTVK_IMediaPlayer != null && mPlayerState == 2) {
                        if (mTVK_IMediaPlayer.isPlaying()) {
                            notifStateChange("played");
                            break;
                        }
                        // Re-checks every 100 ms until isPlaying() turns true. "played" is sent at
                        // most once per loop, because the break skips the reschedule.
                        sendEmptyMessageDelayed(MSG_CHECK_PLAYING_STATUS, 100L);
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(message);
        }
    }

    private static final String TAG = "TVMediaPlayerMgr";
    private static final int MSG_CHECK_PLAYING_STATUS = 1;//检测播放状态
    public static final String PAY_DEF_4K = "uhd";
    public static final String PAY_DEF_4K_VALUE = "4K";
    public static final String PAY_DEF_FHD = "fhd";
    public static final String PAY_DEF_FHD_VALUE = "1080P";
    public static final String PAY_DEF_NOT_PAY_DEFAULT = "auto";
    public static final String SEAMLESS_RESULT_FAIL = "0";
    public static final String SEAMLESS_RESULT_SUCCESS = "1";
    //离线配置
    private static int incver = 0;

    private PlayObject mCurrentPlayObject;//当前这次播放视频对应播放对象
    private PlayObject mLastPlayObject;
    private boolean mIsSwitch4Kdef;
    private boolean mIsAutoDefOpenMediaplayer;
    private TVK_IUrlMgr mTVKUrlMgr;//视频专辑拉数据接口
    private TVK_IMediaPlayer mTVK_IMediaPlayer;//播放器
    private IVideoViewBase mVideoViewBase;
    private TVMediaPlayerVideoInfo mTVMediaPlayerVideoInfo;//视频信息，由播放对象，专辑等信息赋值
    private TVMediaPlayerEventBus mTVMediaPlayerEventBus; // 用于响应tvplayer的事件
    private boolean mIsNeedReportStop = true;
    private ErrorInfo mErrorInfo;
    private long mTotalRxBytes = 0;
    private long mLastTotalRxBytesTime = 0;
    private long mLastNetSpeed=0;
    private LogoInfo mLogoinfo = new LogoInfo();
    private String mProportion = "player_menu_proportion_original";

    private JSONObject mReportJson = null;
    private HashMap<String, String> mReportMap = null;
    private boolean isBuffering = false;
    private AudioManager mAudioManager = null;
    private boolean mIsFull = false;
    private boolean mPreviewPayIsShow = false;
    /**
     * The numeric states used in this class are: 0 preparing, 1 prepared, 2 playing, 5 completed,
     * and 103 error.
     */
    private int mPlayerState = -1;
    private volatile int mAdState = -1;
    private long mLastPauseTime = 0;
    private volatile boolean mIsSetListener = false;
    private long mStartPosCH = 0;
    private Handler mUiHandler = null;
    private boolean mIsHasPreAd = false; //前贴片
    private volatile TVMediaPlayerConstants.PlayerScene mPlayerScene = TVMediaPlayerConstants.PlayerScene.IDLE;
    private TVMediaPlayerConstants.PlayerScene mRecordLastPlayerScene = TVMediaPlayerConstants.PlayerScene.IDLE;
    private volatile TVMediaPlayerConstants.SurfaceViewStatus mSurfaceViewStatus;
    private boolean mForbidH5 = false;
    private boolean mIsHasSwitchDefnInner = false; //内部使用，用来判断是否是由切线触发的状态变更

    private volatile boolean mIsHasStartPause = false;//mIsHasStart + pause

    AudioManager.OnAudioFocusChangeListener mAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {

        @Override
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                    // 开始音频
                    break;
                case AudioManager.AUDIOFOCUS_LOSS:
                    // 停止音频, 并不再释放音频资源
                    abandonAudioFocus();
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    // 暂停, 但不释放音频资源
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    // 暂时失去AudioFocus，但是可以继续播放，不过要在降低音量
                    break;
            }
        }
    };

    IPlayManagerServiceListener mPlayManagerServiceListener = new IPlayManagerServiceListener() {

        @Override
        public void onServiceDisconnected() {
            TVCommonLog.i(TAG, "P2P onServiceDisconnected");
            // When the P2P service drops, the current definition is re-selected so playback can be
            // re-established. If no current definition is known, the event is only logged.
            if (mTVMediaPlayerVideoInfo != null && mTVMediaPlayerVideoInfo.getDefinition() != null && mTVMediaPlayerVideoInfo.getDefinition().currentDefinition != null) {
                switchDefinition(mTVMediaPlayerVideoInfo.getDefinition().currentDefinition.getmDefn());
            } else {
                TVCommonLog.e(TAG, "P2P onServiceDisconnected can't switchDefinition");
            }

        }

        @Override
        public void onServiceConnected() {
            TVCommonLog.i(TAG, "P2P onServiceConnected");

        }
    };

    ISubVideoDataListener mSubVideoDataListener = new ISubVideoDataListener() {
        @Override
        public void onLoaded(TVMediaPlayerVideoInfo videoInfo, int start, int end) {
            TVCommonLog.i(TAG, "video info sub loaded,start:" + start + " end:" + end + " useVideoInfo:" + mTVMediaPlayerVideoInfo + " callBackVideoInfo:" + videoInfo);
            // Sub-video data is applied only when it belongs to the video info currently in use.
            // Callbacks for an older video are dropped.
            if (videoInfo == mTVMediaPlayerVideoInfo) {
                //更新视频主干信息
                mTVMediaPlayerVideoInfo = videoInfo;
                notifStateChange("subVideosUpdate", start, end);
            } else {
                TVCommonLog.e(TAG, "can't use this videoInfo");
            }

        }
    };

    TVK_IMediaPlayer.OnErrorListener mOnErrorListener = new TVK_IMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(TVK_IMediaPlayer mp, int model, int what, int position, String detail, Object obj) {
            // Stops the "played" polling first so a late poll cannot report "played" after the
            // error.
            mUiHandler.removeMessages(MSG_CHECK_PLAYING_STATUS);//停止去查询播放状态
            mAdState = 100;
            TVCommonLog.i(TAG, "mOnErrorListener model:" + model + " what:" + what + " position:" + position + " detail:" + detail + ",info:" + (Object) obj);
            if (mp != null) {
                TVCommonLog.i(TAG, "CurrentPostion:" + mp.getCurrentPostion() + " Duration:" + mp.getDuration());
            }
            mPlayerState = 103;
            mErrorInfo = new ErrorInfo();
            mErrorInfo.model = model;
            mErrorInfo.what = what;
            mErrorInfo.position = position;
            mErrorInfo.detailInfo = detail;
            mErrorInfo.obj = obj;
            if (AndroidNDKSyncHelper.isSupportDefPay()) {
                // Paid-definition errors. Shown full screen with H5 allowed, they are reported
                // only as "pay_def_need_pay", and the generic "error" is not sent. Otherwise the
                // window is restored to small, when the current context is QQLiveTV, and the
                // normal error path continues.
                if ((model == 50101 || model == 50111 || model == 50131 || model == 50151) && (what == 1300091)) {
                    if (isFull() && !isH5Forbidden()) {
                        notifStateChange("pay_def_need_pay");
                        return false;
                    } else {
                        if (MediaPlayerContextManager.getInstance().getCurentContext() instanceof QQLiveTV) {
                            WindowPlayerProxy.restoreSmallWindow();
                        }
                    }
                } else if (model == 50104 && what == 130091) {
                    if (isFull() && !isH5Forbidden()) {
                        notifStateChange("pay_def_need_pay");
                        return false;
                    } else {
                        if (MediaPlayerContextManager.getInstance().getCurentContext() instanceof QQLiveTV) {
                            WindowPlayerProxy.restoreSmallWindow();
                        }
                    }
                }
            }
            notifStateChange("error", mErrorInfo);
            return false;
        }
    };
    TVK_IMediaPlayer.OnCompletionListener mOnCompletionListener = new TVK_IMediaPlayer.OnCompletionListener() {

        @Override
        public void onCompletion(TVK_IMediaPlayer mp) {
            mUiHandler.removeMessages(MSG_CHECK_PLAYING_STATUS);
            TVCommonLog.i(TAG, "TVK_IMediaPlayer OnCompletionListener");
            if (mp == null) {
                TVCommonLog.e(TAG, "OnCompletionListener error,mpImpl is null");
                return;
            }
            TVCommonLog.i(TAG, "CurrentPostion:" + mp.getCurrentPostion() + " Duration:" + mp.getDuration());

            // Reports the full duration as both the position and the length, since playback
            // finished. This relies on mLastPlayObject being non-null, because it is dereferenced
            // without a check.
            TVMediaPlayerThread.getInstance().getMgrThreadHandler().post(new ReportRunnable(1, mLastPlayObject.playerVideoInfo.getVid(), mLastPlayObject.playerVideoInfo.getCid(),
                    mLastPlayObject.duration, mLastPlayObject.duration));
            // A stop report is not needed after a completion report has been sent.
            mIsNeedReportStop = false;
            mPlayerState = 5;
            notifStateChange("completion");
        }
    };

    TVK_IMediaPlayer.OnMidAdListener mViewOnMidAdListener = new TVK_IMediaPlayer.OnMidAdListener() {
        @Override
        public boolean onMidAdRequest(TVK_IMediaPlayer mp) {
            return false;
        }

        @Override
        public void onMidAdStartCountdown(TVK_IMediaPlayer mp, long startPositionMs, long endPositionMs) {
            mAdState = 301;
            // The watermark is hidden during the mid-roll ad and shown again in
            // onMidAdPlayCompleted.
            mLogoinfo.isShow = false;
            notifStateChange("waterMaskUpdate", mLogoinfo);
            notifStateChange("mid_ad_start");

        }

        @Override
        public void onMidAdCountdown(TVK_IMediaPlayer mp, long countDownMs) {
            mAdState = 301;

        }

        @Override
        public void onMidAdEndCountdown(TVK_IMediaPlayer mp, long endPositionMs) {
            notifStateChange("adPrepared");
            notifStateChange("adPlay");
            // The player is started here to run the mid-roll ad once its countdown ends. mAdState
            // 302 marks ad playback; 100 is restored when the ad completes.
            mp.start();
            mAdState = 302;
        }

        @Override
        public void onMidAdPlayCompleted(TVK_IMediaPlayer mp) {
            TVCommonLog.i(TAG, "onMidAdPlayCompleted ~~~~ ");
            mLogoinfo.isShow = true;
            mAdState = 100;
            notifStateChange("waterMaskUpdate", mLogoinfo);
            notifStateChange("mid_ad_end");

        }

    };


    TVK_IMediaPlayer.OnVideoPreparingListener mOnVideoPreparingListener = new TVK_IMediaPlayer.OnVideoPreparingListener() {
        @Override
        public void onVideoPreparing(TVK_IMediaPlayer player) {
            TVCommonLog.i(TAG, "TVK_IMediaPlayer OnVideoPreparingListener " +
                    " mPlayerState = " + mPlayerState + " mSurfaceViewStatus = " + String.valueOf(mSurfaceViewStatus));
            // Skips the "preparing" notification while state is 3 and the surface is being
            // recreated or was destroyed, and also while state is 102. This keeps a surface
            // rebuild from looking like a fresh load to listeners. Any other state resets
            // mPlayerState to 0.
            if (!((mPlayerState == 3 && (mSurfaceViewStatus == TVMediaPlayerConstants.SurfaceViewStatus.RECREATED || mSurfaceViewStatus == TVMediaPlayerConstants.SurfaceViewStatus.DEATORYED)) || mPlayerState == 102)) {
                mPlayerState = 0;
                notifStateChange("preparing");
            }
        }
    };

    private TVK_IMediaPlayer.OnVideoPreparedListener mOnVideoPreparedListener = new TVK_IMediaPlayer.OnVideoPreparedListener() {
        @Override
        public void onVideoPrepared(TVK_IMediaPlayer mp) {
            if (mp == null) {
                TVCommonLog.e(TAG, "========  OnVideoPreparedListener error,calllBack TVK_IMediaPlayer is empty ===================");
                return;
            }
            mAdState = 100;
            TVCommonLog.i(TAG, "========  OnVideoPrepared  mPlayerState = " + mPlayerState
                    + " mSurfaceViewStatus = " + String.valueOf(mSurfaceViewStatus));
            // Surface rebuilt while state 3 was set: start() then pause() so a frame is shown but
            // playback stays held, then return early. The duration, report, play notification and
            // status polling below are all skipped on this path. Changing it would resume a video
            // the user left paused.
            if (mPlayerState == 3 && mSurfaceViewStatus == TVMediaPlayerConstants.SurfaceViewStatus.RECREATED) {
                TVCommonLog.i(TAG, "========  OnVideoPrepared notify  pause~~~~~~~~");
                mSurfaceViewStatus = TVMediaPlayerConstants.SurfaceViewStatus.NORMAL;
                if (mPlayerScene != TVMediaPlayerConstants.PlayerScene.HIDE) {
                    setMediaPlayerScene(TVMediaPlayerConstants.PlayerScene.SHOW, false);
                }
                // Set before start() so the start/pause pair can be told apart from a real start.
                // mIsHasStartPause is volatile, so other threads may read it.
                mIsHasStartPause = true;
                mp.start();
                mp.pause();
                notifStateChange(true, "pause", true);
                return;
            }
            mSurfaceViewStatus = TVMediaPlayerConstants.SurfaceViewStatus.NORMAL;

            setMediaPlayerScene(TVMediaPlayerConstants.PlayerScene.SHOW, false);

            resetStatus();
            // mTVMediaPlayerVideoInfo and mLastPlayObject are used without null checks on this
            // path.
            mTVMediaPlayerVideoInfo.setDuration(mp.getDuration());
            mLastPlayObject.duration = mp.getDuration();
            // The start report uses the current position, so a resumed video reports where it
            // began, not 0.
            TVMediaPlayerThread.getInstance().getMgrThreadHandler().post(new ReportRunnable(0, mLastPlayObject.playerVideoInfo.getVid(), mLastPlayObject.playerVideoInfo.getCid(),
                    mp.getCurrentPostion(), mLastPlayObject.duration));
            TVCommonLog.i(TAG, "TVK_IMediaPlayer OnVideoPreparedListener");
            mPlayerState = 1;
            notifStateChange("prepared");

            // Keeps the first prepared position. Later prepares, for example after a definition
            // switch, do not overwrite a positive value.
            if (mTVMediaPlayerVideoInfo.onPreparedTime <= 0) {
                mTVMediaPlayerVideoInfo.onPreparedTime = getCurrentPostion();
            }
            if (DolbyAudioTrackUtils.isDolbyAudioPreviewTringNoSvip(TVMediaPlayerMgr.this)) {
                // The preview length is given in seconds and stored in milliseconds. For example,
                // 300 s becomes 300000 ms.
                mTVMediaPlayerVideoInfo.dolbyAudioTrialTime = TimeUnit.SECONDS.toMillis(DolbyAudioTrackUtils.getDolbyAudioPreviewTime(TVMediaPlayerMgr.this));
            }
            mp.start();
            // This applies to channel 10056 only. The pending start position is applied 100 ms
            // after start() and then cleared, so it is used only once.
            if (TvBaseHelper.getChannelID() == 10056 && mStartPosCH > 0) {
                mUiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        TVCommonLog.i(TAG, "### UpdatePos 10056 seekto:" + mStartPosCH);
                        seekTo((int) mStartPosCH);
                        mStartPosCH = 0;
                    }
                }, 100);
            }

            notifStateChange("play");

            // Must come after the mPlayerState = 2 assignment has a chance to land. The handler
            // runs on mUiHandler's looper and only acts in state 2. If that looper is this thread,
            // the message is handled after this method returns, by which point the state is
            // already 2.
            mUiHandler.sendEmptyMessage(MSG_CHECK_PLAYING_STATUS);

            // Set after "play" and after the poll is queued. Listeners reacting to "prepared" or
            // "play" will still see state 1 if they read it synchronously.
            mPlayerState = 2;
            mLogoinfo.videoWidth = mp.getVideoWidth();
            mLogoinfo.videoHeight = mp.getVideoHeight();

            notifStateChange("waterMaskUpdate", mLogoinfo);

            if (AndroidNDKSyncHelper.isSupportDefPay()) {
                checkAndNoticePayDefSwitchOnVideoPrepared();
            }
            handleAudioTrackOnVideoPrepared();
            // The player-start statistics are skipped for projection playback.
            if (!mTVMediaPlayerVideoInfo.isProjection()) {
                //播放开始上报
                Properties prop = new Properties();
                if (mCurrentPlayObject != null && mCurrentPlayObject.playerVideoInfo != null) {
                    {
                        // Empty cid or vid values are left out of the properties rather than put
                        // in as blanks.
                        if (!TextUtils.isEmpty(mCurrentPlayObject.playerVideoInfo.getCid()))
                            prop.put("cid", mCurrentPlayObject.playerVideoInfo.getCid());
                    }
                    {
                        if (!TextUtils.isEmpty(mCurrentPlayObject.playerVideoInfo.getVid()))
                            prop.put("vid", mCurrentPlayObject.playerVideoInfo.getVid());
                    }
                }
                prop.put("player_path", AndroidNDKSyncHelper.getUserRoutesImpl());
                prop.put("video_type", AndroidNDKSyncHelper.getVideoTypeImpl());
                prop.put("person_status", AndroidNDKSyncHelper.getPersonStatusImpl());
                if (mTVMediaPlayerVideoInfo != null && mTVMediaPlayerVideoInfo.isPreViewMovie()) {
                    prop.put("preview", 1);
                } else {
                    prop.put("preview", 0);
                }
                UniformStatData cData = StatUtil.getInitedStatData();
                cData.setElementData(UniformStatConstants.Page.PAGE_PLAYER_ACTIVITY.pageName, null, null, "event_player_start", null, null);
                StatUtil.setUniformStatData(cData, prop, PathRecorder.getInstance().getPath(), "show", null);
                StatUtil.reportUAStream(cData);
                StatUtil.reportCustomEvent("player_start", prop);
            }

        }
    };

}
