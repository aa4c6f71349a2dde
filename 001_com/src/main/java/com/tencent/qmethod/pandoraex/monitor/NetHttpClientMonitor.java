package com.tencent.qmethod.pandoraex.monitor;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;

import java.io.IOException;

/**
 * Apache HttpClient requests made through the privacy monitor; passed through to the client.
 */
public class NetHttpClientMonitor {

    public static HttpResponse execute(HttpClient client, HttpUriRequest request) throws IOException {
        return client.execute(request);
    }
}
