/*
 * Answers splash-screen settings quickly by caching them in static fields and backing them with
 * small files under two subdirectories of the directory returned by ColorParser.getStorageDir.
 * Most getters return the cached field once it is set. Otherwise they check for a flag file (its
 * presence is the answer) or read the first line of a value file. When there is no context or
 * storage directory, they fall back to SplashConfigManager, AdStrategyManager or AdCoreConfig.
 * Setters update the field at once and queue the file work on WorkThreadManager's high-priority
 * executor, so reads in the same process see the new value before the file is written.
 */
package com.tencent.tads.utility;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.adcore.service.AdCoreConfig;
import com.tencent.adcore.strategy.AdStrategyManager;
import com.tencent.adcore.utility.AdCoreUtils;
import com.tencent.adcore.utility.AdLogger;
import com.tencent.adcore.utility.WorkThreadManager;
import com.tencent.tads.service.SplashConfigManager;

import jq.ColorParser;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

/**
 * 开屏极速版Util类，返回开屏中常用变量，优先从异步生成的文件中读取相应配置。
 */
public class SplashHighSpeedFileUtils {

    /**
     * Relative path under the storage directory for the flag files ("DAF", "ISC", "USF", "UXWV",
     * "USVV", "DSI") and the "SPC" config line; removeAllYGConfiguration deletes files only here.
     */
    static final String ygDirName;
    /**
     * Relative path for value files ("OCD", "SPR", "SLNEOPT", "SLEOPT"); removeAllYGConfiguration
     * never touches this directory.
     */
    static final String dataDirName;

    /**
     * Any negative value means not loaded yet, so the next readSplashRound call goes back to the
     * file.
     */
    private static int splashRound = -1;
    /**
     * Stays -1 while the file is missing or unreadable, so every getter call retries the file
     * until a value is found or saved.
     */
    private static long lastNoneEmptyOrderPlayTime = -1;
    /**
     * Same -1 "not loaded" rule as the field above, for the empty-order file.
     */
    private static long lastEmptyOrderPlayTime = -1;

    static {
        ygDirName = "tad_cache" + File.separator + "splash" +
                File.separator + "YG";
        dataDirName = "tad_cache" + File.separator + "splash" +
                File.separator + "DATA";
    }

    // 将YG文件夹下对应存在不同文件，本地类型各不相同，可以为null
    static Boolean adDisabled = null;
    /**
     * null means not decided yet; the next isSplashClose call checks the file or falls back to
     * SplashConfigManager.
     */
    static Boolean splashClose = null;
    /**
     * Volatile, and also only read and written inside class-synchronized methods; null means the
     * next getter recomputes it.
     */
    static volatile Boolean useSharedCreativeFolder = null;
    /**
     * Starts null; isDisableSplitInitial turns it into false when no storage is available, and it
     * stays false until a setter changes it.
     */
    static Boolean disableSplitInitial;

    /**
     * Holds the three '#'-separated parts of the config line, shared by the strategy, interval and
     * md5 getters. It stays null while the file is missing or malformed, so each of those getters
     * tries to load it again.
     */
    private static String[] fastSplashConfig = null;
    /**
     * Derived once from fastSplashConfig[0] or from SplashConfigManager, then kept until
     * removeAllYGConfiguration clears it.
     */
    private static String splashPlayStrategy = null;
    /**
     * Derived once from fastSplashConfig[1] or from SplashConfigManager, then kept until cleared.
     */
    private static String splashPlayInterval = null;
    /**
     * Derived once from fastSplashConfig[2] ("1" means true) or from SplashConfigManager, then
     * kept until cleared.
     */
    private static Boolean needCheckSplashMd5 = null;

    static Boolean useX5 = null;
    static Boolean useTextureVideoView = null;

    /**
     * Resets only the config-derived fields, splashClose and useSharedCreativeFolder. adDisabled,
     * useX5, useTextureVideoView, disableSplitInitial and the round and play-time fields keep
     * their values. The in-memory reset happens before the storage check, so it takes effect even
     * without storage.
     */
    public static synchronized void removeAllYGConfiguration() {
        AdLogger.debug("SplashHighSpeedFileUtils", "removeAllYGConfiguration");
        fastSplashConfig = null;
        splashClose = null;
        splashPlayStrategy = null;
        splashPlayInterval = null;
        needCheckSplashMd5 = null;
        useSharedCreativeFolder = null;
        Context context = AdCoreUtils.CONTEXT;
        if (context == null || ColorParser.getStorageDir(context) == null) {
            return;
        }
        String cacheDirPath = ColorParser.getStorageDir(context).getPath();
        File ygDir = new File(cacheDirPath + File.separator + ygDirName + File.separator);
        // listFiles returns null when the directory is absent or cannot be listed; in that case
        // nothing is deleted.
        File[] ygFiles = ygDir.listFiles();
        if (ygFiles != null && ygFiles.length > 0) {
            for (File file : ygFiles) {
                // Subdirectories are skipped; only plain files inside the directory are removed.
                if (file != null && file.exists() && file.isFile()) {
                    file.delete();
                }
            }
        }
    }

    /**
     * Decided once per process, or until setAdDisabled: a file named "DAF" in the YG directory
     * means disabled, and its absence means enabled.
     */
    public static boolean isAdDisabled() {
        if (adDisabled == null) {
            Context context = AdCoreUtils.CONTEXT;
            if (context != null && ColorParser.getStorageDir(context) != null) {
                File file = new File(ColorParser.getStorageDir(context).getAbsolutePath() + File.separator +
                        ygDirName, "DAF");
                if (file.exists() && file.isFile()) {
                    adDisabled = true;
                } else {
                    adDisabled = false;
                }
                AdLogger.debug("SplashHighSpeedFileUtils", "isAdDisabled, judge by file, " + adDisabled);
            } else {
                AdLogger.debug("SplashHighSpeedFileUtils", "isAdDisabled, context is null, " +
                        "read from YG config file.");
                // Fallback inverts the EnableAd feature flag: feature enabled gives false, feature
                // disabled gives true.
                adDisabled = !AdStrategyManager.getInstance().isFeatureEnable(AdStrategyManager.Feature.EnableAd);
            }
        }
        return adDisabled;
    }

    /**
     * Same once-only decision as isAdDisabled, keyed on a file named "ISC". The method is
     * synchronized with setSplashClose and removeAllYGConfiguration.
     */
    public static synchronized boolean isSplashClose() {
        if (splashClose == null) {
            Context context = AdCoreUtils.CONTEXT;
            if (context != null && ColorParser.getStorageDir(context) != null) {
                File file = new File(ColorParser.getStorageDir(context).getAbsolutePath() + File.separator +
                        ygDirName, "ISC");
                if (file.exists() && file.isFile()) {
                    splashClose = true;
                } else {
                    splashClose = false;
                }
                AdLogger.debug("SplashHighSpeedFileUtils", "isSplashClose, judge by file, " +
                        splashClose);
            } else {
                AdLogger.debug("SplashHighSpeedFileUtils", "isSplashClose, context is null" +
                        ", read from YG config file.");
                splashClose = SplashConfigManager.getInstance().isSplashClose();
            }
        }
        return splashClose;
    }

    /**
     * Not cached. Each call reads the whole DATA/OCD file again. It returns null when there is no
     * context or storage, when the file does not exist (FileInputStream throws and the catch
     * handles it), or on any read error.
     */
    public static byte[] readTadCacheSplashByte() {
        byte[] byteArr = null;
        Context context = AdCoreUtils.CONTEXT;
        if (context == null || ColorParser.getStorageDir(context) == null) {
            return byteArr;
        }
        String cacheDirPath = ColorParser.getStorageDir(context).getPath();
        File dataDir = new File(cacheDirPath + File.separator + dataDirName + File.separator);
        String filePath = dataDir.getPath() + File.separator + "OCD";
        FileInputStream fis = null;
        try {
            // read
            fis = new FileInputStream(filePath);
            // The buffer is sized by available() and filled by a single read call; the result is
            // not checked.
            byteArr = new byte[fis.available()];
            fis.read(byteArr);
        }catch (Exception e){
            AdLogger.error("SplashHighSpeedFileUtils", "readTadCacheSplashByte error.", e);
            // Discards any partly filled buffer so callers only ever see null or a full read.
            byteArr = null;
        }finally {
            // close
            if(fis != null){
                try {
                    fis.close();
                } catch (Throwable e) {
                    // 这里就不输出日志了
                }
            }
        }
        return byteArr;
    }

    /**
     * Loaded once: the first line of DATA/SPR is parsed as an int, e.g. "42" gives 42. A missing
     * file, no storage, an empty file (readLine returns null and valueOf throws) or non-numeric
     * text all yield a random round. That random value is then cached for the rest of the process.
     */
    public static int readSplashRound() {
        if (splashRound < 0) {
            Context context = AdCoreUtils.CONTEXT;
            if (context != null && ColorParser.getStorageDir(context) != null) {
                File file = new File(ColorParser.getStorageDir(context).getAbsolutePath() + File.separator +
                        dataDirName, "SPR");
                if (file.exists() && file.isFile()) {
                    BufferedReader reader = null;
                    try {
                        reader = new BufferedReader(
                                new InputStreamReader(new FileInputStream(file))
                        );
                        // A negative number in the file is cached as is, but because negative
                        // means "not loaded", the next call reads the file again.
                        splashRound = Integer.valueOf( reader.readLine());
                        AdLogger.debug("SplashHighSpeedFileUtils", "readSplashRound from file, " +
                                "splashRound: " + splashRound);
                    } catch (Exception e) {
                        AdLogger.error("SplashHighSpeedFileUtils", "readSplashRound error.", e);
                        // Math.random() is in [0,1), so the round falls in 0..9999; for example
                        // 0.12345 * 10000 = 1234.5, which truncates to 1234.
                        splashRound = (int)(Math.random() * 10000);
                    } finally {
                        if (reader != null) {
                            try {
                                reader.close();
                            } catch (Throwable e) {
                                // 这里就不输出日志了
                            }
                        }
                    }
                } else {
                    AdLogger.debug("SplashHighSpeedFileUtils", "readSplashRound file not exist.");
                    splashRound = (int)(Math.random() * 10000);
                }
            } else {
                AdLogger.debug("SplashHighSpeedFileUtils", "readSplashRound context is null.");
                splashRound = (int)(Math.random() * 10000);
            }
        }
        AdLogger.debug("SplashHighSpeedFileUtils", "readSplashRound, splashRound: " +
                splashRound);
        return splashRound;
    }

    /**
     * Takes index 1 of the config line; for "a#b#1" this returns "b". Without a parsed line, it
     * uses SplashConfigManager's value.
     */
    public static synchronized String getSplashPlayInterval() {
        if (splashPlayInterval == null) {
            if (fastSplashConfig == null) {
                // Loads the shared array on first need; the strategy and md5 getters reuse the
                // same result under the same class lock.
                fastSplashConfig = readSplashConfig();
            }
            if (fastSplashConfig == null) {
                splashPlayInterval = SplashConfigManager.getInstance().getSplashPlayInterval();
            } else {
                try {
                    splashPlayInterval = fastSplashConfig[1];
                    AdLogger.debug("SplashHighSpeedFileUtils", "getSplashPlayInterval, " +
                            "read from fast file success.");
                } catch (Throwable e) {
                    splashPlayInterval = SplashConfigManager.getInstance().getSplashPlayInterval();
                }
            }
        }
        AdLogger.debug("SplashHighSpeedFileUtils", "getSplashPlayInterval, " +
                "mSplashPlayInterval: " + splashPlayInterval);
        return splashPlayInterval;
    }

    /**
     * Takes index 0 of the config line; for "a#b#1" this returns "a". Otherwise it falls back to
     * SplashConfigManager.
     */
    public static synchronized String getSplashPlayStrategy() {
        if (splashPlayStrategy == null) {
            if (fastSplashConfig == null) {
                fastSplashConfig = readSplashConfig();
            }
            if (fastSplashConfig == null) {
                splashPlayStrategy = SplashConfigManager.getInstance().getSplashPlayStrategy();
            } else {
                try {
                    splashPlayStrategy = fastSplashConfig[0];
                    AdLogger.debug("SplashHighSpeedFileUtils", "getSplashPlayStrategy, read " +
                            "from fast file success.");
                } catch (Throwable e) {
                    splashPlayStrategy = SplashConfigManager.getInstance().getSplashPlayStrategy();
                }
            }
        }
        AdLogger.debug("SplashHighSpeedFileUtils", "getSplashPlayStrategy, " +
                "mSplashPlayStrategy: " + splashPlayStrategy);
        return splashPlayStrategy;
    }

    /**
     * Only the exact string "1" at index 2 gives true; "0", "true" or anything else gives false.
     */
    public static synchronized boolean needCheckSplashMd5() {
        try {
            if (needCheckSplashMd5 == null) {
                if (fastSplashConfig == null) {
                    fastSplashConfig = readSplashConfig();
                }
                if (fastSplashConfig == null) {
                    needCheckSplashMd5 = SplashConfigManager.getInstance().isCheckSplashMd5();
                } else {
                    try {
                        needCheckSplashMd5 = "1".equals(fastSplashConfig[2]);
                        AdLogger.debug("SplashHighSpeedFileUtils", "needCheckSplashMd5, " +
                                "read from fast file success.");
                    } catch (Throwable e) {
                        needCheckSplashMd5 = SplashConfigManager.getInstance().isCheckSplashMd5();
                    }
                }
            }
            AdLogger.debug("SplashHighSpeedFileUtils", "needCheckSplashMd5, needCheckSplashMd5: "
                    + needCheckSplashMd5);
        } catch (Exception e) {
            AdLogger.error("SplashHighSpeedFileUtils", e);
        }
        return needCheckSplashMd5 == null ? false : needCheckSplashMd5;
    }

    /**
     * Reads the first line of DATA/SLNEOPT as a long. On a missing file, bad text or no storage it
     * returns -1 and retries on the next call. saveLastOrderPlayTime can set the value directly
     * without a read.
     */
    public static long getLastNoneEmptyOrderPlayTime() {
        if (lastNoneEmptyOrderPlayTime < 0) {
            Context context = AdCoreUtils.CONTEXT;
            if (context != null && ColorParser.getStorageDir(context) != null) {
                File file = new File(ColorParser.getStorageDir(context).getAbsolutePath() + File.separator +
                        dataDirName, "SLNEOPT");
                if (file.exists() && file.isFile()) {
                    BufferedReader reader = null;
                    try {
                        reader = new BufferedReader(
                                new InputStreamReader(new FileInputStream(file))
                        );
                        lastNoneEmptyOrderPlayTime = Long.valueOf(reader.readLine());
                        AdLogger.debug("SplashHighSpeedFileUtils", "getLastNoneEmptyOrderPlayTime " +
                                "from file, mLastNoneEmptyOrderPlayTime: " +
                                lastNoneEmptyOrderPlayTime);
                    } catch (Exception e) {
                        AdLogger.error("SplashHighSpeedFileUtils",
                                "getLastNoneEmptyOrderPlayTime error.", e);
                    } finally {
                        if (reader != null) {
                            try {
                                reader.close();
                            } catch (Throwable e) {
                                // 这里就不输出日志了
                            }
                        }
                    }
                }
            }
        }
        AdLogger.debug("SplashHighSpeedFileUtils", "getLastNoneEmptyOrderPlayTime, " +
                "mLastNoneEmptyOrderPlayTime: " + lastNoneEmptyOrderPlayTime);
        return lastNoneEmptyOrderPlayTime;
    }

    /**
     * Same as getLastNoneEmptyOrderPlayTime but for DATA/SLEOPT; -1 means the time is unknown.
     */
    public static long getLastEmptyOrderPlayTime() {
        if (lastEmptyOrderPlayTime < 0) {
            Context context = AdCoreUtils.CONTEXT;
            if (context != null && ColorParser.getStorageDir(context) != null) {
                File file = new File(ColorParser.getStorageDir(context).getAbsolutePath() + File.separator +
                        dataDirName, "SLEOPT");
                if (file.exists() && file.isFile()) {
                    BufferedReader reader = null;
                    try {
                        reader = new BufferedReader(
                                new InputStreamReader(new FileInputStream(file))
                        );
                        lastEmptyOrderPlayTime = Long.valueOf(reader.readLine());
                        AdLogger.debug("SplashHighSpeedFileUtils", "getLastEmptyOrderPlayTime " +
                                "from file, mLastEmptyOrderPlayTime: " +
                                lastEmptyOrderPlayTime);
                    } catch (Exception e) {
                        AdLogger.error("SplashHighSpeedFileUtils", "getLastEmptyOrderPlayTime error.",
                                e);
                    } finally {
                        if (reader != null) {
                            try {
                                reader.close();
                            } catch (Throwable e) {
                                // 这里就不输出日志了
                            }
                        }
                    }
                }
            }
        }
        AdLogger.debug("SplashHighSpeedFileUtils", "getLastEmptyOrderPlayTime, " +
                "mLastEmptyOrderPlayTime: " + lastEmptyOrderPlayTime);
        return lastEmptyOrderPlayTime;
    }

    /**
     * The file test is inverted compared with the other flags: "USF" present gives false, absent
     * gives true. Without storage, SplashConfigManager decides.
     */
    public synchronized static boolean useSharedCreativeFolder() {
        if (useSharedCreativeFolder == null) {
            Context context = AdCoreUtils.CONTEXT;
            if (context != null && ColorParser.getStorageDir(context) != null) {
                // 带具体创意号的素材文件夹
                File file = new File(ColorParser.getStorageDir(context).getAbsolutePath()
                        + File.separator + ygDirName, "USF");
                // 有此文件 -> 使用带创意号的素材文件夹
                if (file.exists() && file.isFile()) {
                    useSharedCreativeFolder = false;
                } else {
                    // 没有此文件，或者不是文件 使用原来的素材缓存目录-不带创意号
                    useSharedCreativeFolder = true;
                }
                AdLogger.debug("SplashHighSpeedFileUtils", "useSharedCreativeFolder, " +
                        "judge by file, " + useSharedCreativeFolder);
            } else {
                AdLogger.debug("SplashHighSpeedFileUtils", "useSharedCreativeFolder, " +
                        "context is null, read from YG config file.");
                useSharedCreativeFolder = SplashConfigManager.getInstance().isUseSharedCreativeFolder();
            }
        }

        // Unboxing the cached Boolean happens inside the try; any Throwable there is answered by
        // SplashConfigManager without updating the cache.
        try {
            return useSharedCreativeFolder;
        } catch (Throwable e) {
            AdLogger.error("SplashHighSpeedFileUtils", "useSharedCreativeFolder " +
                    "error, ret from SplashConfig.", e);
            return SplashConfigManager.getInstance().isUseSharedCreativeFolder();
        }
    }

    /**
     * A file named "UXWV" in the YG directory gives true. Without storage, the answer comes from
     * AdCoreConfig.isUseX5, and the result is cached either way.
     */
    public static boolean useX5() {
        if(useX5 == null){
            Context context = AdCoreUtils.CONTEXT;
            if (context != null && ColorParser.getStorageDir(context) != null) {
                File file = new File(ColorParser.getStorageDir(context).getAbsolutePath() + File.separator
                        + ygDirName, "UXWV");
                if (file.exists() && file.isFile()) {
                    useX5 = true;
                } else {
                    useX5 = false;
                }
                AdLogger.debug("SplashHighSpeedFileUtils", "useX5, judge by file, " + useX5);
            } else {
                AdLogger.debug("SplashHighSpeedFileUtils", "useX5, context is null, " +
                        "read from YG config file.");
                useX5 = AdCoreConfig.getInstance().isUseX5();
            }
        }

        // Any Throwable while returning the cached value is answered by AdCoreConfig directly,
        // leaving the field unchanged.
        try {
            return useX5;
        } catch (Throwable e) {
            AdLogger.error("SplashHighSpeedFileUtils", "useX5 error, ret from AdCoreConfig.", e);
            return AdCoreConfig.getInstance().isUseX5();
        }
    }

    /**
     * A file named "USVV" gives true. Without storage, SplashConfigManager.isUseSurfaceVideoView
     * is used. The result is cached until setUseTextureVideoView.
     */
    public static boolean useTextureVideoView() {
        if(useTextureVideoView == null){
            Context context = AdCoreUtils.CONTEXT;
            if (context != null && ColorParser.getStorageDir(context) != null) {
                File file = new File(ColorParser.getStorageDir(context).getAbsolutePath() + File.separator
                        + ygDirName, "USVV");
                if (file.exists() && file.isFile()) {
                    useTextureVideoView = true;
                } else {
                    useTextureVideoView = false;
                }
                AdLogger.debug("SplashHighSpeedFileUtils", "useTextureVideoView, judge by file, " + useTextureVideoView);
            } else {
                AdLogger.debug("SplashHighSpeedFileUtils", "useTextureVideoView, context is null, " +
                        "read from YG config file.");
                useTextureVideoView = SplashConfigManager.getInstance().isUseSurfaceVideoView();
            }
        }

        try {
            return useTextureVideoView;
        } catch (Throwable e) {
            AdLogger.error("SplashHighSpeedFileUtils", "useTextureVideoView error, " +
                    "ret from SplashConfig.", e);
            return SplashConfigManager.getInstance().isUseSurfaceVideoView();
        }
    }

    /**
     * A file named "DSI" gives true. There is no config fallback: without storage the answer is
     * false.
     */
    public synchronized static boolean isDisableSplitInitial(){
        if(disableSplitInitial == null){
            Context context = AdCoreUtils.CONTEXT;
            if(context != null && ColorParser.getStorageDir(context) != null){
                File file = new File(ColorParser.getStorageDir(context).getAbsolutePath() + File.separator
                        + ygDirName, "DSI");
                if(file.exists() && file.isFile()){
                    disableSplitInitial = true;
                } else {
                    disableSplitInitial = false;
                }
                AdLogger.debug("SplashHighSpeedFileUtils", "isDisableSplitInitial, judge by file, " + disableSplitInitial);
            }
        }
        // Caching false here means later storage availability is not consulted until
        // setDisableSplitInitial runs.
        if (disableSplitInitial == null) {
            disableSplitInitial = false;
        }
        return disableSplitInitial;
    }


    /**
     * 读到的文件，顺序，0:playStrategy, 1:interval,2:md5check
     */
    private static String[] readSplashConfig(){
        // Returns the parsed YG/SPC line, or null when there is no storage or no file. For example
        // the line "a#b#0" gives ["a","b","0"].
        String[] ret = null;
        Context context = AdCoreUtils.CONTEXT;
        if(context == null || ColorParser.getStorageDir(context) == null){
            return ret;
        }
        String cacheDirPath = ColorParser.getStorageDir(context).getAbsolutePath();
        File ygDir = new File(cacheDirPath + File.separator + ygDirName);
        File file = new File(ygDir, "SPC");
        String configStr = null;
        if(file.exists() && file.isFile()){
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
                configStr = reader.readLine();
                AdLogger.debug("SplashHighSpeedFileUtils", "readSplashConfig from file, configStr: " + configStr);
            } catch (Exception e) {
                // On a read error configStr stays null, and parseSplashConfig turns that into a
                // null result.
                AdLogger.error("SplashHighSpeedFileUtils", "readSplashConfig read error.", e);
            } finally {
                if(reader != null){
                    try {
                        reader.close();
                    } catch (Throwable e){
                        // 这里就不输出日志了
                    }
                }
            }
            // Parsing runs after the reader is closed, so a malformed line still releases the file
            // handle.
            ret = parseSplashConfig(configStr);
        }
        return ret;
    }


    /**
     * Updates memory first, so isDisableSplitInitial reflects the value immediately. Without
     * storage only memory changes. The queued task receives the context but not the value.
     */
    public synchronized static void setDisableSplitInitial(boolean bl){
        disableSplitInitial = bl;

        final Context context = AdCoreUtils.CONTEXT;
        if (context == null || ColorParser.getStorageDir(context) == null) {
            return;
        }

        WorkThreadManager.getInstance().getHighPriorityExecutor().execute(new DisableSplitInitialFileTask(context));
    }

    /**
     * Same memory-first pattern as setDisableSplitInitial, for the "ISC" flag, and synchronized
     * with isSplashClose.
     */
    public synchronized static void setSplashClose(boolean bl) {
        splashClose = bl;

        final Context context = AdCoreUtils.CONTEXT;
        if (context == null || ColorParser.getStorageDir(context) == null) {
            return;
        }

        WorkThreadManager.getInstance().getHighPriorityExecutor().execute(new SplashCloseFileTask(context));
    }

    /**
     * Memory-first update of useX5; the file task runs later on the executor.
     */
    public static void setUseX5(boolean bl) {
        useX5 = bl;

        final Context context = AdCoreUtils.CONTEXT;
        if (context == null || ColorParser.getStorageDir(context) == null) {
            return;
        }

        WorkThreadManager.getInstance().getHighPriorityExecutor().execute(new UseX5FileTask(context));
    }

    /**
     * Memory-first update under the class lock shared with useSharedCreativeFolder and
     * removeAllYGConfiguration.
     */
    public synchronized static void setUseSharedCreativeFolder(boolean bl) {
        useSharedCreativeFolder = bl;

        final Context context = AdCoreUtils.CONTEXT;
        if (context == null || ColorParser.getStorageDir(context) == null) {
            return;
        }

        WorkThreadManager.getInstance().getHighPriorityExecutor().execute(new UseSharedCreativeFolderFileTask(context));
    }

    /**
     * Memory-first update of adDisabled; the EnableAdFileTask runs on the executor only when
     * storage exists.
     */
    public static void setAdDisabled(boolean bl) {
        adDisabled = bl;

        final Context context = AdCoreUtils.CONTEXT;
        if (context == null || ColorParser.getStorageDir(context) == null) {
            return;
        }

        WorkThreadManager.getInstance().getHighPriorityExecutor().execute(new EnableAdFileTask(context));
    }

    /**
     * No in-memory copy is kept. A null or empty array is ignored, so an existing DATA/OCD file is
     * not replaced with empty data.
     */
    public static void saveTadCacheSplashByte(byte[] bytes) {
        final Context context = AdCoreUtils.CONTEXT;
        if (context == null || ColorParser.getStorageDir(context) == null || bytes == null || bytes.length <= 0) {
            return;
        }
        WorkThreadManager.getInstance().getHighPriorityExecutor().execute(new WriteTadCacheSplashTask(context, bytes));
    }

    /**
     * Memory-first update of useTextureVideoView, then the file task is queued when storage
     * exists.
     */
    public static void setUseTextureVideoView(boolean bl) {
        useTextureVideoView = bl;

        final Context context = AdCoreUtils.CONTEXT;
        if (context == null || ColorParser.getStorageDir(context) == null) {
            return;
        }

        WorkThreadManager.getInstance().getHighPriorityExecutor().execute(new UseSurfaceVideoViewFileTask(context));
    }

    /**
     * The value is passed to the task as well as cached. A negative value makes the next
     * readSplashRound load from the file again.
     */
    public static void setSplashRound(int splashRound) {
        SplashHighSpeedFileUtils.splashRound = splashRound;

        final Context context = AdCoreUtils.CONTEXT;
        if (context == null || ColorParser.getStorageDir(context) == null) {
            return;
        }

        WorkThreadManager.getInstance().getHighPriorityExecutor().execute(new SplashRoundFileTask(context, splashRound));
    }

    /**
     * 解析以"#"分隔的三段配置，格式不符时返回null
     */
    private static String[] parseSplashConfig(String configStr) {
        // Returns null for null or empty input, and for any line that does not split into exactly
        // three parts.
        String[] ret = null;
        if(!TextUtils.isEmpty(configStr)){
            // split drops trailing empty strings: "a#b#" gives two parts and is rejected, while
            // "a##1" gives ["a","","1"] and is accepted.
            String[] tmp = configStr.split("#");
            if(tmp != null && tmp.length == 3){
                ret = tmp;
            }
        }
        return ret;
    }

    /**
     * Updates only fastSplashConfig. Strategy, interval and md5 values already derived stay cached
     * until removeAllYGConfiguration, so the new line affects only getters that have not answered
     * yet.
     */
    public synchronized static void saveSplashConfig(String playStrategy, String interval, boolean needCheckMd5){
        StringBuffer sb = new StringBuffer();
        // A '#' inside playStrategy or interval produces more than three parts; parsing then fails
        // and fastSplashConfig becomes null. A null argument is appended as the text "null".
        sb.append(playStrategy).append("#").append(interval).append("#").append(needCheckMd5 ? "1" : "0");
        String configStr = sb.toString();
        fastSplashConfig = parseSplashConfig(configStr);
        // A rejected line is neither cached nor written, and the previous file stays untouched.
        if (fastSplashConfig == null) {
            return;
        }

        Context context = AdCoreUtils.CONTEXT;
        if(context == null || configStr == null || ColorParser.getStorageDir(context) == null){
            return;
        }

        WorkThreadManager.getInstance().getHighPriorityExecutor().execute(new SplashConfigFileTask(context, configStr));
    }

    /**
     * Ignores zero or negative times entirely, which keeps -1 meaning "unknown" for the getters.
     * The flag selects which field and which file name are updated.
     */
    public static void saveLastOrderPlayTime(boolean lastOrderEmpty, long playTime){
        if (playTime > 0) {
            String fileName;
            if (lastOrderEmpty) {
                lastEmptyOrderPlayTime = playTime;
                fileName = "SLEOPT";
            } else {
                lastNoneEmptyOrderPlayTime = playTime;
                fileName = "SLNEOPT";
            }

            // The field is already set at this point, so without storage the new time is still
            // returned for the rest of the process.
            final Context context = AdCoreUtils.CONTEXT;
            if (context == null || ColorParser.getStorageDir(context) == null) {
                return;
            }

            WorkThreadManager.getInstance().getHighPriorityExecutor().execute(
                    new LastOrderPlayTimeFileTask(context, fileName, playTime));
        }
    }

}
