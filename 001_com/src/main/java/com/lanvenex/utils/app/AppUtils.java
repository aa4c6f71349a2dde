/*
 * Static helpers that report app and device facts: version name and code from the package manager
 * (cached in static fields), version-string parsing, screen metrics, install time, package
 * existence, storage logging, foreground detection and the top running package. The video
 * definition helpers form a chain. The setting is read from another package's shared preferences
 * or from GUIDHelper storage, chosen by GUIDHelper.getPt. It is translated between integer codes,
 * short keys such as fhd and display labels. It is written back by broadcast or to GUIDHelper
 * storage, after the previous value is saved as the last definition.
 */
package com.lanvenex.utils.app;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.lanvenex.utils.guid.GUIDHelper;
import com.lanvenex.utils.log.TVCommonLog;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

/**
 * 关于Application的一些工具方法.
 */
public class AppUtils {

    private static final String TAG = "AppUtils";
    /**
     * Broadcast action used only on the "KK" branch of setSystemDefinitionSetting to pass on the
     * new definition code.
     */
    private static final String ACTION_VIDEO_DFINITION = "com.tencent.kksetting.videoset";
    private static final String VIDEO_LAST_DEFINITION = "video_last_definition";
    private static final String STATE_DISABLE = "0";
    private static final String STATE_ENABLE = "1";
    public static final String FHD = "fhd";
    public static final String HD = "hd";
    public static final String MSD = "msd";
    public static final String UHD = "uhd";
    public static final String SD = "sd";
    public static final String SHD = "shd";
    public static final String AUTO = "auto";
    public static final String DEFINITION_4K = "4K";
    public static final String DEFINITION_1080 = "蓝光";
    public static final String DEFINITION_720 = "超清";
    public static final String DEFINITION_480 = "高清";
    public static final String DEFINITION_270 = "标清";
    public static final int CHANNEL_ID_DEFAULT = 10009;

    /**
     * GUIDHelper key that holds the definition string on the branch where GUIDHelper.getPt is not
     * "KK".
     */
    private static final String VIDEO_DEFINITION_KEY = "video_definition_key";
    private static String DOT = "\\.";

    /**
     * Zero and null mean "not loaded yet", so a failed or zero lookup is retried on the next call.
     */
    private static int sAppVersionCode = 0;
    private static String sAppVersionName = null;

    /**
     * 得到异常信息.
     */
    public static String getExceptionMessage(Exception e) {
        // Builds one line per stack frame in the form "pkg.Foo.bar  42line\r\n". A null exception
        // or an empty trace yields "".
        String retMsg = "";
        if (e == null) {
            return retMsg;
        }
        StackTraceElement[] eleArr = e.getStackTrace();
        for (int i = 0; i < eleArr.length; i++) {
            retMsg += eleArr[i].getClassName() + "." + eleArr[i].getMethodName() + "  "
                    + eleArr[i].getLineNumber() + "line\r\n";
        }
        return retMsg;
    }

    /**
     * 获取软件版本号.
     */
    public static String getAppVersionName(Context context) {
        String appVersionName = "";
        if (context == null) {
            return appVersionName;
        }
        try {
            // Only the first successful lookup queries the package manager. If the lookup fails,
            // "0" is returned and nothing is cached, so the next call tries again.
            if (TextUtils.isEmpty(sAppVersionName)) {
                sAppVersionName = context.getPackageManager()
                        .getPackageInfo(context.getPackageName(), 0).versionName;
            }
            appVersionName = sAppVersionName;
        } catch (Exception e) {
            TVCommonLog.e(TAG, "NameNotFoundException: " + e.toString());
            appVersionName = "0";
        }

        return appVersionName;
    }

    /**
     * 获取软件版本号.
     */
    public static int getAppVersionCode(Context context) {
        int appVersionCode = 0;
        if (context == null) {
            return appVersionCode;
        }
        try {
            // Same caching rule as the version name, except that a failure returns 0.
            if (sAppVersionCode == 0) {
                sAppVersionCode = context.getPackageManager()
                        .getPackageInfo(context.getPackageName(), 0).versionCode;
            }
            appVersionCode = sAppVersionCode;
        } catch (Exception e) {
            TVCommonLog.e(TAG, "NameNotFoundException: " + e.toString());
        }

        return appVersionCode;
    }

    /**
     * 获取版本号中的构建号.
     */
    public static int getBuildNumber(String versionName) {
        int buildNumber = 0;

        if (!TextUtils.isEmpty(versionName)) {
            String items[] = versionName.split(DOT);
            if (items != null && items.length == 4) {// x.x.x.x
                try {
                    buildNumber = Integer.parseInt(items[3]);
                } catch (NumberFormatException e) {
                    TVCommonLog.e(TAG, "failed parser builder");
                }
            }
        }
        return buildNumber;
    }

    /**
     * 获取大版本号.
     */
    public static String getAppVersion(String versionName) {

        if (!TextUtils.isEmpty(versionName)) {
            String items[] = versionName.split(DOT);
            if (items != null && items.length == 4) {// x.x.x.x
                versionName = versionName.substring(0, versionName.lastIndexOf("."));
            }
        } else {
            versionName = "2.0.0";
        }
        return versionName;
    }

    /**
     * 获取SdkVersion.
     */
    public static int getSdkVersion() {

        int sdkVersion = 0;
        try {
            // Build.VERSION.SDK is the string form of the API level. An unparsable value leaves 0.
            sdkVersion = Integer.valueOf(Build.VERSION.SDK);
        } catch (NumberFormatException e) {
            TVCommonLog.e(TAG, "NameNotFoundException: " + e.toString());
        }

        return sdkVersion;
    }

    /**
     * 获取屏幕比例.
     */
    public static float getDensity(Context context) {
        // A null context gives 0 here, as it does in the screen width and height helpers below.
        if (context == null) {
            return 0;
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();

        return dm.density;

    }

    /**
     * 屏幕宽度.
     */
    public static int getScreenWidth(Context context) {
        if (context == null) {
            return 0;
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();

        return dm.widthPixels;

    }

    /**
     * 屏幕高度.
     */
    public static int getScreenHeight(Context context) {
        if (context == null) {
            return 0;
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();

        return dm.heightPixels;

    }

    /**
     * 应用安装时间.
     */
    public static long getAppInstallTime(Context context) {
        if (context == null) {
            return 0;
        }

        long time = 0;
        PackageManager pm = context.getPackageManager();
        try {
            // Uses the installed APK file's last-modified time as the install time, in seconds
            // (milliseconds divided by 1000). If the file is missing, lastModified gives 0, and
            // any exception also leaves 0.
            String apkPackage = pm.getApplicationInfo(context.getPackageName(), 0).sourceDir;
            // 得到apk的最后修改时间
            File file = new File(apkPackage);
            time = file.lastModified() / 1000;
        } catch (PackageManager.NameNotFoundException e) {
            TVCommonLog.e(TAG, "NameNotFoundException: " + e.toString());
        } catch (Exception e) {

        }

        return time;
    }

    /**
     * 检测指定包名程序是否存在.
     */
    public static boolean checkAppExist(Context context, String pkg) {
        if (context == null || TextUtils.isEmpty(pkg)) {
            return false;
        }
        try {
            // GET_UNINSTALLED_PACKAGES also matches packages that were removed but kept their
            // data. Any lookup exception is treated as "not installed".
            context.getPackageManager().getApplicationInfo(pkg, PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (Exception e) {
            TVCommonLog.e(TAG, "checkAppExist, " + pkg + " not exist.");
            return false;
        }
    }

    /**
     * SD卡信息.
     */
    public static String getSDCardInfo() {
        // Always returns the external storage state string. Block sizes are only logged, and only
        // when the storage is mounted.
        String state = Environment.getExternalStorageState(); // 判断SD卡是否存在
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            File sdcardDir = Environment.getExternalStorageDirectory();
            if (sdcardDir == null) {
                return state;
            }

            // 取得sdcard文件路径
            StatFs statfs = new StatFs(sdcardDir.getPath());
            if (statfs == null) {
                return state;
            }
            // 获取block的SIZE
            long blocSize = statfs.getBlockSize();
            // 获取BLOCK数量
            long totalBlocks = statfs.getBlockCount();
            // 可使用的Block的数量
            long availaBlock = statfs.getAvailableBlocks();

            // Sizes are in KB: for example, a block size of 4096 and 1000 blocks logs 4000KB.
            TVCommonLog.i(TAG, "block大小:" + blocSize + ",block数目:" + totalBlocks + ",总大\ufffd?:"
                    + totalBlocks * blocSize / 1024 + "KB");
            TVCommonLog.i(TAG, "可用的block数目:" + availaBlock + ",剩余空间:" + availaBlock * blocSize
                    / 1024 + "KB");
        }

        return state;
    }

    public static String getSystemDefinitionSetting(final Context context) {
        if (context == null) {
            return "";
        }

        // The source of the setting depends on whether GUIDHelper.getPt equals "KK".
        String modelName = GUIDHelper.getPt(context);
        if (TextUtils.equals(modelName, "KK")) {
            int definition = -1;
            try {
                Context ctx;
                // Reads the int "video_definition" from the com.lanvenex.kksetting package's
                // "kksystem_setting" preferences through a package context. Any failure leaves -1,
                // which getDefString maps to auto.
                ctx = context.createPackageContext("com.lanvenex.kksetting", Context.CONTEXT_IGNORE_SECURITY);
                SharedPreferences sp = ctx.getSharedPreferences("kksystem_setting",
                        Context.MODE_MULTI_PROCESS);
                definition = sp.getInt("video_definition", -1);
            } catch (final PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            } catch (final Exception e) {
                e.printStackTrace();
            }

            return AppUtils.getDefString(definition);
        } else {
            // On the other branch, the stored string is returned, defaulting to auto when none is
            // saved.
            return GUIDHelper.getStringForKey(context, VIDEO_DEFINITION_KEY, AUTO);
        }

    }

    /**
     * Maps 0 to fhd, 1 to shd, 2 to hd and 3 to sd. Any other code, such as -1 from a failed read,
     * gives auto.
     */
    public static String getDefString(final int definition) {
        String def;
        switch (definition) {
            case 0:
                def = FHD;
                break;
            case 1:
                def = SHD;
                break;
            case 2:
                def = HD;
                break;
            case 3:
                def = SD;
                break;
            default:
                def = AUTO;
        }

        return def;
    }

    public static void setSystemDefinitionSetting(final String definition, final Context context) {
        if (context == null) {
            return;
        }
        // The current setting is saved as the last definition before the new one is applied.
        // Reversing this order would record the new value, and getVideoLastDefinition would then
        // return the new setting instead of the previous one.
        GUIDHelper.setStringForKey(context, VIDEO_LAST_DEFINITION, getSystemDefinitionSetting(context));

        String modelName = GUIDHelper.getPt(context);
        if (TextUtils.equals(modelName, "KK")) {

            // On this branch the new value goes out only as an integer code in a broadcast. This
            // method writes nothing to the preferences that getSystemDefinitionSetting reads here.
            Intent intent = new Intent(ACTION_VIDEO_DFINITION);
            intent.putExtra("video_definition", AppUtils.getDefInt(definition));
            context.sendBroadcast(intent);
        } else {
            GUIDHelper.setStringForKey(context, VIDEO_DEFINITION_KEY, definition);
        }

    }

    /**
     * Inverse of getDefString for fhd, shd, hd and sd. Any other string, including uhd, msd and
     * auto, gives -1. For example, "uhd" is broadcast as -1, which getDefString would read back as
     * auto.
     */
    public static int getDefInt(final String definition) {
        int def;
        if (TextUtils.equals(definition, FHD)) {
            def = 0;
        } else if (TextUtils.equals(definition, SHD)) {
            def = 1;
        } else if (TextUtils.equals(definition, HD)) {
            def = 2;
        } else if (TextUtils.equals(definition, SD)) {
            def = 3;
        } else {
            def = -1;
        }
        return def;
    }

    public static String getCurrentDifinitionName(final Context context) {
        if (context == null) {
            return "";
        }
        return AppUtils.getDifinitionName(AppUtils.getSystemDefinitionSetting(context));
    }

    /**
     * Maps uhd, fhd, shd and hd to their labels. Every other value, including sd, msd, auto and
     * "", falls through to the DEFINITION_270 label.
     */
    public static String getDifinitionName(final String definition) {
        String def;
        if (TextUtils.equals(definition, UHD)) {
            def = DEFINITION_4K;
        } else if (TextUtils.equals(definition, FHD)) {
            def = DEFINITION_1080;
        } else if (TextUtils.equals(definition, SHD)) {
            def = DEFINITION_720;
        } else if (TextUtils.equals(definition, HD)) {
            def = DEFINITION_480;
        } else {
            def = DEFINITION_270;
        }
        return def;
    }

    public static String getVideoLastDefinition(final Context context) {
        if (context == null) {
            return "";
        }
        return GUIDHelper.getStringForKey(context, VIDEO_LAST_DEFINITION, "");
    }

    public static String getFileNameByPackageName(String packageName) {
        // String.replace is literal, not a regular expression, so "com.a.b" becomes "com_a_b.apk".
        // Null or empty input gives "".
        return TextUtils.isEmpty(packageName) ? "" : (packageName.replace(".", "_") + ".apk");
    }

    public static boolean isAppOnForeground(Context context) {
        if (context == null) {
            return false;
        }

        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            return false;
        }

        // Up to API 20, the package of the top task's top activity is compared with this app's
        // package.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT_WATCH) {
            List<ActivityManager.RunningTaskInfo> appProcesses = activityManager
                    .getRunningTasks(1);
            if (appProcesses != null && appProcesses.size() > 0) {
                ActivityManager.RunningTaskInfo appProcess = appProcesses.get(0);
                if (appProcess != null && appProcess.topActivity != null) {
                    if (TextUtils.equals(context.getPackageName(),
                            appProcesses.get(0).topActivity.getPackageName())) {
                        return true;
                    }
                }
            }
            return false;
        }

        // Returns a list of application processes that are running on the
        // device
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();

        if (appProcesses == null || appProcesses.size() == 0) {
            return false;
        }

        // On newer APIs, only a process named exactly after the package counts, so a process named
        // like "pkg:remote" never matches. The first match decides, and it must have foreground
        // importance with REASON_UNKNOWN as its reason code.
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(context.getPackageName())) {
                return appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND &&
                        appProcess.importanceReasonCode == ActivityManager.RunningAppProcessInfo.REASON_UNKNOWN;
            }
        }
        return false;
    }

	/**
	 * Returns a two-element array of package name and class name. The context must not be null.
	 */
	public static String[] getRunningTopActivity(@NonNull Context context) {
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);

        String[] topActivity = new String[2];

        // Up to API 20 the top task is used. If there is no task or no top activity, both entries
        // stay null.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT_WATCH) {
            List<ActivityManager.RunningTaskInfo> appProcesses = activityManager
                    .getRunningTasks(1);
            if (appProcesses != null && appProcesses.size() > 0) {
                ComponentName component = appProcesses.get(0).topActivity;
                if (component != null) {
                    topActivity[0] = component.getPackageName();
                    topActivity[1] = component.getClassName();
                }
            }
        } else {

            // The non-public processState field is read through reflection, so any failure to find
            // or read it falls into the catch.
            String procStateLabel = "processState";

            try {
                Field processStateField = ActivityManager.RunningAppProcessInfo.class
                        .getDeclaredField(procStateLabel);
                processStateField.setAccessible(true);
                List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                        .getRunningAppProcesses();
                if (appProcesses != null) {
                    for (ActivityManager.RunningAppProcessInfo app : appProcesses) {
                        // Picks the first process with foreground importance, reason code 0 and
                        // process state 2. It reports that process's first package, and the class
                        // name is always "unknown".
                        if (app.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && app.importanceReasonCode == 0) {
                            int state = processStateField.getInt(app);
                            // 2: processState 为 TOP
                            if (state == 2) {
                                if (app.pkgList != null && app.pkgList.length > 0) {
                                    // top activity
                                    topActivity[0] = app.pkgList[0];
                                    topActivity[1] = "unknown";
                                    break;
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // On this path nulls are never returned: when nothing matched, or reflection failed,
            // both entries become "unknown".
            if (topActivity[0] == null) {
                topActivity[0] = "unknown";
                topActivity[1] = "unknown";
            }
        }
        return topActivity;
    }
}
