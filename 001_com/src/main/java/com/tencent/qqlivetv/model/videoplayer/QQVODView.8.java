package com.tencent.qqlivetv.model.videoplayer;
import android.content.Context;
import android.media.AudioManager;
import android.net.TrafficStats;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlive.core.model.ChannelData;
import com.tencent.qqlive.core.model.Video;
import com.tencent.qqlive.mediaplayer.api.TVK_IMediaPlayer;
import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;
import com.tencent.qqlivetv.model.episode.EpisodeHListChooserView;
import com.tencent.qqlivetv.start.AppStartFactory;
import com.tencent.qqlivetv.tvplayer.TVMediaPlayerMgr;

import java.util.ArrayList;
import java.util.List;

public class QQVODView extends FrameLayout {
    private static final String LOG_TAG = "QQVODView";
    private long MAX_SEEKBAR_LENGTH;
    private Context mContext = null;
    private RelativeLayout mEpisodelayout = null;
    private RelativeLayout mBottomEpisodeLayout = null;
    private TVK_IMediaPlayer mTVK_IMediaPlayer;
    public String mCurrentProportion;
    private VideoPlayerMenuView mPlayerMenuView;
    private VideoPlayerMenuChannelView mPlayerMenuChannelView;
    private PlayPauseFocused mCurrentFocusPosition;
    private View mStartNormal;
    private View mStartFocused;
    private View mSeekbarWhite;
    private View mPauseFocused;
    private View mSeekBar;
    private View mLoadingProgressBar;
    private View mVideoTopLayout;
    private View mVideoPauseMind;
    private RelativeLayout mVideoBottomLayout;

    private TextView mTitleText;
    private TextView mBtnSeeTotal;
    private LinearLayout mFastForwardLayout;
    private ImageView mProjectionPlayingTips;
    private boolean bMenuOpen = false;
    private boolean mIsStateBarShown = false;
    private boolean mIsPauseTriger = false;
    private boolean mIsPlayerBuffering = false;
    private int mSpeedStatus;
    public long mPreRightPosition = 0;
    public long mErrorPosition = 0;
    private OnControlBarListener mOnControlBarListener;
    private OnPlayerTipListener mPlayerTipListener;
    private OnTrailerTipListener mOnTrailerTipListener;
    private OnVideoPrepareListener mOnVideoPrepareListener;
    private TVK_PlayerVideoInfo mVideoInfo;
    private TVK_UserInfo mUserInfo;
    private int mCurrentVolume = -1;
    private long mTotalRxBytes = 0;
    private boolean mProjectionPlaying = false;
    private long mEndPostionMilsec = -1;
    private boolean mTrailerModel = false;
    private String mDefinitionExternal;
    private boolean mIsOpenMediaPlayerOnce = false;
    private boolean mIsUsePreloadMediaPlayer = false;
    private boolean mIsEnableFastForwardAndPause = true;
    private EpisodeHListChooserView mEpisodeView = null;
    private Boolean isVideoPrepared = false;
    private Boolean isVisibleVideoPauseMindByLoading = true;
    private String mReportPageName = "";

    private View.OnClickListener mSeeTotalOnClickListener;

    /**
     * Counters are cleared together by reset(), so they always start from zero as a set.
     */
    private class LogoInfo2 {
        public int bufferCount = 0;
        public int errorCount = 0;
        public int counter = 0;
        public int bufferCount2 = 0;
        public boolean flagged = false;

        public void reset() {
            bufferCount = 0;
            errorCount = 0;
            counter = 0;
            bufferCount2 = 0;
            flagged = false;
        }
    }

    /**
     * These are plain int codes passed to notifyPlayStateChange, not an enum, so their values must
     * stay distinct.
     */
    public static class PlayState {
        public static int PLAYER_PREPARING = 0;
        public static int PLAYER_PREPARED = 1;
        public static int PLAYER_STARTED = 2;
        public static int PLAYER_PAUSED = 3;
        public static int PLAYER_BUFFERING = 4;
        public static int PLAYER_STOPPED = 5;
    }

    private boolean isMenuOpenedByLongPress = false;

    private boolean isChannelMenu = false;

    public enum PlayPauseFocused {
        PLAYER_PAUSE_SPEEDBAR, PLAYER_PAUSE_EPISODE, PLAYER_PAUSE_NOFOCUSED
    };

    /**
     * Does nothing when the view has no handler. Pending appear and disappear runnables are
     * removed first, so an earlier scheduled hide cannot undo this show.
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

        // Without auto-clear, or while the episode row is shown, the bar is shown directly.
        // Otherwise the shared appear runnable is posted.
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
                    // The bottom bar is offset by the episode row's height, so the two do not
                    // overlap.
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
     * Does nothing without a player. Otherwise it stops the speed updates and reports paused or
     * started, depending on the player's current state.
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

            // The pause hint is shown again only if the player is still paused once loading ends.
            if (isVisibleVideoPauseMindPermited() == true) {
                if (mVideoPauseMind.getVisibility() == View.INVISIBLE) {
                    if (mTVK_IMediaPlayer.isPauseing()) {
                        mVideoPauseMind.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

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
     * Lazily fixes the seek bar length on the first call with a positive duration: duration / 900,
     * capped at 10000. A duration of 3600000 gives 4000; anything from 9000000 up gives 10000.
     * Once set, it is never recomputed for a later video in this view.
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
     * Maps a position onto the same scale as getCurrentProgress. It returns 0 until
     * getCurrentProgress has set MAX_SEEKBAR_LENGTH, or when there is no player or duration.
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
     * An empty title hides the text view, but its old text is kept.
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
     * Any call marks projection playback as active, whatever visibility is passed. The flag is
     * never cleared here.
     */
    public void setProjectionPlayingTipsVisibility(int visibility) {
        mProjectionPlayingTips.setVisibility(visibility);
        mProjectionPlaying = true;
    }

    private String getNetWorkSpeed() {
        String strPerSecond = null;
        if (mTVK_IMediaPlayer != null) {
            long current = mTVK_IMediaPlayer.getDownloadSpeed(1);
            if (current > 0) {
                strPerSecond = String.valueOf(current);
                // Only the first three digits are kept before the unit is appended. For example,
                // 12345 becomes "123KB/s".
                if (strPerSecond.length() >= 4) {
                    strPerSecond = strPerSecond.substring(0, 3);
                }
                strPerSecond += "KB/s";
            }
            TVCommonLog.d(LOG_TAG, "strPerSecond == " + strPerSecond);
        }
        // Fall back to the device-wide received byte count when the player reports no speed
        if (TextUtils.isEmpty(strPerSecond)) {
            long rxTotal = TrafficStats.getTotalRxBytes();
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

    public void controlVideoVoice(boolean up) {
        AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        if (null == audioManager) {
            return;
        }
        try {
            int curVolume, maxVolume;
            maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            curVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

            // The volume is clamped to 0..max. At max, pressing up keeps it at max.
            if (true == up) {
                curVolume++;
                curVolume = curVolume < maxVolume ? curVolume : maxVolume;
            } else {
                curVolume--;
                curVolume = curVolume > 0 ? curVolume : 0;
            }

            mCurrentVolume = curVolume;
            // When the volume tag is 1, the device is stepped by one unit in the chosen direction
            // and the clamped value is not passed. mCurrentVolume still records the clamped value.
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

    /**
     * Which menu is returned depends on whichever list was initialised last: episode lists clear
     * isChannelMenu and channel lists set it.
     */
    public View getMenuView() {
        if (isChannelMenu) {
            return mPlayerMenuChannelView;
        } else {
            return mPlayerMenuView;
        }
    }

    /**
     * Only the active menu keeps mMenuCallBack; the other menu's callback is cleared so it cannot
     * react. The menu toggles: if open, it is hidden; if closed, it is shown and automatically
     * hidden after 6000 ms.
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
     * This is ignored for a null or empty list, or before video info is set. In that case the menu
     * type is left unchanged.
     */
    public void initEpisodeList(ArrayList<Video> videoList, EpisodeHListChooserView.EpisodeChooseCallback callback) {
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
     * An empty or null channel list leaves the menu in episode mode.
     */
    public void initChannelList(String channelId, List<ChannelData> currentChannelList, EpisodeHListChooserView.EpisodeChooseCallback callback) {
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

    /**
     * An empty or null list leaves both the menu and the episode row unchanged.
     */
    public void udpateEpisodeList(ArrayList<Video> episodeList, int total, int totalPage, int currentPage) {
        if (episodeList != null && episodeList.size() != 0) {
            mPlayerMenuView.updateEpisodeList(episodeList, total, totalPage, currentPage);
            mEpisodeView.updateVideoList(episodeList, total, totalPage, currentPage);
        }
    }

    public boolean doStart() {
        boolean ret = false;
        if (mTVK_IMediaPlayer != null) {
            // Starting is refused during an ad unless the player is paused.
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
     * Pausing needs projection playback and fast-forward/pause to be enabled. The control bar is
     * shown with the speed bar focused only if it is not already visible.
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
     * Pauses without touching the control bar or mIsPauseTriger, and never during an ad.
     */
    public void doPausePlayer() {
        if (mTVK_IMediaPlayer != null) {
            if (!mTVK_IMediaPlayer.isPlayingAD()) {
                pause(false);
            }
        }
    }

    /**
     * A seek happens only while not in an ad, not paused, not buffering and while mSpeedStatus is
     * 2. The target is clamped to 0..duration, and the method returns true only when the seek was
     * issued.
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

    private void doSwitchDefinition(String definition) {
        if (mTVK_IMediaPlayer != null) {
            if (!mTVK_IMediaPlayer.isPlayingAD()) {
                switchVideoDefinition(definition);
            }
        }
    }



    /**
     * isVideoPrepared is cleared before the duplicate check, so it stays false even when the
     * request is ignored.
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

        // Recorded so that repeating the same external request does nothing until a different
        // definition is asked for.
        mDefinitionExternal = definition;

        if (mOnVideoPrepareListener != null && !TextUtils.isEmpty(definition)) {
            mOnVideoPrepareListener.onVideoSwitchDefinition(definition);
        }
        recycle(3);

        // Failures from the player are only logged. mDefinitionExternal keeps the requested value
        // even if the switch threw.
        try {
            mTVK_IMediaPlayer.switchDefinition(definition);
        } catch (IllegalStateException e) {
            TVCommonLog.e(LOG_TAG, "switchDefinition IllegalStateException: " + e.getMessage());
        } catch (IllegalArgumentException e) {
            TVCommonLog.e(LOG_TAG, "switchDefinition IllegalArgumentException: " + e.getMessage());
        }

    }


    /**
     * With reopen true, the player is reopened even when the definition is unchanged. Otherwise
     * nothing happens when the requested definition is already playing. isVideoPrepared is cleared
     * in both cases.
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
            // A current time of 0 is treated as unknown, and the last position that was opened is
            // used instead.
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
            // The current playback is recycled before the SDK is initialised and the player is
            // reopened at the chosen position.
            recycle(2);
            AppStartFactory.getAppStartManager(mContext).initPlayerSdkIfNeed();

            mVideoInfo.addExtraRequestParamsMap("incver", TVMediaPlayerMgr.getGetVinfoIncVer() + "");
            mTVK_IMediaPlayer.openMediaPlayer(mContext, mUserInfo, mVideoInfo, definition, currentPosition, mEndPostionMilsec);

            // Remembers the opened position so the next switch can fall back to it if the player
            // reports 0.
            mPreRightPosition = currentPosition;
            if (mIsUsePreloadMediaPlayer) {
                VODPreloadManager.getInstance().setPlayState(VODPreloadManager.PlayState.PLAYER_OPEN);
            }

            mIsOpenMediaPlayerOnce = true;
        }
    }

    public void doVolumeChange(int value, boolean up) {
        AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int curVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        TVCommonLog.d(LOG_TAG, "doVolumeChange: maxVolume = " + maxVolume + ", curVolume = " + curVolume + ", up = " + up + ", value = " + value);

        // A value of zero or less changes nothing. For example, with current 10, max 15 and value
        // 8 up, the result is 15.
        if (value > 0) {
            if (true == up) {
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

    public void doVolumeTo(int value) {
        AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int curVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        TVCommonLog.d(LOG_TAG, "doVolumeTo: maxVolume = " + maxVolume + ", curVolume = " + curVolume + ", value = " + value);

        // A negative value is ignored. Values above the maximum are capped at the maximum.
        if (value >= 0) {
            curVolume = value;
            curVolume = curVolume > maxVolume ? maxVolume : curVolume;
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, curVolume, AudioManager.FLAG_SHOW_UI);
        }
    }

    /**
     * The axis value 1 selects the overload with true; every other value selects false.
     */
    private void makeWaterMaskView(TVK_IMediaPlayer mediaPlayer) {
        if (1 == getMediaPlayerXYaxis(mCurrentProportion)) {
            makeWaterMaskView(mediaPlayer, true);
        } else {
            makeWaterMaskView(mediaPlayer, false);
        }
    }

}
