/*
 * Device source matched when the OS device string is "SyvoVio", reporting
 * TVVendorType.TypeSyvoVio. The board override reads ro.build.firmwaretag, and the extend value
 * reads ro.syvovio.product directly.
 */
package com.tencent.qqlivetv.modules.ott.devtype;

import android.content.Context;

/**
 * 长虹
 */
class SyvoVioDevType extends DevInfoSourceBase {

    /**
     * Matches only when the OS device string equals "SyvoVio", ignoring case.
     */
    @Override
    public boolean isTvBox() {
        return ("SyvoVio".equalsIgnoreCase(TVUtils.getOsDevice()));
    }

    @Override
    protected String getBoardOverride() {
        return SystemPropertiesUtils.getSystemProperty("ro.build.firmwaretag", "");
    }

    @Override
    protected String getExtendDefault(Context context) {
        // Unlike the sources that call super first, this one never consults the base
        // getExtendDefault.
        return SystemPropertiesUtils.getSystemProperty("ro.syvovio.product", "");
    }

    @Override
    public TVVendorType getVendorType() {
        return TVVendorType.TypeSyvoVio;
    }

    @Override
    public String getName() {
        return "SyvoVio";
    }
}
