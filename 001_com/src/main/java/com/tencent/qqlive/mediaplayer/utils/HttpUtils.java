package com.tencent.qqlive.mediaplayer.utils;

import com.tencent.qqlive.mediaplayer.config.TencentVideo;
import com.tencent.qqlive.mediaplayer.http.volley.Request;
import com.tencent.qqlive.mediaplayer.http.volley.RequestParams;
import com.tencent.qqlive.mediaplayer.http.volley.Response;
import com.tencent.qqlive.mediaplayer.http.volley.toolbox.StringRequest;
import com.tencent.qqlive.mediaplayer.http.volley.toolbox.Volley;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;

/**
 * The player's CGI calls: a form POST of the params (URL-encoded UTF-8) through the player's shared
 * volley queue; the body text goes to the listener, a failure to the error listener.
 */
public class HttpUtils {

    public static void post(String url, RequestParams params, Response.Listener<String> listener,
                            Response.ErrorListener errorListener) {
        post(url, params, null, listener, errorListener);
    }

    public static void post(String url, final RequestParams params, final Map<String, String> headers,
                            Response.Listener<String> listener, Response.ErrorListener errorListener) {
        StringRequest request = new StringRequest(Request.Method.POST, url, listener, errorListener) {
            @Override
            public Map<String, String> getHeaders() {
                return headers != null ? headers : Collections.<String, String>emptyMap();
            }

            @Override
            public byte[] getBody() {
                return params != null ? params.toString().getBytes(StandardCharsets.UTF_8) : null;
            }
        };
        Volley.getRequestQueue(TencentVideo.getApplicationContext(), false).add(request);
    }
}
