/*
 * Shows an alarm card with a header built from the alarm's voice data, a time line and a tip line.
 * The child views are looked up once after inflation. updateInfo then uses the alarm type to
 * decide whether the time line shows a fixed clock time or a live countdown. Detaching the view
 * stops that countdown.
 */
package com.lanvenex.tvagent.view;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lanvenex.tvability.R;
import com.lanvenex.tvagent.alarm.AlarmInfo;
import util.LogUtil.Logger2;
import com.lanvenex.aiagent.base.utils.AppContext;
import com.lanvenex.tvagent.util.TimeFormatter;
import com.lanvenex.tvagent.voice.resource.VoiceResources;

public class AlarmInfoView extends FrameLayout {
    private static final String tag = AlarmInfoView.class.getSimpleName();

    public AlarmInfoView(@NonNull Context context) {
        super(context);
    }

    public AlarmInfoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AlarmInfoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public AlarmInfoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private TemplateHeadView titleView;
    private CountDownTextView timeView;
    private TextView tipView;
    /**
     * Set once onFinishInflate has looked up the children; updateInfo does nothing before then
     * because the child fields are still null.
     */
    private boolean inflated;


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        titleView = (TemplateHeadView) findViewById(R.id.alarm_title);
        timeView = (CountDownTextView) findViewById(R.id.alarm_time);
        tipView = (TextView) findViewById(R.id.alarm_tip);

        inflated = true;

        Logger2.info(tag, "AlarmInfoView onFinishInflate");
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels a running countdown so it stops rewriting text once the view is off screen.
        timeView.stopCountDown();
    }

    public void updateInfo(AlarmInfo info) {
        if (!inflated) {
            return;
        }

        if (info.getVoiceData() == null) {
                titleView.setVisibility(View.INVISIBLE);
        } else {
                titleView.setData(info.getVoiceData());
                titleView.setVisibility(View.VISIBLE);
        }
        // A time of zero hides both the time and tip lines and leaves their text as it was.
        if (info.getTime() == 0) {
                timeView.setVisibility(View.INVISIBLE);
                tipView.setVisibility(View.INVISIBLE);
        } else {
            // type 0: alarm clock, type 1: countdown
            if (info.getType() == 0) {
                timeView.stopCountDown();
                timeView.setText(TimeFormatter.formatTime(info.getTime(), "HH:mm"));

                if (info.isAlarm()) {
                    tipView.setText(getContext().getString(R.string.alarm_close_tip));
                } else {
                    // getTime is compared with the current time in seconds, so the difference is
                    // the seconds left until the alarm.
                    tipView.setText(formatRemaining(info.getTime() - System.currentTimeMillis()/1000));
                }
            } else if (info.getType() == 1) {
                if (info.isAlarm()) {
                    timeView.stopCountDown();
                    timeView.setText("00:00:00");
                    tipView.setText(getContext().getString(R.string.alarm_close_tip));
                } else {
                    // The countdown is given in seconds and scaled to milliseconds, and the long
                    // literal keeps the product from overflowing int.
                    timeView.startCountDown(info.getCountDown() * 1000L);
                    tipView.setText(getContext().getString(R.string.alarm_countdown_close_tip));
                }
            }
            // Any type other than 0 or 1 leaves the earlier time and tip text in place but still
            // shows both lines.
            timeView.setVisibility(View.VISIBLE);
            tipView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Splits a count of seconds into whole hours and leftover minutes, pads each to at least two
     * digits and drops the seconds. For example, 3725 gives 1 hour as 01 and 125 / 60 = 2 minutes
     * as 02, while 36000 gives 10 and 00. The two strings fill the voice resource format.
     */
    public String formatRemaining(long remaining) {
        String hour;
        String minute;

        if (remaining / 3600 > 9)
            hour = "" + remaining / 3600;
        else
            hour = "0" + remaining / 3600;

        if (remaining % 3600 / 60 > 9)
            minute = "" + remaining % 3600 / 60;
        else
            minute = "0" + remaining % 3600 / 60;

        return String.format(VoiceResources.getString(AppContext.getContext(), R.string.alarm_instruction),
                hour, minute);
    }
}
