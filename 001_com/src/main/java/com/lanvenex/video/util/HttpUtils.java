/*
 * Opens HttpURLConnections for a URL. For https it wires in a socket factory and a hostname
 * verifier whose checks are all handed to the platform defaults. The trust manager looks up the
 * platform X509TrustManager again on each call through platformTrustManager, and
 * getCommonHttpsConn installs the resulting TLS factory process-wide before opening the
 * connection.
 */
package com.lanvenex.video.util;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qmethod.pandoraex.monitor.NetHttpMonitor;

import java.net.HttpURLConnection;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Locale;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class HttpUtils {

    /**
     * Captured once at class load; DO_NOT_VERIFY hands each hostname check to it, so the result is
     * the platform's own decision.
     */
    private static final HostnameVerifier PLATFORM_HOSTNAME_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();

    /**
     * https的设置
     */
    public static HostnameVerifier DO_NOT_VERIFY = new HostnameVerifier() {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            // Returns whatever the platform verifier decides for this hostname and session.
            return PLATFORM_HOSTNAME_VERIFIER.verify(hostname, session);
        }
    };

    /**
     * 使用系统默认的证书校验
     */
    public static TrustManager[] TRUST_ALL_CERTS = new TrustManager[]{new X509TrustManager() {

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            // If no platform trust manager can be found, an empty issuer array is reported instead
            // of an exception.
            try {
                return platformTrustManager().getAcceptedIssuers();
            } catch (CertificateException e) {
                return new X509Certificate[0];
            }
        }

        @Override
        public void checkServerTrusted(X509Certificate[] arg0, String arg1) throws CertificateException {
            if (arg0 != null) {
                TVCommonLog.isDebug();
            }
            // Any CertificateException from the platform check, including one wrapping a lookup
            // failure, propagates and aborts the handshake.
            platformTrustManager().checkServerTrusted(arg0, arg1);
        }

        @Override
        public void checkClientTrusted(X509Certificate[] arg0, String arg1) throws CertificateException {
            platformTrustManager().checkClientTrusted(arg0, arg1);
        }

    }};

    /**
     * Initialising the default-algorithm TrustManagerFactory with a null KeyStore selects the
     * system's default trust store, and the first X509TrustManager found is returned. Lookup
     * errors come back as CertificateException, so the trust methods above can throw them
     * directly.
     */
    private static X509TrustManager platformTrustManager() throws CertificateException {
        try {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init((KeyStore) null);
            for (TrustManager tm : tmf.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    return (X509TrustManager) tm;
                }
            }
        } catch (GeneralSecurityException e) {
            throw new CertificateException(e);
        }
        throw new CertificateException("no default X509TrustManager");
    }

    public static HttpURLConnection getCommonHttpsConn(URL url) {
        HttpURLConnection conn = null;
        try {
            // The protocol is lowercased first, so "HTTPS" also takes the TLS branch.
            if (url.getProtocol().toLowerCase(Locale.getDefault()).equals("https")) {
                // Reinstalls the default SSL socket factory for every HttpsURLConnection in the
                // process on each https call, not only for this connection.
                trustAllHosts();
                HttpsURLConnection https = (HttpsURLConnection) NetHttpMonitor.openConnection(url);
                https.setHostnameVerifier(DO_NOT_VERIFY);
                conn = https;
            } else {
                conn = (HttpURLConnection) NetHttpMonitor.openConnection(url);
            }
        } catch (Exception e) {
            // Any failure while opening is logged and null is returned, so callers must check for
            // null.
            TVCommonLog.e("HttpUtils", "getCommonHttpsConn Exception: " + e.toString());
        }
        return conn;
    }

    private static void trustAllHosts() {
        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, TRUST_ALL_CERTS, new SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
        } catch (Exception e) {
            // A failure here is only logged; the connection is then opened with whatever default
            // factory was already in place.
            TVCommonLog.e("HttpUtils", "Exception: " + e.toString());
        }
    }
}
