package com.lanvenex.utils.common;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/**
 * The SSL socket factory the app's own connections (plugin downloads, casting sockets) use: the
 * platform's default one, which checks certificates against the system's trusted roots.
 */
public final class SSLUtils {
    private SSLUtils() {
    }

    public static SSLSocketFactory getSslSocketFactory() {
        return HttpsURLConnection.getDefaultSSLSocketFactory();
    }
}
