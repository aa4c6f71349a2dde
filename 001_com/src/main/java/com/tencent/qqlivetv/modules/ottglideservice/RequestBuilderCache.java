/*
 * Takes a Glide RequestBuilder from the pool mapped to the given transcode class. Returns null
 * when no pool is registered for that class.
 */
package com.tencent.qqlivetv.modules.ottglideservice;

import app.pool.Pool;

import com.bumptech.glide.RequestBuilder;

import java.util.HashMap;

public class RequestBuilderCache {
    private HashMap<Class, Pool<RequestBuilder> > builders = new HashMap<>();

    public <TranscodeType> RequestBuilder<TranscodeType> getRequestBuilder(Class<TranscodeType> clazz) {

        Pool pool = builders.get(clazz);
        RequestBuilder rb = null;
        if (pool != null) {
            rb = (RequestBuilder) pool.acquire();
        }
        return rb;
    }
}
