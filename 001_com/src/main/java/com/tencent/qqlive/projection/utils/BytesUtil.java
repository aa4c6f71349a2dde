/*
 * Reads and writes fixed-width integers and floating-point values in byte arrays, compares byte
 * ranges and searches for a byte pattern. There are two styles of reader. The ByteBuffer-based
 * overloads check for null and for the upper bound through checkNullAndOffset, and they throw on
 * failure. The shift-based getInt, getLong, getIntTwoBytes and getLongFourBytes return 0 when the
 * array is too short. The shift-based readers and both encoders are big-endian. The ByteBuffer
 * readers take an explicit ByteOrder, and their one-argument shortcuts read at offset 0 in
 * big-endian, except getInt(byte[]), which reads little-endian. Every method is static and no
 * state is kept.
 */
package com.tencent.qqlive.projection.utils;

import com.lanvenex.icbase.log.ICLog;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class BytesUtil {
    private BytesUtil() {
    }

    /**
     * Both bounds are checked before the loop, so a window out of range gives false instead of an
     * exception. A null array also gives false, and a length of 0 that is in range gives true.
     */
    public static boolean arrayEquals(byte[] src, int srcPos, byte[] dst, int dstPos, int length) {
        if (src == null || dst == null) {
            return false;
        }
        if (src.length < length + srcPos) {
            return false;
        }
        if (dst.length < length + dstPos) {
            return false;
        }
        for (int i = 0; i < length; i++) {
            if (src[i + srcPos] != dst[i + dstPos]) {
                return false;
            }
        }
        return true;
    }

    /**
     * Emits the eight bits from most to least significant, so 5 gives "00000101". Masking with 1
     * after each arithmetic shift drops the sign extension, so -1 gives "11111111".
     */
    public static String byteToBit(byte b) {
        return "" +
                (byte) ((b >> 7) & 0x1) + (byte) ((b >> 6) & 0x1) +
                (byte) ((b >> 5) & 0x1) + (byte) ((b >> 4) & 0x1) +
                (byte) ((b >> 3) & 0x1) + (byte) ((b >> 2) & 0x1) +
                (byte) ((b >> 1) & 0x1) + (byte) ((b >> 0) & 0x1);
    }

    /**
     * Only the upper end is checked here. A negative offset is left to ByteBuffer.wrap, which
     * throws IndexOutOfBoundsException itself.
     */
    private static void checkNullAndOffset(byte[] bytes, int offset, int len) {
        if (bytes == null) {
            throw new NullPointerException("bytes is null");
        }
        if (offset + len > bytes.length) {
            throw new IndexOutOfBoundsException("bytes.length:" + bytes.length + " offset:" + offset + " len:" + len);
        }
    }

    public static boolean contains(byte[] bytes, byte[] seek) {
        int index = indexOf(bytes, seek);
        return index >= 0;
    }

    public static char getChar(byte[] bytes) {
        return getChar(bytes, 0, ByteOrder.BIG_ENDIAN);
    }

    public static char getChar(byte[] bytes, int offset, ByteOrder order) {
        checkNullAndOffset(bytes, offset, 2);
        ByteBuffer byteBuffer = ByteBuffer.wrap(bytes, offset, 2).order(order);
        return byteBuffer.getChar();
    }

    public static double getDouble(byte[] bytes) {
        return getDouble(bytes, 0, ByteOrder.BIG_ENDIAN);
    }

    public static double getDouble(byte[] bytes, int offset, ByteOrder order) {
        return getDouble(bytes, offset, 8, order);
    }

    public static double getDouble(byte[] bytes, int offset, int len) {
        return getDouble(bytes, offset, len, ByteOrder.BIG_ENDIAN);
    }

    /**
     * The window is len bytes long, but getDouble always consumes 8. Any len below 8 therefore
     * ends in BufferUnderflowException, and bytes past the first 8 are ignored.
     */
    public static double getDouble(byte[] bytes, int offset, int len, ByteOrder order) {
        checkNullAndOffset(bytes, offset, len);
        ByteBuffer byteBuffer = ByteBuffer.wrap(bytes, offset, len).order(order);
        return byteBuffer.getDouble();
    }

    public static float getFloat(byte[] bytes) {
        return getFloat(bytes, 0, ByteOrder.BIG_ENDIAN);
    }

    public static float getFloat(byte[] bytes, int offset, ByteOrder order) {
        checkNullAndOffset(bytes, offset, 4);
        ByteBuffer byteBuffer = ByteBuffer.wrap(bytes, offset, 4).order(order);
        return byteBuffer.getFloat();
    }

    public static int getInt(byte[] bytes) {
        return getInt(bytes, 0, ByteOrder.LITTLE_ENDIAN);
    }

    /**
     * The bound is checked against the full len, yet at most 4 bytes are combined, big-endian. For
     * example, {0x01,0x02,0x03} with offset 0 and len 3 gives 0x010203 (66051). A null array
     * throws NullPointerException when its length is read.
     */
    public static int getInt(byte[] bytes, int offset, int len) {
        if (bytes.length < offset + len) {
            return 0;
        }
        int n = len > 4 ? 4 : len;
        int result = 0;
        for (int i = offset; i < offset + n; i++) {
            // The shifted values occupy disjoint bits, so += acts as OR. In a 4-byte read, a
            // leading byte of 0x80 or more makes the result negative.
            result += (bytes[i] & 0xff) << ((offset + n - i - 1) * 8);
        }
        return result;
    }

    public static int getInt(byte[] bytes, int offset, ByteOrder order) {
        checkNullAndOffset(bytes, offset, 4);
        ByteBuffer byteBuffer = ByteBuffer.wrap(bytes, offset, 4).order(order);
        return byteBuffer.getInt();
    }

    /**
     * Reads an unsigned big-endian 16-bit value, so {0x12,0x34} gives 4660. With fewer than 2
     * bytes left it logs a warning and returns 0.
     */
    public static int getIntTwoBytes(byte[] bytes, int index) {
        if (bytes.length - index < 2) {
            ICLog.w("BytesUtil", "getIntTwoBytes error, len not has 2");
            return 0;
        }
        return 0 + ((bytes[index] & 0xff) << 8) + (bytes[index + 1] & 0xff);
    }

    public static long getLong(byte[] bytes) {
        return getLong(bytes, 0, ByteOrder.BIG_ENDIAN);
    }

    /**
     * Uses the same scheme as the int reader, with up to 8 bytes. The 0xffL mask makes each shift
     * a long shift, so shifts of 32 to 56 bits are not truncated.
     */
    public static long getLong(byte[] bytes, int offset, int len) {
        if (bytes.length < offset + len) {
            return 0;
        }
        int n = len > 8 ? 8 : len;
        long result = 0;
        for (int i = offset; i < offset + n; i++) {
            result += (bytes[i] & 0xffL) << ((offset + n - i - 1) * 8);
        }
        return result;
    }

    public static long getLong(byte[] bytes, int offset, ByteOrder order) {
        checkNullAndOffset(bytes, offset, 8);
        ByteBuffer byteBuffer = ByteBuffer.wrap(bytes, offset, 8).order(order);
        return byteBuffer.getLong();
    }

    /**
     * Masking with 0xffL keeps the value unsigned, so {0xFF,0xFF,0xFF,0xFF} gives 4294967295
     * rather than -1.
     */
    public static long getLongFourBytes(byte[] bytes, int index) {
        if (bytes.length - index < 4) {
            ICLog.w("BytesUtil", "getLong error, len not has 4");
            return 0;
        }
        return 0L + ((bytes[index] & 0xffL) << 24) + ((bytes[index + 1] & 0xffL) << 16) + ((bytes[index + 2] & 0xffL) << 8) + (bytes[index + 3] & 0xffL);
    }

    public static short getShort(byte[] bytes) {
        return getShort(bytes, 0, ByteOrder.BIG_ENDIAN);
    }

    public static short getShort(byte[] bytes, int offset, ByteOrder order) {
        checkNullAndOffset(bytes, offset, 2);
        ByteBuffer byteBuffer = ByteBuffer.wrap(bytes, offset, 2).order(order);
        return byteBuffer.getShort();
    }

    public static int indexOf(byte[] source, byte[] pattern) {
        return indexOf(source, pattern, 0);
    }

    /**
     * Follows String.indexOf semantics. A negative fromIndex is clamped to 0, and an empty pattern
     * matches at fromIndex. A fromIndex at or past the end matches only an empty pattern, which is
     * reported at the source length.
     */
    public static int indexOf(byte[] source, byte[] pattern, int fromIndex) {
        if (source == null || pattern == null) {
            return -1;
        }

        int sourceCount = source.length;
        int targetCount = pattern.length;
        if (fromIndex >= sourceCount) {
            return (targetCount == 0 ? sourceCount : -1);
        }
        if (fromIndex < 0) {
            fromIndex = 0;
        }
        if (targetCount == 0) {
            return fromIndex;
        }
        return indexOfInner(source, sourceCount, pattern, targetCount, fromIndex);
    }

    /**
     * Scans for the first byte, then compares the rest. Example: for source {1,2,3,2,3} and
     * pattern {2,3}, max is 3 and i skips to 1. source[2] equals target[1], j reaches end 3, so 1
     * is returned. A pattern longer than the source makes max negative, so the loop never runs.
     */
    private static int indexOfInner(byte[] source, int sourceLength, byte[] target, int targetLength, int fromIndex) {
        byte first = target[0];
        int max = (sourceLength - targetLength);

        for (int i = fromIndex; i <= max; i++) {
            /* Look for first byte. */
            if (source[i] != first) {
                // Skips non-matching bytes inside the loop body. If i passes max here, the i <=
                // max check below stops any comparison from reading beyond the source.
                while (++i <= max && source[i] != first) {
                    ;
                }
            }

            /* Found first byte, now look at the rest of the target */
            if (i <= max) {
                int j = i + 1;
                int end = j + targetLength - 1;
                for (int k = 1; j < end && source[j]
                        == target[k]; j++, k++) {
                    ;
                }
                if (j == end) {
                    /* Found whole target. */
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * For example, 0x01020304 becomes {1,2,3,4}. Only the low 8 bits of each shifted value survive
     * the byte cast.
     */
    public static byte[] intToBytes(int i) {
        byte[] bytes = new byte[4];
        // big-endian order
        bytes[0] = (byte) (i >> 24);
        bytes[1] = (byte) (i >> 16);
        bytes[2] = (byte) (i >> 8);
        bytes[3] =  (byte) i;
        return bytes;
    }

    public static byte[] longToBytes(long l) {
        byte[] bytes = new byte[8];
        // big-endian order
        bytes[0] = (byte) (l >> 56);
        bytes[1] = (byte) (l >> 48);
        bytes[2] = (byte) (l >> 40);
        bytes[3] = (byte) (l >> 32);
        bytes[4] = (byte) (l >> 24);
        bytes[5] = (byte) (l >> 16);
        bytes[6] = (byte) (l >> 8);
        bytes[7] = (byte) l;
        return bytes;
    }
}
