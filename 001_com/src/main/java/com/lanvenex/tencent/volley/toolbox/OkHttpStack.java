/*
 * Runs one volley request through an OkHttp client and turns the OkHttp reply into an Apache
 * HttpResponse. The constructor builds a base client once. performRequest copies that client per
 * call and applies the request's timeouts, retry rule, protocol list, SSL overrides and optional
 * fixed-IP DNS, then builds the OkHttp request from the URL, extra headers, cookie and method. A
 * fresh StreamAllocation interceptor per call lets the server IP be copied onto the request
 * whether the call succeeds or fails. The reply's status, body stream and headers are copied into
 * a BasicHttpResponse for the caller.
 */
package com.lanvenex.tencent.volley.toolbox;

import android.text.TextUtils;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.ResponseBody;
import com.lanvenex.tencent.network.okhttp3.DirectIPEntry;
import com.lanvenex.tencent.network.okhttp3.internal.connection.StreamAllocation;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import com.lanvenex.tencent.volley.AuthFailureError;
import com.lanvenex.tencent.volley.InvalidUrlException;
import com.lanvenex.tencent.volley.Request;
import com.tencent.qqlive.constants.APPCacheType;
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

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ProtocolVersion;
import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicStatusLine;

/**
 * Legacy HTTP stack backed by the bundled OkHttp client.
 */
public class OkHttpStack extends TypedHttpStack {
    /**
     * Base client built once with the SSL settings; each call derives a new builder from it, so
     * per-request changes never alter this instance.
     */
    private final OkHttpClient mClient;

    /**
     * When disableServerSsl is true, the passed client's own SSL factory and verifier are kept;
     * otherwise the NetworkConfig2 ones replace them, each only if non-null.
     */
    public OkHttpStack(final OkHttpClient client, boolean disableServerSsl) {
        super(HttpStackType.LEGACY_OKHTTP);
        final OkHttpClient.Builder builder = client.newBuilder();
        if (!disableServerSsl) {
            SSLSocketFactory sf = NetworkConfig2.getSslSocketFactory();
            if (sf != null) {
                builder.sslSocketFactory(sf);
            }
            HostnameVerifier hostnameVerifier = NetworkConfig2.getHostnameVerifier();
            if (hostnameVerifier != null) {
                builder.hostnameVerifier(hostnameVerifier);
            }
        }
        this.mClient = builder.build();
    }

    @Override
    public HttpResponse performRequest(Request<?> request, Map<String, String> additionalHeaders)
            throws IOException, AuthFailureError {
        // Timeouts apply to each phase separately; in OkHttp a value of 0 means no timeout for
        // that phase.
        OkHttpClient.Builder builder = mClient.newBuilder();
        // Individual timeout, but not total
        builder.connectTimeout(request.getConnectTimeoutMs(), TimeUnit.MILLISECONDS)
                .readTimeout(request.getReadTimeoutMs(), TimeUnit.MILLISECONDS)
                .writeTimeout(request.getWriteTimeoutMs(), TimeUnit.MILLISECONDS);
        setRetryOnConnectFailure(request, builder);

        // implicitly use HTTP2 if HTTP2 available
        builder.protocols(getProtocols(request.getProtocolType()));

        // Set after the constructor's values on this copy, so a request's own SSL factory or
        // verifier wins for this call only.
        if (request.getCustomSSLSocketFactory() != null) {
            builder.sslSocketFactory(request.getCustomSSLSocketFactory());
        }
        if (request.getCustomHostnameVerifier() != null) {
            builder.hostnameVerifier(request.getCustomHostnameVerifier());
        }

        // Pins the connection to the request's default IP for its domain; the server IP that the
        // call reaches is kept by the stream allocation.
        if (request.isShouldDnsUseDefaultIp()) {
            builder.dns(new DirectIPEntry(request.mDefaultIp, request.mDomain, true));
        }
        // A new interceptor per call, so the IP it records belongs only to this call.
        StreamAllocation streamAllocation = new StreamAllocation();
        builder.addNetworkInterceptor(streamAllocation);

        OkHttpClient client = builder.build();

        okhttp3.Request.Builder okHttpRequestBuilder = new okhttp3.Request.Builder();

        String url = operateRequestUrl(request);

        // A URL that OkHttp cannot parse, such as one without an http or https scheme, is rethrown
        // as InvalidUrlException.
        try {
            okHttpRequestBuilder.url(url);
        } catch (Exception e) {
            throw new InvalidUrlException(e);
        }


        // header() replaces any earlier value of the same name. The cookie set afterwards is
        // appended with addHeader, so a cookie header given here and a request cookie are both
        // sent.
        for (Map.Entry<String, String> entry : additionalHeaders.entrySet()) {
            okHttpRequestBuilder.header(entry.getKey(), entry.getValue());
        }

        setConnectionParametersForRequest(okHttpRequestBuilder, request);

        // The connect and transfer times are set on the volley request by the client's event
        // listener, which finds it by this tag.
        okHttpRequestBuilder.tag(Request.class, request);

        okhttp3.Request okHttpRequest = okHttpRequestBuilder.build();
        // The call uses the per-request client, so its timeouts, DNS and interceptor apply only
        // here.
        Call okHttpCall = client.newCall(okHttpRequest);
        Response okHttpResponse;
        // The inner catch records the server IP and logs headers before rethrowing. The outer
        // catch then logs with mServerIp already set.
        try {
            try {
                okHttpResponse = okHttpCall.execute();
            } catch (IOException e) {
                setRequestIpIfNeeded(request, streamAllocation);
                doSomeLog(okHttpRequest);
                throw e;
            }
            setRequestIpIfNeeded(request, streamAllocation);

            if (TvNetworkLog.detailLog()) {
                TvNetworkLog.d("NetWork", request.toSequenceString() + "OkHttpStack[old], connecttime="
                        + request.mConnectTime + ", transfertime=" + request.mTransferTime);
            }

        } catch (IOException e) {
            TvNetworkLog.e("NetWork", request.toSequenceString() + "IOException in OkHttpStack[old], serverIp = "
                    + request.mServerIp + ", IOException = " + e);

            throw e;
        }


        // parseProtocol throws for any protocol it does not list, so such a reply ends this call
        // with an error.
        BasicStatusLine responseStatus = new BasicStatusLine(parseProtocol(okHttpResponse.protocol()), okHttpResponse.code(), okHttpResponse.message());
        BasicHttpResponse response = new BasicHttpResponse(responseStatus);
        // The body is passed on as a live stream and is not read here, so the caller consumes it.
        response.setEntity(entityFromOkHttpResponse(okHttpResponse));

        Headers responseHeaders = okHttpResponse.headers();
        // Indexing keeps repeated headers, such as several Set-Cookie lines, as separate entries.
        for (int i = 0, len = responseHeaders.size(); i < len; i++) {
            final String name = responseHeaders.name(i), value = responseHeaders.value(i);
            if (name != null) {
                response.addHeader(new BasicHeader(name, value));
            }
        }

        return response;
    }

    /**
     * Overwrites mServerIp only when the interceptor saw a non-empty address, so a call that
     * failed before connecting keeps any earlier value.
     */
    private void setRequestIpIfNeeded(Request<?> request, StreamAllocation streamAllocation) {
        if (streamAllocation != null
                && !TextUtils.isEmpty(streamAllocation.ipAddress())) {
            request.mServerIp = streamAllocation.ipAddress();
        }
    }

    /**
     * Logs the headers of a request that failed with an IOException.
     */
    private void doSomeLog(okhttp3.Request okHttpRequest) {
        // headers.get returns the last value for a name, so a name sent twice is logged once, with
        // its last value.
        Headers headers = okHttpRequest.headers();
        Set<String> names = headers.names();
        for (String headerName : names) {
            if (!TextUtils.isEmpty(headerName)) {
                String value = headers.get(headerName);
                if (!TextUtils.isEmpty(value)) {
                    TvNetworkLog.i("NetWork", "OkHttpStack[old] IOException header=" + headerName + ",value=" + headers.get(headerName));
                } else {
                    TvNetworkLog.i("NetWork", "OkHttpStack[old] IOException header=" + headerName + ",value=empty");
                }
            } else {
                TvNetworkLog.i("NetWork", "OkHttpStack[old] IOException headerName is empty");
            }
        }
    }

    /**
     * Only requests whose cache type is IMAGES let OkHttp retry after a connection failure; all
     * other requests fail on the first one.
     */
    private void setRetryOnConnectFailure(Request<?> request, OkHttpClient.Builder builder) {
        if (APPCacheType.IMAGES != request.getCacheType()) {
            builder.retryOnConnectionFailure(false);
        } else {
            builder.retryOnConnectionFailure(true);
        }
    }


    /**
     * Sets the cookie header and the method with its body on the OkHttp request builder.
     *
     * @param okHttpRequestBuilder The OkHttp request builder to fill.
     * @param request              The volley request to read from.
     * @throws IOException
     * @throws AuthFailureError
     */
    private static void setConnectionParametersForRequest(okhttp3.Request.Builder okHttpRequestBuilder,
                                                          Request<?> request)
            throws IOException, AuthFailureError {
        String cookie = request.getCookie();
        if (!TextUtils.isEmpty(cookie)) {
            okHttpRequestBuilder.addHeader("cookie", cookie);
        }

        // Method codes: -1 legacy, 0 GET, 1 POST, 2 PUT, 3 DELETE; any other code throws before a
        // request is built.
        switch (request.getMethod()) {
            case -1: // deprecated GET or POST
                // With no legacy post body, the builder keeps OkHttp's default GET.
                byte[] postBody = request.getPostBody();
                if (postBody != null) {
                    okHttpRequestBuilder.post(RequestBody.create(MediaType.parse(request.getPostBodyContentType()), postBody));
                }
                break;
            case 0: // GET
                okHttpRequestBuilder.get();
                break;
            case 3: // DELETE
                okHttpRequestBuilder.delete();
                break;
            case 1: // POST
                // createRequestBody never returns null for these two methods, which OkHttp's post
                // and put require.
                okHttpRequestBuilder.post(createRequestBody(request));
                break;
            case 2: // PUT
                okHttpRequestBuilder.put(createRequestBody(request));
                break;
            default:
                throw new IllegalStateException("Unknown method type.");
        }
    }

    private static RequestBody createRequestBody(Request<?> r) throws AuthFailureError {
        final byte[] body = r.getBody();
        // For POST and PUT, a null body becomes an empty body. For other methods it stays null.
        if (body == null) {
            // POST and PUT requests get an empty body instead of none
            if (r.getMethod() == 1 || r.getMethod() == 2) {
                return RequestBody.create(MediaType.parse(r.getBodyContentType()), "".getBytes());
            }
            return null;
        }
        return RequestBody.create(MediaType.parse(r.getBodyContentType()), body);
    }


    /**
     * Create an {@link HttpEntity} from the response provided by OkHttp.
     */
    private static HttpEntity entityFromOkHttpResponse(Response r) throws IOException {
        // contentLength is -1 when OkHttp does not know the length. Only the main type is kept:
        // for application/json; charset=utf-8 the content type becomes application.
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
     * Protocols offered for HTTP/1.1-only requests and for requests that may use HTTP/2.
     */
    private static final List<Protocol> HTTP1_PROTOCOLS = Collections.singletonList(Protocol.HTTP_1_1);
    /**
     * Both lists include HTTP/1.1, which OkHttp requires in any protocol list.
     */
    private static final List<Protocol> HTTP2_PROTOCOLS = Collections.unmodifiableList(Arrays.asList(
            Protocol.HTTP_1_1,
            Protocol.HTTP_2));

    /**
     * Code 1 offers HTTP/2 with HTTP/1.1 fallback; 0 and any other code, including 2, offer only
     * HTTP/1.1.
     */
    private static List<Protocol> getProtocols(final int protocolType) {
        return protocolType == 1 ? HTTP2_PROTOCOLS : HTTP1_PROTOCOLS;
    }

    private static ProtocolVersion parseProtocol(Protocol protocol) {
        // Maps OkHttp's protocol to an Apache ProtocolVersion; SPDY_3 is reported as SPDY 3.1.
        switch (protocol) {
            case HTTP_1_0:
                return new ProtocolVersion("HTTP", 1, 0);
            case HTTP_1_1:
                return new ProtocolVersion("HTTP", 1, 1);
            case SPDY_3:
                return new ProtocolVersion("SPDY", 3, 1);
            case HTTP_2:
                return new ProtocolVersion("HTTP", 2, 0);
            default: {
                throw new IllegalAccessError("Unkwown protocol");
            }
        }
    }

}
