/*
 * Sends volley requests through OkHttp with a QUIC request wrapper attached, then turns the OkHttp
 * response into an Apache HttpResponse. The constructor builds a base client once and adds the SSL
 * factory and hostname verifier set in NetworkConfig2, unless SSL is disabled. performRequest then
 * derives a client for each request, with that request's timeouts, retry rule, SSL overrides and
 * DNS. It builds the OkHttp request from the rewritten URL, extra headers, cookie and method, tags
 * it with the wrapper, time meter, sequence and volley request, and executes it synchronously. A
 * failed call is logged with the request headers and server IP, then rethrown.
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
import com.tencent.qqlive.modules.vb.tquic.export.VBQUICRequestWrapper;
import com.tencent.qqlivetv.tvnetwork.internals.config.TvNetConfig;
import com.tencent.qqlivetv.tvnetwork.internals.logger.TvNetworkLog;
import com.tencent.qqlivetv.tvnetwork.protocol.HttpStackType;

import java.io.IOException;
import java.util.Map;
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

/**
 * An {@link HttpStack} based on {@link OkHttpClient}.
 */
public class TQuicStack extends TypedHttpStack {

    /**
     * Base client built once in the constructor; each request derives its own client from it with
     * newBuilder, which in OkHttp shares this client's connection pool and dispatcher.
     */
    private final OkHttpClient mClient;


    /**
     * Works on a builder copy of the passed client, so the caller's client keeps its settings; the
     * NetworkConfig2 factory and verifier are read only here, so values set there afterwards do
     * not reach this stack.
     */
    public TQuicStack(OkHttpClient client, boolean isSslDisabled) {

        super(HttpStackType.TQUIC);
        OkHttpClient.Builder clientBuilder = client.newBuilder();
        if (!isSslDisabled) {
            SSLSocketFactory socketFactory = NetworkConfig2.getSslSocketFactory();
            if (socketFactory != null) {
                clientBuilder.sslSocketFactory(socketFactory);
            }
            HostnameVerifier hnv = NetworkConfig2.getHostnameVerifier();
            if (hnv != null) {
                clientBuilder.hostnameVerifier(hnv);
            }
        }
        mClient = clientBuilder.build();
    }

    /**
     * POST and PUT always get a body, empty if the request has none, since okhttp rejects them
     * without a body; other methods with no body get null.
     */
    private static RequestBody createRequestBody(Request<?> r) throws AuthFailureError {
        final byte[] body = r.getBody();
        if (body == null) {
            if (r.getMethod() != com.lanvenex.tencent.volley.Request.Method.POST
                    && r.getMethod() != com.lanvenex.tencent.volley.Request.Method.PUT) {
                return null;
            }
            return RequestBody.create(MediaType.parse(r.getBodyContentType()), "".getBytes());
        } else {
            return RequestBody.create(MediaType.parse(r.getBodyContentType()), body);
        }
    }

    /**
     * Adds the cookie header and sets the HTTP method and body; the cookie goes in with addHeader
     * after performRequest has applied the additional headers, so a cookie from both sources ends
     * up as two values instead of one replacing the other.
     */
    private static void setConnectionParametersForRequest(okhttp3.Request.Builder builder,
                                                          Request<?> request) throws IOException, AuthFailureError {

        final String cookie = request.getCookie();
        if (!TextUtils.isEmpty(cookie)) {
            builder.addHeader("cookie", cookie);
        }
        switch (request.getMethod()) {
            case com.lanvenex.tencent.volley.Request.Method.DEPRECATED_GET_OR_POST:
                // Ensure backwards compatibility.  Default to GET if there is no body.  Otherwise use POST.
                byte[] postBody = request.getPostBody();
                if (postBody != null) {
                    builder.post(RequestBody.create(MediaType.parse(request.getPostBodyContentType()), postBody));
                }
                break;
            case com.lanvenex.tencent.volley.Request.Method.GET:
                builder.get();
                break;
            case com.lanvenex.tencent.volley.Request.Method.DELETE:
                builder.delete();
                break;
            case com.lanvenex.tencent.volley.Request.Method.POST:
                builder.post(createRequestBody(request));
                break;
            case com.lanvenex.tencent.volley.Request.Method.PUT:
                builder.put(createRequestBody(request));
                break;
            // Any method value outside the five handled cases fails here, before a call is
            // created.
            default:
                throw new IllegalStateException("Unknown method type.");
        }

    }

    @Override
    public HttpResponse performRequest(Request<?> request, Map<String, String> additionalHeaders)
            throws IOException, AuthFailureError {
        // Timeouts are taken from each request, so requests sharing this stack can differ; in
        // OkHttp a value of 0 means no timeout.
        OkHttpClient.Builder clientBuilder = mClient.newBuilder()
                .connectTimeout(request.getConnectTimeoutMs(), TimeUnit.MILLISECONDS)
                .readTimeout(request.getReadTimeoutMs(), TimeUnit.MILLISECONDS)
                .writeTimeout(request.getWriteTimeoutMs(), TimeUnit.MILLISECONDS);
        setRetryOnConnectFailure(request, clientBuilder);

        // A per-request SSL factory or verifier replaces the one set in the constructor, for this
        // call only.
        if (request.getCustomSSLSocketFactory() != null) {
            clientBuilder.sslSocketFactory(request.getCustomSSLSocketFactory());
        }
        if(request.getCustomHostnameVerifier() != null) {
            clientBuilder.hostnameVerifier(request.getCustomHostnameVerifier());
        }
        // When the request asks for its default IP, DNS lookups go through a DirectIPEntry built
        // from the request's default IP and domain instead of the client's resolver.
        if (request.isShouldDnsUseDefaultIp()) {
            clientBuilder.dns(new DirectIPEntry(request.mDefaultIp, request.mDomain, true));
        }
        OkHttpClient client = clientBuilder.build();

        okhttp3.Request.Builder builder = new okhttp3.Request.Builder();

        // URL rewriting happens in TypedHttpStack; any exception OkHttp raises while parsing the
        // result is wrapped in InvalidUrlException.
        String originUrl = operateRequestUrl(request);
        try {
            builder.url(originUrl);
        } catch (Exception e) {
            throw new InvalidUrlException(e);
        }

        // header() replaces an earlier value of the same name, and OkHttp compares names without
        // case, so map keys differing only in case collapse to the last one iterated.
        for (Map.Entry<String, String> entry : additionalHeaders.entrySet()) {
            builder.header(entry.getKey(), entry.getValue());
        }

        setConnectionParametersForRequest(builder, request);

        // The wrapper is created before the Call exists and gets it through setCall below, because
        // the Call is built from a request that already carries the wrapper as a tag; probing and
        // connect-and-send are both switched off here.
        VBQUICRequestWrapper requestWrapper = new VBQUICRequestWrapper(request.getSequence(), null, client, null);
        requestWrapper.setIsConnectProbeRequest(false);
        requestWrapper.setUseConnAndSend(false);
        // Tags are keyed by class, so code that sees the OkHttp request can fetch the wrapper,
        // time meter, sequence number and volley request with tag(Class).
        builder.tag(VBQUICRequestWrapper.class, requestWrapper);
        builder.tag(RequestTimeMeter.class, request.timeMeter());
        builder.tag(Integer.class, request.getSequence());
        builder.tag(com.lanvenex.tencent.volley.Request.class, request);

        final okhttp3.Request okHttpRequest = builder.build();
        Call call = client.newCall(okHttpRequest);
        requestWrapper.setCall(call);

        Response response;
        // execute blocks the calling thread until response headers arrive or a timeout or
        // connection error ends the call.
        try {
            response = call.execute();
        } catch (IOException e) {
            doSomeLog(okHttpRequest);
            TvNetworkLog.e("NetWork",
                    request.toSequenceString() + "IOException in TQuicStack, serverIp = "
                     + request.mServerIp + ", IOException = " + e);
            throw e;
        }

        // The protocol in the status line comes from parseProtocol, which throws for a protocol it
        // does not list.
        BasicStatusLine responseStatus = new BasicStatusLine(parseProtocol(response.protocol()), response.code(),
                response.message());
        BasicHttpResponse result = new BasicHttpResponse(responseStatus);
        // The entity wraps the live body stream, so the body is still unread when this method
        // returns; the caller reads it and has to close it to release the connection.
        HttpEntity entity = entityFromOkHttpResponse(response);
        result.setEntity(entity);
        Headers headers = response.headers();
        // Headers are copied by index, so repeated headers such as several Set-Cookie lines each
        // become their own BasicHeader.
        for (int i = 0, len = headers.size(); i < len; i++) {
            final String name = headers.name(i), value = headers.value(i);
            if (name != null) {
                result.addHeader(new BasicHeader(name, value));
            }
        }

        return result;
    }

    /**
     * Image requests always retry after a connection failure; every other cache type follows the
     * QUIC switch in TvNetConfig.
     */
    private void setRetryOnConnectFailure(final Request<?> request, final OkHttpClient.Builder builder) {
        if (APPCacheType.IMAGES != request.getCacheType()) {
            builder.retryOnConnectionFailure(TvNetConfig.isQuicAllowRetryOnConnectionFailure());
        } else {
            builder.retryOnConnectionFailure(true);
        }

    }

    /**
     * Copies the IP chosen by the stream allocation into mServerIp, the value the IOException log
     * prints; a null allocation or empty IP leaves the field unchanged.
     */
    private void setRequestIpIfNeeded(Request<?> request, StreamAllocation streamAllocation) {
        if (streamAllocation != null && !TextUtils.isEmpty(streamAllocation.ipAddress())) {
            request.mServerIp = streamAllocation.ipAddress();
        }
    }

    /**
     * contentLength is -1 when the response states no length.
     */
    private static HttpEntity entityFromOkHttpResponse(Response r) throws IOException {
        BasicHttpEntity entity = new BasicHttpEntity();
        ResponseBody body = r.body();

        entity.setContent(body.byteStream());
        entity.setContentLength(body.contentLength());
        entity.setContentEncoding(r.header("Content-Encoding"));

        if (body.contentType() != null) {
            // Only the top-level media type is stored: for text/html; charset=utf-8 the entity
            // gets text.
            entity.setContentType(body.contentType().type());
        }
        return entity;
    }

    /**
     * SPDY_3 is reported as version 3.1 and QUIC as QUIC 3.0; any constant not listed falls
     * through to the throw.
     */
    @SuppressWarnings("deprecation")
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
        }

        throw new IllegalAccessError("Unkwown protocol");
    }

    /**
     * Logs each distinct request header name once; headers.get returns the last value for that
     * name, and an empty name or value is logged with placeholder text.
     */
    private void doSomeLog(okhttp3.Request okHttpRequest) {
        Headers headers = okHttpRequest.headers();
        for (String header : headers.names()) {
            if (!TextUtils.isEmpty(header)) {
                if (!TextUtils.isEmpty(headers.get(header))) {
                    TvNetworkLog.i("NetWork","TQuicStack IOException header=" + header + ",value=" + headers.get(header));
                } else {
                    TvNetworkLog.i("NetWork","TQuicStack IOException header=" + header + ",value=empty");
                }
            } else {
                TvNetworkLog.i("NetWork","TQuicStack IOException headerName is empty");
            }
        }
    }

}
