package app.player2;

import static org.junit.Assert.assertFalse;

import android.app.Application;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.mmkv.MMKV;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * The play-start sample: its stage records and its report run on IO pool threads at the same
 * time, so they take the sample's locks in one order.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.lanvenex.video.HostTestApplication.class)
public class PlaySpeedReporterTest {

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // As the application starts it: a release build, where a config check logs, not throws,
        // and MMKV, which keeps the config.
        TVCommonLog.initLog(app, "tvlog", app.getFilesDir().getPath(), app.getCacheDir().getPath(),
                false, 1024, 1);
        MMKV.initialize(app);
    }

    private static Object field(PlaySpeedReporter reporter, String name) throws Exception {
        Field field = PlaySpeedReporter.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(reporter);
    }

    /** A render record that waits for the report's lock holds no stage lock the report takes next. */
    @Test(timeout = 20000)
    public void aRecordWaitingForTheReportHoldsNoStageLock() throws Exception {
        final PlaySpeedReporter reporter = new PlaySpeedReporter();
        final Object report = field(reporter, "reportJson");
        final Object render = field(reporter, "renderJson");
        final Method record = PlaySpeedReporter.class.getDeclaredMethod("recordRender", long.class, float.class);
        record.setAccessible(true);
        final Thread recorder = new Thread(() -> {
            try {
                record.invoke(reporter, 1L, 0f);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        });
        // As reportAll does: the report lock first, then the stage locks.
        final Thread reportTask = new Thread(() -> {
            synchronized (render) {
            }
        });
        synchronized (report) {
            recorder.start();
            while (recorder.getState() != Thread.State.BLOCKED) {
                Thread.sleep(10);
            }
            reportTask.start();
            reportTask.join(2000);
            assertFalse("the report waits for the render lock the record holds", reportTask.isAlive());
        }
        recorder.join();
    }
}
