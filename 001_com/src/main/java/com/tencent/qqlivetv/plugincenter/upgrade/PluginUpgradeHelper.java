/*
 * Downloads, verifies and installs plugin packages under three directories (install, base and
 * cache) that the constructor picks on external storage. requestRemotePluginList posts the local
 * plugin versions and returns the server's raw reply. Version checks then decide whether
 * updateRemotePlugin downloads a patch zip, which is checked and copied into the install
 * directory. downloadDefaultPlugin fetches a full APK, checks it and copies it into the base
 * directory. Each of these paths retries up to three times, and each check step returns an int
 * code where 0 means success, which drives reporting and the retry loop.
 */
package com.tencent.qqlivetv.plugincenter.upgrade;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.helper.VMCompat;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.util.CommonUtils;
import com.tencent.qmethod.pandoraex.monitor.InstalledAppListMonitor;
import com.tencent.qqlivetv.plugincenter.data.PluginConfig;
import com.tencent.qqlivetv.plugincenter.data.PluginDepend;
import com.tencent.qqlivetv.plugincenter.data.PluginFile;
import com.tencent.qqlivetv.plugincenter.data.PluginInfo;
import com.tencent.qqlivetv.plugincenter.data.PluginItem;
import com.tencent.qqlivetv.plugincenter.data.PluginPreferences;
import com.tencent.qqlivetv.plugincenter.proxy.AppSettingProxy;
import com.tencent.qqlivetv.plugincenter.proxy.TvLog;
import com.lanvenex.video.util.md5.MD5Util;
import com.tencent.qqlivetv.plugincenter.utils.PluginChainReportHelper;
import com.tencent.qqlivetv.plugincenter.utils.PluginParser;
import com.tencent.qqlivetv.plugincenter.utils.PluginReporter;
import com.tencent.qqlivetv.plugincenter.utils.PluginUtils;
import com.tencent.qqlivetv.plugincenter.utils.downloader.ApkHeaderHttpChecker;
import com.tencent.qqlivetv.plugincenter.utils.downloader.ErrorData;
import com.tencent.qqlivetv.plugincenter.utils.downloader.OkHttpDownloader;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;

import jq.ColorParser;

import org.json.JSONException;
import org.json.JSONObject;

public class PluginUpgradeHelper {
    /**
     * Indexed by the retry count left after the decrement in requestRemotePluginList, so the first
     * attempt reads index 2 (the longest timeouts) and later attempts read indexes 1 and 0.
     */
    private static final int[] CONNECT_TIMEOUT = {5000, 5000, 10000}; // 单位ms
    private static final int[] READ_TIMEOUT = {15000, 15000, 20000}; // 单位ms

    /**
     * The three roots sit side by side under one storage directory chosen in init; they all stay
     * null if no usable directory is found or init throws.
     */
    private String mInstallRootDir = null;
    private String mBaseRootDir = null;
    private String mCacheRootDir = null;
    
    public PluginUpgradeHelper() {
        init();
    }

    /**
     * Prefers the default storage directory only if it exists and is both readable and writable;
     * otherwise it falls back to the Downloads directory, and only when storage reports mounted.
     */
    private void init() {
        File dir = null;
        try {
            File default_dir = ColorParser.getDefaultStorageDir(ApplicationConfig.getAppContext());
            if (default_dir != null && default_dir.exists() && default_dir.canRead() && default_dir.canWrite()) {
                dir = default_dir;
            } else {
                String state = ColorParser.getStorageState();
                if (state.equals(Environment.MEDIA_MOUNTED)) {
                    dir = ColorParser.getStorageDir(ApplicationConfig.getAppContext(), Environment.DIRECTORY_DOWNLOADS);
                }
            }

            // A null dir leaves every root null; resetPlugin and downloadRemotePlugin check for an
            // empty root and return early.
            if (dir != null) {
                mInstallRootDir = dir.getAbsolutePath() + File.separator + "plugin_install";
                mBaseRootDir = dir.getAbsolutePath() + File.separator + "plugin_install_base";
                mCacheRootDir = dir.getAbsolutePath() + File.separator + "plugin_cache";
                TvLog.i("NewPluginUpgradeHelper", "helperInit succeed on " + dir.getAbsolutePath());
            } else {
                TvLog.e("NewPluginUpgradeHelper", "helperInit failed, dir error");
            }
        } catch (Exception e) {
            TvLog.e("NewPluginUpgradeHelper", "helperInit failed, " + e.toString());
        }
    }

    /**
     * 插件基准包的目录（plugin_install_base），下载的默认插件校验通过后拷贝到这里
     *
     * @return 基准包目录
     */
    public String getPluginBaseDir() {
        return mBaseRootDir;
    }

    /**
     * 插件安装目录（plugin_install），更新好的插件拷贝到这里
     *
     * @return 安装目录
     */
    public String getPluginInstallDir() {
        return mInstallRootDir;
    }

    /**
     * @return 插件安装目录
     */
    public String getPluginCacheDir() {
        // Returns mInstallRootDir, the same value as getPluginInstallDir, not mCacheRootDir.
        return mInstallRootDir;
    }

    /**
     * 向server请求所有插件信息
     */
    public String requestRemotePluginList(Map<String, PluginItem> pluginInfoMap) {
        // The query string carries identity and ABI data, and the JSON body lists the local
        // version of each plugin; the returned string is the unparsed response body, or null.
        String requestUrl = makePluginListUrl();
        String postJson = makePostJson(pluginInfoMap);
        if (TvLog.isDebug()) {
            TvLog.i("NewPluginUpgradeHelper", "requestRemotePluginList.QUA = " + AppSettingProxy.getInstance().getQUA());
            TvLog.i("NewPluginUpgradeHelper", "requestRemotePluginList.requestUrl = " + requestUrl);
            TvLog.i("NewPluginUpgradeHelper", "requestRemotePluginList.postJson = " + postJson);
        }
        // The post-decrement gives three passes with retry values 2, 1, 0 inside the loop, so
        // timeouts go 10000/20000, then 5000/15000, then 5000/15000 (connect/read).
        int retry = 3;
        String cookie = AppSettingProxy.getInstance().getCommonCookieInSubProcess();
        StringBuilder sb = new StringBuilder();
        while (retry-- > 0) {
            // Clears text left by an earlier attempt, so a body that was only half read never
            // joins the next reply.
            sb.setLength(0);
            HttpURLConnection conn = null;
            try {
                URL url = new URL(requestUrl);
                conn = CommonUtils.getCommonHttpsConn(url);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/json");
                conn.setRequestProperty("Content-Length", String.valueOf(postJson.length()));
                conn.setRequestProperty("Charset", "UTF-8");
                // The same cookie fetched once before the loop is sent on every attempt.
                conn.setRequestProperty("cookie", cookie);
                conn.setUseCaches(false);
                conn.setDoOutput(true);
                conn.setDoInput(true);
                conn.setReadTimeout(READ_TIMEOUT[retry]);
                conn.setConnectTimeout(CONNECT_TIMEOUT[retry]);
                OutputStream os = null;
                try {
                    os = conn.getOutputStream();
                    os.write(postJson.getBytes());
                    os.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    PluginUtils.closeIO(os);
                }

                // A write failure above is only logged, so the request still goes on to read the
                // response code.
                int res = conn.getResponseCode();
                if (res == HttpURLConnection.HTTP_OK) {
                    String result = null;
                    BufferedReader in = null;
                    try {
                        in = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
                        String line = null;
                        while ((line = in.readLine()) != null){
                            sb.append(line);
                        }

                        result = sb.toString();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        PluginUtils.closeIO(in);
                    }

                    // A 200 reply with an empty body, or one whose read threw, falls through and
                    // loops into another attempt.
                    if (!TextUtils.isEmpty(result)) {
                        if (TvLog.isDebug()) {
                            TvLog.i("NewPluginUpgradeHelper", "requestRemotePluginList, result : " + result);
                        }

                        return result;
                    }
                } else {
                    // Any non-200 status ends the retries at once and the method returns null.
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Only a SocketTimeoutException leads to another attempt; any other exception
                // stops the loop.
                if (!(e instanceof SocketTimeoutException)) {
                    break;
                }
            }
        }

        return null;
    }

    /**
     * Every parameter starts with '&', so they are joined onto whatever query the configured
     * upgrade URL already carries.
     */
    private String makePluginListUrl() {
        StringBuilder sb = new StringBuilder();
        sb.append(AppSettingProxy.getInstance().getPluginUpgradeUrl());

        sb.append("&guid=").append(AppSettingProxy.getInstance().getGUID());
        sb.append("&openid=").append(AppSettingProxy.getInstance().getOPENID());
        sb.append("&access_token=").append(AppSettingProxy.getInstance().getAccessToken());
        sb.append("&appid=").append(AppSettingProxy.getInstance().getAppId());

        sb.append("&Q-UA=").append(AppSettingProxy.getInstance().getQUA());
        sb.append("&cpu_type=").append(VMCompat.getSupportedAbiList());
        sb.append("&abi_type=").append(VMCompat.getRunningBitType());

        return sb.toString();
    }

    /**
     * Builds {"mode":2,"plugins":{name:{"version_code":v},...}}; a null or empty map leaves out
     * the "plugins" key entirely.
     */
    private String makePostJson(Map<String, PluginItem> pluginInfoMap) {
        JSONObject jsonObj = new JSONObject();

        try {
            jsonObj.put("mode", 2);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        if (pluginInfoMap != null && !pluginInfoMap.isEmpty()) {
            JSONObject pluginJsonObj = new JSONObject();
            try {
                for (Map.Entry<String, PluginItem> entry : pluginInfoMap.entrySet()) {
                    PluginItem item = entry.getValue();
                    // Null entries are skipped, and a later item with the same pluginName
                    // overwrites the earlier key in the JSON.
                    if (item != null) {
                        int versionCode = item.getCurrentVersion();
                        JSONObject obj = new JSONObject().put("version_code", versionCode);
                        pluginJsonObj.put(item.pluginName, obj);
                    }
                }
                jsonObj.put("plugins", pluginJsonObj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return jsonObj.toString();
    }

    /**
     * 清除设定的插件版本
     * 
     * @param itemNew 插件Item
     */
    public void resetPlugin(PluginItem itemNew) {
        // Deletes the installed copy under installRoot/pluginName, drops latestInfo and persists
        // the item, so the stored state no longer points at that version; nothing happens if the
        // name or install root is empty.
        if (itemNew != null && !TextUtils.isEmpty(itemNew.pluginName)) {
            if (TextUtils.isEmpty(mInstallRootDir)) {
                return;
            }
            String pluginDir = mInstallRootDir + File.separator + itemNew.pluginName;
            TvLog.i("NewPluginUpgradeHelper", "resetPlugin " + itemNew.pluginName + " pluginDir = " + pluginDir);
            PluginUtils.recursionDeleteFile(new File(pluginDir));
            itemNew.latestInfo = null;
            PluginPreferences.getInstance().setPluginInfo(itemNew);
        }
    }

    /**
     * 检查该插件是否有比当前版本更新的远程插件信息，不清除当前版本
     * 
     * @param itemNew
     * @param itemOld
     * @return 有更新版本时返回true
     */
    protected boolean hasNewRemotePluginInfo(PluginItem itemNew, PluginItem itemOld) {
        // Passes false, so an older remote version only yields false and the local install is
        // kept.
        return verifyRemotePluginInfo(itemNew, itemOld, false);
    }

    /**
     * 更新插件
     * 
     * @param itemNew
     * @param itemOld
     * @return 更新成功时返回true
     */
    protected boolean updateRemotePlugin(PluginItem itemNew, PluginItem itemOld) {
        // A download is attempted only when the remote version is strictly newer, or when there is
        // no old item.
        if (!verifyRemotePluginInfo(itemNew, itemOld, true))
            return false;
        else {
            return downloadRemotePlugin(itemNew);
        }
    }
    
    /**
     * 校验插件信息并在合适的实际清理无效版本
     * 
     * @param itemNew
     * @param itemOld
     * @param needClearOldVersion
     * @return 新版本有效且高于当前版本时返回true
     */
    private boolean verifyRemotePluginInfo(PluginItem itemNew, PluginItem itemOld, boolean needClearOldVersion) {
        // 新插件没有下载到为空
        if (itemNew == null || !itemNew.hasRemotePluginConfig())
            return false;

        // 旧插件为空
        if (itemOld == null)
            return true;

        // 根据版本代号判断是否有效，清除无效的旧版本
        int newVersionCode = itemNew.getInfoVersionCode();
        // Example: new 12, old 15 gives false, and with needClearOldVersion the old install is
        // removed; new 16, old 15 gives true; equal versions give false with nothing removed.
        int oldVersionCode = itemOld.getCurrentVersion();
        if (newVersionCode < oldVersionCode) {
            TvLog.i("NewPluginUpgradeHelper", "resetCurrentPlugin currentVersion = " + oldVersionCode + 
                    "newVersionCode = " + newVersionCode);
            if (needClearOldVersion) {
                resetPlugin(itemOld);
            }
            return false;
        } else if (newVersionCode > oldVersionCode) {
            return true;
        }

        return false;
    }

    /**
     * The APK goes to cacheRoot/pluginName/pluginName.apk; on success checkDownloadDefaultApkFile
     * has already copied it into the base directory and filled item.defaultInfo, and data is
     * filled for chain reporting on both outcomes.
     */
    protected boolean downloadDefaultPlugin(PluginItem item, 
                                         String downloadUrlTemp,
                                         PluginChainReportHelper.ReportData data) {
        ErrorData error = null;
        File file = new File(mCacheRootDir + File.separator + item.pluginName, item.pluginName + ".apk");
        String downloadUrl = CommonUtils.urlCheck(downloadUrlTemp);
        OkHttpDownloader downloader = new OkHttpDownloader(file.getAbsolutePath(), downloadUrl);
        int tryCount = 3;
        int errorCheck = 0;
        ApkHeaderHttpChecker httpHeaderChecker = new ApkHeaderHttpChecker();
        while (tryCount-- > 0) {

            // Removes the file from the previous attempt so a partial download is never checked,
            // then recreates the parent directory.
            PluginUtils.recursionDeleteFile(new File(file.getAbsolutePath()));
            File parentFile = file.getParentFile();
            if (parentFile != null) {
                parentFile.mkdirs();
            }
            TvLog.i("NewPluginUpgradeHelper", "downloadDefaultPlugin:" + item.pluginName + ",retry time : " + (3 - tryCount));
            error = downloader.download(null, httpHeaderChecker);
            // The file is checked only after a 200 download; otherwise errorCheck keeps the value
            // from the last attempt that got as far as checking.
            if (error.getErrorCode() == HttpURLConnection.HTTP_OK) {
                errorCheck = checkDownloadDefaultApkFile(file, item);
                if (errorCheck == 0) {
                    break;
                }
            }
        }

        // tryCount is 2, 1 or 0 after a break on the first, second or third attempt; three
        // failures leave it at -1, so >= 0 means success.
        if (tryCount >= 0) {
            doSuccessReport(item, downloadUrl, data, error, errorCheck);
            TvLog.i("NewPluginUpgradeHelper", "downloadDefaultAPKPlugin success,pluginName=" + item.pluginName);
            return true;
        } else {
            // doErrorReport may reset errorCheck to 0 when the header checker holds its own error,
            // in which case neither branch below reports an update failure.
            errorCheck = doErrorReport(item, downloadUrl, data, error, errorCheck, httpHeaderChecker);
            if (error.getErrorCode() != HttpURLConnection.HTTP_OK) {
                PluginUtils.reportPluginUpdateFailed(item, 101);
            }else if (errorCheck != 0) {
                PluginUtils.reportPluginUpdateFailed(item, errorCheck);
            } 
            TVCommonLog.i("NewPluginUpgradeHelper", "downloadDefaultAPKPlugin model failed,pluginName=" + item.pluginName 
                    + ",error=" + data + ",errorCheck=" + errorCheck);
            return false;
        }
    }

    /**
     * Fills data from whichever stage failed last: the download error if the last status was not
     * 200, else the header checker's error, else the file check code; the returned value is what
     * the caller uses for its own failure report.
     */
    private int doErrorReport(PluginItem item, 
                              String downloadUrl, 
                              PluginChainReportHelper.ReportData data,
                              ErrorData error, int errorCheck, 
                              ApkHeaderHttpChecker httpHeaderChecker) {
        if (error != null && error.getErrorCode() != HttpURLConnection.HTTP_OK) {
            PluginReporter.reportPluginDownload(item.pluginName, item, error, downloadUrl);
            data.statusCode = PluginReporter.PluginChainStatus.download.getValue();
            data.errorCode = error.getErrorCode();
            data.errorMsg = error.getErrorMsg();
        }else if(errorCheck != 0) {
            ErrorData httpErrorCheck = httpHeaderChecker.getErrorData ();
            if (httpErrorCheck != null) {
                PluginReporter.reportPluginDownload(item.pluginName, item, httpErrorCheck, downloadUrl);
                data.statusCode = PluginReporter.PluginChainStatus.download.getValue();
                data.errorCode = httpErrorCheck.getErrorCode();
                data.errorMsg = httpErrorCheck.getErrorMsg();
                // Zeroed so the caller treats this as a download-stage failure already reported
                // here, not as a check failure.
                errorCheck = 0;
            }else {
                PluginReporter.reportPluginVerify(item.pluginName, item, errorCheck);
                data.statusCode = PluginReporter.PluginChainStatus.verify.getValue();
                data.errorCode = PluginReporter.convertCheckError(errorCheck);
            }
        }
        return errorCheck;
    }

    /**
     * Reports the last download result and the passing check code (0), and marks the chain as
     * having reached the verify stage.
     */
    private void doSuccessReport(PluginItem item, 
                                 String downloadUrl, 
                                 PluginChainReportHelper.ReportData data,
                                 ErrorData error, int errorCheck) {
        PluginReporter.reportPluginDownload(item.pluginName, item, error, downloadUrl);
        PluginReporter.reportPluginVerify(item.pluginName, item, errorCheck);
        data.pluginName = item.pluginName;
        data.statusCode = PluginReporter.PluginChainStatus.verify.getValue();
        data.errorCode = PluginReporter.convertCheckError(errorCheck);
    }

    /**
     * Returns 0 only after the APK parses, matches the expected default version code, passes the
     * hash and signature checks where they apply, and is copied into the base directory.
     */
    private int checkDownloadDefaultApkFile(File file, PluginItem item) {
        if (file == null || item == null || !file.exists()) {
            TvLog.e("NewPluginUpgradeHelper", " checkDownloadDefaultApkFile, ERROR_CODE_DOWNLOAD_FAIL");
            return 101;
        }
        String filePath = file.getAbsolutePath();
        PackageInfo packageInfo = PluginUtils.parserPackageInfo(AppSettingProxy.getInstance().getApplication(),filePath);
        if (packageInfo == null) {
            TvLog.e("NewPluginUpgradeHelper", item.pluginName + " checkDownloadDefaultApkFile, packageInfo == null" 
                    + MD5Util.md5ForFile(filePath));
            return 107;
        }

        // The version code must match the default version exactly; a newer or older APK is
        // rejected with 106.
        if (packageInfo.versionCode != item.getDefaultVersionCode()) {
                TvLog.e("NewPluginUpgradeHelper", item.pluginName + " checkDownloadDefaultApkFile, versionCode = " + packageInfo.versionCode 
                    + "DefaultVersionCode = " + item.getDefaultVersionCode()
                    + "packageName = " + packageInfo.packageName
                    + "md5 = " + MD5Util.md5ForFile(filePath));
                return 106;
            }

        //debug环境下和launcher此环境中不检查md5和签名
        if (!AppSettingProxy.getInstance().isDebug() && !TextUtils.equals(AppSettingProxy.getInstance().getPackageName(), "com.lanvenex.launcher")) {
            // An empty expected MD5 skips only the hash comparison; the signature check below
            // still runs outside the exempt environments.
            String md5 = item.getDefaultDownloadFileMd5();
            if (!TextUtils.isEmpty(md5)) {
                if (!md5.equalsIgnoreCase(MD5Util.md5ForFile(filePath))) {
                    TvLog.e("NewPluginUpgradeHelper",  item.pluginName + " checkDownloadDefaultApkFile, check file md5  error");
                    return 108;
                }
            }

            if (!PluginUtils.verifyApkSignature(packageInfo)) {
                TvLog.e("NewPluginUpgradeHelper",  item.pluginName + " checkDownloadDefaultApkFile, verifyApkSignature  error");
                return 110;
            }
        }

        // The old base copy is deleted first; the source is the whole per-plugin cache folder, and
        // destFile is the path recorded as defaultInfo.pluginDir.
        File destFile = new File(mBaseRootDir + File.separator + item.pluginName);
        String sourFilePath = mCacheRootDir + File.separator + item.pluginName;
        PluginUtils.recursionDeleteFile(destFile);
        if (copyFile(sourFilePath, mBaseRootDir)) {
            item.defaultInfo.pluginDir = destFile.getAbsolutePath();
            item.defaultInfo.abiType = VMCompat.getRunningBitType();
            // The cached APK is deleted and the manager call is made only after pluginDir and
            // abiType are set, so that call sees the new location.
            file.delete();
            PluginUpgradeManager.getInstance().copyAndSaveUpdatePlugin(item);
        } else {
            TvLog.e("NewPluginUpgradeHelper",  item.pluginName + " checkDownloadDefaultApkFile, copyFile  error");
            return 103;
        }

        return 0;
    }

    /**
     * Requires item.latestInfo to be set, as updateRemotePlugin ensures through
     * hasRemotePluginConfig; the patch zip is saved as cacheRoot/pluginName.patch.
     */
    protected boolean downloadRemotePlugin(PluginItem item) {

        if (TextUtils.isEmpty(mCacheRootDir)) {
            return false;
        }
        String pluginName = item.pluginName;
        String downloadUrl = CommonUtils.urlCheck(item.latestInfo.link);
        File file = new File(mCacheRootDir, pluginName + ".patch");
        String filePath = file.getAbsolutePath();
        OkHttpDownloader downloader = new OkHttpDownloader(filePath, downloadUrl);
        int tryCount = 3;
        int errorCheck = 0;
        ApkHeaderHttpChecker httpHeaderChecker = new ApkHeaderHttpChecker();
        // Same retry scheme as downloadDefaultPlugin: three passes, the old file deleted before
        // each, and a break as soon as a check returns 0.
        while (tryCount-- >0 ) {

            PluginUtils.recursionDeleteFile(new File(filePath));
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            TvLog.i("NewPluginUpgradeHelper", "downloadRemotePlugin:" + pluginName + ",retry time : " + (3 - tryCount));
            ErrorData error = downloader.download(null, httpHeaderChecker);
            if (error.getErrorCode() == HttpURLConnection.HTTP_OK) {
                errorCheck = unzipAndCheckPatchFile(item, file);
                if (errorCheck == 0){
                    break;
                }
            }
        }

        // tryCount >= 0 only after a break; if no attempt reached the check step, errorCheck is
        // still 0 and the method returns false without a failure report.
        if (tryCount >= 0) {
            TvLog.i("NewPluginUpgradeHelper", pluginName + " update model success");
            return true;
        }else if (errorCheck != 0) {
            TvLog.e("NewPluginUpgradeHelper", pluginName + " downloadRemotePlugin, error " + errorCheck);
            PluginUtils.reportPluginUpdateFailed(item, errorCheck);
        }
        
        return false;
    }

    /**
     * Checks the whole patch hash first, then reads pluginName.xml from inside the zip; a missing
     * config or any exception while parsing or checking returns 107.
     */
    private int unzipAndCheckPatchFile(PluginItem item, File file) {
        String md5 = item.latestInfo.patchMd5;
        String filePath = file.getAbsolutePath();
        if (!md5.equalsIgnoreCase(MD5Util.md5ForFile(filePath))) {
            TvLog.e("NewPluginUpgradeHelper", "unzipAndCheckPatchFile, file md5 error, MD5: " + md5);
            return 108;
        }

        try {
            PluginConfig pluginConfig = PluginParser.readConfigFromZip(file, item.pluginName + ".xml");
            if (pluginConfig != null) {
                if (!checkAppVersionValid(pluginConfig)) {
                    TvLog.e("NewPluginUpgradeHelper", "checkAppVersionValid, app version not valid");
                    return 105;
                }

                // The patch zip is deleted only when unpacking and every check succeed; on failure
                // it stays until the next attempt deletes it.
                int errorCode = checkAndCopyPluginFile(item, pluginConfig, filePath);
                if (errorCode  == 0) {
                    file.delete();
                }
                return errorCode;
            }
        } catch (Exception e) {
            TvLog.e("NewPluginUpgradeHelper", "getUpdateDesc error " + e.getMessage());
        }

        return 107;
    }

    /**
     * Unpacks into cacheRoot/pluginName, checks each listed file's MD5 and the ABI, then replaces
     * installRoot/pluginName with the unpacked folder and records the new location in latestInfo.
     */
    private int checkAndCopyPluginFile(PluginItem item, PluginConfig pluginConfig, String filePath) {
        if (TextUtils.isEmpty(mCacheRootDir)) {
            return 103;
        }
        String pluginName = item.pluginName;
        String patchDir = mCacheRootDir + File.separator + item.pluginName;
        String pluginDir = mInstallRootDir + File.separator + item.pluginName;
        // The per-file checks run on the unpacked copy in the cache, before the current install is
        // deleted, so a bad patch leaves the installed version in place.
        if (!unzipPatchFile(filePath, patchDir)) {
            TvLog.e("NewPluginUpgradeHelper", "checkAndUnzipWithDownloadedFile, file unzip to cachedir error");
            return 102;
        }
        if (!checkInnerFileMd5(pluginConfig, patchDir)) {
            TvLog.e("NewPluginUpgradeHelper", "checkAndUnzipWithDownloadedFile, file md5 check fail");
            return 108;
        }

        if (!checkInnerFileSupportAbi(pluginConfig, patchDir)) {
            TvLog.e("NewPluginUpgradeHelper", "checkAndUnzipWithDownloadedFile, file abi check fail");
            return 111;
        }

        PluginUtils.recursionDeleteFile(new File(pluginDir));
        if (copyFile(patchDir, mInstallRootDir)) {
            PluginInfo latestInfo = item.latestInfo;
            latestInfo.pluginDir = pluginDir;
            // A versionCode of -1 returns 104 after the copy has already happened and pluginDir is
            // set, so the new files stay in the install directory.
            if (pluginConfig.versionCode != -1) {
                latestInfo.pluginConfig = pluginConfig;
                item.type = pluginConfig.type;
                latestInfo.abiType = VMCompat.getRunningBitType();
            } else {
                TvLog.e("NewPluginUpgradeHelper", "checkAndUnzipWithDownloadedFile, can't get update  patch version");
                return 104;
            }
        } else {
            TvLog.e("NewPluginUpgradeHelper", "checkAndUnzipWithDownloadedFile ,copyFile fail,IO error!");
            return 103;
        }
        return 0;
    }
    
    /**
     * Takes the first dependency named "app" (case-insensitive), removes it from the config's
     * list, and accepts the config only if the host app's versionCode is within its inclusive
     * [hostMinVersion, hostMaxVersion] range.
     */
    private boolean checkAppVersionValid(PluginConfig pluginConfig) {
        if (pluginConfig == null || pluginConfig.pluginDependList == null || pluginConfig.pluginDependList.isEmpty()) {
            return false;
        }
        PluginDepend dependTop = null;
        try {
            for (PluginDepend depend : pluginConfig.pluginDependList) {
                if ("app".equalsIgnoreCase(depend.name)) {
                    // 直接移除依赖
                    pluginConfig.pluginDependList.remove(depend);
                    dependTop = depend;
                    break;
                }
            }

            if (dependTop == null) {
                // 无版本依赖信息
                return false;
            }

            PackageManager pm = ApplicationConfig.getAppContext().getPackageManager();
            PackageInfo packageInfo = InstalledAppListMonitor.getPackageInfo(pm,ApplicationConfig.getAppContext().getPackageName(), 0);
            int versionCode = packageInfo.versionCode;
            // Example: min 100, max 200 accepts host versions 100 through 200; 99 or 201 returns
            // false, and a config with no "app" entry is also rejected.
            if (versionCode < dependTop.hostMinVersion || versionCode > dependTop.hostMaxVersion) {
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            TvLog.e("NewPluginUpgradeHelper", "checkAppVersionValid error " + e.getMessage());
        }
        
        return false;
    }
    
    /**
     * Every listed file must exist in the unpacked folder and match its MD5 (case-insensitive); an
     * empty file list or any exception counts as failure.
     */
    private boolean checkInnerFileMd5(PluginConfig pluginConfig, String patchDir) {
        if (pluginConfig == null || pluginConfig.isEmptyPluginFile()) {
            return false;
        }

        try {
            for (PluginFile pluginFile : pluginConfig.pluginFiles) {
                String filePath = patchDir + File.separator + pluginFile.fileName;
                File binFile = new File(filePath);
                if (!binFile.exists()) {
                    return false;
                }

                if (!pluginFile.fileMD5.equalsIgnoreCase(MD5Util.md5ForFile(filePath))) {
                    return false;
                }
            }
        } catch (Exception e) {
            TvLog.e("NewPluginUpgradeHelper", "checkInnerFileMd5 error !");
            return false;
        }

        return true;
    }
    
    /**
     * For types 6, 2 and 3 only the first listed file is checked, as a .so for type 3 and as an
     * APK plugin otherwise; every other type passes without a check.
     */
    private boolean checkInnerFileSupportAbi(PluginConfig pluginConfig, String patchDir) {
        if (pluginConfig == null || pluginConfig.isEmptyPluginFile()) {
            return false;
        }

        if (pluginConfig.type == 6 
                    || pluginConfig.type == 2
                    || pluginConfig.type == 3) {
            Iterator<PluginFile> iterator = pluginConfig.pluginFiles.iterator();
            if (iterator.hasNext()) {
                PluginFile df = iterator.next();
                String filePath = patchDir + File.separator + df.fileName;
                // 类型3按so文件校验，其余按apk插件校验
                if (pluginConfig.type == 3) {
                    return VMCompat.checkSoSupportAbi(filePath);
                } else {
                    return VMCompat.checkApkPluginSupportAbi(filePath);
                }
            }
        }

        return true;
    }
    
    /**
     * Turns any Throwable from the directory copy into false, so callers only see success or
     * failure.
     */
    private static boolean copyFile(String srcFilePath, String destDir) {
        try {
            PluginUtils.copyDir(srcFilePath, destDir);
            return true;
        } catch(Throwable e) {
            TvLog.e("NewPluginUpgradeHelper", "copyFile Exception " + e.getMessage());
        }
        return false;
    }

    /**
     * Like copyFile, any Throwable from unpacking becomes false, which checkAndCopyPluginFile maps
     * to 102.
     */
    private boolean unzipPatchFile(String filePath, String patchDir) {
        try {
            PluginUtils.unZipFolder(filePath, patchDir);
            return true;
        } catch (Throwable e) {
            TvLog.e("NewPluginUpgradeHelper", "unzipFile Throwable " + e.getMessage());
        }
        return false;
    }
}
