/*
 * Reversible string scrambling in three layers. encodeBase64Xor Base64-encodes the UTF-8 text,
 * XORs each char with a key char chosen by index modulo key length, then Base64-encodes the
 * result. decodeBase64Xor applies the same steps in reverse order.
 */
package com.tencent.oma.push.guid;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

public class XorBase64Codec {

    public static String encodeBase64Xor(String src) throws UnsupportedEncodingException {
        // Base64.DEFAULT output includes line breaks, and these are XORed along with the data
        // chars.
        String base64Encode = Base64.encodeToString(src.getBytes("utf-8"), Base64.DEFAULT);
        String keySrc = "";
        String encodeReslt = "";
        // The key is used in its Base64 form and cycled by position.
        String base64Key = Base64.encodeToString(keySrc.getBytes(), Base64.DEFAULT);
        StringBuilder buffer = new StringBuilder(encodeReslt);
        for (int i = 0; i < base64Encode.length(); i++) {
            // XOR is its own inverse, so decoding with the same key from the same starting index
            // restores each char.
            buffer.append("" + (char) ((base64Encode.charAt(i)) ^ (base64Key.charAt(i % base64Key.length()))));
        }
        // This layer converts chars to bytes with the platform default charset rather than UTF-8.
        return Base64.encodeToString(buffer.toString().getBytes(), Base64.DEFAULT);
    }

    public static String decodeBase64Xor(String src) throws UnsupportedEncodingException {
        byte[] decode = Base64.decode(src.getBytes("utf-8"), Base64.DEFAULT);
        // The platform default charset here mirrors the getBytes() call in encodeBase64Xor, so the
        // XORed chars come back unchanged.
        String xorString = new String(decode);
        String keySrc = "";
        String encodeReslt = "";
        String base64Key = Base64.encodeToString(keySrc.getBytes(), Base64.DEFAULT);
        StringBuilder buffer = new StringBuilder(encodeReslt);
        for (int i = 0; i < xorString.length(); i++) {
            buffer.append("" + (char) ((xorString.charAt(i)) ^ (base64Key.charAt(i % base64Key.length()))));
        }

        return new String(Base64.decode(buffer.toString().getBytes(), Base64.DEFAULT));
    }

}
