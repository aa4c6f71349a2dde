package com.tencent.qqlive.modules.vb.tquic.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.tencent.qqlive.modules.vb.tquic.export.VBQUICIOException;
import com.tencent.qqlive.modules.vb.tquic.export.VBQUICRequestWrapper;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.InetAddress;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A request sent over QUIC as the app's client sends it (QuicInterceptor as its application
 * interceptor): the retry/follow-up stage needs the request's wrapper, and a connection failure
 * that is not a timeout before sending is handed back to the caller, not retried.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.lanvenex.video.HostTestApplication.class)
public class QuicInterceptorCallTest {

    private final AtomicInteger lookups = new AtomicInteger();

    private OkHttpClient client() {
        return new OkHttpClient.Builder()
                .retryOnConnectionFailure(true)
                .followRedirects(true)
                .dns(host -> {
                    lookups.incrementAndGet();
                    return Collections.singletonList(InetAddress.getLoopbackAddress());
                })
                .addInterceptor(new QuicInterceptor())
                .build();
    }

    @Test(timeout = 20000)
    public void failedConnectionIsReportedOnceAndNotRetried() throws Exception {
        OkHttpClient client = client();
        VBQUICRequestWrapper wrapper = new VBQUICRequestWrapper(1L, null, client, null);
        Request request = new Request.Builder().url("https://tv.example/api/list?page=1")
                .tag(VBQUICRequestWrapper.class, wrapper)
                .build();
        try {
            client.newCall(request).execute();
            fail("a closed QUIC connection must fail the call");
        } catch (VBQUICIOException e) {
            // The engine stand-in closes with code 1, which the call reports as 6001.
            assertEquals(6000 + TnetQuicRequest.ERROR_ENGINE_UNAVAILABLE, e.getErrorCode());
        }
        assertEquals(1, lookups.get());
        // The interceptor that ran the call is handed to the wrapper, so its holder can cancel it.
        assertEquals(VBQUICRetryAndFollowUpInterceptor.class,
                wrapper.getRetryAndFollowUpInterceptor().getClass());
    }

    @Test
    public void requestWithoutItsWrapperIsRefused() throws Exception {
        Request request = new Request.Builder().url("https://tv.example/api/list").build();
        try {
            client().newCall(request).execute();
            fail("a request without its VBQUICRequestWrapper tag must be refused");
        } catch (IllegalStateException expected) {
            assertEquals(0, lookups.get());
        }
    }
}
