/*
 * Holds one account's login and identity values as public string fields. A nested holder keeps the
 * previous login's channel, openid and user id. Each type's toString joins its fields into
 * comma-separated key=value text.
 */
package com.lanvenex.video.logic.account;

public class AccountItem {
    public String ktLogin;   // 登录方式
    public String vuserid;  // 用户id
    public String vuSession; // 用户签名
    public String openId;    // QQ openid
    public String accessToken; // QQ accesstoken
    public String ktUserid; // 第三方账号对应的ktUserid
    public String mainLogin; // 上次登录通道
    public String logo;      // 昵称logo
    public String nick;       // 昵称
    public String thdAccountName; // 第三方协议内的用户名
    public String thdAccountId;   // 第三方协议提供的账号ID
    public String md5;

    public static class ExpiredLoginInfo {
        public String oldMainLogin;
        public String oldOpenId;
        public String oldvuserid;

        @Override
        public String toString() {
            // The leading comma lets this text be appended directly after another toString result.
            return ",oldMainLogin=" + oldMainLogin + ",oldOpenId=" + oldOpenId
                    + ",oldvuserid=" + oldvuserid;
        }
    }

    @Override
    public String toString() {
        // md5 is left out of this text, while every other field of the class is included.
        return "ktLogin=" + ktLogin + ",vuserid=" + vuserid + ",vuSession=" + vuSession
                + ",openId=" + openId + ",accessToken=" + accessToken
                + ",ktUserid=" + ktUserid + ",mainLogin=" + mainLogin + ",nick=" + nick
                + ",logo=" + logo + ",thdAccountName=" + thdAccountName
                + ",thdAccountId=" + thdAccountId;
    }
}
