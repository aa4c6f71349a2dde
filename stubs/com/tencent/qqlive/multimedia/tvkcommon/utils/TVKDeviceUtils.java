// Stand-in for the multimedia SDK's device util: its device type (a grading of the device's hardware) is not measured here, so it is 0 (unknown) and callers take their default path.
package com.tencent.qqlive.multimedia.tvkcommon.utils;

public class TVKDeviceUtils {

    public static int getDeviceType() {
        return 0;
    }
}
