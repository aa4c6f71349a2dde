/*
 * Persists log upload and log level state in a multi-process MMKV store and caches it in static
 * fields. Each cache starts at -2, meaning not yet read, and the first getter call with a context
 * loads it, with -1 as the stored "none" value. Setters and clear methods update the cache and the
 * store together.
 */
package com.tencent.qqlive.utils.log;

import android.content.Context;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.mmkv.MMKV;

public class LogUploadSetting {
    private static final String KEY_UPLOAD_SETTING_MMKV_ID = "mmkvwrapper_Cocos2dxPrefsFile";
    private static final MMKV mmkv = MMKV.mmkvWithID(KEY_UPLOAD_SETTING_MMKV_ID, MMKV.MULTI_PROCESS_MODE);
    /// log upload when apperror key
    private static final String KEY_LOG_UPLOAD_APPERROR_TIME_KEY = "log_upload_whenapperror_time_key";

    public static final String KEY_UPLOAD_LOG_TYPE = "upload_log_type_key";

    private static final String KEY_LOG_LEVEL = "log_level_key";
    private static final String KEY_LOG_LEVEL_TIME = "log_level_time_key";

    /**
     * -2 is the unread sentinel; clearing sets -1 so the store is not read again.
     */
    private static int logType = -2;
    private static long logLevelTime = -2;
    private static int logLevel = -2;

    public static long currentTimeMillis() {
        return RenbeLixManager.getInstance().getCurrentTimeSync();
    }

    public static void clearChangeLevelInfo(Context context) {
        if (context == null) return;

        mmkv.remove(KEY_LOG_LEVEL);
        mmkv.remove(KEY_LOG_LEVEL_TIME);

        logLevelTime = -1;
        logLevel = -1;
    }

    public static boolean isLevelSet(Context context) {
        int level = getLogLevel(context);

        return level != -1;
    }

    public static int getLogLevel(Context context) {
        // With a null context on the first read, -1 is returned without caching, so a later call
        // with a context still loads the stored value.
        if (logLevel == -2) {
            if (context == null) {
                return -1;
            }

            logLevel = mmkv.getInt(KEY_LOG_LEVEL, -1);
        }

        return logLevel;
    }

    /**
     * Read straight from the store with default 0, so a device that never uploaded on an app error
     * passes the interval check.
     */
    public static long getUploadTimeWhenApperror() {
        return mmkv.getLong(KEY_LOG_UPLOAD_APPERROR_TIME_KEY, 0);
    }

    public static void setUploadTimeWhenApperror(Context context, long uploadtime) {
        if (context == null) return;
        mmkv.putLong(KEY_LOG_UPLOAD_APPERROR_TIME_KEY, uploadtime);
    }

    /**
     * Maps a saved level to another code: 2 gives 1, 3 gives 4, anything else gives 2.
     */
    public static int getLevel(int savedLevel) {
        if (savedLevel == 2) {
            return 1;
        } else if (savedLevel == 3) {
            return 4;
        }

        return 2;
    }

    public static void clearUploadInfo(Context context) {
        if (context == null) return;

        mmkv.remove(KEY_UPLOAD_LOG_TYPE);

        logType = -1;
    }

    public static boolean isNeedUpload(Context context) {
        return getLogType(context) != -1;
    }

    public static int getLogType(Context context) {
        if (logType == -2) {
            if (context == null) {
                return -1;
            }

            logType = mmkv.getInt(KEY_UPLOAD_LOG_TYPE, -1);
        }

        TVCommonLog.i("LogUploadSetting", "getLogType.sLogType=" + logType);

        return logType;
    }

    public static void setLogType(Context context, int uploadType) {
        if (context == null) return;
        logType = uploadType;

        mmkv.putInt(KEY_UPLOAD_LOG_TYPE, uploadType);
    }

    public static boolean isRevertLevel(Context context) {
        if (logLevelTime == -2) {
            if (context == null) {
                return false;
            }

            logLevelTime = mmkv.getLong(KEY_LOG_LEVEL_TIME, -1);
        }

        // -1 means no level time is stored. Otherwise the result turns true once more than
        // 86400000 ms have passed; for example, a level set at time T reverts from T + 86400001
        // on.
        if (logLevelTime == -1) {
            return false;
        }

        // 设置日志级别超过一天后恢复
        return (logLevelTime + 86400000L) < currentTimeMillis();
    }

    public static void setLogLevel(Context context, int level) {
        if (context == null) return;

        // The time is taken at this call, so the one-day revert window counts from here.
        logLevelTime = currentTimeMillis();

        logLevel = level;

        mmkv.putInt(KEY_LOG_LEVEL, logLevel);
        mmkv.putLong(KEY_LOG_LEVEL_TIME, logLevelTime);
    }

}
