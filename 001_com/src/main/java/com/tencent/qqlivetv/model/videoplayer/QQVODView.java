package com.tencent.qqlivetv.model.videoplayer;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.QQLiveApplication;
import com.tencent.qqlive.mediaplayer.api.TVK_IMediaPlayer;
import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;
import com.tencent.qqlive.mediaplayer.backupapi.TVK_IUrlMgr;
import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;
import com.tencent.qqlivetv.model.capability.CapabilityProxy;
import com.tencent.qqlivetv.model.episode.EpisodeHListChooserView;
import com.tencent.qqlivetv.model.multiscreen.logic.MultiScreenServer;
import com.tencent.qqlivetv.model.report.IRSIVTDataReport;
import com.tencent.qqlivetv.widget.TVAlertDialog;

import java.util.ArrayList;
import java.util.Map;

// Video-on-demand player view: listener interfaces, mode and state constants,
// playback, menu and report state, and the player callbacks for key input,
// errors, completion and ad events.
public class QQVODView extends FrameLayout {
    private PlayerInfoListener mOnInfoListener = new PlayerInfoListener();
    private static final String            TAG                              = "QQVODView";
    private static final int               SPEED_TRIGGER                    = 0;
    private static final int               SPEED_START                      = 1;
    private static final int               SPEED_STATIC                     = 2;
    /**
     * 10000 ms is 10 s and 7000 ms is 7 s.
     */
    private static final long              CLICK_SPEED_DURATION_MILLISECOND = 10000;
    private static final long              MIN_SPEED_TO_END_MILLISECOND     = 7000;
    private static final int               SEEKBAR_MARGIN                   = 2;
    private int                            mSpeedStatus;
    private int                            mSpeedTimes                      = 0;
    private int                            mSeekValue                       = 0;
    private boolean                        bMenuOpen                        = false;
    private boolean                        mIsStateBarShown                 = false;
    private boolean                        mIsPauseTriger                   = false;
    private boolean                        mIsPlayerBuffering               = false;
    private int                            mCurrentVolume                   = -1;
    private long                           mPreVideoDuration                = 0;
    public static final int PLAY_SCENE_CAROUSEL_NORMAL             = 0;
    public static final int PLAY_SCENE_CAROUSEL_EMBED              = 1;
    public static final int PLAY_SCENE_CAROUSEL_FULLSCREEN         = 2;
    public static final int PLAY_SCENE_ROTATE                      = 3;


    private TVK_IUrlMgr                    mTVKUrlMgr                       = null;

    private static final int              mHeartBeatTimeUnit               = 40;
    public  static final String            LAST_PLAY_URL                    = "last_play_url";
    public  static final String            LAST_PLAY_TIME                   = "last_play_time";
    public static final String PROPORTION_FULL_SCREEN           = "player_menu_proportion_full_screen";
    public static final String PROPORTION_ORIGINAL              = "player_menu_proportion_original";


    public static final int ERROR_BUFFER = 255;
    private static boolean                 mIsUsingSelfPlayer               = false;

    private boolean                        isInterceptBack                  = true;

    private TextView mBtnSeeTotal = null;
    private View.OnClickListener mSeeTotalOnClickListener = null;

    public interface OnVideoPrepareListener {
        void onVideoPreparing();

        void onVideoPrepared();

        void onVideoSwitchDefinition(String definition);
    }

    public interface OnVideoSeekCompleteListener {
        void onSeekComplete(long position);
    }

    public interface OnVideoCompletionListener {
        void onCompletion(String vodinfo);
    }

    public interface OnAdListener {
        void onAdPreparing();

        void onAdPrepared();
    }

    public interface OnVideoErrorListener {
        boolean onError(int model, int what, int position, String detailInfo, Object extra);
    }

    public interface OnGetVideoPlayUrlListener {
        void onGetVideoPlayUrl();
    }

    public interface OnControlBarListener {
        void onControlBarAppear();

        void onControlBarDisappear();
    }

    public interface OnMenuClickedListener {
        void OnMenuClicked();
    }

    public interface OnVideoNetWorkListener {
        void onVideoPlayPos(long mediaPos, long cacheDuration, long curVideoSize, boolean mIsNeedUpdate);

        void onVideoPerSecondRxBytes(String rxbytes);
    }

    public interface OnDefinitionChooseListener {
        void onDefinitionChoose(String definitionName, ArrayList<String> definitionList, Map<String, String> definitionMap);
    }

    public interface OnDefSwitchLoginListener {
        void onDefSwitchLogin(String definitionName);
    }

    public interface OnPlayerTipListener {
        void onShowMenuTips();

        void onHideMenuTips();

        void onShowPreviewTips(boolean add);

        void onHidePreviewTips();
    }

    public interface OnTrailerTipListener {
        void onShowTrailerTips();

        void onHideTrailerTips(boolean clicked);

        boolean onShowBtnSeeTotal();
    }

    public interface OnRecommendationListener {
        void onShowRecommendationView(Boolean isShowWithStartPlay);

        void onHideRecommendationView();

        void onGetFocus();
    }

    public interface OnPlayStateChangeListener {
        void onPlayStateChange(int istateIdle);
    }

    public interface OnInfoChangedListener {
        // / Invoked when \link TVK_IMediaPlayer#setOnInfoListener(OnInfoListener listener) onInfoListener
        // / \endlink is set to watch for the media player information changed
        // /
        // / @param player Represents the TVK_IMediaPlayer whose information changed
        // / @param infoID The information ID
        // / @param extraData Represents the data related to this information
        // /
        void onInfo(TVK_IMediaPlayer player, int infoID, Object extraData);
    }

    public interface OnStAndPayChInfoListener {
        void onVideoStAndPayChInfo(int isStaff, int isPaystate);
    }

    public interface OnToastInfoListener {
        void onShowToastInfo(int index, int value);
    }

    // Set of counters and a flag that can be cleared together
    private class BufferRecord {
        public int     bufferCount       = 0;
        public int     errorCount        = 0;
        public int     extraCount        = 0;
        public int     secondBufferCount = 0;
        public boolean flagged           = false;

        public void reset() {
            bufferCount = 0;
            errorCount = 0;
            extraCount = 0;
            secondBufferCount = 0;
            flagged = false;
        }
    }

    /**
     * Plain static ints, not constants, so any code can reassign them; treat them as fixed.
     */
    public static class PlayMode {
        public static int       PLAY_MODE_VOD    = 0;
        public static int       PLAY_MODE_LIVE   = 1;
    }

    /**
     * Like PlayMode, these are non-final statics.
     */
    public static class PlayState {
        public static int       PLAYER_PREPARING = 0;
        public static int       PLAYER_PREPARED  = 1;
        public static int       PLAYER_STARTED   = 2;
        public static int       PLAYER_PAUSED    = 3;
        public static int       PLAYER_BUFFERING = 4;
        public static int       PLAYER_STOPPED   = 5;
    }

    public enum PlayPauseFocused {
        PLAYER_PAUSE_SPEEDBAR, PLAYER_PAUSE_EPISODE, PLAYER_PAUSE_NOFOCUSED
    };

    private OnVideoPrepareListener         mOnVideoPrepareListener;
    private OnVideoSeekCompleteListener    mOnVideoSeekCompleteListener;
    private OnVideoCompletionListener      mOnVideoCompletionListener;
    private OnAdListener                   mOnAdListener;
    private OnVideoErrorListener           mOnVideoErrorListener;
    private OnGetVideoPlayUrlListener      monGetVideoPlayUrlListener;
    private OnControlBarListener           mOnControlBarListener;
    private OnMenuClickedListener          mOnMenuClickedListener;
    private OnVideoNetWorkListener         mOnVideoNetWorkListener;
    private OnDefinitionChooseListener     mOnDefinitionChooseListener;
    private OnDefSwitchLoginListener       mOnDefSwitchLoginListener;
    private OnRecommendationListener       mOnRecommendationListener;
    private OnPlayerTipListener            mPlayerTipListener;
    private OnTrailerTipListener           mOnTrailerTipListener;
    private OnPlayStateChangeListener      mOnPlayStateChangeListener;
    private OnInfoChangedListener          mOnInfoChangedListener;
    private OnStAndPayChInfoListener       mOnStAndPayChInfoListener;
    private OnToastInfoListener            mOnToastInfoListener;

    private TVK_IMediaPlayer               mTVK_IMediaPlayer;


    private Context                        mContext;
    private RelativeLayout                 mEpisodelayout;
    private RelativeLayout                 mBottomEpisodeLayout;
    private IVideoViewBase                 mPlayerVideoView                 = null;
    private BitmapDrawable          mWatermarkDrawable               = null;
    private View                           mWaterMaskView                   = null;
    private FrameLayout                    mIvbView                         = null;
    private TVK_PlayerVideoInfo            mVideoInfo                       = null;
    private TVK_UserInfo                   mUserInfo                        = null;

    private PlayPauseFocused               mCurrentFocusPosition;
    private RelativeLayout                 mSeekBarLayout;
    private View                           mSeekBar;
    private View                           mSecondSeekBar;
    private View                           mStartNormal;
    private View                           mSeekbarWhite;
    private View                           mStartFocused;
    private View                           mPauseFocused;
    private View                           mVideoPauseMind;
    private View mVideoTopLayout;
    private RelativeLayout mVideoBottomLayout;
    private View mLoadingProgressBar;
    private TextView                       mLoadingText;
    private TextView                       mFastForwardText;
    private LinearLayout                   mFastForwardLayout;
    private LinearLayout                   mVoiceLayout;
    private RelativeLayout                 mStartPauselayout;
    private ProgressBar                    mbufferProgressBar;
    private TextView                       mTitleText;
    private TextView                       mTotalTimeText;
    private FrameLayout                    mPlayerPauseMask;
    private FrameLayout                    mAdPlayerView                    = null;

    public String                          mPreDefinition;
    public String                          mCurrentDefinition;

    private String                         mDefinitionExternal;

    public String                          mCurrentProportion;
    public  String                         mCurrentCircleMode               = "";
    private ArrayList<String>              mDefinitionList                  = null;
    private Map<String, String>            mDefinitionMap                   = null;
    private ArrayList<String>              mProportionList                  = null;
    private Map<String, String>            mProportionMap                   = null;
    private ArrayList<String>              mCircleModeList                  = null;
    private Map<String, String>            mCircleModeMap                   = null;

    public long                            mPreRightPosition                = 0;
    public long                            mErrorPosition                   = 0;

    private VideoPlayerMenuView mPlayerMenuView;

    private VideoPlayerMenuChannelView mPlayerMenuChannelView;

    private View                           mMediaControllerRoot;

    private MultiScreenServer.PlayState    mPlayState                       = MultiScreenServer.PlayState.PLAYER_PREPARING;

    private ImageView                      mProjectionPlayingTips;

    private long                           mTotalRxBytes                    = 0;

    private boolean                        mProjectionPlaying               = false;

    private long                           mEndPostionMilsec                = -1;
    /**
     * 1000 * 1000 = 1,000,000.
     */
    public static final long               IRREPORT_DEAUFLT_TIME            = 1000 * 1000;
    private boolean                        mReportSeekForward               = false;

    private long                           mLastPauseTime                   = 0;
    private long                           mLastSeekTime                    = 0;

    private boolean                        mPlayerStarted                   = false;

    private boolean                        mIsForward;

    public boolean                         mIsCanStart                      = true;
    private long                           mVideoDuration                   = 0;                                             // 当前播放的视频时长

    private boolean                        mHasUhd                          = false;                                                        //是否有4K能力

    private boolean                        mTrailerModel                    = false;                                                        //是否为预告片模式

    /**
     * 是否拦截到的back事件，true为拦截，false为不
     */
    private boolean                        mIsHandle_KEYCODE_BACK           = true;

    /**
     * In milliseconds: the progress bar refreshes every 900 ms.
     */
    public static final long               UPDATE_PLAYING_DURATION          = 900;                                                         //进度条刷新时间

    private long                           MAX_SEEKBAR_LENGTH;                                                                             //进度条的长度

    public static final int                WATER_MASK_OFFSET                = 22;                                                          // 水印偏移量

    private boolean                        mIsOpenMediaPlayerOnce           = false;                                                       //播放器是否已经create一次，和preload同时使用
    private boolean                        mIsUsePreloadMediaPlayer         = false;                                                       //是否开启开始前缓存player
    private boolean                        mIsUsePreloadSeek                = false;                                                      //是否拖动进度条
    private String                         mStartPlayVid                    = null;
    private int                            mCoverPullType                   = 0;

    public boolean                         mIsUsingDefPreload               = false;
    public int                             mDefPreloadPos                   = -1;
    /**
     * Extra menu key codes from certain TVs, beside KEYCODE_MENU.
     */
    public static final int                PHILIPS_KEYCODE_MENU             = 282;

    public static final int                TIANWEI_KEYCODE_MENU             = 165;

    private boolean                        mIsEnableFastForwardAndPause     = true;

    /**
     * 记录推荐的视频报告channelhub相关信息，包括类型、标识、位置
     */
    private String                         mPlayingVidInfoReportCH          = null;
    private boolean                        mPlayingVidSendStartReportCH     = false;
    private boolean                        mPlayingVidSendQuitReportCH      = false;
    private int                            mPlayingModeReportCH             = PlayMode.PLAY_MODE_VOD;

    private EpisodeHListChooserView        mEpisodeView                     = null;
    private boolean                        isEpisodeAppear                  = false;
    private int                            mPlayMode                        = PlayMode.PLAY_MODE_VOD;

    public static final int                REQUEST_CODE_LOGIN4K             = 103;

    private Boolean                        isRecommendationShow             = false;
    private Boolean                        isVideoPrepared                  = false;

    private Boolean                        isVisibleVideoPauseMindByLoading = true;
    private Boolean                        isVisibleVideoPauseMindAD        = true;
    private boolean                        isVideoCompleted                 = false;
    private boolean                        mIsAttachDanmuView               = false;
    private String                         mReportPageName                  = "";
    /**
     * Guards the preload player so that its stop is called only once.
     */
    private boolean                        isAreadyStop                     = false; // only call preload.mediaplayer.stop() once

    public boolean                         mIsCharge                        = false;

    private boolean                        isMenuOpenedByLongPress          = false;                                                        //长按菜单键显示的播放器菜单
    /**
     * Set while a mid-roll ad counts down and cleared when that ad finishes.
     */
    private boolean                        isKeyForbiddenForAd              = false; 

    private int                            mPlayMenuFlag                    = 0;

    private Runnable   mCgiPreloadPreparedRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            TVCommonLog.i(TAG, "### mCgiPreloadPreparedRunnable timeout.");

            // Runs when the CGI preload wait times out, replaying preparing, net info, logo and
            // prepared callbacks from the preload manager's cached data, in that order, so
            // listeners get the same sequence as a normal prepare.
            if (mOnVideoPreparedListener != null)
            {
                if (mOnVideoPreparingListener != null)
                {
                    mOnVideoPreparingListener.onVideoPreparing(mTVK_IMediaPlayer);
                }

                // The preload manager's video info can still be null when this timeout fires; it
                // is logged and the net info callback is skipped, but the prepared callback still
                // runs.
                if (VODPreloadManager.getInstance().mVideoInfo == null)
                {
                    TVCommonLog.e(TAG, "### mVideoInfo null...");
                }

                if (VODPreloadManager.getInstance().mVideoInfo != null && mOnNetVideoInfoListener != null)
                {
                    mOnNetVideoInfoListener.onNetVideoInfo(mTVK_IMediaPlayer, VODPreloadManager.getInstance().mVideoInfo);
                }

                if (VODPreloadManager.getInstance().mIsOrigLogoShow && mLogoListener != null)
                {
                    mLogoListener.onOriginalLogoPosition(mTVK_IMediaPlayer, VODPreloadManager.getInstance().mOrigLogoXaxis,
                            VODPreloadManager.getInstance().mOrigLogoYaxis, VODPreloadManager.getInstance().mOrigLogoHeight,
                            VODPreloadManager.getInstance().mOrigLogoWidth, VODPreloadManager.getInstance().mIsOrigLogoShow);

                    TVCommonLog.i(TAG, "### set orig logo position.");
                }

                // Prepared is sent last, after the logo position, so a listener can lay out the
                // logo before playback is treated as ready.
                mOnVideoPreparedListener.onVideoPrepared(mTVK_IMediaPlayer);
            }
        }
    };

    public View.OnKeyListener monKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {

            // Handles keys only while focus is on the episode list and that list or one of its
            // children holds focus; in every other state it returns false and leaves the key to
            // other handlers.
            if (PlayPauseFocused.PLAYER_PAUSE_EPISODE == mCurrentFocusPosition) {

                if (mEpisodeView.getFocusedChild() != null
                        || mEpisodeView.hasFocus()) {

                    // Gamepad A is turned into ENTER with the same action and sent to the episode
                    // list, so it picks an episode like a remote's OK key.
                    if (keyCode == KeyEvent.KEYCODE_BUTTON_A) {
                        mEpisodeView.dispatchKeyEvent(new KeyEvent(event
                                .getAction(), KeyEvent.KEYCODE_ENTER));
                        return true;
                    }


                    // The remaining keys act on release only, so a held key does not repeat these
                    // actions.
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        switch (keyCode) {
                            case KeyEvent.KEYCODE_BACK:
                            case KeyEvent.KEYCODE_BUTTON_B:
                            case KeyEvent.KEYCODE_ESCAPE:
                                // Back, B and Escape hide the control bar and resume playback, and
                                // consume the key.
                                makeControlBarDisappear(false);
                                start();
                                return true;
                            case KeyEvent.KEYCODE_DPAD_UP:
                                focusChanged(PlayPauseFocused.PLAYER_PAUSE_SPEEDBAR);
                                // Moves focus to the seek bar and records that position so the
                                // next key is routed there.
                                mCurrentFocusPosition = PlayPauseFocused.PLAYER_PAUSE_SPEEDBAR;
                                return true;

                            case KeyEvent.KEYCODE_DPAD_DOWN:
                                // Down is passed to the player only while an ad is playing, and
                                // the method still returns false afterwards.
                                if (mTVK_IMediaPlayer != null && mTVK_IMediaPlayer.isPlayingAD()) {

                                    mTVK_IMediaPlayer.onKeyEvent(event);
                                }
                                break;
                            case KeyEvent.KEYCODE_MENU:
                                // Menu opens the player menu but does not consume the key.
                                doMakeMenuView();
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
            return false;
        }

    };


    /**
     * Read once when the view is created; it falls back to 0 when the capability is not set.
     */
    private int FFR_KEY_RELEASE_DURATION = CapabilityProxy.getValue(QQLiveApplication.getAppContext(), "ffr_key_release_duration", 0);

    private Runnable mFFRrunnable = new Runnable()
    {
        public void run()
        {
            // Fires after a fast forward or rewind key is released; the seek is finished unless
            // the speed state is already SPEED_STATIC.
            if (mSpeedStatus != SPEED_STATIC)
            {
                stopSeekProgress(null, false);
            }
        }
    };

    private TVAlertDialog dialog = null;

    private Runnable mFastSeekProgressRunnable = new Runnable()
    {
        public void run()
        {
            fastSeekProgress(mReportSeekForward, false, 0);
            // Reposts itself every mHeartBeatTimeUnit ms (40 ms, about 25 steps a second) until
            // some other code removes the callback; each step seeks again in the direction held in
            // mReportSeekForward.
            getHandler().postDelayed(mFastSeekProgressRunnable, mHeartBeatTimeUnit);
        }
    };

    private TVK_IMediaPlayer.OnErrorListener mOnErrorListener = new TVK_IMediaPlayer.OnErrorListener() {

        public boolean onError(final TVK_IMediaPlayer mpImpl, final int model,
                final int what, final int position, final String detailInfo,
                final Object extra) {
            // Player callbacks may arrive off the UI thread, so all handling is posted to the
            // view's handler before any view is touched.
            getHandler().post(new Runnable() {

                public void run() {

                    // A null player reference aborts handling, so no listener or report fires for
                    // it.
                    if (mpImpl == null) {
                        TVCommonLog.e(TAG, "mpImpl == null");
                        return;
                    } else {
                        // With the preload player in use, the preload manager's state is moved to
                        // the error state before any listener runs, so later preload logic sees
                        // the failure.
                        if (mIsUsePreloadMediaPlayer) {
                            VODPreloadManager.getInstance().setPlayState(VODPreloadManager.PlayState.PLAYER_ONERR);
                        }
                        TVCommonLog.e(TAG, "onError model == " + model + " what == " + what + " position == "
                                + position + " detailInfo == " + detailInfo);
                        // Only the combined buffer error, where both model and what equal
                        // ERROR_BUFFER, keeps loading and the pending menu runnables alive; any
                        // other pair ends loading and cancels both menu runnables.
                        if (model != ERROR_BUFFER || what != ERROR_BUFFER) {
                            endLoading(bMenuOpen, mpImpl);
                            // 关闭menu
                            getHandler().removeCallbacks(mMenuDisappearRunnable);
                            getHandler().removeCallbacks(mMenuAppearRunnable);
                        }

                        if (mOnVideoErrorListener != null) {
                            mOnVideoErrorListener.onError(model, what, position, detailInfo, extra);
                        }

                        // CHIQ疆界汇报判断
                        if ("CHIQ".equalsIgnoreCase(TvBaseHelper.getPt())) {
                            // The quit report is skipped for the buffer error pair, so on this
                            // platform only errors that end playback send it.
                            if (model != ERROR_BUFFER || what != ERROR_BUFFER) {
                                sendVideoQuitReportCH();
                            }
                        }
                    }
                }
            });
            // Returns false once the handling has been posted; the real work runs later on the
            // handler thread, so nothing here depends on its outcome.
            return false;
        }
    };

    private TVK_IMediaPlayer.OnCompletionListener mOnCompletionListener = new TVK_IMediaPlayer.OnCompletionListener() {

        public void onCompletion(TVK_IMediaPlayer arg0) {

            getHandler().post(new Runnable() {

                public void run() {

                    // CHIQ疆界汇报判断
                    if ("CHIQ".equalsIgnoreCase(TvBaseHelper.getPt())) {
                        sendVideoQuitReportCH();
                    }

                    // Both the duration and position arguments are mVideoDuration, so a completed
                    // video is reported as played to its end.
                    TVCommonLog.i(TAG, "qqvodview onCompletion IRreport reportIRSStopPlayer vid: " + mVideoInfo.getVid() + ", cid: "
                            + mVideoInfo.getCid() + ", duration: " + mVideoDuration + ", pos: "
                            + mVideoDuration);
                    IRSIVTDataReport.getInstance().reportIRSStopPlayer(mVideoInfo.getVid(), mVideoInfo.getCid(), mVideoDuration, mVideoDuration);

                    // Set before the listener runs, so code called from onCompletion already sees
                    // the video as completed.
                    isVideoCompleted = true;
                    if (mOnVideoCompletionListener != null) {
                        mOnVideoCompletionListener.onCompletion(getVideoId());
                        // isVideoPrepared is cleared only when a completion listener is set;
                        // without one the view still counts as prepared.
                        isVideoPrepared = false;
                    }
                }
            });
        }
    };


    private TVK_IMediaPlayer.OnMidAdListener mViewOnMidAdListener = new TVK_IMediaPlayer.OnMidAdListener() {

        public void onMidAdStartCountdown(TVK_IMediaPlayer tvk_IMediaPlayer, long arg1,
                long arg2) {
            getHandler().post(new Runnable() {

                @Override
                public void run() {
                    //广告中途屏蔽按键
                    isKeyForbiddenForAd = true;
                    mWaterMaskView.setVisibility(View.INVISIBLE);
                }
            });
        }

        public void onMidAdEndCountdown(TVK_IMediaPlayer tvk_IMediaPlayer, long arg0) {
        }

        public void onMidAdPlayCompleted(TVK_IMediaPlayer tvk_IMediaPlayer) {
            getHandler().post(new Runnable() {

                @Override
                public void run() {
                    //广告结束开启按键
                    isKeyForbiddenForAd = false;
                    mWaterMaskView.setVisibility(View.VISIBLE);
                }
            });
        }

        public void onMidAdCountdown(TVK_IMediaPlayer tvk_IMediaPlayer,
                long arg1) {
        }

        @Override
        public boolean onMidAdRequest(TVK_IMediaPlayer arg0) {
            // Returning false lets the player handle the mid-roll ad request itself.
            return false;
        }

    };

    private TVK_IMediaPlayer.OnPreAdListener     mViewOnPreAdListener              = new TVK_IMediaPlayer.OnPreAdListener() {

                                                                                       @Override
                                                                                       public void onPreAdPrepared(final TVK_IMediaPlayer tvk_IMediaPlayer,
                                                                                               long arg1) {
                                                                                           TVCommonLog.i(TAG, "TVK_IMediaPlayer.OnPreAdPreparedListener onPreAdPrepared");
                                                                                           //播放开始广告
                                                                                           getHandler().post(new Runnable() {

                                                                                               @Override
                                                                                               public void run() {
                                                                                                   if (mIsUsePreloadMediaPlayer) {
                                                                                                       VODPreloadManager.getInstance().setPlayState(VODPreloadManager.PlayState.PLAYER_ADPREPARED);
                                                                                                   }
                                                                                                   // Ad events from a player other than the current one
                                                                                                   // still update the preload state above, but never
                                                                                                   // touch this view's layout or start playback.
                                                                                                   if (mTVK_IMediaPlayer == tvk_IMediaPlayer) {
                                                                                                       if (mOnAdListener != null) {
                                                                                                           mOnAdListener
                                                                                                                   .onAdPrepared();
                                                                                                       }
                                                                                                       mVideoTopLayout.setVisibility(View.INVISIBLE);
                                                                                                       mVideoBottomLayout.setVisibility(View.INVISIBLE);
                                                                                                       mFastForwardLayout.setVisibility(View.INVISIBLE);
                                                                                                       mLoadingProgressBar.setVisibility(View.INVISIBLE);

                                                                                                       // Clearing this flag stops the pause hint from being
                                                                                                       // shown again by the loading path while the ad
                                                                                                       // plays.
                                                                                                       isVisibleVideoPauseMindByLoading = false;
                                                                                                       if (mVideoPauseMind.getVisibility() == View.VISIBLE) {
                                                                                                           mVideoPauseMind.setVisibility(View.INVISIBLE);
                                                                                                       }

                                                                                                       mWaterMaskView.setVisibility(View.INVISIBLE);
                                                                                                       mPlayerMenuView.setVisibility(View.INVISIBLE);
                                                                                                       mPlayerMenuChannelView.setVisibility(View.GONE);
                                                                                                       bMenuOpen = false;
                                                                                                       // Playback is started only after every overlay is
                                                                                                       // hidden and the menu flag is cleared, so the
                                                                                                       // pre-roll ad is shown with no controls, loading or
                                                                                                       // menu on top.
                                                                                                       start();
                                                                                                   }
                                                                                               }
                                                                                           });
                                                                                       }

                                                                                       @Override
                                                                                       public void onPreAdPreparing(TVK_IMediaPlayer tvk_IMediaPlayer) {
                                                                                           TVCommonLog.i(TAG, "TVK_IMediaPlayer.OnPreAdPreparingListener onPreAdPreparing");
                                                                                           getHandler().post(new Runnable() {

                                                                                               @Override
                                                                                               public void run() {
                                                                                                   if (mIsUsePreloadMediaPlayer) {
                                                                                                       VODPreloadManager.getInstance().setPlayState(VODPreloadManager.PlayState.PLAYER_ADPREPARING);
                                                                                                   }
                                                                                                   // Buffer counters are cleared when a pre-roll ad
                                                                                                   // starts preparing, so buffering during the ad does
                                                                                                   // not add to counts kept for the main video.
                                                                                                   mOnInfoListener.clearBufferRecords();
                                                                                                   mWaterMaskView.setVisibility(View.INVISIBLE);
                                                                                                   if (mOnAdListener != null) {
                                                                                                       mOnAdListener
                                                                                                               .onAdPreparing();
                                                                                                   }
                                                                                               }
                                                                                           });
                                                                                       }
                                                                                   };
}
