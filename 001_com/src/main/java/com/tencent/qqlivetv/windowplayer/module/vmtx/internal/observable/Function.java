/*
 * Single-method transform that maps a value of type T to a result of type R.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.internal.observable;

public interface Function<T, R> {
    R apply(T param);
}
