package com.tencent.ads.service;

import com.tencent.adcore.network.AdInternetService;
import com.tencent.adcore.utility.WorkThreadManager;

/**
 * Sends the video ads' pings (exposure, click, monitor urls) off the calling thread.
 */
public class AdPingService {

    private static final AdPingService INSTANCE = new AdPingService();

    public static AdPingService getInstance() {
        return INSTANCE;
    }

    public void send(final AdPingRequest request) {
        if (request == null) {
            return;
        }
        WorkThreadManager.getInstance().getReportExecutor().execute(new Runnable() {
            @Override
            public void run() {
                AdInternetService.pingAd(request);
            }
        });
    }
}
