package com.tencent.qqlivetv.modules.ott.network;

import org.json.JSONObject;

/**
 * {@link ITVRequestBase} with a JsonObject request body
 */
@Deprecated
public class TVJsonRequest<T> extends ITVRequestBase<T> {

    /**
     * Both fields are set once in the constructor. The body is kept as passed and may be null.
     */
    private final TVResponse.Listener<T> mListener;
    private final JSONObject mRequestBody;

    /**
     * Creates a new request.
     * @param url URL to fetch the JSON at
     * @param jsonRequest A {@link JSONObject} to post with the request. Null is allowed.
     * @param listener Listener to receive the JSON response
     * @param errorListener Error listener
     */
    public TVJsonRequest(String url, JSONObject jsonRequest, TVResponse.Listener<T> listener,
                         TVResponse.ErrorListener errorListener) {
        // Leaves the method to DEPRECATED_GET_OR_POST. Unlike TVJsonObjectRequest, it does not
        // choose GET or POST from the body.
        this(Method.DEPRECATED_GET_OR_POST, url, jsonRequest, listener, errorListener);
    }

    public TVJsonRequest(int method, String url, JSONObject jsonRequest,
                         TVResponse.Listener<T> listener, TVResponse.ErrorListener errorListener) {
        super(method, url, 1, errorListener);
        mListener = listener;
        mRequestBody = jsonRequest;
    }

    public TVResponse.Listener<T> getResponseListener() {
        return mListener;
    }

    @Override
    public TVResponse<T> parseNetworkResponse(TVNetworkResponse response) {
        return null;
    }

    @Override
    public TVAPPCacheType getCacheType() {
        return TVAPPCacheType.CGI;
    }

    /**
     * May return null when no body was given.
     */
    public JSONObject getRequestBody() {
        return mRequestBody;
    }
}
