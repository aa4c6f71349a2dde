/*
 * Wraps one SDK media player and its video view inside a caller-supplied container, turns the
 * player's callbacks into named events on a TVMediaPlayerEventBus, and tracks playback in integer
 * codes (mPlayerState, mAdState) plus a scene and a surface status. A caller must install the bus
 * with prepareMediaPlayer or setMediaPlayerEventBus before opening, because openMediaPlayerPre
 * refuses to open without it. Each open builds a PlayObject from the video info, account, report
 * maps and capability settings, keeps it as mLastPlayObject and hands it to the SDK; later
 * definition and audio-track switches reuse and rewrite that stored request. The listeners then
 * move the state from preparing through prepared and play to a main-looper poll that posts
 * "played", with ad, error, completion and buffering paths beside it. stop releases the player, so
 * the next open creates a new one.
 */
package com.tencent.qqlivetv.tvplayer;

import com.tencent.qqlivetv.windowplayer.core.MediaPlayerManager;
import ad2.DefinitionSwitchGuard;
import player.params2.HevcParamLogic;
import com.lanvenex.video.logic.stat.StatHelper;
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
import android.content.Context;
import com.lanvenex.utils.app.AppUtils;
import com.lanvenex.utils.ui.ResHelper;
import com.tencent.qqlive.mediaplayer.api.TVK_NetVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;
import com.tencent.qqlivetv.model.videoplayer.PlayerUtil;
import com.tencent.qqlivetv.tvplayer.model.Definition;
import com.tencent.qqlivetv.utils.DefinitionUtils;
import com.tencent.qqlivetv.utils.HDCPUtils;
import com.tencent.qqlivetv.utils.NetworkBroadcastUtil;
import com.tencent.qqlivetv.widget.ToastTips;
import java.util.LinkedHashMap;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import com.lanvenex.video.QQLiveApplication;
import com.tencent.qqlive.mediaplayer.api.TVK_SDKMgr;
import com.tencent.qqlive.mediaplayer.backupapi.UrlMgrImpl;
import com.tencent.qqlivetv.model.vip.VipManagerProxy;
import com.tencent.qqlivetv.model.vip.VipSourceManager;
import com.tencent.qqlivetv.start.AppStartFactory;
import com.tencent.qqlivetv.tvplayer.model.AdObject;
import com.tencent.qqlivetv.tvplayer.model.SubVideo.SubVideoMgr;
import android.widget.FrameLayout;
import com.lanvenex.video.data.jce.Video;
import com.tencent.qqlive.projection.videoprojection.jce.TvBindPhoneInfo;
import com.tencent.qqlivetv.model.account.AccountProxy;
import com.tencent.qqlivetv.model.jce.Database.AccountInfo;
import com.tencent.qqlivetv.model.stat.TVErrorUtil;
import com.tencent.qqlivetv.model.videoplayer.VODPreloadManager;
import com.tencent.qqlivetv.tvplayer.model.DefinitionLoginPrivilege;
import com.tencent.qqlivetv.tvplayer.model.VideoCollection;
import com.tencent.qqlivetv.windowplayer.module.view.PrePlayInfoView;
import java.util.Iterator;
import java.util.Map;
import org.json.JSONException;
import android.view.KeyEvent;
import java.util.ArrayList;
import android.net.TrafficStats;
import android.text.format.Formatter;
import com.tencent.httpproxy.apiinner.FactoryManager;
import com.tencent.qqlivetv.tvplayer.eventFactory.EventFactory;
import com.tencent.qqlivetv.tvplayer.eventFactory.PlayerEvent;
import com.tencent.qqlivetv.utils.TVUtils;
import com.tencent.tads.main.AdManager;
import com.tencent.qqlivetv.model.capability.CapabilityProxy;
import com.tencent.qqlivetv.tvplayer.model.AudioTrackObject;
import com.tencent.qqlivetv.model.report.IRSIVTDataReport;
import com.tencent.qqlivetv.tvplayer.model.PlaySpeed;


/**
 * 腾讯视频播放器，负责播放器的状态维护及多媒体播放器功能调用
 */
public class TVMediaPlayerMgr {

    /**
     * One open request as handed to the SDK: preferred definition, start and end positions, and
     * the user and video request objects, with duration filled in later from the prepared player.
     * Each openMediaPlayer builds a new one, and mLastPlayObject keeps it so the preview reopen,
     * definition switches and audio-track switches resend the same request objects.
     */
    private class PlayObject {
        /**
         * The "auto" default only lasts until openMediaPlayer overwrites it with the requested,
         * stored or system definition.
         */
        String definition = "auto"; //切换的码率
        long startPosition = 0; //切换前的视频播放位置
        /**
         * An endPosition of 0 asks for no end point; the preview branch of onNetVideoInfo resets
         * it to 0 before reopening.
         */
        long endPosition = 0;
        /**
         * Written from the player in onVideoPrepared; the completion report passes it as both
         * position and duration, and stop reports pass it as the duration.
         */
        long duration = 0;//视频总时长

        /**
         * A fresh user object per request; the main openMediaPlayer fills in login type, open-api
         * credentials, login cookie and the VIP flag.
         */
        TVK_UserInfo userInfo = new TVK_UserInfo();//用户帐号信息
        TVK_PlayerVideoInfo playerVideoInfo = new TVK_PlayerVideoInfo();//视频信息

    }

    // 播放开始后轮询，直到播放器真正进入播放再通知 "played"
    private class PlayingStatusHandler extends Handler {
        /**
         * Bound to the given looper, so the poll and its "played" notification run on that
         * looper's thread.
         */
        public PlayingStatusHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case MSG_CHECK_PLAYING_STATUS:
                    // Re-sends itself every 100 ms while a player exists and the state is 2
                    // (IN_PLAYING); the first time isPlaying is true it posts "played" and stops.
                    // Any other state ends the loop without an event.
                    if (mTVK_IMediaPlayer != null && mPlayerState == 2) {
                        if (mTVK_IMediaPlayer.isPlaying()) {
                            notifStateChange("played");
                            break;
                        }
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
    /**
     * Public definition keys and their display labels for other classes; this class compares
     * against the literal strings "uhd" and "fhd" itself.
     */
    public static final String PAY_DEF_4K = "uhd";
    public static final String PAY_DEF_4K_VALUE = "4K";
    public static final String PAY_DEF_FHD = "fhd";
    public static final String PAY_DEF_FHD_VALUE = "1080P";
    public static final String PAY_DEF_NOT_PAY_DEFAULT = "auto";
    /**
     * Values meant for the status property of reportSeamlessResult.
     */
    public static final String SEAMLESS_RESULT_FAIL = "0";
    public static final String SEAMLESS_RESULT_SUCCESS = "1";
    //离线配置
    private static int incver = 0;

    /**
     * Replaced by a new PlayObject on every open; onVideoPrepared reads its cid and vid for the
     * start report.
     */
    private PlayObject mCurrentPlayObject;//当前这次播放视频对应播放对象
    /**
     * After each open it points at the same object as mCurrentPlayObject; listeners and the switch
     * methods read it, and it stays null until the first open.
     */
    private PlayObject mLastPlayObject;
    /**
     * True after an explicit switch to "uhd" or a uhd open through the login privilege;
     * onNetVideoInfoCurrentDefReport reports a failed 4K switch when the returned definition is
     * not uhd, then clears it.
     */
    private boolean mIsSwitch4Kdef;
    /**
     * Set when an open asks for "auto"; the next onNetVideoInfoCurrentDefReport reads it to report
     * an auto open that landed on "fhd" and then clears it.
     */
    private boolean mIsAutoDefOpenMediaplayer;
    /**
     * Created in createMediaPlayer; its URL listener is attached and detached together with the
     * player listeners.
     */
    private TVK_IUrlMgr mTVKUrlMgr;//视频专辑拉数据接口
    /**
     * A null player is what isStop means: stop and makeOnErr release it and null it, and most
     * getters return defaults while it is null.
     */
    private TVK_IMediaPlayer mTVK_IMediaPlayer;//播放器
    /**
     * Created once and kept when the player is released, so a new player can be bound to the same
     * view.
     */
    private IVideoViewBase mVideoViewBase;
    /**
     * Replaced by updateTvMediaPlayerVideoInfo on each open; the listeners write definitions,
     * durations, pay flags and audio tracks into whichever instance is current at that moment.
     */
    private TVMediaPlayerVideoInfo mTVMediaPlayerVideoInfo;//视频信息，由播放对象，专辑等信息赋值
    /**
     * All events go through this bus: with it null, notifStateChange builds nothing and
     * openMediaPlayerPre refuses to open. exitMediaPlayer clears it.
     */
    private TVMediaPlayerEventBus mTVMediaPlayerEventBus; // 用于响应tvplayer的事件
    /**
     * Arms the single stop report per open: the main openMediaPlayer sets it, and
     * abnormalStopReport or the completion listener clear it after reporting, so each open reports
     * stop once.
     */
    private boolean mIsNeedReportStop = true;
    /**
     * Last error, cleared at each open; handlers of an "error" event read it through getErrorInfo.
     */
    private ErrorInfo mErrorInfo;
    /**
     * Baseline for the local speed fallback in getNetWorkSpeed: total received bytes at the last
     * kept sample, with its time below; 0 means no sample yet.
     */
    private long mTotalRxBytes = 0;
    private long mLastTotalRxBytesTime = 0;
    /**
     * Running average in bytes per second, updated as (old + new) / 2 on each measured value.
     */
    private long mLastNetSpeed=0;
    /**
     * Shared watermark state: listeners and setXYaxis update size, logo position, visibility and
     * proportion in place and resend the same object with "waterMaskUpdate".
     */
    private LogoInfo mLogoinfo = new LogoInfo();
    /**
     * One of the proportion menu keys; the opens keep it in step with the system proportion
     * setting and only call setXYaxis when it changes.
     */
    private String mProportion = "player_menu_proportion_original";

    /**
     * Report data carried from one open to the next: an open without a new JSON or map reuses
     * these, and stop clears both.
     */
    private JSONObject mReportJson = null;
    private HashMap<String, String> mReportMap = null;
    /**
     * Set by info 21 when the network is up, cleared by info 22 and by resetStatus; isBuffering
     * returns false while no player exists.
     */
    private boolean isBuffering = false;
    private AudioManager mAudioManager = null;
    private boolean mIsFull = false;
    private boolean mPreviewPayIsShow = false;
    /**
     * State codes used in this class: -1 idle, 100 open requested, 0 preparing, 1 prepared, 2
     * playing, 3 paused, 5 completed, 102 after stop or stopPlaying, 103 error, 1001 to 1003
     * pre-roll ad preparing, prepared and playing. isIdle counts -1, 5, 102 and 103 as idle.
     */
    private int mPlayerState = -1;
    /**
     * Ad phase codes: 101 to 103 pre-roll preparing, prepared and started, 201 to 203 the same for
     * post-roll, 301 mid-roll countdown, 302 mid-roll playing, 100 no ad (set on prepare, mid-roll
     * end and error), -1 before any ad.
     */
    private volatile int mAdState = -1;
    /**
     * Seconds since the epoch at the last pause; play() reports the difference from now as
     * pause_time.
     */
    private long mLastPauseTime = 0;
    /**
     * Makes setMediaPlayerListener a no-op while listeners are attached, and makes the pre-roll
     * listener ignore callbacks after clearMediaPlayerListener.
     */
    private volatile boolean mIsSetListener = false;
    /**
     * Start position held back on channel 10056: the open starts at 0 and the prepared handler
     * seeks here 100 ms after start; switchDefinition also stores the current position here on
     * that channel.
     */
    private long mStartPosCH = 0;
    /**
     * A PlaybackPollHandler on the main looper, created in the constructor; it runs the "played"
     * poll and the UI posts of the listeners.
     */
    private Handler mUiHandler = null;
    /**
     * Set when a pre-roll is prepared and cleared when one starts preparing; read through
     * isHasPreAd.
     */
    private boolean mIsHasPreAd = false; //前贴片
    /**
     * Every setMediaPlayerScene moves the old value into mRecordLastPlayerScene, which
     * resumeMediaPlayer restores after a LEAVE.
     */
    private volatile TVMediaPlayerConstants.PlayerScene mPlayerScene = TVMediaPlayerConstants.PlayerScene.IDLE;
    private TVMediaPlayerConstants.PlayerScene mRecordLastPlayerScene = TVMediaPlayerConstants.PlayerScene.IDLE;
    /**
     * DEATORYED after leaveMediaPlayer, RECREATED when onSurfaceCreate follows that, NORMAL
     * otherwise; a prepare in RECREATED while paused (state 3) restores a paused frame instead of
     * playing.
     */
    private volatile TVMediaPlayerConstants.SurfaceViewStatus mSurfaceViewStatus;
    /**
     * Forces isH5Forbidden to true; while false, only projection playback forbids it.
     */
    private boolean mForbidH5 = false;
    /**
     * Set by info 41 and cleared by every open and explicit switch; while true, openNext with
     * bBestDefn and openMediaPlayerSinglecycle choose a definition from the measured speed.
     */
    private boolean mIsHasSwitchDefnInner = false; //内部使用，用来判断是否是由切线触发的状态变更

    /**
     * Set when a RECREATED prepare is restored paused; while true the seek-complete handler does
     * not resume playback on CH or CHIQ platforms.
     */
    private volatile boolean mIsHasStartPause = false;//mIsHasStart + pause

    /**
     * Only a permanent loss reacts, by abandoning focus; gain and the transient losses leave
     * playback as it is.
     */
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

    /**
     * When the P2P service disconnects, re-issues switchDefinition with the current definition if
     * it is known; that runs the full switch path, including the pay check and the request
     * rewrite. Registered and removed with the other listeners.
     */
    IPlayManagerServiceListener mPlayManagerServiceListener = new IPlayManagerServiceListener() {

        @Override
        public void onServiceDisconnected() {
            TVCommonLog.i(TAG, "P2P onServiceDisconnected");
            if (mTVMediaPlayerVideoInfo != null && mTVMediaPlayerVideoInfo.getDefinition() != null && mTVMediaPlayerVideoInfo.getDefinition().currentInfo != null) {
                switchDefinition(mTVMediaPlayerVideoInfo.getDefinition().currentInfo.getDefn());
            } else {
                TVCommonLog.e(TAG, "P2P onServiceDisconnected can't switchDefinition");
            }

        }

        @Override
        public void onServiceConnected() {
            TVCommonLog.i(TAG, "P2P onServiceConnected");

        }
    };

    /**
     * Accepts sub-video results only for the video info that is still current, so a late reply for
     * an earlier open is logged and dropped instead of overwriting newer data; accepted results
     * post "subVideosUpdate" with the range.
     */
    ISubVideoDataListener mSubVideoDataListener = new ISubVideoDataListener() {
        @Override
        public void onLoaded(TVMediaPlayerVideoInfo videoInfo, int start, int end) {
            TVCommonLog.i(TAG, "video info sub loaded,start:" + start + " end:" + end + " useVideoInfo:" + mTVMediaPlayerVideoInfo + " callBackVideoInfo:" + videoInfo);
            if (videoInfo == mTVMediaPlayerVideoInfo) {
                //更新视频主干信息
                mTVMediaPlayerVideoInfo = videoInfo;
                notifStateChange("subVideosUpdate", start, end);
            } else {
                TVCommonLog.e(TAG, "can't use this videoInfo");
            }

        }
    };

    /**
     * Stops the "played" poll, sets the ad phase to 100 and the state to 103, and records the
     * error. With pay definitions supported, the listed model/what pairs post "pay_def_need_pay"
     * instead of "error" in fullscreen when H5 is not forbidden; otherwise, when the current
     * context is a QQLiveTV, the small window is restored before the "error" event. Always returns
     * false.
     */
    TVK_IMediaPlayer.OnErrorListener mOnErrorListener = new TVK_IMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(TVK_IMediaPlayer mp, int model, int what, int position, String detail, Object obj) {
            mUiHandler.removeMessages(MSG_CHECK_PLAYING_STATUS);//停止去查询播放状态
            mAdState = 100;
            TVCommonLog.i(TAG, "mOnErrorListener model:" + model + " what:" + what + " position:" + position + " detail:" + detail + ",info:" + obj);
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
                // Both code groups below act the same way; only the model/what pairs that select
                // them differ.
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
    /**
     * Reports stop with the duration as the position, counting the video as watched to the end,
     * then clears mIsNeedReportStop so abnormalStopReport does not report again, and sets state 5.
     */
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

            // The report runs on the manager thread's handler instead of inline; ReportRunnable
            // copies vid, cid and the numbers when it is built.
            TVMediaPlayerThread.getInstance().getMgrThreadHandler().post(new ReportRunnable(1, mLastPlayObject.playerVideoInfo.getVid(), mLastPlayObject.playerVideoInfo.getCid(),
                    mLastPlayObject.duration, mLastPlayObject.duration));
            mIsNeedReportStop = false;
            mPlayerState = 5;
            notifStateChange("completion");
        }
    };

    /**
     * Mid-roll flow: countdown start hides the watermark and sets 301, countdown end starts the ad
     * and sets 302, completion shows the watermark again and returns to 100. onMidAdRequest
     * returns false.
     */
    TVK_IMediaPlayer.OnMidAdListener mViewOnMidAdListener = new TVK_IMediaPlayer.OnMidAdListener() {
        @Override
        public boolean onMidAdRequest(TVK_IMediaPlayer mp) {
            return false;
        }

        @Override
        public void onMidAdStartCountdown(TVK_IMediaPlayer mp, long startPositionMs, long endPositionMs) {
            mAdState = 301;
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
            // Starts the player after announcing the ad, then sets 302 so isPlayingVideoADNow
            // reports true.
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
            // "preparing" is skipped in two cases: a paused player (3) whose surface was destroyed
            // or is being rebuilt, and a stopped player (102); otherwise the state goes to 0.
            if (!((mPlayerState == 3 && (mSurfaceViewStatus == TVMediaPlayerConstants.SurfaceViewStatus.RECREATED || mSurfaceViewStatus == TVMediaPlayerConstants.SurfaceViewStatus.DEATORYED)) || mPlayerState == 102)) {
                mPlayerState = 0;
                notifStateChange("preparing");
            }
        }
    };

    private TVK_IMediaPlayer.OnVideoPreparedListener mOnVideoPreparedListener = new TVK_IMediaPlayer.OnVideoPreparedListener() {
        @Override
        public void onVideoPrepared(TVK_IMediaPlayer mp) {
            // Opening flow after prepare: restores a paused frame when the surface came back while
            // paused, otherwise records duration and reports start, moves through states 1 and 2
            // with "prepared" and "play", starts the "played" poll, updates the watermark, runs
            // the pay-definition and audio-track checks and sends the start report.
            if (mp == null) {
                TVCommonLog.e(TAG, "========  OnVideoPreparedListener error,calllBack TVK_IMediaPlayer is empty ===================");
                return;
            }
            mAdState = 100;
            TVCommonLog.i(TAG, "========  OnVideoPrepared  mPlayerState = " + mPlayerState
                    + " mSurfaceViewStatus = " + String.valueOf(mSurfaceViewStatus));
            // Surface came back while paused: start then pause to show a frame, mark
            // mIsHasStartPause, post "pause" through the overload that passes 1 to EventFactory,
            // and return without reports or state change.
            if (mPlayerState == 3 && mSurfaceViewStatus == TVMediaPlayerConstants.SurfaceViewStatus.RECREATED) {
                TVCommonLog.i(TAG, "========  OnVideoPrepared notify  pause~~~~~~~~");
                mSurfaceViewStatus = TVMediaPlayerConstants.SurfaceViewStatus.NORMAL;
                // A HIDE scene stays hidden; any other scene becomes SHOW.
                if (mPlayerScene != TVMediaPlayerConstants.PlayerScene.HIDE) {
                    setMediaPlayerScene(TVMediaPlayerConstants.PlayerScene.SHOW, false);
                }
                mIsHasStartPause = true;
                mp.start();
                mp.pause();
                notifStateChange(true, "pause", true);
                return;
            }
            mSurfaceViewStatus = TVMediaPlayerConstants.SurfaceViewStatus.NORMAL;

            setMediaPlayerScene(TVMediaPlayerConstants.PlayerScene.SHOW, false);

            // Normal prepare: the duration goes into both the video info and mLastPlayObject, then
            // the start report with the current position is posted to the manager thread.
            resetStatus();
            mTVMediaPlayerVideoInfo.setDuration(mp.getDuration());
            mLastPlayObject.duration = mp.getDuration();
            TVMediaPlayerThread.getInstance().getMgrThreadHandler().post(new ReportRunnable(0, mLastPlayObject.playerVideoInfo.getVid(), mLastPlayObject.playerVideoInfo.getCid(),
                    mp.getCurrentPostion(), mLastPlayObject.duration));
            TVCommonLog.i(TAG, "TVK_IMediaPlayer OnVideoPreparedListener");
            mPlayerState = 1;
            notifStateChange("prepared");

            // onNetVideoInfo sets onPreparedTime to -1 for each answer with a definition list, so
            // this records the position at the first prepare after that answer.
            if (mTVMediaPlayerVideoInfo.onPreparedTime <= 0) {
                mTVMediaPlayerVideoInfo.onPreparedTime = getCurrentPostion();
            }
            // While DolbyAudioTrackUtils.isDolbyAudioPreviewTringNoSvip holds, the preview length
            // in seconds is stored in milliseconds, e.g. 30 becomes 30000.
            if (DolbyAudioTrackUtils.isDolbyAudioPreviewTringNoSvip(TVMediaPlayerMgr.this)) {
                mTVMediaPlayerVideoInfo.dolbyAudioTrialTime = TimeUnit.SECONDS.toMillis(DolbyAudioTrackUtils.getDolbyAudioPreviewTime(TVMediaPlayerMgr.this));
            }
            mp.start();
            // Channel 10056 opened at 0 (see openMediaPlayer); 100 ms after start it seeks once to
            // the held position and clears it.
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

            // "play" is posted while the state is still 1; state 2 is set after the poll message
            // is queued.
            notifStateChange("play");

            // Queues the poll on the main looper; it posts "played" once the player reports
            // isPlaying while the state is 2.
            mUiHandler.sendEmptyMessage(MSG_CHECK_PLAYING_STATUS);

            mPlayerState = 2;
            // The watermark gets the real video size now that the prepared player knows it.
            mLogoinfo.videoWidth = mp.getVideoWidth();
            mLogoinfo.videoHeight = mp.getVideoHeight();

            notifStateChange("waterMaskUpdate", mLogoinfo);

            // The pay-definition notice and the audio-track bookkeeping read the definition and
            // track data that onNetVideoInfo stored for this answer.
            if (AndroidNDKSyncHelper.isSupportDefPay()) {
                checkAndNoticePayDefSwitchOnVideoPrepared();
            }
            handleAudioTrackOnVideoPrepared();
            // Projection plays send no start report; others send cid and vid when non-empty, plus
            // path, video type, person status and a preview flag of 1 or 0.
            if (!mTVMediaPlayerVideoInfo.isProjection()) {
                //播放开始上报
                Properties prop = new Properties();
                if (mCurrentPlayObject != null && mCurrentPlayObject.playerVideoInfo != null) {
                    {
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
                StatUtil.setUniformStatData(cData, prop, PathRecorder.getInstance().getRecentPathsJson(), "show", null);
                StatUtil.reportUAStream(cData);
                StatUtil.reportCustomEvent("player_start", prop);
            }

        }
    };
    /**
     * Application context from QQLiveApplication, set in the constructor; preferences, resources,
     * audio service and network checks use it.
     */
    private Context mContext;

    //视频大小发生变化
    TVK_IMediaPlayer.OnVideoSizeChangedListener mSizeChangedListener = new TVK_IMediaPlayer.OnVideoSizeChangedListener() {
        // Stores the new size in the video info and posts it, then reads the watermark size back
        // from the player rather than from the callback arguments.
        @Override
        public void onVideoSizeChanged(TVK_IMediaPlayer player, int width, int height) {
            TVCommonLog.i("TVMediaPlayerMgr", "TVK_IMediaPlayer mSizeChangedListener width:" + width + " height:" + height);
            if (mTVMediaPlayerVideoInfo != null) {
                mTVMediaPlayerVideoInfo.setVideoHeight(height);
                mTVMediaPlayerVideoInfo.setVideoWidth(width);
            }
            notifStateChange("videoSizeChanged", width, height);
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
            // Copies tie and preview data, rebuilds the definition list and the current
            // definition, resets the preview state, may reopen for a preview, stores pay and state
            // fields, and finally posts "videoUpdate".
            TVCommonLog.i("TVMediaPlayerMgr", "TVK_IMediaPlayer onNetVideoInfo mPlayerScene = " + mPlayerScene);
            TVK_PlayerVideoInfo playerVideoInfo = new TVK_PlayerVideoInfo();
            if ( mLastPlayObject != null && mLastPlayObject.playerVideoInfo != null) {
                playerVideoInfo = mLastPlayObject.playerVideoInfo;
            }

            // Tie and preview fields are copied whenever both infos exist, even when the
            // definition list is missing.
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

                boolean hasManyDefinition = false;
                // hasManyDefinition becomes true as soon as one definition is not skipped by the
                // current player fragment; when every definition would be skipped, the skip filter
                // below is dropped, so that filter alone never empties the list.
                for (TVK_NetVideoInfo.DefnInfo defn : videoInfo.getDefinitionList()) {
                    if (!skipThisDefinition(defn)) {
                        hasManyDefinition = true;
                        break;
                    }
                }

                // With dhcpFlag 1 on an HDCP-enabled device, definitions at or above the
                // configured "hdcp_forbidden_defn" (default "shd") are left out; an empty string
                // disables this filter.
                String hdcpForbiddenDef = "";
                if (mTVMediaPlayerVideoInfo.getCurrentVideo().dhcpFlag == 1 && HDCPUtils.isHDCPEnable()) {
                    hdcpForbiddenDef = TvBaseHelper.getStringForKey("hdcp_forbidden_defn", "shd");
                }

                boolean hasUhtDef = false;
                // Walks the SDK list from last to first, so entries go into infoMap in the reverse
                // of the SDK order; the index steps in increaseDefinition and decreaseDefinition
                // follow that order.
                for (int i = videoInfo.getDefinitionList().size() - 1; i >= 0; i--) {
                    TVK_NetVideoInfo.DefnInfo defn = videoInfo.getDefinitionList().get(i);
                    if ((!hasManyDefinition || !skipThisDefinition(defn)) &&
                            (TextUtils.isEmpty(hdcpForbiddenDef) || com.tencent.qqlive.mediaplayer.utils.Utils.defLevelCompare(defn.getmDefn(),hdcpForbiddenDef)<0)) {
                        Definition.DeformatInfo deformatInfo = new Definition.DeformatInfo();
                        deformatInfo.setVip(defn.isVip());
                        deformatInfo.setDefn(defn.getmDefn());
                        deformatInfo.setDefnShowName(defn.getmDefnName());
                        deformatInfo.setDefnInfo(toDefnInfo(defn));
                        TVCommonLog.i("TVMediaPlayerMgr", "definition info:" + deformatInfo.toString());
                        // "uhd" is dropped when the device is not HEVC capable; hasUhtDef ends
                        // true only if a uhd entry was added.
                        if("uhd".equalsIgnoreCase(deformatInfo.getDefn())){
                            if(!HevcParamLogic.isHevcCapable()){
                                //跳过uhd，不给用户选择
                                TVCommonLog.i("TVMediaPlayerMgr", "### definition skip uhd def.");
                                hasUhtDef = false;
                                continue;
                            }else{
                                hasUhtDef = true;
                            }
                        }
                        def.infoMap.put(deformatInfo.getDefn(), deformatInfo);
                    }
                }


                //当前视频有4k，但清晰度列表中没有uhd时上报
                if((mTVMediaPlayerVideoInfo != null &&
                        mTVMediaPlayerVideoInfo.getCurrentVideo() != null &&
                        mTVMediaPlayerVideoInfo.getCurrentVideo().uhdFlag) && !hasUhtDef){
                    // A video flagged uhd with no usable uhd entry is reported through
                    // reportEagleEye, but only when the player config claims 4K support.
                    if(MediaPlayerManager.getPlayerConfig().isSupport4kDefinition()){
                        onNetVideoInfoUhdDefReport();
                    }
                }

                // The current definition comes straight from the SDK without the filters above, so
                // it can be missing from infoMap, e.g. when it was HDCP-capped or skipped.
                Definition.DeformatInfo deformatInfo = new Definition.DeformatInfo();
                deformatInfo.setVip(videoInfo.getCurDefinition().isVip());
                deformatInfo.setDefnShowName(videoInfo.getCurDefinition().getmDefnName());
                deformatInfo.setDefn(videoInfo.getCurDefinition().getmDefn());
                deformatInfo.setDefnInfo(toDefnInfo(videoInfo.getCurDefinition()));
                def.currentInfo = deformatInfo;
                TVCommonLog.i("TVMediaPlayerMgr", "curr definition info:" + deformatInfo.toString());

                // Reports against the definition the SDK actually chose and clears the auto and 4K
                // flags that the opens and switches set.
                onNetVideoInfoCurrentDefReport(deformatInfo.getDefn(), hasUhtDef);

                DefinitionSwitchGuard.showRealUhdTip(deformatInfo.getDefn(), false);

                // The new definition object replaces the old one whole, so indices and the current
                // entry always come from the same answer.
                mTVMediaPlayerVideoInfo.setDefinition(def);
                //去掉预览付费墙
                setPreviewPayIsShow(false);

                // Audio tracks are rebuilt from this answer; live videos keep whatever track data
                // they had, because saveAudioTrackInfo skips them.
                saveAudioTrackInfo(mTVMediaPlayerVideoInfo, videoInfo);

                // Reset per answer so the next prepare records a fresh onPreparedTime; the preview
                // flag is decided again below.
                mTVMediaPlayerVideoInfo.onPreparedTime = -1L;
                mTVMediaPlayerVideoInfo.setPreViewMovie(false);
                // Preview case: state 8, or pay needed and not paid. With a positive preview time
                // the video becomes a preview that starts at the history position, or at 0 without
                // one.
                if (videoInfo.getSt() == 8 || (videoInfo.getNeedPay() == 1 && videoInfo.getIsPay() == 0)) {
                    TVCommonLog.i("TVMediaPlayerMgr", "getPrePlayTime:" + videoInfo.getPrePlayTime() + " ST:" + videoInfo.getSt() + " needPay:" + videoInfo.getNeedPay() + " isPay:" + videoInfo.getIsPay());
                    if (videoInfo.getPrePlayTime() > 0 ) {
                        mTVMediaPlayerVideoInfo.setPreViewMovie(true);
                        long startPosition = 0;
                        if (mTVMediaPlayerVideoInfo.getPlayHistoryPos() > 0) {
                            startPosition = mTVMediaPlayerVideoInfo.getPlayHistoryPos();
                        }

                        // Reopen when the first request had an end point, or started mid-way
                        // without history: e.g. start 120000 with no history becomes start 0, end
                        // 0, then stop and reopen with the same user and video request. The second
                        // answer finds end 0 and start 0, so it does not reopen again.
                        if(mLastPlayObject.endPosition > 0
                                || (mLastPlayObject.startPosition > 0
                                    && mTVMediaPlayerVideoInfo.getPlayHistoryPos()<=0)){
                            //endPosition>0，或startPosition>0但没有历史进度时，重置起止位置后重新打开
                            mLastPlayObject.endPosition = 0;
                            mLastPlayObject.startPosition = startPosition;
                            TVCommonLog.i("TVMediaPlayerMgr", "IsPreViewMovie  reset start and end ,start:"+mLastPlayObject.startPosition + " end "+mLastPlayObject.endPosition);
                            player.stop();
                            // Returns before the fields below and before "videoUpdate", so
                            // listeners only hear about the answer to the reopened request.
                            player.openMediaPlayer(mContext, mLastPlayObject.userInfo, mLastPlayObject.playerVideoInfo, mLastPlayObject.definition, mLastPlayObject.startPosition, mLastPlayObject.endPosition);
                            return;
                        }

                    } else {
                        mTVMediaPlayerVideoInfo.setPreViewMovie(false);
                    }
                }
                // Pay and state fields are written after the preview decision, so they describe
                // the answer that is kept.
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
            // videoInfo may be null here, so its state is read only when present and
            // "videoUpdate" is still sent.
            TVCommonLog.i("TVMediaPlayerMgr", "### onNetVideoInfo State:" + (videoInfo != null ? String.valueOf(videoInfo.getSt()) : "null") + "VideoInfo : " + mTVMediaPlayerVideoInfo);
            // Posted for every answer that does not trigger a preview reopen.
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
            // Maps info codes to events: 21/22 buffering start and end, 23 rendering start, 29/47
            // player retry start and end, 40/41 inner definition switch start and end, 43/44/48
            // seamless switch success, failure and start, 36/37 rotate-player complete and ad
            // start, 46 reopen request, 55 tie logo shown. Always returns false.
            switch (info) {
                case 21: {
                    // Buffering with no network is treated as a network error: stop() releases the
                    // player and error model 5000 is posted.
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
                    // para is read as a Long duration; null gives 0, and any other type throws a
                    // ClassCastException that the empty catch turns into 0.
                    try {
                        duration = (para != null ? (Long) para : 0);
                    } catch (Exception e) {
                    }
                    notifStateChange("ROTATE_PLAYER_AD_START", duration);
                    break;
                case 40://切换清晰度重试开始
                    notifStateChange("switchDefinitionInnerStar");
                    TVCommonLog.i("TVMediaPlayerMgr", "切换清晰度重试开始，extra: " + para);
                    // The toast text comes from the string resource
                    // "video_player_inner_switch_def_tips" filled with the name from
                    // AppUtils.getDifinitionName, and is shown on the UI handler.
                    if(para != null && (para instanceof String)){
                        //判断当前的清晰度是否和切换的清晰度一致，一致则不需要提示
                        String def = (String) para;
                        if(mTVMediaPlayerVideoInfo != null &&
                                mTVMediaPlayerVideoInfo.getDefinition() != null &&
                                mTVMediaPlayerVideoInfo.getDefinition().currentInfo != null &&
                                TextUtils.equals(def, mTVMediaPlayerVideoInfo.getDefinition().currentInfo.getDefn())){
                            TVCommonLog.i("TVMediaPlayerMgr", "内部切换清晰度和当前清晰度一致，不需要提示，def： " + def);
                            return false;
                        }
                        String difinitionName = AppUtils.getDifinitionName(def);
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
                    // Inner switch finished: fixPlayState lines the player up with state 2 or 3
                    // again, and mIsHasSwitchDefnInner lets the next openNext or single-cycle open
                    // choose a definition by speed.
                    notifStateChange("switchDefinitionInnerEnd");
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
                        // Only an Integer 0 posts the reopen event; other values or types are
                        // ignored.
                        int playerType = (int) para;
                        if(playerType == 0){
                            notifStateChange("playerSwitchDefTypeReopen");
                        }
                    }
                    break;
                case 47:
                    notifStateChange("retryPlayerDown");
                    TVCommonLog.d("TVMediaPlayerMgr", "切换播放器重试结束");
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

    /** The m view container. */
    private ViewGroup mVideoContainer;

    /**
     * Requests sub-video data; results return through mSubVideoDataListener, which checks that the
     * video info is still current.
     */
    private SubVideoMgr mSubVideoMgr;

    private boolean mIsKeyBack = false;

    /** The m ad object. */
    private AdObject mAdObject;

    /**
     * Polls the player until it is playing, then notifies "played".
     */
    private class PlaybackPollHandler extends Handler {

        /**
         * Instantiates a new playback poll handler.
         *
         * @param looper the looper
         */
        public PlaybackPollHandler(Looper looper) {

            // Built on the main looper in the constructor and used as mUiHandler.
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            boolean isPlaying = true;

            // Message 1 is both MSG_CHECK_PLAYING_STATUS and MSG_WHAT_INIT_VIDEO_VIEW, so play()
            // sending the latter starts this poll and openMediaPlayerPre removing it cancels
            // pending polls.
            switch (msg.what) {
            case 1:
                // Re-sends itself every 100 ms while the player exists and the state is 2; it
                // stops after posting "played" once, or as soon as the state leaves 2 or the
                // player is released.
                if ((null != mTVK_IMediaPlayer) && mPlayerState == 2) {
                    isPlaying = mTVK_IMediaPlayer.isPlaying();
                    if (isPlaying) {
                        notifStateChange("played");
                    }
                    else {
                        sendEmptyMessageDelayed(1,
                                100);
                    }
                }
                break;
            default:
                break;
            }

            super.handleMessage(msg);
        }
    }

    TVK_IMediaPlayer.OnPreAdListener mViewOnPreAdListener = new TVK_IMediaPlayer.OnPreAdListener() {

        @Override
        public void onPreAdPrepared(TVK_IMediaPlayer mpImpl,
                long totaltime) {
            // Pre-roll flow, ignored entirely while listeners are detached: preparing sets
            // 1001/101 and posts "adPreparing"; prepared checks that the callback's player is the
            // current one, then sets 1002/102, starts the ad (skipping it at once for projection),
            // and ends at 1003 with "adPlay".
            if (mIsSetListener) {
                if (mTVK_IMediaPlayer != mpImpl) {
                    TVCommonLog.e("TVMediaPlayerMgr",
                            "mpImpl != mTVK_IMediaPlayer");
                    return;
                }
                // Surface rebuilt while paused: the ad is left unstarted, the surface is only
                // marked NORMAL and no ad events are sent.
                if (mPlayerState == 3
                        && mSurfaceViewStatus == TVMediaPlayerConstants.SurfaceViewStatus.RECREATED) {
                    TVCommonLog
                    .i("TVMediaPlayerMgr",
                            "========  onPreAdPrepared notify  pause~~~~~~~~");
                    mSurfaceViewStatus = TVMediaPlayerConstants.SurfaceViewStatus.NORMAL;
                    return;
                }

                mIsHasPreAd = true;
                mPlayerState = 1002;
                mAdState = 102;
                notifStateChange("adPrepared");

                // A null player skips the start and leaves the ad phase at 102.
                if (mpImpl == null) {
                } else {
                    if (mTVMediaPlayerVideoInfo != null
                            && mTVMediaPlayerVideoInfo.isProjection()) {
                        mpImpl.skipAd();
                    }
                    mpImpl.start();
                    mAdState = 103;
                }

                resetStatus();
                mPlayerState = 1003;
                notifStateChange("adPlay");
            }
        }

        @Override
        public void onPreAdPreparing(TVK_IMediaPlayer mpImpl) {
            if (mIsSetListener) {
                TVCommonLog.i("TVMediaPlayerMgr",
                        "TVK_IMediaPlayer.OnPreAdListener onPreAdPreparing");
                mIsHasPreAd = false;
                mPlayerState = 1001;
                mAdState = 101;
                notifStateChange("adPreparing");
            }

        }
    };

    TVK_IMediaPlayer.OnLogoPositonlistener mLogoListener = new TVK_IMediaPlayer.OnLogoPositonlistener() {

        @Override
        public void onOriginalLogoPosition(TVK_IMediaPlayer mediaplayer,
                int xAxis, int yAxis, int logoHeight, int logoWidth, boolean isShow) {
            mLogoinfo.reset();
            mLogoinfo.xaxis = xAxis;
            mLogoinfo.yaxis = yAxis;
            mLogoinfo.logoHeight = logoHeight;
            mLogoinfo.logoWidth = logoWidth;
            mLogoinfo.videoHeight = mediaplayer.getVideoHeight();
            mLogoinfo.videoWidth = mediaplayer.getVideoWidth();
            mLogoinfo.isShow = isShow;
            TVCommonLog.i(
                    "TVMediaPlayerMgr",
                    "onOriginalLogoPosition isShow="
                            + mLogoinfo.isShow + ",x=" + mLogoinfo.xaxis
                            + ",y=" + mLogoinfo.yaxis + ",h="
                            + mLogoinfo.logoHeight + ",w="
                            + mLogoinfo.logoWidth + " videoH="
                            + mLogoinfo.videoHeight + " videoW="
                            + mLogoinfo.videoWidth + " isFullScreen="
                            + mLogoinfo.isFullScreen);
        }
    };

    /**
     * OnPostrollAdListener
     */
    TVK_IMediaPlayer.OnPostrollAdListener mOnPostrollAdListener = new TVK_IMediaPlayer.OnPostrollAdListener() {

        @Override
        public void onPostrollAdPrepared(TVK_IMediaPlayer mpImpl, long totaltime) {

            TVCommonLog.i("TVMediaPlayerMgr",
                    "TVK_IMediaPlayer.OnPostrollAdListener onPostrollAdPrepared");

            mLogoinfo.reset();
            notifStateChange("postroll_ad_prepared");
            mAdState = 202;

            if (mpImpl == null) {

            } else {
                mpImpl.start();
                mAdState = 203;
            }
            notifStateChange("adPlay");
        }

        @Override
        public void onPostrollAdPreparing(TVK_IMediaPlayer mpImpl) {
            TVCommonLog.i("TVMediaPlayerMgr",
                    "TVK_IMediaPlayer.OnPostrollAdListener onPostrollAdPreparing");
            mAdState = 201;
            notifStateChange("postroll_ad_preparing");
        }
    };

    /**
     * OnGetUrlListener, stores the last play url and notifies it.
     */
    TVK_IUrlMgr.OnGetUrlListener mOnGetVideoPlayUrlListener = new TVK_IUrlMgr.OnGetUrlListener() {

        @Override
        public void onGetUrl(TVK_IUrlMgr urlMgr, int ret, String url,
                TVK_NetVideoInfo videoInfo) {
            TVCommonLog.i("TVMediaPlayerMgr", "onGetVideoPlayUrl:" + url);
            // The URL and the current time in milliseconds go into the "Cocos2dxPrefsFile"
            // preferences; apply writes them in the background before "getPlayUrl" is posted. A
            // failed request posts "getPlayUrl" with an empty string.
            SharedPreferences prefs = mContext.getSharedPreferences(
                    "Cocos2dxPrefsFile", 0);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("last_play_url", url);
            editor.putString("last_play_time",
                    System.currentTimeMillis() + "");
            editor.apply();
            notifStateChange("getPlayUrl", url);
        }

        @Override
        public void onGetUrlFailed(TVK_IUrlMgr urlMgr, int ret,
                int errCode, int errVersion, Object reserve) {
            TVCommonLog.i("TVMediaPlayerMgr",
                    "onGetVideoPlayUrl Failed");
            notifStateChange("getPlayUrl",
                    "");
        }
    };

    TVK_IMediaPlayer.OnAdClickedListener mOnAdClickedListener = new TVK_IMediaPlayer.OnAdClickedListener() {

        @Override
        public void onAdReturnClick(TVK_IMediaPlayer mpImpl) {
        }

        @Override
        public void onAdSkipClick(TVK_IMediaPlayer mpImpl, boolean isSkip) {
            String cid = "";
            String vid = "";
            if (mTVMediaPlayerVideoInfo != null) {
                if (mTVMediaPlayerVideoInfo.getVideoCollection() != null) {
                    cid = mTVMediaPlayerVideoInfo.getVideoCollection().id;
                }
                if (mTVMediaPlayerVideoInfo.getCurrentVideo() != null) {
                    vid = mTVMediaPlayerVideoInfo.getCurrentVideo().getId();
                }
                TVCommonLog.i("TVMediaPlayerMgr",
                        "\u64ad\u653e\u5e7f\u544a\u65f6\u70b9\u51fb\u8df3\u8fc7 OnAdSkipClickListener cid = " + cid
                                + "  vid = " + vid + " vipbid " + VipManagerProxy.findBidByType(1));
                VipSourceManager.getInstance().setFirstSource(718);
                if (mVideoContainer != null) {
                    MediaPlayerContextManager.getInstance().startPay(
                            VipManagerProxy.findBidByType(1), 1, cid, "", vid, 220, "",
                            mTVMediaPlayerVideoInfo.getExtras());
                    UniformStatData statData = StatUtil.getInitedStatData();
                    statData.setElementData(UniformStatConstants.Page.PAGE_PLAYER_ACTIVITY.pageName,
                            UniformStatConstants.Module.MODULE_AD.name, null, null, null, null,
                            "mediaplayer_ad_clicked");
                    StatUtil.setUniformStatData(statData, new Properties(),
                            PathRecorder.getInstance().getRecentPathsJson(), "click", null);
                    StatUtil.reportUAStream(statData);
                }
            }
        }

        @Override
        public void onAdFullScreenClick(TVK_IMediaPlayer mpImpl) {
        }

        @Override
        public void onAdExitFullScreenClick(TVK_IMediaPlayer mpImpl) {
        }

        @Override
        public void onAdWarnerTipClick(TVK_IMediaPlayer mpImpl) {
        }

        @Override
        public void onLandingViewClosed(TVK_IMediaPlayer mpImpl) {
        }
    };

    private TVK_IMediaPlayer.OnAdCustonCommandListener mAdCustonCommandListener = new TVK_IMediaPlayer.OnAdCustonCommandListener() {

        @Override
        public Object onAdCustonCommand(TVK_IMediaPlayer mpImpl, String command, Object param) {
            if (mAdCustomCallBackListener != null) {
                TVCommonLog.i("TVMediaPlayerMgr", "TVK_IMediaPlayer onAdCustonCommand");
                mAdCustomCallBackListener.onAdCustonCommand(mpImpl, command, param);
            }
            return null;
        }
    };

    private TVK_IMediaPlayer.OnAdCustonCommandListener mAdCustomCallBackListener = null;

    /**
     * With a null container the constructor returns at once, leaving context, audio manager,
     * handler and sub-video manager unset. Otherwise the player is created without listeners; they
     * are attached on the first open, when openMediaPlayerPre finds the view in the container.
     */
    public TVMediaPlayerMgr(ViewGroup vc,
            AdObject adObject) {
        if (vc == null) {
            TVCommonLog.e("TVMediaPlayerMgr", "### fail,TVMediaPlayerVideoView is null.");
            return;
        }
        mVideoContainer = vc;
        mAdObject = adObject;
        mContext = QQLiveApplication.getAppContext();
        // audio focus
        mAudioManager = (AudioManager) mContext
                .getSystemService(Context.AUDIO_SERVICE);

        mUiHandler = new PlaybackPollHandler(mContext.getMainLooper());

        mSubVideoMgr = new SubVideoMgr();
        createNewMediaPlayer();

        AppStartFactory.getAppStartManager(mContext).initPlayerSdkIfNeed();
    }

    /**
     * Moves the existing video view into a new container: the old container is emptied first,
     * because Android lets a view have only one parent, then createNewMediaPlayer adds the view
     * and rebinds the player.
     */
    public void updateVideoContainer(ViewGroup vc, AdObject adObject) {
        TVCommonLog.i("TVMediaPlayerMgr",
                "### createMediaPlayer create new VideoView ======");
        if (mVideoContainer != null) {
            if (mVideoContainer.getChildCount() > 0) {
                mVideoContainer.removeAllViews();
            }
        }
        mVideoContainer = vc;
        mAdObject = adObject;

        createNewMediaPlayer();
    }

    private void createNewMediaPlayer() {

        // Creates the view and the player only when no player exists; in every case that reaches
        // the container step it puts the view at index 0 of an emptied container, rebinds it,
        // resets the surface to NORMAL and requests audio focus. Listeners are not attached here.
        if (mTVK_IMediaPlayer == null) {
            TVCommonLog.i("TVMediaPlayerMgr",
                    "### createMediaPlayer create new VideoView ======");

            if (mVideoViewBase == null) {
                mVideoViewBase = TVK_SDKMgr.getProxyFactory().createVideoView(
                        mContext, false, false);
                if (mVideoViewBase == null) {
                    TVCommonLog.e("TVMediaPlayerMgr",
                            "### TVK_MediaPlayerFactory.createVideoView err.");
                    return;
                }
                ((View) mVideoViewBase).setBackgroundColor(Color.BLACK);
                ((View) mVideoViewBase).setFocusable(false);

                mProportion = "player_menu_proportion_original";
            }

            mTVK_IMediaPlayer = TVK_SDKMgr.getProxyFactory().createMediaPlayer(
                    mContext, mVideoViewBase);
            if (mTVK_IMediaPlayer == null) {
                TVCommonLog.e("TVMediaPlayerMgr",
                        "### TVK_MediaPlayerFactory.createMediaPlayer err.");
                return;
            }
        }

        if (mVideoContainer != null) {
            if (mVideoContainer.getChildCount() > 0) {
                mVideoContainer.removeAllViews();
            }

            mVideoContainer.addView((View) mVideoViewBase, 0);
            mTVK_IMediaPlayer.updatePlayerVideoView(mVideoViewBase);
        }
        mSurfaceViewStatus = TVMediaPlayerConstants.SurfaceViewStatus.NORMAL;
        requestAudioFocus();
    }

    /**
     * Installs the bus that openMediaPlayerPre requires and creates a player with listeners if
     * none exists; call it before the first open.
     */
    public void prepareMediaPlayer(TVMediaPlayerEventBus eventBus) {
        mTVMediaPlayerEventBus = eventBus;
        if (mTVK_IMediaPlayer == null) {
            createMediaPlayer();
        }
    }

    public void setMediaPlayerEventBus(TVMediaPlayerEventBus eventBus) {
        if (mTVMediaPlayerEventBus != eventBus) {
            mTVMediaPlayerEventBus = eventBus;
        }
    }
    private void createMediaPlayer() {
        // Unlike createNewMediaPlayer, a new player here also gets an empty video info, the
        // listeners, a view added only into an empty container, and a new URL manager. With a
        // player already present, listeners and view are reattached only when the container is
        // empty.
        if (mTVK_IMediaPlayer == null) {
            mTVMediaPlayerVideoInfo = new TVMediaPlayerVideoInfo();

            TVCommonLog.i("TVMediaPlayerMgr",
                    "### createMediaPlayer create new VideoView ======");

            if (mVideoViewBase == null) {
                mVideoViewBase = TVK_SDKMgr.getProxyFactory().createVideoView(
                        mContext, false, false);
                if (mVideoViewBase == null) {
                    TVCommonLog.e("TVMediaPlayerMgr",
                            "### TVK_MediaPlayerFactory.createVideoView err.");
                    return;
                }
                ((View) mVideoViewBase).setBackgroundColor(Color.BLACK);
                ((View) mVideoViewBase).setFocusable(false);

                mProportion = "player_menu_proportion_original";
            }

            if (mVideoContainer != null && mVideoContainer.getChildCount() == 0) {
                mVideoContainer.addView((View) mVideoViewBase, 0);
            }

            mTVK_IMediaPlayer = TVK_SDKMgr.getProxyFactory().createMediaPlayer(
                    mContext, mVideoViewBase);
            if (mTVK_IMediaPlayer == null) {
                TVCommonLog.e("TVMediaPlayerMgr",
                        "### TVK_MediaPlayerFactory.createMediaPlayer err.");
                return;
            }

            setMediaPlayerListener();

            mTVK_IMediaPlayer.updatePlayerVideoView(mVideoViewBase);
        } else {
            // If player is created, just refresh video view
            if (mVideoContainer != null && mVideoContainer.getChildCount() == 0) {
                setMediaPlayerListener();

                mVideoContainer.addView((View) mVideoViewBase, 0);
                mTVK_IMediaPlayer.updatePlayerVideoView(mVideoViewBase);
            }
        }



        // Each of these two calls posts "changePlayerScene"; after the second,
        // mRecordLastPlayerScene holds SHOW as well.
        setMediaPlayerScene(TVMediaPlayerConstants.PlayerScene.SHOW, false);

        setMediaPlayerScene(TVMediaPlayerConstants.PlayerScene.SHOW, false);

        requestAudioFocus();


        mTVKUrlMgr = new UrlMgrImpl();

    }

    /**
     * Hands the next loop item and its URL to the player; nothing happens without a player.
     */
    public void setNextLoopVideoInfo(TVK_PlayerVideoInfo playerVideoInfo,String nextUrl)
    {
        if(mTVK_IMediaPlayer != null)
        {
            mTVK_IMediaPlayer.setNextLoopVideoInfo(playerVideoInfo,nextUrl);
        }
    }

    public boolean openMediaPlayer(TVK_UserInfo userInfo,
            TVK_PlayerVideoInfo playerVideoInfo, String preferDefinition, long positionInSeconds,long loopTime) {
        // Lower-level open that takes ready SDK request objects: there is no network or vid check,
        // no report maps, and mIsNeedReportStop is left as it was. The start position and loopTime
        // go to the SDK as given.
        if (!openMediaPlayerPre()) {
            return false;
        }

        mPlayerState = -1;

        notifStateChange("openPlay");

        requestAudioFocus();

        // false as isTry puts the one-shot or saved audio track into the request's "track" config.
        handleAudioTrackBeforeOpenMediaplayer(playerVideoInfo, false);

        // A true system proportion setting means the original proportion, false means full screen;
        // setXYaxis only runs when the stored key differs, and it also posts the proportion and
        // watermark events.
        if (TVMediaPlayerUtils.getSystemPropotionSetting(mContext)) {
            if (!TextUtils.equals(mProportion,
                    "player_menu_proportion_original")) {
                mProportion = "player_menu_proportion_original";
                setXYaxis(mProportion);
            }
        } else {
            if (!TextUtils.equals(mProportion,
                    "player_menu_proportion_full_screen")) {
                mProportion = "player_menu_proportion_full_screen";
                setXYaxis(mProportion);
            }
        }


        // 100 marks an open in flight; the preparing callback moves it to 0.
        mPlayerState = 100;

        mCurrentPlayObject = new PlayObject();
        mCurrentPlayObject.definition = preferDefinition;
        mCurrentPlayObject.endPosition = loopTime;
        mCurrentPlayObject.startPosition = positionInSeconds;
        mCurrentPlayObject.playerVideoInfo = playerVideoInfo;
        mCurrentPlayObject.userInfo = userInfo;

        // Listeners and switch methods read mLastPlayObject, so it points at the new request
        // before the SDK call.
        mLastPlayObject = mCurrentPlayObject;
        mErrorInfo = null;
        mTVK_IMediaPlayer.openMediaPlayer(mContext, userInfo,
                playerVideoInfo, preferDefinition, positionInSeconds,loopTime);

        mIsHasSwitchDefnInner = false;
        return true;
    }

    public void openMediaPlayerSinglecycle(TVMediaPlayerVideoInfo mTVMediaPlayerVideoInfo)
    {
        // After an inner definition switch and with "auto_open_ref_network" on, opens at the
        // speed-based definition and then puts the previous open definition back when setBestDefn
        // changed it, so the choice only applies to this open.
        if(mTVMediaPlayerVideoInfo != null)
        {
            if(mIsHasSwitchDefnInner && TvBaseHelper.getBoolForKey("auto_open_ref_network", true))
            {
                String definition = mTVMediaPlayerVideoInfo.getOpenPlaydefinition();
                boolean flag = setBestDefn();
                openMediaPlayer(mTVMediaPlayerVideoInfo);
                if(flag) {
                    mTVMediaPlayerVideoInfo.setOpenPlaydefinition(definition);
                }
            }else {
                openMediaPlayer(mTVMediaPlayerVideoInfo);
            }
        }

    }

    public boolean openMediaPlayer(TVMediaPlayerVideoInfo mTVMediaPlayerVideoInfo) {
        // Opens without an explicit account, report JSON or report map, so the stored account and
        // the report data of earlier opens are used.
        return openMediaPlayer(mTVMediaPlayerVideoInfo, null, null, null);
    }

    /* open new mediaplayer
     * @param videoInfo
     */
    public boolean openMediaPlayer(TVMediaPlayerVideoInfo videoInfo, AccountInfo accountInfo, JSONObject jsonObject,
            HashMap<String, String> reportInfoMap) {
        // Full open path: stops the current playback through openMediaPlayerPre, checks network
        // and vid, resets and installs the video info, handles pre-play, builds user info and
        // cookies, report maps, request parameters, positions and definition, then calls the SDK.
        // Returns false on any early exit and true once the SDK open or the pre-play info screen
        // is reached.
        if (!openMediaPlayerPre()) {
            return false;
        }

        // With no network the info is stored first and error model 5000 is posted; the player was
        // already stopped by openMediaPlayerPre.
        if (!NetworkBroadcastUtil.isNetworkAvailable(mContext)) {
            mTVMediaPlayerVideoInfo = videoInfo;
            notifyNoNetworkError();
            return false;
        }

        // Missing vid: reports data error 2040/2 through reportEagleEye and posts "error" with
        // that data, without opening.
        if (videoInfo == null || videoInfo.getCurrentVideo() == null || TextUtils.isEmpty(videoInfo.getCurrentVideo().vid) ) {
            TVCommonLog.e("TVMediaPlayerMgr", "videoInfo parameter error");
            TVErrorUtil.TVErrorData data = TVErrorUtil.getDataErrorData(2040, 2);
            StatHelper.reportEagleEye(QQLiveApplication.getAppContext(), 4, "GetPlayInfo", data.errType, data.errCode, "vid is null.");
            mErrorInfo = new ErrorInfo();
            mErrorInfo.model = data.errType;
            mErrorInfo.what  = data.errCode;
            mErrorInfo.extra = 0;
            notifStateChange("error");
            return false;
        }

        mPlayerState = -1;
        TVCommonLog.i("TVMediaPlayerMgr", "openMediaPlayer  reinitVideoInfo ~~~~~~");
        // Clears preview, pay, state, position and duration in a reused info so values from an
        // earlier open do not carry into this one.
        reinitVideoInfo(videoInfo);

        if (videoInfo.getVideoCollection() != null ) {
            TVCommonLog.i("TVMediaPlayerMgr", "c_pay_status:" + videoInfo.getVideoCollection().payStatus);
            // payStatus 8 sets charge false and any other value true; the flag is copied into the
            // request's need-charge setting below.
            if(videoInfo.getVideoCollection().payStatus != 8) {
                videoInfo.setCharge(true);
            }
            else{
                videoInfo.setCharge(false);
            }
        }

        // Installing the info posts "videosUpdate" and, for non-live videos, requests sub-video
        // info.
        updateTvMediaPlayerVideoInfo(videoInfo);

        // Empties the pause-ad view (second ad object) left from a previous pause.
        checkAdPauseView();

        notifStateChange("openPlay");

        requestAudioFocus();

        if (videoInfo != null) {
            VideoCollection collection = videoInfo.getVideoCollection();
            if (collection != null) {
                Video video = collection.getCurrentVideo();
                if (video != null) {
                    // Without a prePlayId, and with ShowPrePlayInfo 1 and tips, the pre-play info
                    // view is shown and the method returns true without opening the player. With a
                    // prePlayId, vid and prePlayId are swapped, and hasExchangeVidAlready keeps
                    // later opens from swapping them back.
                    if (video.isPrePlay) {
                        if (TextUtils.isEmpty(video.prePlayId)) {
                            if (videoInfo.mPrePlay_ShowPrePlayInfo == 1 && !TextUtils.isEmpty(videoInfo
                                    .mPrePlay_Tips)) {
                                // On devices whose level is not 2 and that support detail tiny
                                // play, the detail background is hidden before the info view
                                // appears.
                                if (AndroidNDKSyncHelper.getDevLevelStatic() != 2
                                        && AndroidNDKSyncHelper.isSupportDetailTinyPlay()) {
                                    WindowPlayerProxy.hideDetailPlayViewBgForPrePlay();
                                }
                                TVMediaPlayerUtils.notifStateChange(mTVMediaPlayerEventBus, "RECORD_HISTORY_FORCE_PREPLAY", videoInfo);
                                TVMediaPlayerUtils.notifStateChange(mTVMediaPlayerEventBus,
                                        "preplay_show_info", PrePlayInfoView.STATE_NORMAL, videoInfo.mPrePlay_Tips,
                                        videoInfo.mPrePlay_BackgroundPic);
                                TVMediaPlayerUtils.notifStateChange(mTVMediaPlayerEventBus,
                                        "preplay_show_info", PrePlayInfoView.STATE_ALT, true);
                                TVMediaPlayerUtils.notifStateChange(mTVMediaPlayerEventBus, 
                                		"hide_for_preplayview", true);
                                return true;
                            }
                            // Missing tips fall through to a normal open.
                            TVCommonLog.e("TVMediaPlayerMgr", "isPrePlay is true, but there is not tips go normal logic, isShowInfo : " +
                                    videoInfo.mPrePlay_ShowPrePlayInfo + "preDalmeTra : " + videoInfo.mPrePlay_Tips);
                        } else {
                            TVMediaPlayerUtils.notifStateChange(mTVMediaPlayerEventBus,
                                    "preplay_show_info", PrePlayInfoView.STATE_ALT, false);
                            video.tips = "";
                            if (!video.hasExchangeVidAlready) {
                                // swap vid and prePlayVid once
                                video.hasExchangeVidAlready = true;
                                String tmpVid = video.vid;
                                video.vid = video.prePlayId;
                                video.prePlayId = tmpVid;
                            }
                        }
                    } else {
                        TVMediaPlayerUtils.notifStateChange(mTVMediaPlayerEventBus,
                                "preplay_show_info", PrePlayInfoView.STATE_ALT, false);
                    }
                }
            }
        }

        mErrorInfo = null;
        // An explicit account wins; otherwise the stored account is used.
        AccountInfo accountItem = null;
        if (accountInfo != null) {
            TVCommonLog.i("TVMediaPlayerMgr", "use Parameters account");
            accountItem = accountInfo;
        } else {
            TVCommonLog.i("TVMediaPlayerMgr", "Parameters no account, use the internal");
            accountItem = AccountProxy.getAccount();
        }

        // A fresh request per open; its default user and video objects are filled below.
        mCurrentPlayObject = new PlayObject();
        
        // set ischarge property
        TVCommonLog.i("TVMediaPlayerMgr", " isCharge:" + videoInfo.isCharge());
        mCurrentPlayObject.playerVideoInfo.setNeedCharge(videoInfo.isCharge());
        
        TVCommonLog.i("TVMediaPlayerMgr", " isChildrenMode:" + videoInfo.isChildrenMode());
        TVCommonLog.i("TVMediaPlayerMgr", " PlayMode:" + videoInfo.getPlayMode());
        TVCommonLog.i("TVMediaPlayerMgr", " isTrailer:" + videoInfo.getCurrentVideo().isTrailer);
        // Ad strategy: trailer or SHORT_VIDEO mode gives SHORT_VIDEO, DISABLED gives DISABLED, any
        // other non-empty mode NO_RICHMEDIA; an empty mode leaves the ad map untouched.
        if(!TextUtils.isEmpty(videoInfo.getPlayMode())) {
            Map<String, Object> adParams = mCurrentPlayObject.playerVideoInfo.getAdParamsMap();
            if(adParams == null)
                adParams = new HashMap<>();
            if(videoInfo.getCurrentVideo().isTrailer || TextUtils.equals(videoInfo.getPlayMode(), "SHORT_VIDEO")) {
                adParams.put("PLAY_STRATEGY", "SHORT_VIDEO");
            }
            else if(TextUtils.equals(videoInfo.getPlayMode(), "DISABLED")){
                adParams.put("PLAY_STRATEGY", "DISABLED");
                TVCommonLog.i("TVMediaPlayerMgr", "### openMediaPlayer ad DISABLED.");
            }
            else{
                adParams.put("PLAY_STRATEGY", "NO_RICHMEDIA");
            }
            mCurrentPlayObject.playerVideoInfo.setAdParamsMap(adParams);
        }
        StringBuilder loginCookie=new StringBuilder();
        // Projection uses the login of the bound phone: longinflag 2 with openid and token sets
        // open-api credentials, longinflag 4 builds a cookie from skey and token, and isVip 1 sets
        // the VIP flag.
        if(videoInfo.isProjection()) {
            TVCommonLog.i("TVMediaPlayerMgr","this is Projection");
            //如果上传了用户登录态， 使用用户账户
            if (videoInfo.getPlayerIntent() != null && videoInfo.getPlayerIntent().mTvBindPhoneInfo != null){
                TVCommonLog.i("TVMediaPlayerMgr", "Authenticate isVip:" + videoInfo.getPlayerIntent().mTvBindPhoneInfo.isVip + " openid:" + videoInfo.getPlayerIntent().mTvBindPhoneInfo.openid);
                // QQ登录
                if (videoInfo.getPlayerIntent().mTvBindPhoneInfo.longinflag == 2
                        && !TextUtils.isEmpty(videoInfo.getPlayerIntent().mTvBindPhoneInfo.openid)
                        && !TextUtils.isEmpty(videoInfo.getPlayerIntent().mTvBindPhoneInfo.accesstoken )) {

                    String appId = AccountProxy.getQQAppId();
                    TVCommonLog.i("TVMediaPlayerMgr", "initData qq openid:" + videoInfo.getPlayerIntent().mTvBindPhoneInfo.openid + ", appid: " + appId);
                    mCurrentPlayObject.userInfo.setOpenApi(videoInfo.getPlayerIntent().mTvBindPhoneInfo.openid, videoInfo.getPlayerIntent().mTvBindPhoneInfo.accesstoken, appId, "qzone");
                }
                else if (videoInfo.getPlayerIntent().mTvBindPhoneInfo.longinflag == 4) {
                    String cookie = videoInfo.getPlayerIntent().mTvBindPhoneInfo.skey+videoInfo.getPlayerIntent().mTvBindPhoneInfo.accesstoken+"main_login=wx";
                    TVCommonLog.i("TVMediaPlayerMgr", "initData weixin cookie set");
                    loginCookie.append(cookie);
                }

                TVCommonLog.i("TVMediaPlayerMgr", "openMediaPlayer isVip:" + videoInfo.getPlayerIntent().mTvBindPhoneInfo.isVip );
                // VIP会员
                if (videoInfo.getPlayerIntent().mTvBindPhoneInfo.isVip == 1) {
                    mCurrentPlayObject.userInfo.setVip(true);
                } else {
                    mCurrentPlayObject.userInfo.setVip(false);
                }
            }

            //check from platform
            if( videoInfo.getPlayerIntent() != null && videoInfo.getPlayerIntent().projectionPlayControl != null) {
                // from_platform comes from the projection control, falling back to the bound uin
                // when that is non-zero; when present, "toushe" 1 and from_platform are added to
                // the request.
                TvBindPhoneInfo tvBindPhoneInfo = videoInfo.getPlayerIntent().mTvBindPhoneInfo;
                String fromPlatform = videoInfo.getPlayerIntent().projectionPlayControl.getFromplatform();
                if(TextUtils.isEmpty(fromPlatform) && tvBindPhoneInfo != null &&
                        tvBindPhoneInfo.uin != 0){
                    fromPlatform = String.valueOf(tvBindPhoneInfo.uin);
                }

                TVCommonLog.i("TVMediaPlayerMgr", "projection check fromPlatform:" + fromPlatform);

                if(!TextUtils.isEmpty(fromPlatform)) {
                    mCurrentPlayObject.playerVideoInfo.addExtraRequestParamsMap("toushe", "1");
                    mCurrentPlayObject.playerVideoInfo.addExtraRequestParamsMap("from_platform", fromPlatform);
                }
            }
        } else {
            // isLoginExpired holds AccountProxy.isLoginNotExpired(), or the negation of an
            // explicit account's is_expired; true lets the login fields below be used.
            boolean isLoginExpired = AccountProxy.isLoginNotExpired();
            if (accountInfo != null) {
                TVCommonLog.i("TVMediaPlayerMgr", "info.is_expired:" + accountInfo.is_expired);
                isLoginExpired = !accountInfo.is_expired;
            }

            TVCommonLog.i("TVMediaPlayerMgr", "isLoginNotExpired:" + isLoginExpired);
            // By kt_login: "qq" sets open-api credentials, "wx" builds a cookie with vuserid,
            // vusession, main_login=wx, openid, appid and access_token, anything else a
            // vuserid/vusession cookie with main_login=vu.
            if (accountItem != null && isLoginExpired) {
                TVCommonLog.i("TVMediaPlayerMgr", "openMediaPlayer kt login:" + accountItem.kt_login);
                if(TextUtils.equals("qq", accountItem.kt_login)) {
                    mCurrentPlayObject.userInfo.setLogintype(TVK_UserInfo.LOGINTYPE.LOGIN_QQ);
                    mCurrentPlayObject.userInfo.setOpenApi(accountItem.open_id, accountItem.access_token, AccountProxy.getAppId(), "qzone");
                    TVCommonLog.i("TVMediaPlayerMgr", "openMediaPlayer OpenID:" + accountItem.open_id);
                }
                else if (TextUtils.equals(accountItem.kt_login, "wx")) {
                    mCurrentPlayObject.userInfo.setLogintype(TVK_UserInfo.LOGINTYPE.LOGIN_WX);
                    loginCookie.append("vuserid=").append(accountItem.vuserid);
                    loginCookie.append(";vusession=").append(accountItem.vusession);
                    loginCookie.append(";main_login=wx");
                    loginCookie.append(";openid=").append(accountItem.open_id);
                    loginCookie.append(";appid=").append(AccountProxy.getAppId());
                    loginCookie.append(";access_token=").append(accountItem.access_token);
                    TVCommonLog.i("TVMediaPlayerMgr", "openMediaPlayer wx cookie set");
                }
                else {
                    mCurrentPlayObject.userInfo.setLogintype(TVK_UserInfo.LOGINTYPE.OTHERS);
                    String cookie = "vuserid=" + accountItem.vuserid + ";vusession=" + accountItem.vusession + ";main_login=vu";
                    TVCommonLog.i("TVMediaPlayerMgr", "openMediaPlayer cookie set");
                    loginCookie.append(cookie);
                }
            } else {
                TVCommonLog.e("TVMediaPlayerMgr", "openMediaPlayer isLoginExpired:" + isLoginExpired + " accountItem:" + mCurrentPlayObject.userInfo);
            }

            TVCommonLog.i("TVMediaPlayerMgr", "openMediaPlayer isVip:" + VipManagerProxy.isVip());
            // Outside projection the VIP flag always follows VipManagerProxy, whatever the login
            // state.
            mCurrentPlayObject.userInfo.setVip(VipManagerProxy.isVip());
        }

        // The native cookie is appended after ";" only when a login cookie exists; with no login
        // the request cookie stays empty.
        String cookieFromNative = AndroidNDKSyncHelper.getAppRequestCookie();
        if(!TextUtils.isEmpty(loginCookie.toString()) && !TextUtils.isEmpty(cookieFromNative)){
            loginCookie.append(";");
            loginCookie.append(cookieFromNative);
        }
        if (mCurrentPlayObject != null && ( mCurrentPlayObject.userInfo != null)) {
            mCurrentPlayObject.userInfo.setLoginCookie(loginCookie.toString());
        }

        // The first ad object is the ad display view, passed to the SDK as the request's extra
        // object.
        if(mAdObject != null && !mAdObject.objects.isEmpty()) {
            FrameLayout displayView = (FrameLayout) mAdObject.objects.get(0);
            if (displayView != null) {
                mCurrentPlayObject.playerVideoInfo.setExtraObject(displayView);
            }
        }

        // "device" comes from the "sdk_device" setting, default 0.
        mCurrentPlayObject.playerVideoInfo.addExtraRequestParamsMap("device", "" + TvBaseHelper.getIntegerForKey("sdk_device", 0));

        if(videoInfo.isLive()) {
            mCurrentPlayObject.playerVideoInfo.addExtraRequestParamsMap("livepid", videoInfo.pid);
        }

        mCurrentPlayObject.playerVideoInfo.setNeedCharge(videoInfo.isCharge());

        // A new JSON replaces the stored one; null keeps the JSON of the previous open, or null
        // after stop.
        if(jsonObject != null) {
            mReportJson = jsonObject;
        }

        // Adds "multimode" into the stored report JSON in place.
        addMultiModeReportTo(mReportJson);

        // A new map replaces the stored one, otherwise the stored one is reused; login fields and
        // extraInfo are then merged into that same map, so its keys persist across opens until
        // stop clears it.
        if (reportInfoMap != null) {
            mReportMap = reportInfoMap;
            mCurrentPlayObject.playerVideoInfo.setReportInfoMap(mReportMap);
        } else if( mReportMap != null){
            mCurrentPlayObject.playerVideoInfo.setReportInfoMap(mReportMap);
        }

        // add userinfo to reportMap
        HashMap<String, String> infoMap = (HashMap<String, String>) getReportLoginMap();
        if(infoMap != null){
            if(mReportMap == null){
                mReportMap = new HashMap<>();
            }
            mReportMap.putAll(infoMap);
        }

        // add multi mode report
        String extraInfo = getReportString(mReportJson);
        if(mReportMap == null){
            mReportMap = new HashMap<>();
        }

        // extraInfo holds the login properties plus guid, qua, path, video type, person status and
        // the stored JSON; getReportString drops player_path beyond 2048 characters, and the
        // result goes through StatUtil.getLengthLimitedString with 2048.
        if(extraInfo != null) {
            mReportMap.put("extraInfo", StatUtil.getLengthLimitedString(extraInfo, 2048));
        }
        mCurrentPlayObject.playerVideoInfo.setReportInfoMap(mReportMap);

        // Debug builds only: logs every key and value of the final report map.
        if (TVCommonLog.isDebug() && (mReportMap!=null)) {
            TVCommonLog.d("TVMediaPlayerMgr", "mReportMap start =====");
            Iterator iter = mReportMap.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                String key = (String)entry.getKey();
                String val = (String)entry.getValue();
                TVCommonLog.d("TVMediaPlayerMgr", key + ":" + val);
            }
            TVCommonLog.d("TVMediaPlayerMgr", "mReportMap end =====");
        }

        // vid and cid are set only now, after the pre-play swap, so the request carries the
        // swapped vid.
        mCurrentPlayObject.playerVideoInfo.setVid(videoInfo.getCurrentVideo().vid);
        mCurrentPlayObject.playerVideoInfo.setCid(videoInfo.getVideoCollection().id);

        TVCommonLog.i("TVMediaPlayerMgr", "isLive:" + videoInfo.isLive());
        // Play type 2 for on-demand and 1 for live; live adds machine_id from view_id when
        // present.
        if (!videoInfo.isLive()) {
            mCurrentPlayObject.playerVideoInfo.setPlayType(2);
        } else {
            mCurrentPlayObject.playerVideoInfo.setPlayType(1);
            if(!TextUtils.isEmpty(videoInfo.getCurrentVideo().view_id)) {
                TVCommonLog.i("TVMediaPlayerMgr", "view_id:" + videoInfo.getCurrentVideo().view_id);
                mCurrentPlayObject.playerVideoInfo.addExtraRequestParamsMap("machine_id", videoInfo.getCurrentVideo().view_id);
            }

        }

        TVCommonLog.i("TVMediaPlayerMgr", "enter_detail_page_timestamp:" + mTVMediaPlayerVideoInfo.enter_detail_page_timestamp);
        if(mTVMediaPlayerVideoInfo.enter_detail_page_timestamp > 0) {
        	//添加cgi参数enter_detail_page_timestamp（上报后这里再置为0）
        	mCurrentPlayObject.playerVideoInfo.addConfigMap("enter_detail_page_timestamp", 
        			String.valueOf(mTVMediaPlayerVideoInfo.enter_detail_page_timestamp));
        	mTVMediaPlayerVideoInfo.enter_detail_page_timestamp = 0;
        }
        
        Video video = videoInfo.getCurrentVideo();

        TVCommonLog.i("TVMediaPlayerMgr", "historyPos:" + videoInfo.getPlayHistoryPos());
        TVCommonLog.i("TVMediaPlayerMgr", "video start:" + video.headTime);

        // Start position in milliseconds: a positive history position wins; otherwise, with the
        // skip setting on, headTime in seconds, e.g. "90" gives 90000; otherwise 0.
        mCurrentPlayObject.startPosition = 0;

        /* history pos */
        if (videoInfo.getPlayHistoryPos() > 0 && mCurrentPlayObject.startPosition <= 0) {
            mCurrentPlayObject.startPosition = videoInfo.getPlayHistoryPos();
        }
        /* skip opening */
        else if (!TextUtils.isEmpty(video.headTime) && TVMediaPlayerUtils.getSystemSkipSetting(mContext)) {
            mCurrentPlayObject.startPosition = Long.valueOf(video.headTime) * 1000;
        }

        // End position likewise comes from video.end in seconds when skipping is on, else 0 for no
        // end point.
        mCurrentPlayObject.endPosition = 0;
        if (!TextUtils.isEmpty(video.end) && TVMediaPlayerUtils.getSystemSkipSetting(mContext)) {
            mCurrentPlayObject.endPosition = Long.valueOf(video.end) * 1000;
        }

        // The info's open definition wins; an empty one falls back to the system setting.
        mCurrentPlayObject.definition = videoInfo.getOpenPlaydefinition();
        String systemDefinition = AppUtils.getSystemDefinitionSetting(mContext);

        if (TextUtils.isEmpty(mCurrentPlayObject.definition)) {
            TVCommonLog.i("TVMediaPlayerMgr", "use Systemdefinition:" + systemDefinition);
            mCurrentPlayObject.definition = systemDefinition;
        }

        // with HDCP on, stay below the forbidden definition
        if (videoInfo.getCurrentVideo().dhcpFlag == 1 && HDCPUtils.isHDCPEnable() ){
            String hdcpForbiddenDef = TvBaseHelper.getStringForKey("hdcp_forbidden_defn",
                    "shd");
            // For example, with the cap "shd", a requested "shd" or anything higher is lowered to
            // the definition DefinitionUtils.getLowerDefinition gives for "shd".
            if(com.tencent.qqlive.mediaplayer.utils.Utils.defLevelCompare(mCurrentPlayObject.definition,hdcpForbiddenDef) >= 0) {
                mCurrentPlayObject.definition = DefinitionUtils.getLowerDefinition(hdcpForbiddenDef);
            }
        }

        Boolean isSVip = VipManagerProxy.isVipForType(1);
        Boolean is4kUnknownDev = AndroidNDKSyncHelper.isSupport4kUnknownDevice();
        TVCommonLog.i("TVMediaPlayerMgr", "### openMediaPlayer from4K: " + mTVMediaPlayerVideoInfo.getIsEntryFrom4k() + ", isSVip:" + isSVip +", is4kUnknownDev:" + is4kUnknownDev);
        // Entering from 4K with isVipForType(1) on a device not flagged as unknown 4K forces
        // "uhd"; this runs after the HDCP step, so it replaces whatever that step chose.
        if (mTVMediaPlayerVideoInfo.getIsEntryFrom4k() && isSVip && !is4kUnknownDev){
            mCurrentPlayObject.definition = "uhd";
        }

        TVCommonLog.i("TVMediaPlayerMgr", "openMediaPlayer cid: " + video.coverId +
                " vid:" + video.vid +
                " title:" + video.title +
                " start:" + mCurrentPlayObject.startPosition +
                " end:" + mCurrentPlayObject.endPosition +
                " videoDefinition:" + mCurrentPlayObject.definition);

        // Projection always clears the preload task; otherwise, with CGI preload supported, the
        // task is kept only when VODPreloadManager accepts this vid, definition, account and VIP
        // state.
        if (videoInfo.isProjection()) {
            TVCommonLog.i("TVMediaPlayerMgr", "### OpenMediaPlayer isProjection not use preload cgi, clear preload task.");
            VODPreloadManager.getInstance().clearPreloadTask(true);
        }else if (AndroidNDKSyncHelper.isSupportCgiPreload()) {
            if (!VODPreloadManager.getInstance().isUsePreloadCgi(
                    videoInfo.getCurrentVideo().vid,
                    mCurrentPlayObject.definition,
                    AccountProxy.getAccount(),
                    VipManagerProxy.isVip())) {
                TVCommonLog.i("TVMediaPlayerMgr", "### OpenMediaPlayer not use preload cgi, clear preload task.");
                VODPreloadManager.getInstance().clearPreloadTask(true);
            }
        }

        // Remembered for onNetVideoInfoCurrentDefReport, which reports an auto open that ends up
        // at "fhd".
        if ("auto".equalsIgnoreCase(mCurrentPlayObject.definition)) {
            mIsAutoDefOpenMediaplayer = true;
        } else {
            mIsAutoDefOpenMediaplayer = false;
        }

        if (TVMediaPlayerUtils.getSystemPropotionSetting(mContext)) {
            if (!TextUtils.equals(mProportion, "player_menu_proportion_original")) {
                mProportion = "player_menu_proportion_original";
                setXYaxis(mProportion);
            }
        } else {
            if (!TextUtils.equals(mProportion, "player_menu_proportion_full_screen")) {
                mProportion = "player_menu_proportion_full_screen";
                setXYaxis(mProportion);
            }
        }

        // Request parameters are added in order: defnsrc, capability extras, pay-definition flags,
        // HEVC capability, then the 4K blacklist downgrade, which runs last and so sees the final
        // definition.
        setPlayDefnSource(mCurrentPlayObject.definition, mCurrentPlayObject.playerVideoInfo, mTVMediaPlayerVideoInfo.isProjection(), false);

        setPlayExtendParam(mCurrentPlayObject.playerVideoInfo);

        handleDefPayBeforeOpenMediaplayer(videoInfo.isProjection(), mCurrentPlayObject.definition, mCurrentPlayObject.startPosition, mCurrentPlayObject.playerVideoInfo);
        setPlayHevcCapability(mCurrentPlayObject.playerVideoInfo);

        // The system definition is passed so that a "uhd" system setting is also lowered to "shd"
        // on blacklisted devices.
        checkDef4KBlackListPlayDef(mCurrentPlayObject, systemDefinition);
        mLastPlayObject = mCurrentPlayObject;
        // Arms the single stop report for this open.
        mIsNeedReportStop=true;

        // incver is computed once from the app version and cached; see getGetVinfoIncVer.
        mCurrentPlayObject.playerVideoInfo.addExtraRequestParamsMap("incver", "" + getGetVinfoIncVer());
        
        // Runs after the start position has been chosen, so the held value includes history or
        // head-skip positions.
        if (TvBaseHelper.getChannelID() == 10056) {
     		// keep the start position aside and open from 0 on this channel
        	mStartPosCH = mCurrentPlayObject.startPosition;
        	mCurrentPlayObject.startPosition = 0;
        }
        
        // Second audio-track pass, on the final request; live opens pass isLive as isTry and so
        // skip adding the "track" config.
        handleAudioTrackBeforeOpenMediaplayer(mCurrentPlayObject.playerVideoInfo, videoInfo.isLive());

        // 100 marks the open in flight; the preparing callback moves it to 0.
        mPlayerState = 100;

        mTVK_IMediaPlayer.openMediaPlayer(mContext,
                mCurrentPlayObject.userInfo,
                mCurrentPlayObject.playerVideoInfo,
                mCurrentPlayObject.definition,
                mCurrentPlayObject.startPosition,
                mCurrentPlayObject.endPosition);
        
        // The 4K flag is set only for a uhd open through the login privilege, and that privilege
        // flag is consumed here.
        mIsSwitch4Kdef = false;
        if ("uhd".equalsIgnoreCase(mCurrentPlayObject.definition)) {
            if (DefinitionLoginPrivilege.mIsDefLoginPrivilege) {
                mIsSwitch4Kdef = true;
                DefinitionLoginPrivilege.mIsDefLoginPrivilege = false;
                TVCommonLog.i("TVMediaPlayerMgr", "### OpenMediaPlayer DefinitionLoginPrivilege switch 4k def.");
            }
        }

        mIsHasSwitchDefnInner = false;
        return true;
    }
    /**
     * Same value 1 as MSG_CHECK_PLAYING_STATUS, so on mUiHandler it starts and cancels the same
     * "played" poll.
     */
    private static final int MSG_WHAT_INIT_VIDEO_VIEW = 1;

    /**
     * Optional out-parameter of the definition switch methods; set ignores a null result, so
     * callers may pass null.
     */
    public static class SwitchDefResult {
        public int code;
        public String msg;

        public static final int CODE_SUCCESS = 0; //成功
        public static final int CODE_INVALID_STATE = 1;//状态不对，比如正在切换中
        public static final int CODE_NEED_PAY = 2;//需要支付
        public static final int CODE_OVERFLOW = 3;//清晰度超出范围，比如用户点击增大清晰度，但是当前已经是最高了。

        public static void set(SwitchDefResult result, int code, String msg) {
            if (result != null) {
                result.code = code;
                result.msg = msg;
            }
        }
    }
    /**
     * Public names for some mPlayerState codes; the rest of this class also compares the same
     * codes as plain numbers.
     */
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

    /**
     * Shared first step of both opens: cancels the poll, forces scene SHOW and surface NORMAL,
     * requires the event bus, hides tips, sends a pending stop report, then reuses the player with
     * listeners when its view is shown or rebuilds it. It stops the player before returning true.
     */
    private boolean openMediaPlayerPre() {
        mUiHandler.removeMessages(MSG_WHAT_INIT_VIDEO_VIEW);
        setMediaPlayerScene(TVMediaPlayerConstants.PlayerScene.SHOW, false);
        mSurfaceViewStatus = TVMediaPlayerConstants.SurfaceViewStatus.NORMAL;
        TVCommonLog.i(TAG, "openMediaPlayer isFull:" + isFull() + " " + this);
        if (mTVMediaPlayerEventBus == null) {
            TVCommonLog.e(TAG, "openMediaPlayer error:  mTVMediaPlayerEventBus is null");
            return false;
        }
        mTVMediaPlayerEventBus.postHideTipsViewEventListener();
        // Debug builds only: logs the calling stack to show who started the open.
        if (TVCommonLog.isDebug()) {
            StackTraceElement[] traceElements = Thread.getAllStackTraces().get(Thread.currentThread());
            if (traceElements != null) {
                for (StackTraceElement element : traceElements) {
                    TVCommonLog.d(TAG, element.toString());
                }
            }
        }
        // Reports the end of the previous playback before the new open replaces mLastPlayObject.
        abnormalStopReport();
        if (mVideoContainer != null) {
            TVCommonLog.e(TAG, "isStop() :" + isStop() + " mTVMediaPlayerVideoView.getChildCount():"
                    + mVideoContainer.getChildCount());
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
        mTVK_IMediaPlayer.stop();
        return true;
    }

    private void checkAdPauseView() {
        // Needs at least two ad objects; the second is the pause-ad view cleared here.
        if (mAdObject != null && mAdObject.objects != null && mAdObject.objects.size() > 1) {
            ViewGroup adview = (ViewGroup) mAdObject.objects.get(1);
            if (adview.getChildCount() > 0) {
                adview.removeAllViews();
            }
        }
    }

    private void addMultiModeReportTo(JSONObject reportJson) {
        // A null argument gets a new object, so the multimode value is then not kept anywhere.
        JSONObject json = reportJson == null ? new JSONObject() : reportJson;
        try {
            json.put("multimode", StatHelper.sMultiMode);
        } catch (JSONException e) {
            TVCommonLog.d(TAG, "mReportJson E=" + e);
        }
    }

    public void clearVideoInfo() {
        // Blanks the collection name and the current video's vid and title in place; the objects
        // themselves stay.
        if (mTVMediaPlayerVideoInfo != null) {
            VideoCollection currentVideoCollection = mTVMediaPlayerVideoInfo.getVideoCollection();
            if (currentVideoCollection != null) {
                currentVideoCollection.name = "";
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

    public int getCurrentVideoPayStatus() {
        // -1 without video info or without a collection; otherwise the collection's payStatus.
        if (getTvMediaPlayerVideoInfo() != null) {
            VideoCollection currentVideoCollection = getTvMediaPlayerVideoInfo().getVideoCollection();
            if (currentVideoCollection != null) {//有选集
                return currentVideoCollection.payStatus;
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
        // Both overloads reuse mSubVideoDataListener, which drops results for an info that is no
        // longer current.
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
        // True when forced through setForbidH5, or when the current play is a projection.
        boolean forbidH5;
        if (!mForbidH5) {
            forbidH5 = getTvMediaPlayerVideoInfo() != null && getTvMediaPlayerVideoInfo().isProjection();
        } else {
            forbidH5 = true;
        }
        TVCommonLog.d(TAG, "isH5Forbidden() returned: " + forbidH5);
        return forbidH5;
    }

    private void requestAudioFocus() {
        // Requests permanent focus on the music stream; an exception is swallowed so playback goes
        // on without focus.
        if (mAudioManager != null) {
            try {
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

    private void reinitVideoInfo(TVMediaPlayerVideoInfo tvMediaPlayerVideoInfo) {
        // Resets preview, pay, state, position and duration fields in place and clears the
        // buffering flag.
        if (tvMediaPlayerVideoInfo != null) {
            TVCommonLog.i(TAG, "reinitVideoInfo State:");
            tvMediaPlayerVideoInfo.setPreViewMovie(false);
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
        // Pauses only non-live content that is playing and is not an ad. In fullscreen with
        // isShowAd and a pause-ad view (second ad object), onClickPause gets that view; otherwise
        // a plain pause. Records the time, sets IN_PAUSING and posts "pause" with isShowPauseView;
        // returns false when nothing was paused.
        TVCommonLog.e(TAG, "pause isShowAd:"+isShowAd+" isShowPauseView:"+isShowPauseView+ " isFull:" + isFull());
        if (mTVK_IMediaPlayer != null) {
            TVCommonLog.i(TAG, "pause control " +
                    "isShowAd: " + isShowAd + ", isFullScreen: " + mIsFull
                    + " isShowPauseView:" + isShowPauseView + " isPlaying:" + mTVK_IMediaPlayer.isPlaying()
                    + " isPlayingAD:" + mTVK_IMediaPlayer.isPlayingAD());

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
        // Pauses anything that is playing, live and ads included, never uses the pause-ad view,
        // and always posts "pause" with false.
        if (mTVK_IMediaPlayer != null) {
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
        // Sets IN_PAUSING without touching the player, except in states 5, 102 and 103, so a
        // completed, stopped or failed player is not later restarted by play().
        if (mPlayerState != IN_STOPPING && mPlayerState != IN_BUFFERING && mPlayerState != PING_BUFFERING_START) {
            mPlayerState = IN_PAUSING;
        }
    }

    private void  setMediaPlayerScene(TVMediaPlayerConstants.PlayerScene playerScene, boolean isMenuShow) {
        // Each call moves the previous scene into mRecordLastPlayerScene and posts
        // "changePlayerScene", even when the scene does not change.
        TVCommonLog.i(TAG, "setMediaPlayerScene scene = " + playerScene);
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
        // Debug builds only: logs the calling stack.
        if (TVCommonLog.isDebug()) {
            StackTraceElement[] traceElements = Thread.getAllStackTraces().get(Thread.currentThread());
            if (traceElements != null) {
                for (StackTraceElement element : traceElements) {
                    TVCommonLog.d(TAG, element.toString());
                }
            }
        }
        // Resumes only from IN_PAUSING: reports pause_time in seconds, starts, then sets
        // IN_PLAYING_AD with "adPlay" or IN_PLAYING with "play". Already IN_PLAYING returns true
        // without action; other states return false and clear the preview-pay flag.
        requestAudioFocus();
        TVCommonLog.e(TAG, "play");
        if (mTVK_IMediaPlayer != null) {
            TVCommonLog.i(TAG, "play control CurrentPostion:" + mTVK_IMediaPlayer.getCurrentPostion() + " isPauseing:" + mTVK_IMediaPlayer.isPauseing()+" mPlayerState:"+mPlayerState);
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
                    // If the player has not begun playing yet, message 1 starts the poll that
                    // posts "played" once it does.
                    if (!mTVK_IMediaPlayer.isPlaying()) {
                        mUiHandler.sendEmptyMessage(MSG_WHAT_INIT_VIDEO_VIEW);
                    }
                }
                return true;
            }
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
        // Looks up the entry one index before the current one; when no entry with a definition
        // comes back, e.g. from index 0, the result is CODE_OVERFLOW. Without definition data or a
        // current index, CODE_INVALID_STATE.
        if (mTVMediaPlayerVideoInfo != null && mTVMediaPlayerVideoInfo.getDefinition() != null) {
            int currentIndex = mTVMediaPlayerVideoInfo.getDefinition().getCurrentIndex();
            if (currentIndex != -1) {
                int preIndex = currentIndex - 1;
                Definition.DeformatInfo deformatInfo = mTVMediaPlayerVideoInfo.getDefinition().getInfoAt(preIndex);
                if (deformatInfo != null && !TextUtils.isEmpty(deformatInfo.getDefn())) {
                    return switchDefinition(deformatInfo.getDefn(), outResult);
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
     * 降低清晰度
     */
    public boolean decreaseDefinition(SwitchDefResult outResult) {
        // Looks up the entry one index after the current one; past the last entry no definition
        // comes back and the result is CODE_OVERFLOW.
        if (mTVMediaPlayerVideoInfo != null && mTVMediaPlayerVideoInfo.getDefinition() != null) {
            int currentIndex = mTVMediaPlayerVideoInfo.getDefinition().getCurrentIndex();
            if (currentIndex != -1) {
                int nextIndex = currentIndex + 1;
                Definition.DeformatInfo deformatInfo = mTVMediaPlayerVideoInfo.getDefinition().getInfoAt(nextIndex);
                if (deformatInfo != null && !TextUtils.isEmpty(deformatInfo.getDefn())) {
                    return switchDefinition(deformatInfo.getDefn(), outResult);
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
        // Pay is needed only when the definition is in the list, flagged VIP 1, confirmed by the
        // native VIP-definition check, not projection, charge state neither 1 nor 2, and the user
        // lacks VIP type 1. A definition missing from the list never needs pay here.
        boolean isSwitchDefinitionNeedPay = false;
        if (mTVMediaPlayerVideoInfo != null) {
            Definition defObj = mTVMediaPlayerVideoInfo.getDefinition();
            boolean isVipDefinition = false;
            if (defObj != null) {
                int defIndex = defObj.indexOfDefinition(defn);
                if (defIndex != -1) {
                    Definition.DeformatInfo defInfo = defObj.getInfoAt(defIndex);
                    if (defInfo != null) {
                        int isVip = defInfo.getVip();
                        if (isVip == 1) {
                            isVipDefinition = AndroidNDKSyncHelper.isVipDef(defn);
                        }
                    }
                }
            }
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
        // The two pay types only post an event and return false; otherwise the choice is saved if
        // asked, loading and switch events are posted, "track" is written into the last request
        // and the SDK switches with it. Returns true when the player is missing or the switch
        // throws, too.
        if (mTVK_IMediaPlayer != null && isPlayerViewExist() && !isIdle()) {
            if (mTVMediaPlayerVideoInfo != null) {
                mTVMediaPlayerVideoInfo.setIsDolbyAudioPay(false);

            }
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
                mLastPlayObject.playerVideoInfo.addConfigMap("track", audioTrack);
                mTVK_IMediaPlayer.switchAudioTrack(mLastPlayObject.userInfo, mLastPlayObject.playerVideoInfo);
            } catch (IllegalStateException e) {
                TVCommonLog.e(TAG, "switchAudioTrack IllegalStateException: " + e.getMessage());
            } catch (IllegalArgumentException e) {
                TVCommonLog.e(TAG, "switchAudioTrack IllegalArgumentException: " + e.getMessage());
            }
        }
        return true;
    }

    private void checkNotifyDolbyLoading(String defn, String audiotrack) {
        //更新界面显示
        if ("dolby".equalsIgnoreCase(defn)) {
            notifStateChange("switchDolbyDefBegin", "dolbyVision");
        } else if (!TextUtils.isEmpty(audiotrack) && mTVMediaPlayerVideoInfo != null &&
                mTVMediaPlayerVideoInfo.getAudioTrack() != null &&
                audiotrack.equalsIgnoreCase(mTVMediaPlayerVideoInfo.getAudioTrack().getDolbyAudioTrack())) {
            notifStateChange("switchDolbyDefBegin", "dolbyAudio");
        }
    }
    public boolean switchDefinition(String defn) {
        return switchDefinition(defn, null);
    }

    public boolean switchDefinition(String definition, SwitchDefResult result) {
        // Rejects a missing player, a removed view, an idle state or an empty definition with
        // CODE_INVALID_STATE; a blacklisted 4K target shows a toast and returns false without
        // setting result.
        if (this.mTVK_IMediaPlayer == null || !isPlayerViewExist() || isIdle() || TextUtils.isEmpty(definition)) {
            TVCommonLog.e("TVMediaPlayerMgr", "switchDefinition fail,mTVK_IMediaPlayer empty or mTVK_IMediaPlayer is not running");
            SwitchDefResult.set(result, SwitchDefResult.CODE_INVALID_STATE, "MediaPlayer Invalid");
            return false;
        }
        TVCommonLog.e("TVMediaPlayerMgr", "switchDefinition " + definition + " CurrentPostion:" + this.mTVK_IMediaPlayer.getCurrentPostion());
        if (!checkDef4KBlackListCanSwitchDef(definition)) {
            TVMediaPlayerUtils.toastBlackListNotSupportDef4k(this.mUiHandler);
            return false;
        }
        // Only remember definitions that the user may keep using as the system default
        if (!"msd".equalsIgnoreCase(definition)
                && (!AndroidNDKSyncHelper.isSupport4kUnknownDevice() || !"uhd".equalsIgnoreCase(definition))
                && (!AndroidNDKSyncHelper.isVipDef(definition) || VipManagerProxy.isVipForType(1))) {
            // Saved as the system default only after the test above: e.g. "msd" is never saved,
            // "uhd" is not saved on unknown 4K devices, and a VIP definition only for VIP type 1
            // users.
            AppUtils.setSystemDefinitionSetting(definition, this.mContext);
        }
        this.mIsHasSwitchDefnInner = false;
        // Channel 10056 keeps the current position and uses the plain SDK switch; a request exists
        // otherwise, so the switch resends it with rewritten parameters; without one, the plain
        // switch again. Exceptions are logged and still end as success.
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
            // true as the last argument makes defnsrc depend only on the third argument, giving
            // "6" or "2".
            setPlayDefnSource(definition, this.mLastPlayObject.playerVideoInfo, this.mTVMediaPlayerVideoInfo.isProjection(), true);
            setPlayExtendParam(this.mLastPlayObject.playerVideoInfo);
            setPlayHevcCapability(this.mLastPlayObject.playerVideoInfo);
            handleDefPaySwitchDef(this.mTVMediaPlayerVideoInfo.isProjection(), definition, this.mLastPlayObject.playerVideoInfo);
            // The pay check runs after the request was rewritten, so a refused switch still leaves
            // the new parameters in mLastPlayObject.
            if (isSwitchDefNeedPay(definition)) {
                notifStateChange("pay_def_need_pay");
                SwitchDefResult.set(result, SwitchDefResult.CODE_NEED_PAY, "Need Pay");
                return false;
            }
            // Re-applies the special audio track only while it is playing; otherwise the request
            // carries the default track.
            handleAudioTrackSwitchDef(this.mLastPlayObject.playerVideoInfo);
            try {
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
        // While set, the next answer whose current definition is not uhd is reported as a failed
        // 4K switch.
        if ("uhd".equalsIgnoreCase(definition)) {
            this.mIsSwitch4Kdef = true;
        } else {
            this.mIsSwitch4Kdef = false;
        }
        SwitchDefResult.set(result, SwitchDefResult.CODE_SUCCESS, "Success");
        return true;
    }

    public boolean seekTo(int position) {
        // Posts "seek_time" with the current and target positions before seeking; the CH/CHIQ
        // auto-resume happens in the seek-complete listener.
        if (this.mTVK_IMediaPlayer == null) {
            TVCommonLog.e("TVMediaPlayerMgr", "seekTo " + position + " fail,mTVK_IMediaPlayer empty");
            return false;
        }
        TVCommonLog.e("TVMediaPlayerMgr", "seekTo " + position);
        notifStateChange("seek_time", Long.valueOf(this.mTVK_IMediaPlayer.getCurrentPostion()), Long.valueOf(position));
        this.mTVK_IMediaPlayer.seekTo(position);
        return true;
    }

    public boolean updateVideoView() {
        // Rebinds the existing view to the existing player; false when either is missing.
        if (this.mTVK_IMediaPlayer == null || this.mVideoViewBase == null)
            return false;
        this.mTVK_IMediaPlayer.updatePlayerVideoView(this.mVideoViewBase);
        return true;
    }

    public void showAndUpdateTitle(String title) {
        TVCommonLog.i("TVMediaPlayerMgr", "showAndUpdateTitle " + title);
        // Without a bus nothing is posted.
        if (this.mTVMediaPlayerEventBus != null)
            TVMediaPlayerUtils.notifStateChange(this.mTVMediaPlayerEventBus, "loading", title);
    }

    public boolean openNext(boolean isLoop) {
        return openNext(isLoop, false);
    }

    public boolean openNext(boolean isLoop, boolean bBestDefn) {
        // Advances to the next item, or to the first when isLoop is set and the current one is
        // last; a current video missing from the list gives index -1 and so the first item.
        // Records preVideo, clears the history position and opens; returns true once an item is
        // chosen, whatever the open returns.
        TVCommonLog.i("TVMediaPlayerMgr", "openNext，cycle:" + isLoop);
        if (this.mTVMediaPlayerVideoInfo == null || this.mTVMediaPlayerVideoInfo.getVideoCollection() == null || this.mTVMediaPlayerVideoInfo.getVideoCollection().items == null || this.mTVMediaPlayerVideoInfo.getVideoCollection().items.isEmpty()) {
            TVCommonLog.e("TVMediaPlayerMgr", "openNext fail");
            return false;
        }
        VideoCollection vcid = this.mTVMediaPlayerVideoInfo.getVideoCollection();
        Video currentVideo = this.mTVMediaPlayerVideoInfo.getCurrentVideo();
        TVCommonLog.i("TVMediaPlayerMgr", "currentVideo " + currentVideo.vid + " | " + currentVideo.title);
        Video nextVideo = null;
        int index = vcid.items.indexOf(currentVideo);
        if (index < vcid.items.size() - 1) {
            nextVideo = vcid.items.get(index + 1);
        } else if (isLoop) {
            nextVideo = vcid.items.get(0);
        }
        if (nextVideo == null) {
            return false;
        }
        vcid.preVideo = vcid.getCurrentVideo();
        vcid.setCurrentVideo(nextVideo);
        this.mTVMediaPlayerVideoInfo.setVideoCollection(vcid);
        TVCommonLog.i("TVMediaPlayerMgr", "cid title=" + this.mTVMediaPlayerVideoInfo.getTitle());
        TVCommonLog.d("TVMediaPlayerMgr", "nextVideo=" + nextVideo.vid + " | " + nextVideo.title);
        this.mTVMediaPlayerVideoInfo.setPlayHistoryPos(0L);
        // After an inner switch, with bBestDefn and the setting on, the speed-based definition
        // applies to this open only and the previous open definition is put back afterwards.
        if (bBestDefn && this.mIsHasSwitchDefnInner && TvBaseHelper.getBoolForKey("auto_open_ref_network", true)) {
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

    public boolean openPrev(boolean isCycle) {
        // Mirror of openNext without the best-definition option: index 0 wraps to the last item
        // only with isCycle, and a current video missing from the list (index -1) also wraps only
        // with isCycle.
        TVCommonLog.i("TVMediaPlayerMgr", "openPrev cycle" + isCycle);
        if (this.mTVMediaPlayerVideoInfo == null || this.mTVMediaPlayerVideoInfo.getVideoCollection() == null || this.mTVMediaPlayerVideoInfo.getVideoCollection().items == null || this.mTVMediaPlayerVideoInfo.getVideoCollection().items.isEmpty()) {
            TVCommonLog.e("TVMediaPlayerMgr", "openPrev fail");
            return false;
        }
        VideoCollection vcid = this.mTVMediaPlayerVideoInfo.getVideoCollection();
        ArrayList<Video> vs = vcid.items;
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
        vcid.preVideo = vcid.getCurrentVideo();
        vcid.setCurrentVideo(nextVideo);
        this.mTVMediaPlayerVideoInfo.setVideoCollection(vcid);
        TVCommonLog.i("TVMediaPlayerMgr", "cid title=" + this.mTVMediaPlayerVideoInfo.getTitle());
        TVCommonLog.d("TVMediaPlayerMgr", "nextVideo=" + nextVideo.vid + " | " + nextVideo.title);
        this.mTVMediaPlayerVideoInfo.setPlayHistoryPos(0L);
        openMediaPlayer(this.mTVMediaPlayerVideoInfo);
        return true;
    }

    public void doVolumeTo(int value) {
        // Stream 3 is STREAM_MUSIC and flag 1 is FLAG_SHOW_UI; negative values are ignored and
        // values above the maximum are clamped, e.g. 20 with a maximum of 15 sets 15.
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

    public void controlVideoVoice(boolean down) {
        // down true adds one step capped at the maximum, false removes one floored at 0; the
        // computed value is stored in the info. With volume tag 1 the system adjusts by one step
        // (ADJUST_RAISE or ADJUST_LOWER) instead of setting the value; any Throwable is logged.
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
        // Maps the proportion key to a player type; type 1 marks the watermark as full screen.
        // Posts "switchProportion" then "waterMaskUpdate"; without a player nothing changes, not
        // even mProportion.
        TVCommonLog.e("TVMediaPlayerMgr", "setXYaxis " + proportion);
        if (this.mTVK_IMediaPlayer != null) {
            TVCommonLog.i("TVMediaPlayerMgr", " CurrentPostion:" + this.mTVK_IMediaPlayer.getCurrentPostion());
            this.mTVK_IMediaPlayer.setXYaxis(TVMediaPlayerUtils.getMediaPlayerXYaxisType(proportion));
            this.mProportion = proportion;
            notifStateChange("switchProportion", new Object[0]);
            this.mLogoinfo.proportion = proportion;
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
        // Only reports whether the player object is gone (after stop, makeOnErr, or before
        // creation); a player stopped by stopPlaying does not count as stopped here.
        if (this.mTVK_IMediaPlayer == null)
            return true;
        return false;
    }

    public boolean isIdle() {
        // Idle means no player or state -1, 5, 102 or 103; the switch methods refuse to act while
        // idle.
        TVCommonLog.i("TVMediaPlayerMgr", "isIdle,isStop:" + isStop() + " playState:" + this.mPlayerState);
        if (isStop() || 5 == this.mPlayerState || -1 == this.mPlayerState || 102 == this.mPlayerState || 103 == this.mPlayerState) {
            TVCommonLog.i("TVMediaPlayerMgr", "this is idle status");
            return true;
        }
        return false;
    }

    public boolean isBuffering() {
        // Without a player it is false whatever the stored flag says.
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
        // True when the SDK reports pausing or the state is 3, so recordPauseState alone is
        // enough.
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

    public boolean isPlayingVideoAD() {
        // Any ad phase except none (-1, 100) and the mid-roll countdown (301), preparing phases
        // included.
        if (this.mAdState != -1 && this.mAdState != 100 && this.mAdState != 301)
            return true;
        return false;
    }

    public boolean isPlayingVideoADNow() {
        // Only the three started phases: pre-roll 103, mid-roll 302 and post-roll 203.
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
        // A pause ad is an ad shown while the player reports pausing.
        if (isShowingAD() && isPauseing())
            return true;
        return false;
    }

    public boolean isAdCountDown() {
        if (this.mAdState == 301)
            return true;
        return false;
    }

    public boolean specialPause() {
        // Detaches listeners and removes the view without stopping or releasing the player, so
        // specialStart can bring it back; fails when the player is gone or the view is already
        // removed.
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
        // If the view was removed, it is re-added and rebound and the method returns without
        // resuming; otherwise play() runs. Returns true even when play() declines.
        TVCommonLog.i("TVMediaPlayerMgr", "specialStart mPlayerState:" + this.mPlayerState + " isStop:" + isStop());
        setMediaPlayerScene(TVMediaPlayerConstants.PlayerScene.SHOW, false);
        if (isStop() || this.mVideoContainer == null) {
            TVCommonLog.e("TVMediaPlayerMgr", "specialStart fail,stopped =========a");
            return false;
        }
        setMediaPlayerListener();
        if (this.mVideoContainer.getChildCount() == 0) {
            this.mVideoContainer.addView((View)this.mVideoViewBase, 0);
            this.mTVK_IMediaPlayer.updatePlayerVideoView(this.mVideoViewBase);
            return true;
        }
        play();
        return true;
    }

    public boolean isPlayerViewExist() {
        // Any child in the container counts as the player view being shown.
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

    public void stop(boolean forceExit) {
        // Sets 102 and sends the pending stop report first, then detaches listeners before stop
        // and release so no callback reaches this manager, nulls the player and report data, and
        // posts "stop" with forceExit. Focus is abandoned even when already stopped.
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

    public void stopPlaying() {
        // Stops without releasing, detaching listeners or reporting; the player object remains, so
        // isStop stays false and the next open reuses it.
        if (this.mTVK_IMediaPlayer != null) {
            this.mPlayerState = 102;
            this.mTVK_IMediaPlayer.stop();
            notifStateChange("stop", new Object[] { Boolean.FALSE });
        }
    }

    private void abnormalStopReport() {
        // Stop report for the last request at the info's current position; the flag limits it to
        // once per open, and completion has already reported for a finished video.
        if (this.mIsNeedReportStop && this.mTVMediaPlayerVideoInfo != null && this.mLastPlayObject != null) {
            TVMediaPlayerThread.getInstance().getMgrThreadHandler().post(new ReportRunnable(1, this.mLastPlayObject.playerVideoInfo.getVid(), this.mLastPlayObject.playerVideoInfo.getCid(), this.mTVMediaPlayerVideoInfo.getCurrentPostion(), this.mLastPlayObject.duration));
            this.mIsNeedReportStop = false;
        }
    }
    public String getNetWorkSpeed() {
        long downspeed = 0;
        if (mTVK_IMediaPlayer != null) {
            // The value is in KB/s and is scaled to bytes per second, the unit of the local
            // fallback below, because formatFileSize treats its argument as bytes.
            downspeed = mTVK_IMediaPlayer.getDownloadSpeed(1) * 1024L;// KB/S -> B/S
            // Only a positive SDK speed updates the average; zero or less falls through to the
            // local measurement.
            if (downspeed > 0) {
                mLastNetSpeed = (mLastNetSpeed + downspeed) / 2;
            }
            TVCommonLog.d("TVMediaPlayerMgr", " getDownloadSpeed from p2p " + (downspeed / 1024) + "KB/s ");
        }
        if (downspeed <= 0) {
            // 获取当前系统时间
            long nowTime = System.currentTimeMillis();
            long nowTotalRxBytes = TrafficStats.getTotalRxBytes();
            // The first local call only stores a sample and returns the formatted 0; later calls
            // divide the byte delta by the elapsed time, e.g. 2,000,000 bytes in 2000 ms gives
            // 1,000,000 bytes per second.
            if (mTotalRxBytes == 0) {
                mTotalRxBytes = nowTotalRxBytes;
                mLastTotalRxBytesTime = nowTime;
                TVCommonLog.i("TVMediaPlayerMgr", "getDownloadSpeed from local: initial sample");
            } else {
                long interval = nowTime - mLastTotalRxBytesTime;
                if (interval > 0 ) {
                    downspeed = (nowTotalRxBytes - mTotalRxBytes) * 1000 / interval;// means per second
                }
                mLastNetSpeed = (mLastNetSpeed + downspeed) / 2;
                // A zero delta reports the running average and keeps the old sample, so the next
                // measurement spans a longer interval.
                if (downspeed == 0) {
                    downspeed = mLastNetSpeed;
                    TVCommonLog.i("TVMediaPlayerMgr", "getDownloadSpeed from local 0KB/s, use last speed ");
                } else {
                    mLastTotalRxBytesTime = nowTime;
                    mTotalRxBytes = nowTotalRxBytes;
                }
                TVCommonLog.d("TVMediaPlayerMgr", "getDownloadSpeed from local " + Formatter.formatFileSize(mContext, downspeed) + "/s");
            }
        }

        // Removes the decimal point and the two characters after it, e.g. "1.23 MB" becomes "1
        // MB".
        String str = Formatter.formatFileSize(mContext, downspeed);
        int index = str.indexOf(".");
        if ((-1 != index) && (index + 3 < str.length())) {
            str = str.substring(0, index) + str.substring(index + 3);
        }
        return str + "/s";
    }

    public void notifStateChange(String eventName, Object... object) {
        // Builds the event by name, adds this manager as the first source and then each argument
        // in order; nothing is built without a bus, and a null argument array is skipped.
        if (mTVMediaPlayerEventBus != null) {
            PlayerEvent playerEvent = EventFactory.creatEventProduct(eventName);
            TVCommonLog.d("TVMediaPlayerMgr", "notifStateChange " + eventName + "  " + this);
            playerEvent.addSource(this);
            if (object != null) {
                for (Object obj : object) {
                    TVCommonLog.d("TVMediaPlayerMgr", "notifStateChange object " + obj);
                    playerEvent.addSource(obj);
                }
            }
            if (mTVMediaPlayerEventBus != null) {
                mTVMediaPlayerEventBus.postEvent(playerEvent);
            }
        }
    }

    private void notifStateChange(boolean state, String eventName, Object... object) {
        // Same as the public overload, but true builds the event through the EventFactory overload
        // that takes 1; only the paused-frame restore in onVideoPrepared uses it.
        if (mTVMediaPlayerEventBus != null) {
            PlayerEvent playerEvent = null;
            if (state) {
                playerEvent = EventFactory.creatEventProduct(eventName, 1);
            } else {
                playerEvent = EventFactory.creatEventProduct(eventName);
            }
            TVCommonLog.d("TVMediaPlayerMgr", "notifStateChange " + eventName + "  " + this);
            playerEvent.addSource(this);
            if (object != null) {
                for (Object obj : object) {
                    TVCommonLog.d("TVMediaPlayerMgr", "notifStateChange object " + obj);
                    playerEvent.addSource(obj);
                }
            }
            if (mTVMediaPlayerEventBus != null) {
                mTVMediaPlayerEventBus.postEvent(playerEvent);
            }
        }
    }

    public TVMediaPlayerVideoInfo getTvMediaPlayerVideoInfo() {
        return mTVMediaPlayerVideoInfo;
    }

    public synchronized void updateTvMediaPlayerVideoInfo(TVMediaPlayerVideoInfo tvMediaPlayerVideoInfo) {
        // Debug builds only log the current video and the collection items.
        if (TVCommonLog.isDebug()) {
            if (tvMediaPlayerVideoInfo != null) {
                if (tvMediaPlayerVideoInfo.getCurrentVideo() != null) {
                    TVCommonLog.i("TVMediaPlayerMgr","currentVideo:" + tvMediaPlayerVideoInfo.getCurrentVideo().vid + " title:" + tvMediaPlayerVideoInfo.getCurrentVideo().title);
                }else{
                    TVCommonLog.e("TVMediaPlayerMgr","currentVideo is empty");
                }

                if (tvMediaPlayerVideoInfo.getVideoCollection() != null) {
                    if (tvMediaPlayerVideoInfo.getVideoCollection().items != null) {
                        for (Video vid : tvMediaPlayerVideoInfo.getVideoCollection().items) {
                            TVCommonLog.e("TVMediaPlayerMgr", vid.vid + " | " + vid.title);
                        }
                    } else {
                        TVCommonLog.e("TVMediaPlayerMgr", "CurrentVideoCollection videos is empty");
                    }
                } else {
                    TVCommonLog.e("TVMediaPlayerMgr", "CurrentVideoCollection is empty");
                }
            }
        }

        TVCommonLog.i("TVMediaPlayerMgr","updateTvMediaPlayerVideoInfo old:"+mTVMediaPlayerVideoInfo+" new:"+tvMediaPlayerVideoInfo);
        // Replaces the info, posts "videosUpdate" and, for non-live videos with a current video,
        // requests sub-video info; replies for older infos are dropped by mSubVideoDataListener.
        mTVMediaPlayerVideoInfo = tvMediaPlayerVideoInfo;
        notifStateChange("videosUpdate");
        if (tvMediaPlayerVideoInfo != null && tvMediaPlayerVideoInfo.getCurrentVideo() != null) {
            //获取预览信息
            if(tvMediaPlayerVideoInfo.isLive()){//直播时，不预览信息
                TVCommonLog.i("TVMediaPlayerMgr","updateTvMediaPlayerVideoInfo requestSubVideosInfo isLive not request!");
            }else{
                mSubVideoMgr.requestSubVideosInfo(mSubVideoDataListener, tvMediaPlayerVideoInfo, tvMediaPlayerVideoInfo.getCurrentVideo());
            }
        }else{
            TVCommonLog.e("TVMediaPlayerMgr","mSubVideoMgr request fail,check CurrentVideo");
        }

    }

    public ErrorInfo getErrorInfo() {
        return mErrorInfo;
    }

    /**
     * 清除事件响应
     */
    public void clearMediaPlayerListener() {
        // Detaches the player, URL and play-manager service listeners and clears mIsSetListener,
        // so setMediaPlayerListener can attach them again. The pre-roll listener is not reset
        // here; it checks mIsSetListener itself.
        if (mTVK_IMediaPlayer != null) {
            mTVK_IMediaPlayer.setOnErrorListener(null);
            mTVK_IMediaPlayer.setOnCompletionListener(null);

            mTVK_IMediaPlayer.setOnMidAdListener(null);
            mTVK_IMediaPlayer.setOnVideoPreparingListener(null);
            mTVK_IMediaPlayer.setOnVideoPreparedListener(null);
            mTVK_IMediaPlayer.setOnVideoSizeChangedListener(null);
            mTVK_IMediaPlayer.setOnSeekCompleteListener(null);
            mTVK_IMediaPlayer.setOnNetVideoInfoListener(null);
            mTVK_IMediaPlayer.setOnInfoListener(null);

            mTVK_IMediaPlayer.setOnLogoPositonlistener(null);
            mTVK_IMediaPlayer.setOnPostrollAdListener(null);
            if (mTVKUrlMgr != null) {
                mTVKUrlMgr.setOnGetUrlListener(null);
            }
            mTVK_IMediaPlayer.setOnAdCustonCommandListener(null);
            FactoryManager.removePlayManagerServiceListener(mPlayManagerServiceListener);
            mIsSetListener = false;
            TVCommonLog.i("TVMediaPlayerMgr", "clear all listener");
        } else {
            TVCommonLog.e("TVMediaPlayerMgr", "clearMediaPlayerListener fail,mTVK_IMediaPlayer is empty");
        }
    }

    /**
     * 重新设置回调
     */
    public void setMediaPlayerListener() {
        // Attaches every listener once; while mIsSetListener is true, repeated calls from the
        // opens and specialStart do nothing except log.
        if (mTVK_IMediaPlayer != null && !mIsSetListener) {
            mTVK_IMediaPlayer.setOnErrorListener(mOnErrorListener);
            mTVK_IMediaPlayer.setOnCompletionListener(mOnCompletionListener);

            mTVK_IMediaPlayer.setOnMidAdListener(mViewOnMidAdListener);
            mTVK_IMediaPlayer.setOnVideoPreparingListener(mOnVideoPreparingListener);
            mTVK_IMediaPlayer.setOnVideoPreparedListener(mOnVideoPreparedListener);
            mTVK_IMediaPlayer.setOnVideoSizeChangedListener(mSizeChangedListener);
            mTVK_IMediaPlayer.setOnSeekCompleteListener(mOnSeekCompleteListener);
            mTVK_IMediaPlayer.setOnNetVideoInfoListener(mOnNetVideoInfoListener);
            mTVK_IMediaPlayer.setOnInfoListener(mOnInfoListener);

            mTVK_IMediaPlayer.setOnPreAdListener(mViewOnPreAdListener);
            mTVK_IMediaPlayer.setOnLogoPositonlistener(mLogoListener);
            mTVK_IMediaPlayer.setOnPostrollAdListener(mOnPostrollAdListener);
            if (mTVKUrlMgr != null) {
                mTVKUrlMgr.setOnGetUrlListener(mOnGetVideoPlayUrlListener);
            }
            mTVK_IMediaPlayer.setOnAdClickedListener(mOnAdClickedListener);
            mTVK_IMediaPlayer.setOnAdCustonCommandListener(mAdCustonCommandListener);
            FactoryManager.setPlayManagerServiceListener(mPlayManagerServiceListener);
            TVCommonLog.i("TVMediaPlayerMgr", "set all listener");
            mIsSetListener = true;
        } else {
            TVCommonLog.e("TVMediaPlayerMgr", "setMediaPlayerListener fail,mTVK_IMediaPlayer is empty");
        }
    }


    /**
     * The definition as the definition model keeps it: the same name, shown name, id, VIP flag,
     * codecs, DRM and file size, taken from the old player SDK's answer.
     */
    private static TVKNetVideoInfo.DefnInfo toDefnInfo(TVK_NetVideoInfo.DefnInfo defn) {
        if (defn == null) {
            return null;
        }
        TVKNetVideoInfo.DefnInfo info = new TVKNetVideoInfo.DefnInfo();
        info.setDefn(defn.getmDefn());
        info.setDefnName(defn.getmDefnName());
        info.setDefnShowName(defn.getmDefnName());
        info.setDefnId(defn.getmDefnId());
        info.setVip(defn.isVip());
        info.setVideoCodec(defn.getmVideoCodec());
        info.setAudioCodec(defn.getmAudioCodec());
        info.setDrm(defn.getDrm());
        info.setFileSize(defn.getFileSize());
        return info;
    }

    private boolean skipThisDefinition(TVK_NetVideoInfo.DefnInfo defnInfo) {
        // Delegates to the current player fragment of MediaPlayerContextManager.
        return MediaPlayerContextManager.getInstance().getCurrentPlayerFragment().skipDefinition(defnInfo.getmDefn());
    }

    /**
     * 修复播放器状态
     */
    private void fixPlayState() {
        // Lines the SDK up with mPlayerState after a retry or an inner switch: state 3 pauses a
        // player that is not pausing, state 2 starts one that is not playing, other states are
        // left alone.
        TVCommonLog.i("TVMediaPlayerMgr", "mPlayerState:" + mPlayerState + " isPauseing:" + mTVK_IMediaPlayer.isPauseing() + " isPlaying:" + mTVK_IMediaPlayer.isPlaying());
        if (mPlayerState == 3 && !mTVK_IMediaPlayer.isPauseing()) {
            TVCommonLog.e("TVMediaPlayerMgr", "PAUSED state,but mTVK_IMediaPlayer state wrong");
            mTVK_IMediaPlayer.pause();
        } else if (mPlayerState == 2 && !mTVK_IMediaPlayer.isPlaying()) {
            TVCommonLog.e("TVMediaPlayerMgr", "STARTED state,but mTVK_IMediaPlayer state wrong");
            mTVK_IMediaPlayer.start();
        }
    }

    public void setOnAdCustomCallBackListener(TVK_IMediaPlayer.OnAdCustonCommandListener listener) {
        // Receives the ad custom commands forwarded by mAdCustonCommandListener; null stops the
        // forwarding.
        mAdCustomCallBackListener = listener;
    }

    public long getDuration() {
        return mTVK_IMediaPlayer == null ? 0 : mTVK_IMediaPlayer.getDuration();
    }

    public long getPlayedTime() {
        // -1 rather than 0 without a player, unlike duration and position.
        return mTVK_IMediaPlayer == null ? -1 : mTVK_IMediaPlayer.getPlayedTime();
    }

    public long getCurrentPostion() {
        return mTVK_IMediaPlayer == null ? 0 : mTVK_IMediaPlayer.getCurrentPostion();
    }

    private void onNetVideoInfoUhdDefReport() {
        // Reports through reportEagleEye a query-like string of pt, channel, cid, vid, model,
        // device, board and the 4K support flag; cid and vid default to empty strings.
        String cid = "";
        String vid = "";
        if (mTVMediaPlayerVideoInfo != null) {
            if (mTVMediaPlayerVideoInfo.getVideoCollection() != null) {
                cid = mTVMediaPlayerVideoInfo.getVideoCollection().id;
            }
            if (mTVMediaPlayerVideoInfo.getCurrentVideo() != null) {
                vid = mTVMediaPlayerVideoInfo.getCurrentVideo().getId();
            }
        }
        StringBuilder ext = new StringBuilder();
        ext.append("pt=" + TvBaseHelper.getPt());
        ext.append("&channelid=" + TvBaseHelper.getChannelID());
        ext.append("&cid=" + cid);
        ext.append("&vid=" + vid);
        ext.append("&MD=" + TvBaseHelper.getModel());
        ext.append("&DV=" + TvBaseHelper.getDevice());
        ext.append("&BD=" + TvBaseHelper.getBoard());
        ext.append("&supportdef=" + MediaPlayerManager.getPlayerConfig().isSupport4kDefinition());
        TVCommonLog.i("TVMediaPlayerMgr", "### onNetVideoInfoUhdDefReport: " + ext.toString());
        StatHelper.reportEagleEye(QQLiveApplication.getAppContext(), 3,"vodPlayer", 1019, 100, ext.toString());
    }

    /**
     * 播放广告时把按键交给播放器处理
     *
     * @param keyCode
     * @param event
     * @return 按键是否已被处理
     */
    public boolean onAdKeyEvent(int keyCode, KeyEvent event) {
        // Keys go to the player only while the SDK or the ad manager reports an ad; the result is
        // the player's handled flag.
        return mTVK_IMediaPlayer != null && (mTVK_IMediaPlayer.isPlayingAD() || AdManager.getAdConfig().isPlayingAd()) && mTVK_IMediaPlayer.onKeyEvent(event);
    }

    /**
     * 更新上报字符串
     *
     * @return 始终为 false
     */
    public boolean updateReportString(JSONObject object) {
        // Adopts the object when nothing is stored, or merges its keys over the stored JSON, then
        // adds multimode; the next open sends the result inside extraInfo.
        if (mReportJson == null) {
            TVCommonLog.i("TVMediaPlayerMgr", "updateReportString,update report string,all use incoming");
            mReportJson = object;
        } else if (object != null) {
            try {
                Iterator keyIter = object.keys();
                while (keyIter.hasNext()) {
                    String key = (String) keyIter.next();
                    Object value = object.get(key);
                    TVCommonLog.i("TVMediaPlayerMgr", "updateReportString key:" + key + " value:" + value);
                    mReportJson.put(key, value);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            TVCommonLog.i("TVMediaPlayerMgr", "updateReportString,jsonObject is null");
        }
        addMultiModeReportTo(mReportJson);
        if (null != mReportJson) {
            TVCommonLog.i("TVMediaPlayerMgr", "reportString all:" + mReportJson.toString());
        }
        return false;
    }

    private String getReportString(JSONObject extraIncomingJson) {
        // Serialized report JSON; beyond 2048 characters player_path is removed and the JSON
        // serialized again, with no further cut here.
        JSONObject json = getReportJsonObject(extraIncomingJson);
        if (json == null) {
            return "";
        } else {
            String jsonString = json.toString();
            // 字符串过长时去掉 player_path
            if (jsonString != null && jsonString.length() > 2048) {
                json.remove("player_path");
                jsonString = json.toString();
            }
            return jsonString;
        }

    }

    private Map<String, String> getReportLoginMap() {
        // main_login is recoded: "qq" to "1" with uin and qq from kt_userid, "wx" to "2" with
        // wx_openid from openid, "vu" to "0". A failed conversion leaves the map null, which the
        // open then skips.
        JSONObject jsonObject = TVUtils.getLoginCommonProperties(false);
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }
        Map<String, String> map = null;
        try {
            //json转map
            map = TVMediaPlayerUtils.jsonToMap(jsonObject);
            String identification = map.get("main_login");
            if (!TextUtils.isEmpty(identification)) {
                if (TextUtils.equals("qq", identification)) {
                    map.put("main_login", "1");
                    String kt_userid = map.get("kt_userid");
                    if (!TextUtils.isEmpty(kt_userid)) {
                        map.put("uin", kt_userid);
                        map.put("qq", kt_userid);
                    }
                } else if (TextUtils.equals("wx", identification)) {
                    map.put("main_login", "2");
                    String openid = map.get("openid");
                    if (!TextUtils.isEmpty(openid)) {
                        map.put("wx_openid", openid);
                    }
                } else if (TextUtils.equals("vu", identification)) {
                    map.put("main_login", "0");
                }
            }
        } catch (JSONException e) {
            String message = "getReportLoginMap fail:" + e.getMessage();
            TVCommonLog.e("TVMediaPlayerMgr", message);
        }
        return map;
    }

    private JSONObject getReportJsonObject(JSONObject extraIncomingJson) {
        // Incoming keys override the base values, e.g. an incoming player_path replaces the native
        // one.
        JSONObject jsonObject = TVUtils.getLoginCommonProperties();
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }
        try {
            jsonObject.put("guid", TvBaseHelper.getGUID());
            jsonObject.put("qua", TvBaseHelper.getTvAppQUA(false));
            jsonObject.put("player_path", AndroidNDKSyncHelper.getUserRoutesImpl());
            jsonObject.put("video_type", AndroidNDKSyncHelper.getVideoTypeImpl());
            jsonObject.put("person_status", AndroidNDKSyncHelper.getPersonStatusImpl());

        } catch (JSONException e) {
            TVCommonLog.e("TVMediaPlayerMgr", e.getMessage());
        }
        if (null != extraIncomingJson) {
            try {
                Iterator keyIter = extraIncomingJson.keys();
                while (keyIter.hasNext()) {
                    String key = (String) keyIter.next();
                    Object value = extraIncomingJson.get(key);
                    jsonObject.put(key, value);
                }

            } catch (JSONException e) {
                TVCommonLog.e("TVMediaPlayerMgr", "getReportString extraIncomingJson error: " + e.getMessage());
            }
        }
        TVCommonLog.i("TVMediaPlayerMgr", "reportString all:" + jsonObject.toString());
        return jsonObject;
    }

    private void onNetVideoInfoCurrentDefReport(String curDefinition, boolean isValidUhdDefinition) {
        // Reports an auto open that came back as "fhd", then always clears the auto flag;
        // separately reports a failed 4K switch when uhd was requested and usable but another
        // definition came back, and clears that flag only then.
        TVCommonLog.i("TVMediaPlayerMgr", "### onNetVideoInfoCurrentDefReport CurrentDef:" + curDefinition);
        if (mIsAutoDefOpenMediaplayer && "fhd".equalsIgnoreCase(curDefinition)) {
            if (mTVMediaPlayerVideoInfo != null) {
                TVCommonLog.i("TVMediaPlayerMgr", "### openMediaPlayer def auto start, curr def return fhd send report.");
                UniformStatData data = StatUtil.getInitedStatData();
                if (mTVMediaPlayerVideoInfo.isLive()) {
                    data.setElementData(UniformStatConstants.Page.PAGE_LIVE_PLAYER_ACTIVITY.pageName, "", "", "", "", "",
                            "player_autodef_1080P");
                } else {
                    data.setElementData(UniformStatConstants.Page.PAGE_PLAYER_ACTIVITY.pageName, "", "", "", "", "",
                            "player_autodef_1080P");
                }

                Properties pros = new Properties();
                String cid = "";
                if (mTVMediaPlayerVideoInfo.getVideoCollection() != null &&
                        !TextUtils.isEmpty(mTVMediaPlayerVideoInfo.getVideoCollection().id)) {
                    cid = mTVMediaPlayerVideoInfo.getVideoCollection().id;
                }
                if (TextUtils.isEmpty(cid) && mTVMediaPlayerVideoInfo.getCurrentVideo() != null &&
                        !TextUtils.isEmpty(mTVMediaPlayerVideoInfo.getCurrentVideo().cid)) {
                    cid = mTVMediaPlayerVideoInfo.getCurrentVideo().cid;
                }

                String vid = "";
                if (mTVMediaPlayerVideoInfo.getCurrentVideo() != null &&
                        !TextUtils.isEmpty(mTVMediaPlayerVideoInfo.getCurrentVideo().getId())) {
                    vid = mTVMediaPlayerVideoInfo.getCurrentVideo().getId();
                }
                pros.put("cid", cid);
                pros.put("vid", vid);

                StatUtil.setUniformStatData(data, pros, null, null, null);
                StatUtil.reportUAStream(data);
                StatUtil.reportCustomEvent("player_autodef_1080P", pros);
            }
        }

        mIsAutoDefOpenMediaplayer = false;

        TVCommonLog.i("TVMediaPlayerMgr", "### onNetVideoInfoCurrentDefReport mIsSwitch4Kdef:" + mIsSwitch4Kdef);
        TVCommonLog.i("TVMediaPlayerMgr", "### onNetVideoInfoCurrentDefReport isHasUhd:" + isValidUhdDefinition);
        if (mTVMediaPlayerVideoInfo != null &&
                mIsSwitch4Kdef && isValidUhdDefinition && !"uhd".equalsIgnoreCase(curDefinition)) {
            TVCommonLog.i("TVMediaPlayerMgr", "### switch 4K failed send report.");
            UniformStatData data = StatUtil.getInitedStatData();
            if (mTVMediaPlayerVideoInfo.isLive()) {
                data.setElementData(UniformStatConstants.Page.PAGE_LIVE_PLAYER_ACTIVITY.pageName, "", "", "", "", "",
                        "player_4K_set_failed");
            } else {
                data.setElementData(UniformStatConstants.Page.PAGE_PLAYER_ACTIVITY.pageName, "", "", "", "", "",
                        "player_4K_set_failed");
            }

            Properties pros = new Properties();
            pros.put("postdef", curDefinition);
            StatUtil.setUniformStatData(data, pros, null, null, null);
            StatUtil.reportUAStream(data);
            StatUtil.reportCustomEvent("player_4K_set_failed", pros);
            mIsSwitch4Kdef = false;
        }
    }

    /**
     * 由版本名和版本号拼出getvinfo的incver，结果缓存在静态字段中
     *
     * @return incver
     */
    public static int getGetVinfoIncVer() {
        // Built from version name "a.b.c" and version code, each taken mod 100: e.g. 8.4.1 with
        // code 1234 gives "80401" plus "34", so 8040134. The largest result, 999999999, fits an
        // int. Fewer than three parts or a parse error use the code itself; a positive result is
        // cached in the static field.
        if (TVMediaPlayerMgr.incver > 0) {
            TVCommonLog.i("TVMediaPlayerMgr", "### getGetVinfoIncVer static incver:" + TVMediaPlayerMgr.incver);
            return TVMediaPlayerMgr.incver;
        } else {
            int versionCode = TvBaseHelper.getAppVersionCode();
            String versionName = TvBaseHelper.getAppVersion();
            String resultVerName = "";
            int result;

            try {
                if (versionName != null) {
                    String[] versionNames = versionName.split("\\.");
                    if (versionNames != null && versionNames.length >= 3) {
                        int subver0 = Integer.parseInt(versionNames[0]);
                        int subver1 = Integer.parseInt(versionNames[1]);
                        int subver2 = Integer.parseInt(versionNames[2]);
                        int value0 = subver0 % 100;
                        int value1 = subver1 % 100;
                        int value2 = subver2 % 100;
                        resultVerName = String.format("%d%02d%02d", value0, value1, value2).trim();
                    }
                }

                if (!TextUtils.isEmpty(resultVerName)) {
                    result = versionCode % 100;
                    String versionCodeStr = String.format("%02d", result);
                    TVMediaPlayerMgr.incver = Integer.parseInt(resultVerName + versionCodeStr);
                } else {
                    TVMediaPlayerMgr.incver = versionCode;
                }
            } catch (Exception ex) {
                TVCommonLog.i("TVMediaPlayerMgr", "### getGetVinfoIncVer parseInt err:" + ex.toString());
                TVMediaPlayerMgr.incver = versionCode;
            }
            TVCommonLog.i("TVMediaPlayerMgr", "### getGetVinfoIncVer incver:" + TVMediaPlayerMgr.incver);
            return TVMediaPlayerMgr.incver;
        }
    }

    @SuppressWarnings("deprecation")
    public void makeOnErr(int frameWork_err, int implFrameWork_err, String errMsg) {

        // Tears the player down like stop, without the stop report or "stop" event, then runs
        // mOnErrorListener with a null player so the caller sees state 103 and the same events as
        // an SDK error.
        if (mTVK_IMediaPlayer != null) {
            clearMediaPlayerListener();

            mTVK_IMediaPlayer.stop();
            mTVK_IMediaPlayer.release();
            mTVK_IMediaPlayer = null;
        }

        mOnErrorListener.onError(null, frameWork_err, implFrameWork_err, 0, errMsg, null);
        abandonAudioFocus();
    }

    /**
     * 设置播放清晰度来源
     *
     * @param definition   清晰度
     * @param info         getvinfo 请求参数
     * @param isVIP        是否vip
     * @param isLocalAlbum 为true时不看清晰度，只按是否vip取值
     */
    public static void setPlayDefnSource(String definition, final com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo info, boolean isVIP,
                                         boolean isLocalAlbum) {
        // defnsrc: local-album mode gives "6" when the flag is true or "2"; otherwise a named
        // non-auto definition gives "3", else "5" or "1" by the flag. E.g. "shd" outside
        // local-album mode gives "3" either way.
        if (info == null) {
            return;
        }

        String requestDefSource;

        if (isLocalAlbum) {
            if (isVIP) {
                requestDefSource = "6";
            } else {
                requestDefSource = "2";
            }
        } else {
            if (!TextUtils.isEmpty(definition) && !"auto".equalsIgnoreCase(definition)) {
                requestDefSource = "3";
            } else {
                if (isVIP) {
                    requestDefSource = "5";
                } else {
                    requestDefSource = "1";
                }
            }
        }
        info.addExtraRequestParamsMap("defnsrc", requestDefSource);
        TVCommonLog.i("TVMediaPlayerMgr", "### setPlayDefnSourcer [getvinfo]: " + requestDefSource);
    }

    public void reportSeamlessResult(String result) {
        // Reports the status value with the system definition, the last definition, and cid and
        // vid when a collection exists.
        UniformStatData data = StatUtil.getInitedStatData();
        data.setElementData(UniformStatConstants.Page.PAGE_PLAYER_ACTIVITY.pageName, null, null, null, null, null,
                "player_definition_nogap_finished");
        Properties properties = new Properties();
        properties.put("status", result);
        properties.put("def", AppUtils.getSystemDefinitionSetting(mContext));
        properties.put("predef", AppUtils.getVideoLastDefinition(mContext));
        if (mTVMediaPlayerVideoInfo != null && mTVMediaPlayerVideoInfo.getVideoCollection() != null) {
            VideoCollection videoCollection = mTVMediaPlayerVideoInfo.getVideoCollection();
            if (TextUtils.isEmpty(videoCollection.id)) {
                properties.put("cid", "");
            } else {
                properties.put("cid", videoCollection.id);
            }
            if (videoCollection.getCurrentVideo() != null && videoCollection.getCurrentVideo().vid != null) {
                properties.put("vid", videoCollection.getCurrentVideo().vid);
            } else {
                properties.put("vid", "");
            }
        }
        StatUtil.setUniformStatData(data, properties, PathRecorder.getInstance().getRecentPathsJson(), null, null);
        StatUtil.reportUAStream(data);
    }


    /**
     * 在video prepared 通知 付费清晰度请求设置
     */
    private void checkAndNoticePayDefSwitchOnVideoPrepared() {
        // Clears the pay-definition markers, then posts "pay_def_switch_notice" only when the
        // SDK's current definition is VIP 1; "dolby" adds "doly" as a second argument.
        TVCommonLog.i("TVMediaPlayerMgr", "### checkAndNoticePayDefSwitchOnVideoPrepared");
        if (mTVMediaPlayerVideoInfo != null) {
            mTVMediaPlayerVideoInfo.setIsDefVipPay(false);
            mTVMediaPlayerVideoInfo.setVipDef("");
            mTVMediaPlayerVideoInfo.setDefBeforeSwitchVipDef("");

            Definition definition = null;

            if (mTVMediaPlayerVideoInfo != null) {
                definition = mTVMediaPlayerVideoInfo.getDefinition();
            }

            String curDef = "";
            int isVip = 0;
            if (definition != null && definition.currentInfo != null) {
                curDef = definition.currentInfo.getDefn();
                isVip = definition.currentInfo.getVip();
            }
            TVCommonLog.i("TVMediaPlayerMgr", "### noticePayDefSwitch CurrentDef:" + curDef);
            if (isVip == 1) {
                if ("dolby".equalsIgnoreCase(curDef)) {
                    notifStateChange("pay_def_switch_notice", new Object[]{curDef, "doly"});
                } else {
                    notifStateChange("pay_def_switch_notice", new Object[]{curDef});
                }
            }
        }
    }


    /**
     * 打开播放器前的付费清晰度处理
     *
     * @param isDefAutoSwitch 是否自动切换清晰度
     * @param definition      清晰度
     * @param curPosition     播放位置
     * @param info            getvinfo 请求参数
     */
    private void handleDefPayBeforeOpenMediaplayer(boolean isDefAutoSwitch, String definition, long curPosition,
                                                   TVK_PlayerVideoInfo info) {
        // Clears an open definition left by a previous pay switch, and the pay markers. With pay
        // definitions supported it adds defnpayver 7, then fhdswitch 1 for a VIP definition when
        // isDefAutoSwitch is false (remembering definition and position) or 0 otherwise; live
        // requests add defauto and a later defnpayver 3.
        if (info != null && mTVMediaPlayerVideoInfo != null) {
            if (mTVMediaPlayerVideoInfo.getIsDefVipPay() &&
                    !TextUtils.isEmpty(mTVMediaPlayerVideoInfo.getOpenPlaydefinition())) {
                mTVMediaPlayerVideoInfo.setOpenPlaydefinition("");
            }
            mTVMediaPlayerVideoInfo.setIsDefVipPay(false);
            mTVMediaPlayerVideoInfo.setVipDef("");
            mTVMediaPlayerVideoInfo.setDefBeforeSwitchVipDef("");

            if (AndroidNDKSyncHelper.isSupportDefPay()) {
                info.addExtraRequestParamsMap("defnpayver", "7");
                if (AndroidNDKSyncHelper.isVipDef(definition) && !isDefAutoSwitch) {
                    mTVMediaPlayerVideoInfo.setVipDef(definition);
                    mTVMediaPlayerVideoInfo.setVipDefPosition(curPosition);
                    info.addExtraRequestParamsMap("fhdswitch", "1");
                    if (mTVMediaPlayerVideoInfo.isLive()) {
                        info.addExtraRequestParamsMap("defauto", "0");
                        info.addExtraRequestParamsMap("defnpayver", "3");
                    }
                } else {
                    info.addExtraRequestParamsMap("fhdswitch", "0");
                    if (mTVMediaPlayerVideoInfo.isLive()) {
                        info.addExtraRequestParamsMap("defauto", "1");
                        info.addExtraRequestParamsMap("defnpayver", "3");
                    }
                }
            }
        }
    }

    /**
     * 切换清晰度前的付费清晰度处理
     *
     * @param isDefAutoSwitch 是否自动切换清晰度
     * @param definition      清晰度
     * @param info            getvinfo 请求参数
     */
    private void handleDefPaySwitchDef(boolean isDefAutoSwitch, String definition, TVK_PlayerVideoInfo info) {
        // Same request parameters as before an open, but a VIP switch also records the definition
        // before the switch and the player's current position.
        if (info != null && mTVMediaPlayerVideoInfo != null) {
            mTVMediaPlayerVideoInfo.setIsDefVipPay(false);
            mTVMediaPlayerVideoInfo.setVipDef("");
            mTVMediaPlayerVideoInfo.setDefBeforeSwitchVipDef("");

            if (AndroidNDKSyncHelper.isSupportDefPay()) {
                info.addExtraRequestParamsMap("defnpayver", "7");
                if (AndroidNDKSyncHelper.isVipDef(definition) && !isDefAutoSwitch) {
                    mTVMediaPlayerVideoInfo.setVipDef(definition);

                    Definition tmpDefinition = mTVMediaPlayerVideoInfo.getDefinition();
                    if (tmpDefinition != null && tmpDefinition.currentInfo != null) {
                        Definition.DeformatInfo tmpDefIn = tmpDefinition.currentInfo;
                        mTVMediaPlayerVideoInfo.setDefBeforeSwitchVipDef(tmpDefIn.getDefn());
                    }

                    if (mTVK_IMediaPlayer != null) {
                        mTVMediaPlayerVideoInfo.setVipDefPosition(mTVK_IMediaPlayer.getCurrentPostion());
                    }
                    info.addExtraRequestParamsMap("fhdswitch", "1");
                    if (mTVMediaPlayerVideoInfo.isLive()) {
                        info.addExtraRequestParamsMap("defauto", "0");
                        info.addExtraRequestParamsMap("defnpayver", "3");
                    }
                } else {
                    info.addExtraRequestParamsMap("fhdswitch", "0");
                    if (mTVMediaPlayerVideoInfo.isLive()) {
                        info.addExtraRequestParamsMap("defauto", "1");
                        info.addExtraRequestParamsMap("defnpayver", "3");
                    }
                }
            }
        }
    }

    public static void setPlayHevcCapability(TVK_PlayerVideoInfo playerVideoInfo) {
        // First match wins: real-4K devices get config sysplayer_hevc_cap 2, 4K-capable configs
        // defer to TVMediaPlayerUtils.setHevcCapability, blacklisted devices get hevclv from
        // capability "sdk_hevclv" (default 31); other devices get nothing.
        if (playerVideoInfo == null) return;
        String tag;
        if (AndroidNDKSyncHelper.isSupportReal4K()) {
            tag = "support real 4k";
            playerVideoInfo.addConfigMap("sysplayer_hevc_cap", "2");
            TVCommonLog.i("TVMediaPlayerMgr", "### addConfigMap sysplayer_hevc_cap. " + tag);
        } else if (MediaPlayerManager.getPlayerConfig().isSupport4kDefinition()) {
            TVMediaPlayerUtils.setHevcCapability(playerVideoInfo);
        } else if (TVMediaPlayerUtils.isBlackListShowDef4k()) {// 黑名单机型：按配置下发hevclv
            tag = "BlackList";
            int hevcLevel = CapabilityProxy.getValue(QQLiveApplication.getAppContext(), "sdk_hevclv", 31);
            playerVideoInfo.addExtraRequestParamsMap("hevclv", "" + hevcLevel);
            TVCommonLog.i("TVMediaPlayerMgr", "### " + tag + " setHevcCapability hevclv=" + hevcLevel);
        }
    }

    /**
     * 根据capability的配置扩展getvinfo的参数，r4klv除外
     *
     * @param playerVideoInfo getvinfo 请求参数
     */
    public static void setPlayExtendParam(TVK_PlayerVideoInfo playerVideoInfo) {
        // Reads "play_extend_param" as JSON with param_cfg like "a=1|b=2"; each pair with a
        // non-empty key other than r4klv and a non-empty value is added. E.g. "a=1|r4klv=3|c" adds
        // only a=1. An empty or non-JSON config throws and is only logged.
        if (playerVideoInfo == null) return;
        String playExtendParamsCfg = CapabilityProxy.getValue(QQLiveApplication.getAppContext(), "play_extend_param", "");
        TVCommonLog.i("TVMediaPlayerMgr", "### setPlayExtendParam: " + playExtendParamsCfg);
        try {
            JSONObject allJsonObj = new JSONObject(playExtendParamsCfg);
            String paramCfgStr = allJsonObj.getString("param_cfg");
            if (!TextUtils.isEmpty(paramCfgStr)) {
                if (paramCfgStr.indexOf("|") != -1) { // 多个参数以|分隔
                    TVCommonLog.i("TVMediaPlayerMgr", "### setPlayExtendParam multi param.");
                    String[] params = paramCfgStr.split("\\|");
                    if (params != null && params.length > 0) {
                        for (String param : params) {
                            String[] values = param.split("=");
                            if (values != null && values.length == 2 && !TextUtils.isEmpty(values[0]) && !TextUtils.equals(values[0], "r4klv") && !TextUtils.isEmpty(values[1])) {
                                TVCommonLog.i("TVMediaPlayerMgr", "### setPlayExtendParam add : " + values[0] + " = " + values[1]);
                                playerVideoInfo.addExtraRequestParamsMap(values[0], values[1]);
                            }
                        }
                    }
                } else {
                    TVCommonLog.i("TVMediaPlayerMgr", "### setPlayExtendParam single param.");
                    String[] values = paramCfgStr.split("=");
                    if (values != null && values.length == 2 && !TextUtils.isEmpty(values[0]) && !TextUtils.equals(values[0], "r4klv") && !TextUtils.isEmpty(values[1])) {
                        TVCommonLog.i("TVMediaPlayerMgr", "### setPlayExtendParam add : " + values[0] + " = " + values[1]);
                        playerVideoInfo.addExtraRequestParamsMap(values[0], values[1]);
                    }
                }
            }
        } catch (Exception e) {
            TVCommonLog.e("TVMediaPlayerMgr", "### setPlayExtendParam Exception: " + e.toString());
        }
    }

    private void saveAudioTrackInfo(TVMediaPlayerVideoInfo videoInfo, TVK_NetVideoInfo netVideoInfo) {
        // The map holds at most two entries in insertion order: the first SDK track of type 2 or 3
        // under a fixed name chosen by type, then the default track with empty track, VIP 0 and
        // preview -1. The default is current unless the SDK's current track has the special
        // track's type.
        if (null != videoInfo && null != netVideoInfo && !videoInfo.isLive()) {
            AudioTrackObject audioTrackObject = new AudioTrackObject();
            audioTrackObject.audioTrackMap = new LinkedHashMap<String, AudioTrackObject.AudioTrackInfo>();

            AudioTrackObject.AudioTrackInfo dolbyAudioInfo = null;
            if (null != netVideoInfo.getAudioTrackList() && netVideoInfo.getAudioTrackList().size() > 0) {
                // 只取第一条杜比音轨
                for (TVK_NetVideoInfo.AudioTrackInfo netAudioTrack : netVideoInfo.getAudioTrackList()) {
                    if (null != netAudioTrack &&
                            ((2 == netAudioTrack.getAudioType()) || (3 == netAudioTrack.getAudioType()))) {
                        dolbyAudioInfo = new AudioTrackObject.AudioTrackInfo();
                        dolbyAudioInfo.setAudioType(netAudioTrack.getAudioType());
                        if (2 == netAudioTrack.getAudioType()) {
                            dolbyAudioInfo.setAudioShowName("\u675c\u6bd4\u97f3\u6548");
                        } else {
                            dolbyAudioInfo.setAudioShowName("\u675c\u6bd4\u5168\u666f\u58f0");
                        }
                        dolbyAudioInfo.setAudioTrack(netAudioTrack.getAudioTrack());
                        dolbyAudioInfo.setVip(netAudioTrack.isVip());
                        dolbyAudioInfo.setAudioPrePlayTime(netAudioTrack.getAudioPrePlayTime());
                        audioTrackObject.audioTrackMap.put(dolbyAudioInfo.getAudioShowName(), dolbyAudioInfo);
                        break;
                    }
                }
            }

            AudioTrackObject.AudioTrackInfo currentAudioInfo = new AudioTrackObject.AudioTrackInfo();
            currentAudioInfo.setAudioType(1);
            currentAudioInfo.setAudioShowName("\u9ed8\u8ba4\u97f3\u6548");
            currentAudioInfo.setAudioTrack("");
            currentAudioInfo.setVip(0);
            currentAudioInfo.setAudioPrePlayTime(-1L);
            audioTrackObject.audioTrackMap.put("\u9ed8\u8ba4\u97f3\u6548", currentAudioInfo);
            audioTrackObject.currentAudioTrack = currentAudioInfo;
            if (null != netVideoInfo.getCurAudioTrack() && null != dolbyAudioInfo &&
                    netVideoInfo.getCurAudioTrack().getAudioType() == dolbyAudioInfo.getAudioType()) {
                audioTrackObject.currentAudioTrack = dolbyAudioInfo;
            }

            TVCommonLog.d("TVMediaPlayerMgr", "### saveAudioTrackInfo num: " + audioTrackObject.audioTrackMap.size());
            TVCommonLog.d("TVMediaPlayerMgr", "### saveAudioTrackInfo current audio type: " +
                    audioTrackObject.currentAudioTrack.getAudioType());

            videoInfo.setAudioTrack(audioTrackObject);
        }
    }

    private void handleAudioTrackBeforeOpenMediaplayer(TVK_PlayerVideoInfo videoInfo, boolean isTry) {
        // Clears a DISABLED play mode when the audio-pay flag is still set, resets the per-play
        // audio state, and unless isTry puts a track into the request: the one-shot open track,
        // else the saved preference, or empty in KanTa mode.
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
        mTVMediaPlayerVideoInfo.setAudioTrack(null);
        mTVMediaPlayerVideoInfo.setIsDolbyTringCompletePay(false);
        mTVMediaPlayerVideoInfo.setDolbyAudioPayType(DolbyAudioTrackUtils.AUDIO_PAY_TYPE_NOT_NEDD_PAY);
        mTVMediaPlayerVideoInfo.setDolbyAudioPosition(0l);

        if (!isTry) {
            String audioTrack = mTVMediaPlayerVideoInfo.getOpenPlayAudioTrack();
            // The one-shot track is read and then cleared, so only this open uses it.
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
        // Keeps the special track across a definition switch only while it is playing and known;
        // otherwise, or in KanTa mode, the request gets the default (empty) track.
        if (videoInfo == null || mTVMediaPlayerVideoInfo == null) {
            return;
        }

        //reset此次播放状态
        mTVMediaPlayerVideoInfo.setIsDolbyAudioPay(false);
        mTVMediaPlayerVideoInfo.setIsDolbyTringCompletePay(false);
        mTVMediaPlayerVideoInfo.setDolbyAudioPayType(DolbyAudioTrackUtils.AUDIO_PAY_TYPE_NOT_NEDD_PAY);

        String audioTrack = "";
        if (DolbyAudioTrackUtils.isPlayingDoblyAudioTrack(this)
                && mTVMediaPlayerVideoInfo.getAudioTrack() != null && mTVMediaPlayerVideoInfo.getAudioTrack().currentAudioTrack != null) {
            audioTrack = mTVMediaPlayerVideoInfo.getAudioTrack().currentAudioTrack.getAudioTrack();
        }
        //看他的时候伴音重置default
        if (TextUtils.isEmpty(audioTrack) || mTVMediaPlayerVideoInfo.isKanTaMode()) {
            audioTrack = "";
        }

        videoInfo.addConfigMap("track", audioTrack); //重新传入内核
        TVCommonLog.d("TVMediaPlayerMgr", "### handleAudioTrackSwitchDef audioTrack: " + audioTrack);
    }

    private void handleAudioTrackOnVideoPrepared() {
        // Clears the audio-pay flag, records a preview try for the current vid when the preview
        // holds for a non-SVIP user, and posts a notice when the special track plays for a VIP.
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
        // E.g. a "uhd" request on a blacklisted device becomes "shd", and a "uhd" system setting
        // (second argument) is rewritten to "shd" as well.
        if (playObject == null) {
            return;
        }
        if ("uhd".equalsIgnoreCase(playObject.definition) && TVMediaPlayerUtils.isBlackListShowDef4k()) {
            TVCommonLog.i("TVMediaPlayerMgr", "### checkDef4KBlackListPlayDef change 4K to SHD.");
            playObject.definition = "shd";
            if ("uhd".equalsIgnoreCase(isAutoChangeRate)) {
                AppUtils.setSystemDefinitionSetting("shd", mContext);
            }
        }
    }

    //切换清晰度控制
    private boolean checkDef4KBlackListCanSwitchDef(String playDefinition) {
        // A blacklisted device refuses a switch to "uhd" and also rewrites a "uhd" system setting
        // to "shd".
        boolean canSwitch = true;
        if ("uhd".equalsIgnoreCase(playDefinition) && TVMediaPlayerUtils.isBlackListShowDef4k()) {
            canSwitch = false;
            TVCommonLog.i("TVMediaPlayerMgr", "### checkDef4KBlackListCanSwitchDef cant not switch to 4K.");
            if ("uhd".equalsIgnoreCase(AppUtils.getSystemDefinitionSetting(mContext))) {
                AppUtils.setSystemDefinitionSetting("shd", mContext);
            }
        }
        return canSwitch;
    }

    public boolean setMediaPlayerOutputMute(boolean isMute) {
        // false without a player; otherwise the player's own result.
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
        // Empty string until onNetVideoInfo has stored a current definition.
        String curDef = "";
        if (mTVMediaPlayerVideoInfo != null && mTVMediaPlayerVideoInfo.getDefinition() != null
                && mTVMediaPlayerVideoInfo.getDefinition().currentInfo != null) {
            curDef = mTVMediaPlayerVideoInfo.getDefinition().currentInfo.getDefn();
        }
        return curDef;
    }

    public void setPlaySpeed(PlaySpeed playSpeed) {
        // Acts only when the device supports speed; the ratio is clamped between 0 and SPEED__2X's
        // value, and the chosen PlaySpeed is stored in the info even without a player.
        TVCommonLog.i("TVMediaPlayerMgr", "setPlaySpeed:" + playSpeed);
        if (playSpeed != null) {
            if (AndroidNDKSyncHelper.isSupportPlaySpeed()) {
                if (mTVK_IMediaPlayer != null) {
                    // 限制在0到最大速率之间
                    float speedRate = Math.max(0.0F,
                            Math.min(playSpeed.getValue(), PlaySpeed.SPEED__2X.getValue()));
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
        // LEAVE plus a destroyed surface; resumeMediaPlayer reads both.
        setMediaPlayerScene(TVMediaPlayerConstants.PlayerScene.LEAVE, true);
        onSurfaceDestory();
    }

    public void exitMediaPlayer() {
        /**
         * 清空事件回调bus
         */
        mTVMediaPlayerEventBus = null;
        // The bus is cleared first, so the pause and scene events below are not posted.
        forcePause();
        clearMediaPlayerListener();
        setMediaPlayerScene(TVMediaPlayerConstants.PlayerScene.EXIT, true);
    }

    public void idleMediaPlayer() {
        // Removes the view without releasing the player, then marks the scene IDLE.
        specialPause();
        setMediaPlayerScene(TVMediaPlayerConstants.PlayerScene.IDLE, true);
    }

    public boolean hideMediaPlayer() {
        // HIDE survives a paused-frame restore in onVideoPrepared; returns whether something was
        // paused.
        setMediaPlayerScene(TVMediaPlayerConstants.PlayerScene.HIDE, true);
        return forcePause();
    }

    public void resumeMediaPlayer() {
        // The surface becomes RECREATED if it was destroyed. From LEAVE it returns to the earlier
        // scene unless that was LEAVE or EXIT, else IDLE: e.g. SHOW, leave, resume restores SHOW.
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
        // Any status other than destroyed becomes NORMAL.
        if (mSurfaceViewStatus == TVMediaPlayerConstants.SurfaceViewStatus.DEATORYED) {
            mSurfaceViewStatus = TVMediaPlayerConstants.SurfaceViewStatus.RECREATED;
        } else {
            mSurfaceViewStatus = TVMediaPlayerConstants.SurfaceViewStatus.NORMAL;
        }
    }

    private void notifyNoNetworkError() {
        // Only model 5000 is set; the other fields keep their defaults.
        mErrorInfo = new ErrorInfo();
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
                    if (position > duration)
                        position = duration;
                    IRSIVTDataReport.getInstance().reportIRSStopPlayer(vid, cid, duration,
                            position);
                    break;
            }
        }

    }

    private boolean setBestDefn() {
        // Returns whether the open definition was overwritten; the callers put the old one back
        // after opening when it was.
        TVCommonLog.i("TVMediaPlayerMgr", "auto_open_ref_network mIsHasSwitchDefnInner: " + mIsHasSwitchDefnInner);
        boolean result = false;
        String bestDef = getBestDefn();
        TVCommonLog.i("TVMediaPlayerMgr", "auto_open_ref_network bestDef: " + bestDef);
        // Only a non-empty bestDef that differs from the stored open definition counts as a
        // change; the stored open definition is then overwritten with bestDef.
        if (!TextUtils.isEmpty(bestDef)
                && !TextUtils.equals(bestDef,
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
        // Empty when the play manager gives no positive speed, when the system setting is "sd", or
        // when the best choice equals the setting; "auto" counts as "shd".
        // PlayerUtil.getBestDefinition picks from the current definition list using the speed and
        // the preview time.
        String bestDef = "";
        int dowloadSpeed = FactoryManager.getPlayManager().GetDownloadSpeed(-1, 3);
        if (dowloadSpeed <= 0) {
            TVCommonLog.e("TVMediaPlayerMgr", "auto_open_ref_network dowloadSpeed <= 0");
        } else {
            String setDef = AppUtils.getSystemDefinitionSetting(mContext);
            if (!TextUtils.equals(setDef, "sd")) {
                if (TextUtils.equals(setDef, "auto")) {
                    setDef = "shd";
                }
                long preTime = mTVMediaPlayerVideoInfo.getPrePlayTime();
                ArrayList definitionList = new ArrayList<>();
                if (mTVMediaPlayerVideoInfo.getDefinition() != null
                        && mTVMediaPlayerVideoInfo.getDefinition().infoMap != null
                        && !mTVMediaPlayerVideoInfo.getDefinition().infoMap.isEmpty()) {
                    for (Map.Entry entry : mTVMediaPlayerVideoInfo.getDefinition().infoMap.entrySet()) {
                        definitionList.add(entry.getValue());
                    }
                }
                bestDef = PlayerUtil.getBestDefinition(dowloadSpeed, setDef, definitionList, preTime);
                if (TextUtils.equals(bestDef, setDef)) {
                    bestDef = "";
                }
            }
        }
        return bestDef;
    }}
