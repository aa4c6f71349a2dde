/*
 * Device source detected by a non-empty ro.sharp.modulename property. isTvBox stores that value in
 * moduleName, which getModelOverride returns, so calling the override before isTvBox yields null.
 */
package com.tencent.qqlivetv.modules.ott.devtype;

import android.text.TextUtils;

/**
 * 夏普
 */

class SharpDevType extends DevInfoSourceBase {
    private String moduleName;

    @Override
    public boolean isTvBox() {
        moduleName = SystemPropertiesUtils.getSystemProperty("ro.sharp.modulename", "");
        if (!TextUtils.isEmpty(moduleName)) {
            return true;
        }
        return false;
    }

    @Override
    public TVVendorType getVendorType() {
        return TVVendorType.TypeSharp;
    }

    @Override
    protected String getModelOverride() {
        return moduleName;
    }

    @Override
    public String getName() {
        return "Sharp";
    }
}
