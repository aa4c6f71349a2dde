/*
 * Node view model that exposes its state as a UiState.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.node.core;

public interface UiStateNodeViewModel<T> extends NodeViewModel {
    UiState<T> getUiState();
}
