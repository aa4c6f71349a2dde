package com.tencent.qqlive.mediaplayer.network;

/**
 * One reading of the current connection: its APN (UN_DETECT until read), the WiFi's SSID/BSSID,
 * and for mobile networks the WAP flag, operator code and radio type.
 */
public class NetInfo {
    public APN apn = APN.UN_DETECT;
    public String ssid;
    public String bssid;
    public boolean isWap;
    public String networkOperator;
    public int networkType;
}
