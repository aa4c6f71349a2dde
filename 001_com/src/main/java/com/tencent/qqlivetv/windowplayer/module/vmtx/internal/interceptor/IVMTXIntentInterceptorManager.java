/*
 * Registers and removes intent interceptors by event class. Adding also takes the owning module,
 * while removal needs only the event class and the interceptor.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.internal.interceptor;

import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.event.IVMTXIntentEvent;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.module.VMTXBaseModule;

public interface IVMTXIntentInterceptorManager {
    <T extends IVMTXIntentEvent> void addInterceptor(final VMTXBaseModule<?, ?, ?> owner, final Class<T> event, final IVMTXIntentInterceptor<T> interceptor);
    <T extends IVMTXIntentEvent> void removeInterceptor(final Class<T> event, final IVMTXIntentInterceptor<T> interceptor);
}
