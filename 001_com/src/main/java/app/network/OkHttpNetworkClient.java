/*
 * Supplies HttpURLConnection objects backed by OkHttp to the ad network layer. One shared client
 * is built lazily on the first connection request with 30-second timeouts and redirect following.
 * It gets a cookie interceptor and a User-Agent interceptor, both reading from the bridge, plus
 * the fallback DNS when a resolver is registered. A stats provider wraps the final build, and each
 * returned connection derives its own builder from that shared client.
 */
package app.network;

import android.text.TextUtils;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import com.tencent.adcore.network.INetworkClient;
import com.tencent.adcore.network.INetworkClientBridge;
import com.tencent.adcore.network.stats.reporters.ConsoleStatsReporter;
import com.tencent.adcore.utility.AdLogger;
import com.tencent.qqlivetv.DnsResolverRegistry;

import okhttp.stats.OkHttpStatsProvider;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

public class OkHttpNetworkClient implements INetworkClient {
    private volatile OkHttpClient client;
    private final INetworkClientBridge bridge;

    public OkHttpNetworkClient(INetworkClientBridge bridge) {
        this.bridge = bridge;
        AdLogger.i("OkHttpNetworkClient", "using OkHttpNetworkClient");
    }

    private void addUserAgentInterceptor(OkHttpClient.Builder builder) {
        if (builder == null) return;
        builder.addInterceptor(this::applyUserAgent);
    }

    /**
     * Double-checked locking on the volatile field makes concurrent first callers build the client
     * only once, and later calls return it without locking. The resolver registry is read only
     * here, so a resolver registered later is not used by this client.
     */
    private OkHttpClient getOrCreateClient() {
        if (client == null) {
            synchronized (this) {
                if (client == null) {
                    OkHttpClient.Builder builder = new OkHttpClient.Builder()
                            .connectTimeout(30, TimeUnit.SECONDS)
                            .readTimeout(30, TimeUnit.SECONDS)
                            .writeTimeout(30, TimeUnit.SECONDS)
                            .followRedirects(true)
                            .followSslRedirects(true);
                    // 添加拦截器
                    builder.addInterceptor(new CookieInterceptor(bridge));
                    addUserAgentInterceptor(builder);
                    if (DnsResolverRegistry.get() != null) {
                        builder.dns(new AdHttpDns(DnsResolverRegistry.get()));
                    }
                    OkHttpStatsProvider statsProvider = new OkHttpStatsProvider();
                    statsProvider.enableStats(new ConsoleStatsReporter());
                    // 创建 OkHttpClient
                    client = statsProvider.buildClient(builder);
                }
            }
        }

        return client;
    }

    private Response applyUserAgent(Interceptor.Chain chain) throws IOException {
        if (chain == null || chain.request() == null) return null;
        // The bridge's system agent is fetched on every request and replaces any User-Agent the
        // caller set. When it is empty, the request passes through unchanged.
        String defaultUserAgent = bridge != null ? bridge.getSystemUserAgent() : null;
        if (!TextUtils.isEmpty(defaultUserAgent)) {
            return chain.proceed(chain.request().newBuilder()
                    .header("User-Agent", defaultUserAgent)
                    .build());
        }
        return chain.proceed(chain.request());
    }

    @Override
    public String getNetworkLibraryName() {
        return "OkHttp";
    }

    @Override
    public HttpURLConnection createConnection(URL url, Proxy proxy, SSLSocketFactory sslSocketFactory,
            X509TrustManager trustManager, HostnameVerifier hostnameVerifier) {
        // Every connection starts from this one client's settings and adds its own proxy, TLS and
        // timeout overrides.
        return new OkHttpAdapterConnection(url, proxy, sslSocketFactory, trustManager, hostnameVerifier, getOrCreateClient());
    }
}
