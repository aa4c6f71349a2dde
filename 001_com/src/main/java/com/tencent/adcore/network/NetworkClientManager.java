package com.tencent.adcore.network;

import android.text.TextUtils;

import com.tencent.adcore.service.AdCoreConfig;
import com.tencent.adcore.strategy.AdStrategyManager;
import com.tencent.ads.service.AdServiceConfig;
import com.tencent.adcore.network.http.HttpsDomainConfig;
import com.tencent.tads.main.AppAdConfig;
import com.tencent.tads.manager.AdConfigManager;
import com.tencent.tads.view.CommonAdServiceHandler;

import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

public class NetworkClientManager {

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built object.
     */
    private static volatile NetworkClientManager instance;

    private volatile INetworkClient client;
    private INetworkClientBridge bridge;

    /**
     * Read once at construction; when false, getNetworkClient always returns null and
     * openConnection returns null.
     */
    private final boolean httpsEnabled;

    /**
     * Cached lazily without locking; a null result from the config is fetched again on the next
     * call.
     */
    private String cachedGuidUrl;
    private String cachedUpdateUrl;

    private NetworkClientManager() {
        httpsEnabled = HttpsDomainConfig.getInstance().isHttpsEnabled();
    }

    public static NetworkClientManager getInstance() {
        if (instance == null) {
            synchronized (NetworkClientManager.class) {
                if (instance == null) {
                    instance = new NetworkClientManager();
                }
            }
        }
        return instance;
    }

    private String getCachedGuidUrl() {
        if (cachedGuidUrl == null) {
            cachedGuidUrl = AdConfigManager.getInstance().getUserGuid();
        }
        return cachedGuidUrl;
    }

    private String getCachedUpdateUrl() {
        if (cachedUpdateUrl == null) {
            cachedUpdateUrl = AdCoreConfig.getInstance().getUpdateUrl();
        }
        return cachedUpdateUrl;
    }

    /**
     * The client is created at most once, under the lock. If the handler is missing or returns
     * null, creation is tried again on later calls.
     */
    public INetworkClient getNetworkClient() {
        // 双重校验
        if (httpsEnabled && client == null) {
            synchronized (this) {
                if (client == null) {
                    CommonAdServiceHandler handler = CommonAdServiceHandler.getInstance();
                    if (handler != null) {
                        client = handler.getNetworkClient(getBridge());
                    }
                }
            }
        }
        return client;
    }

    /**
     * Not synchronized, so two threads may each create a bridge.
     */
    public INetworkClientBridge getBridge() {
        if (bridge == null) {
            bridge = new NetworkClientBridgeImpl(this);
        }
        return bridge;
    }

    /**
     * Returns null when there is no client or the URL is skipped. The trust-all strategy takes
     * precedence over host-app trust, and the trust manager stays null for host-app trust.
     */
    public HttpURLConnection openConnection(URL url) {
        HttpURLConnection ret = null;
        INetworkClient client = getNetworkClient();
        if (client != null) {
            if (shouldSkipRequest(url)) {
                return null;
            }
            Proxy proxy = AppAdConfig.getInstance().getProxy();
            HostnameVerifier hostnameVerifier = null;
            X509TrustManager trustManager = null;
            SSLSocketFactory sslSocketFactory = null;
            // 根据配置实现是否不校验域名
            if (AdStrategyManager.getInstance().isFeatureEnable(AdStrategyManager.Feature.TTrustAllHost)) {
                sslSocketFactory = SslUtils.getTrustAllSocketFactory();
                trustManager = SslUtils.getTrustAllManager();
                hostnameVerifier = SslUtils.getTrustAllVerifier();
            } else if (AdStrategyManager.getInstance().isFeatureEnable(AdStrategyManager.Feature.TTrustByHostApp)) {
                sslSocketFactory = AppAdConfig.getInstance().getSSLSocketFactory();
                hostnameVerifier = AppAdConfig.getInstance().getHostnameVerifier();
            }
            ret = client.createConnection(url, proxy, sslSocketFactory, trustManager, hostnameVerifier);
        }
        return ret;
    }

    /**
     * A null URL is always skipped. The guid and update URLs are skipped when their matching
     * service flag is false.
     */
    private boolean shouldSkipRequest(URL url) {
        if (url == null) {
            return true;
        } else {
            String urlStr = url.toString();
            if (TextUtils.equals(urlStr, getCachedGuidUrl())) {
                return !AdServiceConfig.getInstance().getVideoAdPreloadInterval();
            } else if (TextUtils.equals(urlStr, getCachedUpdateUrl())) {
                return !AdServiceConfig.getInstance().getAdTypeListOfLoadAdByJce();
            }
            return false;
        }
    }
}
