/*
 * Pluggable HTTP stack: implementations build an HttpURLConnection for a URL using the given proxy
 * and TLS settings, and name their library.
 */
package com.tencent.adcore.network;

import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

public interface INetworkClient {
    
    HttpURLConnection createConnection(URL url, Proxy proxy, SSLSocketFactory sslSocketFactory,
            X509TrustManager trustManager, HostnameVerifier hostnameVerifier);
    
    String getNetworkLibraryName();
}
