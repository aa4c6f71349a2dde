/*
 * Downloads, verifies and installs the main module plugin described by an UpgradeInfo, then
 * restarts the process once the app is idle. installPlugin stores the info and downloads the
 * package with up to three attempts. Each download is checked in a fixed order against the info,
 * the host and any installed plugin, and the file is then handed to the plugin installer, either
 * now or after a delay. The inner callback object filters install events for the main module,
 * forwards them to the caller's listener and reports status codes; on success it also saves the
 * plugin info and schedules the idle restart. Static helpers handle Android Q dex optimisation and
 * a stored rolled-back version.
 */
package com.lanvenex.video.upgrade.self;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;

import com.lanvenex.pluginload.AveEventCallbacks;
import com.lanvenex.pluginload.AveInstallResult;
import com.lanvenex.pluginload.AveLoader;
import com.lanvenex.pluginload.AvePluginInfo;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.helper.ChannelHelper;
import com.lanvenex.video.helper.DeviceHelper;
import com.lanvenex.video.helper.VMCompat;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.shell.AppEnvironment;
import com.lanvenex.video.shell.launch.MainPluginCache;
import com.lanvenex.video.shell.util.AppSettingUtils;
import com.lanvenex.video.util.AppUtils;
import com.lanvenex.video.util.CommonUtils;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.qqlivetv.plugincenter.utils.AndroidQOptimizer;
import com.tencent.qqlivetv.plugincenter.utils.downloader.ApkHeaderHttpChecker;
import com.tencent.qqlivetv.plugincenter.utils.downloader.ErrorData;
import com.tencent.qqlivetv.plugincenter.utils.downloader.OkHttpDownloader;
import com.tencent.qqlivetv.upgrade.UpgradeInfo;
import com.tencent.qqlivetv.upgrade.UpgradePackageType;

import com.tencent.qqlivetv.utils.Md5Utils;
import jq.ColorParser;
import operation.monitor.ProcessKiller;
import app.plugin2.FeatureToggle;

import java.io.File;
import java.util.concurrent.TimeUnit;

public class MainPluginUpgrader {
    /**
     * Created on the first install and reused afterwards; only its user listener is swapped on
     * each call.
     */
    public PluginInstallCallbacks installCallbacks;
    /**
     * Set by installPlugin before downloading; checkDownloadedFile, reportStatus and the success
     * callback all read it.
     */
    public UpgradeInfo upgradeInfo;
    private String pluginCacheDir;
    /**
     * Cleared at the start of installPlugin and on install failure, set on install success, and
     * cleared again when the idle restart kills the process.
     */
    public boolean upgrading;

    /**
     * A single Runnable instance, so the 1-minute first attempt and every 15-minute retry run the
     * same task.
     */
    private final Runnable restartTask = this::restartIfIdle;

    public MainPluginUpgrader() {
        initCacheDir();
    }

    /**
     * Only PLUGIN-type infos that pass isValid go further. Any other input, or a failed download,
     * ends in onInstallPluginFailed("", null) on the listener without touching the install
     * callbacks.
     */
    public void installPlugin(final UpgradeInfo upgradeInfo, AveEventCallbacks listener, long delay) {
        if (upgradeInfo != null && upgradeInfo.packageType == UpgradePackageType.PLUGIN && upgradeInfo.isValid()) {
            UpgradeReport.reportUpgradeStatusSafely(600, "do upgrade plugin", upgradeInfo);
            this.upgrading = false;
            this.upgradeInfo = upgradeInfo;
            // The download and its checks run on the caller's thread before anything is installed.
            File pluginFile = downloadPlugin(upgradeInfo.downloadLink);

            if (pluginFile != null && pluginFile.exists()) {
                reportStatus(700, "start install");
                if (this.installCallbacks == null) {
                    this.installCallbacks = new PluginInstallCallbacks(ApplicationConfig.getApplication());
                }
                this.installCallbacks.setUserCallbacks(listener);
                // A delay of 0 installs on the caller's thread; any other value is taken as
                // milliseconds and runs on the thread pool.
                if (delay == 0) {
                    installPluginFile(ApplicationConfig.getApplication(), pluginFile, this.installCallbacks);
                } else {
                    final File file = pluginFile;

                    ThreadPoolUtils.excuteWithDelay(new Runnable() {
                        @Override
                        public void run() {
                            MainPluginUpgrader.this.installPluginDelayed(file);
                        }
                    }, delay, TimeUnit.MILLISECONDS);
                }
                return;
            }

            if (listener != null) {
                listener.onInstallPluginFailed("", null);
            }
            return;
        }

        if (listener != null) {
            listener.onInstallPluginFailed("", null);
        }
    }

    private void installPluginDelayed(File pluginFile) {
        installPluginFile(ApplicationConfig.getApplication(), pluginFile, this.installCallbacks);
    }

    private void installPluginFile(Context context, File pluginFile, AveEventCallbacks callbacks) {
        StringBuilder sb = new StringBuilder();
        // sb is passed to the installer, and its contents are reported with status 712 when
        // installPlugin returns false.
        if (!FeatureToggle.installPlugin(context, pluginFile, true, callbacks, sb)) {
            reportStatus(712, sb.toString());
        }

    }

    private File downloadPlugin(String url) {
        int lastError;
        ErrorData downloadResult = null;
        // Always the same file name in the cache folder, so each attempt overwrites the previous
        // package.
        File dstFile = new File(this.pluginCacheDir, "mainmodule.apk");
        OkHttpDownloader downloader = new OkHttpDownloader(dstFile.getAbsolutePath(), CommonUtils.urlCheck(url));
        ApkHeaderHttpChecker checker = new ApkHeaderHttpChecker();

        lastError = 0;
        int count = 3;
        // At most three attempts. A download error code other than 200 retries without checking
        // the file.
        while (count-- > 0) {
            // Deleting the old file first keeps a stale or partial package from being checked.
            CommonUtils.recursionDeleteFile(dstFile);

            File parent = dstFile.getParentFile();
            if (parent != null && !parent.exists() && !parent.mkdirs()) {
                TVCommonLog.w("MainPluginUpgradeHelper", "failed to make parent dir: " + parent);
            }

            downloadResult = downloader.download(null, checker);
            if (downloadResult.getErrorCode() != 200) {
                continue;
            }

            int result = checkDownloadedFile(dstFile);
            if (result == 20) {
                // 601 is the download-ok status; returning here skips the cleanup below.
                reportStatus(600 + 1, "download and check ok.");
                return dstFile;
            }

            lastError = result;
            // Codes above 24 will not change on another download
            if (lastError > 24) {
                break;
            }
        }

        // Reached after three failures or an early break; the file from the last attempt is
        // deleted before reporting.
        deleteInvalidFile(dstFile);
        reportDownloadError(downloadResult, lastError);
        return null;
    }

    private void reportDownloadError(ErrorData error, int lastError) {
        // Only the last attempt's download result is used, and a failed download outranks a check
        // failure. For example, error code 404 is reported as 404 - 200 + 601 = 805, while check
        // code 24 after a 200 download becomes 625.
        if (error != null && error.getErrorCode() != 200) {
            reportStatus(error.getErrorCode() - 200 + 600 + 1, "");
        } else if (lastError != 0) {
            reportStatus(lastError + 600 + 1, "");
        }
    }

    // Returns 20 when the downloaded apk passes every check, otherwise the failed check's code
    private int checkDownloadedFile(File file) {
        if (!file.exists()) {
            return 21;
        }

        if (this.upgradeInfo == null || !this.upgradeInfo.isValid()) {
            return 22;
        }

        String filePath = file.getAbsolutePath();

        String md5 = Md5Utils.getFileMd5(filePath);
        if (TextUtils.isEmpty(md5)) {
            return 23;
        }

        if (!md5.equalsIgnoreCase(this.upgradeInfo.md5)) {
            return 24;
        }

        // -1 means the package carries no channel id, so only a conflicting id is rejected.
        int channelId = ChannelHelper.readChannelId(file);
        if (channelId != -1 && channelId != DeviceHelper.getChannelID()) {
            return 31;
        }

        int minHostVer;
        PackageManager packageManager = ApplicationConfig.getAppContext().getPackageManager();
        // 129 is GET_META_DATA (128) plus GET_ACTIVITIES (1); the metadata is needed for the host
        // API check further down.
        PackageInfo packageInfo = packageManager.getPackageArchiveInfo(filePath, 129);
        if (packageInfo == null || packageInfo.applicationInfo == null) {
            return 25;
        }

        if (!TextUtils.equals(ApplicationConfig.getPackageName(), packageInfo.packageName)) {
            return 26;
        }

        // The package must be exactly the announced version, newer than the running app, and newer
        // than any installed main module plugin.
        if (this.upgradeInfo.appVersionCode != packageInfo.versionCode) {
            return 27;
        }

        if (AppUtils.getAppVersionCode() >= packageInfo.versionCode) {
            return 28;
        }

        if (AveLoader.isPluginInstalled("mainmodule") && AveLoader.getPluginVersionCode("mainmodule") >= packageInfo.versionCode) {
            return 30;
        }

        minHostVer = readPluginVersionLow(packageInfo.applicationInfo.metaData);
        // The host API version must equal the plugin's declared value exactly. A package without
        // the metadata reads -1 and fails unless the host also reports -1.
        if (AppSettingUtils.getHostApiVersion() != minHostVer) {
            return 29;
        }

        if (!VMCompat.checkApkPluginSupportAbi(filePath)) {
            return 32;
        }

        return 20;
    }

    private int readPluginVersionLow(Bundle metaData) {
        if (metaData == null) {
            return -1;
        }
        return metaData.getInt("com.evvira.rogers.plugin.version.low", -1);
    }

    private void deleteInvalidFile(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        CommonUtils.recursionDeleteFile(file);
    }

    /**
     * Prefers the app cache folder when it exists and is readable and writable, then the external
     * Downloads folder when storage is mounted. If neither works, pluginCacheDir stays null.
     */
    private void initCacheDir() {
        try {
            File cacheDir = ColorParser.getAppCacheDir(ApplicationConfig.getAppContext());
            if (cacheDir != null && cacheDir.exists() && cacheDir.canRead() && cacheDir.canWrite()) {
                this.pluginCacheDir = cacheDir.getAbsolutePath() + File.separator + "plugin_cache";
                TVCommonLog.i("MainPluginUpgradeHelper", "MainModuleUpgradeHelper Init succeed");
            } else if (ColorParser.getExternalStorageState().equals("mounted")) {
                File dirInSdcard = ColorParser.getExternalFilesDir(ApplicationConfig.getAppContext(), Environment.DIRECTORY_DOWNLOADS);
                if (dirInSdcard != null) {
                    this.pluginCacheDir = dirInSdcard.getAbsolutePath() + File.separator + "plugin_cache";
                    TVCommonLog.i("MainPluginUpgradeHelper", "MainModuleUpgradeHelper Init succeed on sdcard");
                }
            } else {
                TVCommonLog.e("MainPluginUpgradeHelper", "MainModuleUpgradeHelper Init failed, dir error");
            }
        } catch (Exception e) {
            TVCommonLog.e("MainPluginUpgradeHelper", "MainModuleUpgradeHelper Init failed, " + e.toString());
        }
    }

    private void restartIfIdle() {
        TVCommonLog.i("MainPluginUpgradeHelper", "tryRestart");
        // While isAppActiveInternal(true) reports the app active, the kill is put off and retried
        // every 15 minutes; otherwise the process is killed.
        if (!UpgradeManager.getInstance().isAppActiveInternal(true)) {
            ProcessKiller.killProcess();
            this.upgrading = false;
            return;
        }

        ThreadPoolUtils.excuteWithDelay(restartTask, 15, TimeUnit.MINUTES);
    }

    public void scheduleRestart() {
        ThreadPoolUtils.excuteWithDelay(restartTask, 1, TimeUnit.MINUTES);
    }

    public boolean isUpgrading() {
        return this.upgrading;
    }

    /**
     * Does nothing unless the q_oat_enabled flag of plugin_opt_config is on, and it needs the
     * installed main module's info to find its path.
     */
    public static void optimizeOnAndroidQ() {
        if (!isQOatEnabled()) {
            return;
        }

        TVCommonLog.i("MainPluginUpgradeHelper", "q oat while main plugin running");
        AvePluginInfo pluginInfo = AveLoader.getPluginInfo("mainmodule");
        if (pluginInfo == null) {
            TVCommonLog.e("MainPluginUpgradeHelper", "dex2oatOverAndroidQ: plugin info is null");
            return;
        }

        triggerDexOpt(pluginInfo.path);
    }

    public static void triggerDexOpt(String pluginPath) {
        AndroidQOptimizer.triggerPMDexOptOnDemand(AppEnvironment.getHostApplication(), pluginPath, true);
    }

    public static boolean isQOatEnabled() {
        return ConfigManager.getInstance().getConfigWithFlag("plugin_opt_config", "q_oat_enabled", false);
    }

    /**
     * The -1 guard is needed because the stored value defaults to -1, which would otherwise make
     * -1 count as rolled back.
     */
    public static boolean isRolledBack(long version) {
        if (version == -1L) {
            return false;
        }

        long rolledBackVersion = AppSettingUtils.getHostSetting().decodeLong("rolled_back_version", -1L);
        return rolledBackVersion == version;
    }

    public static void setRolledBackVersion(long version) {
        AppSettingUtils.getHostSetting().encode("rolled_back_version", version);
    }

    public void reportStatus(int status, String msg) {
        UpgradeReport.reportUpgradeStatus(status, msg, this.upgradeInfo);
    }

    /**
     * Wraps the caller's listener; events for plugins other than mainmodule reach only the base
     * class.
     */
    private class PluginInstallCallbacks extends AveEventCallbacks {
        private AveEventCallbacks userCallbacks;

        PluginInstallCallbacks(Context context) {
            super(context);
        }

        public void setUserCallbacks(AveEventCallbacks callbacks) {
            this.userCallbacks = callbacks;
        }

        @Override
        public void onInstallPluginFailed(String ret, AveInstallResult result) {
            super.onInstallPluginFailed(ret, result);
            if (result != null && TextUtils.equals(result.pluginName, "mainmodule")) {
                if (this.userCallbacks != null) {
                    this.userCallbacks.onInstallPluginFailed(ret, result);
                }

                // PRELOAD_FAIL reports 701 and 801. Other states report 701 plus the state's
                // ordinal, so ordinal 3 gives 704, and a null state counts as 10, giving 711.
                if (result.state == AveInstallResult.State.PRELOAD_FAIL) {
                    reportStatus(701, "");
                    reportStatus(801, "");
                } else {
                    int state = (result.state == null) ? 10 : result.state.ordinal();
                    reportStatus(state + 701, "");
                }

                // Unregistering and dropping the user listener ends this install, so a later
                // installPlugin sets a new listener on the same object.
                AveLoader.unregisterEventCallbacks(installCallbacks);
                upgrading = false;
                userCallbacks = null;
            }
        }

        @Override
        public void onInstallPluginSucceed(AvePluginInfo info) {
            super.onInstallPluginSucceed(info);
            if (info != null && TextUtils.equals(info.name, "mainmodule")) {
                if (isQOatEnabled()) {
                    TVCommonLog.i("MainPluginUpgradeHelper", "main plugin q oat enabled");
                    triggerDexOpt(info.path);
                }

                if (this.userCallbacks != null) {
                    this.userCallbacks.onInstallPluginSucceed(info);
                }

                // The md5 saved with the plugin info is the announced one, or empty when no info
                // is stored.
                String md5 = (upgradeInfo != null) ? upgradeInfo.md5 : "";
                MainPluginCache.savePluginInfo(info, md5);
                AppEnvironment.killProcessOnExit();

                reportStatus(701, "");
                reportStatus(800, "");

                AveLoader.unregisterEventCallbacks(installCallbacks);
                // upgrading stays true until restartIfIdle kills the process, one minute from now
                // at the earliest.
                upgrading = true;
                userCallbacks = null;
                scheduleRestart();
            }
        }
    }
}
