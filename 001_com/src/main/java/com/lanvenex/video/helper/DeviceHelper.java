/*
 * Keeps device, environment and request values in static fields, most of them loaded lazily from
 * one SharedPreferences file, MMKV, ConfigManager or the device-type service obtained through
 * RaftHelper, then cached until overwritten or reset by clear. Setters update the in-memory copy
 * and persist it through setValueForKey, which queues the write with apply. The typed getters read
 * the file directly and fall back to tryFindValueForKey, which converts a value that was stored
 * with a different type. initSharepreferenceData opens the file and refills most caches at once,
 * so getters call it when their cache still holds its sentinel. The class also builds the common
 * URL suffix from the QUA, GUID, UUID, H5 flag and licence tag, derives the log and video domains,
 * and maps stored environment names to ServerEnv.
 */
package com.lanvenex.video.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.logic.GlobalCompileConfig;
import com.lanvenex.video.logic.RaftHelper;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.logic.stat.StatHelper;
import com.lanvenex.video.shell.AppEnvironment;
import com.lanvenex.video.util.AppUtils;
import com.lanvenex.video.util.MmkvUtils;
import com.lanvenex.video.util.ProcessUtils;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.lanvenex.video.util.value.ValueCastUtil;
import com.tencent.qmethod.pandoraex.monitor.InstalledAppListMonitor;
import com.tencent.qmethod.pandoraex.monitor.ReflectMonitor;
import com.tencent.qqlivetv.modules.ott.devtype.ITVDevTypeService;
import com.tencent.qqlivetv.modules.ott.devtype.ITVLogProxy;
import com.tencent.qqlivetv.modules.ott.devtype.ITVPropertyProxy;
import com.tencent.qqlivetv.modules.ott.devtype.ITVReportProxy;
import com.tencent.qqlivetv.modules.ott.devtype.ITVRequestProxy;
import com.tencent.qqlivetv.modules.ott.devtype.ITVStorageProxy;
import com.tencent.qqlivetv.modules.ott.devtype.TVDevConfigV1;
import com.tencent.qqlivetv.modules.ott.devtype.TVVendorType;

import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

public class DeviceHelper {

    /**
     * Preferences file behind the values written by setValueForKey; null until the first accessor
     * opens it, and set back to null by clear so that the next access reopens it.
     */
    private static SharedPreferences sDevicePreferences = null;

    /**
     * In a test build the compile-time video domain is used as is; otherwise the log host is
     * derived from the current video domain.
     */
    public static String getNewLogDomain() {
        if (GlobalCompileConfig.isTestEnv()) {
            return GlobalCompileConfig.getVideoDomain();
        }
        return getNewLogDomain(getVideoDomain());
    }

    /**
     * Replaces the first host label with "tvlog" and keeps the rest. For example,
     * "tv.ott.video.example" becomes "tvlog.ott.video.example", and "1.a.b.c" becomes
     * "1.tvlog.b.c". Empty input gives "".
     */
    protected static String getNewLogDomain(String oldLogDomain) {
        if (TextUtils.isEmpty(oldLogDomain)) {
            return "";
        }

        String retDomain = "";

        String[] tmpDomains = oldLogDomain.split("\\.");
        if (!TextUtils.isEmpty(tmpDomains[0])) {
            // A leading "1" or "2" label is carried over unchanged, and the label after it is the
            // one that gets replaced.
            if ("1".equals(tmpDomains[0]) || "2".equals(tmpDomains[0])) {
                retDomain += tmpDomains[0] + ".";

                // Drops the one-character label and its dot, so that indexOf below finds the dot
                // that ends the real host label.
                oldLogDomain = oldLogDomain.substring(2);
            }
        }

        // A domain with no dot has no label to replace, so it is returned unchanged after any kept
        // prefix.
        int index = oldLogDomain.indexOf(".");
        if (index >= 0) {
            retDomain += "tvlog" + oldLogDomain.substring(index);
        } else {
            retDomain += oldLogDomain;
        }
        TVCommonLog.isDebug();
        return retDomain;
    }

    /**
     * 清空缓存的数据
     */
    public static synchronized void clear() {
        // Resetting to the sentinels (-1, "" or null) makes each lazy getter reload its value from
        // preferences or config on its next call.
        sDevicePreferences = null;
        m_domainChooseFlag = -1;
        mCurrentDomainFlag = -1;
        mGUID = "";
        mGuidSecret = "";
        mCommonSurfix = "";
        mAppendUuid = false;
        sMediaPlayerPlatform = "";
    }

    /**
     * Kept in memory and persisted under "serverEnvHeaderKv", which initSharepreferenceData reads
     * back with "" as its default.
     */
    static void saveServerEnvKv(String serverEnvKv) {
        sServerEnvHeaderKv = serverEnvKv;
        setValueForKey("serverEnvHeaderKv", serverEnvKv);
    }

    static String getServerEnvKv() {
        // The field is null only before a successful load, so after that the preferences file is
        // not reopened here. If no app context exists yet, it stays null and null is returned.
        if (null == sServerEnvHeaderKv) {
            initSharepreferenceData();
        }
        return sServerEnvHeaderKv;
    }

    private static String sServerEnvHeaderKv;

    /**
     * -1 means not loaded yet; initSharepreferenceData fills it with the stored value, or 2 when
     * nothing is stored.
     */
    private static int m_domainChooseFlag = -1;

    public static void saveDomainChooseFlag(int flag) {
        m_domainChooseFlag = flag;
        setValueForKey("DOMAIN_CHOOSE_FLAG", m_domainChooseFlag);
    }

    /**
     * If the preferences cannot be opened (no app context), the flag is still -1 after the load
     * attempt, so it is forced to 2 and cached.
     */
    public static int getDomainChooseFlag() {
        if (m_domainChooseFlag == -1) {
            initSharepreferenceData();
        }
        if (m_domainChooseFlag == -1) {
            m_domainChooseFlag = 2;
        }
        return m_domainChooseFlag;
    }

    /**
     * Name of the stored ServerEnv constant. initSharepreferenceData can set it to null when the
     * key was never saved.
     */
    private static String serverEvn = "";

    public static void saveServerEvn(String serverEnv) {
        serverEvn = serverEnv;
        setValueForKey("serverEvn", serverEnv);
    }

    /**
     * An empty or null value triggers a reload, and the result can still be null, which getEnv
     * handles.
     */
    public static String getServerEvn() {
        if (TextUtils.isEmpty(serverEvn)) {
            initSharepreferenceData();
        }
        return serverEvn;
    }

    public static ServerEnv mserverEnv = null;

    /**
     * Resolved once and cached in mserverEnv. A later saveServerEvn does not change it unless
     * mserverEnv is reset.
     */
    public static ServerEnv getEnv() {
        if (mserverEnv == null) {
            String serverEvn = getServerEvn();
            if (serverEvn != null) { //只有在服务器环境修改后才有值
                try {
                    // Parses the constant name. For example, "SERVER_ENV_TEST" gives
                    // SERVER_ENV_TEST, while "" or an unknown name throws and falls back to the
                    // compile-time ordinal mapped by ServerEnv.valueOf(int).
                    mserverEnv = ServerEnv.valueOf(serverEvn);
                } catch (IllegalArgumentException e) {
                    mserverEnv = ServerEnv.valueOf(GlobalCompileConfig.mSverEnv);
                }
            } else {
                mserverEnv = ServerEnv.valueOf(GlobalCompileConfig.mSverEnv);
            }
        }
        return mserverEnv;
    }

    private static String mGUID = "";

    /**
     * Bypasses both caches and re-reads the GUID and its secret, then rebuilds the URL suffix
     * because the suffix embeds the GUID.
     */
    public static void updateGUID() {
        mGUID = getStringForKey("guid", "");
        mGuidSecret = getStringForKey("guid_secret", "");
        setCommonUrlSuffix();
    }

    /**
     * Looks in the preferences file first and then in MMKV. The MMKV value is cached here but not
     * written back to the file.
     */
    public static String getGUID() {
        if (!TextUtils.isEmpty(mGUID)) {
            return mGUID;
        }
        mGUID = getStringForKey("guid", "");
        if (TextUtils.isEmpty(mGUID)) {
            mGUID = MmkvUtils.getString("guid", "");
        }
        return mGUID;
    }

    private static String mGuidSecret = "";

    /**
     * Like getGUID but without an MMKV fallback, so an empty stored secret is looked up again on
     * every call.
     */
    public static String getGUIDToken() {
        if (!TextUtils.isEmpty(mGuidSecret)) {
            return mGuidSecret;
        }
        mGuidSecret = getStringForKey("guid_secret", "");
        return mGuidSecret;
    }

    private static String mCommonSurfix = "";
    private static boolean mAppendUuid = false;

    /**
     * The first time a UUID becomes available, the suffix is rebuilt once so that it carries the
     * UUID. mAppendUuid stops further rebuilds for that reason, and an empty suffix is always
     * rebuilt.
     */
    public static String getCommonUrlSuffix() {
        if (!mAppendUuid && !TextUtils.isEmpty(getUUID())) {
            setCommonUrlSuffix();
            mAppendUuid = true;
        }
        if (TextUtils.isEmpty(mCommonSurfix)) {
            setCommonUrlSuffix();
        }
        return mCommonSurfix;
    }

    /**
     * -1 means the version code has not been read yet. Only a successful lookup replaces it, so
     * failures are retried.
     */
    private static int mVersionCode = -1;
    private static String mVersionName = "";

    /**
     * 得到app版本号
     */
    public static int getAppVersionCode() {
        Context context = ApplicationConfig.getAppContext();
        // Without an app context, 0 is returned and nothing is cached.
        if (context == null) {
            return 0;
        } else {
            try {
                if (-1 == mVersionCode) {
                    // The package lookup goes through InstalledAppListMonitor rather than calling
                    // PackageManager directly. Flag 0 requests basic package info.
                    mVersionCode = InstalledAppListMonitor.getPackageInfo(context.getPackageManager(),
                            context.getPackageName(), 0).versionCode;
                }
                return mVersionCode;
            } catch (PackageManager.NameNotFoundException e) {
                TVCommonLog.e("exception", "NameNotFoundException: " + e);
                return 0;
            } catch (Exception e) {
                TVCommonLog.e("DeviceHelper", "Exception: " + e);
                return 0;
            }
        }
    }

    private static String mTvAppDevId = "";

    /**
     * Cached after the first non-empty read. An empty stored id is looked up again on every call,
     * and the same holds for getTvCommDevId and getTvCommonDevIdSeq.
     */
    public static String getTvAppDevId() {
        if (!TextUtils.isEmpty(mTvAppDevId)) {
            return mTvAppDevId;
        }
        mTvAppDevId = getStringForKey("tv_devid_sp", "");
        return mTvAppDevId;
    }

    /**
     * Drops the kept tv devid and reads it again from preferences.
     */
    protected static void reloadTvAppDevId() {
        mTvAppDevId = getStringForKey("tv_devid_sp", "");
    }

    private static String mTvCommDevId = "";

    public static String getTvCommDevId() {
        if (!TextUtils.isEmpty(mTvCommDevId)) {
            return mTvCommDevId;
        }
        mTvCommDevId = getStringForKey("tv_comm_devid_sp", "");
        return mTvCommDevId;
    }

    private static String mTvCommDevIdSeq = "";

    public static String getTvCommonDevIdSeq() {
        if (!TextUtils.isEmpty(mTvCommDevIdSeq)) {
            return mTvCommDevIdSeq;
        }
        mTvCommDevIdSeq = getStringForKey("tv_comm_devid_seq_sp", "");
        return mTvCommDevIdSeq;
    }

    private static String mTvALSARA = "";

    /**
     * Empty input is ignored, so a stored ALSARA is never overwritten with an empty value. The same
     * rule applies to saveTvALSARA36.
     */
    public static void saveTvALSARA(String alsara) {
        if (!TextUtils.isEmpty(alsara)) {
            mTvALSARA = alsara;
            setValueForKey("tv_alsara_sp", alsara);
        }
    }

    /**
     * initSharepreferenceData also preloads this value, so the preferences lookup here runs only
     * while the cache is still empty.
     */
    public static String getTvALSARA() {
        if (!TextUtils.isEmpty(mTvALSARA)) {
            return mTvALSARA;
        }
        mTvALSARA = getStringForKey("tv_alsara_sp", "");
        return mTvALSARA;
    }

    private static String mTvALSARA36 = "";

    public static void saveTvALSARA36(String alsara36) {
        if (!TextUtils.isEmpty(alsara36)) {
            mTvALSARA36 = alsara36;
            setValueForKey("tv_alsara36_sp", alsara36);
        }
    }

    public static String getTvALSARA36() {
        if (!TextUtils.isEmpty(mTvALSARA36)) {
            return mTvALSARA36;
        }
        mTvALSARA36 = getStringForKey("tv_alsara36_sp", "");
        return mTvALSARA36;
    }

    /**
     * 具体设备信息
     */
    private static ITVDevTypeService sDevTypeService;

    /**
     * Holds the last parsed run-environment value, -1 until a config value has been parsed.
     */
    private static int sAppRunEnv = -1;

    public static int getAppRunEnv() {
        // The config is read on every call with "3" as the default, so the cached field only
        // serves as the value returned when the config yields an empty string.
        String service_env_config = ConfigManager.getInstance().getConfig("APP_RUN_ENV", "3");
        if (!TextUtils.isEmpty(service_env_config)) {
            sAppRunEnv = ValueCastUtil.parseInt(service_env_config);
        }
        return sAppRunEnv;
    }

    /**
     * Builds the device-type SDK configuration from this class's own getters plus host app version
     * data, then hands it to the service obtained from getDevTypeService. The SDK logs through
     * DevTypeLogProxyImpl and looks up live values through sPropertyProxy.
     */
    public static void initDevInfoSdk(Context appContext, ITVRequestProxy requestProxy, ITVStorageProxy storageProxy, ITVReportProxy reportProxy, List<String> propertyWhiteList) {
        TVDevConfigV1 devConfig = new TVDevConfigV1.Builder()
                .setPr(getPr())
                .setPt(getPt())
                .setChannelId(getChannelID())
                .setPlatform(getMediaPlayerPlatform())
                .setHostApi(AppEnvironment.getHostApiVersion() + "")
                .setHostVersionCode(AppEnvironment.getHostVersionCode() + "")
                .setHostVersionName(AppEnvironment.getHostSimpleVersionName())
                .setHostVersionBuild(AppEnvironment.getHostVersionBuild())
                .setRequestHost(GlobalCompileConfig.getVideoDomain())
                .setLogImpl(new DevTypeLogProxyImpl())
                .setRequestProxy(requestProxy)
                .setStorageProxy(storageProxy)
                .setReportProxy(reportProxy)
                .setDevCapFilterList(propertyWhiteList)
                .setIsDebug(TVCommonLog.isDebug())
                .setPropertyProxy(sPropertyProxy)
                .build();

        getDevTypeService().init(appContext, devConfig);
    }

    /**
     * Answers the SDK's property lookups with the same getters used to build its configuration, so
     * values changed later through setPR or setPT are seen. Any other property yields null.
     */
    private static ITVPropertyProxy sPropertyProxy = property -> {
        switch (property) {
            case PR:
                return DeviceHelper.getPr();
            case PT:
                return DeviceHelper.getPt();
            case CHID:
                return getChannelID();
            case PLATFORM:
                return getMediaPlayerPlatform();
        }
        return null;
    };

    /**
     * Routes the SDK's logging into TVCommonLog.
     */
    private static class DevTypeLogProxyImpl implements ITVLogProxy {

        /**
         * Debug messages from the SDK are dropped; info, warning and error messages are forwarded.
         */
        @Override
        public void d(String tag, String msg) {
        }

        @Override
        public void i(String tag, String msg) {
            TVCommonLog.i(tag, msg);
        }

        @Override
        public void w(String tag, String msg) {
            TVCommonLog.w(tag, msg);
        }

        @Override
        public void e(String tag, String msg) {
            TVCommonLog.e(tag, msg);
        }
    }

    /**
     * 刷新厂商信息
     */
    public static void refreshQua() {
            getDevTypeService().refreshQua();
    }

    /**
     * Looked up once through RaftHelper and cached for all later device queries.
     */
    private static ITVDevTypeService getDevTypeService() {
        if (sDevTypeService == null) {
            sDevTypeService = RaftHelper.getService(ITVDevTypeService.class);
        }
        return sDevTypeService;
    }

    /**
     * Optional source for the media player platform; getMediaPlayerPlatform asks it before the
     * local config.
     */
    private static CustomCallback sCustomCallback;

    public static void setCustomCallback(CustomCallback callback) {
        sCustomCallback = callback;
    }

    /**
     * 厂商类型
     */
    public static TVVendorType getRomType() {
            // Every device query below passes straight through to the device-type service, so the
            // values come from the SDK and are not cached here.
            return getDevTypeService().getVendorType();
    }

    public static boolean isCHOSSystem() {
            return getRomType() == TVVendorType.TypeSyvoVio;
    }

    public static String getDevice() {
            return getDevTypeService().getDevice(true);
    }

    public static String getDeviceExtend() {
            return getDevTypeService().getExtend(true);
    }

    public static String getModel() {
            return getDevTypeService().getModel(true);
    }

    public static String getBoard() {
            return getDevTypeService().getBoard(true);
    }

    public static String getManufacturer() {
            return getDevTypeService().getManufacturer(true);
    }

    /**
     * 根据key设置值
     *
     * @param key   key
     * @param value 值
     */
    public static void setValueForKey(String key, Object value) {
        // Stores only String, Integer, Long, Float or Boolean values. Any other type, or null,
        // adds nothing, but apply still runs. The write is queued asynchronously, so readers in
        // this process see the value at once while the disk write happens later.
        if (sDevicePreferences == null) {
            sDevicePreferences = getSharepreferenceData();
        }
        SharedPreferences.Editor edit = sDevicePreferences.edit();
        if (value instanceof String) {
            edit.putString(key, (String) value);
        } else if (value instanceof Integer) {
            edit.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            edit.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            edit.putFloat(key, (Float) value);
        } else if (value instanceof Boolean) {
            edit.putBoolean(key, (Boolean) value);
        }

        edit.apply();
    }

    /**
     * 得到key对应的String类型数据
     */
    public static String getStringForKey(String key, String value) {
        if (sDevicePreferences == null) {
            sDevicePreferences = getSharepreferenceData();
        }

        // Outside the main process, the device name is taken from MMKV when it is present there,
        // because that value can be shared across processes. Otherwise the preferences file is
        // read as usual.
        if (!ProcessUtils.isInMainProcess() && TextUtils.equals(key, "device_name_key")) {
            String devName = MmkvUtils.getString(key, "");
            if (!TextUtils.isEmpty(devName)) {
                return devName;
            }
        }

        try {
            // getString throws ClassCastException when the key holds another type, so control
            // drops to the converting lookup below. For example, a stored int 5 is returned as
            // "5".
            return sDevicePreferences.getString(key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (String) tryFindValueForKey(key, value, String.class);
    }

    /**
     * 得到key对应的int类型数据
     *
     * @param value 默认值
     */
    public static int getIntegerForKey(String key, int value) {
        if (sDevicePreferences == null) {
            sDevicePreferences = getSharepreferenceData();
        }
        try {
            return sDevicePreferences.getInt(key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when the stored value has another type. For example, a stored "12" becomes
        // 12 and a stored true becomes 1.
        return (Integer) tryFindValueForKey(key, value, Integer.class);
    }

    /**
     * 得到key对应的long类型数据
     *
     * @param value 默认值
     */
    public static long getLongForKey(String key, long value) {
        if (sDevicePreferences == null) {
            sDevicePreferences = getSharepreferenceData();
        }
        try {
            return sDevicePreferences.getLong(key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (Long) tryFindValueForKey(key, value, Long.class);
    }

    /**
     * 得到key对应的Float类型数据
     *
     * @param value 默认值
     */
    public static float getFloatForKey(String key, float value) {
        if (sDevicePreferences == null) {
            sDevicePreferences = getSharepreferenceData();
        }
        try {
            return sDevicePreferences.getFloat(key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (Float) tryFindValueForKey(key, value, Float.class);
    }

    /**
     * 得到key对应的boolean类型数据
     *
     * @param value 默认值
     */
    public static boolean getBoolForKey(String key, boolean value) {
        if (sDevicePreferences == null) {
            sDevicePreferences = getSharepreferenceData();
        }
        try {
            return sDevicePreferences.getBoolean(key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (Boolean) tryFindValueForKey(key, value, Boolean.class);
    }

    /**
     * 尝试查找key对应的值，拿到后试图转换成需要的类型
     *
     * @param defaultValue 如果没有找到，就返回这个默认值，可以是任意类型
     * @param outputType   期望获得的数据类型
     * @return 找到的值，如果没有就返回默认值
     */
    private static Object tryFindValueForKey(String key, Object defaultValue, Class outputType) {
        // Reads the raw map and converts the stored value into outputType. A missing key, a
        // missing file, a failed conversion or an unsupported pair of types returns defaultValue
        // unchanged.
        if (sDevicePreferences == null) {
            sDevicePreferences = getSharepreferenceData();
        }
        if (sDevicePreferences == null) {
            return defaultValue;
        }

        Map<String, ?> map = sDevicePreferences.getAll();
        if (map == null) {
            return defaultValue;
        }
        Object value = map.get(key);
        if (value == null) {
            return defaultValue;
        }

        try {
            if (outputType == String.class) {
                if (value instanceof String) {
                    return value;
                }
                return value.toString();
            }

            // Conversions to Integer accept String, Boolean and Float, where a Float is truncated
            // (3.9f gives 3). A stored Long is not converted and falls through to the default.
            if (outputType == Integer.class) {
                if (value instanceof Integer) {
                    return value;
                }
                if (value instanceof String) {
                    return ValueCastUtil.parseInt(value.toString());
                }
                if (value instanceof Boolean) {
                    int result = (boolean) value ? 1 : 0;
                    return result;
                }
                if (value instanceof Float) {
                    return ((Float) value).intValue();
                }
            } else if (outputType == Long.class) {
                // Conversions to Long accept String, Boolean (1 or 0) and Float, truncated like
                // the Integer case. A stored Integer falls through to the default.
                if (value instanceof Long) {
                    return value;
                }
                if (value instanceof String) {
                    return ValueCastUtil.parseLong(value.toString());
                }
                if (value instanceof Boolean) {
                    long result = (boolean) value ? 1 : 0;
                    return result;
                }
                if (value instanceof Float) {
                    return ((Float) value).longValue();
                }
            } else if (outputType == Float.class) {
                // Conversions to Float accept String, Integer and Boolean (1.0f or 0f). A stored
                // Long falls through to the default.
                if (value instanceof Float) {
                    return value;
                }
                if (value instanceof String) {
                    return ValueCastUtil.parseFloat(value.toString());
                }
                if (value instanceof Integer) {
                    return ((Integer) value).floatValue();
                }
                if (value instanceof Boolean) {
                    float result = (boolean) value ? 1.0f : 0f;
                    return result;
                }
            } else if (outputType == Boolean.class) {
                if (value instanceof Boolean) {
                    return value;
                }
                // parseBoolean is true only for "true" in any letter case, so a stored "1"
                // converts to false.
                if (value instanceof String) {
                    return Boolean.parseBoolean(value.toString());
                }
                if (value instanceof Integer) {
                    return (int) value != 0;
                }
                // Any non-zero float counts as true. NaN fails both comparisons and gives false.
                if (value instanceof Float) {
                    return (float) value > 0f || (float) value < 0f;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    /**
     * 获得相对应的Sp对象
     */
    public static SharedPreferences getSharepreferenceData() {
        // Double-checked so that concurrent first callers open the file once.
        // initSharepreferenceData is itself synchronized on the class as well.
        if (sDevicePreferences == null) {
            synchronized (DeviceHelper.class) {
                if (sDevicePreferences == null) {
                    initSharepreferenceData();
                }
            }
        }
        return sDevicePreferences;
    }

    /**
     * 初始话Sp相关的对象
     */
    public static synchronized void initSharepreferenceData() {
        // Opens the preferences file and refills most caches from it in one pass. Calling it again
        // overwrites in-memory values with what is stored; with no app context it returns without
        // changing anything.
        Context context = ApplicationConfig.getAppContext();
        if (context == null) {
            return;
        }

        sDevicePreferences = AppUtils.getSharedPreferences(context, "Cocos2dxPrefsFile", Context.CONTEXT_RESTRICTED);

        if (sDevicePreferences != null) {
            // The stored flag defaults to 2, which matches the fallback in getDomainChooseFlag.
            int domainChooseFlag = sDevicePreferences.getInt("DOMAIN_CHOOSE_FLAG", 2);
            m_domainChooseFlag = domainChooseFlag;
            serverEvn = sDevicePreferences.getString("serverEvn", null);
            sServerEnvHeaderKv = sDevicePreferences.getString("serverEnvHeaderKv", "");
            mGUID = sDevicePreferences.getString("guid", "");
            mGuidSecret = sDevicePreferences.getString("guid_secret", "");
            mTvAppDevId = sDevicePreferences.getString("tv_devid_sp", "");
            mTvCommDevId = sDevicePreferences.getString("tv_comm_devid_sp", "");
            mTvCommDevIdSeq = sDevicePreferences.getString("tv_comm_devid_seq_sp", "");
            mTvALSARA = sDevicePreferences.getString("tv_alsara_sp", "");
        }
    }


    //-----------获取URL拼接参数------------
    public static String getCommonSign() {
        // Read from preferences only while the in-memory value is empty; setCommonSign keeps
        // memory and the file in step.
        if (TextUtils.isEmpty(sCommonSign)) {
            sCommonSign = getStringForKey("common_sign_key", "");
        }
        return sCommonSign;
    }

    private static String sCommonSign = "";

    public static void setCommonSign(String commonSign) {
        sCommonSign = commonSign;

        setValueForKey("common_sign_key", commonSign);
    }

    /**
     * Same lazy-read and write-through pattern as the common sign, under "common_safe_id_key".
     */
    public static String getCommonSafeID() {
        if (TextUtils.isEmpty(sCommonSafeID)) {
            sCommonSafeID = getStringForKey("common_safe_id_key", "");
        }
        return sCommonSafeID;
    }

    private static String sCommonSafeID = "";

    public static void setCommonSafeID(String commonSafeID) {
        sCommonSafeID = commonSafeID;

        setValueForKey("common_safe_id_key", commonSafeID);
    }

    /**
     * Config value "1" enables the option. It is empty until read or set, and an empty value
     * causes a re-read.
     */
    private static String sEnableTLSv11AndTLSv12PreLollipop = "";


    /**
     * Computed once and cached in sProcessIs64Bit, where null means not yet known. API 23 and
     * above asks the platform directly, API 21–22 inspects the runtime library path, and older
     * versions always report false.
     */
    public static boolean isProcess64Bit(Context context) {
        if (sProcessIs64Bit == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                sProcessIs64Bit = android.os.Process.is64Bit();
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                sProcessIs64Bit = is64BitV21(context);
            } else {
                sProcessIs64Bit = false;
            }
        }
        return sProcessIs64Bit;
    }

    private static Boolean sProcessIs64Bit;

    private static boolean is64BitV21(Context context) {
        if (context == null) {
            return false;
        }
        try {
            ClassLoader classLoader = context.getClassLoader();
            // On API 21–22 the path that the app's class loader resolves for the "art" library
            // contains "lib64" only in a 64-bit process. Any reflection failure is logged and the
            // result is false.
            Method findLibrary = ClassLoader.class.getDeclaredMethod("findLibrary", String.class);
            Object ret = ReflectMonitor.invoke(findLibrary, classLoader, "art");
            if (ret != null) {
                return ((String) ret).contains("lib64");
            }
        } catch (Exception e) {
            TVCommonLog.e("DeviceHelper", "is64BitV21: ", e);
        }
        return false;
    }

    public static boolean isIpv6Compat() {
        // True only when the dual-stack host switch is on and the compile-time environment ordinal
        // is the release one.
        boolean notEnvRelease = GlobalCompileConfig.mSverEnv != ServerEnv.SERVER_ENV_RELEASE.ordinal();
        return HttpHelper.isUseDualStackHost() && !notEnvRelease;
    }

    /**
     * Whether components may put off their layout until drawn (config "lazy_layout_enable" = "1");
     * off by default, so they lay out at once.
     */
    public static boolean isLazyLayoutEnabled() {
        return TextUtils.equals(ConfigManager.getInstance().getConfig("lazy_layout_enable", "0"), "1");
    }

    public static boolean isForbidH5() {
        String isForbidH5 = ConfigManager.getInstance().getConfig("is_forbid_h5", "0");
        return TextUtils.equals(isForbidH5, "1");
    }

    /**
     * The config is read once while the cache is empty, and "1" enables the option. Later config
     * changes are not picked up until the field is cleared.
     */
    public static boolean isSupportSafeSSL() {
        if (TextUtils.isEmpty(sSupportSafeSSL)) {
            sSupportSafeSSL = ConfigManager.getInstance().getConfig("HTTPS_VERIFY_MODE", "0");
        }
        return TextUtils.equals(sSupportSafeSSL, "1");
    }

    public static boolean isEnableTLSv11AndTLSv12PreLollipop() {
        if (TextUtils.isEmpty(sEnableTLSv11AndTLSv12PreLollipop)) {
            sEnableTLSv11AndTLSv12PreLollipop = ConfigManager.getInstance().getConfig("tv_net_enable_tlsv11_tlsv12_pre_lollipop", "0");
        }
        return TextUtils.equals(sEnableTLSv11AndTLSv12PreLollipop, "1");
    }

    /**
     * Overrides the cached config value. Passing "" makes the next check read the config again.
     */
    public static void updateEnableTLSv11AndTLSv12PreLollipop(final String enable) {
        sEnableTLSv11AndTLSv12PreLollipop = enable;
    }

    private static String sSupportSafeSSL = "";

    private static String sMediaPlayerPlatform = "";

    public static String getMediaPlayerPlatform() {
        // The lookup order is callback, then local config "TVKPlatform", then a fixed default.
        // Only non-empty values from the first two are cached.
        if (TextUtils.isEmpty(sMediaPlayerPlatform) && sCustomCallback != null) {
            sMediaPlayerPlatform = sCustomCallback.getMediaPlayerPlatform();
        }

        if (TextUtils.isEmpty(sMediaPlayerPlatform)) {
            sMediaPlayerPlatform = getMediaPlayerPlatformFromConfig();

            // The fixed default is returned without being cached, so later calls try the callback
            // and the config again.
            if (TextUtils.isEmpty(sMediaPlayerPlatform)) {
                // 默认值兜底，不缓存
                return "670603";
            }
        }

        return sMediaPlayerPlatform;
    }

    private static String getMediaPlayerPlatformFromConfig() {
        return ConfigManager.getInstance().getLocalConfig("TVKPlatform", "");
    }

    /*
     * 服务域集
     */

    public static String sVideoDomain = "";

    /**
     * 获取设备默认的视频域名
     *
     * @return 视频域名
     */
    public static String getVideoDomain() {
        // Re-resolved on every call. Flag 2 selects "VIDEO_DOMAIN", and any other flag selects
        // "VIDEO_DOMAIN_DEFAULT". The chosen value is then passed through DomainHelper, which
        // applies the domain configuration sent down by the server.
        int currentDomain = getCurrentDomainFlag();
        if (currentDomain == 2) {
            sVideoDomain = ConfigManager.getInstance().getConfig("VIDEO_DOMAIN", "");

        } else {
            sVideoDomain = ConfigManager.getInstance().getConfig("VIDEO_DOMAIN_DEFAULT", "");
        }
        // 应用域名配置下发
        sVideoDomain = DomainHelper.getHttpConfigDomain(sVideoDomain);

        // An empty result is reported and replaced with the built-in domain, but only when an app
        // context exists; without one, "" is returned.
        if (TextUtils.isEmpty(sVideoDomain)) {
            Context context = ApplicationConfig.getAppContext();
            if (context != null) {
                StatHelper.reportEagleEye(context, 4, "readConfig", 10000, 1001, "Using the default domain");
                sVideoDomain = "tv.ott.video.example";
                TVCommonLog.w("DeviceHelper", "video domain is empty~~~~~");
            }
        }
        return sVideoDomain;
    }

    /**
     * 获取当前域名标识
     */
    public static int getCurrentDomainFlag() {
        // Read once from preferences with 2 as the default. setCurrentDomainFlag updates both the
        // cache and the file.
        if (mCurrentDomainFlag == -1) {
            mCurrentDomainFlag = getIntegerForKey("DOMAIN_CURRENT_FLAG", 2);
        }
        return mCurrentDomainFlag;
    }

    private static int mCurrentDomainFlag = -1;

    /**
     * 保存当前域名标识
     */
    public static void setCurrentDomainFlag(int flag) {
        mCurrentDomainFlag = flag;
        setValueForKey("DOMAIN_CURRENT_FLAG", mCurrentDomainFlag);
    }

    public static String getVideoDomain(String domainKey) {
        // A host chosen for the specific key takes priority; otherwise the general video domain is
        // used.
        String domain = HostChooser.getInstance().getVideoDomain(domainKey);
        if (!TextUtils.isEmpty(domain)) {
            return domain;
        }
        return getVideoDomain();
    }

    /**
     * Cached from config after the first non-empty read. setPR replaces only the in-memory copy,
     * and getPt and setPT follow the same pattern.
     */
    public static String getPr() {
        if (TextUtils.isEmpty(sPR)) {
            sPR = ConfigManager.getInstance().getConfig("PR", "");
        }
        return sPR;
    }

    //更新内存中PR
    public static void setPR(String pr) {
        sPR = pr;
    }

    public static String getPt() {
        if (TextUtils.isEmpty(sPt)) {
            sPt = ConfigManager.getInstance().getConfig("PT", "");
        }
        return sPt;
    }

    //更新内存中PT
    public static void setPT(String pt) {
        sPt = pt;
    }

    private static String sPR = "";
    private static String sPt = "";

    private static int mChannelID = -1;

    /**
     * Delegates to ChannelHelper on every call using the host application; the mChannelID field
     * plays no part here.
     */
    public static int getChannelID() {
        return ChannelHelper.getChannelID(AppEnvironment.getHostApplication());
    }

    public static String getLicenseTag() {
        if (!TextUtils.isEmpty(sLicenseTag)) {
            return sLicenseTag;
        }
        // Re-reads the config on each call until a non-empty tag has been cached.
        sLicenseTag = ConfigManager.getInstance().getConfig("LICENSE_TAG", "");
        return sLicenseTag;
    }

    private static String sLicenseTag = "";

    /**
     * Updates the tag at once and rebuilds the URL suffix on a pool thread. Until that task runs,
     * getCommonUrlSuffix may return a suffix with the old tag.
     */
    public static void setLicenseTag(String licenseTag) {
        sLicenseTag = licenseTag;
        ThreadPoolUtils.execTask(new Runnable() {
            @Override
            public void run() {
                setCommonUrlSuffix();
            }
        });
    }

    /**
     * Produces a string such as
     * "Q-UA=<qua>&guid=<guid>&uuid=<uuid>&is_forbid_h5=0&licence=<tag>&miniapp=yes". The values
     * are appended as returned, with no encoding beyond what getTvAppQua(true) applies.
     */
    public static void setCommonUrlSuffix() {
        StringBuilder builder = new StringBuilder();

        builder.append("Q-UA=");
        builder.append(getTvAppQua(true));

        builder.append("&guid=").append(getGUID());

        builder.append("&uuid=").append(getUUID());

        builder.append("&is_forbid_h5=").append(isForbidH5() ? "1" : "0");

        // When no tag has been set, getLicenseTag tries the config so the suffix still carries a
        // licence value.
        if (!TextUtils.isEmpty(sLicenseTag)) {
            builder.append("&licence=").append(sLicenseTag);
        } else {
            builder.append("&licence=").append(getLicenseTag());
        }
        builder.append("&miniapp=yes");

        mCommonSurfix = builder.toString();
        if (TVCommonLog.isDebug()) {
            TVCommonLog.i("DeviceHelper", "setCommonUrlSuffix = " + mCommonSurfix);
        }
    }

    /**
     * Gives "width*height" in pixels for the current display metrics, for example "1920*1080", or
     * null when no app context exists.
     */
    public static String getScreenResolution() {
        Context context = ApplicationConfig.getAppContext();
        if (context == null) {
            return null;
        } else {
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            return displayMetrics.widthPixels + "*" + displayMetrics.heightPixels;
        }
    }


    /**
     * 由外部指定用于初始化设备信息
     */
    public interface InitDev {
        /**
         * Called by getTvAppQua when the device-type service returns an empty QUA, so that the
         * service can be initialised before a single retry.
         */
        void init();
    }

    private static InitDev mInitDev;

    /**
     * Clearing the cached suffix makes the next getCommonUrlSuffix rebuild it, so that it uses the
     * QUA produced after this initialiser runs.
     */
    public static void setInitDev(InitDev initDev) {
        mInitDev = initDev;

        // 重置URL拼接参数
        mCommonSurfix = "";
    }

    /**
     * If the first QUA is empty and an initialiser is set, it is run and the QUA is fetched once
     * more. The result can still be empty.
     */
    public static String getTvAppQua(boolean withAKey) {
        String ret = getDevTypeService().getQua(withAKey);
        if (TextUtils.isEmpty(ret)) {
            TVCommonLog.i("DeviceHelper", "getTvAppQua empty");
            if (mInitDev != null) {
                mInitDev.init();

                ret = getDevTypeService().getQua(withAKey);
            }
        }
        return ret;
    }

    /**
     * Starts from the QUA without URL encoding and swaps in the given PR and PT. For example, with
     * PR "A" and PT "B" stored, passing pr "C" turns "...&PR=A&PT=B" into "...&PR=C&PT=B".
     */
    public static String getTvAppQua(String pr, String pt, boolean withAKey) {
        String qua = getTvAppQua(false);
        String oldPr = DeviceHelper.getPr();
        String oldPt = DeviceHelper.getPt();

        String resultQua = qua;
        if (!TextUtils.equals(pr, oldPr)) {
            // The replacement matches only the "&PR=" form; a value placed without a leading "&"
            // is left unchanged.
            resultQua = resultQua.replace("&PR=" + oldPr, "&PR=" + pr);
        }

        if (!TextUtils.equals(pt, oldPt)) {
            resultQua = resultQua.replace("&PT=" + oldPt, "&PT=" + pt);
        }

        try {
            // With withAKey set, the edited QUA is URL-encoded as UTF-8; without it, the plain
            // edited string is returned.
            if (withAKey) {
                resultQua = URLEncoder.encode(resultQua, "UTF-8");
            }
        } catch (Exception e) {
            e.printStackTrace();
            // If encoding fails, the service's own QUA is returned, without the PR and PT
            // replacements.
            resultQua = getTvAppQua(withAKey);
        }

        return resultQua;
    }

    /**
     * Stored only in MMKV, not in the preferences file, so clear does not reset it.
     */
    public static String getUUID() {
        return MmkvUtils.getString("projection_uuid", "");
    }

    public static void setUUID(String uuid) {
        MmkvUtils.setString("projection_uuid", uuid);
    }

    public interface CustomCallback {
        String getMediaPlayerPlatform();
    }

    /**
     * Constants are persisted by name through saveServerEvn, and compile-time settings map them by
     * number through valueOf(int).
     */
    public enum ServerEnv {
        SERVER_ENV_TEST,
        @Deprecated
        SERVER_ENV_PRERELEASE,
        SERVER_ENV_RELEASE,
        @Deprecated
        SERVER_ENV_NULL,
        SERVER_ENV_INTEGRATION,
        SERVER_ENV_FEATURE_TEST,
        SERVER_ENV_ONLINE_ISOLATION;

        /**
         * The feature-test environment also counts as a test environment.
         */
        public boolean isTest() {
            return this == SERVER_ENV_TEST || this == SERVER_ENV_FEATURE_TEST;
        }

        public boolean isFeatureTest() {
            return this == SERVER_ENV_FEATURE_TEST;
        }

        /**
         * 测试环境或集测环境
         */
        public boolean isInnerExpEnv() {
            return isTest() || this == SERVER_ENV_INTEGRATION;
        }

        /**
         * Returns the display name in Chinese. SERVER_ENV_NULL has no entry and falls to "N/A".
         */
        public String getEnvName() {
            switch (this) {
                case SERVER_ENV_TEST:
                    return "测试";
                case SERVER_ENV_PRERELEASE:
                    return "预发布";
                case SERVER_ENV_RELEASE:
                    return "正式";
                case SERVER_ENV_INTEGRATION:
                    return "集成测试";
                case SERVER_ENV_FEATURE_TEST:
                    return "特性测试";
                case SERVER_ENV_ONLINE_ISOLATION:
                    return "线上隔离";
                default:
                    return "N/A";
            }
        }

        /**
         * Numbers follow the declaration order except 3, which would be SERVER_ENV_NULL. 3 and
         * every unknown number map to SERVER_ENV_RELEASE.
         */
        public static ServerEnv valueOf(int ordinal) {
            switch (ordinal) {
                case 0:
                    return SERVER_ENV_TEST;
                case 1:
                    return SERVER_ENV_PRERELEASE;
                case 2:
                    return SERVER_ENV_RELEASE;
                case 4:
                    return SERVER_ENV_INTEGRATION;
                case 5:
                    return SERVER_ENV_FEATURE_TEST;
                case 6:
                    return SERVER_ENV_ONLINE_ISOLATION;
                default:
                    return SERVER_ENV_RELEASE;
            }
        }
    }

    /**
     * -2 means not read yet, -1 means the config is empty, and any other value is the parsed
     * policy.
     */
    private static int sStaticMemoryPolicy;

    static {
        sStaticMemoryPolicy = -2;
    }

    public static void clearStaticMemoryPolicy() {
        sStaticMemoryPolicy = -2;
    }

    /**
     * The config is read only while the value is -2. A non-numeric value is logged and leaves -2,
     * so the config is parsed again on the next call.
     */
    public static int getStaticMemoryPolicy() {
        if (sStaticMemoryPolicy != -2) {
            return sStaticMemoryPolicy;
        }
        String memoryPolicy = ConfigManager.getInstance().getConfig("ECONOMIC_MEMORY_POLICY", "");
        if (!TextUtils.isEmpty(memoryPolicy)) {
            try {
                sStaticMemoryPolicy = Integer.valueOf(memoryPolicy);
            } catch (NumberFormatException e) {
                TVCommonLog.e("DeviceHelper", "getStaticMemoryPolicy NumberFormatException");
            }
        } else {
            sStaticMemoryPolicy = -1;
        }
        return sStaticMemoryPolicy;
    }

}
