package com.tencent.qqlivetv.model.videoplayer;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlive.easyndk.AndroidNDKSyncHelper;
import com.tencent.qqlive.mediaplayer.api.TVK_IMediaPlayer;
import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlivetv.model.episode.EpisodeHListChooserView;
import com.tencent.qqlivetv.model.report.IRSIVTDataReport;
import com.tencent.qqlivetv.model.stat.StatUtil;
import java.util.Properties;

public class QQVODView extends FrameLayout {
    private static final String TAG = "QQVODView";
    private long MAX_SEEKBAR_LENGTH;
    private RelativeLayout mEpisodelayout;
    private View mVideoTopLayout;
    private RelativeLayout mBottomEpisodeLayout;
    private RelativeLayout mVideoBottomLayout;
    private TextView mTotalTimeText;
    private View mStartFocused;
    private View mStartNormal;
    private View mPauseFocused;
    private View mSeekBar;
    private View mSeekbarWhite;
    private LinearLayout mFastForwardLayout;
    private View mLoadingProgressBar;
    private View mVideoPauseMind;
    private View mWaterMaskView;
    private PlayPauseFocused mCurrentFocusPosition;
    private TVK_PlayerVideoInfo mVideoInfo;
    private boolean bMenuOpen = false;
    private boolean mIsStateBarShown = false;
    private boolean mIsPauseTriger = false;
    private TVK_IMediaPlayer mTVK_IMediaPlayer;
    private int mSpeedStatus;
    private boolean mIsPlayerBuffering = false;

    private long mVideoDuration = 0L;
    private boolean mTrailerModel = false;

    private boolean mIsUsePreloadMediaPlayer = false;
    private boolean mIsUsePreloadSeek = false;

    private VideoPlayerMenuView mPlayerMenuView;
    private VideoPlayerMenuChannelView mPlayerMenuChannelView;

    public static class PlayMode {
        // 点播
        public static int PLAY_MODE_VOD = 0;
        // 直播回看
        public static int PLAY_MODE_LIVE = 1;
    }

    public static class PlayState {
        // 播放器准备中
        public static int PLAYER_PREPARING = 0;
        // 播放器准备完成
        public static int PLAYER_PREPARED = 1;
        // 播放器开始播放
        public static int PLAYER_STARTED = 2;
        // 播放器暂停
        public static int PLAYER_PAUSED = 3;
        // 播放器缓冲
        public static int PLAYER_BUFFERING = 4;
        // 播放器停止
        public static int PLAYER_STOPPED = 5;
    }

    public enum PlayPauseFocused {
        PLAYER_PAUSE_SPEEDBAR,    // 焦点在Seekbar
        PLAYER_PAUSE_EPISODE,     // 焦点在剧集列表
        PLAYER_PAUSE_NOFOCUSED,   // 没焦点
    };

    private EpisodeHListChooserView mEpisodeView = null;
    private int mPlayMode = PlayMode.PLAY_MODE_VOD;

    private Boolean isRecommendationShow = false;
    private Boolean isVideoPrepared = false;

    private Boolean isVisibleVideoPauseMindByLoading = true;
    private Boolean isVisibleVideoPauseMindAD = true;
    private boolean isVideoCompleted = false;
    private String mReportPageName = "";

    private boolean isMenuOpenedByLongPress = false;

    private OnTrailerTipListener mOnTrailerTipListener;
    private OnControlBarListener mOnControlBarListener;
    private OnVideoPrepareListener mOnVideoPrepareListener;
    private OnPlayerTipListener mPlayerTipListener;
    private PlayerInfoListener mOnInfoListener = new PlayerInfoListener();
    private boolean mPlayerStarted = false;
    private boolean isChannelMenu = false;

    private TVK_IMediaPlayer.OnVideoPreparingListener mOnVideoPreparingListener = new TVK_IMediaPlayer.OnVideoPreparingListener() {
        @Override
        public void onVideoPreparing(TVK_IMediaPlayer mpImpl) {
            TVCommonLog.i(TAG, "onVideoPreparing");
            // Player callbacks may arrive off the UI thread; all view changes are posted to the
            // view's handler.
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

    private TVK_IMediaPlayer.OnVideoSizeChangedListener mSizeChangedListener = new TVK_IMediaPlayer.OnVideoSizeChangedListener() {

        @Override
        public void onVideoSizeChanged(final TVK_IMediaPlayer mpImpl, final int width, final int height) {
            // The watermark depends on the video dimensions, so it is rebuilt on the UI thread
            // whenever the size changes.
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    makeWaterMaskView(mpImpl);
                }
            });
        }
    };

    private TVK_IMediaPlayer.OnVideoPreparedListener mOnVideoPreparedListener = new TVK_IMediaPlayer.OnVideoPreparedListener() {
        @Override
        public void onVideoPrepared(final TVK_IMediaPlayer mpImpl) {
            TVCommonLog.i(TAG, "onVideoPrepared");

            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    // The preload task is updated with the current vid, or an empty string when no
                    // video info is set.
                    VODPreloadManager.getInstance().updatePreloadTask(mVideoInfo == null ? "" : mVideoInfo.getVid());

                    if (mTrailerModel && mOnTrailerTipListener != null) {
                        // The trailer tip is delayed three seconds and skipped if the menu is open
                        // by then, so it never covers the menu.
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

                    // Callbacks from a player that is no longer the current one are logged and
                    // otherwise ignored, so a stale prepare cannot start playback or reset the UI
                    // for the new video.
                    if (mTVK_IMediaPlayer != mpImpl) {
                        TVCommonLog.e(TAG, "mTVK_IMediaPlayer != mpImpl");
                    } else {
                        if (mOnVideoPrepareListener != null) {
                            mOnVideoPrepareListener.onVideoPrepared();
                        }

                        mTotalTimeText.setText("00:00:00 / " + formatTime(getVideoDuration()));

                        // 根据视频总时长计算Seekbar长度，上限为10000
                        {
                            // Seekbar resolution is derived from duration and capped at 10000
                            // steps; e.g. a 7,200,000 duration gives 8000, while anything above
                            // 9,000,000 gives 10000. A duration under 900 yields 0, so code
                            // dividing by this value must expect zero.
                            MAX_SEEKBAR_LENGTH = getVideoDuration() / 900;
                            if (MAX_SEEKBAR_LENGTH > 10000) {
                                MAX_SEEKBAR_LENGTH = 10000;
                            }
                        }

                        // Only when mSpeedStatus is 2 and the view is focusable is the control bar
                        // shown briefly and then hidden, followed by the menu tips.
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
                        // A fresh prepare always leaves the menu closed; the menu views were
                        // hidden above.
                        bMenuOpen = false;

                        // 上报播放事件，并把片长上报到IR平台
                        playerReport(mReportPageName, "event_player_play", null, "show");

                        mVideoDuration = getVideoDuration();
                        TVCommonLog.i(TAG, "qqvodview IRreport reportIRSStartPlayer vid: " + getVideoId() + ", cid: " + getCoverId() + ", duration: " + mVideoDuration + ", pos: " + getCurrentVideoTime());
                        IRSIVTDataReport.getInstance().reportIRSStartPlayer(getVideoId(), getCoverId(), mVideoDuration, getCurrentVideoTime());
                        isVideoCompleted = false;

                        hideRecommendationView();
                        // mPlayerStarted is reset here so the start handling for this video runs
                        // again.
                        mPlayerStarted = false;

                        // 预加载seek处理
                        if (mIsUsePreloadMediaPlayer && !mIsUsePreloadSeek) {
                            mIsUsePreloadSeek = true;
                            int startPosition = VODPreloadManager.getInstance().getPreloadStartPos();
                            // Zero or negative start positions mean no resume point, so playback
                            // starts from the beginning.
                            if (startPosition > 0) {
                                if (mTVK_IMediaPlayer != null) {
                                    seekTo(startPosition);
                                }
                                TVCommonLog.i(TAG, "### onVideoPrepared preload seek to:" + startPosition);
                            }
                        }
                        // start() runs after the optional seek so playback begins at the preload
                        // position rather than at zero.
                        start();
                        // isVideoPrepared is set only when a prepare listener exists.
                        if (mOnVideoPrepareListener != null) {
                            isVideoPrepared = true;
                        }

                        // 停止网速更新
                        getHandler().removeCallbacks(mUpdateNetworkSpeedRunnable);
                        // The duration check is deferred one second so a duration that is filled
                        // in shortly after prepare is not reported as zero.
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

                        if ("CHIQ".equalsIgnoreCase(pt)) {
                            // The quit report is sent before the start report so the previous
                            // video's session is closed before the new one opens on this platform.
                            sendVideoQuitReportCH();
                            sendVideoStartReportCH();
                        }
                    }

                }
            });
        }
    };

    private Runnable mControlBarDisapearRunnable = new Runnable() {
        @Override
        public void run() {
            // Any in-flight slide animation is cleared before hiding so the new slide starts from
            // the current layout.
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
                // Sliding by minus height plus one keeps one pixel inside the view.
                SlideAnimation.animate(mVideoBottomLayout, -mVideoBottomLayout.getHeight() + 1, false, 0);
            } else {
                SlideAnimation.animate(mVideoTopLayout, -mVideoTopLayout.getHeight() + 1, 0, false);
                SlideAnimation.animate(mVideoBottomLayout, -mVideoBottomLayout.getHeight() + 1, false);
            }
            // After hiding, focus falls back to the seekbar so the next appearance highlights it.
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
                // Preview tips come back only when neither the menu nor the recommendation view
                // would be covered.
                if (!bMenuOpen && !isRecommendationShow && mPlayerTipListener != null) {
                    mPlayerTipListener.onShowPreviewTips(true);
                }
            }
        }
    };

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

    private Runnable mControlBarAppearRunnable = new Runnable() {
        @Override
        public void run() {

            // A playing player, or no player at all, shows the pause icon; a paused one shows the
            // start icon or the episode list depending on where focus was.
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
                        // A pending focus request is removed before posting so repeated
                        // appearances queue at most one.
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
            int nDistance = 0;
            // With the episode list visible, the bottom bar stops at the list's height instead of
            // sliding fully in.
            if (getEpisodeAppear()) {
                // 有选集列表时，底部控制栏让出选集列表的高度
                nDistance = mBottomEpisodeLayout.getHeight();
            }

            if (getEpisodeAppear()) {
                SlideAnimation.animate(mVideoTopLayout, 0, 0, true, 0);
                SlideAnimation.animate(mVideoBottomLayout, nDistance, false);
            } else {
                SlideAnimation.animate(mVideoTopLayout, 0, 0, true);
                SlideAnimation.animate(mVideoBottomLayout, nDistance, true);
            }
        }
    };

    private Runnable mMenuAppearRunnable = new Runnable() {
        @Override
        public void run() {
            // The channel menu and the normal menu are separate views; isChannelMenu picks which
            // one is animated and focused.
            if (isChannelMenu) {
                TranslateAnimation ta = new TranslateAnimation(0, 0, mPlayerMenuChannelView.getHeight(), 0);
                ta.setDuration(300);
                mPlayerMenuChannelView.startAnimation(ta);  // video menu major layout display
                mPlayerMenuChannelView.setVisibility(View.VISIBLE);
                mPlayerMenuChannelView.requestChannelFocus();
            } else {
                // In live mode the menu uses the shared slide animation instead of a 300 ms
                // translate from below.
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
            // bMenuOpen is set after the animation starts, and the trailer and preview tips are
            // hidden so they do not overlap the menu.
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

            // Preview tips return only when the control bar is not showing, since the bar hides
            // them itself.
            if (isPreViewMovie() && mPlayerTipListener != null && !mIsStateBarShown) {
                mPlayerTipListener.onShowPreviewTips(false);
            }
            // The listener is attached after startAnimation, but the end callback still fires
            // because the animation runs on later frames.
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

                    // Devices without 4K support have any 4K tips cleared whenever the menu
                    // closes.
                    if (!AndroidNDKSyncHelper.isSupport4kDefinition()) {
                        if (isChannelMenu) {
                            mPlayerMenuChannelView.clear4kTips();
                        } else {
                            mPlayerMenuView.clear4kTips();
                        }
                    }
                    QQVODView.this.requestFocus();
                }
            });

            // Focus is taken back right away and again at animation end, so key events reach this
            // view while the menu slides out.
            mPlayerMenuView.clearFocus();
            QQVODView.this.requestFocus();
            isMenuOpenedByLongPress = false;
        }
    };

    /**
     * Counters for buffering, errors and extra events; reset() returns all of them and isSet to
     * their initial values.
     */
    private class LogoInfo2 {
        public int bufferCount = 0;
        public int errorCount = 0;
        public int extraCount = 0;
        public int bufferCount2 = 0;
        public boolean isSet = false;

        public void reset() {
            bufferCount = 0;
            errorCount = 0;
            extraCount = 0;
            bufferCount2 = 0;
            isSet = false;
        }
    }

}
