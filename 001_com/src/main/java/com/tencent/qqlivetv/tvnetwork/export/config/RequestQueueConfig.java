/*
 * Holds two immutable ints, a queue working mode and a network thread count, read directly as
 * public final fields. defaultConfig returns the one shared LEGACY_QUEUE_CONFIG instance, with
 * mode 1 and 4 threads, on every call.
 */
package com.tencent.qqlivetv.tvnetwork.export.config;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * TvNet 的请求队列配置
 */
public class RequestQueueConfig {

    public static final RequestQueueConfig LEGACY_QUEUE_CONFIG = new RequestQueueConfig(
            1, 4);

    public static RequestQueueConfig defaultConfig() {
        return LEGACY_QUEUE_CONFIG;
    }

    @Deprecated
    public static final int TYPE_LEGACY = 0;


    /**
     * SOURCE retention makes the compiler drop these annotations; they list no allowed values and
     * are absent at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface RequestQueueType {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface ThreadPoolSize {
    }

    /**
     * 请求队列工作模式
     */
    public final
    @RequestQueueType
    int requestQueueType;
    /**
     * 指定RequestQueue的网络线程数
     */
    public final
    @ThreadPoolSize
    int threadSize;

    /**
     * @param requestQueueType 请求队列的工作模式
     * @param threadSize       指定RequestQueue的网络线程数
     */
    public RequestQueueConfig(@RequestQueueType int requestQueueType, @ThreadPoolSize int threadSize) {
        this.requestQueueType = requestQueueType;
        this.threadSize = threadSize;
    }
}
