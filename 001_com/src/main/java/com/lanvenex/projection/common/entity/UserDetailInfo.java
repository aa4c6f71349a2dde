/*
 * Serializable account record nested in PhoneInfo.user. @SerializedName maps access_token and
 * is_vip to their fields, and the other fields use their Java names as JSON keys.
 */
package com.lanvenex.projection.common.entity;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

// 腾讯视频用户信息
@Keep
public class UserDetailInfo implements Serializable {

    // 登录成功后获取到的access token
    @SerializedName("access_token")
    public String accessToken;

    // 用户会话
    public String vusession;

    // 用户的昵称
    public String nick;

    // 帐号类型(QQ/WX等)
    public String type;

    // 是否是vip账号
    @SerializedName("is_vip")
    public boolean isVip;

    // 用户的uin信息
    public String uin;

    // 用户的头像信息
    public String avatar;

    // wx类型需要存的openid值
    public String openid;

    // qq appid值
    public String appid;

    public String skey;

    // 登录成功后获取的VUid
    public String vuserid;
}
