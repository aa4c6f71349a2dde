package com.tencent.odk.player.client.util;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

/**
 * How the player statistics SDK would send over HTTPS.
 */
public class HttpsSettings {

    private static volatile boolean sEnableHttps;
    private static volatile SSLSocketFactory sSslSocketFactory;
    private static volatile HostnameVerifier sHostnameVerifier;

    public static void setEnableHttps(boolean enable) {
        sEnableHttps = enable;
    }

    public static boolean isEnableHttps() {
        return sEnableHttps;
    }

    public static void setSslSocketFactory(SSLSocketFactory factory) {
        sSslSocketFactory = factory;
    }

    public static void setHostnameVerifier(HostnameVerifier verifier) {
        sHostnameVerifier = verifier;
    }
}
