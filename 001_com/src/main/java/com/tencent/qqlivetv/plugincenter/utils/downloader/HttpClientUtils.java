/*
 * Static helpers that read response headers and build an OkHttp client. getHttpClient makes a
 * fresh client on every call by applying connection pooling, timeouts, the SSL socket factory and,
 * when one is registered, a custom DNS resolver to a single builder.
 */
package com.tencent.qqlivetv.plugincenter.utils.downloader;

import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import com.lanvenex.utils.common.SSLUtils;
import com.tencent.qqlivetv.AppHttpDns;
import com.tencent.qqlivetv.DnsResolverRegistry;

import java.util.concurrent.TimeUnit;

public class HttpClientUtils {
    private static int MAX_HTTP_RETRY = 3;

    public static boolean isHtmlPage(Response response) {
        boolean isHtml = false;
        String contenType = getHeader(response, "Content-Type");
        if (contenType != null) {
            // The prefix test is case-sensitive, so text/html or text/plain counts as HTML, while
            // a missing header returns false.
            if (contenType.startsWith("text")) {
                isHtml = true;
            }
        }

        return isHtml;
    }

    public static String getHeader(Response response, String name) {
        // OkHttp returns null when the header is absent, so callers must allow for null.
        return response.header(name);
    }

    public static OkHttpClient getHttpClient() {
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        // Keeps up to 50 idle connections, each for at most 30 seconds.
        clientBuilder.connectionPool(new ConnectionPool(50,
                                             30,
                                             TimeUnit.SECONDS));
        timeoutHttpClient(clientBuilder);
        sslHttpClient(clientBuilder);
        httpdnsHttpClient(clientBuilder);

        return clientBuilder.build();
    }

    private static void httpdnsHttpClient(OkHttpClient.Builder clientBuilder) {
        // Without a registered resolver the client keeps OkHttp's default DNS.
        if (DnsResolverRegistry.get() != null) {
            clientBuilder.dns(new AppHttpDns(DnsResolverRegistry.get()));
        }
    }

    /**
     * The one-argument sslSocketFactory overload is deprecated in OkHttp 3.
     */
    @SuppressWarnings("deprecation")
    private static void sslHttpClient(OkHttpClient.Builder clientBuilder) {
        clientBuilder.sslSocketFactory(SSLUtils.getSslSocketFactory());
    }

    public static void timeoutHttpClient(OkHttpClient.Builder clientBuilder) {
        clientBuilder.connectTimeout(10, TimeUnit.SECONDS);
        // Connecting must finish within 10 seconds, but each read or write may stall up to 100
        // seconds.
        clientBuilder.readTimeout(100, TimeUnit.SECONDS);
        clientBuilder.writeTimeout(100, TimeUnit.SECONDS);
    }
}
