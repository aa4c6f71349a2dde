package com.tencent.qqlive.projection.mirror.protocol.rtp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A mirroring RTP packet: its 12-byte head is written and read back, and the end-of-stream packet is told apart. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.lanvenex.video.HostTestApplication.class)
public class RTPPacketTest {

    private static byte[] packet(byte[] head, byte... payload) {
        byte[] rtp = new byte[head.length + payload.length];
        System.arraycopy(head, 0, rtp, 0, head.length);
        System.arraycopy(payload, 0, rtp, head.length, payload.length);
        return rtp;
    }

    @Test
    public void headRoundTripsAndPayloadFollows() {
        RTPHead head = new RTPHead();
        head.setPayloadType((short) 96);
        head.setSeqNum(0xBEEF);
        head.setTimestamp(0x89ABCDEFL);
        head.setSSRC(0x01020304L);
        byte[] rtp = packet(head.getHead(), (byte) 7, (byte) 8, (byte) 9);
        assertEquals((byte) 0x80, rtp[0]);

        RTPPacket read = new RTPPacket(rtp, rtp.length);
        assertEquals(2, read.getHead().getVersion());
        assertEquals(1, read.getHead().getMarker());
        assertEquals(96, read.getHead().getPayloadType());
        assertEquals(0xBEEF, read.getHead().getSeqNum());
        assertEquals(0x89ABCDEFL, read.getHead().getTimestamp());
        assertEquals(0x01020304L, read.getHead().getSSRC());
        assertArrayEquals(new byte[]{7, 8, 9}, read.getPayload());
        assertFalse(read.isFinish());
    }

    @Test
    public void nullFlagPacketEndsTheStream() {
        byte[] rtp = packet(new RTPHead().getHead(), RTPPacket.getPacketNullFlag());
        assertTrue(new RTPPacket(rtp, rtp.length).isFinish());
        byte[] longer = packet(rtp, (byte) 0);
        assertFalse(new RTPPacket(longer, longer.length).isFinish());
    }
}
