package com.lanvenex.tencent.okhttp3.internal.framed;

/**
 * The kind of frame a header block arrived in (the framed protocol's SPDY frames, or an HTTP/2
 * HEADERS frame). The served okhttp 3.14 has no such type: its HTTP/2 reader only has the last.
 */
public enum HeadersMode {
    SPDY_SYN_STREAM,
    SPDY_REPLY,
    SPDY_HEADERS,
    HTTP_20_HEADERS
}
