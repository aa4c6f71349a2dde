package com.tencent.httpdns;

/**
 * The TTL a cached DNS answer is kept for.
 */
public class TtlHelper {

    /**
     * The TTL set by config for the host, else the answer's own (seconds).
     */
    public static long getTtl(String host, long ttl) {
        Long configured = HttpDnsTtl.get(host);
        return configured != null ? configured : ttl;
    }
}
