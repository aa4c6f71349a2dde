package com.tencent.tads.utility;

public class DeviceUtil {


    public static Object getNetworkClass(Context context) {
        return null;
    }  // TYPE?  // callback.onResult(DeviceUtil.getNetworkClass(TadUtil.CONTEXT));

    public static Object getTvMark() {
        return null;
    }  // TYPE?  // callback.onResult(DeviceUtil.getTvMark());
}
