/*
 * Drives the bottom progress area of the video status roll: a seek bar on a 0 to 10000 scale, a
 * time label that follows the thumb during remote-key fast forward and rewind, a pop-up pointing
 * at a target progress point, and a timed Dolby audio trial bubble. Key presses go through
 * fastControl into fastSeekProgress, which moves a pending target position kept as the tag of the
 * time-label layout. A key release goes through fastCancel, which schedules stopSeekProgress to
 * seek the player to that target, report the jump and return to the idle state. The seek state
 * (mSpeedStatus, mSpeedTimes) and all delayed runnables share one main-looper Handler. createView
 * must run before the other methods, since most of them use the views it looks up.
 */
package com.tencent.qqlivetv.windowplayer.module.statusRoll.adapter.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.utils.ui.ResHelper;
import com.lanvenex.video.QQLiveApplication;
import com.lanvenex.video.R;
import com.tencent.ads.view.widget.WidgetAd;
import com.tencent.qqlivetv.model.capability.CapabilityProxy;
import com.tencent.qqlivetv.tvplayer.PlayerReport;
import com.tencent.qqlivetv.tvplayer.TVMediaPlayerAdController;
import com.tencent.qqlivetv.tvplayer.TVMediaPlayerMgr;
import com.tencent.qqlivetv.tvplayer.TVMediaPlayerUtils;
import com.tencent.qqlivetv.tvplayer.model.TVMediaPlayerVideoInfo;
import com.tencent.qqlivetv.utils.SeekBarDecorator;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.widget.BubbleView;
import com.tencent.qqlivetv.widget.IKnowSizeChangeLinearLayout;
import com.tencent.qqlivetv.widget.TVSeekBar;
import com.tencent.qqlivetv.widget.ToastTipsNew;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.statusroll.AbsContentAdapter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.statusroll.StatusRollHelper;
import com.tencent.qqlivetv.windowplayer.module.statusRoll.adapter.VodContentAdapter;
import com.tencent.qqlivetv.windowplayer.module.ui.view.StatusRollView;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Progress values are kept in seek-bar units out of MAXIMUM_PROGRESS and converted to and from
 * milliseconds against the duration that StatusRollHelper reports.
 */
public class FastRewindAdapter extends AbsContentAdapter {
    private static final String TAG = "SRL-FastRewindAdapter";

    /**
     * Displacement accumulation trigger
     */
    private static final int SPEED_TRIGGER = 0;
    /**
     * Trigger after the first displacement,
     * waiting for the key release
     */
    private static final int SPEED_START = 1;
    /**
     * The state of no fast forward or rewind
     */
    private static final int SPEED_STATIC = 2;

    /**
     * Interval in milliseconds at which mFastSeekProgressRunnable repeats while a seek
     * accelerates; every tick adds one step to mSpeedTimes.
     */
    private static final int mHeartBeatTimeUnit = 80;
    /**
     * Size in milliseconds of the first step of a seek, measured from the current playback
     * position before acceleration starts.
     */
    private static final long CLICK_SPEED_DURATION_MILLISECOND = 10000;// 10s

    private static final long UPDATE_PLAYING_DURATION = 900; // 更新播放进度的时间间隔
    private static final int SEEKBAR_MARGIN = 2;
    /**
     * Seek bar maximum; a progress value p stands for p / 10000 of the video duration, so 2500 is
     * the quarter mark.
     */
    public static final int MAXIMUM_PROGRESS = 10000;
    private final Context mContext;
    private final StatusRollView mStatusRollView;
    private final TVMediaPlayerMgr mTVMediaPlayerMgr;
    private IKnowSizeChangeLinearLayout mKanTaPopLayout;
    private TextView mKanTaPopText;
    private LinearLayout mFastForwardLayout;
    private TextView mFastForwardText;
    private TVSeekBar mSeekBar;
    private boolean mIsForward;
    private ImageView mKanTaArrowView;
    /**
     * Set only when an ad image was installed as the thumb; while set, setProgress lifts the time
     * label to dimen_120 instead of dimen_100. Cleared by reset.
     */
    private boolean mIsShowAd = false;
    /**
     * Whether fastControl shows the seek bar thumb during a seek; set through
     * setFastForwardShowSeekThumb.
     */
    private boolean mIsShowThumb = false;
    private boolean mIsNeedRefresh = true;
    private FrameLayout mMaskLayout;

    /**
     * Touch dragging of the seek bar: while dragging, the player is paused and the status roll's
     * pending actions and position updater are halted. On release the bar's progress is converted
     * to milliseconds and played from there. onProgressChanged does nothing, so the player seeks
     * only once, at the end of the drag.
     */
    private SeekBar.OnSeekBarChangeListener mSeekBarChangerListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
        }

        @Override
        public void onStartTrackingTouch(final SeekBar seekBar) {
            mTVMediaPlayerMgr.pause(false, false);
            mStatusRollView.cancelPending();
            mStatusRollView.notifyEventBus("position_runnable_switch", false);
        }

        @Override
        public void onStopTrackingTouch(final SeekBar seekBar) {
            mStatusRollView.disappear(false, true);
            mTVMediaPlayerMgr.seekTo((int) toVideoProgress(seekBar.getProgress()));
            mTVMediaPlayerMgr.play();

            // The position updater is switched back on only after the seek and play calls have
            // been made.
            mStatusRollView.notifyEventBus("position_runnable_switch", true);
        }
    };

    /**
     * Created lazily on the main looper by getHandler; every runnable of this class is posted
     * here, so removeCallbacks on it cancels them.
     */
    private Handler mHandler;
    /**
     * Seek state: SPEED_STATIC when idle, SPEED_START after the first 10-second step, and
     * SPEED_TRIGGER once accelerating steps run.
     */
    private int mSpeedStatus = SPEED_STATIC;

    /**
     * Number of accelerating steps taken in the current seek; set to 0 when a seek starts and when
     * it is committed. getFastForwardDuration grows with it.
     */
    private int mSpeedTimes = 0;
    /**
     * Direction of the latest step; the repeating runnable keeps seeking this way, and
     * stopSeekProgress labels its report with it.
     */
    private boolean mReportSeekForward = false;
    /**
     * Running offset in milliseconds from the current position, used only when fastSeekProgress
     * runs in value mode.
     */
    private int mSeekValue = 0;
    /**
     * Playback position in whole seconds when the seek began; the reported jump is the committed
     * target in seconds minus this.
     */
    private long mLastSeekTime = 0;

    @Nullable
    private Rect mTempRect = null;

    /**
     * Delay in milliseconds between key release and committing the seek, read from the capability
     * settings with 200 as the default. A key press inside this window cancels the commit and
     * continues the same seek.
     */
    private int FFR_KEY_RELEASE_DURATION = CapabilityProxy.getValue(QQLiveApplication.getAppContext(), "ffr_key_release_duration", 200);

    /**
     * Posted on key release to commit the pending target. The state check makes a late run after
     * reset or after a commit do nothing.
     */
    private Runnable mFFRrunnable = new Runnable() {
        @Override
        public void run() {
            if (mSpeedStatus != SPEED_STATIC) {
                stopSeekProgress();
            }
        }
    };

    /**
     * Self-reposting ticker that adds one accelerating step every 80 ms in the last direction. It
     * runs until fastCancel, removeCallbacks or stopSeekProgress removes it.
     */
    private Runnable mFastSeekProgressRunnable = new Runnable() {
        @Override
        public void run() {
            TVCommonLog.w(TAG, "Seeking forever. Please be aware.");
            fastSeekProgress(mReportSeekForward, false, 0);
            getHandler().postDelayed(mFastSeekProgressRunnable, mHeartBeatTimeUnit);
        }
    };

    /**
     * Only the status roll view is taken from the adapter; the views themselves are bound later in
     * createView.
     */
    public FastRewindAdapter(final Context context, final TVMediaPlayerMgr tvMediaPlayerMgr, final VodContentAdapter adapter) {
        mContext = context;
        mStatusRollView = adapter.getStatusRollView();
        mTVMediaPlayerMgr = tvMediaPlayerMgr;
    }

    @Override
    public View createView(final ViewGroup container) {
        // Views are looked up by resource name in the given container, which must already hold
        // them; nothing is inflated, so null is returned.
        mMaskLayout = container.findViewById(ResHelper.getIdResIDByName(mContext, "bottom_mask_layout"));

        mFastForwardLayout = container.findViewById(ResHelper.getIdResIDByName(mContext, "video_player_rewind_forward_layout"));
        mFastForwardText = container.findViewById(ResHelper.getIdResIDByName(mContext, "video_speed_time_text"));
        mSeekBar = container.findViewById(ResHelper.getIdResIDByName(mContext, "seek_bar"));
        // From here on every progress value on the bar is on the 0 to 10000 scale that
        // toSeekBarProgress and toVideoProgress convert.
        mSeekBar.setMax(MAXIMUM_PROGRESS);
        mSeekBar.hideThumb();
        mSeekBar.setOnSeekBarChangeListener(mSeekBarChangerListener);
        mFastForwardLayout.setVisibility(View.INVISIBLE);
        // 卡塔弹框
        mKanTaPopLayout = container.findViewById(ResHelper.getIdResIDByName(mContext, "kanta_pop_layout"));
        mKanTaPopText = container.findViewById(ResHelper.getIdResIDByName(mContext, "kanta_pop_text"));
        mKanTaArrowView = container.findViewById(ResHelper.getIdResIDByName(mContext, "kanta_arrow"));
        mBubbleView = container.findViewById(R.id.bubble_view);
        hideDolbyAudioBubble();
        return null;
    }

    @Override
    public void onDisappear() {
        TVCommonLog.d(TAG, "onDisappearIml");
        // Hides the label, pop-up and bubble so none of them carries over into the next
        // appearance.
        mIsNeedRefresh = true;
        setFastForwardLayoutVisible(View.INVISIBLE);
        setKanTaPopViewVisible(View.INVISIBLE);
        hideDolbyAudioBubble();
    }

    @Override
    public void onAppear(boolean needCountDown) {
        TVCommonLog.d(TAG, "onAppearIml");
    }
    //region  localUtils

    @MainThread
    @NonNull
    public Handler getHandler() {
        // The null check and assignment are not synchronized, so this must be called from the main
        // thread only, as the annotation states.
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        return mHandler;
    }
    //endregion

    public void reset() {
        // Drops any pending seek without seeking. The tag is cleared and the state becomes
        // SPEED_STATIC before removeCallbacks runs, so removeCallbacks finds nothing to commit. It
        // also sets the progress to 0 and clears the ad and thumb flags.
        mFastForwardLayout.setVisibility(View.INVISIBLE);
        setProgress(0, false);
        mFastForwardLayout.setTag(null);
        mSpeedStatus = SPEED_STATIC;
        removeCallbacks();
        mIsShowAd = false;
        mIsShowThumb = false;
    }

    @Override
    public void onReset() {
        // Guarded because this can run before createView has bound the seek bar.
        if (mSeekBar != null) {
            mSeekBar.hideThumb();
        }
    }

    public int getSpeedStatus() {
        return mSpeedStatus;
    }

    /**
     * True from the first step of a seek until stopSeekProgress or reset returns the state to
     * SPEED_STATIC.
     */
    public boolean isFastRewinding() {
        return mSpeedStatus != SPEED_STATIC;
    }

    public void fastCancel(final boolean isFastKeyRelease) {
        // Only a key release acts. It posts the current playback position (or -1 without a player)
        // to the event bus and stops the ticker. It then restarts the commit countdown, so the
        // seek is applied FFR_KEY_RELEASE_DURATION after the last release rather than at once.
        if (isFastKeyRelease) {
            changeToSmallMaskLayout();
            long currentPosition = (mTVMediaPlayerMgr != null) ? mTVMediaPlayerMgr.getCurrentPostion() : -1;
            mStatusRollView.notifyEventBus("speedCControlComplete", currentPosition);

            getHandler().removeCallbacks(mFFRrunnable);
            getHandler().removeCallbacks(mFastSeekProgressRunnable);
            // restart the key-release countdown
            getHandler().postDelayed(mFFRrunnable, FFR_KEY_RELEASE_DURATION);
            // Hides the thumb whether or not mIsShowThumb had shown it.
            setSeekBarPointVisible(View.INVISIBLE);
        }
    }

    public void fastControl(final boolean bForward, final boolean isFastKeyClick) {
        // Only a key press acts, and only while idle or after the first step; in SPEED_TRIGGER the
        // ticker is already advancing, so extra presses are only logged. From idle, a press makes
        // one 10-second step; a press in SPEED_START starts the ticker.
        if (isFastKeyClick) {
            TVCommonLog.d(TAG, "fastControl,mSpeedStatus=" + mSpeedStatus);
            if (mSpeedStatus != SPEED_TRIGGER) {
                mStatusRollView.notifyEventBus("speedControlStart");

                // Removing the pending commit first keeps a press that arrives inside the release
                // window in the same seek instead of applying it.
                getHandler().removeCallbacks(mFFRrunnable);
                setFastForwardLayoutVisible(View.VISIBLE);
                setKanTaPopViewVisible(View.INVISIBLE);
                hideDolbyAudioBubble();
                if (mIsShowThumb) {
                    setSeekBarPointVisible(View.VISIBLE);
                } else {
                    setSeekBarPointVisible(View.INVISIBLE);
                }
                setSeekBarYellowVisible(View.VISIBLE);
                fastSeekProgress(bForward, false, 0);
                if (mIsShowThumb) {
                    changeToTallerMaskLayout();
                }
            } else {
                TVCommonLog.i(TAG, "mSpeedStatus is not SPEED_TRIGGER,is fasting");
            }
        }
    }

    /**
     * Shows playback progress only while idle, so the player's own position does not overwrite a
     * pending seek target. Returns -1 during a seek, and Integer.MIN_VALUE when the position is
     * negative or the duration is not positive. Only a result of zero or more is drawn, and the
     * time label is not moved. Example: 90000 ms of a 3600000 ms video gives 250.
     */
    public int updatePosition(long seek, final boolean fromOnProgress) {

        int progress = -1;

        if (mSpeedStatus == SPEED_STATIC) {
            // 显示进度
            progress = toSeekBarProgress(seek);
            if (progress >= 0) {
                setProgress(progress, false);
            }
        } else {
            TVCommonLog.w(TAG, "Can not update position. mSpeedStatus = " + mSpeedStatus);
        }

        return progress;
    }

    /**
     * Stops both runnables and, unlike reset, commits an active seek through stopSeekProgress, so
     * the player lands on the pending target.
     */
    public void removeCallbacks() {
        getHandler().removeCallbacks(mFastSeekProgressRunnable);
        getHandler().removeCallbacks(mFFRrunnable);
        if (mSpeedStatus != SPEED_STATIC) {
            stopSeekProgress();
        }
    }

    public void setFastForwardLayoutVisible(final int visibility) {
        mFastForwardLayout.setVisibility(visibility);
    }

    public void setSeekBarPointVisible(final int visibility) {
        // Any value other than VISIBLE hides the thumb.
        if (visibility == View.VISIBLE) {
            mSeekBar.showThumb();
        } else {
            mSeekBar.hideThumb();
        }
    }

    public void setSeekBarYellowVisible(final int visibility) {
        // Shows or hides the whole seek bar, not only a colored part of it.
        mSeekBar.setVisibility(visibility);
    }

    /**
     * How far each accelerating step reaches from the current position, in milliseconds, as a
     * function of mSpeedTimes. Under 20 minutes it grows linearly by 16000 ms per step, so 5 steps
     * reach 80000 ms.
     */
    private long getFastForwardDuration() {
        long total = getVideoDuration();
        long forwardDuration;

        if (total < 20 * 60 * 1000) {
            forwardDuration = (long) (200000f / 12.5f * mSpeedTimes);
        } else {
            // From 20 minutes up, the reach is 10 s plus a share of the total length that grows
            // with r = steps / 12.5. The share is 4r² + 4r percent up to r = 1.5 and 16r − 9
            // percent after it; both give 15 percent at r = 1.5, so the curve has no jump. Example
            // on a 3600000 ms video: 10 steps give r = 0.8, 5.76 percent, 207360 + 10000 = 217360
            // ms.
            final float ratio = mSpeedTimes / 12.5f;
            if (mSpeedTimes < 12.5f * 1.5) {
                forwardDuration = 10 * 1000 + (long) (total * (4 * ratio * ratio + 4 * ratio) / 100);
            } else {
                // Example on a 3600000 ms video: 19 steps give r = 1.52, 15.32 percent, 551520 +
                // 10000 = 561520 ms.
                forwardDuration = 10 * 1000 + (long) (total * (16 * ratio - 9) / 100);
            }
            TVCommonLog.i(TAG, "getFastForwardDuration forwardDuration = " + forwardDuration);
        }

        return forwardDuration;
    }

    /**
     * One step of a seek. The target is computed from the player's current position, since the
     * player is not moved until stopSeekProgress. It is clamped to [0, duration], stored as a Long
     * in the label layout's tag, drawn on the bar with the label following the thumb, and written
     * as text. In value mode the step is value milliseconds, accumulated in mSeekValue, instead of
     * the fixed or accelerating reach.
     */
    private void fastSeekProgress(final boolean bForward, final boolean bValueMode, final int value) {
        TVCommonLog.d(TAG, "fastSeekProgress bForward = " + bForward + " valueMode = " + bValueMode + " value = " + value + " mSpeedStatus = " + mSpeedStatus);
        // Installs the stock thumb again on every step unless isShowAd is set.
        setFastForwardAD(mIsShowAd, false);
        if (mTVMediaPlayerMgr != null) {
            mIsForward = bForward;
            // Remains SPEED_STATIC only if mSpeedStatus held a value that the default branch
            // leaves untouched.
            int nChangeStatus = SPEED_STATIC;
            switch (mSpeedStatus) {
                // First step: records the start second for the report and moves 10 s from the
                // current position. Example: at 125000 ms, forward gives 135000; backward at 4000
                // gives -6000, which is clamped to 0.
                case SPEED_STATIC:
                    mSpeedTimes = 0;
                    mFastForwardLayout.setVisibility(View.VISIBLE);
                    mLastSeekTime = getCurrentVideoPosition() / 1000;

                    long seekPosition;
                    if (!bValueMode) {
                        if (bForward) {
                            seekPosition = getCurrentVideoPosition() + CLICK_SPEED_DURATION_MILLISECOND;
                        } else {
                            seekPosition = getCurrentVideoPosition() - CLICK_SPEED_DURATION_MILLISECOND;
                        }
                    } else {
                        if (bForward) {
                            mSeekValue = value;
                        } else {
                            mSeekValue = -value;
                        }
                        seekPosition = getCurrentVideoPosition() + mSeekValue;
                    }

                    if (seekPosition < 0) {
                        seekPosition = 0;
                    }

                    if (seekPosition > getVideoDuration()) {
                        seekPosition = getVideoDuration();
                    }
                    TVCommonLog.d(TAG, "fastSeekProgress: seekPosition = [" + seekPosition + "]");
                    mFastForwardLayout.setTag(seekPosition);
                    // 进度条刷新
                    int progress = toSeekBarProgress(seekPosition);
                    if (progress >= 0) {
                        setProgress(progress, true);
                    }
                    mFastForwardText.setText(TVMediaPlayerUtils.formatTimeInter(seekPosition));

                    nChangeStatus = SPEED_START;
                    break;
                // There is no break here: control falls through into SPEED_TRIGGER, so this press
                // also takes the first accelerating step right away.
                case SPEED_START:
                    if (!bValueMode) {
                        // 连续生效
                        getHandler().post(mFastSeekProgressRunnable);
                    }
                case SPEED_TRIGGER:
                    if (!bValueMode) {
                        // Each tick or press adds one step, so the reach from
                        // getFastForwardDuration grows while the key is held.
                        mSpeedTimes++;
                        seekPosition = getSeekPosition(getFastForwardDuration(), bForward);
                    } else {
                        if (bForward) {
                            mSeekValue += value;
                        } else {
                            mSeekValue -= value;
                        }
                        // Value mode keeps a running offset; for example, three forward calls of
                        // 5000 give +15000 from the current position.
                        seekPosition = getCurrentVideoPosition() + mSeekValue;
                    }

                    if (seekPosition < 0) {
                        seekPosition = 0;
                    }

                    if (seekPosition > getVideoDuration()) {
                        seekPosition = getVideoDuration();
                    }


                    TVCommonLog.d(TAG, "fastSeekProgress: seekPosition = [" + seekPosition + "]");
                    // The tag is the only copy of the target; stopSeekProgress reads it back.
                    mFastForwardLayout.setTag(seekPosition);

                    // 进度条刷新
                    progress = toSeekBarProgress(seekPosition);
                    if (progress >= 0) {
                        setProgress(progress, true);
                    }
                    mFastForwardText.setText(TVMediaPlayerUtils.formatTimeInter(seekPosition));

                    nChangeStatus = SPEED_TRIGGER;
                    break;
                default:
                    break;

            }
            TVCommonLog.d(TAG, "fastSdeekProgress: ChangeStatus = [" + nChangeStatus + "]");
            // Every step leaves the state at SPEED_START (first step) or SPEED_TRIGGER (later
            // steps), and the direction is saved so the ticker continues the way last pressed.
            mSpeedStatus = nChangeStatus;
            mReportSeekForward = bForward;
        }
    }

    /**
     * Commits a seek. If the tag holds a Long, the target passes through
     * StatusRollHelper.guardSeekTime, is reported as an event_player_seek click with the jump in
     * seconds, and is sent to the player. Then the label is hidden, the tag cleared, the state set
     * to SPEED_STATIC and the ticker removed. Without a player nothing changes.
     */
    private void stopSeekProgress() {
        if (mTVMediaPlayerMgr != null) {
            // All three states take the same path, so a stored tag is committed whatever the
            // state.
            switch (mSpeedStatus) {
                case SPEED_START:
                case SPEED_TRIGGER:
                case SPEED_STATIC:
                    long seekPosition;
                    final Object seekTimeObj = mFastForwardLayout.getTag();
                    if (seekTimeObj != null && seekTimeObj instanceof Long) {
                        seekPosition = (long) mFastForwardLayout.getTag();
                        TVCommonLog.i(TAG, "stopSeekProgress before guard time=" + seekPosition);
                        seekPosition = StatusRollHelper.guardSeekTime(seekPosition, mTVMediaPlayerMgr);
                        final Map<String, String> values = new LinkedHashMap<>();

                        if (mReportSeekForward) {
                            values.put("type", "forward");
                            // Example: a seek started at second 125 with a target of 185000 ms
                            // reports "60". A rewind uses the same formula and gives a negative
                            // value.
                            values.put("value", "" + ((seekPosition / 1000) - mLastSeekTime));
                        } else {
                            values.put("type", "backward");
                            values.put("value", "" + ((seekPosition / 1000) - mLastSeekTime));
                        }

                        PlayerReport.playerReport("", "event_player_seek", values, "click", mTVMediaPlayerMgr.getTvMediaPlayerVideoInfo());

                        TVCommonLog.i(TAG, "stopSeekProgress seekTo " + seekPosition + " from " + getCurrentVideoPosition() + " total " + getVideoDuration());
                        mTVMediaPlayerMgr.seekTo((int) seekPosition);
                    }
                    break;
                default:
                    break;
            }

            mFastForwardLayout.setVisibility(View.INVISIBLE);
            mFastForwardLayout.setTag(null);
            mSpeedStatus = SPEED_STATIC;
            mSpeedTimes = 0;
            getHandler().removeCallbacks(mFastSeekProgressRunnable);
        }
    }

    private long getVideoDuration() {
        return StatusRollHelper.getVideoDuration(mTVMediaPlayerMgr);
    }

    private long getCurrentVideoPosition() {
        // Returns 0 without a player, so seek targets are then measured from the start.
        return (mTVMediaPlayerMgr == null) ? 0 : mTVMediaPlayerMgr.getCurrentPostion();
    }

    /**
     * Moves seekTime from the current position in the given direction and clamps to [0, duration];
     * for example, rewinding 80000 at 30000 ms gives 0.
     */
    private long getSeekPosition(final long seekTime, final boolean bForward) {
        long seekPosition;
        long currentPostion = getCurrentVideoPosition();
        long totalDuration = getVideoDuration();
        if (bForward) {
            seekPosition = currentPostion + seekTime;
        } else {
            seekPosition = currentPostion - seekTime;
        }

        if (seekPosition < 0) {
            seekPosition = 0;
        }

        if (seekPosition > totalDuration) {
            seekPosition = totalDuration;
        }

        TVCommonLog.i(TAG, "getSeekPosition forwardDuration = " + seekTime + " bForward = " + bForward
                + " seekPosition = " + seekPosition);

        return seekPosition;
    }

    /**
     * Sets the bar progress. With showLayout it also centers the time label over the thumb (bar
     * left + thumb x − half the label width), hides the pop-up and bubble, and lifts the label to
     * dimen_100, or to dimen_120 while an ad thumb is shown. The label is not moved if the bar
     * reports no thumb position.
     */
    private void setProgress(final int progress, boolean showLayout) {
        mSeekBar.setProgress(progress);

        if (showLayout) {
            Point point = mSeekBar.getThumbPosition();

            if (point != null) {
                setFastForwardLayoutVisible(View.VISIBLE);
                setKanTaPopViewVisible(View.INVISIBLE);
                hideDolbyAudioBubble();
                FrameLayout.LayoutParams layoutParam = (FrameLayout.LayoutParams) mFastForwardLayout.getLayoutParams();
                final int left = mSeekBar.getLeft();
                // Example: bar left 100, thumb x 300, label width 120 give a left margin of 340.
                layoutParam.leftMargin = left + point.x - mFastForwardLayout.getWidth() / 2;
                layoutParam.bottomMargin = (int) mContext.getResources().getDimension(ResHelper.getDimenResIDByName(mContext, "dimen_100"));
                if (mIsShowAd) {
                    layoutParam.bottomMargin = mContext.getResources().getDimensionPixelSize(ResHelper.getDimenResIDByName(mContext, "dimen_120"));
                }
                mFastForwardLayout.setLayoutParams(layoutParam);
            }
        }
    }

    /**
     * Converts milliseconds to bar units as position / duration × 10000, truncated.
     * Integer.MIN_VALUE flags a negative position or a non-positive duration; callers draw only
     * results of zero or more.
     */
    private int toSeekBarProgress(final long position) {
        int progress;

        long duration = getVideoDuration();
        if (position < 0 || duration <= 0) {
            progress = Integer.MIN_VALUE;
        } else {
            progress = (int) (position / (double) duration * MAXIMUM_PROGRESS);
        }
        return progress;
    }

    /**
     * Converts bar units to milliseconds after clamping to [0, 10000]: 2500 on a 3600000 ms video
     * gives 900000, and 12000 gives the full duration.
     */
    private long toVideoProgress(final int seek) {
        return (long) ((((seek < 0) ? 0 : ((seek > MAXIMUM_PROGRESS) ? MAXIMUM_PROGRESS : seek)) / (double) MAXIMUM_PROGRESS)
                * getVideoDuration());
    }

    /**
     * With isShowAd false, the stock thumb is installed. With true, the ad from getAd(11) is
     * fetched once per appearance; when present, its mini image becomes the thumb and the label is
     * lifted to dimen_120, and otherwise the stock thumb is used. isShowThumb true hides the thumb
     * afterwards in either case.
     */
    public void setFastForwardAD(final boolean isShowAd, boolean isShowThumb) {
        if (!isShowAd) {
            mSeekBar.setThumb(mContext.getResources().getDrawable(R.drawable.seek_bar_thumb));
        } else {
            // The ad thumb is built only once per appearance. onDisappear sets mIsNeedRefresh
            // again, so the next appearance rebuilds it.
            if (mIsNeedRefresh) {
                mIsNeedRefresh = false;
                WidgetAd ad = TVMediaPlayerAdController.getInstance().getAd(11);
                int drawableWidth = mContext.getResources().getDimensionPixelSize(ResHelper.getDimenResIDByName(mContext, "app_exit_dialog_margin_90"));
                if (ad != null) {
                    mIsShowAd = true;
                    // ad image as thumb, optionally with the small ad icon on top
                    if (ad.needShowAdIcon()) {
                        // The ad image reports an intrinsic size of 1.5 times the base width and
                        // is inset by dimenSmall on every side. The small ad icon sits in a second
                        // layer, inset 6 and 7 times dimenSmall from the left and top, so it lands
                        // toward the lower right.
                        Drawable[] drawables_ad = new Drawable[2];
                        drawables_ad[0] = new BitmapDrawable(ad.getAdMiniImageResource()) {
                            @Override
                            public int getIntrinsicWidth() {
                                return (int) (drawableWidth * 1.5);
                            }

                            @Override
                            public int getIntrinsicHeight() {
                                return (int) (drawableWidth * 1.5);
                            }
                        };
                        drawables_ad[1] = mContext.getResources().getDrawable(ResHelper.getDrawableResIDByName(mContext, "ic_ad_icon_small"));
                        int dimenSmall = mContext.getResources().getDimensionPixelSize(ResHelper.getDimenResIDByName(mContext, "app_exit_dialog_margin_10"));
                        LayerDrawable layerDrawable = new LayerDrawable(drawables_ad);
                        layerDrawable.setLayerInset(0, dimenSmall, dimenSmall, dimenSmall, dimenSmall);
                        layerDrawable.setLayerInset(1, dimenSmall * 6, dimenSmall * 7, 0, 0);
                        mSeekBar.setCustomThumb(layerDrawable, drawableWidth, drawableWidth);
                    } else {
                        // Without the icon, the plain image is used at 10 pixels under the base
                        // width.
                        mSeekBar.setCustomThumb(new BitmapDrawable(ad.getAdMiniImageResource()), drawableWidth - 10, drawableWidth - 10);
                    }

                    FrameLayout.LayoutParams layoutParam = (FrameLayout.LayoutParams) mFastForwardLayout.getLayoutParams();
                    layoutParam.bottomMargin = mContext.getResources().getDimensionPixelSize(ResHelper.getDimenResIDByName(mContext, "dimen_120"));
                    mFastForwardLayout.setLayoutParams(layoutParam);

                    TVCommonLog.i(TAG, "status ad   set ad pic for fast rewind adapter ");
                } else {
                    mSeekBar.setThumb(mContext.getResources().getDrawable(R.drawable.seek_bar_thumb));
                }
            }
        }

        if (isShowThumb) {
            TVCommonLog.i(TAG, "status ad   rewind not show");
            mSeekBar.hideThumb();

        }
    }

    @Nullable
    private BubbleView mBubbleView;

    /**
     * Progress value at which the bubble was last placed. It stays Integer.MIN_VALUE until the
     * first showDolbyAudioBubble, and updateBubblePosition rejects that value.
     */
    private int mBubblePositionBaseOnProgress = Integer.MIN_VALUE;

    /**
     * One Rect shared by both bubble placement methods, allocated on first use.
     */
    private Rect getTempRect() {
        if (mTempRect == null) {
            mTempRect = new Rect();
        }
        return mTempRect;
    }

    /**
     * Marks the Dolby audio trial window on the seek bar and shows its bubble. A missing object,
     * or a non-positive trial time, duration or maximum, stops it with a log line. The window
     * starts at the prepared time clamped to [0, duration] and ends trialTime later, capped at the
     * duration.
     */
    public void startDolbyAudioTrial() {
        if (!TvVideoUtils.isNotNull(mTVMediaPlayerMgr, TAG, "startDolbyAudioTrial", "mTVMediaPlayerMgr")) {
            return;
        }

        TVMediaPlayerVideoInfo videoInfo = mTVMediaPlayerMgr.getTvMediaPlayerVideoInfo();
        if (!TvVideoUtils.isNotNull(videoInfo, TAG, "startDolbyAudioTrial", "videoInfo")) {
            return;
        }

        long trialTime = videoInfo.dolbyAudioTrialTime;
        if (trialTime <= 0) {
            TVCommonLog.e(TAG, "startDolbyAudioTrial: trialTime = [" + trialTime + "]");
            return;
        }

        if (!TvVideoUtils.isNotNull(mSeekBar, TAG, "startDolbyAudioTrial", "mSeekBar")) {
            return;
        }

        double duration = mTVMediaPlayerMgr.getDuration();
        if (duration <= 0) {
            TVCommonLog.e(TAG, "startDolbyAudioTrial: duration = [" + duration + "]");
            return;
        }

        int max = mSeekBar.getMax();
        if (max <= 0) {
            TVCommonLog.e(TAG, "startDolbyAudioTrial: max = [" + max + "]");
            return;
        }

        final double startTime = Math.min(Math.max(0, videoInfo.onPreparedTime), duration);
        final double endTime = Math.min(startTime + trialTime, duration);
        // Example with max 10000: duration 3600000, start 600000 and trial 300000 give progress
        // 1666 to 2500.
        final int startProgress = (int) (startTime / duration * max);
        final int endProgress = (int) (endTime / duration * max);
        SeekBarDecorator.DecorationColors colorSet = new SeekBarDecorator.DecorationColors(
                Color.argb(0x99, 0xff, 0x66, 0x33), Color.argb(0x19, 0xff, 0xff, 0xff),
                Color.argb(0xff, 0xff, 0x66, 0x33), Color.argb(0x99, 0xff, 0xff, 0xff));
        SeekBarDecorator.decorate(mSeekBar, colorSet, startProgress, endProgress);

        // The bubble is anchored at the window start and is given the trial length, start and
        // current position so it can show the time left.
        showDolbyAudioBubble(startProgress, trialTime,
                (long) startTime, mTVMediaPlayerMgr.getCurrentPostion());
    }

    /**
     * Places the bubble above a bar progress value and shows it for 5 s with the trial minutes
     * left. The x coordinate maps position onto the bar's inner track (width minus both paddings),
     * capped at the right padding edge. It is then carried from seek bar coordinates through the
     * status roll view into the bubble's coordinates. The time label and pop-up are hidden so only
     * the bubble shows.
     */
    public void showDolbyAudioBubble(final int position,
                              long duration, long startPosition, long currentPosition) {

        if (!TvVideoUtils.isNotNull(mBubbleView, TAG, "showDolbyAudioBubble", "mBubbleView")) {
            return;
        }

        if (!TvVideoUtils.isNotNull(mSeekBar, TAG, "showDolbyAudioBubble", "mSeekBar")) {
            return;
        }

        if (!TvVideoUtils.isNotNull(mStatusRollView, TAG, "showDolbyAudioBubble", "mStatusRollView")) {
            return;
        }

        double max = mSeekBar.getMax();
        if (max <= 0) {
            TVCommonLog.w(TAG, "showDolbyAudioBubble: max < 0");
            return;
        }

        if (!TvVideoUtils.isNotNull(mSeekBar.getThumbPosition(), TAG, "showDolbyAudioBubble", "point")) {
            return;
        }

        mBubblePositionBaseOnProgress = position;

        final double paddingL = mSeekBar.getPaddingLeft();
        final double width = mSeekBar.getWidth();
        final double lengthLineView = (width - mSeekBar.getPaddingRight()) - paddingL;
        // Example: width 1000, paddings 20 and 20, max 10000 and position 2500 give a track of 960
        // and x = 240 + 20 = 260.
        final int toLocation = (int) Math.min(width - mSeekBar.getPaddingRight(), position / max * lengthLineView + paddingL);

        final Rect tempRect = getTempRect();
        tempRect.set(toLocation, 0, toLocation, 0);

        mStatusRollView.offsetDescendantRectToMyCoords(mSeekBar, tempRect);
        mStatusRollView.offsetRectIntoDescendantCoords(mBubbleView, tempRect);

        // 当当前时间大于开始时间且待试听时间不为0时,更新提示语为试听剩余时间
        if (currentPosition > startPosition && (duration - (currentPosition - startPosition)) > 0) {
            // Once playback has passed the start, the remaining trial time replaces the full
            // length; for example, trial 300000, start 600000 and now 660000 give 240000. When
            // nothing is left, the full length is kept.
            duration -= currentPosition - startPosition;
        }

        // Minutes are truncated: 240000 ms gives 4, and anything under 60000 ms shows the
        // less-than-one text.
        int minutes = (int) TimeUnit.MILLISECONDS.toMinutes(duration);
        StringBuilder builder = new StringBuilder("杜比试听");
        if (minutes <= 0) {
            builder.append("少于1");
        } else {
            builder.append(minutes);
        }
        builder.append("分钟");
        mBubbleView.setBubbleText(builder.toString());
        mBubbleView.setVisibility(View.VISIBLE);

        mBubbleView.showBubble(tempRect.left, tempRect.top, TimeUnit.SECONDS.toMillis(5));
        setFastForwardLayoutVisible(View.INVISIBLE);
        setKanTaPopViewVisible(View.INVISIBLE);
    }

    /**
     * Moves a visible bubble back over the stored progress with the same mapping as
     * showDolbyAudioBubble. It returns early if the bubble is hidden or the stored value lies
     * outside [0, max].
     */
    public void updateBubblePosition() {
        if (!TvVideoUtils.isNotNull(mStatusRollView, TAG, "updateBubblePosition", "mStatusRollView")) {
            return;
        }

        if (!TvVideoUtils.isNotNull(mSeekBar, TAG, "updateBubblePosition", "mSeekBar")) {
            return;
        }

        if (!TvVideoUtils.isNotNull(mBubbleView, TAG, "updateBubblePosition", "mBubbleView")) {
            return;
        }

        if (mBubbleView.getVisibility() != View.VISIBLE) {
            TVCommonLog.d(TAG, "updateBubblePosition: mBubbleView not visible any longer");
            return;
        }

        double max = mSeekBar.getMax();
        if (max <= 0) {
            TVCommonLog.w(TAG, "showDolbyAudioBubble: max < 0");
            return;
        }

        if (mBubblePositionBaseOnProgress < 0 || mBubblePositionBaseOnProgress > max) {
            TVCommonLog.w(TAG, "updateBubblePosition: mBubblePositionBaseOnProgress = ["
                    + mBubblePositionBaseOnProgress + "]");
            return;
        }

        final double paddingL = mSeekBar.getPaddingLeft();
        final double width = mSeekBar.getWidth();
        final double lengthLineView = (width - mSeekBar.getPaddingRight()) - paddingL;

        final int toLocation = (int) Math.min(width - mSeekBar.getPaddingRight(), mBubblePositionBaseOnProgress / max * lengthLineView + paddingL);

        final Rect tempRect = getTempRect();
        tempRect.set(toLocation, 0, toLocation, 0);

        mStatusRollView.offsetDescendantRectToMyCoords(mSeekBar, tempRect);
        mStatusRollView.offsetRectIntoDescendantCoords(mBubbleView, tempRect);

        mBubbleView.moveBubble(tempRect.left, tempRect.top);
    }

    /**
     * Uses GONE, so updateBubblePosition sees a non-visible bubble and stops moving it.
     */
    public void hideDolbyAudioBubble() {
        if (mBubbleView != null) {
            mBubbleView.setVisibility(View.GONE);
        }
    }

    /**
     * Stores the target progress on the seek bar under a resource-id tag key, where
     * doShowKanTaPopView reads it back; -1 leaves the earlier target in place.
     */
    public void showKanTaPopView(String text, int targetProgress) {
        if (mSeekBar != null && targetProgress != -1) {
            mSeekBar.setTag(ResHelper.getIdResIDByName(QQLiveApplication.getAppContext(), "progressbar_targetprogress_tag"), targetProgress);
        }
        showKanTaPopView(text);
    }

    /**
     * Empty text hides the pop-up. Otherwise the pop-up is placed only once its width is known. A
     * new text is set, and the size watcher, installed once, places the pop-up in a posted
     * runnable after the layout resizes. The same text as before is placed at once.
     */
    private void showKanTaPopView(String text) {
        if (TextUtils.isEmpty(text)) {
            mKanTaPopLayout.setVisibility(View.INVISIBLE);
        } else {
            if (mKanTaPopLayout.getWatcher() == null) {
                mKanTaPopLayout.setWatcher(new IKnowSizeChangeLinearLayout.SizeChangeWatcher() {
                    @Override
                    public void onSizeChanged(final int left, final int top, final int right, final int bottom) {
                        mKanTaPopLayout.post(new Runnable() {
                            @Override
                            public void run() {
                                if (!TextUtils.isEmpty(mKanTaPopText.getText())) {
                                    doShowKanTaPopView();
                                }
                            }
                        });
                    }
                });
            }
            if (TextUtils.equals(text, mKanTaPopText.getText())) {
                doShowKanTaPopView();
            } else {
                mKanTaPopText.setText(text);
            }
            // The pop-up replaces the time label and the bubble.
            setFastForwardLayoutVisible(View.INVISIBLE);
            hideDolbyAudioBubble();
        }
    }

    /**
     * Positions the pop-up and its arrow over the stored target progress point, in one of three
     * ways depending on how close the point is to either end of the bar. It then shows the pop-up
     * and starts the window during which isSmallWindowNeedShowKanTaPopView returns true.
     */
    @SuppressLint("RtlHardcoded")
    private void doShowKanTaPopView() {
        if (mSeekBar != null) {
            Point mPos = mSeekBar.getTargetProgressPosPoint((Integer) mSeekBar.getTag(ResHelper.getIdResIDByName(QQLiveApplication.getAppContext(), "progressbar_targetprogress_tag")));
            if (mPos != null) {
                final int layoutW = mKanTaPopLayout.getWidth();
                TVCommonLog.d("SRL-" + "FastRewindAdapter-KANTA", "doShowKanTaPopView:layoutW=" + layoutW + ",pos=" + mPos);

                FrameLayout.LayoutParams paramPopLayout = (FrameLayout.LayoutParams) mKanTaPopLayout
                        .getLayoutParams();
                LinearLayout.LayoutParams paramArrowLayout = (LinearLayout.LayoutParams) mKanTaArrowView
                        .getLayoutParams();
                int marLRArrowMargin = mContext.getResources().getDimensionPixelSize(ResHelper.getDimenResIDByName(mContext, "dimen_10"));
                // Near the left end (point x under half the pop-up width), the arrow goes to the
                // left with a dimen_10 margin, and the pop-up is shifted so the arrow's center
                // sits over the point. Example: a width of 200 and x of 80 take this branch.
                if ((layoutW / 2) > mPos.x) {
                    // 从左拖拽进度条
                    paramArrowLayout.leftMargin = marLRArrowMargin;
                    paramArrowLayout.rightMargin = 0;
                    paramArrowLayout.gravity = Gravity.LEFT;
                    int left = mSeekBar.getLeft();
                    paramPopLayout.leftMargin = left + mPos.x - mKanTaArrowView.getWidth() / 2 - paramArrowLayout.leftMargin;
                } else {
                    int maxLocationX = mSeekBar.getWidth() - mSeekBar.getPaddingRight();
                    // Near the right end (less than half the pop-up width left to the track's
                    // end), the arrow goes to the right, and the pop-up is shifted so the arrow's
                    // center, dimen_10 from its right edge, sits over the point.
                    if (maxLocationX - mPos.x < layoutW / 2) {
                        // 拖拽到接近进度条的竖线上，且只有右侧较窄
                        paramArrowLayout.rightMargin = marLRArrowMargin;
                        paramArrowLayout.leftMargin = 0;
                        paramArrowLayout.gravity = Gravity.RIGHT;
                        int left = mSeekBar.getLeft();
                        paramPopLayout.leftMargin = left + mPos.x - layoutW + mKanTaArrowView.getWidth() / 2 + paramArrowLayout.rightMargin;
                    } else {
                        // 正常情况，拖拽到箭头居中
                        paramArrowLayout.leftMargin = 0;
                        paramArrowLayout.rightMargin = 0;
                        paramArrowLayout.gravity = Gravity.CENTER_HORIZONTAL;
                        // Otherwise the pop-up is centered on the point; for example, bar left
                        // 100, x 500 and width 200 give a left margin of 500.
                        paramPopLayout.leftMargin = mSeekBar.getLeft() + mPos.x - layoutW / 2;
                    }
                }
                mKanTaPopLayout.setLayoutParams(paramPopLayout);
                mKanTaPopLayout.setVisibility(View.VISIBLE);
                changeToTallerMaskLayout();

                // Any toast tip is cancelled. The flag is cleared again by
                // mKanTaPopViewCountDownRunnable after StatusRollView.DISAPPEAR_SHORT_DURATION,
                // and an earlier countdown is removed first so the window restarts.
                ToastTipsNew.getInstance().cancelToastTips();
                mIsSmallWindowNeedShowKanTaPopView = true;
                getHandler().removeCallbacks(mKanTaPopViewCountDownRunnable);
                getHandler().postDelayed(mKanTaPopViewCountDownRunnable, StatusRollView.DISAPPEAR_SHORT_DURATION);
            }
        }
    }

    /**
     * Also clears the text, so the next non-empty showKanTaPopView takes the setText path instead
     * of showing at once.
     */
    public void setKanTaPopViewVisible(final int visibility) {
        if (mKanTaPopLayout != null) {
            mKanTaPopLayout.setVisibility(visibility);
        }
        if (mKanTaPopText != null) {
            mKanTaPopText.setText("");
        }
    }

    /**
     * Read only by fastControl on the next key press that starts or continues a seek.
     */
    public void setFastForwardShowSeekThumb(boolean isShowThumb) {
        mIsShowThumb = isShowThumb;
    }

    //region 马赛克部分遮罩

    private boolean mIsSmallWindowNeedShowKanTaPopView = false;

    private void changeMaskLayoutHeight(int height) {
        if (mMaskLayout != null) {
            ViewGroup.LayoutParams layoutParams = mMaskLayout.getLayoutParams();
            layoutParams.height = height;
        }
    }

    private void changeToSmallMaskLayout() {
    }

    private void changeToTallerMaskLayout() {
    }

    public boolean isKanTaPopViewVisible() {
        return mKanTaPopLayout != null && mKanTaPopLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * True from the moment a pop-up is shown until its countdown runs.
     */
    public boolean isSmallWindowNeedShowKanTaPopView() {
        return mIsSmallWindowNeedShowKanTaPopView;
    }

    /**
     * Ends the pop-up window; posted by doShowKanTaPopView.
     */
    private Runnable mKanTaPopViewCountDownRunnable = new Runnable() {
        @Override
        public void run() {
            mIsSmallWindowNeedShowKanTaPopView = false;
        }
    };
    //endregion
}
