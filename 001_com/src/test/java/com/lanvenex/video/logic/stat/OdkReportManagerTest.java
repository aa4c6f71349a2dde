package com.lanvenex.video.logic.stat;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.Set;

/** The server's report config decides which stat events may be sent (whitelist, blacklist, none before it arrives). */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.lanvenex.video.HostTestApplication.class)
public class OdkReportManagerTest {

    /** The manager's state is static and only ever added to; each test starts as a fresh process would. */
    @Before
    public void setUp() throws Exception {
        for (Field field : OdkReportManager.class.getDeclaredFields()) {
            field.setAccessible(true);
            if (field.getName().equals("mReportStrategy")) {
                field.setInt(null, -1);
            } else if (Set.class.isAssignableFrom(field.getType())) {
                ((Set<?>) field.get(null)).clear();
            }
        }
    }

    @Test
    public void nothingIsSentBeforeAConfigArrives() {
        assertFalse(OdkReportManager.isUastreamReportAllowed("page_show"));
        assertFalse(OdkReportManager.isNonUastreamReportAllowed("page_show"));
    }

    @Test
    public void whitelistLetsOnlyItsEventsOfEachStreamThrough() {
        OdkReportManager.updateConfig("{\"isCanReport\":false,\"whitelist\":["
                + "{\"uastream\":[\"page_show\"]},{\"non_uastream\":[\"play_start\"]}]}");
        assertTrue(OdkReportManager.isUastreamReportAllowed("page_show"));
        assertFalse(OdkReportManager.isUastreamReportAllowed("play_start"));
        assertTrue(OdkReportManager.isNonUastreamReportAllowed("play_start"));
        assertFalse(OdkReportManager.isNonUastreamReportAllowed("page_show"));
    }

    @Test
    public void blacklistStopsOnlyItsEventsOfEachStream() {
        OdkReportManager.updateConfig("{\"blacklist\":[{\"uastream\":[\"page_show\"]},"
                + "{\"non_uastream\":[\"play_start\"]}]}");
        assertFalse(OdkReportManager.isUastreamReportAllowed("page_show"));
        assertTrue(OdkReportManager.isUastreamReportAllowed("play_start"));
        assertFalse(OdkReportManager.isNonUastreamReportAllowed("play_start"));
        assertTrue(OdkReportManager.isNonUastreamReportAllowed("page_show"));
    }
}
