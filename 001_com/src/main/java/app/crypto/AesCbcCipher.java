/*
 * Encrypts strings or byte arrays with a key and a caller-supplied IV, returning the ciphertext
 * Base64-encoded. The key algorithm and CBC transformation name come from AlgoContantsUtil.
 * encryptString converts text and key to UTF-8, calls encryptBytes, and turns the Base64 bytes
 * back into a String.
 */
package app.crypto;

import android.text.TextUtils;
import android.util.Base64;

import com.lanvenex.utils.algorithm.AlgoContantsUtil;
import com.tencent.qmethod.pandoraex.monitor.DataTraceMonitor;

import java.io.UnsupportedEncodingException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCbcCipher {


    public boolean isValidKey(byte[] secretKey) {
        if (secretKey != null ){
            // From encryptString the length checked is the key's UTF-8 byte count: 16 ASCII
            // characters pass, 17 fail, and 8 two-byte characters pass as 16 bytes.
            if (secretKey.length == 16 || secretKey.length == 32){
                return true;
            }
        }
        return false;
    }

    public String encryptString(String sourceData, String secretKey, byte[] iv) {
        // Empty input gives "", an empty key returns the input unencrypted, and a failed or
        // rejected encryption gives null.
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
                    byte[] arrResult = encryptBytes(source, key, iv);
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
        if (sourceData != null && isValidKey(secretKey)) {
            try {
                SecretKeySpec skeySpec = new SecretKeySpec(secretKey, getKeyAlgorithm());
                IvParameterSpec spec = new IvParameterSpec(iv);
                Cipher cipher = Cipher.getInstance(getCipherTransformation());
                // Mode 1 is Cipher.ENCRYPT_MODE. An IV the transformation rejects, or a null one,
                // makes this block throw, and the catch below turns that into null.
                cipher.init(1, skeySpec, spec);
                byte[] encodeBuf = DataTraceMonitor.cipherDoFinal(cipher, sourceData);
                result = Base64.encode(encodeBuf, 3);
            } catch (Throwable throwable) {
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
        return AlgoContantsUtil.getCbcTransformation();
    }
}
