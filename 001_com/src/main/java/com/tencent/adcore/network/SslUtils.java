/*
 * Builds TLS socket factories and hostname verifiers and installs them on HttpsURLConnection
 * instances. Despite the class names, certificate checks go to the platform's default trust
 * manager, and host checks go to HttpsURLConnection's default verifier.
 */
package com.tencent.adcore.network;

import com.tencent.adcore.utility.AdLogger;

import java.security.SecureRandom;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public class SslUtils {

    public static SSLSocketFactory getTrustAllSocketFactory() {
        SSLSocketFactory sslSocketFactory = null;

        TrustManager[] tm = {getTrustAllManager()};
        SSLContext sslContext = null;
        try {
            sslContext = SSLContext.getInstance("TLS");
            // A null key manager array lets the provider use its default key managers. Any failure
            // is logged and the method returns null.
            sslContext.init(null, tm, new SecureRandom());
            sslSocketFactory = sslContext.getSocketFactory();
        } catch (Exception e) {
            AdLogger.error("getSSLSocketFactory", e);
        }

        return sslSocketFactory;
    }

    public static X509TrustManager getTrustAllManager() {
        return new TrustAllManager();
    }

    public static HostnameVerifier getTrustAllVerifier() {
        return new TrustAllHostnameVerifier();
    }

    public static void trustAllHosts(HttpsURLConnection connection) {
        if (connection == null) {
            return;
        }

        try {
            // If setting the factory throws, for example on a null factory, the verifier is not
            // set either and the exception is only logged.
            connection.setSSLSocketFactory(getTrustAllSocketFactory());
            connection.setHostnameVerifier(getTrustAllVerifier());
        } catch (Exception e) {
            AdLogger.error("trustAllHosts: ", e);
        }
    }

    public static class TrustAllHostnameVerifier implements HostnameVerifier {
        @Override
        public boolean verify(String s, SSLSession sslSession) {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(s, sslSession);
        }
    }

}
