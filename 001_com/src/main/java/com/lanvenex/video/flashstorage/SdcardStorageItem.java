/*
 * Exposes the app's fixed files root directory as an explicit-clean item: its size comes from
 * walking the directory, and trimming deletes everything except a list of preserved paths.
 */
package com.lanvenex.video.flashstorage;

import android.content.Context;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.util.FileUtils;
import com.tencent.qqlive.constants.AppFilePaths;
import com.tencent.tvlog.DailyLogUtil;

import java.io.File;
import java.util.ArrayList;

public class SdcardStorageItem implements FlashStorageItem {
    /**
     * Builds a new list on each call: the daily log path plus the tvdevid and guid entries under
     * the fixed files root, which the deletion must keep.
     */
    private ArrayList<String> getPreservedPaths() {
        Context context = ApplicationConfig.getAppContext();
        String logPath = DailyLogUtil.getLogPath(context);
        String tvIdPath = AppFilePaths.getFixedFilesRootDir(context) +
                File.separator + "tvdevid";
        String guidPath = AppFilePaths.getFixedFilesRootDir(context) +
                File.separator + "guid";

        ArrayList<String> preservedPath = new ArrayList<>();
        preservedPath.add(logPath);
        preservedPath.add(tvIdPath);
        preservedPath.add(guidPath);
        return preservedPath;
    }

    @Override
    public long getCacheSize() {
        // 统一空间获取接口
        String path = AppFilePaths.getFixedFilesRootDir(ApplicationConfig.getAppContext());
        File dir = new File(path);
        return FlashStorageUtils.getDirectorySize(dir);
    }

    /**
     * Ignores the level and always deletes everything but the preserved paths; the log shifts by
     * 20 bits with floor, so 5,500,000 bytes prints as 5MB.
     */
    @Override
    public long trimStorage(TrimStorageLevel trimStorageLevel) {
        long before = getCacheSize();
        FileUtils.deleteAllFiles(AppFilePaths.getFixedFilesRootDir(ApplicationConfig.getAppContext()),getPreservedPaths());
        long after = getCacheSize();
        TVCommonLog.i("SdcardDiskCacheEntity", "onTrimStorage before: " + (before >> 10 >> 10) + "MB" + ", after: " + (after >> 10 >> 10) + "MB");
        return before - after;
    }

    @Override
    public String getName() {
        return "sdcard";
    }

    @Override
    public void init() {
        FlashStorageRegistry.registerItem(this);
    }
}
