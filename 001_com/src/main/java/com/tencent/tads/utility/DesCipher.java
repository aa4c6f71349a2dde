/*
 * Encrypts and decrypts byte arrays with DES in CBC mode with PKCS5 padding, building the key and
 * IV from the bytes of the given strings in the platform default charset. The final cipher step
 * goes through DataTraceMonitor.cipherDoFinal. Both methods return null on any null argument or
 * any failure, so a caller cannot tell a bad key from bad data.
 */
package com.tencent.tads.utility;

import com.tencent.qmethod.pandoraex.monitor.DataTraceMonitor;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DesCipher {

    /**
     * encrypt bytes with des algorithm.
     */
    public static byte[] encrypt(String pass, String iv, final byte[] content) {
        if (pass == null || iv == null || content == null) return null;

        try {
            // DESKeySpec uses the first 8 key bytes and throws if there are fewer, which the catch
            // turns into null.
            DESKeySpec keySpec = new DESKeySpec(pass.getBytes());
            // create a DES key
            SecretKey secretKey = SecretKeyFactory.getInstance("DES").generateSecret(keySpec);
            // create the cipher
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            // Cipher.ENCRYPT_MODE for encryption, Cipher.DECRYPT_MODE for decryption
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, new IvParameterSpec(iv.getBytes()));
            // do final encryption
            return DataTraceMonitor.cipherDoFinal(cipher, content);
        } catch (Throwable t) {
            return null;
        }
    }

    public static byte[] decrypt(String pass, String iv, final byte[] content) {
        if (pass == null || iv == null || content == null) return null;

        try {
            DESKeySpec keySpec = new DESKeySpec(pass.getBytes());

            SecretKey secretKey = SecretKeyFactory.getInstance("DES").generateSecret(keySpec);
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            // With a wrong key or corrupted content, decryption typically fails the padding check
            // and returns null.
            cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(iv.getBytes()));

            return DataTraceMonitor.cipherDoFinal(cipher, content);
        } catch (Exception ignored) {
        }
        return null;
    }
}
