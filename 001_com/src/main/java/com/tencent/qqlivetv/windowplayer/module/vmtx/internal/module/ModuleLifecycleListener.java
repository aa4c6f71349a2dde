/*
 * Callback pair that a receiver invokes on each of its listeners when it attaches to or detaches
 * from the player.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.internal.module;

public interface ModuleLifecycleListener {
    void onAttachedToPlayer();

    void onDetachedFromPlayer();
}
