package app.preload2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The trigger of the app's main scheduler (MainScheduler.createTriggerFactory): a DelayedExecutor
 * over the main looper's MainThreadExecutor runs each queued task once, at the first idle moment
 * of the main thread or after its delay, whichever comes first, one task per turn.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.lanvenex.video.HostTestApplication.class)
public class DelayedExecutorTest {

    private final List<String> calls = new ArrayList<>();
    private DelayedExecutor executor;

    @Before
    public void setUp() {
        // As MainScheduler builds it over PreLoadExecutors' main executor, but on a new executor
        // of the main looper, so no state is shared with other tests.
        executor = new DelayedExecutor(new MainThreadExecutor(), 1000);
    }

    @After
    public void tearDown() {
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
    }

    private Runnable record(String what) {
        return () -> calls.add(what);
    }

    @Test
    public void aTaskRunsOnceAtTheFirstIdleMomentBeforeItsDelay() {
        executor.execute(record("pass"));
        // The main thread is busy with an earlier message: nothing runs inside it.
        new Handler(Looper.getMainLooper()).post(() -> calls.add("busy"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("busy", "pass"), calls);

        // The delay trigger was withdrawn with the first run.
        shadowOf(Looper.getMainLooper()).idleFor(1100, TimeUnit.MILLISECONDS);
        assertEquals(Arrays.asList("busy", "pass"), calls);
    }

    @Test
    public void queuedTasksRunInOrderAndARemovedOneNever() {
        Runnable second = record("second");
        executor.execute(record("first"));
        executor.execute(second);
        executor.execute(record("third"));
        assertTrue(executor.remove(second));
        assertFalse(executor.remove(second));

        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        assertEquals(Arrays.asList("first", "third"), calls);
    }

    @Test
    public void aOneShotTaskQueuesOnceUntilItRunsAndMayBeScheduledAgainWhileRunning() {
        OneShotTask[] task = new OneShotTask[1];
        task[0] = executor.newTask(() -> {
            calls.add("run");
            if (calls.size() == 1) {
                task[0].schedule();
            }
        });
        task[0].schedule();
        task[0].schedule();

        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        assertEquals(Arrays.asList("run", "run"), calls);
    }
}
