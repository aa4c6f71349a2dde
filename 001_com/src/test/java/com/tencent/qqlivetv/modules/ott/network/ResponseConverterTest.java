package com.tencent.qqlivetv.modules.ott.network;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lanvenex.tencent.volley.NetworkResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.util.concurrent.atomic.AtomicBoolean;

import http.Headers2;

/** A network answer handed between the TV request layer and volley: its headers, error code and length. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.lanvenex.video.HostTestApplication.class)
public class ResponseConverterTest {

    private static Headers2 headers(String... namesAndValues) {
        Headers2.Builder builder = new Headers2.Builder(namesAndValues.length / 2);
        for (int i = 0; i < namesAndValues.length; i += 2) {
            builder.add(namesAndValues[i], namesAndValues[i + 1]);
        }
        return builder.build();
    }

    private static NetworkResponse volley(String qRet) {
        return ResponseConverter.toNetworkResponse(new TVNetworkResponse(200, new byte[]{1}, null,
                qRet == null ? headers("Server", "tv") : headers("Q-Ret", qRet), false, ""));
    }

    @Test
    public void answerCrossesBothWaysWithItsHeadersFoundInAnyCase() {
        byte[] body = "{\"ret\":0}".getBytes();
        TVNetworkResponse tv = new TVNetworkResponse(200, body, null,
                headers("Content-Type", "application/json", "Q-Ret", "1003"), false, "OK");

        NetworkResponse answer = ResponseConverter.toNetworkResponse(tv);
        assertEquals(200, answer.statusCode);
        assertArrayEquals(body, answer.data);
        assertEquals("application/json", answer.getHeaderValueSafe("content-type", null));
        assertEquals("none", answer.getHeaderValueSafe("Expires", "none"));
        assertEquals(Integer.valueOf(1003), answer.getQRet());
        assertEquals(body.length, answer.contentLength());

        assertEquals("OK", ResponseConverter.toTVNetworkResponse(answer).message);
        TVNetworkResponse back = ResponseConverter.toTVNetworkResponseEmptyMessage(answer);
        assertEquals("", back.message);
        assertEquals("1003", back.headers.get("q-ret"));
    }

    @Test
    public void streamedAnswerTakesItsLengthFromTheHeaderAndClosesItsStream() {
        NetworkResponse answer = ResponseConverter.toNetworkResponse(new TVNetworkResponse(200, null, null,
                headers("Content-Length", "512"), false, ""));
        assertEquals(0, answer.data.length);
        assertEquals(512, answer.contentLength());
        assertEquals(0, ResponseConverter.toNetworkResponse(new TVNetworkResponse(200, null, null,
                headers("Content-Length", "many"), false, "")).contentLength());

        final AtomicBoolean closed = new AtomicBoolean();
        NetworkResponse streamed = new NetworkResponse(200, new ByteArrayInputStream(new byte[4]) {
            @Override
            public void close() {
                closed.set(true);
            }
        }, headers("Content-Length", "4"), false);
        streamed.close();
        assertTrue(closed.get());
    }

    @Test
    public void serverErrorCodeHeaderIsReadAsANumber() {
        assertNull(volley(null).getQRet());
        assertEquals(Integer.valueOf(0), volley("0").getQRet());
        assertEquals(Integer.valueOf(-3), volley("-3").getQRet());
        assertEquals(Integer.valueOf(65539), volley("").getQRet());
        assertEquals(Integer.valueOf(65539), volley("busy").getQRet());
    }
}
