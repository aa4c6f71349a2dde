package com.tencent.adcore.common.utils;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Results handed from a worker to a waiting thread, in order.
 */
public class ResultQueue<T> {

    private final LinkedBlockingQueue<T> queue = new LinkedBlockingQueue<T>();

    public void put(T result) {
        if (result != null) {
            queue.offer(result);
        }
    }

    /**
     * Waits up to timeout ms for the next result; null when none came.
     */
    public T poll(long timeout) throws InterruptedException {
        return queue.poll(timeout, TimeUnit.MILLISECONDS);
    }
}
