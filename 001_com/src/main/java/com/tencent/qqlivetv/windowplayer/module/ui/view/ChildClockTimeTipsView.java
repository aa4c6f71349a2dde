/*
 * Shows the remaining child-clock viewing time for about ten seconds after startCountDown(true),
 * then hides itself. startCountDown seeds timeLeft from ChildClock.singleChildClockTime and posts
 * tickRunnable on a main-looper Handler. Each tick decrements timeLeft, advances countDownTime and
 * reposts itself until countDownTime reaches 10. stopCountDown removes any pending tick and hides
 * the view at any point.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.view;

import com.tencent.qqlivetv.windowplayer.base.AbstractModulePresenter;
import com.tencent.qqlivetv.windowplayer.base.WindowModule;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;
import com.tencent.qqlivetv.windowplayer.base.ModuleListener;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;
import com.tencent.qqlivetv.windowplayer.module.business.ChildClock;

import java.util.Locale;

public class ChildClockTimeTipsView extends AutoConstraintLayout implements WindowModule<ModuleListener> {

    private TVCompatTextView timeText;
    /**
     * Bound to the main looper, so ticks update the text view on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Ticks since the last start; the tip stays up while this is below 10.
     */
    private int countDownTime;

    /**
     * Seconds remaining, the value formatTimeLeft renders.
     */
    private long timeLeft;

    public ChildClockTimeTipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // timeText is set only here, so the view must be inflated from a layout before
        // startCountDown is called.
        timeText = findViewById(R.id.child_clock_time_tips_text);
    }

    public void startCountDown(boolean isStart) {
        if (TVCommonLog.isDebug()) {
            TVCommonLog.d("ChildClockTimeTipsView", "ChildClock.childClockTime : " + ChildClock.singleChildClockTime);
        }

        // A zero limit shows no tip at all, and isStart false is likewise a no-op.
        if (ChildClock.singleChildClockTime == 0) {
            return;
        }
        if (isStart) {
            countDownTime = 0;
            // Multiplied by 60 and then read as seconds: a value of 30 gives 1800, which displays
            // as 00:30:00.
            timeLeft = ChildClock.singleChildClockTime * 60;
            timeText.setText(formatTimeLeft());
            timeText.setVisibility(View.VISIBLE);
            setVisibility(View.VISIBLE);
            // Clearing any pending tick first keeps a restart from running two tick chains at
            // once.
            handler.removeCallbacks(tickRunnable);
            handler.postDelayed(tickRunnable, 1000);
        }
    }

    /**
     * 停止倒计时并隐藏提示，isEnd为true时标记倒计时已结束
     */
    public void stopCountDown(boolean isEnd) {
        handler.removeCallbacks(tickRunnable);
        setVisibility(View.GONE);
        if (isEnd) {
            // 11 is past the 10-tick limit, so countDownTime reads as finished until the next
            // start resets it to 0.
            countDownTime = 11;
        }
    }

    private Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            timeLeft--;
            countDownTime++;
            if (TVCommonLog.isDebug()) {
                TVCommonLog.d("ChildClockTimeTipsView", "timeLeft :" + timeLeft + " countDownTime : " + countDownTime);
            }
            // 提示只显示10秒
            if (countDownTime < 10) {
                timeText.setText(formatTimeLeft());
                timeText.setVisibility(VISIBLE);
                handler.postDelayed(tickRunnable, 1000);
            }else {
                handler.removeCallbacks(tickRunnable);
                setVisibility(View.GONE);
            }
        }
    };

    private String formatTimeLeft() {
        StringBuffer timeText = new StringBuffer();
        timeText.append("观看剩余时长 ");

        // Example: 3725 seconds gives hour 1, min 2 and sec 5, so the text ends in 01:02:05; %02d
        // pads to two digits but does not cap, so 100 hours prints as 100.
        long hour = timeLeft / 3600;

        long min = (timeLeft - hour * 3600) / 60;

        long sec = timeLeft - hour * 3600 - min * 60;

        timeText.append(String.format(Locale.CHINA, "%02d", hour));
        timeText.append(":");
        timeText.append(String.format(Locale.CHINA, "%02d", min));
        timeText.append(":");
        timeText.append(String.format(Locale.CHINA, "%02d", sec));
        return timeText.toString();
    }


    @Override
    public void setWindowType2(MediaPlayerConstants.WindowType windowType) {
    }

    public AbstractModulePresenter getPresenter() {
        return null;
    }

    @Override
    public void setModuleListener(ModuleListener listener) {

    }

    @Override
    public void setPresenter(AbstractModulePresenter presenter) {

    }

}
