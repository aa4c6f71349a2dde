/*
 * Contract for a QUIC transport that connects, takes headers, sends a body in pieces or via
 * connect-and-send, reports stats and is destroyed.
 */
package com.tencent.qqlive.modules.vb.tquic.impl;

import java.io.IOException;

public interface QuicTransport {
    TnetStats getRequestStats();
    void connect() throws IOException;
    boolean connectAndSend(String url, byte[] body, int length) throws IOException;
    void addHeader(String key, String value);
    void sendRequest(byte[] body, int length, boolean fin);
    boolean isSendFinished();
    void destroy();
}
