package com.tencent.ads.common.dataservice.http.impl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.tencent.ads.common.dataservice.http.HttpRequest;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/** An ad POST request keeps its body so that a retry can send it again from the start or from a mark. */
public class AdPostRequestTest {

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    @Test
    public void aRetrySendsTheWholeBodyAgainAndGetHasNoBody() throws IOException {
        HttpRequest post = HttpRequestImpl.createPost("http://ad.example/req", "vid=v1&title=广告");
        assertEquals("POST", post.getMethod());
        assertEquals("POST: http://ad.example/req", post.toString());
        byte[] expected = "vid=v1&title=广告".getBytes(StandardCharsets.UTF_8);
        InputStream body = post.getBody();
        assertArrayEquals(expected, readAll(body));
        body.reset();
        assertArrayEquals(expected, readAll(body));

        HttpRequest get = HttpRequestImpl.createGet("http://ad.example/get");
        assertNull(get.getBody());
        assertEquals("GET: http://ad.example/get", get.toString());
    }

    @Test
    public void aResetAfterAMarkGoesBackToTheMark() throws IOException {
        InputStream body = HttpRequestImpl.createPost("http://ad.example/req", "abcdef").getBody();
        assertEquals('a', body.read());
        assertEquals('b', body.read());
        body.mark(16);
        assertEquals('c', body.read());
        body.reset();
        assertArrayEquals("cdef".getBytes(StandardCharsets.UTF_8), readAll(body));
    }
}
