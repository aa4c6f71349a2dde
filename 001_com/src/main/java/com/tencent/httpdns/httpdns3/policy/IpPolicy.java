package com.tencent.httpdns.httpdns3.policy;

import com.tencent.httpdns.DefaultIpPolicy;

import java.net.InetAddress;

/**
 * Orders the addresses resolved for a host, the one to try first at the front.
 */
public abstract class IpPolicy {

    private static final IpPolicy DEFAULT_POLICY = new DefaultIpPolicy.FilterIpPolicy();

    /**
     * The policy in force: the default one, which puts first an address not seen failing lately.
     */
    public static IpPolicy getPolicy() {
        return DEFAULT_POLICY;
    }

    public abstract InetAddress[] sort(InetAddress[] input);
}
