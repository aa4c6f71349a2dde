/*
 * Keeps the current watermark image. The last accepted URL, MD5 and local path live in volatile
 * fields and are copied to LocalCache under three keys. The first parseWaterMaskConfig call
 * restores the cached values, but only if the cached file still exists. After that, a JSON config
 * whose logo_url or md5 differs from the current pair starts a BitmapFetchTask. Only that task's
 * success callback replaces the fields and the cache. getWaterMask decodes whatever file the path
 * names at the time it is called.
 */
package com.tencent.qqlivetv.model.watermask;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.AnyThread;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import okhttp3.OkHttpClient;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.QQLiveApplication;
import com.tencent.qqlive.constants.AppFilePaths;
import com.tencent.qqlivetv.model.localcache.LocalCache;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 管理水印图片的下载、配置缓存和加载
 */

public class WaterMaskManager {
    private static final String TAG = "WaterMaskManager";

    /**
     * volatile is needed for the double-checked locking in getInstance, so other threads never see
     * a half-built instance.
     */
    private static volatile WaterMaskManager sInstance = null;

    // 本地cache缓存key
    private static final String WATER_MASK_URL_CACHE_KEY = "water_mask_url";
    private static final String WATER_MASK_MD5_CACHE_KEY = "water_mask_md5";
    private static final String WATER_MASK_PATH_CACHE_KEY = "water_mask_path";
    // 下载图片的目录名称
    private static final String WATER_MASK_FILE = "watermask";

    // 配置信息
    private volatile String mConfigUrl = null;
    private volatile String mConfigMd5 = null;
    private volatile String mBitmapPath = null;
    /**
     * Set on the first parseWaterMaskConfig call, so the cache is read once and before any new
     * config is compared.
     */
    private boolean mIsLocalized = false;

    public static WaterMaskManager getInstance() {
        if (sInstance == null) {
            synchronized (WaterMaskManager.class) {
                if (sInstance == null) {
                    sInstance = new WaterMaskManager();
                }
            }
        }
        return sInstance;
    }

    private WaterMaskManager() {
    }

    public Drawable getWaterMask() {
        Drawable drawable = null;

        // When no path is known yet, the method returns null without touching the disk.
        if (!TextUtils.isEmpty(mBitmapPath)) {
            FileInputStream myFileInputStream = null;
            try {
                myFileInputStream = new FileInputStream(mBitmapPath);
                BitmapFactory.Options options = new BitmapFactory.Options();
                // RGB_565 uses 2 bytes per pixel and drops alpha. A 200x100 image therefore takes
                // 40,000 bytes instead of 80,000 with ARGB_8888.
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                options.inPurgeable = true;
                options.inInputShareable = true;
                // Decode errors are caught below, so any failure leaves the result null.
                Bitmap bitmap = BitmapFactory.decodeStream(myFileInputStream, null, options);
                if (bitmap != null) {
                    drawable = new BitmapDrawable(bitmap);
                }
            } catch (Exception e) {
            } finally {
                if (myFileInputStream != null) {
                    try {
                        myFileInputStream.close();
                    } catch (IOException e) {
                    }
                }
            }
        }

        return drawable;
    }

    /**
     * @param configContent 配置内容，形如 {logo_url:"图片地址", md5:"xxx"}
     */
    @AnyThread
    public void parseWaterMaskConfig(String configContent) {
        // Restoring before the comparison means an unchanged config after a restart matches the
        // cached URL and MD5, so no download starts.
        if (!mIsLocalized) {
            mIsLocalized = true;
            parseLocalConfig();
        }
        TVCommonLog.i(TAG, "parseWaterMaskConfig=" + configContent);
        if (TextUtils.isEmpty(configContent)) {
            TVCommonLog.e(TAG, "try to set empty config");
            return;
        }
        String url = null;
        String md5 = null;
        try {
            JSONObject jsonObject = new JSONObject(configContent);
            // getString throws JSONException when logo_url is missing, and that is logged below.
            // optString returns "" for a missing md5, which then blocks the update.
            url = jsonObject.getString("logo_url");
            md5 = jsonObject.optString("md5");

            // Both values must be non-empty and at least one must differ from the current pair.
            // For example, the same URL with a new md5 triggers a download.
            if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(md5) && (!TextUtils.equals(url, mConfigUrl) ||
                    !TextUtils.equals(md5, mConfigMd5))) {
                TVCommonLog.i(TAG, "update water mask, mConfigUrl=" + mConfigUrl + ", url=" + url + ", mConfigMd5=" + mConfigMd5
                        + ", md5=" + md5);
                // The fields are not changed here. A failed or rejected download keeps the
                // previous image in use.
                updateWaterMask(url, md5);
            }
        } catch (JSONException e) {
            TVCommonLog.e(TAG, "parseConfigContent, JSONException:" + e.getMessage());
        }
    }

    /**
     * 解析本地存储的配置
     */
    private void parseLocalConfig() {
        String url = LocalCache.getItem(WATER_MASK_URL_CACHE_KEY);
        String md5 = LocalCache.getItem(WATER_MASK_MD5_CACHE_KEY);
        String path = LocalCache.getItem(WATER_MASK_PATH_CACHE_KEY);
        // The cached md5 may be empty, but the url and path must be present and the file must
        // still exist.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(path) || !isFileAvailable(path)) {
            TVCommonLog.d(TAG, "parse local config but get nothing");
            return;
        }

        TVCommonLog.i(TAG, "parse local config, mConfigUrl=" + url + ", mConfigMd5=" +
                md5 + ", mBitmapPath=" + path);
        mConfigUrl = url;
        mConfigMd5 = md5;
        mBitmapPath = path;
    }

    private boolean isFileAvailable(@NonNull String path) {
        return new File(path).exists();
    }

    /**
     * 更新水印图片
     *
     * @param newUrl  水印图片的网络地址
     * @param newMd5  水印图片的md5校验
     */
    private void updateWaterMask(String newUrl, String newMd5) {
        // The name is everything after the last slash, so a/b/logo.png gives logo.png. A query
        // string would be kept as part of the name.
        final String fileName = getFileName(newUrl);
        final BitmapFetchTask.BitmapRequestParam param = new BitmapFetchTask.BitmapRequestParam();
        param.url = newUrl;
        param.md5 = newMd5;
        // getBitmapPath returns null when the directory is unavailable. BitmapFetchTask then
        // rejects the param and neither callback fires.
        param.savePath = getBitmapPath(fileName);
        param.callback = new BitmapFetchTask.FetchCallback() {
            @Override
            public void onFailure(Exception e) {
                TVCommonLog.e(TAG, "update water mask failed:" + e.getMessage());
            }

            @Override
            public void onSuccess() {
                // Runs on the download thread, and the volatile fields make the new values visible
                // to readers on other threads.
                mConfigUrl = param.url;
                mConfigMd5 = param.md5;
                mBitmapPath = param.savePath;
                LocalCache.setItem(WATER_MASK_URL_CACHE_KEY, mConfigUrl);
                LocalCache.setItem(WATER_MASK_MD5_CACHE_KEY, mConfigMd5);
                LocalCache.setItem(WATER_MASK_PATH_CACHE_KEY, mBitmapPath);
            }
        };
        // Each update creates its own OkHttpClient and task.
        new BitmapFetchTask(new OkHttpClient()).execute(param);
    }

    private String getFileName(String url) {
        if (!TextUtils.isEmpty(url) && url.contains("/")) {
            return url.substring(url.lastIndexOf("/") + 1);
        }
        // Returns an empty name when the url has no slash.
        return "";
    }

    private String getBitmapPath(String filename) {
        // Every download goes into this subfolder, and BitmapFetchTask deletes the other files
        // there after each success.
        String parentPath = AppFilePaths.getFilesDir(QQLiveApplication.getAppContext(), WATER_MASK_FILE);
        if (!TextUtils.isEmpty(parentPath)) {
            return parentPath + File.separator + filename;
        }
        return null;
    }

    public String getWaterMaskFilePath() {
        return mBitmapPath;
    }

    /**
     * A static shortcut to the path held by the singleton. It is null until a config has been
     * restored or downloaded.
     */
    public static String getWaterMaskPath() {
        return getInstance().getWaterMaskFilePath();
    }
}
