package com.tencent.qqlivetv.modules.ott.network;

import org.json.JSONObject;

/**
 * RequestProxyFactory hands this type to JsonObjectRequestAdapter.
 */
@Deprecated
public class TVJsonObjectRequest extends TVJsonRequest<JSONObject> {

    /**
     * Creates a new request.
     * @param method the HTTP method to use
     * @param url URL to fetch the JSON at
     * @param jsonRequest A {@link JSONObject} to post with the request. Null is allowed.
     * @param listener Listener to receive the JSON response
     * @param errorListener Error listener
     */
    public TVJsonObjectRequest(int method, String url, JSONObject jsonRequest,
            TVResponse.Listener<JSONObject> listener, TVResponse.ErrorListener errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
    }

    /**
     * Constructor which defaults to <code>Method.GET</code> if <code>jsonRequest</code> is
     * <code>null</code>, <code>Method.POST</code> otherwise.
     */
    public TVJsonObjectRequest(String url, JSONObject jsonRequest,
            TVResponse.Listener<JSONObject> listener, TVResponse.ErrorListener errorListener) {
        // Method follows the body. Null gives GET; any JSONObject, even an empty one, gives POST.
        this(jsonRequest == null ? Method.GET : Method.POST, url, jsonRequest,
                listener, errorListener);
    }
}
