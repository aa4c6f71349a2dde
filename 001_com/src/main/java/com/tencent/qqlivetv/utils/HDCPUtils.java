/*
 * Decides whether HDCP is to be treated as disabled and probes the device for HDCP support.
 * isHDCPEnable layers three settings: a global check switch, a per-device capability value, and a
 * stored result written by dynamicHDCPAbilities when that value is neither 1 nor 0. The probe runs
 * on a thread pool, tries three device-specific checks in turn, and stores 1 or 0 under the same
 * key that isHDCPEnable reads.
 */
package com.tencent.qqlivetv.utils;

import android.text.TextUtils;

import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.utils.thread.ThreadPoolUtils;
import com.lanvenex.video.QQLiveApplication;
import com.tencent.qqlivetv.model.capability.CapabilityProxy;
import com.tencent.qqlivetv.model.devicefunction.DeviceFunctionItem;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.util.Scanner;

public class HDCPUtils {
    private static final String TAG = "HDCPUtils";
    private static final String HDCP_DYNAMIC_ENABLE = "hdcp_dynamic_enable";

    /**
     * 读取hdcp的综合配置信息，判断是否不支持hdcp
     *
     * @return true:禁止hdcp
     */
    public static boolean isHDCPEnable() {
        // control hdcp by global config
        int hdcpCheckStatus = TvBaseHelper.getIntegerForKey("hdcp_check_status", 0);
        TVCommonLog.i(TAG, "global config hdcpCheckStatus: " + hdcpCheckStatus);
        // A zero or missing global switch turns checking off and yields false.
        if (hdcpCheckStatus == 0) {
            return false;
        }
        // device config hdcp support flag
        int isSupportDHCP = CapabilityProxy.getValue(QQLiveApplication.getAppContext(),
                "is_support_hdcp", DeviceFunctionItem.IS_SUPPORT_HDCP_DYNAMIC);
        TVCommonLog.i(TAG, "device config isSupportDHCP: " + isSupportDHCP);
        // True means HDCP is treated as unsupported. With the switch on, a capability of 1 gives
        // false and 0 gives true. Any other value falls through to the stored probe result, where
        // only 1 gives false, so an unset key, read as 0, gives true.
        if (isSupportDHCP == 1) {
            return false;
        } else if (isSupportDHCP == 0) {
            return true;
        } else {
            // support flag unknown, read dynamic flag again
            int isSupportHDCPDynamic = TvBaseHelper.getIntegerForKey(HDCP_DYNAMIC_ENABLE, 0);
            TVCommonLog.i(TAG, "dynamic isSupportDHCP: " + isSupportHDCPDynamic);
            return isSupportHDCPDynamic != 1;
        }
    }

    /**
     * 异步线程动态检测是否支持HDCP，并保存检测结果
     */
    public static void dynamicHDCPAbilities() {
        // check dynamic result, if not or unknowable ,retry
        int isSupportHDCPDynamic = TvBaseHelper.getIntegerForKey(HDCP_DYNAMIC_ENABLE, -1);
        // Any stored value, 1 or 0, stops the probe, so it runs only until a result has been
        // saved. -1 is the default that marks no result.
        if (isSupportHDCPDynamic != -1) {
            TVCommonLog.i(TAG, "isSupportHDCPDynamic: " + isSupportHDCPDynamic);
            return;
        }
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                boolean result = false;
                // The checks short-circuit: a later one runs only while every earlier one returned
                // false.
                result = result || getQZHDCP();
                result = result || getMStarHDCP();
                result = result || getMLogicHDCP();
                TVCommonLog.i(TAG, "dynamic hdcp support: " + result);
                // Until this asynchronous write lands, isHDCPEnable reads the key's default of 0,
                // so a device with an unknown capability is treated as unsupported.
                if (result) {
                    TvBaseHelper.setIntegerForKeyAsync(HDCP_DYNAMIC_ENABLE, 1);
                } else {
                    TvBaseHelper.setIntegerForKeyAsync(HDCP_DYNAMIC_ENABLE, 0);
                }
            }
        });
    }

    private static boolean getQZHDCP() {
        File file = new File("/sys/class/hdmi/hdmi/attr/hdcp_enable");
        if (file.exists()) {
            Scanner scanner = null;
            try {
                scanner = new Scanner(file);
                // A value above zero counts as support; empty or non-integer content counts as
                // no support.
                return scanner.hasNextInt() && scanner.nextInt() > 0;
            } catch (FileNotFoundException e) {
                // A file that exists but cannot be opened ends here and counts as no support.
                TVCommonLog.e(TAG, "getQZHDCP failed: not find file");
            } finally {
                if (scanner != null) {
                    scanner.close();
                }
            }
        }
        return false;
    }

    private static boolean getMStarHDCP() {
        File file = new File("/tvcertificate");
        FilenameFilter filenameFilter = new FilenameFilter() {

            @Override
            public boolean accept(File dir, String filename) {
                return TextUtils.equals("hdcp2_key.bin", filename) || TextUtils.equals("hdcp_key.bin",
                        filename);
            }
        };
        // the directory alone is not enough, one of the key files must be present
        String[] keyFiles = file.exists() && file.isDirectory() ? file.list(filenameFilter) : null;
        // file.list returns null on an I/O error, which is also treated as no support.
        return keyFiles != null && keyFiles.length > 0;
    }

    private static boolean getMLogicHDCP() {
        File file = new File("/sys/class/amhdmitx/amhdmitx0/hdcp_lstore");
        if (file.exists()) {
            Scanner scanner = null;
            try {
                scanner = new Scanner(file);
                // Only the first whitespace-separated token is read. Any token other than 00
                // counts as support, and an empty file counts as none.
                return scanner.hasNext() && !TextUtils.equals("00", scanner.next());
            } catch (FileNotFoundException e) {
                TVCommonLog.e(TAG, "getMLogicHDCP failed: not find file");
            } finally {
                if (scanner != null) {
                    scanner.close();
                }
            }
        }
        return false;
    }

}
