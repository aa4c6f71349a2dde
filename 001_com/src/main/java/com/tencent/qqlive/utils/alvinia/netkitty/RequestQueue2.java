package com.tencent.qqlive.utils.alvinia.netkitty;

import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 网络检测请求队列：请求先经缓存线程，未命中或过期时交给检测线程，结果在主线程回调.
 */
public class RequestQueue2 {
    private final AtomicInteger sequenceGenerator = new AtomicInteger();

    /** 进行中的请求. */
    private final Set<DetRequest> currentRequests = new HashSet<>();

    private final PriorityBlockingQueue<DetRequest> cacheQueue = new PriorityBlockingQueue<>();
    private final PriorityBlockingQueue<DetRequest> networkQueue = new PriorityBlockingQueue<>();

    private final DetCache cache;
    private final NetDetector detector;
    private final NetKittyCallback delivery;

    private CacheDispatcher cacheDispatcher;
    private NetDispatcher netDispatcher;

    public RequestQueue2(DetCache cache, NetDetector detector) {
        this.cache = cache;
        this.detector = detector;
        this.delivery = new ExecutorResponseDelivery(new Handler(Looper.getMainLooper()));
    }

    /**
     * 启动缓存线程与检测线程，先停掉已在运行的线程.
     */
    public void start() {
        stop();
        cacheDispatcher = new CacheDispatcher(cacheQueue, networkQueue, cache, delivery);
        cacheDispatcher.start();
        netDispatcher = new NetDispatcher(networkQueue, detector, cache, delivery);
        netDispatcher.start();
    }

    public void stop() {
        if (cacheDispatcher != null) {
            cacheDispatcher.quit();
        }
        if (netDispatcher != null) {
            netDispatcher.quit();
        }
    }

    public DetRequest enqueue(DetRequest request) {
        request.setQueue(this);
        synchronized (currentRequests) {
            currentRequests.add(request);
        }
        request.setSequence(sequenceGenerator.incrementAndGet());
        if (request.isCacheable()) {
            cacheQueue.add(request);
        } else {
            networkQueue.add(request);
        }
        return request;
    }

    void finish(DetRequest request) {
        synchronized (currentRequests) {
            currentRequests.remove(request);
        }
    }
}
