/*
 * Adapts a Volley-style request to OkHttp and returns the result as an Apache HttpResponse. The
 * constructor derives one base client from the given OkHttpClient. performRequest derives a fresh
 * client from that base for each call and applies the request's timeouts, retry policy, protocols,
 * TLS overrides, DNS override and a per-call StreamAllocation. It then builds the OkHttp request
 * from the URL, extra headers, tags, cookie and method, and executes it synchronously. The server
 * IP is recorded on the Volley request even on failure. Status, body stream and headers are then
 * copied into the Apache response.
 */
package com.lanvenex.tencent.volley.toolbox;

import android.text.TextUtils;

import okhttp3.Call;
import com.lanvenex.tencent.network.okhttp3.DirectIPEntry;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import com.lanvenex.tencent.network.okhttp3.internal.connection.StreamAllocation;
import com.lanvenex.tencent.volley.AuthFailureError;
import com.lanvenex.tencent.volley.InvalidUrlException;
import com.lanvenex.tencent.volley.Request;
import com.tencent.qqlive.constants.APPCacheType;
import com.tencent.qqlivetv.tvnetwork.internals.config.TvNetConfig;
import com.tencent.qqlivetv.tvnetwork.internals.logger.TvNetworkLog;
import com.tencent.qqlivetv.tvnetwork.protocol.HttpStackType;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

import app.network2.NetworkConfig2;
import app.network2.RequestTimeMeter;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ProtocolVersion;
import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicStatusLine;

public class OkHttpStack2 extends TypedHttpStack {
    /**
     * Base client, built once in the constructor and never modified afterwards; each request
     * derives its own builder from it.
     */
    private final OkHttpClient mClient;
    /**
     * Shared immutable protocol lists handed to OkHttp by getProtocols; the HTTP/1.1-only list is
     * used for every protocol type other than 1.
     */
    private static final List<Protocol> HTTP1_PROTOCOLS = Collections.singletonList(Protocol.HTTP_1_1);
    private static final List<Protocol> HTTP2_PROTOCOLS = Collections.unmodifiableList(Arrays.asList(
            Protocol.HTTP_1_1, Protocol.HTTP_2));

    /**
     * With useDefaultConfig true the given client's TLS settings are kept. With false, the socket
     * factory and hostname verifier are replaced by those from NetworkConfig2, each only when it
     * is non-null. newBuilder leaves the passed client itself unchanged.
     */
    public OkHttpStack2(OkHttpClient okHttpClient, boolean useDefaultConfig) {
        super(HttpStackType.OKHTTP);
        OkHttpClient.Builder builder = okHttpClient.newBuilder();
        if (!useDefaultConfig) {
            SSLSocketFactory sslSocketFactory = NetworkConfig2.getSslSocketFactory();
            if (sslSocketFactory != null) {
                builder.sslSocketFactory(sslSocketFactory);
            }
            HostnameVerifier hostnameVerifier = NetworkConfig2.getHostnameVerifier();
            if (hostnameVerifier != null) {
                builder.hostnameVerifier(hostnameVerifier);
            }
        }
        mClient = builder.build();
    }

    /**
     * A POST or PUT with a null body still gets an empty body, so OkHttp receives it with a body;
     * other methods return null for a null body.
     */
    private static RequestBody createRequestBody(Request<?> r) throws AuthFailureError {
        final byte[] body = r.getBody();
        if (body == null) {
            // Hmm, POST or PUT with null body, that should be empty body
            if (r.getMethod() == Request.Method.POST || r.getMethod() == Request.Method.PUT) {
                return RequestBody.create(MediaType.parse(r.getBodyContentType()), "".getBytes());
            } else {
                return null;
            }
        }

        return RequestBody.create(MediaType.parse(r.getBodyContentType()), body);
    }

    /**
     * Writes every request header name and value to the info log. It is called only from the
     * IOException path of performRequest, so each line is tagged IOException. Empty names or
     * values are logged as such rather than skipped.
     */
    private void doSomeLog(okhttp3.Request okHttpRequest) {
        Headers parameters = okHttpRequest.headers();
        Set<String> value = parameters.names();
        for (String headerName : value) {
            if (!TextUtils.isEmpty(headerName)) {
                String headerValue = parameters.get(headerName);
                if (!TextUtils.isEmpty(headerValue)) {
                    TvNetworkLog.i("NetWork", "OkHttpStack2[new] IOException header=" + headerName + ",value=" + parameters.get(headerName));
                } else {
                    TvNetworkLog.i("NetWork", "OkHttpStack2[new] IOException header=" + headerName + ",value=empty");
                }
            } else {
                TvNetworkLog.i("NetWork", "OkHttpStack2[new] IOException headerName is empty");
            }
        }
    }

    @Override
    public HttpResponse performRequest(Request<?> request, Map<String, String> additionalHeaders)
            throws IOException, AuthFailureError {
        // Clients from newBuilder share the base client's connection pool and dispatcher, so the
        // per-request settings below change neither mClient nor other calls.
        OkHttpClient.Builder builder = mClient.newBuilder();

        //设置连接超时时间
        builder.connectTimeout(request.getConnectTimeoutMs(), TimeUnit.MILLISECONDS);
        //设置读取超时时间
        builder.readTimeout(request.getReadTimeoutMs(), TimeUnit.MILLISECONDS);
        //设置写的超时时间
        builder.writeTimeout(request.getWriteTimeoutMs(), TimeUnit.MILLISECONDS);
        // set retry on connect failure
        setRetryOnConnectFailure(request, builder);

        //协议版本设置
        builder.protocols(getProtocols(request.getProtocolType()));

        // Per-request TLS overrides take precedence over both the given client's settings and
        // those applied from NetworkConfig2 in the constructor.
        if (request.getCustomSSLSocketFactory() != null) {
            builder.sslSocketFactory(request.getCustomSSLSocketFactory());
        }

        if (request.getCustomHostnameVerifier() != null) {
            builder.hostnameVerifier(request.getCustomHostnameVerifier());
        }

        // A request that asks for the default IP resolves its domain to mDefaultIp; the server IP
        // that the call reaches is kept by the stream allocation.
        if (request.isShouldDnsUseDefaultIp()) {
            builder.dns(new DirectIPEntry(request.mDefaultIp, request.mDomain, true));
        }
        // A new instance is made per call and registered as a network interceptor, so the IP read
        // back after execute belongs to this call only.
        final StreamAllocation streamAllocation = new StreamAllocation();
        builder.addNetworkInterceptor(streamAllocation);

        final OkHttpClient client = builder.build();
        final okhttp3.Request.Builder okhttpRequestBuilder =
                new okhttp3.Request.Builder();
        // The URL comes from operateRequestUrl rather than directly from the request. If the
        // result cannot be parsed, the OkHttp builder throws and the exception is rethrown as
        // InvalidUrlException.
        String newRequestUrl = operateRequestUrl(request);
        try {
            okhttpRequestBuilder.url(newRequestUrl);
        } catch (Exception e) {
            // 若getUrl() 返回值不合法，将导致异常，包网络请求在此地抛出异常，
            throw new InvalidUrlException(e);
        }

        // 原 request header 内容
        for (Map.Entry<String, String> h : additionalHeaders.entrySet()) {
            // header() replaces any earlier value with the same name, so a duplicate key keeps one
            // value; the cookie added later with addHeader is appended instead.
            okhttpRequestBuilder.header(h.getKey(), h.getValue());
        }

        // bind the volley request, its sequence and its time meter to the okhttp request
        okhttpRequestBuilder.tag(Request.class, request);
        // The Integer tag is the sequence that RetryInterceptor reads for its log lines; without
        // it that interceptor logs seq -1.
        okhttpRequestBuilder.tag(Integer.class, request.getSequence());
        okhttpRequestBuilder.tag(RequestTimeMeter.class, request.timeMeter());

        // Runs after the extra headers so its cookie header is added alongside them, then sets the
        // HTTP method and body last.
        setConnectionParametersForRequest(okhttpRequestBuilder, request);

        // 把volley里的请求转化为OkHttp的请求
        okhttp3.Request okhttpRequest = okhttpRequestBuilder.build();

        Call httpCall = client.newCall(okhttpRequest);
        Response okResponse;
        try {

            // Synchronous call on the caller's thread. For clients built by OkHttpStackHolder,
            // RetryInterceptor runs inside this call.
            okResponse = httpCall.execute();
            setRequestIpIfNeeded(request, streamAllocation);
        } catch (IOException e) {
            // set requestIp even when an exception happens
            setRequestIpIfNeeded(request, streamAllocation);
            // The server IP is recorded before logging so the error line below can include it; the
            // original exception is rethrown unchanged.
            doSomeLog(okhttpRequest);
            TvNetworkLog.e("NetWork", request.toSequenceString() + "IOException in OkHttpStack2[new]"
                    + ", serverIp = " + request.mServerIp + ", IOException = " + e);
            throw e;
        }

        // The protocol actually negotiated goes into the status line, e.g. HTTP_2 becomes
        // ProtocolVersion HTTP 2.0; an unmapped protocol throws from parseProtocol.
        final BasicStatusLine responseStatus =
                new BasicStatusLine(parseProtocol(okResponse.protocol()),
                        okResponse.code(), okResponse.message());
        final BasicHttpResponse response = new BasicHttpResponse(responseStatus);
        response.setEntity(entityFromOkHttpResponse(okResponse));

        Headers responseHeaders = okResponse.headers();
        // Headers are copied by index, so a name repeated in the response, such as several
        // Set-Cookie lines, yields one Apache header per value.
        for (int i = 0, size = responseHeaders.size(); i < size; i++) {
            final String name = responseHeaders.name(i);
            final String value = responseHeaders.value(i);
            if (name != null) {
                response.addHeader(new BasicHeader(name, value));
            }
        }

        return response;
    }

    /**
     * The entity wraps the live body stream without reading it, so the caller must consume or
     * close it. contentLength is -1 when OkHttp does not know it. Only the top-level media type is
     * kept: for text/html; charset=utf-8 the content type becomes text.
     */
    private static HttpEntity entityFromOkHttpResponse(Response r) throws IOException {
        BasicHttpEntity entity = new BasicHttpEntity();
        ResponseBody body = r.body();

        entity.setContent(body.byteStream());
        entity.setContentLength(body.contentLength());
        entity.setContentEncoding(r.header("Content-Encoding"));

        if (body.contentType() != null) {
            entity.setContentType(body.contentType().type());
        }
        return entity;
    }

    /**
     * Any value other than 1, including 0 or a negative number, limits the call to HTTP/1.1.
     */
    private static List<Protocol> getProtocols(int protocolType) {
        // protocol type 1 allows HTTP/2 besides HTTP/1.1
        if (protocolType == 1) {
            return HTTP2_PROTOCOLS;
        }
        return HTTP1_PROTOCOLS;
    }

    /**
     * Maps the OkHttp protocol enum to an Apache ProtocolVersion. SPDY_3 maps to SPDY 3.1 and QUIC
     * to QUIC 3.0, and any value not listed throws.
     */
    private static ProtocolVersion parseProtocol(final Protocol p) {
        switch (p) {
            case HTTP_1_0:
                return new ProtocolVersion("HTTP", 1, 0);
            case HTTP_1_1:
                return new ProtocolVersion("HTTP", 1, 1);
            case SPDY_3:
                return new ProtocolVersion("SPDY", 3, 1);
            case HTTP_2:
                return new ProtocolVersion("HTTP", 2, 0);
            case QUIC:
                return new ProtocolVersion("QUIC", 3, 0);
            default:
                throw new IllegalAccessError("Unkwown protocol");
        }
    }

    /**
     * Adds the cookie, then sets the method and body. Only GET, DELETE, POST, PUT and the
     * deprecated GET-or-POST are handled; HEAD, OPTIONS, TRACE, PATCH and any unknown value throw
     * IllegalStateException.
     */
    private static void setConnectionParametersForRequest(okhttp3.Request.Builder builder,
                                                          Request<?> request)
            throws IOException, AuthFailureError {

        String cookie = request.getCookie();
        if (!TextUtils.isEmpty(cookie)) {
            builder.addHeader("cookie", cookie);
        }

        switch (request.getMethod()) {
            case Request.Method.DEPRECATED_GET_OR_POST:
                // Ensure backwards compatibility.  Volley assumes a request with a null body is a GET.
                byte[] postBody = request.getPostBody();
                // With a null post body no method is set, so the OkHttp builder keeps its default
                // GET.
                if (postBody != null) {
                    builder.post(RequestBody.create(MediaType.parse(request.getPostBodyContentType()), postBody));
                }
                break;
            case Request.Method.GET:
                builder.get();
                break;
            case Request.Method.DELETE:
                builder.delete();
                break;
            case Request.Method.POST:
                builder.post(createRequestBody(request));
                break;
            case Request.Method.PUT:
                builder.put(createRequestBody(request));
                break;
            case Request.Method.HEAD:
            case Request.Method.OPTIONS:
            case Request.Method.TRACE:
            case Request.Method.PATCH:
            default:
                throw new IllegalStateException("Unknown method type.");
        }
    }

    /**
     * Overwrites mServerIp only with a non-empty address, so a call that never got an address
     * keeps any earlier value.
     */
    private void setRequestIpIfNeeded(Request<?> request, StreamAllocation streamAllocation) {
        if (streamAllocation != null && !TextUtils.isEmpty(streamAllocation.ipAddress())) {
            request.mServerIp = streamAllocation.ipAddress();
        }
    }

    private void setRetryOnConnectFailure(Request<?> request, OkHttpClient.Builder builder) {
        // image requests always retry on connection failure, others follow the config
        if (APPCacheType.IMAGES != request.getCacheType()) {
            // The choice is made on the per-request builder, so it never changes the base client.
            builder.retryOnConnectionFailure(TvNetConfig.isAllowRetryOnConnectionFailure());
        } else {
            builder.retryOnConnectionFailure(true);
        }
    }
}
