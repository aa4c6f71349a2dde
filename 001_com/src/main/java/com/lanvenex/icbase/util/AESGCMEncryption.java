/*
 * Decrypts AES-GCM data whose key, ciphertext and IV each arrive as Base64 strings, and returns
 * the plaintext bytes. Any failure along the way is logged and turned into null, so callers must
 * check for null. Failures include bad Base64, a wrong key size and a failed authentication check.
 */
package com.lanvenex.icbase.util;

import android.util.Base64;

import com.lanvenex.icbase.log.ICLog;
import com.tencent.qmethod.pandoraex.monitor.DataTraceMonitor;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESGCMEncryption {
    public static byte[] decrypt(String cipherText, String key, String iv) {
        try {
            byte[] keyBytes = Base64.decode(key, Base64.DEFAULT);
            SecretKey secretKey = new SecretKeySpec(keyBytes, "AES");

            // In GCM the authentication tag sits at the end of the ciphertext; a changed byte or a
            // wrong key or IV makes the final step throw instead of returning data.
            byte[] cipherBytes = Base64.decode(cipherText, Base64.DEFAULT);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            byte[] ivBytes = Base64.decode(iv, Base64.DEFAULT);
            IvParameterSpec ivParameterSpec = new IvParameterSpec(ivBytes);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, ivParameterSpec);
            return DataTraceMonitor.cipherDoFinal(cipher, cipherBytes);
        } catch (Exception err) {
            ICLog.e("AESGCMEncryption", "decrypt exception:" + err);
        }
        return null;
    }

}
