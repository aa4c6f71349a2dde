package com.tencent.qqlive.mediaplayer.http.volley.toolbox;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

import okhttp3.Dns;

/**
 * Resolves host names through the app's resolver first, and through the system when it has no answer.
 */
public class AppHttpDns implements Dns {

    public interface DnsResolver {
        List<InetAddress> lookup(String host);
    }

    private final DnsResolver mResolver;

    public AppHttpDns(DnsResolver resolver) {
        mResolver = resolver;
    }

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        List<InetAddress> addresses = mResolver == null ? null : mResolver.lookup(hostname);
        if (addresses == null || addresses.isEmpty()) {
            return Dns.SYSTEM.lookup(hostname);
        }
        return addresses;
    }
}
