package com.tencent.qqlivetv.windowplayer.module.vmtx.internal.event;

import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.module.VMTXBaseModule;

/**
 * An event announcing a state, tagged with the class of the module that sent it.
 */
public interface IVMTXStateEvent extends IVMTXBaseEvent {
    /**
     * Module who send this state event.
     *
     * @return module's class
     */
    Class<? extends VMTXBaseModule<?, ?, ?>> getSender();
}
