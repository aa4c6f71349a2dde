package com.tencent.qqlive.projection.mirror.bean;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The ADTS header of a mirrored AAC frame is read into the fields and codec config the decoder is set up with. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.lanvenex.video.HostTestApplication.class)
public class AdtsHeadTest {

    @Test
    public void aacLcStereoHeaderIsRead() {
        // AAC-LC, 44.1 kHz, 2 channels, no CRC, frame of 371 bytes, VBR.
        AdtsHead head = new AdtsHead(new byte[]{
                (byte) 0xFF, (byte) 0xF1, 0x50, (byte) 0x80, 0x2E, 0x7F, (byte) 0xFC});
        assertEquals(0xFFF, head.getSyncWord());
        assertEquals(1, head.getProtectionAbsent());
        assertEquals(2, head.getProfileLevel());
        assertEquals(44100, head.getSamplingRate());
        assertEquals(2, head.getChannelConfiguration());
        assertEquals(371, head.getFrameLength());
        assertEquals(364, head.getDataLen());
        assertEquals(0x7FF, head.getBufferFullness());
        assertArrayEquals(new byte[]{0x12, 0x10}, head.getCsd0());
    }

    @Test
    public void headerWithCrcCountsNineBytes() {
        AdtsHead head = new AdtsHead(new byte[]{
                (byte) 0xFF, (byte) 0xF0, 0x50, (byte) 0x80, 0x2E, 0x7F, (byte) 0xFC, 0x12, 0x34});
        assertEquals(0, head.getProtectionAbsent());
        assertEquals(362, head.getDataLen());
        assertEquals(0x1234, head.getCrc());
    }
}
