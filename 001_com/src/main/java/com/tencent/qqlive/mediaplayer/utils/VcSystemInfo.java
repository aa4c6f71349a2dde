package com.tencent.qqlive.mediaplayer.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * The device, app and network facts that the player and the download proxy send with their requests
 * and reports, and the device's playback levels (how far a definition can be decoded here).
 */
public class VcSystemInfo {
    private static final String PREF_NAME = "qqlive_mediaplayer_sysinfo";
    private static final String KEY_GUID = "guid";
    private static final String KEY_PLAYER_STRATEGY = "player_strategy";

    /** Network classes: none/unknown, 2G, 3G, 4G. */
    public static final int NETWORK_CLASS_UNKNOWN = 0;
    public static final int NETWORK_CLASS_2_G = 2;
    public static final int NETWORK_CLASS_3_G = 3;
    public static final int NETWORK_CLASS_4_G = 4;

    /** Connection types: none, wifi, mobile, ethernet. */
    public static final int NETWORK_TYPE_NONE = 0;
    public static final int NETWORK_TYPE_WIFI = 1;
    public static final int NETWORK_TYPE_MOBILE = 2;
    public static final int NETWORK_TYPE_ETHERNET = 5;

    /** CPU architectures: x86, mips, armv5, armv6, armv7, arm64. */
    public static final int CPU_X86 = 1;
    public static final int CPU_MIPS = 2;
    public static final int CPU_ARMV5 = 3;
    public static final int CPU_ARMV7 = 6;
    public static final int CPU_ARM64 = 7;

    private static String sCpuHardware = null;

    public static String getAppVersionName(Context context) {
        PackageInfo info = getPackageInfo(context, context == null ? null : context.getPackageName());
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static int getAppVersionCode(Context context, String packageName) {
        PackageInfo info = getPackageInfo(context, packageName);
        return info == null ? 0 : info.versionCode;
    }

    private static PackageInfo getPackageInfo(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return null;
        }
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (Throwable e) {
            return null;
        }
    }

    /** The market (channel) id; the app sets none here. */
    public static int getMarketId(Context context) {
        return 0;
    }

    private static NetworkInfo getActiveNetwork(Context context) {
        if (context == null) {
            return null;
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return cm == null ? null : cm.getActiveNetworkInfo();
        } catch (Throwable e) {
            return null;
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected();
    }

    /** NETWORK_TYPE_WIFI, NETWORK_TYPE_ETHERNET, NETWORK_TYPE_MOBILE, or NETWORK_TYPE_NONE when not connected. */
    public static int getNetWorkType(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        if (info == null || !info.isConnected()) {
            return NETWORK_TYPE_NONE;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return NETWORK_TYPE_WIFI;
            case ConnectivityManager.TYPE_ETHERNET:
                return NETWORK_TYPE_ETHERNET;
            case ConnectivityManager.TYPE_MOBILE:
                return NETWORK_TYPE_MOBILE;
            default:
                return NETWORK_TYPE_NONE;
        }
    }

    public static boolean isNetworkTypeMobile(Context context) {
        return getNetWorkType(context) == NETWORK_TYPE_MOBILE;
    }

    /** The class (2G, 3G, 4G) of a mobile connection, else NETWORK_CLASS_UNKNOWN. */
    public static int getNetworkClass(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        if (info == null || !info.isConnected() || info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return NETWORK_CLASS_UNKNOWN;
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NETWORK_CLASS_2_G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return NETWORK_CLASS_4_G;
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                return NETWORK_CLASS_UNKNOWN;
            default:
                return NETWORK_CLASS_3_G;
        }
    }

    /** The device's first IPv4 address that is not a loopback one, or "". */
    public static String getIP(Context context) {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Throwable e) {
            // no address
        }
        return "";
    }

    public static String getDeviceMacAddr(Context context) {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = ni.getHardwareAddress();
                if (mac == null || mac.length == 0 || ni.isLoopback()) {
                    continue;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    sb.append(String.format("%02X", b));
                }
                return sb.toString();
            }
        } catch (Throwable e) {
            // no interface
        }
        return "";
    }

    /** A TV has no phone: IMEI, IMSI, MCC and MNC are empty. */
    public static String getDeviceIMEI(Context context) {
        return "";
    }

    public static String getDeviceIMSI(Context context) {
        return "";
    }

    public static int getMCC(Context context) {
        return 0;
    }

    public static int getMNC(Context context) {
        return 0;
    }

    /** The device id the player reports: the guid kept in storage. */
    public static String getDeviceID(Context context) {
        return getGuidFromStorage(context);
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    private static SharedPreferences prefs(Context context) {
        return context == null ? null : context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static void writeGuidToStorage(Context context, String guid) {
        SharedPreferences sp = prefs(context);
        if (sp != null) {
            sp.edit().putString(KEY_GUID, guid).apply();
        }
    }

    public static String getGuidFromStorage(Context context) {
        SharedPreferences sp = prefs(context);
        return sp == null ? "" : sp.getString(KEY_GUID, "");
    }

    public static String readPlayerStrategy(Context context) {
        SharedPreferences sp = prefs(context);
        return sp == null ? "" : sp.getString(KEY_PLAYER_STRATEGY, "");
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context == null ? null : context.getResources().getDisplayMetrics();
        return dm == null ? 0 : dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context == null ? null : context.getResources().getDisplayMetrics();
        return dm == null ? 0 : dm.heightPixels;
    }

    public static int getNumCores() {
        File[] cpus = new File("/sys/devices/system/cpu/").listFiles(
                (dir, name) -> name.matches("cpu[0-9]+"));
        return cpus == null || cpus.length == 0 ? Runtime.getRuntime().availableProcessors() : cpus.length;
    }

    public static int getCpuArchitecture() {
        String abi = Build.SUPPORTED_ABIS != null && Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
        if (abi.startsWith("x86")) {
            return CPU_X86;
        } else if (abi.startsWith("mips")) {
            return CPU_MIPS;
        } else if (abi.startsWith("arm64")) {
            return CPU_ARM64;
        } else if (abi.startsWith("armeabi-v7")) {
            return CPU_ARMV7;
        }
        return CPU_ARMV5;
    }

    /** The "Hardware" line of /proc/cpuinfo, or "". */
    public static synchronized String getCpuHarewareName() {
        if (sCpuHardware == null) {
            sCpuHardware = "";
            try (BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    if (line.startsWith("Hardware")) {
                        int i = line.indexOf(':');
                        sCpuHardware = i < 0 ? "" : line.substring(i + 1).trim();
                        break;
                    }
                }
            } catch (Throwable e) {
                // no cpuinfo
            }
        }
        return sCpuHardware;
    }

    /**
     * The definition levels: msd (270p) 1, sd (360p) 2, hd (480p) 3, shd (720p) 4, fhd (1080p) 5, uhd 6;
     * anything else 0.
     */
    public static int getDefnLevel(String definition) {
        if (definition == null) {
            return 0;
        }
        switch (definition.toLowerCase()) {
            case "msd":
                return 1;
            case "sd":
            case "mp4":
                return 2;
            case "hd":
                return 3;
            case "shd":
                return 4;
            case "fhd":
                return 5;
            case "uhd":
                return 6;
            default:
                return 0;
        }
    }

    public static int getDefnHevcLevel(String definition, int defaultLevel) {
        int level = getDefnLevel(definition);
        return level == 0 ? defaultLevel : level;
    }

    /** The definition level of a picture size, by its pixel count. */
    public static int getDefnLevelByWidthHeight(int width, int height) {
        long pixels = (long) width * height;
        if (pixels <= 0) {
            return 0;
        } else if (pixels <= 480L * 270) {
            return 1;
        } else if (pixels <= 640L * 360) {
            return 2;
        } else if (pixels <= 854L * 480) {
            return 3;
        } else if (pixels <= 1280L * 720) {
            return 4;
        } else if (pixels <= 1920L * 1080) {
            return 5;
        }
        return 6;
    }

    /**
     * The highest definition level the player's own (native) decoder can play here: its decoder is not
     * in this build, so 0 for AVC and HEVC alike.
     */
    public static int getPlayerLevel() {
        return 0;
    }

    public static int getPlayerHevcLevel() {
        return 0;
    }
}
