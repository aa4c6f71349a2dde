/*
 * Produces a value of type T; InitializeThreadLocal calls it for initial values.
 */
package com.lanvenex.video.kit;

public interface Builder<T> {
    T build();
}
