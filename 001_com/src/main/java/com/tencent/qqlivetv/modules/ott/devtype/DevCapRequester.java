package com.tencent.qqlivetv.modules.ott.devtype;

import java.util.List;

/**
 * 属性请求器
 */
interface DevCapRequester {
    /**
     * 请求设备属性
     *
     * @param requestKeys      关键词列表
     * @param listener         监听器
     */
    void requestDevCap(List<String> requestKeys, ITVDevCapRequestListener listener);
}
