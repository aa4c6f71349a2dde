package com.tencent.qqlivetv.plugincenter.launcher;

/**
 * launchPluginActivity接口回调
 */
public interface PluginLaunchListener {
    /**
     * 即将显示页面时回调
     */
    void onLaunch();

    /**
     * 正在加载时回调
     */
    void onLoading();

    /**
     * 加载失败时回调
     */
    void onFail();
}
