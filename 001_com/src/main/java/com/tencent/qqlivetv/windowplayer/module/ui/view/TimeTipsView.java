/*
 * Shows the current clock time for up to 15 seconds at each hour and half hour, but only while
 * full-screen playback has no overlay, pause, ad or loading. onFinishInflate hides the view and
 * calls onEnter, which lines minuteTicker up with the next whole minute. From then on the ticker
 * calls showTimeTips every 60 seconds with the UI flags saved by the last showTimeTips call.
 * showTimeTips schedules hideRunnable 15 seconds after it shows the time.
 * showTimeTipsAgainIfNecessary shows the time again partway through that window, using only the
 * seconds that remain. reset hides the view and cancels both timers. Time comes from
 * RenbeLixManager, and years before 2016 are treated as an unset clock.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.TextView;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.tencent.qqlivetv.uikit.widget.TVCompatLinearLayout;
import com.tencent.qqlivetv.windowplayer.base.AbstractModulePresenter;
import com.tencent.qqlivetv.windowplayer.base.EventNotifier;
import com.tencent.qqlivetv.windowplayer.base.WindowModule;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;

import com.lanvenex.utils.common.TimeFormatUtils;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * 用于在整点和半点展示当前时间
 **/
public class TimeTipsView extends TVCompatLinearLayout implements WindowModule {

    private Context context;
    private TextView timeTextView;
    protected Handler handler;
    private AbstractModulePresenter presenter;
    private Calendar calendar;

    public TimeTipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Calls the overridden getHandler below. While the view is not yet attached it gets a new
        // main-looper Handler, and every later post and remove goes through this one instance.
        this.handler = getHandler();
        calendar = Calendar.getInstance();
    }

    @Override
    public void setModuleListener(EventNotifier notifier) {

    }

    /**
     * True only during the first 15 seconds of minute 0 or 30. For example, 10:30:12 gives true,
     * while 10:30:15 and 10:31:05 give false.
     */
    private boolean isShowTime() {
        calendar.setTimeInMillis(RenbeLixManager.getInstance().getCurrentTimeSync());
        int year = calendar.get(Calendar.YEAR);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);
        if (year < 2016) {
            TVCommonLog.i("TVMediaPlayerTimeTipsView", "time is error");
            return false;
        }
        return (minute == 0 || minute == 30) && second < 15;
    }

    private String getNowTime() {
        return TimeFormatUtils.getCurrentTimeText();
    }

    /**
     * 隐藏时间显示
     **/
    public void hideTimeTips() {
        TVCommonLog.i("TVMediaPlayerTimeTipsView", "hideTimeTips");
        setVisibility(GONE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        timeTextView = (TextView) findViewById(R.id.nj);
        setVisibility(GONE);
        onEnter();
    }

    @Override
    public AbstractModulePresenter getPresenter() {
        return presenter;
    }

    @Override
    public void setPresenter(AbstractModulePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void setWindowType2(MediaPlayerConstants.WindowType w) {

    }

    public boolean isFullScreen = true;
    public boolean isStatusBarShow = false;
    public boolean isRecommenShow = false;
    public boolean isPause = false;
    public boolean isPlayAD = false;
    public boolean isLoading = false;
    /**
     * Reuses the flags stored by the last showTimeTips call and reposts itself, so after onEnter
     * it runs about once a minute until reset removes it.
     */
    Runnable minuteTicker = new Runnable() {
        @Override
        public void run() {
            showTimeTips(isFullScreen, isStatusBarShow, isRecommenShow, isPause, isPlayAD, isLoading);
            handler.postDelayed(this, 60 * 1000);
        }
    };

    /**
     * 出现的时候会启动定时器
     **/
    public void onEnter() {
        TVCommonLog.i("TVMediaPlayerTimeTipsView", "onEnter");
        if (handler != null) {
            // For example, at 10:29:42 the first tick is posted 18 s later, landing on 10:30:00.
            // After that, each tick follows 60 s after the previous one.
            calendar.setTimeInMillis(RenbeLixManager.getInstance().getCurrentTimeSync());
            //刷新最小单位是分，先对齐到下一个整分再启动每分钟的定时
            int second = calendar.get(Calendar.SECOND);
            //需要把已有定时器清除
            handler.removeCallbacks(minuteTicker);
            //用60减去当前秒，得到距下一个整分的时间
            handler.postDelayed(minuteTicker, (60 - second) * 1000);
        }
    }

    /**
     * 重置状态
     **/
    public void reset() {
        // Does not restart the ticker. onEnter must be called again to resume the per-minute
        // checks.
        TVCommonLog.i("TVMediaPlayerTimeTipsView", "reset");
        hideTimeTips();
        handler.removeCallbacks(minuteTicker);
        handler.removeCallbacks(hideRunnable);
    }

    /**
     * 用于显示时间
     *
     * @param isFullScreen  是否全屏
     * @param isStatusBarShow  是否状态栏显示
     * @param isRecommenShow  是否小窗展示
     * @param isPause  是否暂停
     * @param isPlayAD 是否是广告
     * @param isLoading  是否loading态
     **/
    public void showTimeTips(boolean isFullScreen, boolean isStatusBarShow, boolean isRecommenShow, boolean isPause, boolean isPlayAD, boolean isLoading) {
        TVCommonLog.i("TVMediaPlayerTimeTipsView", "showTimeTips");
        if (timeTextView == null) {
            TVCommonLog.i("TVMediaPlayerTimeTipsView", "mTimeTextView is null");
            return;
        }
        // Saved so that the next minuteTicker run repeats the check with the same UI state.
        this.isFullScreen = isFullScreen;
        this.isStatusBarShow = isStatusBarShow;
        this.isRecommenShow = isRecommenShow;
        this.isPause = isPause;
        this.isPlayAD = isPlayAD;
        this.isLoading = isLoading;
        calendar.setTimeInMillis(RenbeLixManager.getInstance().getCurrentTimeSync());
        // The fields read below are computed in the device's default time zone.
        calendar.setTimeZone(TimeZone.getDefault());
        int year = calendar.get(Calendar.YEAR);
        int minute = calendar.get(Calendar.MINUTE);
        if (year < 2016) {
            TVCommonLog.i("TVMediaPlayerTimeTipsView", "time is error");
            return;
        }
        // Outside minute 0 or 30 it returns without changing visibility or scheduling a hide.
        if (minute != 0 && minute != 30) {
            return;
        }
        timeTextView.setText(getNowTime());
        //根据UI状态判断是否展示
        if (isFullScreen && !isRecommenShow && !isStatusBarShow && !isPause && !isPlayAD && !isLoading) {
            setVisibility(VISIBLE);
            TVCommonLog.i("TVMediaPlayerTimeTipsView", "showTimeTips set visible");
        } else {
            TVCommonLog.i("TVMediaPlayerTimeTipsView", "isFullScreen = " + isFullScreen + " isRecommenShow = " + isRecommenShow +
                    " isStatusBarShow = " + isStatusBarShow + " isPause = " + isPause + " isPlayAD = " + isPlayAD + " isLoading = " + isLoading);
            // INVISIBLE still keeps the view's layout space, unlike GONE, which hideTimeTips uses.
            setVisibility(INVISIBLE);
            TVCommonLog.i("TVMediaPlayerTimeTipsView", "showTimeTips set invisible");
        }

        if (handler != null) {
            // A tick landing on second 0 of minute 0 or 30 therefore hides the view at about
            // second 15, matching the window isShowTime uses.
            handler.postDelayed(hideRunnable, 15 * 1000);
        }

    }

    /**
     * 判断是否需要重新展示时间
     *
     * @param isFullScreen  是否全屏
     * @param isStatusBarShow  是否状态栏显示
     * @param isRecommenShow  是否小窗展示
     * @param isPause  是否暂停
     * @param isPlayAD 是否是广告
     * @param isLoading  是否loading态
     **/
    public void showTimeTipsAgainIfNecessary(boolean isFullScreen, boolean isStatusBarShow, boolean isRecommenShow, boolean isPause, boolean isPlayAD, boolean isLoading) {
        TVCommonLog.i("TVMediaPlayerTimeTipsView", "showTimeTipsAgainIfNecessary");
        if (timeTextView == null) {
            TVCommonLog.i("TVMediaPlayerTimeTipsView", "mTimeTextView is null");
            return;
        }
        // Same visibility rule as showTimeTips: full screen with no status bar, small window,
        // pause, ad or loading.
        if (isFullScreen && !isRecommenShow && !isStatusBarShow && !isPause && !isPlayAD && !isLoading) {
            if (isShowTime()) {
                timeTextView.setText(getNowTime());
                setVisibility(VISIBLE);
                if (handler != null) {
                    // Clears the pending hide so that only the one posted below, with the
                    // remaining time, applies.
                    handler.removeCallbacks(hideRunnable);
                    calendar.setTimeInMillis(RenbeLixManager.getInstance().getCurrentTimeSync());
                    int second = calendar.get(Calendar.SECOND);
                    TVCommonLog.i("TVMediaPlayerTimeTipsView", "second = " + second);

                    //计算剩余展示时间，到点后隐藏
                    int leftTimeMills = 15 * 1000 - second * 1000;
                    // For example, at second 6 the delay is 9000 ms. If the clock has reached
                    // second 15 since isShowTime ran, the value is zero or less and the view is
                    // made invisible at once.
                    if (leftTimeMills > 0) {
                        handler.postDelayed(hideRunnable, leftTimeMills);
                    } else {
                        setVisibility(INVISIBLE);
                    }
                }
            }
        } else {
            TVCommonLog.i("TVMediaPlayerTimeTipsView", "showTimeTipsAgainIfNecessary isFullScreen = " + isFullScreen + " isRecommenShow = " + isRecommenShow +
                    " isStatusBarShow = " + isStatusBarShow + " isPause = " + isPause + " isPlayAD = " + isPlayAD + " isLoading = " + isLoading);
        }
    }

    /**
     * Posted by both show paths and removed by reset and showTimeTipsAgainIfNecessary.
     */
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            TVCommonLog.i("TVMediaPlayerTimeTipsView", "mHideTimeTipsRunnable hideTimeTips");
            hideTimeTips();
        }
    };

    @Override
    public Handler getHandler() {
        // An attached view uses the window's handler. Otherwise each call builds a separate
        // main-looper Handler, which is why the constructor keeps one in the handler field.
        if (super.getHandler() != null) {
            return super.getHandler();
        } else {
            return new Handler(getContext().getMainLooper());
        }
    }
}
