package com.tencent.ai.speech.encode;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.junit.Test;

/** PCM samples handed to the speech upload come back as bytes in the caller's buffer, as AISpeechServiceAsrImpl reads them. */
public class AIAudioEncodePcmTest {

    @Test
    public void samplesAreWrittenIntoTheCallersBufferAndCounted() {
        short[] samples = {1, 0x0203, -2};
        byte[] out = new byte[samples.length * 4];

        assertEquals(4, new AIAudioEncodePcm().encode(samples, 2, out));

        ByteBuffer expected = ByteBuffer.allocate(out.length).order(ByteOrder.nativeOrder());
        expected.putShort(0, (short) 1).putShort(2, (short) 0x0203);
        assertArrayEquals(expected.array(), out);
    }
}
