package com.tencent.qqlive.networksniff.bean;

/**
 * Snapshot of the device's network as NetworkUtil.getNetWorkInfo fills it: connection type,
 * addresses, DHCP values, proxy, VPN and radio flags. Fields keep what was set; unset strings stay
 * null and unset flags false.
 */
public class NetWorkInfo {
    private boolean connected;
    private String internetType;
    private String localIP;
    private String wifiName;
    private int wifiSignalStrength;
    private String netMask;
    private String gateway;
    private String serverAddress;
    private String wifiIp;
    private String wifiIpv6;
    private String cellIp;
    private String cellIpv6;
    private boolean usedVPN;
    private String proxy;
    private boolean ipv6;
    private int mtu;
    private boolean airModeOn;
    private boolean hasSimCard;
    private boolean gprsEnabled;
    private boolean wifiEnabled;

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    /** "wifi", "mobile", "ethernet" or "unknown". */
    public void setInternetType(String internetType) {
        this.internetType = internetType;
    }

    public String getLocalIP() {
        return localIP;
    }

    public void setLocalIP(String localIP) {
        this.localIP = localIP;
    }

    public void setWifiName(String wifiName) {
        this.wifiName = wifiName;
    }

    public void setWifiSignalStrength(int wifiSignalStrength) {
        this.wifiSignalStrength = wifiSignalStrength;
    }

    public void setNetMask(String netMask) {
        this.netMask = netMask;
    }

    public String getGateway() {
        return gateway;
    }

    public void setGateway(String gateway) {
        this.gateway = gateway;
    }

    public void setServerAddress(String serverAddress) {
        this.serverAddress = serverAddress;
    }

    public String getWifiIp() {
        return wifiIp;
    }

    public void setWifiIp(String wifiIp) {
        this.wifiIp = wifiIp;
    }

    public void setWifiIpv6(String wifiIpv6) {
        this.wifiIpv6 = wifiIpv6;
    }

    public void setCellIp(String cellIp) {
        this.cellIp = cellIp;
    }

    public void setCellIpv6(String cellIpv6) {
        this.cellIpv6 = cellIpv6;
    }

    public void setUsedVPN(boolean usedVPN) {
        this.usedVPN = usedVPN;
    }

    /** "host:port" of the system proxy. */
    public String getProxy() {
        return proxy;
    }

    public void setProxy(String proxy) {
        this.proxy = proxy;
    }

    /** Set true when the network has routable IPv6 addresses and no routable IPv4 one. */
    public void setIpv6(boolean ipv6) {
        this.ipv6 = ipv6;
    }

    public void setMTU(int mtu) {
        this.mtu = mtu;
    }

    public void setAirModeOn(boolean airModeOn) {
        this.airModeOn = airModeOn;
    }

    public void setHasSimCard(boolean hasSimCard) {
        this.hasSimCard = hasSimCard;
    }

    public void setGPRSEnabled(boolean gprsEnabled) {
        this.gprsEnabled = gprsEnabled;
    }

    public void setWifiEnabled(boolean wifiEnabled) {
        this.wifiEnabled = wifiEnabled;
    }
}
