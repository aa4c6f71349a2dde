/*
 * Encrypts and decrypts strings with DES in CBC mode with PKCS5 padding, and carries its own
 * Base64 codec for the cipher bytes. encryptData encrypts and then encodes; decryptData decodes
 * and then decrypts with the same static key and IV. Any failure, including malformed Base64, is
 * printed and returned as an empty string instead of thrown.
 */
package com.tencent.qqlive.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * DES coder
 */
public class DESCoder {

    private static byte[] iv = { 0x01, 0x02, 0x03, 0x04, 0x05, 0x06, 0x07, 0x08 };
    private static String privateKey = "CHANGEME";
    /**
     * A 6-bit value indexes this table, so 0 maps to A and 63 to /; decode(char) is its inverse.
     */
    private static final char legalChars[] = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

    public static String encryptData(String sourceStr) {
        String result;
        try {
            IvParameterSpec zeroIv = new IvParameterSpec(iv);
            SecretKeySpec key = new SecretKeySpec(privateKey.getBytes(), "DES");
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key, zeroIv);
            // getBytes and new String use the platform default charset, so both ends must share
            // it. PKCS5 yields whole 8-byte blocks: 3 input bytes give 8 cipher bytes and 12
            // Base64 characters.
            byte[] encry_data = cipher.doFinal(sourceStr.getBytes());
            result = encodeBase64(encry_data);
        } catch (Exception e) {
            e.printStackTrace();
            result = "";
        }
        return result;
    }

    public static String decryptData(String encryData) {
        String result;
        try {
            DESCoder des = new DESCoder();
            byte[] encry_data = des.decodeBase64(encryData);
            IvParameterSpec zeroIv = new IvParameterSpec(iv);
            SecretKeySpec key = new SecretKeySpec(privateKey.getBytes(), "DES");
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, key, zeroIv);
            byte decryptedData[] = cipher.doFinal(encry_data);
            result = new String(decryptedData);
        } catch (Exception e) {
            e.printStackTrace();
            result = "";
        }
        return result;
    }

    public static String encodeBase64(byte byteData[]) {
        int charCount = 0;
        int byteDataLength = byteData.length;
        StringBuffer base64 = new StringBuffer((byteData.length * 3) / 2);
        int i;
        // Each full run of 3 bytes becomes a 24-bit value cut into four 6-bit indexes; the loop
        // leaves 0, 1 or 2 bytes over.
        for (i = 0; i <= byteDataLength - 3; i += 3) {
            int byte0 = byteData[i] & 0xff;
            int byte1 = byteData[i + 1] & 0xff;
            int byte2 = byteData[i + 2] & 0xff;
            int value = (byte0 << 16) | (byte1 << 8) | byte2;
            base64.append(legalChars[(value >> 18) & 0x3f]);
            base64.append(legalChars[(value >> 12) & 0x3f]);
            base64.append(legalChars[(value >> 6) & 0x3f]);
            base64.append(legalChars[(value >> 0) & 0x3f]);
            // charCount counts groups, so a space follows every 15th group, every 60 characters;
            // the decoder skips it.
            if (charCount++ >= 14) {
                charCount = 0;
                base64.append(" ");
            }
        }

        // Two leftover bytes give three characters plus =, one gives two plus ==. The byte 0x4D
        // gives value 0x4D0000, indexes 19 and 16, and so TQ==.
        if (i + 2 == byteDataLength) {
            int byte0 = byteData[i] & 0xff;
            int byte1 = byteData[i + 1] & 0xff;
            int value = (byte0 << 16) | (byte1 << 8);
            base64.append(legalChars[(value >> 18) & 0x3f]);
            base64.append(legalChars[(value >> 12) & 0x3f]);
            base64.append(legalChars[(value >> 6) & 0x3f]);
            base64.append("=");
        } else if (i + 1 == byteDataLength) {
            int byte0 = byteData[i] & 0xff;
            int value = (byte0 << 16);
            base64.append(legalChars[(value >> 18) & 0x3f]);
            base64.append(legalChars[(value >> 12) & 0x3f]);
            base64.append("==");
        }
        return base64.toString();
    }

    /**
     * Maps a Base64 character back to its 6-bit value; = counts as 0 so a padded group still sums,
     * and any other character outside the alphabet throws.
     */
    private static int decode(char c) {
        if (c >= 'A' && c <= 'Z') {
            return ((int) c) - 65;
        } else if (c >= 'a' && c <= 'z') {
            return ((int) c) - 97 + 26;
        } else if (c >= '0' && c <= '9') {
            return ((int) c) - 48 + 26 + 26;
        } else {
            switch (c) {
                case '+':
                    return 62;
                case '/':
                    return 63;
                case '=':
                    return 0;
                default:
                    throw new RuntimeException("unexpected code: " + c);
            }
        }
    }

    /**
     * Decodes the given Base64 string to the corresponding byte array.
     * 
     * @return the corresponding byte array.
     */
    public static byte[] decodeBase64(String s) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            decode(s, bos);
        } catch (IOException e) {
            throw new RuntimeException();
        }
        byte[] decodedBytes = bos.toByteArray();
        try {
            bos.close();
        } catch (IOException ex) {
            System.err.println("Error while decoding BASE64: " + ex.toString());
        }
        return decodedBytes;
    }

    private static void decode(String s, OutputStream os) throws IOException {
        int i = 0;

        int len = s.length();

        while (true) {
            // Characters up to space, including the inserted spaces, are skipped only between
            // groups of four.
            while (i < len && s.charAt(i) <= ' ') {
                i++;
            }

            if (i == len) {
                break;
            }

            // Each group needs all four characters, or charAt throws. For TQ== the sum is 19<<18
            // plus 16<<12, which is 0x4D0000.
            int tri = (decode(s.charAt(i)) << 18) + (decode(s.charAt(i + 1)) << 12) + (decode(s.charAt(i + 2)) << 6) + (decode(s.charAt(i + 3)));

            os.write((tri >> 16) & 255);
            // An = in third place means one byte, in fourth place two; either stops decoding, so
            // text after padding is ignored.
            if (s.charAt(i + 2) == '=')
                break;
            os.write((tri >> 8) & 255);
            if (s.charAt(i + 3) == '=')
                break;
            os.write(tri & 255);

            i += 4;
        }
    }
}
