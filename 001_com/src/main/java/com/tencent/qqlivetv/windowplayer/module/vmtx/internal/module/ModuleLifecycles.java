/*
 * Offers static add and remove hooks for ModuleLifecycleListener instances; as written, both
 * methods return without doing anything.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.internal.module;

public final class ModuleLifecycles {
    public static void addLifecycleListener(ModuleLifecycleListener listener) {
    }

    public static void removeLifecycleListener(ModuleLifecycleListener listener) {
    }
}
