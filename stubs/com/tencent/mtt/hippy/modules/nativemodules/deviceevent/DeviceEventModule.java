// Stand-in for the Hippy engine's DeviceEventModule: hands a back press the page did not take to the host.
package com.tencent.mtt.hippy.modules.nativemodules.deviceevent;

public class DeviceEventModule {

    /** The host's own back handling, run when the page lets a back press through. */
    public interface InvokeDefaultBackPress {
        void callSuperOnBackPress();
    }
}
