package com.tencent.qqlivetv.modules.ott.network;

import java.util.Collections;
import java.util.Map;

/**
 * Data and metadata of a cached response; the TV side counterpart of the volley Cache.Entry.
 */
public class TVCacheEntry {
    /** The data returned from cache. */
    public byte[] data;

    /** ETag for cache coherency. */
    public String etag;

    /** Date of this response as reported by the server. */
    public long serverDate;

    /** TTL for this record. */
    public long ttl;

    /** Soft TTL for this record. */
    public long softTtl;

    /** Immutable response headers as received from server; must be non-null. */
    public Map<String, String> responseHeaders = Collections.emptyMap();
}
