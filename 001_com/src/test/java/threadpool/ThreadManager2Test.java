package threadpool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
@Config(application = com.lanvenex.video.HostTestApplication.class)
public class ThreadManager2Test {

    @Test
    public void ioTaskRunsOnPoolThreadAndPostsBackToMain() throws Exception {
        ThreadManager2 manager = ThreadManager2.getInstance();
        if (!manager.isInited()) {
            manager.init(ManagerConfig.ManagerConfigBuilder.newBuilder().build());
        }
        AtomicReference<String> ioThread = new AtomicReference<>();
        AtomicReference<Thread> mainThread = new AtomicReference<>();
        CountDownLatch ran = new CountDownLatch(1);
        manager.executeIo(() -> {
            ioThread.set(Thread.currentThread().getName());
            manager.postToMain(() -> mainThread.set(Thread.currentThread()));
            ran.countDown();
        });
        assertTrue(ran.await(5, TimeUnit.SECONDS));
        assertTrue(ioThread.get().startsWith("IO_"));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Looper.getMainLooper().getThread(), mainThread.get());
    }
}
