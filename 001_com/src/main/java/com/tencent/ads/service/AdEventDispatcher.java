package com.tencent.ads.service;

import com.tencent.ads.data.AdLoadItem;

public class AdEventDispatcher {

    private static final AdEventDispatcher INSTANCE = new AdEventDispatcher();

    public static AdEventDispatcher getInstance() {
        return INSTANCE;
    }

    // The last preload outcome dispatched; no listener registers for it in this build.
    private volatile AdLoadItem lastLoadItem;

    /**
     * Hands on the outcome of a preload (its request with the response or the error).
     */
    public void dispatch(AdLoadItem loadItem) {
        lastLoadItem = loadItem;
    }
}
