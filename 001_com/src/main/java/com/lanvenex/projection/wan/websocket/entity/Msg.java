/*
 * Gson-mapped message with a sequence number, operation and type, plus optional auth, device,
 * volume, video and clarity payloads. Fields are public, and any field missing from the JSON keeps
 * its Java default.
 */
package com.lanvenex.projection.wan.websocket.entity;

import androidx.annotation.Keep;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.lanvenex.icbase.data.PhoneInfo;
import com.lanvenex.icbase.data.TvInfo;
import com.lanvenex.projection.common.entity.ClarityInfo;
import com.lanvenex.projection.common.entity.VideoInfo;
import com.lanvenex.projection.common.entity.Volume;

@Keep
public class Msg {
    public long seq;
    public String op;
    public String type;
    public int offset;
    public JsonObject auth;
    /**
     * Gson maps this field to the JSON name direct_msg, and deltaVolume below to delta_volume.
     */
    @SerializedName("direct_msg")
    public String directMsg;
    public String scene;
    public PhoneInfo phone;
    public TvInfo tv;
    public Volume volume;
    @SerializedName("delta_volume")
    public int deltaVolume;

    public VideoInfo video;
    public ClarityInfo clarity;
}
