package com.tencent.qqlivetv.uikit.widget;

import static org.junit.Assert.assertEquals;

import android.text.TextUtils;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The app's text view (most labels of its layouts): a scrolling (marquee) label reports its selected
 * state only to the main thread, so work on other threads never drives the marquee; other labels
 * report it to every thread.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.lanvenex.video.HostTestApplication.class)
public class TVCompatTextViewTest {

    @Test
    public void marqueeSelectionIsSeenOnlyOnTheMainThread() throws Exception {
        TVCompatTextView marquee = new TVCompatTextView(RuntimeEnvironment.getApplication());
        marquee.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        marquee.setSelected(true);
        TVCompatTextView plain = new TVCompatTextView(RuntimeEnvironment.getApplication());
        plain.setEllipsize(TextUtils.TruncateAt.END);
        plain.setSelected(true);

        assertEquals("main thread", true, marquee.isSelected());
        assertEquals("marquee, worker thread", false, onWorker(marquee));
        assertEquals("plain label, worker thread", true, onWorker(plain));
    }

    private static boolean onWorker(final TVCompatTextView view) throws InterruptedException {
        final boolean[] seen = new boolean[1];
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                seen[0] = view.isSelected();
            }
        });
        worker.start();
        worker.join(1000);
        return seen[0];
    }
}
