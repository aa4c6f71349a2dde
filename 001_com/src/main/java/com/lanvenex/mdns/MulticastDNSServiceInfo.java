/*
 * Mutable holder of address, port, name, type and properties for one service.
 */
package com.lanvenex.mdns;

import java.util.Map;

public class MulticastDNSServiceInfo {
    public String ip;
    public int port;
    public String name;
    public String type;
    public Map<String, String> props;

}
