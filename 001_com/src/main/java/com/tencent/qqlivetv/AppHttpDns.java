/*
 * Resolves hostnames for OkHttp in three tiers: the pluggable DnsResolver's live lookup, then the
 * system resolver, then the DnsResolver's cache. It returns the first tier's result that is a
 * non-empty list, and the resolver can be swapped at any time through the setter.
 */
package com.tencent.qqlivetv;

import okhttp3.Dns;
import com.tencent.qqlivetv.tvnetwork.internals.logger.TvNetworkLog;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.List;

public class AppHttpDns implements Dns {
    private DnsResolver mDnsResolver;

    public AppHttpDns( DnsResolver dnsResolver ) {
        mDnsResolver = dnsResolver;
    }

    public DnsResolver getDnsResolver() {
        return mDnsResolver;
    }

    @Override
    public List<InetAddress> lookup( String hostname ) throws UnknownHostException {
        TvNetworkLog.d( "NetWork.Dns", "AppHttpDns lookup hostname:" + hostname );

        if ( hostname == null ) {
            throw new UnknownHostException( "hostname == null" );
        }

        // Reads the field once so every tier of this lookup uses the same resolver, even if
        // setDnsResolver runs in the meantime.
        DnsResolver dnsResolver = mDnsResolver;
        List<InetAddress> addresses = null;

        if ( dnsResolver != null ) {
            addresses = dnsResolver.lookup( hostname );

            if ( addresses != null && !addresses.isEmpty() ) {
                return addresses;
            }
        }

        TvNetworkLog.i( "NetWork.Dns", "AppHttpDns fallback to system, hostname:" + hostname );

        // A system failure is swallowed here so the cache tier still gets a chance.
        try {
            addresses = SYSTEM.lookup( hostname );
        } catch ( UnknownHostException e ) {
            addresses = null;
        }

        if ( addresses != null && !addresses.isEmpty() ) {
            return addresses;
        }

        if ( dnsResolver != null ) {
            TvNetworkLog.i( "NetWork.Dns", "AppHttpDns fallback to cache, hostname:" + hostname );

            addresses = dnsResolver.cacheLookup( hostname );

            if ( addresses != null && !addresses.isEmpty() ) {
                return addresses;
            }
        }

        // Only a null hostname throws; when every tier comes up empty, the caller gets an empty
        // list instead of UnknownHostException.
        return Collections.emptyList();
    }

    public void setDnsResolver( DnsResolver dnsResolver ) {
        mDnsResolver = dnsResolver;
    }
}
