package com.tencent.qqlive.core;

import com.lanvenex.tencent.volley.NetworkResponse;
import com.lanvenex.tencent.volley.Request;
import com.lanvenex.tencent.volley.Response;

/**
 * A request that is never sent: queued with request type 2, it has the dispatcher write the
 * response held in memory for its key to the cache (or drop it when it should not be cached).
 */
public class BaseCacheWriterRequest extends Request<Object> {

    public BaseCacheWriterRequest(String key) {
        super(key, null);
    }

    @Override
    protected Response<Object> parseNetworkResponse(NetworkResponse response) {
        return null;
    }

    @Override
    protected void deliverResponse(Object response, boolean intermediate) {
    }

    @Override
    protected void beforeDeliverResult() {
    }
}
