/*
 * Factory that wraps an initial value in a new FlowUiState.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.node.core;

final public class UiStates {
    public static final <T> FlowUiState<T> of(T initial) {
        return new FlowUiState<>(initial);
    }
}
