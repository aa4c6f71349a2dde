/*
 * Encrypts and decrypts with a key alone, using AlgoContantsUtil's key algorithm and ECB
 * transformation. Encryption returns Base64 text and decryption expects it. The string methods
 * convert text and key to UTF-8 and delegate to the byte methods, passing null instead of their iv
 * argument.
 */
package app.crypto;

import android.text.TextUtils;
import android.util.Base64;

import com.lanvenex.utils.algorithm.AlgoContantsUtil;
import com.tencent.qmethod.pandoraex.monitor.DataTraceMonitor;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class AesEcbCipher  {


    public boolean isValidKey(byte[] secretKey) {
        if (secretKey != null ){
            if (secretKey.length == 16 || secretKey.length == 32){
                return true;
            }
        }
        return false;
    }

    public String decryptString(String sourceData, String secretKey, byte[] iv) {
        String result = null;
        // Returns null when either argument is null or decryption fails; unlike encryptString,
        // empty input has no shortcut.
        if (sourceData != null && secretKey != null) {
            try {
                byte[] rawSourceData = sourceData.getBytes("UTF-8");
                byte[] key = secretKey.getBytes("UTF-8");
                byte[] arrData = decryptBytes(rawSourceData, key, null);
                if (arrData != null) {
                    result = new String(arrData, "UTF-8");
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    public byte[] decryptBytes(byte[] sourceData, byte[] secretKey, byte[] iv) {
        byte[] resultBuff = null;
        if (sourceData != null) {
            // Decryption accepts any key of 16 bytes or more, while encryptBytes takes only
            // exactly 16 or 32. A length the cipher itself rejects ends in the InvalidKeyException
            // branch below.
            if (secretKey == null || secretKey.length < 16) {
                return null;
            }

            try {
                SecretKeySpec skeySpec = new SecretKeySpec(secretKey, getKeyAlgorithm());
                Cipher cipher = Cipher.getInstance(getCipherTransformation());
                // Mode 2 is Cipher.DECRYPT_MODE. The input is Base64-decoded with the same flags,
                // 3, that encryptBytes encodes with, so the two round-trip.
                cipher.init(2, skeySpec);
                byte[] decodeBuf = Base64.decode(sourceData, 3);
                // Each listed exception is printed and leaves resultBuff null; an exception of any
                // other type reaches the caller, unlike encryptBytes, which catches every
                // Throwable.
                resultBuff = DataTraceMonitor.cipherDoFinal(cipher, decodeBuf);
            } catch (InvalidKeyException e) {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (NoSuchPaddingException e) {
                e.printStackTrace();
            } catch (IllegalBlockSizeException e) {
                e.printStackTrace();
            } catch (BadPaddingException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }

        return resultBuff;
    }

    public String encryptString(String sourceData, String secretKey, byte[] iv) {
        // "" for empty input, the input itself for an empty key, null when encryption fails or the
        // key is not 16 or 32 bytes.
        if (TextUtils.isEmpty(sourceData)) {
            return "";
        } else {
            if (TextUtils.isEmpty(secretKey)) {
                return sourceData;
            } else {
                String result = sourceData;
                try {
                    byte[] source = sourceData.getBytes("UTF-8");
                    byte[] key = secretKey.getBytes("UTF-8");
                    byte[] arrResult = encryptBytes(source, key, null);
                    if (arrResult != null) {
                        result = new String(arrResult, "UTF-8");
                    } else {
                        result = null;
                    }
                } catch (UnsupportedEncodingException unsupportedEncodingException) {
                    unsupportedEncodingException.printStackTrace();
                }
                return result;
            }
        }
    }

    public byte[] encryptBytes(byte[] sourceData, byte[] secretKey, byte[] iv) {
        byte[] result = sourceData;
        // Null input or a key that is not 16 or 32 bytes gives null, and so does any Throwable
        // raised while encrypting.
        if (sourceData != null && isValidKey(secretKey)) {
            try {
                SecretKeySpec skeySpec = new SecretKeySpec(secretKey, getKeyAlgorithm());
                Cipher cipher = Cipher.getInstance(getCipherTransformation());
                // Initialized with Cipher.ENCRYPT_MODE and no parameters; the iv argument of this
                // method is not read.
                cipher.init(1, skeySpec);
                byte[] encodeBuf = DataTraceMonitor.cipherDoFinal(cipher, sourceData);
                result = Base64.encode(encodeBuf, 3);
            } catch (Throwable t) {
                // on failure null is returned
                result = null;
            }
            return result;
        } else {
            return null;
        }
    }

    public String getKeyAlgorithm(){
        return AlgoContantsUtil.getKeyAlgorithm();
    }

    public String getCipherTransformation(){
        return AlgoContantsUtil.getEcbTransformation();
    }
}
