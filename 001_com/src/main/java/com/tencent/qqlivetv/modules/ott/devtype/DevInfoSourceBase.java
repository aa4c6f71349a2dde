/*
 * Supplies board, device and model values for a device-info source, each taken from a subclass
 * override when it is non-empty and otherwise from the OS values read through TVUtils. getProperty
 * prefers the override, then the caller's fallback model, then the OS model. The extend string,
 * returned through getQua, comes from the tv.series.model system property or, when that is empty,
 * from the stored extend_custom value.
 */
package com.tencent.qqlivetv.modules.ott.devtype;

import android.content.Context;
import android.text.TextUtils;

/**
 * The getters are final so the fallback order stays fixed and subclasses change behaviour only
 * through the three override hooks.
 */
abstract class DevInfoSourceBase implements DevInfo {
    @Override
    public final String getBoard() {
        String board = getBoardOverride();
        return TextUtils.isEmpty(board) ? TVUtils.getOsBoard() : board;
    }

    /**
     * 子类未提供时取 Build.DEVICE
     */
    @Override
    public final String getDevice() {
        String device = getDeviceOverride();
        return TextUtils.isEmpty(device) ? TVUtils.getOsDevice() : device;
    }

    @Override
    public final String getProperty(String modelFromBase) {
        String model = getModelOverride();
        return TextUtils.isEmpty(model)
                ? (TextUtils.isEmpty(modelFromBase) ? TVUtils.getOsModel() : modelFromBase)
                : model;
    }

    @Override
    public final String getQua(Context context) {
        return getExtendDefault(context);
    }

    protected String getExtendDefault(Context context) {
        String extend = SystemPropertiesUtils.getSystemProperty("tv.series.model", "");
        if (TextUtils.isEmpty(extend)) {
            //try getting from sp
            extend = StorageHelper.getValue("extend_custom",
                    "");
        }

        return extend;
    }

    protected String getDeviceOverride() {
        return "";
    }

    protected String getModelOverride() {
        return "";
    }

    protected String getBoardOverride() {
        return "";
    }

}
