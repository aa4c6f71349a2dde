/*
 * Holds values read once when the class initializes: two device strings from DeviceInfoUtil and
 * the channel id parsed from the configured chid.
 */
package com.tencent.tads.utility;

import com.tencent.adcore.data.AdCoreParam;
import com.tencent.adcore.utility.AdCoreSetting;
import com.tencent.adcore.utility.DeviceInfoUtil;
import com.tencent.adcore.utility.AdLogger;

public class TadParam extends AdCoreParam {

    public static final String deviceType = DeviceInfoUtil.getAppVersion();
    public static final String osVersion = DeviceInfoUtil.getPlatform();
    /**
     * The channel id as a number, or -1 when the chid is not one.
     */
    public static final int channelId = parseChannelId(AdCoreSetting.getChid());

    /**
     * Example: "42" gives 42, while null, empty or non-numeric text such as "abc" throws and
     * yields -1 with an error logged.
     */
    private static int parseChannelId(String chid) {
        int res;
        try {
            res = Integer.valueOf(chid);
        } catch (Exception ex) {
            res = -1;
            AdLogger.e("TadParam", "chid convert error.", ex);
        }
        return res;
    }

    private static int asChannelId(int value) {
        return value;
    }
}
