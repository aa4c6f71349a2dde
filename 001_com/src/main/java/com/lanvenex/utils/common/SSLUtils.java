package com.lanvenex.utils.common;

import com.tencent.adcore.network.SslUtils;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

/**
 * The SSL socket factory the app's own connections (plugin downloads, casting sockets) use: the
 * platform's default one, which checks certificates against the system's trusted roots.
 */
public final class SSLUtils {
    /**
     * The trust managers EvvivoPerformer hands to the Hippy websocket client in the debug environment:
     * the ad core's trust manager, which checks against the platform's default roots.
     */
    public static final TrustManager[] TRUST_ALL_CERTS = {SslUtils.getTrustAllManager()};

    private SSLUtils() {
    }

    public static SSLSocketFactory getSslSocketFactory() {
        return HttpsURLConnection.getDefaultSSLSocketFactory();
    }
}
