/*
 * Callback interface that receives an observed value of type T.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.internal.observable;

public interface Observer<T> {
    void onObserved(T param);
}
