/*
 * Contract for adding and removing IVisibilityWatcher callbacks, shared by widgets and the
 * dispatcher that notifies them.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.widget;

/**
 * 管理可视状态监听器
 */
public interface IVisibilityWatcherRegistry {
    void addVisibilityWatcher(IVisibilityWatcher watcher);

    void removeVisibilityWatcher(IVisibilityWatcher watcher);
}
