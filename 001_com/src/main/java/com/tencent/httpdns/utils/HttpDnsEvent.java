package com.tencent.httpdns.utils;

/**
 * Names of the events HttpDNS reports.
 */
public enum HttpDnsEvent {
    HttpDNS_NOT_INIT,
    HttpDNS_HOST_NULL,
    HttpDNS_UPDATE_BGPIP_NULL,
    HttpDNS_RESOLVE_NO_IP,
    HttpDNS_RESOLVE_EXCEPTION,
    HttpDNS_IMPL_EXCEPTION,
    HttpDNS_GAIEXCEPTION_NOT_FOUND,
    HttpDNS_HOOK_FAIL,
    HttpDNS_WEBVIEWHOOK_FAIL,
    HttpDNS_HOOKFAILREALLY
}
