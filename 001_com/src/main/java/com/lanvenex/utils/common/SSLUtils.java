package com.lanvenex.utils.common;

import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * The SSL socket factory the app's own connections (plugin downloads, casting sockets) use: the
 * platform's default one, which checks certificates against the system's trusted roots.
 */
public final class SSLUtils {
    /**
     * Trust managers that accept every certificate chain. Only for debug environments (the evvivo
     * debug environment's test servers); release connections keep the platform's checks.
     */
    public static final TrustManager[] TRUST_ALL_CERTS = new TrustManager[]{
            new X509TrustManager() {
                @Override
                public void checkClientTrusted(X509Certificate[] chain, String authType) {
                }

                @Override
                public void checkServerTrusted(X509Certificate[] chain, String authType) {
                }

                @Override
                public X509Certificate[] getAcceptedIssuers() {
                    return new X509Certificate[0];
                }
            }
    };

    private SSLUtils() {
    }

    public static SSLSocketFactory getSslSocketFactory() {
        return HttpsURLConnection.getDefaultSSLSocketFactory();
    }
}
