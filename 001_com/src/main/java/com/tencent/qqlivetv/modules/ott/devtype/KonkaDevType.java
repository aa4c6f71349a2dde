/*
 * Device source detected by a non-empty konka.version system property and reporting
 * TVVendorType.TypeKonka. It uses the OS model as the device override and returns null for the
 * board and model overrides.
 */
package com.tencent.qqlivetv.modules.ott.devtype;

import android.text.TextUtils;

/**
 * 康佳
 */

class KonkaDevType extends DevInfoSourceBase {

    @Override
    public boolean isTvBox() {
        return !TextUtils.isEmpty(SystemPropertiesUtils.getSystemProperty("konka.version", ""));
    }

    @Override
    public TVVendorType getVendorType() {
        return TVVendorType.TypeKonka;
    }

    @Override
    protected String getDeviceOverride() {
        return TVUtils.getOsModel();
    }

    @Override
    protected String getBoardOverride() {
        return null;
    }

    @Override
    protected String getModelOverride() {
        return null;
    }

    @Override
    public String getName() {
        return "KonKa";
    }
}
