/*
 * Wraps Cipher.doFinal so that, when data tracing is enabled, the MD5 hex digest of each
 * ciphertext is mapped to the input that produced it in a shared static concurrent map.
 * getSourceData follows that map repeatedly, hashing each value it finds as the next key, so data
 * encrypted several times resolves back to the innermost input.
 */
package com.tencent.qmethod.pandoraex.monitor;

import com.tencent.qmethod.pandoraex.core.ext.netcap.NetworkCaptureHelper;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;

public class DataTraceMonitor {

    private static ConcurrentHashMap<String, byte[]> sourceTrace = new ConcurrentHashMap<>();

    /**
     * 数据流追踪
     *
     * @param c   加密器
     * @param req 要加密的数据
     * @throws IllegalBlockSizeException
     * @throws BadPaddingException
     */
    public static byte[] cipherDoFinal(Cipher c, byte[] req) throws IllegalBlockSizeException, BadPaddingException {
        // doFinal runs before the tracing check, so the result and any exception are the same
        // whether tracing is on or off.
        byte[] encryptData = c.doFinal(req);
        if (!NetworkCaptureHelper.isEnableDataTrace()) {
            return encryptData;
        }
        record(encryptData, req);
        return encryptData;
    }

    public static String getMD5(byte[] data) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] messageDigest = md.digest(data);
            StringBuilder sb = new StringBuilder();
            for (byte b : messageDigest) {
                // 使用%02x格式化字节，确保两位数
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("MD5 algorithm is not available", e);
        }
    }

    public static byte[] getSourceData(byte[] data) {
        byte[] result = null;
        byte[] key = data;
        // Example: if A encrypts to B and B to C, passing C finds B, then A, and stops when A has
        // no entry; an unrecorded input returns null.
        while (key != null) {
            key = sourceTrace.get(getMD5(key));
            if (key != null) {
                result = key;
            }
        }
        return result;
    }

    public static void record(byte[] encrypt, byte[] src) {
        sourceTrace.put(getMD5(encrypt), src);
    }
}
