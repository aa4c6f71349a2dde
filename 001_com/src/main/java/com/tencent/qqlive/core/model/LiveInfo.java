package com.tencent.qqlive.core.model;

import app.cover.PayInfo;

/**
 * The detail of a live program: its title (kept by PayInfo) and the id of its stream.
 */
public class LiveInfo extends PayInfo {
    private String streamId;

    public String getStreamId() {
        return streamId;
    }

    public void setStreamId(String streamId) {
        this.streamId = streamId;
    }
}
