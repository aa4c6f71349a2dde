/*
 * Contract for a device-type service. It takes a Context and a TVAbsDevConfig in init and answers
 * queries for the board, device, extend, manufacturer, model and QUA strings, each with a fromChid
 * flag; QUA also has an overload with an extra map. It also exposes the vendor type, requests
 * device capabilities with results given to a listener, and refreshes the QUA.
 */
package com.tencent.qqlivetv.modules.ott.devtype;

import android.content.Context;

import java.util.List;
import java.util.Map;

public interface ITVDevTypeService {
    /**
     * 初始化
     */
    void init(Context context, TVAbsDevConfig config);

    /**
     * 获取板子名
     */
    String getBoard(boolean fromChid);

    /**
     * 获取设备名
     */
    String getDevice(boolean fromChid);

    /**
     * 获取扩展信息
     */
    String getExtend(boolean fromChid);

    /**
     * 获取Manufacturer
     */
    String getManufacturer(boolean fromChid);

    /**
     * 获取Model
     */
    String getModel(boolean fromChid);

    /**
     * 获取QUA
     */
    String getQua(boolean fromChid);

    /**
     * 获取QUA
     *
     * @param extra    额外的参数
     */
    String getQua(boolean fromChid, Map<String, String> extra);

    TVVendorType getVendorType();

    /**
     * 请求设备能力数据
     *
     * @param capList  请求的能力列表
     * @param listener 结果监听器
     */
    void requestDevCap(List<String> capList, ITVDevCapRequestListener listener);

    /**
     * 刷新QUA信息
     */
    void refreshQua();

}
