/*
 * Hands out placeholder requests from a shared static pool, built with
 * PooledPlaceHolderRequest::new as its factory, instead of constructing one per load. obtain takes
 * an instance from the pool and configures it with setup before returning it. clear2 forwards to
 * the base class only while the request holder reports itself alive.
 */
package com.tencent.qqlivetv.modules.ottglideservice;

import app.pool.Pool;

import com.bumptech.glide.RequestBuilder;
import app.pool2.PoolFactory;

// Placeholder requests are recycled through a shared pool
class PooledPlaceHolderRequest<TranscodeType> extends BasePlaceHolderRequest<TranscodeType>
{
    @SuppressWarnings({"rawtypes", "unchecked"})
    private static final Pool<BasePlaceHolderRequest> requestPool = PoolFactory.threadSafe(
        150,
        PooledPlaceHolderRequest::new
    );

    @SuppressWarnings({"rawtypes", "unchecked"})
    public static <TranscodeType> PooledPlaceHolderRequest<TranscodeType> obtain(
            RequestBuilder<TranscodeType> requestBuilder, TVCustomTarget<TranscodeType> target,
            RequestManagerHolder requestManager)
    {
        // The cast is unchecked because the pool is typed with raw BasePlaceHolderRequest, but its
        // factory creates PooledPlaceHolderRequest objects.
        PooledPlaceHolderRequest<TranscodeType> request = (PooledPlaceHolderRequest<TranscodeType>) requestPool.acquire();
        request.setup(requestBuilder, target, requestManager);
        return request;
    }

    @Override
    public void clear2()
    {
        // When the holder is no longer alive, the base clearing is skipped entirely.
        if (getRequestHolder().isAlive())
        {
            super.clear2();
        }
    }
}
