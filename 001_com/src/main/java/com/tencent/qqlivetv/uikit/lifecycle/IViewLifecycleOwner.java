/*
 * Lifecycle owner with its own four-step State, from DESTROYED up to ATTACHED.
 */
package com.tencent.qqlivetv.uikit.lifecycle;

public interface IViewLifecycleOwner extends TVLifecycleOwner {
    enum State {
        DESTROYED,
        INITIALIZED,
        CREATED,
        ATTACHED
    }
}
