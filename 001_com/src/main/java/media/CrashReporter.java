package media;

import android.content.Context;

import com.lanvenex.utils.log.TVCommonLog;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import crashreport.CrashStrategy;
import upload.UploadListener;

/**
 * Stand-in for the crash report service the app initialises at start. Nothing is uploaded and no
 * native crash handler is installed: the user data and device facts the app hands over are kept
 * in memory, and a reported crash is written to the log.
 */
public final class CrashReporter {
    private static final String TAG = "CrashReporter";

    private static final Map<String, String> userData = new ConcurrentHashMap<>();
    private static volatile String userId;
    private static volatile String userName;
    private static volatile String deviceId;
    private static volatile String deviceModel;
    private static volatile String appVersion;
    private static volatile String appId;
    private static volatile String serverDomain;
    private static volatile String nativeCrashFilter;
    private static volatile boolean debug;
    private static volatile CrashStrategy strategy;

    private CrashReporter() {
    }

    public static void setDebugMode(boolean debugMode, boolean ignored) {
        debug = debugMode;
    }

    public static void setUserId(Context context, String id) {
        userId = id;
    }

    public static void setUserName(Context context, String name) {
        userName = name;
    }

    public static void setDeviceId(Context context, String id) {
        deviceId = id;
    }

    public static void setDeviceModel(Context context, String model) {
        deviceModel = model;
    }

    public static void setAppVersion(Context context, String version) {
        appVersion = version;
    }

    public static void setAppId(String id) {
        appId = id;
    }

    public static void setServerDomain(String domain) {
        serverDomain = domain;
    }

    public static void setNativeCrashFilter(String filter) {
        nativeCrashFilter = filter;
    }

    /** Keeps a key and value to go with crash reports; a null value removes the key. */
    public static void putUserData(Context context, String key, String value) {
        if (key == null) {
            return;
        }
        if (value == null) {
            userData.remove(key);
        } else {
            userData.put(key, value);
        }
    }

    /** Same as {@link #putUserData(Context, String, String)}. */
    public static void i(Context context, String key, String value) {
        putUserData(context, key, value);
    }

    /** Takes the strategy; the callback and upload listener are not called, nothing being uploaded. */
    public static void init(Context context, MediaCallback callback, UploadListener listener, boolean isDebug,
                            CrashStrategy crashStrategy) {
        strategy = crashStrategy;
        TVCommonLog.i(TAG, "init: user=" + userId + ", device=" + deviceModel + ", version=" + appVersion);
    }

    /** No native handler is installed. */
    public static void initNativeCrashReport(Context context, String tombDir, boolean enable) {
    }

    /** Writes a caught crash to the log with the kept user data. */
    public static void report(Thread thread, Throwable error, String summary, byte[] extra) {
        TVCommonLog.e(TAG, "report: thread=" + (thread == null ? null : thread.getName()) + ", summary=" + summary
                + ", userData=" + userData, error);
    }
}
