package com.tencent.qqlivetv.ecommercelive.data.status;

/**
 * Reply of the live status poll: the status to publish (negative: not published) and the next
 * poll interval in seconds (negative: keep the current one).
 */
public class PopupInfo {
    private int status;
    private int pollInterval;

    public int getStatus() {
        return status;
    }

    public int getPollInterval() {
        return pollInterval;
    }
}
