package com.tencent.qqlivetv.windowplayer.module.vmtx.internal.event;

import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.module.VMTXBaseModule;

/**
 * An event addressed to one receiving module, identified by that module's class.
 */
public interface IVMTXIntentEvent extends IVMTXBaseEvent {
    /**
     * Module that want to receive this intent event
     *
     * @return module's class
     */
    Class<? extends VMTXBaseModule> getReceiver();
}
