package app.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycle;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleRegistry;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Work tied to a page's lifecycle: started when the page reaches a level, stopped when it leaves it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.lanvenex.video.HostTestApplication.class)
public class LifecycleSchedulerTest {

    private final List<String> calls = new ArrayList<>();
    private final TVLifecycleRegistry lifecycle = new TVLifecycleRegistry(null, null);
    private final List<LifecycleScheduler> used = new ArrayList<>();

    @After
    public void tearDown() {
        // Drop every task left in the shared MainScheduler and let its pending pass run out.
        for (LifecycleScheduler scheduler : used) {
            scheduler.cancel();
        }
        lifecycle.moveToState(TVLifecycle.State.DESTROYED);
        passes();
        passes();
    }

    private static void passes() {
        // The scheduler batches its passes onto the main looper within one second.
        shadowOf(Looper.getMainLooper()).idleFor(1100, TimeUnit.MILLISECONDS);
    }

    private LifecycleScheduler scheduler() {
        LifecycleScheduler scheduler = LifecycleScheduler.forLifecycle(lifecycle);
        used.add(scheduler);
        return scheduler;
    }

    private Runnable record(String what) {
        return () -> calls.add(what);
    }

    @Test
    public void workStartsOnResumeAndStopsOnPause() {
        lifecycle.moveToState(TVLifecycle.State.CREATED);
        LifecycleScheduler scheduler = scheduler();
        assertSame(scheduler, LifecycleScheduler.forLifecycle(lifecycle));
        scheduler.schedule(64, record("attach"), record("detach"));
        passes();
        assertEquals(Arrays.asList(), calls);

        lifecycle.moveToState(TVLifecycle.State.RESUMED);
        passes();
        assertEquals(Arrays.asList("attach"), calls);

        lifecycle.moveToState(TVLifecycle.State.STARTED);
        passes();
        assertEquals(Arrays.asList("attach", "detach"), calls);
    }

    @Test
    public void windowFocusFollowsFocusEventsOnly() {
        lifecycle.moveToState(TVLifecycle.State.RESUMED);
        LifecycleScheduler scheduler = scheduler();
        scheduler.scheduleWindowFocus(record("focus"), record("blur"));
        passes();
        assertEquals(Arrays.asList(), calls);

        focus(true);
        passes();
        assertEquals(Arrays.asList("focus"), calls);

        lifecycle.moveToState(TVLifecycle.State.SHOWED);
        passes();
        assertEquals(Arrays.asList("focus"), calls);

        focus(false);
        passes();
        assertEquals(Arrays.asList("focus", "blur"), calls);
    }

    @Test
    public void cancellingACopyKeepsTheSharedSchedulersWork() {
        lifecycle.moveToState(TVLifecycle.State.CREATED);
        LifecycleScheduler shared = scheduler();
        LifecycleScheduler copy = shared.copy();
        used.add(copy);
        shared.schedule(32, record("shared"), null);
        copy.schedule(32, record("copy"), null);
        copy.cancel();

        lifecycle.moveToState(TVLifecycle.State.STARTED);
        passes();
        assertEquals(Arrays.asList("shared"), calls);
    }

    private void focus(boolean hasFocus) {
        TVLifecycle.Callback2 event = TVLifecycle.Callback2.obtain();
        event.setType(TVLifecycle.EventType.ON_WINDOWFOCUS_CHANGED);
        event.addPayload(hasFocus);
        lifecycle.dispatchEvent(event);
        TVLifecycle.Callback2.recycle(event);
    }
}
