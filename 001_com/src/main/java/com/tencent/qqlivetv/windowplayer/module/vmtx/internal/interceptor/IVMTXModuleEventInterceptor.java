/*
 * Offers three boolean checks on module events: sending a state event, sending an intent event,
 * and receiving an intent event.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.internal.interceptor;

import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.event.IVMTXIntentEvent;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.event.IVMTXStateEvent;

public interface IVMTXModuleEventInterceptor {
    boolean interceptSendingStateEvent(IVMTXStateEvent event);
    boolean interceptSendingIntentEvent(IVMTXIntentEvent event);
    boolean interceptReceivingIntentEvent(IVMTXIntentEvent event);
}
