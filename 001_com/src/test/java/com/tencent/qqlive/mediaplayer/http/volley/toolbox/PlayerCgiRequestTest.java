package com.tencent.qqlive.mediaplayer.http.volley.toolbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tencent.qqlive.mediaplayer.http.volley.NetworkResponse;
import com.tencent.qqlive.mediaplayer.http.volley.Request;
import com.tencent.qqlive.mediaplayer.http.volley.RequestQueue;
import com.tencent.qqlive.mediaplayer.http.volley.VolleyError;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/** The player's CGI calls: a StringRequest sent through a queue Volley builds, its answer decoded and handed back on the main thread. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.lanvenex.video.HostTestApplication.class)
public class PlayerCgiRequestTest {

    private RequestQueue queue;

    @After
    public void stopQueue() {
        if (queue != null) {
            queue.stop();
        }
    }

    /** Sends one request through a queue over the given stack and waits until the main thread got an answer or an error. */
    private void send(HttpStack stack, String url, AtomicReference<String> answer, AtomicReference<VolleyError> error)
            throws InterruptedException {
        queue = Volley.newRequestQueue(RuntimeEnvironment.getApplication(), stack, false);
        queue.add(new StringRequest(Request.Method.POST, url, answer::set, error::set));
        for (int i = 0; i < 300 && answer.get() == null && error.get() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static HttpStack answering(int status, String contentType, byte[] body, AtomicReference<String> seenUrl) {
        return new HttpStack() {
            @Override
            public NetworkResponse performRequest(Request<?> request, Map<String, String> additionalHeaders) {
                seenUrl.set(request.getUrl());
                return new NetworkResponse(status, body, Collections.singletonMap("Content-Type", contentType));
            }
        };
    }

    @Test
    public void answerIsDecodedInTheCharsetTheServerNamesAndDelivered() throws Exception {
        AtomicReference<String> seenUrl = new AtomicReference<>();
        AtomicReference<String> answer = new AtomicReference<>();
        AtomicReference<VolleyError> error = new AtomicReference<>();
        String body = "QZOutputJson={\"title\":\"\u4e2d\u6587\u7247\u540d\"};";

        send(answering(200, "text/plain; charset=UTF-8", body.getBytes(StandardCharsets.UTF_8), seenUrl),
                "https://vv.example/getvinfo", answer, error);

        assertEquals("https://vv.example/getvinfo", seenUrl.get());
        assertEquals(body, answer.get());
        assertNull(error.get());
    }

    @Test
    public void answerInACharsetTheJvmLacksFallsBackToTheDefaultCharset() throws Exception {
        AtomicReference<String> answer = new AtomicReference<>();
        AtomicReference<VolleyError> error = new AtomicReference<>();
        byte[] body = "vkey=ab\u00e9".getBytes(StandardCharsets.UTF_8);

        send(answering(200, "text/plain; charset=x-no-such-charset", body, new AtomicReference<>()),
                "https://vv.example/getvkey", answer, error);

        assertEquals(new String(body), answer.get());
        assertNull(error.get());
    }
}
