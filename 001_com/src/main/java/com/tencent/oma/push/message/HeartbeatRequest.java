package com.tencent.oma.push.message;

/**
 * The keep-alive the push socket sends every few minutes; it has no body, so one instance serves.
 */
public class HeartbeatRequest extends PushMessage {

    private static final HeartbeatRequest INSTANCE = new HeartbeatRequest();

    private HeartbeatRequest() {
        super(HEARTBEAT_REQUEST);
    }

    public static HeartbeatRequest getInstance() {
        return INSTANCE;
    }
}
