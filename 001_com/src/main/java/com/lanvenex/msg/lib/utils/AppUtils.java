/*
 * Gathers static helpers for the messaging library: device identity (MAC, IP, model, Bluetooth
 * address, build properties), package and version queries, platform tags (pt and guid) read from
 * other packages' SharedPreferences, top-task and process lookups, date labels for push messages,
 * and a small key/value store. getPT drives getAppKey, getBid and isTransmitPT. Both getPT and
 * getGUID branch on the filter type held by the MsgFilterMng singleton, so their result depends on
 * that state at call time. The string, int and removal accessors all share one remote
 * SharedPreferences that getSharePreference builds lazily and caches in a static field.
 */
package com.lanvenex.msg.lib.utils;

import com.lanvenex.utils.ui.ResHelper;
import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

import com.lanvenex.msg.lib.MsgLog;
import com.lanvenex.msg.lib.item.PushMsgItem;
import com.lanvenex.sharedpreference.RemotePrefsUri;
import com.lanvenex.sharedpreference.RemoteSharedPreferences;
import com.lanvenex.utils.helper.TvBaseHelper;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.StringReader;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.conn.util.InetAddressUtils;

public class AppUtils {
    private static final String TAG = "AppUtils";
    /**
     * Built once by getSharePreference and then reused for every later call, so the package name
     * of the first non-null context passed in decides which remote prefs URI all later reads and
     * writes use.
     */
    private static SharedPreferences mSharePreference = null;

    /**
     * Matches any run of whitespace; getIdByFormatedLine replaces each run with one comma so ps
     * columns can be split on commas.
     */
    private static final String REGEX_SPACE = "\\s+";
    /**
     * Zero-based column positions after that split: the PID is the second field and the process
     * name is the ninth, as in "u0_a1 1234 100 5000 2000 ffff 0 S app.proc", where index 1 is
     * "1234" and index 8 is "app.proc".
     */
    private static final int INDEX_PID = 1;
    private static final int INDEX_PROCESS_NAME = 8;

    /**
     * Synchronized, so two threads racing on first use cannot both build the store. With a null
     * context before first creation it returns null, which is why every accessor below checks for
     * null and falls back to its default or skips the write.
     */
    private synchronized static SharedPreferences getSharePreference(Context context) {
        if (null == mSharePreference && null != context) {
            mSharePreference = RemoteSharedPreferences.getPreferences(context, RemotePrefsUri.buildSharedPrefsUri(context.getPackageName()), "MsgPrefsFile");
        }
        return mSharePreference;
    }

    /**
     * 获取本机的mac地址
     * @return
     */
    public static String getLocalMacAddress(Context ctx) {
        // Starts as "" and is only replaced on the pre-M path, where WifiInfo.getMacAddress is
        // returned as given. On M and later the method returns from inside the else branch and
        // never reaches the final return.
        String mac = "";
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            WifiManager wifi = (WifiManager) ctx.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi.getConnectionInfo();
            if (info != null) {
                mac = info.getMacAddress();
            }
        } else {
            try {
                // From M on, the address is taken from the network interfaces instead of
                // WifiManager; interfaces with no hardware address are skipped.
                Enumeration<java.net.NetworkInterface> interfaces = java.net.NetworkInterface.getNetworkInterfaces();
                while (interfaces.hasMoreElements()) {
                    java.net.NetworkInterface iF = interfaces.nextElement();
                    byte[] addr = iF.getHardwareAddress();
                    if (addr == null || addr.length == 0) {
                        continue;
                    }
                    StringBuilder buf = new StringBuilder();
                    for (byte b : addr) {
                        // Each byte becomes two uppercase hex digits plus a colon, so the bytes
                        // 0x0A and 0x1B build "0A:1B:" before the trailing colon is dropped below.
                        buf.append(String.format("%02X:", b));
                    }
                    if (buf.length() > 0) {
                        // Removes the last colon, giving "0A:1B" for the example above.
                        buf.deleteCharAt(buf.length() - 1);
                    }
                    String mac1 = buf.toString();
                    // Only the interface named wlan0 is returned; addresses of other interfaces
                    // are formatted and then discarded.
                    if (iF.getName().equals("wlan0"))
                        return mac1;
                }
            } catch (SocketException e) {
                e.printStackTrace();
            }
            // Reached when no wlan0 interface exists or enumeration throws a SocketException; the
            // caller then gets "".
            return "";
        }

        return mac;
    }

    public static int getRowIdFromUri(String uri) {
        int result = -1;
        if (!TextUtils.isEmpty(uri)) {
            String end = uri.substring(uri.lastIndexOf("/") + 1);
            if (!TextUtils.isEmpty(end)) {
                try {
                    result = Integer.valueOf(end);
                } catch (Exception e) {
                }
            }
        }
        return result;
    }

    public static String getJumpUri(PushMsgItem item) {
        // A non-empty appPath takes precedence; jumpUri is used only when appPath is null or "".
        if (TextUtils.isEmpty(item.appPath)) {
            return item.jumpUri;
        } else {
            return item.appPath;
        }
    }

    /**
     * For "live_video_update" the title is titleTips. For other actions it is itemName, falling
     * back to focusName when itemName is empty (as PluginAppUtils2.getItemSubTitle).
     */
    public static String getTitle(PushMsgItem item) {
        if ("live_video_update".equalsIgnoreCase(item.actionName)) {
            return item.titleTips;
        } else {
            if (TextUtils.isEmpty(item.itemName)) {
                return item.focusName;
            } else {
                return item.itemName;
            }
        }
    }

    /**
     * Mirrors getTitle: for the live_video_update action the content is itemName, the field other
     * actions use as their title. Every other action uses the context field.
     */
    public static String getContent(PushMsgItem item) {
        if ("live_video_update".equalsIgnoreCase(item.actionName)) {
            return item.itemName;
        }
        return item.context;
    }

    /**
     * Returns true only when the package lookup succeeds and the returned application's package
     * name equals the requested one, ignoring case. A not-found package throws inside
     * getPackageInfo, is logged at debug level, and yields false.
     */
    public static boolean getInstalledAppInfo(Context context, String packageName) {
        boolean state = false;
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo pInfo = pm.getPackageInfo(packageName, 0);
            if (pInfo != null && pInfo.applicationInfo != null && packageName.equalsIgnoreCase(pInfo.applicationInfo.packageName)) {
                state = true;
            }
        } catch (Exception ex) {
            MsgLog.d(TAG, "packageName: " + packageName + ", ex: " + ex.toString());
        }
        return state;
    }

    /**
     * 获取设备的ip地址，使用这个接口后，不用判断设备的网络类型
     *
     * @return ip地址
     */
    public static String getLocalIpAddress() {
        String ip = "0.0.0.0";
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()
                            && InetAddressUtils.isIPv4Address(inetAddress
                            .getHostAddress())) {
                        ip = inetAddress.getHostAddress().toString();
                        return ip;
                    }
                }
            }
        } catch (SocketException ex) {
        }
        return ip;
    }

    /**
     * 获取当前设备的型号
     *
     * @return 型号
     */
    public static String getDeviceID() {
        // Returns the Build.MODEL string, so every device of the same model returns the same
        // value.
        return Build.MODEL;
    }

    public static String getBTMAC() {
        // Stays "" when the device has no Bluetooth adapter; otherwise the adapter's getAddress
        // result is returned as given.
        String addr = "";
        BluetoothAdapter mAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mAdapter != null) {
            addr = mAdapter.getAddress();
        }
        return addr;
    }

    /**
     * @return 返回版本号
     */
    public static String getMD5() {
        // Reads the same incremental build property as getSystemVersion; the two differ only in
        // their defaults, "1" here and "1.1.1" there.
        String md5 = "1";
        try {
            md5 = AppUtils.getSysProValue("ro.build.version.incremental", "1");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return md5;
    }

    /**
     * @return 系统版本号
     */
    public static String getSystemVersion() {
        String ver = "1.1.1";
        try {
            ver = AppUtils.getSysProValue("ro.build.version.incremental", "1.1.1");
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return ver;
    }

    /**
     * @return sdk的版本
     */
    public static int getSdkVersion() {
        // Build.VERSION.SDK is the string form of the API level; a value that does not parse
        // leaves the result at 0.
        int sdk = 0;
        try {
            sdk = Integer.valueOf(Build.VERSION.SDK);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return sdk;
    }

    /**
     * @return 安装时间
     */
    public static long getAppInstallTime(Context context) {
        // Uses the last-modified time of the APK at sourceDir, divided by 1000, so the result is
        // in seconds: 1700000000123 ms becomes 1700000000. Any lookup or file failure leaves 0.
        long installtime = 0;
        PackageManager pm = context.getPackageManager();
        try {
            ApplicationInfo mApplicationInfo = pm.getApplicationInfo(
                    context.getPackageName(), 0);
            String publicSourceDir = mApplicationInfo.sourceDir;
            File file = new File(publicSourceDir);
            installtime = file.lastModified() / 1000;
        } catch (PackageManager.NameNotFoundException e) {
        } catch (Exception e) {
        }
        return installtime;
    }

    /**
     * @param context
     * @return 获取当前应用版本号
     */
    public static int getAppVerCode(Context context) {
        // Falls back to 1 when the package lookup fails or throws a runtime exception.
        int cv = 1;
        try {
            cv = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException ex) {
        } catch (RuntimeException ex) {
        }
        return cv;
    }

    /**
     * @param context
     * @return 获取当前应用版本名
     */
    public static String getAppVerName(Context context) {
        // Falls back to "1.1.0" when the lookup fails; the versionName from the package is
        // returned as given otherwise.
        String verName = "1.1.0";
        try {
            verName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException ex) {
        } catch (RuntimeException ex) {
        }
        return verName;
    }

    /**
     * @param context
     * @return 通知权限设置
     */
    public static boolean ifSendMsg(Context context) {
        // Reads is_push_enable from the kksetting package's kksystem_setting prefs through a
        // package context. A missing key, a missing package or any other failure leaves true, so
        // push stays enabled unless that setting is explicitly false.
        boolean ifSend = true;
        Context mContext = null;
        try {
            mContext = context.createPackageContext("com.lanvenex.kksetting", Context.CONTEXT_IGNORE_SECURITY);
            SharedPreferences isShow = mContext.getSharedPreferences("kksystem_setting", Context.MODE_MULTI_PROCESS);
            ifSend = isShow.getBoolean("is_push_enable", true);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e2) {
            e2.printStackTrace();
        }

        return ifSend;
    }

    /**
     * 获取未读系统消息数
     *
     * @param mContext
     * @return
     */
    public static int CountKonkaSystemMsg(Context mContext) {
        // Counts rows in the message provider that are alive, not deleted and unread, by querying
        // with that selection and taking the cursor's row count.
        Uri messageUri = Uri.parse("content://com.konka.message.contentprovider/MessageTable");
        Cursor countCursor = null;
        int count = 0;
        try {
            countCursor = mContext.getContentResolver().query(messageUri, null, "AliveFlag=1 and DeletedFlag=0 and ReadedFlag=0", null, null);
            // A null cursor or an empty result leaves count at 0, as does any exception from the
            // query.
            if ((countCursor != null) && (countCursor.getCount() > 0)) {
                count = countCursor.getCount();
            }
        } catch (Exception e) {
        } finally {
            // The cursor is closed in finally so it is released on both the success and exception
            // paths.
            if (countCursor != null) {
                countCursor.close();
                countCursor = null;
            }
        }
        return count;
    }

    /**
     * Lookup order under the ALL filter is: the autoupgrade shared pt, then com.lanvenex.tvvideo, then
     * com.lanvenex.video, and finally ConfigMng. Under the other filters the external pt is tried
     * first, then ConfigMng.
     */
    public static String getPT(Context context) {
        String pt = "";
        if (MsgFilterMng.MsgFilterType.ALL == MsgFilterMng.getInstance().getFilterType()) {
            // Under the ALL filter, the box_pt value from the autoupgrade package is tried first.
            pt = getSharePT(context);
            if (TextUtils.isEmpty(pt)) {
                // The tvvideo package is read only when it is installed; its guid_pt key in
                // open_preferences is used next.
                if (getInstalledAppInfo(context, "com.lanvenex.tvvideo")) {
                    try {
                        Context mContext = context.createPackageContext("com.lanvenex.tvvideo", Context.CONTEXT_IGNORE_SECURITY);
                        SharedPreferences isShow = mContext.getSharedPreferences("open_preferences", Context.MODE_MULTI_PROCESS);
                        pt = isShow.getString("guid_pt", "");
                    } catch (PackageManager.NameNotFoundException e) {
                        MsgLog.e(TAG, "getPT , ex: " + e.toString());
                    }
                }
            }
            // This check runs for every path through the ALL branch, so the video package is
            // consulted whenever both earlier sources gave nothing.
            if (TextUtils.isEmpty(pt)) {
                if (getInstalledAppInfo(context, "com.lanvenex.video")) {
                    try {
                        Context mContext = context.createPackageContext("com.lanvenex.video", Context.CONTEXT_IGNORE_SECURITY);
                        SharedPreferences isShow = mContext.getSharedPreferences("open_preferences", Context.MODE_MULTI_PROCESS);
                        pt = isShow.getString("guid_pt", "");
                    } catch (PackageManager.NameNotFoundException e) {
                        MsgLog.e(TAG, "com.lanvenex.video getPT , ex: " + e.toString());
                    }
                }
            }

            // A non-empty value returns here; an empty one falls through to ConfigMng below.
            if (!TextUtils.isEmpty(pt)) {
                return pt;
            }
        } else {
            // Under any other filter only the externally supplied pt is consulted before
            // ConfigMng.
            pt = MsgFilterMng.getInstance().getExternalPt();
            if (!TextUtils.isEmpty(pt)) {
                return pt;
            }
        }
        // Reached when the chosen branch produced an empty pt; ConfigMng's value is returned as
        // is, even if it is also empty.
        pt = ConfigMng.getInstance(context).getPT();
        return pt;
    }

    /**
     * Reads box_guid from the autoupgrade package's autoupgrade_pref file; a missing package or
     * any other failure is logged and gives "".
     */
    public static String getShareGuid(Context context) {
        String str_guid = "";
        try {
            Context mContext = context.createPackageContext("com.lanvenex.autoupgrade", Context.CONTEXT_IGNORE_SECURITY);
            SharedPreferences sharePrefs = mContext.getSharedPreferences("autoupgrade_pref", Context.MODE_MULTI_PROCESS | Context.MODE_WORLD_READABLE);
            str_guid = sharePrefs.getString("box_guid", "");
        } catch (Exception ex) {
            MsgLog.d(TAG, "ex: " + ex.toString());
        }
        return str_guid;
    }

    /**
     * Reads guid from this app's own Cocos2dxPrefsFile through a package context for its own
     * package name; any failure gives "".
     */
    public static String getSharePrefGuid(Context context) {
        String str_guid = "";
        try {
            Context mContext = context.createPackageContext(context.getPackageName(), Context.CONTEXT_IGNORE_SECURITY);
            SharedPreferences sharePrefs = mContext.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_MULTI_PROCESS);
            str_guid = sharePrefs.getString("guid", "");
        } catch (Exception ex) {
            MsgLog.d(TAG, "ex: " + ex.toString());
        }
        return str_guid;
    }

    /**
     * Generic reader for the same Cocos2dxPrefsFile. The value argument serves as the default both
     * for a missing key and for any failure.
     */
    public static String getVideoSharePreferences(Context context, String key, String value) {
        String str_cookie = value;
        try {
            Context mContext = context.createPackageContext(context.getPackageName(), Context.CONTEXT_IGNORE_SECURITY);
            SharedPreferences sharePrefs = mContext.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_MULTI_PROCESS);
            str_cookie = sharePrefs.getString(key, value);
        } catch (Exception ex) {
            MsgLog.d(TAG, "ex: " + ex.toString());
        }
        return str_cookie;
    }

    /**
     * Same source as getShareGuid but reads the box_pt key; getPT tries it first under the ALL
     * filter.
     */
    public static String getSharePT(Context context) {
        String pt = "";
        try {
            Context mContext = context.createPackageContext("com.lanvenex.autoupgrade", Context.CONTEXT_IGNORE_SECURITY);
            SharedPreferences sharePrefs = mContext.getSharedPreferences("autoupgrade_pref", Context.MODE_MULTI_PROCESS | Context.MODE_WORLD_READABLE);
            pt = sharePrefs.getString("box_pt", "");
        } catch (Exception ex) {
            MsgLog.d(TAG, "ex: " + ex.toString());
        }
        return pt;
    }

    /**
     * 使用反射获得rom的值，即system属性
     *
     * @param key
     * @param defval
     * @return
     */
    public static String getSysProValue(String key, String defval) {
        // Calls android.os.SystemProperties.get(key, defval) by reflection. The Class object is
        // passed as the receiver, which is ignored for a static method. Any reflection or
        // invocation failure is printed and defval is returned.
        String out = defval;

        try {
            Class<?> proValue = Class.forName("android.os.SystemProperties");

            Method get = null;
            get = proValue.getDeclaredMethod("get", new Class[]{String.class, String.class});

            out = (String) get.invoke(proValue, key, defval);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return out;
    }

    /**
     * 函数功能:获取核心guid
     */
    private static String getInnerGUID() {
        // Calls TvBaseHelper.getGUID by reflection. A null return makes toString throw, which
        // lands in the catch, so the result is then "" as for any other failure.
        String coreGuid = "";
        try {
            Class<?> proValue = Class.forName("com.lanvenex.utils.helper.TvBaseHelper");
            Method method = null;
            method = proValue.getMethod("getGUID");
            coreGuid = method.invoke(null).toString();
        } catch (Exception e) {
            MsgLog.e(TAG, "getInnerGUID, e: " + e.toString());
        }
        return coreGuid;
    }

    /**
     * Invokes getTvAppQUA(false) by reflection. A null result throws inside the log call and is
     * caught, so quaStr stays "".
     */
    public static String getInnerQUA() {
        String quaStr = "";
        try {
            Class<?> proValue = Class.forName("com.lanvenex.utils.helper.TvBaseHelper");
            Method get = null;
            get = proValue.getMethod("getTvAppQUA", new Class[]{boolean.class});
            Object result = get.invoke(null, new Boolean(false));
            MsgLog.i(TAG, "getTvAppQUA: " + result.toString());
            quaStr = result.toString();
        } catch (Exception e) {
            MsgLog.e(TAG, "getTvAppQUA, e: " + e.toString());
        }
        return quaStr;
    }

    /**
     * 函数功能:获取安装包cookie
     */
    public static String getInnerCommonCookie(Context context) {
        // Reads video_cookie from this app's own Cocos2dxPrefsFile; "" on a missing key or any
        // failure.
        String str_cookie = "";
        try {
            Context mContext = context.createPackageContext(context.getPackageName(), Context.CONTEXT_IGNORE_SECURITY);
            SharedPreferences sharePrefs = mContext.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_MULTI_PROCESS);
            str_cookie = sharePrefs.getString("video_cookie", "");
        } catch (Exception ex) {
            MsgLog.d(TAG, "ex: " + ex.toString());
        }
        return str_cookie;
    }

    /**
     * Filters other than ALL use the inner GUID, falling back to this app's own prefs; NONE always
     * yields "". ALL tries the autoupgrade prefs, then the ROM property, with "invalid" treated as
     * empty, then com.lanvenex.tvvideo, then com.lanvenex.video.
     */
    public static String getGUID(Context context) {
        String guid = "";
        MsgFilterMng.MsgFilterType type = MsgFilterMng.getInstance().getFilterType();
        if (MsgFilterMng.MsgFilterType.ALL != type) {
            // Non-ALL filters try the reflective inner GUID first and fall back to this app's own
            // prefs only when it is empty.
            guid = getInnerGUID();
            if (TextUtils.isEmpty(guid)) {
                guid = getSharePrefGuid(context);
                MsgLog.i(TAG, "getGUID, innerJarGuid: " + guid);
            }

            //NONE类型不需要guid
            if (type == MsgFilterMng.MsgFilterType.NONE) {
                guid = "";
            }

            MsgLog.i(TAG, "innerJarGuid: " + guid + ", filter: " + type);
            return guid;
        }

        // Under ALL the autoupgrade package's box_guid is the first source.
        guid = getShareGuid(context);
        if (TextUtils.isEmpty(guid)) {
            MsgLog.d(TAG, "share guid is invalided, try get rom guid");
            // The ROM system property is the second source, with "" as its default.
            guid = getSysProValue("persist.sys.tencent.guid", "");
            // The ROM value is treated as unusable when it is empty or equals "invalid" in any
            // case; only then is the tvvideo package's open_preferences guid read.
            if (TextUtils.isEmpty(guid) || "invalid".equalsIgnoreCase(guid)) {
                MsgLog.d(TAG, "rom guid is invalided, try get video guid");
                try {
                    if (AppUtils.getInstalledAppInfo(context, "com.lanvenex.tvvideo")) {
                        MsgLog.d(TAG, "try get video guid pckg:com.lanvenex.tvvideo");
                        Context mContext = context.createPackageContext("com.lanvenex.tvvideo", Context.CONTEXT_IGNORE_SECURITY);
                        SharedPreferences isShow = mContext.getSharedPreferences("open_preferences", Context.MODE_MULTI_PROCESS);
                        guid = isShow.getString("guid", "");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    MsgLog.e(TAG, "try get video guid pckg:com.lanvenex.tvvideo exception");
                }
            }
        }

        // This last fallback also runs when an earlier source returned "", as long as
        // com.lanvenex.video is installed.
        if (TextUtils.isEmpty(guid) && AppUtils.getInstalledAppInfo(context, "com.lanvenex.video")) {
            // Only NameNotFoundException is caught here; the install check just before makes that
            // the expected failure.
            try {
                Context mContext = context.createPackageContext("com.lanvenex.video", Context.CONTEXT_IGNORE_SECURITY);
                SharedPreferences isShow = mContext.getSharedPreferences("open_preferences", Context.MODE_MULTI_PROCESS);
                guid = isShow.getString("guid", "");
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                MsgLog.e(TAG, "try get video guid pckg:com.lanvenex.video exception");
            }
        }

        return guid;
    }

    /**
     * Returns true only when getPT yields CH or CHIQ, compared ignoring case; any other pt,
     * including "", gives false.
     */
    public static boolean isTransmitPT(Context context) {
        boolean result = false;
        String pt = getPT(context);
        if ("CH".equalsIgnoreCase(pt) || "CHIQ".equalsIgnoreCase(pt)) {
            MsgLog.d(TAG, "rom is syvovio, send message direct");
            result = true;
        }
        return result;
    }

    public static String getAppKey(Context context) {
        // Maps the pt from getPT to an app key. KK, any unlisted pt and an empty pt all share the
        // first key, and CH and CHIQ share one key.
        String appkey = "APP_KEY_PLACEHOLDER_1";
        String pt = getPT(context);
        if ("KK".equalsIgnoreCase(pt)) {
            appkey = "APP_KEY_PLACEHOLDER_1";
        } else if ("JD".equalsIgnoreCase(pt)) {
            appkey = "APP_KEY_PLACEHOLDER_2";
        } else if ("PVS".equalsIgnoreCase(pt)) {
            appkey = "APP_KEY_PLACEHOLDER_3";
        } else if ("CH".equalsIgnoreCase(pt) || "CHIQ".equalsIgnoreCase(pt)) {
            appkey = "APP_KEY_PLACEHOLDER_4";
        } else if ("KONKA".equalsIgnoreCase(pt)) {
            appkey = "APP_KEY_PLACEHOLDER_5";
        } else {
            appkey = "APP_KEY_PLACEHOLDER_1";
        }
        return appkey;
    }


    /**
     * Maps the pt from getPT to a bid string, comparing case-insensitively in the listed order.
     * Several pts share a bid: KT and APP both give 10018, JD and CIBNAPP both give 10023, and
     * ICNOPT and CVTE both give 10036.
     */
    public static String getBid(Context context) {
        String bidstr = "";
        String pt = getPT(context);
        if ("KK".equalsIgnoreCase(pt)) {
            bidstr = "10016";
        } else if ("KT".equalsIgnoreCase(pt)) {
            bidstr = "10018";
        } else if ("PVS".equalsIgnoreCase(pt)) {
            bidstr = "10015";
        } else if ("CH".equalsIgnoreCase(pt) || "CHIQ".equalsIgnoreCase(pt)) {
            bidstr = "10019";
        } else if ("JD".equalsIgnoreCase(pt)) {
            bidstr = "10023";
        } else if ("SWCO".equalsIgnoreCase(pt)) {
            bidstr = "10022";
        } else if ("APP".equalsIgnoreCase(pt)) {
            bidstr = "10018";
        } else if ("TCL".equalsIgnoreCase(pt)) {
            bidstr = "10021";
        } else if ("CIBNAPP".equalsIgnoreCase(pt)) {
            bidstr = "10023";
        } else if ("SNMAPP".equalsIgnoreCase(pt)) {
            bidstr = "10029";
        } else if ("SNMBOX".equalsIgnoreCase(pt)) {
            bidstr = "10030";
        } else if ("HISENSE".equalsIgnoreCase(pt)) {
            bidstr = "10027";
        } else if ("WEBOX".equalsIgnoreCase(pt)) {
            bidstr = "10028";
        } else if ("PHILIPS".equalsIgnoreCase(pt)) {
            bidstr = "10031";
        } else if ("ICNAPP".equalsIgnoreCase(pt)) {
            bidstr = "10026";
        } else if ("OTT".equalsIgnoreCase(pt)) {
            bidstr = "10035";
        } else if ("ICNOPT".equalsIgnoreCase(pt)) {
            bidstr = "10036";
        } else if ("TOGIC".equalsIgnoreCase(pt)) {
            bidstr = "10038";
        } else if ("GITOPT".equalsIgnoreCase(pt)) {
            bidstr = "10040";
        } else if ("KONKA".equalsIgnoreCase(pt)) {
            bidstr = "10048";
        } else if ("OTTAPP".equalsIgnoreCase(pt)) {
            bidstr = "10041";
        } else if ("CVTE".equalsIgnoreCase(pt)) {
            bidstr = "10036";
        } else if ("KKCIBN".equalsIgnoreCase(pt)) {
            bidstr = "10049";
        } else if ("SHARP".equalsIgnoreCase(pt)) {
            bidstr = "10042";
        } else if ("JRX".equalsIgnoreCase(pt)) {
            bidstr = "10054";
        } else if ("XUNMA".equalsIgnoreCase(pt)) {
            bidstr = "10055";
        } else if ("KTC".equalsIgnoreCase(pt)) {
            bidstr = "10044";
        } else if ("PANASONIC".equalsIgnoreCase(pt)) {
            bidstr = "10058";
        } else if ("MI".equalsIgnoreCase(pt)) {
            bidstr = "10057";
        } else if ("KTBOX".equalsIgnoreCase(pt)) {
            bidstr = "10062";
        } else if ("ICNKTTV".equalsIgnoreCase(pt)) {
            bidstr = "10074";
        } else if ("SNMTVAPP".equalsIgnoreCase(pt)) {
            bidstr = "10071";
        } else {
            // Any pt not listed leaves bidstr as the "" it started with; only a debug line is
            // logged.
            MsgLog.d(TAG, "the pt not found, use default bid--10018, pt: " + pt);
        }

        return bidstr;
    }

    public static void clearPushCacheData(Context context) {
        // Writes "" into p_devid and p_bid of the private push prefs file rather than removing the
        // keys. commit() makes the write synchronous.
        SharedPreferences sharedPreferences = context.getSharedPreferences("push", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("p_devid", "");
        editor.putString("p_bid", "");
        editor.commit();
    }


    /**
     * 获取栈顶的activity类名
     *
     * @param context
     * @return
     */
    public static String getTopViewClass(Context context) {
        // Asks for at most one running task and returns the full class name of its top activity.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningTaskInfo runningTaskInfo = am.getRunningTasks(1).get(0);
        ComponentName topview = runningTaskInfo.topActivity;
        return topview.getClassName();
    }

    /**
     * 获取栈顶的activity简单类名
     *
     * @param context
     * @return
     */
    public static String getTopViewSimpleClass(Context context) {
        // Same lookup as getTopViewClass, but getShortClassName drops the package prefix when the
        // class lives under it, giving ".Foo" rather than the full name.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningTaskInfo runningTaskInfo = am.getRunningTasks(1).get(0);
        ComponentName topview = runningTaskInfo.topActivity;
        return topview.getShortClassName();
    }

    /**
     * @param context
     * @return 当前应用是否在前台
     */
    public static boolean isAppOnForeground(Context context) {
        if (null == context) {
            return false;
        }

        // Returns true only when the top task's top activity belongs to this app's own package; a
        // null context, no tasks or a null top activity all give false.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = am.getRunningTasks(1);
        if (null != runningTaskInfos && !runningTaskInfos.isEmpty()) {
            ComponentName topconponent = runningTaskInfos.get(0).topActivity;
            if (null != topconponent) {
                String pkgname = topconponent.getPackageName();
                if (TextUtils.equals(context.getPackageName(), pkgname)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static String getFormatTime() {
        // Formats the current time in the default locale and time zone as slash-separated fields
        // down to seconds.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd/HH/mm/ss");
        Date curDate = new Date(System.currentTimeMillis());
        return sdf.format(curDate);
    }

    public static String getFormatTime(Context context, long pushTime) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
        // Both times are formatted as year/month/day so that same-day and yesterday checks reduce
        // to string comparisons.
        String pushTimeStr = sdf.format(pushTime);
        String currentTimeStr = sdf.format(System.currentTimeMillis());
        if (TextUtils.equals(pushTimeStr, currentTimeStr)) {
            // A push from the current calendar day is shown with the msg_lib_today string,
            // resolved by resource name at run time.
            pushTimeStr = context.getString(ResHelper.getStringResIDByName(context, "msg_lib_today"));
        } else {
            String currentDate, title;
            try {
                // The first eight characters are the four-digit year, the two-digit month and both
                // slashes, so this compares year and month only.
                currentDate = currentTimeStr.substring(0, 8);
                title = pushTimeStr.substring(0, 8);
                // The third slash-separated field is the day of month. After the decrement below,
                // the yesterday label applies only when the push is on day d-1 of the same year
                // and month as today's day d. Otherwise the plain date string is kept.
                int currentDateNum = Integer.valueOf(currentTimeStr.split("/")[2]);
                int titleNum = Integer.valueOf(pushTimeStr.split("/")[2]);
                currentDateNum--;
                if (TextUtils.equals(currentDate, title) && currentDateNum == titleNum) {
                    pushTimeStr = context.getString(ResHelper.getStringResIDByName(context, "msg_lib_yesterday"));
                }
            } catch (Exception e) {
                MsgLog.e(TAG, "getFormatTime error: " + e.getMessage());
            }
        }
        return pushTimeStr;
    }

    public static boolean isServiceExist(Context context, Intent intent) {
        // True when some service matches the intent; GET_INTENT_FILTERS only affects what the
        // returned ResolveInfo carries.
        ResolveInfo si = context.getPackageManager().resolveService(intent, PackageManager.GET_INTENT_FILTERS);
        return (si != null);
    }

    public static boolean isActivityExist(Context context, Intent intent) {
        // MATCH_DEFAULT_ONLY limits matching to activities that declare the default category.
        ResolveInfo ai = context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return (ai != null);
    }

    /**
     * 获取launcher的包名
     *
     * @param context
     * @return
     */
    public static String getLauncherPkg(Context context) {
        // Lists every activity that handles the HOME intent, sorted by display label, and joins
        // their package names with commas. Two handlers give "a.b,c.d". No handlers, a null
        // context or any exception give "".
        String defaultHome = "";
        try {
            if (null != context) {
                final PackageManager pm = context.getPackageManager();
                Intent intent = new Intent(Intent.ACTION_MAIN, null);
                intent.addCategory(Intent.CATEGORY_HOME);
                List<ResolveInfo> resolveinfo = pm.queryIntentActivities(intent, 0);
                Collections.sort(resolveinfo, new ResolveInfo.DisplayNameComparator(pm));
                for (ResolveInfo resolveInfo : resolveinfo) {
                    defaultHome += resolveInfo.activityInfo.packageName;
                    defaultHome += ",";
                }
                // Strips the trailing comma left by the loop. A package with several home
                // activities appears once per activity.
                if (defaultHome.length() > 1) {
                    defaultHome = defaultHome.substring(0, defaultHome.length() - 1);
                }
            }
        } catch (Exception e) {
            MsgLog.i(TAG, "getLauncherPkg exception: " + e.getMessage());
        }
        return defaultHome;
    }

    public static String getTopAppPkg(Context context) {
        // Null, not "", is returned for a null context, an empty task list or a missing top
        // activity, so callers must handle null.
        String pakg = null;
        if (null == context) {
            return pakg;
        }

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = am.getRunningTasks(1);
        if (null != runningTaskInfos && !runningTaskInfos.isEmpty()) {
            ComponentName topconponent = runningTaskInfos.get(0).topActivity;
            if (null != topconponent) {
                pakg = topconponent.getPackageName();
            }
        }
        return pakg;
    }

    public static String getStringForKey(Context context, String key, String defaultValue) {
        SharedPreferences sharePreference = getSharePreference(context);
        // Falls back to defaultValue when the shared store could not be created.
        return (null != sharePreference) ? sharePreference.getString(key, defaultValue) : defaultValue;
    }

    public static void setStringForKey(Context context, String key, String value) {
        SharedPreferences sharePreference = getSharePreference(context);
        if (null != sharePreference) {
            SharedPreferences.Editor editor = sharePreference.edit();
            editor.putString(key, value);
            // apply() queues the write asynchronously; a read right after still sees the new value
            // through the same instance.
            editor.apply();
        }
    }

    public static void setIntegerForKey(Context context, String key, int value) {
        SharedPreferences sharePreference = getSharePreference(context);
        if (null != sharePreference) {
            SharedPreferences.Editor editor = sharePreference.edit();
            editor.putInt(key, value);
            editor.apply();
        }
    }

    /**
     * Writes with commit(). setIntegerForKey is the one using apply().
     */
    public static void setIntegerForKeySync(Context context, String key, int value) {
        SharedPreferences sharePreference = getSharePreference(context);
        if (null != sharePreference) {
            SharedPreferences.Editor editor = sharePreference.edit();
            editor.putInt(key, value);
            editor.commit();
        }
    }

    /**
     * Returns defaultValue both when the key is absent and when the shared store is unavailable.
     */
    public static int getIntegerForKey(Context context, String key, int defaultValue) {
        SharedPreferences sharePreference = getSharePreference(context);
        return (null != sharePreference) ? sharePreference.getInt(key, defaultValue) : defaultValue;
    }

    public static void clearDate(Context context) {
        SharedPreferences sharePreference = getSharePreference(context);
        if (null != sharePreference) {
            SharedPreferences.Editor editor = sharePreference.edit();
            // Clears every key in the shared remote store, including values other helpers such as
            // updateRedDotStatus wrote.
            editor.clear();
            editor.apply();
        }
    }

    public static void removeDate(Context context, String key) {
        SharedPreferences sharePreference = getSharePreference(context);
        if (null != sharePreference) {
            SharedPreferences.Editor editor = sharePreference.edit();
            editor.remove(key);
            editor.apply();
        }
    }

    public static void setPrefsBoolean(Context context, String key, boolean value) {
        // Uses a separate private MsgCfgFile rather than the shared remote store, so these
        // booleans are not visible through getStringForKey or clearDate.
        SharedPreferences.Editor editor = context.getSharedPreferences("MsgCfgFile", Context.MODE_PRIVATE).edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public static boolean getPrefsBoolean(Context context, String key, boolean defaultValue) {
        SharedPreferences settings = context.getSharedPreferences("MsgCfgFile", Context.MODE_PRIVATE);
        return settings.getBoolean(key, defaultValue);
    }

    /**
     * 根据进程名获取当前系统中运行的进程id
     * @param libName 进程名
     * @return 进程名匹配的进程id集合
     */
    public static List<Integer> getProcessIdByLibName(String libName) {
        // Runs the ps command, reads all of its stdout into memory, and collects the PID of every
        // line whose process-name column ends with libName. A null or empty name returns an empty
        // list without running anything.
        List<Integer> processIdList = new ArrayList<Integer>();
        if (TextUtils.isEmpty(libName)) {
            return processIdList;
        }
        String line;
        BufferedReader reader = null;
        ByteArrayOutputStream baos = null;
        InputStream in = null;
        Process process = null;
        try {
            ProcessBuilder builder = new ProcessBuilder(new String[] {"ps"});
            // stderr is not merged into stdout, so only the process table is parsed; the error
            // stream is closed in finally instead.
            builder.redirectErrorStream(false);
            process = builder.start();
            baos = new ByteArrayOutputStream();
            in = process.getInputStream();
            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                baos.write(buffer, 0, read);
            }
            String content = baos.toString();
            reader = new BufferedReader(new StringReader(content));
            while ((line = reader.readLine()) != null) {
                // Lines that are headers, too short, unmatched or unparsable yield 0 and are
                // skipped, so only positive PIDs are added.
                int id = getIdByFormatedLine(line, libName);
                if (id > 0) {
                    processIdList.add(id);
                }
            }
        } catch (Exception e) {
            // Any failure is logged and the list built so far is returned, so callers may get a
            // partial result.
            MsgLog.e(TAG, "getProcessIdByLibName exception: " + e.getMessage());
        } catch (Throwable t) {
            MsgLog.e(TAG, "getProcessIdByLibName throwable: " + t.getMessage());
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                }
            }
            if (baos != null) {
                try {
                    baos.close();
                } catch (Exception e) {
                }
            }
            // The child's error stream is closed before destroy so the ps process and its pipes
            // are released even when reading failed.
            if (process != null) {
                try {
                    process.getErrorStream().close();
                } catch (Exception e) {
                }
                process.destroy();
            }
        }
        return processIdList;
    }

    /**
     * 根据进程名解析进程id
     * @param line ps输出的一行
     * @param libName 进程名
     * @return 进程pid
     */
    private static int getIdByFormatedLine(String line, String libName) {
        // Returns 0 for anything that cannot be matched, which getProcessIdByLibName treats as no
        // match.
        if (TextUtils.isEmpty(line)) {
            return 0;
        }
        String trimLine = line;
        Pattern pattern = Pattern.compile(REGEX_SPACE);
        Matcher matcher = pattern.matcher(line);
        if (matcher.find()) {
            // Whitespace runs become single commas, so "u0_a1  1234 100" turns into
            // "u0_a1,1234,100".
            trimLine = matcher.replaceAll(",");
        }
        String lineSplit[] = trimLine.split(",");
        // A line with nine or fewer fields, such as a typical header row, has no name column at
        // index 8 and is rejected.
        if (lineSplit == null || lineSplit.length == 0 || lineSplit.length <= INDEX_PROCESS_NAME) {
            return 0;
        }
        String processName = lineSplit[INDEX_PROCESS_NAME];
        if (TextUtils.isEmpty(processName)) {
            return 0;
        }
        // A suffix match, so a libName of "push" matches both "app:push" and "apppush".
        if (processName.endsWith(libName)) {
            try {
                // A non-numeric PID field is logged and falls through to return 0.
                return Integer.parseInt(lineSplit[INDEX_PID]);
            } catch (Exception e) {
                MsgLog.e(TAG, "getIdByFormatedLine Exception: " + e.getMessage());
            } catch (Throwable t) {
                MsgLog.e(TAG, "getIdByFormatedLine throwable: " + t.getMessage());
            }
        }
        return 0;
    }

    /**
     * 获取当前进程名
     * @param context context
     * @return 进程名
     */
    public static String getProcessName(Context context) {
        // Starts from the package name, which is also the result if no running process has this
        // PID or the lookup throws.
        String name = getPackageName(context);
        try {
            int myPid = android.os.Process.myPid();
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (activityManager != null) {
                List<ActivityManager.RunningAppProcessInfo> run = activityManager.getRunningAppProcesses();
                if (run != null && run.size() > 0) {
                    for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : run) {
                        // The entry whose pid equals this process's PID supplies the name; the
                        // loop does not stop, so a later matching entry would replace an earlier
                        // one.
                        if (runningAppProcessInfo.pid == myPid) {
                            MsgLog.i(TAG, "getCurProcessName processName : " + runningAppProcessInfo.processName);
                            name = runningAppProcessInfo.processName;
                        }
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return name;
    }

    /**
     * 获取PackageName
     * @param context context
     * @return 包名
     */
    public static String getPackageName(Context context) {
        // A null context falls back to "com.lanvenex.video".
        return (context != null) ? context.getPackageName() : "com.lanvenex.video";
    }

    /**
     * 根据屏幕密度，将dp值转换为px
     *
     * @param context
     * @param dpValue
     * @return
     */
    public static int dip2px(Context context, float dpValue) {
        // Adds 0.5 before truncating to round to the nearest pixel for positive values: at density
        // 1.5, 11dp gives 16.5 + 0.5 = 17.
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static int px2dip(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Same rounding in reverse: at density 1.5, 17px gives 11.33 + 0.5, which truncates to 11.
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * Reads serverEvn from this app's own Cocos2dxPrefsFile; "" on a missing key or any failure.
     */
    public static String getServerEvn(Context context) {
        String str_envir = "";
        try {
            Context mContext = context.createPackageContext(context.getPackageName(), Context.CONTEXT_IGNORE_SECURITY);
            SharedPreferences sharePrefs = mContext.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_MULTI_PROCESS);
            str_envir = sharePrefs.getString("serverEvn", "");
        } catch (Exception ex) {
            MsgLog.d(TAG, "ex: " + ex.toString());
        }
        return str_envir;
    }

    /**
     * 保存小红点状态并广播通知
     * @param status
     */
    public static void updateRedDotStatus(Context context, int status) {
        // A null context does nothing. Otherwise the status is committed synchronously under
        // red_dot_status before the broadcast is sent, and the same value also travels in the
        // intent extra.
        if (null != context) {
            MsgLog.i(TAG, "reddot PushMsgCallBack updateRedDotStatus");
            AppUtils.setIntegerForKeySync(context, "red_dot_status", status);
            Intent redIntent = new Intent("com.lanvenex.video.MSG_RED_DOT_UPDATE_ACTION");
            redIntent.putExtra("red_dot_status", status);
            context.sendBroadcast(redIntent);
        }
    }

    public static boolean isNeedFixIntent() {
        // Delegates directly to TvBaseHelper.isNeedFixExternalPullUp and returns its answer
        // unchanged.
        return TvBaseHelper.isNeedFixExternalPullUp();
    }

}
