/*
 * Carries the extra metadata attached to a DLNA cast: the sender's id and session, media ids and
 * titles, a position, an ip and port, and vuid/vusession. toString renders it as Gson JSON, with
 * snake_case keys for the titles, pid and platform.
 */
package com.tencent.qqlive.projection.diversion;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.lanvenex.aiagent.base.utils.JSON;

@Keep
public class DlnaMetaDataExtra {

    @Override
    public String toString() {
        return JSON.GSON().toJson(this);
    }

    public String id;
    public String sessionId;
    public String cid;
    public String vid;
    @SerializedName("pid")
    public String pid;
    @SerializedName("cid_title")
    public String cidTitle;
    @SerializedName("vid_title")
    public String vidTitle;
    @SerializedName("pid_title")
    public String pidTitle;
    @SerializedName("from_platform")
    public String fromPlatform;
    public int pos;
    /**
     * ip and port are the destination of the LAN send in TriggerPhoneDiversion, while id becomes
     * the guid of the WAN report.
     */
    public String ip;
    public int port;
    public String vuid;
    public String vusession;

}
