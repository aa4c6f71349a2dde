// Stand-in for the multi-screen (phone-to-TV) device server SDK: the start settings that
// MultiScreenManager.readConfig fills from the stored TCP and device-find preferences.
package com.tencent.qqlivetv.model.multiscreen.logic;

public class MultiScreenConfig {
    public int tcpSelectTimeout;
    public int tcpConnectTimeout;
    public int tcpSendTimeout;
    public int tcpRecvTimeout;
    public int tcpMaxRtyTimes;

    public String deviceFindSsdpIP;
    public int deviceFindSsdpPort;
    public int deviceFindSearchTimeout;
    public int deviceFindExpireTime;
    public String deviceFindDeviceType;
    public int deviceFindCycleInterval;
    public int deviceFindUDPSendTimes;
    public int deviceFindUDPSendInterval;
}
