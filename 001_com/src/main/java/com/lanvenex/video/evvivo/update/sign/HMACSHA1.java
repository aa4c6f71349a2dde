/*
 * Computes the raw HmacSHA1 digest of a string under a string key.
 */
package com.lanvenex.video.evvivo.update.sign;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * 	计算数据的HmacSHA1签名
 *
 */
public class HMACSHA1 {
	
    /**
     * Both strings are encoded with the platform default charset; a new Mac is made per call and a
     * 20-byte digest is returned.
     */
    public static byte[] getSignature(String data, String key)  
            throws NoSuchAlgorithmException, InvalidKeyException {  
        Mac mac;
    	mac = Mac.getInstance("HmacSHA1"); 
        SecretKeySpec secret = new SecretKeySpec(key.getBytes(), mac.getAlgorithm());  
        mac.init(secret);  
        byte[] digest = mac.doFinal(data.getBytes());  
        return digest;  
    }  
}
