package com.tencent.qqlive.utils.alvinia.netkitty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/**
 * Network probes of a host: detected on the probe thread, kept for their cache time so a repeat for
 * the same host is answered from the cache, and failures sorted onto the failure callback (a fatal
 * one drops the probe unanswered). Answers arrive on the main thread.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.lanvenex.video.HostTestApplication.class)
public class CacheDispatcherTest {

    private RequestQueue2 queue;

    @After
    public void tearDown() {
        if (queue != null) {
            queue.stop();
        }
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("no answer in time", done.getAsBoolean());
    }

    @Test
    public void repeatProbeOfAHostIsAnsweredFromTheCache() throws Exception {
        AtomicInteger detects = new AtomicInteger();
        queue = new RequestQueue2(new LruDetCache(), request -> {
            detects.incrementAndGet();
            NetStatus status = new NetStatus();
            status.succ = true;
            status.hostUrl = request.getHost2();
            return status;
        });
        queue.start();
        List<Boolean> fromCache = new ArrayList<>();
        List<String> hosts = new ArrayList<>();
        DetResult.SimpleResultCallback onOk = (cached, status) -> {
            assertTrue(Looper.getMainLooper().isCurrentThread());
            fromCache.add(cached);
            hosts.add(status.hostUrl);
        };

        DetRequest first = new DetRequest("http://v.example.com/getinfo?vid=1", onOk, null);
        first.setCacheDuration(30000L);
        queue.enqueue(first);
        await(() -> fromCache.size() == 1);
        assertFalse(fromCache.get(0));

        DetRequest again = new DetRequest("https://v.example.com/other", onOk, null);
        again.setCacheDuration(30000L);
        queue.enqueue(again);
        await(() -> fromCache.size() == 2);
        assertTrue(fromCache.get(1));
        assertEquals("v.example.com", hosts.get(1));
        assertEquals(1, detects.get());
    }

    @Test
    public void failedProbesReachTheFailureCallbackAndAFatalOneNone() throws Exception {
        queue = new RequestQueue2(new LruDetCache(), request -> {
            switch (request.getHost2()) {
                case "fatal.example.com":
                    throw new NetKittyError("interrupted", true);
                case "gateway.example.com": {
                    NetStatus status = new NetStatus();
                    status.succ = false;
                    status.errCode = 4;
                    return status;
                }
                default:
                    throw new NetKittyError("no route", false);
            }
        });
        queue.start();
        List<String> answers = new ArrayList<>();
        DetResult.SimpleResultCallback onOk = (cached, status) -> answers.add("ok " + status.hostUrl);
        DetResult.ResultCallback onFail = (cached, status, error) -> answers.add(
                (status == null ? "-" : String.valueOf(status.errCode)) + " " + (error == null ? "-" : error.getMessage()));

        queue.enqueue(new DetRequest("http://fatal.example.com/", onOk, onFail));
        queue.enqueue(new DetRequest("http://gateway.example.com/", onOk, onFail));
        queue.enqueue(new DetRequest("http://down.example.com/", onOk, onFail));
        // Answers come in order, so the fatal probe's turn has passed when the last one is answered.
        await(() -> answers.size() >= 2);
        assertEquals(Arrays.asList("4 -", "- no route"), answers);
    }
}
