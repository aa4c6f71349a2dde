package com.tencent.qqlive.projection.mirror.protocol.rtsp;

import com.tencent.qqlive.projection.mirror.protocol.AbstractRequest;

/**
 * RTSP request; the no-arg form sets protocol "RTSP" and version 1.0.
 */
public class RTSPRequest extends AbstractRequest {
    /**
     * RTSPRequest
     */
    public RTSPRequest() {
        super("RTSP");
        this.setVersion("1.0");
    }

    /**
     * copy the given request
     *
     * @param request AbstractRequest
     */
    public RTSPRequest(AbstractRequest request) {
        super(request);
    }

    /**
     * build RTSPRequest from byte data
     *
     * @param data incoming byte data
     */
    public RTSPRequest(byte[] data) {
        super(data);
    }
}
