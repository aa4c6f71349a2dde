/*
 * Computes an APK file's MD5 and, when the config flag allows, caches it in MMKV as one JSON
 * record holding the hash with the file's size and last-modified time. checkApkMd5 is the entry
 * point: it returns the cached hash only when the caller did not ask for a refresh and the stored
 * size and time still match the file. Otherwise getApkMd5 hashes the file again and rewrites the
 * record. A single record lives under one MMKV key, so each recompute replaces whatever was stored
 * before.
 */
package app.upgrade;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.util.JsonParser;
import com.lanvenex.video.util.MmkvUtils;

import com.tencent.qqlivetv.utils.Md5Utils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class ApkCheckUtil {
    /**
     * Hashes the path, not apkFile; apkFile only supplies the size and time stored beside the
     * hash. An empty hash returns null and writes no record.
     */
    public static String getApkMd5(File apkFile, String filePath) {
        String md5 = Md5Utils.getFileMd5(filePath);
        if (TextUtils.isEmpty(md5)) {
            return null;
        }

        if (!isCacheEnabled()) {
            return md5;
        }

        // Size and modification time are what readCachedMd5 later compares to decide whether the
        // stored hash still describes this file.
        long size = apkFile.length();
        long lastModified = apkFile.lastModified();
        Map<String, Object> cacheData = new HashMap<>();
        cacheData.put(ApkCheckUtil.CacheJsonKey.KEY_APK_FILE_SIZE, size);
        cacheData.put(ApkCheckUtil.CacheJsonKey.KEY_APK_FILE_MODIFIED, lastModified);
        cacheData.put(ApkCheckUtil.CacheJsonKey.KEY_APK_FILE_MD5, md5);
        MmkvUtils.setString(ApkCheckUtil.CacheJsonKey.KEY_APK_FILE_CACHE, JsonParser.GSON().toJson(cacheData));

        return md5;
    }

    public static String checkApkMd5(String filePath, boolean refresh) {
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }

        File apkFile = new File(filePath);
        if (!apkFile.exists()) {
            return null;
        }

        // A refresh skips reading the cache but still rewrites it, because getApkMd5 stores the
        // fresh hash.
        if (refresh || !isCacheEnabled()) {
            return getApkMd5(apkFile, filePath);
        }

        // The second argument is the MMKV key of the record, not a file path.
        String md5 = readCachedMd5(apkFile, ApkCheckUtil.CacheJsonKey.KEY_APK_FILE_CACHE);
        if (TextUtils.isEmpty(md5)) {
            return getApkMd5(apkFile, filePath);
        } else {
            return md5;
        }
    }

    public static String readCachedMd5(File apkFile, String filePath) {
        String string = MmkvUtils.getString(filePath, "");
        if (TextUtils.isEmpty(string)) {
            return null;
        }

        String md5 = null;
        try {
            // Gson decodes JSON numbers in an Object-valued map as Double, so size and time are
            // read through Number.longValue rather than cast to Long.
            Map<String, Object> cacheData = JsonParser.GSON().fromJson(string, new TypeToken<HashMap<String, Object>>() {
            }.getType());
            if (cacheData.containsKey(ApkCheckUtil.CacheJsonKey.KEY_APK_FILE_SIZE) && cacheData.containsKey(ApkCheckUtil.CacheJsonKey.KEY_APK_FILE_MODIFIED) && cacheData.containsKey(ApkCheckUtil.CacheJsonKey.KEY_APK_FILE_MD5)) {
                Object jsonSize = cacheData.get(ApkCheckUtil.CacheJsonKey.KEY_APK_FILE_SIZE);
                long size = ((Number) jsonSize).longValue();
                Object jsonModified = cacheData.get(ApkCheckUtil.CacheJsonKey.KEY_APK_FILE_MODIFIED);
                long lastModified = ((Number) jsonModified).longValue();
                String data = (String) cacheData.get(ApkCheckUtil.CacheJsonKey.KEY_APK_FILE_MD5);

                // Both values must match. For example, a record with size 1024 checked against a
                // file that is now 2048 bytes leaves md5 null, and checkApkMd5 recomputes.
                boolean isCacheValid = apkFile.exists() && apkFile.length() == size && apkFile.lastModified() == lastModified;
                if (isCacheValid) {
                    md5 = data;
                }
            }
        } catch (Exception e) {
            // Malformed JSON, or a value of the wrong type that fails a cast, lands here and
            // yields null, which makes the caller rehash.
            TVCommonLog.e("ApkCheckUtil", "parse cache failed: " + e.getMessage());
        }

        return md5;
    }

    public static boolean isCacheEnabled() {
        // Defaults to 1, so caching stays on unless the config supplies another value; any value
        // other than 1 turns it off.
        int enable = ConfigManager.getInstance().getConfigIntValue(CacheJsonKey.KEY_APK_FILE_CACHE_ENABLE, 1);
        return enable == 1;
    }

    private class CacheJsonKey {
        public static final String KEY_APK_FILE_CACHE_ENABLE = "apk_file_cache_enable";
        public static final String KEY_APK_FILE_CACHE = "apk_file_cache";
        public static final String KEY_APK_FILE_SIZE = "size";
        public static final String KEY_APK_FILE_MODIFIED = "modified";
        public static final String KEY_APK_FILE_MD5 = "md5";
    }
}
