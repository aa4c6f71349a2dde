/*
 * Contract for a host-keyed DNS cache: query by host with an IPv6 preference flag, store an entry,
 * or remove a host.
 */
package app.delegate;

import java.util.List;

import dnscache.DnsCacheEntry;

public interface CacheDelegate {

    List<DnsCacheEntry> query(boolean ipv6Priority, String host);

    void put(DnsCacheEntry cacheEntry);

    void remove(String host);
}
