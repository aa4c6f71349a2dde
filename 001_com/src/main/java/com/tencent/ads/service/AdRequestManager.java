package com.tencent.ads.service;

public class AdRequestManager {

    private static final AdRequestManager INSTANCE = new AdRequestManager();

    public static AdRequestManager getInstance() {
        return INSTANCE;
    }

    /**
     * Drops the requests still waiting to be sent. The ad service stand-in answers each request at
     * once, so none waits here.
     */
    public void clearPending() {
    }
}
