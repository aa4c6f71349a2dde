/*
 * Handles one kind of intent event and reports the outcome through a callback.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.internal.interceptor;

import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.event.IVMTXIntentEvent;

public interface IVMTXIntentInterceptor<T extends IVMTXIntentEvent> {
    /**
     * The callback offers onContinue, or onInterrupt with a Throwable.
     */
    void process(T event, IVMTXIntentInterceptorCallback callback);
}
