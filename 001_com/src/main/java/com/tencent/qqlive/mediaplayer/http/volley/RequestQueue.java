package com.tencent.qqlive.mediaplayer.http.volley;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the requests added to it on worker threads once started, and hands each result or error to the
 * request on the main thread.
 */
public class RequestQueue {
    private static final int THREAD_POOL_SIZE = 4;

    private final Cache mCache;
    private final Network mNetwork;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private ExecutorService mExecutor;

    public RequestQueue(Cache cache, Network network) {
        mCache = cache;
        mNetwork = network;
    }

    public synchronized void start() {
        stop();
        mExecutor = Executors.newFixedThreadPool(THREAD_POOL_SIZE);
    }

    public synchronized void stop() {
        if (mExecutor != null) {
            mExecutor.shutdownNow();
            mExecutor = null;
        }
    }

    public synchronized <T> Request<T> add(final Request<T> request) {
        if (mExecutor == null) {
            start();
        }
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (request.isCanceled()) {
                    return;
                }
                Response<T> response;
                try {
                    response = request.parseNetworkResponse(mNetwork.performRequest(request));
                } catch (VolleyError e) {
                    response = Response.error(e);
                } catch (Throwable e) {
                    response = Response.error(new VolleyError(e));
                }
                final Response<T> result = response;
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (request.isCanceled()) {
                            return;
                        }
                        if (result.isSuccess()) {
                            request.deliverResponse(result.result);
                        } else {
                            request.deliverError(result.error);
                        }
                    }
                });
            }
        });
        return request;
    }
}
