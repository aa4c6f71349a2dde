package com.lanvenex.video.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;

import com.lanvenex.video.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The choice countdown bar: sized and coloured from its attributes, it draws its track and, while
 * counting down, a highlight that shrinks from both ends toward the centre; stopping ends it.
 */
@RunWith(org.robolectric.RobolectricTestRunner.class)
@Config(application = com.lanvenex.video.HostTestApplication.class)
public class CountDownProgressBarTest {

    /** Records the lines and rectangles the bar draws. */
    private static class RecordingCanvas extends Canvas {
        final List<String> ops = new ArrayList<>();

        @Override
        public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
            ops.add("line " + (int) startX + "," + (int) stopX + " #" + Integer.toHexString(paint.getColor()));
        }

        @Override
        public void drawRect(float left, float top, float right, float bottom, Paint paint) {
            ops.add("rect " + (int) left + "," + (int) right + " #" + Integer.toHexString(paint.getColor()));
        }
    }

    private static List<String> draw(CountDownProgressBar bar) {
        RecordingCanvas canvas = new RecordingCanvas();
        bar.draw(canvas);
        return canvas.ops;
    }

    @Test
    public void countDownShrinksTheHighlightUntilStopped() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        try {
            Activity activity = controller.get();
            AttributeSet attrs = Robolectric.buildAttributeSet()
                    .addAttribute(R.attr.width, "200px")
                    .addAttribute(R.attr.height, "4px")
                    .addAttribute(R.attr.highlight_color, "#ff00ff00")
                    .build();
            CountDownProgressBar bar = new CountDownProgressBar(activity, attrs);
            activity.setContentView(bar);
            shadowOf(Looper.getMainLooper()).idle();

            assertEquals("[rect 0,200 #cc000000]", draw(bar).toString());

            bar.startCountDown(1000);
            assertEquals("[rect 0,200 #cc000000, rect 0,200 #ff00ff00]", draw(bar).toString());

            SystemClock.setCurrentTimeMillis(SystemClock.uptimeMillis() + 500);
            // The bar's reposted step runs among the window's own tasks.
            List<String> half = draw(bar);
            for (int i = 0; i < 20 && half.toString().contains("rect 0,200 #ff00ff00"); i++) {
                shadowOf(Looper.getMainLooper()).runOneTask();
                half = draw(bar);
            }
            assertEquals(2, half.size());
            String[] span = half.get(1).substring(5, half.get(1).indexOf(' ', 5)).split(",");
            int left = Integer.parseInt(span[0]);
            int right = Integer.parseInt(span[1]);
            assertTrue(half.toString(), left > 0 && left < 100);
            assertEquals(half.toString(), 200 - left, right);

            bar.stopCountDown();
            List<String> stopped = draw(bar);
            for (int i = 0; i < 20 && stopped.size() > 1; i++) {
                shadowOf(Looper.getMainLooper()).runOneTask();
                stopped = draw(bar);
            }
            assertEquals("[rect 0,200 #cc000000]", stopped.toString());
        } finally {
            controller.pause().stop().destroy();
        }
    }
}
