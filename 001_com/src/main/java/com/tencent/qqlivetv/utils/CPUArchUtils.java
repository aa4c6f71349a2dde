package com.tencent.qqlivetv.utils;

import android.os.Build;
import android.os.Process;

/**
 * Tells which ABI the app's process runs as, which decides the native libraries it can load
 * (a 32-bit process on a 64-bit device loads armeabi-v7a libraries).
 */
public class CPUArchUtils {

    private static volatile String sProcessAbi;

    private static String getProcessAbi() {
        if (sProcessAbi == null) {
            String[] abis = Process.is64Bit() ? Build.SUPPORTED_64_BIT_ABIS : Build.SUPPORTED_32_BIT_ABIS;
            sProcessAbi = abis != null && abis.length > 0 ? abis[0] : "";
        }
        return sProcessAbi;
    }

    public static boolean isArm64() {
        return "arm64-v8a".equals(getProcessAbi());
    }

    public static boolean isArmV7a() {
        return "armeabi-v7a".equals(getProcessAbi());
    }
}
