/*
 * Loads named plugins of four kinds into the running app: dex files, APKs through DLPluginManager,
 * native libraries through System.load or System.loadLibrary, and AVE packages through AveLoader.
 * Each loader looks up the plugin's PluginItem and tries the upgraded file first. An upgraded dex
 * or APK must match the MD5 stored for it, and an upgraded AVE file must too whenever one is
 * recorded. If that fails, the loader falls back to the default copy from assets or the app's lib
 * directory. The dex, APK and library loaders first check mPluginRecord, then re-check under
 * mLoadDexLock or mLoadLibLock, so one plugin is not loaded twice. Every outcome goes through
 * recordLoadPlugin, which updates the shared maps and calls the registered listeners.
 * Upgraded-path successes store a version string in mPluginVerMaps, and load results are reported
 * on a work handler after a delay.
 */
package com.tencent.qqlivetv.plugincenter.load;

import android.os.Handler;
import android.text.TextUtils;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.lanvenex.pluginload.AveLoader;
import com.lanvenex.video.shell.util.PluginWorkThreadUtils;
import com.lanvenex.video.util.LiveDataUtils;
import com.tencent.qqlivetv.dynamicload.internal.DLPluginManager;
import com.tencent.qqlivetv.plugincenter.data.PluginItem;
import com.tencent.qqlivetv.plugincenter.data.PluginPreferences;
import com.tencent.qqlivetv.plugincenter.proxy.AppSettingProxy;
import com.tencent.qqlivetv.plugincenter.proxy.PluginHelper;
import com.tencent.qqlivetv.plugincenter.proxy.TvLog;
import com.tencent.qqlivetv.plugincenter.upgrade.PluginUpgradeManager;
import com.tencent.qqlivetv.plugincenter.utils.DexClassHelper;
import com.lanvenex.video.util.md5.MD5Util;
import com.tencent.qqlivetv.plugincenter.utils.PluginReporter;
import com.tencent.qqlivetv.plugincenter.utils.PluginUtils;

import dalvik.system.DexFile;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONArray;
import org.json.JSONObject;

public class PluginLoader {
    /**
     * Per-plugin callback. notifyInstalledListener calls it after each recorded outcome, and
     * addPluginLoadListener calls it at once if the plugin has already loaded.
     */
    public interface PluginLoadListener {
        void onLoadFail();

        void onLoadSuccess();
    }

    /**
     * Global callback. Every registered instance hears the outcome of every plugin name passed to
     * recordLoadPlugin, in the order the listeners were added.
     */
    public  interface PluginInstallListener {
        void onInstalledSuccessed(String pluginName);

        void onInstalledFailed(String pluginName);
    }

    /**
     * Maps a plugin name to its single load listener. It is created on first registration.
     * Registering again for the same name replaces the earlier listener rather than adding a
     * second one.
     */
    private static volatile ConcurrentHashMap<String, PluginLoadListener> mLoadListeners;
    /**
     * Install listeners, created on first registration. Nothing in this class removes them, so
     * each one stays notified for the life of the process.
     */
    private static volatile ConcurrentLinkedQueue<PluginInstallListener> mInstallListenerList;

    /**
     * Maps a plugin name to the version string read after an upgraded or AVE load. It is a plain
     * HashMap, so every read and write in this class synchronizes on the map object itself.
     */
    public static HashMap<String, String> mPluginVerMaps = new HashMap<>();
    /**
     * Holds the last recorded outcome per plugin. A missing entry means no load was tried yet,
     * TRUE means it loaded, and FALSE means the last attempt failed. Only TRUE stops the loaders
     * from trying again.
     */
    private static final ConcurrentHashMap<String, Boolean> mPluginRecord = new ConcurrentHashMap<>();
    /**
     * Set to TRUE while a load for that name is in progress. loadDexPlugin and loadLibrary treat a
     * TRUE entry as already loaded and return true without loading.
     */
    private static final ConcurrentHashMap<String, Boolean> mLoadingRecord = new ConcurrentHashMap<>();
    /**
     * Serializes the dex and APK loaders, so their check-then-load sequence runs on one thread at
     * a time.
     */
    private static final Object mLoadDexLock = new Object();
    /**
     * Serializes loadLibrary and getPluginLibPath, so a path lookup never runs while a library
     * load is in progress.
     */
    private static final Object mLoadLibLock = new Object();
    /**
     * Names of plugins whose upgraded item differs from the default one. It stays null until
     * recordPluginUpdated first finds such a plugin.
     */
    private static ConcurrentHashMap<String, Boolean> mPluginUpdated = null;

    /**
     * Reads the time from RenbeLixManager. injectDefaultDex uses it to log how long injection and
     * asset copying take.
     */
    public static long currentTimeMillis(){
        return RenbeLixManager.getInstance().getCurrentTimeSync();
    }

    /**
     * Synchronized on the class, so the map is created only once even when two threads register at
     * the same time. If the plugin already recorded a success, onLoadSuccess runs right away on
     * the caller's thread. An earlier failure does not trigger onLoadFail here.
     */
    public static synchronized void addPluginLoadListener(String pluginName, PluginLoadListener listener) {
        if (mLoadListeners == null) {
            mLoadListeners = new ConcurrentHashMap<>();
        }
        mLoadListeners.put(pluginName, listener);
        if (isLoadedBefore(pluginName)) {
            listener.onLoadSuccess();
        }
    }

    /**
     * Copies the default APK from the asset path "<pluginDir>/<defaultFileName>" into
     * "<pluginBaseDir>/<pluginName>". For example, pluginDir "p" and defaultFileName "a.apk" give
     * the asset path "p/a.apk". Nothing happens when the item or its default info has no plugin
     * directory.
     */
    private static void copyDefaultAssetAPKPluginIfNeed(PluginItem pluginItem) {
        if (null == pluginItem || pluginItem.defaultInfo == null || TextUtils.isEmpty(pluginItem.defaultInfo.pluginDir)) {
            return;
        }
        // Starts as true so debug builds copy every time, replacing the stored file with the
        // current asset. Other builds copy only when the default file is missing.
        boolean copy = true;
        if (!AppSettingProxy.getInstance().isDebug()) {
            // exsit
            String defaultPath = pluginItem.getDefaultFilePath();
            File file = new File(defaultPath);
            if (file.exists()) {
                copy = false;
            }
        }
        if (copy) {
            String apkPath = pluginItem.defaultInfo.pluginDir + File.separator + pluginItem.defaultFileName;
            PluginUtils.copyAssetFileToFiles(AppSettingProxy.getInstance().getApplication(), apkPath,
                    PluginUpgradeManager.getInstance().getPluginBaseDir() + "/" + pluginItem.pluginName, "");
        }
    }

    /**
     * Turns mPluginVerMaps into a JSON array of {pluginName, version} objects, holding the map's
     * lock for the whole loop. An empty map returns null, not "[]". An exception while building
     * one entry drops only that entry.
     */
    public static String getCurrentPluginInfo() {
        synchronized (mPluginVerMaps) {
        if (!mPluginVerMaps.isEmpty()) {
            JSONArray arr = new JSONArray();
            for (Map.Entry<String, String> entry : mPluginVerMaps.entrySet()) {
                JSONObject json = new JSONObject();
                try {
                    json.put("pluginName", entry.getKey());
                    json.put("version", entry.getValue());
                    arr.put(json);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return arr.toString();
        }
        }
        return null;
    }

    /**
     * Returns the path of an upgraded library file, but only when the item is a library type, its
     * update is usable and the file exists on disk. Every other case returns null. Unlike
     * loadLibrary, it never falls back to a system library.
     */
    public static String getPluginLibPath(String pluginName, String fileString) {
        TvLog.i("PluginLoader", "getPluginLibPath： start pluginName=" + pluginName + ", fileName =" + fileString);
        String fileName = fileString;
        synchronized (mLoadLibLock) {
            String filePath = null;
            PluginItem pluginItem = PluginUpgradeManager.getInstance().getPluginItem(pluginName);

            if (pluginItem == null || !pluginItem.isLibraryType()) {
                TvLog.i("PluginLoader", "getPluginLibPath： pluginName=" + pluginName + " 插件为空或插件类型错误");
            } else if (!pluginItem.checkUpdateUsable()) {
                TvLog.i("PluginLoader", "getPluginLibPath： pluginName=" + pluginName + " 升级插件为空,有3次加载失败记录，使用默认插件");
            } else {
                filePath = pluginItem.getPluginFilePath(fileName);
                if (TextUtils.isEmpty(filePath)) {
                    TvLog.i("PluginLoader", "getPluginLibPath： pluginName=" + pluginName + " 升级插件路径为空");
                } else {
                    TvLog.i("PluginLoader", "getPluginLibPath： pluginName=" + pluginName + " 升级插件路径为: " + filePath);
                    File file = new File(filePath);
                    if (file.exists()) {
                        return filePath;
                    } else {
                        TvLog.i("PluginLoader", "getPluginLibPath： pluginName=" + pluginName + " 升级插件文件不存在");
                        return null;
                    }
                }
            }
            return null;
        }
    }

    /**
     * Supplies the shared work handler on which reportPluginLoad posts its delayed report tasks.
     */
    private static Handler getTaskHandler() {
        return PluginWorkThreadUtils.getWorkHandler();
    }

    /**
     * True once any outcome has been recorded for the plugin, whether it was a success or a
     * failure.
     */
    public static boolean hasTriedLoading(String pluginName) {
        return mPluginRecord.get(pluginName) != null;
    }

    /**
     * True when the stored current item carries update info, or when recordPluginUpdated has
     * marked this name.
     */
    public static boolean hasUpgrdePlugin(String pluginName) {
        PluginItem item = PluginPreferences.getInstance().getCurrentPluginItem(pluginName);
        if (item != null) {
            if (item.hasUpdateInfo()) {
                return true;
            }
        }

        if (mPluginUpdated != null) {
            return mPluginUpdated.containsKey(pluginName);
        }
        return false;
    }

    /**
     * Installs and optionally starts an AVE plugin from either its upgraded or its default file.
     * The default file is used without an MD5 check, while the upgraded file needs a non-empty MD5
     * that matches. The method returns true only when loadAvePlugin succeeds. With isNeedLoad
     * false it always returns false, even after a successful install.
     */
    private static boolean injectAveFile(PluginItem pluginItem, boolean isDefault, boolean isNeedLoad) {
        if (pluginItem == null) {
            return false;
        }
        // With no upgraded file path recorded, the method falls back to the default file even when
        // the caller asked for the upgraded one.
        isDefault = isDefault || TextUtils.isEmpty(pluginItem.getUpdateFilePath());
        String path = isDefault ? pluginItem.getDefaultPluginFilePath() : pluginItem.getUpdateFilePath();
        // An empty MD5 is harmless here because the check below skips the MD5 comparison for
        // default files.
        String md5 = isDefault ? "" : pluginItem.getUpdateFileMd5();
        // The version used for the install decision comes from the file actually chosen, default
        // or upgraded.
        int versionCode = isDefault ? pluginItem.getDefaultVersionCode() : pluginItem.getCurrentVersion();
        TvLog.i("PluginLoader", "injectAveFile   isDefault   ==  " + isDefault + "  versionCode = " + versionCode + "md5  = " + md5);

        if (TextUtils.isEmpty(path)) {
            TvLog.e("PluginLoader", "injectAveFile error apkPath  isEmpty!!!");
            return false;
        }

        File apkFile = new File(path);
        if (!apkFile.exists()) {
            TvLog.i("PluginLoader", "apkFile  !!!!!exists ");
            return false;
        }

        try {
            // Because && binds tighter than ||, this reads as: isDefault, or a non-empty MD5 that
            // matches the file on disk.
            if (isDefault || !TextUtils.isEmpty(md5) && md5.equalsIgnoreCase(MD5Util.md5ForFile(path))) {
                // Skips reinstalling when the installed version is at least as new as the chosen
                // one. For example, a chosen version of 12 against an installed 12 only loads,
                // while an installed 11 leads to AveLoader.install. In debug-plugin mode it always
                // reinstalls.
                if (AveLoader.isPluginInstalled(pluginItem.pluginName) && !AppSettingProxy.getInstance().isDebugPlugin() && versionCode <= PluginLauncher.getVersionCode(pluginItem.pluginName)) {
                    TvLog.i("PluginLoader", "PluginLauncher.getVersionCode == " + PluginLauncher.getVersionCode(pluginItem.pluginName));
                    return isNeedLoad && loadAvePlugin(pluginItem.pluginName);
                }
                TvLog.i("PluginLoader", "AveLoader.install  pluginName = " + pluginItem.pluginName + "versionCode = " + versionCode);
                // For this one plugin name, the v7a native-library setting is passed to AveLoader
                // before the install.
                if (TextUtils.equals(pluginItem.pluginName, "renrerel")) {
                    AveLoader.setLoadV7aLibsForEvvivo(AppSettingProxy.getInstance().isNativeSoLoadV7a());
                }
                boolean isInstallSucceed = AveLoader.install(path);

                if (isInstallSucceed && isNeedLoad) {
                    TvLog.i("PluginLoader", "install success -> loadAvePlugin" + "  pluginName = " + pluginItem.pluginName);
                    return loadAvePlugin(pluginItem.pluginName);
                } else {
                    TvLog.i("PluginLoader", "injectAveFile  pluginName = " + pluginItem.pluginName + "isInstallSucceed = " + isInstallSucceed
                            + "isNeedLoad = " + isNeedLoad);
                }
            } else {
                TvLog.i("PluginLoader", "isDefault   ==  false" );
            }
        } catch (Exception e) {
            TvLog.e("PluginLoader", "plugin update dir exception msg = " + e.getMessage());
        }
        return false;
    }

    /**
     * Loads an APK with no MD5 check. injectDefaultAPK calls it only after checkDefaultApkVerify
     * has accepted the default file.
     */
    private static boolean injectDLApkFile(String apkPath) {
        if (TextUtils.isEmpty(apkPath))
            return false;
        File apkFile = new File(apkPath);
        if (!apkFile.exists())
            return false;
        try {
            return DLPluginManager.getInstance().loadApk(apkPath);
        } catch (Exception e) {
            TvLog.e("PluginLoader", "plugin update dir exception msg = " + e.getMessage());
        }
        return false;
    }

    /**
     * Makes sure the default APK has been copied out of assets, verifies it, then loads it. If
     * verification fails, the default plugin info is restored and the method returns false.
     */
    private static boolean injectDefaultAPK(PluginItem pluginItem) {
        if (null == pluginItem)
            return false;
        if (pluginItem.defaultInfo == null)
            return false;
        copyDefaultAssetAPKPluginIfNeed(pluginItem);
        DLPluginManager pluginManager = DLPluginManager.getInstance();
        if (pluginManager.checkDefaultApkVerify(pluginItem)) {
            return injectDLApkFile(pluginItem.getDefaultFilePath());
        } else {
            PluginUpgradeManager.getInstance().restoreDefaultPluginInfo(pluginItem);
        }
        return false;
    }

    /**
     * Guards against an item with no default info, then forces the default path of injectAveFile.
     */
    private static boolean injectDefaultAVE(PluginItem pluginItem, boolean isNeedLoad) {
        if (pluginItem == null || pluginItem.defaultInfo == null) {
            return false;
        }
        return injectAveFile(pluginItem, true, isNeedLoad);
    }

    /**
     * Tries two steps in turn. First it injects the already-copied default dex, but only if it has
     * both a path and an MD5 and the MD5 matches. If that step fails for any reason, it copies the
     * asset directory again and injects the copied file without an MD5 check.
     */
    private static boolean injectDefaultDex(PluginItem pluginItem) {
        if (null == pluginItem || pluginItem.defaultInfo == null)
            return false;

        boolean isSuccess = false;
        long injectStartTime = currentTimeMillis();

        String filePath = pluginItem.getDefaultFilePath();
        String fileMD5 = pluginItem.getDefaultFileMd5();
        if (!TextUtils.isEmpty(filePath) && !TextUtils.isEmpty(fileMD5)) {
            isSuccess = injectDexFile(filePath, fileMD5);
            TvLog.i("PluginLoader", pluginItem.pluginName + "    injectDefaultDex injectDexFile isSuccess = " + isSuccess + " cost = " + (currentTimeMillis() - injectStartTime));
        }
        if (!isSuccess) {
            String fromDir = pluginItem.defaultInfo.pluginDir;
            String toDir = PluginUpgradeManager.getInstance().getPluginBaseDir();
            String targetDirName = pluginItem.pluginName;
            // The copy needs a source asset directory, a base directory and a target name. If any
            // of them is empty, the method gives up before copying.
            if (TextUtils.isEmpty(fromDir) || TextUtils.isEmpty(toDir) || TextUtils.isEmpty(targetDirName)) {
                TvLog.e("PluginLoader", "path is Empty msg");
                return false;
            }
            try {
                long copyStartTime = currentTimeMillis();
                // Catching Throwable here means a failed copy or injection leaves isSuccess false
                // instead of ending the load.
                PluginUtils.copyAssetDirToFiles(AppSettingProxy.getInstance().getApplication(), fromDir, toDir, targetDirName, pluginItem.defaultFileName);
                TvLog.i("PluginLoader", "injectDefaultDex copyAssetDirToFiles cost = " + (currentTimeMillis() - copyStartTime));
                isSuccess = injectDefaultDexFile(pluginItem.getDefaultFilePath());
                TvLog.i("PluginLoader", "injectDefaultDexFile  end ");
            } catch (Throwable e) {
                TvLog.e("PluginLoader", "injectDefaultDex exception msg = " + e.getMessage());
            }
        }
        TvLog.i("PluginLoader", "injectDefaultDex isSuccess = " + isSuccess + " cost = " + (currentTimeMillis() - injectStartTime));
        return isSuccess;
    }

    /**
     * Injects a dex with no MD5 check, for files that were just copied from assets. It catches
     * Throwable, so class-loading errors also come back as false.
     */
    private static boolean injectDefaultDexFile(String dexPath) {
        if (TextUtils.isEmpty(dexPath))
            return false;
        File dexFile = new File(dexPath);
        if (dexFile.exists()) {
            try {
                DexClassHelper.injectDexLoader(dexFile.getAbsolutePath(), null, AppSettingProxy.getInstance().getApplication());
                TvLog.i("PluginLoader", "plugin load successs type = " + dexPath);
                return true;
            } catch (Throwable e) {
                TvLog.e("PluginLoader", "plugin update dir exception msg = " + e.getMessage());
            }
        }
        return false;
    }

    /**
     * Injects a dex only when it exists and its MD5 matches, comparing case-insensitively. Any
     * exception, including one from computing the MD5, is logged and returns false.
     */
    private static boolean injectDexFile(String dexPath, String pluginMD5) {
        if (TextUtils.isEmpty(dexPath) || TextUtils.isEmpty(pluginMD5)) {
            TvLog.e("PluginLoader", "injectDexFile dexPath " + dexPath + ", md5: " + pluginMD5);
            return false;
        }
        File dexFile = new File(dexPath);
        if (dexFile.exists()) {
            try {
                if (pluginMD5.equalsIgnoreCase(MD5Util.md5ForFile(dexPath))) {
                    DexClassHelper.injectDexLoader(dexFile.getAbsolutePath(), null, AppSettingProxy.getInstance().getApplication());
                    TvLog.i("PluginLoader", "plugin load successs type = " + dexPath);
                    return true;
                } else {
                    TvLog.e("PluginLoader", "injectDexFile md5 not equal!");
                }
            } catch (Exception e) {
                TvLog.e("PluginLoader", "plugin update dir exception msg = " + e.getMessage());
            }
        } else {
            TvLog.e("PluginLoader", "injectDexFile dexFile not exsit " + dexPath);
        }
        return false;
    }

    /**
     * Installs the plugin and also starts it.
     */
    public static boolean installAvePlugin(String pluginName) {
        return installAvePlugin(pluginName, true);
    }

    /**
     * When a PluginItem exists, the plugin counts as installed only if AveLoader's version equals
     * the item's current version exactly. An installed build that is older or newer therefore
     * reads as not installed. Without an item, it defers to AveLoader.isPluginInstalled.
     */
    public static boolean isAvePluginInstall(String pluginName) {
        PluginItem pluginItem = PluginUpgradeManager.getInstance().getPluginItem(pluginName);
        if (null == pluginItem)
            return AveLoader.isPluginInstalled(pluginName);
        return AveLoader.getPluginVersionCode(pluginName) == pluginItem.getCurrentVersion();
    }

    /**
     * Requires the expected version to be installed and its dex to be extracted.
     */
    public static boolean isAvePluginLoaded(String pluginName) {
        if (isAvePluginInstall(pluginName))
            return AveLoader.isPluginDexExtracted(pluginName);
        else
            return false;
    }

    public static boolean isAvePluginRunning(String pluginName) {
        return AveLoader.isPluginRunning(pluginName);
    }

    /**
     * True only for plugins that stored a version string. Default-path loads in this class never
     * add entries, so this returns false for them.
     */
    public static boolean isLoadPlugin(String pluginName) {
        synchronized (mPluginVerMaps) { return !mPluginVerMaps.isEmpty() && mPluginVerMaps.containsKey(pluginName); }
    }

    /**
     * Reads the last recorded outcome through LiveDataUtils.isTrue. A stored failure does not
     * count as loaded.
     */
    public static boolean isLoadedBefore(String pluginName) {
        return LiveDataUtils.isTrue(mPluginRecord.get(pluginName));
    }

    private static boolean isLoading(String pluginName) {
        return LiveDataUtils.isTrue(mLoadingRecord.get(pluginName));
    }

    public static boolean isPluginUpdated() {
        return mPluginUpdated != null && !mPluginUpdated.isEmpty();
    }

    /**
     * Uses double-checked locking. The unlocked check serves plugins that are already loaded
     * quickly, and the locked check catches a load that another thread finished while this one
     * waited. This loader takes its item from PluginPreferences and, unlike loadDexPlugin, does
     * not consult mLoadingRecord.
     */
    public static boolean loadApkPlugin(String pluginName) {
        if (isLoadedBefore(pluginName)) {
            TvLog.i("PluginLoader", "loadApkPlugin： pluginName=" + pluginName + " is loaded before1");
            return true;
        }
        synchronized (mLoadDexLock) {
            if (isLoadedBefore(pluginName)) {
                TvLog.i("PluginLoader", "loadApkPlugin： pluginName=" + pluginName + " is loaded before2");
                return true;
            }
            PluginItem pluginItem = PluginPreferences.getInstance().getCurrentPluginItem(pluginName);
            if (pluginItem == null || !pluginItem.hasPluginConfig()) {
                TvLog.i("PluginLoader", "loadApkPlugin： pluginName=" + pluginName + " 插件内容为空");
                return false;
            }
            boolean isSuccess = false;
            recordLoading(pluginName, true);
            // 优先使用升级后的配置
            if (pluginItem.getUpdatePluginType() == 2 && injectDLApkFile(pluginItem.getUpdateFilePath(), pluginItem.getUpdateFileMd5())) {
                String version = PluginHelper.getPluginVersionCode(pluginName);
                if (!TextUtils.isEmpty(version)) {
                    synchronized (mPluginVerMaps) { mPluginVerMaps.put(pluginName, version); }
                }
                isSuccess = true;
                // The host version is recorded only on this upgraded path, not after a default
                // load.
                PluginUpgradeManager.getInstance().recordLoadHostVersion(pluginName);
                recordLoadPlugin(pluginName, isSuccess);
                recordLoading(pluginName, false);
                TvLog.i("PluginLoader", "loadDLPlugin： pluginName=" + pluginName +
                        " version=" + pluginItem.getCurrentVersion()
                        + " APK插件加载成功");
                return isSuccess;
            }

            // 默认插件
            isSuccess = injectDefaultAPK(pluginItem);
            if (isSuccess) {
                recordLoadPlugin(pluginName, true);
                recordLoading(pluginName, false);
                TvLog.i("PluginLoader", "loadDLPlugin： pluginName=" + pluginName +
                        " version=" + pluginItem.getCurrentVersion()
                        + " 默认APK插件加载成功");
                return isSuccess;
            }
            TvLog.i("PluginLoader", "loadApkPlugin： pluginName=" + pluginName + " apk插件加载失败");
            // The failure is recorded, so isLoadedBefore stays false and a later call tries again.
            recordLoadPlugin(pluginName, false);
            return false;
        }
    }

    /**
     * Records the host version before initializing, so it is stored even when initPluginArch
     * returns false.
     */
    public static boolean loadAvePlugin(String pluginName) {
        PluginUpgradeManager.getInstance().recordLoadHostVersion(pluginName);
        return AveLoader.initPluginArch(pluginName);
    }

    /**
     * Uses the same double-checked locking as loadApkPlugin, plus the in-progress check. It reads
     * the item from PluginUpgradeManager rather than PluginPreferences.
     */
    public static boolean loadDexPlugin(String pluginName) {
        TvLog.i("PluginLoader", "loadDexPlugin： pluginName=" + pluginName);
        if (isLoadedBefore(pluginName)) {
            TvLog.i("PluginLoader", "loadDexPlugin： pluginName=" + pluginName + " is loaded before1");
            return true;
        }
        synchronized (mLoadDexLock) {
            if (isLoadedBefore(pluginName) || isLoading(pluginName)) {
                TvLog.i("PluginLoader", "loadDexPlugin： pluginName=" + pluginName + " is loaded before2");
                return true;
            }
            boolean isSuccess = false;
            // The loading flag is set before the item lookup, and each return below clears it
            // again.
            recordLoading(pluginName, true);
            PluginUpgradeManager pluginUpgradeManager = PluginUpgradeManager.getInstance();
            PluginItem pluginItem = pluginUpgradeManager.getPluginItem(pluginName);
            if (pluginItem == null || !pluginItem.hasPluginConfig()) {
                recordLoadPlugin(pluginName, false);
                recordLoading(pluginName, false);
                return false;
            }
            // 优先使用升级插件
            if (pluginItem.getUpdatePluginType() == 1 && injectDexFile(pluginItem.getUpdateFilePath(), pluginItem.getUpdateFileMd5())) {
                isSuccess = true;
                TvLog.i("PluginLoader", "loadDexPlugin： pluginName=" + pluginName + " "+pluginItem.getCurrentVersion() + " dex插件加载成功");
                String version = PluginHelper.getPluginVersionCode(pluginName);
                if (!TextUtils.isEmpty(version)) {
                    synchronized (mPluginVerMaps) { mPluginVerMaps.put(pluginName, version); }
                }
                recordLoadPlugin(pluginName, true);
                recordLoading(pluginName, false);
                // Code 0 makes the delayed report send a success event for the upgraded dex.
                reportPluginLoad(pluginItem, 0);
                return isSuccess;
            }
            if (injectDefaultDex(pluginItem)) {
                TvLog.i("PluginLoader", "loadDefaultPlugin： pluginName=" + pluginName + " 默认dex插件加载成功");
                isSuccess = true;
                // Code 109 is passed when the upgraded dex was not used. reportPluginLoad acts on
                // it only if the item has update info.
                reportPluginLoad(pluginItem, 109);
                recordLoadPlugin(pluginName, true);
                recordLoading(pluginName, false);
                return isSuccess;
            }
            // A total failure is reported with the same code as a default-path success, so the
            // report does not tell the two apart.
            reportPluginLoad(pluginItem, 109);
            TvLog.i("PluginLoader", "loadDexPlugin： pluginName=" + pluginName + " dex插件加载失败");
            recordLoadPlugin(pluginName, false);
            recordLoading(pluginName, false);
            return false;
        }
    }

    /**
     * Picks the library file name from the item's defaultFileName, or else builds "lib<name>.so".
     * For example, "foo" with no item becomes "libfoo.so".
     */
    public static boolean loadLibrary(String pluginName) {
        if (TextUtils.isEmpty(pluginName))
            return false;
        PluginUpgradeManager pluginUpgradeManager = PluginUpgradeManager.getInstance();
        PluginItem item = pluginUpgradeManager.getPluginItem(pluginName);
        String fileString = item != null && !TextUtils.isEmpty(item.defaultFileName) ? item.defaultFileName : "lib" + pluginName + ".so";
        return loadLibrary(pluginName, fileString);
    }

    /**
     * Public entry that resolves the item from PluginUpgradeManager before the private fallback
     * loader runs.
     */
    public static boolean loadSystemLibrary(String pluginName, String fileString) {
        return loadSystemLibrary(PluginUpgradeManager.getInstance().getPluginItem(pluginName), fileString);
    }

    /**
     * Calls every install listener, then the one load listener registered for this name. The calls
     * run on the loading thread. In the dex, APK and library loaders this happens while their lock
     * is still held.
     */
    private static void notifyInstalledListener(String pluginName, boolean isSuccess) {
        if (mInstallListenerList != null && !mInstallListenerList.isEmpty()) {
            Iterator<PluginInstallListener> iterator = mInstallListenerList.iterator();
            while (iterator.hasNext()) {
                PluginInstallListener listener = iterator.next();
                if (isSuccess) {
                    listener.onInstalledSuccessed(pluginName);
                } else {
                    listener.onInstalledFailed(pluginName);
                }
            }
        }
        // The load listener is looked up by name, so a plugin with no registered listener is
        // skipped.
        if (mLoadListeners != null && mLoadListeners.containsKey(pluginName)) {
            PluginLoadListener l = mLoadListeners.get(pluginName);
            if (l != null) {
                if (isSuccess)
                    l.onLoadSuccess();
                else
                    l.onLoadFail();
            }
        }
    }

    /**
     * Verifies the MD5, then asks DexFile.loadDex to write the optimized output into optimizedDir.
     * Any error is swallowed and returns false.
     */
    private static boolean optimizedDexFile(String path, String md5, File optimizedDir) {
        if (TextUtils.isEmpty(path) || TextUtils.isEmpty(md5))
            return false;
        File dexFile = new File(path);
        if (dexFile.exists()) {
            if (md5.equalsIgnoreCase(MD5Util.md5ForFile(path))) {
                String optimizedPath = optimizedPathFor(dexFile, optimizedDir);
                try {
                    DexFile.loadDex(dexFile.getAbsolutePath(), optimizedPath, 0);
                    return true;
                } catch (Throwable e) {
                }
            }
        }
        return false;
    }

    /**
     * Derives the optimized file name by replacing the last extension with ".dex". For example,
     * "a.jar" becomes "a.dex", "x.tar.gz" becomes "x.tar.dex", "classes" becomes "classes.dex",
     * and "b.dex" stays as it is. The result is placed inside optimizedDir.
     */
    public static String optimizedPathFor(File path, File optimizedDir) {
        String fileName = path.getName();
        if (!fileName.endsWith(".dex")) {
            int last = fileName.lastIndexOf(".");
            if (last < 0) {
                fileName += ".dex";
            } else {
                fileName = fileName.substring(0, last) + ".dex";
            }
        }
        File result = new File(optimizedDir, fileName);
        return result.getPath();
    }

    /**
     * Writes the outcome only when it changed, but notifies the listeners on every call, so a
     * repeated failure notifies them again. An empty name is ignored and notifies no one.
     */
    private static void recordLoadPlugin(String pluginName, boolean isSuccess) {
        if(TextUtils.isEmpty(pluginName)){
            return ;
        }
        TvLog.i("PluginLoader", "recordLoadPlugin pluginName=" + pluginName + " isSuccess=" + isSuccess);
        Boolean status = mPluginRecord.get(pluginName);
        if (status == null || status != isSuccess) {
            mPluginRecord.put(pluginName, isSuccess);
        }
        notifyInstalledListener(pluginName, isSuccess);
    }

    /**
     * An empty name is ignored. Otherwise the flag is overwritten without any check.
     */
    private static void recordLoading(String pluginName, boolean isLoading) {
        if (TextUtils.isEmpty(pluginName))
            return;
        mLoadingRecord.put(pluginName, isLoading);
    }

    /**
     * Marks a plugin as updated when its upgraded item is a different object from its default item
     * and either one is missing or their versions differ. For example, default 5 and upgraded 6
     * marks it. Two distinct items that are both at version 5 do not, and the same object does
     * not.
     */
    public static void recordPluginUpdated(String pluginName) {
        PluginItem defaultItem = PluginUpgradeManager.getInstance().getDefaultPluginItem(pluginName);
        PluginItem item = PluginUpgradeManager.getInstance().getPluginItem(pluginName);
        if (defaultItem != item) {
            if (defaultItem == null || item == null || defaultItem.getCurrentVersion() != item.getCurrentVersion()) {
                if (mPluginUpdated == null) {
                    mPluginUpdated = new ConcurrentHashMap<>();
                }
                mPluginUpdated.put(pluginName, true);
            }
        }
    }

    /**
     * Reports a load result ten seconds later (10 * 1000 ms) on the work handler, so the report
     * stays off the loading path. Code 0 sends a success event. Any other code is reported only if
     * the item has update info. A null item is checked inside the task, and errors from posting
     * are logged.
     */
    public static void reportPluginLoad(final PluginItem item, final int failedError) {
        try {
            Runnable reportTask = new Runnable() {
                @Override
                public void run() {
                    if (item == null)
                        return;
                    if (failedError == 0) {
                        PluginUtils.reportPluginEvent(item, "plugin_update_succeed");
                    } else {
                        if (item.hasUpdateInfo()) { // 升级了
                            PluginUtils.reportPluginUpdateFailed(item, failedError);
                        }
                    }
                }
            };
            getTaskHandler().postDelayed(reportTask, 10 * 1000);
        } catch (Exception e) {
            TvLog.e("PluginLoader", "reportPluginLoad Exception = " + e.getMessage());
        }
    }

    /**
     * Synchronized, so the queue is created only once. The queue accepts duplicates, so a listener
     * added twice is notified twice.
     */
    public static synchronized void setPluginInstallListener(PluginInstallListener listener) {
        if (mInstallListenerList == null) {
            mInstallListenerList = new ConcurrentLinkedQueue<>();
        }
        mInstallListenerList.add(listener);
    }


    /**
     * Returns early when the plugin architecture is already initialized at the current item
     * version. Otherwise it tries the upgraded AVE file, then the default one. Unlike the dex and
     * library loaders, it runs without a lock and takes its item from PluginPreferences.
     */
    public static boolean installAvePlugin(String pluginName, boolean isNeedLoad) {
        PluginItem pluginItem = PluginPreferences.getInstance().getCurrentPluginItem(pluginName);
        if (pluginItem == null) {
            TvLog.i("AVEPlugin", "preloadAvePlugin  " + pluginName +" pluginItem isNull ");
            return false;
        }
        TvLog.i("AVEPlugin", "preloadAvePlugin  pluginName = " + pluginName);
        try {
            if (AveLoader.isPluginArchInited(pluginName) && pluginItem.getCurrentVersion() == AveLoader.getPluginVersionCode(pluginName)) {
                TvLog.i("PluginLoader", "preloadAvePlugin： pluginName=" + pluginName + " is loaded before2");
                return true;
            }
            // Only the two success branches below clear this flag.
            recordLoading(pluginName, true);
            boolean isSuccess = false;
            isSuccess = injectAveFile(pluginItem, false, isNeedLoad);
            if (isSuccess) {
                // String concatenation makes the version non-empty. For example, an installed
                // version of 12 becomes "12", so an entry is always stored here.
                String version = "" + AveLoader.getPluginVersionCode(pluginName);
                if (!TextUtils.isEmpty(version)) {
                    synchronized (mPluginVerMaps) { mPluginVerMaps.put(pluginName, version); }
                }
                recordLoadPlugin(pluginName, true);
                recordLoading(pluginName, false);
                TvLog.i("PluginLoader", "preloadAvePlugin： pluginName=" + pluginName + " version=" + pluginItem.getCurrentVersion() + " AVE插件加载成功");
                return true;
            } else {
                isSuccess = injectDefaultAVE(pluginItem, isNeedLoad);
                if (isSuccess) {
                    recordLoadPlugin(pluginName, isSuccess);
                    recordLoading(pluginName, false);
                    TvLog.i("PluginLoader", "preloadAvePlugin： pluginName=" + pluginName + " version=" + pluginItem.getCurrentVersion() + " 默认AVE插件加载成功");
                    return true;
                } else {
                    TvLog.i("PluginLoader", "preloadAvePlugin： pluginName=" + pluginName + " AVE插件加载失败");
                    recordLoadPlugin(pluginName, false);
                }
            }
        } catch (Exception e) {
            TvLog.i("PluginLoader", "preloadAvePlugin： pluginName=" + pluginName + " AVE插件加载失败" + "  Exception = " + e.getMessage());
            e.printStackTrace();
            PluginReporter.reportPluginLoadFiled(pluginName, pluginItem, "preloadAvePlugin:AVE插件加载失败,Exception="+e.getMessage());
        }
        return false;
    }

    /**
     * The fallback loader for the app's own lib directory. It returns false at once for
     * dynamic-lib plugins, so they never fall back to it.
     */
    private static boolean loadSystemLibrary(PluginItem item, String fileString) {
        if(item != null && PluginUtils.isDynamicLibPlugin(item.pluginName)){
            return false;
        }
        // Reaching this fallback for an upgraded plugin means the upgrade was not used, so a
        // code-109 report is queued.
        if (item != null && item.hasUpdateInfo()) {
            reportPluginLoad(item, 109);
        }
        String fileName = fileString;
        // The name must contain "lib" and ".so", because System.loadLibrary takes the bare library
        // name.
        if (TextUtils.isEmpty(fileName) || !fileName.contains("lib") || fileName.lastIndexOf(".so") == -1) {
            TvLog.e("PluginLoader", "所需load文件名异常： , fileName =" + fileName);
            return false;
        }
        // Takes the text between the first "lib" and the last ".so". For example, "libfoo.so"
        // gives "foo", while "lib.so" gives an empty name, which is rejected below.
        String fileNameString = fileName.substring(fileName.indexOf("lib") + "lib".length(), fileName.lastIndexOf(".so"));
        TvLog.i("PluginLoader", "loadSystemLibrary：  fileNameString =" + fileNameString);
        if (TextUtils.isEmpty(fileNameString)) {
            TvLog.e("PluginLoader", "所需load文件不符合规范 , fileName =" + fileName);
            return false;
        }
        try {
            // For this one library name, two other libraries are loaded first.
            if (TextUtils.equals("qqlivetv", fileNameString)) {
                System.loadLibrary("tv-ticket-tool");
                System.loadLibrary("httpdns");
            }

            System.loadLibrary(fileNameString);
            TvLog.i("PluginLoader", "[loadSystemLibrary] lib目录下的原始文件加载成功. fileName =" + fileName);
            return true;
        } catch (Throwable e) {
            TvLog.e("PluginLoader", "[loadSystemLibrary] 加载lib目录下的原始文件失败. fileName =" + fileName + e.toString());
            try {
                System.loadLibrary("ottlogin");
                System.loadLibrary(fileNameString);
                return true;
            } catch (Throwable throwable) {
                TvLog.e("PluginLoader", "" + throwable);
            }
        }
        return false;
    }

    /**
     * Public APK loader that requires a matching MD5, compared case-insensitively. A missing file,
     * an empty path or MD5, or a mismatch all return false.
     */
    public static boolean injectDLApkFile(String apkPath, String pluginMD5) {
        if (TextUtils.isEmpty(apkPath) || TextUtils.isEmpty(pluginMD5))
            return false;

        File apkFile = new File(apkPath);
        if (!apkFile.exists())
            return false;

        try {
            if (pluginMD5.equalsIgnoreCase(MD5Util.md5ForFile(apkPath))) {
                return DLPluginManager.getInstance().loadApk(apkPath);
            }
        } catch (Exception e) {
            TvLog.e("PluginLoader", "plugin update dir exception msg = " + e.getMessage());
        }
        return false;
    }

    /**
     * Core library loader. It falls back to loadSystemLibrary when there is no item, when the
     * update is not usable, or when the update path is empty. When the upgraded file exists, it
     * may try System.load on it. The outcome is always recorded and the loading flag cleared
     * before returning.
     */
    public static boolean loadLibrary(String pluginName, String fileString) {
        TvLog.i("PluginLoader", "loadUpdateLibrary：  start  pluginName =" + pluginName + ", fileName =" + fileString);
        if (isLoadedBefore(pluginName)) {
            TvLog.i("PluginLoader", "loadLibrary： pluginName=" + pluginName + " is loaded before1");
            return true;
        }

        synchronized (mLoadLibLock) {
            // A load already marked in progress is reported as success without loading anything.
            if (isLoadedBefore(pluginName) || isLoading(pluginName)) {
                TvLog.i("PluginLoader", "loadLibrary： pluginName=" + pluginName + " is loaded before2");
                return true;
            }
            recordLoading(pluginName, true);
            String fileName = fileString;
            boolean isSuccess = false;
            PluginUpgradeManager pluginUpgradeManager = PluginUpgradeManager.getInstance();
            PluginItem pluginItem = pluginUpgradeManager.getPluginItem(pluginName);

            if (pluginItem == null) {
                TvLog.i("PluginLoader", "loadUpdateLibrary： pluginName=" + pluginName + " 插件为空或插件类型错误，使用默认插件");
                isSuccess = loadSystemLibrary(pluginItem, fileName);
            } else if (!pluginItem.checkUpdateUsable()) {
                TvLog.i("PluginLoader", "loadUpdateLibrary： pluginName=" + pluginName + " 升级插件为空,有3次加载失败记录，使用默认插件");
                isSuccess = loadSystemLibrary(pluginItem, fileName);
            } else {
                // Resolves where the upgraded copy of this file name lives. An empty result sends
                // the load straight to the system fallback.
                String filePath = pluginItem.getPluginFilePath(fileName);
                if (TextUtils.isEmpty(filePath)) {
                    TvLog.i("PluginLoader", "loadUpdateLibrary： pluginName=" + pluginName + " 升级插件路径为空");
                    isSuccess = loadSystemLibrary(pluginItem, fileName);
                } else {
                    TvLog.i("PluginLoader", "loadUpdateLibrary： pluginName=" + pluginName + " 升级插件路径为: " + filePath);
                    File file = new File(filePath);
                    if (file.exists()) {
                        // only a successful System.load of the update file gets its version checked
                        boolean isUpdateLoaded = false;
                        try {
                            // An error recorded on the previous attempt makes the loader skip the
                            // upgraded file. Dynamic-lib plugins skip this check and always try
                            // the upgraded file.
                            boolean lastLoaderror = PluginPreferences.getInstance().getLastUpdateLoadError(pluginName, true);
                            if (!lastLoaderror || PluginUtils.isDynamicLibPlugin(pluginName)) {
                                try {
                                    System.load(filePath);
                                    pluginUpgradeManager.recordLoadHostVersion(pluginName);
                                    TvLog.i("PluginLoader", "loadUpdateLibrary：  System.load =" + filePath);
                                    // This one plugin name uses its own preference calls instead
                                    // of saveLastUpdateLoad to track the result of loading the
                                    // upgraded file.
                                    if (TextUtils.equals("qqlivetv", pluginName)) {
                                        PluginPreferences.getInstance().recordQQLiveTvUpdateLoad(false);
                                    }
                                    TvLog.i("PluginLoader", "loadUpdateLibrary： pluginName=" + pluginName + " 加载成功");
                                    isUpdateLoaded = true;
                                } catch (Throwable e) {
                                    TvLog.i("PluginLoader", pluginName + " System.load " + filePath + " 失败 " + e.getMessage());
                                    // A failed System.load falls back straight away and records
                                    // the error, so the next run skips the upgraded file.
                                    isSuccess = loadSystemLibrary(pluginItem, fileName);
                                    if (TextUtils.equals("qqlivetv", pluginName)) {
                                        PluginPreferences.getInstance().loadUpdateQQLiveTvError();
                                    } else {
                                        PluginPreferences.getInstance().saveLastUpdateLoad(pluginName, false);
                                    }
                                }
                            } else {
                                TvLog.i("PluginLoader", "loadUpdateLibrary： pluginName=" + pluginName + " 上一次加载异常");
                                isSuccess = loadSystemLibrary(pluginItem, fileName);
                            }


                            // A loaded file counts as a success only if it also reports a
                            // non-empty version. Without one, it is marked as failed and the
                            // finally block below falls back to the system library.
                            if (isUpdateLoaded) {
                                String version = PluginHelper.getPluginVersionCode(pluginName,fileName);
                                TvLog.i("PluginLoader", "pluginName = " + pluginName +"getPluginVersionCode = " +version);
                                if(!TextUtils.isEmpty(version)){
                                    synchronized (mPluginVerMaps) { mPluginVerMaps.put(pluginName, version); }
                                    isSuccess = true;
                                    reportPluginLoad(pluginItem, 0);
                                    if (!TextUtils.equals("qqlivetv", pluginName)) {
                                        PluginPreferences.getInstance().saveLastUpdateLoad(pluginName, true);
                                    }

                                    TvLog.i("PluginLoader", pluginName + " 获取插件版本成功, filePath: " + filePath + " version: " + version);
                                }else {
                                    isSuccess = false;
                                    PluginPreferences.getInstance().saveLastUpdateLoad(pluginName, false);
                                    TvLog.i("PluginLoader", pluginName + " 获取插件版本失败, pluginName: " + pluginName + " filePath: " + filePath);
                                }
                            }
                        } catch (Throwable throwable) {
                            TvLog.i("PluginLoader", "loadLibrary Throwable pluginName = " + pluginName + " fileString = " + filePath);
                        } finally {
                            // This can run a second system load, after the one attempted when
                            // System.load failed, if that earlier fallback also failed.
                            // Dynamic-lib plugins never fall back.
                            if (!isSuccess && !PluginUtils.isDynamicLibPlugin(pluginName)) {
                                // 加载升级so失败，尝试加载默认路径的so
                                TvLog.i("PluginLoader", pluginName + "加载升级目录 " + fileName + " 失败，开始尝试加载系统原始so");
                                isSuccess = loadSystemLibrary(pluginItem, fileName);
                            }
                        }
                    } else if (!PluginUtils.isDynamicLibPlugin(pluginName)) {
                        TvLog.i("PluginLoader", "loadUpdateLibrary： pluginName=" + pluginName + " 升级插件文件不存在");
                        isSuccess = loadSystemLibrary(pluginItem, fileName);
                    }
                }
            }
            // Every path records the outcome and clears the loading flag, including a failed
            // dynamic-lib load.
            recordLoadPlugin(pluginName, isSuccess);
            recordLoading(pluginName, false);
            return isSuccess;
        }
    }

    /**
     * Same as the MD5 variant above, but without checking the MD5 before optimizing.
     */
    private static boolean optimizedDexFile(String path, File optimizedDir) {
        if (TextUtils.isEmpty(path))
            return false;
        File dexFile = new File(path);
        if (dexFile.exists()) {
            String optimizedPath = optimizedPathFor(dexFile, optimizedDir);
            try {
                DexFile.loadDex(dexFile.getAbsolutePath(), optimizedPath, 0);
                return true;
            } catch (Throwable e) {
            }
        }
        return false;
    }
}
