// Stand-in for the player SDK's TVKUserInfo: the viewer's login and VIP state, as the app sets it.
package com.tencent.qqlive.tvkplayer.api;

import java.util.HashMap;
import java.util.Map;

/** The viewer's account data as the app sets it; every value is read back unchanged. */
public class TVKUserInfo {

    public enum LoginType {
        OTHERS, LOGIN_QQ, LOGIN_WX
    }

    public enum VipType {
        NONE, TENCENT_VIDEO, SUPPLEMENT_CARD
    }

    private String uin = "";
    private String loginCookie = "";
    private String vUserId;
    private String wxOpenID;
    private String openId;
    private String accessToken;
    private String oauthConsumeKey;
    private String pf;
    private boolean vip;
    private LoginType loginType = LoginType.OTHERS;
    private VipType vipType = VipType.NONE;
    private Map<String, String> cdnHttpHeader = new HashMap<>();

    public TVKUserInfo() {
    }

    public String getUin() {
        return uin;
    }

    public void setUin(String uin) {
        this.uin = uin;
    }

    public String getLoginCookie() {
        return loginCookie;
    }

    public void setLoginCookie(String loginCookie) {
        this.loginCookie = loginCookie;
    }

    public String getVUserId() {
        return vUserId;
    }

    public void setVUserId(String vUserId) {
        this.vUserId = vUserId;
    }

    public String getWxOpenID() {
        return wxOpenID;
    }

    public String getOpenId() {
        return openId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getOauthConsumeKey() {
        return oauthConsumeKey;
    }

    public String getPf() {
        return pf;
    }

    /** The QQ open-platform login: open id, access token, the app id it was issued to, and pf. */
    public void setOpenApi(String openId, String accessToken, String oauthConsumeKey, String pf) {
        this.openId = openId;
        this.accessToken = accessToken;
        this.oauthConsumeKey = oauthConsumeKey;
        this.pf = pf;
    }

    public boolean isVip() {
        return vip;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }

    public LoginType getLoginType() {
        return loginType;
    }

    public void setLoginType(LoginType loginType) {
        this.loginType = loginType;
    }

    public VipType getVipType() {
        return vipType;
    }

    public Map<String, String> getCdnHttpHeader() {
        return cdnHttpHeader;
    }
}
