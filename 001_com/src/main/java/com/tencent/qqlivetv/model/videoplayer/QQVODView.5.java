package com.tencent.qqlivetv.model.videoplayer;
import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.httpproxy.apiinner.FactoryManager;
import com.tencent.qqlive.mediaplayer.api.TVK_IMediaPlayer;
import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.backupapi.TVK_IUrlMgr;
import com.tencent.qqlivetv.model.episode.EpisodeHListChooserView;
import com.tencent.qqlivetv.model.report.IRSIVTDataReport;

import java.util.ArrayList;
import java.util.Map;

public class QQVODView extends FrameLayout {
    private int mSpeedStatus;

    public static interface OnControlBarListener {
        public void onControlBarDisappear();

        public void onControlBarAppear();
    }

    /**
     * 播放器需要显示菜单回调
     */
    public static interface OnMenuClickedListener {
        public void OnMenuClicked();
    }

    // 播放器预处理完回调
    public interface OnVideoPrepareListener {
        public void onVideoSwitchDefinition(String newDefinition);

        public void onVideoPrepared();

        public void onVideoPreparing();
    }

    // 开始播放广告回调
    public interface OnAdListener {
        public void onAdPreparing();

        public void onAdPrepared();
    }

    public interface OnDefinitionChooseListener {
        public void onDefinitionChoose(String cur_definiton, ArrayList<String> definition_ConfigList, Map<String, String> definition_AllList);
    }

    public interface OnPlayStateChangeListener {
        // 状态取值见 PlayState：PLAYER_PREPARING\PLAYER_PREPARED\PLAYER_STARTED\PLAYER_PAUSED\PLAYER_BUFFERING\PLAYER_STOPPED
        public void onPlayStateChange(int state);
    }

    public interface OnVideoErrorListener {
        public boolean onError(final int model, final int trdRerrorCode, final int playerErrorCode, final String errorMsg, final Object errorParm);
    }

    public interface OnVideoCompletionListener {
        /**
         * 当前视频正常播放结束
         *
         * @param mode 连播模式
         */
        public void onCompletion(String mode);
    }

    public interface OnStAndPayChInfoListener {
        public void onVideoStAndPayChInfo(int stType, int payType);
    }

    public interface OnVideoNetWorkListener {
        public void onVideoPlayPos(long playPos, long videoDuration, long playRangeStartPos, boolean bPlayRangeHasStack);

        public void onVideoPerSecondRxBytes(String pernetFlow);
    }

    public interface OnInfoChangedListener {
        public void onInfo(TVK_IMediaPlayer tvk, int inf, Object obj);
    }

    public interface OnVideoSeekCompleteListener {
        public void onSeekComplete(long time);
    }

    public void setCircleDefinition(String circleMode) {
        mCurrentCircleMode = circleMode;
    }

    /**
     * Circle mode means the circle setting equals "repe".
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

    private int mCurrentVolume = -1;

    /**
     * 获取当前视频播放音量
     */
    public int getVolume() {
        // The stream volume is read only on the first call while the cached value is -1. Later
        // changes to the system volume are not picked up here.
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

    public String mPreDefinition;

    /**
     * 获取最后一次设定的清晰度，不一定是实际播放的清晰度
     */
    public String getPreDefinition() {
        return mPreDefinition;
    }

    private Map<String, String> mDefinitionMap;

    /**
     * 获取最后一次拿到的清晰度匹配表
     */
    public Map<String, String> getDefinitionMap() {
        return mDefinitionMap;
    }

    public long getVideoDuration() {
        if (mTVK_IMediaPlayer != null) {
            // A preview uses its own duration whenever that value is positive, and falls back to
            // the player's full duration otherwise.
            if (isPreViewMovie() && mPreVideoDuration > 0) {
                return mPreVideoDuration;
            }
            return mTVK_IMediaPlayer.getDuration();
        }
        return 0;
    }

    private long mPreVideoDuration = 0;

    private boolean mIsUsePreloadMediaPlayer = false;

    /**
     * 销毁player
     *
     * @param level 0--->内核播放器stop/release 1--->内核播放器stop 2--->内核播放器停止
     */
    public synchronized void recycle(int level) {
        if (mTVK_IMediaPlayer != null) {
            // The stop report fires only once per playback: not after completion, and not again
            // once a level 0 or 1 recycle has set isAreadyStop. Level 2 may report even before the
            // video is prepared, but it leaves the flag unset, so a later level 0 or 1 recycle can
            // still report.
            if (mVideoInfo != null && (isVideoPrepared || level >= 2) && !isAreadyStop && !isVideoCompleted) {
                TVCommonLog.i("QQVODView", "qqvodview recycle IRreport reportIRSStopPlayer vid: " + mVideoInfo.getVid() + ", cid: "
                        + mVideoInfo.getCid() + ", duration: " + getVideoDuration() + ", pos: " + getCurrentVideoTime());
                IRSIVTDataReport.getInstance().reportIRSStopPlayer(mVideoInfo.getVid(), mVideoInfo.getCid(),
                        getVideoDuration(), getCurrentVideoTime());
                if (level <= 1) {
                    isAreadyStop = true;
                }
            }

            boolean bContinueRecycle = false;
            // Levels above 2 match no case, so nothing is stopped or cleaned. Only the stop report
            // above can still run for them.
            switch (level) {
                case 0: { // 释放播放器
                    // A preloaded player is owned by VODPreloadManager, so it is destroyed there
                    // rather than stopped and released here. Its listeners are not cleared on this
                    // path.
                    if (mIsUsePreloadMediaPlayer) {
                        VODPreloadManager.getInstance().destroyMediaPlayer();
                        mTVK_IMediaPlayer = null;
                        mIsUsePreloadMediaPlayer = false;
                    } else {
                        // Listeners are detached before stop and release so that callbacks raised
                        // during teardown do not reach this view.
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
                    // After a full release the preview duration becomes -1, so getVideoDuration
                    // falls back to the player until a new positive value is set.
                    mPreVideoDuration = -1;
                    bContinueRecycle = true;
                    break;
                }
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
                        // getHandler returns null while the view is detached, so this line throws
                        // if level 1 runs after detachment. The later cleanup block checks for
                        // null first.
                        this.getHandler().removeCallbacks(mControlBarAppearRunnable);
                        this.getHandler().removeCallbacks(mControlBarDisapearRunnable);
                        mVideoTopLayout.setVisibility(INVISIBLE);
                        mVideoBottomLayout.setVisibility(INVISIBLE);
                    }
                    bContinueRecycle = true;
                    break;
                }
                case 2: {
                    mTVK_IMediaPlayer.stop();
                    if (mWaterMaskView != null) {
                        mWaterMaskView.setVisibility(INVISIBLE);
                    }
                    bContinueRecycle = true;
                    break;
                }
            }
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
                // At level 0 the player is already null by this point, so endLoading runs only for
                // levels 1 and 2.
                if (mTVK_IMediaPlayer != null) {
                    // The speed status is set to 2 before endLoading is called with the current
                    // menu state.
                    mSpeedStatus = 2;
                    endLoading(bMenuOpen,mTVK_IMediaPlayer);
                }

                // 根据pt判断并收集对应的播放时长
                final String pt = TvBaseHelper.getPt();
                // Watch-time statistics stop for the CH and CHIQ pt values, except on channel
                // 10028. CHIQ also sends its own quit report below.
                if (("CH".equalsIgnoreCase(pt) || "CHIQ".equalsIgnoreCase(pt)) && 10028 != TvBaseHelper.getChannelID()) {
                    QQVODWatchTimeStatCH.getInstance().stopWatchTimeStat();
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
        if (msec < 0) {
            msec = 0;
        }

        // Clamps to the current duration, which in preview mode is the preview length, so a seek
        // never lands past the end the viewer may watch. The cast to int is safe only for
        // durations under about 24.8 days of milliseconds.
        if (msec > getVideoDuration()) {
            msec = (int) getVideoDuration();
        }

        // The seek is sent only while the player is playing or paused. Otherwise the call is
        // ignored, even after clamping.
        if (mTVK_IMediaPlayer != null && (mTVK_IMediaPlayer.isPlaying() || mTVK_IMediaPlayer.isPauseing())) {
            mTVK_IMediaPlayer.seekTo(msec);
            // On CH and CHIQ the loading indicator is shown right after a seek. The pause hint is
            // hidden and flagged so that loading does not bring it back.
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

    public String formatTime(long time) {
        String sTime = "";
        String h = "";
        String m = "";
        String s = "";
        int hh, mm, ss;

        // Hours wrap at 24, so 90,061,000 ms (25h 1m 1s) formats as "01:01:01". Negative input
        // gives odd pieces such as "0-1".
        ss = (int) (time / 1000) % 60;
        mm = (int) ((time / (1000 * 60)) % 60);
        hh = (int) ((time / (1000 * 60 * 60)) % 24);

        s = (ss > 9) ? "" + ss : "0" + ss;
        m = (mm > 9) ? "" + mm : "0" + mm;
        h = (hh > 9) ? "" + hh : "0" + hh;

        sTime = h + ":" + m + ":" + s;
        return sTime;
    }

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

        // Same fields as formatTime, written as hh'mm"ss, for example 3,725,000 ms gives 01'02"05.
        sTime = h + "'" + m + "\"" + s;
        return sTime;
    }

    // 判断是否属于可用的控制键
    private boolean isOnkeySupported(int keyCode) {
        // While ads block keys, only BACK is accepted, and it bypasses the prepared and
        // recommendation checks below.
        if (isKeyForbiddenForAd) {
            return KeyEvent.KEYCODE_BACK == keyCode;
        }

        // Left, right, rewind and fast-forward count only when fast forward is enabled. Menu, OK,
        // back, play/pause and up/down always count as control keys.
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
        // Keys are also refused before the video is prepared or while recommendations are shown.
        return !isRecommendationShow && isVideoPrepared && !isFirstBroadCast && bt30Key;
    }

    private boolean bMenuOpen = false;

    public void setOnBtnSeeTotalLisenter(View.OnClickListener onClick) {
        mSeeTotalOnClickListener = onClick;
    }

    private boolean mIsEnableFastForwardAndPause = true;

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

    private EpisodeHListChooserView mEpisodeView = null;

    private boolean isEpisodeAppear = false;

    private void setEpisodeAppear(boolean isAppear) {
        isEpisodeAppear = isAppear;
    }

    /**
     * The episode list counts as visible only in VOD mode, when episodes exist, and after it has
     * been marked as shown.
     */
    public boolean getEpisodeAppear() {
        return hasEpisode() && isEpisodeAppear && mPlayMode == PlayMode.PLAY_MODE_VOD;
    }

    public void setEpisodeOnKeyListener(View.OnKeyListener listener) {
        // A null listener is ignored, so this method cannot clear one that was set earlier.
        if (listener != null && hasEpisode()) {
            mEpisodeView.setEpisodeOnKeyListner(listener);
        }
    }

    private int mPlayMode = PlayMode.PLAY_MODE_VOD;

    public static class PlayMode {
        public static int PLAY_MODE_VOD = 0;

        public static int PLAY_MODE_LIVE = 1;
    }

    public static class PlayState {
        public static int PLAYER_PREPARING = 0;

        public static int PLAYER_PREPARED = 1;

        public static int PLAYER_STARTED = 2;

        public static int PLAYER_PAUSED = 3;

        public static int PLAYER_BUFFERING = 4;

        public static int PLAYER_STOPPED = 5;
    }

    private Boolean isRecommendationShow = false; // 精彩推荐是否显示

    private Boolean isVideoPrepared = false; // 控制面板可响应按键

    private Boolean isVisibleVideoPauseMindByLoading = true;

    private boolean isVideoCompleted = false;

    private boolean isAreadyStop = false;

    private boolean isKeyForbiddenForAd = false;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Children get the event first. The view's own onKeyDown is tried only on ACTION_DOWN, and
        // only when some child holds focus.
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
                    // Focus is taken back by this view after clearing the episode list, so keys
                    // reach dispatchKeyEvent again.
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

    private ArrayList<String> mProportionList;// 画面比例列表

    private ArrayList<String> mCircleModeList;// 循环模式列表

    public String mCurrentCircleMode = "";

    private TVK_IMediaPlayer mTVK_IMediaPlayer;

    private TVK_PlayerVideoInfo mVideoInfo;

    private VideoPlayerMenuView mPlayerMenuView;

    private TVK_IUrlMgr mTVKUrlMgr = null;

    // ==相关设置参数====================
    private boolean mIsPlayerBuffering = false;

    private OnControlBarListener mOnControlBarListener;

    private OnMenuClickedListener mOnMenuClickedListener;

    private View.OnClickListener mSeeTotalOnClickListener;

    private Context mContext = null;

    private OnPlayStateChangeListener mOnPlayStateChangeListener;

    private OnVideoPrepareListener mOnVideoPrepareListener;

    private OnAdListener mOnAdListener;

    private OnVideoErrorListener mOnVideoErrorListener;

    private OnVideoCompletionListener mOnVideoCompletionListener;

    private OnStAndPayChInfoListener mOnStAndPayChInfoListener;

    private OnVideoNetWorkListener mOnVideoNetWorkListener;

    private OnInfoChangedListener mOnInfoChangedListener;

    private OnVideoSeekCompleteListener mOnVideoSeekCompleteListener;

    private PlayerInfoListener mOnInfoListener = new PlayerInfoListener();

    private OnDefinitionChooseListener mOnDefinitionChooseListener;

    private RelativeLayout mVideoBottomLayout;

    private View mVideoTopLayout;

    private View mSeekBar;

    private View mStartNormal;

    private View mStartFocused;

    private View mSeekbarWhite;

    private FrameLayout mPlayerPauseMask;

    private View mLoadingProgressBar;

    private View mWaterMaskView;

    private View mVideoPauseMind;

    private LogoInfo2 mLogoInfo = new LogoInfo2();
    private PlayPauseFocused mCurrentFocusPosition;

    public enum PlayPauseFocused {
        PLAYER_PAUSE_SPEEDBAR,
        PLAYER_PAUSE_EPISODE,
        PLAYER_PAUSE_NOFOCUSED
    }
}
