/*
 * Holds one barrage message as Gson parses it: the sender's id and avatar, the message text, VIP
 * flags and level, and the bubble image fields, with snake_case JSON keys mapped by
 * SerializedName.
 */
package com.lanvenex.projection.common.entity;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class BarrageInfo {
    @SerializedName("is_vip")
    public boolean isVip;
    @SerializedName("is_annual_vip")
    public boolean isAnnualVip;
    @SerializedName("vip_level")
    public int vipLevel;
    @SerializedName("bubble_pic")
    public String bubblePic;
    @SerializedName("bubble_background")
    public String bubbleBackground;
    public long id;
    public String avatar;
    public String msg;
}
