/*
 * Callback contract that receives a widget's new visibility as a boolean.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.widget;

/**
 * 控件可视状态监听器
 */
public interface IVisibilityWatcher {
    void onVisibilityChanged(boolean visible);
}
