/*
 * Exposes the image cache behind InstanceHolder as a silent-clean item, trimmed lightly or fully
 * depending on the level.
 */
package com.lanvenex.video.flashstorage;

import app.cache2.CacheUtils;

import com.tencent.qqlivetv.modules.ottglideservice.InstanceHolder;

public class TvGlideStorageItem implements FlashStorageItem {
    @Override
    public long getCacheSize() {
        // 统一空间获取接口
        return InstanceHolder.getInstanceBytes();
    }

    /**
     * Normal runs the picture trim and Extreme flushes the whole instance; the result is the byte
     * drop across the call, and a null level throws in the switch.
     */
    @Override
    public long trimStorage(TrimStorageLevel trimStorageLevel) {
        long before = getCacheSize();
        switch (trimStorageLevel) {
            case Normal:
                // 常规清理
                CacheUtils.trimPicture();
                break;
            case Extreme:
                // 清理所有图片缓存
                InstanceHolder.flushInstance();
                break;
        }
        return before - getCacheSize();
    }

    @Override
    public String getName() {
        return "tvglide";
    }

    @Override
    public void init() {
        FlashStorageRegistry.registerItem(this);
    }
}
