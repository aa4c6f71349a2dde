/*
 * Default NetworkFactory: each create call builds a new TvNetworkClient, handing every DNS,
 * connection, TLS and queue argument through unchanged.
 */
package com.tencent.qqlivetv.modules.ott.network;

import android.content.Context;

import com.tencent.qqlivetv.tvnetwork.export.config.RequestQueueConfig;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

class DefaultNetworkFactory implements NetworkFactory {

    @Override
    public NetworkEngine create(Context context, ITVHttpDNSInterceptor intercecptor, String host, boolean https, String tlsVersion, int port, HostnameVerifier hostnameVerifier, SSLSocketFactory socketFactory, RequestQueueConfig config) {
        // No instance is cached, so every call yields a separate engine.
        return new TvNetworkClient(context, intercecptor, host, https, tlsVersion, port, hostnameVerifier, socketFactory, config);
    }
}
