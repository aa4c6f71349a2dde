/*
 * Abstract Runnable base that holds the request, cache and response delivery which subclasses use
 * in run().
 */
package com.lanvenex.tencent.volley;

public abstract class AbsRequestJob implements Runnable {
    protected final Request<?> mRequest;
    protected final Cache mCache;
    protected final ResponseDelivery mDelivery;

    public AbsRequestJob(Request<?> reqeust, Cache cache, ResponseDelivery delivery) {
        this.mRequest = reqeust;
        this.mCache = cache;
        this.mDelivery = delivery;
    }
}
