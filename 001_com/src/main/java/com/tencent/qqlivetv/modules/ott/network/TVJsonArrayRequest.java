package com.tencent.qqlivetv.modules.ott.network;

import org.json.JSONArray;

@Deprecated
public class TVJsonArrayRequest extends TVJsonRequest<JSONArray> {

    /**
     * Creates a new request.
     * @param url URL to fetch the JSON at
     * @param listener Listener to receive the JSON response
     * @param errorListener Error listener
     */
    public TVJsonArrayRequest(String url, TVResponse.Listener<JSONArray> listener, TVResponse.ErrorListener errorListener) {
        // Always GET with a null body; RequestProxyFactory hands it to JsonArrayRequestAdapter.
        super(Method.GET, url, null, listener, errorListener);
    }
}
