/*
 * MutableLiveData that counts setValue calls in version, letting readers tell whether a new value
 * was set since they last read it.
 */
package com.tencent.qqlivetv.detail.vm;

import androidx.lifecycle.MutableLiveData;

public class VersionedLiveData<T> extends MutableLiveData<T> {
    public volatile int version;

    public synchronized int getVersion() {
        return version;
    }

    @Override
    public synchronized void setValue(T value) {
        version++;
        super.setValue(value);
    }
}
