/*
 * Specializes the shared response base for RTSP 1.0: a new response, one built from another
 * response, or one built from byte data.
 */
package com.tencent.qqlive.projection.mirror.protocol.rtsp;

import com.tencent.qqlive.projection.mirror.protocol.AbstractResponse;

public class RTSPResponse extends AbstractResponse {

    public RTSPResponse() {
        super("RTSP");
        this.setVersion("1.0");
        // A new response defaults to status 200 unless the caller changes it.
        this.setStatusCode(200);
    }

    public RTSPResponse(AbstractResponse response) {
        super(response);
    }

    public RTSPResponse(byte[] data) {
        super(data);
    }
}
