/*
 * Completes an outgoing request with standard HTTP headers and cookies, then sends it through its
 * own QUICNetworkInterceptor on a copy of the chain instead of calling proceed. The cookie jar is
 * used on both sides of one call: cookies are loaded for the request URL before sending, and the
 * response headers are handed back to it for the same URL afterwards. It undoes gzip only when it
 * asked for gzip itself, and the returned response points at the caller's original request rather
 * than the rebuilt one.
 */
package com.tencent.qqlive.modules.vb.tquic.impl;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.internal.Util;
import okhttp3.internal.Version;
import okhttp3.internal.http.HttpHeaders;
import okhttp3.internal.http.RealInterceptorChain;
import okhttp3.internal.http.RealResponseBody;

import java.io.IOException;
import java.util.List;

import okio.GzipSource;
import okio.Okio;

public class HeaderCookieInterceptor implements Interceptor {
    private final CookieJar cookieJar;
    private QUICNetworkInterceptor networkInterceptor;

    public HeaderCookieInterceptor(CookieJar cookieJar) {
        this.cookieJar = cookieJar;
        // Built once with a null argument and reused for every call; intercept hands the rebuilt
        // request to it in place of chain.proceed.
        networkInterceptor = new QUICNetworkInterceptor(null);
    }

    /**
     * Headers taken from the body always overwrite whatever the caller set, while host and
     * connection are added only when the original request lacks them.
     */
    private void addRequestHeaders(Request request, Request.Builder builder,
                                   RequestBody requestBody) throws IOException {
        if (requestBody != null) {
            MediaType contentType = requestBody.contentType();
            if (contentType != null) {
                builder.header("content-type", contentType.toString());
            }
            long contentLength = requestBody.contentLength();
            // -1 means the length is unknown, so only one of content-length or transfer-encoding
            // survives. A 359-byte body gets content-length: 359 and no transfer-encoding, and an
            // unknown length gets chunked and no content-length.
            if (contentLength != -1) {
                builder.header("content-length", Long.toString(contentLength));
                builder.removeHeader("transfer-encoding");
            } else {
                builder.header("transfer-encoding", "chunked");
                builder.removeHeader("content-length");
            }
        }
        if (request.header("host") == null) {
            builder.header("host", Util.hostHeader(request.url(), false));
        }
        if (request.header("connection") == null) {
            builder.header("connection", "Keep-Alive");
        }
    }

    /**
     * Joins only names and values, so cookies a=1 and b=2 give "a=1; b=2"; cookie attributes are
     * not sent.
     */
    private String cookieHeader(List<Cookie> cookies) {
        StringBuilder cookieHeader = new StringBuilder();
        for (int i = 0, size = cookies.size(); i < size; i++) {
            if (i > 0) {
                cookieHeader.append("; ");
            }
            Cookie cookie = cookies.get(i);
            cookieHeader.append(cookie.name()).append('=').append(cookie.value());
        }
        return cookieHeader.toString();
    }

    private String requestPath(HttpUrl url) {
        String file = url.toString();
        // 跳过 scheme:// 后查找第一个/
        int schemeEnd = file.indexOf('/', url.scheme().length() + 3);
        return file.substring(schemeEnd);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request userRequest = chain.request();
        Request.Builder requestBuilder = userRequest.newBuilder();
        RequestBody body = userRequest.body();
        addRequestHeaders(userRequest, requestBuilder, body);
        boolean transparentGzip = false;
        // Gzip is requested, and later undone, only when the caller set neither accept-encoding
        // nor range, so a caller asking for its own encoding or a byte range gets a body that is
        // not decompressed here.
        if (userRequest.header("accept-encoding") == null && userRequest.header("range") == null) {
            transparentGzip = true;
            requestBuilder.header("accept-encoding", "gzip");
        }
        List<Cookie> cookies = cookieJar.loadForRequest(userRequest.url());
        if (!cookies.isEmpty()) {
            requestBuilder.header("cookie", cookieHeader(cookies));
        }
        if (userRequest.header("user-agent") == null) {
            requestBuilder.header("user-agent", Version.userAgent());
        }
        if (userRequest.url() != null && userRequest.url().pathSize() != 0) {
            requestBuilder.header(":path", requestPath(userRequest.url()));
        }
        // 封装一下interceptor添加上自己的request， 需要中带上requestBuilder发送出去
        RealInterceptorChain realInterceptorChain = InterceptorChainUtils.copyChainWithRequest(chain, requestBuilder.build());
        Response networkResponse = networkInterceptor.intercept(realInterceptorChain);
        // Cookies are stored from the raw network headers, before any gzip headers are stripped.
        HttpHeaders.receiveHeaders(cookieJar, userRequest.url(), networkResponse.headers());
        Response.Builder responseBuilder = networkResponse.newBuilder()
                .request(userRequest);
        if (transparentGzip
                && "gzip".equalsIgnoreCase(networkResponse.header("Content-Encoding"))
                && HttpHeaders.hasBody(networkResponse)) {
            // The body is decompressed lazily as it is read. Content-Encoding and content-length
            // are dropped because the length no longer matches, hence the -1 (unknown) length
            // below.
            GzipSource responseBody = new GzipSource(networkResponse.body().source());
            Headers strippedHeaders = networkResponse.headers().newBuilder()
                    .removeAll("Content-Encoding")
                    .removeAll("content-length")
                    .build();
            responseBuilder.headers(strippedHeaders);
            String contentType = networkResponse.header("content-type");
            responseBuilder.body(new RealResponseBody(contentType, -1L, Okio.buffer(responseBody)));
        }
        return responseBuilder.build();
    }
}
