package com.tencent.ads.service;

public class InstantAdMonitor {

    /**
     * What an instant ping is about.
     */
    public enum PingFlag {
        CLICK_COORDINATE
    }
}
