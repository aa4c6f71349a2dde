// Stand-in for the thumbplayer SDK's TPDebugTrackingInfo: debug timing of a player core event.
package com.tencent.thumbplayer.api.common;

/** Debug timing of a player core event. */
public class TPDebugTrackingInfo {
    private int eventId;
    private long timestampMs;
    private String message;

    public int getEventId() {
        return eventId;
    }

    public void setEventId(int eventId) {
        this.eventId = eventId;
    }

    public long getTimestampMs() {
        return timestampMs;
    }

    public void setTimestampMs(long timestampMs) {
        this.timestampMs = timestampMs;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
