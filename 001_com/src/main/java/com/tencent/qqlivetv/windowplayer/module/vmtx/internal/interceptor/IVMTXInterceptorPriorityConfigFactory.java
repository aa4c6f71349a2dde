/*
 * Supplies a list of module classes for a given intent event class.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.internal.interceptor;

import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.event.IVMTXIntentEvent;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.module.VMTXBaseModule;

import java.util.List;

public interface IVMTXInterceptorPriorityConfigFactory {
    /**
     * The result is typed as a list of module classes; this interface sets no rule for their order
     * or for empty results.
     */
    List<Class<? extends VMTXBaseModule<?, ?, ?>>> getPriorityConfigOfIntentEvent(final Class<? extends IVMTXIntentEvent> EventClazz);
}
