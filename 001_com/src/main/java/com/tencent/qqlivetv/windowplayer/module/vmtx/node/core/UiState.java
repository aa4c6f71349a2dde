/*
 * Holds a value of type T, changed by applying a function and observed through a Flow.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.node.core;

import kotlin.jvm.functions.Function1;

public interface UiState<T> {
    void update(Function1<? super T, ? extends T> f);

    kotlinx.coroutines.flow.Flow<T> getFlow();

    T getValue();
}
