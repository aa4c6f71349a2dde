/*
 * Builds configured DailyLogUpload instances and starts the UploadService. Each factory collects
 * log directories and device and account values into a LogFilePaths and a LogUploadParams. The
 * directories cover daily, crash, screenshot, logcat, device-info, old, play-stats and hprof logs.
 * Both go, with an OkHttpLogUploadEngine and a flush broadcast action, to DailyLogUpload.Builder;
 * the default variant also attaches a Cleaner that frees disk cache when storage runs low. A
 * static flag set through setsLogcatConfigEnable decides whether either build includes the logcat
 * directory. startUploadService saves the log type instead of starting the service during part of
 * app start-up.
 */
package com.tencent.qqlive.utils.log;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.helper.DeviceHelper;
import com.lanvenex.video.logic.account.AccountItem;
import com.lanvenex.video.logic.account.AccountWrapper;
import com.lanvenex.video.util.AppUtils;
import com.lanvenex.video.util.FileUtils;
import com.lanvenex.video.util.NetworkUtils;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.caster.context.ContextOptimizer;
import com.tencent.qqlive.constants.AppConstants;
import com.tencent.qqlive.constants.AppFilePaths;
import com.tencent.qqlive.utils.DailyLogUpload;
import com.tencent.qqlive.utils.log.engine.Cleaner;
import com.tencent.qqlivetv.launchtask.initconst.InitStep;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;
import com.tencent.qqlivetv.utils.TVUtils;

import java.io.File;

import launch.InitTaskScheduler;

public class DailyLogUploadHelper {

    /**
     * 1 means logcat logs are included; any other value turns them off. Both factories read it at
     * build time, so a change affects only later builds.
     */
    private static int logcatConfigEnable = 1;

    /**
     * Returns 4 only when NetworkUtils reports the network preference and an Ethernet link at the
     * same time; every other combination, including Wi-Fi without Ethernet, yields 1.
     */
    private static int getNetType(Context context) {
        boolean isPreferWifi = NetworkUtils.isNetWorkPreferennce(context);
        boolean isHasLANConnect = NetworkUtils.isEthernetAvailable(context);
        int netType;
        if (isPreferWifi && isHasLANConnect) {
            netType = 4;
        } else {
            netType = 1;
        }
        return netType;
    }

    /**
     * Builds an uploader for the logs of the given package name rather than the default
     * directories. Returns null when context is null, or when the package's log directory is empty
     * or does not exist on disk, so callers must check the result. No Cleaner is set here, unlike
     * createDefaultDailyLogUpload.
     */
    public static DailyLogUpload createDailyLogUpload(final Context context, final String packageName) {
        if (context == null) {
            return null;
        }

        String dailyLogDir = AppFilePaths.getLogDirByPR(context, packageName);
        TVCommonLog.i("DailyLogUploadHelper", "createDailyLogUpload : " + packageName
                + " dailyLogDir : " + dailyLogDir);
        if (TextUtils.isEmpty(dailyLogDir)) return null;
        if (!new File(dailyLogDir).exists()) return null;

        // 构造上传日志路径参数
        LogFilePaths paths = new LogFilePaths();
        // Total-log upload is always off for package-specific uploads, so totalLogDir stays at its
        // empty default.
        paths.isUploadTotalLog = false;
        paths.dailyLogDir = dailyLogDir;
        // 崩溃日志文件夹
        paths.crashLogDir = AppFilePaths.getCrashLogDir(context, packageName);
        // 截屏文件夹
        paths.screencapDir = AppFilePaths.getScreenCapDir(context);
        // logcat日志文件夹
        if (isLogcatConfigOpen()) {
            // When logcat is disabled the field keeps the empty string default from LogFilePaths.
            paths.logcatDir = AppFilePaths.getLogcatDir(context);
        }
        // 设备信息日志文件夹
        paths.deviceInfoDir = AppFilePaths.getDeviceInfoDir(context);
        // 历史日志文件夹
        paths.dailyLogDirOld = AppFilePaths.getDailyLogDirOld(context);
        // 播放统计日志文件夹
        paths.playStatsDir = AppFilePaths.getPlayStatsLogDir(context);
        paths.hprofPath = AppFilePaths.getHprofLogDir(context);

        // 构造上传参数
        LogUploadParams params = new LogUploadParams();
        params.netType = getNetType(context);
        params.appVersionName = AppUtils.getAppVersionName(context);
        params.guid = DeviceHelper.getGUID();
        AccountItem accountItem = AccountWrapper.getAccountItem();
        // Without a logged-in account, openid and accessToken are sent as empty strings rather
        // than null.
        params.openid = accountItem != null ? accountItem.openId : "";
        params.accessToken = accountItem != null ? accountItem.accessToken : "";
        params.appid = AppConstants.OPEN_APP_ID;
        // The QUA string is built for the target package, whereas the default variant uses the
        // overload that takes no package.
        params.qua = DeviceHelper.getTvAppQua(packageName, TvBaseHelper.getPt(), true);
        params.deviceid = DeviceHelper.getGUID();
        params.devlevel = 3;
        params.ktLogin = UserAccountInfoServer.getInstance().getUserInfo().getKtLogin();
        params.ktUserid = UserAccountInfoServer.getInstance().getUserInfo().getKtUserId();
        params.vuserid = UserAccountInfoServer.getInstance().getUserInfo().getVuserid();

        DailyLogUpload.Builder builder = new DailyLogUpload.Builder();
        builder.context(context);
        builder.flushBroadCast("com.lanvenex.video.TVCommonLog.flushlog");
        builder.logFilePaths(paths);
        builder.logUploadParams(params);
        builder.logUploadEngine(new OkHttpLogUploadEngine(context, 1));

        return builder.build();
    }

    /**
     * Builds the uploader for the app's own directories. Unlike createDailyLogUpload, it does not
     * check that the daily log directory exists. It also takes the total-log switch from
     * TvBaseHelper and attaches a Cleaner. Returns null only for a null context.
     */
    public static DailyLogUpload createDefaultDailyLogUpload(final Context context) {
        if (context == null) {
            return null;
        }

        DailyLogUpload.Builder builder = new DailyLogUpload.Builder();
        builder.context(context);
        builder.flushBroadCast("com.lanvenex.video.TVCommonLog.flushlog");

        // 构造上传日志路径参数
        LogFilePaths paths = new LogFilePaths();
        paths.isUploadTotalLog = TvBaseHelper.isUploadTotalLog();
        // 日志文件夹
        paths.dailyLogDir = AppFilePaths.getDailyLogDir(context);
        // 崩溃日志文件夹
        paths.crashLogDir = AppFilePaths.getCrashLogDir(context);
        // 截屏文件夹
        paths.screencapDir = AppFilePaths.getScreenCapDir(context);
        // logcat日志文件夹
        if (isLogcatConfigOpen()) {
            paths.logcatDir = AppFilePaths.getLogcatDir(context);
        }
        // 设备信息日志文件夹
        paths.deviceInfoDir = AppFilePaths.getDeviceInfoDir(context);
        // 历史日志文件夹
        paths.dailyLogDirOld = AppFilePaths.getDailyLogDirOld(context);
        // 播放统计日志文件夹
        paths.playStatsDir = AppFilePaths.getPlayStatsLogDir(context);
        //Hprof 文件夹
        paths.hprofPath = AppFilePaths.getHprofLogDir(context);

        // 构造上传参数
        LogUploadParams params = new LogUploadParams();

        params.netType = getNetType(context);
        params.appVersionName = AppUtils.getAppVersionName(context);
        params.guid = DeviceHelper.getGUID();

        AccountItem accountItem = AccountWrapper.getAccountItem();
        params.openid = accountItem != null ? accountItem.openId : "";
        params.accessToken = accountItem != null ? accountItem.accessToken : "";
        params.appid = AppConstants.OPEN_APP_ID;
        params.qua = DeviceHelper.getTvAppQua(true);
        params.deviceid = DeviceHelper.getGUID();
        params.devlevel = 3;
        params.ktLogin = UserAccountInfoServer.getInstance().getUserInfo().getKtLogin();
        params.ktUserid = UserAccountInfoServer.getInstance().getUserInfo().getKtUserId();
        params.vuserid = UserAccountInfoServer.getInstance().getUserInfo().getVuserid();

        builder.logFilePaths(paths);
        builder.logUploadParams(params);
        builder.logUploadEngine(new OkHttpLogUploadEngine(context, 1));

        // The Cleaner reads paths.dailyLogDir from the local built above, so it checks free space
        // on the volume that holds the daily logs at the moment clean runs.
        builder.setCleaner(new Cleaner() {
            @Override
            public void clean(boolean sync) {
                // 可用空间低于45M时清理磁盘缓存
                if (!FileUtils.checkAvailableStorage(paths.dailyLogDir, 47185920L)) {
                    TVCommonLog.i("DailyLogUploadHelper", "DailyLogUpload: clean");
                    // 47185920 bytes is 45 × 1024 × 1024. When sync is true the cache is cleared
                    // on the calling thread before clean returns; otherwise the work is queued to
                    // the IO pool and clean returns at once.
                    if (sync) {
                        TVUtils.clearDiskCacheSync();
                    } else {
                        ThreadPoolUtils.execIo(() -> TVUtils.clearDiskCacheSync());
                    }
                }
            }
        });
        return builder.build();
    }

    /**
     * True only while the static flag equals 1.
     */
    public static boolean isLogcatConfigOpen() {
        return logcatConfigEnable == 1;
    }

    public static void setsLogcatConfigEnable(int enable) {
        logcatConfigEnable = enable;
    }

    /**
     * From FIRST_ACTIVITY_CREATE (inclusive) up to UI_READY (exclusive), the service is not
     * started; log type 100 is saved through LogUploadSetting instead, and logMask is not kept.
     * Outside that window the service starts with type 100 and the caller's mask; for example, a
     * step equal to UI_READY sends the intent.
     */
    public static void startUploadService(Context context, int logMask) {
        if (InitTaskScheduler.getInstance().getStep() >= InitStep.FIRST_ACTIVITY_CREATE.ordinal()
                && InitTaskScheduler.getInstance().getStep() < InitStep.UI_READY.ordinal()) {
            LogUploadSetting.setLogType(context, 100);
            TVCommonLog.e("DailyLogUploadHelper", "PushReceiver Upload Dailylog onReceive Cocos2dInit not Finished.");
            return;
        }
        Intent uploadIntent = new Intent(context, UploadService.class);
        uploadIntent.putExtra("logtype", 100);
        uploadIntent.putExtra("logmask", logMask);
        // A failure to start the service is logged and swallowed, so callers get no signal that
        // the upload did not begin.
        try {
            ContextOptimizer.startService(context, uploadIntent);
        } catch (Exception e) {
            TVCommonLog.e("DailyLogUploadHelper", "startUploadService failed: " + e);
        }
    }
}
