/*
 * Static helpers that the push message code calls for device, package, preference and time data:
 * guid lookup across several sources, link scheme rewriting, action JSON parsing, date formatting
 * and top-task queries. Many helpers read other packages' shared preferences through
 * createPackageContext and return empty strings or fixed defaults when anything throws. All int
 * preference reads and writes go through one lazily created remote preferences instance. getGuid
 * depends on the filter type held by MsgFilterMng, so that singleton should be initialized before
 * guids are requested.
 */
package com.lanvenex.msg.lib.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.lanvenex.msg.lib.item.PushMsgItem;
import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.video.helper.DeviceHelper;
import com.lanvenex.video.util.AppUtils;
import com.lanvenex.video.util.MmkvUtils;
import com.tencent.caster.context.ContextOptimizer;
import com.tencent.qmethod.pandoraex.monitor.DeviceInfoMonitor;
import com.tencent.qmethod.pandoraex.monitor.InstalledAppListMonitor;
import com.tencent.qmethod.pandoraex.monitor.ReflectMonitor;
import com.tencent.qqlivetv.framemgr.ActionValueMap;

import java.io.File;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import jq.ColorParser;

import com.lanvenex.sharedpreference.RemotePrefsUri;
import com.lanvenex.sharedpreference.RemoteSharedPreferences;

import app.msg.ActionValueParser;

import org.json.JSONException;
import org.json.JSONObject;

import app.core.ActionRequest;
import com.lanvenex.video.R;
import app.core.PushLog;

public class PluginAppUtils2 {

    /**
     * Cached by getPreferences and stays null until a call passes a non-null context.
     */
    private static SharedPreferences preferences;

    /**
     * Assumes at least one running task is returned. An empty list or a null topActivity throws
     * instead of returning null, unlike getTopPackageName.
     */
    public static String getTopActivityShortClassName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningTaskInfo rti = ColorParser.getRunningTasks(am, 1).get(0);
        return rti.topActivity.getShortClassName();
    }
    /**
     * True only for type 228 with a non-empty "cid" entry. A null map, a missing key or any other
     * type gives false.
     */
    public static boolean hasCid(int type, ActionValueMap valuemap) {
        if (type == 228 && valuemap != null && valuemap.containsKey("cid")) {
            String tmp = valuemap.getString("cid");
            if (!TextUtils.isEmpty(tmp))
                return true;
        }
        return false;
    }

    public static boolean needFixExternalPullUp() {
        return TvBaseHelper.isNeedFixExternalPullUp();
    }

    public static boolean isTransmitPT() {
        return TvBaseHelper.isTransmitPT();
    }

    public static String replaceScheme(Context context, String itemStr) {
        if (!TextUtils.isEmpty(itemStr) && itemStr.startsWith("tenvideo2")){
            itemStr = getAppScheme(context) + itemStr.substring(9);//tenvideo2
        }
        return itemStr;
    }

    /**
     * apply writes asynchronously. The call silently does nothing when no preferences instance can
     * be created, for example a null context on first use.
     */
    public static void putIntPreference(Context context, String key, int value) {
        SharedPreferences preferences = getPreferences(context);
        if (preferences == null) {
            return;
        }
        SharedPreferences.Editor editor =  preferences.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    /**
     * commit writes synchronously before returning, unlike putIntPreference.
     */
    public static void putIntPreferenceCommit(Context context, String key, int value) {
        SharedPreferences preferences = getPreferences(context);
        if (preferences == null) {
            return;
        }
        SharedPreferences.Editor editor =  preferences.edit();
        editor.putInt(key, value);
        editor.commit();
    }


    public static void sendRedDotStatus(Context context, int status) {
        if (context != null) {
            PushLog.logInfo("PluginAppUtils", "reddot PushMsgCallBack updateRedDotStatus");
            // Committed before the broadcast so that receivers reading "red_dot_status" from
            // preferences already see the new status.
            putIntPreferenceCommit(context, "red_dot_status", status);
            Intent intent = new Intent("com.lanvenex.video.MSG_RED_DOT_UPDATE_ACTION");
            intent.putExtra("red_dot_status", status);
            ContextOptimizer.sendBroadcast(context, intent);
        }
    }


    public static long getServerTime() {
        return RenbeLixManager.getInstance().getCurrentTimeSync();
    }

    /**
     * Returns null for empty input, malformed JSON, or an actionId that is missing or not
     * positive, since optInt yields 0 when the key is absent. A missing "actionArgs" object gives
     * an empty map. For example, {"actionId":5} gives ActionRequest(5, empty map).
     */
    public static ActionRequest parseActionParams(String actionParamStr) {
        ActionRequest ret = null;
        if (TextUtils.isEmpty(actionParamStr)) {
            return ret;
        }

        try {
            JSONObject json = new JSONObject(actionParamStr);

            int actionId = json.optInt("actionId");
            JSONObject actionParams = json.optJSONObject("actionArgs");
            if (actionId > 0) {
                ActionValueMap valueMap = null;
                boolean isOnlyLink = ActionValueParser.isSpecialType(actionId);
                if (actionParams != null) {
                    valueMap = ActionValueParser.parseActionValueMap(isOnlyLink, actionParams);
                } else {
                    valueMap = new ActionValueMap();
                }

                ret = new ActionRequest(actionId, valueMap);
            }
        } catch (JSONException e) {
            PushLog.logError("PluginAppUtils", "getActionParams err：" + e);
        }
        return ret;
    }

    /**
     * Returns the modification time of the installed APK in whole seconds. It returns 0 when the
     * lookup throws, and File.lastModified also yields 0 when the file cannot be read.
     */
    public static long getApkModifiedTime(Context context) {
        PackageManager pm = context.getPackageManager();
        //得到安装这个apk的信息
        try {
            ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), 0);
            //安装apk的全路径
            String apkPath = appInfo.sourceDir;

            File file = new File(apkPath);
            return file.lastModified() / 1000;
        }
        catch(Exception e) {
        }
        return 0;
    }

    /**
     * Filled on the first getAppScheme call and never re-read after that.
     */
    private static String appScheme = "";
    /**
     * Reads the APP_SCHEME meta-data entry only while the cache is empty. A missing bundle throws
     * inside the try, and a missing key leaves the cache empty; both end with "tenvideo2" cached,
     * so replaceScheme then leaves links unchanged.
     */
    public static String getAppScheme(Context context) {
        Bundle metaData = null;
        try {
            if (TextUtils.isEmpty(appScheme)) {
                PackageManager packageManager = context.getPackageManager();
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(),
                        PackageManager.GET_META_DATA);
                metaData = applicationInfo.metaData;
                appScheme = metaData.getString("APP_SCHEME");
            }
        } catch (Exception e) {
            PushLog.logError("PluginAppUtils", e.getMessage());
        }
        if (TextUtils.isEmpty(appScheme)) {
            appScheme = "tenvideo2";
        }
        return appScheme;
    }

    public static String getAppVersionName(Context context) {
        // The default is kept only when the package lookup throws. A package whose versionName is
        // null makes this return null.
        String versionName = "1.1.0";
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packInfo = InstalledAppListMonitor.getPackageInfo(packageManager,context.getPackageName(), 0);
            versionName = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }catch (RuntimeException e){

        }
        return versionName;
    }

    /**
     * "live_video_update" items use itemName as the title, and every other item uses its context
     * field.
     */
    public static String getItemTitle(PushMsgItem item) {
        if ("live_video_update".equalsIgnoreCase(item.actionName)) {
            return item.itemName;
        }
        return  item.context;
    }

    public static String getDeviceModel() {
        return DeviceInfoMonitor.getModel();
    }

    public static String getCurrentDateTime() {
        // Builds a new formatter on each call, using the default locale and time zone, with
        // slash-separated fields.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd/HH/mm/ss");
        Date currentTime = new Date();
        return formatter.format(currentTime);
    }

    /**
     * For any filter other than ALL, it asks DeviceHelper.getGUID by reflection and then this
     * package's Cocos2dxPrefsFile. For ALL, it tries the auto-upgrade package's box guid, then the
     * system property, then the tvvideo package's preferences, then the video package's
     * preferences, and stops at the first non-empty value.
     */
    public static String getGuid(Context context) {
        String guid = "";
        MsgFilterMng.MsgFilterType filter = MsgFilterMng.getInstance().getFilterType();
        if (filter != MsgFilterMng.MsgFilterType.ALL) {
            String innerJarGuid = getInnerGuid();
            if (TextUtils.isEmpty(innerJarGuid)) {
                innerJarGuid = getOwnGuid(context);
                PushLog.logInfo("PluginAppUtils", "getGUID, innerJarGuid: " + innerJarGuid);
            }
            guid = innerJarGuid;
            // The lookups above still run and are logged, but NONE always discards their result.
            if (filter == MsgFilterMng.MsgFilterType.NONE) {
                guid = "";
            }
            PushLog.logInfo("PluginAppUtils", "innerJarGuid: " + guid + ", filter: " + filter);
            return guid;
        }

        guid = PluginAppUtils2.getBoxGuid(context);
        if(TextUtils.isEmpty(guid)) {
            PushLog.logDebug("PluginAppUtils", "share guid is invalided, try get rom guid");
            guid = PluginAppUtils2.getSystemProperty("persist.sys.tencent.guid", "");
            // The literal "invalid" from the property is treated the same as no guid.
            if (TextUtils.isEmpty(guid) || "invalid".equalsIgnoreCase(guid)) {
                PushLog.logDebug("PluginAppUtils", "rom guid is invalided, try get video guid");
                try {
                    if (PluginAppUtils2.isPackageInstalled(context, "com.lanvenex.tvvideo")) {
                        PushLog.logDebug("PluginAppUtils", "try get video guid pckg:com.lanvenex.tvvideo");
                        Context videoContext = context
                                .createPackageContext("com.lanvenex.tvvideo",
                                        Context.CONTEXT_IGNORE_SECURITY);
                        SharedPreferences settings = AppUtils.getSharedPreferences(videoContext,
                                "open_preferences", Context.MODE_MULTI_PROCESS);
                        guid = settings.getString("guid", "");
                    }
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                    PushLog.logError("PluginAppUtils", "try get video guid pckg:com.lanvenex.tvvideo exception");
                }
            }
        }

        // Runs whenever guid is still empty, including after the com.lanvenex.tvvideo attempt has
        // failed.
        if(TextUtils.isEmpty(guid) && PluginAppUtils2.isPackageInstalled(context, "com.lanvenex.video")) {
            try {
                Context videoContext = context.createPackageContext("com.lanvenex.video", Context.CONTEXT_IGNORE_SECURITY);
                SharedPreferences settings = AppUtils.getSharedPreferences(videoContext, "open_preferences", Context.MODE_MULTI_PROCESS);
                guid = settings.getString("guid", "");
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                PushLog.logError("PluginAppUtils", "try get video guid pckg:com.lanvenex.video exception");
            }
        }
        return guid;
    }

    /**
     * Returns an empty string when the stored value is absent or the MMKV read throws.
     */
    public static String getVideoCookie() {
       String serviceCookie = "";
        try {
            serviceCookie = MmkvUtils.getString("video_cookie", "");
        } catch (Exception e) {
            PushLog.logDebug("PluginAppUtils", "ex: " + e.toString());
        }
        return serviceCookie;
    }

    /**
     * Calls the static getGUID with a null receiver through the monitor wrapper. Any exception or
     * null result gives an empty string.
     */
    private static String getInnerGuid() {
        Method method;
        String innerGuid = "";
        try {
            Class cls = Class.forName(DeviceHelper.class.getName());
            method = cls.getMethod("getGUID");
            Object objRet = null;
            objRet = ReflectMonitor.invoke(method,null);
            if (objRet != null) {
                innerGuid = objRet.toString();
            }
        }
        catch (Exception e) {
            PushLog.logError("PluginAppUtils", "getInnerGUID, e: " + e.toString());
        }
        return innerGuid;
    }

    /**
     * Calls the static getTvAppQua(false) by reflection. Any exception, including one raised while
     * logging a null result, makes it return an empty string.
     */
    public static String getTvAppQua() {
        Method method;
        String innerGuid = "";
        try {
            Class cls = Class.forName(DeviceHelper.class.getName());
            method = cls.getMethod("getTvAppQua", boolean.class);
            Object objRet = null;
            objRet = ReflectMonitor.invoke(method, null, false);
            PushLog.logInfo("PluginAppUtils", "getTvAppQUA: " + objRet.toString());
            if (objRet != null) {
                innerGuid = objRet.toString();
            }
        }
        catch (Exception e) {
            PushLog.logError("PluginAppUtils", "getTvAppQUA, e: " + e.toString());
        }
        return innerGuid;
    }

    /**
     * True only when package info is found and its application package name matches pkgName
     * ignoring case. A lookup that throws, such as for an uninstalled package, gives false.
     */
    public static boolean isPackageInstalled(Context context, String pkgName) {
        PackageInfo info = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            info = InstalledAppListMonitor.getPackageInfo(packageManager,pkgName, 0);
            if (info != null && info.applicationInfo != null &&
                    pkgName.equalsIgnoreCase(info.applicationInfo.packageName)) {
                return true;
            }
        }
        catch (Exception e) {
            PushLog.logDebug("PluginAppUtils", "packageName: " + pkgName + ", ex: " + e.toString());
        }
        return false;
    }

    /**
     * Returns defaultValue when no preferences instance exists, as well as when the key is absent.
     */
    public static int getIntPreference(Context context, String key, int defaultValue) {
        SharedPreferences preferences = getPreferences(context);
        if (preferences == null) {
            return defaultValue;
        }
        return preferences.getInt(key, defaultValue);

    }

    /**
     * Prefers appPath and uses jumpUri only when appPath is empty, then rewrites the scheme.
     */
    public static String getItemLink(Context context, PushMsgItem item) {
        String itemStr = item.appPath;
        if (TextUtils.isEmpty(itemStr)) {
            itemStr = item.jumpUri;
        }
        return replaceScheme(context, itemStr);
    }

    /**
     * 格式化时间
     *
     * @param context
     * @param time millisecond long
     */
    public static String formatTime(Context context, long time) {
        // 格式化时间
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd");
        String datePrev = simpleDateFormat.format(time);
        // The comparison uses server time rather than the device clock, so "today" follows the
        // server's date formatted in the local time zone.
        String dateNow = simpleDateFormat.format(getServerTime());

        SimpleDateFormat simpleDateFormatHMS = new SimpleDateFormat("yyyy/MM/dd/HH/mm/ss");
        // 2018/06/05/14/39/54
        String dateFormatHMS = simpleDateFormatHMS.format(time);
        // HH
        String itemTimeHH = dateFormatHMS.split("/")[3];
        // mm
        String itemTimemm = dateFormatHMS.split("/")[4];

        // Same calendar day gives "today HH:mm", built from the fields split out of the full
        // timestamp.
        if (TextUtils.equals(datePrev, dateNow)) {
            return context.getString(R.string.today) + " "
                    + itemTimeHH + ":" + itemTimemm;
        } else {
            try {
                // The first 8 characters are "yyyy/MM/", so this compares year and month only.
                String nowYearMonth = dateNow.substring(0, 8);
                String prevYearMonth = datePrev.substring(0, 8);
                // 当前日
                String nowDay = dateNow.split("/")[2];
                // 消息日
                String prevDay = datePrev.split("/")[2];

                // Yesterday requires the same year and month and a day number exactly one lower.
                // For example, now 2018/06/05 with a message on 2018/06/04 gives "yesterday
                // 14:39", while now 2018/06/01 with a message on 2018/05/31 falls through to the
                // plain date.
                if (TextUtils.equals(nowYearMonth, prevYearMonth) && (Integer.valueOf(nowDay) - 1) == Integer.valueOf(prevDay)) {
                    return context.getString(R.string.yesterday) + " "
                            + itemTimeHH + ":" + itemTimemm;
                }

            } catch (Exception e) {
                PushLog.logError("PluginAppUtils", "getFormatTime error: " + e.getMessage());
            }
        }

        // Any other date, and any parse failure above, returns the message date as "yyyy/MM/dd".
        return datePrev;
    }

    /**
     * Parses the text after the last "/": "a/b/12" gives 12, and a string with no slash is parsed
     * whole. Empty input, a trailing slash or non-numeric text gives -1.
     */
    public static int parseTrailingInt(String data) {
        int result = -1;
        if(TextUtils.isEmpty(data))
            return result;
        int index = data.lastIndexOf("/");
        String modeId = data.substring(index + 1);
        if (TextUtils.isEmpty(modeId))
            return result;

        try {
            result = Integer.valueOf(modeId);
        }
        catch(Exception e) {
        }
        return result;
    }

    /**
     * Reads the "serverEvn" key from this package's own Cocos2dxPrefsFile and returns an empty
     * string on any failure.
     */
    public static String getServerEnv(Context context) {
        String serverEnv = "";
        try {
            String packageName = context.getPackageName();
            Context videoContext = context.createPackageContext(packageName, Context.CONTEXT_IGNORE_SECURITY);
            SharedPreferences serverEnvSharedPreferences = null;
            serverEnvSharedPreferences = AppUtils.getSharedPreferences(videoContext,
                    "Cocos2dxPrefsFile", Context.MODE_MULTI_PROCESS | Context.MODE_WORLD_READABLE);
            serverEnv = serverEnvSharedPreferences.getString("serverEvn", "");

        } catch (Exception e) {
            PushLog.logDebug("PluginAppUtils", "ex: " + e.toString());
        }
        return serverEnv;
    }

    /**
     * Reads "box_guid" from the auto-upgrade package's "autoupgrade_pref". It returns an empty
     * string when that package is missing or the read throws.
     */
    public static String getBoxGuid(Context context) {
        String guid = "";
        try {
            Context videoContext = context.createPackageContext("com.lanvenex.autoupgrade", Context.CONTEXT_IGNORE_SECURITY);
            SharedPreferences serverEnvSharedPreferences = null;
            serverEnvSharedPreferences = AppUtils.getSharedPreferences(videoContext,
                    "autoupgrade_pref", Context.MODE_MULTI_PROCESS | Context.MODE_WORLD_READABLE);
            guid = serverEnvSharedPreferences.getString("box_guid", "");
        } catch (Exception e) {
            PushLog.logDebug("PluginAppUtils", "ex: " + e.toString());
        }
        return guid;
    }

    /**
     * Reads "guid" from this package's own Cocos2dxPrefsFile and returns an empty string on any
     * failure. getGuid uses it as the second source for non-ALL filters.
     */
    public static String getOwnGuid(Context context) {
        String guid = "";
        try {
            String packageName = context.getPackageName();
            Context videoContext = context.createPackageContext(packageName, Context.CONTEXT_IGNORE_SECURITY);
            SharedPreferences serverEnvSharedPreferences = null;
            serverEnvSharedPreferences = AppUtils.getSharedPreferences(videoContext,
                    "Cocos2dxPrefsFile", Context.MODE_MULTI_PROCESS | Context.MODE_WORLD_READABLE);
            guid = serverEnvSharedPreferences.getString("guid", "");

        } catch (Exception e) {
            PushLog.logDebug("PluginAppUtils", "ex: " + e.toString());
        }
        return guid;
    }

    /**
     * Synchronized so that concurrent first calls create a single instance. The package of the
     * first non-null context fixes the preferences URI for all later calls, whatever context they
     * pass.
     */
    private static synchronized SharedPreferences getPreferences(Context context) {
        if(preferences == null && context != null)
        {
            preferences = RemoteSharedPreferences.getPreferences(context, RemotePrefsUri.buildSharedPrefsUri(context.getPackageName()), "MsgPrefsFile");
        }
        return preferences;
    }

    /**
     * Invokes SystemProperties.get(key, default) by reflection. Any failure returns defaultValue
     * unchanged.
     */
    public static String getSystemProperty(String key, String defaultValue) {
        String value = defaultValue;
        try {
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            Method get = systemProperties.getDeclaredMethod("get",
                    String.class, String.class);
            value = (String) ReflectMonitor.invoke(get,systemProperties,key, defaultValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * "1.1.1" is returned when the incremental build property cannot be read.
     */
    public static String getRomVersion() {
        String romVersion = "1.1.1";
        try {
            romVersion = PluginAppUtils2.getSystemProperty("ro.build.version.incremental", romVersion);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return romVersion;
    }

    /**
     * "live_video_update" items use titleTips. Other items use itemName, or focusName when
     * itemName is empty.
     */
    public static String getItemSubTitle(PushMsgItem item) {
        if ("live_video_update".equalsIgnoreCase(item.actionName)) {
            return item.titleTips;
        }

        if (TextUtils.isEmpty(item.itemName)) {
            return  item.focusName;
        }
        return  item.itemName;
    }

    /**
     * Returns null when the context is null, no task info is returned, or the top task has no top
     * activity.
     */
    public static String getTopPackageName(Context context) {
        if (context == null) {
            return null;
        }
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = ColorParser.getRunningTasks(activityManager, 1);
        if (runningTaskInfos != null && !runningTaskInfos.isEmpty()) {
            ComponentName componentName = runningTaskInfos.get(0).topActivity;
            if (componentName != null) {
                return componentName.getPackageName();
            }
        }

        return null;
    }

    /**
     * Gives the fully qualified class name, and shares getTopActivityShortClassName's assumption
     * that at least one running task is returned.
     */
    public static String getTopClassName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningTaskInfo rti = ColorParser.getRunningTasks(am, 1).get(0);
        return rti.topActivity.getClassName();
    }
}
