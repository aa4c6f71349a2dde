/*
 * Exposes device values through one lazily created instance that delegates to a DevTypeImpl made
 * by DevInfoProviderFactory. init must run before the getters: it installs the log, storage and
 * report proxies, creates and initialises the implementation, then asks DevCapReceiver for device
 * info. Before init, string getters return an empty string, getVendorType returns TypeCommon,
 * getContext returns null, and refreshQua and requestDevCap do nothing.
 */
package com.tencent.qqlivetv.modules.ott.devtype;

import android.content.Context;

import java.util.List;
import java.util.Map;

public class TVDevType {
    /**
     * Volatile so the double-checked creation in getInstance publishes a fully constructed object.
     */
    private static volatile TVDevType sInstance;
    private DevTypeImpl mDevTypeImpl;

    public static TVDevType getInstance() {
        if (sInstance == null) {
            synchronized (TVDevType.class) {
                if (sInstance == null) {
                    sInstance = new TVDevType();
                }
            }
        }

        return sInstance;
    }

    public void init(Context context, TVAbsDevConfig config) {
        // Proxies are set first so later reads, such as the extend_custom storage lookup, go
        // through the configured ones.
        TVLog.setProxy(config.getLogImpl());
        StorageHelper.setStorageProxy(context, config.getStorageProxy());
        ReportHelper.setReporter(config.getReportProxy());
        createDevTypeInstance(context, config);
        DevCapReceiver.requestDeviceInfo(context, config.getDevCapFilterList());
    }

    /**
     * 创建/获取 TV设备信息，该方法保证返回结果非空
     */
    public String getModel(boolean encode) {
        return notNull(mDevTypeImpl != null ? mDevTypeImpl.getModel(encode) : null);
    }

    public String getBoard(boolean encode) {
        return notNull(mDevTypeImpl != null ? mDevTypeImpl.getBoard(encode) : null);
    }

    public String getDevice(boolean encode) {
        return notNull(mDevTypeImpl != null ? mDevTypeImpl.getDevice(encode) : null);
    }

    public String getExtend(boolean encode) {
        return notNull(mDevTypeImpl != null ? mDevTypeImpl.getExtend(encode) : null);
    }

    /**
     * Reads the manufacturer straight from the OS, so unlike the other getters it returns a value
     * before init.
     */
    public String getManufacturer(boolean encode) {
        String brand = TVUtils.getOsManufacturer();
        return notNull(encode ? TVUtils.encode(brand) : brand);
    }

    public String getQua(boolean encode) {
        String qua;
        if (mDevTypeImpl != null) {
            qua = mDevTypeImpl.getQua(encode);
            TVLog.info("[TVDevType]", "getQua result: " + qua);
        } else {
            qua = null;
            TVLog.info("[TVDevType]", "getQua mDevTypeImpl == null");
        }

        return notNull(qua);
    }

    /**
     * Params are joined as key=value pairs ahead of the qua string, and the result is encoded as a
     * whole when requested.
     */
    public String getQua(boolean encode, Map<String, String> params) {
        return notNull(mDevTypeImpl != null
                ? mDevTypeImpl.getQuaWithParams(encode, params) : null);
    }

    public void refreshQua() {
        if (mDevTypeImpl != null) {
            mDevTypeImpl.refreshQua();
        }
    }

    public Context getContext() {
        if (mDevTypeImpl != null) {
            return mDevTypeImpl.getContext();
        }

        return null;
    }

    public TVVendorType getVendorType() {
        if (mDevTypeImpl != null) {
            return mDevTypeImpl.getVendorType();
        }

        return TVVendorType.TypeCommon;
    }

    public void requestDevCap(List<String> devCapList, ITVDevCapRequestListener listener) {
        if (mDevTypeImpl != null) {
            mDevTypeImpl.requestDevCap(devCapList, listener);
        }
    }

    private void createDevTypeInstance(Context context, TVAbsDevConfig config) {
        mDevTypeImpl = DevInfoProviderFactory.create(config);
        mDevTypeImpl.init(context);
    }

    /**
     * Turns the null produced when no implementation exists into an empty string, so the string
     * getters never return null.
     */
    private String notNull(String text) {
        return text == null ? "" : text;
    }
}
