package com.tencent.qqlivetv.model.multiangle;

/**
 * Remembers the camera angle (stream id) the user picked before being sent to pay for it, so the
 * angle list can find that angle again after payment.
 */
public class MultiAnglePayer {
    private static volatile String sLastStreamId;

    public static void setPendingLastStreamId(String streamId) {
        sLastStreamId = streamId;
    }

    public static String getLastStreamId() {
        return sLastStreamId;
    }
}
