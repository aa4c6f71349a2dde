/*
 * Hosts a TV video player inside a FrameLayout: it creates or reuses a TVK_IMediaPlayer, registers
 * its callbacks, and drives the overlay views (control bars, seek bars, menus, episode strip,
 * watermark, loading spinner) from remote keys, touches and player events. Player callbacks post
 * their work to the single main-thread Handler returned by getHandler, so view and field updates
 * run on the main looper. Playback begins with CreateMediaPlayer and then OpenMediaPlayer. After
 * that, the preparing, prepared, info, seek, completion and error listeners advance shared flags
 * such as isVideoPrepared, mSpeedStatus, bMenuOpen and mIsStateBarShown. Runnables posted and
 * removed on that Handler time the control bar, the menu, and the progress and speed refresh.
 * recycle tears a player down at one of several levels, and statistics reports go out at start,
 * pause, seek, definition change and stop.
 */
package com.tencent.qqlivetv.model.videoplayer;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerManager;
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
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import com.tencent.qqlive.easyndk.AndroidNDKSyncHelper;
import com.tencent.qqlivetv.model.stat.StatUtil;
import com.lanvenex.video.logic.stat.StatHelper;
import java.util.Properties;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;
import com.lanvenex.utils.ui.ResHelper;
import com.tencent.qqlive.mediaplayer.api.TVK_NetVideoInfo;
import com.tencent.qqlivetv.model.account.AccountProxy;
import com.tencent.qqlivetv.model.mine.CommonCfgUtils;
import com.tencent.qqlivetv.model.record.WanIpInfoManager;
import ad2.DefinitionSwitchGuard;
import com.tencent.qqlivetv.tvplayer.TVMediaPlayerUtils;
import android.widget.AdapterView;
import java.util.Iterator;
import android.util.AttributeSet;
import android.view.GestureDetector;
import com.tencent.httpproxy.apiinner.IPlayManagerServiceListener;
import com.tencent.qqlive.mediaplayer.api.TVK_SDKMgr;
import com.tencent.qqlive.mediaplayer.backupapi.UrlMgrImpl;
import com.tencent.qqlivetv.model.path.PathRecorder;
import com.tencent.qqlivetv.model.stat.UniformStatConstants;
import com.tencent.qqlivetv.model.stat.UniformStatData;
import com.tencent.qqlivetv.model.vip.VipManagerProxy;
import com.tencent.qqlivetv.start.AppStartFactory;
import com.tencent.qqlivetv.tvplayer.TVMediaPlayerMgr;
import android.media.AudioManager;
import com.tencent.httpproxy.apiinner.FactoryManager;
import android.app.Activity;
import android.content.DialogInterface;
import android.view.Gravity;
import com.lanvenex.video.QQLiveTV;
import java.util.LinkedHashMap;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import java.util.HashMap;
import android.net.TrafficStats;
import com.tencent.qqlivetv.model.carousel.CarouselDataLogic.ChannelData;
import com.tencent.qqlive.core.model.Video;
import java.util.List;
import android.view.ViewGroup;
import com.lanvenex.utils.app.AppUtils;
import com.tencent.qqlive.constants.AppConstants;
import com.tencent.qqlivetv.corphandle.changhong.InformationReportCH;
import com.tencent.qqlivetv.model.jce.Database.AccountInfo;
import com.tencent.qqlivetv.model.jce.Database.VideoInfo;
import com.tencent.qqlivetv.model.record.utils.ChildHistoryManagerProxy;
import com.tencent.qqlivetv.model.multimode.MultiModeManager;
import app.report.WatchTimeStat;
import com.tencent.qqlivetv.model.record.HistoryManager;
import android.view.animation.OvershootInterpolator;
import android.view.animation.Transformation;
import com.tencent.qqlivetv.model.record.utils.ChildHistoryManager;
import com.tencent.qqlivetv.windowplayer.base.PlayState;

// Video-on-demand player view: listener interfaces, mode and state constants,
// playback, menu and report state, and the player callbacks for key input,
// errors, completion and ad events.
public class QQVODView extends FrameLayout {
    /**
     * Single buffering tracker, also registered as the player's info listener. Its buffer history
     * and its timeout are cleared from several paths through clearBufferRecords: pre-roll
     * preparing, video preparing, stopSeekProgress and recycle.
     */
    private PlayerInfoListener mOnInfoListener = new PlayerInfoListener();
    private static final String            TAG                              = "QQVODView";
    /**
     * States of mSpeedStatus. Code elsewhere compares mSpeedStatus with the literal values 0, 1
     * and 2, which match these constants. 2 is idle with no seek in progress, 1 follows the first
     * seek key, and 0 holds while seek keys keep arriving.
     */
    private static final int               SPEED_TRIGGER                    = 0;
    private static final int               SPEED_START                      = 1;
    private static final int               SPEED_STATIC                     = 2;
    private static final long              CLICK_SPEED_DURATION_MILLISECOND = 10000;
    private static final long              MIN_SPEED_TO_END_MILLISECOND     = 7000;
    /**
     * Same 2-pixel margin that setProgress and the hover listener apply as literals on each side
     * of the seek bar track.
     */
    private static final int               SEEKBAR_MARGIN                   = 2;
    /**
     * Seek state read by key handlers, the progress tick, endLoading and the gesture code. Only
     * the value 2 (idle) lets most of them show or hide the control bar on their own.
     */
    private int                            mSpeedStatus;
    /**
     * Number of seek steps since the current seek began; getFastForwardDuration makes each step
     * longer as this grows. It is reset to 0 when a seek starts and in stopSeekProgress.
     */
    private int                            mSpeedTimes                      = 0;
    /**
     * Accumulated offset in milliseconds for value-mode seeks, added to the current playback
     * position; it is set afresh when a value-mode seek starts.
     */
    private int                            mSeekValue                       = 0;
    /**
     * True while a player menu is shown. mMenuAppearRunnable sets it, and it is cleared when the
     * hide animation ends or when the pre-roll and prepared handlers force the menus away.
     */
    private boolean                        bMenuOpen                        = false;
    private boolean                        mIsStateBarShown                 = false;
    /**
     * Set when a confirm key or doPause is about to pause from the control bar. While it is set,
     * makeControlBarAppear and mControlBarAppearRunnable show the focused start icon instead of
     * the pause icon. The hide runnable clears it.
     */
    private boolean                        mIsPauseTriger                   = false;
    /**
     * True between the buffering-start and buffering-end info events. On the two checked platform
     * tags it makes pause() refuse, keeps the control bar up after a seek and blocks doSeekTo.
     */
    private boolean                        mIsPlayerBuffering               = false;
    /**
     * Cached music-stream volume, where -1 means not read yet. getVolume reads AudioManager only
     * while it is -1, and the volume methods overwrite the cache with the value they set.
     */
    private int                            mCurrentVolume                   = -1;
    /**
     * Prepay length in milliseconds when net video info has getSt() equal to 8, otherwise -1. A
     * positive value makes isPreViewMovie true and replaces the player's duration in
     * getVideoDuration.
     */
    private long                           mPreVideoDuration                = 0;
    public static final int PLAY_SCENE_CAROUSEL_NORMAL             = 0;
    public static final int PLAY_SCENE_CAROUSEL_EMBED              = 1;
    public static final int PLAY_SCENE_CAROUSEL_FULLSCREEN         = 2;
    public static final int PLAY_SCENE_ROTATE                      = 3;


    /**
     * Created fresh in CreateMediaPlayer; this class only sets and clears its get-URL listener.
     */
    private TVK_IUrlMgr                    mTVKUrlMgr                       = null;

    /**
     * Repeat period in milliseconds of mFastSeekProgressRunnable, so a held seek key steps the
     * seek preview about 25 times a second (1000 / 40).
     */
    private static final int              mHeartBeatTimeUnit               = 40;
    /**
     * Keys written by the get-URL listener into the shared-preferences file; that listener uses
     * the same literal strings.
     */
    public  static final String            LAST_PLAY_URL                    = "last_play_url";
    public  static final String            LAST_PLAY_TIME                   = "last_play_time";
    /**
     * Proportion identifiers. initData also uses them as string-resource names, and the proportion
     * click listener compares them with view tags.
     */
    public static final String PROPORTION_FULL_SCREEN           = "player_menu_proportion_full_screen";
    public static final String PROPORTION_ORIGINAL              = "player_menu_proportion_original";


    /**
     * reportBufferError passes this value for model, what and position to the outer error
     * listener. The player error handler treats a model/what pair that both equal it as a buffer
     * error and then leaves the spinner and menus alone.
     */
    public static final int ERROR_BUFFER = 255;
    /**
     * Static, so it is shared by every instance. Info event 31 sets it when the reported player
     * type parses to 2 and clears it for other parsed values.
     */
    private static boolean                 mIsUsingSelfPlayer               = false;

    /**
     * Back-press gate toggled by mBackAppearRunnable. While true, the next back release is
     * consumed to show the exit toast or recommendations. While false, which lasts five seconds
     * after the toast, a back release returns false and reaches the superclass.
     */
    private boolean                        isInterceptBack                  = true;

    /**
     * Trailer button found inside the menu view; setTrailerSeeTotalBotton shows it and attaches
     * mSeeTotalOnClickListener only in trailer mode.
     */
    private TextView mBtnSeeTotal = null;
    private View.OnClickListener mSeeTotalOnClickListener = null;

    /**
     * Receives preparing and prepared notifications after this view has updated its own overlays.
     * onVideoSwitchDefinition fires from every definition switch path that starts a switch, with
     * the new definition key.
     */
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

    /**
     * Receives player errors after this view's own handling. It also gets buffer errors from
     * PlayerInfoListener (255 in model, what and position) and code 122 from OpenMediaPlayer when
     * no player exists.
     */
    public interface OnVideoErrorListener {
        boolean onError(int model, int what, int position, String detailInfo, Object extra);
    }

    public interface OnGetVideoPlayUrlListener {
        void onGetVideoPlayUrl();
    }

    /**
     * makeControlBarAppear and makeControlBarDisappear call this at once, and the posted show/hide
     * runnables call it again when they run, so a listener can see two calls for one change.
     */
    public interface OnControlBarListener {
        void onControlBarAppear();

        void onControlBarDisappear();
    }

    /**
     * When set, the menu key and long press call it instead of opening the built-in menu through
     * makeMenuView.
     */
    public interface OnMenuClickedListener {
        void OnMenuClicked();
    }

    /**
     * The progress tick calls onVideoPlayPos every 900 ms with the position, the total duration,
     * the end position and whether a seek is in progress, whatever the parameter names say.
     * onVideoPerSecondRxBytes gets the formatted speed text every 2 s.
     */
    public interface OnVideoNetWorkListener {
        void onVideoPlayPos(long mediaPos, long cacheDuration, long curVideoSize, boolean mIsNeedUpdate);

        void onVideoPerSecondRxBytes(String rxbytes);
    }

    /**
     * Called from onNetVideoInfo with the current definition key and the list and map built there.
     * These are this view's own field objects, which the next net info callback rebuilds.
     */
    public interface OnDefinitionChooseListener {
        void onDefinitionChoose(String definitionName, ArrayList<String> definitionList, Map<String, String> definitionMap);
    }

    /**
     * Called instead of switching when a VIP definition is chosen without a valid login and the
     * native helper supports login for that definition.
     */
    public interface OnDefSwitchLoginListener {
        void onDefSwitchLogin(String definitionName);
    }

    /**
     * Menu tips hide whenever the control bar or a menu opens. Preview tips toggle with the
     * control bar and the menu only while isPreViewMovie is true.
     */
    public interface OnPlayerTipListener {
        void onShowMenuTips();

        void onHideMenuTips();

        void onShowPreviewTips(boolean add);

        void onHidePreviewTips();
    }

    /**
     * Used in trailer mode. onShowTrailerTips runs 3 s after prepare if no menu is open,
     * onHideTrailerTips(false) runs on menu open and on back, and onShowBtnSeeTotal decides
     * whether the trailer button shows.
     */
    public interface OnTrailerTipListener {
        void onShowTrailerTips();

        void onHideTrailerTips(boolean clicked);

        boolean onShowBtnSeeTotal();
    }

    /**
     * Its presence enables showRecommendationView and hideRecommendationView. onGetFocus is called
     * after a seek completes while recommendations are showing.
     */
    public interface OnRecommendationListener {
        void onShowRecommendationView(Boolean isShowWithStartPlay);

        void onHideRecommendationView();

        void onGetFocus();
    }

    /**
     * Receives the PlayState values below, from 0 for preparing to 5 for stopped, through
     * notifyPlayStateChange.
     */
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

    /**
     * Receives getSt() and getPayCh() from every net video info callback.
     */
    public interface OnStAndPayChInfoListener {
        void onVideoStAndPayChInfo(int isStaff, int isPaystate);
    }

    /**
     * The back-press toast calls it with a string resource id and 0.
     */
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
     * Non-final static ints used as mode values; mPlayMode holds one of them, and setPlayMode
     * switches the overlays between the two layouts.
     */
    public static class PlayMode {
        public static int       PLAY_MODE_VOD    = 0;
        public static int       PLAY_MODE_LIVE   = 1;
    }

    /**
     * Values passed to OnPlayStateChangeListener. Inside this class the simple name PlayState
     * refers to this nested class, not to the imported windowplayer type.
     */
    public static class PlayState {
        public static int       PLAYER_PREPARING = 0;
        public static int       PLAYER_PREPARED  = 1;
        public static int       PLAYER_STARTED   = 2;
        public static int       PLAYER_PAUSED    = 3;
        public static int       PLAYER_BUFFERING = 4;
        public static int       PLAYER_STOPPED   = 5;
    }

    /**
     * Where focus sits while the control bar is up: seek bar, episode strip or neither.
     * focusChanged moves between them, and callers store the new value afterwards.
     */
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

    /**
     * Current player. It may come from the VOD preload manager, from the definition preload
     * manager or from a new factory call, and it is null after recycle(0). Most handlers check it
     * before doing anything.
     */
    private TVK_IMediaPlayer               mTVK_IMediaPlayer;


    private Context                        mContext;
    private RelativeLayout                 mEpisodelayout;
    private RelativeLayout                 mBottomEpisodeLayout;
    /**
     * Render surface created once in makeControllerView and given to every player; a reused
     * preloaded player is attached to it with updatePlayerVideoView.
     */
    private IVideoViewBase                 mPlayerVideoView                 = null;
    private BitmapDrawable          mWatermarkDrawable               = null;
    private View                           mWaterMaskView                   = null;
    /**
     * Attached to every video info as its extra object in OpenMediaPlayer.
     */
    private FrameLayout                    mIvbView                         = null;
    /**
     * Video being played. Definition switches reuse it to reopen the player, and reports read vid
     * and cid from it.
     */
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
    /**
     * Passed to onClickPause when the user pauses.
     */
    private FrameLayout                    mAdPlayerView                    = null;

    /**
     * Definition requested at open time, later the definition in use just before each switch;
     * reports send it as predef.
     */
    public String                          mPreDefinition;
    /**
     * Definition key from the player's net video info, or set by switch paths before the player
     * confirms. getVideoDefinition reads an empty value as shd.
     */
    public String                          mCurrentDefinition;

    /**
     * Last definition requested through switchVideoDefinitionByExternal; a second request for the
     * same key returns early, even after playback has moved to another definition.
     */
    private String                         mDefinitionExternal;

    public String                          mCurrentProportion;
    /**
     * Loop-mode key, where repe makes isCircleMode true. It stays empty until onNetVideoInfo picks
     * the first mode in children mode.
     */
    public  String                         mCurrentCircleMode               = "";
    /**
     * Definition keys for the menu, in the key order of the configured definition map, sometimes
     * with uhd put first. isWorstDefinitionPlaying treats the last entry as the lowest definition.
     */
    private ArrayList<String>              mDefinitionList                  = null;
    private Map<String, String>            mDefinitionMap                   = null;
    private ArrayList<String>              mProportionList                  = null;
    private Map<String, String>            mProportionMap                   = null;
    private ArrayList<String>              mCircleModeList                  = null;
    private Map<String, String>            mCircleModeMap                   = null;

    /**
     * Last known playback position in ms. It holds the start position at open, is updated on every
     * progress tick, and is used when the player reports 0 during a definition reopen.
     */
    public long                            mPreRightPosition                = 0;
    /**
     * Set from outside. switchVideoDefinition uses it once as a fallback resume position and then
     * resets it to 0.
     */
    public long                            mErrorPosition                   = 0;

    private VideoPlayerMenuView mPlayerMenuView;

    private VideoPlayerMenuChannelView mPlayerMenuChannelView;

    private View                           mMediaControllerRoot;

    private MultiScreenServer.PlayState    mPlayState                       = MultiScreenServer.PlayState.PLAYER_PREPARING;

    private ImageView                      mProjectionPlayingTips;

    /**
     * Previous device-wide received-byte count that getNetWorkSpeed subtracts from; 0 means no
     * baseline yet.
     */
    private long                           mTotalRxBytes                    = 0;

    /**
     * Set by any call to setProjectionPlayingTipsVisibility, even one that hides the tip. It
     * enables doPause, lets doStart hide a visible bar, and keeps switchDefinition off its login
     * path.
     */
    private boolean                        mProjectionPlaying               = false;

    /**
     * End position passed to the player, stored as -1 when OpenMediaPlayer gets 0 or less. The
     * progress tick also subtracts it from the duration to decide whether to notify the network
     * listener.
     */
    private long                           mEndPostionMilsec                = -1;
    public static final long               IRREPORT_DEAUFLT_TIME            = 1000 * 1000;
    /**
     * Direction of the last seek step. The repeat runnable reads it to keep seeking the same way,
     * and stopSeekProgress reads it for the report type.
     */
    private boolean                        mReportSeekForward               = false;

    /**
     * Epoch seconds of the last pause; start() subtracts it from the current time for pause_time
     * in the resume report.
     */
    private long                           mLastPauseTime                   = 0;
    /**
     * Playback position in seconds when a seek began; the seek report sends the target in seconds
     * minus this value.
     */
    private long                           mLastSeekTime                    = 0;

    /**
     * False until start() first runs after a prepare; every later start() sends a resume report
     * instead. onVideoPrepared resets it just before its own start().
     */
    private boolean                        mPlayerStarted                   = false;

    /**
     * Direction of the current seek. While a seek is in progress, the progress tick keeps moving
     * only the bar that the seek target is not drawn on.
     */
    private boolean                        mIsForward;

    /**
     * Public gate; when false, start() does nothing and returns false, which also blocks the start
     * calls inside prepare and ad handlers.
     */
    public boolean                         mIsCanStart                      = true;
    /**
     * Captured at each prepare; the completion handler reports it as both duration and position.
     */
    private long                           mVideoDuration                   = 0;                                             // 当前播放的视频时长

    private boolean                        mHasUhd                          = false;                                                        //是否有4K能力

    private boolean                        mTrailerModel                    = false;                                                        //是否为预告片模式

    /**
     * 是否拦截到的back事件，true为拦截，false为不
     */
    private boolean                        mIsHandle_KEYCODE_BACK           = true;

    public static final long               UPDATE_PLAYING_DURATION          = 900;                                                         //进度条刷新时间

    /**
     * A progress scale, not pixels: the duration divided by 900, capped at 10000, and 0 until
     * first computed. Example: a 45-minute video of 2,700,000 ms gives 3000.
     */
    private long                           MAX_SEEKBAR_LENGTH;                                                                             //进度条的长度

    /**
     * makeWaterMaskView uses the same offset as the literal 22 and adds twice it (44) to the
     * watermark size.
     */
    public static final int                WATER_MASK_OFFSET                = 22;                                                          // 水印偏移量

    private boolean                        mIsOpenMediaPlayerOnce           = false;                                                       //播放器是否已经create一次，和preload同时使用
    private boolean                        mIsUsePreloadMediaPlayer         = false;                                                       //是否开启开始前缓存player
    private boolean                        mIsUsePreloadSeek                = false;                                                      //是否拖动进度条
    /**
     * Vid set before CreateMediaPlayer; a case-insensitive match with the preloaded vid makes
     * CreateMediaPlayer reuse the preloaded player.
     */
    private String                         mStartPlayVid                    = null;
    /**
     * When 1 on the two checked platform tags, up/down keys report quit_player on press and
     * terminate the app on release instead of changing volume.
     */
    private int                            mCoverPullType                   = 0;

    /**
     * True while a definition preload is pending. Definition clicks then only show a toast, and
     * the next buffering-start event runs OnDefPreloadSwitch.
     */
    public boolean                         mIsUsingDefPreload               = false;
    /**
     * Index into the definition list of the preloading definition; -1 or an index out of range
     * makes both preload handlers log and return.
     */
    public int                             mDefPreloadPos                   = -1;
    /**
     * Extra menu key code. isOnkeySupported admits it only when isPhilips() is true, and onKeyUp
     * then opens the menu for it as for KEYCODE_MENU.
     */
    public static final int                PHILIPS_KEYCODE_MENU             = 282;

    /**
     * Extra key code that isOnkeySupported admits when the platform tag is OTTAPP.
     */
    public static final int                TIANWEI_KEYCODE_MENU             = 165;

    /**
     * When false, left/right and rewind/fast-forward keys fail the support check, and confirm keys
     * only schedule the bar to hide instead of pausing.
     */
    private boolean                        mIsEnableFastForwardAndPause     = true;

    /**
     * 记录推荐的视频报告channelhub相关信息，包括类型、标识、位置
     */
    private String                         mPlayingVidInfoReportCH          = null;
    /**
     * Start and quit flags make sendVideoQuitReportCH send at most one quit for each start.
     */
    private boolean                        mPlayingVidSendStartReportCH     = false;
    private boolean                        mPlayingVidSendQuitReportCH      = false;
    private int                            mPlayingModeReportCH             = PlayMode.PLAY_MODE_VOD;

    private EpisodeHListChooserView        mEpisodeView                     = null;
    /**
     * Raw flag; getEpisodeAppear also needs episodes to exist and VOD mode before the strip counts
     * as shown.
     */
    private boolean                        isEpisodeAppear                  = false;
    private int                            mPlayMode                        = PlayMode.PLAY_MODE_VOD;

    public static final int                REQUEST_CODE_LOGIN4K             = 103;

    /**
     * While true, isOnkeySupported rejects every key, and a completed seek pauses the player
     * again.
     */
    private Boolean                        isRecommendationShow             = false;
    /**
     * Set after prepare only when mOnVideoPrepareListener is set, and cleared at open, completion
     * and definition switches. isOnkeySupported and the stop report in recycle require it.
     */
    private Boolean                        isVideoPrepared                  = false;

    /**
     * Two vetoes on the pause hint. Loading clears this one and a user pause clears the next one;
     * isVisibleVideoPauseMindPermited needs both true.
     */
    private Boolean                        isVisibleVideoPauseMindByLoading = true;
    private Boolean                        isVisibleVideoPauseMindAD        = true;
    /**
     * Set on completion and cleared on prepare, so OpenMediaPlayer and recycle do not send a
     * second stop report after the completion report.
     */
    private boolean                        isVideoCompleted                 = false;
    private boolean                        mIsAttachDanmuView               = false;
    private String                         mReportPageName                  = "";
    /**
     * recycle sets it on levels 0 and 1 after a stop report so later recycles skip the report;
     * OpenMediaPlayer clears it.
     */
    private boolean                        isAreadyStop                     = false; // only call preload.mediaplayer.stop() once

    public boolean                         mIsCharge                        = false;

    /**
     * While true, the next definition click is swallowed once and the flag is cleared.
     */
    private boolean                        isMenuOpenedByLongPress          = false;                                                        //长按菜单键显示的播放器菜单
    /**
     * Set from mid-roll countdown start until the mid-roll completes; isOnkeySupported then
     * accepts only back.
     */
    private boolean                        isKeyForbiddenForAd              = false; 

    /**
     * Capability value read at init. When 1, confirm keys start long-press tracking, so holding
     * them reaches onKeyLongPress and opens the menu.
     */
    private int                            mPlayMenuFlag                    = 0;

    /**
     * Replays the prepare sequence for a preloaded player that was already prepared: the preparing
     * callback, net info, logo position, then prepared. This is the order the live callbacks would
     * arrive in, and each callback posts its own work.
     */
    private Runnable   mCgiPreloadPreparedRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            TVCommonLog.i(TAG, "### mCgiPreloadPreparedRunnable timeout.");

            if (mOnVideoPreparedListener != null)
            {
                if (mOnVideoPreparingListener != null)
                {
                    mOnVideoPreparingListener.onVideoPreparing(mTVK_IMediaPlayer);
                }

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

                mOnVideoPreparedListener.onVideoPrepared(mTVK_IMediaPlayer);
            }
        }
    };

    /**
     * Installed on the episode strip. It only acts while focus is recorded on the strip and the
     * strip or one of its children holds focus; a false return leaves the key to the strip.
     */
    public View.OnKeyListener monKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {

            if (PlayPauseFocused.PLAYER_PAUSE_EPISODE == mCurrentFocusPosition) {

                if (mEpisodeView.getFocusedChild() != null
                        || mEpisodeView.hasFocus()) {

                    // Gamepad A is turned into an ENTER event with the same action, so both press
                    // and release reach the strip.
                    if (keyCode == KeyEvent.KEYCODE_BUTTON_A) {
                        mEpisodeView.dispatchKeyEvent(new KeyEvent(event
                                .getAction(), KeyEvent.KEYCODE_ENTER));
                        return true;
                    }


                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        switch (keyCode) {
                            // Back-type keys, on release, hide the bar at once and resume
                            // playback.
                            case KeyEvent.KEYCODE_BACK:
                            case KeyEvent.KEYCODE_BUTTON_B:
                            case KeyEvent.KEYCODE_ESCAPE:
                                makeControlBarDisappear(false);
                                start();
                                return true;
                            // focusChanged reads the old mCurrentFocusPosition, so it must run
                            // before the field is updated.
                            case KeyEvent.KEYCODE_DPAD_UP:
                                focusChanged(PlayPauseFocused.PLAYER_PAUSE_SPEEDBAR);
                                mCurrentFocusPosition = PlayPauseFocused.PLAYER_PAUSE_SPEEDBAR;
                                return true;

                            // During an ad the down key is forwarded to the player; in every case
                            // the method then returns false.
                            case KeyEvent.KEYCODE_DPAD_DOWN:
                                if (mTVK_IMediaPlayer != null && mTVK_IMediaPlayer.isPlayingAD()) {

                                    mTVK_IMediaPlayer.onKeyEvent(event);
                                }
                                break;
                            case KeyEvent.KEYCODE_MENU:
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
     * Delay in ms between releasing a seek key and committing the seek through mFFRrunnable. It is
     * a capability value that defaults to 0, which commits on the next loop turn.
     */
    private int FFR_KEY_RELEASE_DURATION = CapabilityProxy.getValue(QQLiveApplication.getAppContext(), "ffr_key_release_duration", 0);

    /**
     * Commits a pending seek unless the state is already idle. Each new seek key press removes it,
     * so only the last release commits.
     */
    private Runnable mFFRrunnable = new Runnable()
    {
        public void run()
        {
            if (mSpeedStatus != SPEED_STATIC)
            {
                stopSeekProgress(null, false);
            }
        }
    };

    private TVAlertDialog dialog = null;

    /**
     * Heartbeat that steps the seek preview every 40 ms in the last direction. A second seek key
     * press starts it, and only stopSeekProgress removes it.
     */
    private Runnable mFastSeekProgressRunnable = new Runnable()
    {
        public void run()
        {
            fastSeekProgress(mReportSeekForward, false, 0);
            getHandler().postDelayed(mFastSeekProgressRunnable, mHeartBeatTimeUnit);
        }
    };

    /**
     * Hands player errors to the main thread and returns false to the player at once, before the
     * posted work runs.
     */
    private TVK_IMediaPlayer.OnErrorListener mOnErrorListener = new TVK_IMediaPlayer.OnErrorListener() {

        public boolean onError(final TVK_IMediaPlayer mpImpl, final int model,
                final int what, final int position, final String detailInfo,
                final Object extra) {
            getHandler().post(new Runnable() {

                public void run() {

                    if (mpImpl == null) {
                        TVCommonLog.e(TAG, "mpImpl == null");
                        return;
                    } else {
                        // Storing the error state in the preload manager lets
                        // OpenMediaPlayerCgiPreload replay it on a later open.
                        if (mIsUsePreloadMediaPlayer) {
                            VODPreloadManager.getInstance().setPlayState(VODPreloadManager.PlayState.PLAYER_ONERR);
                        }
                        TVCommonLog.e(TAG, "onError model == " + model + " what == " + what + " position == "
                                + position + " detailInfo == " + detailInfo);
                        // Unless both model and what equal ERROR_BUFFER, loading ends and pending
                        // menu show/hide runnables are cancelled; buffer errors leave the spinner
                        // and menus as they are.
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
                            // Buffer errors also skip the platform quit report.
                            if (model != ERROR_BUFFER || what != ERROR_BUFFER) {
                                sendVideoQuitReportCH();
                            }
                        }
                    }
                }
            });
            return false;
        }
    };

    /**
     * On completion the stop report uses mVideoDuration for both duration and position, and
     * isVideoCompleted then keeps recycle and OpenMediaPlayer from reporting a stop again.
     */
    private TVK_IMediaPlayer.OnCompletionListener mOnCompletionListener = new TVK_IMediaPlayer.OnCompletionListener() {

        public void onCompletion(TVK_IMediaPlayer arg0) {

            getHandler().post(new Runnable() {

                public void run() {

                    // CHIQ疆界汇报判断
                    if ("CHIQ".equalsIgnoreCase(TvBaseHelper.getPt())) {
                        sendVideoQuitReportCH();
                    }

                    TVCommonLog.i(TAG, "qqvodview onCompletion IRreport reportIRSStopPlayer vid: " + mVideoInfo.getVid() + ", cid: "
                            + mVideoInfo.getCid() + ", duration: " + mVideoDuration + ", pos: "
                            + mVideoDuration);
                    IRSIVTDataReport.getInstance().reportIRSStopPlayer(mVideoInfo.getVid(), mVideoInfo.getCid(), mVideoDuration, mVideoDuration);

                    isVideoCompleted = true;
                    // isVideoPrepared is reset here only when a completion listener is set.
                    if (mOnVideoCompletionListener != null) {
                        mOnVideoCompletionListener.onCompletion(getVideoId());
                        isVideoPrepared = false;
                    }
                }
            });
        }
    };


    /**
     * Mid-roll ads lock keys and hide the watermark from countdown start until the ad completes;
     * both changes run on the main thread.
     */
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
            return false;
        }

    };

    /**
     * Pre-roll ads. On preparing, buffer tracking resets and the watermark hides. On prepared, if
     * the callback comes from the current player, overlays and menus hide and start() plays the
     * ad.
     */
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
                                                                                                   // Callbacks from a player other than
                                                                                                   // mTVK_IMediaPlayer only update the preload state.
                                                                                                   if (mTVK_IMediaPlayer == tvk_IMediaPlayer) {
                                                                                                       if (mOnAdListener != null) {
                                                                                                           mOnAdListener
                                                                                                                   .onAdPrepared();
                                                                                                       }
                                                                                                       mVideoTopLayout.setVisibility(View.INVISIBLE);
                                                                                                       mVideoBottomLayout.setVisibility(View.INVISIBLE);
                                                                                                       mFastForwardLayout.setVisibility(View.INVISIBLE);
                                                                                                       mLoadingProgressBar.setVisibility(View.INVISIBLE);

                                                                                                       // With this veto cleared, the pause hint stays
                                                                                                       // hidden until a later path such as endLoading or
                                                                                                       // the bar-hide runnable sets it again.
                                                                                                       isVisibleVideoPauseMindByLoading = false;
                                                                                                       if (mVideoPauseMind.getVisibility() == View.VISIBLE) {
                                                                                                           mVideoPauseMind.setVisibility(View.INVISIBLE);
                                                                                                       }

                                                                                                       mWaterMaskView.setVisibility(View.INVISIBLE);
                                                                                                       mPlayerMenuView.setVisibility(View.INVISIBLE);
                                                                                                       mPlayerMenuChannelView.setVisibility(View.GONE);
                                                                                                       bMenuOpen = false;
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

    private boolean isChannelMenu = false;

    /**
     * On preparing, the watermark hides, buffer records clear and the progress tick starts; the
     * tick then reposts itself every 900 ms while a player exists.
     */
    private TVK_IMediaPlayer.OnVideoPreparingListener mOnVideoPreparingListener = new TVK_IMediaPlayer.OnVideoPreparingListener() {
        @Override
        public void onVideoPreparing(TVK_IMediaPlayer mpImpl) {
            TVCommonLog.i(TAG, "onVideoPreparing");
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (mIsUsePreloadMediaPlayer) {
                        VODPreloadManager.getInstance().setPlayState(VODPreloadManager.PlayState.PLAYER_PREPARING);
                    }
                    mWaterMaskView.setVisibility(View.INVISIBLE);
                    mOnInfoListener.clearBufferRecords();
                    getHandler().post(mUpdatePlayingTimeRunnable);
                    if (mOnVideoPrepareListener != null) {
                        mOnVideoPrepareListener.onVideoPreparing();
                    }
                    notifyPlayStateChange(PlayState.PLAYER_PREPARING);
                }
            });
        }
    };

    /**
     * Every size change recomputes the watermark, whose position depends on the video's width and
     * height.
     */
    private TVK_IMediaPlayer.OnVideoSizeChangedListener mSizeChangedListener = new TVK_IMediaPlayer.OnVideoSizeChangedListener() {

        @Override
        public void onVideoSizeChanged(final TVK_IMediaPlayer mpImpl, final int width, final int height) {
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    makeWaterMaskView(mpImpl);
                }
            });
        }
    };

    /**
     * Main prepare handler, used for the live callback and for replays from both preload paths.
     * Order: trailer tip timer, player check, scale, bar, overlays hidden, reports, optional
     * preload seek, then start().
     */
    private TVK_IMediaPlayer.OnVideoPreparedListener mOnVideoPreparedListener = new TVK_IMediaPlayer.OnVideoPreparedListener() {
        @Override
        public void onVideoPrepared(final TVK_IMediaPlayer mpImpl) {
            TVCommonLog.i(TAG, "onVideoPrepared");

            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    // Runs for every prepared callback, including one from another player, before
                    // the player identity check below.
                    VODPreloadManager.getInstance().updatePreloadTask(mVideoInfo == null ? "" : mVideoInfo.getVid());

                    // In trailer mode the trailer tip shows 3 s later, unless a menu is open by
                    // then.
                    if (mTrailerModel && mOnTrailerTipListener != null) {
                        getHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!bMenuOpen)
                                    mOnTrailerTipListener.onShowTrailerTips();
                            }
                        }, 3000);
                    }

                    if (mIsUsePreloadMediaPlayer) {
                        VODPreloadManager.getInstance().setPlayState(VODPreloadManager.PlayState.PLAYER_PREPARED);
                    }

                    // A prepared event from a player other than the current one is logged and
                    // otherwise dropped.
                    if (mTVK_IMediaPlayer != mpImpl) {
                        TVCommonLog.e(TAG, "mTVK_IMediaPlayer != mpImpl");
                    } else {
                        if (mOnVideoPrepareListener != null) {
                            mOnVideoPrepareListener.onVideoPrepared();
                        }

                        mTotalTimeText.setText("00:00:00 / " + formatTime(getVideoDuration()));

                        // 根据视频总时长计算Seekbar长度，上限为10000
                        {
                            // Example: a 2-hour video of 7,200,000 ms gives 8000. Any video longer
                            // than 9,000,000 ms (2.5 hours) gets the cap of 10000.
                            MAX_SEEKBAR_LENGTH = getVideoDuration() / 900;
                            if (MAX_SEEKBAR_LENGTH > 10000) {
                                MAX_SEEKBAR_LENGTH = 10000;
                            }
                        }

                        // When no seek is in progress and the view is focusable, the bar shows
                        // now, is scheduled to hide after 3 s, and menu tips appear.
                        if (mSpeedStatus == 2 && isFocusable()) {
                            makeControlBarAppear(false);
                            makeControlBarDisappear(true);

                            if (mPlayerTipListener != null) {
                                mPlayerTipListener.onShowMenuTips();
                            }
                        }
                        notifyPlayStateChange(PlayState.PLAYER_PREPARED);

                        mWaterMaskView.setVisibility(View.INVISIBLE);
                        makeWaterMaskView(mpImpl);
                        mPlayerMenuView.setVisibility(INVISIBLE);
                        mPlayerMenuChannelView.setVisibility(View.GONE);

                        mFastForwardLayout.setVisibility(View.INVISIBLE);
                        mLoadingProgressBar.setVisibility(View.INVISIBLE);
                        isVisibleVideoPauseMindByLoading = false;
                        if (mVideoPauseMind.getVisibility() == View.VISIBLE) {
                            mVideoPauseMind.setVisibility(View.INVISIBLE);
                        }
                        bMenuOpen = false;

                        // 上报播放事件，并把片长上报到IR平台
                        playerReport(mReportPageName, "event_player_play", null, "show");

                        // Refreshed here and reused by the completion report.
                        mVideoDuration = getVideoDuration();
                        TVCommonLog.i(TAG, "qqvodview IRreport reportIRSStartPlayer vid: " + getVideoId() + ", cid: " + getCoverId() + ", duration: " + mVideoDuration + ", pos: " + getCurrentVideoTime());
                        IRSIVTDataReport.getInstance().reportIRSStartPlayer(getVideoId(), getCoverId(), mVideoDuration, getCurrentVideoTime());
                        isVideoCompleted = false;

                        hideRecommendationView();
                        // Reset so that the start() below counts as the first start and sends no
                        // resume report.
                        mPlayerStarted = false;

                        // 预加载seek处理
                        if (mIsUsePreloadMediaPlayer && !mIsUsePreloadSeek) {
                            mIsUsePreloadSeek = true;
                            int startPosition = VODPreloadManager.getInstance().getPreloadStartPos();
                            if (startPosition > 0) {
                                if (mTVK_IMediaPlayer != null) {
                                    seekTo(startPosition);
                                }
                                TVCommonLog.i(TAG, "### onVideoPrepared preload seek to:" + startPosition);
                            }
                        }
                        start();
                        // isOnkeySupported needs isVideoPrepared, so without this listener every
                        // key is refused after prepare.
                        if (mOnVideoPrepareListener != null) {
                            isVideoPrepared = true;
                        }

                        // 停止网速更新
                        getHandler().removeCallbacks(mUpdateNetworkSpeedRunnable);
                        // One second after prepare, a duration of 0 or less is reported as a
                        // custom event with the vid.
                        getHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (getVideoDuration() <= 0) {
                                    Properties properties = new Properties();
                                    properties.setProperty("vid", getVideoId());
                                    StatUtil.reportCustomEvent("VIDEO_DURATION_0", properties);
                                }
                            }
                        }, 1000);

                        String pt = TvBaseHelper.getPt();
                        if (("CH".equalsIgnoreCase(pt) || "CHIQ".equalsIgnoreCase(pt)) && TvBaseHelper.getChannelID() == 10028) {
                        }

                        // Closes any open platform session report, a no-op unless a start was sent
                        // and not yet closed, then opens one for this video.
                        if ("CHIQ".equalsIgnoreCase(pt)) {
                            sendVideoQuitReportCH();
                            sendVideoStartReportCH();
                        }
                    }

                }
            });
        }
    };

    /**
     * Slides both bars out and resets control-bar state: focus goes back to the seek bar, both
     * pause-hint vetoes and the pause trigger are cleared, and the hint is hidden.
     */
    private Runnable mControlBarDisapearRunnable = new Runnable() {
        @Override
        public void run() {
            mVideoBottomLayout.requestLayout();
            mVideoTopLayout.clearAnimation();
            mVideoBottomLayout.clearAnimation();
            mIsPauseTriger = false;
            // 有选集列表时，选集列表与控制栏一起隐藏
            if (getEpisodeAppear()) {
                mVideoTopLayout.setVisibility(INVISIBLE);
                mVideoBottomLayout.setVisibility(INVISIBLE);
                mEpisodelayout.setVisibility(INVISIBLE);
                mBottomEpisodeLayout.setVisibility(INVISIBLE);
                setEpisodeAppear(false);
                // A target of minus the height plus one leaves one pixel inside before
                // SlideAnimation hides the view at the end. Example: a 120 px bar goes to -119.
                // Duration 0 makes this case instant, while the other branch takes 500 ms.
                SlideAnimation.animate(mVideoBottomLayout, -mVideoBottomLayout.getHeight() + 1, false, 0);
            } else {
                SlideAnimation.animate(mVideoTopLayout, -mVideoTopLayout.getHeight() + 1, 0, false);
                SlideAnimation.animate(mVideoBottomLayout, -mVideoBottomLayout.getHeight() + 1, false);
            }
            mCurrentFocusPosition = PlayPauseFocused.PLAYER_PAUSE_SPEEDBAR;
            isVisibleVideoPauseMindAD = true;
            isVisibleVideoPauseMindByLoading = true;
            mVideoPauseMind.setVisibility(View.INVISIBLE);

            if (mOnControlBarListener != null) {
                mOnControlBarListener.onControlBarDisappear();
            }
            mIsStateBarShown = false;

            // 对预览片进行处理
            if (isPreViewMovie()) {
                // Preview tips return only when no menu and no recommendation view is showing.
                if (!bMenuOpen && !isRecommendationShow && mPlayerTipListener != null) {
                    mPlayerTipListener.onShowPreviewTips(true);
                }
            }
        }
    };

    /**
     * Posted rather than called, so the strip takes focus on a later loop turn; only a strip with
     * episodes requests it.
     */
    private Runnable mEpisodeRequestFocusRunnable = new Runnable() {
        @Override
        public void run() {
            if (mEpisodeView != null) {
                if (mEpisodeView.hasEpisode()) {
                    mEpisodeView.requestFocus();
                }
            }
        }
    };

    /**
     * Picks icons for playing or paused. Playing with no pause trigger focuses the pause icon.
     * Paused with focus on the seek bar focuses the start icon; otherwise the plain start icon
     * shows and the strip is asked for focus.
     */
    private Runnable mControlBarAppearRunnable = new Runnable() {
        @Override
        public void run() {

            if (!mIsPauseTriger && (mTVK_IMediaPlayer == null || !mTVK_IMediaPlayer.isPauseing())) {
                mStartFocused.setVisibility(View.INVISIBLE);
                mPauseFocused.setVisibility(View.VISIBLE);
                mSeekbarWhite.setVisibility(View.INVISIBLE);
                mSeekBar.setVisibility(View.VISIBLE);
                mStartNormal.setVisibility(View.INVISIBLE);
            } else {
                if (PlayPauseFocused.PLAYER_PAUSE_SPEEDBAR == mCurrentFocusPosition) {
                    mStartFocused.setVisibility(View.VISIBLE);
                    mPauseFocused.setVisibility(View.INVISIBLE);
                    mSeekbarWhite.setVisibility(View.INVISIBLE);
                    mSeekBar.setVisibility(View.VISIBLE);
                    mStartNormal.setVisibility(View.INVISIBLE);
                } else {
                    mStartNormal.setVisibility(View.VISIBLE);
                    if (PlayPauseFocused.PLAYER_PAUSE_EPISODE == mCurrentFocusPosition) {
                        getHandler().removeCallbacks(mEpisodeRequestFocusRunnable);
                        getHandler().post(mEpisodeRequestFocusRunnable);
                    }
                }
                mPauseFocused.setVisibility(View.INVISIBLE);
            }
            if (mOnControlBarListener != null) {
                mOnControlBarListener.onControlBarAppear();
            }
            mIsStateBarShown = true;

            // 对预览片进行处理
            if (isPreViewMovie()) {
                if (mPlayerTipListener != null) {
                    mPlayerTipListener.onHidePreviewTips();
                }
            }

            if (getEpisodeAppear()) {
                mEpisodelayout.setVisibility(View.VISIBLE);
                mBottomEpisodeLayout.setVisibility(View.VISIBLE);
            }
            // 取消之前的动画
            mVideoTopLayout.clearAnimation();
            mVideoBottomLayout.clearAnimation();
            // With the episode strip shown, the bottom bar's target bottom margin is the strip's
            // height, so it sits above the strip.
            int nDistance = 0;
            if (getEpisodeAppear()) {
                // 有选集列表时，底部控制栏让出选集列表的高度
                nDistance = mBottomEpisodeLayout.getHeight();
            }

            // The top bar jumps into place with duration 0 when the strip is shown and slides over
            // 500 ms otherwise; the bottom bar slides over 500 ms in both cases.
            if (getEpisodeAppear()) {
                SlideAnimation.animate(mVideoTopLayout, 0, 0, true, 0);
                SlideAnimation.animate(mVideoBottomLayout, nDistance, true);
            } else {
                SlideAnimation.animate(mVideoTopLayout, 0, 0, true);
                SlideAnimation.animate(mVideoBottomLayout, nDistance, true);
            }
        }
    };

    /**
     * Shows the channel menu or the regular menu. A live-mode regular menu uses SlideAnimation to
     * margin 0; the other cases slide up from their own height over 300 ms and then request focus.
     */
    private Runnable mMenuAppearRunnable = new Runnable() {
        @Override
        public void run() {
            if (isChannelMenu) {
                TranslateAnimation ta = new TranslateAnimation(0, 0, mPlayerMenuChannelView.getHeight(), 0);
                ta.setDuration(300);
                mPlayerMenuChannelView.startAnimation(ta);  // video menu major layout display
                mPlayerMenuChannelView.setVisibility(View.VISIBLE);
                mPlayerMenuChannelView.requestChannelFocus();
            } else {
                if (mPlayMode == PlayMode.PLAY_MODE_LIVE) // 直播类型
                {
                    SlideAnimation.animate(mPlayerMenuView, 0, 0, true);
                    mPlayerMenuView.requestFocusFixOneEpisode();
                } else {
                    TranslateAnimation ta = new TranslateAnimation(0, 0, mPlayerMenuView.getHeight(), 0);
                    ta.setDuration(300);
                    mPlayerMenuView.startAnimation(ta);  // video menu major layout display

                    mPlayerMenuView.setVisibility(View.VISIBLE);
                    mPlayerMenuView.requestFocusFixOneEpisode();
                }
            }
            bMenuOpen = true;

            if (mTrailerModel && mOnTrailerTipListener != null) {
                // 对预告片特殊处理一下
                mOnTrailerTipListener.onHideTrailerTips(false);
            }

            // 对预览片进行处理
            if (isPreViewMovie()) {
                if (mPlayerTipListener != null) {
                    mPlayerTipListener.onHidePreviewTips();
                }
            }
        }
    };

    /**
     * Starts a 300 ms slide-down. The menu is hidden and bMenuOpen cleared only when the animation
     * ends, so bMenuOpen stays true during the slide.
     */
    private Runnable mMenuDisappearRunnable = new Runnable() {
        @Override
        public void run() {

            Animation ta;
            if (isChannelMenu) {
                ta = new TranslateAnimation(0, 0, 0, mPlayerMenuChannelView.getHeight());
                ta.setDuration(300);
                mPlayerMenuChannelView.clearAnimation();
                mPlayerMenuChannelView.startAnimation(ta);
            } else {
                ta = new TranslateAnimation(0, 0, 0, mPlayerMenuView.getHeight());
                ta.setDuration(300);
                mPlayerMenuView.clearAnimation();
                mPlayerMenuView.startAnimation(ta);
            }

            if (isPreViewMovie() && mPlayerTipListener != null && !mIsStateBarShown) {
                mPlayerTipListener.onShowPreviewTips(false);
            }
            ta.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    TVCommonLog.i(TAG, "################ onAnimationEnd");
                    if (isChannelMenu) {
                        mPlayerMenuChannelView.setVisibility(View.GONE);
                    } else {
                        TVCommonLog.i(TAG, "################ View.INVISIBLE");
                        mPlayerMenuView.setVisibility(View.INVISIBLE);
                    }
                    bMenuOpen = false;

                    // 非广告且处于暂停状态时，重新显示控制栏
                    if (mTVK_IMediaPlayer != null && !mTVK_IMediaPlayer.isPlayingAD() && mTVK_IMediaPlayer.isPauseing()) {
                        getHandler().removeCallbacks(mControlBarAppearRunnable);
                        if (!isRecommendationShow) {
                            getHandler().post(mControlBarAppearRunnable);
                        }
                    }
                    // 非广告且正在缓冲时，重新显示控制栏以展示缓冲信息
                    if (mTVK_IMediaPlayer != null && !mTVK_IMediaPlayer.isPlayingAD() && !mTVK_IMediaPlayer.isPauseing()) {
                        if (mIsPlayerBuffering && ("CH".equalsIgnoreCase(TvBaseHelper.getPt()) || "CHIQ".equalsIgnoreCase(TvBaseHelper.getPt()))) {
                            getHandler().removeCallbacks(mControlBarAppearRunnable);
                            getHandler().post(mControlBarAppearRunnable);
                            TVCommonLog.i(TAG, "### MenuDisappearRunnable show buffer.");
                        }
                    }

                    // Without 4K support, the active menu's 4K tips are cleared on every close.
                    if (!MediaPlayerManager.getPlayerConfig().isSupport4kDefinition()) {
                        if (isChannelMenu) {
                            mPlayerMenuChannelView.clear4kTips();
                        } else {
                            mPlayerMenuView.clear4kTips();
                        }
                    }
                    QQVODView.this.requestFocus();
                }
            });

            // Focus returns to this view now and again when the animation ends;
            // isMenuOpenedByLongPress is cleared at once.
            mPlayerMenuView.clearFocus();
            QQVODView.this.requestFocus();
            isMenuOpenedByLongPress = false;
        }
    };

    // Position, size and visibility of the player's original logo.
    private class LogoInfo2 {
        /**
         * Filled from the logo-position callback, whose arguments arrive as x, y, height, width
         * and show flag.
         */
        public int width = 0;
        public int height = 0;
        public int x = 0;
        public int y = 0;
        public boolean isShow = false;

        public void reset() {
            this.width = 0;
            this.height = 0;
            this.x = 0;
            this.y = 0;
            this.isShow = false;
        }
    }

    /**
     * A delay in milliseconds, not a count: the 5-second window in which a second back release is
     * let through.
     */
    private static final long MAX_INTERCEPT_COUNT = 5000;

    /**
     * Shared-preferences file in which the get-URL listener stores the last play URL and its time.
     */
    private static final String SHARED_PREFERENCES_FILE = "Cocos2dxPrefsFile";

    // First back press shows an exit toast; a second one within the delay is let through.
    private Runnable mBackAppearRunnable = new Runnable() {
        @Override
        public void run() {
            Handler handler = QQVODView.this.getHandler();
            if (handler != null) {
                // Removing pending copies first keeps a single copy of this runnable queued when
                // back is pressed again inside the window.
                handler.removeCallbacks(QQVODView.this.mBackAppearRunnable);
                if (QQVODView.this.isInterceptBack) {
                    QQVODView.this.isInterceptBack = false;
                    QQVODView.this.getHandler().postDelayed(QQVODView.this.mBackAppearRunnable, QQVODView.MAX_INTERCEPT_COUNT);
                    if (QQVODView.this.mOnToastInfoListener != null) {
                        QQVODView.this.mOnToastInfoListener.onShowToastInfo(ResHelper.getStringResIDByName(QQVODView.this.mContext, "toast_exit"), 0);
                        return;
                    }
                    return;
                }
                QQVODView.this.isInterceptBack = true;
            }
        }
    };

    /**
     * After any seek, playback restarts and the pause mask hides, even if the player was paused
     * before. With a recommendation view up, the player is paused again and the recommendation
     * listener gets focus.
     */
    private TVK_IMediaPlayer.OnSeekCompleteListener mOnSeekCompleteListener = new TVK_IMediaPlayer.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(final TVK_IMediaPlayer tVK_IMediaPlayer) {
            TVCommonLog.i(QQVODView.TAG, "onSeekComplete now:" + tVK_IMediaPlayer.getCurrentPostion());
            // The position is read on the callback thread before posting, so the listener receives
            // the position at seek completion.
            final long currentPostion = tVK_IMediaPlayer.getCurrentPostion();
            QQVODView.this.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (QQVODView.this.mTVK_IMediaPlayer != null) {
                        QQVODView.this.mTVK_IMediaPlayer.start();
                        QQVODView.this.mPlayerPauseMask.setVisibility(View.INVISIBLE);
                        if (("CH".equalsIgnoreCase(TvBaseHelper.getPt()) || "CHIQ".equalsIgnoreCase(TvBaseHelper.getPt())) && QQVODView.this.mLoadingProgressBar != null && !QQVODView.this.mIsPlayerBuffering) {
                            QQVODView.this.mLoadingProgressBar.setVisibility(View.INVISIBLE);
                            QQVODView.this.isVisibleVideoPauseMindByLoading = true;
                            if (QQVODView.this.isVisibleVideoPauseMindPermited() && QQVODView.this.mVideoPauseMind.getVisibility() == View.INVISIBLE && QQVODView.this.mTVK_IMediaPlayer.isPauseing()) {
                                QQVODView.this.mVideoPauseMind.setVisibility(View.VISIBLE);
                            }
                            TVCommonLog.i(QQVODView.TAG, "### seekTo end notify no buffering");
                        }
                        // The bar hides after a seek, except on the two checked platform tags
                        // while still buffering. Where isPhilips() is true, the bar stays and only
                        // its icons switch to the playing state.
                        if (QQVODView.this.mIsStateBarShown && !QQVODView.isPhilips()) {
                            if ((!"CH".equalsIgnoreCase(TvBaseHelper.getPt()) && !"CHIQ".equalsIgnoreCase(TvBaseHelper.getPt())) || !QQVODView.this.mIsPlayerBuffering) {
                                QQVODView.this.makeControlBarDisappear(false);
                            } else {
                                TVCommonLog.i(QQVODView.TAG, "### CH seek complete buffering control bar not disappear wait buffer complete.");
                            }
                        } else if (QQVODView.this.mIsStateBarShown && QQVODView.isPhilips()) {
                            QQVODView.this.mStartFocused.setVisibility(View.INVISIBLE);
                            QQVODView.this.mPauseFocused.setVisibility(View.VISIBLE);
                            QQVODView.this.mIsPauseTriger = false;
                        }
                        TVCommonLog.i(QQVODView.TAG, "###onSeekComplete start .");
                        if (QQVODView.this.mOnVideoSeekCompleteListener != null) {
                            QQVODView.this.mOnVideoSeekCompleteListener.onSeekComplete(currentPostion);
                        }
                        if (QQVODView.this.isRecommendationShow) {
                            QQVODView.this.pause(false);
                            QQVODView.this.mOnRecommendationListener.onGetFocus();
                        }
                    }
                }
            });
        }
    };

    /**
     * Rebuilds the definition menu from the server's list, filtered and ordered by the configured
     * definition map. It then refreshes menus, loop modes, the trailer button and the outer
     * listeners.
     */
    TVK_IMediaPlayer.OnNetVideoInfoListener mOnNetVideoInfoListener = new TVK_IMediaPlayer.OnNetVideoInfoListener() {
        @Override
        public void onNetVideoInfo(TVK_IMediaPlayer tVK_IMediaPlayer, final TVK_NetVideoInfo tVK_NetVideoInfo) {
            QQVODView.this.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    // When getSt() returns 8, the prepay play time (in seconds) is stored in ms,
                    // e.g. 360 becomes 360000, and isPreViewMovie turns true if it is positive.
                    // Any other st stores -1.
                    if (tVK_NetVideoInfo.getSt() == 8) {
                        QQVODView.this.mPreVideoDuration = tVK_NetVideoInfo.getPrePlayTime() * 1000L;
                    } else {
                        QQVODView.this.mPreVideoDuration = -1L;
                    }
                    TVCommonLog.i(QQVODView.TAG, "onNetVideoInfo mPreVideoDuration=" + QQVODView.this.mPreVideoDuration);
                    // The list is cleared but the map is replaced with the config map; the
                    // server's display names then overwrite the entries for keys that match.
                    QQVODView.this.mDefinitionList.clear();
                    QQVODView.this.mDefinitionMap = CommonCfgUtils.getDefinitionMap();
                    ArrayList<TVK_NetVideoInfo.DefnInfo> definitionList = tVK_NetVideoInfo.getDefinitionList();
                    TVK_NetVideoInfo.DefnInfo curDefinition = tVK_NetVideoInfo.getCurDefinition();
                    // The outer loop over map keys sets the menu order, and mp4 is skipped here.
                    // Example: map keys fhd, shd, hd, sd in that order and a server list of hd,
                    // sd, mp4 give [hd, sd].
                    for (String str : QQVODView.this.mDefinitionMap.keySet()) {
                        for (TVK_NetVideoInfo.DefnInfo next : definitionList) {
                            if (TextUtils.equals(next.getmDefn(), str) && !TextUtils.equals(str, "mp4")) {
                                if (TextUtils.equals(next.getmDefn(), "uhd")) {
                                    TVCommonLog.i(QQVODView.TAG, "onNetVideoInfo not support 4K drop uhd definition.");
                                }
                                QQVODView.this.mDefinitionList.add(str);
                                QQVODView.this.mDefinitionMap.put(str, next.getmDefnName());
                            }
                        }
                    }
                    // Fallback: if no non-mp4 key matched, the server's mp4 entries are used.
                    if (QQVODView.this.mDefinitionList.isEmpty()) {
                        Iterator<TVK_NetVideoInfo.DefnInfo> it2 = definitionList.iterator();
                        while (it2.hasNext()) {
                            TVK_NetVideoInfo.DefnInfo next2 = it2.next();
                            if (TextUtils.equals(next2.getmDefn(), "mp4")) {
                                QQVODView.this.mDefinitionList.add(next2.getmDefn());
                                QQVODView.this.mDefinitionMap.put(next2.getmDefn(), next2.getmDefnName());
                            }
                        }
                    }
                    // When the device has 4K but the server list lacks uhd, a report is sent, and
                    // in VOD mode uhd is put first in the list so it can still be chosen.
                    if (!QQVODView.this.mDefinitionList.contains("uhd") && QQVODView.this.mHasUhd) {
                        QQVODView.this.onNetVideoInfoUhdDefReport();
                    }
                    if (!QQVODView.this.mDefinitionList.contains("uhd") && QQVODView.this.mHasUhd && QQVODView.this.getPlayMode() == PlayMode.PLAY_MODE_VOD) {
                        QQVODView.this.mDefinitionList.add(0, "uhd");
                    }
                    // For one platform tag and channel, uhd is removed again when the player
                    // config lacks 4K support.
                    if ("KONKA".equals(TvBaseHelper.getPt()) && "10033".equals("" + TvBaseHelper.getChannelID()) && QQVODView.this.mDefinitionList.contains("uhd") && !MediaPlayerManager.getPlayerConfig().isSupport4kDefinition()) {
                        QQVODView.this.mDefinitionList.remove("uhd");
                    }
                    QQVODView.this.mCurrentDefinition = curDefinition.getmDefn();
                    TVCommonLog.i(QQVODView.TAG, "################onNetVideoInfo mCurrentDefinition:" + QQVODView.this.mCurrentDefinition);
                    // Channel menus get the item-click listener. The regular menu gets click
                    // listeners for definition and proportion, with proportion entries set up only
                    // outside live mode.
                    if (QQVODView.this.isChannelMenu) {
                        QQVODView.this.mPlayerMenuChannelView.setupDefMenuView(QQVODView.this.mCurrentDefinition, QQVODView.this.mDefinitionList, QQVODView.this.mDefinitionMap);
                        QQVODView.this.mPlayerMenuChannelView.setDefOnItemClickListener(QQVODView.this.mDefClickListener);
                    } else {
                        QQVODView.this.mPlayerMenuView.setupDefMenuView(QQVODView.this.mCurrentDefinition, QQVODView.this.mDefinitionList, QQVODView.this.mDefinitionMap);
                        if (QQVODView.this.mPlayMode != PlayMode.PLAY_MODE_LIVE) {
                            QQVODView.this.mPlayerMenuView.setupProportionMenuView(QQVODView.this.mCurrentProportion, QQVODView.this.mProportionList, QQVODView.this.mProportionMap);
                        }
                        QQVODView.this.mPlayerMenuView.setDefinitionOnClickListener(QQVODView.this.mDefinitionClickListener);
                        QQVODView.this.mPlayerMenuView.setProportionOnClickListener(QQVODView.this.mProportionClickListener);
                    }
                    QQVODView.this.setTrailerSeeTotalBotton();
                    // In children mode the loop-mode list is rebuilt from the config map's keys,
                    // and the first entry becomes the mode when none is set yet.
                    if (QQVODView.this.mPlayerMenuView.childrenMode()) {
                        if (QQVODView.this.mCircleModeList != null) {
                            QQVODView.this.mCircleModeList.clear();
                        } else {
                            QQVODView.this.mCircleModeList = new ArrayList();
                        }
                        QQVODView.this.mCircleModeMap = CommonCfgUtils.geCircleModeMap();
                        Iterator it3 = QQVODView.this.mCircleModeMap.keySet().iterator();
                        while (it3.hasNext()) {
                            QQVODView.this.mCircleModeList.add((String) it3.next());
                        }
                        if (TextUtils.isEmpty(QQVODView.this.mCurrentCircleMode)) {
                            QQVODView.this.setCircleDefinition(QQVODView.this.mCurrentCircleMode);
                            if (!QQVODView.this.mCircleModeList.isEmpty()) {
                                QQVODView.this.mCurrentCircleMode = QQVODView.this.mCircleModeList.get(0);
                            }
                        }
                        QQVODView.this.setCircleDefinition(QQVODView.this.mCurrentCircleMode);
                        QQVODView.this.mPlayerMenuView.setupCircleMenuView(QQVODView.this.mCurrentCircleMode, QQVODView.this.mCircleModeList, QQVODView.this.mCircleModeMap);
                        QQVODView.this.mPlayerMenuView.setCircleOnClickListener(QQVODView.this.mCircleModeClickListener);
                    }
                    int st = tVK_NetVideoInfo.getSt();
                    int payCh = tVK_NetVideoInfo.getPayCh();
                    if (QQVODView.this.mOnStAndPayChInfoListener != null) {
                        QQVODView.this.mOnStAndPayChInfoListener.onVideoStAndPayChInfo(st, payCh);
                    }
                    if (QQVODView.this.mOnDefinitionChooseListener != null) {
                        QQVODView.this.mOnDefinitionChooseListener.onDefinitionChoose(QQVODView.this.mCurrentDefinition, QQVODView.this.mDefinitionList, QQVODView.this.mDefinitionMap);
                    }
                    // WanIpInfoManager receives a new empty video info object when none is set.
                    TVK_PlayerVideoInfo tVK_PlayerVideoInfo = new TVK_PlayerVideoInfo();
                    if (QQVODView.this.mVideoInfo != null) {
                        tVK_PlayerVideoInfo = QQVODView.this.mVideoInfo;
                    }
                    WanIpInfoManager.videoCallbackInfo(QQVODView.this.mContext, tVK_NetVideoInfo, tVK_PlayerVideoInfo);
                }
            });
        }
    };

    /**
     * Progress tick, every 900 ms while a player exists. It stores the position, refreshes the
     * time text, moves the bars and notifies the network listener; it stops once the player is
     * null or recycle removes it.
     */
    private Runnable mUpdatePlayingTimeRunnable = new Runnable() {
        @Override
        public void run() {
            if (QQVODView.this.mTVK_IMediaPlayer != null) {
                long currentVideoTime = QQVODView.this.getCurrentVideoTime();
                QQVODView.this.mPreRightPosition = currentVideoTime;
                QQVODView.this.mTotalTimeText.setText(QQVODView.this.formatTime(currentVideoTime) + " / " + QQVODView.this.formatTime(QQVODView.this.getVideoDuration()));
                // When idle, all three bars follow playback and the seek bubble hides; during a
                // seek, only the bar not carrying the seek target moves.
                if (QQVODView.this.mSpeedStatus == 2) {
                    QQVODView.this.setProgress(QQVODView.this.getCurrentProgress(), QQVODView.this.mSeekBar, false);
                    QQVODView.this.setProgress(QQVODView.this.getCurrentProgress(), QQVODView.this.mSeekbarWhite, false);
                    QQVODView.this.setProgress(QQVODView.this.getCurrentProgress(), QQVODView.this.mSecondSeekBar, false);
                    QQVODView.this.mFastForwardLayout.setVisibility(View.INVISIBLE);
                } else if (QQVODView.this.mIsForward) {
                    QQVODView.this.setProgress(QQVODView.this.getCurrentProgress(), QQVODView.this.mSeekBar, false);
                } else {
                    QQVODView.this.setProgress(QQVODView.this.getCurrentProgress(), QQVODView.this.mSecondSeekBar, false);
                }
                // The position is also kept as the seek bar's tag.
                QQVODView.this.mSeekBar.setTag(Long.valueOf(currentVideoTime));
                if (QQVODView.this.mOnVideoNetWorkListener != null) {
                    long videoDuration = QQVODView.this.getVideoDuration();
                    // With no end position (-1), the limit is duration + 1, so every tick
                    // notifies. With an end position of 60000 on a 600000 ms video, notifications
                    // stop past 540000.
                    if (currentVideoTime <= videoDuration - QQVODView.this.mEndPostionMilsec) {
                        QQVODView.this.mOnVideoNetWorkListener.onVideoPlayPos(currentVideoTime, videoDuration, QQVODView.this.mEndPostionMilsec, QQVODView.this.mSpeedStatus != 2);
                    }
                }
                QQVODView.this.getHandler().postDelayed(QQVODView.this.mUpdatePlayingTimeRunnable, 900L);
            }
        }
    };

    /**
     * Menu views drive hiding through these callbacks: hide now, restart the 6 s auto-hide, or
     * cancel both pending runnables.
     */
    private VideoPlayerMenuView.VideoPlayerMenuCallBack mMenuCallBack = new VideoPlayerMenuView.VideoPlayerMenuCallBack() {
        @Override
        public void makeDisappear() {
            QQVODView.this.getHandler().removeCallbacks(QQVODView.this.mMenuDisappearRunnable);
            QQVODView.this.getHandler().removeCallbacks(QQVODView.this.mMenuAppearRunnable);
            QQVODView.this.getHandler().post(QQVODView.this.mMenuDisappearRunnable);
        }

        @Override
        public void autoDisappear() {
            QQVODView.this.getHandler().removeCallbacks(QQVODView.this.mMenuDisappearRunnable);
            QQVODView.this.getHandler().removeCallbacks(QQVODView.this.mMenuAppearRunnable);
            QQVODView.this.getHandler().postDelayed(QQVODView.this.mMenuDisappearRunnable, 6000L);
        }

        @Override
        public void removeDisapper() {
            QQVODView.this.getHandler().removeCallbacks(QQVODView.this.mMenuDisappearRunnable);
            QQVODView.this.getHandler().removeCallbacks(QQVODView.this.mMenuAppearRunnable);
        }
    };

    /**
     * Stores logo geometry on the main thread and recomputes the watermark; preload code also
     * calls it directly to replay stored logo data.
     */
    private TVK_IMediaPlayer.OnLogoPositonlistener mLogoListener = new TVK_IMediaPlayer.OnLogoPositonlistener() {
        @Override
        public void onOriginalLogoPosition(final TVK_IMediaPlayer tVK_IMediaPlayer, final int i, final int i2, final int i3, final int i4, final boolean z) {
            QQVODView.this.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    QQVODView.this.mLogoInfo.width = i4;
                    QQVODView.this.mLogoInfo.height = i3;
                    QQVODView.this.mLogoInfo.x = i;
                    QQVODView.this.mLogoInfo.y = i2;
                    QQVODView.this.mLogoInfo.isShow = z;
                    QQVODView.this.makeWaterMaskView(tVK_IMediaPlayer);
                }
            });
            TVCommonLog.i(QQVODView.TAG, "shadywang onOriginalLogoPosition isShow=" + z + ",x=" + String.valueOf(i) + ",y=" + i2 + ",h=" + i3 + ",w=" + i4);
        }
    };

    /**
     * Post-roll ads: the bar hides while preparing. When prepared, logo info is reset, which hides
     * the watermark through makeWaterMaskView, and start() plays the ad.
     */
    private TVK_IMediaPlayer.OnPostrollAdListener mOnPostrollAdListener = new TVK_IMediaPlayer.OnPostrollAdListener() {
        @Override
        public void onPostrollAdPreparing(TVK_IMediaPlayer tVK_IMediaPlayer) {
            QQVODView.this.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    QQVODView.this.makeControlBarDisappear(false);
                }
            });
        }

        @Override
        public void onPostrollAdPrepared(final TVK_IMediaPlayer tVK_IMediaPlayer, long j) {
            QQVODView.this.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    QQVODView.this.mLogoInfo.reset();
                    QQVODView.this.makeWaterMaskView(tVK_IMediaPlayer);
                    QQVODView.this.start();
                }
            });
        }
    };

    /**
     * Saves each resolved play URL with a millisecond timestamp under the last-play keys, using
     * apply() so the write happens in the background, then notifies the outer listener.
     */
    private TVK_IUrlMgr.OnGetUrlListener mOnGetVideoPlayUrlListener = new TVK_IUrlMgr.OnGetUrlListener() {
        @Override
        public void onGetUrl(final TVK_IUrlMgr tVK_IUrlMgr, final int i, final String str, final TVK_NetVideoInfo tVK_NetVideoInfo) {
            SharedPreferences.Editor edit = QQVODView.this.getContext().getSharedPreferences(QQVODView.SHARED_PREFERENCES_FILE, 0).edit();
            edit.putString("last_play_url", str);
            edit.putString("last_play_time", "" + System.currentTimeMillis());
            edit.apply();
            TVCommonLog.i(QQVODView.TAG, "onGetVideoPlayUrl playUrl=" + str);
            if (QQVODView.this.monGetVideoPlayUrlListener != null) {
                QQVODView.this.monGetVideoPlayUrlListener.onGetVideoPlayUrl();
            }
        }

        @Override
        public void onGetUrlFailed(TVK_IUrlMgr tVK_IUrlMgr, int i, int i2, int i3, Object obj) {
        }
    };

    /**
     * Channel-menu definition items. Choosing the current definition toggles the menu. A UHD
     * downgrade tip blocks the switch, a VIP definition without login goes to the login listener,
     * and a pending preload shows a toast. Otherwise switchDefinition runs.
     */
    private AdapterView.OnItemClickListener mDefClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
            String str = QQVODView.this.getVideoDefinitionList().get(i);
            TVCommonLog.i(QQVODView.TAG, "### OnItemClickListener def:" + str + ", getVideoDefinition:" + QQVODView.this.getVideoDefinition());
            if (!TextUtils.equals(str, QQVODView.this.getVideoDefinition())) {
                if (DefinitionSwitchGuard.showUhdDowngradeTip(str)) {
                    return;
                }
                // The login route needs all four conditions; if any fails, the click moves on to
                // the preload check and then the switch.
                if (TVMediaPlayerUtils.isVipDef(str) && !AccountProxy.isLoginNotExpired() && QQVODView.this.mOnDefSwitchLoginListener != null && AndroidNDKSyncHelper.isSupportSwitchDefLogin(str)) {
                    QQVODView.this.mOnDefSwitchLoginListener.onDefSwitchLogin(str);
                    return;
                } else if (QQVODView.this.mIsUsingDefPreload) {
                    // A toast is shown and the click is dropped while a definition preload is
                    // pending.
                    TvBaseHelper.showToast("\u6b63\u5728\u5207\u6362\u6e05\u6670\u5ea6...");
                    return;
                } else {
                    DefinitionSwitchGuard.showUhdTipIfNeeded(str);
                    QQVODView.this.switchDefinition(str);
                    return;
                }
            }
            QQVODView.this.makeMenuView();
        }
    };

    private LogoInfo2 mLogoInfo = new LogoInfo2();

    public interface OnExitPlayerListener {
        void onExitPlayer(boolean isTipDialogShow);
    }

    /**
     * 清晰度监听事件
     */
    private View.OnClickListener mDefinitionClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // A menu opened by long press swallows exactly one definition click and clears the
            // flag.
            if (isMenuOpenedByLongPress) {
                isMenuOpenedByLongPress = false;
                return;
            }
            // An IllegalStateException anywhere in the switch is caught, logged and shown as a
            // toast.
            try {
                String def = v.getTag().toString();
                getVideoDefinitionList().indexOf(def);
                TVCommonLog.i("QQVODView", "### onClick def:" + def + ", getVideoDefinition:" + getVideoDefinition());
                if (!TextUtils.equals(def, getVideoDefinition())) {
                    if (DefinitionSwitchGuard.showUhdDowngradeTip(def)) {
                        return;
                    }
                    if (TVMediaPlayerUtils.isVipDef(def) && !AccountProxy.isLoginNotExpired()
                            && mOnDefSwitchLoginListener != null && AndroidNDKSyncHelper.isSupportSwitchDefLogin(def)) {
                        mOnDefSwitchLoginListener.onDefSwitchLogin(def);
                    } else {
                        if (mIsUsingDefPreload) {
                            TvBaseHelper.showToast("正在切换清晰度...");
                            return;
                        }

                        // 切换清晰度
                        DefinitionSwitchGuard.showUhdTipIfNeeded(def);
                        switchDefinition(def);
                    }
                } else {
                    makeMenuView();
                }
            } catch (IllegalStateException e) {
                TvBaseHelper.showToast("播放器未加载");
                TVCommonLog.e("QQVODView", e.getMessage());
            }
        }
    };

    /**
     * 循环模式监听事件
     */
    private View.OnClickListener mCircleModeClickListener = new View.OnClickListener() {

        // Changing loop mode only updates the menu selection and the field, then reports: sequ is
        // reported as list, repe as single, and other keys without a mode value.
        @Override
        public void onClick(View v) {
            final String circle = v.getTag().toString();
            final int position = getVideoCircleModeList().indexOf(circle);
            TVCommonLog.i("CircleModeViewText", "circle:" + circle + " position:" + position);
            if (!TextUtils.equals(circle, getCircleDefinition())) {
                // 切换循环模式
                mPlayerMenuView.setCircleSelectionPos(position);
                setCircleDefinition(circle);
                TVCommonLog.i("QQVODView", "### changed to " + circle + " mode");

                // 打点
                Properties p = new Properties();
                if ("sequ".equals(circle)) {
                    p.put("mode", "list");
                } else if ("repe".equals(circle)) {
                    p.put("mode", "single");
                }
                p.put("cid", getCoverId());
                p.put("vid", getVideoId());

                UniformStatData uniformStatData = StatUtil.getInitedStatData();
                uniformStatData.setElementData(UniformStatConstants.Page.PAGE_PLAYER_ACTIVITY.pageName,
                        UniformStatConstants.Module.MODULE_VOD_VIEW.name,
                        UniformStatConstants.Module.MODULE_VOD_VIEW.name,
                        "ui_button_cycle", null, null, "player_cyclemode_item_clicked");
                StatUtil.setUniformStatData(uniformStatData, p, PathRecorder.getInstance().getRecentPathsJson(), "click", null);
                StatUtil.reportUAStream(uniformStatData);

                playerReport(mReportPageName, "player_cyclemode_item_clicked", null);
            } else {
                TVCommonLog.i("QQVODView", "### in same mode " + circle);
            }
        }
    };

    /**
     * 画面比例监听事件
     */
    private View.OnClickListener mProportionClickListener = new View.OnClickListener() {

        // A new proportion goes to the player at once through setXYaxis (1 for full screen, 0
        // otherwise), the menu toggles and the watermark is recomputed; without a player the click
        // does nothing.
        @Override
        public void onClick(View v) {
            TVCommonLog.i("QQVODView", "### OnItemClickListener proportion:" + v.getTag());
            if (!TextUtils.equals(v.getTag().toString(), getVideoProportion())) {
                if (mTVK_IMediaPlayer != null) {
                    mCurrentProportion = v.getTag().toString();
                    mTVK_IMediaPlayer.setXYaxis(getMediaPlayerXYaxis(mCurrentProportion));
                    mPlayerMenuView.setProportionSelectedPos(v);
                    makeMenuView();

                    if ("player_menu_proportion_full_screen".equals(mCurrentProportion)) {
                        reportProportionFullScreenClicked();
                    }

                    makeWaterMaskView(mTVK_IMediaPlayer);
                }
            } else {
                makeMenuView();
            }
        }
    };

    /**
     * Refreshes the loading text and the network listener every 2 s. CreateMediaPlayer,
     * startLoading and OnDefPreloadPrepared start it; prepare, endLoading and recycle stop it.
     */
    private Runnable mUpdateNetworkSpeedRunnable = new Runnable() {
        @Override
        public void run() {
            String speed = getNetWorkSpeed();
            if (mLoadingText != null) {
                mLoadingText.setText(speed);
            }

            if (null != mOnVideoNetWorkListener) {
                mOnVideoNetWorkListener.onVideoPerSecondRxBytes(speed);
            }

            getHandler().postDelayed(mUpdateNetworkSpeedRunnable, 2000);
        }
    };

    private OnExitPlayerListener mOnExitPlayerListener = null;

    /**
     * When true, makeWaterMaskView hides the watermark whatever the logo info says.
     */
    private boolean mIsIgnoreWaterMask = false;

    /**
     * Fed from onTouchEvent; MyGestureListener turns touches into play/pause toggles and long
     * presses into menus.
     */
    protected GestureDetector gesDetector = new GestureDetector(getContext(), new MyGestureListener());

    /**
     * 下载服务断开后，按当前清晰度重新拉起播放
     */
    private IPlayManagerServiceListener mPlayManagerServiceListener = new IPlayManagerServiceListener() {
        @Override
        public void onServiceConnected() {
        }

        @Override
        public void onServiceDisconnected() {
            // getVideoDefinition falls back to shd, so the restart is skipped only when the list
            // is null. A definition missing from the list gives index -1, and changeDefinition
            // then returns without restarting.
            try {
                String definition = getVideoDefinition();
                ArrayList<String> definitionList = getVideoDefinitionList();
                if (definitionList != null && !TextUtils.isEmpty(definition)) {
                    TVCommonLog.i("QQVODView", "onServiceDisconnected, p2p process died restart mediaPlayer");
                    int position = definitionList.indexOf(definition);
                    changeDefinition(definition, position);
                }
            } catch (IllegalStateException e) {
                TVCommonLog.e("QQVODView", e.toString());
            }
        }
    };

    /**
     * Fallback for a definition preload: when it runs, the normal reopen path replaces the
     * preloaded player. OnDefPreloadSwitch and OnDefPreloadPrepared both remove it.
     */
    private Runnable mDefPreloadTimeRunnable = new Runnable() {
        @Override
        public void run() {
            TVCommonLog.i("QQVODView", "### mDefPreloadTimeRunnable timeout.");
            OnDefPreloadSwitch();
        }
    };

    /**
     * Set by setUserInfo. The next in-place definition switch passes the new user and video info
     * to the player and clears it.
     */
    private boolean isUserInfoChanged = false;

    /**
     * Every constructor runs initView, which builds the overlays and sets the initial state before
     * any player exists.
     */
    public QQVODView(Context context) {
        super(context);
        initView(context);
    }

    public QQVODView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public QQVODView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * Passes the flag to the menu and the episode strip when they exist.
     */
    public void setIsCharge(boolean isCharge) {
        this.mIsCharge = isCharge;
        if (mPlayerMenuView != null) {
            mPlayerMenuView.setIsNotPaidCover(isCharge);
        }
        if (mEpisodeView != null) {
            mEpisodeView.setIsCharge(isCharge);
        }
    }

    /**
     * Binds a player to this view. It reuses the preloaded one when its vid matches mStartPlayVid;
     * otherwise it releases any current player with recycle(0) and creates a new one. It returns
     * false for a null context or when no player is obtained.
     */
    public boolean CreateMediaPlayer(Context context) {
        boolean created = false;
        if (context != null) {
            String preloadVid = VODPreloadManager.getInstance().getPreloadVid();
            TVCommonLog.i("QQVODView", "### CreateMediaPlayer preloadVid:" + preloadVid + ",playVid:" + mStartPlayVid);
            // setStartPlayVid must be called first; otherwise the preloaded player is not reused.
            if (!TextUtils.isEmpty(preloadVid) && preloadVid.equalsIgnoreCase(mStartPlayVid)) {
                // 复用预加载的播放器
                mTVK_IMediaPlayer = VODPreloadManager.getInstance().getMediaPlayer();
                if (mTVK_IMediaPlayer == null) {
                    TVCommonLog.i("QQVODView", "### CreateMediaPlayer getMediaPlayer err.");
                    return created;
                }
                // The preloaded player is pointed at this view's render surface.
                mTVK_IMediaPlayer.updatePlayerVideoView(mPlayerVideoView);
                TVCommonLog.i("QQVODView", "### CreateMediaPlayer updatePlayerVideoView OK.");
                mIsUsePreloadMediaPlayer = true;
            } else {
                if (mTVK_IMediaPlayer != null) {
                    // recycle(0) also sends a stop report when a prepared, unfinished video was
                    // playing.
                    recycle(0);
                }
                mTVK_IMediaPlayer = TVK_SDKMgr.getProxyFactory().createMediaPlayer(context, mPlayerVideoView);
                if (mTVK_IMediaPlayer == null) {
                    TVCommonLog.i("QQVODView", "### TVK_MediaPlayerFactory.createMediaPlayer err.");
                    return created;
                }
                mIsUsePreloadMediaPlayer = false;
            }
            mTVKUrlMgr = new UrlMgrImpl();
            setMediaPlayerListener();
            getHandler().removeCallbacks(mUpdateNetworkSpeedRunnable);
            getHandler().post(mUpdateNetworkSpeedRunnable);
            created = true;
        }
        return created;
    }

    /**
     * Null or empty vids are ignored, so the previous value stays.
     */
    public void setStartPlayVid(String vid) {
        TVCommonLog.i("QQVODView", "### setStartPlayVid:" + vid);
        if (!TextUtils.isEmpty(vid)) {
            mStartPlayVid = new String(vid);
        }
    }

    public void setCoverPullType(int coverPullType) {
        TVCommonLog.i("QQVODView", "### setCoverPullType:" + coverPullType);
        this.mCoverPullType = coverPullType;
    }

    /**
     * 按预加载的播放状态补发对应的回调
     */
    private void OpenMediaPlayerCgiPreload() {
        VODPreloadManager.PlayState playState = VODPreloadManager.getInstance().getPlayState();
        TVCommonLog.i("QQVODView", "### OpenMediaPlayerCgiPreload PlayState = " + playState);
        // Replays what a fresh player would have sent so far: net info before the ad or preparing
        // callbacks, logo data before preparing, and the whole prepared sequence through
        // mCgiPreloadPreparedRunnable. PLAYER_OPEN replays nothing.
        switch (playState) {
            case PLAYER_OPEN:
                break;
            case PLAYER_ADPREPARING:
                if (mViewOnPreAdListener != null) {
                    TVCommonLog.i("QQVODView", "### OpenMediaPlayer AD preparing ");
                    if (VODPreloadManager.getInstance().mVideoInfo == null) {
                        TVCommonLog.i("QQVODView", "### mVideoInfo null...");
                    }
                    if (VODPreloadManager.getInstance().mVideoInfo != null && mOnNetVideoInfoListener != null) {
                        mOnNetVideoInfoListener.onNetVideoInfo(mTVK_IMediaPlayer,
                                VODPreloadManager.getInstance().mVideoInfo);
                    }
                    mViewOnPreAdListener.onPreAdPreparing(mTVK_IMediaPlayer);
                }
                break;
            case PLAYER_PREPARING:
                if (mOnVideoPreparingListener != null) {
                    TVCommonLog.i("QQVODView", "### OpenMediaPlayer preparing ");
                    if (VODPreloadManager.getInstance().mVideoInfo == null) {
                        TVCommonLog.e("QQVODView", "### mVideoInfo null...");
                    }
                    if (VODPreloadManager.getInstance().mVideoInfo != null && mOnNetVideoInfoListener != null) {
                        mOnNetVideoInfoListener.onNetVideoInfo(mTVK_IMediaPlayer,
                                VODPreloadManager.getInstance().mVideoInfo);
                    }
                    if (VODPreloadManager.getInstance().mIsOrigLogoShow && mLogoListener != null) {
                        mLogoListener.onOriginalLogoPosition(mTVK_IMediaPlayer,
                                VODPreloadManager.getInstance().mOrigLogoXaxis,
                                VODPreloadManager.getInstance().mOrigLogoYaxis,
                                VODPreloadManager.getInstance().mOrigLogoHeight,
                                VODPreloadManager.getInstance().mOrigLogoWidth,
                                VODPreloadManager.getInstance().mIsOrigLogoShow);
                        TVCommonLog.i("QQVODView", "### set orig logo position.");
                    }
                    mOnVideoPreparingListener.onVideoPreparing(mTVK_IMediaPlayer);
                }
                break;
            case PLAYER_ONERR:
                if (mOnErrorListener != null) {
                    // The preload's stored extra value goes in the position argument and its
                    // detail text in detailInfo.
                    mOnErrorListener.onError(mTVK_IMediaPlayer, VODPreloadManager.getInstance().mModel,
                            VODPreloadManager.getInstance().mWhat, VODPreloadManager.getInstance().mExtra,
                            VODPreloadManager.getInstance().mDetailInfo, null);
                }
                break;
            case PLAYER_ADPREPARED:
                TVCommonLog.w("QQVODView", "### OpenMediaPlayer AD prepared ");
                if (mViewOnPreAdListener != null) {
                    if (VODPreloadManager.getInstance().mVideoInfo == null) {
                        TVCommonLog.i("QQVODView", "### mVideoInfo null...");
                    }
                    if (VODPreloadManager.getInstance().mVideoInfo != null && mOnNetVideoInfoListener != null) {
                        mOnNetVideoInfoListener.onNetVideoInfo(mTVK_IMediaPlayer,
                                VODPreloadManager.getInstance().mVideoInfo);
                    }
                    mViewOnPreAdListener.onPreAdPrepared(mTVK_IMediaPlayer, 0L);
                }
                break;
            case PLAYER_PREPARED:
                TVCommonLog.w("QQVODView", "### OpenMediaPlayer prepared ");
                getHandler().post(mCgiPreloadPreparedRunnable);
                break;
            default:
                TVCommonLog.e("QQVODView", "### OpenMediaPlayer PlayState error state.");
                break;
        }
    }

    /**
     * Starts playback of a video. It reports the stop of an unfinished previous video and stores
     * the new info, then either replays preloaded state or stops and reopens the current player.
     * It needs a player from CreateMediaPlayer; without one the error listener gets code 122.
     */
    public void OpenMediaPlayer(TVK_UserInfo userInfo, TVK_PlayerVideoInfo videoInfo, String lastDefinition,
            long startPosition, long endPosition, String title, boolean isAttachDanmuView) {
        TVCommonLog.i("QQVODView", "### OpenMediaPlayer enter lastDefinition:" + lastDefinition);
        if (videoInfo == null) {
            TVCommonLog.i("QQVODView", "### OpenMediaPlayer videoInfo == null");
            return;
        }
        // The IVB container travels with the video info to the player.
        videoInfo.setExtraObject(mIvbView);
        // 上一个视频未播完时先上报停止
        if (mVideoInfo != null && isVideoPrepared && !isVideoCompleted && mTVK_IMediaPlayer != null) {
            TVCommonLog.i("QQVODView",
                    "qqvodview OpenMediaPlayer IRreport reportIRSStopPlayer vid: " + mVideoInfo.getVid()
                    + ", cid: " + mVideoInfo.getCid() + ", duration: " + mTVK_IMediaPlayer.getDuration()
                    + ", pos: " + mTVK_IMediaPlayer.getCurrentPostion());
            IRSIVTDataReport.getInstance().reportIRSStopPlayer(mVideoInfo.getVid(), mVideoInfo.getCid(),
                    mTVK_IMediaPlayer.getDuration(), mTVK_IMediaPlayer.getCurrentPostion());
        }
        mIsAttachDanmuView = isAttachDanmuView;
        mPreDefinition = lastDefinition;
        mVideoInfo = videoInfo;
        mUserInfo = userInfo;
        mIsPlayerBuffering = false;
        String vid;
        if (mVideoInfo == null) {
            vid = "";
        } else {
            vid = mVideoInfo.getVid();
        }
        String pt = TvBaseHelper.getPt();
        // On the two checked platform tags, except channel 10028, watch-time tracking switches to
        // the new vid.
        if (("CH".equalsIgnoreCase(pt) || "CHIQ".equalsIgnoreCase(pt)) && 10028 != TvBaseHelper.getChannelID()) {
            WatchTimeStat.getInstance().notifyWatchTimeStatChangeVid(vid);
        }
        onPlayVideo(vid);
        setTitle(title);
        // Until the player reports positions, mPreRightPosition holds the requested start.
        mPreRightPosition = startPosition;
        // For a preloaded player, a second open resets the preload state to INIT. If the preload's
        // request matches this vid, definition, account and VIP state, its state is replayed and
        // the method returns without reopening.
        if (mIsUsePreloadMediaPlayer) {
            if (mIsOpenMediaPlayerOnce) {
                VODPreloadManager.getInstance().setPlayState(VODPreloadManager.PlayState.PLAYER_INIT);
            }
            if (VODPreloadManager.getInstance()
                    .isUsePreloadCgi(vid, lastDefinition, AccountProxy.getAccount(), VipManagerProxy.isVip())) {
                OpenMediaPlayerCgiPreload();
                mIsOpenMediaPlayerOnce = true;
                return;
            }
            // A preload that does not match and is still running is destroyed, and a new player is
            // created.
            if (VODPreloadManager.getInstance().isPreloading()) {
                TVCommonLog.i("QQVODView", "### OpenMediaPlayer not use preload cgi CreateMediaPlayer.");
                VODPreloadManager.getInstance().destroyMediaPlayer();
                CreateMediaPlayer(QQLiveApplication.getAppContext());
            }
        } else if (AndroidNDKSyncHelper.isSupportCgiPreload() && !VODPreloadManager.getInstance()
                .isUsePreloadCgi(vid, lastDefinition, AccountProxy.getAccount(), VipManagerProxy.isVip())) {
            TVCommonLog.i("QQVODView", "### OpenMediaPlayer not use preload cgi, clear preload task.");
            VODPreloadManager.getInstance().clearPreloadTask(true);
        }
        if (mTVK_IMediaPlayer != null) {
            mTVK_IMediaPlayer.stop();
            // Example: an endPosition of 0 is stored as -1, while 540000 stays 540000.
            mEndPostionMilsec = endPosition <= 0L ? -1L : endPosition;
            isVideoPrepared = false;
            isAreadyStop = false;
            AppStartFactory.getAppStartManager(mContext).initPlayerSdkIfNeed();
            // The incver request parameter is added to the video info on every open.
            videoInfo.addExtraRequestParamsMap("incver", "" + TVMediaPlayerMgr.getGetVinfoIncVer());
            mTVK_IMediaPlayer.openMediaPlayer(mContext, userInfo, videoInfo, lastDefinition, startPosition,
                    mEndPostionMilsec);
            if (mIsUsePreloadMediaPlayer) {
                VODPreloadManager.getInstance().setPlayState(VODPreloadManager.PlayState.PLAYER_OPEN);
            }
            mIsOpenMediaPlayerOnce = true;
        } else if (mOnVideoErrorListener != null) {
            mOnVideoErrorListener.onError(122, 0, 0, null, null);
        }
        // The platform session report is closed and its fields reset; the next prepare opens a new
        // one.
        if ("CHIQ".equalsIgnoreCase(TvBaseHelper.getPt())) {
            sendVideoQuitReportCH();
            resetVideoDataReportCH();
        }
    }

    private Handler mMainHandler;

    /**
     * Unlike the View version, which returns null before the view is attached, this returns a
     * lazily created main-looper Handler, so posts work at any time.
     */
    @Override
    public Handler getHandler() {
        // 始终使用同一个主线程 Handler
        if (mMainHandler == null) {
            mMainHandler = new Handler(getContext().getMainLooper());
        }
        return mMainHandler;
    }

    public String getVideoId() {
        return mVideoInfo == null ? "" : mVideoInfo.getVid();
    }

    public String getCoverId() {
        return mVideoInfo == null ? "" : mVideoInfo.getCid();
    }

    public String getVideoTitle() {
        return mTitleText.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(mTitleText.getText())
                ? mTitleText.getText().toString() : null;
    }

    /**
     * An empty or null current definition reads as shd.
     */
    public String getVideoDefinition() {
        return TextUtils.isEmpty(mCurrentDefinition) ? "shd" : mCurrentDefinition;
    }

    public String getVideoProportion() {
        return mCurrentProportion;
    }

    /**
     * Returns 1 only for the full-screen proportion key and 0 for anything else, including null.
     */
    public int getMediaPlayerXYaxis(String proportion) {
        return !TextUtils.equals("player_menu_proportion_original", proportion)
                && TextUtils.equals("player_menu_proportion_full_screen", proportion) ? 1 : 0;
    }

    public ArrayList<String> getVideoDefinitionList() {
        return mDefinitionList;
    }

    public String getCircleDefinition() {
        return mCurrentCircleMode;
    }

    public void setCircleDefinition(String circleMode) {
        mCurrentCircleMode = circleMode;
    }

    /**
     * True only for the repe loop mode.
     */
    public boolean isCircleMode() {
        TVCommonLog.i("QQVODView", "### getCircleDefinition:" + getCircleDefinition());
        return TextUtils.equals("repe", getCircleDefinition());
    }

    public boolean isChildernMode() {
        return mPlayerMenuView.childrenMode();
    }

    public ArrayList<String> getVideoCircleModeList() {
        return mCircleModeList;
    }

    public ArrayList<String> getVideoProportionList() {
        return mProportionList;
    }

    public int getVideoWidth() {
        if (mTVK_IMediaPlayer != null) {
            return mTVK_IMediaPlayer.getVideoWidth();
        }
        return 0;
    }

    public int getVideoHeight() {
        if (mTVK_IMediaPlayer != null) {
            return mTVK_IMediaPlayer.getVideoHeight();
        }
        return 0;
    }

    /**
     * 获取当前视频播放音量
     */
    public int getVolume() {
        // Reads the system volume once; later values come from this view's own volume changes, not
        // from changes made elsewhere.
        if (mCurrentVolume == -1) {
            AudioManager am = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
            mCurrentVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
        }
        return mCurrentVolume;
    }

    /**
     * 获取当前视频播放时间
     */
    public long getCurrentVideoTime() {
        if (mTVK_IMediaPlayer != null) {
            return mTVK_IMediaPlayer.getCurrentPostion();
        }
        return 0;
    }

    /**
     * 获取最后一次设定的清晰度，不一定是实际播放的清晰度
     */
    public String getPreDefinition() {
        return mPreDefinition;
    }

    /**
     * 获取最后一次拿到的清晰度匹配表
     */
    public Map<String, String> getDefinitionMap() {
        return mDefinitionMap;
    }

    /**
     * For a preview with a known length, that length replaces the full duration, so progress,
     * clamping and seeking stay inside it; without a player it is 0.
     */
    public long getVideoDuration() {
        if (mTVK_IMediaPlayer != null) {
            if (isPreViewMovie() && mPreVideoDuration > 0) {
                return mPreVideoDuration;
            }
            return mTVK_IMediaPlayer.getDuration();
        }
        return 0;
    }

    /**
     * 销毁player
     *
     * @param level 0--->内核播放器stop/release 1--->内核播放器stop 2--->内核播放器停止
     */
    public synchronized void recycle(int level) {
        // Level 3, used before in-place definition switches, matches no case below. It only sends
        // the stop report (level 2 and up qualify even when not prepared) and leaves the player
        // and timers running.
        if (mTVK_IMediaPlayer != null) {
            if (mVideoInfo != null && (isVideoPrepared || level >= 2) && !isAreadyStop && !isVideoCompleted) {
                TVCommonLog.i("QQVODView", "qqvodview recycle IRreport reportIRSStopPlayer vid: " + mVideoInfo.getVid() + ", cid: "
                        + mVideoInfo.getCid() + ", duration: " + getVideoDuration() + ", pos: " + getCurrentVideoTime());
                IRSIVTDataReport.getInstance().reportIRSStopPlayer(mVideoInfo.getVid(), mVideoInfo.getCid(),
                        getVideoDuration(), getCurrentVideoTime());
                // Only levels 0 and 1 mark the stop as reported, so a later recycle after level 2
                // or 3 can report again.
                if (level <= 1) {
                    isAreadyStop = true;
                }
            }

            boolean bContinueRecycle = false;
            switch (level) {
                case 0: { // 释放播放器
                    // A preloaded player is destroyed through its manager. A player this view
                    // created has every listener set to null before it is stopped and released.
                    if (mIsUsePreloadMediaPlayer) {
                        VODPreloadManager.getInstance().destroyMediaPlayer();
                        mTVK_IMediaPlayer = null;
                        mIsUsePreloadMediaPlayer = false;
                    } else {
                        mTVK_IMediaPlayer.setOnErrorListener(null);
                        mTVK_IMediaPlayer.setOnCompletionListener(null);
                        mTVK_IMediaPlayer.setOnVideoPreparingListener(null);
                        mTVK_IMediaPlayer.setOnVideoPreparedListener(null);
                        mTVK_IMediaPlayer.setOnVideoSizeChangedListener(null);
                        mTVK_IMediaPlayer.setOnSeekCompleteListener(null);
                        mTVK_IMediaPlayer.setOnNetVideoInfoListener(null);
                        mTVK_IMediaPlayer.setOnInfoListener(null);
                        mTVK_IMediaPlayer.setOnPreAdListener(null);
                        mTVK_IMediaPlayer.setOnLogoPositonlistener(null);
                        mTVK_IMediaPlayer.setOnPostrollAdListener(null);
                        if (mTVKUrlMgr != null) {
                            mTVKUrlMgr.setOnGetUrlListener(null);
                        }
                        mTVK_IMediaPlayer.stop();
                        mTVK_IMediaPlayer.release();
                        mTVK_IMediaPlayer = null;
                        FactoryManager.setPlayManagerServiceListener(null);
                    }
                    notifyPlayStateChange(PlayState.PLAYER_STOPPED);
                    // Clears preview state, so isPreViewMovie is false until the next net info.
                    mPreVideoDuration = -1;
                    bContinueRecycle = true;
                    break;
                }
                // Stops playback and clears logo info, pause mask and control bars, keeping the
                // player object.
                case 1: {
                    mTVK_IMediaPlayer.stop();
                    if (mWaterMaskView != null) {
                        mLogoInfo.reset();
                        mWaterMaskView.setVisibility(INVISIBLE);
                    }
                    if (mPlayerPauseMask != null) {
                        mPlayerPauseMask.setVisibility(INVISIBLE);
                    }
                    if (mVideoTopLayout != null && mVideoBottomLayout != null) {
                        this.getHandler().removeCallbacks(mControlBarAppearRunnable);
                        this.getHandler().removeCallbacks(mControlBarDisapearRunnable);
                        mVideoTopLayout.setVisibility(INVISIBLE);
                        mVideoBottomLayout.setVisibility(INVISIBLE);
                    }
                    bContinueRecycle = true;
                    break;
                }
                // Stops playback and hides the watermark; switchVideoDefinition uses this level
                // before reopening the same player.
                case 2: {
                    mTVK_IMediaPlayer.stop();
                    if (mWaterMaskView != null) {
                        mWaterMaskView.setVisibility(INVISIBLE);
                    }
                    bContinueRecycle = true;
                    break;
                }
            }
            // Shared cleanup for levels 0 to 2: buffering flag, progress and speed timers, and
            // buffer records. endLoading runs only while a player remains, so level 0 skips it.
            if (bContinueRecycle) {
                mIsPlayerBuffering = false;
                Handler handler = getHandler();
                if (handler != null) {
                    handler.removeCallbacks(mUpdatePlayingTimeRunnable);
                    getHandler().removeCallbacks(mUpdateNetworkSpeedRunnable);
                }
                if (mOnInfoListener != null) {
                    mOnInfoListener.clearBufferRecords();
                }
                if (mTVK_IMediaPlayer != null) {
                    // Forcing the seek state to idle lets endLoading hide the seek bubble and
                    // schedule the bar to hide.
                    mSpeedStatus = 2;
                    endLoading(bMenuOpen,mTVK_IMediaPlayer);
                }

                // 根据pt判断并收集对应的播放时长
                final String pt = TvBaseHelper.getPt();
                if (("CH".equalsIgnoreCase(pt) || "CHIQ".equalsIgnoreCase(pt)) && 10028 != TvBaseHelper.getChannelID()) {
                    WatchTimeStat.getInstance().stopWatchTimeStat();
                }

                if ("CHIQ".equalsIgnoreCase(TvBaseHelper.getPt())) {
                    sendVideoQuitReportCH(); // 用于CHIQ版视频播放时长的上报
                }
            }
        }
    }

    /**
     * 跳转到指定时间
     */
    public void seekTo(int msec) {
        // Clamped to the range 0 to duration: -500 becomes 0, and 700000 on a 600000 ms video
        // becomes 600000. The seek is sent only while playing or paused and is otherwise dropped.
        if (msec < 0) {
            msec = 0;
        }

        if (msec > getVideoDuration()) {
            msec = (int) getVideoDuration();
        }

        if (mTVK_IMediaPlayer != null && (mTVK_IMediaPlayer.isPlaying() || mTVK_IMediaPlayer.isPauseing())) {
            mTVK_IMediaPlayer.seekTo(msec);
            // On the two checked platform tags the spinner shows at once; onSeekComplete hides it
            // again unless buffering.
            if (("CH".equalsIgnoreCase(TvBaseHelper.getPt()) || "CHIQ".equalsIgnoreCase(TvBaseHelper.getPt()))
                    && mLoadingProgressBar != null) {
                mLoadingProgressBar.setVisibility(View.VISIBLE);
                isVisibleVideoPauseMindByLoading = false;
                if (mVideoPauseMind.getVisibility() == View.VISIBLE) {
                    mVideoPauseMind.setVisibility(View.INVISIBLE);
                }
                TVCommonLog.i("QQVODView", "### seekTo start notify buffering logo");
            }
        }
    }

    /**
     * Formats ms as HH:MM:SS, with hours taken modulo 24: 3,725,000 ms gives 01:02:05, and
     * 90,000,000 ms (25 hours) gives 01:00:00.
     */
    public String formatTime(long time) {
        String sTime = "";
        String h = "";
        String m = "";
        String s = "";
        int hh, mm, ss;

        ss = (int) (time / 1000) % 60;
        mm = (int) ((time / (1000 * 60)) % 60);
        hh = (int) ((time / (1000 * 60 * 60)) % 24);

        s = (ss > 9) ? "" + ss : "0" + ss;
        m = (mm > 9) ? "" + mm : "0" + mm;
        h = (hh > 9) ? "" + hh : "0" + hh;

        sTime = h + ":" + m + ":" + s;
        return sTime;
    }

    /**
     * Same fields as formatTime joined as HH'MM"SS, e.g. 01'02"05; the seek bubble uses it.
     */
    public String formatTimeInter(long time) {
        String sTime = "";
        String h = "";
        String m = "";
        String s = "";
        int hh, mm, ss;

        ss = (int) (time / 1000) % 60;
        mm = (int) ((time / (1000 * 60)) % 60);
        hh = (int) ((time / (1000 * 60 * 60)) % 24);

        s = (ss > 9) ? "" + ss : "0" + ss;
        m = (mm > 9) ? "" + mm : "0" + mm;
        h = (hh > 9) ? "" + hh : "0" + hh;

        sTime = h + "'" + m + "\"" + s;
        return sTime;
    }

    // 判断是否属于可用的控制键
    private boolean isOnkeySupported(int keyCode) {
        // During a mid-roll ad only back is allowed, and none of the checks below run.
        if (isKeyForbiddenForAd) {
            return KeyEvent.KEYCODE_BACK == keyCode;
        }

        // Seek keys count only when fast-forward and pause are enabled; menu, confirm, play/pause,
        // up, down and back count in every case.
        boolean bt30Key = keyCode == KeyEvent.KEYCODE_MENU
                || (mIsEnableFastForwardAndPause && (keyCode == KeyEvent.KEYCODE_DPAD_LEFT
                || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == KeyEvent.KEYCODE_MEDIA_REWIND
                || keyCode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD))
                || keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER
                || keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE
                || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY || keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE
                || keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_DPAD_UP;
        if (isPhilips()) {
            // 飞利浦设备额外支持282键
            bt30Key |= keyCode == 282;
        }

        if (isTianWeiBox()) {
            // 天维机顶盒额外支持165键
            bt30Key |= keyCode == 165;
        }

        // 首播不能短按
        boolean isFirstBroadCast = (mTVK_IMediaPlayer != null) && (mTVK_IMediaPlayer.isPlayingAD()
                && !mTVK_IMediaPlayer.isPauseing());
        // Every key is refused while the recommendation view shows, before isVideoPrepared is set,
        // or while an ad plays unpaused.
        return !isRecommendationShow && isVideoPrepared && !isFirstBroadCast && bt30Key;
    }

    public void setOnBtnSeeTotalLisenter(View.OnClickListener onClick) {
        mSeeTotalOnClickListener = onClick;
    }

    public void setEnableFastForward(boolean bFastForward) {
        mIsEnableFastForwardAndPause = bFastForward;
    }

    public void setOnMenuClickedListener(OnMenuClickedListener listener) {
        mOnMenuClickedListener = listener;
    }

    public void setOnControlBarListener(OnControlBarListener listener) {
        mOnControlBarListener = listener;
    }

    public void setOnDefinitionChooseListener(OnDefinitionChooseListener listener) {
        mOnDefinitionChooseListener = listener;
    }

    public void setOnPlayStateChangeListener(OnPlayStateChangeListener listener) {
        mOnPlayStateChangeListener = listener;
    }

    public void setOnVideoErrorListener(OnVideoErrorListener listener) {
        mOnVideoErrorListener = listener;
    }

    public void setOnStAndPayChInfoListener(OnStAndPayChInfoListener listener) {
        mOnStAndPayChInfoListener = listener;
    }

    public void setOnVideoCompletionListener(OnVideoCompletionListener listener) {
        mOnVideoCompletionListener = listener;
    }

    public void setOnVideoPrepareListener(OnVideoPrepareListener listener) {
        mOnVideoPrepareListener = listener;
    }

    public void setOnAdListener(OnAdListener listener) {
        mOnAdListener = listener;
    }

    public void setOnVideoNetWorkListener(OnVideoNetWorkListener listener) {
        mOnVideoNetWorkListener = listener;
    }

    public void setOnInfoListener(OnInfoChangedListener listener) {
        mOnInfoChangedListener = listener;
    }

    public void setOnVideoSeekCompleteListener(OnVideoSeekCompleteListener listener) {
        mOnVideoSeekCompleteListener = listener;
    }

    private void setEpisodeAppear(boolean isAppear) {
        isEpisodeAppear = isAppear;
    }

    public boolean getEpisodeAppear() {
        return hasEpisode() && isEpisodeAppear && mPlayMode == PlayMode.PLAY_MODE_VOD;
    }

    public void setEpisodeOnKeyListener(View.OnKeyListener listener) {
        if (listener != null && hasEpisode()) {
            mEpisodeView.setEpisodeOnKeyListner(listener);
        }
    }

    /**
     * When this view itself has focus, super already calls onKeyDown or onKeyUp. The extra call
     * covers a focused child that did not consume a down event.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (super.dispatchKeyEvent(event)) {
            return true;
        } else {
            if (null != getFocusedChild()) {
                if (event.getAction() == KeyEvent.ACTION_DOWN && onKeyDown(event.getKeyCode(), event)) {
                    return true;
                }
            }
            return false;
        }
    }

    private boolean hasEpisode() {
        return mEpisodeView != null && mEpisodeView.hasEpisode();
    }

    // 暂停界面焦点在进度条与剧集列表之间切换
    private void focusChanged(PlayPauseFocused focused) {
        // Switches on the old position, so callers must call this before storing the new
        // mCurrentFocusPosition. Only three moves change anything: none to seek bar, seek bar to
        // strip, and strip to seek bar, the last two only while the strip is shown.
        switch (mCurrentFocusPosition) {
            case PLAYER_PAUSE_NOFOCUSED:
                if (PlayPauseFocused.PLAYER_PAUSE_SPEEDBAR == focused) {
                    mStartNormal.setVisibility(View.INVISIBLE);
                    mStartFocused.setVisibility(View.VISIBLE);
                    mSeekbarWhite.setVisibility(View.INVISIBLE);
                    mSeekBar.setVisibility(View.VISIBLE);
                }
                break;
            case PLAYER_PAUSE_SPEEDBAR:
                if (getEpisodeAppear() && PlayPauseFocused.PLAYER_PAUSE_EPISODE == focused) {
                    mEpisodeView.requestFocus();
                    mStartNormal.setVisibility(View.VISIBLE);
                    mStartFocused.setVisibility(View.INVISIBLE);
                    mSeekbarWhite.setVisibility(View.VISIBLE);
                    mSeekBar.setVisibility(View.INVISIBLE);
                }
                break;
            case PLAYER_PAUSE_EPISODE:
                if (getEpisodeAppear() && PlayPauseFocused.PLAYER_PAUSE_SPEEDBAR == focused) {
                    mEpisodeView.clearFocus();
                    requestFocus();
                    mStartNormal.setVisibility(View.INVISIBLE);
                    mStartFocused.setVisibility(View.VISIBLE);
                    mSeekbarWhite.setVisibility(View.INVISIBLE);
                    mSeekBar.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Press handling. Ad keys come first, then the support check. A true return consumes the key,
     * and an unsupported or cleared key goes to super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        // Without a player the method returns false at once, and super is not called.
        if(mTVK_IMediaPlayer == null){
        	TVCommonLog.e("QQVODView", "onKeyDown mTVK_IMediaPlayer is null");
        	return ret;
        }

        if(onAdKeyEvent(keyCode, event)){//优先处理广告事件
        	//按键已被广告消耗，这里提前调整焦点
        	if(PlayMode.PLAY_MODE_VOD == mPlayMode && getEpisodeAppear() && PlayPauseFocused.PLAYER_PAUSE_NOFOCUSED == mCurrentFocusPosition){
        		focusChanged(PlayPauseFocused.PLAYER_PAUSE_SPEEDBAR);
        		
        		mCurrentFocusPosition = PlayPauseFocused.PLAYER_PAUSE_SPEEDBAR;
        	}
        	// After an ad consumed the key, the pause hint may show again, unless the spinner is
        	// visible.
        	isVisibleVideoPauseMindAD = true;
        	if(isVisibleVideoPauseMindPermited() && mLoadingProgressBar.getVisibility() != View.VISIBLE ){
        		mVideoPauseMind.setVisibility(View.VISIBLE);
        	}
        	return true;
        }else{
        	ret = isOnkeySupported(keyCode);
        }

        // For a supported key ret stays true unless a case clears it; a true result consumes the
        // event.
        if(ret) {
            switch(keyCode){
            case KeyEvent.KEYCODE_BACK:
            	// Back goes on to super when no seek is active; during a seek it is consumed.
            	if (mSpeedStatus == 2) {
            		ret = false;
            	}
            	break;
            case KeyEvent.KEYCODE_DPAD_UP: {
                // 音量上
            	if(!bMenuOpen) {
            	    if(getEpisodeAppear() 
            			&& PlayPauseFocused.PLAYER_PAUSE_EPISODE == mCurrentFocusPosition){
                		focusChanged(PlayPauseFocused.PLAYER_PAUSE_SPEEDBAR);
                		
                		mCurrentFocusPosition = PlayPauseFocused.PLAYER_PAUSE_SPEEDBAR;
            	    }else if (mCoverPullType == 1 && (TextUtils.equals(TvBaseHelper.getPt(), "CHIQ") || TextUtils.equals(TvBaseHelper.getPt(), "CH"))) {
					    StatUtil.reportCustomEvent("quit_player", null);
            		}else{
            			// Up raises the volume only when the upDownVolFlag capability is 1 (its
            			// default) and the strip is hidden. While paused it stops there; otherwise
            			// it shows the bar and schedules hiding after 3 s, or only reschedules if
            			// the bar is already up.
            			if (1 == CapabilityProxy.getValue(QQLiveApplication.getAppContext(), "upDownVolFlag", 1)) {
                			if (!getEpisodeAppear()) {
                				controlVideoVoice(true);	
							}
            			}
                		
                		if(mTVK_IMediaPlayer.isPauseing()){
                			break;
                		}
                		
                		 if (!mIsStateBarShown) {
                         	getHandler().removeCallbacks(mControlBarAppearRunnable);
                         	getHandler().removeCallbacks(mControlBarDisapearRunnable);
                         	getHandler().post(mControlBarAppearRunnable);
                         	getHandler().postDelayed(mControlBarDisapearRunnable, 3000);
                         }else {
                         	getHandler().removeCallbacks(mControlBarAppearRunnable);
                         	getHandler().removeCallbacks(mControlBarDisapearRunnable);
                         	getHandler().postDelayed(mControlBarDisapearRunnable, 3000);
                         }
            		}
            	}
            	break;
            }
            case KeyEvent.KEYCODE_DPAD_DOWN: {
                // 音量减
            	if(!bMenuOpen) {
            		if (mCoverPullType == 1 && (TvBaseHelper.getPt().equals("CH") || TvBaseHelper.getPt().equals("CHIQ"))) {
    				    StatUtil.reportCustomEvent("quit_player", null);
    				} else {
            			if (1 == CapabilityProxy.getValue(QQLiveApplication.getAppContext(), "upDownVolFlag", 1)) {
                			if (!getEpisodeAppear()) {
                				controlVideoVoice(false);
                			}
            			}
                		
                		TVCommonLog.i("QQVODView", "onKeyDown, KEYCODE_DPAD_DOWN mCurrentFocusPosition: " + mCurrentFocusPosition + ", getEpisodeAppear: " + getEpisodeAppear());
                		// Down moves focus from the seek bar to the strip when the strip is shown;
                		// otherwise it shows or reschedules the bar as up does.
                		if(PlayPauseFocused.PLAYER_PAUSE_SPEEDBAR == mCurrentFocusPosition
                				&& getEpisodeAppear()){
                    		focusChanged(PlayPauseFocused.PLAYER_PAUSE_EPISODE);
                    		
                    		mCurrentFocusPosition = PlayPauseFocused.PLAYER_PAUSE_EPISODE;
                		}else{
                			if(mTVK_IMediaPlayer.isPauseing()){
                				break;
                			}
                			
                		 	if (!mIsStateBarShown) {
                             	getHandler().removeCallbacks(mControlBarAppearRunnable);
                             	getHandler().removeCallbacks(mControlBarDisapearRunnable);
                             	getHandler().post(mControlBarAppearRunnable);
                             	getHandler().postDelayed(mControlBarDisapearRunnable, 3000);
                             }else {
                             	getHandler().removeCallbacks(mControlBarAppearRunnable);
                             	getHandler().removeCallbacks(mControlBarDisapearRunnable);
                             	getHandler().postDelayed(mControlBarDisapearRunnable, 3000);
                             }
                		}                        
					}
				}
                break;
            }
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_MEDIA_REWIND: {
            	// 视频播放倍速
            	getHandler().removeCallbacks(mFFRrunnable);
            	// Seek presses are ignored while mSpeedStatus is 0, that is once keys repeat;
            	// stepping then comes from mFastSeekProgressRunnable.
            	if (mSpeedStatus != 0) {
            		// 播放暂停时，如果焦点在控制条上，才可以快进快退
            		if (!mTVK_IMediaPlayer.isPauseing()) {
            			// While playing, the icons reset to the playing layout before stepping;
            			// while paused, seeking needs focus on the seek bar.
            			mSeekbarWhite.setVisibility(View.INVISIBLE);
            			mSeekBar.setVisibility(View.VISIBLE);
            			mStartNormal.setVisibility(View.INVISIBLE);
            			mStartFocused.setVisibility(View.INVISIBLE);
            			mPauseFocused.setVisibility(View.VISIBLE);
     
            			fastSeekProgress(false, false, 0);
            		}else{
                		if(PlayPauseFocused.PLAYER_PAUSE_SPEEDBAR == mCurrentFocusPosition) {
            				fastSeekProgress(false, false, 0);
                		}
            		}
            	}
            	break;
            }
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD: {
            	// 视频播放倍速
            	getHandler().removeCallbacks(mFFRrunnable);
            	if (mSpeedStatus != 0) {
            		// 播放暂停时，如果焦点在控制条上，才可以快进快退
            		if (!mTVK_IMediaPlayer.isPauseing()) {
            			mSeekbarWhite.setVisibility(View.INVISIBLE);
            			mSeekBar.setVisibility(View.VISIBLE);
            			mStartNormal.setVisibility(View.INVISIBLE);
            			mStartFocused.setVisibility(View.INVISIBLE);
            			mPauseFocused.setVisibility(View.VISIBLE);
            			
            			fastSeekProgress(true, false, 0);
                		}else{
                			if(PlayPauseFocused.PLAYER_PAUSE_SPEEDBAR == mCurrentFocusPosition){
                				fastSeekProgress(true, false, 0);
                			}
                		}
            	}
            	break;
            }
	        case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
	        case KeyEvent.KEYCODE_MEDIA_PLAY:
	        case KeyEvent.KEYCODE_MEDIA_PAUSE:
	        case KeyEvent.KEYCODE_DPAD_CENTER:
	        case KeyEvent.KEYCODE_ENTER:
	        	// With the play-menu capability on, confirm keys start long-press tracking, and
	        	// repeats skip it. Play and pause happen on release in onKeyUp.
	        	if((keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)
	        			&& !bMenuOpen && mPlayMenuFlag == 1) {
	        		if (event.getRepeatCount() > 0)
	        			break;
	        		event.startTracking();
	        	}
	        	break;
            case KeyEvent.KEYCODE_VOLUME_UP: {
            	controlVideoVoice(true);
            	break;
            }
            case KeyEvent.KEYCODE_VOLUME_DOWN: {
            	controlVideoVoice(false);
            	break;
            }
            }
        }
        if (!ret) {
        	return super.onKeyDown(keyCode, event);
        }
        
        return ret;
    }

    
    /**
     * During an ad the player decides whether it consumes the key.
     */
    private boolean onAdKeyEvent(int keyCode, KeyEvent event){
        if(mTVK_IMediaPlayer != null && mTVK_IMediaPlayer.isPlayingAD()){
        	return mTVK_IMediaPlayer.onKeyEvent(event);
        }
        
        return false;
    }

    
	/**
	 * Release handling: menu, back, app exit for one cover type, seek commit scheduling and
	 * play/pause. Unsupported or cleared keys go to super.
	 */
	@Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean ret = false;
		if(mTVK_IMediaPlayer == null){
			return ret;
        }
		
		// Releases consumed by an ad stop here.
		if(onAdKeyEvent(keyCode, event)){
			return true;
		}else{
			ret = isOnkeySupported(keyCode);
		}
		
	    if (ret) {
	        switch (keyCode) {
	        // Menu keys open the menu on release through doMakeMenuView.
	        case KeyEvent.KEYCODE_MENU:
	        case KeyEvent.KEYCODE_INFO:
	        case 282:
	        	doMakeMenuView();
	        	break;
	        case KeyEvent.KEYCODE_BACK:
	        	// Back release when handling is on. Trailer tips hide, and an exit listener gets
	        	// the exit dialog. Otherwise the first release shows recommendations (outside
	        	// trailer mode with a non-zero show type) or the exit toast, and a release inside
	        	// the following window returns false.
	        	if( mIsHandle_KEYCODE_BACK ) {
					if (mTrailerModel) {
						if (mOnTrailerTipListener != null) {
							mOnTrailerTipListener.onHideTrailerTips(false);
						}
					}
					
					if (mOnExitPlayerListener != null) {
						showBackAppTip();
					}else {
						if (isInterceptBack) {
							//not trail mode
							if (!mTrailerModel && TvBaseHelper.getIntegerForKey("player_recommendation_show_type", 0) != 0) {
								showRecommendationView(true);
								TVCommonLog.i("QQVODView", "User eixt. dev. Show RecommendationView.");
							} else {
								getHandler().post(mBackAppearRunnable);
							}
						} else {
							ret = false;
						}
					}
	        	} else {
	        		ret = false;
	        	}
	        	break;
	        case KeyEvent.KEYCODE_DPAD_UP: {
	        	// Cover pull type 1 on the two checked platform tags makes up/down releases
	        	// terminate the app.
	        	if(mCoverPullType == 1 && (TextUtils.equals(TvBaseHelper.getPt(), "CHIQ") || TextUtils.equals(TvBaseHelper.getPt(), "CH"))){
	        	    if(QQLiveTV.getInstance() != null){
                        QQLiveTV.getInstance().terminateApp(false);
                    }
                }
	        	break;
	        }
	        case KeyEvent.KEYCODE_DPAD_DOWN: {
	        	if(mCoverPullType == 1 && (TextUtils.equals(TvBaseHelper.getPt(), "CHIQ") || TextUtils.equals(TvBaseHelper.getPt(), "CH"))){
	        	    if(QQLiveTV.getInstance() != null){
	        	        QQLiveTV.getInstance().terminateApp(false);
	        	    }
                }
	        	break;
	        }
            case KeyEvent.KEYCODE_DPAD_LEFT: 
            case KeyEvent.KEYCODE_MEDIA_REWIND: {
            	// A release schedules the seek commit after FFR_KEY_RELEASE_DURATION; another
            	// press before then cancels it.
            	getHandler().removeCallbacks(mFFRrunnable);
        		getHandler().postDelayed(mFFRrunnable, FFR_KEY_RELEASE_DURATION);
            	break;
            }
            case KeyEvent.KEYCODE_DPAD_RIGHT: 
            case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD: {
            	getHandler().removeCallbacks(mFFRrunnable);
        		getHandler().postDelayed(mFFRrunnable, FFR_KEY_RELEASE_DURATION);
            	break;
            }
	        case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
	        case KeyEvent.KEYCODE_DPAD_CENTER:
	        case KeyEvent.KEYCODE_MEDIA_PLAY:
        	case KeyEvent.KEYCODE_ENTER:
        	case KeyEvent.KEYCODE_MEDIA_PAUSE: {
        		// A confirm release while playing, idle and with no menu shows the bar with focus
        		// on the seek bar and, when enabled, sets the pause trigger that the checks below
        		// act on.
        		if(mTVK_IMediaPlayer != null && !mTVK_IMediaPlayer.isPauseing() && mSpeedStatus == 2 && !bMenuOpen) {
                        // 停顿控制条出现
                        if (mIsEnableFastForwardAndPause) {
                        	mIsPauseTriger = true;
                        }
                        mCurrentFocusPosition = PlayPauseFocused.PLAYER_PAUSE_SPEEDBAR;
                        setEpisodeAppear(true);
                        makeControlBarAppear(true);
                }

                // With fast-forward and pause disabled, confirm only schedules the bar to hide
                // after 3 s.
                if (!mIsEnableFastForwardAndPause) {
                    makeControlBarDisappear(true);
                    break;
                }

                // During a seek nothing more happens. A paused player resumes with the bar hidden,
                // and a playing one pauses only if the pause trigger was set.
                if (mTVK_IMediaPlayer == null || mSpeedStatus != 2) {
                } else if (mTVK_IMediaPlayer.isPauseing()) {
                	makeControlBarDisappear(false);
                    start();
                } else if (mIsPauseTriger) {	
                	pause(true);
                }
	        	break;
	        }
	        default: break;
	        }
	    }
	    if (!ret) {
	    	return super.onKeyUp(keyCode, event);
	    }
	    
	    return ret;
    }

	/**
	 * Shows at most one exit dialog at a time. Both buttons post the exit callback, true for the
	 * go-home button and false for the back-to-app button. mContext is cast to Activity, so the
	 * view needs an Activity context, and nothing shows while it is finishing.
	 */
	private void showBackAppTip() {
		if ( dialog == null || !dialog.isShowing()) {
			TVAlertDialog.Builder builder = new TVAlertDialog.Builder(mContext);
			builder.setHighlight(false)
			.setTitle(ResHelper.getStringResIDByName(mContext, "exit_title"))
			.setMessage(ResHelper.getStringResIDByName(mContext, "back_message"), Gravity.CENTER)
			.setPositiveButton(ResHelper.getStringResIDByName(mContext, "back_gohome"), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					getHandler().post(new Runnable() {
						@Override
						public void run() {
							if (mOnExitPlayerListener != null) {
								mOnExitPlayerListener.onExitPlayer(true);
							}
						}
					});
				}
			}).setNegativeButton(ResHelper.getStringResIDByName(mContext, "back_backapp"), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					getHandler().post(new Runnable() {
						@Override
						public void run() {
							if (mOnExitPlayerListener != null) {
								mOnExitPlayerListener.onExitPlayer(false);
							}
						}
					});
				}
			}).setNegativeButtonFocusDefault();
			dialog = builder.create();
			if (!((Activity) mContext).isFinishing()) {
				dialog.show();
			}
		}
	}

	public boolean isStateBarShown() {
        return mIsStateBarShown;
    }

    public boolean isMenuViewShowing() {
        return bMenuOpen;
    }

    
    /**
     * Treats the last list entry as the lowest definition. An empty list returns true, which keeps
     * reportBufferError from reporting.
     */
    public boolean isWorstDefinitionPlaying() {
    	if (mDefinitionList.isEmpty()) {
    		return true;
    	}
    	return TextUtils.equals(mDefinitionList.get(mDefinitionList.size()-1), mCurrentDefinition);
    }

    /**
     * Offsets the current playback position, not the last seek target, by the given amount in the
     * chosen direction, clamped to the range 0 to duration.
     */
    private long getSeekPosition(long forwardDuration, boolean bForward) {
        long seekPosition = 0;
        long curDuration = getCurrentVideoTime();
        long totalDuration = getVideoDuration();

        if (bForward) {
            // 向前移动
            seekPosition = curDuration + forwardDuration;
        } else {
            // 向后移动
            seekPosition = curDuration - forwardDuration;
        }

        seekPosition = seekPosition < 0 ? 0 : seekPosition;
        seekPosition = seekPosition > totalDuration ? totalDuration : seekPosition;
        
        TVCommonLog.i("QQVODView", "getSeekPosition forwardDuration = " + forwardDuration + " bForward = " + bForward + 
        		" seekPosition = " + seekPosition);
        return seekPosition;
    }

    
    /**
     * The step grows with mSpeedTimes. Under 20 minutes (1,200,000 ms) it is linear at 8000 ms per
     * step, so step 5 gives 40,000 ms.
     */
    private long getFastForwardDuration() {
    	long forwardDuration = 0;
    	long totalDutation = getVideoDuration();
    	if (totalDutation < 1200000) {
    		forwardDuration = (long)(200000f / 25f * mSpeedTimes);
    	}else {
    		//note: 全部以百分比运算
    		//以param = 1.5作为分界线，前后2段算法
    		float param = (float)mSpeedTimes / 25f;
    		// Longer videos use a percentage of the duration with param = steps / 25, plus 10 s:
    		// (4p²+4p)% below 37.5 steps and (16p-9)% from there on, meeting at 15%. Example: for
    		// 3,600,000 ms, step 25 gives 8%, which is 298,000 ms, and step 50 gives 23%, which is
    		// 838,000 ms.
    		if (mSpeedTimes < 1.5*25f){
    			forwardDuration = (long) ((totalDutation * (4*param*param + 4*param))/100f) + 10000;
    		}else {
    			forwardDuration = (long) ((totalDutation * (16*param - 9)) /100f) + 10000;
    		}
    		TVCommonLog.i("QQVODView", "getFastForwardDuration forwardDuration = " + forwardDuration);
    	}
    	
    	return forwardDuration;
    }

    /**
     * Moves the seek preview without seeking the player. The target goes into mFastForwardLayout's
     * tag, is drawn on a bar and shown as text, and stopSeekProgress commits it. Value mode steps
     * by a fixed number of ms instead of the accelerating step.
     */
    private void fastSeekProgress(boolean bForward, boolean valueMode, int value) {
    	TVCommonLog.i("QQVODView", "fastSeekProgress bForward = " + bForward + " valueMode = " + valueMode + " value = " + value  + " mSpeedStatus = " + mSpeedStatus);
        long seekPosition = 0;
        
    	if (mTVK_IMediaPlayer == null){
            return;
        }
       
        mIsForward = bForward;
        if (!mIsStateBarShown) {
            makeControlBarAppear(false);
        }
        
        // State 2 starts a seek with a 10 s step and moves to 1. State 1, a second press, starts
        // the 40 ms heartbeat and falls through to 0. State 0 adds a step on each call. Example:
        // at 100,000 ms on a 10-minute video, step 3 targets 124,000 ms.
        switch (mSpeedStatus) {
        case 1:// 又发生快进快退事件
            if (!valueMode) {
                getHandler().post(mFastSeekProgressRunnable);
            }
        case 0:
            if (!valueMode) {
                mSpeedTimes++;
                seekPosition = getSeekPosition(getFastForwardDuration(), bForward);
            } else {
                if (bForward) {
                    mSeekValue += value;
                } else {
                    mSeekValue -= value;
                }
                // Value mode accumulates in mSeekValue, added to the current playback position.
                seekPosition = getCurrentVideoTime() + mSeekValue;
            }
            seekPosition = seekPosition < 0 ? 0 : seekPosition;
            seekPosition = seekPosition > getVideoDuration() ? getVideoDuration()
                    : seekPosition;
            mFastForwardLayout.setTag(seekPosition);
            // Backward targets are drawn on mSeekBar and forward targets on mSecondSeekBar.
            if (!bForward) {
                setProgress(getProgress(seekPosition), mSeekBar, true);
            } else {
                setProgress(getProgress(seekPosition), mSecondSeekBar, true);
            }
            mFastForwardText.setText(formatTimeInter(seekPosition));
            mSpeedStatus = 0;
            break;
        case 2:// 开始快进快退
            mSpeedTimes = 0;
            mFastForwardLayout.setVisibility(View.VISIBLE);
            // record start position
            mLastSeekTime = getCurrentVideoTime() / 1000;
            if (!valueMode) {
                seekPosition = bForward ? getCurrentVideoTime() + 10000
                        : getCurrentVideoTime() - 10000;
            } else {
                if (bForward) {
                    mSeekValue = value;
                } else {
                    mSeekValue = -value;
                }
                seekPosition = getCurrentVideoTime() + mSeekValue;
            }
            
            seekPosition = seekPosition < 0 ? 0 : seekPosition;
            seekPosition = seekPosition > getVideoDuration() ? getVideoDuration() : seekPosition;
            makeControlBarAppear(false);
            mFastForwardLayout.setTag(seekPosition);
            if (!bForward) {
                setProgress(getProgress(seekPosition), mSeekBar, true);
            } else {
                setProgress(getProgress(seekPosition), mSecondSeekBar, true);
            }
            mFastForwardText.setText(formatTimeInter(seekPosition));
            mSpeedStatus = 1;
            break;
        default:
            // Any other state is forced back to idle without a step.
            mSpeedStatus = 2;
            break;
        }
        
        mReportSeekForward = bForward;
	}

	
	/**
	 * Returns false without a player or, on the two checked platform tags, while buffering. A user
	 * pause goes through onClickPause with the ad container and vetoes the pause hint; otherwise
	 * the player is paused directly. Then the mask shows, the state and report go out, and the
	 * pause time is stored.
	 */
	private boolean pause(boolean fromUserClick) {
		if (mTVK_IMediaPlayer != null) { 
			if (mIsPlayerBuffering && (TvBaseHelper.getPt().equals("CH") || TvBaseHelper.getPt().equals("CHIQ"))) {
				TVCommonLog.i("QQVODView", "Buffering drop pause");
				return false;
			}else{
				TVCommonLog.i("QQVODView", "pause player");
			}
			if (fromUserClick) {
				mTVK_IMediaPlayer.onClickPause(mAdPlayerView);	
				
				isVisibleVideoPauseMindAD = false;
				if(getEpisodeAppear() && PlayPauseFocused.PLAYER_PAUSE_NOFOCUSED == mCurrentFocusPosition){
					focusChanged(PlayPauseFocused.PLAYER_PAUSE_SPEEDBAR);
					
					mCurrentFocusPosition = PlayPauseFocused.PLAYER_PAUSE_SPEEDBAR;
	    		}
			} else {
				mTVK_IMediaPlayer.pause();
				
				if(getEpisodeAppear() && PlayPauseFocused.PLAYER_PAUSE_NOFOCUSED == mCurrentFocusPosition){
					focusChanged(PlayPauseFocused.PLAYER_PAUSE_SPEEDBAR);
					
					mCurrentFocusPosition = PlayPauseFocused.PLAYER_PAUSE_SPEEDBAR;
	    		}
			}
			
			if(isVisibleVideoPauseMindPermited()){
				mVideoPauseMind.setVisibility(View.VISIBLE);
			}
			mPlayerPauseMask.setVisibility(View.VISIBLE);
			notifyPlayStateChange(PlayState.PLAYER_PAUSED);
			playerReport(mReportPageName, "event_player_pause", null, "click");
			
			mLastPauseTime = System.currentTimeMillis() / 1000;
			return true;
		}
		
		return false;
	}

	
	/**
	 * Returns false when mIsCanStart is off. Otherwise it plays, hides the pause mask, and sends a
	 * resume report with the seconds paused on every start after the first. The result says
	 * whether a first start has happened, not whether this call played.
	 */
	private boolean start() {
		if(!mIsCanStart ){
			return false;
		}
		
		if (mTVK_IMediaPlayer != null) { 
		    TVCommonLog.i("QQVODView", "start player");
		    notifyPlayStateChange(PlayState.PLAYER_STARTED);
		    mTVK_IMediaPlayer.start();
		    mPlayerPauseMask.setVisibility(View.INVISIBLE);
		    
		    if (mPlayerStarted) {
		        Map<String, String> eventData = new LinkedHashMap<String, String>();
		        eventData.put("pause_time", "" + ((System.currentTimeMillis() / 1000) - mLastPauseTime));
		        playerReport(mReportPageName, "event_player_resume", eventData, "show");
		    } else {
		        mPlayerStarted = true;
		    }
		}
		
		return mPlayerStarted;
	}

    /**
     * The pause hint needs both vetoes clear, no projection tip visible and VOD mode.
     */
    private boolean isVisibleVideoPauseMindPermited() {
        return isVisibleVideoPauseMindByLoading && isVisibleVideoPauseMindAD && mProjectionPlayingTips.getVisibility() != View.VISIBLE &&
                (mPlayMode == PlayMode.PLAY_MODE_VOD);
    }

    /**
     * Losing focus during a seek commits the seek at once.
     */
    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (!gainFocus) {
            if (mSpeedStatus != 2) {
                TVCommonLog.i("QQVODView", "stopSeekProgress onFocusChanged");
                stopSeekProgress(null, false);
            }
        }
    }

    private void switchVideoDefinition(String definition) {
        switchVideoDefinition(definition, false, true);
    }

    /**
     * Commits a pending seek. It reads the target from the bubble's tag, keeps it at least 7 s
     * before the end and not below 0, reports the distance and seeks. When a player exists, it
     * then resets the seek state to idle and stops the heartbeat.
     */
    private void stopSeekProgress(KeyEvent event, boolean isSeekByKey) {
        if (mTVK_IMediaPlayer != null) {
            mOnInfoListener.clearBufferRecords();
            switch (mSpeedStatus) {
                case 0:
                case 1:
                case 2: {
                    Object tag = mFastForwardLayout.getTag();
                    if (tag != null && tag instanceof Long) {
                        long seekPosition = (Long) mFastForwardLayout.getTag();
                        // 不跳到最后 7 秒之内
                        if (seekPosition > getVideoDuration() - 7000L) {
                            seekPosition = getVideoDuration() - 7000L;
                        }
                        if (seekPosition < 0L) {
                            seekPosition = 0L;
                        }
                        Map<String, String> map = new LinkedHashMap<String, String>();
                        if (mReportSeekForward) {
                            map.put("type", "forward");
                            // Both directions compute target seconds minus start seconds, so a
                            // backward seek reports a negative value.
                            map.put("value", "" + (seekPosition / 1000L - mLastSeekTime));
                        } else {
                            map.put("type", "backward");
                            map.put("value", "" + (seekPosition / 1000L - mLastSeekTime));
                        }
                        playerReport(mReportPageName, "event_player_seek", map, "click");
                        TVCommonLog.i("QQVODView", "seekTo " + seekPosition + " from " + getCurrentVideoTime()
                                + " total " + getVideoDuration());
                        seekTo((int) seekPosition);
                    }
                    break;
                }
                default:
                    break;
            }
            mFastForwardLayout.setTag(null);
            // Where isPhilips() is true the bubble stays visible.
            if (!isPhilips()) {
                mFastForwardLayout.setVisibility(View.INVISIBLE);
            }
            mSpeedStatus = 2;
            mSpeedTimes = 0;
            getHandler().removeCallbacks(mFastSeekProgressRunnable);
        }
    }

    /**
     * initData and makeControllerView must run first, because the lines below use their lists and
     * views. All overlays then start hidden, the seek state idle and no focus recorded.
     */
    private void initView(Context context) {
        mContext = context;
        initData(context);
        makeControllerView();

        setFocusable(true);
        mSpeedStatus = 2;
        mDefinitionList = new ArrayList<String>();
        // The loop-mode list exists only in children mode; onNetVideoInfo creates it later if
        // needed.
        if (mPlayerMenuView.childrenMode()) {
            mCircleModeList = new ArrayList<String>();
        }
        mIsPlayerBuffering = false;

        mSeekBar.setVisibility(View.INVISIBLE);
        mSeekbarWhite.setVisibility(View.INVISIBLE);
        mSecondSeekBar.setVisibility(View.INVISIBLE);
        mFastForwardLayout.setVisibility(View.INVISIBLE);
        mVoiceLayout.setVisibility(View.INVISIBLE);
        mPlayerMenuView.setVisibility(View.INVISIBLE);
        mPlayerMenuChannelView.setVisibility(View.GONE);
        mWaterMaskView.setVisibility(View.INVISIBLE);
        mVideoTopLayout.setVisibility(View.INVISIBLE);
        mVideoBottomLayout.setVisibility(View.INVISIBLE);
        mEpisodelayout.setVisibility(View.INVISIBLE);
        mBottomEpisodeLayout.setVisibility(View.INVISIBLE);
        mCurrentFocusPosition = PlayPauseFocused.PLAYER_PAUSE_NOFOCUSED;
        //init capability
        mPlayMenuFlag = CapabilityProxy.getValue(QQLiveApplication.getAppContext(), "playMenuFlag", 0);
        isKeyForbiddenForAd = false;
    }

    /**
     * Two proportions, with original first and as the default; their display names come from
     * string resources of the same names.
     */
    private void initData(Context context) {
        mProportionList = new ArrayList<String>();
        mProportionMap = new HashMap<String, String>();

            mCurrentProportion = "player_menu_proportion_original";
            mProportionList.add("player_menu_proportion_original");
            mProportionList.add("player_menu_proportion_full_screen");
            mProportionMap.put("player_menu_proportion_original", context.getResources().getString(ResHelper.getStringResIDByName(context, "player_menu_proportion_original")));
            mProportionMap.put("player_menu_proportion_full_screen", context.getResources().getString(ResHelper.getStringResIDByName(context, "player_menu_proportion_full_screen")));
    }

    /**
     * Adds the SDK render view as the first child, inflates the controller layout on top of it,
     * and looks up every overlay by resource name.
     */
    private void makeControllerView() {
        mPlayerVideoView = TVK_SDKMgr.getProxyFactory().createVideoView(mContext);
        addView((View) mPlayerVideoView);
        ((View) mPlayerVideoView).setBackgroundColor(Color.BLACK);
        LayoutInflater inflate = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMediaControllerRoot = inflate.inflate(ResHelper
                .getLayoutResIDByName(mContext, "layout_media_controller"), this, true);

        mAdPlayerView = (FrameLayout) mMediaControllerRoot.findViewById(ResHelper.getIdResIDByName(mContext, "ad_video_view"));
        mIvbView = (FrameLayout) mMediaControllerRoot.findViewById(ResHelper.getIdResIDByName(mContext, "ivb_video_view"));
        mPlayerMenuView = (VideoPlayerMenuView) mMediaControllerRoot.findViewById(ResHelper
                .getIdResIDByName(mContext, "controller_player_menu"));

        mBtnSeeTotal = (TextView) mPlayerMenuView.findViewById(ResHelper.getIdResIDByName(mContext, "btn_trailer"));

        mPlayerMenuChannelView = (VideoPlayerMenuChannelView) mMediaControllerRoot.findViewById(ResHelper
                .getIdResIDByName(mContext, "controller_player_channel_menu"));
        mWaterMaskView = mMediaControllerRoot.findViewById(ResHelper
                .getIdResIDByName(mContext, "video_player_watermask"));
        mPlayerPauseMask = (FrameLayout) mMediaControllerRoot.findViewById(ResHelper.getIdResIDByName(mContext, "player_pause_mask"));
        ((View) mPlayerVideoView).setBackgroundColor(Color.BLACK);
        mTitleText = (TextView) mMediaControllerRoot.findViewById(ResHelper.getIdResIDByName(mContext, "video_title_text"));
        mFastForwardText = (TextView) mMediaControllerRoot.findViewById(ResHelper
                .getIdResIDByName(mContext, "video_speed_time_text"));

        mTotalTimeText = (TextView) mMediaControllerRoot.findViewById(ResHelper
                .getIdResIDByName(mContext, "video_total_time_text"));
        mVideoTopLayout = mMediaControllerRoot
                .findViewById(ResHelper.getIdResIDByName(mContext, "video_top_layout"));
        mVideoBottomLayout = (RelativeLayout) mMediaControllerRoot
                .findViewById(ResHelper.getIdResIDByName(mContext, "video_bottom_layout"));
        mFastForwardLayout = (LinearLayout) mMediaControllerRoot.findViewById(ResHelper
                .getIdResIDByName(mContext, "video_player_rewind_forward_layout"));

        mSeekBar = mMediaControllerRoot
                .findViewById(ResHelper.getIdResIDByName(mContext, "video_player_time_seekbar"));
        mVideoPauseMind = mMediaControllerRoot.findViewById(ResHelper.getIdResIDByName(mContext,
                "bg_video_pause_mind"));
        mSecondSeekBar = mMediaControllerRoot.findViewById(ResHelper.getIdResIDByName(mContext,
                "video_player_time_second_seekbar"));

        mLoadingProgressBar = mMediaControllerRoot.findViewById(ResHelper
                .getIdResIDByName(mContext, "video_preparing_progress_bar_layout"));
        mLoadingText = (TextView) mMediaControllerRoot.findViewById(ResHelper
                .getIdResIDByName(mContext, "video_preparing_progress_loading_speed_text"));
        mSeekBarLayout = (RelativeLayout) mMediaControllerRoot.findViewById(ResHelper
                .getIdResIDByName(mContext, "video_seek_bar_layout"));
        mStartPauselayout = (RelativeLayout) mMediaControllerRoot.findViewById(ResHelper
                .getIdResIDByName(mContext, "video_player_start_pause_layout"));

        mBottomEpisodeLayout = (RelativeLayout) mMediaControllerRoot
                .findViewById(ResHelper.getIdResIDByName(mContext, "video_bottom_episode_layout"));
        mEpisodeView = (EpisodeHListChooserView) mMediaControllerRoot.
                findViewById(ResHelper.getIdResIDByName(mContext, "episode_menu"));
        mEpisodelayout = (RelativeLayout) mMediaControllerRoot
                .findViewById(ResHelper.getIdResIDByName(mContext, "episode_layout"));

        mStartNormal = mMediaControllerRoot
                .findViewById(ResHelper.getIdResIDByName(mContext, "video_player_start"));
        mStartFocused = mMediaControllerRoot.findViewById(ResHelper
                .getIdResIDByName(mContext, "video_player_start_focused"));
        mPauseFocused = mMediaControllerRoot.findViewById(ResHelper
                .getIdResIDByName(mContext, "video_player_pause_focused"));
        mSeekbarWhite = mMediaControllerRoot.findViewById(ResHelper
                .getIdResIDByName(mContext, "video_player_time_seekbar_white"));
        mVoiceLayout = (LinearLayout) mMediaControllerRoot.findViewById(ResHelper
                .getIdResIDByName(mContext, "video_voice_layout"));
        mProjectionPlayingTips = (ImageView) mMediaControllerRoot.findViewById(ResHelper
                .getIdResIDByName(mContext, "video_projection_playing_tips"));
        mbufferProgressBar = (ProgressBar) mMediaControllerRoot.findViewById(ResHelper.
                getIdResIDByName(mContext, "video_preparing_progress_bar"));

        // On the two checked platform tags the spinner's progress bar is hidden, while the rest of
        // the loading layout stays.
        if (mbufferProgressBar != null) {
            String pt = TvBaseHelper.getPt();
            if ("CH".equals(pt) || "CHIQ".equals(pt)) {
                mbufferProgressBar.setVisibility(View.INVISIBLE);
                TVCommonLog.i("QQVODView", "### makeControllerView CH invisible buffer logo.");
            }
        }

        // Touching the seek bar seeks straight to the same fraction of the duration. Example: a
        // touch at 150 px on a 600 px bar during a 40-minute video seeks to 600,000 ms. The bar
        // scale is computed here if prepare has not done it.
        mSeekBarLayout.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean retValue = true;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        double position = (double) event.getX() / v.getWidth();
                        if (MAX_SEEKBAR_LENGTH == 0) {
                            MAX_SEEKBAR_LENGTH = getVideoDuration() / 900;
                            if (MAX_SEEKBAR_LENGTH > 10000) {
                                MAX_SEEKBAR_LENGTH = 10000;
                            }
                        }
                        int progressX = (int) (MAX_SEEKBAR_LENGTH * position);
                        int seekTime = (int) (position * getVideoDuration());
                        QQVODView.this.setProgress(progressX, mSeekBar, false);
                        QQVODView.this.setProgress(progressX, mSeekBar, false);
                        QQVODView.this.setProgress(progressX, mSecondSeekBar, false);
                        seekTo(seekTime);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_MOVE:
                        break;
                    default:
                        retValue = false;
                        break;
                }
                return retValue;
            }
        });
        // Hovering shows the time under the pointer in the seek bubble and moves the bubble with
        // it; enter shows and exit hides the bubble. Hovering never seeks.
        mSeekBarLayout.setOnHoverListener(new OnHoverListener() {

            @Override
            public boolean onHover(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_HOVER_MOVE:
                        double position = (double) event.getX() / v.getWidth();
                        if (MAX_SEEKBAR_LENGTH == 0) {
                            MAX_SEEKBAR_LENGTH = getVideoDuration() / 900;
                            if (MAX_SEEKBAR_LENGTH > 10000) {
                                MAX_SEEKBAR_LENGTH = 10000;
                            }
                        }
                        int seekTime = (int) (position * getVideoDuration());
                        mFastForwardText.setText(formatTimeInter(seekTime));
                        FrameLayout.LayoutParams layoutParam = (FrameLayout.LayoutParams) mFastForwardLayout
                                .getLayoutParams();

                        layoutParam.leftMargin = (int) event.getX() + 2;
                        layoutParam.bottomMargin = (getEpisodeAppear() ? mBottomEpisodeLayout.getHeight() : 0)
                                + mVideoBottomLayout.getHeight() / 2 + 2;
                        mFastForwardLayout.requestLayout();
                        return true;
                    case MotionEvent.ACTION_HOVER_ENTER:
                        mFastForwardLayout.setVisibility(View.VISIBLE);
                        return true;
                    case MotionEvent.ACTION_HOVER_EXIT:
                        mFastForwardLayout.setVisibility(View.INVISIBLE);
                        return true;
                }
                return false;
            }
        });

    }

    /**
     * 进入点播还是直播模式
     *
     * @param mode PlayMode 点播/直播
     */
    public void setPlayMode(int mode) {
        // Only an actual mode change reconfigures views. Live mode hides time texts, seek bar,
        // play/pause and episode views and shows the live menu hint; VOD restores them and chooses
        // the channel or the regular menu.
        if (mPlayMode != mode) {
            mPlayMode = mode;
            if (mPlayMode == PlayMode.PLAY_MODE_LIVE) {
                mMediaControllerRoot.findViewById(ResHelper
                        .getIdResIDByName(mContext, "live_menu_remind")).setVisibility(View.VISIBLE);
                mMediaControllerRoot.findViewById(ResHelper
                        .getIdResIDByName(mContext, "menu_remind")).setVisibility(View.GONE);
                mTotalTimeText.setVisibility(View.GONE);
                mFastForwardText.setVisibility(View.GONE);

                mSeekBarLayout.setVisibility(View.GONE);
                mStartPauselayout.setVisibility(View.GONE);
                mEpisodelayout.setVisibility(View.GONE);
                mPlayerMenuView.setEpisodeListVisible(View.GONE);
                mPlayerMenuChannelView.setVisibility(View.GONE);
            } else if (mPlayMode == PlayMode.PLAY_MODE_VOD) {
                mMediaControllerRoot.findViewById(ResHelper
                        .getIdResIDByName(mContext, "live_menu_remind")).setVisibility(View.GONE);
                mMediaControllerRoot.findViewById(ResHelper
                        .getIdResIDByName(mContext, "menu_remind")).setVisibility(View.INVISIBLE);
                mTotalTimeText.setVisibility(View.VISIBLE);
                mFastForwardText.setVisibility(View.VISIBLE);

                mSeekBarLayout.setVisibility(View.VISIBLE);
                mStartPauselayout.setVisibility(View.VISIBLE);
                if (isChannelMenu) {
                    mPlayerMenuChannelView.setVisibility(View.VISIBLE);
                    mPlayerMenuView.setEpisodeListVisible(View.INVISIBLE);
                } else {
                    mPlayerMenuView.setEpisodeListVisible(View.VISIBLE);
                    mPlayerMenuChannelView.setVisibility(View.GONE);
                }
            }
            mPlayerMenuView.setPlayMode(mode);
        }
    }

    public void setTrailerModel(boolean isTrailer) {
        mTrailerModel = isTrailer;

    }

    public boolean getTrailerModel() {
        return mTrailerModel;

    }

    public void setUhdFlag(boolean flag) {
        mHasUhd = flag;
    }

    public boolean getUhdFlag() {
        return mHasUhd;
    }

    public int getPlayMode() {
        return mPlayMode;
    }

    /**
     * Applies mWatermarkDrawable as the watermark background on the main thread, using the older
     * setter below API 16.
     */
    @SuppressLint("NewApi")
    private void checkWatermark() {
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT < 16) {
                    //noinspection deprecation
                    mWaterMaskView.setBackgroundDrawable(mWatermarkDrawable);
                } else {
                    mWaterMaskView.setBackground(mWatermarkDrawable);
                }
            }
        });
    }

    /**
     * Cancels pending show and hide, notifies the listener at once, then hides now or after 3 s
     * when showContinue is true.
     */
    private void makeControlBarDisappear(boolean showContinue) {
        Handler handler = getHandler();
        if (handler != null) {
            handler.removeCallbacks(mControlBarDisapearRunnable);
            handler.removeCallbacks(mControlBarAppearRunnable);
            if (mOnControlBarListener != null) {
                mOnControlBarListener.onControlBarDisappear();
            }
            if (!showContinue) {
                handler.post(mControlBarDisapearRunnable);
            } else {
                handler.postDelayed(mControlBarDisapearRunnable, 3 * 1000); // 3s
            }
        }
    }

    /**
     * Hides the bar immediately after an episode is chosen.
     */
    public void episodeSeleted() {
        makeControlBarDisappear(false);
    }

    /**
     * Draws a bar as a strip from the left by setting its right margin: the layout width minus 4
     * px is scaled by progress / MAX_SEEKBAR_LENGTH. Example: a 1004 px layout and progress 2500
     * of 10000 give a 250 px bar with a 752 px right margin.
     */
    @TargetApi(11)
    private void setProgress(int progress, View seekBar, boolean isFastForward) {
        // Any bar other than the white one is shown only while the white bar is hidden.
        if (mSeekbarWhite != seekBar) {
            if (mSeekbarWhite.getVisibility() != View.VISIBLE) {
                seekBar.setVisibility(View.VISIBLE);
            } else {
                seekBar.setVisibility(View.INVISIBLE);
            }
        }
        int progressLength = mSeekBarLayout.getWidth()
            - 2 - 2;
        int leftPadding = 0;
        // A scale of 0 leaves the bar empty instead of dividing by zero.
        if (MAX_SEEKBAR_LENGTH != 0) {
            leftPadding = (int) (progressLength
                    * (double) progress / MAX_SEEKBAR_LENGTH);
        }
        int rightPadding = (progressLength - leftPadding);

        RelativeLayout.LayoutParams mRelativeLayout = (RelativeLayout.LayoutParams) seekBar
                .getLayoutParams();
        mRelativeLayout.setMargins(2, 0, rightPadding + 2, 0);
        int mVOffset = mSeekBarLayout.getLeft() + leftPadding
                + 2;
        seekBar.requestLayout();

        // For seek previews the bubble is centred over the bar's end and lifted above the bottom
        // bar, plus the strip height while the strip is shown.
        if (isFastForward) {
            mFastForwardLayout.setVisibility(View.VISIBLE);
            FrameLayout.LayoutParams layoutParam = (FrameLayout.LayoutParams) mFastForwardLayout
                    .getLayoutParams();
            layoutParam.leftMargin = mVOffset
                    - mFastForwardLayout.getWidth() / 2;
            layoutParam.bottomMargin = mVideoBottomLayout.getHeight() / 2 + 2
                    + (getEpisodeAppear() ? mBottomEpisodeLayout.getHeight() : 0);
            mFastForwardLayout.requestLayout();
        }
    }

    /**
     * Shows the spinner with speed text, hides the pause hint, reports buffering and shows the
     * bar; endLoading undoes it.
     */
    private void startLoading(boolean isShowLoading) {
        getHandler().removeCallbacks(mUpdateNetworkSpeedRunnable);
        getHandler().post(mUpdateNetworkSpeedRunnable);
        mLoadingProgressBar.setVisibility(View.VISIBLE);
        isVisibleVideoPauseMindByLoading = false;
        if (mVideoPauseMind.getVisibility() == View.VISIBLE) {
            mVideoPauseMind.setVisibility(View.INVISIBLE);
        }
        notifyPlayStateChange(PlayState.PLAYER_BUFFERING);
        makeControlBarAppear(false);
    }

    private static final String LOG_TAG = "QQVODView";

    /**
     * Cancels pending bar runnables, notifies listeners and sets icons at once. With autoClear
     * false or the strip shown, the bars jump in with duration 0 from a posted runnable that also
     * sets mIsStateBarShown; otherwise mControlBarAppearRunnable animates them. Callers schedule
     * the hiding.
     */
    private void makeControlBarAppear(final boolean autoClear) {
        Handler handler = getHandler();
        if (handler == null) {
            return;
        }
        handler.removeCallbacks(mControlBarDisapearRunnable);
        handler.removeCallbacks(mControlBarAppearRunnable);

        if (mOnControlBarListener != null) {
            mOnControlBarListener.onControlBarAppear();
        }

        if (mPlayerTipListener != null) {
            mPlayerTipListener.onHideMenuTips();
        }

        // With a pause trigger the start icon takes focus and the strip shows if allowed.
        // Otherwise the pause icon shows, and the strip is hidden except where isPhilips() is
        // true.
        if (mIsPauseTriger) {
            if (getEpisodeAppear()) {
                mEpisodelayout.setVisibility(View.VISIBLE);
                mBottomEpisodeLayout.setVisibility(View.VISIBLE);
            }
            mStartNormal.setVisibility(View.INVISIBLE);
            mStartFocused.setVisibility(View.VISIBLE);
            mSeekbarWhite.setVisibility(View.INVISIBLE);
            mSeekBar.setVisibility(View.VISIBLE);
            mPauseFocused.setVisibility(View.INVISIBLE);
        } else {

            if (isPhilips() && getEpisodeAppear()) {
                mEpisodelayout.setVisibility(View.VISIBLE);
                mBottomEpisodeLayout.setVisibility(View.VISIBLE);
            } else {
                mEpisodelayout.setVisibility(View.INVISIBLE);
                mBottomEpisodeLayout.setVisibility(View.INVISIBLE);
            }

            mStartNormal.setVisibility(View.INVISIBLE);
            mStartFocused.setVisibility(View.INVISIBLE);
            mSeekbarWhite.setVisibility(View.INVISIBLE);
            mSeekBar.setVisibility(View.VISIBLE);
            mPauseFocused.setVisibility(View.VISIBLE);
        }

        if (!autoClear || getEpisodeAppear()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    mIsStateBarShown = true;
                    if (isPreViewMovie()) {
                        if (mPlayerTipListener != null) {
                            mPlayerTipListener.onHidePreviewTips();
                        }
                    }
                    mVideoTopLayout.clearAnimation();
                    mVideoBottomLayout.clearAnimation();

                    SlideAnimation.animate(mVideoTopLayout, 0, 0, true, 0);
                    int paddingBottom = 0;
                    if (getEpisodeAppear()) {
                        paddingBottom = mBottomEpisodeLayout.getHeight();
                    }
                    SlideAnimation.animate(mVideoBottomLayout, paddingBottom, true, 0);
                }
            });
        } else {
            handler.post(mControlBarAppearRunnable);
        }
    }

    /**
     * Undoes startLoading using mTVK_IMediaPlayer. It stops the speed refresh, reports paused or
     * started, and hides the bubble when idle. It schedules the bar to hide when playing and idle,
     * hides the spinner and lets the pause hint return when paused.
     */
    private void endLoading(boolean immediately, TVK_IMediaPlayer player) {
        if (mTVK_IMediaPlayer != null) {
            getHandler().removeCallbacks(mUpdateNetworkSpeedRunnable);

            notifyPlayStateChange(mTVK_IMediaPlayer.isPauseing() ? PlayState.PLAYER_PAUSED : PlayState.PLAYER_STARTED);

            if (mSpeedStatus == 2) {
                mFastForwardLayout.setVisibility(View.INVISIBLE);
            }

            if (mTVK_IMediaPlayer != null && !mTVK_IMediaPlayer.isPauseing()) {
                if (mSpeedStatus == 2)
                    makeControlBarDisappear(true);
            }

            mLoadingProgressBar.setVisibility(View.INVISIBLE);

            isVisibleVideoPauseMindByLoading = true;

            if (isVisibleVideoPauseMindPermited()) {
                if (mVideoPauseMind.getVisibility() == View.INVISIBLE) {
                    if (mTVK_IMediaPlayer.isPauseing()) {
                        mVideoPauseMind.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * In trailer mode the button shows only if the trailer listener agrees, with the click
     * listener attached when one is set; otherwise it is gone.
     */
    private void setTrailerSeeTotalBotton() {
        if (mTrailerModel) {
            if (mBtnSeeTotal != null) {
                if (mOnTrailerTipListener != null && mOnTrailerTipListener.onShowBtnSeeTotal()) {
                    mBtnSeeTotal.setVisibility(View.VISIBLE);
                    if (mSeeTotalOnClickListener != null) {
                        mBtnSeeTotal.setOnClickListener(mSeeTotalOnClickListener);
                    }
                } else {
                    mBtnSeeTotal.setVisibility(View.GONE);
                }
            }
        } else {
            mBtnSeeTotal.setVisibility(View.GONE);
        }

    }

    /**
     * Scales the position to the bar range. Example: 300,000 ms into a 2,700,000 ms video with
     * scale 3000 gives 333; 30*30 is the same 900 divisor used elsewhere.
     */
    private int getCurrentProgress() {
        int progress = 0;
        if (mTVK_IMediaPlayer != null && getVideoDuration() > 0) {
            double percent = (double) getCurrentVideoTime() / (double) getVideoDuration();
            if (0 == MAX_SEEKBAR_LENGTH) {
                MAX_SEEKBAR_LENGTH = getVideoDuration() / (30 * 30);
                if (MAX_SEEKBAR_LENGTH > 10000) {
                    MAX_SEEKBAR_LENGTH = 10000;
                }
            }
            progress = (int) (percent * MAX_SEEKBAR_LENGTH);
        }
        return progress;
    }

    /**
     * Same scaling for any position, but it does not compute the scale first, so a scale of 0
     * gives 0.
     */
    private int getProgress(long position) {
        double d = getVideoDuration();
        int progress = 0;

        if (mTVK_IMediaPlayer != null && d > 0) {
            double percent = position / d;
            progress = (int) (percent * MAX_SEEKBAR_LENGTH);
        }

        return progress;
    }

    /**
     * An empty title hides the title text, which also makes getVideoTitle return null.
     */
    private void setTitle(String title) {
        if (title == null || TextUtils.isEmpty(title)) {
            mTitleText.setVisibility(View.INVISIBLE);
        } else {
            mTitleText.setText(title);
            mTitleText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Any call, even one that hides the tip, turns projection mode on, and nothing in this class
     * turns it off.
     */
    public void setProjectionPlayingTipsVisibility(int visibility) {
        mProjectionPlayingTips.setVisibility(visibility);
        mProjectionPlaying = true;
    }

    /**
     * Prefers the player's download speed in KB/s. When that is 0 or there is no player, it uses
     * the device-wide received-byte delta since the previous call.
     */
    private String getNetWorkSpeed() {
        String strPerSecond = null;
        if (mTVK_IMediaPlayer != null) {
            long current = mTVK_IMediaPlayer.getDownloadSpeed(1);
            if (current > 0) {
                strPerSecond = current + "KB/s";
            }
            TVCommonLog.d(LOG_TAG, "strPerSecond == " + strPerSecond);
        }
        // Fall back to the device-wide received byte count when the player reports no speed
        if (TextUtils.isEmpty(strPerSecond)) {
            long rxTotal = TrafficStats.getTotalRxBytes();
            // The first call only sets the baseline and gives 0B/s. Later, 3,072,000 bytes since
            // the previous call show as 3000KB/s and 800 bytes as 800B/s.
            if (0 == mTotalRxBytes) {
                mTotalRxBytes = rxTotal;
            }
            long speed = rxTotal - mTotalRxBytes;
            if (speed > 1024) {
                strPerSecond = speed / 1024 + "KB/s";
            } else {
                strPerSecond = speed + "B/s";
            }
            mTotalRxBytes = rxTotal;
        }
        return strPerSecond;
    }

    /**
     * Steps the music stream by one within the range 0 to max and caches the result. When the
     * volume tag is 1 it calls adjustStreamVolume with +1 or -1 instead of setting an absolute
     * value; failures are ignored.
     */
    public void controlVideoVoice(boolean up) {
        AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        if (null == audioManager) {
            return;
        }
        try {
            int curVolume, maxVolume;
            maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            curVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

            if (up) {
                curVolume++;
                curVolume = curVolume < maxVolume ? curVolume : maxVolume;
            } else {
                curVolume--;
                curVolume = curVolume > 0 ? curVolume : 0;
            }

            mCurrentVolume = curVolume;
            int volumeTag = TvBaseHelper.getVolumeTag();
            if (volumeTag == 1) {
                if (!up) {
                    curVolume = -1;
                } else {
                    curVolume = 1;
                }
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, curVolume, AudioManager.FLAG_SHOW_UI);
            } else {
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, curVolume, AudioManager.FLAG_SHOW_UI);
            }
        } catch (Throwable e) {
            // volume changes are best effort
        }
    }

    public View getMenuView() {
        if (isChannelMenu) {
            return mPlayerMenuChannelView;
        } else {
            return mPlayerMenuView;
        }
    }

    /**
     * Toggles the active menu, and only that menu keeps the callback. Opening posts the show
     * runnable with a 6 s auto-hide and a report; closing posts the hide runnable. Menu tips hide
     * either way.
     */
    public void makeMenuView() {
        if (isChannelMenu) {
            mPlayerMenuChannelView.prepare();
            mPlayerMenuChannelView.setCallBack(mMenuCallBack);
            mPlayerMenuView.setCallBack(null);
        } else {
            mPlayerMenuView.prepare();
            mPlayerMenuView.setCallBack(mMenuCallBack);
            mPlayerMenuChannelView.setCallBack(null);
        }

        if (bMenuOpen) {
            isMenuOpenedByLongPress = false;
            getHandler().removeCallbacks(mMenuDisappearRunnable);
            getHandler().removeCallbacks(mMenuAppearRunnable);
            getHandler().post(mMenuDisappearRunnable);
        } else {
            getHandler().removeCallbacks(mMenuDisappearRunnable);
            getHandler().removeCallbacks(mMenuAppearRunnable);
            getHandler().post(mMenuAppearRunnable);
            getHandler().postDelayed(mMenuDisappearRunnable, 6000);

            playerReport(mReportPageName, "event_player_menu_layer_show", null, "click");

        }

        if (mPlayerTipListener != null) {
            mPlayerTipListener.onHideMenuTips();
        }
    }

    public void onPlayVideo(String vid) {
        if (isChannelMenu) {
            mPlayerMenuChannelView.playVideo(vid);
        } else {
            mPlayerMenuView.playVideo(vid);
            if (mEpisodeView != null) {
                mEpisodeView.onPlayVideo(vid);
            }
        }
    }

    /**
     * Needs a non-empty list and mVideoInfo, so it must follow OpenMediaPlayer. It switches to the
     * regular menu and, when the strip has episodes, installs monKeyListener on it.
     */
    public void initEpisodeList(ArrayList<com.lanvenex.video.data.jce.Video> videoList, EpisodeHListChooserView.EpisodeChooseListener callback) {
        if (videoList != null && !videoList.isEmpty() && mVideoInfo != null) {
            isChannelMenu = false;
            mPlayerMenuView.initEpisodeList(mVideoInfo, videoList, callback);
            mPlayerMenuView.prepare();
            mPlayerMenuView.setCallBack(mMenuCallBack);
            mPlayerMenuView.clearFocus();

            requestFocus();

            if (mEpisodeView != null) {
                mEpisodeView.setVideoList(mVideoInfo.getCid(), mVideoInfo.getVid(), videoList, callback);
                mEpisodeView.requestLayout();
                if (hasEpisode()) {
                    setEpisodeOnKeyListener(monKeyListener);
                }
            }
        }
    }

    /**
     * A non-empty channel list switches later menu and definition calls to the channel menu.
     */
    public void initChannelList(String channelId, List<ChannelData> currentChannelList, EpisodeHListChooserView.EpisodeChooseListener callback) {
        if (currentChannelList != null && !currentChannelList.isEmpty()) {
            isChannelMenu = true;
            mPlayerMenuChannelView.initEpisodeList(channelId, mVideoInfo, currentChannelList, callback);
        }
    }

    public int getChannelIndex() {
        return mPlayerMenuChannelView.getChannelIndex();
    }

    public void updateChannelList(String channelId, ArrayList<Video> videoList) {
        mPlayerMenuChannelView.updateChannelVideos(channelId, videoList);
    }

    public void setOnChannelDataRequest(OnChannelDataRequest callback) {
        mPlayerMenuChannelView.setOnChannelDataRequest(callback);
    }

    public void udpateEpisodeList(ArrayList<com.lanvenex.video.data.jce.Video> episodeList, int total, int totalPage, int currentPage) {
        if (episodeList != null && episodeList.size() != 0) {
            mPlayerMenuView.updateEpisodeList(episodeList, total, totalPage, currentPage);
            mEpisodeView.updateVideoList(episodeList, total, totalPage, currentPage);
        }
    }

    /**
     * External start. It is allowed when no ad plays or the player is paused, and in projection
     * mode a visible bar hides first. It returns start()'s result.
     */
    public boolean doStart() {
        boolean ret = false;
        if (mTVK_IMediaPlayer != null) {
            if (!mTVK_IMediaPlayer.isPlayingAD() || mTVK_IMediaPlayer.isPauseing()) {
                if (mProjectionPlaying) {
                    if (mIsStateBarShown) {
                        makeControlBarDisappear(false);
                    }
                }
                ret = start();
            }
        }

        return ret;
    }

    /**
     * External pause. It works only in projection mode with fast-forward/pause enabled and no ad,
     * and shows the bar with seek-bar focus before a user pause.
     */
    public boolean doPause() {
        boolean ret = false;
        if (mTVK_IMediaPlayer != null) {
            if (!mTVK_IMediaPlayer.isPlayingAD()) {
                if (mProjectionPlaying && mIsEnableFastForwardAndPause) {
                    mIsPauseTriger = true;
                    if (!mIsStateBarShown) {
                        mCurrentFocusPosition = PlayPauseFocused.PLAYER_PAUSE_SPEEDBAR;

                        setEpisodeAppear(true);
                        makeControlBarAppear(true);
                    }

                    ret = pause(true);
                }
            }
        }

        return ret;
    }

    /**
     * Plain pause unless an ad is playing; showRecommendationView uses it.
     */
    public void doPausePlayer() {
        if (mTVK_IMediaPlayer != null) {
            if (!mTVK_IMediaPlayer.isPlayingAD()) {
                pause(false);
            }
        }
    }

    /**
     * Seeks only during normal playback: no ad, not paused, not buffering and no seek in progress.
     * It returns whether the seek was passed on.
     */
    public boolean doSeekTo(int msec) {
        boolean ret = false;
        if (mTVK_IMediaPlayer != null) {
            if (!mTVK_IMediaPlayer.isPlayingAD() && !mTVK_IMediaPlayer.isPauseing() && !mIsPlayerBuffering) {
                if (mSpeedStatus == 2) {
                    if (msec < 0) {
                        msec = 0;
                    }
                    if (msec > getVideoDuration()) {
                        msec = (int) getVideoDuration();
                    }
                    seekTo(msec);
                    ret = true;
                }
            }
        }
        return ret;
    }

    /**
     * Reopens at another definition unless an ad is playing.
     */
    private void doSwitchDefinition(String definition) {
        if (mTVK_IMediaPlayer != null) {
            if (!mTVK_IMediaPlayer.isPlayingAD()) {
                switchVideoDefinition(definition);
            }
        }
    }

    /**
     * Uses the player's in-place switch after recycle(3)'s stop report. isVideoPrepared is cleared
     * even when the request then returns early as a repeat.
     */
    public void switchVideoDefinitionByExternal(String definition) {
        if(mTVK_IMediaPlayer == null){
            return;
        }
        isVideoPrepared = false;

        String currentDefinition = getVideoDefinition();

        // Skip when the definition is already playing or was already requested externally
        if((TextUtils.equals(currentDefinition,definition) || TextUtils.equals(mDefinitionExternal,definition)))
            return;

        mDefinitionExternal = definition;

        if (mOnVideoPrepareListener != null && !TextUtils.isEmpty(definition)) {
            mOnVideoPrepareListener.onVideoSwitchDefinition(definition);
        }
        recycle(3);

        try {
            mTVK_IMediaPlayer.switchDefinition(definition);
        } catch (IllegalStateException e) {
            TVCommonLog.e(LOG_TAG, "switchDefinition IllegalStateException: " + e.getMessage());
        } catch (IllegalArgumentException e) {
            TVCommonLog.e(LOG_TAG, "switchDefinition IllegalArgumentException: " + e.getMessage());
        }

    }

    /**
     * Reopens the same player at a definition from a resume position. reopen forces this even for
     * the current definition, and report controls the listener call.
     */
    private void switchVideoDefinition(String definition, final boolean reopen, boolean report) {
        if(mTVK_IMediaPlayer == null){
            return;
        }

        isVideoPrepared = false;

        String currentDefinition = getVideoDefinition();

        if (reopen || !TextUtils.equals(currentDefinition, definition)) {
            if (report && mOnVideoPrepareListener != null && !TextUtils.isEmpty(definition)) {
                mOnVideoPrepareListener.onVideoSwitchDefinition(definition);
            }
            TVCommonLog.i(LOG_TAG, "switchVideoDefinition: mPreRightPosition = " + mPreRightPosition);
            // A position of 0 from the player is replaced by mPreRightPosition. Example: with both
            // at 0 and mErrorPosition at 42,000, playback resumes at 42,000 and mErrorPosition is
            // reset.
            long currentPosition = getCurrentVideoTime() == 0 ? mPreRightPosition : getCurrentVideoTime();
            TVCommonLog.i(LOG_TAG, "switchVideoDefinition: CurrentPostion = " + currentPosition);

            // Resume position: last good position, then the error position, then the play history
            if(currentPosition <= 0){
                currentPosition = mErrorPosition;
                mErrorPosition = 0;
            }

            if(currentPosition <= 0){
                currentPosition = getPlayHistory();
            }
            // recycle(2) stops the player and hides the watermark before the reopen with the
            // stored user and video info.
            recycle(2);
            AppStartFactory.getAppStartManager(mContext).initPlayerSdkIfNeed();

            mVideoInfo.addExtraRequestParamsMap("incver", TVMediaPlayerMgr.getGetVinfoIncVer() + "");
            mTVK_IMediaPlayer.openMediaPlayer(mContext, mUserInfo, mVideoInfo, definition, currentPosition, mEndPostionMilsec);

            mPreRightPosition = currentPosition;
            if (mIsUsePreloadMediaPlayer) {
                VODPreloadManager.getInstance().setPlayState(VODPreloadManager.PlayState.PLAYER_OPEN);
            }

            mIsOpenMediaPlayerOnce = true;
        }
    }

    /**
     * Changes the volume by value steps, clamped to the range 0 to max; a value of 0 or less does
     * nothing.
     */
    public void doVolumeChange(int value, boolean up) {
        AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int curVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        TVCommonLog.d(LOG_TAG, "doVolumeChange: maxVolume = " + maxVolume + ", curVolume = " + curVolume + ", up = " + up + ", value = " + value);

        if (value > 0) {
            if (up) {
                curVolume += value;
                curVolume = curVolume < maxVolume ? curVolume : maxVolume;
            } else {
                curVolume -= value;
                curVolume = curVolume > 0 ? curVolume : 0;
            }

            mCurrentVolume = curVolume;
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, curVolume, AudioManager.FLAG_SHOW_UI);
        }
    }

    /**
     * Sets an absolute volume clamped to max; negative values are ignored.
     */
    public void doVolumeTo(int value) {
        AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int curVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        TVCommonLog.d(LOG_TAG, "doVolumeTo: maxVolume = " + maxVolume + ", curVolume = " + curVolume + ", value = " + value);

        if (value >= 0) {
            curVolume = value;
            curVolume = curVolume > maxVolume ? maxVolume : curVolume;
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, curVolume, AudioManager.FLAG_SHOW_UI);
        }
    }

    /**
     * Uses the full-screen calculation when the current proportion maps to 1.
     */
    private void makeWaterMaskView(TVK_IMediaPlayer mediaPlayer) {
        if (1 == getMediaPlayerXYaxis(mCurrentProportion)) {
            makeWaterMaskView(mediaPlayer, true);
        } else {
            makeWaterMaskView(mediaPlayer, false);
        }
    }

    /**
     * 创建水印Layout
     */
    private void makeWaterMaskView(TVK_IMediaPlayer mediaPlayer, boolean isFullScreen) {
        // Runs only when the logo should show and is not ignored; otherwise the watermark hides. A
        // null argument falls back to the current player, and ads hide the watermark.
        if (mLogoInfo.isShow && !mIsIgnoreWaterMask) {
            if (mediaPlayer == null && mTVK_IMediaPlayer == null) {
                return;
            }

            if (mediaPlayer == null) {
                mediaPlayer = mTVK_IMediaPlayer;
            }

            if (mediaPlayer.isPlayingAD() ) {
                mWaterMaskView.setVisibility(View.INVISIBLE);
                return;
            }

            // Each calculation sends an event report, then reads stretch factors from player
            // config when this device's GUID is on its list.
            StatHelper.reportEagleEye(QQLiveApplication.getAppContext(), 3, "Getcfg", 5, 2, "req=" + "QQVODView");

            PlayerConfigRequest playerConfigRequest = PlayerConfigRequest.getInstance();
            boolean bResult = playerConfigRequest.loadConfig();
            float vTensile=1f, hTensile=1f;
            if (bResult) {
                List<String> guids = playerConfigRequest.getGuidExam();
                for (String guid : guids) {
                    if (TextUtils.equals(guid, TvBaseHelper.getGUID())) {
                        vTensile = playerConfigRequest.getWatermarkScaleY();
                        hTensile = playerConfigRequest.getWatermarkScaleX();

                        TVCommonLog.d(TAG, "PlayerConfigRequest vTensile=" + vTensile + ", hTensile" + hTensile);
                        break;
                    }
                }
            }

            // 水印规则
            int WINDOW_LOGO_WIDTH = 0;
            int WINDOW_LOGO_HEIGHT = 0;
            int WINDOW_LOGO_MARGIN_RIGHT = 0;
            int WINDOW_LOGO_MARGIN_BOTTOM = 0;

            // The logo rule sizes are read from the logo's height and width as they stand; a zero
            // or negative value in either leaves the watermark view as it was and returns without
            // hiding it.
            if (mLogoInfo.height <= 0 || mLogoInfo.width <= 0) {
                return;
            } else {
                WINDOW_LOGO_WIDTH = mLogoInfo.height;
                WINDOW_LOGO_HEIGHT = mLogoInfo.width;
                WINDOW_LOGO_MARGIN_RIGHT = mLogoInfo.x;
                WINDOW_LOGO_MARGIN_BOTTOM = mLogoInfo.y;
            }

            // 拉伸系数不小于1
            if(!(vTensile>1))
            {
                vTensile =1;
            }
            if(!(hTensile>1))
            {
                hTensile =1;
            }

            // Size comes from the parent's layout params when a parent exists; MATCH_PARENT (-1)
            // is replaced by the screen size.
            ViewGroup.LayoutParams layoutParams;
            View hostView = (View) getParent();
            if (hostView != null) {
                layoutParams = hostView.getLayoutParams();
            } else {
                layoutParams = getLayoutParams();
            }
            if (layoutParams == null) {
                return;
            }

            int viewWidth = layoutParams.width;
            int viewHeight = layoutParams.height;
            if (viewWidth == -1) {
                viewWidth = AppUtils.getScreenWidth(mContext);
            }
            if (viewHeight == -1) {
                viewHeight = AppUtils.getScreenHeight(mContext);
            }

            int logoWidth;
            int logoHeight;
            int logPosX;
            int logPosY;

            int mVideoHeight = mediaPlayer.getVideoHeight();
            int mVideoWidth = mediaPlayer.getVideoWidth();

            logPosX = 0;
            logPosY = 0;
            logoWidth = -1;
            logoHeight = -1;
            int windowLogoMarginRight = -1;
            int windowLogoMarginBottom = -1;

            TVCommonLog.i(TAG, "makeWaterMaskView, mVideoHeight =" + mVideoHeight + ", mVideoHeight=" + mVideoHeight);
            // Full screen stretches the video to the view. Example: a 1920x800 video in a
            // 1920x1080 view gives scale 1.35 and newHeight 1080, so the height and bottom-margin
            // values grow by 1.35 while width and right margin stay the same.
            if (isFullScreen && mVideoHeight > 0 && mVideoWidth > 0) {// 全屏状态
                if (mVideoWidth * viewHeight > viewWidth * mVideoHeight) {
                    float scale = viewHeight / ((float) viewWidth / mVideoWidth * mVideoHeight);
                    int newHeight = (int) (scale * mVideoHeight);

                    logoHeight = (int) (WINDOW_LOGO_WIDTH * viewWidth / mVideoWidth * scale);
                    logoWidth = WINDOW_LOGO_HEIGHT * viewHeight / newHeight;
                    windowLogoMarginRight = WINDOW_LOGO_MARGIN_RIGHT * viewHeight / newHeight;
                    windowLogoMarginBottom = (int) (scale * (WINDOW_LOGO_MARGIN_BOTTOM * viewWidth / mVideoWidth));
                } else if (mVideoWidth * viewHeight < viewWidth * mVideoHeight) {
                    float scale = viewWidth / ((float) viewHeight / mVideoHeight * mVideoWidth);
                    int newWidth = (int) (scale * mVideoWidth);
                    TVCommonLog.i(TAG, "makeWaterMaskView, isFullScreen = true, mVideoHeight =" + mVideoHeight + ", mVideoWidth=" + newWidth
                            + ", videoViewHeight =" + viewHeight + ", videoViewWidth =" + viewWidth);

                    logoHeight = WINDOW_LOGO_WIDTH * viewWidth / newWidth;
                    logoWidth = (int) (WINDOW_LOGO_HEIGHT * viewHeight / mVideoHeight * scale);
                    windowLogoMarginRight = (int) (scale * (WINDOW_LOGO_MARGIN_RIGHT * viewHeight / mVideoHeight));
                    windowLogoMarginBottom = WINDOW_LOGO_MARGIN_BOTTOM * viewWidth / newWidth;
                } else {
                    logoHeight = WINDOW_LOGO_WIDTH * viewWidth / mVideoWidth;
                    logoWidth = WINDOW_LOGO_HEIGHT * viewHeight / mVideoHeight;
                    windowLogoMarginRight = WINDOW_LOGO_MARGIN_RIGHT * viewHeight / mVideoHeight;
                    windowLogoMarginBottom = WINDOW_LOGO_MARGIN_BOTTOM * viewWidth / mVideoWidth;
                }
            } else {
                // With the original proportion, a wider video is centred vertically and a taller
                // one horizontally, and the logo offset includes the bar. Example: 1920x800 in
                // 1920x1080 gives logPosY (1080-800)/2 = 140.
                if (mVideoHeight > 0 && mVideoWidth > 0) {
                    if (((mVideoWidth * viewHeight) > (viewWidth * mVideoHeight))
                            && TextUtils.equals(mCurrentProportion, "player_menu_proportion_original")) {
                        logPosY = (viewHeight - ((viewWidth * mVideoHeight) / mVideoWidth)) / 2;
                        logoHeight = WINDOW_LOGO_WIDTH * viewWidth / mVideoWidth;
                        logoWidth = WINDOW_LOGO_HEIGHT * viewWidth / mVideoWidth;
                        windowLogoMarginRight = WINDOW_LOGO_MARGIN_RIGHT * viewWidth / mVideoWidth;
                        windowLogoMarginBottom = WINDOW_LOGO_MARGIN_BOTTOM * viewWidth / mVideoWidth;
                    } else if (((mVideoWidth * viewHeight) < (viewWidth * mVideoHeight))
                            && TextUtils.equals(mCurrentProportion, "player_menu_proportion_original")) {

                        logPosX = (viewWidth - ((viewHeight * mVideoWidth) / mVideoHeight)) / 2;
                        logoHeight = WINDOW_LOGO_WIDTH * viewHeight / mVideoHeight;
                        logoWidth = WINDOW_LOGO_HEIGHT * viewHeight / mVideoHeight;
                        windowLogoMarginRight = WINDOW_LOGO_MARGIN_RIGHT * viewHeight / mVideoHeight;
                        windowLogoMarginBottom = WINDOW_LOGO_MARGIN_BOTTOM * viewHeight / mVideoHeight;
                    } else {
                        logoHeight = WINDOW_LOGO_WIDTH * viewWidth / mVideoWidth;
                        logoWidth = WINDOW_LOGO_HEIGHT * viewHeight / mVideoHeight;
                        windowLogoMarginRight = WINDOW_LOGO_MARGIN_RIGHT * viewHeight / mVideoHeight;
                        windowLogoMarginBottom = WINDOW_LOGO_MARGIN_BOTTOM * viewWidth / mVideoWidth;
                    }
                }
            }

            // logPosX becomes a left offset: view width minus the right margin, side bar and logo
            // width. Both offsets then move 22 px toward the top-left, clamped at 0. Example: 1920
            // - (60 + 0 + 200) = 1660, then 1638.
            logPosX = viewWidth - (windowLogoMarginRight + logPosX + logoWidth);
            logPosY += windowLogoMarginBottom;
            if ((logPosX - 22) > 0) {
                logPosX = (logPosX - 22);
            } else {
                logPosX = 0;
            }

            if ((logPosY - 22) > 0) {
                logPosY = (logPosY - 22);
            } else {
                logPosY = 0;
            }

            //超过 1/3 宽高具体情况
            if ((viewHeight / 3) < logoHeight || (viewWidth / 3) < logoWidth) {
                // Example: in a 1920x1080 view, a logo over 360 px high or 640 px wide leaves the
                // watermark hidden.
                mWaterMaskView.setVisibility(View.INVISIBLE);
            } else {
                TVCommonLog.i(TAG, "makeWaterMaskView, logHeight =" + logoHeight + ", logWidth=" + logoWidth + ", logPosX ="
                        + logPosX + ", logPosY =" + logPosY);

                // The size and the computed logPosX and logPosY are applied to the layout params.
                FrameLayout.LayoutParams waterMaskLayoutParams = new FrameLayout.LayoutParams(
                        (int) (hTensile* logoWidth)+44,
                        (int) (vTensile* logoHeight)+44);
                waterMaskLayoutParams.leftMargin = logPosX;
                waterMaskLayoutParams.topMargin = logPosY;

                mWaterMaskView.setLayoutParams(waterMaskLayoutParams);
                mWaterMaskView.requestLayout();
                mWaterMaskView.setVisibility(View.VISIBLE);
            }
        } else {
            TVCommonLog.i(TAG, "mLogoInfo.isShow == " + mLogoInfo.isShow + ",IgnoreWaterMask " + mIsIgnoreWaterMask);
            mWaterMaskView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The watermark is recomputed before the superclass handles the change; it reads layout
     * params, not w and h.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        makeWaterMaskView(null);
        super.onSizeChanged(w, h, oldw, oldh);
    }

    // 不处理弹幕配置
    public void changeDanmuConfig(int option, int range, int fontsize){

    }

    /**
     * 切换清晰度
     * @param definition 清晰度标识
     * @param position   清晰度选择位置标识
     */
    public void changeDefinition(String definition, int position) {
        // Rejects empty definitions and negative positions, then stops while a definition preload
        // runs or when a UHD downgrade tip blocks the switch.
        if (TextUtils.isEmpty(definition) || position < 0) {
            return;
        }

        if (mIsUsingDefPreload) {
            TvBaseHelper.showToast("正在切换清晰度...");
            return;
        }

        if (DefinitionSwitchGuard.showUhdDowngradeTip(definition)) {
            return;
        } else {
            DefinitionSwitchGuard.showUhdTipIfNeeded(definition);
        }

        mIsPlayerBuffering = false;
        // The definition in use is saved before the switch for the predef report.
        mPreDefinition = mCurrentDefinition;
        if (mTVK_IMediaPlayer != null) {
            // recycle(3) only sends the stop report. The player then switches in place, passing
            // the new user info if setUserInfo was called since the last switch.
            this.recycle(3);
            try {
                if (isUserInfoChanged) {
                    mTVK_IMediaPlayer.switchDefinition(mUserInfo, mVideoInfo, definition);
                    isUserInfoChanged = false;
                } else {
                    mTVK_IMediaPlayer.switchDefinition(definition);
                }
            } catch (IllegalStateException ex) {
                TVCommonLog.e(TAG, "switchDefinition IllegalStateException: " + ex.getMessage());
            } catch (IllegalArgumentException ex) {
                TVCommonLog.e(TAG, "switchDefinition IllegalArgumentException: " + ex.getMessage());
            }
        }

        if (mOnVideoPrepareListener != null && !TextUtils.isEmpty(definition)) {
            mOnVideoPrepareListener.onVideoSwitchDefinition(definition);
        }

        // Set before the player confirms; the next net info overwrites it with the player's value.
        mCurrentDefinition = definition;

        /* 更新菜单选择位置 */
        mPlayerMenuView.setDefSelectionPos(position);
        // makeMenuView toggles, so an open menu closes here.
        makeMenuView();

        Map<String, String> extraMap = new LinkedHashMap<>();
        extraMap.put("def", definition);
        extraMap.put("predef", mPreDefinition);
        playerReport(mReportPageName, "event_player_definition_item_clicked", extraMap, "click");
    }

    private void reportProportionFullScreenClicked() {

        Properties properties = new Properties();
        if (!TextUtils.isEmpty(getCoverId())) {
            properties.put("cid", getCoverId());
        }

        if (!TextUtils.isEmpty(getVideoId())) {
            properties.put("vid", getVideoId());
        }

        UniformStatData statData = StatUtil.getInitedStatData();
        statData.setElementData(UniformStatConstants.Page.PAGE_PLAYER_ACTIVITY.pageName,
                UniformStatConstants.Module.MODULE_PLAY_CONTROL.name(),
                null, "event_player_fullscreen_item_clicked", null, null);
        StatUtil.setUniformStatData(statData, properties, PathRecorder.getInstance().getRecentPathsJson(), "click", null);
        StatUtil.reportUAStream(statData);
    }

    public boolean isPlaying() {
        if(null != mTVK_IMediaPlayer){
            return mTVK_IMediaPlayer.isPlaying();
        }
        return false;
    }

    /**
     * Fills in the page name, then reports with the current position.
     */
    public void playerReport(String pageName, String event_id, Map<String, String> extraMap) {
        if (TextUtils.isEmpty(pageName)) {
            pageName = mReportPageName;
        }

        playerReport(pageName, event_id, extraMap, true);
    }

    /**
     * Builds properties with cid and vid when present, ofs as the position in whole seconds, and
     * any extras, which can replace those keys. It sends a uniform stat event, then a custom event
     * whose id drops the event_ prefix, so event_player_pause is sent as player_pause.
     */
    public void playerReport(String pageName, String event_id, Map<String, String> extraMap, boolean isReportCurTime) {
        if (TextUtils.isEmpty(pageName)) {
            pageName = mReportPageName;
        }

        Properties properties = new Properties();
        if (!TextUtils.isEmpty(getCoverId())) {
            properties.put("cid", getCoverId());
        }

        if (!TextUtils.isEmpty(getVideoId())) {
            properties.put("vid", getVideoId());
        }

        if (isReportCurTime) {
            properties.put("ofs", getCurrentVideoTime() / 1000 + "");
        }

        /* 添加需要额外上报的Map值 */
        if (extraMap != null) {
            for (String key : extraMap.keySet()) {
                properties.put(key, extraMap.get(key));
            }
        }

        /* 上报事件 */
        UniformStatData statData = StatUtil.getInitedStatData();
        statData.setElementData(pageName, UniformStatConstants.Module.MODULE_VOD_VIEW.name,
                null, event_id, null, null);
        StatUtil.setUniformStatData(statData, properties, PathRecorder.getInstance().getRecentPathsJson(), null, null);
        StatUtil.reportUAStream(statData);

        if (event_id.startsWith("event_")) {
            event_id = event_id.substring(6);
        }
        StatUtil.reportCustomEvent(event_id, properties);
    }

    public void playerReport(String pageName, String event_id, Map<String, String> extraMap, String clickType) {
        if (TextUtils.isEmpty(pageName)) {
            pageName = mReportPageName;
        }
        playerReport(pageName, event_id, extraMap, true, clickType);
    }

    /**
     * Same as the overload above, but passes the click type into the uniform stat data.
     */
    public void playerReport(String pageName, String event_id, Map<String, String> extraMap, boolean isReportCurTime, String clickType) {
        if (TextUtils.isEmpty(pageName)) {
            pageName = mReportPageName;
        }

        Properties properties = new Properties();
        if (!TextUtils.isEmpty(getCoverId())) {
            properties.put("cid", getCoverId());
        }

        if (!TextUtils.isEmpty(getVideoId())) {
            properties.put("vid", getVideoId());
        }

        if (isReportCurTime) {
            properties.put("ofs", getCurrentVideoTime() / 1000 + "");
        }

        /* 添加需要额外上报的Map值 */
        if (extraMap != null) {
            for (String key : extraMap.keySet()) {
                properties.put(key, extraMap.get(key));
            }
        }

        /* 上报事件 */
        UniformStatData statData = StatUtil.getInitedStatData();
        statData.setElementData(pageName, UniformStatConstants.Module.MODULE_VOD_VIEW.name,
                null, event_id, null, null);
        StatUtil.setUniformStatData(statData, properties, PathRecorder.getInstance().getRecentPathsJson(), clickType, null);
        StatUtil.reportUAStream(statData);

        if (event_id.startsWith("event_")) {
            event_id = event_id.substring(6);
        }
        StatUtil.reportCustomEvent(event_id, properties);
    }

    public void setOnToastInfoListener(OnToastInfoListener listener) {
        mOnToastInfoListener = listener;
    }

    public void setonGetVideoPlayUrlListener(OnGetVideoPlayUrlListener listener){
        monGetVideoPlayUrlListener = listener;
    }

    public void setOnExitPlayerListener(OnExitPlayerListener listener){
        mOnExitPlayerListener = listener;
    }

    public int getPlayerState() {
        return mPlayState.ordinal();
    }

    /**
     * True only while the last net info carried a positive prepay length; recycle(0) clears it.
     */
    public boolean isPreViewMovie() {
        return (mPreVideoDuration > 0);
    }

    private void notifyPlayStateChange(int playerState) {
        if (mOnPlayStateChangeListener != null) {
            mOnPlayStateChangeListener.onPlayStateChange(playerState);
        }
    }

    /**
     * Asks the player to skip the current ad when a player exists.
     */
    public void skinAD() {
        if(mTVK_IMediaPlayer != null)
            mTVK_IMediaPlayer.skipAd();
    }

    public void ignoreWaterMask(boolean ignore) {
        mIsIgnoreWaterMask = ignore;
    }

    /** 切换清晰度
     * @param definition 清晰度下标位置
     */
    public void playerSwitchDefinition(int definition) {

        String definitionStr = getVideoDefinitionList().get(definition);
        if (!TextUtils.equals(definitionStr, getVideoDefinition())) {
            doSwitchDefinition(definitionStr);

            /* 更新播放器定义标识 */
            mCurrentDefinition = definitionStr;

            /* 更新菜单选择位置 */
            if(isChannelMenu)
                mPlayerMenuChannelView.setDefSelectionPos(definition);
            else
                mPlayerMenuView.setDefSelectionPos(definition);
            makeMenuView();

            Map<String, String> extraMap = new LinkedHashMap<>();
            extraMap.put("def", definitionStr);
            playerReport(mReportPageName, "event_player_definition_item_clicked", extraMap, "click");
        } else {
            makeMenuView();
        }
    }

    public void setHandle_KEYCODE_BACK(boolean handle) {
        mIsHandle_KEYCODE_BACK=handle;
    }

    public boolean isPlayerBuffering(){
        return  mIsPlayerBuffering;
    }

    /**
     * Full screen outside ads: hides bars and strip, resumes a paused video with its pause state
     * reset, and recomputes the watermark. Small screen: restores the spinner while buffering or,
     * on one device model, flashes the bar for 500 ms, then recomputes the watermark.
     */
    public void switchViewSize( boolean  mFullScreen) {
        if (mFullScreen) { /* 全屏 */
            if (mTVK_IMediaPlayer != null && !mTVK_IMediaPlayer.isPlayingAD()) {
                getHandler().removeCallbacks(mControlBarAppearRunnable);
                getHandler().removeCallbacks(mControlBarDisapearRunnable);
                mVideoTopLayout.setVisibility(View.INVISIBLE);
                mVideoBottomLayout.setVisibility(View.INVISIBLE);
                if (getEpisodeAppear()) {
                    mEpisodelayout.setVisibility(View.INVISIBLE);
                    mBottomEpisodeLayout.setVisibility(View.INVISIBLE);
                    mCurrentFocusPosition = PlayPauseFocused.PLAYER_PAUSE_NOFOCUSED;
                    setEpisodeAppear(false);
                }
                mVideoPauseMind.setVisibility(View.INVISIBLE);
                if (mTVK_IMediaPlayer.isPauseing()) {
                    isVisibleVideoPauseMindAD = true;
                    isVisibleVideoPauseMindByLoading = true;
                    mIsPauseTriger = false; // 全屏恢复播放
                    mIsStateBarShown = false;
                    start();
                }
                // 更新水印位置
                makeWaterMaskView(mTVK_IMediaPlayer);
            }
        } else { /* 小屏 */
            if(mIsPlayerBuffering ){
                if (isFocusable()) {
                    startLoading(bMenuOpen);
                }
            }else {
                if (TvBaseHelper.getDevice().equals("rtd299o_tv001")){
                    // 该机型：先显示控制栏，500ms后再隐藏
                    getHandler().removeCallbacks(mControlBarAppearRunnable);
                    getHandler().removeCallbacks(mControlBarDisapearRunnable);
                    getHandler().post(mControlBarAppearRunnable);
                    getHandler().postDelayed(mControlBarDisapearRunnable, 500);
                }
            }
            // 更新水印位置
            makeWaterMaskView(mTVK_IMediaPlayer);
        }
    }

    public void setmOnTrailerTipListener(OnTrailerTipListener listener) {
        mOnTrailerTipListener = listener;
    }

    public void setOnPlayerListener(OnPlayerTipListener listener) {
        mPlayerTipListener = listener;
    }

    public void setOnRecommendationListener(OnRecommendationListener listener) {
        mOnRecommendationListener = listener;
    }

    //显示推荐视频Layout
    public void showRecommendationView(Boolean showFlag) {
        // Needs a recommendation listener. It pauses (not during ads), hides bar, bubble, spinner
        // and pause mask, and may show the pause hint. isOnkeySupported then refuses every key
        // until hideRecommendationView.
        if (mOnRecommendationListener != null) {
            this.isRecommendationShow = true;
            TVCommonLog.i(TAG,"pause player");
            doPausePlayer(); //播放器暂停
            notifyPlayStateChange(PlayState.PLAYER_PAUSED);
            makeControlBarDisappear(false);
            mFastForwardLayout.setVisibility(View.INVISIBLE);
            mLoadingProgressBar.setVisibility(View.INVISIBLE);
            this.isVisibleVideoPauseMindByLoading = true;
            if (isVisibleVideoPauseMindPermited()
                    && mVideoPauseMind.getVisibility() == View.INVISIBLE && mTVK_IMediaPlayer.isPauseing()) {
                mVideoPauseMind.setVisibility(View.VISIBLE);
            }
            mPlayerPauseMask.setVisibility(View.INVISIBLE);
            mVideoBottomLayout.setVisibility(View.INVISIBLE);
            mOnRecommendationListener.onShowRecommendationView(showFlag);
            if (mPlayerTipListener != null){
                mPlayerTipListener.onHideMenuTips();
            }
        }
    }

    //隐藏推荐视频Layout，恢复播放
    public void hideRecommendationView() {
        // Resumes only if prepared, restarts the spinner while still buffering, and turns the
        // back-press intercept on again.
        if (mOnRecommendationListener != null) {
            if(isVideoPrepared) {
                doStart();
            }

            if (this.isFocusable() && this.isPlayerBuffering()) {
                this.startLoading(bMenuOpen);
            }

            mOnRecommendationListener.onHideRecommendationView();
            this.isRecommendationShow = false;
            isInterceptBack = true;
        }
    }

    /**
     * An open menu swallows every touch; otherwise the gesture detector's result is returned.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if ((!isChannelMenu && (mPlayerMenuView != null && mPlayerMenuView.getVisibility() == View.VISIBLE))
                || (isChannelMenu && (mPlayerMenuChannelView != null && mPlayerMenuChannelView.getVisibility() == View.VISIBLE))
                || (gesDetector != null && gesDetector.onTouchEvent(event))) {
            return true;
        }

        return false;
    }

    protected class MyGestureListener extends GestureDetector.SimpleOnGestureListener {

        /**
         * A touch toggles play and pause on the down event, not on tap: a paused video resumes
         * with the bar hidden, and a playing one shows the bar and pauses as a user pause. Ads
         * ignore the toggle.
         */
        @Override
        public boolean onDown(MotionEvent e) {
            if (mTVK_IMediaPlayer != null && !mTVK_IMediaPlayer.isPauseing()) {
                if (mSpeedStatus == 2) {
                    if (!TvBaseHelper.getPt().equals("CH") && TvBaseHelper.getPt().equals("CHIQ")) {
                        makeControlBarAppear(true);
                    }
                }
            }
            if (mTVK_IMediaPlayer != null && !mTVK_IMediaPlayer.isPlayingAD()) {
                //如果中心暂停按钮当前未暂停，则点击后暂停视频，若暂停，则开始播放视频
                if (mTVK_IMediaPlayer.isPauseing()) {
                    makeControlBarDisappear(false);
                    start();
                } else {
                    makeControlBarAppear(true);
                    pause(true);
                }
            }
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return true;
        }

        /**
         * Outside ads, a long press hides bars and bubble, then opens the menu or hands over to
         * the menu listener.
         */
        @Override
        public void onLongPress(MotionEvent e) {
            if (mTVK_IMediaPlayer != null && !mTVK_IMediaPlayer.isPlayingAD()) {
                getHandler().removeCallbacks(mControlBarDisapearRunnable);
                getHandler().removeCallbacks(mControlBarAppearRunnable);
                mVideoTopLayout.setVisibility(View.INVISIBLE);
                mVideoBottomLayout.setVisibility(View.INVISIBLE);
                if (mFastForwardLayout != null && mFastForwardLayout.getVisibility() == View.VISIBLE) {
                    mFastForwardLayout.setVisibility(View.INVISIBLE);
                }
                if (mOnMenuClickedListener != null) {
                    mOnMenuClickedListener.OnMenuClicked();
                }else {
                    makeMenuView();
                }
            }
        }
    }

    /**
     * Registers every player callback of this view plus the URL and service listeners; it must run
     * each time mTVK_IMediaPlayer is replaced, as CreateMediaPlayer and OnDefPreloadPrepared do.
     */
    private void setMediaPlayerListener() {
        if (mTVK_IMediaPlayer != null) {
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

            FactoryManager.setPlayManagerServiceListener(mPlayManagerServiceListener);

            if (mTVKUrlMgr != null) {
                mTVKUrlMgr.setOnGetUrlListener(mOnGetVideoPlayUrlListener);
            }
        }
    }

    /**
     * Abandons the definition preload. It destroys the preloaded player, reopens the current
     * player at the chosen definition, then updates the menu selection and reports.
     */
    public void OnDefPreloadSwitch() {
        getHandler().removeCallbacks(mDefPreloadTimeRunnable);
        mIsUsingDefPreload = false;

        DefPreloadManager.getInstance().destroyMediaPlayer();

        ArrayList<String> defList = getVideoDefinitionList();
        if (defList == null) {
            TVCommonLog.e("QQVODView", "### defList null");
            return;
        }

        String def = null;
        // An index outside the list leaves def null and ends here, after the preload has already
        // been destroyed.
        if (mDefPreloadPos >= 0 && mDefPreloadPos < defList.size()) {
            def = defList.get(mDefPreloadPos);
        }
        if (TextUtils.isEmpty(def)) {
            TVCommonLog.e("QQVODView", "### definition null");
            return;
        }

        TVCommonLog.i("QQVODView", "### OnDefPreloadSwitch def:" + def + ", pos:" + mDefPreloadPos);
        doSwitchDefinition(def);
        mCurrentDefinition = def;
        if (isChannelMenu) {
            mPlayerMenuChannelView.setDefSelectionPos(mDefPreloadPos);
        } else {
            mPlayerMenuView.setDefSelectionPos(mDefPreloadPos);
        }

        Map<String, String> param = new LinkedHashMap<>();
        param.put("def", def);
        playerReport(mReportPageName, "event_player_definition_item_clicked", param, "click");
    }

    /**
     * Replays logo data captured by the definition preload, in the x, y, height, width, show order
     * the logo listener expects.
     */
    private void setDefPreloadLogoPosition() {
        if (mLogoListener != null && DefPreloadManager.getInstance().mIsGetOrigLogoPos) {
            mLogoListener.onOriginalLogoPosition(mTVK_IMediaPlayer,
                    DefPreloadManager.getInstance().mOrigXaxis,
                    DefPreloadManager.getInstance().mOrigYaxis,
                    DefPreloadManager.getInstance().mOrigLogoHeight,
                    DefPreloadManager.getInstance().mOrigLogoWidth,
                    DefPreloadManager.getInstance().mOrigIsShow);
        }
    }

    /**
     * Swaps in the preloaded player. It releases the current one with recycle(0), takes the
     * preloaded one, attaches the render view and listeners, and restarts the timers. It then
     * replays logo data and the prepared callback and reports the switch; with no preloaded player
     * the view is left without one.
     */
    public void OnDefPreloadPrepared() {
        getHandler().removeCallbacks(mDefPreloadTimeRunnable);
        mIsUsingDefPreload = false;

        ArrayList<String> defList = getVideoDefinitionList();
        if (defList == null) {
            TVCommonLog.e("QQVODView", "### defList null");
            return;
        }

        String def = null;
        if (mDefPreloadPos >=0 && mDefPreloadPos < defList.size()) {
            def = defList.get(mDefPreloadPos);
        }
        if (TextUtils.isEmpty(def)) {
            TVCommonLog.e("QQVODView", "### definition null");
            return;
        }

        TVCommonLog.i("QQVODView", "### OnDefPreloadPrepared def:" + def + ", pos:" + mDefPreloadPos);

        recycle(0);

        mTVK_IMediaPlayer = DefPreloadManager.getInstance().getMediaPlayer();
        if(mTVK_IMediaPlayer == null){
            TVCommonLog.i("QQVODView", "### OnDefPreloadPrepared mTVK_IMediaPlayer == null.");
            return;
        }
        mTVK_IMediaPlayer.updatePlayerVideoView(mPlayerVideoView);
        setMediaPlayerListener();

        getHandler().removeCallbacks(mUpdatePlayingTimeRunnable);
        getHandler().post(mUpdatePlayingTimeRunnable);
        getHandler().removeCallbacks(mUpdateNetworkSpeedRunnable);
        getHandler().post(mUpdateNetworkSpeedRunnable);

        setDefPreloadLogoPosition();

        // The prepared handler posts its work, so it runs after this method returns.
        if (mOnVideoPreparedListener != null) {
            mOnVideoPreparedListener.onVideoPrepared(mTVK_IMediaPlayer);
        }

        if (mOnVideoPrepareListener != null) {
            mOnVideoPrepareListener.onVideoSwitchDefinition(def);
        }

        mCurrentDefinition = def;
        if (isChannelMenu) {
            mPlayerMenuChannelView.setDefSelectionPos(mDefPreloadPos);
        } else {
            mPlayerMenuView.setDefSelectionPos(mDefPreloadPos);
        }

        Map<String, String> param = new LinkedHashMap<>();
        param.put("def", def);
        playerReport(mReportPageName, "event_player_definition_item_clicked", param, "show");
    }

    /**
     * True when the platform tag is OTTAPP.
     */
    public static boolean isTianWeiBox() {
        return TextUtils.equals(TvBaseHelper.getPt(), "OTTAPP");
    }

    public String getVideoPlayerInfo() {
        return mTVK_IMediaPlayer != null ? mTVK_IMediaPlayer.getStreamDumpInfo() : null;
    }

    public void setReportPageName(String reportPageName){
        mReportPageName = reportPageName;
    }

    /**
     * True for one platform tag or for ROM type 4.
     */
    public static boolean isPhilips() {
        return "PHILIPS".equals(TvBaseHelper.getPt()) || (TvBaseHelper.getVRomType() == 4);
    }

    /**
     * Pointer movement is swallowed while a menu shows; otherwise, when playing with no seek in
     * progress, it shows the bar for 3 s.
     */
    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        // 如果设置菜单已经出现，返回true，屏蔽掉这个事件
        if (!isChannelMenu && mPlayerMenuView != null && mPlayerMenuView.getVisibility() == View.VISIBLE) {
            return true;
        } else if (isChannelMenu && mPlayerMenuChannelView != null && mPlayerMenuChannelView.getVisibility() == View.VISIBLE) {
            return true;
        }

        if (mTVK_IMediaPlayer != null && !mTVK_IMediaPlayer.isPauseing()) {
            if (mSpeedStatus == 2) {
                makeControlBarAppear(false);
                makeControlBarDisappear(true);
            }
        }

        return super.onGenericMotionEvent(event);
    }

    /**
     * Long presses consumed by an ad return true. Otherwise a supported confirm key opens the menu
     * and marks it as long-press opened, and super's result is returned.
     */
    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent keyEvent) {
        boolean ret = true;

        if (onAdKeyEvent(keyCode, keyEvent)) {
            ret = true;
        } else {
            if (isOnkeySupported(keyCode)) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_CENTER:
                    case KeyEvent.KEYCODE_ENTER:
                        isMenuOpenedByLongPress = true;
                        doMakeMenuView();
                        break;
                    default:
                        break;

                }
            }
            ret = super.onKeyLongPress(keyCode, keyEvent);
        }

        return ret;
    }

    /**
     * Outside ads, cancels and hides bars, strip and bubble, then hands over to the menu listener
     * or makeMenuView.
     */
    private void doMakeMenuView() {
        if (mTVK_IMediaPlayer != null && !mTVK_IMediaPlayer.isPlayingAD()) {
            getHandler().removeCallbacks(mControlBarDisapearRunnable);
            getHandler().removeCallbacks(mControlBarAppearRunnable);
            mVideoTopLayout.setVisibility(View.INVISIBLE);
            mVideoBottomLayout.setVisibility(View.INVISIBLE);
            mEpisodelayout.setVisibility(View.INVISIBLE);
            if (mFastForwardLayout != null && mFastForwardLayout.getVisibility() == View.VISIBLE) {
                mFastForwardLayout.setVisibility(View.INVISIBLE);
            }
            if (mOnMenuClickedListener != null) {
                mOnMenuClickedListener.OnMenuClicked();
            }else {
                makeMenuView();
            }
        }
    }

    private void resetVideoDataReportCH() {
        mPlayingVidInfoReportCH = null;
        mPlayingVidSendStartReportCH = false;
        mPlayingVidSendQuitReportCH = false;
        mPlayingModeReportCH = PlayMode.PLAY_MODE_VOD;
    }

    private void sendVideoQuitReportCH() {
        //只有发送过start，并且没send过quit，才发送quit
        if (!TextUtils.isEmpty(mPlayingVidInfoReportCH)
                && mPlayingVidSendStartReportCH
                && !mPlayingVidSendQuitReportCH) {

            // Live sessions use the live quit call and VOD sessions the VOD call, keyed by the id
            // stored at start.
            if (mPlayingModeReportCH == PlayMode.PLAY_MODE_LIVE) {
                InformationReportCH.getInstance().quitVideoLB(mPlayingVidInfoReportCH);
            } else {
                InformationReportCH.getInstance().quitVideoVOD(mPlayingVidInfoReportCH);
            }
            mPlayingVidSendQuitReportCH = true;
        }
        TVCommonLog.i("QQVODView", "### CHIQ send quit report playMode:" + mPlayingModeReportCH
                + ", sendStart:" + mPlayingVidSendStartReportCH
                + ", sendQuit:" + mPlayingVidSendQuitReportCH
                + ", vid:" + mPlayingVidInfoReportCH);
    }

    /**
     * Opens a session keyed by cover id in live mode or by vid in VOD mode, and records the mode
     * so the quit uses the same kind.
     */
    private void sendVideoStartReportCH() {
        if (mPlayMode == PlayMode.PLAY_MODE_LIVE) {
            InformationReportCH.getInstance().startVideoLB(getCoverId());
            mPlayingVidInfoReportCH = new String(getCoverId());
        } else {
            InformationReportCH.getInstance().startVideoVOD(getVideoId());
            mPlayingVidInfoReportCH = new String(getVideoId());
        }
        mPlayingVidSendStartReportCH = true;
        mPlayingVidSendQuitReportCH = false;
        mPlayingModeReportCH = mPlayMode;
        TVCommonLog.i("QQVODView", "### CHIQ send start report playMode:" + mPlayingModeReportCH
                + ", sendStart:" + mPlayingVidSendStartReportCH
                + ", sendQuit:" + mPlayingVidSendQuitReportCH
                + ", vid:" + mPlayingVidInfoReportCH);
    }

    /**
     * Looks up the watch record in the child or normal history depending on mode. A record for
     * another vid or without a time gives 0. The stored seconds come back in ms (125 becomes
     * 125000), and an unparsable value gives 0.
     */
    private long getPlayHistory() {
        long playHistoryPos = 0;
        if (mVideoInfo != null) {
            VideoInfo vi = null;
            if (MultiModeManager.getInstance().getMode() == MultiModeManager.CHILD_MODE) {
                vi = ChildHistoryManagerProxy.getInstance().getRecordByCidAndVid(mVideoInfo.getCid(), mVideoInfo.getVid());
            } else {
                vi = HistoryManager.getRecordByCoverId(mVideoInfo.getCid());
            }

            if (vi != null && TextUtils.equals(vi.v_vid, mVideoInfo.getVid()) && !TextUtils.isEmpty(vi.v_time)) {
                try {
                    playHistoryPos = Long.parseLong(vi.v_time);
                } catch (NumberFormatException ex) {
                    TVCommonLog.e("QQVODView", "NumberFormatException: Invalid VideoWatchedTime: " + vi.v_time);
                }
                playHistoryPos *= 1000;
            }
            TVCommonLog.i("QQVODView", "getPlayHistory playHistoryPos: " + playHistoryPos);
        }
        return playHistoryPos;
    }

    public long getPreRightPosition() {
        return mPreRightPosition;
    }

    public void setOnDefSwitchLoginListener(OnDefSwitchLoginListener listener) {
        mOnDefSwitchLoginListener = listener;
    }

    /**
     * Two routes. When the user info has no login data but the account is logged in and not
     * projecting, credentials are filled in and the player is reopened at the new definition.
     * Otherwise the player switches in place after recycle(3). Both routes then toggle the menu
     * and report.
     */
    public void switchDefinition(String defn) {
        if (TextUtils.equals(defn, getVideoDefinition())) {
            return;
        }
        DefinitionSwitchGuard.showUhdTipIfNeeded(defn);

        int defPosNew = 0;
        if (getVideoDefinitionList() != null) {
            defPosNew = getVideoDefinitionList().indexOf(defn);
        }

        mIsPlayerBuffering = false;
        mPreDefinition = mCurrentDefinition;

        if (mUserInfo != null && TextUtils.isEmpty(mUserInfo.getOpenId()) && TextUtils.isEmpty(mUserInfo.getLoginCookie()) &&
                AccountProxy.isLoginNotExpired() && !mProjectionPlaying) {
            TVCommonLog.i("QQVODView", "### switchDefinition clear preload task.");
            VODPreloadManager.getInstance().clearPreloadTask(false);
            // When kt_login equals the checked value, open API credentials are set and the cookie
            // stays empty. Other logins get a vuserid/vusession cookie, followed by the app
            // request cookie after a semicolon when both exist.
            StringBuilder userCookie = new StringBuilder();

            AccountInfo account = AccountProxy.getAccount();
            if (account != null) {
                TVCommonLog.i("QQVODView", "switchDefinition kt login:" + account.kt_login);
                if (TextUtils.equals("qq", account.kt_login)) {
                    mUserInfo.setOpenApi(AccountProxy.getOpenID(), AccountProxy.getAccessToken(), AppConstants.OPEN_APP_ID, "qzone");
                } else {
                    String cookie2 = "vuserid=" + account.vuserid + ";vusession=" + account.vusession + ";main_login=vu";
                    TVCommonLog.i("QQVODView", "switchDefinition cookie built");
                    userCookie.append(cookie2);
                }
                mUserInfo.setVip(VipManagerProxy.isVip());
            }

            // 增加android平台获取cookie
            String androidPlatCookie = AndroidNDKSyncHelper.getAppRequestCookie();
            if (!TextUtils.isEmpty(userCookie.toString()) && !TextUtils.isEmpty(androidPlatCookie)) {
                userCookie.append(";");
                userCookie.append(androidPlatCookie);
            }

            if (mUserInfo != null) {
                mUserInfo.setLoginCookie(userCookie.toString());
            }

            doSwitchDefinition(defn);
        } else {
            if (mTVK_IMediaPlayer != null) {
                recycle(3);
                try {
                    if (isUserInfoChanged && !mProjectionPlaying) {
                        mTVK_IMediaPlayer.switchDefinition(mUserInfo, mVideoInfo, defn);
                        isUserInfoChanged = false;
                    } else {
                        mTVK_IMediaPlayer.switchDefinition(defn);
                    }
                } catch (IllegalStateException e) {
                    TVCommonLog.e("QQVODView", "switchDefinition IllegalStateException: " + e.getMessage());
                } catch (IllegalArgumentException e) {
                    TVCommonLog.e("QQVODView", "switchDefinition IllegalArgumentException: " + e.getMessage());
                }
            }
            // 在切换清晰度的时候，发生切换清晰度事件
            if (mOnVideoPrepareListener != null) {
                if (!TextUtils.isEmpty(defn)) {
                    mOnVideoPrepareListener.onVideoSwitchDefinition(defn);
                }
            }

            mCurrentDefinition = defn;
            if (isChannelMenu) {
                mPlayerMenuChannelView.setDefSelectionPos(defPosNew);
            } else {
                mPlayerMenuView.setDefSelectionPos(defPosNew);
            }
        }

        makeMenuView();
        Map<String, String> param = new LinkedHashMap<>();
        param.put("def", defn);
        param.put("predef", mPreDefinition);
        playerReport(mReportPageName, "event_player_definition_item_clicked", param);
    }

    /**
     * Sends device and video identifiers plus the 4K support flag as a query-style string when the
     * device has 4K but the server list lacks uhd.
     */
    private void onNetVideoInfoUhdDefReport() {
        StringBuilder sb = new StringBuilder();
        sb.append("pt=" + TvBaseHelper.getPt());
        sb.append("&channelid=" + TvBaseHelper.getChannelID());
        sb.append("&cid=" + (mVideoInfo!=null?mVideoInfo.getCid():""));
        sb.append("&vid=" + (mVideoInfo!=null?mVideoInfo.getVid():""));
        sb.append("&MD=" + TvBaseHelper.getModel());
        sb.append("&DV=" + TvBaseHelper.getDevice());
        sb.append("&BD=" + TvBaseHelper.getBoard());
        sb.append("&supportdef=" + MediaPlayerManager.getPlayerConfig().isSupport4kDefinition());
        String str = sb.toString();
        TVCommonLog.i("QQVODView", "### onNetVideoInfoUhdDefReport: " + str);
        StatHelper.reportEagleEye(QQLiveApplication.getAppContext(),
                3,
                "vodPlayer",
                1019,
                100,
                str);
    }

    public void setUserInfo(TVK_UserInfo userInfo) {
        mUserInfo = userInfo;
        isUserInfoChanged = true;
        TVCommonLog.i("QQVODView", "resetUserInfo");
    }

    /**
     * Duration captured at the last prepare, whereas getVideoDuration asks the player each time.
     */
    public long getLocalVideoDuration() {
        return mVideoDuration;
    }

    // Slides a view by animating its layout margins, either top/left or bottom.
    private static class SlideAnimation extends Animation {
        private View view;

        private boolean slideTopLeft;

        private int startTop;

        private int startLeft;

        private int deltaTop;

        private int deltaLeft;

        private int targetTop;

        private int targetLeft;

        private int startBottom;

        private int deltaBottom;

        private int targetBottom;

        private boolean keepVisible;

        /**
         * Top/left form. The current margins become the start, so a new animation continues from
         * wherever the last one left the view; the view becomes visible at once.
         */
        private SlideAnimation(View v, int targetTop, int targetLeft, boolean keepVisible) {
            this.view = v;
            this.targetTop = targetTop;
            this.targetLeft = targetLeft;

            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) this.view.getLayoutParams();
            this.startTop = params.topMargin;
            this.startLeft = params.leftMargin;
            this.deltaTop = this.targetTop - this.startTop;
            this.deltaLeft = this.targetLeft - this.startLeft;
            slideTopLeft = true;
            this.view.setVisibility(View.VISIBLE);
            this.keepVisible = keepVisible;
        }

        /**
         * Bottom form: same behaviour for the bottom margin only.
         */
        private SlideAnimation(View v, int targetBottom, boolean keepVisible) {
            this.view = v;
            this.targetBottom = targetBottom;
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) this.view.getLayoutParams();
            this.startBottom = params.bottomMargin;
            this.deltaBottom = this.targetBottom - this.startBottom;
            slideTopLeft = false;
            this.view.setVisibility(View.VISIBLE);
            this.keepVisible = keepVisible;
        }

        private static final void animate(View v, int targetTop, int targetLeft, boolean keepVisible) {
            SlideAnimation sa = new SlideAnimation(v, targetTop, targetLeft, keepVisible);
            sa.setDuration(500);
            v.startAnimation(sa);
        }

        /**
         * Animations that keep the view visible get an overshoot interpolator; hiding ones and the
         * fixed 500 ms forms keep the default interpolator.
         */
        private static final void animate(View v, int targetTop, int targetLeft, boolean keepVisible, int duration) {
            SlideAnimation sa = new SlideAnimation(v, targetTop, targetLeft, keepVisible);
            sa.setDuration(duration);
            if (keepVisible) {
                sa.setInterpolator(new OvershootInterpolator(2.0f));
            }
            v.startAnimation(sa);
        }

        private static final void animate(View v, int targetBottom, boolean keepVisible) {
            SlideAnimation sa = new SlideAnimation(v, targetBottom, keepVisible);
            sa.setDuration(500);
            v.startAnimation(sa);
        }

        private static final void animate(View v, int targetBottom, boolean keepVisible, int duration) {
            SlideAnimation sa = new SlideAnimation(v, targetBottom, keepVisible);
            sa.setDuration(duration);
            if (keepVisible) {
                sa.setInterpolator(new OvershootInterpolator(2.0f));
            }
            v.startAnimation(sa);
        }

        /**
         * Each margin runs from start to target as target - delta*(1-t), and the other margins are
         * set to 0. Example: from -119 to 0, the margin is -119 at t=0 and -59 at t=0.5 (from
         * -59.5).
         */
        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            int topMargin;
            int leftMargin;
            if (slideTopLeft) {
                topMargin = (int) (targetTop - deltaTop * (1f - interpolatedTime));
                leftMargin = (int) (targetLeft - deltaLeft * (1f - interpolatedTime));
                ((FrameLayout.LayoutParams) view.getLayoutParams()).setMargins(leftMargin, topMargin, 0, 0);
            } else {
                int bottomMargin = (int) (targetBottom - deltaBottom * (1f - interpolatedTime));
                ((FrameLayout.LayoutParams) view.getLayoutParams()).setMargins(0, 0, 0, bottomMargin);
            }

            // At the end, a hiding animation makes the view INVISIBLE instead of laying it out
            // again.
            if (interpolatedTime == 1 && !this.keepVisible) {
                view.setVisibility(View.INVISIBLE);
            } else {
                view.requestLayout();
            }
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
        }
    }

    // Tracks buffering events; too frequent or too long buffering is reported as an error.
    private class PlayerInfoListener implements TVK_IMediaPlayer.OnInfoListener {
        /**
         * At most this many buffer-start times are kept; checkFrequentBuffering drops the oldest.
         */
        private final int bufferThreshold = 3;
        /**
         * Buffering that lasts longer than 15 s triggers reportBufferError through timeoutTask.
         */
        private final long switchDelayMs = 15000;
        /**
         * Buffer starts within 5 minutes of a recorded one count as frequent.
         */
        private final long bufferWindowMs = 300000;
        private ArrayList<Long> bufferTimes = new ArrayList<Long>();
        /**
         * Built in the constructor. It ends loading 400 ms after buffering ends and is cancelled
         * when buffering starts again within that time.
         */
        private Runnable endTask;
        private Runnable timeoutTask = new Runnable() {
            @Override
            public void run() {
                reportBufferError();
            }
        };

        /**
         * Handled on the main thread, and false is returned to the player at once. The outer info
         * listener gets every event after local handling, except a buffering start that finishes a
         * definition preload, which returns early.
         */
        @Override
        public boolean onInfo(final TVK_IMediaPlayer mp, final int what, final Object obj) {
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    TVCommonLog.i("QQVODView", "shadywang OnVideoInfoListener onInfo");
                    switch (what) {
                        // 21 is handled as buffering start, as its log line states.
                        case 21:
                            TVCommonLog.i("QQVODView", "shadywang OnVideoInfoListener onInfo TVK_PlayerMsg.PLAYER_INFO_START_BUFFERING");
                            // 如果使用预加载功能，则切换了清晰度。
                            if (mIsUsingDefPreload) {
                                TVCommonLog.i("QQVODView", "### using definition preload, buffing switch definition.");
                                OnDefPreloadSwitch();
                                return;
                            }
                            if (obj != null) {
                                TVCommonLog.i("QQVODView", "MediaPlayer SDK switch to system player"
                                        + obj.toString());
                            }
                            // A frequent buffer is reported at once; otherwise a 15 s timeout is
                            // armed in case this buffering lasts too long.
                            if (!checkFrequentBuffering()) {
                                getHandler().removeCallbacks(timeoutTask);
                                getHandler().postDelayed(timeoutTask, switchDelayMs);
                            }
                            getHandler().removeCallbacks(endTask);
                            // The spinner appears only while the view is focusable, but the
                            // buffering flag is set either way.
                            if (isFocusable()) {
                                startLoading(bMenuOpen);
                            }
                            mIsPlayerBuffering = true;
                            break;

                        case 22:
                            TVCommonLog.i("QQVODView", "shadywang OnVideoInfoListener onInfo TVK_PlayerMsg.PLAYER_INFO_ENDOF_BUFFERING");
                            getHandler().removeCallbacks(timeoutTask);

                            if (isFocusable()) {
                                getHandler().postDelayed(endTask, 400);
                            }
                            mIsPlayerBuffering = false;
                            break;

                        case 40:
                            TVCommonLog.i("QQVODView", "shadywang OnVideoInfoListener onInfo TVK_PlayerMsg.PLAYER_INFO_INNER_START_SWITCH_DEFN");
                            break;

                        case 41:
                            TVCommonLog.i("QQVODView", "shadywang OnVideoInfoListener onInfo TVK_PlayerMsg.PLAYER_INFO_INNER_END_SWITCH_DEFN");
                            break;

                        // 播放器类型
                        case 31:
                            if (obj != null) {
                                String playerType = obj.toString();
                                TVCommonLog.i("QQVODView", "### onInfo player type:" + playerType);
                                if (!TextUtils.isEmpty(playerType)) {
                                    int type = 0;
                                    try {
                                        type = Integer.parseInt(playerType);
                                    } catch (java.lang.NumberFormatException e) {
                                        TVCommonLog.e("QQVODView", "### onInfo player type err1");
                                    } catch (Throwable e) {
                                        TVCommonLog.e("QQVODView", "### onInfo player type err2");
                                    }

                                    // Type 2 sets the static flag. Any other parsed value, or an
                                    // unparsable string (which leaves type 0), clears it.
                                    if (type == 2) {
                                        mIsUsingSelfPlayer = true;
                                        TVCommonLog.i("QQVODView", "### onInfo player type: self");
                                    } else {
                                        mIsUsingSelfPlayer = false;
                                    }
                                }
                            }
                            break;
                    }
                    if (mOnInfoChangedListener != null) {
                        mOnInfoChangedListener.onInfo(mp, what, obj);
                    }
                }
            });
            return false;
        }

        /**
         * Frequent means three recorded starts with any of them less than 5 minutes old. Example:
         * starts at 0, 60 and 120 s make a fourth at 150 s frequent. Otherwise older entries are
         * trimmed to two and now is added, keeping at most three.
         */
        private boolean checkFrequentBuffering() {
            int size = bufferTimes.size();
            long time = System.currentTimeMillis();
            boolean retval = false;
            for (int index = 0; index < size; index++) {
                if (isWithinWindow(time, bufferTimes.get(index), bufferWindowMs) && size > 2) {
                    reportBufferError();
                    retval = true;
                    break;
                }
            }
            if (!retval) {
                for (int i = bufferTimes.size(); i >= bufferThreshold; i--) {
                    bufferTimes.remove(0);
                }
                bufferTimes.add(time);
            }
            return retval;
        }

        /**
         * Clears history and the timeout first, and reports nothing at the lowest definition.
         * Otherwise it sends a custom event with ids, speed and definition, then calls the error
         * listener with 255 for model, what and position; reading the speed also moves its byte
         * baseline.
         */
        private void reportBufferError() {
            clearBufferRecords();
            if (isWorstDefinitionPlaying()) {
                return;
            }
            Properties info = new Properties();
            if (mVideoInfo != null) {
                info.setProperty("vid", mVideoInfo.getVid() != null ? mVideoInfo.getVid() : "");
                info.setProperty("cid", mVideoInfo.getCid() != null ? mVideoInfo.getCid() : "");
            }
            info.setProperty("down_load_speed", getNetWorkSpeed());
            info.setProperty("definition", getVideoDefinition());
            StatUtil.reportCustomEvent("PLAYER_BUFFER_ERROR", info);
            if (mOnVideoErrorListener != null) {
                mOnVideoErrorListener.onError(255, 255, 255, null, null);
            }
        }

        /**
         * Strictly less than the window, so a gap of exactly 300000 ms counts as outside it.
         */
        private boolean isWithinWindow(long current, long exist, long window) {
            return (current - exist) < window;
        }

        /**
         * Also cancels the 15 s timeout, but not a pending endTask.
         */
        public void clearBufferRecords() {
            bufferTimes.clear();
            getHandler().removeCallbacks(timeoutTask);
        }

        /**
         * endTask calls endLoading on whichever player is current when it runs.
         */
        private PlayerInfoListener() {
            endTask = new Runnable() {
                @Override
                public void run() {
                    endLoading(bMenuOpen, mTVK_IMediaPlayer);
                }
            };
        }

    }
}
