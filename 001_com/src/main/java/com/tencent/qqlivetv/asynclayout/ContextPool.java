/*
 * Hands worker threads wrapper contexts for a base context and reuses inner contexts that callers
 * release, while main-thread callers get the base context back unchanged. A per-base counter picks
 * the path: the first four acquires build new wrappers through ContextWrapperHelper, and later
 * ones take an inner context that releaseContext put in the per-base queue and attach it to a
 * wrapper. Both maps have weak keys, so a collected base context loses its entries. Later acquires
 * wait for a release, so a wrapper that is never released can leave a later acquire waiting.
 */
package com.tencent.qqlivetv.asynclayout;

import android.content.Context;
import android.os.Looper;

import java.util.WeakHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

class ContextPool {
    /**
     * Holds at most four released inner contexts per base context, keyed by the original context
     * that the wrapper points back to.
     */
    private WeakHashMap<Context, LinkedBlockingQueue<Context>> queues = new WeakHashMap<>();
    /**
     * Only ever grows, so from the fifth acquire on, every call for that base context goes through
     * the queue.
     */
    private WeakHashMap<Context, AtomicInteger> counters = new WeakHashMap<>();
    private static final int DEFAULT_CONTEXT_POOL_COUNT = 4;
    private volatile static ContextPool instance;

    public static ContextPool getInstance() {
        if (instance == null) {
            synchronized (ContextPool.class) {
                if (instance == null) {
                    instance = new ContextPool();
                }
            }
        }
        return instance;
    }

    synchronized void clear() {
        queues.clear();
        counters.clear();
    }

    /**
     * 从缓存池中请求Context
     *
     * @param baseContext 原始的Context
     * @return 返回请求到的Context
     */
    Context acquireContext(Context baseContext) {
        if (baseContext == null) {
            return null;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            return baseContext;
        }
        LinkedBlockingQueue<Context> queue;
        AtomicInteger counter;
        synchronized (this) {
            queue = queues.get(baseContext);
            if (queue == null) {
                queue = new LinkedBlockingQueue<>(DEFAULT_CONTEXT_POOL_COUNT);
                queues.put(baseContext, queue);
            }
            counter = counters.get(baseContext);
            if (counter == null) {
                counter = new AtomicInteger();
                counters.put(baseContext, counter);
            }
        }
        // 前几次直接新建包装Context，之后从缓存池中取回已释放的Context复用
        if (counter.incrementAndGet() <= DEFAULT_CONTEXT_POOL_COUNT) {
            return ContextWrapperHelper.wrapContext(baseContext);
        }
        // For example, the fifth call blocks in take until some release offers an inner context;
        // an interrupt returns null instead.
        try {
            return ContextWrapperHelper.attachBaseContext(baseContext, queue.take());
        } catch (InterruptedException e) {
            return null;
        }
    }

    /**
     * 把Context释放到缓存池
     *
     * @param virtualContext 虚拟的Context
     */
    synchronized void releaseContext(Context virtualContext) {
        if (virtualContext == null) {
            return;
        }
        if (!(virtualContext instanceof ContextWrapperHelper.ResourceContextWrapper)) {
            return;
        }
        ContextWrapperHelper.ResourceContextWrapper fakeContext = (ContextWrapperHelper.ResourceContextWrapper) virtualContext;
        Context realContext = fakeContext.getOuterContext();
        if (realContext == null) {
            return;
        }
        Context baseContext = fakeContext.getBaseContext();
        LinkedBlockingQueue<Context> queue = queues.get(realContext);
        if (queue == null) {
            return;
        }

        // offer does not block: with four already queued, the inner context is simply dropped.
        if (queue.offer(baseContext)) {
            return;
        }
    }
}
