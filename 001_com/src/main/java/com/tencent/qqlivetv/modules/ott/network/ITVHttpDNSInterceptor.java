package com.tencent.qqlivetv.modules.ott.network;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

/**
 * Resolves the addresses of a request's host in place of the system DNS.
 */
public interface ITVHttpDNSInterceptor {
    List<InetAddress> lookup(String url) throws UnknownHostException;
}
