/*
 * Device source that matches when the OS brand equals any of three fixed brand strings, ignoring
 * case, and reports TVVendorType.TypeHisense. Its extend value prefers the base default and
 * otherwise reads the ro.tv.series system property.
 */
package com.tencent.qqlivetv.modules.ott.devtype;

import android.content.Context;
import android.text.TextUtils;

/**
 * 海信；
 */
class HisenseDevType extends DevInfoSourceBase {

    @Override
    public boolean isTvBox() {
        String brand = TVUtils.getOsBrand();
        return ("Hisense".equalsIgnoreCase(brand) || "Toshiba".equalsIgnoreCase(brand) || "Panasonic".equalsIgnoreCase(brand));
    }

    @Override
    protected String getExtendDefault(Context context) {
        String series = super.getExtendDefault(context);
        if (!TextUtils.isEmpty(series)) {
            return series;
        }

        // Reached only when the base value is null or empty; "" is passed as the default for an
        // unset property.
        series = SystemPropertiesUtils.getSystemProperty("ro.tv.series", "");
        return series;
    }

    @Override
    public TVVendorType getVendorType() {
        return TVVendorType.TypeHisense;
    }

    @Override
    public String getName() {
        return "Hisense";
    }
}
