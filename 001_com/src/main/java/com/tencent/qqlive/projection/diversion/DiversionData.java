/*
 * Holds the payload of a cast_diversion message. It carries the media ids and titles copied from
 * DLNA metadata, plus this device's id, name, ip and port. toString turns it into Gson JSON, and
 * the title, pid and platform fields are written under snake_case keys.
 */
package com.tencent.qqlive.projection.diversion;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.lanvenex.aiagent.base.utils.JSON;

@Keep
class DiversionData {

    @Override
    public String toString() {
        return JSON.GSON().toJson(this);
    }

    public String id;
    public String name;
    public String ip;
    public int port;
    public String cid;
    @SerializedName("cid_title")
    public String cidTitle;
    public String vid;
    @SerializedName("vid_title")
    public String vidTitle;
    @SerializedName("pid")
    public String pid;
    @SerializedName("pid_title")
    public String pidTitle;
    @SerializedName("from_platform")
    public String fromPlatform;
}
