/*
 * Plays mid-roll video ads. It requests ads through VideoMidAdCgiImpl, runs a countdown, opens a
 * media player on the ad URLs and reports progress and errors to a VideoMidAdListener. Ad SDK
 * callbacks, player events, surface events and public commands are all posted as messages to one
 * worker HandlerThread. There EventHandler passes them to handle methods that advance mAdState,
 * which is shared with caller threads under mLock. The usual order is setVideoAdListener and
 * loadAd, then receive, countdown ticks, open, prepared and start, ending in completion or Err.
 * Losing the surface puts playback to sleep, and recreating it reopens the player at the saved
 * position.
 */
package com.tencent.qqlive.mediaplayer.videoad;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.tencent.ads.data.AdTickerInfo;
import com.tencent.ads.data.AdVideoItem;
import com.tencent.ads.view.AdCountView;
import com.tencent.ads.view.AdListener;
import com.tencent.ads.view.AdView;
import com.tencent.ads.view.ErrorCode;
import com.tencent.httpproxy.apiinner.FactoryManager;
import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;
import com.tencent.qqlive.mediaplayer.config.MediaPlayerConfigBak;
import com.tencent.qqlive.mediaplayer.config.TencentVideo;
import com.tencent.qqlive.mediaplayer.logic.PlayerStrategy;
import com.tencent.qqlive.mediaplayer.player.IPlayerBase;
import com.tencent.qqlive.mediaplayer.player.PlayerBaseFactory;
import com.tencent.qqlive.mediaplayer.utils.QLogUtil;
import com.tencent.qqlive.mediaplayer.utils.ThreadUtil;
import com.tencent.qqlive.mediaplayer.utils.Utils;
import com.tencent.qqlive.mediaplayer.utils.VcSystemInfo;
import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class VideoMidAdPlayImpl implements IVideoMidAdBase
{
    /** 倒计时间隔(ms) */
    private static final int DownCountInterval = 200;

    /** 事件基准 */
    private static final int Event_Base = 0x12345678;
    /** 广告接收 事件 */
    private static final int Event_OnReceiveAd = Event_Base + 1; // 305419897
    
    /** 音量变化 事件 */
    private static final int Event_OnVolumeChange = Event_Base + 2; // 305419898
    /** 广告获取错误 */
    private static final int Event_OnFailed = Event_Base + 4; // 305419900
    /** 全屏 */
    private static final int Event_OnFullScreenClicked = Event_Base + 5; // 305419901
    /** Landing view Closed */
    private static final int Event_OnLandingViewClosed = Event_Base + 6; // 305419902
    /** Landing view will presented */
    private static final int Event_OnLandingViewWillPresent = Event_Base + 7; // 305419903
    /** pause */
    private static final int Event_OnPauseApplied = Event_Base + 8; // 305419904
    /**resume  */
    private static final int Event_OnResumeApplied = Event_Base + 9; // 305419905
    /**return */
    private static final int Event_OnReturnClicked = Event_Base + 10; // 305419906
    /**skip AD */
    private static final int Event_OnSkipAdClicked = Event_Base + 11; // 305419907
    /** Warner video tip  */
    private static final int Event_OnWarnerTipClick = Event_Base + 12; // 305419908
    
    /** On force skip ad*/
    private static final int Event_OnForceSkipAd = Event_Base + 15; // 305419911
    
    // seek ad 
    private static final int Event_OnSeekAd = Event_Base + 16; // 305419912
    
    // Cmd
    /** 开始广告请求 */
    private static final int Event_LoadAd = Event_Base + 18; // 305419914

    private static final int Event_SeekTo = Event_Base + 19; // 305419915
    // 跳过广告
    private static final int Event_SkipAd = Event_Base + 20; // 305419916

    
    private static final int Event_openAd = Event_Base + 21; // 305419917
    
    private static final int Event_StartPlay = Event_Base + 22; // 305419918
    // 暂停播放广告
    private static final int Event_PausePlay = Event_Base + 23; // 305419919
    
    // surface销毁，中断播放
    private static final int Event_BreakPlayer = Event_Base + 24; // 305419920
    
    // surface重建，恢复播放广告
    private static final int Event_ResumePlayer = Event_Base + 25; // 305419921
    
    // 广告倒计时事件
    private static final int Event_DownCount = Event_Base + 272; // 305420168
    

    /**
     * States are plain ordered ints. handleOnVolumeChange tests mAdState <= State_PREPARING, so
     * IDLE through PREPARING count as having no player to adjust, and renumbering these constants
     * would change that test.
     */
    private static final int State_IDLE = 1;
    
    private static final int State_CGIING = 2;

    private static final int State_CGIED = 3;

    private static final int State_PREPARING = 4;

    private static final int State_PREPARED = 5;

    private static final int State_PLAYING = 6;

    private static final int State_PAUSE = 7;

    private static final int State_ONCOMPLETE = 8;

    private static final int State_STOP = 9;

    private static final int State_Err = 10;
    
    /**
     * Only handleStopPlay enters this state, when the surface is destroyed. The prior state is
     * kept in mLastState and restored by handleResumePlayer.
     */
    private static final int State_Sleep = 11;

    
    private static final String TAG = "MediaPlayerMgr";
    
    private static final String FILE_NAME = "VideoMidAdPlayImpl.java";
    
    /** 广告CGI实例 */
    private VideoMidAdCgiImpl mAd;

    /** 全局监听 */
    private VideoMidAdListener mVideoAdListener;

    /** 当前广告播放状态 */
    private int mAdState = State_IDLE;

    /** 休眠前的广告播放状态 */
    private int mLastState = State_IDLE;

    /** 上下文 */
    private Context mCtx;

    /** 广告显示视图 */
    private IVideoViewBase mDispView;

    /** 广告播放器 */
    private IPlayerBase mMediaPlayer;

    /** 广告静音标识 */
    private boolean mIsOutputMute = false;

    /** 初始放大倍数 */
    private float mAudioGain = 1.0f;

    /** 本地广告信息列表 */
    private ArrayList<AdPlayUrlInfo> mPlayUrlList;

    /** 开始播第几个广告 */
    private int mMidIndex;

    /** 当前播放的分辨率 */
    private String mDef;

    private TVK_UserInfo mUserInfo;

    /**
     * loadAd stores the request parameters here. mVideoInfo's cid selects the ad config read by
     * handleLoadAd, playerCreate, handleOpenAd, handleOnReceiveAd and handleOnSkipAdClicked, so
     * loadAd must come before any of them.
     */
    private TVK_PlayerVideoInfo mVideoInfo;

    /** 总时长 */
    private long mAllDuration = 0;

    /**
     * Remaining countdown in ms before the ad opens. handleLoadAd sets it from the config seconds
     * times 1000, and each countdown tick lowers it by DownCountInterval.
     */
    private int mMidPlayCountdownTimes;

    /**
     * True means one proxy URL covers all clips and a single player plays them; false means
     * mPlayUrlList is played clip by clip. Once handleOpenAd clears it, nothing shown sets it back
     * to true.
     */
    private boolean mUseJointPlay = true;

    /**
     * handleOnFailed sets this for SDK error codes 101 and 200. onClickReturn and onClickPlay
     * report to the ad SDK only while it is true.
     */
    private boolean mIsNeedCallAdReport = false;
    
    // 广告工作线程
    private HandlerThread mInnerThr;

    // 广告事件队列
    private Handler mEvHandler;
    
    /**
     * Index into mPlayUrlList of the clip playing in single-play mode. getAdPosition adds up the
     * durations of the clips before it.
     */
    private int mCurPlayIndex = 0;
    
    /**
     * Ad items from the latest receive event. handleOpenAd builds URLs from them, so it relies on
     * handleOnReceiveAd having accepted a non-empty array.
     */
    private AdVideoItem[] mAdItemArray;
    
    /**
     * handleResumePlayer sets this when it reopens a player after the surface comes back. The next
     * prepared event then calls onAdCountDownCompletion and clears the flag, but only if a
     * listener is set.
     */
    private boolean mResumePlayer = false;

    //记录 当前播放器ID 1，表示系统级播放器；2，表示内核播放器 
    private int curPlayerID=1;
     
    /**
     * Created only when PlayerStrategy.IS_USE_OWN_MIDAD_COUNTDOWN is set. It is closed and nulled
     * when the countdown finishes or closeAd runs.
     */
    private AdCountView mAdCountdownView;  //广告倒计时View

    // 以下为内联类
    
    // 播放器回调，事件转发至广告事件队列
    private IPlayerBase.IPlayerBaseCallBack mPlayerBaseCallBack = new IPlayerBase.IPlayerBaseCallBack()
    {
        @Override
        public void onEvent(int what, int arg1, int arg2, Object obj)
        {
            // Player event codes reach the worker queue unchanged. That is why EventHandler's
            // numeric cases (0 to 4, 20 to 26, 1000 and up) are player codes, not Event_
            // constants.
            Utils.sendMessage(mEvHandler, what, arg1, arg2, obj);
        }

        @Override
        public void onVideoFrameOut_RGB(byte[] rgb, int size, int format, int samplerate, long timestamp)
        {
            // do nothing
        }

        @Override
        public void onVideoFrameOut_YUV(byte[] ydata, byte[] udata, byte[] vdata, int size2, int size3, int format,
                long timestamp)
        {
            // do nothing
        }

        @Override
        public void onAudioPcmData(byte[] pcmData, int size, int format, long timestamp)
        {
            // do nothing
        }

        @Override
        public long decryptIOOpen(String url)
        {
            // The decrypt hooks do no I/O and return 0.
            return 0;
        }

        @Override
        public long decryptIORead(String url, byte[] buffer, int size, long offset)
        {

            return 0;
        }

        @Override
        public long decryptIOClose(String url)
        {
            return 0;
        }

    };
    // 广告CGI实例化监听
    private AdListener mAdListener = new AdListener()
    {
        @Override
        public void onReceiveAd(AdVideoItem[] adItemArray, int errno)
        {
            // errno travels in arg1 and the item array in obj; handleOnReceiveAd casts obj back to
            // AdVideoItem[].
            sendMessage(Event_OnReceiveAd, errno, 0, adItemArray);
        }

        @Override
        public void onReceiveAdSelector(int selector)
        {      
        }

        @Override
        public void onVolumnChange(float vol)
        {
            sendMessage(Event_OnVolumeChange, 0, 0, vol);
        }

        @Override
        public Object onCustomCommand(String key, Object value)
        {

            // This is answered at once on the SDK's thread instead of through the queue, because
            // the SDK needs the return value. It returns null when no listener is set.
            if (mVideoAdListener != null)
            {
                return mVideoAdListener.onCustomCommand(key, value);
            }
            return null;
        }

        @Override
        public int getDevice()
        {
            return VcSystemInfo.getPlayerLevel();
        }

        @Override
        public void onFailed(ErrorCode error)
        {
            sendMessage(Event_OnFailed, 0, 0, error);
        }

        @Override
        public void onFullScreenClicked()
        {
            sendMessage(Event_OnFullScreenClicked, 0, 0, null);
        }

        @Override
        public void onLandingViewClosed()
        {
            sendMessage(Event_OnLandingViewClosed, 0, 0, null);
        }

        @Override
        public void onLandingViewPresented()
        {

        }

        @Override
        public void onLandingViewWillPresent()
        {
            sendMessage(Event_OnLandingViewWillPresent, 0, 0, null);
        }

        @Override
        public void onPauseApplied()
        {
            sendMessage(Event_OnPauseApplied, 0, 0, null);

        }

        @Override
        public void onResumeApplied()
        {
            sendMessage(Event_OnResumeApplied, 0, 0, null);

        }

        @Override
        public void onReturnClicked()
        {
            sendMessage(Event_OnReturnClicked, 0, 0, null);

        }

        @Override
        public void onSkipAdClicked()
        {

            sendMessage(Event_OnSkipAdClicked, 0, 0, null);
        }

        @Override
        public void onWarnerTipClick()
        {
            sendMessage(Event_OnWarnerTipClick, 0, 0, null);
        }

        @Override
        public int reportPlayPosition()
        {
            // Computed at once under mLock from the live player position instead of being queued,
            // because the SDK waits for the value.
            int pos = getAdPosition();
            QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "reportPlayPosition, pos: " + pos);
            return pos;
        }

        @Override
        public void onGetTickerInfoList(List<AdTickerInfo> arg0)
        {

        }

        @Override
        public void onIvbDestoryed()
        {

        }

        @Override
        public void onAdAttached(int attachedIndex) {
        }

        @Override
        public void onGetNextRequestInterval(int second) {
        }

        @Override
        public void onAdDetached(int attachedIndex) {
        }

        @Override
        public void onForceSkipAd(boolean isCompleteFinished)
        {
            // The Boolean rides in obj, and handleOnForceSkipAd unboxes it as its skip-all flag.
            sendMessage(Event_OnForceSkipAd, 0, 0, isCompleteFinished);
        }

        @Override
        public void onSeekAd(int postion)
        {
            // The position goes in arg1 and a fixed 2 in arg2; handleSeekTo passes both straight
            // to mMediaPlayer.seekTo.
            sendMessage(Event_OnSeekAd, postion, 2, null);
        }

    };

    /**
     * Surface destruction and creation are posted as Event_BreakPlayer and Event_ResumePlayer. On
     * the worker thread these put playback to sleep and wake it again.
     */
    private IVideoViewBase.IVideoViewCallBack mViewLis = new IVideoViewBase.IVideoViewCallBack()
    {

        @Override
        public void onSurfaceDestory(Object surface)
        {
            sendMessage(Event_BreakPlayer, 0, 0, null);

        }

        @Override
        public void onSurfaceCreated(Object arg0)
        {
            sendMessage(Event_ResumePlayer, 0, 0, null);
        }

        @Override
        public void onVideoViewSize(int width, int height, int viewWidth, int viewHeight)
        {

        }

        @Override
        public void onSurfaceChanged(Object arg0)
        {

        }

    };

    /**
     * Registers the surface callback, creates the ad SDK wrapper and starts the worker thread.
     * Every handle method then runs on that thread's looper, so messages are processed one at a
     * time in the order they arrive.
     */
    public VideoMidAdPlayImpl(Context ctx, IVideoViewBase surfaceView)
    {
        mCtx = ctx;
        mDispView = surfaceView;
        if (null != mDispView)
        {
            mDispView.addViewCallBack(mViewLis);
        }
        mAd = new VideoMidAdCgiImpl(mCtx, mAdListener);
        mAdState = State_IDLE;
        mInnerThr = new HandlerThread("TVK_VideoMidAdPlayImpl");
        // 启动内部线程
        mInnerThr.start();
        mEvHandler = new EventHandler(mInnerThr.getLooper());
        if (PlayerStrategy.IS_USE_OWN_MIDAD_COUNTDOWN)
        {
            mAdCountdownView = new AdCountView(mCtx);
        }
    }

    // 和CGI拉取广告
    private void handleLoadAd(Message msg)
    {
        synchronized (mLock)
        {
            // A load is accepted only from IDLE. Any other state, including a finished break,
            // releases what exists, moves to Err and reports 1001 through onGetAdError.
            if (mAdState != State_IDLE)
            {
                QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "handleLoadAd, state: " + mAdState);
                adRelease(AdView.SkipCause.OTHER_REASON);
                mAdState = State_Err;
                if (mVideoAdListener != null)
                {
                    mVideoAdListener.onGetAdError(1001, false);

                }
            }
            else
            {
                mAdState = State_CGIING;
                // The config value is in seconds, so 3 gives 3000 ms of countdown, which
                // handleDownCount later uses up.
                mMidPlayCountdownTimes = MediaPlayerConfigBak.getAdConfig(mVideoInfo.getCid()).play_mid_ad_countdown_time * 1000;
                mAd.loadAd(mMidIndex, mVideoInfo, mDef, mUserInfo);
            }
        }

    }


    // 跳过广告
    private void handleSkipAd(Message msg)
    {
        synchronized (mLock)
        {
            if (mAdState == State_IDLE)
            {
                QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "handleSkipAd, state: " + mAdState);
            }
            else
            {
                // The state becomes ONCOMPLETE before release and the SDK gets USER_SKIP. No
                // listener callback is made on this path.
                mAdState = State_ONCOMPLETE;
                adRelease(AdView.SkipCause.USER_SKIP);
            }
        }
    }

    private void handleSeekTo(Message msg)
    {
        synchronized (mLock)
        {
            // Seeking needs a live player, so it is allowed only in PREPARED, PLAYING or PAUSE.
            if (mAdState != State_PREPARED && mAdState != State_PLAYING && mAdState != State_PAUSE)
            {
                QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "handleSeekTo, state: " + mAdState);
            }
            else
            {
                try
                {
                    mMediaPlayer.seekTo(msg.arg1, msg.arg2);
                }
                catch (Exception e)
                {
                    QLogUtil.e(TAG, e);
                }
            }
        }
    }

    private void handlePlayerError(Message msg)
    {
        synchronized (mLock)
        {
            int errorcode = 0;
            if (mAdState == State_IDLE)
            {
                QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "handlePlayerError, state: " + mAdState);
            }
            else
            {
                // The played duration is read before release so it covers what was shown. Player
                // codes 2042, 2041, 1011, 1010, 1009 and 1016 are reported to the SDK as
                // PLAY_STUCK; every other player error is PLAY_FAILED.
                int adDuration = 0;
                
                if(mAd != null){
                    adDuration = mAd.getAdPlayedDuration();
                    if(2042 == msg.what 
                            || 2041 == msg.what
                            || 1011 == msg.what
                            || 1010 == msg.what
                            || 1009 == msg.what
                            || 1016 == msg.what){
                        mAd.informAdSkipped(AdView.SkipCause.PLAY_STUCK);
                    }
                    else{
                        // The type is stored on the shared SkipCause constant just before it is
                        // reported. In this class, 1 marks failures creating or opening a player,
                        // 2 marks wrong-state or packing failures, and 3 marks player error
                        // events.
                        AdView.SkipCause.PLAY_FAILED.setType(3);
                        mAd.informAdSkipped(AdView.SkipCause.PLAY_FAILED);
                    }
                }
                if (mVideoAdListener != null)
                {
                    if (mMediaPlayer != null)
                    {
                        // errorcode stays 0 when no player exists.
                        errorcode = mMediaPlayer.getLastErrNO();
                    }
                    mVideoAdListener.onPlayAdError(errorcode, adDuration);
                }
                // adRelease only releases here; the skip cause was already reported above.
                adRelease(null);
                mAdState = State_Err;
            }
        }
    }

    private void handleOnComplete(Message msg)
    {
        synchronized (mLock)
        {
            if (mAdState == State_IDLE)
            {
                QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "handleOnComplete, state: " + mAdState);
            }
            else
            {
                // In joint play one completion ends the whole break; in single play only the last
                // clip's completion does. With three URLs, finishing index 0 moves to index 1 with
                // state CGIED so doPlayForSinglePlay's check passes, and finishing index 2 (size
                // minus 1) ends the break.
                if((mUseJointPlay)
                    || (!mUseJointPlay && (mCurPlayIndex == (mPlayUrlList.size() - 1))))
                {
                    int duration = 0;
                    if(mAd != null){
                        duration = mAd.getAdPlayedDuration();
                        mAd.informAdFinished();
                    }
                    
                    adRelease(null);
                    mAdState = State_ONCOMPLETE;
                    if (mVideoAdListener != null)
                    {
                        mVideoAdListener.onAdCompletion(duration);
                    }

                }
                else
                {
                    mCurPlayIndex ++;
                    mAdState = State_CGIED;
                    doPlayForSinglePlay();
                }
            }
        }
    }

    private int handleAdOnPrepared(Message msg)
    {
        synchronized (mLock)
        {
            // The return value steers EventHandler. 0 means the caller should run handleStartPlay.
            // -1 means nothing more to do, either after an error or because a later single-play
            // clip was already started here.
            if (mAdState != State_PREPARING)
            {
                QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "handleAdOnPrepared, state: " + mAdState);
                AdView.SkipCause.PLAY_FAILED.setType(2);
                int duration = mAd.getAdPlayedDuration();
                adRelease(AdView.SkipCause.PLAY_FAILED);
                mAdState = State_Err;
                if (mVideoAdListener != null)
                {
                    mVideoAdListener.onPlayAdError(1002, duration);
                }
                return -1;
            }
            
            mAdState = State_PREPARED;
            
            if(mResumePlayer){
                if (mVideoAdListener != null)
                {
                   mVideoAdListener.onAdCountDownCompletion();
                   mResumePlayer = false;
                }
            }
            
            // onAdPrepared with the total duration is sent only once per break: always in joint
            // play, and only for index 0 in single play.
            if(mUseJointPlay){
                mAd.informAdPrepared();
                if (mVideoAdListener != null)
                {
                    mVideoAdListener.onAdPrepared(0, mAllDuration);
                }
            }
            else{
                if(mCurPlayIndex == 0){
                     mAd.informAdPrepared();
                    if (mVideoAdListener != null)
                    {
                        mVideoAdListener.onAdPrepared(0, mAllDuration);
                    }
                }
                else{
                    // 后续分片直接开始播放，无需再走 handleStartPlay
                    try
                    {
                        mMediaPlayer.start();
                        mAdState = State_PLAYING;
                    }
                    catch (Exception e)
                    {
                        QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "Ad start exception! " + e.toString());
                        int duration = mAd.getAdPlayedDuration();
                        AdView.SkipCause.PLAY_FAILED.setType(2);
                        adRelease(AdView.SkipCause.PLAY_FAILED);
                        mAdState = State_Err;
                        if (mVideoAdListener != null)
                        {
                            mVideoAdListener.onPlayAdError(1002, duration);
                        }
                    }                 
                    return -1;             
                }

            }         
     
            return 0;
        }
    }
    
    //  创建播放器
    private void playerReset() throws Exception
    {
        int playerID = 1;
        try
        {
            // Stopping first lets go of the previous clip's player. Failures are ignored because
            // that player may never have started.
            if (mMediaPlayer != null)
            {
                mMediaPlayer.stop();
            }
        }
        catch (Exception e)
        {
            // 有可能未初始状态调用失败，catch 
        }

        // Player 1 (system) is the default. If the self-developed player is available and
        // mid_ad_single_player is not "system", then "soft_self" gives 3 and any other value,
        // including "self", gives 2.
        if(PlayerStrategy.isSelfPlayerAvailable(mCtx) && 
            !"system".equalsIgnoreCase(MediaPlayerConfigBak.AdPlayerConfig.globalConfig.mid_ad_single_player))
        {
            if("self".equalsIgnoreCase(
                MediaPlayerConfigBak.AdPlayerConfig.globalConfig.mid_ad_single_player))
            {
                playerID = 2;
            }
            else if("soft_self".equalsIgnoreCase(
                MediaPlayerConfigBak.AdPlayerConfig.globalConfig.mid_ad_single_player))
            {
                playerID = 3;
            }
            else
            {
                playerID = 2;
            }
        }
        // Saved so handleResumePlayer can recreate the same kind of player without reading config
        // again.
        curPlayerID = playerID;
        playerCreate(playerID);
    }
    
    private void playerCreate(int curPlayerID) throws Exception
    {
        // Player 3 is the self-developed player with hardware acceleration forced off. Player 2 is
        // the same player, with acceleration decided by the is_mid_ad_use_ha check below.
        if(1 == curPlayerID)
        {
            QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "createPlayer, create system player");
            mMediaPlayer = PlayerBaseFactory.CreateSystemMediaPlayer(mCtx, mPlayerBaseCallBack, mDispView);
        }
        else if(3 == curPlayerID)
        {
            mMediaPlayer = PlayerBaseFactory.CreateSelfDevelopedMediaPlayer(mCtx, mPlayerBaseCallBack, mDispView);
            mMediaPlayer.isForcedToShutdownHardwareAcceleration(true);
        }
        else 
        {
            QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "createPlayer, create self player");
            mMediaPlayer = PlayerBaseFactory.CreateSelfDevelopedMediaPlayer(mCtx, mPlayerBaseCallBack, mDispView);
        }
        
        // This reads mVideoInfo, so loadAd must already have run. Ad config timeouts are in
        // seconds and are multiplied by 1000, so 10 becomes 10000.
        MediaPlayerConfigBak.AdConfig adConfig = MediaPlayerConfigBak.getAdConfig(mVideoInfo.getCid());

        mMediaPlayer.setExtraParameters(14, MediaPlayerConfigBak.PlayerConfig.buffer_pool_ad.getValue().intValue());

        mMediaPlayer.setExtraParameters(45, adConfig.max_adplay_timeout * 1000, adConfig.max_adretry_times, 0L);
        mMediaPlayer.setExtraParameters(44, adConfig.max_adplay_timeout * 1000);
        mMediaPlayer.setExtraParameters(46, adConfig.max_adloading_timeout * 1000);

        mMediaPlayer.setExtraParameters(3, 99);
        mMediaPlayer.setExtraParameters(1, MediaPlayerConfigBak.PlayerConfig.min_buffering_time.getValue().intValue());
        mMediaPlayer.setExtraParameters(2, MediaPlayerConfigBak.PlayerConfig.max_buffering_time.getValue().intValue());
        
        mMediaPlayer.setExtraParameters(6, MediaPlayerConfigBak.PlayerConfig.ad_primary_url_retry_times.getValue().intValue());
        mMediaPlayer.setExtraParameters(7, MediaPlayerConfigBak.PlayerConfig.ad_bak_url_retry_times.getValue().intValue());
        mMediaPlayer.setExtraParameters(8, MediaPlayerConfigBak.PlayerConfig.ad_max_retry_times_once.getValue().intValue());

        if (MediaPlayerConfigBak.PlayerConfig.least_buffer_size_for_seeking.getValue().intValue() > 0)
        {
            mMediaPlayer.setExtraParameters(21, MediaPlayerConfigBak.PlayerConfig.least_buffer_size_for_seeking.getValue().intValue());
        }

        if (MediaPlayerConfigBak.PlayerConfig.hls_keep_alive.getValue().booleanValue())
        {
            mMediaPlayer.setExtraParameters(31, 1);
        }
        
        // calculate sample diff
        if(MediaPlayerConfigBak.PlayerConfig.is_calculate_sample_diff.getValue().booleanValue()){
            mMediaPlayer.setExtraParameters(40, 1);
        }
        
        // config the HA of mid ad here
        if(!MediaPlayerConfigBak.PlayerConfig.is_mid_ad_use_ha.getValue().booleanValue()){
            mMediaPlayer.isForcedToShutdownHardwareAcceleration(true);
        }

        // config audio gain ratio or mute
        if(mIsOutputMute){
            mMediaPlayer.setOutputMute(mIsOutputMute);
        }
        if(mAudioGain != 1.0f){
            mMediaPlayer.setAudioGainRatio(mAudioGain);
        }
         
    
    }

    /**
     * Shared teardown. It reports the skip cause to the ad SDK when one is given, releases the SDK
     * object and stops the player. mAd is not nulled, so later getAdPlayedDuration calls still
     * reach the same object.
     */
    private void adRelease(AdView.SkipCause skipCause)
    {
        if (mAd != null)
        {
            if (skipCause != null)
            {
                mAd.informAdSkipped(skipCause);
            }

            mAd.release();

        }
        playerRelease();
    }

    /**
     * Stops the player but does not null mMediaPlayer; playerReset and handleResumePlayer create
     * the replacement.
     */
    private void playerRelease()
    {
        if (mMediaPlayer != null)
        {
            try
            {
                mMediaPlayer.stop();
            }
            catch (Exception e)
            {
                QLogUtil.e(TAG, e);
            }
        }
    }
    
    // 当前播放的广告地址，恢复播放时使用
    private String mCurrentCdnUrl = null;
    private void doPlayForJointPlay(String urlDownloadProxy) 
    {
        // Needs state CGIED and a non-empty URL. An empty URL reports 1000 and a wrong state
        // reports 1001; both release first and move to Err.
        if(TextUtils.isEmpty(urlDownloadProxy)
            || (mAdState != State_CGIED))
        {
            QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "doPlayForJointPlay, adstate:" + mAdState);
            int duration = mAd.getAdPlayedDuration();
            adRelease(AdView.SkipCause.OTHER_REASON);
            mAdState = State_Err;
            if (mVideoAdListener != null)
            {
                if (TextUtils.isEmpty(urlDownloadProxy)) {
                    mVideoAdListener.onPlayAdError(1000, duration);
                } else {
                    mVideoAdListener.onPlayAdError(1001, duration);
                }
            }
            
            return ;
        }
        
        // Kept so handleResumePlayer can reopen the same URL after the surface returns.
        mCurrentCdnUrl = urlDownloadProxy;

        try
        {
            QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "doPlayForJointPlay, Ad doPlay");
            playerReset();
            // The state becomes PREPARING before the open call, so the prepared event passes
            // handleAdOnPrepared's state check.
            mAdState = State_PREPARING;
            mMediaPlayer.openPlayerByURL(urlDownloadProxy, null, 0, 0);
            
        }
        catch (Exception e)
        {
            QLogUtil.e(TAG, e);
            QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "doPlayForJointPlay, exception happed " + e.toString());
            AdView.SkipCause.PLAY_FAILED.setType(1);
            int duration = mAd.getAdPlayedDuration();
            adRelease(AdView.SkipCause.PLAY_FAILED);
            mAdState = State_Err;
            
            if (mVideoAdListener != null)
            {
               mVideoAdListener.onPlayAdError(1002, duration);
            }          
        }
    }
    

    private void doPlayForSinglePlay() 
    {
        // If the list is null or the index is past its end, the error is 1000; if the state is
        // wrong, it is 1001. Both report a duration of 0.
        if((mAdState != State_CGIED)
            || (mPlayUrlList == null)
            || !(mCurPlayIndex < mPlayUrlList.size()))
        {
             QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "doPlayForSinglePlay, adstate:" + mAdState
                + ", index:" + mCurPlayIndex);
             
            AdView.SkipCause.PLAY_FAILED.setType(2);
            adRelease(AdView.SkipCause.PLAY_FAILED);
            mAdState = State_Err;
            if (mVideoAdListener != null)
            {
                if(mPlayUrlList == null
                    || !(mCurPlayIndex < mPlayUrlList.size()))
                {
                    mVideoAdListener.onPlayAdError(1000, 0); 
                }
                else
                {
                    mVideoAdListener.onPlayAdError(1001, 0); 
                }
            }

            return;
        }

        try
        {
            QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "doPlayForSinglePlay, Ad doPlay");
            // An empty URL is turned into an exception so it goes down the same 1002 failure path
            // as a failed open.
            if (TextUtils.isEmpty(mPlayUrlList.get(mCurPlayIndex).getPlayUrl()))
            {
                throw new Exception("url is NULL");
            }
            
            playerReset();
            mAdState = State_PREPARING;
            
            mCurrentCdnUrl = mPlayUrlList.get(mCurPlayIndex).getPlayUrl();
            mMediaPlayer.openPlayerByURL(mCurrentCdnUrl, null, 0, 0);
        }
        catch (Exception e)
        {
            QLogUtil.e(TAG, e);
            QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "doPlayForSinglePlay, exception happed " + e.toString());
            int duration = mAd.getAdPlayedDuration();
            AdView.SkipCause.PLAY_FAILED.setType(1);
            adRelease(AdView.SkipCause.PLAY_FAILED);
            mAdState = State_Err;
            if (mVideoAdListener != null)
            {
                mVideoAdListener.onPlayAdError(1002, duration);
            }
        }
    }
    

    
    private int handleOnReceiveAd(Message msg)
    {
        synchronized (mLock){
        
            mAdItemArray = (AdVideoItem[]) msg.obj;
            
            // Accepted only while CGIING and with at least one item. Otherwise the break counts as
            // having no ad: release, ONCOMPLETE, onAdCompletion(0), and a return of -1 so no
            // countdown starts.
            if(mAdState == State_CGIING && mAdItemArray != null && mAdItemArray.length > 0)
            {
                mAdState = State_CGIED;
                List<String> adList = new ArrayList<String>();
                for (int i = 0; i < mAdItemArray.length; i++)
                {
                    // Items lasting 15 and 30 give mAllDuration 45. Only each item's first URL
                    // goes into the list passed to onReceivedAd.
                    mAllDuration += mAdItemArray[i].getDuration();
                    adList.add(mAdItemArray[i].getUrlList().get(0));
                }
    
                if (mVideoAdListener != null)
                {
                    int countdown = MediaPlayerConfigBak.getAdConfig(mVideoInfo.getCid()).play_mid_ad_countdown_time * 1000; 
                    mVideoAdListener.onReceivedAd(adList, mAllDuration, countdown);
                }
            }
            else
            {
                QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "handleOnReceiveAd, state: " + mAdState);
                adRelease(AdView.SkipCause.OTHER_REASON);
                mAdState = State_ONCOMPLETE;
                if (mVideoAdListener != null)
                {
                    mVideoAdListener.onAdCompletion(0);
                }
                return -1;
            }
        }

        QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "handleOnReceiveAd, finish."); 
        return 0;
        
    }
    
    private void handleResumePlayer(Message msg)
    {
        // Runs only after handleStopPlay has put the state to sleep. Saved states other than the
        // ones switched on below simply become current again.
        if (mAdState != State_Sleep)
        {
            return;
        }
        
        
        mAdState = mLastState;
        mLastState = State_IDLE;
        switch(mAdState)
        {
            case State_CGIED:
                // Ticks resume from the remaining mMidPlayCountdownTimes, so the countdown
                // continues instead of restarting.
                if(mMidPlayCountdownTimes > 0)
                    Utils.sendMessageDelay(mEvHandler, Event_DownCount, 0, 0, null, DownCountInterval);
                break;
            case State_PREPARING:
            case State_PREPARED:
            case State_PLAYING:
            case State_PAUSE:     
            {
                // A recreated player of the same kind reopens mCurrentCdnUrl at mBreakPosition.
                // mResumePlayer lets the next prepared event tell the listener the wait is over.
                mResumePlayer = true;
                try
                {
                    playerCreate(curPlayerID);
                    mAdState = State_PREPARING;       
                    mMediaPlayer.openPlayerByURL(mCurrentCdnUrl, null, mBreakPosition, 0);
                    
                }
                
              catch (Exception e)
              {
                  QLogUtil.e(TAG, e);
                  QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "doPlayForJointPlay, exception happed " + e.toString());
                  AdView.SkipCause.PLAY_FAILED.setType(1);
                  int duration = mAd.getAdPlayedDuration();
                  adRelease(AdView.SkipCause.PLAY_FAILED);
                  mAdState = State_Err;
                  if (mVideoAdListener != null)
                  {
                     mVideoAdListener.onPlayAdError(1002, duration);
                  }          
              }
                
                
               break;
            }
            
        }
       
    
    }
    
    /**
     * Player position saved when the surface is destroyed during PLAYING or PAUSE.
     * handleResumePlayer uses it as the start offset when it reopens the player.
     */
    private long mBreakPosition = 0;
    private void handleStopPlay(Message msg){
        // EventHandler calls this under mLock. CGIED cancels pending countdown ticks. PLAYING and
        // PAUSE record the position and then fall through to stopping the player, as PREPARING and
        // PREPARED do. Other states only go to sleep.
        mLastState = mAdState;
        mAdState = State_Sleep;   
         
        switch(mLastState)
        {
           case State_CGIED:
               if(mEvHandler != null){
                   mEvHandler.removeMessages(Event_DownCount);
               }
               break;
           case State_PLAYING:
           case State_PAUSE:
               if (mMediaPlayer != null) {
                   mBreakPosition = mMediaPlayer.getCurrentPostion();
               }
           case State_PREPARING:
           case State_PREPARED:
              playerRelease();
              break;
         
        }
       
        return ;
    }

    
    /**
     * sendBuffering true starts the countdown display; false handles one tick. Each tick takes 200
     * ms off and reschedules itself. A tick that finds 0 or less closes the view, calls
     * onAdCountDownCompletion and returns 1 so the ad is opened. For 3000 ms, 15 ticks reach 0 and
     * a 16th finishes, about 3200 ms after the start.
     */
    private int handleDownCount(boolean sendBuffering){
        synchronized (mLock){
            //handle buffering msg
            if(sendBuffering){
                if (mAdCountdownView != null && PlayerStrategy.IS_USE_OWN_MIDAD_COUNTDOWN) {
                    // The own view never shows less than 1000, so 600 remaining is shown as 1000.
                    // The cast requires mDispView to be a ViewGroup whenever the own countdown is
                    // enabled.
                    mAdCountdownView.setCountDown(mMidPlayCountdownTimes >= 1000 ? mMidPlayCountdownTimes : 1000);
                    mAdCountdownView.attachTo((ViewGroup) mDispView);
                }
                if (mVideoAdListener != null){
                    mVideoAdListener.onAdCountDown(mMidPlayCountdownTimes);
                }
            }
            //handle buffering complete msg
            else{
                if(mMidPlayCountdownTimes <= 0){
                    if (mAdCountdownView != null && PlayerStrategy.IS_USE_OWN_MIDAD_COUNTDOWN) {
                        mAdCountdownView.close();
                        mAdCountdownView = null;
                    }                    
                    if (mVideoAdListener != null)
                    {
                       mVideoAdListener.onAdCountDownCompletion();
                    }
                    return 1; 
                }
                else{
                    mMidPlayCountdownTimes -= DownCountInterval;
                    if (mAdCountdownView != null && PlayerStrategy.IS_USE_OWN_MIDAD_COUNTDOWN) {                        
                        mAdCountdownView.setCountDown(mMidPlayCountdownTimes < 1000 ? 1000 : mMidPlayCountdownTimes);
                    }
                    if (mVideoAdListener != null){
                        mVideoAdListener.onAdCountDown(mMidPlayCountdownTimes);
                    }
                }
            }
            
            if(mEvHandler != null){                
                Utils.sendMessageDelay(mEvHandler, Event_DownCount, 0, 0, null, DownCountInterval);
            }
            return 0;
        }
    }
    
    private void handleOpenAd(){
       
        synchronized (mLock){
        
            // The ad opens only from CGIED; any other state reports 1001 and moves to Err.
            if(mAdState != State_CGIED)
            {
                QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "handleOpenAd, state: " + mAdState);
                adRelease(AdView.SkipCause.OTHER_REASON);
                mAdState = State_Err;

                if (mVideoAdListener != null)
                {
                    mVideoAdListener.onPlayAdError(1001, 0);
                }
                return;
            }
            
            List<String> adList = new ArrayList<String>();
            boolean isAllCache = true;
            // The total is recomputed from zero here from the same items handleOnReceiveAd summed.
            mAllDuration = 0;
            
            for (int i = 0; i < mAdItemArray.length; i++)
            {
                mAllDuration += mAdItemArray[i].getDuration();
                adList.add(mAdItemArray[i].getUrlList().get(0));
                if (!mAdItemArray[i].isCache())
                {
                    isAllCache = false;
                }
    
            }
            
            boolean isStreamingHls = false;
            // check streaming if we use joint play fmt
            if (mAdItemArray.length == 1 && mAdItemArray[0].isStreaming())
            {
                isStreamingHls = true;
            }
            
            // Joint play stays on only if mid_ad_player is "self", the self player is available
            // and use_joint_play is set. It also goes off when the break is a single streaming
            // item.
            MediaPlayerConfigBak.AdConfig adConfig = MediaPlayerConfigBak.getAdConfig(mVideoInfo.getCid());
            //player mode, joint play can not be homologous
            if(!MediaPlayerConfigBak.AdPlayerConfig.globalConfig.mid_ad_player.equalsIgnoreCase("self")
                    || !PlayerStrategy.isSelfPlayerAvailable(mCtx)
                    || !MediaPlayerConfigBak.AdConfig.use_joint_play
                    || isStreamingHls)
            {
                mUseJointPlay = false;
            }
            
            try
            {
                // The download proxy is used only when every item is cached, downloading and the
                // proxy are enabled, a play manager with P2P exists and the device is not a TV.
                // Otherwise ad URLs are packed directly.
                if (!isAllCache || !adConfig.is_use_download || !MediaPlayerConfigBak.PlayerConfig.use_proxy.getValue().booleanValue() || FactoryManager.getPlayManager() == null
                        || !FactoryManager.getPlayManager().isExistP2P() || PlayerStrategy.IS_TV)
                {
                    if(mUseJointPlay)
                    {
                        // a single url from joint play of all media  
                        String urlDownloadProxy = VideoAdUtils.PackUrlForJointPlay(mAdItemArray);
                        doPlayForJointPlay(urlDownloadProxy);
                        return;
                    }
                    else{
                        mPlayUrlList = VideoAdUtils.PackUrlForSinglePlay(mAdItemArray);
                        doPlayForSinglePlay();
                        return;
                    }
                }
                else
                {
                    QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "use download local proxy ");
    
                    String dwRet;
                    
                    // Starts a proxy task on the first packed URL and swaps in the URL it builds
                    // when that URL is non-empty.
                    if (PlayerStrategy.IS_TV && isStreamingHls && FactoryManager.getPlayManager() != null)
                    {
                        QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "TV & HLS"); 
                        FactoryManager.getPlayManager().setCookie(mUserInfo.getLoginCookie());
                        FactoryManager.getPlayManager().pushEvent(6);
                        
                        mPlayUrlList = VideoAdUtils.PackUrlForSinglePlay(mAdItemArray);
                        int idm3u8 = FactoryManager.getPlayManager().StartPlayByUrl(0, 3, 2, "", "", 0, false, TencentVideo.getStaGuid(), 0, 0, mPlayUrlList.get(0).getPlayUrl());
                        String strM3u8 = FactoryManager.getPlayManager().buildPlayURLMP4(idm3u8, false);
                        if (!TextUtils.isEmpty(strM3u8))
                        {
                            mPlayUrlList.get(0).setPlayUrl(strM3u8);
                        }
                        
                        doPlayForSinglePlay();
                    }
                    else if (FactoryManager.getPlayManager() != null)
                    {
                        FactoryManager.getPlayManager().setCookie(mUserInfo.getLoginCookie());
                        FactoryManager.getPlayManager().pushEvent(6);
                        
                        String urlOnline = VideoAdUtils.PackOnlineUrlForDW(mAdItemArray);
                        
                        // both mid ad hls or mp4 or joint play all follow this path
                        dwRet = FactoryManager.getPlayManager().startAdvPlay(urlOnline);
                        
                        //handle fmt
                        if(mUseJointPlay){
                            String urlDownloadProxy;
                            // An empty proxy reply falls back to plain packing. Otherwise the
                            // parsed XML supplies proxy details for each item.
                            if (TextUtils.isEmpty(dwRet))
                            {
                                urlDownloadProxy = VideoAdUtils.PackUrlForJointPlay(mAdItemArray);
                            }
                            else {
                                ArrayList<VideoAdUtils.DwReturnVInfo> dwInfoList = VideoAdUtils.parseDwXml(dwRet);
                                urlDownloadProxy = VideoAdUtils.PackUrlForJointPlay(mAdItemArray, dwInfoList);
                            }
                            doPlayForJointPlay(urlDownloadProxy);
                        }
                        else
                        {
                            if (TextUtils.isEmpty(dwRet))
                            {
                                mPlayUrlList = VideoAdUtils.PackUrlForSinglePlay(mAdItemArray);
                            }
                            else
                            {
                                ArrayList<VideoAdUtils.DwReturnVInfo> dwInfoList = VideoAdUtils.parseDwXml(dwRet);
                                 mPlayUrlList = VideoAdUtils.PackUrlForSinglePlay(mAdItemArray, dwInfoList);
                            }
         
                            doPlayForSinglePlay();
    
                        }
                        
                     }
                }
    
            }
            catch (Exception e)
            {
                // Any exception while packing URLs or talking to the proxy reports 999 with a
                // duration of 0.
                QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "onReceiveAd, pack Exception");
                AdView.SkipCause.PLAY_FAILED.setType(2);
                adRelease(AdView.SkipCause.PLAY_FAILED);
                mAdState = State_Err;
    
                if (mVideoAdListener != null)
                {
                    mVideoAdListener.onPlayAdError(999, 0);
                }
            }
        
        }
        
        QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "handleOpenAd, finish."); 
    
    }

    private void handleStartPlay()
    {
        synchronized (mLock){
        
        if (mAdState != State_PLAYING)
        {
            // Playback starts only from PREPARED or PAUSE. An ad already PLAYING is left alone,
            // and any other state is an error (1001).
            if (mAdState == State_PREPARED || mAdState == State_PAUSE)
            {
                if (mDispView != null && mDispView instanceof ViewGroup) {
                    // The runnable captures mAd and mDispView as they are now, so later changes to
                    // those fields do not affect the UI attached on the main thread.
                    final VideoMidAdCgiImpl tmpAd = mAd;
                    final IVideoViewBase tmpView = mDispView;
                    ThreadUtil.postRunnableOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            try{
                                tmpAd.attachTo((ViewGroup) tmpView);
                                ((ViewGroup) tmpView).setBackgroundColor(Color.BLACK);
                            }catch(Exception e){                                
                            }
                        }
                    });
                }
                
                // The state becomes PLAYING and onAdStartPlay is called even if start throws.
                mAdState = State_PLAYING;
                try
                {
                    mMediaPlayer.start();
                }
                catch (Exception e)
                {
                    QLogUtil.e(TAG, e);
                }

                if (mVideoAdListener != null)
                {
                    mVideoAdListener.onAdStartPlay();
                }
            }
            else
            {
                QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "handleStartPlay, state: " + mAdState);
                adRelease(AdView.SkipCause.OTHER_REASON);
                mAdState = State_Err;
                if (mVideoAdListener != null)
                {
                    mVideoAdListener.onPlayAdError(1001, 0);        
                }
                

            }
        }
        
        }
    }

    private void handleOnForceSkipAd(Message msg)
    {
        synchronized (mLock){
            if (mAdState == State_IDLE)
            {
                QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "handleOnForceSkipAd, state: " + mAdState);
            }
            else
            {
                boolean skipAll = (Boolean) msg.obj;
                QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "handleOnForceSkipAd: skipAll: " + skipAll);
                // skipAll ends the whole break: pause if playing, report FORCE_SKIP, then
                // onAdCompletion(0). Otherwise only the current clip is skipped. Joint play seeks
                // to the next clip inside the same player; single play moves the index on.
                if(skipAll){
                    if(mAdState == State_PLAYING){
                        try
                        {   
                            mMediaPlayer.pause();
                        }
                        catch (Exception e)
                        {
                            QLogUtil.e(TAG, e);
                        }
                    }
                    
                    mAdState = State_ONCOMPLETE;
                    adRelease(AdView.SkipCause.FORCE_SKIP);
                    if (mVideoAdListener != null)
                    {
                        mVideoAdListener.onAdCompletion(0);
                    }
                }
                else
                {
                    if(mUseJointPlay){
                        if(mMediaPlayer != null){
                            try
                            {   
                                mMediaPlayer.seekToNextClip();
                            }
                            catch (Exception e)
                            {
                                QLogUtil.e(TAG, e);
                            }
                            
                        }
                    }
                    else{
                        mCurPlayIndex ++;
                        // With two URLs at index 1, the index becomes 2, which equals the list
                        // size, so the break finishes with the played duration. While the index is
                        // below the size, the next clip opens from CGIED.
                        if(mCurPlayIndex == mPlayUrlList.size()){
                            int duration = 0;
                            if(mAd != null){
                                duration = mAd.getAdPlayedDuration();
                                mAd.informAdFinished();
                            }
                            mAdState = State_ONCOMPLETE;
                            adRelease(AdView.SkipCause.FORCE_SKIP);
                            if (mVideoAdListener != null)
                            {
                                mVideoAdListener.onAdCompletion(duration);
                            }
                        }
                        else{
                            mAdState = State_CGIED;
                            doPlayForSinglePlay();                            
                        }
                    }
                    
                }
            
            }
        }
    }

    private void handleOnWarnerTipClick(Message msg)
    {
        synchronized (mLock){
            if (mAdState == State_IDLE)
            {
                QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "handleOnWarnerTipClick, state: " + mAdState);
            }
            else
            {
                // Only forwards the click to the listener; ad state is not changed.
                QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "handleOnWarnerTipClick.");
                if (mVideoAdListener != null)
                {
                    mVideoAdListener.onWarnerTipClick();
                }
            }
        }
    }
    
    private void handleOnSkipAdClicked(Message msg)
    {
        synchronized (mLock){
            if (mAdState == State_IDLE)
            {
                QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "handleOnSkipAdClicked, state: " + mAdState);
    
            }
            else
            {
                MediaPlayerConfigBak.AdConfig adConfig = MediaPlayerConfigBak.getAdConfig(mVideoInfo.getCid());
                if(adConfig == null){
                    QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "handleOnSkipAdClicked, config is null ");
                }
                else
                {
                    int videoDuration = 0;
                    
                    if(mAd != null){
                         videoDuration = mAd.getVideoDuration();
                    }
                    
                    QLogUtil
                            .printTag(FILE_NAME, 0, 40, TAG, "handleOnSkipAdClicked, videoDuration: " + videoDuration + "minvideosize_skip: " + adConfig.min_videosize_for_can_skip_video);
                    
                    // onClickSkip's second argument tells the listener whether the ad was actually
                    // skipped here; the third passes the Warner flag from the ad SDK.
                    int duration = 0;
                    
                    if(mAd != null){
                         duration = mAd.getAdPlayedDuration();
                    }
                    
                    // 正片时长低于配置阈值时直接跳过广告（华纳版权视频可特殊处理），否则继续播放广告
                    if(videoDuration < adConfig.min_videosize_for_can_skip_video){
                       if(mAd != null && mAd.isWarnerVideo() && adConfig.isSpecielDealForSkipWarner){
                            if (mVideoAdListener != null) {
                                mVideoAdListener.onClickSkip(duration, false, mAd.isWarnerVideo());
                            }  
                       }
                       else{
                            if(mAd != null){
                                mAd.informAdSkipped(AdView.SkipCause.USER_SKIP);
                            }
                            
                            try {
                                mMediaPlayer.pause();
                            } catch (Exception e) { }
                            
                            if (mVideoAdListener != null) {
                                mVideoAdListener.onClickSkip(duration, true, mAd.isWarnerVideo());
                            }      
                       }
                    }
                    else
                    {
                        if (mVideoAdListener != null && mAd != null) {
                            mVideoAdListener.onClickSkip(duration, false, mAd.isWarnerVideo());
                        }
                    }
                }
            }
        }
    }
    
    private void handleOnReturnClicked(Message msg)
    {
        synchronized (mLock){
            if (mAdState == State_IDLE)
            {
                QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "handleOnResumeApplied, state: " + mAdState);
    
            }
            else
            {
                // In landscape, return only asks the listener to leave full screen. In portrait it
                // reports the return with the played duration, and the finally block ensures the
                // listener is called with 0 even if reading the duration throws.
                if (mCtx != null && mCtx.getResources() != null && mCtx.getResources().getConfiguration().orientation ==  Configuration.ORIENTATION_LANDSCAPE)
                {
                    QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "handleOnReturnClicked ORIENTATION_LANDSCAPE, exit fullscreen");
                    if (mVideoAdListener != null)
                    {
                        mVideoAdListener.onExitFullScreenClick();
                    }
                }
                else
                {
                    QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "handleOnReturnClicked, return");
                   
                    int duration = 0;
                    try
                    {
                        duration = mAd.getAdPlayedDuration();
                    }
                    catch (Exception e)
                    {
                        QLogUtil.e(TAG, e);
                    }
                    finally
                    {
                        if (mVideoAdListener != null)
                        {
                            mVideoAdListener.onReturnClick(duration);
                        }
                    }
                }
            }
        }
    }

    private void handleOnResumeApplied(Message msg)
    {
        synchronized (mLock){
            if (mAdState == State_IDLE)
            {
                QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "handleOnResumeApplied, state: " + mAdState);
    
            }
            else
            {
                // Resumes only from PAUSE; other states are left as they are.
                if(mAdState == State_PAUSE){
                    mAdState = State_PLAYING;
                    
                    try
                    {
                        mMediaPlayer.start();
                        
                    }
                    catch (Exception e)
                    {
                        QLogUtil.e(TAG, e);
                    }
                }
            
            }
        }
    }

    private void handleOnPauseApplied(Message msg)
    {
        synchronized (mLock){
            if (mAdState == State_IDLE)
            {
                QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "handleOnPauseApplied, state: " + mAdState);
            }
            else
            {
                QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "handleOnPauseApplied, state:" + mAdState);
                if(mAdState == State_PLAYING){
                    mAdState = State_PAUSE;
                    
                    try
                    {
                        mMediaPlayer.pause();
                    }
                    catch (Exception e)
                    {
                        QLogUtil.e(TAG, e);
                    }
                }
            }
            
        }

    }
    
    private void handleOnLandingViewWillPresent(Message msg){
        synchronized (mLock){
            if (mAdState == State_IDLE)
            {
                QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "handleOnLandingViewWillPresent, state: " + mAdState);
    
            }
            else
            {
                if (mVideoAdListener != null) {
                    mVideoAdListener.onClickDetail();
                }
                QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "handleOnLandingViewWillPresent, state:" + mAdState);
                // Opening the landing page pauses a playing ad. Closing it resumes the ad whenever
                // the state is still PAUSE, including an ad that was paused for another reason.
                if(mAdState == State_PLAYING){
                    mAdState = State_PAUSE;
                    
                    try
                    {
                        mMediaPlayer.pause();
                    }
                    catch (Exception e)
                    {
                        QLogUtil.e(TAG, e);
                    }
                }
            }
            
        }
    }
    
    private void handleOnLandingViewClosed(Message msg){
        synchronized (mLock){
            if (mAdState == State_IDLE)
            {
                QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "handleOnLandingViewClosed, state: " + mAdState);
    
            }
            else
            {
                QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "handleOnLandingViewClosed, state:" + mAdState);
                if(mAdState == State_PAUSE){
                    mAdState = State_PLAYING;
                    
                    try
                    {
                        mMediaPlayer.start();
                    }
                    catch (Exception e)
                    {
                        QLogUtil.e(TAG, e);
                    }
                }
                
                if (mVideoAdListener != null) {
                    mVideoAdListener.onLandingViewClosed();
                }
            }
            
        }
    }
    
    private void handleOnFullScreenClicked(Message msg){
        synchronized (mLock){
            if (mAdState == State_IDLE)
            {
                QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "handleOnFullScreenClicked, state: " + mAdState);
    
            }
            else
            {
                // Only forwards the click; no state changes.
                if (mVideoAdListener != null)
                {
                    mVideoAdListener.onFullScreenClick();
                }
            }
        }
    }

    private void handleOnFailed(Message msg)
    {
        
        synchronized (mLock){
            if (mAdState == State_IDLE)
            {
                 QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "handleOnFailed, state: " + mAdState);
            }
            else
            {
                ErrorCode error = (ErrorCode) msg.obj;
                
                // Codes 101 and 200 enable later return and play reports. The boolean sent to
                // onGetAdError is true only for 200.
                if(error.getCode() == 101 || error.getCode() == 200){
                    mIsNeedCallAdReport = true;
                }
                adRelease(AdView.SkipCause.OTHER_REASON);
                mAdState = State_Err;
                // 将cgi广告错误码抛至业务层
                if (mVideoAdListener != null)
                {       
                    mVideoAdListener.onGetAdError(error.getCode(), error.getCode() == 200);
                }
            }
        }
    }

    private void handleOnVolumeChange(Message msg)
    {
        synchronized (mLock){
        if (mAdState == State_IDLE)
        {
            QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "handleOnVolumeChange, state: " + mAdState);
        }
        else
        {
            // The gain is always stored, so the next player created by playerCreate picks it up.
            // It is applied to the current player only when the state number is above PREPARING.
            mAudioGain = (Float) msg.obj;
            if (mAdState <= State_PREPARING)
            {
                QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "handlePause, state: " + mAdState);
        
            }
            else
            {
                if(mMediaPlayer != null){
                    mMediaPlayer.setAudioGainRatio(mAudioGain);
                }
            }
        }
        }
    }

    private void handlePause()
    {
        synchronized (mLock){
            // pauseAd leads here; only a PLAYING ad is paused.
            if (mAdState != State_PLAYING)
            {
                QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "handlePause, state: " + mAdState);
    
            }
            else
            {
                mAdState = State_PAUSE;
                try
                {
                    mMediaPlayer.pause();
                }
                catch (Exception e)
                {
                    QLogUtil.e(TAG, e);
                }
            }
        }
    }

    // 广告工作线程
    private class EventHandler extends Handler
    {
        public EventHandler(Looper looper)
        {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg)
        {
        
            QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "VideoMidAdPlayImpl, EventHandler, msg.what: " + msg.what);
            
            // While asleep, only receive, failure and resume messages are handled. All others,
            // including start and pause commands and countdown ticks, are dropped, not deferred.
            if(mAdState == State_Sleep){
                if(msg.what != Event_OnReceiveAd
                    && msg.what != Event_OnFailed
                    && msg.what != Event_ResumePlayer)
                {
                    QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "mid ad sleeping, no response, msg.what: " + msg.what);
                    return;
                }
            }

            switch (msg.what)
            {
                // 播放器错误
                case 1000:
                case 1001:
                case 1002:
                case 1003:
                case 1004:
                case 1005:
                case 1006:
                case 1007:
                case 1008:
                case 1009:
                case 1010:
                case 1011:
                case 1012:
                case 1013:
                case 1014:
                case 1016:
                case 2000:
                case 2001:
                case 2005:
                case 2006:
                case 2007:
                case 2011:
                case 2012:
                case 2013:
                case 2041:
                case 2042:
                {
                    // All of these player error codes go to handlePlayerError, which decides
                    // whether to report stuck or failed.
                    handlePlayerError(msg);
                    break;
                }
                case 20:
                case 21:
                case 22:
                case 23:
                {
                    QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "VideoMidAdPlayImpl Ad Info arrives: " + msg.what);
                    break;
                } 
                case 26:
                {
                    QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "VideoMidAdPlayImpl Ad PLAYER_INFO_NOMORE_DATA arrive, ");
                    break;
                }       

                // 播放器准备完成
                case 2: {
                    // A prepared player is started at once when handleAdOnPrepared returns 0; it
                    // does not wait for startAd.
                    if(0 == handleAdOnPrepared(msg)){
                        handleStartPlay();
                    }
                   
                    break;
                }

                // 播放完成
                case 0: {
                    handleOnComplete(msg);
                    break;
                }

                case 3: {    
                    QLogUtil.printTag(FILE_NAME, 0, 40, TAG, 
                        "VideoMidAdPlayImpl Ad PLAYER_SIZE_CHANGE arrives: " + msg.what);
                    break;
                }

                case 1: {
                    QLogUtil.printTag(FILE_NAME, 0, 40, TAG, 
                        "VideoMidAdPlayImpl Ad PLAYER_SEEK_COMPLETED arrives: " + msg.what);
                    break;
                }

                case 4:{
                    QLogUtil.printTag(FILE_NAME, 0, 40, TAG, 
                        "VideoMidAdPlayImpl Ad PLAYER_BASE_PERMISSION_TIMEOUT arrives: " + msg.what);
                    break;
                }

                case Event_DownCount:{                
                    // Each tick lowers the countdown, and the tick that finds it at zero opens the
                    // ad.
                    if (handleDownCount(false) > 0)
                    {
                        handleOpenAd();
                    }
                    break;
                }

                case Event_LoadAd: {
                    handleLoadAd(msg);
                    break;
                }
                // 广告接受
                case Event_OnReceiveAd: {
                
                    // An accepted receive shows the countdown and schedules the first tick
                    // DownCountInterval later.
                    if(0 == handleOnReceiveAd(msg))
                    {
                        handleDownCount(true);
                    }
                    break;
                }
                // 开始播放
                case Event_StartPlay: {
                    handleStartPlay();
                    break;
                }
                // 暂停播放
                case Event_PausePlay: {
                    handlePause();
                    break;
                }

                case Event_OnVolumeChange: {
                    handleOnVolumeChange(msg);
                    break;
                }
                // 快进
                case Event_OnSeekAd: {
                    handleSeekTo(msg);
                    break;
                }
                // 跳过广告
                case Event_SkipAd: {
                    handleSkipAd(msg);
                    break;
                }

                case Event_OnFailed: {
                    handleOnFailed(msg);
                    break;
                }

                case Event_OnFullScreenClicked: {
                    handleOnFullScreenClicked(msg);
                    break;
                }

                case Event_BreakPlayer: {
                    // handleStopPlay and handleResumePlayer do not lock for themselves, so the
                    // lock is taken here around them.
                    synchronized (mLock)
                    {
                        handleStopPlay(msg);
                    }
                    break;
                }

                case Event_ResumePlayer: {
                    synchronized (mLock)
                    {
                        handleResumePlayer(msg);
                    }
                    break;
                }
                case Event_OnLandingViewClosed:{
                    handleOnLandingViewClosed(msg);
                    break;
                }
                    
                case Event_OnLandingViewWillPresent:{
                    handleOnLandingViewWillPresent(msg);
                    break;
                }
                case Event_OnPauseApplied:{
                    handleOnPauseApplied(msg);
                    break;
                }
                case Event_OnResumeApplied:{
                    handleOnResumeApplied(msg);
                    break;
                }
                case Event_OnReturnClicked:{
                    handleOnReturnClicked(msg);
                    break;
                }
                case Event_OnSkipAdClicked:{
                    handleOnSkipAdClicked(msg);
                    break;
                }
                case Event_OnWarnerTipClick:{
                    handleOnWarnerTipClick(msg);
                    break;
                }
                case Event_OnForceSkipAd:{
                    handleOnForceSkipAd(msg);
                    break;
                }
                default:
                    break;
            }
        
            if(mAdState == State_Sleep){
                if(msg.what == Event_OnReceiveAd
                    && msg.what == Event_OnFailed
                    && msg.what == Event_ResumePlayer)
                {
                    mLastState = mAdState;
                }
            }

        }
    }

   
    /* VideoMidAdPlay接口实现方法 */
    // 保存广告请求参数并发起广告加载
    public void loadAd(int midindex, TVK_PlayerVideoInfo videoInfo, String defn, TVK_UserInfo testUserInfo)
    {
        // Parameters are stored under the lock before the message is posted, so the worker sees
        // them when handleLoadAd runs. The ad request itself is made on the worker thread.
        synchronized (mLock)
        {
            mDef = defn;
            mMidIndex = midindex;
            mVideoInfo = videoInfo;
            mUserInfo = testUserInfo;
            sendMessage(Event_LoadAd, 0, 0, null);
        }

    }
    
    @Override
    public void updateUserInfo(TVK_UserInfo userInfo)
    {
        synchronized (mLock)
        {
            mUserInfo = userInfo;
        }
        
    }
    
    public void startAd()
    {
        // After prepare the player is already started, so this command matters when the ad is in
        // PAUSE.
        sendMessage(Event_StartPlay, 0, 0, null);
    }
    
    public void pauseAd()
    {
        sendMessage(Event_PausePlay, 0, 0, null);
    }
    
    public void pauseCountdown()
    {        
        // Returns without effect; only Event_DownCount ticks drive the countdown.
        return;
    }

    public void resumeCountdown()
    {
        return ;
    }
    @Override
    public void release()
    {
        closeAd();
    }

    public boolean setOutputMute(boolean outputMute)
    {
        // Returns false and leaves mIsOutputMute unchanged.
        return false;
    }

    public boolean getOutputMute()
    {
        return false;
    }

    public void setAudioGainRatio(float f)
    {
       
    }

    public void closeAdVideoBySurfaceDestroy()
    {
        
    }
    
    public void closeAd()
    {
        synchronized (mLock)
        {
            // From IDLE, only the surface callback and the worker thread are released. Otherwise
            // the ad and player are released with OTHER_REASON, the listener, context, view and
            // countdown view are dropped, and the state returns to IDLE. In both cases the worker
            // stops, so sendMessage ignores later commands.
            if (mAdState == State_IDLE)
            {
                QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "closeAd, state: " + mAdState);
                if (mDispView != null)
                {
                    mDispView.removeViewCallBack(mViewLis);
                }
                releaseInnerThread();
            }
            else
            {
                adRelease(AdView.SkipCause.OTHER_REASON);
                mVideoAdListener = null;
                releaseInnerThread();
                mCtx = null;
                if (mDispView != null)
                {
                    mDispView.removeViewCallBack(mViewLis);
                }
                mDispView = null;
                
                if (mAdCountdownView != null) {
                    mAdCountdownView.close();
                    mAdCountdownView = null;
                }
                mAdState = State_IDLE;
            }
        }
    }

    private void releaseInnerThread()
    {
        if (mEvHandler != null)
        {
            // Pending messages, including countdown ticks, are removed before the thread quits, so
            // none of them run afterwards. Nulling mEvHandler makes sendMessage return -1.
            mEvHandler.removeCallbacksAndMessages(null);
            mEvHandler = null;
        }
        if (mInnerThr != null)
        {
            mInnerThr.quit();
            mInnerThr = null;
        }
    }
    public void skipAd() 
    {
         sendMessage(Event_SkipAd, 0, 0, null);
    }
    
    @Override
    public void onSurfaceCreate()
    {
        
    }
    
    public boolean isAdMidPagePresent()
    {
        
        return false;
    }

    @Override
    public void removeAdMidPage()
    {
        
    }
    
    public boolean isContinuePlaying() 
    {
        return false;
    }
    
    public boolean isFirstPlaying() 
    {
        return false;
    }
    
    public boolean isPauseState()
    {
        synchronized (mLock){
            return (mAdState == State_PAUSE);
        }
        
    }

    public boolean isPlayState()
    {
        synchronized (mLock){
            return (mAdState == State_PLAYING);
        }

    }
    
    public boolean isReadyToStart()
    {
        
        return false;
    }
    
    public void onClickReturn()
    {
        synchronized (mLock){
            // Reports to the SDK only when handleOnFailed flagged error 101 or 200.
            if (mAd != null && mIsNeedCallAdReport)
            {
                QLogUtil.printTag(FILE_NAME, 0, 50, TAG, "onClickReturn");
                mAd.informAdSkipped(AdView.SkipCause.USER_RETURN);
            }
        }
    }
    
    public void onClickPlay()
    {
        synchronized (mLock){
            if (mAd != null && mIsNeedCallAdReport)
            {
                QLogUtil.printTag(FILE_NAME, 0, 50, TAG, "onClickPlay");
                mAd.informVideoPlayed();
            }
        }
    }
    
    public long getDuration() 
    {
        // Sum of the ad item durations computed when the ads are received and opened.
        return mAllDuration;
    }
    
    @Override
    public long getAdCurrentPosition()
    {
        return getAdPosition();
    }

    
    public boolean isCopyRightForWarner()
    {
        synchronized (mLock){
            return mAd != null ? mAd.isWarnerVideo() : false; 
        }

    }
    
    public String getRequestID()
    {
        synchronized (mLock){
            // "NONE" is returned when there is no ad SDK object.
            return mAd != null ? mAd.getRequestId() : "NONE";
        }
    }


    public int captureImageInTime(int width, int height)
    {
    
        return 0;
    }
    
    public void setRealTimeStrategy(Map<String, Object> info) {
        synchronized (mLock){
            if (mAd != null) {
                mAd.triggerInstantUIStrategy(info);
            }
        }
    }
    
    public void updatePlayerView(IVideoViewBase videoView)
    {
        synchronized (mLock){
            // A null view is ignored. Otherwise the surface callback moves from the old view to
            // the new one, so sleep and resume follow the view actually in use.
            if (videoView != null) {
                if (mDispView != null) {
                    mDispView.removeViewCallBack(mViewLis);
                }
                mDispView = videoView;
                mDispView.addViewCallBack(mViewLis);
                if (mMediaPlayer != null) {
                    mMediaPlayer.updateVideoView(videoView);
                }
            }
        }
    }
    
    @Override
    public void setEnableClick(boolean enable) {
        synchronized (mLock){
            if (mAd != null) {
                mAd.setEnableClick(enable);
            }
        }
    }
    
    public boolean onKeyEvent(KeyEvent event)
    {
        QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "onKeyEvent");
        synchronized (mLock){
            if (mAd != null) {
                // Key events go to the ad SDK object; false is returned when there is none.
                return mAd.onKeyEvent(event);
            }
        }
        QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "mAdView is null");
        return false;
    }

    public void setVideoAdListener(VideoMidAdListener videoAdListener)
    {
        synchronized (mLock){
        
            mVideoAdListener = videoAdListener;
        }
    }

    public void setDisplay(Object holder)
    {
        synchronized (mLock){
        
            // Only the current player gets this holder. A player made later by playerCreate is
            // given mDispView instead.
            if (mMediaPlayer != null) 
            {
                mMediaPlayer.setDisplay(holder);
            }
        }

    }

    private int sendMessage(int what, int arg1, int arg2, Object obj)
    {
        synchronized (mLock){
            // Returns -1 without posting once the worker thread is released, and 0 otherwise.
            if (mEvHandler == null)
            {
                return -1;
            }
            Utils.sendMessage(mEvHandler, what, arg1, arg2, obj);
            return 0;
        }
    }
    
    private int getAdPosition()
    {
        int pos = 0;
        synchronized (mLock){
            // Only PLAYING, PAUSE and ONCOMPLETE give a position; other states give 0. Joint play
            // reads the single player's position. Single play adds the durations of earlier clips,
            // so 15000 + 10000 for index 2 plus a current position of 3000 gives 28000.
            if (mAdState == State_PLAYING || mAdState == State_PAUSE || mAdState == State_ONCOMPLETE) 
            {
                if(mUseJointPlay){
                    pos = (int) mMediaPlayer.getCurrentPostion();
                }
                else{
                    for(int i=0; i<mCurPlayIndex; i++){
                        pos += mPlayUrlList.get(i).getDuration(); 
                    }  
                    pos += (int) mMediaPlayer.getCurrentPostion();
                }
                
            }
        }
        return pos;
    }

    /**
     * Guards mAdState and the fields shared between public callers and the worker thread. Being
     * declared last does not matter: field initializers run before the constructor body, and the
     * callbacks use it only when invoked.
     */
    private final Object mLock = new Object();

}
