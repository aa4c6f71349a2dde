/*
 * Manages directories listed in configuration as a storage item. init reads the
 * "flash_storage_custom_path" JSON into customPaths, getCacheSize sums their sizes on disk, and
 * trimStorage deletes their contents and reports the bytes freed. Until init runs the list is
 * empty, so size and trimming both yield 0.
 */
package com.lanvenex.video.flashstorage;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 配置中自定义路径下的缓存
 */
public class CustomPathDiskCache implements FlashStorageItem {

    /**
     * Filled only by loadConfig; each entry is used as a file path.
     */
    private final List<String> customPaths = new ArrayList<>();

    private void loadConfig() {
        String config = ConfigManager.getInstance().getConfig("flash_storage_custom_path", "");
        TVCommonLog.i("CustomPathDiskCacheEntity", "FLASH_STORAGE_CUSTOM_PATH:" + config);
        // An empty config or unparsable JSON leaves the previous list as it was; valid JSON
        // without "custom_paths" empties it.
        if (!TextUtils.isEmpty(config)) {
            try {
                JSONObject jsobj = new JSONObject(config);
                JSONArray array = jsobj.optJSONArray("custom_paths");
                customPaths.clear();
                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        customPaths.add(array.optString(i));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public long getCacheSize() {
        long size = 0;
        for (String path : customPaths) {
            long length = FlashStorageUtils.getDirectorySize(new File(path));
            TVCommonLog.i("CustomPathDiskCacheEntity", path + "=" + length);
            size += length;
        }
        return size;
    }

    @Override
    public long trimStorage(TrimStorageLevel level) {
        // Measuring before and after turns the deletion into a byte count: 500 bytes before and 20
        // left gives 480. A total of 0 returns at once without deleting anything.
        long totalSizeOld = getCacheSize();
        if (totalSizeOld == 0) {
            return 0;
        }
        if (!customPaths.isEmpty()) {
            for (String path : customPaths) {
                TVCommonLog.i("CustomPathDiskCacheEntity", "delete " + path);
                FileUtils.deleteAllFiles(path);
            }
        }
        long totalSizeNew = getCacheSize();
        return totalSizeOld - totalSizeNew;
    }

    @Override
    public void init() {
        loadConfig();
    }

    @Override
    public String getName() {
        return "custom_patch";
    }
}
