package com.tencent.qqlivetv.windowplayer.module.vmtx.internal.infocenter;

/**
 * Lets an observer's owner gate delivery of field change callbacks at the moment each change
 * arrives.
 */
public interface IVMTXObserverOwner {

    /**
     * return true if the binded observer can receive the data changed messages from VMTXModuleInfoCenter.
     *
     * @return true if an observer wants to observe in a VMTX.
     */
    boolean canObserveDataChangedMessage();
}
