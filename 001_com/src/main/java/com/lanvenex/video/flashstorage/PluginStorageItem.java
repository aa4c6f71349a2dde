/*
 * Exposes installed plugin storage as an explicit-clean item.
 */
package com.lanvenex.video.flashstorage;

import com.tencent.qqlivetv.plugincenter.load.PluginLauncherManager;

public class PluginStorageItem implements FlashStorageItem {
    @Override
    public long getCacheSize() {
        // 统一空间获取接口
        return PluginLauncherManager.getInstance().getAvePluginCacheSize();
    }

    /**
     * Deletes all plugins whatever the level, and returns the drop in getAvePluginCacheSize
     * measured before and after the deletion.
     */
    @Override
    public long trimStorage(TrimStorageLevel trimStorageLevel) {
        long before = getCacheSize();
        // 删除所有插件
        PluginLauncherManager.getInstance().deleteAllPlugins();
        return before - getCacheSize();
    }

    @Override
    public String getName() {
        return "plugin";
    }

    @Override
    public void init() {
        FlashStorageRegistry.registerItem(this);
    }
}
