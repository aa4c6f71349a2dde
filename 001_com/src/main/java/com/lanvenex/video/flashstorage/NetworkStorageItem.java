/*
 * Exposes the network service's cache as a silent-clean item, trimmed lightly or fully depending
 * on the level.
 */
package com.lanvenex.video.flashstorage;

import app.cache2.CacheUtils;

import com.tencent.qqlivetv.infmgr.InterfaceTools;

public class NetworkStorageItem implements FlashStorageItem {

    private void clearCache2() {
        InterfaceTools.netWorkService().clearCache();
    }

    @Override
    public long getCacheSize() {
        // 统一空间获取接口
        return InterfaceTools.netWorkService().getTotalCacheSize();
    }

    /**
     * Returns the size drop measured around the clear, which can be negative if the cache grows
     * meanwhile; a level matching neither case clears nothing, and a null level throws
     * NullPointerException from the switch.
     */
    @Override
    public long trimStorage(TrimStorageLevel trimStorageLevel) {
        long before = getCacheSize();
        switch (trimStorageLevel) {
            case Normal:
                // 常规清理
                CacheUtils.trimNetwork();
                break;
            case Extreme:
                // 清理所有网络缓存
                clearCache2();
                break;
        }
        return before - getCacheSize();
    }

    @Override
    public String getName() {
        return "network";
    }

    @Override
    public void init() {
        FlashStorageRegistry.registerItem(this);
    }
}
