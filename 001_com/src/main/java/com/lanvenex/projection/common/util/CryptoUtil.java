/*
 * Provides string crypto helpers: encrypt and decrypt run AES in ECB mode with PKCS7 padding under
 * a 32-byte key taken from a string, and carry ciphertext as unpadded, unwrapped Base64.
 * getCryptoKey mixes two strings byte by byte into a 32-byte value returned as 64 lowercase hex
 * characters, and hmacSha1String returns an HMAC-SHA1 digest as hex. The methods share only the
 * ZERO_BYTES template and the hex and UTF-8 helpers. encrypt and decrypt return their input
 * unchanged on any failure instead of throwing.
 */
package com.lanvenex.projection.common.util;

import android.util.Base64;

import com.tencent.qmethod.pandoraex.monitor.DataTraceMonitor;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtil {
    /**
     * Template for the 32-byte result of getCryptoKey; it is cloned before each write so the
     * shared array stays unchanged.
     */
    private static final byte[] ZERO_BYTES = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

    /**
     * Writes each byte as two lowercase hex digits. Masking with 0xFF stops sign extension, so
     * byte -1 becomes "ff", and byte 5 becomes "5", which is padded to "05". An empty array yields
     * an empty string.
     */
    private static String bytesToHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            String hex = Integer.toHexString(0xFF & bytes[i]);
            if (hex.length() == 1) {
                sb.append('0');
            }
            sb.append(hex);
        }
        return sb.toString();
    }

    /**
     * Reverses encrypt: it Base64-decodes str, decrypts it with the first 32 UTF-8 bytes of key
     * and returns the UTF-8 text. A null key, a key shorter than 32 bytes, bad Base64 or a
     * decryption error all make it return str as given, so callers cannot tell input that failed
     * to decrypt from plain input.
     */
    public static String decrypt(String key, String str) {
        try {
            // The check counts UTF-8 bytes, not chars, so a key of 11 three-byte characters (33
            // bytes) passes.
            int length = key.getBytes("UTF-8").length;
            if (length < 32) {
                return str;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return str;
        }

        byte[] resultBytes = null;
        try {
            // Keys longer than 32 bytes are cut to their first 32, so keys that differ only after
            // that point act the same; 32 bytes gives AES-256.
            byte[] bytes32Key = Arrays.copyOf(key.getBytes("UTF-8"), 32);
            SecretKeySpec secretKeySpec = new SecretKeySpec(bytes32Key, "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS7Padding");
            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(2, secretKeySpec);
            // Flag 3 is Base64.NO_PADDING combined with NO_WRAP, the same flags encrypt uses.
            resultBytes = DataTraceMonitor.cipherDoFinal(cipher, Base64.decode(str, 3));
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (resultBytes == null) {
            return str;
        }
        try {
            return new String(resultBytes, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return str;
        }
    }

    /**
     * Mirror of decrypt: it UTF-8 encodes str, encrypts it under the same 32-byte key rule and
     * returns unpadded, single-line Base64 text. The same fallbacks apply: str comes back
     * unchanged when the key is under 32 UTF-8 bytes or when any step throws.
     */
    public static String encrypt(String key, String str) {
        try {
            int length = key.getBytes("UTF-8").length;
            if (length < 32) {
                return str;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return str;
        }

        byte[] resultBytes = null;
        try {
            byte[] bytes32Key = Arrays.copyOf(key.getBytes("UTF-8"), 32);
            SecretKeySpec secretKeySpec = new SecretKeySpec(bytes32Key, "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS7Padding");
            // Mode 1 is Cipher.ENCRYPT_MODE.
            cipher.init(1, secretKeySpec);
            resultBytes = DataTraceMonitor.cipherDoFinal(cipher, str.getBytes("UTF-8"));
            resultBytes = Base64.encode(resultBytes, 3);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (resultBytes == null) {
            return str;
        }
        try {
            return new String(resultBytes, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return str;
        }
    }

    /**
     * Copies oldBytes into a new array of len bytes and fills the tail with fillByte; len must be
     * at least oldBytes.length, or arraycopy throws.
     */
    private static byte[] fillBytes(int len, byte[] oldBytes, byte fillByte) {
        byte[] bytes = new byte[len];
        System.arraycopy(oldBytes, 0, bytes, 0, oldBytes.length);
        for (int i = oldBytes.length; i < len; i++) {
            bytes[i] = fillByte;
        }
        return bytes;
    }

    /**
     * Pads the shorter string with '0' chars to equal length, then combines byte i of the first
     * with the mirrored byte of the second: XOR at even indexes, AND at odd ones. Example: "ab"
     * and "c" become "ab" and "c0". Index 0 gives 0x61 ^ 0x30 = 0x51 and index 1 gives 0x62 & 0x63
     * = 0x62, so the hex starts "5162" and zero bytes fill it out to 64 characters.
     */
    public static String getCryptoKey(String str1, String str2) {
        int diff = str1.length() - str2.length();
        StringBuilder sb = new StringBuilder(Math.abs(diff));
        for (int i = 0; i < Math.abs(diff); i++) {
            sb.append("0");
        }
        String s1, s2;
        if (diff < 0) {
            s1 = str1 + sb.toString();
            s2 = str2;
        } else {
            s1 = str1;
            s2 = str2 + sb.toString();
        }
        byte[] bytes1;
        byte[] bytes2;
        try {
            bytes1 = s1.getBytes("UTF-8");
            bytes2 = s2.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return bytesToHexString(ZERO_BYTES);
        }
        // Equal char counts can still give unequal UTF-8 byte counts when the strings hold
        // multi-byte characters. In that case the unpadded strings are encoded again and the
        // shorter byte array is padded with the '0' byte.
        if (bytes1.length != bytes2.length) {
            //长度不一，处理成用 '0' 来填充，使两个数组长度一致 ('0' -> 0x30)
            byte c = '0';
            try {
                c = "0".getBytes("UTF-8")[0];
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            bytes1 = stringToBytes(str1);
            bytes2 = stringToBytes(str2);

            if (bytes1.length - bytes2.length > 0) {
                bytes2 = fillBytes(bytes1.length, bytes2, c);
            } else {
                bytes1 = fillBytes(bytes2.length, bytes1, c);

            }
        }

        byte[] bytes = new byte[bytes1.length];
        for (int i = 0; i < bytes1.length; i++) {
            if (i % 2 == 0) {
                bytes[i] = (byte) (bytes1[i] ^ bytes2[bytes1.length - 1 - i]);
            } else {
                bytes[i] = (byte) (bytes1[i] & bytes2[bytes1.length - 1 - i]);
            }
        }

        byte[] result = ZERO_BYTES.clone();
        // A result of up to 32 bytes sits at the start with zero bytes after it; a longer one
        // gives its middle 32 bytes, so 40 bytes copy indexes 4 to 35.
        if (bytes.length <= 32) {
            System.arraycopy(bytes, 0, result, 0, bytes.length);
        } else {
            System.arraycopy(bytes, bytes.length / 2 - 16, result, 0, 32);
        }

        return bytesToHexString(result);
    }

    /**
     * Returns the 20-byte HMAC-SHA1 of dataBytes under keyBytes. It returns an empty array if the
     * algorithm is missing, the key is rejected or anything else throws; an empty or null keyBytes
     * makes SecretKeySpec throw, which the second catch handles.
     */
    public static byte[] hmacSha1(byte[] keyBytes, byte[] dataBytes) {
        try {
            SecretKeySpec secretKey = new SecretKeySpec(keyBytes, "HmacSHA1");
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(secretKey);
            return mac.doFinal(dataBytes);
        } catch (NoSuchAlgorithmException | InvalidKeyException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new byte[0];
    }

    /**
     * Hex form of hmacSha1: 40 lowercase characters on success, and an empty string when hmacSha1
     * fails.
     */
    public static String hmacSha1String(String key, String data) {
        byte[] hmacRet = hmacSha1(stringToBytes(key), stringToBytes(data));
        return bytesToHexString(hmacRet);
    }

    /**
     * Falls back to the platform default charset only if UTF-8 is reported as unsupported.
     */
    private static byte[] stringToBytes(String str) {
        try {
            return str.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return str.getBytes();
    }
}
