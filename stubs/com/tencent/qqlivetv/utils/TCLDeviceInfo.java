// Stand-in for the TCL device-info SDK: no TCL device here, so device id and serial number are empty.
package com.tencent.qqlivetv.utils;

import android.content.Context;

public class TCLDeviceInfo {

    private static TCLDeviceInfo instance;

    public static synchronized TCLDeviceInfo getInstance(Context context) {
        if (instance == null) {
            instance = new TCLDeviceInfo();
        }
        return instance;
    }

    public String getDeviceID() {
        return "";
    }

    public String getDnum() {
        return "";
    }
}
