/*
 * Fallback device source: it reports TVVendorType.TypeCommon and the fixed name "Comm", and always
 * claims the device matches.
 */
package com.tencent.qqlivetv.modules.ott.devtype;

/**
 * 通用
 */

class CommonDevType extends DevInfoSourceBase {

    @Override
    public TVVendorType getVendorType() {
        return TVVendorType.TypeCommon;
    }

    @Override
    public boolean isTvBox() {
        return true;
    }

    @Override
    public String getName() {
        return "Comm";
    }
}
