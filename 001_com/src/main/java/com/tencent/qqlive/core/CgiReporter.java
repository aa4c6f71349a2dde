package com.tencent.qqlive.core;

import com.tencent.qqlivetv.tvnetwork.export.model.CgiAccessQualityData;

/**
 * CGI上报接口
 */
public interface CgiReporter {
    /**
     * 上报
     * @param url 请求地址
     * @param serverIp 服务器IP
     * @param refer 来源
     * @param data 上报的数据
     */
    void report(String url, String serverIp, String refer, CgiAccessQualityData data);
}
