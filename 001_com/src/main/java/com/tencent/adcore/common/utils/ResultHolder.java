package com.tencent.adcore.common.utils;

import java.util.concurrent.CountDownLatch;

/**
 * Hands one result from a callback thread to a thread waiting for it.
 */
public class ResultHolder {

    private final CountDownLatch latch = new CountDownLatch(1);

    private volatile Object result;

    public void set(Object result) {
        this.result = result;
        latch.countDown();
    }

    /**
     * Waits until a result is set.
     */
    public Object get() throws InterruptedException {
        latch.await();
        return result;
    }
}
