package com.lanvenex.lib.renbelix;

import java.io.Serializable;

/**
 * The server's answer to the time check: its time, the client's public IP and area, the random
 * key, and the details of the IP the client was seen from (and of the extra one).
 */
public class ServerTimeInfo implements Serializable {
    public long serverTime;
    public long latestServerTime;
    public String clientIp;
    public String randomKey;
    public String areaId;
    public IPDetail ipDetail;
    public IPDetail extraIpDetail;
}
