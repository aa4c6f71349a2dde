package com.tencent.oma.push.notify.callback;

/**
 * Receives the body of each push message.
 */
public interface MessageCallback {

    void onMessage(byte[] data);
}
