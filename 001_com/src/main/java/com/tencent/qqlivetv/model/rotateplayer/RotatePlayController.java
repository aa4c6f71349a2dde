/*
 * Runs a round-play TV player by connecting RotateDataLogic (categories, channels and each
 * channel's video list) to a RotatePlayerVideoView, turning data callbacks into player opens and
 * menu updates. The data logic reports through onCategoriesLoaded, the two onUpdate methods,
 * onChannelsLoaded and onLoaded. The first next-video update, or any update after the player was
 * recycled, calls player_start; later updates call player_next. The view's listeners feed user
 * choices back through switchChannel. When mIsSupportP2pDw is set, later videos are handed to the
 * player early and queued in mToPlayList, and a one-second timer keeps the position locally to
 * time the next-video tips and the switch; otherwise the player is reopened for each video. init
 * must run before any other call, and its timer ticks are posted to a main-looper Handler before
 * they touch state.
 */
package com.tencent.qqlivetv.model.rotateplayer;

import com.lanvenex.video.logic.stat.StatHelper;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.lanvenex.utils.app.AppUtils;
import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.utils.ui.ResHelper;
import com.lanvenex.video.QQLiveApplication;
import com.tencent.qqlive.easyndk.AndroidNDKSyncHelper;
import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKProperties;
import com.tencent.qqlive.tvkplayer.api.TVKUserInfo;
import com.tencent.qqlivetv.model.account.AccountProxy;
import com.tencent.qqlivetv.model.mine.CommonCfgUtils;
import com.tencent.qqlivetv.model.path.PathRecorder;
import com.tencent.qqlivetv.model.record.BlackListManager;
import com.tencent.qqlivetv.model.rotateplayer.RotateDataLogic.ChannelData;
import com.tencent.qqlivetv.model.rotateplayer.RotateDataLogic.InitStatus;
import com.tencent.qqlivetv.model.rotateplayer.RotateDataLogic.NextVideoData;
import com.tencent.qqlivetv.model.rotateplayer.RotateDataLogic.CategoryListener;
import com.tencent.qqlivetv.model.rotateplayer.RotateDataLogic.ChannelVideoListListener;
import com.tencent.qqlivetv.model.rotateplayer.RotateDataLogic.ErrorInfo;
import com.tencent.qqlivetv.model.rotateplayer.RotateDataLogic.UpdateFlag;
import com.tencent.qqlivetv.model.rotateplayer.RotateDataLogic.ChannelUpdateListener;
import com.tencent.qqlivetv.model.rotateplayer.RotateDataLogic.UpdateListener;
import com.tencent.qqlivetv.model.rotateplayer.RotatePlayerVideoView.AdListener;
import com.tencent.qqlivetv.model.rotateplayer.RotatePlayerVideoView.ChannelListener;
import com.tencent.qqlivetv.model.rotateplayer.RotatePlayerVideoView.ChannelDetailListener;
import com.tencent.qqlivetv.model.rotateplayer.RotatePlayerVideoView.VideoInfoListener;
import com.tencent.qqlivetv.model.rotateplayer.RotatePlayerVideoView.SwitchDefaultSetListener;
import com.tencent.qqlivetv.model.rotateplayer.RotatePlayerVideoView.VideoCompletionListener;
import com.tencent.qqlivetv.model.rotateplayer.RotatePlayerVideoView.VideoErrorListener;
import com.tencent.qqlivetv.model.rotateplayer.RotatePlayerVideoView.VideoPrepareListener;
import com.tencent.qqlivetv.model.stat.StatUtil;
import com.tencent.qqlivetv.model.stat.UniformStatConstants;
import com.tencent.qqlivetv.model.stat.UniformStatData;
import com.tencent.qqlivetv.model.vip.VipManagerProxy;
import com.tencent.qqlivetv.tvplayer.TVMediaPlayerUtils;
import com.tencent.qqlivetv.utils.TVUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 管理轮播播放逻辑（播放器，轮播逻辑管理）
 *
 */
public class RotatePlayController implements
        CategoryListener,
        ChannelVideoListListener,
        ChannelUpdateListener,
        UpdateListener,
        RotatePlayerVideoView.VideoDataSync {

    /**
     * Values of a channel's getPlayer(). The open methods turn PLAYER_SYS into player_forcetype 1,
     * PLAYER_SELF into 2, and anything else, PLAYER_AUTO included, into 0.
     */
    public static final int PLAYER_AUTO = 0;
    public static final int PLAYER_SYS = 1;
    public static final int PLAYER_SELF = 2;

    /**
     * Preference keys that saveDefaultSet writes into the default SharedPreferences;
     * initDefaultSetList reads ROTATE_SET_DEFAULT back to preselect the menu entry.
     */
    public final static String ROTATE_LAST_CMS_NAME = "rotate_last_cms_name";//进入轮播播放器，记录轮播当前的cname
    public final static String ROTATE_DEFAULT_ALLREADY_SET = "rotate_default_allready_set";
    public final static String ROTATE_SET_DEFAULT_EXIT_TIMES = "RotateDataLogic_default_set_exit_times";
    public static final String ROTATE_SET_DEFAULT = "RotateDataLogic_default_set";//用户选择了设置为轮播默认进入方式
    private static final String TAG = "RotatePlayController";

    /**
     * 轮播右键是否可用标识
     */
    private static final int content_flag_index_rightclick = 0;

    /**
     * 默认进入全屏播放器的标识
     */
    private static final int content_flag_index_defaultset = 1;

    /**
     * 频道源清晰度设置是否可用标识
     */
    private static final int content_flag_index_definitionset = 2;

    /**
     * Key under which the play strategy, "LOOP_PRE" for a first open or "LOOP" for a following
     * video, goes into the player's ad parameter map.
     */
    private final static String ADConfigPlayMode = "PLAY_STRATEGY";
    /**
     * Buffering counter step in milliseconds. BufferingTimerTask adds exactly this much per tick,
     * so it must stay equal to the timer period or mBufferingAndAdTime drifts from real time.
     */
    private static final int HANDLE_PLAYER_DELAY_PERIOD = 1 * 1000;
    private static final int HANDLE_PLAYER_DELAY_TIME = 1 * 1000;
    /**
     * The Activity given to init; used for preferences, string resources and the stored definition
     * setting.
     */
    private Context mContext;
    private Handler mHandler;
    /**
     * Static, so the value set by the latest init is shared by every instance. When true, videos
     * are queued ahead in the player, the position is counted locally and this class times the
     * switch to the next video. onDestroy sets it back to false.
     */
    private static boolean mIsSupportP2pDw = false;
    /**
     * At most one buffering task and one position task are current. Each posted tick checks that
     * its task is still the one stored here, so a task replaced after it posted its runnable
     * changes nothing.
     */
    private BufferingTimerTask mBufferingTask;
    private PositionTimerTask mPositionTask;
    private boolean mIsMediaPlayerCreated = false;
    private boolean mIsPlaying = false;
    /**
     * Seconds into the playing video. In mIsSupportP2pDw mode it is the only position source:
     * PositionTimerTask advances it, and it may start negative to skip ad time. Otherwise
     * getCurrentPosition copies it from the player.
     */
    private long mCurVidPosition = 0;
    /**
     * Last vid the player reported with info code 38; used only in log lines.
     */
    private String mCurVid = "";
    /**
     * One Timer runs both tasks. A cancelled Timer takes no new tasks, so cacelTimer nulls it and
     * the start methods build a fresh one.
     */
    private Timer mPositionTimer = null;
    /**
     * Videos already handed to the player through setNextLoopVideoInfo but not yet treated as
     * playing; switchCurPlayingVideo pops the head. The queue is cleared whenever the channel or
     * the player is reset, so entries from an earlier channel are never switched in.
     */
    private List<RotatePlayerVideoInfo> mToPlayList = null;
    /**
     * Milliseconds of buffering and ads since the last player_start or reset. getNextVideoCover
     * adds it to the next video's scheduled start, so the shown time moves with the delay.
     */
    private long mBufferingAndAdTime = 0L;
    /**
     * Milliseconds of ad time reported since the last switch; switchCurPlayingVideo turns it into
     * a negative starting position and clears it.
     */
    private long mAdTime = 0L;
    /**
     * Video that the info view, title and duration getters describe. In mIsSupportP2pDw mode it
     * changes only when switchCurPlayingVideo pops mToPlayList, not when the player is given the
     * next video.
     */
    private RotatePlayerVideoInfo mPlayingRotateVideo = null;
    /**
     * Seconds before a video's end at which the next-video tips appear and, in mIsSupportP2pDw
     * mode, the switch is scheduled.
     */
    private static final int ROTATE_END_TIPS_TIME = 8;
    /**
     * player_start never seeks closer than this many seconds to a video's end.
     */
    private static final int ROTATE_LEAST_LEFTTIME = 12;
    /**
     * First delay and period of the position counter in milliseconds. Each tick adds one second to
     * mCurVidPosition, so this must stay at 1000.
     */
    private static final int ROTATE_POSITION_TIMER_DELAY = 1000;
    /**
     * One char per menu option at the content_flag_index_* positions, where '0' shows the option.
     * It is replaced by the array passed to init or by the channel data key, and
     * initRotateViewMenuShow may write into it.
     */
    private char[] mContentFlag = {'0', '0', '0'};

    private RotateDataLogic mRotateDataLogic;
    /**
     * Category and channel the user is browsing in the menus, which can differ from the playing
     * ones; an empty value means the menus follow the playing data. mSelectedChannelsData and
     * mSelectedVideoData hold what was loaded for them.
     */
    private String mSelectedCategoryId = "";
    private String mSelectedChannelId = "";
    private ChannelData mSelectedChannelsData;
    private NextVideoData mSelectedVideoData;
    /**
     * Labels of the default-entry options in display order. onDefaultSetSelected compares the
     * chosen index against them, so index and label must stay paired.
     */
    private ArrayList<String> defaultSet;

    private RotatePlayerVideoView mRotatePlayerVideoView;
    private VipLogicImpl mVipLogicImpl;
    private RotatePlayerVideoView.VideoPrepareListener mOnVideoPrepareListener;
    private OnErrorListener mOnErrorListener;
    private OnChannelDetailImpl mOnChannelDetailImpl;
    private RotatePlayerVideoView.ToastInfoListener mOnToastInfoListener;
    private RotatePlayerVideoView.NetworkListener mOnVideoNetWorkListener;

    /**
     * Must run before any other call, because it builds the handler, the data logic and the view
     * listeners. Menu flags, the default-setting list and the detail list reach the view before
     * the data logic starts loading.
     */
    public void init(Activity context, boolean isSupportP2pDw,
                        String defaultCmsName,
                        RotatePlayerVideoView mediaPlayer,
                        char[] contentFlag,
                        String default_category_id,
                        String category_id,
                        boolean isTVApp,
                        boolean isAuto) {
        // Starts as playing, so onResume schedules no reload until onPause or onStop has cleared
        // the flag.
        mIsPlaying = true;
        mContext = context;
        mIsSupportP2pDw = isSupportP2pDw;
        mToPlayList = new ArrayList<RotatePlayerVideoInfo>();
        // Handler on the main looper; timer ticks and all delayed runnables of this class run
        // through it.
        mHandler = new Handler(mContext.getMainLooper());
        mRotatePlayerVideoView = mediaPlayer;
        // A null array keeps the default all-'0' flags, which show every option unless the
        // default-entry check below hides one.
        if (null != contentFlag) {
            mContentFlag = contentFlag;
        }
        initDefaultSetList();
        initVideoDetailList();
        initRotateViewMenuShow();

        mRotateDataLogic = new RotateDataLogic();
        // Removing before adding leaves this controller registered at most once, even if the
        // listener store already holds it.
        mRotateDataLogic.removeUpdateListener(this);
        mRotateDataLogic.removeChannelUpdateListener(this);
        mRotateDataLogic.addUpdateListener(this);
        mRotateDataLogic.addChannelUpdateListener(this);
        mRotateDataLogic.setCategoryListener(this);
        mRotateDataLogic.setChannelVideoListListener(this);
        // The data logic answers later through the listener methods registered above; no playback
        // starts until one of them arrives.
        mRotateDataLogic.init(
                default_category_id,
                category_id,
                defaultCmsName,
                isTVApp,
                isAuto
        );
        // The view is wired last. mOnToastInfoListener and mOnVideoNetWorkListener are read only
        // here, so their setters must be called before init to reach the view.
        initListener();
        TVCommonLog.i(TAG, "init");
    }

    /**
     * Used when the channel data carries a key; it reapplies menu visibility so the view matches
     * the new flags.
     */
    private void setContentFlag(char[] contentFlag) {
        if (null != contentFlag) {
            mContentFlag = contentFlag;
        }
        initRotateViewMenuShow();
    }

    /**
     * 显示控制条右键的哪些选项 通过机顶盒参数确定
     */
    private void initRotateViewMenuShow() {

        // Missing or shorter flags leave the menu settings unchanged. When entering by default is
        // turned off in the common config, the default-entry option is hidden by forcing its flag
        // to '1'. For example "000" becomes "010": the close and definition options show, the
        // default-entry one does not.
        if (null != mContentFlag && mContentFlag.length >= 3) {
            if (!CommonCfgUtils.getIsDefaultEnterRotate()) {
                mContentFlag[1] = '1';
            }
            boolean showSettingMenu = mContentFlag[content_flag_index_definitionset] == '0';
            boolean showDefaultMenu = mContentFlag[content_flag_index_defaultset] == '0';
            boolean showCloseMenu = mContentFlag[content_flag_index_rightclick] == '0';
            mRotatePlayerVideoView.setMenuShowParams(showDefaultMenu, showSettingMenu, showCloseMenu);
        }
    }

    /**
     * Restarts the buffering counter. The old task is cancelled first so two tasks never add to
     * mBufferingAndAdTime at once; ticks begin after one second.
     */
    private void startBufferTask() {
        TVCommonLog.i(TAG, "startBufferTask");
        cancelBufferTask();
        if (null == mPositionTimer) {
            mPositionTimer = new Timer();
        }
        mBufferingTask = new BufferingTimerTask();
        mPositionTimer.scheduleAtFixedRate(mBufferingTask, HANDLE_PLAYER_DELAY_TIME, HANDLE_PLAYER_DELAY_PERIOD);
    }

    private void cancelBufferTask() {
        if (mBufferingTask != null) {
            mBufferingTask.cancel();
        }
    }

    /**
     * Restarts the one-second position counter. Cancelling the old task first keeps
     * mCurVidPosition from advancing twice per second.
     */
    private void startPostionTask() {
        TVCommonLog.i(TAG, "startPostionTask");
        cancelPostionTask();
        if (null == mPositionTimer) {
            mPositionTimer = new Timer();
        }
        mPositionTask = new PositionTimerTask();
        mPositionTimer.scheduleAtFixedRate(mPositionTask, ROTATE_POSITION_TIMER_DELAY, ROTATE_POSITION_TIMER_DELAY);
    }

    /**
     * Fires only when exactly ROTATE_END_TIPS_TIME seconds remain, so with one-second ticks it
     * runs once per video; a position that jumps over that second does not trigger it. Example:
     * duration 300 and position 292 leave 8, so the tips show now and, in mIsSupportP2pDw mode,
     * the switch is posted 8000 ms later.
     */
    private void checkUpdateCurVideo() {
        if (mPlayingRotateVideo != null) {
            long leftTime = mPlayingRotateVideo.getDuration() - mCurVidPosition;
            if (leftTime == ROTATE_END_TIPS_TIME) {
                updateCurrentVideo(leftTime * 1000);
            }
        }
    }

    /**
     * Stops both counters and discards the Timer; only onDestroy calls it, and any later start
     * builds a new Timer.
     */
    private void cacelTimer() {
        TVCommonLog.i(TAG, "cacelTimer");
        if (mPositionTask != null) {
            mPositionTask.cancel();
            mPositionTask = null;
        }

        if (mPositionTimer != null) {
            mPositionTimer.cancel();
            mPositionTimer = null;
        }
    }

    private void cancelPostionTask() {
        if (mPositionTask != null) {
            mPositionTask.cancel();
        }
    }

    /**
     * Replays the saved category. With categories loaded it re-requests the current category's
     * channels; otherwise it asks for categories first, and onCategoriesLoaded then requests the
     * channels.
     */
    public void switchToLastChannel() {
        if (mRotateDataLogic.getCategories() != null && mRotateDataLogic.getCategories().size() > 0) {
            mRotateDataLogic.requestRoundChannels(mRotateDataLogic.getCategoryId(), mRotateDataLogic.getCategoryType(mRotateDataLogic.getCategoryIndex()));
        } else {
            mRotateDataLogic.requestCategories();
        }
    }

    /**
     * delay is in milliseconds. The tips are posted at once, but the queued video is switched in
     * only in mIsSupportP2pDw mode; otherwise the completion listener moves on.
     */
    private void updateCurrentVideo(long delay) {
        TVCommonLog.i(TAG, "updateCurrentVideo vid= " + mCurVid);
        // mShowNextVideoTipsRunnnable checks the queue again when it runs, not now.
        mHandler.post(mShowNextVideoTipsRunnnable);
        if (mIsSupportP2pDw) {
            mHandler.postDelayed(mSwitchVideoRunnable, delay);
        }
    }

    /**
     * Runs on the Timer thread and only posts to the handler, so the counter changes on the main
     * looper. The identity check drops ticks from a task that was replaced after posting.
     */
    private class BufferingTimerTask extends TimerTask {

        @Override
        public void run() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mBufferingTask == BufferingTimerTask.this) {
                        mBufferingAndAdTime += HANDLE_PLAYER_DELAY_PERIOD;
                    }
                }
            });
        }
    }

    /**
     * Same pattern as BufferingTimerTask: each tick adds one second to mCurVidPosition on the main
     * looper, then checks whether the end tips are due.
     */
    private class PositionTimerTask extends TimerTask {

        @Override
        public void run() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mPositionTask == PositionTimerTask.this) {
                        mCurVidPosition++;
                        checkUpdateCurVideo();
                    }
                }
            });
        }
    }

    /**
     * In mIsSupportP2pDw mode the tips need a queued next video. Otherwise they are always shown,
     * and getNextVideoTitle falls back to the video list.
     */
    private Runnable mShowNextVideoTipsRunnnable = new Runnable() {

        @Override
        public void run() {
            if (mIsSupportP2pDw) {
                if (null != mToPlayList && !mToPlayList.isEmpty()) {
                    showNextVideoTips();
                }
            } else {
                showNextVideoTips();
            }
        }
    };

    /**
     * Retries every 5 seconds until switchCurPlayingVideo finds a queued video, so a next video
     * that arrives late is still switched in; resetLocalCount removes a pending retry.
     */
    private Runnable mSwitchVideoRunnable = new Runnable() {

        @Override
        public void run() {
            TVCommonLog.i(TAG, "mSwitchVideoRunnable mToPlayList = empty ?" +
                    (null == mToPlayList || mToPlayList.isEmpty()));
            if (!switchCurPlayingVideo()) {
                mHandler.postDelayed(mSwitchVideoRunnable, 5 * 1000);
            }
        }
    };

    /**
     * Posted by onResume. It rebuilds the player and reloads the active channel; because
     * recycleVideoPlayer clears mIsMediaPlayerCreated, the next video update goes through
     * player_start.
     */
    private Runnable mResumeRunnable = new Runnable() {
        @Override
        public void run() {
            TVCommonLog.i(TAG, "mResumeRunnable");
            // Without channel data there is nothing to reload, so the runnable does nothing.
            if (mRotateDataLogic.getChannelData() != null) {
                recycleVideoPlayer();
                switchChannel(mRotateDataLogic.getCategoryIndex(), mRotateDataLogic.getChannelIndex());
            }
        }
    };

    /**
     * Moves the head of mToPlayList into mPlayingRotateVideo and moves the data logic's list state
     * one past the selected entry. When nothing is queued it returns false and stops the position
     * counter.
     */
    private boolean switchCurPlayingVideo() {
        boolean ret = false;
        if (mToPlayList == null || mToPlayList.isEmpty()) {

            ret = false;
            cancelPostionTask();
        } else {
            ret = true;
            // The popped video becomes the described one before the view is asked to refresh its
            // info.
            mPlayingRotateVideo = mToPlayList.get(0);
            setRotateViewPlayingVideoInfo("LOOP");
            mToPlayList.remove(0);
            // 主动更新视频列表回调
            mRotatePlayerVideoView.updateInfoView();

            // Menus are refreshed only when the user is not browsing another category, and the
            // video list only when the browsed channel is the playing one, so a list the user is
            // looking at is not replaced.
            if (mRotateDataLogic.getNextVideoData() != null) {
                int startIndex = mRotateDataLogic.getNextVideoData().getSelectedIndex();
                mRotateDataLogic.refreshNextVideoState(startIndex + 1);

                if (TextUtils.isEmpty(mSelectedCategoryId) || TextUtils.equals(
                        mRotateDataLogic.getCategoryId(), mSelectedCategoryId)) {

                    if (TextUtils.isEmpty(mSelectedChannelId) || TextUtils.equals(
                            mRotateDataLogic.getActiveChannelId(), mSelectedChannelId)) {
                        mRotatePlayerVideoView.setVideoList(mRotateDataLogic.getNextVideoData().getSelectedIndex(),
                                mRotateDataLogic.getNextVideoData().getVideos(), isVideoListEnabled());
                    }

                    if (mRotateDataLogic.getChannelData() != null) {
                        mRotatePlayerVideoView.updateChannelList(mRotateDataLogic.getChannelData().getChannels());
                    }
                }
            }
            // Ad time delays the real start. With 15000 ms of ads the counter starts at -15 and
            // reaches 0 when the video itself begins, so the end tips stay aligned with the video.
            mCurVidPosition = 0 - (mAdTime / 1000);
            mAdTime = 0;
            startPostionTask();
        }
        TVCommonLog.i(TAG, "switchCurPlayingVideo success = " + ret);
        return ret;
    }

    /**
     * Describes the playing video to the view with the same report map, play type and
     * player_forcetype choice as the open calls; an empty strategy falls back to "LOOP_PRE".
     */
    private void setRotateViewPlayingVideoInfo(String playStrategy) {
        if (mPlayingRotateVideo != null) {
            TVKPlayerVideoInfo mediaPlayerInfo = new TVKPlayerVideoInfo();
            mediaPlayerInfo.setVid(mPlayingRotateVideo.getSvid());
            mediaPlayerInfo.setCid(mPlayingRotateVideo.getCid());
            if (TextUtils.isEmpty(playStrategy)) {
                playStrategy = "LOOP_PRE";
            }
            if (mIsSupportP2pDw) {
                mediaPlayerInfo.setReportInfoProperties(new TVKProperties(getReportMap(mRotateDataLogic.getActiveChannelId())));
                mediaPlayerInfo.setPlayType(8);
                Map<String, Object> adMap = mediaPlayerInfo.getAdParamsMap();
                if (null == adMap) {
                    adMap = new HashMap<String, Object>();
                }
                adMap.put(ADConfigPlayMode, playStrategy);
                mediaPlayerInfo.addAdParamsMap(adMap);

                RotatePlayerChannelInfo mActiveChannlInfo = mRotateDataLogic.getCurrentChannel();
                if (mActiveChannlInfo != null) {
                    // The channel's player preference becomes the player_forcetype config entry.
                    if (mActiveChannlInfo.getPlayer() == PLAYER_SYS) {
                        mediaPlayerInfo.addConfigMap("player_forcetype", String.valueOf(1));
                    } else if (mActiveChannlInfo.getPlayer() == PLAYER_SELF) {
                        mediaPlayerInfo.addConfigMap("player_forcetype", String.valueOf(2));
                    } else {
                        mediaPlayerInfo.addConfigMap("player_forcetype", String.valueOf(0));
                    }
                }
            } else {
                // Outside mIsSupportP2pDw mode play type 2 is set and no play strategy is added to
                // this description.
                mediaPlayerInfo.setPlayType(2);
                mediaPlayerInfo.setReportInfoProperties(new TVKProperties(getReportMap(mRotateDataLogic.getActiveChannelId())));
                mediaPlayerInfo.setPlayType(2);
            }
            // Any non-zero drm value marks the video as charged.
            boolean needCharge = ((mPlayingRotateVideo.getDrm() == 0) ? false : true);
            mediaPlayerInfo.setNeedCharge(needCharge);
            mRotatePlayerVideoView.setPlayingVideoInfo(mediaPlayerInfo);
        }
    }

    /**
     * Tips show unless the right-click flag holds something other than '0'; missing or short flags
     * count as shown.
     */
    private void showNextVideoTips() {
        boolean showTips = mContentFlag == null || mContentFlag.length < 3 || mContentFlag[content_flag_index_rightclick] == '0';
        mRotatePlayerVideoView.showNextVideoTips(showTips);
    }

    /**
     * The right key opens the channel's video list only while the right-click flag is '0'; missing
     * or short flags leave it open, as for the next-video tips.
     */
    private boolean isVideoListEnabled() {
        return mContentFlag == null || mContentFlag.length < 3 || mContentFlag[content_flag_index_rightclick] == '0';
    }

    /**
     * Callbacks stored by the setters below are used by this class's view listeners; only
     * mOnToastInfoListener and mOnVideoNetWorkListener are copied into the view, and only by init.
     */
    public void setVipLogicImpl(VipLogicImpl vipLogicImpl) {
        this.mVipLogicImpl = vipLogicImpl;
    }

    public void setVideoPrepareListener(RotatePlayerVideoView.VideoPrepareListener sVideoPrepareListener) {
        this.mOnVideoPrepareListener = sVideoPrepareListener;
    }

    public void setOnVideoNetWorkListener(RotatePlayerVideoView.NetworkListener videoNetWorkListener) {
        this.mOnVideoNetWorkListener = videoNetWorkListener;
    }

    public void setOnErrorListener(OnErrorListener onErrorListener) {
        this.mOnErrorListener = onErrorListener;
    }

    public void setOnChannelDetailImpl(OnChannelDetailImpl onChannelDetailImpl) {
        this.mOnChannelDetailImpl = onChannelDetailImpl;
    }

    public void setOnToastInfoListener(RotatePlayerVideoView.ToastInfoListener onToastInfoListener) {
        this.mOnToastInfoListener = onToastInfoListener;
    }

    /**
     * A channel_index above -1 first makes that channel active, so the delayed reload plays it. A
     * reload is scheduled only after onPause or onStop. Removing the old runnable keeps just one
     * pending, and bDelay picks a 15-second wait over a 1-second one.
     */
    public void onResume(boolean bDelay, int channel_index) {
        TVCommonLog.i(TAG, "mResumeRunnable channel_index = " + channel_index);
        hideVipTipsView();
        if (channel_index > -1) {
            mRotateDataLogic.setActiveChannel(channel_index);
        }
        if (!mIsPlaying) {
            mHandler.removeCallbacks(mResumeRunnable);
            if (bDelay) {
                mHandler.postDelayed(mResumeRunnable, 15000);
            } else {
                mHandler.postDelayed(mResumeRunnable, 1000);
            }
        }
    }

    /**
     * Releases the player and drops queued videos; clearing mIsPlaying lets onResume schedule a
     * reload. Unlike onStop it keeps mPlayingRotateVideo and any pending resume.
     */
    public void onPause() {
        TVCommonLog.i(TAG, "onPause");
        recycleVideoPlayer();
        mIsPlaying = false;

        if (null != mToPlayList) {
            mToPlayList.clear();
        }
    }

    public void onStop() {
        TVCommonLog.i(TAG, "onStop");

        recycleVideoPlayer();
        mIsPlaying = false;
        // A pending reload from onResume is cancelled, so a stopped screen does not reopen the
        // player.
        mHandler.removeCallbacks(mResumeRunnable);

        if (null != mToPlayList) {
            mToPlayList.clear();
        }
        // Clearing the described video makes the title getter return empty and the duration getter
        // 0.
        mPlayingRotateVideo = null;
    }

    /**
     * Final teardown: timers and every pending handler message go, listeners are dropped and the
     * data logic is reset; the handler object itself stays.
     */
    public void onDestroy() {
        cacelTimer();
        if (null != mHandler) {
            mHandler.removeCallbacksAndMessages(null);
        }
        mIsPlaying = false;
        mIsMediaPlayerCreated = false;
        mIsSupportP2pDw = false;
        mBufferingAndAdTime = 0;
        mAdTime = 0;
        mOnChannelDetailImpl = null;
        mOnErrorListener = null;
        mOnToastInfoListener = null;
        mVipLogicImpl = null;
        mOnVideoPrepareListener = null;
        // The data logic is reset last, after timers and callbacks are gone.
        mRotateDataLogic.reset();
    }

    /**
     * Opens the current video of the active channel at its scheduled offset. The VIP check comes
     * first: a paid channel with a non-VIP user gets the VIP tips instead of playback.
     */
    public void player_start() {
        // The player is created on demand, because onPause and onStop recycle it.
        if (!mRotatePlayerVideoView.isPlayerReady()) {
            createMediaPlayer();
        }
        NextVideoData nextVideoData = mRotateDataLogic.getNextVideoData();

        if (nextVideoData != null && nextVideoData.getCurrentVideo() != null) {
            RotatePlayerVideoInfo rotateVideo = nextVideoData.getCurrentVideo();
            mPlayingRotateVideo = rotateVideo;
            mRotatePlayerVideoView.setVideoList(nextVideoData.getSelectedIndex(), nextVideoData.getVideos(), isVideoListEnabled());

            ChannelData channelsData = mRotateDataLogic.getChannelData();
            if (channelsData != null && channelsData.getChannels() != null &&
                    mRotateDataLogic.getChannelIndex() < channelsData.getChannels().size()) {
                mRotatePlayerVideoView.setIsVip(mRotateDataLogic.getChannelData().getChannels().get(
                        mRotateDataLogic.getChannelIndex()).isNeedPay());
            }

            // A channel without a bid (getChannalBid returns -1) or with bid 0 counts as free.
            if (!isUserVipForBid(getChannalBid(mRotateDataLogic.getChannelIndex()))) {
                showVipTipsView(mRotateDataLogic.getChannelIndex());
            } else {
                // Login cookie and VIP state go to the player together with the video info.
                TVKUserInfo userInfo = new TVKUserInfo();
                setPlayerCookie(userInfo);
                userInfo.setVip(VipManagerProxy.isVip());

                TVKPlayerVideoInfo mediaPlayerInfo = new TVKPlayerVideoInfo();
                mediaPlayerInfo.setVid(rotateVideo.getSvid());
                mediaPlayerInfo.setCid(rotateVideo.getCid());

                // Both branches set "LOOP_PRE" as the play strategy; only the mIsSupportP2pDw
                // branch uses play type 8 and forces the player type from the channel.
                if (mIsSupportP2pDw) {
                    mediaPlayerInfo.setReportInfoProperties(new TVKProperties(getReportMap(mRotateDataLogic.getActiveChannelId())));
                    mediaPlayerInfo.setPlayType(8);
                    Map<String, Object> adMap = mediaPlayerInfo.getAdParamsMap();
                    if (null == adMap) {
                        adMap = new HashMap<String, Object>();
                    }
                    adMap.put(ADConfigPlayMode, "LOOP_PRE");
                    mediaPlayerInfo.addAdParamsMap(adMap);
                    RotatePlayerChannelInfo mActiveChannlInfo = mRotateDataLogic.getCurrentChannel();
                    if (mActiveChannlInfo != null) {
                        if (mActiveChannlInfo.getPlayer() == PLAYER_SYS) {
                            mediaPlayerInfo.addConfigMap("player_forcetype", String.valueOf(1));
                        } else if (mActiveChannlInfo.getPlayer() == PLAYER_SELF) {
                            mediaPlayerInfo.addConfigMap("player_forcetype", String.valueOf(2));
                        } else {
                            mediaPlayerInfo.addConfigMap("player_forcetype", String.valueOf(0));
                        }
                    }
                } else {
                    // Outside mIsSupportP2pDw mode the report map is set after the ad map, and no
                    // player type is forced.
                    mediaPlayerInfo.setPlayType(2);
                    Map<String, Object> adMap = mediaPlayerInfo.getAdParamsMap();
                    if (null == adMap) {
                        adMap = new HashMap<String, Object>();
                    }
                    adMap.put(ADConfigPlayMode, "LOOP_PRE");
                    mediaPlayerInfo.addAdParamsMap(adMap);
                    mediaPlayerInfo.setReportInfoProperties(new TVKProperties(getReportMap(mRotateDataLogic.getActiveChannelId())));
                }
                boolean needCharge = ((rotateVideo.getDrm() == 0) ? false : true);
                mediaPlayerInfo.setNeedCharge(needCharge);
                // The definition stored by onVideoSwitchDefinition is reused for every open.
                String definition = AppUtils.getSystemDefinitionSetting(mContext);

                // A video with neither cid nor vid is reported, but the open still goes ahead.
                if (TextUtils.isEmpty(rotateVideo.getCid()) && TextUtils.isEmpty(rotateVideo.getSvid())) {
                    StatHelper.reportEagleEye(QQLiveApplication.getAppContext(),
                            4, "rotatePlayer",
                            1009, 1, "cid and vid is null");
                }

                // The time offset is in seconds and is kept at least 12 seconds from the end.
                // Duration 100 with offset 95 leaves 5, so playback starts at 88; duration 10
                // gives -2, which is clamped to 0.
                long offset = rotateVideo.getTimeOffset();
                if (rotateVideo.getDuration() - offset < ROTATE_LEAST_LEFTTIME) {
                    offset = rotateVideo.getDuration() - ROTATE_LEAST_LEFTTIME;
                    if (offset < 0) {
                        offset = 0;
                    }
                }
                // In mIsSupportP2pDw mode the local counter is the position source, so it starts
                // at the seek point.
                if (mIsSupportP2pDw) {
                    mCurVidPosition = offset;
                }
                TVCommonLog.i(TAG, "offset：" + offset);
                // The data logic only fetches the next video once a video has been started.
                mRotateDataLogic.setNextVideoEnabled(true);
                // The offset is turned into milliseconds for the player.
                mRotatePlayerVideoView.openMediaPlayer(userInfo,
                        mediaPlayerInfo, definition, offset * 1000, 0);

                // Videos queued for the previous play cannot follow this one, so the queue and the
                // buffering total start over.
                if (null != mToPlayList) {
                    mToPlayList.clear();
                }
                mBufferingAndAdTime = 0;

                mIsPlaying = true;
                StringBuilder sb = new StringBuilder();
                sb.append("RotatePlayController player_start channeltitle =");
                if (channelsData != null && channelsData.getChannels() != null &&
                        mRotateDataLogic.getChannelIndex() < channelsData.getChannels().size()) {

                    sb.append(channelsData.getChannels().get(mRotateDataLogic.getChannelIndex()).getChannelTitle())
                            .append(" channelId=")
                            .append(channelsData.getChannels().get(mRotateDataLogic.getChannelIndex()).getChannelId())
                            .append(" cid = ")
                            .append(rotateVideo.getCid())
                            .append(" vid=")
                            .append(rotateVideo.getSvid());
                } else {
                    sb.append("null ,channelsdata = null");
                }
                TVCommonLog.i(TAG, sb.toString() + " player = " + mediaPlayerInfo.getConfigMapValue("player_forcetype", ""));
            }
        } else {
            // No current video: the problem is reported and no video is opened.
            StatHelper.reportEagleEye(QQLiveApplication.getAppContext(),
                    4, "rotatePlayer",
                    1009, 1, "video to play is null");
        }
    }

    /**
     * Called for each further next-video update. Outside mIsSupportP2pDw mode it moves the
     * selection forward and reopens the player at 0. In mIsSupportP2pDw mode it only hands the
     * video to the player with setNextLoopVideoInfo and queues it; switchCurPlayingVideo makes it
     * current later.
     */
    public void player_next() {
        if (!mRotatePlayerVideoView.isPlayerReady()) {
            createMediaPlayer();
        }

        NextVideoData nextVideoData = mRotateDataLogic.getNextVideoData();

        if (nextVideoData != null && nextVideoData.getCurrentVideo() != null) {
            // Only the reopen path changes the selected index here; in mIsSupportP2pDw mode
            // switchCurPlayingVideo calls refreshNextVideoState when the queued video becomes
            // current.
            if (!mIsSupportP2pDw) {
                int startIndex = nextVideoData.getSelectedIndex();
                mRotateDataLogic.getNextVideoData().setSelectedIndex(startIndex + 1);
                mRotateDataLogic.refreshNextVideoState(startIndex + 1);
                if (TextUtils.isEmpty(mSelectedCategoryId) || TextUtils.equals(
                        mRotateDataLogic.getCategoryId(), mSelectedCategoryId)) {
                    if (mRotateDataLogic.getChannelData() != null) {
                        mRotatePlayerVideoView.updateChannelList(mRotateDataLogic.getChannelData().getChannels());
                    }
                }
            }
            RotatePlayerVideoInfo rotateVideo = nextVideoData.getCurrentVideo();

            TVKUserInfo userInfo = new TVKUserInfo();
            TVKPlayerVideoInfo mediaPlayerInfo = new TVKPlayerVideoInfo();

            // The visible video list changes only when the menus are not browsing another category
            // or channel.
            if ((TextUtils.isEmpty(mSelectedChannelId) || TextUtils.equals(
                    mRotateDataLogic.getActiveChannelId(), mSelectedChannelId)) &&
                    (TextUtils.isEmpty(mSelectedCategoryId) || TextUtils.equals(
                            mRotateDataLogic.getCategoryId(), mSelectedCategoryId))) {
                mRotatePlayerVideoView.setVideoList(nextVideoData.getSelectedIndex(), nextVideoData.getVideos(), isVideoListEnabled());

            }
            setPlayerCookie(userInfo);
            userInfo.setVip(VipManagerProxy.isVip());
            mediaPlayerInfo.setVid(rotateVideo.getSvid());
            mediaPlayerInfo.setCid(rotateVideo.getCid());
            boolean needCharge = ((rotateVideo.getDrm() == 0) ? false : true);
            mediaPlayerInfo.setNeedCharge(needCharge);
            String definition = AppUtils.getSystemDefinitionSetting(mContext);

            if (TextUtils.isEmpty(rotateVideo.getCid()) && TextUtils.isEmpty(rotateVideo.getSvid())) {
                StatHelper.reportEagleEye(QQLiveApplication.getAppContext(),
                        4, "rotatePlayer",
                        1009, 1, "cid and vid is null");
            }

            // userInfo and its cookie go to the player only in the reopen branch below; this
            // branch passes just the video info to setNextLoopVideoInfo.
            if (mIsSupportP2pDw) {
                mediaPlayerInfo.setReportInfoProperties(new TVKProperties(getReportMap(mRotateDataLogic.getActiveChannelId())));
                mediaPlayerInfo.setPlayType(8);
                RotatePlayerChannelInfo mActiveChannlInfo = mRotateDataLogic.getCurrentChannel();
                if (mActiveChannlInfo != null) {
                    if (mActiveChannlInfo.getPlayer() == PLAYER_SYS) {
                        mediaPlayerInfo.addConfigMap("player_forcetype", String.valueOf(1));
                    } else if (mActiveChannlInfo.getPlayer() == PLAYER_SELF) {
                        mediaPlayerInfo.addConfigMap("player_forcetype", String.valueOf(2));
                    } else {
                        mediaPlayerInfo.addConfigMap("player_forcetype", String.valueOf(0));
                    }
                }
                Map<String, Object> adMap = mediaPlayerInfo.getAdParamsMap();
                if (null == adMap) {
                    adMap = new HashMap<String, Object>();
                }
                adMap.put(ADConfigPlayMode, "LOOP");
                mediaPlayerInfo.addAdParamsMap(adMap);
                mRotatePlayerVideoView.setNextLoopVideoInfo(mediaPlayerInfo, "");
                if (null == mToPlayList) {
                    mToPlayList = new ArrayList<RotatePlayerVideoInfo>();
                }
                // Queued in the order the player receives them, so the head of mToPlayList matches
                // the next video the player will loop into.
                mToPlayList.add(rotateVideo);
                TVCommonLog.i(TAG, "RotatePlayController LOOP_VOD mRotatePlayerVideoView.setNextVideoInfo cid = "
                        + mediaPlayerInfo.getCid() + "vid=" + mediaPlayerInfo.getVid() +
                        " player = " + mediaPlayerInfo.getConfigMapValue("player_forcetype", ""));
            } else {
                // Outside mIsSupportP2pDw mode the next video plays by reopening the player.
                mediaPlayerInfo.setPlayType(2);
                Map<String, Object> adMap = mediaPlayerInfo.getAdParamsMap();
                if (null == adMap) {
                    adMap = new HashMap<String, Object>();
                }
                adMap.put(ADConfigPlayMode, "LOOP");
                mediaPlayerInfo.addAdParamsMap(adMap);
                mediaPlayerInfo.setReportInfoProperties(new TVKProperties(getReportMap(mRotateDataLogic.getActiveChannelId())));
                mRotatePlayerVideoView.openMediaPlayer(userInfo,
                        mediaPlayerInfo, definition, 0, 0);
                // mPlayingRotateVideo changes at once, because there is no queue to wait for.
                mPlayingRotateVideo = rotateVideo;
                if (null != mToPlayList) {
                    mToPlayList.clear();
                }
                TVCommonLog.i(TAG, "RotatePlayController ONLINE_VOD mRotatePlayerVideoView.OpenMediaPlayer cid = "
                        + mediaPlayerInfo.getCid() + "vid=" + mediaPlayerInfo.getVid());
            }
            mIsPlaying = true;
        } else {
            StatHelper.reportEagleEye(QQLiveApplication.getAppContext(),
                    4, "rotatePlayer",
                    1009, 1, "video to play is null");
        }
    }

    /**
     * Flattens the report JSON into string entries and also stores the whole JSON, with
     * "multimode" added, as "extraInfo" cut to 2048 characters. The flat entries are taken before
     * "multimode" is added, so that key appears only inside extraInfo. If the conversion throws,
     * the map holds only the entries added afterwards.
     */
    public Map<String, String> getReportMap(String channel_id) {
        Map<String, String> map = new HashMap<String, String>();
        JSONObject temp = getReportJsonObject(channel_id);
        try {
            map = (HashMap) TVMediaPlayerUtils.jsonToMap(temp);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        addMultiModeReportTo(temp);
        if (temp != null) {
            map.put("extraInfo", StatUtil.getLengthLimitedString(temp.toString(), 2048));
        }
        // tupe and ref_tupe are read from StatHelper at the moment of the call.
        map.put("tupe", StatHelper.getCurrentTupe());
        map.put("ref_tupe", StatHelper.getPreviousTupe());
        return map;
    }

    /**
     * Adds the current multimode value to the given JSON; a JSON error is only logged.
     */
    private void addMultiModeReportTo(JSONObject reportRouteJson) {
        if (null == reportRouteJson) {
            reportRouteJson = new JSONObject();
        }
        try {
            reportRouteJson.put("multimode", StatHelper.sMultiMode);
        } catch (JSONException e) {
            TVCommonLog.d("RotatePlayController", "mReportJson E=" + e);
        }
    }

    /**
     * The same JSON as getReportMap starts from, as text, or an empty string when it is null.
     */
    public String getReportString(String channel_id) {
        JSONObject temp = getReportJsonObject(channel_id);
        String ret = "";
        if (temp == null) {
            ret = "";
        } else {
            ret = temp.toString();
        }
        return ret;
    }

    /**
     * Starts from the login properties when present and adds device, route and channel fields. A
     * JSONException stops at the failing key, and the partly filled object is still returned.
     */
    private JSONObject getReportJsonObject(String channel_id) {
        JSONObject temp = TVUtils.getLoginCommonProperties();
        if (temp == null) {
            temp = new JSONObject();
        }
        try {
            temp.put("guid",
                    TvBaseHelper.getGUID());
            temp.put("qua",
                    TvBaseHelper.getTvAppQUA(false));
            temp.put("player_path",
                    AndroidNDKSyncHelper.getUserRoutesImpl());
            temp.put("video_type",
                    AndroidNDKSyncHelper.getVideoTypeImpl());
            temp.put("person_status",
                    AndroidNDKSyncHelper.getPersonStatusImpl());
            temp.put("ChannelID", channel_id);
            // PlayScene is the fixed value 3 in every report from this class.
            temp.put("PlayScene", 3);
            temp.put("round_play_id", mRotateDataLogic.getCategoryId());
            temp.put("cms_name", mRotateDataLogic.getCmsName());
            temp.put("page", "RotatePlayerActivity");
        } catch (JSONException e) {
            TVCommonLog.d(TAG, e.getMessage());
        }
        return temp;
    }

    /**
     * Records whether creation worked; the next-video onUpdate reads the flag to choose between
     * player_start and player_next.
     */
    protected void createMediaPlayer() {
        mIsMediaPlayerCreated = mRotatePlayerVideoView.createMediaPlayer(mContext);
        TVCommonLog.i(TAG, "createMediaPlayer created = " + mIsMediaPlayerCreated + " mRotatePlayerVideoView isNULL = "
                + (null == mRotatePlayerVideoView));
    }

    private void initListener() {
        mRotatePlayerVideoView.setOnAdListener(onPreAdListener);
        mRotatePlayerVideoView.setOnChannelListener(onChannelListener);
        mRotatePlayerVideoView.setOnVideoPrepareListener(onVideoPrepareListener);
        mRotatePlayerVideoView.setOnVideoErrorListener(onVideoErrorListener);
        mRotatePlayerVideoView.setOnToastInfoListener(mOnToastInfoListener);
        mRotatePlayerVideoView.setOnSwitchDefaultSetListener(onSwitchDefaultSetListener);
        mRotatePlayerVideoView.setOnVideoNetWorkListener(mOnVideoNetWorkListener);
        mRotatePlayerVideoView.setmVideoDataSyncImpl(this);
        mRotatePlayerVideoView.setOnInfoListener(mOnInfoChangedListener);
        mRotatePlayerVideoView.setOnGotoChannelDetailListener(mOnGotoChannelDetailListener);
        // The completion listener is set only outside mIsSupportP2pDw mode; in that mode the next
        // video is requested from info code 36 instead.
        if (!mIsSupportP2pDw) {
            mRotatePlayerVideoView.setOnVideoCompletionListener(mOnVideoCompletionListener);
        }
    }

    /**
     * Starts payment for a paid channel; onVipPayClick passes the first pay entry's url and
     * config.
     */
    public interface VipLogicImpl {
        void doPay(String payUrl, String evvivoConfig);
    }

    /**
     * Receives data-load errors as type and code, from onError and from a failed first channel
     * update.
     */
    public interface OnErrorListener {
        void onErrorListener(int errType, int errCode);
    }

    /**
     * Leaves the player for a detail page: gotoDetailChannel from the info view and the video
     * list, gotoDetailVid from the play button.
     */
    public interface OnChannelDetailImpl {
        void gotoDetailChannel(String round_play_id, String channel_id, String cid, String vid);
        void gotoDetailVid(String cid, String vid, String title, String round_play_id);
    }

    /**
     * Releases the player. Clearing the created flag makes the next video update go through
     * player_start again.
     */
    public void recycleVideoPlayer() {
        TVCommonLog.i(TAG, "recycleVideoPlayer ");
        mRotatePlayerVideoView.recycle(0);
        mIsMediaPlayerCreated = false;
    }

    /**
     * Stops local counting on an error or a channel change: both counters, their totals and any
     * pending tips or switch runnable.
     */
    public void resetLocalCount() {
        cancelBufferTask();
        cancelPostionTask();
        mAdTime = 0;
        mBufferingAndAdTime = 0;
        if (null != mHandler) {
            // Pending tips or switch runnables would otherwise act on a channel that is no longer
            // playing.
            mHandler.removeCallbacks(mShowNextVideoTipsRunnnable);
            mHandler.removeCallbacks(mSwitchVideoRunnable);
        }
    }

    /**
     * Registered only outside mIsSupportP2pDw mode. A finished video shows loading and asks the
     * data logic for the next one; the resulting update calls player_next.
     */
    VideoCompletionListener mOnVideoCompletionListener = new VideoCompletionListener() {
        @Override
        public void onVideoCompleted() {
            startLoading();
            mRotateDataLogic.switchToNextVideo();
        }
    };

    /**
     * Handles the info view's buttons. The index arguments are ignored, and the data logic's
     * current video is used.
     */
    ChannelDetailListener mOnGotoChannelDetailListener = new ChannelDetailListener() {
        @Override
        public void onColumnDetailClick(int index) {
            NextVideoData nextVideoData = mRotateDataLogic.getNextVideoData();
            if (null != nextVideoData) {
                RotatePlayerVideoInfo videoInfo = nextVideoData.getCurrentVideo();
                if (null != videoInfo) {
                    String cid = videoInfo.getCid();
                    // A blacklisted cid gets a toast instead of the detail page; unlike
                    // onPlayClick, the vid is not checked here.
                    if (!TextUtils.isEmpty(cid) && null != BlackListManager.getRecordById(cid)) {
                        TvBaseHelper.showToast(mContext.getString(ResHelper.getStringResIDByName(mContext,"black_list_not_avaliable")));
                    } else if (mOnChannelDetailImpl != null) {
                        mOnChannelDetailImpl.gotoDetailChannel(
                                mRotateDataLogic.getCategoryId(),
                                mRotateDataLogic.getActiveChannelId(),
                                cid,
                                videoInfo.getSvid());
                        TVCommonLog.i(TAG, "mOnChannelDetailImpl cid=" + cid);
                    }
                }
            }
        }

        @Override
        public void onPlayClick(int index) {
            NextVideoData nextVideoData = mRotateDataLogic.getNextVideoData();
            // The active channel id is what goes out as round_play_id.
            String round_play_id = mRotateDataLogic.getActiveChannelId();
            if (null != nextVideoData) {
                RotatePlayerVideoInfo videoInfo = nextVideoData.getCurrentVideo();
                if (null != videoInfo) {
                    String vid = videoInfo.getSvid();
                    String cid = videoInfo.getCid();
                    String title = videoInfo.getTitle();

                    // The cid decides when present; the vid is checked only for videos without a
                    // cid.
                    if (!TextUtils.isEmpty(cid)) {
                        if (null != BlackListManager.getRecordById(cid)) {
                            TvBaseHelper.showToast(mContext.getString(ResHelper.getStringResIDByName(mContext,"black_list_not_avaliable")));
                            return;
                        }
                    } else if (!TextUtils.isEmpty(vid) && null != BlackListManager.getRecordById(vid)) {
                        TvBaseHelper.showToast(mContext.getString(ResHelper.getStringResIDByName(mContext,"black_list_not_avaliable")));
                        return;
                    }
                    if (mOnChannelDetailImpl != null) {
                        mOnChannelDetailImpl.gotoDetailVid(cid, vid, title, round_play_id);
                        TVCommonLog.i(TAG, "gotoDetailVid vid=" + vid);
                    }
                }
            }
        }

        @Override
        public void onVipPayClick() {
            int channelIndex = mRotateDataLogic.getChannelIndex();
            // Needs a pay handler and an in-range active channel; channels without pay entries do
            // nothing.
            if (mVipLogicImpl != null && mRotateDataLogic.getChannelData() != null && channelIndex >= 0 &&
                    channelIndex < mRotateDataLogic.getChannelData().getChannels().size()) {

                RotatePlayerChannelInfo channelsData = mRotateDataLogic.getChannelData().getChannels().get(channelIndex);

                // The first pay entry's url and config are used.
                if (channelsData.getPayList() != null && channelsData.getPayList().size() > 0) {
                    reportVipClick(mRotateDataLogic.getCategoryIndex(), channelIndex);
                    mVipLogicImpl.doPay(channelsData.getPayList().get(0).getPayUrl(), channelsData.getPayList().get(0).getEvvivoConfig());
                }
            }
        }

    };

    /**
     * Reacts to player info codes, which the log lines name. Buffering start and end swap between
     * the buffering counter and the position counter, so in mIsSupportP2pDw mode buffering does
     * not advance the local position.
     */
    VideoInfoListener mOnInfoChangedListener = new VideoInfoListener() {
        @Override
        public void onPlayerInfo(ITVKMediaPlayer mediaPlayer, int what, Object extra) {
            switch (what) {
            // Buffering start: in mIsSupportP2pDw mode the position counter stops while buffering
            // time is counted.
            case 21:
                TVCommonLog.i(TAG, "RotatePlayController OnVideoInfoListener onInfo TVK_PlayerMsg.PLAYER_INFO_START_BUFFERING");
                if (extra != null) {
                    TVCommonLog.i(TAG, "MediaPlayer SDK switch to system player" + extra.toString());
                }
                if (mIsSupportP2pDw) {
                    cancelPostionTask();
                }
                startBufferTask();
                break;
            // Buffering end: the position counter resumes and the buffering counter stops.
            case 22:
                TVCommonLog.i(TAG, " OnVideoInfoListener onInfo TVK_PlayerMsg.PLAYER_INFO_ENDOF_BUFFERING");
                if (mIsSupportP2pDw) {
                    startPostionTask();
                }
                cancelBufferTask();
                break;
            // This code carries the vid of the video that has just started, as a String.
            case 38:
                if (extra != null) {
                    mCurVid = (String) extra;
                }
                TVCommonLog.i(TAG, " OnVideoInfoListener onInfo TVK_PlayerMsg.PLAYER_INFO_LOOP_VIDEO_START "
                        + "vid = " + mCurVid);
                break;
            // The value is taken as milliseconds of ad time and added to both totals; a value that
            // is not a Long counts as 0.
            case 37:
                long tempL = 0L;
                if (extra != null) {
                    try {
                        tempL = (Long) extra;
                    } catch (Exception e) {
                        tempL = 0;
                    }
                }
                mBufferingAndAdTime += tempL;
                mAdTime += tempL;
                TVCommonLog.i(TAG, " OnVideoInfoListener onInfo TVK_PlayerMsg.PLAYER_INFO_LOOP_AD_START t=" +
                        tempL);
                break;
            // In mIsSupportP2pDw mode the player asks for the next video this way; the data
            // logic's answer reaches onUpdate, and player_next then queues it.
            case 36:
                TVCommonLog.i(TAG, " OnVideoInfoListener onInfo TVK_PlayerMsg.PLAYER_INFO_FETCH_NEXT_VIDEO_INFO");
                if (mIsSupportP2pDw) {
                    mRotateDataLogic.switchToNextVideo();
                }
                break;
            default:
                break;
            }
        }

    };

    /**
     * The view gets the categories with the current index, and the current category's channels are
     * requested.
     */
    @Override
    public void onCategoriesLoaded() {
        mRotatePlayerVideoView.setCategoryList(mRotateDataLogic.getCategoryIndex(), mRotateDataLogic.getCategories());
        mRotateDataLogic.requestRoundChannels(mRotateDataLogic.getCategoryId(), mRotateDataLogic.getCategoryType(mRotateDataLogic.getCategoryIndex()));
    }

    /**
     * Any data error stops local counting before it is passed on.
     */
    @Override
    public void onError(ErrorInfo error) {
        resetLocalCount();
        if (mOnErrorListener != null) {
            mOnErrorListener.onErrorListener(error.getErrType(), error.getErrCode());
        }
    }

    @Override
    public void onChannelsLoaded(ChannelData mChannelsData, String mCmsName) {
        // Only answers for the category being browsed are kept, so a late answer for an earlier
        // choice is ignored. Pay info is applied first, and the list is shown with index -1.
        if (TextUtils.equals(mCmsName, mSelectedCategoryId)) {
            mSelectedChannelsData = mChannelsData;
            mRotateDataLogic.applyPayInfo(mCmsName, mSelectedChannelsData);
            mRotatePlayerVideoView.setChannelList(-1, (mChannelsData == null ? null : mChannelsData.getChannels()));
            mRotatePlayerVideoView.setStatInfo(mRotateDataLogic.getCmsName(), mCmsName, null);
        }
    }

    /**
     * Channel-list updates. A channel key updates the menu flags each time. INIT_FIRST picks and
     * plays the default channel. INIT_OTHER and INIT_AUTO_REFRESH with UPDATE_YES move the active
     * index to the playing channel's new position, or play the start channel. An error stops
     * processing only on INIT_FIRST.
     */
    @Override
    public void onUpdate(String channelID, InitStatus status, UpdateFlag updateFlag, ErrorInfo error) {
        TVCommonLog.i(TAG, "onChannelsDataChange status= " + status.getIndex() + " updateFlag =" + updateFlag.getIndex
                () + " errorcode = " + (null == error ? -1 : error.getErrCode()) + " errortype=" + (error == null ? -1 : error.getErrType()));

        // 错误处理
        if (error != null && status.equals(InitStatus.INIT_FIRST)) {
            // 停播本地计数
            resetLocalCount();
            if (mOnErrorListener != null) {
                mOnErrorListener.onErrorListener(error.getErrType(), error.getErrCode());
            }
            return;
        }

        ChannelData chData = mRotateDataLogic.getChannelData();

        if (chData != null && chData.getChannels() != null) {
            // 设置频道源/轮播源权限标签
            String contentFlag = chData.getKey();
            // A non-empty key replaces the menu flags, so the channel data can change which
            // options show.
            if (!TextUtils.isEmpty(contentFlag)) {
                setContentFlag(contentFlag.toCharArray());
            }

            // 初始化，选择缺省频道源
            if (status.getIndex() == InitStatus.INIT_FIRST.getIndex()) {
                // The data logic corrects the active channel first; that channel is then played
                // and the stat info set.
                mRotateDataLogic.correctActiveChannel();
                switchChannel(
                        mRotateDataLogic.getCategoryIndex(),
                        mRotateDataLogic.getChannelIndex());
                mRotatePlayerVideoView.setStatInfo(mRotateDataLogic.getCmsName(), mRotateDataLogic.getCategoryId(), null);
            }

            // 修正频道源中当前播放源
            else if (status.getIndex() == InitStatus.INIT_OTHER.getIndex()) {
                if (updateFlag.getIndex() == UpdateFlag.UPDATE_YES.getIndex()) {
                    // A value above -1 is taken as the playing channel's new position. If it moved
                    // from 3 to 2, the active index becomes 2 and, when the playing category is in
                    // view, the list is reset with that index.
                    int channelIndex = mRotateDataLogic.getCurChannelIndex();
                    // 当前频道源存在，并修正索引值
                    if (channelIndex > -1) {
                        // 修正频道源索引值
                        if (channelIndex != mRotateDataLogic.getChannelIndex()) {
                            mRotateDataLogic.setActiveChannel(channelIndex);
                            // 更新频道源列表索引值
                            if (TextUtils.isEmpty(mSelectedCategoryId)
                                    || (!TextUtils.isEmpty(mSelectedCategoryId) && TextUtils.equals(
                                    mSelectedCategoryId, mRotateDataLogic.getCategoryId()))) {

                                mRotatePlayerVideoView.setChannelList(
                                        mRotateDataLogic.getChannelIndex(),
                                        mRotateDataLogic.getChannelData().getChannels());
                            }
                        }
                    }
                    // 当前频道源不存在，则播放初始频道源
                    else {
                        // Otherwise the channel list's start index is played instead.
                        switchChannel(
                                mRotateDataLogic.getCategoryIndex(),
                                chData.getStartIndex());
                    }
                }
                // 轮询刷新频道源
            } else if (status.getIndex() == InitStatus.INIT_AUTO_REFRESH.getIndex()) {
                // Periodic refresh: the same correction as INIT_OTHER, but the visible list is
                // updated in place instead of reset.
                if (updateFlag.getIndex() == UpdateFlag.UPDATE_YES.getIndex()) {
                    // 修正频道源索引值
                    int channelIndex = mRotateDataLogic.getCurChannelIndex();
                    // 当前频道源存在，修正索引值
                    if (channelIndex > -1) {
                        if (channelIndex != mRotateDataLogic.getChannelIndex()) {
                            mRotateDataLogic.setActiveChannel(channelIndex);
                        }
                        // 当前还在频道源列表，则更新频道源列表，更新频道源信息
                        if (TextUtils.isEmpty(mSelectedCategoryId)
                                || (!TextUtils.isEmpty(mSelectedCategoryId)
                                && TextUtils.equals(mSelectedCategoryId, mRotateDataLogic.getCategoryId()))) {
                            mRotatePlayerVideoView.updateChannelList(
                                    mRotateDataLogic.getChannelData().getChannels());
                        }
                    }
                    // 当前频道源不存在，则播放初始频道源
                    else {
                        switchChannel(
                                mRotateDataLogic.getCategoryIndex(),
                                chData.getStartIndex());
                    }
                }
            }
        }
    }

    /**
     * Next-video updates. An error matters only when nothing is left to play and the view is still
     * loading; otherwise it is logged and playback goes on.
     */
    @Override
    public void onUpdate(InitStatus status, UpdateFlag updateFlag, ErrorInfo error) {
        TVCommonLog.i(TAG, "onNextVideoDataChange status= " + status.getIndex() + " updateFlag=" + updateFlag
                .getIndex() + " errorcode = " + (null == error ? -1 : error.getErrCode()) + " errortype=" + (error == null ? -1 : error.getErrType()));

        // True when there is no list, the list is empty, or the selection is on its last entry;
        // with 5 videos, index 4 is the end and index 3 is not.
        boolean isListEnd = !(mRotateDataLogic.getNextVideoData() != null
                && mRotateDataLogic.getNextVideoData().getVideos() != null
                && !mRotateDataLogic.getNextVideoData().getVideos().isEmpty()
                && mRotateDataLogic.getNextVideoData().getSelectedIndex() < mRotateDataLogic.getNextVideoData().getVideos().size() - 1);

        if (error != null && isListEnd && mRotatePlayerVideoView.isLoading()) {
            resetLocalCount();
            // 当前频道源不存在，请求列表最新频道源数据
            if (error.getErrCode() == 30001) {
                // With channels known, a failure on the start channel shows the error view, while
                // any other channel falls back to the start channel with a toast, so the fallback
                // cannot repeat on the same channel. Without channels, the channel list is
                // requested again.
                if (mRotateDataLogic.getChannelData() != null
                        && !mRotateDataLogic.getChannelData().getChannels().isEmpty()) {

                    if (mRotateDataLogic.getChannelIndex() == mRotateDataLogic.getChannelData()
                            .getStartIndex()) {
                        // The video list is cleared before the error view shows.
                        mRotatePlayerVideoView.setVideoList(-1, null, isVideoListEnabled());
                        mRotatePlayerVideoView.showErrorView(error.getErrType(),
                                error.getErrCode(), 0, null);
                    } else {
                        // The toast goes to the listener stored by setOnToastInfoListener, if any.
                        if (mOnToastInfoListener != null) {
                            mOnToastInfoListener.onShowToastInfo(
                                    ResHelper.getStringResIDByName(mContext,"rotate_play_channel_not_exist"),
                                    1);
                        }
                        switchChannel(
                                mRotateDataLogic.getCategoryIndex(),
                                mRotateDataLogic.getChannelData().getStartIndex());
                    }
                } else {
                    mRotateDataLogic.requestRoundChannels(mRotateDataLogic.getCategoryId(), mRotateDataLogic.getCategoryType(mRotateDataLogic.getCategoryIndex()));
                }
            } else {
                mRotatePlayerVideoView.setVideoList(-1, null, isVideoListEnabled());
                mRotatePlayerVideoView.showErrorView(error.getErrType(),
                        error.getErrCode(), 0, null);
            }
        } else {
            if (error != null) {
                TVCommonLog.i(TAG, "onNextVideoData error occurs, but play videos list not end, countinue play");
            }
            // First updates, and updates after the player was recycled, open playback with
            // player_start; later ones go to player_next.
            if (status.getIndex() == InitStatus.INIT_FIRST.getIndex() || !mIsMediaPlayerCreated) {
                if (!mIsMediaPlayerCreated) {
                    createMediaPlayer();
                }
                player_start();
            } else {
                player_next();
            }

            // Each successful next-video update also asks the data logic for a channel refresh.
            mRotateDataLogic.requestChannelsRefresh();
        }
    }

    /**
     * Common path for every channel change: show loading, reset counters and the queue, select the
     * channel and request its video list; playback is then started from the next-video onUpdate.
     * Nothing happens until categories and channel data exist, and only the category index is
     * range-checked here.
     */
    private void switchChannel(int index, int channel_index) {
        TVCommonLog.i(TAG, "switchChannel categoryIndex=" + index + ",channel_index=" + channel_index);
        // 清除状态&赋值新频道源
        if (mRotateDataLogic.getCategories() == null || mRotateDataLogic.getChannelData() == null) {
            return;
        }

        if (index >= 0 && index < mRotateDataLogic.getCategories().size()) {
            startLoading();
            resetLocalCount();
            if (null != mToPlayList) {
                mToPlayList.clear();
            }
            // The browsed category's channel data is passed along with the indexes.
            mRotateDataLogic.setSelectNextVideo(index, channel_index, mSelectedChannelsData);

            // 获取新频道源播放列表
            mRotateDataLogic.requestNextVideo(mRotateDataLogic.getActiveChannelId(), mRotateDataLogic.getCategoryType(mRotateDataLogic.getCategoryIndex()));

            // 初始化，首次进入，频道源列表初始值
            mRotatePlayerVideoView.setCategoryList(mRotateDataLogic.getCategoryIndex(),
                    mRotateDataLogic.getCategories());

            // 切换频道源时，更新频道源列表
            if (mRotateDataLogic.getChannelData() != null) {
                mRotatePlayerVideoView.setChannelList(mRotateDataLogic.getChannelIndex(),
                        mRotateDataLogic.getChannelData().getChannels());
            }

            mRotatePlayerVideoView.setStatInfo(mRotateDataLogic.getCmsName(), mRotateDataLogic.getCategoryId(),
                    mRotateDataLogic.getActiveChannelId());
        }
    }

    /**
     * Menu callbacks from the view. Selecting a channel switches to it, while focusing a channel
     * or selecting a category only loads data for browsing.
     */
    ChannelListener onChannelListener = new ChannelListener() {
        @Override
        public void onChannelSelected(int categoryIndex, int channel_index) {
            switchChannel(categoryIndex, channel_index);
        }

        @Override
        public void onVideoSelected(int categoryIndex, int channel_index, int video_index) {
            NextVideoData videoData = null;
            // Videos of the playing channel come from the live data; any other channel uses the
            // list loaded for browsing in onLoaded.
            if (categoryIndex == mRotateDataLogic.getCategoryIndex() &&
                    channel_index == mRotateDataLogic.getChannelIndex()) {
                videoData = mRotateDataLogic.getNextVideoData();
            } else {
                videoData = mSelectedVideoData;
            }

            if (videoData != null && videoData.getVideos() != null) {
                RotatePlayerVideoInfo mRotateVideo = videoData.getVideos().get(
                        video_index);
                // A video with play status 2 switches to its channel; any other status opens the
                // channel detail page for that video.
                if (mRotateVideo.getPlayStatus() == 2) {
                    reportVideoListClick(categoryIndex, channel_index, "", mRotateVideo.getCid());
                    resetLocalCount();
                    switchChannel(categoryIndex, channel_index);
                } else {
                    // 跳转频道详情
                    if (mOnChannelDetailImpl != null) {
                        reportVideoListClick(categoryIndex, channel_index, "DETAILPAGE", mRotateVideo.getCid());
                        mOnChannelDetailImpl.gotoDetailChannel(
                                mRotateDataLogic.getCategoryId(),
                                mRotateDataLogic.getActiveChannelId(),
                                mRotateVideo.getCid(),
                                mRotateVideo.getSvid());
                        TVCommonLog.i(TAG, "onSwitchVideo gotoDetailChannel");
                    }
                }
            } else {
                TVCommonLog.e(TAG, "onSwitchVideo videoData or videoList null");
            }
        }

        @Override
        public void onCategorySelected(int categoryIndex) {
            // A negative index is ignored. The category id is stored first, so onChannelsLoaded
            // keeps only this category's answer.
            if (categoryIndex >= 0) {
                mSelectedCategoryId = mRotateDataLogic.getCategories().get(categoryIndex).getCategoryId();
                // A different category loads its channels for browsing; the playing category just
                // shows its live list and current index.
                if (!TextUtils.equals(mSelectedCategoryId, mRotateDataLogic.getCategoryId())) {
                    mRotateDataLogic.requestChannelsInCategory(mSelectedCategoryId, mRotateDataLogic.getCategoryType(categoryIndex));
                } else {
                    mRotatePlayerVideoView.setStatInfo(mRotateDataLogic.getCmsName(), mRotateDataLogic.getCategoryId(), null);
                    if (mRotateDataLogic.getChannelData() != null) {
                        mRotatePlayerVideoView.setChannelList(mRotateDataLogic.getChannelIndex(),
                                mRotateDataLogic.getChannelData().getChannels());
                    }
                }
            }
        }

        @Override
        public void onChannelFocused(int categoryIndex, int channel_index) {
            if (channel_index >= 0 && categoryIndex >= 0) {
                mSelectedCategoryId = mRotateDataLogic.getCategories().get(categoryIndex).getCategoryId();
                // In a browsed category the focused channel's videos are requested and answered in
                // onLoaded. In the playing category the active channel shows its live list at
                // once, and other channels are requested the same way.
                if (!TextUtils.equals(mSelectedCategoryId, mRotateDataLogic.getCategoryId()) && mSelectedChannelsData != null) {
                    if (channel_index < mSelectedChannelsData.getChannels().size()) {
                        mSelectedChannelId = mSelectedChannelsData.getChannels().get(channel_index).getChannelId();
                        mRotateDataLogic.requestChannelVideos(mSelectedChannelId, mRotateDataLogic.getCategoryType(categoryIndex));
                        mRotatePlayerVideoView.setIsVip(mSelectedChannelsData.getChannels().get(channel_index)
                                .isNeedPay());
                    }
                } else {
                    if (mRotateDataLogic.getChannelData() != null && channel_index < mRotateDataLogic.getChannelData().getChannels().size()) {
                        mSelectedChannelId = mRotateDataLogic.getChannelData().getChannels().get(channel_index)
                                .getChannelId();
                        if (TextUtils.equals(mSelectedChannelId, mRotateDataLogic.getActiveChannelId()) && mRotateDataLogic.getNextVideoData() != null) {
                            mRotatePlayerVideoView.setVideoList(
                                    mRotateDataLogic.getNextVideoData().getSelectedIndex(),
                                    mRotateDataLogic.getNextVideoData().getVideos()
                            , isVideoListEnabled());
                            mRotatePlayerVideoView.setIsVip(mRotateDataLogic.getChannelData().getChannels().get(channel_index)
                                    .isNeedPay());
                        } else {
                            mRotateDataLogic.requestChannelVideos(mSelectedChannelId, mRotateDataLogic.getCategoryType(categoryIndex));
                            mRotatePlayerVideoView.setIsVip(mRotateDataLogic.getChannelData().getChannels().get(channel_index)
                                    .isNeedPay());
                        }
                    }
                }
            }
        }
    };

    // 显示VIP提示界面
    private void showVipTipsView(int channelIndex) {
        // The position counter restarts and loading hides because nothing plays. Making the
        // channel active lets a later onResume reload this channel.
        mCurVidPosition = 0;
        endLoading();
        mRotateDataLogic.setActiveChannel(channelIndex);
        mRotatePlayerVideoView.showVipTips();
        reportVipShow(mRotateDataLogic.getCategoryIndex(), channelIndex);
    }

    /**
     * Hides the tips only when the user is VIP; it runs at each onResume.
     */
    private void hideVipTipsView() {
        if (VipManagerProxy.isVip()) {
            mRotatePlayerVideoView.hideVipTips();
        }
    }

    /**
     * Any bid of 0 or less, including the -1 from getChannalBid, counts as allowed without VIP.
     */
    private boolean isUserVipForBid(int bid){
        boolean isVip = true;
        if(bid > 0){
            isVip = VipManagerProxy.isVip();
        }
        TVCommonLog.i(TAG, "isUserVipForBid bid=" + bid + ",isValid=" + isVip);
        return isVip;
    }
    /**
     * Bid of the channel's first pay entry, or -1 when channel data, the channel or its pay list
     * is missing, or the index is past the end.
     */
    private int getChannalBid(int index) {
        int bid = -1;
        if (null != mRotateDataLogic.getChannelData() &&
                null != mRotateDataLogic.getChannelData().getChannels() &&
                !mRotateDataLogic.getChannelData().getChannels().isEmpty()) {
            if (mRotateDataLogic.getChannelData().getChannels().size() > index) {
                RotatePlayerChannelInfo chData = mRotateDataLogic.getChannelData().getChannels().get(index);
                if (chData != null && chData.getPayList() != null && chData.getPayList().size() > 0) {
                    bid = chData.getPayList().get(0).getBid();
                }
            }
        }
        return bid;
    }

    /**
     * Writes the choice both to the default SharedPreferences and through TvBaseHelper. Choosing 1
     * also records that a default was set and stores the current cms name under
     * ROTATE_LAST_CMS_NAME.
     */
    private void saveDefaultSet(int flag) {
        PreferenceManager.getDefaultSharedPreferences(mContext).edit().putInt(ROTATE_SET_DEFAULT, flag).apply();
        TvBaseHelper.setIntegerForKeyAsync(ROTATE_SET_DEFAULT, flag);

        if (flag == 1) {
            PreferenceManager.getDefaultSharedPreferences(mContext).edit().putInt(ROTATE_DEFAULT_ALLREADY_SET, 1).apply();
            TvBaseHelper.setIntegerForKeyAsync(ROTATE_DEFAULT_ALLREADY_SET, 1);

            PreferenceManager.getDefaultSharedPreferences(mContext).edit().putString(ROTATE_LAST_CMS_NAME, mRotateDataLogic.getCmsName()).apply();

        }
        TVCommonLog.i(TAG, "saveDefaultSet flag = " + flag + " cms_name = " + mRotateDataLogic.getCmsName()
                + " mRoundPlayId = " + mRotateDataLogic.getCategoryId());
    }

    /**
     * Builds the two-entry option list. A stored flag of 0 preselects index 1, the second entry;
     * any other value preselects index 0.
     */
    private void initDefaultSetList() {
        int defaultSetFlag = PreferenceManager.getDefaultSharedPreferences(mContext).getInt(
                ROTATE_SET_DEFAULT, 0);

        if (defaultSet == null) {
            defaultSet = new ArrayList<String>();
        }
        defaultSet.clear();
        defaultSet.add("是");
        defaultSet.add("否");

        int index = defaultSetFlag == 0 ? 1 : 0;

        mRotatePlayerVideoView.setDefaultSetList(index, defaultSet);

        TVCommonLog.i(TAG, "initDefaultSetList");
    }

    /**
     * The detail list has a single entry, from the rotate_player_video_detail string resource.
     */
    private void initVideoDetailList() {

        ArrayList<String> infoList = new ArrayList<String>();
        infoList.add(QQLiveApplication.getAppContext().getResources().getString(ResHelper.getStringResIDByName(QQLiveApplication.getAppContext(),"rotate_player_video_detail")));

        mRotatePlayerVideoView.setVideoDetailList(infoList);
        TVCommonLog.i(TAG, "initVideoDetailList");
    }

    /**
     * Maps a chosen index back to its label: the first label saves 1, the other saves 0, and an
     * out-of-range index is ignored.
     */
    SwitchDefaultSetListener onSwitchDefaultSetListener = new SwitchDefaultSetListener() {

        @Override
        public void onDefaultSetSelected(int index) {
            TVCommonLog.i(TAG, "onSwitchDefaultSet index=" + index);
            if (null == defaultSet) {
                defaultSet = new ArrayList<String>();
                defaultSet.add("是");
                defaultSet.add("否");
            }
            if (index < defaultSet.size()) {
                if ("是".equals(defaultSet.get(index))) {
                    saveDefaultSet(1);
                } else {
                    saveDefaultSet(0);
                }
            }
        }
    };

    /**
     * Stops the local counter on a player error in mIsSupportP2pDw mode and returns false in every
     * case.
     */
    VideoErrorListener onVideoErrorListener = new VideoErrorListener() {
        @Override
        public boolean onVideoError(int type, int category, int errorcode, String title, Object extraInfo) {
            if (mIsSupportP2pDw) {
                cancelPostionTask();
            }
            return false;
        }

    };

    private void startLoading() {
        mRotatePlayerVideoView.startLoading();
    }

    /**
     * The view hides its loading indicator on its own schedule.
     */
    private void endLoading() {
        mRotatePlayerVideoView.scheduleLoadingHide();
    }

    /**
     * Id of the active channel, or null without channel data or with the index past the end.
     */
    public String getChannelId() {
        String id = null;

        ChannelData channelsData = mRotateDataLogic.getChannelData();

        if (null != channelsData) {
            List<RotatePlayerChannelInfo> channels = channelsData.getChannels();
            if (mRotateDataLogic.getChannelIndex() < channels.size()) {
                id = channels.get(mRotateDataLogic.getChannelIndex()).getChannelId();
            }
        }
        TVCommonLog.i(TAG, "getChannelId channelid=" + id);
        return id;
    }

    /**
     * Tag text for the active channel: the first pay entry's bid description, else the first tag's
     * description when that is empty; null when neither exists.
     */
    public String getChannelTag() {
        TVCommonLog.i(TAG, "getChannelTag");
        String tag = null;
        String bidValue = null;

        ChannelData type = mRotateDataLogic.getChannelData();

        if (null != type) {
            RotatePlayerChannelInfo chInfo = null;
            List<RotatePlayerChannelInfo> channels = type.getChannels();

            if (null != channels && mRotateDataLogic.getChannelIndex() < channels.size()) {
                chInfo = channels.get(mRotateDataLogic.getChannelIndex());

                List<RotateChannelPayinfo> bidInfo = chInfo.getPayList();

                if (null != bidInfo && !bidInfo.isEmpty()) {
                    RotateChannelPayinfo payInfo = bidInfo.get(0);
                    if (payInfo != null) {
                        bidValue = payInfo.getBidDesc();
                    }
                }

                if (TextUtils.isEmpty(bidValue)) {
                    List<RotateChannelTag> entity = chInfo.getTagList();
                    if (null != entity) {
                        if (entity.size() > 0) {
                            RotateChannelTag tagInfo = entity.get(0);
                            if (tagInfo != null) {
                                bidValue = tagInfo.getTagDesc();
                            }
                        }
                    }
                }
            }
        }
        tag = bidValue;
        TVCommonLog.i(TAG, "getChannelTag tag=" + tag);
        return tag;
    }

    /**
     * Title of the described video; empty when none, for example after onStop.
     */
    @Override
    public String getVideoTitle() {
        String title = "";
        if (null == mPlayingRotateVideo) {
            title = "";
        } else {
            title = mPlayingRotateVideo.getTitle();
        }

        TVCommonLog.i(TAG, "getVideoTitle title=" + title);
        return title;
    }

    /**
     * The next title is the queued head when there is one, else the entry after the selection.
     * With 5 videos and index 3 that is entry 4; index 4 gives an empty string.
     */
    @Override
    public String getNextVideoTitle() {
        String title = "";
        if (null != mToPlayList && !mToPlayList.isEmpty()) {
            RotatePlayerVideoInfo rotateVideoInfo = mToPlayList.get(0);
            title = (null != rotateVideoInfo ? rotateVideoInfo.getTitle()
                    : "");
        } else {
            NextVideoData data = mRotateDataLogic.getNextVideoData();
            if (null != data) {
                if (null != data.getVideos() && !data.getVideos().isEmpty()) {
                    if (data.getSelectedIndex() + 1 <= data.getVideos().size() - 1) {
                        title = data.getVideos().get(
                                data.getSelectedIndex() + 1).getTitle();
                    }
                }
            }
        }
        TVCommonLog.i(TAG, "getNextVideoTitle title=" + title);
        return title;
    }

    /**
     * RotatePlayerVideoView.VideoDataSync names these values by where the info view shows them:
     * the channel number (subtitle line), the channel title (footer), the VIP tag picture (cover
     * url) and the next video's start time (next-video cover slot of the tips).
     */
    @Override
    public String getNextVideoSubtitle() {
        String num = "";
        ChannelData type = mRotateDataLogic.getChannelData();
        if (null != type) {
            List<RotatePlayerChannelInfo> channels = type.getChannels();
            if (mRotateDataLogic.getChannelIndex() < channels.size()) {
                num = channels.get(mRotateDataLogic.getChannelIndex()).getChannelNum();
            }
        }

        TVCommonLog.i(TAG, "getChannelNum=" + num);
        return num;
    }

    @Override
    public String getFooterText() {
        String title = "";
        ChannelData type = mRotateDataLogic.getChannelData();
        if (null != type) {
            List<RotatePlayerChannelInfo> channels = type.getChannels();
            if (mRotateDataLogic.getChannelIndex() < channels.size()) {
                title = channels.get(mRotateDataLogic.getChannelIndex()).getChannelTitle();
            }
        }
        TVCommonLog.i(TAG, "getChannelTitle title=" + title);
        return title;
    }

    /**
     * All tag labels of the active channel: every pay entry's bid description followed by every
     * tag description. Null without channel data or an in-range channel.
     */
    public List<String> getChannelTagName() {
        List<String> name = null;

        ChannelData type = mRotateDataLogic.getChannelData();

        if (null != type) {
            List<RotatePlayerChannelInfo> channels = type.getChannels();
            RotatePlayerChannelInfo chInfo = null;
            if (null != channels && !channels.isEmpty() && mRotateDataLogic.getChannelIndex() < channels.size()) {
                chInfo = channels.get(mRotateDataLogic.getChannelIndex());
                String tempName = null;
                if (null == chInfo) {
                    name = null;
                } else {
                    name = new ArrayList<String>();
                    List<RotateChannelPayinfo> bidInfo = chInfo.getPayList();

                    if (null != bidInfo && !bidInfo.isEmpty()) {
                        for (int i = 0; i < bidInfo.size(); i++) {
                            RotateChannelPayinfo payInfo = bidInfo.get(i);
                            if (payInfo != null) {
                                tempName = payInfo.getBidDesc();
                                name.add(tempName);
                            }
                        }

                    }
                    List<RotateChannelTag> entity = channels.get(mRotateDataLogic.getChannelIndex()).getTagList();
                    if (null != entity && !entity.isEmpty()) {
                        for (int tagIndex = 0; tagIndex < entity.size();
                                tagIndex++) {
                            RotateChannelTag tagInfo = entity.get(tagIndex);
                            if (tagInfo != null) {
                                tempName = tagInfo.getTagDesc();
                                name.add(tempName);
                            }
                        }
                    }

                }

            }
        }
        TVCommonLog.i(TAG, "getChannelTagName name=" + name);
        return name;
    }

    /**
     * The active channel's need-pay flag; false without channel data.
     */
    @Override
    public boolean isVip() {
        boolean isVip = false;
        ChannelData data = mRotateDataLogic.getChannelData();

        if (null != data) {
            List<RotatePlayerChannelInfo> channels = data.getChannels();

            if (mRotateDataLogic.getChannelIndex() < channels.size()) {
                isVip = channels.get(mRotateDataLogic.getChannelIndex()).isNeedPay();
            }
        }
        return isVip;
    }

    @Override
    public String getCoverUrl() {
        String tag = "";
        ChannelData data = mRotateDataLogic.getChannelData();

        if (null != data && null != data.getChannels() && mRotateDataLogic.getChannelIndex() < data
                .getChannels().size()) {

            RotatePlayerChannelInfo channel = data.getChannels().get(mRotateDataLogic.getChannelIndex());

            if (null != channel.getPayList() && channel.getPayList().size() > 0) {
                tag = channel.getPayList().get(0).getBidPic();

            }
        }
        return tag;
    }

    @Override
    public String getNextVideoCover() {
        long playTime = 0L;
        // The queued head comes first, as in getNextVideoTitle.
        if (null != mToPlayList && !mToPlayList.isEmpty()) {
            RotatePlayerVideoInfo rotateVideoInfo = mToPlayList.get(0);
            playTime = (null != rotateVideoInfo ? rotateVideoInfo.getPlayTime() : 0);
        } else {
            NextVideoData data = mRotateDataLogic.getNextVideoData();
            if (null != data) {
                if (null != data.getVideos() && !data.getVideos().isEmpty()) {
                    if (data.getSelectedIndex() + 1 <= data.getVideos().size() - 1) {
                        playTime = data.getVideos().get(data.getSelectedIndex() + 1).getPlayTime();
                    }
                }
            }
        }

        // playTime is in seconds and the extra time in milliseconds: playTime 3600 with 90000 ms
        // of buffering and ads gives 3690000 ms, 1.5 minutes later than scheduled. With no next
        // video, playTime stays 0.
        long realTime = playTime * 1000 + mBufferingAndAdTime;
        // SimpleDateFormat formats in the device's default time zone.
        SimpleDateFormat formatterr = new SimpleDateFormat("HH:mm");
        String result = formatterr.format(new Date(realTime));
        TVCommonLog.i(TAG, "getNextVideoStartTime time=" + result);
        return result;
    }

    /**
     * Video durations are kept in seconds; the view gets milliseconds.
     */
    @Override
    public long getDuration() {
        long duration = 0;
        if (null != mPlayingRotateVideo) {
            duration = mPlayingRotateVideo.getDuration() * 1000;
        }
        TVCommonLog.i(TAG, "getDuration=" + duration);
        return duration;
    }

    /**
     * In mIsSupportP2pDw mode the local counter is the only source. Otherwise the player's
     * position is copied into mCurVidPosition, so each call here can also trigger the end tips.
     */
    @Override
    public long getCurrentPosition() {
        long time = 0;
        if (mIsSupportP2pDw) {
            time = mCurVidPosition * 1000;
        } else {
            time = mRotatePlayerVideoView.getCurrentVideoPosition();
            if (mPlayingRotateVideo != null && time > 0) {
                mCurVidPosition = time / 1000;
                checkUpdateCurVideo();
            }
        }
        TVCommonLog.i(TAG, "getCurrentPosition position=" + time);
        return time;
    }

    @Override
    public void onLoaded(NextVideoData videoData, String channelId) {
        // Only the list of the channel being browsed is shown, with index -1; the channel list is
        // refreshed when the playing category is in view.
        if (TextUtils.equals(channelId, mSelectedChannelId)) {
            mSelectedVideoData = videoData;
            mRotatePlayerVideoView.setVideoList(-1, (videoData == null ? null : videoData.getVideos()), isVideoListEnabled());
            if ((TextUtils.isEmpty(mSelectedCategoryId) || (!TextUtils.isEmpty(mSelectedCategoryId) && TextUtils.equals(
                    mRotateDataLogic.getCategoryId(), mSelectedCategoryId))) && mRotateDataLogic.getChannelData() != null) {
                mRotatePlayerVideoView.updateChannelList(mRotateDataLogic.getChannelData().getChannels());
            }
        }
    }

    AdListener onPreAdListener = new AdListener() {
        @Override
        public void onAdReady() {

        }

        @Override
        public void onAdLoading() {

        }
    };

    /**
     * Player preparation callbacks are handled here first and then forwarded to
     * mOnVideoPrepareListener.
     */
    VideoPrepareListener onVideoPrepareListener = new VideoPrepareListener() {
        @Override
        public void onVideoSwitchDefinition(String definition) {
            // Every chosen definition except "msd" is saved as the system setting that later opens
            // use.
            if (!"msd".equalsIgnoreCase(definition)) {
                AppUtils.setSystemDefinitionSetting(definition, mContext);
            }
            if (mIsSupportP2pDw) {
                cancelPostionTask();
            }
            if (mOnVideoPrepareListener != null) {
                mOnVideoPrepareListener.onVideoSwitchDefinition(definition);
            }
        }

        @Override
        public void onVideoPreparing() {
            if (mOnVideoPrepareListener != null) {
                mOnVideoPrepareListener.onVideoPreparing();
            }
        }

        @Override
        public void onVideoPrepared() {
            endLoading();
            // Once the video is ready it is described to the view, and in mIsSupportP2pDw mode the
            // local counter starts.
            setRotateViewPlayingVideoInfo("LOOP_PRE");
            if (mIsSupportP2pDw) {
                startPostionTask();
            }
            if (mOnVideoPrepareListener != null) {
                mOnVideoPrepareListener.onVideoPrepared();
            }
            TVCommonLog.i(TAG, "onVideoPrepareListener onVideoPrepared");
        }

    };

    /**
     * Builds the player login cookie from the account. The "qq" login passes open-api credentials
     * instead of a cookie; "wx" and any other kind build one. The app request cookie is appended
     * after ";" only when both parts are non-empty, so for "qq" or a logged-out user the login
     * cookie is empty.
     */
    private void setPlayerCookie(TVKUserInfo userInfo) {
        if (userInfo != null) {
            StringBuilder playerCookie = new StringBuilder();
            if (AccountProxy.isLoginNotExpired()) {
                TVCommonLog.i(TAG, "videoPlayerStart kt login:" + AccountProxy.getKtLogin());
                if (TextUtils.equals("qq", AccountProxy.getKtLogin())) {
                    userInfo.setOpenApi(AccountProxy.getOpenID(), AccountProxy.getAccessToken(), AccountProxy.getAppId(),
                            "qzone");
                } else if (TextUtils.equals(AccountProxy.getKtLogin(), "wx")) {
                    userInfo.setLoginType(TVKUserInfo.LoginType.LOGIN_WX);
                    playerCookie.append("vuserid=").append(AccountProxy.getVuserid());
                    playerCookie.append(";vusession=").append(AccountProxy.getVuSession());
                    playerCookie.append(";main_login=wx");
                    playerCookie.append(";openid=").append(AccountProxy.getOpenID());
                    playerCookie.append(";appid=").append(AccountProxy.getAppId());
                    playerCookie.append(";access_token=").append(AccountProxy.getAccessToken());
                    TVCommonLog.i(TAG, "openMediaPlayer wx cookie set");
                } else {
                    String cookie = "vuserid=" + AccountProxy.getVuserid()
                            + ";vusession=" + AccountProxy.getVuSession()
                            + ";main_login=vu";

                    TVCommonLog.i(TAG, "videoPlayerStart cookie set");
                    playerCookie.append(cookie);
                }
            } else {
                TVCommonLog.e(TAG, "Account status error, accountInfo:" + AccountProxy.getAccount2String());
            }

            // The app request cookie is read on every call.
            String ucCookie = AndroidNDKSyncHelper.getAppRequestCookie();
            if (!TextUtils.isEmpty(playerCookie.toString()) && !TextUtils.isEmpty(ucCookie)) {
                playerCookie.append(";");
                playerCookie.append(ucCookie);
            }

            userInfo.setLoginCookie(playerCookie.toString());
        }
    }

    /** 点击切换视频 * */
    private void reportVideoListClick(int group_index, int channelIndex, String jump, String cid) {

        // Channel names come from the live data when the playing category is in view, otherwise
        // from the browsed category's data; channel_num carries the channel id.
        ChannelData channelsData = null;
        String round_play_id = mRotateDataLogic.getCategories() !=null && group_index >= 0 && group_index < mRotateDataLogic.getCategories().size() ?
                mRotateDataLogic.getCategories().get(group_index).getCategoryId() : "";
        if (TextUtils.isEmpty(mSelectedCategoryId) ||
                (!TextUtils.isEmpty(mSelectedCategoryId) && TextUtils.equals(
                        mRotateDataLogic.getCategoryId(), mSelectedCategoryId))) {
            channelsData = mRotateDataLogic.getChannelData();
        } else {
            channelsData = mSelectedChannelsData;
        }

        String channel_name = "", channel_num = "";
        if (channelsData != null && channelIndex >= 0
                && channelIndex < channelsData.getChannels().size()) {
            RotatePlayerChannelInfo channelInfo = channelsData.getChannels().get(channelIndex);
            channel_name = channelInfo.getChannelTitle();
            channel_num = channelInfo.getChannelId();
        }

        Properties properties = new Properties();
        properties.put("round_play_id", round_play_id);
        properties.put("channel_name", channel_name);
        properties.put("channel_num", channel_num);

        if (!TextUtils.isEmpty(cid)) {
            properties.put("cid", cid);
        }

        String cms_name = mRotateDataLogic.getCmsName();
        if (!TextUtils.isEmpty(cms_name)) {
            properties.put("cms_name", cms_name);
        }

        UniformStatData data = StatUtil.getInitedStatData();
        data.setElementData(UniformStatConstants.Page.PAGE_ROTATE_PLAYER.pageName, "",
                "", "", "",
                "", "watchtv_play_subchannellist_click");
        // The jump value goes last: "DETAILPAGE" for a detail jump, empty for a channel switch.
        StatUtil.setUniformStatData(data, properties, PathRecorder.getInstance().getRecentPathsJson(), "click", jump);
        StatUtil.reportUAStream(data);

    }

    /** 点击VIP支付 */
    private void reportVipClick(int group_index, int channelIndex) {
        // Same fields as reportVipShow, always taken from the live channel data; only the event
        // name and the "click" action differ.
        String roundPlayId = mRotateDataLogic.getCategories() !=null && group_index >= 0 && group_index < mRotateDataLogic.getCategories().size() ?
                mRotateDataLogic.getCategories().get(group_index).getCategoryId() : "";
        ChannelData channelsData = mRotateDataLogic.getChannelData();
        String channelTitle = "", channelNum = "";
        if (channelsData != null && channelIndex >= 0
                && channelIndex < channelsData.getChannels().size()) {
            RotatePlayerChannelInfo channelInfo = channelsData.getChannels().get(channelIndex);
            channelTitle = channelInfo.getChannelTitle();
            channelNum = channelInfo.getChannelId();
        }

        Properties properties = new Properties();
        properties.put("round_play_id", roundPlayId);
        properties.put("channel_name", channelTitle);
        properties.put("channel_num", channelNum);

        String cms_name = mRotateDataLogic.getCmsName();
        if (!TextUtils.isEmpty(cms_name)) {
            properties.put("cms_name", cms_name);
        }

        UniformStatData data = StatUtil.getInitedStatData();
        data.setElementData(UniformStatConstants.Page.PAGE_ROTATE_PLAYER.pageName, "",
                "", "", "",
                "", "watchtv_unplayvip_clik");
        StatUtil.setUniformStatData(data, properties, PathRecorder.getInstance().getRecentPathsJson(), "click", "");
        StatUtil.reportUAStream(data);
    }

    /** VIP锁频道提示框曝光次数 */

    private void reportVipShow(int group_index, int channelIndex) {
        // Sent each time showVipTipsView shows the VIP tips, with the "show" action.
        String roundPlayId = mRotateDataLogic.getCategories() !=null && group_index >= 0 && group_index < mRotateDataLogic.getCategories().size() ?
                mRotateDataLogic.getCategories().get(group_index).getCategoryId() : "";
        ChannelData channelsData = mRotateDataLogic.getChannelData();
        String channelTitle = "", channelNum = "";
        if (channelsData != null && channelIndex >= 0
                && channelIndex < channelsData.getChannels().size()) {
            RotatePlayerChannelInfo channelInfo = channelsData.getChannels().get(channelIndex);
            channelTitle = channelInfo.getChannelTitle();
            channelNum = channelInfo.getChannelId();
        }

        Properties properties = new Properties();
        properties.put("round_play_id", roundPlayId);
        properties.put("channel_name", channelTitle);
        properties.put("channel_num", channelNum);

        String cms_name = mRotateDataLogic.getCmsName();
        if (!TextUtils.isEmpty(cms_name)) {
            properties.put("cms_name", cms_name);
        }

        UniformStatData data = StatUtil.getInitedStatData();
        data.setElementData(UniformStatConstants.Page.PAGE_ROTATE_PLAYER.pageName, "",
                "", "", "",
                "", "watchtv_unplayvip_show");
        StatUtil.setUniformStatData(data, properties, PathRecorder.getInstance().getRecentPathsJson(), "show", "");
        StatUtil.reportUAStream(data);
    }

}
