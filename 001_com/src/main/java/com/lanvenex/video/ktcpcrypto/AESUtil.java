/*
 * Encrypts and decrypts byte arrays with AES in CBC mode with PKCS7 padding. Each call builds a
 * fresh Cipher from the caller's key and IV, so the class keeps no state. Failures are reported
 * through CryptoUtil.printfError: decrypt hands back its input on failure, while encrypt returns
 * null.
 */
package com.lanvenex.video.ktcpcrypto;

import androidx.annotation.Keep;

import com.tencent.qmethod.pandoraex.monitor.DataTraceMonitor;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

@Keep
public class AESUtil {
    private static final String ALGORITHM = "AES";
    private static final String TRANSFORMATION = "AES/CBC/PKCS7Padding";

    /**
     * Returns the input array itself when any argument is null or the cipher throws. That covers a
     * key that is not 16, 24 or 32 bytes, an IV that is not 16 bytes, or a failed padding check
     * under a wrong key, so the result alone does not tell a caller whether decryption happened.
     */
    public static byte[] decrypt(byte[] src, byte[] key, byte[] iv) {
        if (src == null || key == null || iv == null) {
            CryptoUtil.printfError("decrypt Parameter error");
            return src;
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            SecretKeySpec key2 = new SecretKeySpec(key, ALGORITHM);
            IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);
            cipher.init(Cipher.DECRYPT_MODE, key2, ivParameterSpec);
            // The final block and the padding removal run through DataTraceMonitor.cipherDoFinal
            // with the initialised cipher, not through a direct doFinal call.
            byte[] realData = DataTraceMonitor.cipherDoFinal(cipher, src);
            return realData;
        } catch (Exception e) {
            CryptoUtil.printfError("decrypt exception:" + e);
            return src;
        }
    }

    /**
     * Unlike decrypt, any failure returns null, so a caller never ends up holding the plaintext
     * in place of ciphertext.
     */
    public static byte[] encrypt(byte[] src, byte[] key, byte[] iv) {
        if (src == null || key == null || iv == null) {
            CryptoUtil.printfError("encrypt Parameter error");
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            SecretKeySpec key2 = new SecretKeySpec(key, ALGORITHM);
            IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);
            cipher.init(Cipher.ENCRYPT_MODE, key2, ivParameterSpec);
            byte[] encrypt = DataTraceMonitor.cipherDoFinal(cipher, src);
            return encrypt;
        } catch (Exception e) {
            CryptoUtil.printfError("encrypt exception:" + e);
            return null;
        }
    }
}
