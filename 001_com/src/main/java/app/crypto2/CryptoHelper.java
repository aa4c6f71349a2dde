/*
 * Wraps one AES-ECB and one AES-CBC cipher object in a single lazily created instance. encrypt and
 * decrypt use the ECB cipher with no IV, while encryptWithIv uses the CBC cipher with an IV the
 * caller supplies.
 */
package app.crypto2;

import app.crypto.AesCbcCipher;
import app.crypto.AesEcbCipher;

import java.security.SecureRandom;

public class CryptoHelper {
    AesEcbCipher cipher = new AesEcbCipher();

    AesCbcCipher cipherB = new AesCbcCipher();

    public static CryptoHelper getInstance() {
        return CryptoHelper.CryptoManagerHolder.INSTANCE;
    }

    private static class CryptoManagerHolder {
        public static CryptoHelper INSTANCE = new CryptoHelper();
    }

    /**
     * 私有构造函数
     */
    private CryptoHelper() {
    }

    /**
     * 加密
     *
     * @param data 原始data
     * @return 加密data base64后返回
     */
    public String encrypt(String data, String key) {
        return cipher.encryptString(data, key, null);
    }

    /**
     * 解密
     *
     * @param data 原始data base64后
     * @return 解密后data
     */
    public String decrypt(String data, String key) {
        return cipher.decryptString(data, key, null);
    }

    public String encryptWithIv(String data, String key, byte[] iv) {
        return cipherB.encryptString(data, key, iv);
    }

    /**
     * Returns a new array of 16 random bytes from SecureRandom, one AES block, for use as the IV
     * in encryptWithIv.
     */
    public byte[] generateIv() {
        byte[] iv = new byte[16];
        SecureRandom random = new SecureRandom();
        random.nextBytes(iv);
        return iv;
    }
}
