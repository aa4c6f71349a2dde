/*
 * Decides when device logs are uploaded and runs each upload through a DailyLogUpload from
 * DailyLogUploadHelper. Remote JSON config passed to configAndCheckUploadLog sets the auto and
 * app-error intervals. It then lets checkNeedUploadLog start UploadService for a pending crash
 * upload or after the app was killed. checkLogUploadWhenApperror and the public doUploadLog
 * overloads share one singleton whose uploading flag blocks a second upload while one runs.
 * Auto-upload spacing uses the boot clock, while app-error spacing uses a time persisted through
 * LogUploadSetting so it survives restarts.
 */
package com.tencent.qqlive.utils.log;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.helper.DeviceHelper;
import com.lanvenex.video.helper.HttpHelper;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.logic.stat.StatHelper;
import com.lanvenex.video.util.NetworkUtils;
import com.tencent.caster.context.ContextOptimizer;
import com.tencent.qqlive.constants.AppFilePaths;
import com.tencent.qqlive.utils.DailyLogUpload;
import com.tencent.qqlivetv.datong.AppStartInfoProvider;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.launcher.LauncherBridge;

/**
 * 上传日志管理类
 */
public class LogUploadManager {
    /**
     * Set just before an upload starts and cleared only in onDailyLogUpload; while true, every
     * doUploadLog call returns false.
     */
    boolean uploading = false;
    public WeakReference<DailyLogUpload.OnDailyLogUploadListener> mRefListener = null;

    // 上一次上送时间
    public static long sLastUploadTimestamp = 0;
    /**
     * Default 5 minutes (300000 ms). sLastUploadTimestamp starts at 0 and is compared with
     * elapsedRealtime, so automatic uploads are refused until the device has been up longer than
     * this. For example, at 200000 ms uptime nothing is due, and a gap of exactly 300000 ms is not
     * yet due either.
     */
    private long autoUploadInterval = 5 * 60 * 1000L;

    private boolean uploadOnAppError = false;
    /**
     * Default one day (86400000 ms): the minimum gap between app-error uploads, measured against
     * the persisted timestamp.
     */
    private long appErrorUploadInterval = 24 * 60 * 60 * 1000L;


    /**
     * Time source for the persisted app-error timestamp, the same one LogUploadSetting uses,
     * unlike the elapsedRealtime clock for auto uploads.
     */
    public static long currentTimeMillis() {
        return RenbeLixManager.getInstance().getCurrentTimeSync();
    }

    private static volatile LogUploadManager instance;
    /**
     * Double-checked locking on the class; instance is volatile so other threads see a fully built
     * object.
     */
    public static LogUploadManager getInstance() {
        if (instance == null) {
            synchronized (LogUploadManager.class) {
                if (instance == null) {
                    instance = new LogUploadManager();
                }
            }
        }

        return instance;
    }

    /**
     * Only a pending log type of 101 leads to an upload here, and only when the config enabled
     * crash uploads; other saved types do nothing. When no type is pending and no level revert is
     * due, a kill on the previous run starts an upload of type 106 if kill uploads are enabled.
     */
    private void checkNeedUploadLog(boolean uploadcrash, boolean uploadkill) {
        TVCommonLog.i("LogUploadManager", "checkNeedUploadLog");
        Context context = ApplicationConfig.getAppContext();
        if (context == null) {
            return;
        }

        if (LogUploadSetting.isNeedUpload(context) || LogUploadSetting.isRevertLevel(context)) {
            int type = LogUploadSetting.getLogType(context);
            if (type == 101) {
                if (!uploadcrash) {
                    return;
                }

                startUploadService(context, type);
            }
        } else if (uploadkill) {
            if (AppStartInfoProvider.getInstance().isKilledLastTime()) {
                TVCommonLog.i("LogUploadManager", "checkNeedUploadLog killed by system");
                startUploadService(context, 106);
            }
        }
    }

    private boolean isAutoUploadDue() {
        long current = SystemClock.elapsedRealtime();
        TVCommonLog.i("LogUploadManager", "current=" + current + ", sLastUploadTimestamp=" + sLastUploadTimestamp);
        return (current - sLastUploadTimestamp) > getAutoUploadInterval();
    }

    /**
     * Checks run in order and stop at the first failure: context and flag, auto interval, network,
     * then the gap since the last app-error upload. A stored time of 0 means no upload yet, so
     * that last check passes.
     */
    private boolean isEnableUploadWhenAppError(Context context) {
        boolean isEnable = context != null && uploadOnAppError && isAutoUploadDue();
        if (isEnable) {
            isEnable = NetworkUtils.isNetworkConnected(context);
        }
        if (isEnable) {
            long lastTime = LogUploadSetting.getUploadTimeWhenApperror();
            long current = currentTimeMillis();
            isEnable = (current - lastTime) > appErrorUploadInterval;
        }
        TVCommonLog.i("LogUploadManager", "isEnableUploadWhenApperror.ret=" + isEnable);
        return isEnable;
    }

    /**
     * Wraps logtype in a LogUploadExtraData; the final boolean is passed on as the isAppError
     * argument of the main overload.
     */
    public void doUploadLog(Context context, boolean isMannual, int logtype, int logmask, Map<String, String> urlParams, boolean isSync) {
        LogUploadExtraData extraData = new LogUploadExtraData();
        extraData.logType = logtype;
        doUploadLog(context, isMannual, extraData, logmask, urlParams, isSync);
    }

    private void startUploadService(Context context, int logtype) {
        TVCommonLog.i("LogUploadManager", "startUploadService");
        Intent uploadIntent = new Intent(context, UploadService.class);
        uploadIntent.putExtra("logtype", logtype);
        // Uploads started here always send every mask bit (0xff).
        uploadIntent.putExtra("logmask", 0xff);
        try {
            ContextOptimizer.startService(context, uploadIntent);
        } catch (Exception e) {
            TVCommonLog.e("LogUploadManager", "start UploadService exception: ", e);
        }
    }

    public void checkLogUploadWhenApperror(Context context, int errtype, int errcode) {
        TVCommonLog.i("LogUploadManager", "checkLogUploadWhenApperror.");
        if (!isEnableUploadWhenAppError(context)) {
            return;
        }
        // Type 104 carries the error type and code; passing true as isAppError marks it as an
        // app-error upload.
        LogUploadExtraData logUploadExtraData = new LogUploadExtraData();
        logUploadExtraData.logType = 104;
        logUploadExtraData.logErrType = errtype;
        logUploadExtraData.logErrCode = errcode;
        // Timestamp is saved once an upload has started, not on success, so a failed upload
        // still starts the interval; a request that started none leaves it unchanged.
        if (doUploadLog(context, false, logUploadExtraData, 0xff, null, true)) {
            LogUploadSetting.setUploadTimeWhenApperror(context, currentTimeMillis());
        }
    }

    /**
     * Joins entries with non-empty keys into a query fragment with a leading ampersand. For
     * example, {a=1, b=2} gives "&a=1&b=2" in map iteration order. Keys and values are appended as
     * given, and a null value becomes the text null. Returns an empty string for a null or empty
     * map.
     */
    public String converUploadParam(Map<String, String> params) {
        TVCommonLog.isDebug();
        StringBuilder strParam = new StringBuilder();
        String key = "";
        String value = "";
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                key = entry.getKey();
                value = entry.getValue();
                if (!TextUtils.isEmpty(key)) {
                    strParam.append("&").append(key).append("=").append(value);
                }
            }
        }
        return strParam.toString();
    }

    /**
     * Config values are in seconds, and values below the thresholds (180 s and 7200 s) keep the
     * current setting. For example, 600 gives 600000 ms while 120 is ignored. uploadOnAppError is
     * overwritten on every successful parse. If parsing fails, both local flags stay false and
     * checkNeedUploadLog starts nothing.
     */
    public void configAndCheckUploadLog(String jsonObj) {
        TVCommonLog.i("LogUploadManager", "configAndCheckUploadLog, config = " + jsonObj);
        if (TextUtils.isEmpty(jsonObj)) {
            return;
        }

        boolean uploadcrash = false;
        boolean uploadkill = false;
        try {
            JSONObject config = new JSONObject(jsonObj);
            uploadcrash = config.optInt("log_upload_after_crash", 0) == 1;
            uploadkill = config.optInt("after_killed", 0) == 1;

            final int interval = config.optInt("log_auto_upload_interval", 0);
            uploadOnAppError = 1 == config.optInt("log_upload_apperror", 0);
            final int apperrinterval = config.optInt("log_upload_apperror_interval", 0);
            /// [0,180) 不生效
            if (interval >= 180) {
                autoUploadInterval = interval * 1000L; // s - ms
            }

            if (apperrinterval >= 7200) {
                appErrorUploadInterval = apperrinterval * 1000L; // s - ms
            }
        } catch (JSONException e) {
            TVCommonLog.e("LogUploadManager", "configAndCheckUploadLog.pass error." + e);
        }
        checkNeedUploadLog(uploadcrash, uploadkill);
    }

    /**
     * Manual uploads skip the interval check but not the in-progress check; a mask outside 1..0xff
     * becomes 0xff. Returns whether an upload was started.
     */
    public boolean doUploadLog(Context context, final boolean isManual, LogUploadExtraData logUploadExtraData, int logMask, Map<String, String> urlParams, boolean isAppError) {
        TVCommonLog.i("LogUploadManager", "doUploadLog.isManul=" + isManual + ",logType=" + logUploadExtraData.logType);
        if (context == null) {
            TVCommonLog.e("LogUploadManager", "doUploadLog.context is null.");
            return false;
        }

        if (uploading) {
            TVCommonLog.e("LogUploadManager", "doUploadLog.loading.");
            return false;
        }

        if (!isManual && !isAutoUploadDue()) {
            TVCommonLog.e("LogUploadManager", "doUploadLog.auto interval is not enough.");
            return false;
        }

        if (logMask <= 0 || logMask > 0xff) {
            logMask = 0xff;
        }

        DailyLogUpload logUpload = DailyLogUploadHelper.createDefaultDailyLogUpload(context);
        if (logUpload != null) {
            StatHelper.reportEagleEye(context, 3, "logUpload", 1, 0, "uploading,logcat=" + DailyLogUploadHelper.isLogcatConfigOpen());
            // Set before uploadLog so that a call arriving while this upload runs is turned away.
            uploading = true;

            if (urlParams != null) {
                String strUrlParam = converUploadParam(urlParams);
                if (!TextUtils.isEmpty(strUrlParam)) {
                    logUpload.setUrlParam(strUrlParam);
                }
            }

            // 设置请求类型
            logUpload.setRequestType(HttpHelper.getAPPRequestType());
            logUpload.setDomin(DeviceHelper.getNewLogDomain());
            logUpload.setExtraData(logUploadExtraData);

            logUpload.uploadLog(logMask, isAppError, isManual, new DailyLogUpload.OnDailyLogUploadListener() {
                @Override
                public void onDailyLogUploadBefore() {
                    TVCommonLog.i("LogUploadManager", "Record device info starts");
                    // Writes fresh device info into the device-info directory that the upload
                    // collects.
                    LauncherBridge.getProxy().recordDeviceInfo(AppFilePaths.getDeviceInfoDir(context));
                    TVCommonLog.i("LogUploadManager", "Record device info ends");
                }

                @Override
                public void onDailyLogUpload(boolean isSuccess) {
                    TVCommonLog.i("LogUploadManager", "onDailyLogUpload.isSuccess=" + isSuccess);
                    // Only success moves the auto-upload clock; a failed upload keeps the last
                    // time, so the next automatic attempt may run.
                    uploading = false;
                    if (isSuccess) {
                        // 已上传，更新上传时间。
                        LogUploadManager.sLastUploadTimestamp = SystemClock.elapsedRealtime();
                    }
                    // The listener is held weakly, so one no longer referenced elsewhere may have
                    // been collected and is then skipped.
                    WeakReference<DailyLogUpload.OnDailyLogUploadListener> refListener = mRefListener;
                    if (refListener != null) {
                        DailyLogUpload.OnDailyLogUploadListener listener = refListener.get();
                        if (listener != null) {
                            listener.onDailyLogUpload(isSuccess);
                        }
                    }
                }

                @Override
                public void onDailyLogUploadAfter(boolean isSuccess) {

                }
            });

            // 清理本地上传信息
            LogUploadSetting.clearUploadInfo(context);
        }
        // Also reached when the uploader could not be built; only the early returns above skip it.
        // When an upload started, the pending log type was already cleared just above, right after
        // uploadLog returned and regardless of its outcome.
        LauncherBridge.getProxy().onDoUploadLog();
        return logUpload != null;
    }

    public long getAutoUploadInterval() {
        return autoUploadInterval;
    }

    /**
     * Replaces any earlier listener, so only the latest one receives results.
     */
    public void setTempUploadListener(DailyLogUpload.OnDailyLogUploadListener listener) {
        mRefListener = new WeakReference<>(listener);
    }
}
