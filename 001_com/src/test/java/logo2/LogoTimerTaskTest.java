package logo2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import threadpool.ManagerConfig;
import threadpool.ThreadManager2;

/**
 * The player's logo fade, as LogoUtils starts it: a task repeating every 20 ms on the thread
 * manager's scheduled executor hops to the main thread, raises the logo's alpha in two steps to
 * its target and then cancels its own timer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.lanvenex.video.HostTestApplication.class)
public class LogoTimerTaskTest {

    @Test
    public void logoFadesInOnTheMainThreadAndItsTimerStops() throws Exception {
        ThreadManager2 manager = ThreadManager2.getInstance();
        if (!manager.isInited()) {
            manager.init(ManagerConfig.ManagerConfigBuilder.newBuilder().build());
        }
        ImageView logo = new ImageView(RuntimeEnvironment.getApplication());
        logo.setImageAlpha(0);

        LogoTimerTask task = new LogoTimerTask(logo, 80);
        ScheduledFuture<?> timer = manager.getScheduledExecutor()
                .scheduleAtFixedRate(task, 0, 20, TimeUnit.MILLISECONDS);
        task.setFuture(timer);

        // The ticks wait for the main thread: nothing changes until its queue runs.
        Thread.sleep(100);
        assertEquals(0, logo.getImageAlpha());

        long end = System.currentTimeMillis() + 1000;
        while (!timer.isCancelled() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        boolean stoppedItself = timer.isCancelled();
        timer.cancel(true);
        shadowOf(Looper.getMainLooper()).idle();

        // 80 % of the 0..250 range, reached after the 100 of the first step.
        assertEquals(200, logo.getImageAlpha());
        assertTrue(task.step >= 3);
        assertTrue("the timer stopped itself", stoppedItself);
    }
}
