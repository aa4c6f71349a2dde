/*
 * Names new threads with a settable prefix plus a counter. The two-argument newThread uses the
 * caller's prefix and its own counter, so fallback threads don't take numbers from the main
 * sequence.
 */
package com.tencent.caster.thread;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 自定义ThreadFactory:
 * 1. 创建thread时使用可配置的名字前缀，后接序列数字
 * 2. 也可以用调用方给出的前缀（如"CasterThread-RejectExecution-"）创建线程，后接单独的序列数字
 */
public class CasterThreadFactory implements ThreadFactory {

    /**
     * Each counter starts at 0 and is incremented before use, so the first thread gets suffix 1,
     * for example CasterThread-1.
     */
    private AtomicInteger threadCount = new AtomicInteger(0);
    private AtomicInteger fallbackThreadCount = new AtomicInteger(0);
    private String threadNamePrefix = "CasterThread-";

    @Override
    public Thread newThread(Runnable r) {
        return new Thread(r, threadNamePrefix + threadCount.incrementAndGet());
    }

    public void setThreadNamePrefix(String name) {
        threadNamePrefix = name;
    }

    public Thread newThread(Runnable r, String fallbackNamePrefix) {
        return new Thread(r, fallbackNamePrefix + fallbackThreadCount.incrementAndGet());
    }
}
