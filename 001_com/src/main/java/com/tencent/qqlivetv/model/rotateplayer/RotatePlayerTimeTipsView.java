/*
 * Shows a clock tip over the rotate player at each whole and half hour, then hides it 15 seconds
 * later. Construction takes a main-thread Handler, hides the view and posts refreshRunnable for
 * the next whole minute of the time from RenbeLixManager.getCurrentTimeSync(). From then on
 * refreshRunnable reposts itself every 60 seconds and calls showTimeTips, which posts hideRunnable
 * whenever it shows the tip. Detaching from the window removes both runnables, so
 * scheduleNextMinute has to be called again to restart the cycle.
 */
package com.tencent.qqlivetv.model.rotateplayer;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.utils.common.TimeFormatUtils;
import com.tencent.qqlivetv.uikit.widget.TVCompatLinearLayout;

import java.util.Calendar;
import java.util.TimeZone;

public class RotatePlayerTimeTipsView extends TVCompatLinearLayout {
    /**
     * Captured once in init. Every timer post and removal goes through this handler, so it has to
     * stay the same instance.
     */
    protected Handler mTimerHandler;
    private TextView mTimeTextView;

    public RotatePlayerTimeTipsView(Context context) {
        super(context);
        init(context);
    }

    public RotatePlayerTimeTipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RotatePlayerTimeTipsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Runs inside the constructor, before the view is attached, so the override below may
        // return a new main-looper Handler. refreshRunnable and hideRunnable are already set here
        // because field initializers run before this body.
        mTimerHandler = getHandler();
        setVisibility(View.GONE);
        // Posted before inflation, but the earliest callback comes at least one second later, and
        // showTimeTips returns early if the text view is still null.
        scheduleNextMinute();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_rotate_player_timetips_view, this, true);
        mTimeTextView = findViewById(R.id.timetips_time_text);
    }

    @Override
    public Handler getHandler() {
        // Each call made while no attached handler exists builds a new Handler, so a caller that
        // later removes callbacks must keep the instance it got.
        if (null != super.getHandler())
            return super.getHandler();
        return new Handler(getContext().getMainLooper());
    }


    public void scheduleNextMinute(){
        TVCommonLog.i("RotatePlayerTimeTipsView", "onEnter");
        if (null == mTimerHandler)
            return;

        Calendar scheduleTime = Calendar.getInstance();
        scheduleTime.setTimeInMillis(RenbeLixManager.getInstance().getCurrentTimeSync());
        int second = scheduleTime.get(Calendar.SECOND);//当前秒数，用于对齐到下一个整分钟
        // Removing first keeps at most one refresh pending when this is called repeatedly.
        mTimerHandler.removeCallbacks(refreshRunnable);
        // Delay to the next whole minute: at second 45 it is (60-45)*1000 = 15000 ms, and at
        // second 0 it is a full 60000 ms.
        mTimerHandler.postDelayed(refreshRunnable, (60-second)*1000);
    }

    public void cancelTimers(){
        TVCommonLog.i("RotatePlayerTimeTipsView", "reset" );
        if (null != mTimerHandler) {
            mTimerHandler.removeCallbacks(refreshRunnable);
            mTimerHandler.removeCallbacks(hideRunnable);
        }
    }

    Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            showTimeTips();
            // Later runs are not realigned to the minute boundary; only scheduleNextMinute does
            // that alignment.
            mTimerHandler.postDelayed(this, 60 * 1000);
        }
    };

    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            TVCommonLog.i("RotatePlayerTimeTipsView", "mHideTimeTipsRunnable hideTimeTips");
            hideTimeTips();
        }
    };

    private void showTimeTips(){
        TVCommonLog.i("RotatePlayerTimeTipsView", "showTimeTips");
        if(null == mTimeTextView) {
            TVCommonLog.i("RotatePlayerTimeTipsView", "mTimeTextView is null");
            return;
        }

        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(RenbeLixManager.getInstance().getCurrentTimeSync());
        // The Calendar fields below are read in the device default time zone.
        cal.setTimeZone(TimeZone.getDefault());
        int year = cal.get(Calendar.YEAR);
        int minute = cal.get(Calendar.MINUTE);
        // A year before 2016 is treated as an unusable clock value, and no tip is shown.
        if(year < 2016) {
            TVCommonLog.i("RotatePlayerTimeTipsView", "time is error");
            return;
        }

        //在整点以及半点时显示时间提示框
        if (minute == 0 || minute == 30) {
            // The displayed text comes from TimeFormatUtils.getCurrentTimeText(), not from cal
            // above.
            mTimeTextView.setText(getNowTime());
            setVisibility(View.VISIBLE);
            TVCommonLog.i("RotatePlayerTimeTipsView", "showTimeTips set visible");
            //15秒后自动隐藏时间提示框
            if (null != mTimerHandler)
                mTimerHandler.postDelayed(hideRunnable, 15 * 1000);
        }
    }

    public void hideTimeTips(){
        TVCommonLog.i("RotatePlayerTimeTipsView", "hideTimeTips");
        setVisibility(View.GONE);
    }

    private String getNowTime(){
        return TimeFormatUtils.getCurrentTimeText();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removes both pending runnables so that no callback touches the view after it leaves the
        // window.
        cancelTimers();
        super.onDetachedFromWindow();
    }
}
