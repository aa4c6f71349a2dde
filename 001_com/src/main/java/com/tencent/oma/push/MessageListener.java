package com.tencent.oma.push;

import java.util.List;

/**
 * Told what happens on a push connection: connect and register results (0 for success, else an
 * error code, with a text for the flow report) and the messages received.
 */
public interface MessageListener {

    void onReceive(List<IMessage> messageList);

    void onConnect(int errCode, String msg);

    void onRegister(int errCode, String msg);
}
