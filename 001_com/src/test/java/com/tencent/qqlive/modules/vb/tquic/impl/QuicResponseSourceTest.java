package com.tencent.qqlive.modules.vb.tquic.impl;

import static org.junit.Assert.assertEquals;

import okhttp3.Request;
import okhttp3.Response;
import okio.Buffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.ProtocolException;

/** A QUIC response read from the stream's bytes: status line, headers, then a body of the declared length. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.lanvenex.video.HostTestApplication.class)
public class QuicResponseSourceTest {

    private static Response fetch(String raw) throws Exception {
        Request request = new Request.Builder().url("https://tv.example/api").build();
        return new QuicResponseSource(request, new Buffer().writeUtf8(raw), false).fetch(true);
    }

    @Test
    public void statusHeadersAndBodyAreParsed() throws Exception {
        Response response = fetch("HTTP/1.1 404 Not Found\r\nContent-Type: text/plain\r\n"
                + "Content-Length: 5\r\n\r\nhello-trailing");
        assertEquals(404, response.code());
        assertEquals("Not Found", response.message());
        assertEquals("text/plain", response.header("Content-Type"));
        assertEquals("hello", response.body().string());
    }

    @Test
    public void headerValueWithNonAsciiTextIsKept() throws Exception {
        Response response = fetch("HTTP/1.1 200 OK\r\nContent-Disposition: attachment; filename=\"caf\u00e9.mp4\"\r\n"
                + "Content-Length: 2\r\n\r\nok");
        assertEquals(200, response.code());
        assertEquals("attachment; filename=\"caf\u00e9.mp4\"", response.header("Content-Disposition"));
        assertEquals("ok", response.body().string());
    }

    @Test(expected = ProtocolException.class)
    public void noContentWithBodyLengthIsRefused() throws Exception {
        fetch("HTTP/1.1 204 No Content\r\nContent-Length: 3\r\n\r\nabc");
    }
}
