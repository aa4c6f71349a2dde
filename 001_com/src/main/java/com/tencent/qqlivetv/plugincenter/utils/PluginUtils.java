/*
 * Provides static helpers for a plugin subsystem: classifying plugin names, copying bundled plugin
 * files out of the app's assets into a plugin directory, unpacking zip archives, copying and
 * deleting directory trees, reading package info and text files, reading plugin lists from remote
 * config, and sending plugin statistics events. Asset listing and existence checks go through
 * listFile and isAssetFileExists, which use the AssetListGetter installed by setAssetListGetter
 * when there is one and the Context's AssetManager otherwise. copyAssetDirToFiles builds on
 * copyAssetFileToFiles and falls back to the recursive copyAssetDirList. The report overloads turn
 * a PluginItem or an int version into the String overloads, which build a Properties map for
 * StatisticUtil. Shared mutable state is limited to the static getter field and the public size
 * map.
 */
package com.tencent.qqlivetv.plugincenter.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.lanvenex.pluginload.AveInstallResult;
import com.lanvenex.video.logic.stat.NullableProperties;
import com.tencent.qqlivetv.plugincenter.data.PluginItem;
import com.tencent.qqlivetv.plugincenter.proxy.AppSettingProxy;
import com.tencent.qqlivetv.plugincenter.proxy.StatisticUtil;
import com.tencent.qqlivetv.plugincenter.proxy.TvLog;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PluginUtils {

    private static final String TAG = "PluginUtils";
    public static final String PLUGIN_BASE_PATH = "plugin_install_base";//插件文件在asset目录中的路径，作为插件的“基准文件”

    public static final String PLUGIN_RENREREL = "renrerel";
    public static final String PLUGIN_PROJECTION = "projection";

    /**
     * Public and mutable, keyed by the plugin name constants; the values work out to 41,943,040
     * bytes for renrerel and 6,291,456 bytes for projection.
     */
    public static HashMap<String, Long> AVAILABLE_DOWNLOAD_SIZE_MAP = new HashMap<>();

    // 各插件的可用磁盘空间阈值，单位字节
    static {
        // The cast applies to 40 before the multiplications, so the product is computed in long
        // arithmetic.
        AVAILABLE_DOWNLOAD_SIZE_MAP.put(PLUGIN_RENREREL, (long) 40 * 1024 * 1024);
        AVAILABLE_DOWNLOAD_SIZE_MAP.put(PLUGIN_PROJECTION, (long) 6 * 1024 * 1024);
    }

    /**
     * Interface containing methods for asset list getting.
     *
     */
    public static interface AssetListGetter {

        String[] getAssetList(Context context, String path);

        boolean isAssetFileExists(Context context, String filename);
    }

    /**
     * When non-null it replaces the AssetManager for listing and existence checks only;
     * copyAssetFileToFiles and readStringFromAsset still open streams through context.getAssets(),
     * so a file the getter reports but the real assets lack makes those opens throw, and the
     * callers turn that into false or "".
     */
    public static AssetListGetter mAssetListGetter;

    /**
     * Will check whether this plugin is ave plugin.
     * @param pluginName plugin name.
     * @return Whether is an ave plugin. true or false.
     */
    public static boolean isAvePlugin(String pluginName) {
        // TextUtils.isEmpty covers both null and "".
        if (TextUtils.isEmpty(pluginName)) {
            return false;
        }
        // Exact, case-sensitive match against the two constants, which are also the keys of
        // AVAILABLE_DOWNLOAD_SIZE_MAP and the default list in getUnclearPlugins.
        return TextUtils.equals(pluginName, PLUGIN_RENREREL)
                || TextUtils.equals(pluginName, PLUGIN_PROJECTION);
    }

    /**
     * Will check whether this plugin is dy lib plugin.
     * @param pluginName plugin name.
     * @return Whether is the dy lib plugin. true or false.
     */
    public static boolean isDynamicLibPlugin(String pluginName) {
        if (TextUtils.isEmpty(pluginName)) {
            return false;
        }
        // Four fixed names, matched exactly; none of them overlaps the names accepted by
        // isAvePlugin.
        return TextUtils.equals(pluginName, "hippylib")
                || TextUtils.equals(pluginName, "tvbitmap")
                || TextUtils.equals(pluginName, "tquic")
                || TextUtils.equals(pluginName, "avif_jni");
    }

    /**
     * Deletes depth-first, children before their parent, because File.delete does not remove a
     * non-empty directory; every delete result is ignored, so failures leave files behind
     * silently, and a path that is neither a file nor a directory is left untouched.
     */
    public static void recursionDeleteFile(File file) {
        if (file.isFile()) {
            file.delete();
            return;
        }
        if (file.isDirectory()) {
            File[] childFile = file.listFiles();
            // listFiles also returns null on an I/O error, in which case the delete below is
            // attempted without emptying the directory first.
            if (childFile == null || childFile.length == 0) {
                file.delete();
                return;
            }
            for (File f : childFile) {
                recursionDeleteFile(f);
            }
            file.delete();
        }
    }

    /**
     * 判断assets中的插件基准目录是否存在且非空。
     * @return 是否是插件模式
     */
    public static boolean isPluginModel() {
        // Stays false when the AssetManager is null, when the base directory lists no entries, or
        // when listing throws (logged); this reads AppSettingProxy's assets directly and does not
        // consult mAssetListGetter.
        boolean result = false;
        try {
            AssetManager assetManager = AppSettingProxy.getInstance().getAssets();
            if (assetManager == null) {
                return false;
            }
            String[] files = assetManager.list(PLUGIN_BASE_PATH);
            if (files != null && files.length != 0) {
                result = true;
            }
        } catch (Exception e) {
            TvLog.e(TAG, "isPluginModel exception:" + e.getMessage());
        }
        return result;
    }

    /**
     * The IOException can only come from AssetManager.list; a getter's result, null included, is
     * returned as is.
     */
    public static String[] listFile(Context context, String path) throws IOException {
        if (mAssetListGetter != null) {
            return mAssetListGetter.getAssetList(context, path);
        } else {
            return context.getAssets().list(path);
        }
    }

    /**
     * 复制Asset中的插件文件到目标目录下的插件目录
     * @param context 上下文
     * @param assetPath assets目录下的资源路径
     * @param destPath 目标目录
     * @param pluginItemDir 目标目录下的插件目录名
     * @param pluginVersion assetPath下要复制的插件文件名
     */
    public static void copyAssetDirToFiles(Context context, String assetPath, String destPath, String pluginItemDir, String pluginVersion)
            throws IOException, SecurityException {
        // Any missing argument makes the call a silent no-op.
        if (context == null
                || TextUtils.isEmpty(assetPath)
                || TextUtils.isEmpty(destPath)
                || TextUtils.isEmpty(pluginItemDir)
                || TextUtils.isEmpty(pluginVersion)) {
            return;
        }
        TvLog.i(TAG, "copyAssetDirToFiles assetPath:" + assetPath + " destPath:" + destPath);

        // The plugin subdirectory must exist beforehand because copyAssetFileToFiles only creates
        // destPath itself, and FileOutputStream fails when the parent directory is missing.
        File pluginDestPath = new File(destPath + File.separator + pluginItemDir);
        pluginDestPath.mkdirs();
        boolean isSuccess;
        // 先把插件apk复制过去
        isSuccess = copyAssetFileToFiles(context, assetPath + File.separator + pluginVersion, destPath, pluginItemDir);
        // 复制成功后再复制配置文件，任一失败则逐个复制目录下的文件
        if (!isSuccess || !copyAssetFileToFiles(context, assetPath + File.separator + pluginItemDir + ".xml", destPath, pluginItemDir)) {
            TvLog.i(TAG, "copyAssetFileToFiles error");
            copyAssetDirList(context, assetPath, destPath, pluginItemDir);
        }
    }

    /**
     * Flattens the tree: every leaf at any depth is written straight into destPath/pluginItemDir
     * because copyAssetFileToFiles keeps only the last path segment, so asset "x/y/z.so" lands as
     * destPath/pluginItemDir/z.so and leaves with the same name in different subdirectories
     * overwrite each other in listing order.
     */
    public static void copyAssetDirList(Context context, String assetPath, String destPath, String pluginItemDir)
            throws IOException {
        TvLog.i(TAG, "copyAssetDirList assetPath:" + assetPath + " destPath:" + destPath);
        File pluginDestPath = new File(destPath + File.separator + pluginItemDir);
        pluginDestPath.mkdirs();
        String[] childNames = listFile(context, assetPath);
        if (childNames == null) {
            return;
        }
        for (String child : childNames) {
            child = assetPath + File.separator + child;
            TvLog.i(TAG, "copyAssetDirToFiles assetPath:" + assetPath + " child:" + child);
            String[] listFiles = listFile(context, child);
            // An entry counts as a directory only when listing it returns children, so an empty
            // asset directory is handed to copyAssetFileToFiles like a file.
            if (listFiles != null && listFiles.length > 0) {
                copyAssetDirList(context, child, destPath, pluginItemDir);
            } else {
                copyAssetFileToFiles(context, child, destPath, pluginItemDir);
            }
        }
    }

    /**
     * Existence is tested by opening the asset and closing it straight away; an IOException from
     * open means absent.
     */
    public static boolean isAssetFileExists(Context context, String assetFilePath) {
        if (mAssetListGetter != null) {
            return mAssetListGetter.isAssetFileExists(context, assetFilePath);
        }
        InputStream is = null;
        try {
            is = context.getAssets().open(assetFilePath);
        } catch (IOException e) {
            return false;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    TvLog.e(TAG, "isAssetFileExists " + e.getMessage());
                }
            }
        }
        // Reached only when open succeeded, since the catch branch already returned false.
        return true;
    }

    /**
     * Returns true only when the asset exists, available() is positive and the whole stream was
     * written; an asset reporting zero available bytes creates no file and yields false, and any
     * exception is logged and also yields false.
     */
    public static boolean copyAssetFileToFiles(Context context, String assetFilePath, String destPath, String pluginDir) {
        if (context == null || !isAssetFileExists(context, assetFilePath)) {
            return false;
        }
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            is = context.getAssets().open(assetFilePath);
            if (is.available() > 0) {
                // The substring keeps the leading slash, so "base/foo/a.xml" gives "/a.xml", which
                // is appended straight after pluginDir; a path with no "/" makes substring(-1)
                // throw, and the catch turns that into false.
                String destFilename = assetFilePath.substring(assetFilePath.lastIndexOf("/"));
                File file = new File(destPath);
                if (!file.exists()) {
                    file.mkdirs();
                }
                File destFile = new File(destPath + File.separator + pluginDir + destFilename);
                // createNewFile just returns false when the file already exists, and the stream
                // opened next truncates it, so an existing file is overwritten.
                destFile.createNewFile();
                fos = new FileOutputStream(destFile);
                byte[] bytes = new byte[1024 * 4];
                int size = 0;
                // The loop ends as soon as read returns 0 or -1.
                while ((size = is.read(bytes, 0, bytes.length)) > 0) {
                    fos.write(bytes, 0, size);
                    fos.flush();
                }
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            TvLog.i(TAG, "copyAssetFileToFiles destPath:" + destPath + " dirName:" + pluginDir
                    + " IOException:" + e.getMessage());
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;

    }


    /**
     * A null context is replaced by the application from AppSettingProxy; null is returned for an
     * empty path, a missing file, an exception, or an archive the PackageManager cannot parse, and
     * GET_SIGNATURES asks for signature data in the result.
     */
    public static PackageInfo parserPackageInfo(Context context, String apkPath) {
        if (context == null) {
            context = AppSettingProxy.getInstance().getApplication();
        }
        if (TextUtils.isEmpty(apkPath)) {
            TvLog.e(TAG, "parserPackageInfo but apk path is empty");
            return null;
        }
        File file = new File(apkPath);
        if (!file.exists()) {
            TvLog.e(TAG, "parserPackageInfo but file is not exist:" + apkPath);
            return null;
        }
        PackageInfo info = null;
        try {
            info = context.getPackageManager().getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
        } catch (Exception e) {
            TvLog.e(TAG, "parserPackageInfo with exception:" + e.getMessage());
            e.printStackTrace();
        }
        return info;
    }

    /**
     * Extracts every entry under outPathString in archive order; an empty entry name, a name
     * containing "../", or any I/O failure is rethrown as a RuntimeException, and entries already
     * extracted before the failure stay on disk.
     */
    public static void unZipFolder(String zipFileString, String outPathString) {
        ZipInputStream inZip = null;
        FileOutputStream out = null;
        try {
            inZip = new ZipInputStream(new FileInputStream(zipFileString));
            ZipEntry zipEntry;
            String szName = "";

            while ((zipEntry = inZip.getNextEntry()) != null) {
                // 校验条目名称，拒绝空名称和包含上级目录的路径
                szName = zipEntry.getName();
                if (TextUtils.isEmpty(szName) || szName.contains("../")) {
                    throw new Exception("unsecurity zipfile!");
                }
                if (zipEntry.isDirectory()) {
                    // 去掉目录名末尾的分隔符
                    szName = szName.substring(0, szName.length() - 1);
                    File folder = new File(outPathString + File.separator + szName);
                    folder.mkdirs();
                } else {
                    File file = new File(outPathString + File.separator + szName);
                    // Parents are created here because an archive may list a file before, or
                    // without, a directory entry for its folder.
                    file.getParentFile().mkdirs();
                    out = new FileOutputStream(file);

                    byte[] btBuff = new byte[1024];
                    int nReadSize = 0;
                    try {
                        while ((nReadSize = inZip.read(btBuff)) != -1) {
                            out.write(btBuff, 0, nReadSize);
                            out.flush();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        // The partly written file is deleted before the exception goes on to the
                        // outer catch.
                        file.delete();
                        throw e;
                    } finally {
                        if (out != null) {
                            out.close();
                        }
                    }
                    // Cleared after the inner finally closed it, so the outer finally does not
                    // close the same stream a second time.
                    out = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        } finally {
            if (inZip != null) {
                try {
                    inZip.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 插件包签名校验，目前不做校验，始终返回true
     * @param info plugin package info
     * @return always true
     */
    public static boolean verifyApkSignature(PackageInfo info) {
        return true;
    }

    /**
     * 获取当前版本插件包标记不可删除的插件列表
     */
    public static String[] getUnclearPlugins() {
        // The config value is a "|"-separated list, and split takes a regex, hence the escaped
        // pipe; the default "renrerel|projection" gives ["renrerel", "projection"], and an empty
        // value gives null rather than an empty array.
        String value = AppSettingProxy.getInstance().getConfigWithFlag("plugin_clear_config",
                "unable_clear_plugins", PluginUtils.PLUGIN_RENREREL + "|" + PluginUtils.PLUGIN_PROJECTION);
        if (!TextUtils.isEmpty(value)) {
            return value.split("\\|");
        }
        return null;
    }

    /**
     * 获取强制清除的插件列表
     */
    public static String[] getForceClearPlugins() {
        // With an empty default this returns null unless the config supplies a value.
        String value = AppSettingProxy.getInstance().getConfigWithFlag("plugin_clear_config", "force_clear_plugins", "");
        if (!TextUtils.isEmpty(value)) {
            return value.split("\\|");
        }
        return null;
    }

    /**
     * 从插件下载配置中获取插件列表
     * @return 插件名字列表
     */
    public static ArrayList<String> getRemotePluginNameList() {
        // Expects a JSON array of objects with a "name" field; non-object elements are skipped and
        // an object without a name adds "", so '[{"name":"a"},5,{}]' yields ["a", ""], "[]" yields
        // an empty list, and empty or malformed config yields null.
        String value = AppSettingProxy.getInstance().getCommonConfig("plugin_list");
        if (!TextUtils.isEmpty(value)) {
            try {
                JSONArray jarray = new JSONArray(value);
                ArrayList<String> list = new ArrayList<>();
                int length = jarray.length();
                for (int i = 0; i < length; i++) {
                    JSONObject obj = jarray.optJSONObject(i);
                    if (obj != null) {
                        String pluginName = obj.optString("name");
                        list.add(pluginName);
                    }
                }
                return list;
            } catch (Exception e) {
                TvLog.e(TAG, "getRemotePluginNameList Exception:" + e.getMessage());
            }
        }
        return null;
    }

    /**
     * 判断是否是插件的activity
     * @param activity 入参
     * @return true or false
     */
    public static boolean isPluginActivity(Activity activity) {
        // Only the direct superclass is compared, so an activity two levels below the named class
        // gives false.
        if (activity == null) {
            return false;
        }
        String plginActivityName = "com.evvira.rogers.vplugin.grab.a.PluginActivity";
        try {
            Class<?> aClass = activity.getClass();
            Class<?> superclass = aClass.getSuperclass();
            if (TextUtils.equals(plginActivityName, superclass.getName())) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Linear scan with exact matching; null elements in the list never match, since the name is
     * known to be non-empty.
     */
    public static boolean isContainPlugin(String pluginName, String[] pluginList) {
        if (TextUtils.isEmpty(pluginName) || pluginList == null || pluginList.length <= 0)
            return false;

        for (String plugin: pluginList) {
            if (TextUtils.equals(plugin, pluginName)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Only in debug plugin mode, and only when both the recorded MD5 and the default file path are
     * set, does this compare hashes case-insensitively; a null hash from MD5Util also counts as
     * changed, because equalsIgnoreCase(null) is false.
     */
    public static boolean diffLastDefaultFile(PluginItem pluginData) {
        boolean isChangeDefault = false;
        if (AppSettingProxy.getInstance().isDebugPlugin()) {
            if (pluginData == null) {
                return isChangeDefault;
            }
            String defaultFileMd5 = pluginData.getDefaultFileMd5();
            if (!TextUtils.isEmpty(defaultFileMd5) && !TextUtils.isEmpty(pluginData.getDefaultPluginFilePath())) {
                String fileMd5 = MD5Util.md5ForFile(pluginData.getDefaultPluginFilePath());
                String LOG = "diffLastDefaultFile  defaultMd5  =";
                TvLog.i(TAG, LOG + defaultFileMd5 + "  fileMd5  = " + fileMd5);
                if (!defaultFileMd5.equalsIgnoreCase(fileMd5)) {
                    isChangeDefault = true;
                }
            }
        }
        return isChangeDefault;
    }

    /**
     * 插件事件上报
     * @param pluginItem plugin data
     * @param eventId event id
     */
    public static void reportPluginEvent(PluginItem pluginItem, String eventId) {
        // A null item reports nothing; the item's current version is the one reported.
        if (pluginItem != null) {
            reportPluginEvent(pluginItem.pluginName, pluginItem.getCurrentVersion(), eventId);
        }
    }

    public static void reportPluginEvent(String pluginName, int pluginVersion, String eventId) {
        // The int version becomes its decimal string, so 12 is sent as "12".
        reportPluginEvent(pluginName, pluginVersion + "", eventId);
    }

    /**
     * plugin event report
     * @param pluginName plugin name
     * @param pluginVersion plugin versionCode
     * @param eventId event id
     */
    public static void reportPluginEvent(String pluginName, String pluginVersion, String eventId) {
        // A null plugin name is sent as ""; the version is put unchanged, and any Throwable raised
        // while building or sending the event is logged instead of propagating to the caller.
        String LOG = "reportPlugin  pluginName=";
        TvLog.i(TAG, LOG + pluginName + " pluginVersion=" + pluginVersion + " eventId=" + eventId);

        try {
            Properties properties = new NullableProperties();
            properties.put("plugin_version", pluginVersion);
            properties.put("plugin_name", pluginName == null ? "" : pluginName);
            StatisticUtil.reportCustomEvent(eventId, properties);
        } catch (Throwable throwable) {
            TvLog.e(TAG, "report  Throwable = " + throwable.getMessage());
        }
    }

    public static void reportPluginLoadFailed(String pluginName, int pluginVersion, int errorCode) {
        reportPluginLoadFailed(pluginName, pluginVersion + "", errorCode);
    }

    /**
     * 插件加载失败原因上报
     */
    public static void reportPluginLoadFailed(String pluginName, String pluginVersion, int errorCode) {
        String LOG = "reportPluginLoadFailed  pluginName = ";
        TvLog.i(TAG, LOG + pluginName + "pluginVersion = " + pluginVersion + "errorcode = " + errorCode);

        try {
            Properties properties = new NullableProperties();
            properties.put("plugin_version", pluginVersion);
            properties.put("plugin_name", pluginName == null ? "" : pluginName);
            // The error code is stored as a boxed Integer, not as a string like the version.
            properties.put("error_code", errorCode);
            StatisticUtil.reportCustomEvent("plugin_load_failed", properties);
        } catch (Throwable throwable) {
            TvLog.e(TAG, "report  Throwable = " + throwable.getMessage());
        }
    }

    /**
     * 插件更新失败上报
     *
     * @param pluginItem plugin data object
     * @param errorCode update failure error code
     */
    public static void reportPluginUpdateFailed(PluginItem pluginItem, int errorCode) {
        // A null item reports nothing; the current version of the item is reported.
        if (pluginItem != null) {
            reportPluginUpdateFailed(pluginItem.pluginName, pluginItem.getCurrentVersion(), errorCode);
        }
    }

    /**
     * 插件更新失败上报
     *
     * @param pluginName plugin name
     * @param pluginVersionName plugin versionCode
     * @param errorcode update failure error code
     */
    public static void reportPluginUpdateFailed(String pluginName, int pluginVersionName, int errorcode) {
        // The int is converted to its decimal string, the same way the other report overloads
        // convert theirs.
        reportPluginUpdateFailed(pluginName, pluginVersionName + "", errorcode);
    }

    public static void reportPluginUpdateFailed(String pluginName, String pluginVersionName, int errorcode) {
        String LOG = "reportPluginUpdateFailed pluginName=";
        TvLog.i(TAG, LOG + pluginName + " pluginVersionName=" + pluginVersionName + " errorcode=" + errorcode);

        try {
            Properties properties = new NullableProperties();
            properties.put("plugin_version", pluginVersionName);
            properties.put("plugin_name", pluginName == null ? "" : pluginName);
            properties.put("error_code", errorcode);
            // Sent under the fixed event name, with the same properties layout as
            // reportPluginLoadFailed.
            StatisticUtil.reportCustomEvent("plugin_update_failed", properties);
        } catch (Throwable throwable) {
            TvLog.e(TAG, "report  Throwable = " + throwable.getMessage());
        }
    }

    /**
     * Returns "" for an empty path, a null context, a missing asset or a read failure; otherwise
     * every byte is read into memory and decoded as UTF-8.
     */
    public static String readStringFromAsset(Context context, String path) {
        if (TextUtils.isEmpty(path) || context == null) {
            return "";
        }
        if (!isAssetFileExists(context, path)) {
            return "";
        }
        String ret = "";
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        InputStream inputStream = null;
        try {
            byte[] buffer = new byte[1024];
            int len;
            inputStream = context.getAssets().open(path);
            while ((len = inputStream.read(buffer)) != -1) {
                outStream.write(buffer, 0, len);
            }
            byte[] data = outStream.toByteArray();
            if (data == null)
                return "";

            ret = new String(data, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeSafely(inputStream);
            closeSafely(outStream);
        }

        return ret;
    }

    /**
     * Applies globally to all later asset calls in this class; passing null restores the
     * AssetManager path.
     */
    public static void setAssetListGetter(AssetListGetter getter) {
        mAssetListGetter = getter;
    }

    /**
     * Will copy the dir.
     * @param path source dir path.
     * @param destDir dest dir path.
     * @throws Exception IOException.
     */
    public static void copyDir(String path, String destDir) throws Exception {
        // Copies the directory itself, not just its contents: copyDir("/data/p/foo",
        // "/sdcard/bak") creates /sdcard/bak/foo and fills it, and nested directories keep their
        // structure because each recursion appends its own last segment.
        if (TextUtils.isEmpty(path) || TextUtils.isEmpty(destDir)) {
            return;
        }
        int sep = path.lastIndexOf(File.separator);
        String pathFile = path.substring(sep + 1, path.length());
        destDir = destDir + File.separator + pathFile;
        File dirDest = new File(destDir);
        dirDest.mkdirs();

        String[] fileList = new File(path).list();
        if (fileList == null) {
            return;
        }
        for (String fileName : fileList) {
            String filePath = path + "/" + fileName;
            // File.list returns null for a non-directory, and also on an I/O error, so such an
            // entry is copied as a single file.
            String[] files = new File(filePath).list();
            if (files == null) {
                copyFile(filePath, destDir);
            } else {
                copyDir(filePath, destDir);
            }
        }
    }

    /**
     * Will copy the file.
     * @param path source file path.
     * @param destDir dest file path.
     */
    public static void copyFile(String path, String destDir) {
        // A source reporting zero available bytes produces no destination file; any exception,
        // such as a missing source, is rethrown as a RuntimeException after the streams are
        // closed.
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            File source = new File(path);
            is = new FileInputStream(source);
            if (is.available() > 0) {
                String sep = File.separator;
                int separatorIndex = path.lastIndexOf(sep);
                String fileName = "";
                // A path with no separator leaves fileName empty, so the destination becomes
                // destDir itself, which was just created as a directory, and opening it for
                // writing throws.
                if (separatorIndex != -1) {
                    fileName = sep + path.substring(separatorIndex + 1, path.length());
                }
                File dirDest = new File(destDir);
                dirDest.mkdirs();
                File destFile = new File(destDir + fileName);
                destFile.createNewFile();
                fos = new FileOutputStream(destFile);
                byte[] bytes = new byte[1024 * 4];
                int size = 0;
                while ((size = is.read(bytes, 0, bytes.length)) > 0) {
                    fos.write(bytes, 0, size);
                    fos.flush();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Discards every exception; closeSafely and closeIO differ only in printing a stack trace or
     * logging the message.
     */
    public static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (Exception e) {
        }
    }

    public static void closeSafely(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The mode goes straight to openFileOutput, for example Context.MODE_PRIVATE or MODE_APPEND;
     * the text is encoded with the platform default charset, and any failure, including a null
     * context or content, yields false.
     */
    public static final boolean writeCache(final Context context, final String fileName, final String content, final int mode) {
        FileOutputStream out = null;
        boolean ret = false;
        try {
            out = context.openFileOutput(fileName, mode);
            out.write(content.getBytes());
            out.flush();
            ret = true;
        } catch (Exception e) {
            TvLog.e(TAG, "writeCache " + e.getMessage());
            ret = false;
        } finally {
            closeIO(out);
        }
        return ret;
    }

    /**
     * close io.
     * @param closeable closeable
     */
    public static final void closeIO(Closeable closeable) {
        if (null != closeable) {
            try {
                closeable.close();
            } catch (Exception e) {
                TvLog.e(TAG, "closeIO " + e.getMessage());
            }
        }
    }

    /**
     * output the statement result of AveInstallResult.
     * @param result AveInstallResult
     * @return string
     */
    public static String convertInstallResultToString(AveInstallResult result) {
        // Produces text such as "{name=foo,state=...,msg=...}", with fields appended through
        // String.valueOf, so null fields print as "null"; a null result gives "".
        if (result != null) {
            StringBuilder sb = new StringBuilder();
            sb.append("{name=")
                    .append(result.pluginName)
                    .append(",state=")
                    .append(result.state)
                    .append(",msg=")
                    .append(result.message)
                    .append("}");
            return sb.toString();
        } else {
            return "";
        }
    }

    public static String getStringFromFile(File file) {
        String res = "";
        BufferedReader reader = null;
        try {
            // readLine strips line terminators and the lines are joined with no separator, so a
            // file holding "a\nb" yields "ab"; any error is logged and "" is returned.
            reader = new BufferedReader(new FileReader(file));
            StringBuilder str = new StringBuilder();
            String tempStr;
            while ((tempStr = reader.readLine()) != null) {
                str.append(tempStr);
            }
            reader.close();
            res = str.toString();
        } catch (Exception e) {
            TvLog.e(TAG, "getStringFromFile " + e.getMessage());
        } finally {
            PluginUtils.closeIO(reader);
        }
        return res;
    }

    /**
     * 是否支持插件化能力
     */
    public static boolean checkSupportPlugin() {
        // Empty config keeps the default true, and malformed JSON also leaves it true; valid JSON
        // without the key gives false through optBoolean, so "{}" turns plugins off.
        String value = AppSettingProxy.getInstance().getCommonConfig("plugin_support");
        boolean isOpen = true;
        if (!TextUtils.isEmpty(value)) {
            try {
                JSONObject object = new JSONObject(value);
                isOpen = object.optBoolean("plugin_support_value");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        TvLog.i(TAG, "getPluginSupport isOpen:" + isOpen);
        return isOpen;
    }
}
