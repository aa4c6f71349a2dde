package com.tencent.qqlivetv.modules.ott.network;

import java.io.InputStream;
import java.util.Collections;
import java.util.Map;

import http.Headers2;

/**
 * Data and headers returned from the network for a TV request; the TV side counterpart of the
 * volley NetworkResponse.
 */
public class TVNetworkResponse {
    /** The HTTP status code. */
    public final int statusCode;

    /** Raw data from this response. */
    public final byte[] data;

    /** Body stream, for requests that read the body themselves. */
    public final InputStream inputStream;

    /** Response headers, one value per name. */
    public final Map<String, String> headers;

    /** All response headers. */
    public final Headers2 allHeaders;

    /** True if the server returned a 304 (Not Modified). */
    public final boolean notModified;

    public String message;

    public TVNetworkResponse(int statusCode, byte[] data, InputStream inputStream, Map<String, String> headers,
            Headers2 allHeaders, boolean notModified, String message) {
        this.statusCode = statusCode;
        this.data = data == null ? new byte[]{} : data;
        this.inputStream = inputStream;
        this.headers = headers == null ? Collections.<String, String>emptyMap() : headers;
        this.allHeaders = allHeaders == null ? Headers2.empty() : allHeaders;
        this.notModified = notModified;
        this.message = message;
    }

    public TVNetworkResponse(int statusCode, byte[] data, InputStream inputStream, Headers2 allHeaders,
            boolean notModified, String message) {
        this(statusCode, data, inputStream, toHeaderMap(allHeaders), allHeaders, notModified, message);
    }

    private static Map<String, String> toHeaderMap(Headers2 allHeaders) {
        if (allHeaders == null) {
            return null;
        }
        Map<String, String> headerMap = new java.util.TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        for (http.Header2 header : allHeaders) {
            headerMap.put(header.getName(), header.getValue());
        }
        return headerMap;
    }
}
