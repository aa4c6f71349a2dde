package com.tencent.qqlivetv.modules.ott.network;

/**
 * cgi默认ip监听器
 *
 */
public interface ITVDefaultIpListener {

    /**
     * 默认ip
     *
     * @param host 请求host
     */
    String getDefaultIP(String host);

    /**
     * 更改ip状态
     *
     * @param ip     ip地址
     * @param finish 是否完成
     */
    void setDefaultIPStatus(String ip, boolean finish);

    /**
     * 设置ip地址结果
     *
     * @param host     请求host
     * @param ip       ip地址
     */
    void setIpResult(String host, String ip, int unSocket);


    /**
     * 获取备用的IP
     *
     * @param host    请求的HOST
     * @param lastIp  上一次尝试的IP
     * @return 当前可用的IP
     */
    String getUnusedIp(String host, String lastIp);
}
