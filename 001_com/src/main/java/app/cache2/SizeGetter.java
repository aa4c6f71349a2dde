/*
 * Reports free and total storage in bytes for cache sizing, reading external storage when its
 * state is mounted and the data partition otherwise; a subclass can change that choice by
 * overriding isStorageMounted.
 */
package app.cache2;

import android.os.Environment;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.flashstorage.FlashStorageUtils;

import jq.ColorParser;

public class SizeGetter implements SizeProvider{
    public SizeGetter() {
    }

    @Override
    public long getFreeSize() {
        long freeSize;
        if (isStorageMounted()) {
            freeSize = FlashStorageUtils.getExternalAvailSize();
        } else {
            freeSize = FlashStorageUtils.getDataAvailSize();
        }
        return freeSize;
    }

    @Override
    public long getTotalSize() {
        long totalSize;
        if (isStorageMounted()) {
            totalSize = FlashStorageUtils.getExternalTotalSize();
        } else {
            totalSize = FlashStorageUtils.getDataTotalSize();
        }
        return totalSize;
    }

    /**
     * 判断外存是否可用
     * @return 无外存则返回false即可
     */
    protected boolean isStorageMounted() {
        String state = null;
        try {
            state = ColorParser.getStorageState();
        } catch (NullPointerException e) {
            TVCommonLog.e("NetSizeGetter NullPointerException.", e);
        }
        // A null state, including one left by a caught NullPointerException, counts as not
        // mounted, so data partition figures are used.
        return Environment.MEDIA_MOUNTED.equals(state);
    }
}
