/*
 * Deprecated holder for an app key, a version and a channel ID. Every constructor chains to the
 * three-argument one, which passes the channel through d_2.a. The setters store values unchanged
 * and do not use d_2.a.
 */
package com.tencent.tvkbeacon.upload;

import com.tencent.tvkbeacon.event.c.d_2;

@Deprecated
public class TunnelInfo {
    private String appKey;
    private String channelID;
    private String version;

    /**
     * Version and channel default to "".
     */
    public TunnelInfo(String str) {
        this(str, "", "");
    }

    public String getAppKey() {
        return this.appKey;
    }

    public String getChannelID() {
        return this.channelID;
    }

    public String getVersion() {
        return this.version;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setChannelID(String channelID) {
        this.channelID = channelID;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * The channel defaults to "" and is still passed through d_2.a.
     */
    public TunnelInfo(String appKey, String version) {

        this(appKey, version, "");
    }

    public TunnelInfo(String appKey, String version, String channelId) {

        this.appKey = appKey;
        this.version = version;
        this.channelID = d_2.a(channelId);
    }
}
