package com.tencent.qqlive.projection.mirror.protocol.http;

import com.tencent.qqlive.projection.mirror.protocol.AbstractRequest;

/**
 * HTTP request; the no-arg form fixes protocol "HTTP" and version 1.1, the other two defer to the
 * base class.
 */
public class HTTPRequest extends AbstractRequest {

    /**
     * constructs an HTTP/1.1 request
     */
    public HTTPRequest() {
        super("HTTP");
        this.setVersion("1.1");
    }

    /**
     * copy the given request
     */
    public HTTPRequest(AbstractRequest request) {
        super(request);
    }

    /**
     * build HTTPRequest from byte data
     *
     * @param data incoming byte data
     */
    public HTTPRequest(byte[] data) {
        super(data);
    }
}
