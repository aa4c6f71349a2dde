/*
 * Reads and writes fields of 7-byte AAC ADTS frame headers, converts between sampling-frequency
 * indexes and rates in Hz, and builds the 2-byte AudioSpecificConfig (csd-0). The index-to-rate
 * table is filled once in a static initializer before any method can use it. Each getter expects
 * the header at offset 0 of the array: most read up to byte 6, and getCrc reads bytes 7 and 8.
 */
package com.tencent.qqlive.projection.utils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class AACUtil {
    private AACUtil() {
    }

    private static final Map<Integer, Integer> SAMPLING_MAP = new HashMap<>();
    static {
        initSampling();
    }
    /**
     * Writes a header into the first 7 bytes of buf for profile 2, 48000 Hz (index 3) and channel
     * configuration 2; buf must hold at least 7 bytes, and size goes into the frame-length field.
     */
    public static void addADTS(byte[] buf, int size) {
        int sampling = samplingToIndex(48000);
        // 后面两个参数：一个是通道数，一个是数据长度
        byte[] adtsBytes = addADTS(2, sampling, 2, size);
        System.arraycopy(adtsBytes, 0, buf, 0, adtsBytes.length);
    }

    /**
     * 11 bits: the low 5 bits of byte 5 followed by the top 6 bits of byte 6, so a header from
     * addADTS gives 0x7FF.
     */
    public static int getBufferFullness(byte[] head) {
        return ((0xff & head[5]) & 0x1f) << 6 |
                ((0xff & head[6]) >> 2);
    }

    /**
     * Example with object type 2, index 4 and 2 channels: byte 0 takes index bits 1–3 into bits
     * 0–2 (value 2) plus the type in bits 3–7 (16), giving 0x12; byte 1 takes the channels in bits
     * 3–6 (16) and index bit 0 in bit 7 (0), giving 0x10.
     */
    public static byte[] getCSD0(int audioObjectType, int samplingFrequencyIndex, int channelConfig) {
        // 5 bit: audio object type
        // 4 bit: frequency index
        // 4 bit: channel configuration
        // 3 bit: frame length
        byte audioObjectTypeInfo = 0;
        int index = 0;
        for (int i = 1; i <= 3; i++) {
            if (((samplingFrequencyIndex >> i) & 1) == 1) {
                audioObjectTypeInfo += Math.pow(2, index);
            }
            index++;
        }
        for (int i = 0; i < 5; i++) {
            if (((audioObjectType >> i) & 1) == 1) {
                audioObjectTypeInfo += Math.pow(2, index);
            }
            index++;
        }
        byte freqInfo = 0;
        index = 3;
        for (int i = 0; i < 4; i++) {
            if (((channelConfig >> i) & 1) == 1) {
                freqInfo += Math.pow(2, index);
            }
            index++;
        }
        // The lowest bit of the sampling index does not fit in byte 0, so it becomes the top bit
        // of byte 1.
        if ((samplingFrequencyIndex & 1) == 1) {
            freqInfo += Math.pow(2, index);
        }
        byte[] csd0 = new byte[2];
        csd0[0] = (byte)(audioObjectTypeInfo & 0xff);
        csd0[1] = (byte)(freqInfo & 0xff);
        return csd0;
    }

    public static int getChannelConfig(byte[] data) {
        // 3 bits: the lowest bit of byte 2 becomes the high bit, and the top two bits of byte 3
        // follow it.
        return ((((0xff & data[2]) & 0x01) << 2) | (((0xff & data[3]) >> 6) & 0x3));
    }

    public static int getCopyRightIdentificationBit(byte[] head) {
        return ((0xff & head[3]) >> 3) & 0x01;
    }

    public static int getCopyRightIdentificationStart(byte[] head) {
        return ((0xff & head[3]) >> 2) & 0x01;
    }

    /**
     * Reads the CRC that follows the 7-byte header, so the array must hold at least 9 bytes.
     */
    public static short getCrc(byte[] data) {
        return (short) ((0xff & data[7]) << 8 |
                (0xff & data[8]));
    }

    /**
     * 13 bits from bytes 3–5; for a header from addADTS with size 100, byte 4 is 12 and byte 5
     * starts with 100, so this returns 12<<3 | 4 = 100.
     */
    public static int getFrameLength(byte[] data) {
        return (((0xff & data[3]) & 0x03 ) << 11) |
                ((0xff & data[4]) << 3) |
                ((0xff & data[5]) >> 5);
    }

    public static int getHome(byte[] head) {
        return ((0xff & head[3]) >> 4) & 0x01;
    }

    public static int getId(byte[] head) {
        return ((0xff & head[1]) >> 3) & 0x01;
    }


    public static int getLayer(byte[] head) {
        return ((0xff & head[1]) >> 1) & 0x03;
    }

    public static int getNumberOfRawDataBlocksInFrame(byte[] head) {
        return (0xff & head[6]) & 0x03;
    }

    public static int getOriginalCopy(byte[] head) {
        return ((0xff & head[3]) >> 5) & 0x01;
    }


    public static int getPrivateBit(byte[] head) {
        return ((0xff & head[2]) >> 1) & 0x1;
    }

    public static int getProfile(byte[] data) {
        return (0xff & data[2]) >> 6;
    }

    /**
     * Returns the protection-absent bit; addADTS writes 1 there through 0xF1.
     */
    public static int getProtection(byte[] head) {
        return (0xff & head[1]) & 0x01;
    }

    public static int getSamplingFrequencyIndex(byte[] data) {
        return ((0xff & data[2]) >> 2)  & 0x0f;
    }

    /**
     * 12 bits; a header written by addADTS yields 0xFFF.
     */
    public static int getSyncWord(byte[] data) {
        return ((0xff & data[0]) << 4)
                | ((0xff & data[1]) >> 4);
    }

    private static void initSampling() {
        SAMPLING_MAP.put(0, 96000);
        SAMPLING_MAP.put(1, 88200);
        SAMPLING_MAP.put(2, 64000);
        SAMPLING_MAP.put(3, 48000);
        SAMPLING_MAP.put(4, 44100);
        SAMPLING_MAP.put(5, 32000);
        SAMPLING_MAP.put(6, 24000);
        SAMPLING_MAP.put(7, 22050);
        SAMPLING_MAP.put(8, 16000);
        SAMPLING_MAP.put(9, 12000);
        SAMPLING_MAP.put(10, 11025);
        SAMPLING_MAP.put(11, 8000);
        SAMPLING_MAP.put(12, 7350);
    }

    /**
     * An index outside 0–12 falls back to 44100.
     */
    public static int samplingIndexToSampling(int index) {
        Integer sampling = SAMPLING_MAP.get(index);
        if (sampling != null) {
            return sampling;
        }

        return 44100;
    }

    /**
     * Reverse linear lookup over the table; an unlisted rate returns 4, for example 48000 returns
     * 3.
     */
    public static int samplingToIndex (int sampling) {
        Iterator<Map.Entry<Integer, Integer>> it = SAMPLING_MAP.entrySet().iterator();
        while(it.hasNext()) {
            Map.Entry<Integer, Integer> entry = it.next();
            if (sampling == entry.getValue()) {
                return entry.getKey();
            }
        }
        return 4;
    }

    public static byte[] addADTS(int profile, int sampleRateType, int
            channel, int size) {

        // fill in ADTS data

        byte[] packet = new byte[7];

        int frameLength = size;

        packet[0] = (byte) 0xFF;

        packet[1] = (byte) 0xF1;

        // The profile is stored minus one; for profile 2, index 3 and 2 channels this is 64 + 12 +
        // 0 = 0x4C.
        packet[2] = (byte) (((profile - 1) << 6)

                + (sampleRateType << 2) + (channel >> 2));

        // The two low channel bits go in the top of byte 3, and frame-length bits 11–12 go in its
        // bottom.
        packet[3] = (byte) (((channel & 3) << 6) + (frameLength >> 11));

        packet[4] = (byte) ((frameLength & 0x7FF) >> 3);

        // The low three length bits go on top, and 0x1F together with 0xFC in byte 6 sets buffer
        // fullness to 0x7FF; the last two bits stay 0, meaning one raw data block.
        packet[5] = (byte) (((frameLength & 7) << 5) + 0x1F);

        packet[6] = (byte) 0xFC;

        return packet;

    }

}
