/*
 * Keeps one JSON record about the main module plugin in the host settings and uses it to decide
 * whether that plugin may be loaded. savePluginInfo writes a fresh record and
 * savePluginNotAvailable deletes it. In the main process, recordAppStart counts each start as an
 * error up front, and recordAppStartFinished clears the errors and adds a success once the plugin
 * is running, so the counters only balance when the two are called in that order. isAvailable
 * turns these counters into the load decision.
 */
package com.lanvenex.video.shell.launch;

import android.text.TextUtils;

import com.lanvenex.pluginload.AveLoader;
import com.lanvenex.pluginload.AvePluginInfo;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.shell.util.AppSettingUtils;
import com.lanvenex.video.util.ProcessUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONException;
import org.json.JSONObject;

public class MainPluginCache {
    private static final String SP_KEY_MAIN_MODULE_PLUGIN_INFO = "main_module_plugin_info";
    public static final String TAG = "MainPluginCache";

    public boolean available = false;
    public int versionCode;
    public String versionName;
    public int apiVersion;
    public String filePath;
    public String fileMd5;
    public int channelId = -1;
    /**
     * Counts starts made since the last finished start; recordAppStartFinished resets it to 0.
     */
    public int errorCount;
    public int successCount;

    /**
     * Returns null for an empty string and for text that is not a JSON object, because the
     * JSONObject constructor throws before an instance is made. Missing keys fall back to the opt
     * defaults: false, 0, an empty string, and -1 for the channel.
     */
    private static MainPluginCache parseCacheInfo(String jsonStr) {
        if (TextUtils.isEmpty(jsonStr)) {
            return null;
        }
        MainPluginCache pluginInfo = null;
        try {
            JSONObject json = new JSONObject(jsonStr);
            pluginInfo = new MainPluginCache();
            pluginInfo.available = json.optBoolean("available");
            pluginInfo.versionCode = json.optInt("vc");
            pluginInfo.versionName = json.optString("vn");
            pluginInfo.apiVersion = json.optInt("api");
            pluginInfo.filePath = json.optString("file_path");
            pluginInfo.fileMd5 = json.optString("file_md5");
            pluginInfo.channelId = json.optInt("file_channel", -1);
            pluginInfo.errorCount = json.optInt("error_count");
            pluginInfo.successCount = json.optInt("success_count");
        } catch (JSONException e) {
            TVCommonLog.e(TAG, "error parsing plugin info", e);
        }
        return pluginInfo;
    }

    /**
     * A null record removes the key, which is how savePluginNotAvailable clears the cache.
     * Otherwise all nine fields are written back, counters included.
     */
    private static void saveCacheInfo(MainPluginCache pluginInfo) {
        if (pluginInfo == null) {
            AppSettingUtils.getHostSetting().remove(SP_KEY_MAIN_MODULE_PLUGIN_INFO);
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("available", pluginInfo.available);
            json.put("vc", pluginInfo.versionCode);
            json.put("vn", pluginInfo.versionName);
            json.put("api", pluginInfo.apiVersion);
            json.put("file_path", pluginInfo.filePath);
            json.put("file_md5", pluginInfo.fileMd5);
            json.put("file_channel", pluginInfo.channelId);
            json.put("error_count", pluginInfo.errorCount);
            json.put("success_count", pluginInfo.successCount);
            AppSettingUtils.getHostSetting().putString(SP_KEY_MAIN_MODULE_PLUGIN_INFO,
                    json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static MainPluginCache getMainModuleCacheInfo() {
        return parseCacheInfo(AppSettingUtils.getHostSetting().getString(
                SP_KEY_MAIN_MODULE_PLUGIN_INFO, ""));
    }

    /**
     * True only when a record exists, is marked available and has the same MD5. TextUtils.equals
     * treats two nulls as equal.
     */
    public static boolean hasSameCacheInfo(String fileMd5) {
        MainPluginCache pluginCache = getMainModuleCacheInfo();
        return pluginCache != null && pluginCache.available
                && TextUtils.equals(pluginCache.fileMd5, fileMd5);
    }

    /**
     * Counts the start as an error before it is known to succeed, so a start that never reaches
     * recordAppStartFinished stays counted.
     */
    public static void recordAppStart() {
        if (!ProcessUtils.isInMainProcess()) {
            return;
        }
        MainPluginCache pluginCache = getMainModuleCacheInfo();
        if (pluginCache != null && pluginCache.available) {
            pluginCache.errorCount += 1;
            saveCacheInfo(pluginCache);
        }
    }

    public static void recordAppStartFinished() {
        if (!ProcessUtils.isInMainProcess()) {
            return;
        }
        // Nothing changes unless the plugin named mainmodule is running, so a start that did not
        // bring it up keeps its error count.
        if (!AveLoader.isPluginRunning("mainmodule")) {
            return;
        }
        MainPluginCache pluginCache = getMainModuleCacheInfo();
        //only update success count when plugin is available.
        if (pluginCache != null && pluginCache.available) {
            pluginCache.errorCount = 0;
            if (pluginCache.successCount < Integer.MAX_VALUE) {
                pluginCache.successCount += 1;
            }
            saveCacheInfo(pluginCache);
            // Checked after saving. The third finished start, when successCount goes from 2 to 3,
            // marks the plugin safe-running, and every later start marks it again.
            if (pluginCache.successCount >= 3) {
                AveLoader.setPluginSafeRunning("mainmodule");
            }
        }
    }

    /**
     * Overwrites the whole record with available set to true. error_count and success_count are
     * left out, so both read back as 0. A null pluginInfo writes nothing and keeps the old record.
     */
    public static void savePluginInfo(AvePluginInfo pluginInfo, String fileMd5) {
        JSONObject jsonObject = new JSONObject();
        if (pluginInfo != null) {
            try {
                jsonObject.put("available", true);
                jsonObject.put("vc", pluginInfo.versionCode);
                jsonObject.put("vn", pluginInfo.versionName);
                jsonObject.put("api", pluginInfo.apiVersion);
                jsonObject.put("file_path", pluginInfo.path);
                jsonObject.put("file_md5", fileMd5);
                jsonObject.put("file_channel", readChannelIdFromApk(pluginInfo.path));
                AppSettingUtils.getHostSetting().putString(SP_KEY_MAIN_MODULE_PLUGIN_INFO,
                        jsonObject.toString()).commit();
            } catch (JSONException e) {
                TVCommonLog.e(TAG, "error saving plugin info", e);
            }
        }
    }

    public static void savePluginNotAvailable() {
        saveCacheInfo(null);
    }

    /**
     * An unavailable record is never used. Three or more finished starts make it usable whatever
     * the error count. Otherwise it stays usable while fewer than three starts are unfinished. For
     * example, errorCount 2 with successCount 1 gives true, errorCount 3 with successCount 1 gives
     * false, and errorCount 5 with successCount 3 gives true.
     */
    public boolean isAvailable() {
        TVCommonLog.i(TAG, "errorCount = " + errorCount);
        if (!available) {
            return false;
        }
        //已经运行成功过
        if (successCount >= 3) {
            return true;
        }
        //3次失败降级
        return errorCount < 3;
    }

    /**
     * Reads only the first line of assets/channel.ini inside the APK. A missing path, file or
     * entry gives -1 straight away. An I/O error leaves an empty string, which parseChannelId also
     * turns into -1.
     */
    private static int readChannelIdFromApk(String apkPath) {
        if (TextUtils.isEmpty(apkPath)) {
            return -1;
        }
        File apk = new File(apkPath);
        if (!apk.exists()) {
            return -1;
        }

        String channelFileContent = null;
        ZipFile zipFile = null;
        InputStream inputStream = null;
        BufferedReader reader = null;
        try {
            zipFile = new ZipFile(apk);
            ZipEntry entry = zipFile.getEntry("assets/channel.ini");
            if (entry == null) {
                return -1;
            }
            inputStream = zipFile.getInputStream(entry);
            reader = new BufferedReader(new InputStreamReader(inputStream));
            channelFileContent = reader.readLine();
        } catch (IOException e) {
            e.printStackTrace();
            channelFileContent = "";
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException ioEx) {
                    ioEx.printStackTrace();
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ioEx) {
                    ioEx.printStackTrace();
                }
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ioEx) {
                    ioEx.printStackTrace();
                }
            }
        }

        return parseChannelId(channelFileContent);
    }

    /**
     * Keeps the text after the first '=' only if it is all digits. For example, CHANNEL=1024 gives
     * 1024, while CHANNEL=12a and CHANNEL= each give -1 with a warning.
     */
    static int parseChannelId(String channelFileContent) {
        if (TextUtils.isEmpty(channelFileContent)) {
            return -1;
        }
        if (TextUtils.isEmpty(channelFileContent) || !channelFileContent.contains("CHANNEL=")) {
            TVCommonLog.w(TAG, "channel file illegal ! " + channelFileContent);
            return -1;
        }
        String channelText = channelFileContent.substring(channelFileContent.indexOf("=") + 1);
        if (TextUtils.isEmpty(channelText) || !TextUtils.isDigitsOnly(channelText)) {
            TVCommonLog.w(TAG, "channel id illegal ! " + channelText);
            return -1;
        }
        int channelId = -1;
        try {
            // Digits-only text can still exceed the int range, as with 99999999999; that case
            // lands here and returns -1.
            channelId = Integer.parseInt(channelText.trim());
        } catch (NumberFormatException e) {
            TVCommonLog.w(TAG, "parse channel id failed ! " + channelText);
        }
        return channelId;
    }
}
