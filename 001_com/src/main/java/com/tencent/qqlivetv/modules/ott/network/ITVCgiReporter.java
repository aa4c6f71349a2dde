package com.tencent.qqlivetv.modules.ott.network;

import com.tencent.qqlivetv.tvnetwork.export.model.CgiAccessQualityData;

/**
 * cgi上报接口
 */
public interface ITVCgiReporter {

    /**
     * cgi上报
     *
     * @param requestName cgi名称
     * @param url         cgi请求路径
     * @param ip          ip地址
     * @param data        上报数据
     */
    void report(String requestName, String url, String ip, CgiAccessQualityData data);
}
