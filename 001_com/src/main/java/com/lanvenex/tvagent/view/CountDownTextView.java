/*
 * Text view that counts down to zero with a CountDownTimer, rewriting its text once a second and
 * showing 00:00:00 when the time runs out.
 */
package com.lanvenex.tvagent.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.lanvenex.tvagent.util.TimeFormatter;

public class CountDownTextView extends AppCompatTextView {
    public CountDownTextView(Context context) {
        super(context);
    }

    public CountDownTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CountDownTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private CountDownTimer timer;

    public void startCountDown(long time) {
        // Any earlier timer is cancelled first so two timers never write to the same text.
        stopCountDown();

        timer = new CountDownTimer(time, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Shows the whole seconds left, so 65000 ms left gives 65, formatted by
                // TimeFormatter.
                setText(TimeFormatter.formatTime(millisUntilFinished/1000));
            }

            @Override
            public void onFinish() {
                setText("00:00:00");
            }
        };

        timer.start();
    }

    /**
     * Does nothing when no timer is running. Clearing the field lets the next start create a fresh
     * timer.
     */
    public void stopCountDown() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
