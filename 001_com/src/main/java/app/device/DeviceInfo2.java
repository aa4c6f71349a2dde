/*
 * Static wrappers over android.os.Build fields for CPU ABIs, brand and SDK level; isLollipop gates
 * SUPPORTED_ABIS, which exists only from API 21.
 */
package app.device;

import android.os.Build;

public class DeviceInfo2 {

    public static String getCpuAbi() {
        return Build.CPU_ABI;
    }

    public static String getCpuAbi2() {
        return Build.CPU_ABI2;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String[] getSupportedAbis() {
        return Build.SUPPORTED_ABIS;
    }

    public static boolean isLollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}
