package com.tencent.qqlivetv;

/**
 * Holds the app's DnsResolver, registered once HttpDNS is set up.
 */
public class DnsResolverRegistry {
    private static volatile DnsResolver sResolver;

    public static void register(DnsResolver resolver) {
        sResolver = resolver;
    }

    public static DnsResolver get() {
        return sResolver;
    }
}
