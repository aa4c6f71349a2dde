/*
 * Empty type with no members, taken as the parameter of ModuleCache.onPolicyUpdate.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.internal.module;

public class ModuleCacheListener {
}
