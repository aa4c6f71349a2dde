package com.tencent.oma.push.command;

import android.content.Context;

/**
 * The command push channel: a long connection that delivers command messages to a callback.
 */
public interface CommandManager {

    /**
     * Receives the body of each command message.
     */
    interface CommandMessageCallback {
        void onMessage(byte[] data);
    }

    void init(Context context, CommandMessageCallback callback);

    void start();

    void stop();

    boolean connected();
}
