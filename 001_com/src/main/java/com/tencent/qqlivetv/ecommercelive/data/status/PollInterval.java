package com.tencent.qqlivetv.ecommercelive.data.status;

/**
 * Reply of the pending-refresh report: the delay in seconds before the next report (only a
 * positive value is taken).
 */
public class PollInterval {
    private int interval;

    public int getInterval() {
        return interval;
    }
}
