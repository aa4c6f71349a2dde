package com.tencent.qqlivetv.model.videoplayer;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.utils.ui.ResHelper;
import com.lanvenex.video.QQLiveApplication;
import com.tencent.qqlive.mediaplayer.api.TVK_IMediaPlayer;
import com.tencent.qqlive.mediaplayer.api.TVK_SDKMgr;
import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;
import com.tencent.qqlivetv.model.capability.CapabilityProxy;
import com.tencent.qqlivetv.model.episode.EpisodeHListChooserView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 点播播放器控制view
 *
 */
public class QQVODView extends FrameLayout {
    private Context mContext;
    private IVideoViewBase mPlayerVideoView;

    private int mSpeedTimes = 0;
    private TextView mTotalTimeText;
    private View mLoadingProgressBar;
    private TextView mLoadingText;
    private ProgressBar mbufferProgressBar;

    private boolean mIsPlayerBuffering = false;

    private View mStartNormal;
    private View mStartFocused;
    private View mPauseFocused;
    private RelativeLayout mStartPauselayout;
    private RelativeLayout mEpisodelayout;

    private LinearLayout mVoiceLayout;

    private TVK_IMediaPlayer mTVK_IMediaPlayer;

    private long MAX_SEEKBAR_LENGTH;
    private View mSeekBar;
    private RelativeLayout mSeekBarLayout;
    private TextView mFastForwardText;
    private LinearLayout mFastForwardLayout;
    private View mSeekbarWhite;

    private int mSpeedStatus;// 快进/快退状态，2 为停止
    private boolean mReportSeekForward = false;// 快进快退信号
    private long mLastSeekTime = 0;// 最后快进快退的时间

    private TextView mTitleText;// 电影名
    private View mVideoTopLayout;// video title layout
    private View mVideoPauseMind;// 暂停/播放图标
    private View mSecondSeekBar;// 缓冲seek bar
    private EpisodeHListChooserView mEpisodeView = null;

    private VideoPlayerMenuView mPlayerMenuView;

    private VideoPlayerMenuChannelView mPlayerMenuChannelView;

    private OnControlBarListener mOnControlBarListener;
    private FrameLayout mPlayerPauseMask;

    public static class PlayMode {
        public static int PLAY_MODE_VOD = 0;
        public static int PLAY_MODE_LIVE = 1;
    }

    private int mPlayMode = PlayMode.PLAY_MODE_VOD;

    public enum PlayPauseFocused {
        PLAYER_PAUSE_SPEEDBAR,
        PLAYER_PAUSE_EPISODE,
        PLAYER_PAUSE_NOFOCUSED
    }

    private PlayPauseFocused mCurrentFocusPosition;

    public static class PlayState {
        public static int PLAYER_PREPARING = 0;
        public static int PLAYER_PREPARED = 1;
        public static int PLAYER_STARTED = 2;
        public static int PLAYER_PAUSED = 3;
        public static int PLAYER_BUFFERING = 4;
        public static int PLAYER_STOPPED = 5;
    }

    private RelativeLayout mVideoBottomLayout;
    private RelativeLayout mBottomEpisodeLayout;

    private View mWaterMaskView;
    private BitmapDrawable mWatermarkDrawable;
    private View mMediaControllerRoot;
    private FrameLayout mAdPlayerView;
    private FrameLayout mIvbView;
    private TextView mBtnSeeTotal;
    private boolean mHasUhd = false;
    private boolean mTrailerModel = false;
    public String mCurrentProportion;
    private ArrayList<String> mProportionList;
    private Map<String, String> mProportionMap;
    private ArrayList<String> mDefinitionList;
    private ArrayList<String> mCircleModeList;
    private ImageView mProjectionPlayingTips;
    private Boolean isVisibleVideoPauseMindByLoading = true;
    private Boolean isVisibleVideoPauseMindAD = true;
    private String mReportPageName = "";
    private boolean isKeyForbiddenForAd = false;
    private int mPlayMenuFlag = 0;

    // 持续快进/快退，每 40ms 推进一次
    private Runnable mFastSeekProgressRunnable = new Runnable() {
        @Override
        public void run() {
            fastSeekProgress(mReportSeekForward, false, 0);
            // The runnable re-posts itself, so it runs until stopSeekProgress removes it.
            // getHandler() returns null once the view is detached.
            getHandler().postDelayed(mFastSeekProgressRunnable, 40L);
        }
    };
    private PlayerInfoListener mOnInfoListener = new PlayerInfoListener();
    private boolean isChannelMenu = false;

    private boolean isVisibleVideoPauseMindPermited() {
        // The pause icon is allowed only when loading and ads have not hidden it, the projection
        // tips are not showing, and the view is in VOD mode.
        return isVisibleVideoPauseMindByLoading && isVisibleVideoPauseMindAD && mProjectionPlayingTips.getVisibility() != View.VISIBLE &&
                (mPlayMode == PlayMode.PLAY_MODE_VOD);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // Losing focus in the middle of a fast seek commits the pending position and stops the
        // repeat loop, so seeking does not continue unseen.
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

    private void stopSeekProgress(KeyEvent event, boolean isSeekByKey) {
        // Everything, including resetting mSpeedStatus, is skipped when there is no player. In
        // that case the seek state stays as it was.
        if (mTVK_IMediaPlayer != null) {
            mOnInfoListener.onSeekStopped();
            switch (mSpeedStatus) {
                case 0:
                case 1:
                case 2: {
                    // The tag holds the pending target position in milliseconds, and it is only
                    // acted on when it is a Long. With no tag set, nothing is seeked, but the
                    // state below is still reset.
                    Object tag = mFastForwardLayout.getTag();
                    if (tag != null && tag instanceof Long) {
                        long seekPosition = (Long) mFastForwardLayout.getTag();
                        // 不跳到最后 7 秒之内
                        if (seekPosition > getVideoDuration() - 7000L) {
                            // Clamp so a seek never lands within the final 7 seconds; for a 60000
                            // ms video any target past 53000 ms becomes 53000 ms. Without this, a
                            // long fast-forward could jump straight to the end of the video.
                            seekPosition = getVideoDuration() - 7000L;
                        }
                        // Applied after the end clamp because a video shorter than 7 seconds makes
                        // duration minus 7000 negative. For a 5000 ms video the end clamp gives
                        // -2000, and this step turns it into 0.
                        if (seekPosition < 0L) {
                            seekPosition = 0L;
                        }
                        Map<String, String> map = new LinkedHashMap<String, String>();
                        if (mReportSeekForward) {
                            map.put("type", "forward");
                            // The reported value is the target in whole seconds minus
                            // mLastSeekTime. The forward and backward branches differ only in the
                            // type label.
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
            // Clear the pending target so a later stop without new fast-seek progress cannot seek
            // to a stale position.
            mFastForwardLayout.setTag(null);
            if (!isPhilips()) {
                mFastForwardLayout.setVisibility(View.INVISIBLE);
            }
            // Status 2 means "not seeking". onFocusChanged uses it to decide whether a stop is
            // needed, so it must be reset here along with the speed counter and the repeating
            // runnable.
            mSpeedStatus = 2;
            mSpeedTimes = 0;
            // Stop the 40 ms repeat loop. Otherwise mFastSeekProgressRunnable keeps re-posting
            // itself forever.
            getHandler().removeCallbacks(mFastSeekProgressRunnable);
        }
    }

    private void initView(Context context) {
        mContext = context;
        initData(context);
        makeControllerView();

        setFocusable(true);
        // Start in the not-seeking state (2) so focus loss does not trigger a seek before any fast
        // seek has begun.
        mSpeedStatus = 2;
        mDefinitionList = new ArrayList<String>();
        // The circle-mode list is created only in children mode and stays null otherwise, so users
        // must check for null.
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

    private void initData(Context context) {
        mProportionList = new ArrayList<String>();
        mProportionMap = new HashMap<String, String>();

            // Original proportion is the default. Each key in the list maps to its localized
            // display string.
            mCurrentProportion = "player_menu_proportion_original";
            mProportionList.add("player_menu_proportion_original");
            mProportionList.add("player_menu_proportion_full_screen");
            mProportionMap.put("player_menu_proportion_original", context.getResources().getString(ResHelper.getStringResIDByName(context, "player_menu_proportion_original")));
            mProportionMap.put("player_menu_proportion_full_screen", context.getResources().getString(ResHelper.getStringResIDByName(context, "player_menu_proportion_full_screen")));
    }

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

        if (mbufferProgressBar != null) {
            String pt = TvBaseHelper.getPt();
            // On these platform values the buffering spinner is hidden, while the loading layout
            // itself still appears.
            if ("CH".equals(pt) || "CHIQ".equals(pt)) {
                mbufferProgressBar.setVisibility(View.INVISIBLE);
                TVCommonLog.i("QQVODView", "### makeControllerView CH invisible buffer logo.");
            }
        }

        mSeekBarLayout.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean retValue = true;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Position is the touch fraction of the bar width, from 0.0 at the left
                        // edge to 1.0 at the right. It maps both to progress units and to a seek
                        // time in milliseconds.
                        double position = (double) event.getX() / v.getWidth();
                        // MAX_SEEKBAR_LENGTH is computed lazily on first use and then cached, so
                        // it is not recomputed if the duration changes later. It is duration/900,
                        // capped at 10000. For a 3600000 ms video that gives 4000; for one of 10
                        // hours or more it is 10000.
                        if (MAX_SEEKBAR_LENGTH == 0) {
                            MAX_SEEKBAR_LENGTH = getVideoDuration() / 900;
                            if (MAX_SEEKBAR_LENGTH > 10000) {
                                MAX_SEEKBAR_LENGTH = 10000;
                            }
                        }
                        int progressX = (int) (MAX_SEEKBAR_LENGTH * position);
                        // Unlike the key-driven seek, a touch seek is not clamped to stop 7
                        // seconds before the end.
                        int seekTime = (int) (position * getVideoDuration());
                        QQVODView.this.setProgress(progressX, mSeekBar, false);
                        QQVODView.this.setProgress(progressX, mSeekBar, false);
                        QQVODView.this.setProgress(progressX, mSecondSeekBar, false);
                        seekTo(seekTime);
                        break;
                    // Up and move events are consumed with no action, so only the initial press
                    // seeks.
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

                        // Place the time bubble 2 px right of the pointer, and raise it above the
                        // bottom bar's midpoint plus the episode strip's height when that strip is
                        // shown.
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
        // Nothing happens when the mode is unchanged, so the visibility below is applied only on
        // an actual switch.
        if (mPlayMode != mode) {
            mPlayMode = mode;
            // Live mode hides all seeking, timing and episode controls. Only the live menu hint
            // stays visible.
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
                // Back in VOD mode, either the channel menu or the episode list is shown,
                // depending on isChannelMenu; they are never both visible.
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

    @SuppressLint("NewApi")
    private void checkWatermark() {
        // The background is applied through a post, so it takes effect on a later pass of the UI
        // thread.
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                // setBackground exists only from API 16, so older devices use the deprecated
                // setBackgroundDrawable.
                if (Build.VERSION.SDK_INT < 16) {
                    //noinspection deprecation
                    mWaterMaskView.setBackgroundDrawable(mWatermarkDrawable);
                } else {
                    mWaterMaskView.setBackground(mWatermarkDrawable);
                }
            }
        });
    }

    private void makeControlBarDisappear(boolean showContinue) {
        Handler handler = getHandler();
        if (handler != null) {
            // Cancel any pending appear or disappear first, so only this request decides the final
            // state.
            handler.removeCallbacks(mControlBarDisapearRunnable);
            handler.removeCallbacks(mControlBarAppearRunnable);
            if (mOnControlBarListener != null) {
                mOnControlBarListener.onControlBarDisappear();
            }
            // Hide immediately, or after 3 seconds when the bar should stay visible for a while.
            // Nothing at all happens while the view has no handler.
            if (!showContinue) {
                handler.post(mControlBarDisapearRunnable);
            } else {
                handler.postDelayed(mControlBarDisapearRunnable, 3 * 1000); // 3s
            }
        }
    }

    public void episodeSeleted() {
        makeControlBarDisappear(false);
    }

    @TargetApi(11)
    private void setProgress(int progress, View seekBar, boolean isFastForward) {
        // For bars other than the white one, show this bar only while the white bar is hidden, so
        // the two never overlap.
        if (mSeekbarWhite != seekBar) {
            if (mSeekbarWhite.getVisibility() != View.VISIBLE) {
                seekBar.setVisibility(View.VISIBLE);
            } else {
                seekBar.setVisibility(View.INVISIBLE);
            }
        }
        // The usable track is the layout width minus a 2 px inset on each side. For a 1000 px
        // layout that is 996 px.
        int progressLength = mSeekBarLayout.getWidth()
            - 2 - 2;
        int leftPadding = 0;
        // Guard against dividing by zero before MAX_SEEKBAR_LENGTH has been computed; until then
        // the bar shows empty.
        if (MAX_SEEKBAR_LENGTH != 0) {
            // Scale progress to pixels. With progress 1000 of 4000 on a 996 px track, leftPadding
            // is 249 and rightPadding is 747.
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

        if (isFastForward) {
            mFastForwardLayout.setVisibility(View.VISIBLE);
            FrameLayout.LayoutParams layoutParam = (FrameLayout.LayoutParams) mFastForwardLayout
                    .getLayoutParams();
            // Center the time bubble horizontally over the current thumb position, measured from
            // the layout's left edge.
            layoutParam.leftMargin = mVOffset
                    - mFastForwardLayout.getWidth() / 2;
            layoutParam.bottomMargin = mVideoBottomLayout.getHeight() / 2 + 2
                    + (getEpisodeAppear() ? mBottomEpisodeLayout.getHeight() : 0);
            mFastForwardLayout.requestLayout();
        }
    }

    private void startLoading(boolean isShowLoading) {
        // Remove before posting so the network-speed updater never runs as two overlapping loops.
        getHandler().removeCallbacks(mUpdateNetworkSpeedRunnable);
        getHandler().post(mUpdateNetworkSpeedRunnable);
        mLoadingProgressBar.setVisibility(View.VISIBLE);
        // Loading blocks the pause icon until this flag is cleared elsewhere. See
        // isVisibleVideoPauseMindPermited.
        isVisibleVideoPauseMindByLoading = false;
        if (mVideoPauseMind.getVisibility() == View.VISIBLE) {
            mVideoPauseMind.setVisibility(View.INVISIBLE);
        }
        notifyPlayStateChange(PlayState.PLAYER_BUFFERING);
        makeControlBarAppear(false);
    }
}
