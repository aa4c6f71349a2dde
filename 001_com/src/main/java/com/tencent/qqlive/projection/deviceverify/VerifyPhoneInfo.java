/*
 * Immutable description of a phone awaiting verification, built from the guid, nick and vuserid of
 * a verify_device message. Its key, derived from guid and vuserid, is what VerifyDeviceEvent uses
 * to match a user's reply to the pending request.
 */
package com.tencent.qqlive.projection.deviceverify;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.tencent.qqlive.projection.utils.ProjectionUtil;

import java.io.Serializable;

/**
 * 需要验证设备的手机信息
 */
@Keep
public class VerifyPhoneInfo implements Serializable {
    @SerializedName("phone_guid")
    public final String guid;
    @SerializedName("nick")
    public final String nick;
    @SerializedName("vuserid")
    public final String vuserid;
    /**
     * Computed once in the constructor. nick is not part of it, so requests that differ only in
     * nick share a key.
     */
    public final String key;

    public VerifyPhoneInfo(String guid, String nick, String vuserid) {
        this.guid = guid;
        this.nick = nick;
        this.vuserid = vuserid;
        this.key = ProjectionUtil.createKey(guid, vuserid);
    }

    @Override
    public String toString() {
        return "VerifyPhoneInfo{" +
                "guid='" + guid + '\'' +
                ", nick='" + nick + '\'' +
                ", vuserid='" + vuserid + '\'' +
                ", key='" + key + '\'' +
                '}';
    }
}
