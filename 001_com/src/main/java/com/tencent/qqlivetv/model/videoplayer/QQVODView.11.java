package com.tencent.qqlivetv.model.videoplayer;

import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlive.mediaplayer.api.TVK_IMediaPlayer;
import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlivetv.model.stat.StatUtil;

import java.util.ArrayList;
import java.util.Map;
import java.util.Properties;

public class QQVODView extends FrameLayout {
    private TVK_PlayerVideoInfo mVideoInfo;

    private static boolean mIsUsingSelfPlayer = false;

    private OnInfoChangedListener mOnInfoChangedListener;

    private OnVideoErrorListener mOnVideoErrorListener;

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
         * Creating the animation makes the view VISIBLE immediately, before the first frame runs.
         */
        private SlideAnimation(View v, int targetTop, int targetLeft, boolean keepVisible) {
            this.view = v;
            this.targetTop = targetTop;
            this.targetLeft = targetLeft;

            // The start margins are read once, here. Any layout changes made while the animation
            // runs do not move its starting point.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) this.view.getLayoutParams();
            this.startTop = params.topMargin;
            this.startLeft = params.leftMargin;
            this.deltaTop = this.targetTop - this.startTop;
            this.deltaLeft = this.targetLeft - this.startLeft;
            slideTopLeft = true;
            this.view.setVisibility(View.VISIBLE);
            this.keepVisible = keepVisible;
        }

        private SlideAnimation(View v, int targetBottom, boolean keepVisible) {
            this.view = v;
            this.targetBottom = targetBottom;
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) this.view.getLayoutParams();
            this.startBottom = params.bottomMargin;
            this.deltaBottom = this.targetBottom - this.startBottom;
            slideTopLeft = false;
            this.view.setVisibility(View.VISIBLE);
            this.keepVisible = true;
        }

        private static final void animate(View v, int targetTop, int targetLeft, boolean keepVisible) {
            SlideAnimation sa = new SlideAnimation(v, targetTop, targetLeft, keepVisible);
            sa.setDuration(500);
            v.startAnimation(sa);
        }

        private static final void animate(View v, int targetTop, int targetLeft, boolean keepVisible, int duration) {
            SlideAnimation sa = new SlideAnimation(v, targetTop, targetLeft, keepVisible);
            sa.setDuration(duration);
            if (keepVisible) {
                // OvershootInterpolator pushes the interpolated time past 1 partway through, so
                // the margin moves beyond the target and then settles back onto it.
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
                // Same overshoot as the top/left variant, applied to the bottom margin.
                sa.setInterpolator(new OvershootInterpolator(2.0f));
            }
            v.startAnimation(sa);
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            int topMargin;
            int leftMargin;
            if (slideTopLeft) {
                // Each margin is computed backwards from the target: target - delta * (1 - t).
                // With start 100 and target 0, delta is -100, so t = 0.25 gives 0 + 100 * 0.75 =
                // 75. At t = 1 the margin lands exactly on the target.
                topMargin = (int) (targetTop - deltaTop * (1f - interpolatedTime));
                leftMargin = (int) (targetLeft - deltaLeft * (1f - interpolatedTime));
                ((FrameLayout.LayoutParams) view.getLayoutParams()).setMargins(leftMargin, topMargin, 0, 0);
            } else {
                int bottomMargin = (int) (targetBottom - deltaBottom * (1f - interpolatedTime));
                ((FrameLayout.LayoutParams) view.getLayoutParams()).setMargins(0, 0, 0, bottomMargin);
            }

            // The view is hidden only on the final frame, and only when keepVisible is false.
            // Every other frame needs requestLayout because the margins were changed in place on
            // the existing params.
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
        private final int bufferThreshold = 3;
        private final long switchDelayMs = 15000;
        private final long bufferWindowMs = 300000;
        private ArrayList<Long> bufferTimes = new ArrayList<Long>();
        private Runnable endTask;
        private Runnable timeoutTask = new Runnable() {
            @Override
            public void run() {
                reportBufferError();
            }
        };

        @Override
        public boolean onInfo(final TVK_IMediaPlayer mp, final int what, final Object obj) {
            // All handling is posted to the view's handler, so the buffering state and the records
            // are only touched on that thread. Returning false happens before any of this work
            // runs.
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    TVCommonLog.i("QQVODView", "shadywang OnVideoInfoListener onInfo");
                    switch (what) {
                        case 21:
                            TVCommonLog.i("QQVODView", "shadywang OnVideoInfoListener onInfo TVK_PlayerMsg.PLAYER_INFO_START_BUFFERING");
                            // 如果使用预加载功能，则切换了清晰度。
                            if (mIsUsingDefPreload) {
                                TVCommonLog.i("QQVODView", "### using definition preload, buffing switch definition.");
                                OnDefPreloadSwitch();
                                // This return exits the posted runnable, so mOnInfoChangedListener
                                // is not told about this event while definition preload is in use.
                                return;
                            }
                            if (obj != null) {
                                TVCommonLog.i("QQVODView", "MediaPlayer SDK switch to system player"
                                        + obj.toString());
                            }
                            // When buffering is not already frequent, a single 15 s timeout is
                            // armed. It is removed first so repeated start events never stack
                            // timers. If the end event does not arrive within 15 s, the timeout
                            // reports a buffer error.
                            if (!checkFrequentBuffering()) {
                                getHandler().removeCallbacks(timeoutTask);
                                getHandler().postDelayed(timeoutTask, switchDelayMs);
                            }
                            // A pending end-of-loading from an earlier buffering is cancelled, so
                            // a quick restart does not hide the loading UI that is about to be
                            // shown.
                            getHandler().removeCallbacks(endTask);
                            if (isFocusable()) {
                                startLoading(bMenuOpen);
                            }
                            mIsPlayerBuffering = true;
                            break;

                        case 22:
                            TVCommonLog.i("QQVODView", "shadywang OnVideoInfoListener onInfo TVK_PlayerMsg.PLAYER_INFO_ENDOF_BUFFERING");
                            // Ending buffering disarms the long-buffering timeout, which only
                            // fires if no end event arrives in time.
                            getHandler().removeCallbacks(timeoutTask);

                            if (isFocusable()) {
                                // Loading is ended 400 ms later rather than at once. A new start
                                // event within that delay cancels it at the removeCallbacks above.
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
                                        // If parsing fails, type stays 0, which falls through to
                                        // the non-self-player branch below.
                                        type = Integer.parseInt(playerType);
                                    } catch (java.lang.NumberFormatException e) {
                                        TVCommonLog.e("QQVODView", "### onInfo player type err1");
                                    } catch (Throwable e) {
                                        TVCommonLog.e("QQVODView", "### onInfo player type err2");
                                    }

                                    if (type == 2) {
                                        // mIsUsingSelfPlayer is static, so the latest value
                                        // reported by any instance is shared by all of them.
                                        mIsUsingSelfPlayer = true;
                                        TVCommonLog.i("QQVODView", "### onInfo player type: self");
                                    } else {
                                        mIsUsingSelfPlayer = false;
                                    }
                                }
                            }
                            break;
                    }
                    // The external listener is called for every event code, including ones not
                    // handled in the switch. The only exception is the preload return above.
                    if (mOnInfoChangedListener != null) {
                        mOnInfoChangedListener.onInfo(mp, what, obj);
                    }
                }
            });
            return false;
        }

        private boolean checkFrequentBuffering() {
            // The current time is taken once, so every stored record is compared against the same
            // moment.
            int size = bufferTimes.size();
            long time = System.currentTimeMillis();
            boolean retval = false;
            for (int index = 0; index < size; index++) {
                // A report fires only when at least 3 earlier records exist and at least one of
                // them lies within the 5-minute window. For example, with records at 0 s, 60 s and
                // 120 s, a new buffering at 200 s is within 300000 ms of the first record and is
                // reported.
                if (isWithinWindow(time, bufferTimes.get(index), bufferWindowMs) && size > 2) {
                    reportBufferError();
                    retval = true;
                    break;
                }
            }
            if (!retval) {
                // Oldest entries are dropped until fewer than bufferThreshold remain, then the new
                // time is appended. This keeps the list at no more than 3 entries.
                for (int i = bufferTimes.size(); i >= bufferThreshold; i--) {
                    bufferTimes.remove(0);
                }
                bufferTimes.add(time);
            }
            return retval;
        }

        private void reportBufferError() {
            // Records are cleared and the pending timeout is cancelled before the definition
            // check. Even a skipped report therefore restarts frequency counting from empty.
            clearBufferRecords();
            if (isWorstDefinitionPlaying()) {
                return;
            }
            Properties info = new Properties();
            // vid and cid are written as empty strings rather than omitted when the video info
            // returns null for them. Both keys are left out entirely only when mVideoInfo itself
            // is null.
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

        private boolean isWithinWindow(long current, long exist, long window) {
            // The comparison is strict, so a record exactly bufferWindowMs old no longer counts.
            return (current - exist) < window;
        }

        public void clearBufferRecords() {
            bufferTimes.clear();
            getHandler().removeCallbacks(timeoutTask);
        }

        private PlayerInfoListener() {
            // endTask is assigned before any info event can arrive, so the removeCallbacks and
            // postDelayed calls on it receive a non-null Runnable.
            endTask = new Runnable() {
                @Override
                public void run() {
                    endLoading(bMenuOpen, mTVK_IMediaPlayer);
                }
            };
        }

    }

    private class LogoInfo2 {
        public int bufferCount = 0;

        public int errorCount = 0;

        public int fieldC = 0;

        public int bufferCount2 = 0;

        public boolean fieldFlag = false;

        public void reset() {
            bufferCount = 0;
            errorCount = 0;
            fieldC = 0;
            bufferCount2 = 0;
            fieldFlag = false;
        }

    }

    private boolean bMenuOpen = false;

    private TVK_IMediaPlayer mTVK_IMediaPlayer;

    public interface OnTrailerTipListener {
        public boolean onShowBtnSeeTotal();

        public void onShowTrailerTips();

        public void onHideTrailerTips(boolean force);
    }

    public interface OnPlayerTipListener {
        public void onShowMenuTips();

        public void onHideMenuTips();

        public void onShowPreviewTips(boolean isAnimation);

        public void onHidePreviewTips();
    }

    public interface OnExitPlayerListener {
        public void onExitPlayer(boolean bEnablePreview);
    }

    public interface OnGetVideoPlayUrlListener {
        public void onGetVideoPlayUrl();
    }

    public interface OnToastInfoListener {
        public void onShowToastInfo(int isInternational, int ret);
    }

    public interface OnInfoChangedListener {
        public void onInfo(TVK_IMediaPlayer mp, int what, Object obj);
    }

    public interface OnVideoNetWorkListener {
        public void onVideoPlayPos(long curPos, long vtime, long cacheTime, boolean isLive);

        public void onVideoPerSecondRxBytes(String speed);
    }

    public interface OnVideoPrepareListener {
        public void onVideoPreparing();

        public void onVideoPrepared();

        public void onVideoSwitchDefinition(String defn);
    }

    public interface OnAdListener {
        public void onAdPreparing();

        public void onAdPrepared();
    }

    /**
     * 播放完成监听器
     */
    public interface OnVideoCompletionListener {
        public void onCompletion(String defn);
    }

    /**
     * 播放错误监听器
     */
    public interface OnVideoErrorListener {
        public boolean onError(int model, int what, int extra, String detailUrl, Object tvkunformaldata);
    }

    public interface OnRecommendationListener {
        // 推荐界面获得焦点
        public void onGetFocus();

        // 推荐界面出现
        public void onShowRecommendationView(Boolean isFullScreen);

        // 推荐界面显示结束
        public void onHideRecommendationView();
    }

    /**
     * Seek结果监听器
     */
    public interface OnVideoSeekCompleteListener {
        public void onSeekComplete(long time);
    }

    public interface OnStAndPayChInfoListener {
        public void onVideoStAndPayChInfo(int currentSrcType, int nCode);
    }

    public interface OnControlBarListener {
        public void onControlBarAppear();

        public void onControlBarDisappear();
    }

    public interface OnMenuClickedListener {
        void OnMenuClicked();
    }

    /**
     * 播放器暂停时的焦点状态
     */
    public enum PlayPauseFocused {
        PLAYER_PAUSE_SPEEDBAR, // 进度条有焦点
        PLAYER_PAUSE_EPISODE, // 节目列表有焦点
        PLAYER_PAUSE_NOFOCUSED, // 无焦点
    }

    public static class PlayState {
        public static int PLAYER_PREPARING = 0;

        public static int PLAYER_PREPARED = 1;

        public static int PLAYER_STARTED = 2;

        public static int PLAYER_PAUSED = 3;

        public static int PLAYER_BUFFERING = 4;

        public static int PLAYER_STOPPED = 5;

    }

    public static class PlayMode {
        public static int PLAY_MODE_VOD = 0;

        public static int PLAY_MODE_LIVE = 1;

    }

    private boolean mIsPlayerBuffering = false;
    public boolean mIsUsingDefPreload = false;

    public interface OnPlayStateChangeListener {
        void onPlayStateChange(int state);
    }

    public interface OnDefinitionChooseListener {
        void onDefinitionChoose(String definition,
                                                          ArrayList<String> definitionList, Map<String, String> pageDataKey);
    }
}
