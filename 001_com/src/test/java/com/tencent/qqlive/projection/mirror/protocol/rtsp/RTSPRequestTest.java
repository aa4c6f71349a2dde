package com.tencent.qqlive.projection.mirror.protocol.rtsp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tencent.qqlive.projection.mirror.protocol.Protocols;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;

/**
 * The screen-mirroring handshake: a phone's RTSP request is taken once its head is complete,
 * parsed into method, url, version and headers, and answered with an RTSP response whose bytes
 * the phone reads back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.lanvenex.video.HostTestApplication.class)
public class RTSPRequestTest {

    private static byte[] bytes(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    @Test
    public void phoneRequestIsParsedAndAnsweredWithItsSequence() {
        byte[] packet = bytes("OPTIONS rtsp://192.168.1.5/stream RTSP/1.0\r\n"
                + "CSeq: 3\r\nUser-Agent: AirPlay/320.20\r\n\r\n");
        assertTrue(Protocols.notCompletedPacket(packet, packet.length - 2));
        assertFalse(Protocols.notCompletedPacket(packet, packet.length));

        RTSPRequest request = new RTSPRequest(packet);
        assertEquals("OPTIONS", request.getMethod());
        assertEquals("rtsp://192.168.1.5/stream", request.getUrl());
        assertEquals("RTSP", request.protocol());
        assertEquals("1.0", request.getVersion());
        assertEquals("3", request.valueOfHeader("CSeq"));
        assertEquals("AirPlay/320.20", request.valueOfHeader("User-Agent"));
        assertEquals("", request.valueOfHeader("Session"));

        RTSPResponse response = new RTSPResponse();
        response.addHeader("CSeq", request.valueOfHeader("CSeq"));
        response.addHeader("Public", "ANNOUNCE, SETUP");
        response.setContent("v=0");
        assertEquals("RTSP/1.0 200 OK\r\nCSeq: 3\r\nPublic: ANNOUNCE, SETUP\r\n\r\nv=0",
                new String(response.getBytes(), StandardCharsets.UTF_8));

        RTSPResponse read = new RTSPResponse(response.getHead());
        assertEquals("RTSP", read.getProtocol());
        assertEquals("1.0", read.getVersion());
        assertEquals(200, read.getStatusCode());
        assertEquals("OK", read.getDescribe());
        assertEquals("ANNOUNCE, SETUP", read.valueOfHeader("Public"));
    }

    @Test
    public void brokenFirstLineKeepsItsHeadersAndAShortReadIsIncomplete() {
        RTSPRequest broken = new RTSPRequest(bytes("garbage\r\nCSeq: 5\r\n\r\n"));
        assertEquals("", broken.protocol());
        assertEquals("", broken.getMethod());
        assertEquals("5", broken.valueOfHeader("CSeq"));
        assertTrue(Protocols.notCompletedPacket(new byte[] {'\r', '\n'}, 2));
    }
}
