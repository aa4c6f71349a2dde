package com.tencent.qqlivetv.uikit.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Confirm-key presses become one single, double or long click; the single click waits out the double-click window. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.lanvenex.video.HostTestApplication.class)
public class KeyEventClickDetectorTest {

    private final List<String> clicks = new ArrayList<>();
    private final KeyEventClickDetector detector = new KeyEventClickDetector(new KeyEventClickDetector.OnKeyClickListener() {
        @Override
        public void onSingleClick(KeyEvent up) {
            clicks.add("single@" + up.getEventTime());
        }

        @Override
        public void onDoubleClick(KeyEvent secondUp) {
            clicks.add("double@" + secondUp.getEventTime());
        }

        @Override
        public void onLongClick(KeyEvent down) {
            clicks.add("long@" + down.getEventTime() + "#" + down.getRepeatCount());
        }
    });

    private static KeyEvent key(int action, int code, long time, int repeat) {
        return new KeyEvent(0, time, action, code, repeat);
    }

    private boolean press(int code, long downTime, long upTime) {
        detector.onKeyEvent(key(KeyEvent.ACTION_DOWN, code, downTime, 0));
        return detector.onKeyEvent(key(KeyEvent.ACTION_UP, code, upTime, 0));
    }

    @Test
    public void singleClickWaitsOutTheWindowOrIsHandedOnByAnotherKey() {
        assertTrue(press(KeyEvent.KEYCODE_DPAD_CENTER, 0, 100));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(new ArrayList<String>(), clicks);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertEquals(List.of("single@100"), clicks);

        assertTrue(press(KeyEvent.KEYCODE_ENTER, 5000, 5100));
        assertFalse(detector.onKeyEvent(key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT, 5200, 0)));
        assertEquals(List.of("single@100", "single@5100"), clicks);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(List.of("single@100", "single@5100"), clicks);
    }

    @Test
    public void secondPressWithinTheWindowIsOneDoubleClick() {
        press(KeyEvent.KEYCODE_DPAD_CENTER, 0, 100);
        press(KeyEvent.KEYCODE_DPAD_CENTER, 250, 400);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(List.of("double@400"), clicks);
    }

    @Test
    public void heldKeyIsOneLongClickAndItsReleaseIsNoClick() {
        for (int repeat = 0; repeat <= 10; repeat++) {
            detector.onKeyEvent(key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER, 50L * repeat, repeat));
        }
        assertTrue(detector.onKeyEvent(key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER, 600, 0)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(List.of("long@0#0"), clicks);
    }
}
