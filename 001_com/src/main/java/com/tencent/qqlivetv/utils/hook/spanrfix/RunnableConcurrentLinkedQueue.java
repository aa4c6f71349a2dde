package com.tencent.qqlivetv.utils.hook.spanrfix;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;

/**
 * Queue that stores each plain Runnable added to it as a RunnableWrapper bound to the executor
 * given by setExecutor, and maps the original runnable to its wrapper so remove can still be
 * called with the original. setExecutor must come before add, because each wrapper captures the
 * executor current when it is created.
 */
class RunnableConcurrentLinkedQueue extends ConcurrentLinkedQueue<Runnable> {
    private ExecutorService executor;
    private ConcurrentHashMap<Object, RunnableWrapper> wrappers = new ConcurrentHashMap<>();
    private String name = "";

    @Override
    public boolean add(Runnable o) {
        if (o instanceof RunnableWrapper) {
            return super.add(o);
        }
        RunnableWrapper wrapper = new RunnableWrapper(o, executor);
        wrappers.put(o, wrapper);
        return super.add(wrapper);
    }

    public void setExecutor(ExecutorService executor) {
        this.executor = executor;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public boolean remove(Object o) {
        // Only runnables that add wrapped can be removed this way; for anything else, including a
        // RunnableWrapper added directly, this returns false and leaves the queue unchanged.
        if (wrappers.containsKey(o)) {
            RunnableWrapper wrapped = wrappers.get(o);
            wrappers.remove(o);
            return super.remove(wrapped);
        }
        return false;
    }
}
