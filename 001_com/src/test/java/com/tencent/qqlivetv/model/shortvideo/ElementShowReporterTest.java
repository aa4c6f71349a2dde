package com.tencent.qqlivetv.model.shortvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * An element counts as seen, and its show report is sent, once it has stayed shown for half a
 * second; hiding it sooner sends nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.lanvenex.video.HostTestApplication.class)
public class ElementShowReporterTest {

    private static void wait(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static List<View> reportsOf(View view) {
        final List<View> reports = new ArrayList<>();
        ElementShowReporter.setReportAction(view, new ReportAction() {
            @Override
            public void onReport(View v) {
                reports.add(v);
            }
        });
        return reports;
    }

    @Test
    public void anElementShownHalfASecondIsReportedOnceCountingFromItsLastShow() {
        View view = new View(RuntimeEnvironment.getApplication());
        List<View> reports = reportsOf(view);

        ElementShowReporter.onShow(view);
        wait(300);
        ElementShowReporter.onShow(view);
        wait(300);
        assertTrue(reports.isEmpty());
        assertFalse(ElementShowReporter.hasReported(view));

        wait(200);
        assertEquals(1, reports.size());
        assertSame(view, reports.get(0));
        assertTrue(ElementShowReporter.hasReported(view));

        wait(1000);
        assertEquals(1, reports.size());
    }

    @Test
    public void anElementHiddenBeforeHalfASecondIsNotReported() {
        View view = new View(RuntimeEnvironment.getApplication());
        List<View> reports = reportsOf(view);

        ElementShowReporter.onShow(view);
        wait(400);
        ElementShowReporter.onHide(view);
        wait(1000);
        assertTrue(reports.isEmpty());
        assertFalse(ElementShowReporter.hasReported(view));

        // Shown again, it is reported; hidden afterwards, it no longer counts as reported.
        ElementShowReporter.onShow(view);
        wait(500);
        assertEquals(1, reports.size());
        ElementShowReporter.onHide(view);
        assertFalse(ElementShowReporter.hasReported(view));
    }
}
