// Stand-in for the monet video post-processing SDK's EventCallback: told of the events of a processing step.
package com.tencent.monet.engine;

/** Told of the events of a processing step. */
public interface EventCallback {
    void onEvent(int ret, long messageId, long uniqueId, Object obj);
}
