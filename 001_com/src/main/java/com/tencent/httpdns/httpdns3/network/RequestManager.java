package com.tencent.httpdns.httpdns3.network;

/**
 * Sends HttpDNS's queries.
 */
public class RequestManager {

    private static final RequestManager INSTANCE = new RequestManager();

    public static RequestManager getInstance() {
        return INSTANCE;
    }

    /**
     * The response body, or null on failure.
     */
    public String request(String url) {
        return NetworkClient.getInstance().request(url);
    }
}
