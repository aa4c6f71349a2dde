// Stand-in for the monet video post-processing SDK's ITPMonetProcessCallback: told of the events of the native processing.
package com.tencent.monet.core;

/** Told of the events of the native processing. */
public interface ITPMonetProcessCallback {
    void onEvent(int ret, long messageId, long uniqueId, Object obj);
}
