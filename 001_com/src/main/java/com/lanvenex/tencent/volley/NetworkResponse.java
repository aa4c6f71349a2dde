package com.lanvenex.tencent.volley;

import android.text.TextUtils;

import com.tencent.qqlivetv.tvnetwork.internals.logger.TvNetworkLog;
import com.tencent.qqlivetv.tvnetwork.protocol.HttpStackType;

import java.io.Closeable;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.internal.Util;
import app.network2.RequestTimeMeter;
import http.Header2;
import http.Headers2;

/**
 * Holds either a byte body or a stream body, and keeps headers in two forms: a case-insensitive
 * map with one value per name, and the full Headers2 list.
 */
public class NetworkResponse implements Closeable {
    /**
     * Creates a new network response.
     * @param statusCode the HTTP status code
     * @param data Response body
     * @param headers Headers returned with this response, or null for none
     * @param notModified True if the server returned a 304 and the data was already in cache
     */
    @Deprecated
    public NetworkResponse(int statusCode, byte[] data, Map<String, String> headers,
            boolean notModified, final String message) {
        // Legacy map-based constructors build the full header list from the map, so a repeated
        // header can never be recovered from these.
        this(statusCode, data, null, headers, toAllHeader(headers), notModified, message);
    }

    /**
     * Creates a new network response.
     * @param statusCode the HTTP status code
     * @param data Response body
     * @param headers Headers returned with this response, or null for none
     * @param notModified True if the server returned a 304 and the data was already in cache
     */
    @Deprecated
    public NetworkResponse(int statusCode, byte[] data, Map<String, String> headers,
            boolean notModified) {
        this(statusCode, data, null, headers, toAllHeader(headers), notModified,  "");
    }

    /**
     * Creates a new network response.
     * @param statusCode the HTTP status code
     * @param inputStream Response body
     * @param headers Headers returned with this response, or null for none
     * @param notModified True if the server returned a 304 and the data was already in cache
     */
    @Deprecated
    public NetworkResponse(int statusCode, InputStream inputStream, Map<String, String> headers, boolean notModified) {
        this(statusCode, null, inputStream, headers, toAllHeader(headers), notModified, "");
    }

    /**
     * Creates a new network response.
     * @param statusCode the HTTP status code
     * @param inputStream Response body
     * @param headers Headers returned with this response, or null for none
     * @param notModified True if the server returned a 304 and the data was already in cache
     */
    @Deprecated
    public NetworkResponse(int statusCode, InputStream inputStream, Map<String, String> headers, boolean notModified, final String message) {
        this(statusCode, null, inputStream, headers, toAllHeader(headers), notModified, message);
    }


    /**
     * Headers2-based constructors derive the map from the full list.
     */
    public NetworkResponse(int statusCode, byte[] data ,Headers2 headers, boolean notModified) {
        this(statusCode, data, null, toHeaderMap(headers), headers, notModified, "");
    }

    public NetworkResponse(int statusCode, byte[] data ,Headers2 headers, boolean notModified, final String message) {
        this(statusCode, data, null, toHeaderMap(headers), headers, notModified, message);
    }

    public NetworkResponse(int statusCode, InputStream inputStream, Headers2 headers, boolean notModified) {
        this(statusCode, null, inputStream, toHeaderMap(headers), headers, notModified, "");
    }

    public NetworkResponse(int statusCode, InputStream inputStream, Headers2 headers, boolean notModified, final String message) {
        this(statusCode, null, inputStream, toHeaderMap(headers), headers, notModified, message);
    }

    /**
     * Null stays null so the private constructor substitutes Headers2.empty().
     */
    private static Headers2 toAllHeader(Map<String, String> headers) {
        if (headers == null) {
            return null;
        }

        if (headers.isEmpty()) {
            return Headers2.empty();
        }

        Headers2.Builder builder = new Headers2.Builder(headers.size());
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            builder.add(entry.getKey(), entry.getValue());
        }

        return builder.build();
    }

    /**
     * Null stays null so the private constructor substitutes an empty map.
     */
    private static Map<String, String> toHeaderMap(Headers2 allHeaders) {
        if (allHeaders == null) {
            return null;
        }

        if (allHeaders.isEmpty()) {
            return Collections.emptyMap();
        }

        // Use case-insensitive (TreeMap.CASE_INSENSITIVE_ORDER) sorted map.
        Map<String, String> headerMap = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        // On duplicate names the last value wins, since the map keeps one value per
        // case-insensitive name; "Set-Cookie: a" then "set-cookie: b" leaves only "b".
        for (Header2 header: allHeaders) {
            headerMap.put(header.getName(), header.getValue());
        }
        return headerMap;
    }

    /**
     * Body, stream, headers and allHeaders are never null after construction; message may still be
     * null.
     */
    private NetworkResponse(int statusCode, byte[] data, InputStream inputStream, Map<String, String> headers,
            Headers2 allHeaders, boolean notModified, final String message) {
        this.statusCode = statusCode;
        // A stream-backed response therefore has a zero-length data array, not null.
        this.data = data == null ? new byte[]{} : data;
        this.inputStream = inputStream;
        this.headers = headers == null ? Collections.<String, String>emptyMap() : headers;
        this.allHeaders = allHeaders == null ? Headers2.empty() : allHeaders;
        this.notModified = notModified;
        this.message = message;
    }

    /**
     * Creates a new network response.
     * @param data Response body
     */
    public NetworkResponse(byte[] data) {
        this(HttpURLConnection.HTTP_OK, data, Collections.<String, String>emptyMap(), false, "");
    }

    /**
     * Creates a new network response.
     * @param data Response body
     * @param headers Headers returned with this response, or null for none
     */
    public NetworkResponse(byte[] data, Map<String, String> headers) {
        this(HttpURLConnection.HTTP_OK, data, headers, false, "");
    }

    /**
     * Only the stream is released; calling this on a byte-backed response does nothing.
     */
    @Override
    public void close() {
        if (inputStream != null) {
            Util.closeQuietly(inputStream);
        }
    }
    /** The HTTP status code. */
    public final int statusCode;

    /** Raw data from this response. */
    public final byte[] data;

    /** Raw data from this response. */
    public final InputStream inputStream;

    /** Response headers. */
    public final Map<String, String> headers;

    /** Response headers. */
    public final Headers2 allHeaders;

    /** True if the server returned a 304 (Not Modified). */
    public final boolean notModified;

    public String message;

    /**
     * To get date size, if data length is unknown, try to read from response header.
     */
    public int contentLength() {
        // A zero-length body falls through to the header, so a stream response reports
        // Content-Length.
        if (data != null && data.length > 0) {
            return data.length;
        }

        // The lookup uses the lowercase name; a missing or non-numeric header is logged and yields
        // 0.
        final String contentLength = allHeaders.getValue("content-length");
        try {
            return Integer.parseInt(contentLength);
        } catch (NumberFormatException e) {
            TvNetworkLog.i("NetWork", "response content length invalid." + contentLength, e);
            return 0;
        }
    }

    /**
     * get header value safe, if not found we will return the default value
     *
     * @param key          header key
     * @param defaultValue default value if not found, can be null
     * @return header value
     */
    public String getHeaderValueSafe(final String key, final String defaultValue) {
        // With the case-insensitive map the key's case does not matter; with a legacy caller's map
        // it may.
        if (headers != null && !headers.isEmpty() && headers.containsKey(key)) {
            return headers.get(key);
        }
        return defaultValue;
    }

    private HttpStackType stackType = HttpStackType.UNKNOWN;

    public HttpStackType getHttpStackType() {
        return stackType;
    }

    /**
     * -1 means the protocol was never set.
     */
    private int respProtocol = -1;

    public int getRespProtocol() {
        return respProtocol;
    }

    public NetworkResponse setHttpStackType(HttpStackType stackType) {
        this.stackType = stackType;
        return this;
    }

    public NetworkResponse setRespProtocol(int respProtocol) {
        this.respProtocol = respProtocol;
        return this;
    }

    /**
     * The time meter of the request this response answers, handed on by NetworkDispatcher once
     * the response is parsed.
     */
    private RequestTimeMeter requestTimeMeter;

    public NetworkResponse setRequestTimeMeter(RequestTimeMeter requestTimeMeter) {
        this.requestTimeMeter = requestTimeMeter;
        return this;
    }

    /**
     * Null means not parsed yet; an absent header is not cached and is checked again on each call.
     */
    private Integer mQRet = null;

    /**
     * 获取自定义错误码头 Q-Ret 的值
     */
    public Integer getQRet() {
        if (mQRet != null) {// 已经解析过的可以缓存下来，下次就不需要再解析了
            return mQRet;
        }
        if (headers == null || headers.isEmpty() || !headers.containsKey("Q-Ret")) {
            return null;
        }

        String qRetValue = headers.get("Q-Ret");

        if (TextUtils.isEmpty(qRetValue)) {// Q-Ret 的值为空
            // 65539 is used both for an empty value and for a non-numeric value, so the two cannot
            // be told apart.
            mQRet = 65539;
            return mQRet;
        }

        if ("0".equals(qRetValue)) {// Q-Ret 的值为 "0"
            mQRet = 0;
            return mQRet;
        }

        try {
            mQRet = Integer.parseInt(qRetValue);
        } catch (NumberFormatException e) {
            mQRet = 65539;
        }

        return mQRet;
    }
}
