package com.tencent.adcore.common.utils;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

/**
 * Hands one value from the thread that makes it to a thread that waits for it.
 */
public class ModuleReceiver<T> {

    private final BlockingQueue<T> queue = new ArrayBlockingQueue<>(1);

    public void put(T value) throws InterruptedException {
        queue.put(value);
    }

    public T take() throws InterruptedException {
        return queue.take();
    }
}
