/*
 * Holds the phone user's account data received for projection, with Gson keys fixed by
 * SerializedName. toPhoneInfo maps part of it into a PhoneInfo with a nested UserDetailInfo, and
 * toString renders the whole object as JSON. String fields default to empty, except appName and
 * alsara, which stay null unless set.
 */
package com.lanvenex.projection.lan.model;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.lanvenex.aiagent.base.utils.JSON;
import com.lanvenex.icbase.data.PhoneInfo;
import com.lanvenex.icbase.data.UserDetailInfo;
import com.lanvenex.icbase.log.ICLog;

/**
 * 投屏所用的用户信息
 */
@Keep
public class ProjectionUserInfo {

    /**
     * 手机的 GUID
     */
    @SerializedName("ph_guid")
    public String phGuid = "";

    @SerializedName("appid")
    public String appid = "";

    @SerializedName("kt_login")
    public String ktLogin = "";

    @SerializedName("kt_license_account")
    public String ktLicenseAccount = "";

    @SerializedName("kt_nick_name")
    public String ktNickName = "";

    @SerializedName("kt_userid")
    public String ktUserId = "";

    @SerializedName("license_account")
    public String licenseAccount = "";

    @SerializedName("license_owner")
    public String licenseOwner = "";

    /**
     * 登录账号类型
     */
    @SerializedName("main_login")
    public String mainLogin = "";

    @SerializedName("openid")
    public String openid = "";

    @SerializedName("nick")
    public String nick = "";

    @SerializedName("face")
    public String face = "";

    @SerializedName("access_token")
    public String accessToken = "";

    @SerializedName("vuserid")
    public String vuserid = "";

    @SerializedName("vusession")
    public String vusession = "";

    @SerializedName("oauth_consumer_key")
    public String oauthConsumerKey = "";

    @SerializedName("app_name")
    public String appName;
    /**
     * This field has no SerializedName, so its JSON key is "alsara".
     */
    public String alsara;

    public ProjectionUserInfo() {

    }

    /**
     * Copies guid, app name, alsara and the login, nick, avatar and token fields. The kt_ fields,
     * license_account, license_owner and oauth_consumer_key are not carried over. mainLogin goes
     * into user.type and face into user.avatar.
     */
    public PhoneInfo toPhoneInfo() {
        PhoneInfo phoneInfo = new PhoneInfo();
        ICLog.i("Msg", "addPhoneInfo: guid=" + this.phGuid + ", appName=" + this.appName);
        phoneInfo.guid = this.phGuid;

        // Makes sure user is non-null before its fields are written.
        if (phoneInfo.user == null) {
            phoneInfo.user = new UserDetailInfo();
        }

        phoneInfo.user.appid = this.appid;
        phoneInfo.user.openid = this.openid;
        phoneInfo.user.type = this.mainLogin;
        phoneInfo.user.nick = this.nick;
        phoneInfo.user.avatar = this.face;

        phoneInfo.user.accessToken = this.accessToken;
        phoneInfo.user.vuserid = this.vuserid;
        phoneInfo.user.vusession = this.vusession;
        // isTrust is set to -1 here and is not taken from this object.
        phoneInfo.user.isTrust = -1;

        phoneInfo.appName = this.appName;
        phoneInfo.alsara = this.alsara;

        return phoneInfo;
    }

    @Override
    public String toString() {
        // The JSON keys come from SerializedName, not from the Java field names.
        return JSON.GSON().toJson(this);
    }
}
