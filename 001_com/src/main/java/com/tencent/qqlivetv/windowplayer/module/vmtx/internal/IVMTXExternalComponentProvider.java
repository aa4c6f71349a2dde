/*
 * Looks up a component from outside the module system by its type.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.internal;

public interface IVMTXExternalComponentProvider {
    /*获得外部组件*/
    <T> T getExternalComponent(Class<T> type);
}
