/*
 * Collects device identity, crash and lifecycle data into property bags and hands them to the
 * statistics helpers. Static fields cache identifiers (QUA, GUID, device ids, MAC address,
 * session) on first use by reportAppStart and setRenderTimeParams. sAppContext, set through
 * setApplicationContext, gates most methods that touch preferences. Crash state crosses launches:
 * saveCrashInfo writes counters into the "crash_stat" preferences, and the next reportAppStart
 * reads, reports and removes them. recordPushCrash keeps a rolling set of push crash times in its
 * own preferences and raises a flag that getPushCrashCondition reads, while begin/end KV events
 * pair up through a synchronized map of start times.
 */
package com.tencent.qqlivetv.model.stat;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import app.config5.CommonCfgUtils;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.lanvenex.utils.common.DateTimeUtils;
import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.helper.CapabilityHelper;
import com.lanvenex.video.helper.DeviceHelper;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.logic.stat.NullableProperties;
import com.lanvenex.video.logic.stat.StatHelper;
import com.tencent.qqlivetv.model.stat.UniformStatData;
import com.lanvenex.video.util.AppUtils;
import com.lanvenex.video.util.MmkvUtils;
import com.lanvenex.video.util.NetworkUtils;
import com.lanvenex.video.util.ThreadPoolUtils;

import storage.SharedPrefsPool;

import app.stat.StatCgiUtil;
import com.tencent.qqlivetv.tvnetwork.export.model.CgiAccessQualityData;

import com.tencent.qqlivetv.datong.AppStartInfoProvider;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;

/**
 * Every member is static, so the cached identifiers and the context below are shared by all
 * callers in the process.
 */
public class StatUtil {
    /**
     * These identifiers start null and are filled on demand by reportAppStart or
     * setRenderTimeParams. Because the checks use TextUtils.isEmpty, an empty lookup result is
     * retried on the next call rather than cached.
     */
    private static String QUA = null;
    private static String GUID = null;
    private static String APK_NAME = null;
    private static String TV_APP_DEVID = null;
    private static String TV_COMM_DEVID = null;
    private static String TV_COMM_DEVID_SEQ = null;
    /**
     * Set through setApplicationContext. While it is null, reportAppInstalledEvent, saveCrashInfo,
     * reportRenderTimeEvent and the push crash methods return early, and reportAppStart sends
     * nothing.
     */
    public static Context sAppContext = null;
    /**
     * Created once by refreshAppSession as a random UUID. Reports put "" in its place while it is
     * still null.
     */
    private static String s_Session = null;
    /**
     * Starts as "" so that the first reportAppStart fetches the Ethernet MAC address.
     */
    private static String s_EthMac = "";
    /**
     * Filled only by setRenderTimeParams, with "ethernet" or "wifi". Once non-empty it is never
     * reassigned, so it reflects the network at the first render-time report.
     */
    private static String s_NetType = "";
    /**
     * Written only by setOpenShowReport, and only when the computed value differs.
     */
    private static boolean mOpenShowReport = false;
    public static HashSet<String> sCgiReportFilters = new HashSet<>();

    /**
     * setOpenShowReport divides this value into time windows, so the bucket a device falls into
     * depends on this time source.
     */
    public static long getAlignedTimeMillis() {
        return RenbeLixManager.getInstance().getCurrentTimeSync();
    }

    /**
     * The H5, login and upgrade reports each start from this object before setting their element
     * data.
     */
    public static UniformStatData getInitedStatData() {
        return StatHelper.getInitedStatData();
    }

    /**
     * Probes by reflection whether SharedPreferences declares getStringSet. Any of the three
     * caught exceptions yields false and is logged; the final result is logged at error level even
     * when it is true. The probe is not cached, so each call repeats the reflection.
     */
    public static boolean getIsSupportSpStringSet() {
        boolean isSupport = true;
        try {
            Class.forName("android.content.SharedPreferences").getDeclaredMethod("getStringSet", String.class, Set.class);
        } catch (ClassNotFoundException e) {
            TVCommonLog.e("StatUtil", "getIsSupportSpStringSet ClassNotFoundException");
            isSupport = false;
        } catch (NoSuchMethodException e2) {
            TVCommonLog.e("StatUtil", "getIsSupportSpStringSet NoSuchMethodException");
            isSupport = false;
        } catch (SecurityException e3) {
            TVCommonLog.e("StatUtil", "getIsSupportSpStringSet SecurityException");
            isSupport = false;
        }
        TVCommonLog.e("StatUtil", "getIsSupportSpStringSet isSupport: " + isSupport);
        return isSupport;
    }

    /**
     * A null value passes through unchanged. For example, "abcdef" with maxLength 4 gives "abcd",
     * and "abc" with 4 is returned as is. maxLength must not be negative, since a negative limit
     * reaches substring and throws.
     */
    public static String getLengthLimitedString(String value, int maxLength) {
        return (value == null || value.length() <= maxLength) ? value : value.substring(0, maxLength);
    }

    public static String getPullFrom() {
        return StatHelper.getPullFrom();
    }

    /**
     * The work runs on the IO pool so that the preference reads and the synchronous commit stay
     * off the calling thread. Each run records one crash time and may raise the condition flag
     * that getPushCrashCondition reads.
     */
    public static void recordPushCrash() {
        ThreadPoolUtils.execIo(new Runnable() {
            // Uses the pool-provided preferences when there are any, otherwise the context's own
            // file. The name and mode match getPushCrashPreferences, so both paths read the same
            // data.
            public static SharedPreferences getCrashPushPreferences(Context context, String name, int mode) {
                boolean isSupportHookSp = CommonCfgUtils.isSupportHookSp();
                SharedPreferences p = SharedPrefsPool.getInstance().obtainPreferences(name, mode, context.getApplicationContext(), !isSupportHookSp);
                return p == null ? context.getSharedPreferences(name, mode) : p;
            }

            @Override
            public void run() {
                // The context is read when the task runs, not when it is posted. A null context
                // skips the whole record.
                Context context = StatUtil.sAppContext;
                if (context != null) {
                    SharedPreferences preferences = getCrashPushPreferences(context, "ktcp_crash_push_info_sp", 0);
                    // This count of all recorded crashes is incremented only at the end, after the
                    // window check has used the previous value.
                    int count = preferences.getInt("ktcp_crash_push_info_count", 0);
                    // Returning here leaves both the count and the time set untouched.
                    if (!StatUtil.getIsSupportSpStringSet()) {
                        return;
                    }
                    // The set is null on the first crash and again after clearPushCrashSp.
                    Set<String> timeSet = preferences.getStringSet("ktcp_crash_push_info_time", null);
                    if (timeSet != null) {
                        TVCommonLog.i("StatUtil", "recordPushCrash , count: " + count + ", timeSetSize: " + timeSet.size());
                    }
                    SharedPreferences.Editor editor = preferences.edit();
                    TreeSet<String> result;
                    if (timeSet != null) {
                        // Copying into a new TreeSet avoids editing the set instance the
                        // preferences returned. Entries sort as strings, not numbers: "10000"
                        // sorts before "9000", so "first" is the oldest time only when the entries
                        // have the same number of digits.
                        result = new TreeSet<>(timeSet);
                        TVCommonLog.i("StatUtil", "recordPushCrash, result.size:  " + result.size());
                        // keep the set below 10 entries by dropping its first one
                        if (result.size() >= 10) {
                            result.comparator();
                            result.remove(result.first());
                        }
                        // Times are SystemClock.elapsedRealtime milliseconds, stored as decimal
                        // strings.
                        Long now = SystemClock.elapsedRealtime();
                        String first = result.first();
                        if (!TextUtils.isEmpty(first)) {
                            // The config value "push_crash_maximum_time" is in minutes, and 30 is
                            // the default when it is empty or not positive. A non-numeric value
                            // makes Integer.valueOf throw, which ends the task before anything is
                            // committed.
                            String config = ConfigManager.getInstance().getConfig("push_crash_maximum_time", "");
                            TVCommonLog.i("StatUtil", "recordPushCrash timeDuration: " + config);
                            boolean empty = TextUtils.isEmpty(config);
                            int maxMinutes = 30;
                            if (!empty) {
                                int intValue = Integer.valueOf(config);
                                if (intValue > 0) {
                                    maxMinutes = intValue;
                                }
                            }
                            // The 1000L keeps the product in long arithmetic. For example, the
                            // default of 30 minutes gives 1,800,000 ms, and a config of "5" gives
                            // 300,000 ms.
                            long maxDuration = maxMinutes * 60 * 1000L;
                            // The flag is raised when the first entry lies inside the window and
                            // more than 10 crashes were counted before this one. For example,
                            // count 11, first "1000000" and now 2000000 give a difference of
                            // 1,000,000, which is below 1,800,000, so the flag is set. In this
                            // class only clearPushCrashSp removes the flag again.
                            if (now - Long.valueOf(first) < maxDuration && count > 10) {
                                TVCommonLog.i("StatUtil", "recordPushCrash  CRASH_PUSH_CONDITION_TRUE true");
                                editor.putBoolean("ktcp_crash_push_condition", true);
                            }
                        }
                        // The current time is added after the window check, so this crash is not
                        // part of its own test.
                        result.add(String.valueOf(now));
                    } else {
                        TVCommonLog.i("StatUtil", "recordPushCrash , result the first , time: " + SystemClock.elapsedRealtime());
                        // On the first recorded crash there is nothing to compare against, so only
                        // the time is stored.
                        result = new TreeSet<>();
                        result.add(String.valueOf(SystemClock.elapsedRealtime()));
                    }
                    TVCommonLog.i("StatUtil", "recordPushCrash , result: [" + result.toString() + "], count: " + count);
                    // The count grows on every recorded run, whereas the time set is capped by the
                    // removal above. The count can therefore far exceed 10.
                    editor.putInt("ktcp_crash_push_info_count", count + 1);
                    editor.putStringSet("ktcp_crash_push_info_time", result);
                    // commit writes synchronously and reports success. If it fails, apply retries
                    // the same edits asynchronously.
                    if (!editor.commit()) {
                        TVCommonLog.e("StatUtil", "recordPushCrash commit failed!!!!!");
                        editor.apply();
                    }
                }
            }
        });
    }

    /**
     * An existing session is kept; only a null or empty one gets a new UUID, so the id lasts for
     * the life of the process.
     */
    public static void refreshAppSession() {
        if (TextUtils.isEmpty(s_Session)) {
            s_Session = UUID.randomUUID().toString();
        }
    }

    /**
     * Decides between first install, upgrade or neither by comparing the stored version code and
     * name with the running ones. It stores the current ones and sends an "app_installed" property
     * set when an install or upgrade is found.
     */
    public static void reportAppInstalledEvent() {
        Context context = sAppContext;
        if (context == null) {
            TVCommonLog.e("StatUtil", "reportAppInstalledEvent: sAppContext is null!");
            return;
        }
        boolean isFirstInstall = false;
        boolean isUpgrate = false;
        // A stored code of -1 means no version was ever written, which is treated as a first
        // install.
        int localVersionCode = PreferenceManager.getDefaultSharedPreferences(context).getInt("version_code", -1);
        int curVersionCode = AppUtils.getAppVersionCode();
        if (localVersionCode == -1) {
            TVCommonLog.i("StatUtil", "reportAppInstalledEvent: first install");
            isFirstInstall = true;
            isUpgrate = true;
        } else if (curVersionCode > localVersionCode) {
            TVCommonLog.i("StatUtil", "reportAppInstalledEvent: upgrade");
            isUpgrate = true;
        }
        String curVersionName = AppUtils.getAppVersion();
        String localVersionName = PreferenceManager.getDefaultSharedPreferences(sAppContext).getString("version_name", "");
        // Names are compared only when the codes did not already show an upgrade. A name with more
        // dotted parts counts as an upgrade, while one with fewer parts does not. For names with
        // equal part counts, the parts are compared numerically from the left, for example "8.5.0"
        // to "8.6.0" gives 8=8, then 6>5, so it is an upgrade. Non-numeric parts read as 0.
        if (!isUpgrate) {
            // An empty stored name, such as one from an install that saved only the code, also
            // counts as an upgrade.
            if (TextUtils.isEmpty(localVersionName)) {
                TVCommonLog.i("StatUtil", "reportAppInstalledEvent: prevVersionName is empty!");
                isUpgrate = true;
            } else if (!TextUtils.isEmpty(curVersionName)) {
                String[] localVersionParts = localVersionName.split("\\.");
                String[] curVersionParts = curVersionName.split("\\.");
                if (curVersionParts.length > localVersionParts.length) {
                    TVCommonLog.i("StatUtil", "reportAppInstalledEvent: versionName updated [" + localVersionName + "] --> [" + curVersionName + "]");
                    isUpgrate = true;
                } else if (curVersionParts.length == localVersionParts.length) {
                    for (int i = 0; i < curVersionParts.length; i++) {
                        int prev = 0;
                        try {
                            prev = Integer.parseInt(localVersionParts[i]);
                        } catch (NumberFormatException e) {
                        }
                        int cur = 0;
                        try {
                            cur = Integer.parseInt(curVersionParts[i]);
                        } catch (NumberFormatException e2) {
                        }
                        if (cur > prev) {
                            TVCommonLog.i("StatUtil", "reportAppInstalledEvent: versionName updated [" + localVersionName + "] --> [" + curVersionName + "]");
                            isUpgrate = true;
                            break;
                        }
                    }
                }
            }
        }
        // The write-back happens after the comparison so that the next launch compares against
        // this version. apply stores it asynchronously.
        if (curVersionCode != localVersionCode) {
            PreferenceManager.getDefaultSharedPreferences(sAppContext).edit().putInt("version_code", curVersionCode).apply();
        }
        // An empty current name never overwrites a stored one.
        if (!TextUtils.isEmpty(curVersionName) && !TextUtils.equals(localVersionName, curVersionName)) {
            PreferenceManager.getDefaultSharedPreferences(sAppContext).edit().putString("version_name", curVersionName).apply();
        }
        if (isUpgrate) {
            Properties prop = new NullableProperties();
            // A first install also sets isUpgrate, so this branch is the only place the two cases
            // are told apart.
            String type = isFirstInstall ? "first_install" : "upgrade";
            prop.put("type", type);
            prop.put("version", AppUtils.getAppVersion());
            prop.put("ch", "" + DeviceHelper.getChannelID());
            // The batch id and group are looked up under the current version code in the store
            // that saveBatchInfo writes.
            prop.put("exp_batch_id", getBatchId(curVersionCode));
            prop.put("exp_batch_group", getBatchGroup(curVersionCode));
            // "current_version" carries the previously stored name and "target_version" the
            // running one.
            prop.put("current_version", localVersionName);
            prop.put("target_version", curVersionName);
            reportCustomEvent("app_installed", prop);
        }
    }

    /**
     * Fills the cached identifiers, drains the crash data that saveCrashInfo left from the
     * previous run, and builds the "tv_video_start" properties. They are sent through both
     * trackCustomEventProxy and dtReportTechEvent, but only when sAppContext is set.
     */
    public static void reportAppStart(String pluginInfo, boolean isGamepadConnect) {
        int crashType;
        int childCrashVal;
        int childStartVal;
        int anrNum;
        int childAnrNum;
        String crashTypeStr;
        String pluginInfoStr;
        String crashDesStr;
        // This stays 1 unless a crash stash supplies the foreground state.
        int isForeground = 1;
        TVCommonLog.i("StatUtil", "reportAppStart");
        if (TextUtils.isEmpty(QUA)) {
            QUA = DeviceHelper.getTvAppQua(true);
        }
        if (TextUtils.isEmpty(GUID)) {
            GUID = DeviceHelper.getGUID();
        }
        if (TextUtils.isEmpty(TV_APP_DEVID)) {
            TV_APP_DEVID = DeviceHelper.getTvAppDevId();
        }
        if (TextUtils.isEmpty(TV_COMM_DEVID)) {
            TV_COMM_DEVID = DeviceHelper.getTvCommDevId();
        }
        if (TextUtils.isEmpty(TV_COMM_DEVID_SEQ)) {
            TV_COMM_DEVID_SEQ = DeviceHelper.getTvCommonDevIdSeq();
        }
        if (TextUtils.isEmpty(s_EthMac)) {
            s_EthMac = NetworkUtils.getEthMacAddress();
        }
        Context context = sAppContext;
        if (context != null) {
            // All values are read first and then removed in one editor, so each stashed crash is
            // reported by one start only. apply removes them asynchronously.
            SharedPreferences sharedPreferences = AppUtils.getSharedPreferences(context, "crash_stat", 4);
            if (sharedPreferences != null) {
                crashType = sharedPreferences.getInt("reportstart_type", 0);
                childCrashVal = sharedPreferences.getInt("reportstart_childcrash", 0);
                childStartVal = sharedPreferences.getInt("reportstart_childstart", 0);
                anrNum = sharedPreferences.getInt("reportstart_anrnum", 0);
                childAnrNum = sharedPreferences.getInt("reportstart_childanrnum", 0);
                crashTypeStr = sharedPreferences.getString("reportstart_crashtype", "");
                pluginInfoStr = sharedPreferences.getString("reportstart_plugininfo", "");
                // A missing key defaults to foreground, so it reports 1.
                isForeground = sharedPreferences.getBoolean("reportstart_isforeground", true) ? 1 : 0;
                // The key is spelled "reprotstart_crashdes" in saveCrashInfo as well, and both
                // sides must change together or the description is lost.
                crashDesStr = sharedPreferences.getString("reprotstart_crashdes", "");
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.remove("reportstart_type");
                editor.remove("reportstart_childcrash");
                editor.remove("reportstart_childstart");
                editor.remove("reportstart_anrnum");
                editor.remove("reportstart_childanrnum");
                editor.remove("reportstart_crashtype");
                editor.remove("reportstart_plugininfo");
                editor.remove("reportstart_isforeground");
                editor.remove("reprotstart_crashdes");
                editor.apply();
            } else {
                // Without preferences every crash field reports as zero or empty.
                crashTypeStr = "";
                pluginInfoStr = "";
                crashDesStr = "";
                crashType = 0;
                childCrashVal = 0;
                childStartVal = 0;
                anrNum = 0;
                childAnrNum = 0;
            }
        } else {
            TVCommonLog.i("StatUtil", "reportAppStart.contex is null.get crash info false");
            crashDesStr = "";
            crashTypeStr = "";
            pluginInfoStr = "";
            crashType = 0;
            childCrashVal = 0;
            childStartVal = 0;
            anrNum = 0;
            childAnrNum = 0;
        }
        String versionName = AppUtils.getAppVersion();
        // The build is the fourth dotted part: "8.5.0.1234" gives "1234", and a name with three or
        // fewer parts gives "0".
        String[] versionNameParts = versionName.split("\\.");
        String versionBuild = "0";
        if (versionNameParts.length > 3) {
            versionBuild = versionNameParts[3];
        }
        String versionCode = Integer.toString(DeviceHelper.getAppVersionCode());
        // Plugin info stashed at crash time takes precedence over the caller's argument.
        if (TextUtils.isEmpty(pluginInfoStr)) {
            pluginInfoStr = pluginInfo;
        }
        Properties prop = new NullableProperties();
        String guid = GUID;
        if (guid == null) {
            guid = "";
        }
        prop.put("guid", guid);
        String appDevId = TV_APP_DEVID;
        if (appDevId == null) {
            appDevId = "";
        }
        prop.put("tv_app_devid", appDevId);
        String commDevId = TV_COMM_DEVID;
        if (commDevId == null) {
            commDevId = "";
        }
        prop.put("tv_devid", commDevId);
        String commDevIdSeq = TV_COMM_DEVID_SEQ;
        if (commDevIdSeq == null) {
            commDevIdSeq = "";
        }
        prop.put("tv_devid_seq", commDevIdSeq);
        String qua = QUA;
        if (qua == null) {
            qua = "";
        }
        prop.put("qua", qua);
        prop.put("pt", TvBaseHelper.getPt());
        prop.put("channel_id", Integer.toString(DeviceHelper.getChannelID()));
        String session = s_Session;
        if (session == null) {
            session = "";
        }
        prop.put("app_session", session);
        String ethMac = s_EthMac;
        if (ethMac == null) {
            ethMac = "";
        }
        prop.put("eth_mac", ethMac);
        prop.put("type", Integer.toString(crashType));
        // An empty stashed crash type is reported as "0".
        prop.put("crashtype", !TextUtils.isEmpty(crashTypeStr) ? crashTypeStr : "0");
        prop.put("version", versionName);
        prop.put("version_build", versionBuild);
        prop.put("version_code", versionCode);
        if (pluginInfoStr == null) {
            pluginInfoStr = "";
        }
        prop.put("plugin_info", pluginInfoStr);
        prop.put("pr", DeviceHelper.getPr());
        prop.put("anrnum", anrNum);
        prop.put("childcrash", childCrashVal);
        prop.put("childstart", childStartVal);
        prop.put("childanrnum", childAnrNum);
        prop.put("yunOs", TvBaseHelper.isYunOS() ? 1 : 0);
        prop.put("foreground", isForeground);
        prop.put("crashdes", crashDesStr);
        prop.put("gamepad_connect", isGamepadConnect ? 1 : 0);
        prop.put("is64bit", DeviceHelper.isProcess64Bit(ApplicationConfig.getAppContext()) ? 1 : 0);
        prop.put("auto_boot_btn_state", DeviceHelper.getIntegerForKey("auto_boot_key", 0));
        // Without a context nothing at all is sent, although the stash was already consumed above
        // only when a context exists.
        if (sAppContext != null) {
            prop.put("dev_level_static", "3");
            // The runtime is read and then reset to 0, so each start reports the runtime
            // accumulated since the previous reset.
            prop.put("app_runtime", "" + CapabilityHelper.getValue(sAppContext, "app_runtime", 0L));
            CapabilityHelper.setValue(sAppContext, "app_runtime", 0L);
            int devLevelChangeCount = CapabilityHelper.getValue(sAppContext, "dev_level_change_count", 0);
            // The change count is zeroed only when it is non-zero, which avoids a needless write.
            if (devLevelChangeCount != 0) {
                CapabilityHelper.setValue(sAppContext, "dev_level_change_count", 0);
            }
            prop.put("dev_level_change_count", "" + devLevelChangeCount);
            TVCommonLog.i("StatUtil", "tv_video_start crashType: " + crashTypeStr + ", isForeground: " + (isForeground != 0) + ", anrNum: " + anrNum);
            // The same property set goes to both reporting channels under the same event name.
            StatHelper.trackCustomEventProxy(sAppContext, "tv_video_start", prop);
            StatHelper.dtReportTechEvent("tv_video_start", prop);
        }
    }

    /**
     * info is dereferenced without a check, so it must not be null. This report goes only through
     * dtReportTechEvent.
     */
    public static void reportAppStatus(int appStatus, int quitReason, AppStatusMemoryInfo info, boolean isAppStartError) {
        Properties prop = new NullableProperties();
        prop.put("app_status", appStatus);
        prop.put("quit_reason", quitReason);
        prop.put("trimMemory", info.hasTrimMemory ? 1 : 0);
        prop.put("lowMemory", info.hasLowMemory ? 1 : 0);
        prop.put("trim_level", info.trimMemoryLevel);
        prop.put("live_time", info.liveTimeSeconds);
        prop.put("type", isAppStartError ? 1 : 0);
        prop.put("start_time", info.startTime);
        StatHelper.dtReportTechEvent("tv_video_app_status", prop);
    }

    /**
     * Sends the page, the interval and the resume flag as "tv_video_back_to_front".
     */
    public static void reportBackToFront(String pageName, long interval, int isResumePage) {
        Properties prop = new NullableProperties();
        prop.put("page_name", pageName);
        prop.put("interval", interval);
        prop.put("is_resume_page", isResumePage);
        StatHelper.dtReportTechEvent("tv_video_back_to_front", prop);
    }

    /**
     * Reports one request's access quality. Image requests carry "/get_cdn_image" after their cgi
     * name and go to the CDN group, the rest to the CGI group.
     */
    public static void reportCgiAccessQuality(String cgiName, String serverIp, int serverIpRetCode, int retCode,
            int httpCode, int connectCastTime, int transferCastTime, int dataLen, String url, int uiErrorType,
            int uiErrorCode, int cacheResult, int reqType) {
        // Only the url, server IP, return and HTTP codes, the two timings and the data length go
        // into the quality record.
        CgiAccessQualityData data = new CgiAccessQualityData()
                .setUrl(url)
                .setServerIp(serverIp)
                .setRetCode(retCode)
                .setHttpCode(httpCode)
                .setConnectCastTime(connectCastTime)
                .setTransferCastTime(transferCastTime)
                .setDataLen(dataLen);
        // A null cgiName is treated as a CGI request.
        boolean isCgi = cgiName == null || !cgiName.endsWith("/get_cdn_image");
        StatCgiUtil.reportAccessQuality(data, isCgi);
    }

    public static void reportCustomEvent(String eventName, Properties prop) {
    }

    /**
     * Tags the stat data for H5PageActivity, then sends the cost breakdown as the "h5_load_cancle"
     * tech event.
     */
    public static void reportH5loadCancle(String h5Url, long luanchActivityCost, long initUICost, long webviewConnectCost, long overrideUrlLoadingCost) {
        Properties prop = new NullableProperties();
        prop.put("h5_url", h5Url);
        prop.put("luanchActivityCost", luanchActivityCost);
        prop.put("initUICost", initUICost);
        prop.put("webviewConnectCost", webviewConnectCost);
        prop.put("overrideUrlLoadingCost", overrideUrlLoadingCost);
        UniformStatData uniformStatData = getInitedStatData();
        uniformStatData.setElementData("H5PageActivity", null, null, "event_h5_load_finish", null, null);
        setUniformStatData(uniformStatData, prop, null, null, null);
        reportUAStream(uniformStatData);
        reportCustomEvent("h5_load_cancle", prop);
        StatHelper.dtReportTechEvent("h5_load_cancle", prop);
    }

    /**
     * The seven-argument setElementData adds "h5_load_finish" to the element data. The two flags
     * are stored as Boolean objects, not as 1/0 like most reports in this class.
     */
    public static void reportH5loadFinish(String h5Url, int h5HttpCode, long luanchActivityCost, long initUICost, long webviewConnectCost, long overrideUrlLoadingCost, long pageFinishCost, long firstSceenLoadCost, String qrencodeLoadFinishCost, boolean isFromSonicCache, boolean isWebProcessPreload) {
        Properties prop = new NullableProperties();
        prop.put("h5_url", h5Url);
        prop.put("h5_httpCode", h5HttpCode);
        prop.put("luanchActivityCost", luanchActivityCost);
        prop.put("initUICost", initUICost);
        prop.put("webviewConnectCost", webviewConnectCost);
        prop.put("overrideUrlLoadingCost", overrideUrlLoadingCost);
        prop.put("pageFinishCost", pageFinishCost);
        prop.put("firstSceenLoadCost", firstSceenLoadCost);
        prop.put("qrencodeLoadFinishCost", qrencodeLoadFinishCost);
        prop.put("isFromSonicCache", isFromSonicCache);
        prop.put("isWebProcessPreload", isWebProcessPreload);
        UniformStatData uniformStatData = getInitedStatData();
        uniformStatData.setElementData("H5PageActivity", null, null, "event_h5_load_finish", null, null, "h5_load_finish");
        setUniformStatData(uniformStatData, prop, null, null, null);
        reportUAStream(uniformStatData);
        reportCustomEvent("h5_load_finish", prop);
        StatHelper.dtReportTechEvent("h5_load_finish", prop);
    }

    /**
     * Uses the same identity fields as reportAppStart but does not fill the cache itself. Before
     * reportAppStart or setRenderTimeParams has run, those fields are reported as "".
     */
    public static void reportIsKilledBySystem(boolean isForeground, boolean isBackground, boolean hasTrimMemory) {
        TVCommonLog.i("StatUtil", "reportIsKilledBySystem fore: " + isForeground + ", back: " + isBackground + ", trim: " + hasTrimMemory);
        String versionName = AppUtils.getAppVersion();
        String[] versionNameParts = versionName.split("\\.");
        String versionBuild = "0";
        if (versionNameParts.length > 3) {
            versionBuild = versionNameParts[3];
        }
        String versionCode = Integer.toString(DeviceHelper.getAppVersionCode());
        Properties prop = new NullableProperties();
        String guid = GUID;
        if (guid == null) {
            guid = "";
        }
        prop.put("guid", guid);
        String appDevId = TV_APP_DEVID;
        if (appDevId == null) {
            appDevId = "";
        }
        prop.put("tv_app_devid", appDevId);
        String commDevId = TV_COMM_DEVID;
        if (commDevId == null) {
            commDevId = "";
        }
        prop.put("tv_devid", commDevId);
        String commDevIdSeq = TV_COMM_DEVID_SEQ;
        if (commDevIdSeq == null) {
            commDevIdSeq = "";
        }
        prop.put("tv_devid_seq", commDevIdSeq);
        String qua = QUA;
        if (qua == null) {
            qua = "";
        }
        prop.put("qua", qua);
        prop.put("pt", TvBaseHelper.getPt());
        prop.put("channel_id", Integer.toString(DeviceHelper.getChannelID()));
        String session = s_Session;
        if (session == null) {
            session = "";
        }
        prop.put("app_session", session);
        prop.put("version", versionName);
        prop.put("version_build", versionBuild);
        prop.put("version_code", versionCode);
        prop.put("foreground", isForeground ? 1 : 0);
        prop.put("background", isBackground ? 1 : 0);
        prop.put("trimMemory", hasTrimMemory ? 1 : 0);
        if (sAppContext != null) {
            // The proxy channel needs the context, while the tech events below are sent either
            // way.
            StatHelper.trackCustomEventProxy(sAppContext, "tv_video_kill_by_system", prop);
        }
        StatHelper.dtReportTechEvent("tv_video_kill_by_system", prop);
        // A foreground kill is sent a second time under its own event name.
        if (isForeground) {
            StatHelper.dtReportTechEvent("kill_by_system_foreground", prop);
        }
    }

    /**
     * The entrance is "detail_page" or "account_page". The tech event uses the two-name form with
     * the group "ott_tech_app_lifecycle".
     */
    public static void reportLoginSucceed(String pageID, boolean isLoginFromDetailPage) {
        Properties prop = new NullableProperties();
        prop.put("entrance", isLoginFromDetailPage ? "detail_page" : "account_page");
        UniformStatData stat = getInitedStatData();
        stat.setElementData(pageID, null, null, "event_login_succeed", null, null);
        setUniformStatData(stat, prop, null, null, null);
        reportUAStream(stat);
        reportCustomEvent("login_succeed", prop);
        StatHelper.dtReportTechEvent("ott_tech_app_lifecycle", "login_succeed", prop);
    }

    public static void reportNetworkDetect(Context context, String net_type, String net_connect, String local_ip, String local_dns, String gateway, String proxy, String wifi_name, String signal_strength, String mtu, String public_ip, String public_cityisp, String public_dns, String net_stat, String ping_ret, String average_speed, String max_speed, String extrainfo) {
        Properties prop = new NullableProperties();
        // The detect time is stamped here, when the report is built, not taken from the caller.
        prop.put("detect_time", TvBaseHelper.getDateTime());
        prop.put("net_type", net_type);
        prop.put("net_connect", net_connect);
        prop.put("localip", local_ip);
        prop.put("localdns", local_dns);
        prop.put("gateway", gateway);
        prop.put("proxy", proxy);
        prop.put("wifi_name", wifi_name);
        prop.put("signal_strength", signal_strength);
        prop.put("mtu", mtu);
        prop.put("public_ip", public_ip);
        prop.put("public_dns", public_dns);
        prop.put("public_cityisp", public_cityisp);
        prop.put("net_stat", net_stat);
        prop.put("ping_ret", ping_ret);
        prop.put("average_speed", average_speed);
        prop.put("max_speed", max_speed);
        prop.put("extrainfo", extrainfo);
        reportCustomEvent("tvvideo_network_sniff", prop);
    }

    public static void reportOptimizedRefreshHitRate(final int scene, final String sceneId, final int state, final int prCount, final int nprCount, final int pageCount) {
        if (TVCommonLog.isDebug()) {
        }
        // The report is built and sent on a pool thread, which is why the parameters are final for
        // the lambda.
        ThreadPoolUtils.execTask(() -> doReportOptimizedRefreshHitRate(scene, sceneId, state, prCount, nprCount, pageCount));
    }

    /**
     * A null property set is replaced by an empty one. The caller's set is otherwise changed in
     * place, since setRenderTimeParams adds the shared identity fields to it.
     */
    public static void reportRenderTimeEvent(Properties properties) {
        if (sAppContext == null) {
            TVCommonLog.e("StatUtil", "reportRenderTimeEvent: sAppContext is null!");
            return;
        }
        if (properties == null) {
            properties = new NullableProperties();
        }
        setRenderTimeParams(properties);
        StatHelper.trackCustomEventProxy(sAppContext, "tv_video_render_time", properties);
        StatHelper.dtReportTechEvent("tv_video_render_time", properties);
    }

    /**
     * Sends the splash cache update time as "tv_video_ad_cache_update".
     */
    public static void reportSplashCacheUpdate(String updateTime) {
        Properties prop = new NullableProperties();
        prop.put("update_time", updateTime);
        StatHelper.dtReportTechEvent("tv_video_ad_cache_update", prop);
    }

    public static void reportUAStream(UniformStatData uniformStatData) {
    }

    /**
     * Upgrade check results (status codes 1xx).
     */
    public static void reportUpgradeNeedUpgrade(Properties properties) {
        UniformStatData stat = getInitedStatData();
        stat.setElementData(null, null, null, null, null, null, "upgrade_need_upgrade");
        setUniformStatData(stat, properties, null, null, null);
        reportUAStream(stat);
        reportCustomEvent("upgrade_need_upgrade", properties);
    }

    /**
     * Upgrade package download results (status codes 2xx).
     */
    public static void reportUpgradeDownloadFinished(Properties properties) {
        UniformStatData stat = getInitedStatData();
        stat.setElementData(null, null, null, null, null, null, "upgrade_download_finished");
        setUniformStatData(stat, properties, null, null, null);
        reportUAStream(stat);
        reportCustomEvent("upgrade_download_finished", properties);
    }

    /**
     * Follows the same pattern as the other upgrade reports: a fresh stat object tagged with the
     * event name, handed on together with the caller's properties.
     */
    public static void reportUpgradeFinished(Properties properties) {
        UniformStatData stat = getInitedStatData();
        stat.setElementData(null, null, null, null, null, null, "upgrade_finished");
        setUniformStatData(stat, properties, null, null, null);
        reportUAStream(stat);
        reportCustomEvent("upgrade_finished", properties);
    }

    public static void reportUpgradeShowTips(Properties properties) {
        UniformStatData stat = getInitedStatData();
        stat.setElementData(null, null, null, null, null, null, "upgrade_show_tips");
        setUniformStatData(stat, properties, null, null, null);
        reportUAStream(stat);
        reportCustomEvent("upgrade_show_tips", properties);
    }

    public static void reportUpgradeStarted(Properties properties) {
        UniformStatData stat = getInitedStatData();
        stat.setElementData(null, null, null, null, null, null, "upgrade_started");
        setUniformStatData(stat, properties, null, null, null);
        reportUAStream(stat);
        reportCustomEvent("upgrade_started", properties);
    }

    private static void resetPageSetp() {
        StatHelper.resetPageSetp();
    }

    /**
     * Stored as "id,group" under the old version code. For example, 1234 with "b7" and "g2" stores
     * "b7,g2" under the key "1234". A comma inside batchId would shift the fields that getBatchId
     * and getBatchGroup split out.
     */
    public static void saveBatchInfo(long oldVersionCode, String batchId, String batchGroup) {
        MmkvUtils.getMultiMmkv("upgrade_batch_info").putString("" + oldVersionCode, batchId + "," + batchGroup);
    }

    /**
     * Main process crashes always overwrite the crash type and foreground state read by
     * reportAppStart. Child process crashes only raise counters. Crash type "3" is counted as an
     * ANR in either process instead of being recorded as a crash.
     */
    public static void saveCrashInfo(String crashType, String crashPluginName, String crashDesc, boolean isMainProcess, boolean isMainProcessInForeground) {
        SharedPreferences sharedPreferences;
        Context context = sAppContext;
        if (context == null) {
            return;
        }
        SharedPreferences sharedPreferences2 = AppUtils.getSharedPreferences(context, "crash_stat", 4);
        if (sharedPreferences2 == null) {
            return;
        }
        SharedPreferences.Editor editor = sharedPreferences2.edit();
        // Each missing piece (context, preferences, editor) ends the call without storing
        // anything.
        if (editor == null) {
            return;
        }
        if (isMainProcess) {
            editor.putString("reportstart_crashtype", crashType);
            editor.putBoolean("reportstart_isforeground", isMainProcessInForeground);
            sharedPreferences = sharedPreferences2;
            if (TextUtils.equals(crashType, "3")) {
                int anrCount = sharedPreferences.getInt("reportstart_anrnum", 0);
                // The guard holds the counter at Integer.MAX_VALUE instead of letting it wrap to a
                // negative value.
                if (anrCount < Integer.MAX_VALUE) {
                    editor.putInt("reportstart_anrnum", anrCount + 1);
                }
            } else {
                // Setting type 1 makes the next reportAppStart report "type" as "1". An ANR leaves
                // the type as it was.
                editor.putInt("reportstart_type", 1);
                editor.putString("reportstart_plugininfo", crashPluginName);
                editor.putString("reprotstart_crashdes", crashDesc);
            }
        } else {
            sharedPreferences = sharedPreferences2;
            if (TextUtils.equals(crashType, "3")) {
                int anrCount2 = sharedPreferences.getInt("reportstart_childanrnum", 0);
                if (anrCount2 < Integer.MAX_VALUE) {
                    editor.putInt("reportstart_childanrnum", anrCount2 + 1);
                }
            } else {
                // Child crashes keep only a count; their plugin name and description are not
                // stored.
                int count = sharedPreferences.getInt("reportstart_childcrash", 0);
                if (count < Integer.MAX_VALUE) {
                    editor.putInt("reportstart_childcrash", count + 1);
                }
            }
        }
        // apply writes asynchronously, so the stash may still be pending when this returns.
        editor.apply();
    }

    /**
     * Crash saved without a description; the foreground state is taken from the app's current
     * activity state.
     */
    public static void saveCrashInfo(String crashType, String crashPluginName, boolean isMainProcess) {
        // A child process always passes false for the foreground flag, whatever the app state is.
        saveCrashInfo(crashType, crashPluginName, "", isMainProcess,
                isMainProcess && com.tencent.qqlivetv.utils.TVUtils.isAppActive());
    }

    /**
     * Starts the push crash record (see recordPushCrash) afresh.
     */
    public static void clearPushCrashSp() {
        Context context = sAppContext;
        if (context == null) {
            return;
        }
        // Clearing removes the count, the time set and the condition flag together, so
        // recordPushCrash restarts from its first-crash branch.
        getPushCrashPreferences(context).edit().clear().apply();
    }

    /**
     * Uses the same file name and mode as the helper inside recordPushCrash, falling back to the
     * context's own preferences when the pool returns null.
     */
    private static SharedPreferences getPushCrashPreferences(Context context) {
        SharedPreferences preferences = SharedPrefsPool.getInstance().obtainPreferences("ktcp_crash_push_info_sp", 0,
                context.getApplicationContext(), !CommonCfgUtils.isSupportHookSp());
        if (preferences == null) {
            preferences = context.getSharedPreferences("ktcp_crash_push_info_sp", 0);
        }
        return preferences;
    }

    /**
     * Whether recordPushCrash has found the push process crashing too often (the
     * "ktcp_crash_push_condition" flag it sets); false until then or without a context.
     */
    public static boolean getPushCrashCondition() {
        Context context = sAppContext;
        if (context == null) {
            return false;
        }
        return getPushCrashPreferences(context).getBoolean("ktcp_crash_push_condition", false);
    }

    public static void reportAccountId(String accountId) {
        // accountId must not be null, because a plain Properties is a Hashtable and rejects null
        // values.
        Properties prop = new Properties();
        prop.put("account_id", accountId);
        reportCustomEvent("account_id", prop);
    }

    // The statistics SDK's log lines go to this callback; the SDK in this build writes none.
    private static com.tencent.odk.LogCallback sLogCallback;

    public static void setLogCallback(com.tencent.odk.LogCallback callback) {
        sLogCallback = callback;
    }

    public static void setApplicationContext(Context context) {
        // The context is stored here and also passed on to StatHelper, so both must see the same
        // context for reports to work.
        sAppContext = context;
        StatHelper.setApplicationContext(context);
    }

    /**
     * Whatever the value of isInit, this only makes sure a session id exists.
     */
    public static void setCocos2dInitFinished(boolean isInit) {
        refreshAppSession();
    }

    public static void setOpenShowReport(String alsara, int startHour, int endHour) {
        boolean isOpen = false;
        // The id needs more than six characters; an id of exactly six is treated like an empty
        // one.
        if (!TextUtils.isEmpty(alsara) && alsara.length() > 6) {
            // the bucket (1..100) comes from the id's last 6 chars and shifts with each time window
            int timeSlot = endHour >= startHour
                    ? (int) (getAlignedTimeMillis() / ((endHour - startHour + 1) * 3600000)) : 0;
            String lastStr = alsara.substring(alsara.length() - 6, alsara.length());
            int c100 = (Math.abs(lastStr.hashCode()) + timeSlot) % 100 + 1;
            if (c100 >= startHour && c100 <= endHour) {
                isOpen = true;
            }
        } else {
            TVCommonLog.i("StatUtil", "empty guid, close  show report.");
        }
        // Only the flag is updated; nothing else happens on a change.
        if (isOpen != mOpenShowReport) {
            mOpenShowReport = isOpen;
        }
    }

    public static void setPageId(String pageName, boolean isResetPageSteps) {
        StatHelper.setPageId(pageName, isResetPageSteps);
    }

    public static void setPullFrom(String pullFrom) {
        StatHelper.setPullFrom(pullFrom);
    }

    /**
     * Fills the caches, including the package name and network type that need a context, then
     * stamps the identity fields on the given properties. The fields set after setSNMProperties
     * overwrite any keys of the same name that it put.
     */
    public static void setRenderTimeParams(Properties properties) {
        if (TextUtils.isEmpty(QUA)) {
            QUA = DeviceHelper.getTvAppQua(true);
        }
        if (TextUtils.isEmpty(GUID)) {
            GUID = DeviceHelper.getGUID();
        }
        if (TextUtils.isEmpty(TV_APP_DEVID)) {
            TV_APP_DEVID = DeviceHelper.getTvAppDevId();
        }
        if (TextUtils.isEmpty(TV_COMM_DEVID)) {
            TV_COMM_DEVID = DeviceHelper.getTvCommDevId();
        }
        if (TextUtils.isEmpty(TV_COMM_DEVID_SEQ)) {
            TV_COMM_DEVID_SEQ = DeviceHelper.getTvCommonDevIdSeq();
        }
        if (TextUtils.isEmpty(APK_NAME) && sAppContext != null) {
            APK_NAME = sAppContext.getPackageName();
        }
        if (TextUtils.isEmpty(s_NetType) && sAppContext != null) {
            // The network type is decided once, so a later switch between Ethernet and Wi-Fi is
            // not reflected.
            s_NetType = NetworkUtils.isEthernetAvailable(sAppContext) ? "ethernet" : "wifi";
        }
        String now = DateTimeUtils.getCurrentTime();
        StatHelper.setSNMProperties(properties);
        String guid = GUID;
        if (guid == null) {
            guid = "";
        }
        properties.put("guid", guid);
        String appDevId = TV_APP_DEVID;
        if (appDevId == null) {
            appDevId = "";
        }
        properties.put("tv_app_devid", appDevId);
        String commDevId = TV_COMM_DEVID;
        if (commDevId == null) {
            commDevId = "";
        }
        properties.put("tv_devid", commDevId);
        String commDevIdSeq = TV_COMM_DEVID_SEQ;
        if (commDevIdSeq == null) {
            commDevIdSeq = "";
        }
        properties.put("tv_devid_seq", commDevIdSeq);
        String qua = QUA;
        if (qua == null) {
            qua = "";
        }
        properties.put("qua", qua);
        String apkName = APK_NAME;
        if (apkName == null) {
            apkName = "";
        }
        properties.put("apk_name", apkName);
        String session = s_Session;
        if (session == null) {
            session = "";
        }
        properties.put("app_session", session);
        // s_NetType starts as "" and is never set to null, so it needs no guard; it stays "" while
        // sAppContext is null.
        properties.put("net_type", s_NetType);
        properties.put("time", now);
    }

    public static void setUniformStatData(UniformStatData uniformStatData, Properties prop, String reporterNo, String elementNo, String adInfo) {
    }

    /**
     * A plain holder filled by the caller and read field by field by reportAppStatus.
     */
    public static final class AppStatusMemoryInfo {
        public boolean hasLowMemory;
        public boolean hasTrimMemory;
        public int liveTimeSeconds;
        public long startTime;
        public int trimMemoryLevel;

        @Override
        public String toString() {
            return "AppStatusMemoryInfo{hasTrimMemory=" + this.hasTrimMemory + ", hasLowMemory=" + this.hasLowMemory + ", trimMemoryLevel=" + this.trimMemoryLevel + ", liveTimeSeconds=" + this.liveTimeSeconds + this.startTime + '}';
        }
    }

    /**
     * Runs on the pool thread posted by reportOptimizedRefreshHitRate and sends the counts as one
     * tech event.
     */
    private static void doReportOptimizedRefreshHitRate(int scene, String sceneId, int state, int prCount, int nprCount, int pageCount) {
        Properties p = new NullableProperties();
        p.put("scene", scene);
        p.put("sceneId", sceneId);
        p.put("state", state);
        p.put("PRCount", prCount);
        p.put("NPRCount", nprCount);
        p.put("pageCount", pageCount);
        StatHelper.dtReportTechEvent("tv_video_optimized_refresh_hit_rate", p);
    }

    /**
     * Guarded by the class lock through the two synchronized methods below. Keys are event ids, so
     * a second begin for the same id replaces the first start time.
     */
    private static final HashMap<String, Long> sKVEventBeginTimes = new HashMap<>();

    /**
     * Gamepad state defaults to not connected.
     */
    public static void reportAppStart(String pluginInfo) {
        reportAppStart(pluginInfo, false);
    }

    /**
     * Judged as in TaskAppInitFinished: a kill by the system is a last run that was neither
     * stopped nor in the background.
     */
    public static void reportIsKilledBySystem() {
        AppStartInfoProvider provider = AppStartInfoProvider.getInstance();
        boolean isAppStopped = provider.isAppStopped();
        // For example, a run that was not stopped and was in the foreground gives isKilled true.
        // The stopped state itself is passed on as the background argument.
        boolean isKilled = !isAppStopped && provider.isAppForeground();
        reportIsKilledBySystem(isKilled, isAppStopped, provider.isTrimMemory());
    }

    public static void setAppInitFinished(boolean finished) {
        // Passing false does nothing; there is no call that reverses the flag.
        if (finished) {
            StatHelper.setAppInitFinished();
        }
    }

    /**
     * Begin/end pairs report the event once, at its end, with the time between them in ms.
     */
    public static synchronized void trackCustomBeginKVEvent(String eventId, Properties properties) {
        // The begin properties are not kept; only the properties given at the end are sent.
        sKVEventBeginTimes.put(eventId, SystemClock.elapsedRealtime());
    }

    public static synchronized void trackCustomEndKVEvent(String eventId, Properties properties) {
        // Removing the entry means a second end without a new begin returns without reporting.
        Long beginTime = sKVEventBeginTimes.remove(eventId);
        if (beginTime == null) {
            return;
        }
        Properties prop = new NullableProperties();
        if (properties != null) {
            prop.putAll(properties);
        }
        // The duration comes from elapsedRealtime, so changes to the wall clock between begin and
        // end do not affect it.
        prop.put("duration", SystemClock.elapsedRealtime() - beginTime);
        StatHelper.trackCustomEventProxy(sAppContext, eventId, prop);
    }

    /**
     * The default "," splits into an empty array because Java drops trailing empty strings, so a
     * missing entry yields "". Likewise "b7," gives only ["b7"] and also yields "", while "b7,g2"
     * gives "b7".
     */
    public static String getBatchId(int oldVercode) {
        String batchInfo = MmkvUtils.getMultiMmkv("upgrade_batch_info").getString("" + oldVercode, ",");
        String[] items = batchInfo.split(",");
        if (items.length < 2) {
            return "";
        }
        return items[0];
    }

    /**
     * The same split as getBatchId, returning the second field: "b7,g2" gives "g2", and "b7,g2,x"
     * also gives "g2".
     */
    public static String getBatchGroup(int oldVercode) {
        String batchInfo = MmkvUtils.getMultiMmkv("upgrade_batch_info").getString("" + oldVercode, ",");
        String[] items = batchInfo.split(",");
        if (items.length < 2) {
            return "";
        }
        return items[1];
    }
}
