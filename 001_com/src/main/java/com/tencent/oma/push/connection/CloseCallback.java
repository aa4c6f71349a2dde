package com.tencent.oma.push.connection;

/**
 * Called once when a push connection has been closed, so its owner can schedule a reconnect.
 */
public interface CloseCallback {

    void onClose();
}
