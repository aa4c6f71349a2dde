/*
 * Wraps DES-CBC with PKCS5 padding, Android Base64 with NO_WRAP, and file MD5. encrypt, decrypt
 * and encryptString all use the same fixed key and IV strings, so decrypt reverses encrypt. Most
 * methods return null, "" or the input on failure instead of throwing.
 */
package com.tencent.adcore.utility;

import android.text.TextUtils;
import android.util.Base64;

import com.tencent.qmethod.pandoraex.monitor.DataTraceMonitor;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.Charset;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * 主要实现了DES加密和MD5编码.
 */

public class Md5Encryptor {

    /**
     * Pads the text with '&' to a multiple of 8 chars: 13 chars leave remainder 5, so 3 are added
     * to make 16, and a multiple of 8 gets none. The cipher bytes are then prefixed with a single
     * byte of 1 and Base64-encoded. If encryption fails, the input is returned unchanged. To
     * reverse it, decode Base64, drop the first byte, decrypt, and strip the '&' padding.
     */
    public static String encryptString(String encodingString) {
        int remainder = encodingString.length() % 8;
        String temp = encodingString;
        int addBytes = 8 - remainder;
        if (addBytes < 8) {
            for (int i = 0; i < addBytes; i++) {
                temp += "&"; // 补位字符，可随便修改;
            }
        }
        byte[] first = null;
        try {
            first = encryptDes("<des-key>", "12345678", (temp).getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (first == null) {
            return encodingString;
        }
        byte[] extraBytes = new byte[1 + first.length];
        extraBytes[0] = 1;
        System.arraycopy(first, 0, extraBytes, 1, first.length);
        String result = Base64.encodeToString(extraBytes, Base64.NO_WRAP);
        return result;
    }

    /**
     * Returns null for any null argument or any failure, including a wrong key, a bad IV length or
     * bad padding.
     */
    public static byte[] decryptDes(String keyStr, String ivStr, byte[] data) {

        if (keyStr == null || ivStr == null || data == null) {
            return null;
        }
        byte[] byteResult = null;
        try {
            // DESKeySpec uses the first 8 bytes of the key in the default charset, and fewer than
            // 8 bytes throws, which ends in null.
            DESKeySpec dks = new DESKeySpec(keyStr.getBytes());

            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey key = keyFactory.generateSecret(dks);
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");

            // CBC needs an 8-byte IV, so any other length fails at init and returns null.
            IvParameterSpec iv = new IvParameterSpec(ivStr.getBytes());

            cipher.init(Cipher.DECRYPT_MODE, key, iv);

            byteResult = DataTraceMonitor.cipherDoFinal(cipher, data);
        } catch (Exception e) {
            AdLogger.error(e.getMessage());
            return null;
        }
        return byteResult;
    }

    /**
     * Returns null when file is not a regular file or reading fails; the stream is always closed.
     */
    public static String fileMd5(File file) {
        if (!file.isFile()) {
            return null;
        }
        MessageDigest digest = null;
        FileInputStream in = null;
        byte buffer[] = new byte[1024];
        int len;
        try {
            digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (Throwable e) {

            }
        }
        // The digest is formatted by AdCoreUtils.toHexString with an empty separator.
        String string = AdCoreUtils.toHexString(digest.digest(), "");
        return string;
    }

    public static String encodeBase64(byte[] input) {
        return Base64.encodeToString(input, Base64.NO_WRAP);
    }

    /**
     * Returns null for input that is not valid Base64, after printing the stack trace.
     */
    public static byte[] decodeBase64Bytes(byte[] inputBytes) {
        byte[] bytes = null;
        try {
            bytes = Base64.decode(inputBytes, Base64.NO_WRAP);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return bytes;
    }

    /**
     * Returns "" for empty or undecodable input; otherwise decodes the bytes as UTF-8.
     */
    public static String decodeBase64String(String input) {
        String decodeStr = "";
        if (!TextUtils.isEmpty(input)) {
            try {
                byte[] decodedByte = Base64.decode(input, Base64.NO_WRAP);
                decodeStr = new String(decodedByte, Charset.forName("UTF-8"));
            } catch (Exception e) {
                AdLogger.error("EncryptUtil", "decodeBase64", e);
            }
        }
        return decodeStr;
    }

    /**
     * Mirrors decryptDes in ENCRYPT_MODE; even an Error is caught, logged and turned into null.
     */
    public static byte[] encryptDes(String keyStr, String ivStr, byte[] data) {
        if (keyStr == null || ivStr == null || data == null) {
            return null;
        }
        byte[] byteResult = null;
        try {
            DESKeySpec dks = new DESKeySpec(keyStr.getBytes());

            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey key = keyFactory.generateSecret(dks);
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            IvParameterSpec iv = new IvParameterSpec(ivStr.getBytes());

            cipher.init(Cipher.ENCRYPT_MODE, key, iv);

            byteResult = DataTraceMonitor.cipherDoFinal(cipher, data);
        } catch (Throwable ex) {
            AdLogger.error(ex.getMessage());
            return null;
        }
        return byteResult;
    }

    public static byte[] decrypt(byte[] data) {
        return decryptDes("<des-key>", "12345678", data);
    }

    /**
     * Uses the default charset, unlike decodeBase64String, which decodes as UTF-8.
     */
    public static String encodeBase64String(String input) {
        return Base64.encodeToString(input.getBytes(), Base64.NO_WRAP);
    }

    public static byte[] encrypt(byte[] data) {
        return encryptDes("<des-key>", "12345678", data);
    }
}
