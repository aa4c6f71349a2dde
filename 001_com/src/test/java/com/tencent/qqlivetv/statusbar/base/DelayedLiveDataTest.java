package com.tencent.qqlivetv.statusbar.base;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.Observer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The status bar's delayed value: repeated delayed posts keep only the last one, later each time; a direct post wins and resets the delay. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.lanvenex.video.HostTestApplication.class)
public class DelayedLiveDataTest {

    private final List<String> seen = new ArrayList<>();
    private final Observer<String> observer = seen::add;
    private final DelayedLiveData<String> data = new DelayedLiveData<>(100);

    @After
    public void tearDown() {
        data.removeObserver(observer);
    }

    private void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void onlyTheLastDelayedValueArrivesAfterTheGrownDelay() {
        data.observeForever(observer);
        data.postDelayedValue("a");
        data.postDelayedValue("b");
        data.postDelayedValue("c");
        advance(299);
        assertEquals(Arrays.asList(), seen);
        advance(1);
        assertEquals(Arrays.asList("c"), seen);
    }

    @Test
    public void directPostCancelsThePendingValueAndResetsTheDelay() {
        data.observeForever(observer);
        data.postDelayedValue("a");
        data.postDelayedValue("b");
        data.postValue("now");
        advance(0);
        assertEquals(Arrays.asList("now"), seen);
        advance(1000);
        assertEquals(Arrays.asList("now"), seen);

        data.postDelayedValue("later");
        advance(100);
        assertEquals(Arrays.asList("now", "later"), seen);
    }
}
