package com.lanvenex.utils.common;

import com.lanvenex.video.util.HttpUtils;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

/**
 * The SSL socket factory the app's own connections (plugin downloads, casting sockets) use: the
 * platform's default one, which checks certificates against the system's trusted roots.
 */
public final class SSLUtils {
    /**
     * The app's trust managers of this name (HttpUtils): they check chains with the platform's
     * default trust manager.
     */
    public static final TrustManager[] TRUST_ALL_CERTS = HttpUtils.TRUST_ALL_CERTS;

    private SSLUtils() {
    }

    public static SSLSocketFactory getSslSocketFactory() {
        return HttpsURLConnection.getDefaultSSLSocketFactory();
    }
}
