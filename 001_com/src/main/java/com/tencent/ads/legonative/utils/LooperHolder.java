package com.tencent.ads.legonative.utils;

/**
 * Hands one value from the thread that makes it to the thread that waits for it.
 */
public class LooperHolder {

    private Object value;

    private boolean set;

    public synchronized void set(Object value) {
        this.value = value;
        set = true;
        notifyAll();
    }

    /**
     * Blocks until the value is set, then returns it.
     */
    public synchronized Object get() throws InterruptedException {
        while (!set) {
            wait();
        }
        return value;
    }
}
