/*
 * Request body asking to run a control operation, with the op name, TV and phone identities, and
 * optional clarity, volume, video or barrage payloads.
 */
package com.lanvenex.projection.wan.https.body.request;

import androidx.annotation.Keep;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.lanvenex.icbase.data.PhoneInfo;
import com.lanvenex.icbase.data.TvInfo;
import com.lanvenex.projection.common.entity.BarrageInfo;
import com.lanvenex.projection.common.entity.ClarityInfo;
import com.lanvenex.projection.common.entity.VideoInfo;
import com.lanvenex.projection.common.entity.Volume;

@Keep
public class PermissionReq {
    public String type;
    public String scene;
    /**
     * Serialized as proto_version, preset to 2.0.0.
     */
    @SerializedName("proto_version")
    public String protoVersion = "2.0.0";

    public TvInfo tv;
    public PhoneInfo phone;
    public String op;
    /**
     * A raw JsonObject, so auth data enters the body without a fixed schema.
     */
    public JsonObject auth;
    public ClarityInfo clarity;
    public Volume volume;
    public VideoInfo video;
    public BarrageInfo barrage;

}
