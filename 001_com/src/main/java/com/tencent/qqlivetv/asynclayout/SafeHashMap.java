/*
 * Map from names to View constructors whose put, get and remove synchronize on the map instance,
 * so those three calls from different threads run one at a time.
 */
package com.tencent.qqlivetv.asynclayout;

import android.view.View;

import java.lang.reflect.Constructor;
import java.util.HashMap;

class SafeHashMap extends HashMap<String, Constructor<? extends View>> {
    @Override
    public synchronized Constructor<? extends View> put(String key, Constructor<? extends View> newValue) {
        return super.put(key, newValue);
    }

    @Override
    public synchronized Constructor<? extends View> get(Object key) {
        return super.get(key);
    }

    @Override
    public synchronized Constructor<? extends View> remove(Object key) {
        return super.remove(key);
    }
}
