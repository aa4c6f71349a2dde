package threadpool;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Constructor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** A module's own pool is built from the manager's config; an id that clashes is refused. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.lanvenex.video.HostTestApplication.class)
public class CustomPoolTest {

    /** A manager of its own, since the shared one is set up once per process. */
    private static ThreadManager2 newManager() throws Exception {
        Constructor<ThreadManager2> c = ThreadManager2.class.getDeclaredConstructor();
        c.setAccessible(true);
        return c.newInstance();
    }

    private static ThreadPoolConfig pool(String id) {
        return ThreadPoolConfig.ThreadPoolConfigBuilder.newBuilder().poolId(id).corePoolSize(1)
                .maxPoolSize(1).keepAliveTime(1).timeUnit(TimeUnit.SECONDS)
                .workQueue(new LinkedBlockingQueue<>()).build();
    }

    @Test
    public void customPoolRunsTasksAndClashingIdIsRefused() throws Exception {
        ThreadManager2 manager = newManager();
        manager.init(ManagerConfig.ManagerConfigBuilder.newBuilder()
                .addPoolConfig(pool("id_pool_player")).addPoolConfig(pool(PoolIds.POOL_ID_IO)).build());
        String name = manager.getPool("id_pool_player")
                .submit(() -> Thread.currentThread().getName()).get(5, TimeUnit.SECONDS);
        assertTrue(name, name.startsWith("OTTDefault-id_pool_player-"));
        assertNotEquals(1, manager.getIoPool().getMaximumPoolSize());
        assertNull(manager.getPool("id_pool_unknown"));

        try {
            newManager().init(ManagerConfig.ManagerConfigBuilder.newBuilder().logEnabled(true)
                    .addPoolConfig(pool(PoolIds.POOL_ID_TASK)).build());
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }
}
