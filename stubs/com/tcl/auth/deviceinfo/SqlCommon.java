// Stand-in for the TCL device info SDK's SqlCommon: no TCL device-info service here, so no model.
package com.tcl.auth.deviceinfo;

import android.content.ContentResolver;

public class SqlCommon {

    /** The device model; none is known. */
    public String getDeviceModel(ContentResolver resolver) {
        return null;
    }
}
