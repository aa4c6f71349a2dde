/*
 * Specializes the shared response base for HTTP 1.1: a new response, one built from another
 * response, or one built from byte data.
 */
package com.tencent.qqlive.projection.mirror.protocol.http;

import com.tencent.qqlive.projection.mirror.protocol.AbstractResponse;

public class HTTPResponse extends AbstractResponse {
    public HTTPResponse() {
        super("HTTP");
        this.setVersion("1.1");
        // A new response defaults to status 200 unless the caller changes it.
        this.setStatusCode(200);
    }

    public HTTPResponse(AbstractResponse response) {
        super(response);
    }

    public HTTPResponse(byte[] data) {
        super(data);
    }
}
