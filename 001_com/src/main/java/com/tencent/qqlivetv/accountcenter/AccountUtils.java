package com.tencent.qqlivetv.accountcenter;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Wraps an access token for the shared account store and unwraps it again. The token is mixed
 * with the owning app's name, so uninit with the same name gives back what init was given.
 */
public class AccountUtils {

    public static String init(String token, String appName) {
        if (TextUtils.isEmpty(token)) {
            return token;
        }
        byte[] mixed = mix(token.getBytes(StandardCharsets.UTF_8), appName);
        return Base64.encodeToString(mixed, Base64.NO_WRAP);
    }

    public static String uninit(String token, String appName) {
        if (TextUtils.isEmpty(token)) {
            return token;
        }
        try {
            byte[] mixed = Base64.decode(token, Base64.NO_WRAP);
            return new String(mix(mixed, appName), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return token;
        }
    }

    private static byte[] mix(byte[] data, String appName) {
        byte[] key = (appName == null ? "" : appName).getBytes(StandardCharsets.UTF_8);
        if (key.length == 0) {
            return data;
        }
        byte[] out = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            out[i] = (byte) (data[i] ^ key[i % key.length]);
        }
        return out;
    }
}
