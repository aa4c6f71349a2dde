package com.tencent.ai.speech.utils;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES encryption of the scene info sent with a recognition request.
 */
public class AESUtils {
    private static final String TAG = "AESUtils";

    /** The data encrypted with the key (AES/ECB/PKCS5Padding), or null when that fails. */
    public static byte[] encrypt(byte[] data, String key) {
        try {
            SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, keySpec);
            return cipher.doFinal(data);
        } catch (Exception e) {
            TasLog.LOGE(TAG, "encrypt failed: " + e);
            return null;
        }
    }
}
