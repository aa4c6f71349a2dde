/*
 * Shows the remaining child-clock watch time as a short tip that counts down once a second and
 * hides itself after ten ticks. startCountDown sets the remaining seconds from
 * ChildClock.childClockTime and posts tickRunnable on a main-looper Handler. Each tick lowers
 * timeLeft, redraws the text and reposts itself until countDownTime reaches 10. stopCountDown
 * removes the pending tick and hides the view. The ModuleView methods do nothing, and getPresenter
 * returns null.
 */
package com.tencent.qqlivetv.windowplayer.module.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;
import com.tencent.qqlivetv.windowplayer.base.ModuleListener;
import com.tencent.qqlivetv.windowplayer.base.ModuleView;
import com.tencent.qqlivetv.windowplayer.base.Presenter;
import com.tencent.qqlivetv.windowplayer.core.WindowPlayerConstants;
import com.tencent.qqlivetv.tvplayer.module.ChildClock;

import java.util.Locale;

public class ChildClockTimeTipsView extends AutoConstraintLayout implements ModuleView<ModuleListener> {
    /**
     * Number of ticks since startCountDown. The tip hides when it reaches 10.
     */
    private int countDownTime;
    private Handler handler;
    private TVCompatTextView timeTextView;
    /**
     * Remaining watch time in seconds, shown as hh:mm:ss.
     */
    private long timeLeft;
    private Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            ChildClockTimeTipsView.this.timeLeft--;
            ChildClockTimeTipsView.this.countDownTime++;
            if (TVCommonLog.isDebug()) {
                TVCommonLog.d("ChildClockTimeTipsView", "timeLeft :" + ChildClockTimeTipsView.this.timeLeft + " countDownTime : " + ChildClockTimeTipsView.this.countDownTime);
            }
            // After a start, ticks 1 to 9 redraw the text and repost. Tick 10 hides the view
            // without reposting, so the tip stays up for about ten seconds.
            if (ChildClockTimeTipsView.this.countDownTime < 10) {
                ChildClockTimeTipsView.this.timeTextView.setText(ChildClockTimeTipsView.this.formatTimeLeft());
                ChildClockTimeTipsView.this.timeTextView.setVisibility(View.VISIBLE);
                ChildClockTimeTipsView.this.handler.postDelayed(ChildClockTimeTipsView.this.tickRunnable, 1000L);
                return;
            }
            ChildClockTimeTipsView.this.handler.removeCallbacks(ChildClockTimeTipsView.this.tickRunnable);
            ChildClockTimeTipsView.this.setVisibility(View.GONE);
        }
    };

    public Presenter getPresenter() {
        return null;
    }

    public void setModuleListener(ModuleListener moduleListener) {
    }

    @Override
    public void setPresenter(Presenter presenter) {
    }

    @Override
    public void setWindowType(WindowPlayerConstants.WindowType windowType) {
    }

    public ChildClockTimeTipsView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // The Handler uses the main looper so the ticks update views on the UI thread.
        this.handler = new Handler(Looper.getMainLooper());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.timeTextView = (TVCompatTextView) findViewById(2131230919);
    }

    public void startCountDown(boolean start) {
        if (TVCommonLog.isDebug()) {
            TVCommonLog.d("ChildClockTimeTipsView", "ChildClock.childClockTime : " + ChildClock.childClockTime);
        }
        // A child clock of 0 shows nothing. A false start flag also does nothing.
        if (ChildClock.childClockTime == 0) {
            return;
        }
        if (start) {
            this.countDownTime = 0;
            // childClockTime is treated as minutes: 30 gives 1800 seconds, shown as 00:30:00.
            this.timeLeft = ChildClock.childClockTime * 60;
            this.timeTextView.setText(formatTimeLeft());
            this.timeTextView.setVisibility(View.VISIBLE);
            setVisibility(View.VISIBLE);
            // A tick already posted is removed first, so calling start twice keeps one chain.
            this.handler.removeCallbacks(this.tickRunnable);
            this.handler.postDelayed(this.tickRunnable, 1000L);
        }
    }

    public void stopCountDown(boolean cancel) {
        this.handler.removeCallbacks(this.tickRunnable);
        setVisibility(View.GONE);
        if (cancel) {
            // Puts the counter past the ten-tick limit.
            this.countDownTime = 11;
        }
    }

    private String formatTimeLeft() {
        StringBuffer buffer = new StringBuffer().append("观看剩余时长 ");
        long total = this.timeLeft;
        // Example: 3725 seconds gives 1 hour with 125 seconds left, which is 2 minutes and 5
        // seconds, so the text ends in 01:02:05. Each part is zero-padded to at least two digits.
        long hours = total / 3600;
        long rest = total - (3600 * hours);
        long minutes = rest / 60;
        return buffer.append(String.format(Locale.CHINA, "%02d", Long.valueOf(hours))).append(":").append(String.format(Locale.CHINA, "%02d", Long.valueOf(minutes))).append(":").append(String.format(Locale.CHINA, "%02d", Long.valueOf(rest - (60 * minutes)))).toString();
    }
}
