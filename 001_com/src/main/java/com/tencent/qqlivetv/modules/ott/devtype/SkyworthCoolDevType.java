/*
 * Device source detected by a non-empty ro.build.skytype property and reporting
 * TVVendorType.TypeSwCool. isTvBox caches that value as the model override, so it must run first.
 * The board override reads ro.build.skymodel on every call, and the device override is null.
 */
package com.tencent.qqlivetv.modules.ott.devtype;

import android.text.TextUtils;

/**
 * 创维酷开；
 */
class SkyworthCoolDevType extends DevInfoSourceBase {
    private String skyType;

    @Override
    public boolean isTvBox() {
        skyType = SystemPropertiesUtils.getSystemProperty("ro.build.skytype", "");
        if (!TextUtils.isEmpty(skyType)) {
            return true;
        }
        return false;
    }

    @Override
    public TVVendorType getVendorType() {
        return TVVendorType.TypeSwCool;
    }

    @Override
    protected String getBoardOverride() {
        return SystemPropertiesUtils.getSystemProperty("ro.build.skymodel", "");
    }

    @Override
    protected String getDeviceOverride() {
        return null;
    }

    @Override
    protected String getModelOverride() {
        return skyType;
    }

    @Override
    public String getName() {
        return "SkyworthCool";
    }
}
