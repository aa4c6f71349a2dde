package com.lanvenex.tvagent.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** The voice agent's countdown: it shows the time left once a second and ends on 00:00:00. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.lanvenex.video.HostTestApplication.class)
public class CountDownTextViewTest {

    private static void idleFor(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void countdownShowsTimeLeftEachSecondAndEndsOnZero() {
        CountDownTextView view = new CountDownTextView(RuntimeEnvironment.getApplication());

        view.startCountDown(3725_000L);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("01:02:05", view.getText().toString());

        idleFor(1);
        assertEquals("01:02:04", view.getText().toString());

        idleFor(3723);
        assertEquals("00:00:01", view.getText().toString());

        idleFor(1);
        assertEquals("00:00:00", view.getText().toString());
    }

    @Test
    public void restartCancelsTheEarlierTimerAndStopFreezesTheText() {
        CountDownTextView view = new CountDownTextView(RuntimeEnvironment.getApplication());

        view.startCountDown(65_000L);
        idleFor(1);
        view.startCountDown(2_000L);
        idleFor(10);
        assertEquals("00:00:00", view.getText().toString());

        view.startCountDown(5_000L);
        shadowOf(Looper.getMainLooper()).idle();
        view.stopCountDown();
        view.stopCountDown();
        idleFor(10);
        assertEquals("00:00:05", view.getText().toString());
    }
}
