/*
 * Keeps a token with its ttl and an expiry moment on the elapsedRealtime clock, and tests now
 * against that moment, either strictly or five minutes early.
 */
package com.lanvenex.aiagent.base.auth;

import android.os.SystemClock;

public class AuthData {

    public static final boolean DEBUG_TOKEN = false;
    public static final boolean DEBUG_TTL = false;

    // in millis
    public static final long EXPIRED_BUFFER_TIME = 5 * 60 * 1000;

    public String token;
    public long ttl;
    public long expiredTime;

    public AuthData copy() {
        AuthData dest = new AuthData();
        dest.token = token;
        dest.ttl = ttl;
        dest.expiredTime = expiredTime;
        return dest;
    }

    /**
     * True once now is within five minutes of expiry, e.g. expiredTime 600000 ms gives true from
     * 300001 ms on.
     */
    public boolean isAlmostExpired() {
        return SystemClock.elapsedRealtime() + EXPIRED_BUFFER_TIME > expiredTime;
    }

    public boolean isExpired() {
        return SystemClock.elapsedRealtime() > expiredTime;
    }

    @Override
    public String toString() {
        return "{token=" + token + " ttl=" + ttl + "}";
    }
}
