/*
 * Decodes standard Base64 text into bytes using a 256-entry lookup table that the static block
 * builds once. Both decode methods run the same steps. They trim characters the table marks
 * negative from each end, count trailing '=' padding and compute the exact output size. They then
 * turn each full four-character group into three bytes, skipping a CRLF after every 76 characters,
 * and decode the final partial group. decodeRange applies these steps to a slice of the string
 * that starts at index.
 */
package app.codec2;

import java.util.Arrays;

/**
 * Base64 解码
 */
public class Base64Decoder {
    /**
     * Translates the specified Base64 string into a byte array.
     * Leading/trailing illegal characters are skipped; CRLF line separators
     * every 76 characters are skipped.
     *
     * @param s the base64 string (not null)
     * @return the byte array (not null)
     */
    public static final byte[] decode(String s) {
        byte[] bytes;
        int i = 0;
        int length2 = 0;
        int length = s.length();
        if (length == 0)
            return new byte[0];
        int length3 = length - 1;
        while (i < length3 && DECODE_TABLE[s.charAt(i) & 0xff] < 0)
            i++;
        // Trailing characters outside the table are dropped, but padding stays because '=' maps to
        // 0 and is checked just below.
        while (length3 > 0 && DECODE_TABLE[s.charAt(length3) & 0xff] < 0)
            length3--;
        if (s.charAt(length3) == '=') {
            if (s.charAt(length3 - 1) == '=')
                length2 = 2;
            else
                length2 = 1;
        }
        int length4 = length3 - i + 1;
        int sepCount = 0;
        // If the character at position 76 is '\r', the text is treated as 76-character lines
        // joined by CRLF, so every 78 characters carry two separator characters; e.g. length4 154
        // gives 154/78 = 1 break and sepCount 2.
        if (length > 76)
            sepCount = (s.charAt(76) == '\r' ? length4 / 78 : 0) << 1;
        // Six bits per data character, minus one byte per '='; e.g. "TWE=" gives 4*6>>3 = 3, minus
        // 1 = 2 bytes.
        int length5 = ((length4 - sepCount) * 6 >> 3) - length2;
        bytes = new byte[length5];
        int length6 = length5 / 3 * 3;
        int x, y, z;
        int outByteIndex = 0;
        int lineIndex = 0;
        while (outByteIndex < length6) {
            x = DECODE_TABLE[s.charAt(i++)];
            y = DECODE_TABLE[s.charAt(i++)];
            z = DECODE_TABLE[s.charAt(i++)];
            int val = DECODE_TABLE[s.charAt(i++)];
            int result = ((x) << 18) | ((y) << 12) | ((z) << 6) | val;
            bytes[outByteIndex++] = (byte) (result >> 16);
            bytes[outByteIndex++] = (byte) (result >> 8);
            bytes[outByteIndex++] = (byte) result;
            if (sepCount > 0) {
                lineIndex++;
                // skip the line separator after every 76 characters
                if (lineIndex == 19) {
                    // Nineteen groups of four make 76 characters, so i jumps over the
                    // two-character CRLF that follows.
                    i += 2;
                    lineIndex = 0;
                }
            }
        }
        if (outByteIndex < length5) {
            int accum = 0;
            // The remaining characters before the padding are packed from bit 18 downward; for
            // "TWE=" with length6 0, T, W and E land at shifts 18, 12 and 6.
            for (int k = 0; i <= length3 - length2; k++) {
                accum |= DECODE_TABLE[s.charAt(i++)] << (18 - k * 6);
            }
            // Bytes come off the top of the 24-bit group, shift 16 then 8, until the computed size
            // is reached.
            int k = 16;
            while (outByteIndex < length5) {
                bytes[outByteIndex++] = (byte) (accum >> k);
                k -= 8;
            }
        }
        return bytes;
    }

    /**
     * 解码由从index开始，长度为length的字符串
     *
     * @param s the base64 string (not null)
     * @param index start index in s
     * @param length number of characters to decode
     * @return the byte array (not null)
     */
    public static final byte[] decodeRange(String s, int index, int length) {
        // Same steps as decode, except that i starts at index, the last character is at
        // index+length-1 and the separator check reads index+76.
        int length2 = 0;
        if (length == 0)
            return new byte[0];
        int i = index;
        int length3 = i + length - 1;
        while (i < length3 && DECODE_TABLE[s.charAt(i)] < 0)
            i++;
        while (length3 > 0 && DECODE_TABLE[s.charAt(length3)] < 0)
            length3--;
        if (s.charAt(length3) == '=') {
            if (s.charAt(length3 - 1) == '=')
                length2 = 2;
            else
                length2 = 1;
        }
        int length4 = length3 - i + 1;
        int sepCount = 0;
        if (length > 76)
            sepCount = (s.charAt(index + 76) == '\r' ? length4 / 78 : 0) << 1;
        int length5 = ((length4 - sepCount) * 6 >> 3) - length2;
        byte[] bytes = new byte[length5];
        int length6 = length5 / 3 * 3;
        int x, y, z;
        int outByteIndex = 0;
        int lineIndex = 0;
        while (outByteIndex < length6) {
            x = DECODE_TABLE[s.charAt(i++)];
            y = DECODE_TABLE[s.charAt(i++)];
            z = DECODE_TABLE[s.charAt(i++)];
            int val = DECODE_TABLE[s.charAt(i++)];
            int result = ((x) << 18) | ((y) << 12) | ((z) << 6) | val;
            bytes[outByteIndex++] = (byte) (result >> 16);
            bytes[outByteIndex++] = (byte) (result >> 8);
            bytes[outByteIndex++] = (byte) result;
            if (sepCount > 0) {
                lineIndex++;
                // skip the line separator after every 76 characters
                if (lineIndex == 19) {
                    i += 2;
                    lineIndex = 0;
                }
            }
        }
        if (outByteIndex < length5) {
            int accum = 0;
            for (int k = 0; i <= length3 - length2; k++) {
                accum |= DECODE_TABLE[s.charAt(i++)] << (18 - k * 6);
            }
            int k = 16;
            while (outByteIndex < length5) {
                bytes[outByteIndex++] = (byte) (accum >> k);
                k -= 8;
            }
        }
        return bytes;
    }

    public static final char[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

    public static final int[] DECODE_TABLE = new int[256];

    static {
        // Non-alphabet characters map to -1, which the trimming loops test for; '=' is then set to
        // 0 so that padding adds zero bits within a group.
        Arrays.fill(DECODE_TABLE, -1);
        for (int i = 0, iS = ALPHABET.length; i < iS; i++)
            DECODE_TABLE[ALPHABET[i]] = i;
        DECODE_TABLE['='] = 0;
    }
}
