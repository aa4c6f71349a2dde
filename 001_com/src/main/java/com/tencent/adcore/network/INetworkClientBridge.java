/*
 * Host-supplied hooks for user agent, cookie lookup, saving and the cookie manager.
 */
package com.tencent.adcore.network;

import java.net.CookieManager;
import java.net.URI;

public interface INetworkClientBridge {
    String getSystemUserAgent();
    String getCookies(URI uri);
    void saveCookies(String url);
    CookieManager getCookieManager();
}
