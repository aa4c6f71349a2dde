package com.tencent.qqlive.mediaplayer.http.volley.toolbox;

import com.tencent.qqlive.mediaplayer.http.volley.NetworkResponse;
import com.tencent.qqlive.mediaplayer.http.volley.Request;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * An HttpStack on OkHttp (HTTP/2 where the server offers it).
 */
public class OkHttpStack implements HttpStack {
    private final OkHttpClient mClient;

    public OkHttpStack(OkHttpClient client) {
        mClient = client;
    }

    @Override
    public NetworkResponse performRequest(Request<?> request, Map<String, String> additionalHeaders)
            throws IOException {
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(request.getUrl());
        Map<String, String> headers = new HashMap<String, String>(request.getHeaders());
        headers.putAll(additionalHeaders);
        for (Map.Entry<String, String> header : headers.entrySet()) {
            builder.addHeader(header.getKey(), header.getValue());
        }
        if (request.getMethod() == Request.Method.POST) {
            byte[] body = request.getBody();
            builder.post(RequestBody.create(MediaType.parse(request.getBodyContentType()),
                    body == null ? new byte[0] : body));
        }
        try (Response response = mClient.newCall(builder.build()).execute()) {
            Map<String, String> responseHeaders = new HashMap<String, String>();
            for (String name : response.headers().names()) {
                responseHeaders.put(name, response.header(name));
            }
            byte[] data = response.body() == null ? new byte[0] : response.body().bytes();
            return new NetworkResponse(response.code(), data, responseHeaders);
        }
    }
}
