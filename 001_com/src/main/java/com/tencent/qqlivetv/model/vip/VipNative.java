package com.tencent.qqlivetv.model.vip;

/**
 * Native side of the VIP state: tells the native UI which covers are paid and when VIP data
 * changes. Callers go through VipManagerProxy, which catches a missing native library.
 */
public class VipNative {
    public static native void setPaid(String vipId);

    public static native void setNotPaid(String vipId);

    public static native void notifyVipUpdata(String notification);
}
