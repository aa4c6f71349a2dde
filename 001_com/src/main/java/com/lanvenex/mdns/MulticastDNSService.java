/*
 * Wraps a JmDNS instance bound to one IP address that registers a single service with a type,
 * name, port and TXT properties, and tears it down again. start and stop set and clear mJmDNS and
 * mServiceInfo together. start calls stop first if already active, and again when registration
 * fails, so no half-started instance remains.
 */
package com.lanvenex.mdns;

import com.lanvenex.icbase.log.ICLog;

import java.io.IOException;
import java.net.InetAddress;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceInfo;

public class MulticastDNSService {
    public static final String TAG = "mDnsService";
    public JmDNS mJmDNS;
    public ServiceInfo mServiceInfo;

    public boolean start(MulticastDNSServiceInfo info) {
        if (info != null) {
            if (mJmDNS != null) {
                stop();
            }
            try {
                // If the address cannot be resolved or JmDNS cannot be created, the method returns
                // false and mJmDNS stays null.
                mJmDNS = JmDNS.create(InetAddress.getByName(info.ip));
            } catch (IOException e) {
                ICLog.e(TAG, "create mDnsService fail:" + e.getMessage());
                return false;
            }
            // Weight 0 and priority 100 become the SRV record fields of the advertised service.
            mServiceInfo = ServiceInfo.create(info.type, info.name, info.port, 0, 100, info.props);
            try {
                mJmDNS.registerService(mServiceInfo);
                ICLog.i(TAG, "service:" + "\tdomain: " + mServiceInfo.getDomain()
                        + " key: " + mServiceInfo.getKey()
                        + " name: " + mServiceInfo.getName()
                        + " type: " + mServiceInfo.getType()
                        + " protocol: " + mServiceInfo.getProtocol()
                );
                return true;
            } catch (IOException e) {
                ICLog.e(TAG, "registerService fail:" + e.getMessage());
                stop();
                return false;
            }
        }
        return false;
    }

    /**
     * Returns false only when unregistering or closing throws, in which case both fields keep
     * their values; returns true when nothing was started.
     */
    public boolean stop() {
        if (mJmDNS != null) {
            try {
                mJmDNS.unregisterAllServices();
                mJmDNS.close();
                mJmDNS = null;
                mServiceInfo = null;
                ICLog.i(TAG, "service stop");
            } catch (Exception e) {
                ICLog.e(TAG, "stop fail:" + e.getMessage());
                return false;
            }
        } else {
            ICLog.e(TAG, "mJmDNS not started");
        }
        return true;
    }
}
