package com.tencent.qqlivetv.windowplayer.module.vmtx.internal;

import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.interceptor.IVMTXIntentInterceptorManager;

/**
 * Module可以通过ModuleContext查询获取当前Player的状态
 */
public interface IVMTXModuleContext extends IVMTXPlayerContext, IVMTXIntentInterceptorManager, IVMTXEventSender {
}
