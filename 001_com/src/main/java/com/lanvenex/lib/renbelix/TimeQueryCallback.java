package com.lanvenex.lib.renbelix;

/**
 * Receives the current time, in milliseconds aligned to the server's, from an asynchronous query.
 */
public interface TimeQueryCallback {
    void onResult(long time);
}
