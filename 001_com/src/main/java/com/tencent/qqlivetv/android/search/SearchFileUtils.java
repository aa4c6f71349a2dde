package com.tencent.qqlivetv.android.search;

import com.lanvenex.video.logic.ApplicationConfig;
import com.tencent.qqlive.constants.AppFilePaths;

import java.io.File;

/**
 * Where the files of the Android TV global search (such as the default result image) are kept:
 * the app's search cache directory.
 */
public final class SearchFileUtils {

    private SearchFileUtils() {
    }

    /**
     * The full path of the named file in the search cache directory. The directory is not created
     * here; FileUtils.copyAssetToFile creates the missing parents when it writes the file.
     */
    public static String getFilePath(String fileName) {
        return AppFilePaths.getSearchCacheDir(ApplicationConfig.getAppContext()) + File.separator + fileName;
    }
}
