/*
 * Static helpers for events posted off the main thread. rejectSubThreadEvent returns true only for
 * an event that is not already dropped, may be posted on a sub thread and has a name without the
 * SubThreadEvent suffix. It logs that case as both an assertion failure and an error. The other
 * helpers return fixed values whatever the event.
 */
package app.syvinor.events;

import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.event.IVMTXBaseEvent;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.utils.PlayerAssertLog;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.utils.PlayerLog;

public final class SubThreadEventChecker {

    public static boolean isEventDropped(IVMTXBaseEvent event) {
        return false;
    }

    public static boolean rejectSubThreadEvent(IVMTXBaseEvent event, boolean dropped) {
        if (dropped) return false;
        // An event not allowed on a sub thread only triggers a main-thread assertion here and is
        // never rejected.
        if (!event.canPostInSubThread()) {
            PlayerAssertLog.assertMainThread("event not allow post at sub thread");
        } else {
            String name = event.getEventName();
            // Example: a name ending in SubThreadEvent passes, while the same name without that
            // suffix is rejected.
            if (!name.endsWith("SubThreadEvent")) {
                String error = "getEventName="
                        + name
                        + " is not legal，should end with SubThreadEvent tag";
                PlayerAssertLog.failAssert(error);
                PlayerLog.error("[VMTXModule SendEvent]", "getEventName=" + name
                        + " send fail for name not legal，should end with SubThreadEvent tag");
                return true;
            }
        }
        return false;
    }

    public static String getEventLogTag(IVMTXBaseEvent event) {
        return "";
    }
}
