package com.tencent.adcore.utility;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.tencent.adcore.service.AdCoreEnvironment;
import com.tencent.adcore.service.ServiceConfig;
import com.tencent.adcore.strategy.AdPlayerConfig;
import com.tencent.adcore.strategy.AdStrategyManager;
import com.tencent.ads.service.AdConfig;
import com.tencent.ads.service.AdServiceConfig;
import com.tencent.ads.utility.Pair;
import com.tencent.ads.utility.Utils;
import com.tencent.ams.dsdk.core.DKBundleManager;
import com.tencent.qmethod.pandoraex.monitor.DeviceInfoMonitor;
import com.tencent.qmethod.pandoraex.monitor.InstalledAppListMonitor;
import com.tencent.qmethod.pandoraex.monitor.LocationMonitor;
import com.tencent.qmethod.pandoraex.monitor.NetworkMonitor;
import com.tencent.tads.dynamic.DynamicAdManager;
import com.tencent.tads.main.AdManager;
import com.tencent.tads.main.AppAdConfig;
import com.tencent.tads.privacy.PrivacyFieldHelper;
import com.tencent.tads.report.ReporterFactory;
import com.tencent.tads.reward.followheart.QAdFollowHeartManager;
import com.tencent.tads.utility.TadUtil;
import com.tencent.tads.utility.SystemInfo;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import jq.ColorParser;

public class DeviceInfoUtil {
    private static final DecimalFormat decimalFormat = new DecimalFormat("0.0");
    private static String packageName;
    private static String appName;
    private static String brand;
    private static String platform = "atv";
    private static volatile String cachedNetworkType = null;
    private static volatile Boolean cachedNetworkConnected = null;
    private static final byte[] networkTypeLock = new byte[0];
    private static final byte[] connectedLock = new byte[0];
    private static final boolean reportNetworkChange = AdServiceConfig.getInstance().isReportNetChange();
    private static final boolean useCachedNetwork = AdServiceConfig.getInstance().isUseCachedNetStatus();
    private static String openUdid;
    private static String resolution;
    private static String screenSize;
    private static String deviceName;
    private static String hwModel;
    private static String wifiName;
    private static String routerMacAddress;
    private static String mobileNetworkCode;
    private static String osVersion;
    private static String devId = null;
    private static String tvMark = null;
    private static String boardName = null;

    public static HashMap<String, String> getDeviceIds() {
        HashMap<String, String> deviceIds = new HashMap<String, String>();
        deviceIds.put("imei", getImei());
        deviceIds.put("macaddress", getMacAddress());
        deviceIds.put("androidid", getAndroidId());
        deviceIds.put("openudid", getOpenUdid());
        return deviceIds;
    }

    public static String getAppVersionKey() {
        return getPackageName() + "_" + getAppVersionName();
    }

    public static String getPackageName() {
        if (packageName == null) {
            try {
                Context ctx = AdCoreUtils.CONTEXT;
                if (ctx != null) {
                    packageName = ctx.getPackageName();
                }
            } catch (Throwable e) {
            }
        }
        if (packageName == null) {
            packageName = "";
        }
        return packageName;
    }

    public static String getBoardName() {
        try {
            if (null == boardName) {
                boardName = Build.BOARD;
            }
            return boardName;
        } catch (Throwable e) {
            return "";
        }
    }

    public static String getDevId() {
        if (null == devId) {
            devId = (getDeviceName() + "_" + getHwModel() + "_" + getBoardName()).toUpperCase();
        }
        return devId;
    }

    public static String getTvMark() {
        if (null == tvMark) {
            tvMark = String.valueOf(SystemInfo.getCpuGrade());
        }
        return tvMark;
    }

    public static String getMacAddress() {
        return PrivacyFieldHelper.getMac();
    }

    private static boolean isNetworkConnected() {
        NetworkInfo activeNetworkInfo;
        Context ctx = AdCoreUtils.CONTEXT;
        if (ctx != null) {
            try {
                ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService("connectivity");
                if (cm != null && (activeNetworkInfo = ColorParser.getActiveNetworkInfo(cm)) != null && activeNetworkInfo.getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            } catch (Throwable th) {
            }
        }
        return false;
    }

    private static String getWifiMacFromARPCache() {
        ArrayList<Pair<String, String>> arp = getArpEntries();
        if (arp != null && !arp.isEmpty()) {
            for (Pair<String, String> item : arp) {
                if (item != null) {
                    String ipAddr = item.first;
                    if (!TextUtils.isEmpty(ipAddr)) {
                        // the gateway is taken to be the entry whose address ends in ".1"
                        String tail = ipAddr.substring(ipAddr.lastIndexOf(".") + 1);
                        if (Utils.isNumeric(tail) && Integer.parseInt(tail) == 1) {
                            String macAddr = item.second;
                            if (!TextUtils.isEmpty(macAddr)) {
                                return macAddr.toUpperCase();
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    public static long currentTimeMillis() {
        return RenbeLixManager.getInstance().getCurrentTimeSync();
    }

    private static ArrayList<Pair<String, String>> getArpEntries() {
        ArrayList<String> lines = readArpLines();
        if (lines != null && !lines.isEmpty()) {
            ArrayList<Pair<String, String>> allItems = new ArrayList();
            Iterator it = lines.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                String line = (String) it.next();
                if (!TextUtils.isEmpty(line)) {
                    String[] arr = line.split(" +");
                    if (arr != null && arr.length >= 4 && arr[3].matches("..:..:..:..:..:..") && !arr[3].equals("00:00:00:00:00:00") && arr[0].matches("[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}")) {
                        allItems.add(new Pair<>(arr[0], arr[3]));
                    }
                }
            }
            return allItems;
        }
        return null;
    }

    private static ArrayList<String> readArpLines() {
        ArrayList<String> lines = new ArrayList<>();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(getArpFilePath().toString()));
            String line;
            while ((line = reader.readLine()) != null) {
                lines.add(line);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return lines;
    }

    private static StringBuilder getArpFilePath() {
        StringBuilder sb = new StringBuilder();
        sb.append(StringDecoder.decode(""));
        sb.append(StringDecoder.decode(""));
        sb.append(StringDecoder.decode(""));
        return sb;
    }

    public static String getOpenUdid() {
        try {
            if (openUdid == null) {
                openUdid = OpenUdid.getUdid();
            }
        } catch (Throwable th) {
        }
        return openUdid;
    }

    public static synchronized String getWifiName() {
        String str;
        synchronized (DeviceInfoUtil.class) {
            if (wifiName == null) {
                updateWifiInfo();
            }
            if (wifiName == null) {
                wifiName = "";
            }
            str = wifiName;
        }
        return str;
    }

    public static synchronized void updateWifiInfo() {
        Context ctx = AdCoreUtils.CONTEXT;
        if (ctx == null) {
            return;
        }
        try {
            WifiManager wifiManager = (WifiManager) ctx.getSystemService("wifi");
            if (wifiManager != null) {
                WifiInfo connectionInfo = LocationMonitor.getConnectionInfo(wifiManager);
                if (connectionInfo != null) {
                    wifiName = NetworkMonitor.getSSID(connectionInfo);
                    // the SSID may be reported wrapped in double quotes
                    if (wifiName.startsWith("\"") && wifiName.endsWith("\"")) {
                        wifiName = wifiName.substring(1, wifiName.length() - 1);
                    }
                    routerMacAddress = NetworkMonitor.getBSSID(connectionInfo);
                    if (!TextUtils.isEmpty(routerMacAddress)) {
                        routerMacAddress = routerMacAddress.toUpperCase();
                    }
                }
            }
        } catch (Throwable th) {
        }
    }

    public static synchronized String getRouterMacAddress() {
        String str;
        synchronized (DeviceInfoUtil.class) {
            if (routerMacAddress == null) {
                updateWifiInfo();
            }
            if (TextUtils.isEmpty(routerMacAddress)) {
                if (AppAdConfig.getInstance().isEnableGetWifiMacFromARPCache()) {
                    routerMacAddress = getWifiMacFromARPCache();
                } else {
                    AdLogger.debug("enableGetWifiMacFromARPCache false, ignore getWifiMacFromARPCache");
                }
            }
            if (routerMacAddress == null) {
                routerMacAddress = "";
            }
            str = routerMacAddress;
        }
        return str;
    }

    public static String getDeviceName() {
        if (deviceName == null) {
            try {
                deviceName = Build.DEVICE;
            } catch (Throwable th) {
                deviceName = "";
                AdLogger.error(th.getMessage());
            }
        }
        return deviceName;
    }

    public static String getHwModel() {
        if (hwModel == null) {
            try {
                hwModel = PrivacyFieldHelper.getModel();
            } catch (Throwable th) {
                hwModel = "";
                AdLogger.error(th.getMessage());
            }
        }
        return hwModel;
    }

    public static String getTimestamp() {
        return String.valueOf(currentTimeMillis() / 1000);
    }

    public static String getOsVersion() {
        if (osVersion == null) {
            boolean oldOsVersion = false;
            try {
                AdStrategyManager.getInstance().isFeatureEnable(AdStrategyManager.Feature.oldOSVersion);
            } catch (Throwable th) {
                oldOsVersion = true;
            }
            if (oldOsVersion) {
                osVersion = "Android " + Build.VERSION.RELEASE;
            } else if (Build.VERSION.SDK_INT == 23 || Build.VERSION.SDK_INT == 24 || Build.VERSION.SDK_INT == 25 || Build.VERSION.SDK_INT == 26) {
                osVersion = "Android_" + Build.VERSION.RELEASE;
            } else {
                osVersion = "Android " + Build.VERSION.RELEASE;
            }
            AdLogger.debug("SystemUtil", "getOsVersion:oldOsVersion[" + oldOsVersion + "]buildVersion[" + Build.VERSION.SDK_INT + "]osversion[" + osVersion + "]");
        }
        return osVersion;
    }

    public static String getBrand() {
        if (brand == null) {
            try {
                brand = Build.BRAND;
            } catch (Throwable th) {
                brand = "";
                AdLogger.error(th.getMessage());
            }
        }
        return brand;
    }

    public static String getAppName() {
        if (TextUtils.isEmpty(appName)) {
            appName = getAppLabel() + " " + getAppVersionName();
        }
        return appName;
    }

    public static String getAppLabel() {
        try {
            Context context = AdCoreUtils.CONTEXT;
            PackageManager pManager = context.getPackageManager();
            return pManager.getApplicationLabel(pManager.getApplicationInfo(context.getPackageName(), 0)).toString();
        } catch (Throwable e) {
            return "腾讯视频";
        }
    }

    public static String getAppVersionName() {
        try {
            Context context = AdCoreUtils.CONTEXT;
            return InstalledAppListMonitor.getPackageInfo(context.getPackageManager(), context.getPackageName(), 0).versionName;
        } catch (Throwable e) {
            return "";
        }
    }

    public static synchronized String getImei() {
        return PrivacyFieldHelper.getPlaceholder();
    }

    public static synchronized String getMobileNetworkCode() {
        String str;
        synchronized (DeviceInfoUtil.class) {
            if (mobileNetworkCode == null) {
                try {
                    Context ctx = AdCoreUtils.CONTEXT;
                    if (Settings.System.getInt(ctx.getContentResolver(), "airplane_mode_on", 0) != 1) {
                        TelephonyManager manager = (TelephonyManager) ctx.getSystemService("phone");
                        if (manager != null && manager.getSimState() == 5) {
                            mobileNetworkCode = DeviceInfoMonitor.getSimOperator(manager);
                        }
                    }
                } catch (Throwable th) {
                }
                if (mobileNetworkCode == null) {
                    mobileNetworkCode = "";
                }
            }
            str = mobileNetworkCode;
        }
        return str;
    }

    public static String getResolution() {
        if (resolution == null) {
            resolution = AdCoreUtils.sHeight + "x" + AdCoreUtils.sWidth;
        }
        return resolution;
    }

    public static String getScreenSize() {
        if (screenSize != null || AdCoreUtils.sDpi == 0.0f) {
            return screenSize;
        }
        float a = ((float) AdCoreUtils.sWidth) / AdCoreUtils.sxDpi;
        float b = ((float) AdCoreUtils.sHeight) / AdCoreUtils.syDpi;
        screenSize = decimalFormat.format(Math.sqrt((a * a) + (b * b)));
        return screenSize;
    }

    public static String getSdkVersion() {
        return AdCoreSetting.SDK_VERSION;
    }

    public static String getAndroidId() {
        return PrivacyFieldHelper.getAndroidId();
    }

    public static String getBucketId() {
        String bucketId = "";
        try {
            Object info = ServiceConfig.getInstance().getHandler().getExtendInfo("bucketId");
            if (info != null) {
                bucketId = String.valueOf(info);
            }
        } catch (Throwable e) {
        }
        return bucketId;
    }

    public static String getAppVersion() {
        if (AdPlayerConfig.getInstance().useNewPlayerSDK()) {
            return "250926";
        }
        return "250927";

    }


    public static String getPlatform() {
        return DeviceInfoUtil.platform;
    }

    public static HashMap<String, String> getCommonParams() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("openudid", getOpenUdid());
        params.put("macaddress", getMacAddress());
        params.put("wifiName", getWifiName());
        params.put("routerMacAddress", getRouterMacAddress());
        params.put("hwmodel", getDeviceName());
        params.put("hwmachine", getHwModel());
        params.put("timestamp", getTimestamp());
        params.put("osversion", getOsVersion());
        params.put("netstatus", getNetworkStatus(AdCoreUtils.CONTEXT));
        params.put("appname", getAppName());
        params.put("imei", getImei());
        params.put("mobileNetworkCode", getMobileNetworkCode());
        params.put("brands", getBrand());
        params.put("resolution", getResolution());
        params.put("screenSize", getScreenSize());
        params.put("sdkversion", getSdkVersion());
        params.put("androidid", getAndroidId());
        params.put("mid", AdCoreEnvironment.getInstance().getMid());
        params.put("omgid", AdCoreEnvironment.getInstance().getOmgId());
        params.put("omgbizid", AdCoreEnvironment.getInstance().getOmgBizId());
        params.put("bucketId", getBucketId());
        if (!TextUtils.isEmpty(AdCoreEnvironment.getInstance().getUin())) {
            params.put("qq", AdCoreEnvironment.getInstance().getUin());
        }
        if (!TextUtils.isEmpty(AdCoreEnvironment.getInstance().getPlatformId())) {
            params.put("qqopenid", AdCoreEnvironment.getInstance().getPlatformId());
        }
        if (!TextUtils.isEmpty(AdCoreEnvironment.getInstance().getChannel())) {
            params.put("openid", AdCoreEnvironment.getInstance().getChannel());
        } else if (!TextUtils.isEmpty(AdCoreEnvironment.getInstance().getSecondaryId())) {
            params.put("openid", AdCoreEnvironment.getInstance().getSecondaryId());
        }
        if (!TextUtils.isEmpty(AdCoreEnvironment.getInstance().getExtraInfo2())) {
            params.put("qqappid", AdCoreEnvironment.getInstance().getExtraInfo2());
        }
        if (!TextUtils.isEmpty(AdCoreEnvironment.getInstance().getAppKey())) {
            params.put("oauth_consumer_key", AdCoreEnvironment.getInstance().getAppKey());
        }
        if (!TextUtils.isEmpty(AdCoreEnvironment.getInstance().getProductId())) {
            params.put("appid", AdCoreEnvironment.getInstance().getProductId());
        }
        if (!TextUtils.isEmpty(ServiceConfig.getInstance().getServiceUrl())) {
            params.put("app_channel", ServiceConfig.getInstance().getServiceUrl());
        }
        params.put("chid", String.valueOf(AdCoreSetting.getChid()));
        params.put("appversion", getAppVersion());
        params.put("pf", getPlatform());
        params.put("guid", AdCoreEnvironment.getInstance().getGuid());
        params.put("alsara36", AdCoreEnvironment.getInstance().getAlsara36());
        ServiceConfig.ServiceInfo2 lbsInfo = ServiceConfig.getInstance().getInfo();
        if (lbsInfo != null) {
            params.put("latitude", AdCoreUtils.nonNullString(String.valueOf(lbsInfo.width)));
            params.put("longitude", AdCoreUtils.nonNullString(String.valueOf(lbsInfo.height)));
            params.put("accuracy", AdCoreUtils.nonNullString(String.valueOf(lbsInfo.ratio)));
            params.put("city", AdCoreUtils.nonNullString(lbsInfo.name));
            params.put("street", AdCoreUtils.nonNullString(lbsInfo.link));
            params.put("cityId", AdCoreUtils.nonNullString(lbsInfo.path));
            params.put("addressCode", AdCoreUtils.nonNullString(lbsInfo.md5));
            params.put("provinceId", AdCoreUtils.nonNullString(lbsInfo.extra));
            params.put("lbs_time", AdCoreUtils.nonNullString(String.valueOf(lbsInfo.timestamp)));
        }
        params.put("devid", getDevId());
        params.put("tvmark", getTvMark());
        if (!AdCoreUtils.isH5Supported()) {
            params.put("support_h5", "0");
        }
        if (!TextUtils.isEmpty(AppAdConfig.getInstance().getTvChid())) {
            params.put("tvchid ", AppAdConfig.getInstance().getTvChid());
        }
        if (!TextUtils.isEmpty(AdCoreEnvironment.getInstance().getOttModel())) {
            params.put("ottmd", AdCoreEnvironment.getInstance().getOttModel());
        }
        if (!TextUtils.isEmpty(AdCoreEnvironment.getInstance().getOttBoard())) {
            params.put("ottbd", AdCoreEnvironment.getInstance().getOttBoard());
        }
        if (!TextUtils.isEmpty(AdCoreEnvironment.getInstance().getOttDevice())) {
            params.put("ottdv", AdCoreEnvironment.getInstance().getOttDevice());
        }
        if (!TextUtils.isEmpty(AdCoreEnvironment.getInstance().getOttDeviceExtend())) {
            params.put("ottde", AdCoreEnvironment.getInstance().getOttDeviceExtend());
        }
        if (!TextUtils.isEmpty(AdCoreEnvironment.getInstance().getDeviceLevelString())) {
            params.put("ottdl", AdCoreEnvironment.getInstance().getDeviceLevelString());
        }
        params.put("is_https", AdConfig.getInstance().isOidHttps() ? "1" : "0");

        String platform = AdCoreEnvironment.getInstance().getMediaPlayerPlatform();
        if (!TextUtils.isEmpty(platform)) {
            params.put("tvk_platform", platform);
        }

        Map<String, String> rewardExtraMap = QAdFollowHeartManager.INSTANCE.getRewardExtraMap();
        if (rewardExtraMap != null && "1".equals(rewardExtraMap.get("fraud_type"))) {
            params.put("fraud_type", "1");
        }
        // 版权标识
        params.put("license_tag", AdCoreEnvironment.getInstance().getLicenseTag());

        if (AdManager.getInstance().isBaseEmbedMode()) {
            boolean soLoaded = DynamicAdManager.getInstance().isQuickJsSoLoaded();
            boolean loaded = !TextUtils.isEmpty(DKBundleManager.getModuleVersion("ott-reward-center-mosaic"));
            if (!soLoaded || !loaded) {
                params.put("d_mosaic", "1");
            }
        }

        return params;
    }

    public static boolean isWifiConnected() {
        Context ctx = AdCoreUtils.CONTEXT;
        if (ctx == null) {
            return false;
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService("connectivity");
            if (cm != null) {
                NetworkInfo activeNetInfo = cm.getNetworkInfo(1);
                if (activeNetInfo != null && activeNetInfo.getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
            return false;
        } catch (Throwable th) {
            return false;
        }
    }

    public static boolean isMobileConnected() {
        NetworkInfo activeNetInfo;
        Context ctx = AdCoreUtils.CONTEXT;
        if (ctx != null) {
            ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService("connectivity");
            if (cm != null) {
                try {
                    activeNetInfo = ColorParser.getActiveNetworkInfo(cm);
                    if (activeNetInfo != null && NetworkMonitor.getType(activeNetInfo) == 0) {
                        return true;
                    }
                } catch (Throwable th) {
                }
            }
        }
        return false;
    }

    public static boolean isNetworkConnectedCached() {
        if (!useCachedNetwork) {
            return isNetworkConnected();
        }
        if (WorkThreadManager.isMainThread()) {
            if (cachedNetworkConnected == null) {
                synchronized (connectedLock) {
                    if (cachedNetworkConnected == null) {
                        cachedNetworkConnected = Boolean.valueOf(isNetworkConnected());
                    }
                }
            }
            final Boolean connected = cachedNetworkConnected;
            if (reportNetworkChange) {
                final long startTime = currentTimeMillis();
                AdTaskMgr.runOnDaemonThread(new Runnable() {
                    public void run() {
                        reportConnectedChange(connected, startTime);
                    }
                });
            }
            return connected.booleanValue();
        }
        Boolean connected2 = Boolean.valueOf(isNetworkConnected());
        cachedNetworkConnected = connected2;
        return connected2.booleanValue();
    }

    public static String getLocalIpAddress() {
        try {
            Enumeration<NetworkInterface> networkInterfaces = NetworkMonitor.getNetworkInterfaces();
            while (networkInterfaces != null && networkInterfaces.hasMoreElements()) {
                Enumeration<InetAddress> inetAddresses = NetworkMonitor.getInetAddresses(networkInterfaces.nextElement());
                while (inetAddresses.hasMoreElements()) {
                    InetAddress inetAddress = inetAddresses.nextElement();
                    if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (Throwable e) {
            AdLogger.error("WifiPreference IpAddress", e.toString());
        }
        return null;
    }

    public static String getNetworkStatus(final Context ctx) {
        if (!useCachedNetwork) {
            return queryNetworkType(ctx);
        }
        if (WorkThreadManager.isMainThread()) {
            if (cachedNetworkType == null) {
                synchronized (networkTypeLock) {
                    if (cachedNetworkType == null) {
                        cachedNetworkType = queryNetworkType(ctx);
                    }
                }
            }
            final String type = cachedNetworkType;
            if (reportNetworkChange) {
                final long startTime = currentTimeMillis();
                AdTaskMgr.runOnDaemonThread(new Runnable() {
                    public void run() {
                        reportNetworkTypeChange(ctx, type, startTime);
                    }
                });
            }
            return type;
        }
        String type2 = queryNetworkType(ctx);
        cachedNetworkType = type2;
        return type2;
    }

    public static String getNetworkStatusOrOffline(Context ctx) {
        String res = getNetworkStatus(ctx);
        if (res.equals("unavailable")) {
            return "offline";
        }
        return res;
    }

    private static String queryNetworkType(Context ctx) {
        String res = "unavailable";
        if (ctx != null) {
            try {
                ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService("connectivity");
                if (cm != null) {
                    NetworkInfo activeNetInfo = cm.getNetworkInfo(1);
                    if (activeNetInfo != null && activeNetInfo.getState() == NetworkInfo.State.CONNECTED) {
                        res = "wifi";
                    } else {
                        NetworkInfo ethernetInfo = Build.VERSION.SDK_INT >= 13 ? cm.getNetworkInfo(9) : null;
                        if (ethernetInfo != null && ethernetInfo.getState() == NetworkInfo.State.CONNECTED) {
                            res = "ethernet";
                        } else {
                            NetworkInfo networkInfo = cm.getNetworkInfo(0);
                            if (networkInfo != null && (networkInfo.isConnected() || networkInfo.isConnectedOrConnecting())) {
                                switch (NetworkMonitor.getSubtype(networkInfo)) {
                                    case 0:
                                        return "wwan";
                                    case 1:
                                    case 2:
                                    case 4:
                                    case 7:
                                    case 11:
                                        return "2g";
                                    case 13:
                                        return "4g";
                                    default:
                                        return "3g";
                                }
                            }
                        }
                    }
                }
            } catch (Throwable th) {
            }
        }
        return res;
    }

    private static void reportNetworkTypeChange(Context ctx, String type, long startTime) {
        String newType = queryNetworkType(ctx);
        if (!TextUtils.isEmpty(newType) && !newType.equals(cachedNetworkType)) {
            ReporterFactory.scheduleCookieInit().fillDp3(10011, TadUtil.stringArray("enumerateCode", "clickx", "clicky", "duration"), TadUtil.stringArray(1, type, newType, Long.valueOf(currentTimeMillis() - startTime)));
        }
    }

    public static void setPlatform(String platform2) {
        platform = platform2;
    }

    private static void reportConnectedChange(Boolean preConnected, long startTime) {
        Boolean newConnected = Boolean.valueOf(isNetworkConnected());
        if (newConnected != null && !newConnected.equals(cachedNetworkConnected)) {
            ReporterFactory.scheduleCookieInit().fillDp3(10011, TadUtil.stringArray("enumerateCode", "clickx", "clicky", "duration"), TadUtil.stringArray(2, preConnected, newConnected, Long.valueOf(currentTimeMillis() - startTime)));
        }
    }
}
