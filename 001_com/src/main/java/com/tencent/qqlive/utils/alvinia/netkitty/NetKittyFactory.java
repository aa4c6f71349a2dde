/*
 * Builds a request queue with an LRU result cache and either the caller's detector or
 * DefaultNetDetector when given null. It starts the queue before returning it.
 */
package com.tencent.qqlive.utils.alvinia.netkitty;

/**
 * 辅助创建 RequestQueue
 */
public class NetKittyFactory {
    public static RequestQueue2 createDefault() {
        return create(null);
    }

    /**
     * 用外部传入的检测工具执行脚本
     */
    public static RequestQueue2 create(NetDetector netDetector) {
        if(null == netDetector) {
            netDetector = new DefaultNetDetector();
        }
        RequestQueue2 queue = new RequestQueue2(new LruDetCache(), netDetector);
        queue.start();
        return queue;
    }

}
