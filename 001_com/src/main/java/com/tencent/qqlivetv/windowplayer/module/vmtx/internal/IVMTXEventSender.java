/*
 * Posts events into the module system. Intent events are posted on their own, state events are
 * posted together with the sending module, and resumeEvent takes an intent event together with a
 * module. Each call returns a boolean.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.internal;

import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.event.IVMTXIntentEvent;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.event.IVMTXStateEvent;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.module.VMTXBaseModule;

public interface IVMTXEventSender {
    <T extends IVMTXIntentEvent> boolean postEvent(T event);

    boolean postEvent(VMTXBaseModule<?, ?, ?> module, IVMTXStateEvent event);

    <T extends IVMTXIntentEvent> boolean resumeEvent(VMTXBaseModule<?, ?, ?> module, T event);
}
