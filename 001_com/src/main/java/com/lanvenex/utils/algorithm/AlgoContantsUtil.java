package com.lanvenex.utils.algorithm;

/**
 * The cipher names the app's AES helpers use; the padding is PKCS7, as in the app's other AES
 * code.
 */
public class AlgoContantsUtil {

    public static String getKeyAlgorithm() {
        return "AES";
    }

    public static String getEcbTransformation() {
        return "AES/ECB/PKCS7Padding";
    }

    public static String getCbcTransformation() {
        return "AES/CBC/PKCS7Padding";
    }
}
