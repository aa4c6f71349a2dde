/*
 * Shows the current time as HH:mm, but only during the :00 and :30 minutes of each hour, and only
 * while the player is full screen with no status bar, recommendation, pause, ad or loading state
 * active. onFinishInflate hides the view and starts a self-reposting task that first fires at the
 * next whole minute and then every 60 seconds. Each run calls showTimeTips with the last saved
 * state flags, and every show posts a hide 15 seconds later. showTimeTipsAgainIfNecessary re-shows
 * the clock partway through that 15-second window. All timing reads RenbeLixManager's clock into
 * one shared Calendar, which each method overwrites before reading.
 */
package com.tencent.qqlivetv.windowplayer.module.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.tencent.qqlivetv.uikit.widget.TVCompatLinearLayout;
import com.tencent.qqlivetv.windowplayer.base.ModuleListener;
import com.tencent.qqlivetv.windowplayer.base.ModuleView;
import com.tencent.qqlivetv.windowplayer.base.Presenter;
import com.tencent.qqlivetv.windowplayer.core.WindowPlayerConstants;

import java.util.Calendar;
import java.util.TimeZone;

public class TimeTipsView extends TVCompatLinearLayout implements ModuleView<ModuleListener> {
    private final static String TAG = "TVMediaPlayerTimeTipsView";
    /**
     * Set once in the constructor, before the view is attached, so it is normally the fallback
     * main-looper Handler from getHandler. Every post and removal in this class goes through this
     * one instance.
     */
    protected Handler handler;
    private Context context;
    private TextView timeTextView;
    /**
     * Shared scratch Calendar: each reader sets its time first, so values from an earlier call are
     * never relied on.
     */
    private Calendar calendar;

    /**
     * Last state passed to showTimeTips, which the minute task replays. With these defaults, a
     * first tick on a :00 or :30 minute shows the clock before any caller has passed state.
     */
    private boolean fullScreen = true;
    private boolean statusBarShown = false;
    private boolean recommendShown = false;
    private boolean paused = false;
    private boolean playingAd = false;
    private boolean loading = false;


    public TimeTipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        handler = getHandler();
        calendar = Calendar.getInstance();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        timeTextView = (TextView) findViewById(R.id.player_layout_time_tips_text);
        // Hidden until a qualifying tick. The minute timer starts as soon as the layout is
        // inflated.
        setVisibility(View.GONE);

        scheduleMinuteUpdate();
    }

    /**
     * Returns the attached view's handler, or a new Handler on the main looper when the view is
     * not attached, so this override never returns null.
     */
    @Override
    public Handler getHandler() {
        Handler h = super.getHandler();
        if (h != null) {
            return h;
        }

        return new Handler(getContext().getMainLooper());
    }

    /**
     * Re-applies the :00/:30 rule with the saved flags, then re-posts itself 60000 ms later. It
     * keeps repeating until reset removes it.
     */
    Runnable timeUpdateTask = new Runnable() {
        @Override
        public void run() {
            showTimeTips(fullScreen, statusBarShown, recommendShown, paused, playingAd, loading);
            handler.postDelayed(this, 60000);
        }
    };

    /**
     * Aligns the first tick to the start of the next minute so that ticks land on second 0.
     * Removing any pending copy first keeps repeated calls from stacking timers.
     */
    public void scheduleMinuteUpdate() {

        TVCommonLog.i(TAG, "onEnter");

        if (handler != null) {
            calendar.setTimeInMillis(RenbeLixManager.getInstance().getCurrentTimeMillis());
            int second = calendar.get(Calendar.SECOND);
            handler.removeCallbacks(timeUpdateTask);
            // Example: at 12:29:45, second is 45, so the task is posted (60 − 45) × 1000 = 15000
            // ms later and fires at 12:30:00.
            handler.postDelayed(timeUpdateTask, (60 - second) * 1000);
        }
    }

    /**
     * Hides the clock and cancels both the minute timer and any pending hide. No tick runs again
     * until scheduleMinuteUpdate is called.
     */
    public void reset() {
        TVCommonLog.i(TAG, "reset");

        hideTimeTips();
        handler.removeCallbacks(timeUpdateTask);
        handler.removeCallbacks(mHideTimeTipsRunnable);
    }

    private void showTimeTips(boolean isFullScreen, boolean isStatusBarShow, boolean isRecommenShow, boolean isPause, boolean isPlayAD,
                              boolean isLoading) {
        TVCommonLog.i(TAG, "showTimeTips");
        // Before inflation this returns early, which also skips saving the flags, so the timer
        // keeps replaying the earlier state.
        if (timeTextView == null) {
            TVCommonLog.i(TAG, "mTimeTextView is null");
            return;
        }

        // 保存状态
        fullScreen = isFullScreen;
        statusBarShown = isStatusBarShow;
        recommendShown = isRecommenShow;
        paused = isPause;
        playingAd = isPlayAD;
        loading = isLoading;

        calendar.setTimeInMillis(RenbeLixManager.getInstance().getCurrentTimeMillis());
        // Setting the zone makes the fields below come from the device's current default zone.
        calendar.setTimeZone(TimeZone.getDefault());
        int year = calendar.get(java.util.Calendar.YEAR);
        int minute = calendar.get(java.util.Calendar.MINUTE);
        // A year before 2016 is treated as an unset clock: nothing is shown and no hide is
        // scheduled.
        if (year < 2016) {
            TVCommonLog.i(TAG, "time is error");
            return;
        }

        // 仅在整点和半点显示
        if (minute == 0 || minute == 30) {
            timeTextView.setText(getNowTime());
            int nowVisibility = View.VISIBLE;

            // The text is refreshed even when display is blocked. Any of the six conditions makes
            // the view INVISIBLE rather than GONE until the hide runs.
            if (isFullScreen && !isRecommenShow && !isStatusBarShow && !isPause && !isPlayAD
                    && !isLoading) {
                setVisibility(nowVisibility);
                TVCommonLog.i(TAG, "showTimeTips set visible");

            } else {
                TVCommonLog.i(TAG, "isFullScreen = " + isFullScreen + " isRecommenShow = "
                        + isRecommenShow + " isStatusBarShow = " + isStatusBarShow + " isPause = "
                        + isPause + " isPlayAD = " + isPlayAD + " isLoading = " + isLoading);
                nowVisibility = View.INVISIBLE;
                setVisibility(nowVisibility);
                TVCommonLog.i(TAG, "showTimeTips set invisible");

            }

            if (handler != null) {
                // Shown or not, the view goes GONE 15 s after the tick. Since ticks land on second
                // 0, this matches the 15-second window checked by isWithinShowWindow.
                handler.postDelayed(mHideTimeTipsRunnable, 15000);
            }
        }

    }

    private Runnable mHideTimeTipsRunnable = new Runnable() {

        @Override
        public void run() {
            TVCommonLog.i(TAG, "mHideTimeTipsRunnable hideTimeTips");
            hideTimeTips();
        }
    };

    public void hideTimeTips() {
        TVCommonLog.i(TAG, "hideTimeTips");
        setVisibility(View.GONE);
    }

    /**
     * Re-shows the clock when the player state becomes clear again inside the first 15 seconds of
     * a :00 or :30 minute, for example after a pause ends. Unlike showTimeTips, it does not save
     * the flags, so the minute task still replays the older state.
     */
    public void showTimeTipsAgainIfNecessary(boolean isFullScreen, boolean isStatusBarShow, boolean isRecommenShow,
                                             boolean isPause, boolean isPlayAD, boolean isLoading) {
        TVCommonLog.i(TAG, "showTimeTipsAgainIfNecessary");
        if (timeTextView == null) {
            TVCommonLog.i(TAG, "mTimeTextView is null");
            return;
        }

        if (isFullScreen && !isRecommenShow && !isStatusBarShow && !isPause && !isPlayAD
                && !isLoading) {

            boolean isWithin15Second = isWithinShowWindow();
            if (isWithin15Second) {
                timeTextView.setText(getNowTime());
                setVisibility(View.VISIBLE);

                if (handler != null) {
                    handler.removeCallbacks(mHideTimeTipsRunnable);
                    calendar.setTimeInMillis(RenbeLixManager.getInstance().getCurrentTimeMillis());
                    int second = calendar.get(Calendar.SECOND);
                    TVCommonLog.i(TAG, "second = " + second);
                    // The hide is timed to the end of the 15-second window rather than a fresh 15
                    // s: at second 6, runTime is 15000 − 6000 = 9000 ms. The else branch runs only
                    // if the clock reaches second 15 between this read and the earlier one.
                    int runTime = 15000 - second * 1000;
                    if (runTime > 0) {
                        handler.postDelayed(mHideTimeTipsRunnable, runTime);
                    } else {
                        setVisibility(View.INVISIBLE);
                    }
                }
            }

        } else {
            TVCommonLog.i(TAG, "showTimeTipsAgainIfNecessary " + "isFullScreen = "
                    + isFullScreen + " isRecommenShow = " + isRecommenShow + " isStatusBarShow = "
                    + isStatusBarShow + " isPause = " + isPause + " isPlayAD = " + isPlayAD
                    + " isLoading = " + isLoading);
        }

    }

    /**
     * True only for seconds 0 to 14 of minute 0 or 30 with a plausible year. For example, 20:30:14
     * gives true, while 20:30:15 and 20:31:05 give false.
     */
    private boolean isWithinShowWindow() {
        calendar.setTimeInMillis(RenbeLixManager.getInstance().getCurrentTimeMillis());
        int year = calendar.get(java.util.Calendar.YEAR);
        int minute = calendar.get(java.util.Calendar.MINUTE);
        int second = calendar.get(java.util.Calendar.SECOND);
        if (year < 2016) {
            TVCommonLog.i(TAG, "time is error");
            return false;
        }

        if (minute == 0 || minute == 30) {
            return second < 15;
        }

        return false;
    }

    /**
     * Formats 24-hour time with zero padding: 9:05 becomes "09:05" and 14:30 stays "14:30".
     */
    private String getNowTime() {
        calendar.setTimeInMillis(RenbeLixManager.getInstance().getCurrentTimeMillis());
        int hour = calendar.get(java.util.Calendar.HOUR_OF_DAY);
        int minute = calendar.get(java.util.Calendar.MINUTE);
        StringBuilder timeStr = new StringBuilder();
        if (hour < 10) {
            timeStr.append("0");
            timeStr.append(hour);

        } else {
            timeStr.append(hour);
        }
        timeStr.append(":");
        if (minute < 10) {
            timeStr.append("0");
            timeStr.append(minute);

        } else {
            timeStr.append(minute);
        }
        TVCommonLog.i(TAG, "now time is " + timeStr.toString());
        return timeStr.toString();
    }

    private Presenter presenter;

    public void setModuleListener(ModuleListener listener) {

    }

    @Override
    public void setPresenter(Presenter presenter) {
        this.presenter = presenter;
    }

    public Presenter getPresenter() {
        return presenter;
    }

    @Override
    public void onWindowTypeChanged(WindowPlayerConstants.WindowType windowType) {

    }
}
