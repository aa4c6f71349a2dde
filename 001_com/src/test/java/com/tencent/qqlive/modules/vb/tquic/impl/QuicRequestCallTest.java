package com.tencent.qqlive.modules.vb.tquic.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.tencent.qqlive.modules.vb.tquic.export.VBQUICIOException;

import okhttp3.Request;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.InetAddress;
import java.util.Collections;

/** A QUIC request whose connection closes fails with the close code shifted past the connect codes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.lanvenex.video.HostTestApplication.class)
public class QuicRequestCallTest {

    @Test
    public void closedConnectionFailsTheCall() throws Exception {
        QuicRequestCall call = QuicRequestCall.builder()
                .request(new Request.Builder().url("https://tv.example/api").build())
                .dns(host -> Collections.singletonList(InetAddress.getLoopbackAddress()))
                .useConnAndSend(true)
                .timeouts(1000, 1000, 1000)
                .build();
        try {
            call.call();
            fail("a closed connection must fail the call");
        } catch (VBQUICIOException e) {
            // The engine stand-in closes with code 1, which the call reports as 6001.
            assertEquals(6000 + TnetQuicRequest.ERROR_ENGINE_UNAVAILABLE, e.getErrorCode());
        }
    }
}
