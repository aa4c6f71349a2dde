package com.tencent.tads.utility;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/** Ad data kept DES-encrypted: what is encrypted reads back with the same key, and a bad key or input gives null. */
public class AdDesCipherTest {

    private static final String KEY = "tadkey01";
    private static final String IV = "12345678";

    @Test
    public void encryptedDataDecryptsBackWithTheSameKeyAndIv() {
        byte[] plain = "{\"oid\":\"1024\",\"title\":\"广告\"}".getBytes(StandardCharsets.UTF_8);
        byte[] secret = DesCipher.encrypt(KEY, IV, plain);
        assertEquals(32, secret.length); // 31 bytes padded to whole 8-byte blocks
        assertFalse(Arrays.equals(plain, Arrays.copyOf(secret, plain.length)));
        assertArrayEquals(plain, DesCipher.decrypt(KEY, IV, secret));
    }

    @Test
    public void aMissingArgumentOrBrokenCipherTextGivesNull() {
        byte[] secret = DesCipher.encrypt(KEY, IV, "vid=abc".getBytes(StandardCharsets.UTF_8));
        assertNull(DesCipher.encrypt(null, IV, new byte[1]));
        assertNull(DesCipher.decrypt(KEY, null, secret));
        assertNull(DesCipher.decrypt(KEY, IV, Arrays.copyOf(secret, secret.length - 1)));
        assertNull(DesCipher.encrypt("short", IV, new byte[1])); // a DES key needs 8 bytes
    }
}
