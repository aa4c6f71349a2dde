package com.lanvenex.utils.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.tencent.mars.xlog.XLogger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The app's log lines: TVCommonLog hands each line that passes the level to the async writer
 * (LogAsyncManager's log-async thread), which writes it through the installed xlog writer with
 * the caller's thread and the line's level.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.lanvenex.video.HostTestApplication.class)
public class TVCommonLogTest {

    private static final String TAG = "TVCommonLogTest";

    /** One written line: level, caller thread named in the line, thread that wrote it, text. */
    private static final class Line {
        final int level;
        final String callerThread;
        final String writerThread;
        final String text;

        Line(int level, String callerThread, String writerThread, String text) {
            this.level = level;
            this.callerThread = callerThread;
            this.writerThread = writerThread;
            this.text = text;
        }
    }

    /** The file writer the app installs, recording the lines of this test's tag. */
    private static final class Writer implements XLogger.LogImp {
        final List<Line> lines = new ArrayList<>();
        final CountDownLatch written = new CountDownLatch(1);

        private void keep(int level, String tag, String threadName, String log) {
            if (!TAG.equals(tag)) {
                return;
            }
            synchronized (lines) {
                lines.add(new Line(level, threadName, Thread.currentThread().getName(), log));
            }
            written.countDown();
        }

        @Override
        public void logV(String tag, String filename, String funcname, int line, int pid, long tid, long maintid, String log) {
            keep(0, tag, Thread.currentThread().getName(), log);
        }

        @Override
        public void logD(String tag, String filename, String funcname, int line, int pid, long tid, long maintid, String log) {
            keep(1, tag, Thread.currentThread().getName(), log);
        }

        @Override
        public void logI(String tag, String filename, String funcname, int line, int pid, long tid, long maintid, String log) {
            keep(2, tag, Thread.currentThread().getName(), log);
        }

        @Override
        public void logW(String tag, String filename, String funcname, int line, int pid, long tid, long maintid, String log) {
            keep(3, tag, Thread.currentThread().getName(), log);
        }

        @Override
        public void logE(String tag, String filename, String funcname, int line, int pid, long tid, long maintid, String log) {
            keep(4, tag, Thread.currentThread().getName(), log);
        }

        @Override
        public void logF(String tag, String filename, String funcname, int line, int pid, long tid, long maintid, String log) {
            keep(5, tag, Thread.currentThread().getName(), log);
        }

        @Override
        public void logRaw(int level, long timestampMs, String tag, String threadName, String funcname, int line,
                int pid, long tid, long maintid, String log) {
            keep(level, tag, threadName, log);
        }

        @Override
        public void appenderClose() {
        }

        @Override
        public void appenderFlush(boolean isSync) {
        }

        List<Line> await() throws InterruptedException {
            assertTrue("no line was written", written.await(1, TimeUnit.SECONDS));
            synchronized (lines) {
                return new ArrayList<>(lines);
            }
        }
    }

    private Writer writer;

    @Before
    public void startLogging() {
        Application app = RuntimeEnvironment.getApplication();
        // As the application starts it: a release build, so lines below info are dropped.
        TVCommonLog.initLog(app, "tvlog", app.getFilesDir().getPath(), app.getCacheDir().getPath(),
                false, 1024, 1);
        writer = new Writer();
        XLogger.setLogImp(writer);
    }

    @Test
    public void infoLineIsWrittenOffTheCallerThreadWithItsOrigin() throws Exception {
        String caller = Thread.currentThread().getName();

        assertEquals(0, TVCommonLog.i(TAG, "channel list loaded"));

        List<Line> lines = writer.await();
        assertEquals(1, lines.size());
        Line line = lines.get(0);
        assertEquals(2, line.level);
        assertEquals("channel list loaded", line.text);
        assertEquals(caller, line.callerThread);
        assertNotEquals(caller, line.writerThread);
    }

    @Test
    public void debugLineIsDroppedInReleaseAndAnErrorCarriesItsStackTrace() throws Exception {
        assertEquals(-1, TVCommonLog.d(TAG, "not for release"));
        assertEquals(0, TVCommonLog.e(TAG, "play failed", new IllegalStateException("no stream")));

        List<Line> lines = writer.await();
        assertEquals(1, lines.size());
        Line line = lines.get(0);
        assertEquals(4, line.level);
        assertTrue(line.text, line.text.startsWith("play failed\njava.lang.IllegalStateException: no stream"));
    }
}
