/*
 * Adapts the ad core's shared singletons to the INetworkClientBridge interface. Cookie storage,
 * lookup and saving go to AdCookieManager, and the user agent comes from UserAgentProvider. The
 * manager passed in is only stored here.
 */
package com.tencent.adcore.network;

import com.tencent.adcore.network.http.UserAgentProvider;
import com.tencent.adcore.service.AdCookieManager;

import java.net.CookieManager;
import java.net.URI;

class NetworkClientBridgeImpl implements INetworkClientBridge {

    final NetworkClientManager manager;

    NetworkClientBridgeImpl(NetworkClientManager manager) {
        this.manager = manager;
    }

    @Override
    public CookieManager getCookieManager() {
        // 先初始化CookieManager，再获取
        AdCookieManager.getInstance().initCookieManager();
        // Initialization runs on every call, so callers get a ready manager without a separate
        // setup step, and initCookieManager must tolerate being called repeatedly.
        return AdCookieManager.getInstance().getCookieManager();
    }

    @Override
    public String getCookies(URI host) {
        return AdCookieManager.getInstance().getCookie(host);
    }

    @Override
    public String getSystemUserAgent() {
        return UserAgentProvider.getInstance().getUserAgent();
    }

    @Override
    public void saveCookies(String cookies) {
        AdCookieManager.getInstance().saveCookieAsync(cookies);
    }

}
