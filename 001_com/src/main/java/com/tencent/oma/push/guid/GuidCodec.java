/*
 * Packs a guid and its digest into one 64-char string and unpacks it again. encodeGuid puts guid
 * chars in the even slots and hex digest chars in the odd slots, then XORs every char with 0xBA.
 * decodeGuid undoes the XOR, splits the slots and accepts the guid only if its recomputed digest
 * matches.
 */
package com.tencent.oma.push.guid;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

public class GuidCodec {

    static String decodeGuid(String guidSign) throws UnsupportedEncodingException, NoSuchAlgorithmException {

        char[] xor = new char[64];
        // Any input that is not exactly 64 chars is rejected with null before any decoding.
        if (guidSign.length() != 64)
            return null;
        for (int i = 0; i < guidSign.length(); i++) {
            xor[i] = (char) (guidSign.charAt(i) ^ 0xBA);
        }
        char[] sign = new char[32];
        char[] guid = new char[32];
        // Input index 2i holds guid char i and index 2i+1 holds digest char i, so index 5 lands in
        // sign[2].
        for (int i = 0; i < 32; i++) {
            guid[i] = xor[2 * i];
            sign[i] = xor[2 * i + 1];
        }
        String check = String.valueOf(guid) + "";
        String mdwguid = GuidUtils.md5(check);

        // A mismatch, such as one altered char, returns null rather than a wrong guid.
        if (mdwguid.equals(String.valueOf(sign))) {
            return String.valueOf(guid);
        }
        return null;
    }

    static String encodeGuid(String guid) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        String data = guid + "";
        String mdwguid = GuidUtils.md5(data);
        char[] xor = new char[64];
        // A guid longer than 32 chars overflows the 64-slot array and throws
        // ArrayIndexOutOfBoundsException; a shorter one leaves its unused even slots as char 0
        // before the XOR.
        for (int i = 0; i < guid.length(); i++) {
            xor[2 * i] = guid.charAt(i);
        }
        for (int i = 0; i < mdwguid.length(); i++) {
            xor[2 * i + 1] = mdwguid.charAt(i);
        }

        // XOR with the same constant is its own inverse, which is what lets decodeGuid recover the
        // slots.
        for (int i = 0; i < xor.length; i++) {
            xor[i] = (char) (xor[i] ^ 0xBA);
        }
        return String.valueOf(xor);
    }
}
