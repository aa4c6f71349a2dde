/*
 * Device source detected by a non-empty ro.build.TPV.BRAND property. A successful isTvBox also
 * caches ktc.customer.tvid, which becomes the model override and decides whether the OS model is
 * the board override, so isTvBox must run before those getters.
 */
package com.tencent.qqlivetv.modules.ott.devtype;

import android.text.TextUtils;

/**
 * 飞利浦
 */
class PhilipsDevType extends DevInfoSourceBase {
    // 读取的电视编号（ktc.customer.tvid）
    private String tvId;

    @Override
    public boolean isTvBox() {
        if (TextUtils.isEmpty(SystemPropertiesUtils.getSystemProperty("ro.build.TPV.BRAND", ""))) {
            return false;
        } else {
            tvId = SystemPropertiesUtils.getSystemProperty("ktc.customer.tvid", "");
            return true;
        }
    }

    @Override
    protected String getBoardOverride() {
        // tvId stays null until isTvBox has run and matched, so before that the board override is
        // null.
        if (!TextUtils.isEmpty(tvId)) {
            return TVUtils.getOsModel();
        }
        return null;
    }

    @Override
    public TVVendorType getVendorType() {
        return TVVendorType.TypePhilips;
    }

    @Override
    protected String getModelOverride() {
        return tvId;
    }

    @Override
    protected String getDeviceOverride() {
        return null;
    }

    @Override
    public String getName() {
        return "Philips";
    }
}
