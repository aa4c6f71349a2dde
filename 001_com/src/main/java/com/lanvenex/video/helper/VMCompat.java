/*
 * Reports which ARM ABIs the device and the current process support, and checks whether an APK or
 * a shared object file matches the ABI the process is running. A static initializer fills three
 * ABI arrays from Build each time the class loads. The arm32 and arm64 support checks read the
 * general list, and the 64-bit process flag is computed once and cached. The running bit type
 * comes from the native library directory path and selects which APK scan or ELF class check
 * applies. File checks open, read and close the file on every call.
 */
package com.lanvenex.video.helper;

import android.os.Build;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.ApplicationConfig;

import java.io.FileInputStream;
import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class VMCompat {

    /**
     * Source-retained annotation with no members; it leaves nothing in the compiled class.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface BitType {
    }

    /**
     * Holds a copy of Build.SUPPORTED_ABIS, or a two-entry array of CPU_ABI and CPU_ABI2 before
     * Lollipop or when that array is null; the two arrays below follow the same rule, so before
     * Lollipop all three hold the same two values.
     */
    public static String[] SUPPORTED_ABIS;
    public static String[] SUPPORTED_32_BIT_ABIS;
    public static String[] SUPPORTED_64_BIT_ABIS;

    /**
     * Zero-length array used only as the monitor for the one-time computation of sIs64Bit.
     */
    private static final byte[] GET_LOCKER = new byte[0];
    /**
     * Null until first computed; volatile so the unsynchronized fast-path read in is64Bit sees a
     * fully published value.
     */
    private static volatile Boolean sIs64Bit;

    static {
        int sdk = Build.VERSION.SDK_INT;
        if (sdk >= Build.VERSION_CODES.LOLLIPOP && Build.SUPPORTED_ABIS != null) {
            SUPPORTED_ABIS = new String[Build.SUPPORTED_ABIS.length];
            System.arraycopy(Build.SUPPORTED_ABIS, 0, SUPPORTED_ABIS, 0, SUPPORTED_ABIS.length);
        } else {
            SUPPORTED_ABIS = new String[]{Build.CPU_ABI, Build.CPU_ABI2};
        }

        if (sdk >= Build.VERSION_CODES.LOLLIPOP && Build.SUPPORTED_32_BIT_ABIS != null) {
            SUPPORTED_32_BIT_ABIS = new String[Build.SUPPORTED_32_BIT_ABIS.length];
            System.arraycopy(Build.SUPPORTED_32_BIT_ABIS, 0, SUPPORTED_32_BIT_ABIS, 0, SUPPORTED_32_BIT_ABIS.length);
        } else {
            SUPPORTED_32_BIT_ABIS = new String[]{Build.CPU_ABI, Build.CPU_ABI2};
        }

        if (sdk >= Build.VERSION_CODES.LOLLIPOP && Build.SUPPORTED_64_BIT_ABIS != null) {
            SUPPORTED_64_BIT_ABIS = new String[Build.SUPPORTED_64_BIT_ABIS.length];
            System.arraycopy(Build.SUPPORTED_64_BIT_ABIS, 0, SUPPORTED_64_BIT_ABIS, 0, SUPPORTED_64_BIT_ABIS.length);
        } else {
            SUPPORTED_64_BIT_ABIS = new String[]{Build.CPU_ABI, Build.CPU_ABI2};
        }
    }

    public static boolean is64Bit() {
        // Double-checked locking: the second check inside the block stops two racing threads from
        // both running is64BitImpl.
        if (sIs64Bit != null) return sIs64Bit;
        synchronized (GET_LOCKER) {
            if (sIs64Bit != null) return sIs64Bit;
            sIs64Bit = is64BitImpl();
            return sIs64Bit;
        }
    }

    private static boolean is64BitImpl() {
        return DeviceHelper.isProcess64Bit(ApplicationConfig.getAppContext());
    }

    public static boolean isSupportArm64() {
        String[] abis = SUPPORTED_ABIS;
        // With no ABI list at all, falls back to whether the process is 64-bit.
        if (abis == null || abis.length == 0) {
            return is64Bit();
        }
        for (String abi : abis) {
            // Prefix match, so "arm64-v8a" counts; empty entries are skipped.
            if (!TextUtils.isEmpty(abi) && abi.startsWith("arm64")) {
                return true;
            }
        }

        return false;
    }

    public static boolean isSupportArm32() {
        String[] abis = SUPPORTED_ABIS;
        if (abis == null || abis.length == 0) {
            // Unlike the arm64 check, an empty ABI list is taken as supporting 32-bit ARM.
            return true;
        }
        for (String abi : abis) {
            // The prefix matches both "armeabi" and "armeabi-v7a".
            if (!TextUtils.isEmpty(abi) && abi.startsWith("armeabi")) {
                return true;
            }
        }
        return false;
    }

    public static String getCpuType() {
        return is64Bit() ? "arm64" : "arm";
    }

    public static String getSupportedAbiList() {
        boolean armeabi = isSupportArm32();
        boolean armeabi_v8a = isSupportArm64();
        // For example, the list {"arm64-v8a", "armeabi-v7a"} gives "arm+arm64", while {"x86"}
        // matches neither check and falls through to "arm".
        if (armeabi && armeabi_v8a) {
            return "arm+arm64";
        } else if (armeabi_v8a) {
            return "arm64";
        } else {
            return "arm";
        }
    }

    public static boolean isRunning64Bit() {
        String nativeLibDir = ApplicationConfig.getAppContext().getApplicationInfo().nativeLibraryDir;
        // No native library directory (none is given under Robolectric) means no 64-bit libraries.
        return nativeLibDir != null && nativeLibDir.contains("arm64");
    }

    public static String getRunningBitType() {
        return isRunning64Bit() ? "arm64" : "arm";
    }

    /**
     * Returns true when any entry path contains a 32-bit ARM library folder, or when no entry
     * starts with "lib/"; returns false when only other ABI folders exist, such as just
     * lib/arm64-v8a/, or when the file cannot be opened or read.
     */
    public static boolean isApkSupports32Bit(final String apkFilePath) {
        try {
            ZipFile zipFile = new ZipFile(apkFilePath);
            try {
                Enumeration<? extends ZipEntry> entries = zipFile.entries();
                boolean findLib = false;
                while (entries.hasMoreElements()) {
                    ZipEntry e = entries.nextElement();
                    String entryName = e.getName();
                    if (!findLib && entryName.startsWith("lib/")) {
                        findLib = true;
                    }
                    if (entryName.contains("lib/armeabi") || entryName.contains("lib/armeabi-v7a")) {
                        return true;
                    }
                }
                // Reached only when no 32-bit entry matched, so an APK with no native libraries is
                // accepted.
                return !findLib;
            } finally {
                if (zipFile != null) {
                    zipFile.close();
                }
            }
        } catch (IOException e1) {
            TVCommonLog.e("VMCompat", "isApkSupports32Bit: ", e1);
        }
        return false;
    }

    /**
     * Same scan as isApkSupports32Bit, but it looks for lib/arm64-v8a entries instead.
     */
    public static boolean isApkSupports64Bit(final String apkFilePath) {
        try {
            ZipFile zipFile = new ZipFile(apkFilePath);
            try {
                Enumeration<? extends ZipEntry> entries = zipFile.entries();
                boolean findLib = false;
                while (entries.hasMoreElements()) {
                    ZipEntry e = entries.nextElement();
                    String entryName = e.getName();
                    if (!findLib && entryName.startsWith("lib/")) {
                        findLib = true;
                    }
                    if (entryName.contains("lib/arm64-v8a")) {
                        return true;
                    }
                }
                return !findLib;
            } finally {
                if (zipFile != null) {
                    zipFile.close();
                }
            }
        } catch (IOException e1) {
            TVCommonLog.e("VMCompat", "isApkSupports64Bit: ", e1);
        }
        return false;
    }

    public static boolean checkApkPluginSupportAbi(final String apkPath) {
        // Chooses the scan from the native-library-directory bit type rather than from is64Bit.
        String bitType = getRunningBitType();
        if (TextUtils.equals(bitType, "arm")) {
            return isApkSupports32Bit(apkPath);
        }

        if (TextUtils.equals(bitType, "arm64")) {
            return isApkSupports64Bit(apkPath);
        }

        return false;
    }

    public static boolean checkSoSupportAbi(final String soPath) {
        String bitType = getRunningBitType();
        int soBitType = readSoFile(soPath);
        boolean result = false;

        // Maps arm to ELF class 1 and arm64 to class 2; a file that readSoFile rejects with 0
        // fails both.
        if (TextUtils.equals(bitType, "arm")) {
            result = (soBitType == 1);
        } else if (TextUtils.equals(bitType, "arm64")) {
            result = (soBitType == 2);
        }
        TVCommonLog.e("VMCompat", "checkSoSupportAbi, bitType error " + bitType + "readSoType = " + soBitType);
        return result;
    }

    /**
     * Returns the ELF class byte: 1 for 32-bit and 2 for 64-bit. It returns 0 when the first read
     * returns fewer than five bytes, the magic 0x7f 'E' 'L' 'F' is absent, the class byte has
     * another value, or the file cannot be opened or read. For example, the bytes 0x7f 'E' 'L' 'F'
     * 0x02 give 2.
     */
    public static int readSoFile(String filename) {
        int bitType = 0;
        try {
            FileInputStream is = new FileInputStream(filename);
            try {
                byte[] buf = new byte[5];
                // Only one read call is made, so a read that returns fewer than five bytes is
                // treated as not a shared object.
                if (is.read(buf) != buf.length) {
                    return bitType;
                }


                if (buf[0] != 0x7f || buf[1] != 'E' || buf[2] != 'L' || buf[3] != 'F') {
                    return bitType;
                }

                //32 bit so buf[4] == 0x01
                //64 bit so buf[4] == 0x02
                if (buf[4] == 1 || buf[4] == 2) {
                    bitType = buf[4];
                }

            } finally {
                if (is != null) {
                    is.close();
                }
            }
        } catch (IOException e) {
            TVCommonLog.e("VMCompat", "readSoFile: ", e);
            return 0;
        }
        return bitType;
    }

    public static boolean isSoFile32Bit(String filename) {
        return (readSoFile(filename) == 1);
    }

    public static boolean isSoFile64Bit(String filename) {
        return (readSoFile(filename) == 2);
    }

    /**
     * True for any readable file that has the ELF magic and class 1 or 2.
     */
    public static boolean isSoFile(String filename) {
        return (readSoFile(filename) != 0);
    }
}
