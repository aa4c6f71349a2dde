/*
 * Builds a Base64 token from an action name and a key. The text a=action&t=seconds&r=random is
 * HMAC-SHA1 signed, and the digest is prepended to that same text. getSign returns null when the
 * key is blank or signing fails.
 */
package com.lanvenex.video.evvivo.update.sign;

import android.util.Base64;

import com.lanvenex.lib.renbelix.RenbeLixManager;

import java.util.Random;

public class EvvivoSign {

    public static long currentTimeMillis() {
        return RenbeLixManager.getInstance().getCurrentTimeSync();
    }

    /**
     * Whitespace-only text and the literal text null, after trimming, count as empty too; for
     * example " null " is empty.
     */
    public static boolean empty(String s) {
        return (s == null || s.trim().length() == 0 || s.trim().equals("null"));
    }

    public static String getSign(String action, String key) {
        if (empty(key)) {
            return null;
        }
        StringBuilder data = new StringBuilder();
        // t is in whole seconds; for example 1700000000123 ms becomes 1700000000.
        data.append("a=").append(action).append("&t=").append(currentTimeMillis() / 1000).append("&r=").append(Math.abs(new Random().nextInt()));
        byte[] hmacsha1 = hashHmac(data.toString(), key);
        if (hmacsha1 != null) {
            // Layout is the 20-byte HMAC-SHA1 digest followed by the signed text's bytes, so a
            // reader can split at byte 20.
            byte[] buffer = new byte[hmacsha1.length + data.toString().getBytes().length];
            System.arraycopy(hmacsha1, 0, buffer, 0, hmacsha1.length);
            System.arraycopy(data.toString().getBytes(), 0, buffer, hmacsha1.length, data.toString().getBytes().length);
            return Base64.encodeToString(buffer, Base64.NO_WRAP);
        }
        return null;
    }

    /**
     * Any signing exception is printed and turned into null, which makes getSign return null.
     */
    private static byte[] hashHmac(String data, String key) {
        try {
            return HMACSHA1.getSignature(data, key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
