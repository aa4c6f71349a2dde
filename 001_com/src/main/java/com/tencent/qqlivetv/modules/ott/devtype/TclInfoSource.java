/*
 * Device-info source that accepts the device when the SqlCommon class reports a non-empty device
 * model, and uses that model as the board. The model is read once through TVDevType's stored
 * context and cached in a static field, with a failed or null read stored as empty so it is not
 * retried.
 */
package com.tencent.qqlivetv.modules.ott.devtype;

import android.content.ContentResolver;
import android.text.TextUtils;

import com.tcl.auth.deviceinfo.SqlCommon;

class TclInfoSource extends DevInfoSourceBase {

    /**
     * Tcl上的Board值就是取自getTclModel()
     */
    @Override
    protected String getBoardOverride() {
        return getTclModel();
    }

    /**
     * 读取并缓存Tcl设备型号，读取失败时为空字符串
     */
    static String getTclModel() {
        if (sTclModel == null) {
            try {
                SqlCommon tcl = new SqlCommon();
                // Before TVDevType.init the context is null; the resulting exception is caught and
                // the empty result is cached.
                ContentResolver resolver = TVDevType.getInstance()
                        .getContext().getContentResolver();
                sTclModel = tcl.getDeviceModel(resolver);
            } catch (Throwable e) {
                TVLog.error("[TVDevType]InfoSrcTcl", "getClientType error: "
                        + e.getMessage());
            }

            if (sTclModel == null) {
                sTclModel = "";
            }
        }

        return sTclModel;
    }

    @Override
    public String getName() {
        return "TCL";
    }

    @Override
    public TVVendorType getVendorType() {
        return TVVendorType.TypeTcl;
    }

    @Override
    public boolean isTvBox() {
        return !TextUtils.isEmpty(getTclModel());
    }

    private static String sTclModel;
}
