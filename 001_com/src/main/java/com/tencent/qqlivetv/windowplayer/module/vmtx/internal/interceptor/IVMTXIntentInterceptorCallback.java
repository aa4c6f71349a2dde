/*
 * Gives an interceptor two outcomes: continue, or interrupt with a Throwable.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.internal.interceptor;

public interface IVMTXIntentInterceptorCallback {
    void onContinue();
    void onInterrupt(Throwable error);
}
