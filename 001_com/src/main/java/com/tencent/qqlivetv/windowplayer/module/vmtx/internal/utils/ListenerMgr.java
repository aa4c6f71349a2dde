/*
 * Keeps listeners through weak references, so a registration alone never keeps a listener alive.
 * The queue is changed only while its own monitor is held. notifyListeners copies the queue under
 * that lock and calls listeners after releasing it, so a listener may register or unregister
 * during a notification. A registration made during a pass is not called in that pass. Listeners
 * are matched by identity, not equals.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.internal.utils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 监听器管理类
 */
public class ListenerMgr<T> {
    /**
     * Serves as both the store and the lock object. Entries whose referent has been collected stay
     * here until a later register call prunes them.
     */
    private final ConcurrentLinkedQueue<WeakReference<T>> listeners = new ConcurrentLinkedQueue<>();

    /**
     * Does nothing for null. While scanning, it drops cleared references and adds a new entry only
     * if the same instance is not already present. Registering one listener twice therefore leaves
     * exactly one entry.
     */
    public void register(T listener) {
        if (listener == null) {
            return;
        }
        synchronized (listeners) {
            boolean found = false;
            Iterator<WeakReference<T>> iterator = listeners.iterator();
            while (iterator.hasNext()) {
                WeakReference<T> callback = iterator.next();
                T value = callback.get();
                if (value == null) {
                    iterator.remove();
                    continue;
                }
                if (value == listener) {
                    found = true;
                }
            }
            if (!found) {
                WeakReference<T> weakReference = new WeakReference<>(listener);
                listeners.add(weakReference);
            }
        }
    }

    public void notifyListeners(INotifyCallback<T> callback) {
        final List<WeakReference<T>> callbacks;
        synchronized (listeners) {
            if (!listeners.isEmpty()) {
                // The snapshot keeps iteration free of concurrent changes and keeps the lock from
                // being held while listeners run.
                callbacks = new ArrayList<>(listeners);
            } else {
                callbacks = null;
            }
        }
        if (callbacks == null) {
            return;
        }
        for (WeakReference<T> callbackWeakReference : callbacks) {
            T value = callbackWeakReference.get();
            if (value == null) {
                continue;
            }
            try {
                callback.onNotify(value);
            } catch (Throwable e) {
                // A throwing listener is routed to the assert path. When
                // VMTXPlayerInitConfig.isEnabled() is true, that path throws
                // IllegalStateException, which ends this loop before the remaining listeners are
                // called. When it is false, the error is only logged and the loop continues.
                PlayerAssertLog.failAssertWithCause("startNotify", e.toString(), e);
            }
        }
    }

    /**
     * Removes only the first entry that holds this same instance. register keeps at most one such
     * entry. Unlike register, this method does not prune cleared references.
     */
    public void unregister(T listener) {
        if (listener == null) {
            return;
        }
        synchronized (listeners) {
            Iterator<WeakReference<T>> iterator = listeners.iterator();
            while (iterator.hasNext()) {
                WeakReference<T> callback = iterator.next();
                T value = callback.get();
                if (value == listener) {
                    iterator.remove();
                    break;
                }
            }
        }
    }

    public interface INotifyCallback<T> {
        void onNotify(T value);
    }
}
