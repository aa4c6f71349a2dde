package com.tencent.qqlive.mediaplayer.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tencent.odk.player.LogCallback;
import com.tencent.odk.player.client.util.StatLogger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** A play session's stage timings, reported in milliseconds when the session resets. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.lanvenex.video.HostTestApplication.class)
public class PlayerParamReportMgrTest {

    private final List<String> events = new ArrayList<>();

    @After
    public void stopListening() {
        StatLogger.setLogCallback(null);
    }

    @Test
    public void videoInfoWaitIsReportedInMilliseconds() throws Exception {
        StatLogger.setLogCallback(new LogCallback() {
            @Override public void onVervose(String tag, String msg) { }
            @Override public void onDebug(String tag, String msg) {
                if (msg.startsWith("trackCustomKVEvent ")) {
                    events.add(msg);
                }
            }
            @Override public void onDebug(String tag, Throwable tr) { }
            @Override public void onInfo(String tag, String msg) { }
            @Override public void onWarn(String tag, String msg) { }
            @Override public void onWarn(String tag, String msg, Throwable tr) { }
            @Override public void onError(String tag, String msg) { }
            @Override public void onError(String tag, String msg, Throwable tr) { }
        });
        PlayerParamReportMgr mgr = new PlayerParamReportMgr(RuntimeEnvironment.getApplication());
        mgr.onEvent(15, 0, 0, null, "flow1");
        mgr.onEvent(5, 0, 0, "hd", null);
        idleReportThread();
        Thread.sleep(200);
        mgr.onEvent(201, 0, 0, null, null);
        mgr.onEvent(2001, 0, 0, null, null);
        idleReportThread();
        mgr.release();

        assertEquals(1, events.size());
        Matcher m = Pattern.compile("getvinforesms=(\\d+)").matcher(events.get(0));
        assertTrue(events.get(0), m.find());
        long ms = Long.parseLong(m.group(1));
        assertTrue("getvinforesms=" + ms, ms >= 200 && ms < 60000);
    }

    private static void idleReportThread() {
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if ("TVK_paramreportsyncThread".equals(looper.getThread().getName())) {
                shadowOf(looper).idle();
            }
        }
    }
}
