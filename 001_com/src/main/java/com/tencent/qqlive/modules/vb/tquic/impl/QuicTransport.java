package com.tencent.qqlive.modules.vb.tquic.impl;

import java.io.IOException;

/**
 * One request's QUIC stream: connect, headers, send, body writes, then destroy.
 */
public interface QuicTransport {
    TnetStats getStats();
    void connect() throws IOException;
    void addHeader(String key, String value);
    boolean sendRequest(String method, byte[] body, int bytesTransferred) throws IOException;
    void writeData(byte[] body, int contentLength, boolean inputFinished);
    boolean isOpen();
    void destroy();
}
