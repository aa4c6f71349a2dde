package util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import com.tencent.qqlive.mediaplayer.utils.VcSystemInfo;
import com.tencent.qqlive.tvkplayer.tools.baseinfo.TVKCommParams;

import java.io.BufferedReader;
import java.io.FileReader;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * The player's device and app facts under the names its report and request code reads them by;
 * the values come from {@link VcSystemInfo}.
 */
public class CpuInfoReader extends VcSystemInfo {

    public static String getAppPackage() {
        Context context = TVKCommParams.getApplicationContext();
        return context == null ? "" : context.getPackageName();
    }

    public static String getPackageName() {
        return getAppPackage();
    }

    public static String getAppVersion(Context context) {
        return getAppVersionName(context);
    }

    public static String readVersion(Context context) {
        return getAppVersionName(context);
    }

    public static String getDeviceId(Context context) {
        return getDeviceID(context);
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getImei() {
        return getDeviceIMEI(null);
    }

    public static String getImsi() {
        return getDeviceIMSI(null);
    }

    public static String getMacAddress(Context context) {
        return getDeviceMacAddr(context);
    }

    public static int getMcc(Context context) {
        return getMCC(context);
    }

    public static int getMnc(Context context) {
        return getMNC(context);
    }

    public static int screenWidth(Context context) {
        return getScreenWidth(context);
    }

    public static int screenHeight(Context context) {
        return getScreenHeight(context);
    }

    /** The CPU's level by its core count: 1 for one core, 2 for two, 3 for up to four, 4 for more. */
    public static int getCpuLevel() {
        int cores = getNumCores();
        if (cores <= 2) {
            return Math.max(cores, 1);
        }
        return cores <= 4 ? 3 : 4;
    }

    /**
     * The device's IP stack, as the video info request sends it: 1 IPv4 only, 2 IPv6 only, 3 both,
     * 0 when no interface has an address.
     */
    public static int getCpuId() {
        int stack = 0;
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (ni.isLoopback() || !ni.isUp()) {
                    continue;
                }
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (address.isLinkLocalAddress()) {
                        continue;
                    }
                    if (address instanceof Inet4Address) {
                        stack |= 1;
                    } else if (address instanceof Inet6Address) {
                        stack |= 2;
                    }
                }
            }
        } catch (Throwable e) {
            // no interface
        }
        return stack;
    }

    /** The memory the system has free, in MB. */
    public static long getAvailableMemory(Context context) {
        if (context == null) {
            return 0;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return 0;
        }
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return info.availMem / (1024 * 1024);
    }

    /** This process's resident memory (VmRSS of /proc/self/status), in KB; 0 when unreadable. */
    public static long getRssMemory() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/self/status"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("VmRSS:")) {
                    return Long.parseLong(line.replaceAll("[^0-9]", ""));
                }
            }
        } catch (Throwable e) {
            // unreadable
        }
        return 0;
    }
}
