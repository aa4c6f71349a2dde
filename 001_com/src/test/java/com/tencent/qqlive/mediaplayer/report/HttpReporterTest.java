package com.tencent.qqlive.mediaplayer.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import com.tencent.odk.player.LogCallback;
import com.tencent.odk.player.client.util.StatLogger;
import com.tencent.qqlive.mediaplayer.config.HttpApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The player's CGI failures reported as "boss_cgi_exception" events to the statistics SDK. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.lanvenex.video.HostTestApplication.class)
public class HttpReporterTest {

    private final List<String> events = new ArrayList<>();

    @Before
    public void listenToStatistics() {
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
    }

    @After
    public void stopListening() {
        StatLogger.setLogCallback(null);
    }

    /** Length of the run of 'x' that follows "exception_desc=" in the logged event. */
    private static int descLength(String event) {
        int start = event.indexOf("exception_desc=") + "exception_desc=".length();
        int end = start;
        while (end < event.length() && event.charAt(end) == 'x') {
            end++;
        }
        return end - start;
    }

    @Test
    public void aConfigFetchThatFailsIsReportedWithItsModuleUrlAndCause() {
        assertNull(HttpApi.fetchTextFromUrl(309, "::no-scheme"));

        assertEquals(1, events.size());
        String event = events.get(0);
        assertTrue(event, event.startsWith("trackCustomKVEvent boss_cgi_exception {"));
        assertTrue(event, event.contains("module_id=309"));
        assertTrue(event, event.contains("req_url=::no-scheme"));
        assertTrue(event, event.contains("exception_desc=java.net.MalformedURLException"));
        assertTrue(event, event.contains("retry_times=0"));
        assertTrue(event, event.contains("devtype=2"));
    }

    @Test
    public void anOverlongMessageIsCutTo1000CharactersAndOneOf1002IsKept() {
        StringBuilder longMsg = new StringBuilder();
        for (int i = 0; i < 1500; i++) {
            longMsg.append('x');
        }
        HttpReporter.reportException(null, 230, 1004, "https://vv.example/getvinfo",
                longMsg.toString(), null, true, "ck", 2);
        HttpReporter.reportException(null, 230, 1004, "https://vv.example/getvinfo",
                longMsg.substring(0, 1002), null, true, "ck", 2);

        assertEquals(2, events.size());
        assertEquals(1000, descLength(events.get(0)));
        assertEquals(1002, descLength(events.get(1)));
        assertTrue(events.get(0), events.get(0).contains("err_code=1004"));
        assertTrue(events.get(0), events.get(0).contains("ckey=ck"));
    }
}
