package com.tencent.qqlivetv.utils.hook.spanrfix;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.ExecutorService;

/**
 * LinkedList version of the same wrapping: add stores each plain Runnable as a RunnableWrapper
 * tied to the current executor and records original-to-wrapper in a HashMap, remove finds the
 * wrapper through the original, and clear empties both together. The executor must be set before
 * add is called.
 */
class RunnableLinkedList extends LinkedList<Runnable> {
    private ExecutorService executor;
    private String name = "";
    private Map<Object, RunnableWrapper> wrappers = new HashMap<>();

    @Override
    public void clear() {
        wrappers.clear();
        super.clear();
    }

    @Override
    public boolean add(Runnable o) {
        if (o instanceof RunnableWrapper) {
            return super.add(o);
        }
        RunnableWrapper wrapper = new RunnableWrapper(o, executor);
        // Adding the same runnable twice overwrites its map entry, so remove can reach only the
        // newest wrapper and the older one stays in the list.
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
        if (wrappers.containsKey(o)) {
            RunnableWrapper wrapped = wrappers.get(o);
            wrappers.remove(o);
            return wrapped != null && super.remove(wrapped);
        }
        return false;
    }
}
