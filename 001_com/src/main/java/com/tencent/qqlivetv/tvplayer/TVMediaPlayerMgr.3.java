package com.tencent.qqlivetv.tvplayer;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.QQLiveApplication;
import com.tencent.qqlive.mediaplayer.api.TVK_IMediaPlayer;
import com.tencent.qqlive.mediaplayer.api.TVK_NetVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_SDKMgr;
import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;
import com.tencent.qqlive.mediaplayer.backupapi.TVK_IUrlMgr;
import com.tencent.qqlive.mediaplayer.backupapi.UrlMgrImpl;
import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;
import com.tencent.qqlivetv.model.path.PathRecorder;
import com.tencent.qqlivetv.model.stat.StatUtil;
import com.tencent.qqlivetv.model.stat.UniformStatConstants;
import com.tencent.qqlivetv.model.stat.UniformStatData;
import com.tencent.qqlivetv.model.vip.VipManagerProxy;
import com.tencent.qqlivetv.model.vip.VipSourceManager;
import com.tencent.qqlivetv.start.AppStartFactory;
import com.tencent.qqlivetv.tvplayer.model.AdObject;
import com.tencent.qqlivetv.tvplayer.model.ErrorInfo;
import com.tencent.qqlivetv.tvplayer.model.LogoInfo;
import com.tencent.qqlivetv.tvplayer.model.SubVideo.SubVideoMgr;
import com.tencent.qqlivetv.tvplayer.model.TVMediaPlayerVideoInfo;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerContextManager;
import java.util.Properties;

public class TVMediaPlayerMgr {

    /** The m tvk i media player. */
    private TVK_IMediaPlayer mTVK_IMediaPlayer;

    /** The mContext. */
    private Context mContext;

    /** The m view container. */
    private ViewGroup mVideoContainer;

    private IVideoViewBase mVideoViewBase;

    /** The current play object. */
    private PlayObject mCurrentPlayObject;

    /** The last play object. */
    private PlayObject mLastPlayObject;

    /** The logoinfo. */
    private LogoInfo mLogoinfo = new LogoInfo();

    /** The proportion. */
    private String mProportion = "player_menu_proportion_original";

    /** The surface view status. */
    private volatile TVMediaPlayerConstants.SurfaceViewStatus mSurfaceViewStatus;

    private AudioManager mAudioManager = null;

    private int mPlayerState = -1;

    /** The m tvmedia player event bus. */
    private TVMediaPlayerEventBus mTVMediaPlayerEventBus;

    private volatile int mAdState = -1;

    /** The error info. */
    private ErrorInfo mErrorInfo;

    private volatile boolean mIsSetListener = false;

    private Handler mUiHandler = null;

    private SubVideoMgr mSubVideoMgr;

    /** The m tvk url mgr. */
    private TVK_IUrlMgr mTVKUrlMgr;

    private TVMediaPlayerVideoInfo mTVMediaPlayerVideoInfo;

    private boolean mIsHasPreAd = false;
    private boolean mIsHasSwitchDefnInner = false;

    private boolean mIsKeyBack = false;

    /** The m ad object. */
    private AdObject mAdObject;

    private class PlayObject {
        String definition = "auto";
        long   startPosition = 0;
        long   endPosition = 0;
        long   duration = 0;
        TVK_UserInfo        userInfo = new TVK_UserInfo();
        TVK_PlayerVideoInfo playerVideoInfo = new TVK_PlayerVideoInfo();
    }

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

            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Starts true so that a message other than 1, or a missing player, never schedules
            // another poll.
            boolean isPlaying = true;

            switch (msg.what) {
            case 1:
                // Polls only while the player is marked state 2. If the state changes or the
                // player is cleared, the loop stops on its own without being removed.
                if ((null != mTVK_IMediaPlayer) && mPlayerState == 2) {
                    isPlaying = mTVK_IMediaPlayer.isPlaying();
                    if (isPlaying == true) {
                        notifStateChange("played");
                    }
                    else {
                        // Re-arms every 100 ms until isPlaying() turns true. "played" is therefore
                        // sent once per polling run, not repeatedly.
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
            // Pre-ad callbacks are acted on only after setMediaPlayerListener has marked listeners
            // as installed. Earlier callbacks are dropped.
            if (mIsSetListener == true) {
                // Callbacks from a player instance that has since been replaced are ignored.
                // Otherwise a stale player could change the state of the current one.
                if (mTVK_IMediaPlayer != mpImpl) {
                    TVCommonLog.e("TVMediaPlayerMgr",
                            "mpImpl != mTVK_IMediaPlayer");
                    return;
                }
                // In state 3 with a surface that was just recreated, this prepare is swallowed.
                // The status is reset to NORMAL so only the first such callback is skipped, and
                // the ad is not started.
                if (mPlayerState == 3
                        && mSurfaceViewStatus == TVMediaPlayerConstants.SurfaceViewStatus.RECREATED) {
                    TVCommonLog
                    .i("TVMediaPlayerMgr",
                            "========  onPreAdPrepared notify  pause~~~~~~~~");
                    mSurfaceViewStatus = TVMediaPlayerConstants.SurfaceViewStatus.NORMAL;
                    return;
                }

                // State order here is 1002/102 (prepared), then 103 once start() is called, then
                // 1003 (playing) after resetStatus(). Listeners see "adPrepared" before "adPlay".
                mIsHasPreAd = true;
                mPlayerState = 1002;
                mAdState = 102;
                notifStateChange("adPrepared");

                if (mpImpl == null) {
                } else {
                    // For projection playback the pre-roll ad is skipped. start() is still called,
                    // so the main content begins.
                    if (mTVMediaPlayerVideoInfo != null
                            && mTVMediaPlayerVideoInfo.isProjection()) {
                        mpImpl.skipAd();
                    }
                    mpImpl.start();
                    mAdState = 103;
                }

                // resetStatus() runs before mPlayerState is set to 1003. Any reset of state inside
                // it cannot overwrite the ad-play state.
                resetStatus();
                mPlayerState = 1003;
                notifStateChange("adPlay");
            }
        }

        @Override
        public void onPreAdPreparing(TVK_IMediaPlayer mpImpl) {
            if (mIsSetListener == true) {
                TVCommonLog.i("TVMediaPlayerMgr",
                        "TVK_IMediaPlayer.OnPreAdListener onPreAdPreparing");
                // Cleared here and set again only in onPreAdPrepared. A preparing phase that never
                // completes leaves it false.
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
            // Logo data is reset first so that no field from a previous video survives. The video
            // size is read from the reporting player at the time of the callback.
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

            // Logo info is cleared before the post-roll ad plays so the content's logo position is
            // not applied to the ad.
            mLogoinfo.reset();
            notifStateChange("postroll_ad_prepared");
            // Post-roll ad states go 201 (preparing), 202 (prepared), then 203 once start() is
            // called. 203 is skipped if mpImpl is null.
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
            // Stores the last URL and the time it was fetched, in milliseconds since the epoch as
            // a string, in the shared preferences file. apply() writes asynchronously.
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
            // A failure is still reported as "getPlayUrl", with an empty URL, so listeners waiting
            // for that event always receive one.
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
            // cid and vid default to empty strings when the collection or video is missing. The
            // payment flow still starts with those empty values.
            if (mTVMediaPlayerVideoInfo != null) {
                if (mTVMediaPlayerVideoInfo.getCurrentVideoCollection() != null) {
                    cid = mTVMediaPlayerVideoInfo.getCurrentVideoCollection().id;
                }
                if (mTVMediaPlayerVideoInfo.getCurrentVideo() != null) {
                    vid = mTVMediaPlayerVideoInfo.getCurrentVideo().getId();
                }
                TVCommonLog.i("TVMediaPlayerMgr",
                        "\u64ad\u653e\u5e7f\u544a\u65f6\u70b9\u51fb\u8df3\u8fc7 OnAdSkipClickListener cid = " + cid
                                + "  vid = " + vid + " vipbid " + VipManagerProxy.findBidByType(1));
                VipSourceManager.getInstance().setFirstSource(718);
                // The pay page and click stat are sent only while a video container is attached.
                if (mVideoContainer != null) {
                    MediaPlayerContextManager.getInstance().startPay(
                            VipManagerProxy.findBidByType(1), 1, cid, "", vid, 220, "",
                            mTVMediaPlayerVideoInfo.getExtras());
                    UniformStatData statData = StatUtil.getInitedStatData();
                    statData.setElementData(UniformStatConstants.Page.PAGE_PLAYER_ACTIVITY.pageName,
                            UniformStatConstants.Module.MODULE_AD.name, null, null, null, null,
                            "mediaplayer_ad_clicked");
                    StatUtil.setUniformStatData(statData, new Properties(),
                            PathRecorder.getInstance().getPath(), "click", null);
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
            // Ad custom commands are forwarded only when a callback listener is set. The return
            // value is always null, whatever the callback does.
            if (mAdCustomCallBackListener != null) {
                TVCommonLog.i("TVMediaPlayerMgr", "TVK_IMediaPlayer onAdCustonCommand");
                mAdCustomCallBackListener.onAdCustonCommand(mpImpl, command, param);
            }
            return null;
        }
    };

    private TVK_IMediaPlayer.OnAdCustonCommandListener mAdCustomCallBackListener = null;

    public TVMediaPlayerMgr(ViewGroup vc,
            AdObject adObject) {
        // With a null container the object is left half-built: no context, handler or player.
        // Later calls must tolerate null fields.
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

        // The poll handler runs on the main looper, so player state checks and notifications
        // happen on the UI thread.
        mUiHandler = new PlaybackPollHandler(mContext.getMainLooper());

        mSubVideoMgr = new SubVideoMgr();
        createNewMediaPlayer();

        // The player SDK init is requested after the player objects are created here.
        AppStartFactory.getAppStartManager(mContext).initPlayerSdkIfNeed();
    }

    public void updateVideoContainer(ViewGroup vc, AdObject adObject) {
        TVCommonLog.i("TVMediaPlayerMgr",
                "### createMediaPlayer create new VideoView ======");
        // The old container is emptied before switching, so the shared video view can be re-added
        // to the new one. A view can have only one parent.
        if (mVideoContainer != null) {
            if (mVideoContainer.getChildCount() > 0) {
                mVideoContainer.removeAllViews();
            }
        }
        mVideoContainer = vc;
        mAdObject = adObject;

        createNewMediaPlayer();
    }

    /**
     * Reuses the existing player and video view if present and only reattaches the view to the
     * current container. The proportion is reset only when a new view is made.
     */
    private void createNewMediaPlayer() {

        if (mTVK_IMediaPlayer == null) {
            TVCommonLog.i("TVMediaPlayerMgr",
                    "### createMediaPlayer create new VideoView ======");

            // The video view is created once and kept across players. Focus is disabled so key
            // events stay with the surrounding UI.
            if (mVideoViewBase == null) {
                mVideoViewBase = TVK_SDKMgr.getProxyFactory().createVideoView(
                        mContext, false, false);
                if (mVideoViewBase == null) {
                    TVCommonLog.e("TVMediaPlayerMgr",
                            "### TVK_MediaPlayerFactory.createVideoView err.");
                    // On failure mTVK_IMediaPlayer stays null, so a later call will retry
                    // creation.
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

            // Inserted at index 0 so the video sits under any overlay views added later.
            mVideoContainer.addView((View) mVideoViewBase, 0);
            mTVK_IMediaPlayer.updatePlayerVideoView(mVideoViewBase);
        }
        // Surface status is set back to NORMAL after reattaching. This stops the pre-ad RECREATED
        // check from firing for this view.
        mSurfaceViewStatus = TVMediaPlayerConstants.SurfaceViewStatus.NORMAL;
        requestAudioFocus();
    }

    /**
     * The event bus is set before any player creation so that notifications during setup reach it.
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
    /**
     * Unlike createNewMediaPlayer, this installs the listeners and creates fresh video info and a
     * URL manager. The view is added only into an empty container.
     */
    private void createMediaPlayer() {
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
                // Listeners are reinstalled only when the view had to be reattached, that is, when
                // the container was empty.
                setMediaPlayerListener();

                mVideoContainer.addView((View) mVideoViewBase, 0);
                mTVK_IMediaPlayer.updatePlayerVideoView(mVideoViewBase);
            }
        }



        setMediaPlayerScene(TVMediaPlayerConstants.PlayerScene.SHOW, false);

        setMediaPlayerScene(TVMediaPlayerConstants.PlayerScene.SHOW, false);

        requestAudioFocus();


        // A new URL manager is created on every call, replacing any earlier one.
        mTVKUrlMgr = new UrlMgrImpl();

    }

    public void setNextLoopVideoInfo(TVK_PlayerVideoInfo playerVideoInfo,String nextUrl)
    {
        if(mTVK_IMediaPlayer != null)
        {
            mTVK_IMediaPlayer.setNextLoopVideoInfo(playerVideoInfo,nextUrl);
        }
    }

    public boolean openMediaPlayer(TVK_UserInfo userInfo,
            TVK_PlayerVideoInfo playerVideoInfo, String preferDefinition, long positionInSeconds,long loopTime) {
        // Returns false without changing any state if the pre-check fails.
        if (false == openMediaPlayerPre()) {
            return false;
        }

        // State is reset to -1 before "openPlay" is sent, then set to 100 once the request is
        // built.
        mPlayerState = -1;

        notifStateChange("openPlay");

        requestAudioFocus();

        handleAudioTrackBeforeOpenMediaplayer(playerVideoInfo, false);

        // The system proportion setting picks original or full screen. setXYaxis is called only
        // when the value actually changes.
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


        mPlayerState = 100;

        mCurrentPlayObject = new PlayObject();
        mCurrentPlayObject.definition = preferDefinition;
        // endPosition carries loopTime, not an end offset derived from the duration.
        mCurrentPlayObject.endPosition = loopTime;
        mCurrentPlayObject.startPosition = positionInSeconds;
        mCurrentPlayObject.playerVideoInfo = playerVideoInfo;
        mCurrentPlayObject.userInfo = userInfo;

        // The last play object shares the same instance as the current one, so later edits to
        // either are seen by both.
        mLastPlayObject = mCurrentPlayObject;
        mErrorInfo = null;
        mTVK_IMediaPlayer.openMediaPlayer(mContext, userInfo,
                playerVideoInfo, preferDefinition, positionInSeconds,loopTime);

        // Cleared after each open, so an inner definition switch affects only the next
        // single-cycle reopen.
        mIsHasSwitchDefnInner = false;
        return true;
    }

    public void openMediaPlayerSinglecycle(TVMediaPlayerVideoInfo mTVMediaPlayerVideoInfo)
    {
        if(mTVMediaPlayerVideoInfo != null)
        {
            // After an inner definition switch, and if auto reopen is enabled (default true), the
            // best definition is applied for this open. The caller's preferred definition is then
            // restored, but only if setBestDefn reported a change.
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
        return openMediaPlayer(mTVMediaPlayerVideoInfo, null, null, null);
    }

}
