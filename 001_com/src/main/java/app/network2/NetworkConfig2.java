/*
 * Holds process-wide OkHttp settings in static fields and copies them into an OkHttpClient.Builder
 * through applyTo. The setters ignore null, empty or non-positive input, so through them a value
 * once set can be replaced but never cleared, except the SSL-disabled flag. applyTo must run
 * before the builder builds its client, since builder settings affect only clients built
 * afterwards.
 */
package app.network2;

import android.text.TextUtils;

import okhttp3.OkHttpClient;
import com.tencent.qqlivetv.AppHttpDns;
import com.tencent.qqlivetv.DnsResolverRegistry;

import java.net.InetSocketAddress;
import java.net.Proxy;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

/**
 * okhttp全局网络配置：DNS、代理和SSL
 */
public class NetworkConfig2 {
    private static SSLSocketFactory sslSocketFactory;
    private static HostnameVerifier hostnameVerifier;
    /**
     * Together with proxyPort, these defaults mean no proxy until both a non-empty host and a
     * positive port are set.
     */
    private static  String proxyHost ="";
    private static  int proxyPort = -1;

    private static boolean sslDisabled = false;

    /**
     * 将全局配置应用到okhttp3
     * @param builder 为null时不处理
     */
    public static void applyTo(OkHttpClient.Builder builder) {
        if (builder == null) {
            return;
        }
        // The DNS is set only when the registry holds a resolver; otherwise the builder keeps its
        // own.
        if (DnsResolverRegistry.get() != null) {
            builder.dns(new AppHttpDns(DnsResolverRegistry.get()));

        }
        if (!TextUtils.isEmpty(proxyHost) && proxyPort > 0) {
            builder.proxy(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyHost, proxyPort)));
        }

        // The disable flag only skips applying the SSL factory and verifier; they stay stored and
        // the getters still return them.
        if (!sslDisabled) {
            if (sslSocketFactory != null) {
                builder.sslSocketFactory(sslSocketFactory);
            }
            if (hostnameVerifier != null) {
                builder.hostnameVerifier(hostnameVerifier);
            }
        }

    }

    public static HostnameVerifier getHostnameVerifier() {
        return hostnameVerifier;
    }

    public static SSLSocketFactory getSslSocketFactory() {
        return sslSocketFactory;
    }

    public static void setHostnameVerifier(HostnameVerifier hostnameVerifier) {
        if (hostnameVerifier != null) {
            NetworkConfig2.hostnameVerifier = hostnameVerifier;
        }
    }

    public static void setSslDisabled(boolean sslDisabled) {
        NetworkConfig2.sslDisabled = sslDisabled;
    }

    public static void setProxyHost(String host) {
        if (!TextUtils.isEmpty(host)) {
            proxyHost = host;
        }
    }

    public static void setProxyPort(int port) {
        if (port > 0) {
            proxyPort = port;
        }
    }

    public static void setSslSocketFactory(SSLSocketFactory sslSocketFactory) {
        if (sslSocketFactory != null) {
            NetworkConfig2.sslSocketFactory = sslSocketFactory;
        }
    }
}
