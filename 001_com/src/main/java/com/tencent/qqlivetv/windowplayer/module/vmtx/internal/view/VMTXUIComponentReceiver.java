/*
 * Routes a component to a container's two-argument receive method with urgent set to false.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.internal.view;

/**
 * VMTXUIComponentReceiver
 * it's a static helper.
 */
public final class VMTXUIComponentReceiver {
    public static boolean receiveUIComponent(IVMTXModuleUIContainer container, VMTXBaseUIComponentViewModel componentVM) {
        return container.onReceivedUIComponent(componentVM, false);
    }
}
