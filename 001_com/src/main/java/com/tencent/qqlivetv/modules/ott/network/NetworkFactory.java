package com.tencent.qqlivetv.modules.ott.network;

import android.content.Context;

import com.tencent.qqlivetv.tvnetwork.export.config.RequestQueueConfig;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

/**
 * Builds the network engine from host, scheme, TLS version, port, and the optional DNS
 * interceptor, TLS hooks and queue settings.
 */
interface NetworkFactory {
    /**
     * 创建网络实现
     *
     * @param context         上下文
     * @param hostnameVerifier 自定义域名校验
     * @param socketFactory   自定义SSLSocketFactory
     * @param config          QUEUE配置
     * @return 网络实现
     */
    NetworkEngine create(Context context, ITVHttpDNSInterceptor intercecptor, String host, boolean https, String tlsVersion, int port, HostnameVerifier hostnameVerifier, SSLSocketFactory socketFactory, RequestQueueConfig config);
}
