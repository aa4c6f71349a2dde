/*
 * Base for requests whose reply arrives as text. RequestProxyFactory wraps it in
 * TVCommRequestAdapter, and subclasses supply parse and escapeQZOutputJson.
 */
package com.tencent.qqlivetv.modules.ott.network;

import java.util.Map;

import org.json.JSONException;

public abstract class TVCommRequest<T> extends ITVRequest<T> {

    public TVCommRequest() {
        this(null, null);
    }
    public TVCommRequest(TVResponse.Listener<T> successListener, TVResponse.ErrorListener errorListener) {
        super(successListener, errorListener);
    }

    public abstract T parse(String data) throws JSONException;

    /**
     * Does nothing by default, so only subclasses that override it see the headers.
     */
    public void parseResponseHeader(Map<String, String> headers) {
    }

    public abstract String escapeQZOutputJson(String data);
}
