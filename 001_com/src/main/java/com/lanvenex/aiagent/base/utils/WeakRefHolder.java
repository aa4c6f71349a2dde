/*
 * Holds at most one object through a WeakReference, so the holder never keeps that object alive.
 * Every access locks on the holder, and get returns null once the object is collected or cleared.
 * hold and holdAndGet replace any previous object, and a null target leaves the holder empty.
 */
package com.lanvenex.aiagent.base.utils;

import java.lang.ref.WeakReference;

/**
 * 弱引用容器，持有一个对象的弱引用。
 *
 */
public class WeakRefHolder<T> {
    /**
     * Null means nothing is held. A non-null ref can still yield null after its referent is
     * collected.
     */
    private volatile WeakReference<T> ref;

    /**
     * 清除持有的对象。
     */
    public void clear() {
        synchronized (this) {
            if (ref != null) {
                ref.clear();
                ref = null;
            }
        }
    }

    /**
     * 获取持有的对象
     */
    public T get() {
        synchronized (this) {
            return (ref != null) ? ref.get() : null;
        }
    }

    /**
     * 获取持有的对象并清除容器
     */
    public T getAndClear() {
        synchronized (this) {
            if (ref != null) {
                T target = ref.get();
                ref.clear();
                ref = null;
                return target;
            }
        }
        return null;
    }

    /**
     * 持有一个对象
     */
    public void hold(T target) {
        synchronized (this) {
            if (ref != null) {
                ref.clear();
                ref = null;
            }
            if (target != null) {
                ref = new WeakReference<>(target);
            }
        }
    }

    /**
     * 持有一个对象
     */
    public T holdAndGet(T target) {
        synchronized (this) {
            if (ref != null) {
                ref.clear();
                ref = null;
            }
            if (target != null) {
                ref = new WeakReference<>(target);
            }
        }
        return target;
    }

    /**
     * 释放持有的对象
     */
    public void release(Object target) {
        synchronized (this) {
            if (ref != null) {
                T holdObject = ref.get();
                // Identity check: with A held and then B held, release(A) leaves B in place. A
                // collected referent is always dropped.
                if (holdObject == target || holdObject == null) {
                    ref.clear();
                    ref = null;
                }
            }
        }
    }
}
