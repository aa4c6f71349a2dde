package com.tencent.qqlivetv.windowplayer.module.vmtx.widget;

/**
 * VMTX 控件，可注册可视状态监听器
 */
public interface IVMTXWidget extends IVisibilityWatcherRegistry {
}
