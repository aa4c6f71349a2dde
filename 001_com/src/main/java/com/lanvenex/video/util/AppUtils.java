/*
 * Static helpers for screen metrics, foreground detection, version and package lookups, app scheme
 * rewriting and SharedPreferences access. Several lookups cache their first result in static
 * fields (scheme, version code and name, target SDK, per-package install state), so later calls
 * skip the package manager. Foreground checks choose a strategy by the app's target SDK: process
 * importance lists from LOLLIPOP onward, and the running-task list below it. Reflection on hidden
 * framework fields covers what public APIs do not expose. Many helpers return a neutral value such
 * as null, 0 or an empty string instead of throwing.
 */
package com.lanvenex.video.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.Window;
import android.view.WindowManager;

import storage.SharedPrefsPool;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.ApplicationConfig;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import jq.ColorParser;
import app.config5.CommonCfgUtils;

/**
 * 应用信息相关的工具类
 */
public class AppUtils {
    private static final String TAG = "AppUtils";

    private static final String DOT = "\\.";
    /**
     * Holds "galdaZo" or "default", as set by setAppStartMode.
     */
    private static String sAppStartMode = "default";
    /**
     * Empty means not loaded yet; getAppScheme fills it.
     */
    private static String sAppScheme = "";

    private static final int NOT_SUPPORT_TARGETSDVERSION = -1;

    /**
     * -1 means not resolved yet; getTargetSdkVersion repeats the lookup while it holds this value.
     */
    private static int sMyTargetSdkVersion = NOT_SUPPORT_TARGETSDVERSION;

    public static float getDensity(Context context) {
        // Returns 0 when no context or resources are available; the width and height helpers below
        // follow the same rule.
        float density = 0;
        if (context != null && context.getResources() != null) {
            density = context.getResources().getDisplayMetrics().density;
        }
        return density;
    }

    public static int getScreenWidth(Context context) {
        int screenWidth = 0;
        if (context != null && context.getResources() != null) {
            screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        }
        return screenWidth;
    }

    public static int getScreenHeight(Context context) {
        int screenHeight = 0;
        if (context != null && context.getResources() != null) {
            screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        }
        return screenHeight;
    }

    public static int getScreenWidth() {
        // Reads metrics through the application context returned by ApplicationConfig, which may
        // be null, giving 0.
        Context context = ApplicationConfig.getAppContext();
        return getScreenWidth(context);
    }


    public static int getScreenHeight() {
        Context context = ApplicationConfig.getAppContext();
        return getScreenHeight(context);
    }

    public static String getTime() {
        Calendar cal = Calendar.getInstance();
        // Formats local time as year-month-day hour:minute:second, building a new formatter on
        // each call.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return df.format(cal.getTime());
    }

    public static Map<String, String> getMap(JSONObject jsonObject) {
        Map<String, String> valueMap = new HashMap<String, String>();
        Iterator<String> nameItr = jsonObject.keys();
        String name;
        while (nameItr.hasNext()) {
            name = nameItr.next();
            // Every value goes through optString, so nested objects or arrays end up as their JSON
            // text and numbers as decimal strings.
            valueMap.put(name, jsonObject.optString(name));
        }
        return valueMap;
    }

    /**
     * @return 返回正在显示的App,包括系统进程.
     */
    public static ComponentName getTopComponentName(Context context) {
        if (context == null) {
            return null;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Asks for a single task, whose top activity is the one in front; null when the list is
        // empty or unavailable.
        List<ActivityManager.RunningTaskInfo> rti = ColorParser.getRunningTasks(am, 1);
        if (rti != null && rti.size() > 0) {
            return rti.get(0).topActivity;
        }
        return null;
    }

    /*
     * 获取当前运行的Activity的完整类名
     */
    public static String getTopActivity(Context context) {
        final ComponentName topComponentName = getTopComponentName(context);
        if (topComponentName != null) {
            return topComponentName.getClassName();
        }
        return null;
    }

    /**
     * 获取当前所有进程中比较前台的一个进程, 单个进程也算
     */
    public static String[] getTopComponent(Context context) {
        // Index 0 holds the package name and index 1 the activity class name; on the pre-LOLLIPOP
        // path both stay null when no task is found.
        String[] topComponent = new String[2];

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return topComponent;
        }
        ApplicationInfo appInfo = context.getApplicationInfo();
        if (appInfo != null && appInfo.targetSdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                // processState is a hidden field of RunningAppProcessInfo read through reflection;
                // any failure is caught below and leads to the "unknown" fallback.
                Field foregroundState = ActivityManager.RunningAppProcessInfo.class.getDeclaredField("processState");
                foregroundState.setAccessible(true);

                List<ActivityManager.RunningAppProcessInfo> appList = ColorParser.getRunningAppProcesses(am);
                if (appList != null) {
                    for (ActivityManager.RunningAppProcessInfo info : appList) {
                        // A process qualifies only when it is foreground, has reason code 0 and
                        // its hidden state equals 2. The first such process's first package wins.
                        // No class name is available here, so "unknown" fills index 1.
                        if (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                                && info.importanceReasonCode == 0
                                 && foregroundState.getInt(info) == 2) {
                            if (info.pkgList != null && info.pkgList.length > 0) {
                                topComponent[0]  = info.pkgList[0];
                                topComponent[1]  = "unknown";
                                return topComponent;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reached when no process matched or reflection failed, so callers see "unknown" for
            // both package and class instead of null.
            if (topComponent[0] == null) {
                topComponent[0] = "unknown";
                topComponent[1] = "unknown";
            }
        } else {
            // Below LOLLIPOP the top task supplies both the package and the exact activity class.
            List<ActivityManager.RunningTaskInfo> rti = ColorParser.getRunningTasks(am, 1);
            if (rti != null && rti.size() > 0) {
                ActivityManager.RunningTaskInfo info = rti.get(0);
                ComponentName topComponent1 = info.topActivity;
                if (topComponent1 != null) {
                    topComponent[0] = topComponent1.getPackageName();
                    topComponent[1] = topComponent1.getClassName();
                }
            }
        }
        return topComponent;
    }

    public static String getAnyTopActivity(Context context) {
        if (context == null) {
            return null;
        }
        // On the LOLLIPOP-and-later path the class is never known, so this returns "unknown"
        // there.
        return getTopComponent(context)[1];
    }

    public static String getTopPackage(Context context) {
        if (context == null) {
            return null;
        }
        return getTopComponent(context)[0];
    }

    /**
     * 判断当前 Activity 是否在前台
     * 这个值作用域是当前进程
     */
    public static boolean isActivityInterestingToUser() {
        try {
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            Method currentActivityThread = activityThread.getMethod("currentActivityThread");
            // Obtains the current ActivityThread through its static method, so this process's
            // hidden activity map can be read.
            Object activityThreadObj = com.tencent.qmethod.pandoraex.monitor.ReflectMonitor.invoke(
                    currentActivityThread, (Object[]) null);

            Map mActivities;
            Field activitiesField = activityThread.getDeclaredField("mActivities");
            activitiesField.setAccessible(true);
            // The field's map type differs by release: HashMap before KITKAT, ArrayMap afterwards;
            // both are handled as a Map.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                mActivities = (HashMap) activitiesField.get(activityThreadObj);
            } else {
                mActivities = (ArrayMap) activitiesField.get(activityThreadObj);
            }

            if (mActivities == null || mActivities.size() < 1) return false;

            // Returns true as soon as one activity record has paused set to false, so any unpaused
            // activity in this process counts.
            for (Object activityRecord : mActivities.values()) {
                Class<?> activityRecordClass = activityRecord.getClass();
                Field pausedField = activityRecordClass.getDeclaredField("paused");
                pausedField.setAccessible(true);
                if (!pausedField.getBoolean(activityRecord)) {
                    return true;
                }
            }

            return false;
        } catch (Exception e) {
            // Any reflection failure, such as a missing field, makes the method report false.
            TVCommonLog.e(TAG, "isActivityInterestingToUser ", e);
            return false;
        }
    }

    /**
     * Source-only marker with no members, used to tag getAppStartMode's return value.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface AppStartMode {
    }

    public static void setAppStartMode(boolean isGaldaZoMode) {
        sAppStartMode = isGaldaZoMode ? "galdaZo" : "default";
    }

    @AppStartMode
    public static String getAppStartMode() {
        return sAppStartMode;
    }

    public static String getAppScheme(Context context) {
        try {
            // Reads the APP_SCHEME meta-data only while the cache is empty; a null context or
            // missing meta-data throws and is only logged.
            if (TextUtils.isEmpty(sAppScheme)) {
                ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                        PackageManager.GET_META_DATA);
                sAppScheme = ai.metaData.getString("APP_SCHEME");
            }
        } catch (Exception e) {
            TVCommonLog.e(TAG, "getAppScheme error" + e);
        }
        // Falls back to the built-in default scheme and caches it, so after this point the
        // meta-data is never queried again.
        if (TextUtils.isEmpty(sAppScheme)) {
            sAppScheme = "tenvideo2";
        }

        return sAppScheme;
    }

    public static String replaceAppScheme(Context context, String jumpUri) {
        if (TextUtils.isEmpty(jumpUri)) {
            return jumpUri;
        }

        if (jumpUri.startsWith("tenvideo2")) { //替换为当前应用的scheme
            int substringIndex = "tenvideo2".length();
            jumpUri = getAppScheme(context) + jumpUri.substring(substringIndex);
        }
        return jumpUri;
    }

    /**
     * 判断是否有可处理该 intent 的 Activity
     */
    public static boolean resolveActivity(Context context, Intent intent) {
        // MATCH_DEFAULT_ONLY limits the check to activities that accept the default category, as
        // used when starting an implicit intent.
        return context != null && intent != null
                && context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null;
    }

    /**
     * 设置当前窗口硬件加速
     */
    public static void setHardwareAccelerate(Window window, boolean bAccel) {
        WindowManager.LayoutParams lp = window.getAttributes();
        if (bAccel) {
            lp.flags |= WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;
        } else {
            lp.flags &= ~WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;
        }
        // Editing lp alone changes nothing; setAttributes applies the new flags to the window.
        window.setAttributes(lp);
    }

    /**
     * 提取代码版本号的第一、第二、第三位
     */
    public static String getAppVersion(String versionName) {
        String appVersion = null;
        if (!TextUtils.isEmpty(versionName)) {
            String[] versions = versionName.split(DOT);
            if (versions != null && versions.length == 4) {
                appVersion = versionName.substring(0, versionName.lastIndexOf("."));
            } else {
                appVersion = versionName;
            }
        } else {
            // Null or empty input yields the fixed version "2.0.0".
            appVersion = "2.0.0";
        }

        return appVersion;
    }

    /**
     * 提取代码版本号的第四位
     */
    public static int getBuildNumber() {
        String versionName = getAppVersionName();
        if (!TextUtils.isEmpty(versionName)) {
            String[] versions = versionName.split(DOT);
            if (versions != null && versions.length == 4) {
                try {
                    return Integer.parseInt(versions[3]);
                } catch (NumberFormatException e) {
                    TVCommonLog.e(TAG, "failed parser builder");
                    return 0;
                }
            }
        }
        return 0;
    }

    /**
     * 获取应用版本号
     * @return
     */
    public static int getAppVersionCode() {
        Context context = ApplicationConfig.getAppContext();
        return getAppVersionCode(context);
    }

    /**
     * 获取应用版本号
     * @return int 返回应用版本号
     */
    public static int getAppVersionCode(Context context) {
        try {
            if (context == null) {
                return 0;
            }
            // 0 doubles as not loaded, so the package query runs on each call until a non-zero
            // code is stored.
            if (sAppVersionCode == 0) {
                sAppVersionCode = com.tencent.qmethod.pandoraex.monitor.InstalledAppListMonitor
                        .getPackageInfo(context.getPackageManager(), context.getPackageName(), 0).versionCode;
            }
        } catch (Exception e) {
            TVCommonLog.e(TAG, "NameNotFoundException: " + e.toString());
            // A failure returns 0 without caching, so the next call tries again.
            return 0;
        }

        return sAppVersionCode;
    }

    private static int sAppVersionCode = 0;
    public static String getAppVersion() {
        return getAppVersionName();
    }
    public static int getSdkVersion() {
        int sdkVer = 0;
        try {
            // Build.VERSION.SDK is a string; a value that does not parse leaves the result at 0.
            sdkVer = Integer.valueOf(Build.VERSION.SDK);
        } catch (NumberFormatException e) {
            TVCommonLog.e(TAG, "NameNotFoundException: " + e.toString());
        }
        return sdkVer;
    }

    private static String sAppVersionName;
    public static String getAppVersionName() {
        return getAppVersionName(ApplicationConfig.getAppContext());
    }

    /**
     * 获取应用版本名
     * @return String 返回应用版本名
     */
    public static String getAppVersionName(Context context) {
        try {
            if (context == null) {
                // The two fallbacks differ: a null context yields "" while a failed lookup yields
                // "0"; neither is cached.
                return "";
            }
            // Cached only once non-empty; a null or empty versionName is queried again on the next
            // call.
            if (TextUtils.isEmpty(sAppVersionName)) {
                sAppVersionName = com.tencent.qmethod.pandoraex.monitor.InstalledAppListMonitor
                        .getPackageInfo(context.getPackageManager(), context.getPackageName(), 0).versionName;
            }
        } catch (Exception e) {
            TVCommonLog.e(TAG, "NameNotFoundException: " + e.toString());
            return "0";
        }

        return sAppVersionName;
    }

    public static PackageInfo getPackageInfo(Context context, String packageName) {
        return getPackageInfo(context, packageName, 0);
    }

    /**
     * 获取应用包信息
     */
    public static PackageInfo getPackageInfo(Context context, String packageName, int flag) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = com.tencent.qmethod.pandoraex.monitor.InstalledAppListMonitor
                    .getPackageInfo(context.getPackageManager(), packageName, flag);
        } catch (PackageManager.NameNotFoundException e) {
            if (TVCommonLog.isDebug()) {
                TVCommonLog.e(TAG, "getPackageInfo error:" + e.getMessage() + " flag=" + flag);
            }
        }

        return packageInfo;
    }

    /**
     * 安全处理, Android N 及以上去掉 MODE_WORLD_READABLE、MODE_WORLD_WRITEABLE、MODE_MULTI_PROCESS 标志
     */
    public static int getSafeMode(int flag) {
        // MODE_MULTI_PROCESS
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Each bit is removed by subtraction only after testing that it is set, which amounts
            // to clearing it. For example, 7 (all three bits) becomes 0 and 5 becomes 0, while
            // other bits pass through. Below N the flag is returned as given.
            if ((flag & 0x4) == 0x4) {
                flag -= 0x4;
            }

            // MODE_WORLD_READABLE
            if ((flag & 0x1) == 0x1) {
                flag -= 0x1;
            }

            // MODE_WORLD_WRITEABLE
            if ((flag & 0x2) == 0x2) {
                flag -= 0x2;
            }
        }
        return flag;
    }


    /**
     * 安全获取SharedPreferences
     */
    public static android.content.SharedPreferences getSharedPreferences(Context context, String name,
            int mode) {
        android.content.SharedPreferences sp = null;
        // Returns null for a null context or empty name, and also when the lookup below throws.
        if (context == null || TextUtils.isEmpty(name)) {
            return null;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // getSafeMode repeats the N check itself, so modes are altered only on N and later.
            mode = getSafeMode(mode);
        }

        try {
            sp = INVOKEVIRTUAL_com_lanvenex_video_util_AppUtils_com_tencent_qqlivetv_hooksp_SharedPreferencesHooker_getSharedPreferences(context, name, mode);
        } catch (Exception e) {
            TVCommonLog.e(TAG, "getSharedPreferences failed with exception: " + e);
        }
        return sp;
    }

    public static android.content.SharedPreferences INVOKEVIRTUAL_com_lanvenex_video_util_AppUtils_com_tencent_qqlivetv_hooksp_SharedPreferencesHooker_getSharedPreferences(
            Context context, String name, int mode) {
        android.content.SharedPreferences sharedPreferences = null;
        // When CommonCfgUtils.isSupportHookSp is false, the pool is asked to force a file-backed
        // instance.
        boolean forceFileSp = ! CommonCfgUtils.isSupportHookSp();
        sharedPreferences = storage.SharedPrefsPool.getInstance().obtainPreferences(name, mode, context.getApplicationContext(), forceFileSp);
        // If the pool yields nothing, the platform SharedPreferences for the same name and mode is
        // returned.
        if (sharedPreferences == null) {
            sharedPreferences = context.getSharedPreferences(name, mode);
        }
        return sharedPreferences;
    }

    /**
     * States stored per package by getAppInstallState.
     */
    enum InstallState {
        UNINSTALLED,
        INSTALL_BUT_DISABLED,
        INSTALLED_AND_ENABLED,
    }

    /**
     * 缓存应用安装状态
     */
    private final static HashMap<String, InstallState> sInstalledAppCache = new HashMap<>();

    public static InstallState getAppInstallState(String appPackage) {
        // Each package is resolved once and the state kept in the cache, so later installs or
        // removals are not seen by later calls. A stored null reads back as null and triggers a
        // new lookup.
        InstallState state = sInstalledAppCache.get(appPackage);
        if (state == null) {
            Context appContext = ApplicationConfig.getAppContext();
            if (appContext == null) {
                TVCommonLog.e(TAG, "no context to get install state for: " + appPackage);
                // Without an application context nothing is cached and null is returned.
                return null;
            }

            PackageInfo packageInfo = getPackageInfo(appContext, appPackage);
            if (packageInfo == null) {
                state = InstallState.UNINSTALLED;
            } else if (packageInfo.applicationInfo == null) {
                state = null;
            } else {
                // A found package with application info maps to enabled or disabled by
                // applicationInfo.enabled.
                state = packageInfo.applicationInfo.enabled ? InstallState.INSTALLED_AND_ENABLED : InstallState.INSTALL_BUT_DISABLED;
            }
            if (TVCommonLog.isDebug()) {
                TVCommonLog.i(TAG, "getAppInstallState for: " + appPackage+", state:" + state);
            }
            sInstalledAppCache.put(appPackage, state);
        }
        return state;
    }

    public static boolean isAppInstallEnabled(String appPackage) {
        // True only for a package that is installed and enabled.
        return getAppInstallState(appPackage) == InstallState.INSTALLED_AND_ENABLED;
    }

    public static boolean isAppInstalled(String appPackage) {
        InstallState state = getAppInstallState(appPackage);
        // Anything but UNINSTALLED counts, including a disabled package and a null state.
        return state != InstallState.UNINSTALLED;
    }

    /**
     * 是否为第一次安装
     * @return true 程序是第一次安装
     */
    public static boolean isFirstInstallation(Context context) {
        if(context == null) {
            return false;
        }
        try {
            String packageName = context.getPackageName();
            PackageManager manager = context.getPackageManager();
            PackageInfo info = com.tencent.qmethod.pandoraex.monitor.InstalledAppListMonitor.getPackageInfo(manager, packageName, 0);
            // Equal first-install and last-update times mean the package has not been updated
            // since it was installed.
            return info.firstInstallTime == info.lastUpdateTime;
        } catch (Exception e) {
            TVCommonLog.e(TAG, "NameNotFoundException: " + e.toString());
        }
        return false;
    }

    /**
     * 判断当前的app是否是前台
     *
     * @return 当前 app 是否是前台
     */
    public static boolean isAppOnForeground(Context context) {
        if (context == null) {
            return false;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        if (applicationInfo != null && applicationInfo.targetSdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
            List<ActivityManager.RunningAppProcessInfo> appProcesses = ColorParser.getRunningAppProcesses(am);
            if (appProcesses == null || appProcesses.size() == 0) {
                return false;
            }

            // 只看第一个包含本应用包名的进程
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                // Substring match, so a process named like "<package>:remote" also matches; the
                // first matching process in the list decides the result.
                if (appProcess.processName.contains(context.getPackageName())) {
                    return appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                        && appProcess.importanceReasonCode == 0;
                }
            }

        } else {
            // Below LOLLIPOP the app is in front only when the top task's top activity belongs to
            // this package.
            List<ActivityManager.RunningTaskInfo> runningList = ColorParser.getRunningTasks(am, 1);
            if (runningList != null && runningList.size() > 0) {
                ActivityManager.RunningTaskInfo task = runningList.get(0);
                if (task != null && task.topActivity != null) {
                    if (TextUtils.equals(context.getPackageName(), runningList.get(0).topActivity.getPackageName())) {
                        return true;
                    }
                }
            }
        }

        return false;
    }
    public static String getFileNameByPackageName(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return "";
        }
        // For example, "com.a.b" becomes "com_a_b.apk"; null or empty input gives "".
        return packageName.replace(".", "_") + ".apk";
    }

    /**
     * 是否已经在顶层
     */
    public static boolean isActivityOnTop(Context context, String className) {
        // Compares against the full class name of the top task's activity; a null className never
        // matches.
        if(className != null && TextUtils.equals(AppUtils.getTopActivity(context), className)){
            TVCommonLog.i(TAG, className+" is on the top");
            return true;
        }
        return false;
    }



    /**
     * 确认当前activity是否是正在运行的应用
     */
    public static boolean isAnyActivityOnTop(Context context, String className) {
        // Compares against getAnyTopActivity, whose class part is "unknown" on the process-list
        // path.
        if(className != null && TextUtils.equals(AppUtils.getAnyTopActivity(context), className)){
            TVCommonLog.i(TAG, className+" is on the top");
            return true;
        }
        return false;
    }

    //get last install apk time
    public static long getAppInstallTime(Context context) {
        if (context == null) {
          return 0 ;
        }
        PackageManager pm = context.getPackageManager();
        ApplicationInfo appInfo;
        long installTime = 0;

        try {
          appInfo = pm.getApplicationInfo(context.getPackageName(), 0);
          String sourceDir = appInfo.sourceDir;
          File file = new File(sourceDir);
          // Takes the APK file's last-modified time, in seconds, as the install time; any failure
          // leaves 0.
          installTime  = file.lastModified()/1000;
        } catch (PackageManager.NameNotFoundException e) {
          TVCommonLog.e(TAG, "NameNotFoundException: " + e.toString());
        } catch (Exception e) {
        }
        return installTime;
    }

    public static int getTargetSdkVersion(Context context) {
        // Cached after a successful lookup; a failed lookup keeps -1 and is retried on the next
        // call.
        if (sMyTargetSdkVersion == NOT_SUPPORT_TARGETSDVERSION) {
            sMyTargetSdkVersion = getTargetSdkVersion(context, context.getPackageName());
        }
        return sMyTargetSdkVersion;
    }

    public static int getTargetSdkVersion(Context context, String packageName) {
        PackageInfo packageInfo = getPackageInfo(context, packageName);
        if (packageInfo != null) {
            // The package's declared target SDK, or -1 when the package is not found.
            return packageInfo.applicationInfo.targetSdkVersion;
        } else {
            return NOT_SUPPORT_TARGETSDVERSION;
        }
    }

    public static int getColorFromStr(String mcolor) {
        int rgb = 0;
        try {
            // Any Throwable from parsing yields 0.
            rgb  = ColorParser.parseColor(mcolor);
        } catch (Throwable e) {
            TVCommonLog.i(TAG, "getColorWithAlpha "+e);
        }
        return rgb;
    }


}
