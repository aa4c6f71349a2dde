package com.tencent.qmethod.pandoraex.core;

import static org.junit.Assert.assertEquals;

import com.tencent.qmethod.pandoraex.core.data.ApiInfo;

import org.junit.After;
import org.junit.Test;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

/** A privacy-sensitive system API called through PandoraEx: its strategy decides whether the system is asked. */
public class PrivacyApiCallTest {

    private static final String MAC = "PrivacyApiCallTest#G_MA_ADDR";
    private static final String IMEI = "PrivacyApiCallTest#G_IM";

    /** The system call behind the API; counts how often the system is really asked. */
    private static final class SystemCall implements IApiRealCall<String> {
        int calls;
        private final String answer;

        SystemCall(String answer) {
            this.answer = answer;
        }

        @Override
        public String call() {
            calls++;
            return answer;
        }

        @Override
        public Object convertToStorageData(String data) {
            return data;
        }

        @Override
        public String convertFromStorageData(Object data) {
            return (String) data;
        }
    }

    @After
    public void tearDown() {
        ApiCallEngine.getInstance().clearApiResultCache();
    }

    @Test
    public void memoryStrategyAsksTheSystemOncePerModuleAndServesTheCacheAfter() throws Throwable {
        SystemCall system = new SystemCall("02:00:00:aa:bb:cc");
        ApiInfo.Builder<String> device = ApiInfo.Builder.useModuleMemCache(system)
                .moduleName("device").apiName(MAC).setDefaultValue("").setForceStrategy("memory")
                .setApiSyncLock(new ReentrantLock());
        assertEquals("02:00:00:aa:bb:cc", device.buildAndExecute());
        assertEquals("02:00:00:aa:bb:cc", device.buildAndExecute());
        assertEquals(1, system.calls);
        // the traffic rules read the value the call left in its module's cache
        assertEquals("02:00:00:aa:bb:cc", ApiCallEngine.getInstance().getStringValueFromCache("device", MAC));

        ApiInfo.Builder<String> network = ApiInfo.Builder.useModuleMemCache(system)
                .moduleName("network").apiName(MAC).setDefaultValue("").setForceStrategy("memory")
                .setApiSyncLock(new ReentrantLock());
        assertEquals("02:00:00:aa:bb:cc", network.buildAndExecute());
        assertEquals(2, system.calls);
    }

    @Test
    public void withoutALockTheMemoryStrategyStillServesTheCache() throws Throwable {
        SystemCall system = new SystemCall("02:00:00:11:22:33");
        ApiInfo.Builder<String> mac = ApiInfo.Builder.useModuleMemCache(system)
                .moduleName("device").apiName(MAC).setDefaultValue("").setForceStrategy("memory");
        assertEquals("02:00:00:11:22:33", mac.buildAndExecute());
        assertEquals("02:00:00:11:22:33", mac.buildAndExecute());
        assertEquals(1, system.calls);
    }

    @Test
    public void bannedOrCacheOnlyCallsNeverAskTheSystemAndFallBackToTheDefault() throws Throwable {
        SystemCall system = new SystemCall("860000000000001");
        ApiInfo.Builder<String> imei = ApiInfo.Builder.useModuleMemCache(system)
                .moduleName("device").apiName(IMEI).setDefaultValue("none");
        assertEquals("none", imei.setForceStrategy("ban").buildAndExecute());
        assertEquals("none", imei.setForceStrategy("cache_only").buildAndExecute());
        assertEquals(0, system.calls);
        assertEquals("860000000000001", imei.setForceStrategy("memory").buildAndExecute());
        assertEquals("860000000000001", imei.setForceStrategy("cache_only").buildAndExecute());
        assertEquals(1, system.calls);
    }

    @Test
    public void aLockHeldTooLongSkipsTheCacheAndAsksTheSystem() throws Throwable {
        final ReentrantLock lock = new ReentrantLock();
        SystemCall system = new SystemCall("02:00:00:dd:ee:ff");
        ApiInfo.Builder<String> mac = ApiInfo.Builder.useModuleMemCache(system)
                .moduleName("device").apiName(MAC).setDefaultValue("").setForceStrategy("memory")
                .setApiSyncLock(lock).setApiLockWaitTimeMills(50);
        mac.buildAndExecute();
        mac.buildAndExecute();
        assertEquals(1, system.calls);

        final CountDownLatch held = new CountDownLatch(1);
        final CountDownLatch done = new CountDownLatch(1);
        Thread holder = new Thread(new Runnable() {
            @Override
            public void run() {
                lock.lock();
                held.countDown();
                try {
                    done.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException ignored) {
                } finally {
                    lock.unlock();
                }
            }
        });
        holder.start();
        held.await(5, TimeUnit.SECONDS);
        try {
            // the timed-out wait holds nothing, so it must not unlock either
            assertEquals("02:00:00:dd:ee:ff", mac.buildAndExecute());
            assertEquals(2, system.calls);
        } finally {
            done.countDown();
            holder.join(5000);
        }
        assertEquals("02:00:00:dd:ee:ff", mac.buildAndExecute());
        assertEquals(2, system.calls);
    }
}
