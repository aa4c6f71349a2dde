/*
 * Caches frame-out ad data through TadUtil file helpers, keeping two copies of each entry. One is
 * a serialized object under the given file name, and the other is Parcel-marshalled bytes under
 * the same name with "_PAC" appended. The serialized copy is written before encodeSelf and the
 * Parcel copy after it. The class also builds and memoizes cache directory paths for each
 * subfolder under the app cache's tad_cache folder.
 */
package com.tencent.tads.cache;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.tencent.adcore.utility.AdCoreUtils;
import com.tencent.adcore.utility.AdLogger;
import com.tencent.tads.data.TadCacheFrameOutAd;
import com.tencent.tads.report.ReporterFactory;
import com.tencent.tads.utility.CostAnalysis;
import com.tencent.tads.utility.ParcelUtil;
import com.tencent.tads.utility.TadUtil;

import jq.ColorParser;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * FrameOut广告的数据cache管理器
 */
public class TadFrameOutAdCache {

    /**
     * Maps each sub-path to its memoized directory and is filled by getCacheDirFor. The capacity
     * of 1 is only an initial size.
     */
    private static final Map<String, String> cacheDirs = new HashMap<String, String>(1);
    private static final String SEPARATOR = File.separator;

    public static long currentTimeMillis() {
        return RenbeLixManager.getInstance().getCurrentTimeSync();
    }

    /**
     * Builds "<cache dir>/tad_cache/<path>/" once per path and reuses it afterwards. When no
     * context or cache directory exists it returns null and stores nothing, so the next call tries
     * again.
     */
    private static String getCacheDirFor(String path) {
        Map<String, String> cacheDirs = TadFrameOutAdCache.cacheDirs;
        String result = cacheDirs.get(path);
        if (result == null) {
            Context context = AdCoreUtils.CONTEXT;
            if (context == null) {
                return null;
            }
            File cacheFile = ColorParser.getCacheDir(context);
            if (cacheFile == null) {
                return null;
            }
            result = cacheFile.getAbsolutePath() + SEPARATOR + "tad_cache"
                    + SEPARATOR + path + SEPARATOR;
            cacheDirs.put(path, result);
        }

        return result;
    }

    /**
     * Creates the directory if needed. An empty string means no cache directory was available.
     */
    public static String getCacheFilePath(String cachePath, String fileName) {
        String cacheDir = getCacheDirFor(cachePath);
        if (cacheDir == null) {
            return "";
        }
        File rfile = new File(cacheDir);
        if (!rfile.exists()) {
            rfile.mkdirs();
        }
        return cacheDir + fileName;
    }

    /**
     * Any object that is not a TadCacheFrameOutAd, null included, gives null.
     */
    public static TadCacheFrameOutAd readFrameOutAdSerializable(String fileName) {
        Object getCache = TadUtil.readAdSerializableCache(fileName);
        AdLogger.debug("readFrameOutAdSerializableCache:" + getCache);
        if (getCache instanceof TadCacheFrameOutAd) {
            return (TadCacheFrameOutAd) getCache;
        }
        return null;
    }

    public static TadCacheFrameOutAd readFrameOutAdWithParcelable(String fileName) {
        TadCacheFrameOutAd result = null;
        long currentTime = CostAnalysis.getCurrentTime();
        // Reads the "_PAC" copy written by cacheFrameOutAdWithParcelable, and null or empty bytes
        // give a null result.
        byte[] reslut = TadUtil.readCacheBytesData(fileName + fileSuffix);
        if (reslut != null && reslut.length > 0) {
            CostAnalysis.logCost(
                    "[readFrameOutAdCacheWithParcelable] readFile",
                    CostAnalysis.getCurrentTime() - currentTime);
            long currentTimeMillis = currentTimeMillis();
            Parcel parcel = ParcelUtil.unmarshall(reslut);
            TadCacheFrameOutAd frameOutAd = TadCacheFrameOutAd.CREATOR.createFromParcel(parcel);
            result = frameOutAd;
            CostAnalysis.logCost(
                    "[readFrameOutAdCacheWithParcelable] createFromParcel",
                    CostAnalysis.getCurrentTime() - currentTimeMillis);
        }
        return result;
    }

    private static final String fileSuffix = "_PAC";
    /**
     * errorType is used only in the 1052 report, which is sent under the key "ottadtype" when both
     * writes fail. A single successful copy suppresses the report.
     */
    public static void cacheFrameOutAd(TadCacheFrameOutAd cacheFrameOutAd, String fileName, int errorType) {
        if (cacheFrameOutAd != null) {
            boolean serCacheRet = TadUtil.cacheObjectData(fileName, cacheFrameOutAd);
            cacheFrameOutAd.encodeSelf();
            boolean parCacheRet = cacheFrameOutAdWithParcelable(fileName + fileSuffix, cacheFrameOutAd);
            AdLogger.debug("TadFrameOutAdCache", "cacheFrameOutAd, serCacheRet: "
                    + serCacheRet + ", parCacheRet: " + parCacheRet);
            if (!serCacheRet && !parCacheRet) {
                ReporterFactory.scheduleCookieInit().fillDp3 (1052,
                        TadUtil.stringArray("ottadtype"),
                        TadUtil.stringArray(errorType));
            }
        }
    }

    /**
     * Returns TadUtil.cacheBytesData's result, or false when the object marshals to null or empty
     * bytes.
     */
    private static boolean cacheFrameOutAdWithParcelable(String fileName, Parcelable frameOutDataCache) {
        AdLogger.debug("TadFrameOutAdCache", "cacheDataWithParcelable");
        boolean result = false;
        if (frameOutDataCache != null) {
            byte[] reslut = ParcelUtil.marshall(frameOutDataCache);
            if (reslut != null && reslut.length > 0) {
                result = TadUtil.cacheBytesData(fileName, reslut);
            }
        }
        return result;
    }
}
