package com.tencent.qqlivetv.modules.ott.network;

/**
 * Replaces the domain of a request's url before it is sent.
 */
public interface ITVDomainInterceptor {
    String replaceUrlDomain(String url);
}
