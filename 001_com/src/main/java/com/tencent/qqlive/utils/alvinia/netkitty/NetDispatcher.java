/*
 * Worker thread that takes requests off a blocking queue one at a time, runs the detector on each,
 * caches results when allowed, and hands outcomes to the delivery callback. It shares the cache
 * with the cache-side dispatcher, so a stored entry lets later requests for the same host skip
 * detection until it expires. quit sets a volatile flag and interrupts the thread. The loop exits
 * only from the interrupt handler around take, and only when that flag is set.
 */
package com.tencent.qqlive.utils.alvinia.netkitty;

import android.os.SystemClock;

import java.util.concurrent.BlockingQueue;

/**
 * 网络检测队列工作线程,单线程实现检测NetKitty的实现
 * 此线程需要配合DetCache一起使用,脚本运行出检测结果后，缓存至DetCache
 *
 */
public class NetDispatcher extends Thread {
    /** 检测请求队列 */
    private final BlockingQueue<DetRequest> requestQueue;

    /** 检测实现脚本 */
    private final NetDetector detector;

    /** 缓存接口 */
    private final DetCache cache;

    /** 检测结果反馈接口 */
    private final NetKittyCallback delivery;

    private volatile boolean quit = false;

    public NetDispatcher(BlockingQueue<DetRequest> queue, NetDetector detector,
                         DetCache cache, NetKittyCallback delivery) {
        super("AlviNiaDispatcher");
        this.requestQueue = queue;
        this.detector = detector;
        this.cache = cache;
        this.delivery = delivery;
    }


    /** 退出工作线程**/
    public void quit() {
        this.quit = true;
        interrupt();
    }
    @Override
    public void run() {
        NetLog.log("run AlviNiaDispatcher");

        try {
            // A failure to lower the priority is only logged; the thread then keeps its inherited
            // priority.
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        } catch (IllegalArgumentException e) {
            NetLog.log("AlviNiaDispatcher run IllegalArgumentException: " + e.getMessage());
        } catch (SecurityException e) {
            NetLog.log("AlviNiaDispatcher run SecurityException: " + e.getMessage());
        }

        /** 循环轮询请求队列 */
        while(true) {
            DetRequest request = null;
            try {
                request = requestQueue.take();
            }catch (InterruptedException e) {
                NetLog.log("AlviNiaDispatcher run Interrupted,e=" + e);
                // An interrupt without quit set is ignored, and the loop waits on the queue again.
                if(quit) {
                    return;
                } else{
                    continue;
                }
            }

            try {
                //如果Request被取消，不执行检测脚本，立即返回
                if (request.isCanceled()) {
                    // Cancelled requests are finished without running the detector and without any
                    // callback.
                    request.finish("request canceled in AlviNiaDispatcher.");
                    continue;
                }
                //根据配置选择脚本执行检测策略
                final NetStatus netStatus = detector.detect(request);

                // The result is built even for a null status; such a status is not cached and
                // counts as unsuccessful at delivery.
                DetResult result = new DetResult(netStatus);
                // Unsuccessful statuses are cached too, as long as the request is cacheable.
                if(request.isCacheable() && netStatus != null) {
                    DetCache.CacheEntry entry = new DetCache.CacheEntry();
                    entry.status = netStatus;
                    //增加缓存周期
                    entry.expireTime = SystemClock.elapsedRealtime() + request.getCacheDuration();
                    cache.put(request.getKey(), entry);
                }
                delivery.onSuccess(request, result);

            } catch (NetKittyError netKittyError) {
                final String str = "AlviNiaDispatcher catch netKittyError=" + netKittyError.toString();
                NetLog.log(str);
                // A fatal error cancels the request, so the delivery runnable sees isCanceled and
                // finishes it without calling either callback.
                if (netKittyError.isFatal()) {
                    request.cancel();
                }
                delivery.onError(request, netKittyError);
            } catch (Exception e) {
                NetLog.logError(e,
                        "Unhandled exception" + e.toString());
                delivery.onError(request, new NetKittyError(e));
            }
        }
    }
}
