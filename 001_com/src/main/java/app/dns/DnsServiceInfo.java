/*
 * Mutable record of the address, port, service type, instance name and properties that
 * JmDnsManager turns into one JmDNS registration.
 */
package app.dns;

import java.util.Map;

public class DnsServiceInfo {
    public String ip;
    public int port;
    public String serviceType;
    public String serverName;
    public Map<String, String> properties;

    @Override
    public String toString() {
        return "MulticastDNSServiceInfo{" +
                "ip='" + ip + '\'' +
                ", port=" + port +
                ", name='" + serverName + '\'' +
                ", type='" + serviceType + '\'' +
                ", props=" + properties +
                '}';
    }
}
