/*
 * Keeps up to 20 spare Poolable objects: take returns a spare or makes one through create, and
 * release keeps an object only while fewer than 20 are held.
 */
package com.tencent.qqlivetv.recycler;

import com.bumptech.glide.util.Util;

import java.util.Queue;

abstract class BasePool<T extends Poolable> {
    private final Queue<T> queue = Util.createQueue(20);

    abstract T create();

    T take() {
        T result = queue.poll();
        if (result == null) {
            result = create();
        }
        return result;
    }

    public void release(T object) {
        if (queue.size() < 20) {
            queue.offer(object);
        }
    }
}
