/*
 * Empty abstract base for the info types that modules return from getInfo.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.internal.module;

public abstract class ModuleInfo {
}
