package com.tencent.httpdns.httpdns3.network;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Runs the dispatch (NAC) requests on one shared client.
 */
public class NetworkManager {

    private static final NetworkManager INSTANCE = new NetworkManager();

    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(5, TimeUnit.SECONDS)
            .readTimeout(5, TimeUnit.SECONDS)
            .build();

    public static NetworkManager getInstance() {
        return INSTANCE;
    }

    /**
     * The response, or null when there is no request or it fails.
     */
    public Response execute(Request request) {
        if (request == null) {
            return null;
        }
        try {
            return client.newCall(request).execute();
        } catch (IOException e) {
            return null;
        }
    }
}
