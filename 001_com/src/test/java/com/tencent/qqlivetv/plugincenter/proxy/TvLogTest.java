package com.tencent.qqlivetv.plugincenter.proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/**
 * The plugin center's log: TvLog writes to the host's log once the host installs one, and to
 * android.util.Log before that.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.lanvenex.video.HostTestApplication.class)
public class TvLogTest {

    private static final String TAG = "TvLogTest";

    /** The host's log as the host would hand it over, keeping what it was given. */
    private static class HostLog implements ITvLogProxy {
        final List<String> lines = new ArrayList<>();
        Throwable thrown;
        Boolean flushedSync;
        boolean closed;

        private int add(String level, String tag, String msg) {
            lines.add(level + "/" + tag + ": " + msg);
            return lines.size();
        }

        @Override
        public int v(String tag, String msg) {
            return add("V", tag, msg);
        }

        @Override
        public int d(String tag, String msg) {
            return add("D", tag, msg);
        }

        @Override
        public int i(String tag, String msg) {
            return add("I", tag, msg);
        }

        @Override
        public int w(String tag, String msg) {
            return add("W", tag, msg);
        }

        @Override
        public int e(String tag, String msg) {
            return add("E", tag, msg);
        }

        @Override
        public int e(String tag, Throwable throwable) {
            thrown = throwable;
            return add("E", tag, String.valueOf(throwable));
        }

        @Override
        public void appenderFlush(boolean isSync) {
            flushedSync = isSync;
        }

        @Override
        public void appenderClose() {
            closed = true;
        }
    }

    @Before
    public void setUp() {
        TvLog.initTvLog(null);
        ShadowLog.clear();
    }

    @After
    public void tearDown() {
        TvLog.initTvLog(null);
        ShadowLog.clear();
    }

    @Test
    public void linesGoToTheHostLogOnceItIsInstalled() {
        HostLog host = new HostLog();
        TvLog.initTvLog(host);
        IllegalStateException failure = new IllegalStateException("boom");

        TvLog.w(TAG, "slow");
        TvLog.e(TAG, "failed");
        TvLog.e(TAG, failure);
        TvLog.appenderFlush(true);
        TvLog.appenderClose();

        assertEquals(3, host.lines.size());
        assertEquals("W/" + TAG + ": slow", host.lines.get(0));
        assertEquals("E/" + TAG + ": failed", host.lines.get(1));
        assertSame(failure, host.thrown);
        assertEquals(Boolean.TRUE, host.flushedSync);
        assertTrue(host.closed);
        assertTrue(ShadowLog.getLogsForTag(TAG).isEmpty());
    }

    @Test
    public void withoutAHostLogLinesGoToAndroidLog() {
        IllegalStateException failure = new IllegalStateException("boom");

        TvLog.w(TAG, "slow");
        TvLog.e(TAG, failure);
        TvLog.appenderFlush(true);
        TvLog.appenderClose();

        List<ShadowLog.LogItem> items = ShadowLog.getLogsForTag(TAG);
        assertEquals(2, items.size());
        assertEquals(Log.WARN, items.get(0).type);
        assertEquals("slow", items.get(0).msg);
        assertEquals(Log.ERROR, items.get(1).type);
        assertSame(failure, items.get(1).throwable);
    }
}
