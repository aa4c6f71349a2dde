package com.tencent.oma.push.command;

/**
 * Settings of the command (projection) push channel: server, business id and the identity written
 * into each message header.
 */
public class CommandConfig {

    private static String host = "";
    private static int port = 0;
    private static String bid = "0";
    private static String uin = "0";
    private static String deviceId = "0";
    private static String appVer = "";

    public static synchronized String getHost() {
        return host;
    }

    public static synchronized void setHost(String host) {
        CommandConfig.host = host;
    }

    public static synchronized int getPort() {
        return port;
    }

    public static synchronized void setPort(int port) {
        CommandConfig.port = port;
    }

    public static synchronized String getBid() {
        return bid;
    }

    public static synchronized void setBid(String bid) {
        CommandConfig.bid = bid;
    }

    public static synchronized String getUin() {
        return uin;
    }

    public static synchronized String getDeviceId() {
        return deviceId;
    }

    public static synchronized void setDeviceId(String deviceId) {
        CommandConfig.deviceId = deviceId;
    }

    public static synchronized String getAppVer() {
        return appVer;
    }
}
