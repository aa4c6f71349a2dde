package com.lanvenex.tencent.volley.toolbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.tencent.qqlivetv.modules.ott.network.TVDefaultNetworkRetryPolicy;
import com.tencent.qqlivetv.modules.ott.network.TVNetError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.EOFException;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * A request on a pooled connection the server has closed is sent again, other failures are not;
 * a request that times out is retried with longer timeouts until its attempts are used up.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.lanvenex.video.HostTestApplication.class)
public class NetworkRetryTest {

    private final AtomicInteger attempts = new AtomicInteger();

    /** Answers as the network would: fails with the given error for the first failures attempts. */
    private Response call(IOException error, int failures) throws IOException {
        Interceptor network = chain -> {
            if (attempts.incrementAndGet() <= failures) {
                throw error;
            }
            return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1)
                    .code(200).message("OK").body(ResponseBody.create(null, "ok")).build();
        };
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new RetryInterceptor()).addInterceptor(network).build();
        return client.newCall(new Request.Builder().url("http://tv.example/list").tag(Integer.class, 7).build())
                .execute();
    }

    private static IOException stale() {
        return new IOException("unexpected end of stream on http://tv.example/...", new EOFException());
    }

    @Test
    public void staleConnectionIsRetried() throws IOException {
        assertEquals("ok", call(stale(), 2).body().string());
        assertEquals(3, attempts.get());
    }

    @Test
    public void otherErrorsAndEndlessStaleConnectionsFail() {
        IOException timeout = new SocketTimeoutException("timeout");
        try {
            call(timeout, 1);
            fail();
        } catch (IOException e) {
            assertEquals(timeout, e);
            assertEquals(1, attempts.get());
        }
        attempts.set(0);
        try {
            call(stale(), Integer.MAX_VALUE);
            fail();
        } catch (IOException e) {
            assertEquals(10, attempts.get());
        }
    }

    @Test
    public void retryPolicyBacksOffUntilAttemptsAreUsedUp() throws TVNetError {
        TVDefaultNetworkRetryPolicy policy = new TVDefaultNetworkRetryPolicy(10000, 3, 1f);
        TVNetError error = new TVNetError("timeout");
        policy.retry(error);
        assertEquals(20000, policy.getConnectTimeout());
        assertFalse(policy.canIpReplace());
        policy.retry(error);
        assertEquals(30000, policy.getReadTimeout());
        assertTrue(policy.canIpReplace());
        policy.retry(error);
        try {
            policy.retry(error);
            fail();
        } catch (TVNetError e) {
            assertSame(error, e);
        }
    }
}
