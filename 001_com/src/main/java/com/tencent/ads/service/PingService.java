package com.tencent.ads.service;

/**
 * Pings one url (a monitor or report link) through the ad ping service.
 */
public class PingService {

    public static void ping(String url) {
        if (url == null || url.isEmpty()) {
            return;
        }
        AdPingRequest request = new AdPingRequest();
        request.setUrl(url);
        AdPingService.getInstance().send(request);
    }
}
