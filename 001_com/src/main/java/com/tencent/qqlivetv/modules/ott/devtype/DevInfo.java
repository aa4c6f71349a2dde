package com.tencent.qqlivetv.modules.ott.devtype;

import android.content.Context;

interface DevInfo {

    /**
     * 设备名称
     *
     * @return 设备名称
     */
    String getName();

    boolean isTvBox();

    /**
     * 设备 Model
     *
     * @return 设备 Model
     */
    String getProperty(String fallback);

    /**
     * 设备 Board 信息
     *
     * @return 设备 Board
     */
    String getBoard();

    /**
     * 设备 Device 信息
     *
     * @return 设备 Device
     */
    String getDevice();

    /**
     * 生成 Qua
     *
     * @return Qua
     */
    String getQua(Context context);

    TVVendorType getVendorType();
}
