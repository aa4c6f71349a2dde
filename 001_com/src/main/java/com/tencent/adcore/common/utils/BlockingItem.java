package com.tencent.adcore.common.utils;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Holds one item that another thread may wait for.
 */
public class BlockingItem<T> {

    private final ReentrantLock lock = new ReentrantLock();

    private final Condition ready = lock.newCondition();

    private T item;

    public void put(T value) {
        lock.lock();
        try {
            item = value;
            ready.signalAll();
        } finally {
            lock.unlock();
        }
    }

    /**
     * The item without waiting, or null.
     */
    public T peek() {
        lock.lock();
        try {
            return item;
        } finally {
            lock.unlock();
        }
    }

    /**
     * Waits up to timeout ms for the item; null when none came.
     */
    public T get(long timeout) throws InterruptedException {
        lock.lock();
        try {
            long nanos = TimeUnit.MILLISECONDS.toNanos(timeout);
            while (item == null && nanos > 0) {
                nanos = ready.awaitNanos(nanos);
            }
            return item;
        } finally {
            lock.unlock();
        }
    }
}
