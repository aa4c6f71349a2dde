package com.tencent.qqlive.mediaplayer.http.volley.toolbox;

import com.tencent.qqlive.mediaplayer.http.volley.Network;
import com.tencent.qqlive.mediaplayer.http.volley.NetworkResponse;
import com.tencent.qqlive.mediaplayer.http.volley.Request;
import com.tencent.qqlive.mediaplayer.http.volley.VolleyError;

import java.util.HashMap;

/**
 * Performs requests through an HttpStack: an answer outside 200-299 or an I/O failure becomes a VolleyError.
 */
public class BasicNetwork implements Network {
    private final HttpStack mHttpStack;

    public BasicNetwork(HttpStack httpStack) {
        mHttpStack = httpStack;
    }

    @Override
    public NetworkResponse performRequest(Request<?> request) throws VolleyError {
        NetworkResponse response;
        try {
            response = mHttpStack.performRequest(request, new HashMap<String, String>());
        } catch (Exception e) {
            throw new VolleyError(e);
        }
        if (response.statusCode < 200 || response.statusCode > 299) {
            throw new VolleyError(response);
        }
        return response;
    }
}
