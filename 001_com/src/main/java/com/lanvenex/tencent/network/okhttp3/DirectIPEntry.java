package com.lanvenex.tencent.network.okhttp3;

import android.text.TextUtils;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Dns;

/**
 * Pins one domain to a known IP, handed on to OkHttp as the client's Dns: a lookup of the domain
 * gives the IP first, and with fallback the system's addresses after it; other hosts resolve as
 * usual.
 */
public class DirectIPEntry implements Dns {
    private final String mIp;
    private final String mDomain;
    private final boolean mFallback;

    public DirectIPEntry(String ip, String domain, boolean fallback) {
        mIp = ip;
        mDomain = domain;
        mFallback = fallback;
    }

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        if (TextUtils.isEmpty(mIp) || hostname == null || !hostname.equalsIgnoreCase(mDomain)) {
            return Dns.SYSTEM.lookup(hostname);
        }
        List<InetAddress> addresses = new ArrayList<>();
        // An IP literal resolves without a DNS query; the domain is kept as the host name.
        addresses.add(InetAddress.getByAddress(hostname, InetAddress.getByName(mIp).getAddress()));
        if (mFallback) {
            try {
                for (InetAddress address : Dns.SYSTEM.lookup(hostname)) {
                    if (!addresses.contains(address)) {
                        addresses.add(address);
                    }
                }
            } catch (UnknownHostException e) {
                // the pinned IP alone is used
            }
        }
        return addresses;
    }
}
