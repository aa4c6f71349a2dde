/*
 * Supplies default results for the three interceptor hooks: each method takes an interceptor and
 * an event, ignores both and returns false. It holds no state, so the calls can come in any order.
 */
package interceptor;

import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.event.IVMTXIntentEvent;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.event.IVMTXStateEvent;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.interceptor.IVMTXModuleEventInterceptor;

public final class InterceptorDefaults {

    public static boolean onIntentEventBefore(IVMTXModuleEventInterceptor interceptor, IVMTXIntentEvent event) {
        return false;
    }

    public static boolean onIntentEventAfter(IVMTXModuleEventInterceptor interceptor, IVMTXIntentEvent event) {
        return false;
    }

    public static boolean onStateEvent(IVMTXModuleEventInterceptor interceptor, IVMTXStateEvent event) {
        return false;
    }

}
