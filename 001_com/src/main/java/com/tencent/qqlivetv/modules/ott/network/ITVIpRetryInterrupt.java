package com.tencent.qqlivetv.modules.ott.network;

/**
 * IP错误监听器接口
 */
public interface ITVIpRetryInterrupt {

    /**
     * 拦截器
     *
     * @param error      错误
     * @param host       请求host
     * @param ip         ip地址
     * @return 是否拦截
     */
    boolean onInterrupt(Exception error, String host, String ip);

}
