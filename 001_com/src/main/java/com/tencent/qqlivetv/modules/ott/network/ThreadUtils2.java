/*
 * Small thread helpers: main-thread checks based on the current Looper, and a copy of a collection
 * into a new list.
 */
package com.tencent.qqlivetv.modules.ott.network;

import android.os.Looper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

final class ThreadUtils2 {

    public static void checkMainThread() {
        if (!isMainThread()) {
            throw new IllegalArgumentException("You must call this method on the main thread");
        }
    }

    public static boolean isMainThread() {
        // A thread without a Looper gets null here, which never equals the main Looper.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static <T> List<T> copyToList(Collection<T> collection) {
        // Presized to the source. A null collection throws NullPointerException.
        List<T> copy = new ArrayList<>(collection.size());
        for (T t : collection) {
            copy.add(t);
        }
        return copy;
    }
}
