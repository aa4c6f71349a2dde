/*
 * Builds cache directory paths by choosing a cache root and then appending a fixed subfolder for
 * each cache type. The root is the external cache dir when storage is mounted, and the internal
 * cache dir otherwise.
 */
package com.lanvenex.tencent.volley.utils;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.qqlive.constants.APPCacheType;
import com.tencent.qqlivetv.tvnetwork.internals.logger.TvNetworkLog;

import java.io.File;

import jq.ColorParser;

public class FileCacheUtils {

    /**
     * Joins cacheDir and a subfolder name. IMAGES and any type without its own case both map to
     * "image", so ("/c", IMAGES) gives "/c/image" on Android.
     */
    public static String getCacheDirByType(String cacheDir, APPCacheType type) {
        switch (type) {
            case SEARCH:
                return getSearchCacheDir(cacheDir);
            case SPLASH:
                return getSplashCacheDir(cacheDir);
            case PLAY_HISTORY:
                return cacheDir + File.separator + "playhistory";
            case IMAGES:
                return cacheDir + File.separator + "image";
            case CGI:
                return cacheDir + File.separator + "data";
            default:
                return cacheDir + File.separator + "image";
        }
    }

    public static final String getCacheRootDir(Context context) {
        String state = null;
        String cacheDirPath = "";
        try {
            try {
                // A NullPointerException here is logged and leaves state null, which sends control
                // to the internal-cache branch.
                state = ColorParser.getExternalStorageState();
            } catch (NullPointerException npe) {
                TvNetworkLog.e("NetWork", "getCacheRootDir Cannot getExternalStorageState NullPointerException.");
            }

            if (!TextUtils.isEmpty(state) && "mounted".equals(state)) {
                File file = ColorParser.getExternalCacheDir(context);
                // A mounted state can still give no external cache dir, so a null result falls
                // back to the internal cache dir.
                cacheDirPath = file != null ? file.getPath() : ColorParser.getCacheDir(context).getPath();
            } else {
                cacheDirPath = ColorParser.getCacheDir(context).getPath();
            }
        } catch (Throwable t) {

        }
        // Any Throwable thrown while resolving a dir is swallowed, so the caller then gets
        // cacheDirPath still at its initial value.
        return cacheDirPath;
    }

    public static final String getSearchCacheDir(String cacheDir) {
        return cacheDir + File.separator + "search";
    }

    public static final String getSplashCacheDir(String cacheDir) {
        return cacheDir + File.separator + "splash";
    }
}
