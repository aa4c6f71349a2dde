package httpdns;

import android.text.TextUtils;

import com.tencent.httpdns.httpdns3.network.NetworkClient;

import app.httpdns.HttpDnsStat;

/**
 * DNS解析流程
 */
public abstract class DnsPipeline {

    protected final String scheme;
    private final String httpServer;
    private final String httpsServer;

    DnsPipeline(String scheme, String httpServer, String httpsServer) {
        this.scheme = scheme;
        this.httpServer = httpServer;
        this.httpsServer = httpsServer;
    }

    public abstract String getProtocol();

    public String getHttpServer() {
        return httpServer;
    }

    public String decryptResponse(String response) {
        return response;
    }

    protected String encryptHost(String host) {
        return host;
    }

    protected abstract CharSequence getQueryParams();

    protected final String buildUrl(String baseUrl, String domain, boolean isIpv6) {
        String encryptHost = encryptHost(domain);
        if (TextUtils.isEmpty(encryptHost)) {
            return null;
        }
        return new StringBuilder(scheme)//
                .append(baseUrl).append("/d?dn=")//
                .append(encryptHost)//
                .append(isIpv6 ? "&type=AAAA" : "")//
                .append("&")//
                .append(getQueryParams())//
                .append("&ttl=1")//
                .toString();
    }

    public final String buildHttpUrl(String domain, boolean isIpv6) {
        return buildUrl(httpServer, domain, isIpv6);
    }

    public final String buildHttpsUrl(String domain, boolean isIpv6) {
        return buildUrl(httpsServer, domain, isIpv6);
    }


    private void reportHttpError(Exception e) {
        HttpDnsStat.reportRequest(getProtocol(), httpServer, e);
    }

    private void reportHttpsError(Exception e) {
        HttpDnsStat.reportRequest(getProtocol(), httpsServer, e);
    }

    public String resolveHttp(String hostName, boolean isIpv6) {
        String url = buildHttpUrl(hostName, isIpv6);
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        return decryptResponse(NetworkClient.getInstance().request(url, this::reportHttpError));
    }

    public String resolveHttps(String hostName, boolean isIpv6) {
        if (TextUtils.isEmpty(httpsServer)) {
            return null;
        }
        String url = buildHttpsUrl(hostName, isIpv6);
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        return decryptResponse(NetworkClient.getInstance().request(url, this::reportHttpsError));
    }
}
