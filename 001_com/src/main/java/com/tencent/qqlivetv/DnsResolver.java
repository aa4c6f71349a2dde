package com.tencent.qqlivetv;

import java.net.InetAddress;
import java.util.List;

/**
 * Resolves host names for the app's network stack (HttpDNS); null means "not known here".
 */
public interface DnsResolver {
    List<InetAddress> lookup(String hostname);

    /**
     * Addresses remembered from earlier lookups, used when the live lookups fail.
     */
    default List<InetAddress> cacheLookup(String hostname) {
        return null;
    }
}
