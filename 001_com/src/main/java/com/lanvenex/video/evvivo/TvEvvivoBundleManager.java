/*
 * Keeps per-module bundle versions in preferences and turns them into file paths for bundle
 * directories, entry scripts and downloaded zips. Integer revisions come from the jsbundle
 * preferences and version strings from the CDN preferences. Either one becomes the directory name
 * under <base>/evvivo/bundles/<module>, and debug builds move the same layout under <debug
 * root>/ktcp_video. updateModuleListFromConfig rebuilds the shared configModuleList from the
 * module config JSON and seeds each module missing from the jsbundle preferences with revision 0,
 * so later revision lookups find an entry. The two update entry points hand module lists to the
 * update managers on a background task, while the loading module name and update type are plain
 * static values that are set and read through their accessors.
 */
package com.lanvenex.video.evvivo;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import app.config5.CommonCfgUtils;
import app.brarito.ThreadHooker;
import storage.SharedPrefsPool;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.evvivo.common.EvvivoEnv;
import com.lanvenex.video.evvivo.update.CDNUpdateManager;
import com.lanvenex.video.evvivo.update.UpdateCallBack;
import com.lanvenex.video.evvivo.update.UpdateManager;
import com.lanvenex.video.shell.AppEnvironment;
import com.lanvenex.video.util.FileUtils;
import com.tencent.qqlivetv.plugincenter.proxy.EvvivoCommonHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

import jq.ColorParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helpers for Evvivo bundle bookkeeping. Two preference files keep one entry per module: an
 * int revision in the jsbundle file and a version string in the CDN file.
 */
public class TvEvvivoBundleManager {

    /**
     * Defaults to 0 until setLoadingModuleUpdateType is called; inside this class it is only
     * stored and returned.
     */
    private static int mLoadingModuleUpdateType;

    /**
     * Starts as an empty string, so getLoaingModuleName returns null only if null was set.
     */
    private static String mLoadingModuleName = "";

    /**
     * Shared static list that updateModuleListFromConfig clears and refills on each call; the two
     * update methods take their own list parameters and do not read it.
     */
    private static ArrayList<String> configModuleList = new ArrayList<>();

    // Runs the task on AsyncTask's pool only when the thread hook lets it through.
    public static void asyncTaskExecute(Runnable runnable) {
        if (ThreadHooker.executeTask(runnable)) {
            AsyncTask.execute(runnable);
        }
    }

    /**
     * Does nothing when Evvivo is unsupported; otherwise the check runs off the calling thread, and
     * its result is only logged.
     */
    public static void updateAllBundle(ArrayList<String> configModuleList) {
        if (!EvvivoCommonHolder.get().isSupportEvvivo()) {
            return;
        }
        asyncTaskExecute(new Runnable() {
            @Override
            public void run() {
                // The list handed to checkUpdate is the method parameter, which hides the static
                // configModuleList of the same name.
                new UpdateManager()
                        .checkUpdate(AppEnvironment.getApplication(), configModuleList, new UpdateCallBack() {
                    @Override
                    public void updateFailed(int errorCode) {
                        TVCommonLog.e("TvEvvivoBundleManager", "updateFailed errorCode=" + errorCode);
                    }

                    @Override
                    public void updateIgnore() {
                        TVCommonLog.i("TvEvvivoBundleManager", "updateIgnore");
                    }

                    @Override
                    public void updateSuccess() {
                        TVCommonLog.i("TvEvvivoBundleManager", "updateBundle success");
                    }
                });
            }
        });
    }

    /**
     * Does nothing when Evvivo is unsupported; otherwise CDNUpdateManager checks the given modules
     * off the calling thread, and each outcome is only logged, failures with their error code.
     */
    public static void updateAllCDNBundle(ArrayList<String> cdnModuleList) {
        if (!EvvivoCommonHolder.get().isSupportEvvivo()) {
            return;
        }
        asyncTaskExecute(new Runnable() {
            @Override
            public void run() {
                new CDNUpdateManager()
                        .checkUpdate(AppEnvironment.getApplication(), cdnModuleList, new UpdateCallBack() {
                    @Override
                    public void updateFailed(int errorCode) {
                        TVCommonLog.e("TvEvvivoBundleManager", "updateCDNFailed errorCode=" + errorCode);
                    }

                    @Override
                    public void updateIgnore() {
                        TVCommonLog.i("TvEvvivoBundleManager", "updateCDNIgnore");
                    }

                    @Override
                    public void updateSuccess() {
                        TVCommonLog.i("TvEvvivoBundleManager", "updateCDNBundle success");
                    }
                });
            }
        });
    }

    /**
     * Writes a version string to the CDN preferences; the int overload further down writes
     * revisions to the jsbundle preferences instead.
     */
    public static void saveBundleInfo(String key, String value) {
        SharedPreferences.Editor edit = getSharedPreferences(AppEnvironment.getApplication(), EvvivoEnv.getCdnBundleSp(), 0).edit();
        edit.putString(key, value);
        edit.apply();
    }

    public static void setLoaingModuleName(String loadingModuleName) {
        mLoadingModuleName = loadingModuleName;
    }

    /**
     * Rebuilds the configured module list and seeds missing preference entries as a side effect;
     * the result is true for every input, null included.
     */
    public static boolean isModuleAvailable(String str) {
        updateModuleListFromConfig();
        return true;
    }

    public static String getLoaingModuleName() {
        return mLoadingModuleName;
    }

    /**
     * Keeps the text before the first dot, so "home.android.jsbundle" gives "home"; null or empty
     * input gives "".
     */
    public static String getAssetModuleName(String assetName) {
        if (!TextUtils.isEmpty(assetName)) {
            return assetName.substring(0, assetName.indexOf("."));
        }
        return "";
    }

    /**
     * Returns "0.0.0" when the module has no CDN entry yet.
     */
    public static String getCDNBundleVersionCode(String str) {
        return getSharedPreferences(AppEnvironment.getApplication(), EvvivoEnv.getCdnBundleSp(), 0).getString(str, "0.0.0");
    }

    public static int getLoadingModuleUpdateType() {
        return mLoadingModuleUpdateType;
    }

    private static File getDebugRootDirCompat(Context context) {
        // From API level 29 the debug root is ColorParser's base directory rather than the shared
        // external storage root.
        return (Build.VERSION.SDK_INT >= 29 ? ColorParser.getBaseDir(context) : Environment.getExternalStorageDirectory());
    }

    public static void updateModuleListFromConfig() {
        // Clearing first means a missing or empty config leaves the list empty rather than holding
        // the modules of the previous call.
        configModuleList.clear();
        String h = EvvivoCommonHolder.get().getEvvivoModuleConfig();
        TVCommonLog.i("TvEvvivoBundleManager", "updateModuleListFromConfig evvivoModuleConfig : " + h);
        if (!TextUtils.isEmpty(h)) {
            try {
                JSONArray jSONArray = new JSONObject(h).getJSONArray("moduleList");
                for (int i = 0; i < jSONArray.length(); i++) {
                    // A JSONException partway stops the loop but keeps the modules added before
                    // it, and those are still seeded below.
                    configModuleList.add(jSONArray.getJSONObject(i).getString("module"));
                }
            } catch (JSONException e) {
                TVCommonLog.e("TvEvvivoBundleManager", "updateModuleListFromConfig JSONException : " + e.getMessage());
            }
            // Example: a config of {"moduleList":[{"module":"a"},{"module":"b"}]} with the
            // jsbundle preferences holding only a=3 adds b=0 and leaves a at 3, because keys
            // already present are skipped.
            if (configModuleList.size() != 0) {
                SharedPreferences.Editor edit = getSharedPreferences(AppEnvironment.getApplication(), EvvivoEnv.getJsbundleSp(), 0).edit();
                int size = configModuleList.size();
                // Any key already in the jsbundle file counts as known, whatever value it holds,
                // so it is never overwritten here.
                ArrayList<String> allBundleList = getAllBundleList();
                for (int i2 = 0; i2 < size; i2++) {
                    String module = configModuleList.get(i2);
                    if (!allBundleList.contains(module)) {
                        TVCommonLog.i("TvEvvivoBundleManager", "updateModuleListFromConfig editor add module :" + module);
                        edit.putInt(module, 0);
                    }
                }
                edit.apply();
            }
        }
    }

    public static ArrayList<String> getAllBundleList() {
        // Collects only the keys, unsorted, in the iteration order of the map that getAll returns.
        Map<String, ?> all = getSharedPreferences(AppEnvironment.getApplication(), EvvivoEnv.getJsbundleSp(), 0).getAll();
        ArrayList<String> arrayList = new ArrayList<>();
        for (Map.Entry<String, ?> entry : all.entrySet()) {
            arrayList.add(entry.getKey());
        }
        return arrayList;
    }

    public static ArrayList<String> getAllCDNBundleList() {
        // Same as getAllBundleList but over the CDN preferences.
        Map<String, ?> all = getSharedPreferences(AppEnvironment.getApplication(), EvvivoEnv.getCdnBundleSp(), 0).getAll();
        ArrayList<String> arrayList = new ArrayList<>();
        for (Map.Entry<String, ?> entry : all.entrySet()) {
            arrayList.add(entry.getKey());
        }
        return arrayList;
    }

    public static File getCdnDownloadZipPath(Context context, String moduleName, String bundleVersion) {
        // The zip sits straight in <base>/evvivo, named module plus version with no separator:
        // module "home" and version "1.2.0" give home1.2.0.zip.
        File file = new File(ColorParser.getBaseDir(context), "evvivo");
        if (EvvivoCommonHolder.get().isDebugVersion()) {
            // Debug builds put the zip directly in ktcp_video, without an evvivo subdirectory.
            file = new File(getDebugRootDirCompat(context) + "/ktcp_video/");
        }
        if (!file.exists()) {
            // mkdir creates only the last level of the path, and its return value is not checked.
            file.mkdir();
        }
        return new File(file, moduleName + bundleVersion + ".zip");
    }

    /**
     * Returns <base>/evvivo/bundles/<module>/<revision>, or the same path under ktcp_video in debug
     * builds.
     */
    public static String getCurrentBundleDirectoryPath(Context context, String moduleName) {
        String baseDir = String.valueOf(ColorParser.getBaseDir(context));
        String separator = File.separator;
        String path = baseDir + "/evvivo/bundles/" + moduleName + separator + getBundleVersionCode(moduleName);
        if (EvvivoCommonHolder.get().isDebugVersion()) {
            return getDebugRootDirCompat(context) + "/ktcp_video/evvivo/bundles/" + moduleName + separator + getBundleVersionCode(moduleName);
        }
        return path;
    }

    public static String getCurrentZipBundlePath(Context context, String moduleName) {
        String version = String.valueOf(getBundleVersionCode(moduleName));
        // Example: module "home" at stored revision 4 gives <base>/evvivo/bundles/home/4/home.zip.
        String bundleZipPath = String.valueOf(ColorParser.getBaseDir(context)) + "/evvivo/bundles/" + moduleName + File.separator + version + File.separator + moduleName + ".zip";
        if (!EvvivoCommonHolder.get().isDebugVersion()) {
            return bundleZipPath;
        }
        return getDebugRootDirCompat(context) + "/ktcp_video/evvivo/bundles/" + moduleName + File.separator + getBundleVersionCode(moduleName) + File.separator + moduleName + ".zip";
    }

    public static void deleteCurrentBundle(Context context, String moduleName, int type) {
        if (!TextUtils.isEmpty(moduleName)) {
            String version = Integer.toString(getBundleVersionCode(moduleName));
            // Type 1 takes the CDN version string as the directory name; any other type uses the
            // integer revision.
            if (type == 1) {
                version = getCDNBundleVersionCode(moduleName);
            }
            String bundleDir = String.valueOf(ColorParser.getBaseDir(context)) + "/evvivo/bundles/" + moduleName + File.separator + version;
            if (EvvivoCommonHolder.get().isDebugVersion()) {
                bundleDir = getDebugRootDirCompat(context) + "/ktcp_video/evvivo/bundles/" + moduleName + File.separator + version;
            }
            // Removes the directory and its contents; the results are not checked.
            FileUtils.deleteFolder(bundleDir);
            // Afterwards the jsbundle revision is reset to 0 for either type, while the CDN
            // version entry is left unchanged.
            saveBundleInfo(moduleName, 0);
        }
    }

    public static String getCdnJsBundlePath(Context context, String bundleName, String type) {
        // The type argument becomes the last path segment under the module directory, so passing a
        // CDN version string yields that version's directory.
        String path = new File(ColorParser.getBaseDir(context) + "/evvivo/bundles/" + bundleName, type).getAbsolutePath();
        if (EvvivoCommonHolder.get().isDebugVersion()) {
            return new File(getDebugRootDirCompat(context) + "/ktcp_video/evvivo/bundles/" + bundleName, type).getAbsolutePath();
        }
        return path;
    }

    public static String getCurrentBundlePath(Context context, String appName, String type, int cdnVersion) {
        String path;
        // Vue bundles use index.android.js; every other type, null included, uses
        // index.android.jsbundle.
        if (TextUtils.equals(type, CoreBundleType.VUE)) {
            path = "index.android.js";
        } else {
            path = "index.android.jsbundle";
        }
        String version = Integer.toString(getBundleVersionCode(appName));
        // Example: "home" with cdnVersion 1, a CDN entry of "2.0.1" and the Vue type gives
        // <base>/evvivo/bundles/home/2.0.1/index.android.js.
        if (cdnVersion == 1) {
            version = getCDNBundleVersionCode(appName);
        }
        String bundlePath = String.valueOf(ColorParser.getBaseDir(context)) + "/evvivo/bundles/" + appName + File.separator + version + File.separator + path;
        if (!EvvivoCommonHolder.get().isDebugVersion()) {
            return bundlePath;
        }
        return getDebugRootDirCompat(context) + "/ktcp_video/evvivo/bundles/" + appName + File.separator + version + File.separator + path;
    }

    /**
     * Integer counterpart of getCdnDownloadZipPath: revision 5 of "home" gives home5.zip in the
     * same directory.
     */
    public static File getDownLoadZipPath(Context context, String moduleName, int bundleVersion) {
        File file = new File(ColorParser.getBaseDir(context), "evvivo");
        if (EvvivoCommonHolder.get().isDebugVersion()) {
            file = new File(getDebugRootDirCompat(context) + "/ktcp_video/");
        }
        if (!file.exists()) {
            file.mkdir();
        }
        return new File(file, moduleName + bundleVersion + ".zip");
    }

    public static int getBundleVersionCode(String moduleName) {
        // Returns 0 when the module has no entry, the same value updateModuleListFromConfig seeds
        // for new modules.
        return getSharedPreferences(AppEnvironment.getApplication(), EvvivoEnv.getJsbundleSp(), 0).getInt(moduleName, 0);
    }

    public static String getJsbundlePath(Context context, String bundleName, int revision) {
        // Same layout as getCurrentBundleDirectoryPath, but with the caller's revision instead of
        // the stored one.
        String jsFilePath = new File(ColorParser.getBaseDir(context) + "/evvivo/bundles/" + bundleName, "" + revision).getAbsolutePath();
        if (EvvivoCommonHolder.get().isDebugVersion()) {
            return new File(getDebugRootDirCompat(context) + "/ktcp_video/evvivo/bundles/" + bundleName, "" + revision).getAbsolutePath();
        }
        return jsFilePath;
    }

    // Prefers the pooled preferences and falls back to the application's own.
    public static SharedPreferences getSharedPreferences(Application application, String name, int mode) {
        boolean isSupportHookSp = CommonCfgUtils.isSupportHookSp();
        SharedPreferences obtainPreferences = SharedPrefsPool.getInstance().obtainPreferences(name, mode, application.getApplicationContext(), !isSupportHookSp);
        if (obtainPreferences != null) {
            return obtainPreferences;
        }
        return application.getSharedPreferences(name, mode);
    }

    /**
     * Stores an integer revision in the jsbundle preferences, which the path methods read back
     * through getBundleVersionCode.
     */
    public static void saveBundleInfo(String bundleName, int revision) {
        SharedPreferences.Editor edit = getSharedPreferences(AppEnvironment.getApplication(), EvvivoEnv.getJsbundleSp(), 0).edit();
        edit.putInt(bundleName, revision);
        edit.apply();
    }

    public static void setLoadingModuleUpdateType(int updateType) {
        mLoadingModuleUpdateType = updateType;
    }
}
