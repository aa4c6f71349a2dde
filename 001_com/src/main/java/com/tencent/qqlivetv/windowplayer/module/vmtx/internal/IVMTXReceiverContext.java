/*
 * Context handed to module receivers. It combines the player context, intent interception and
 * module info access, and adds launchModule to start a module from its receiver.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.internal;

import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.interceptor.IVMTXIntentInterceptorManager;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.module.VMTXModuleReceiver;

public interface IVMTXReceiverContext extends IVMTXPlayerContext, IVMTXIntentInterceptorManager, IVMTXGetModuleInfo {
    /**
     * 执行创建Module事件
     */
    void launchModule(VMTXModuleReceiver<?> moduleReceiver);

}
