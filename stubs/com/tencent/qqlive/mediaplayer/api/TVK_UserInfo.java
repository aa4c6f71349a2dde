// Stand-in for the older player SDK's TVK_UserInfo: the viewer's login and VIP state, as the app sets it.
package com.tencent.qqlive.mediaplayer.api;

/** The viewer's account data as the app sets it; every value is read back unchanged. */
public class TVK_UserInfo {

    public enum LOGINTYPE {
        OTHERS, LOGIN_QQ, LOGIN_WX
    }

    private String uin = "";
    private String loginCookie = "";
    private String vuserId;
    private String wx_openID;
    private String openId;
    private String accessToken;
    private String oauthConsumeKey;
    private String pf;
    private boolean vip;
    private LOGINTYPE logintype = LOGINTYPE.OTHERS;

    public TVK_UserInfo() {
    }

    public String getUin() {
        return uin;
    }

    public String getLoginCookie() {
        return loginCookie;
    }

    public void setLoginCookie(String loginCookie) {
        this.loginCookie = loginCookie;
    }

    public String getVuserId() {
        return vuserId;
    }

    public String getWx_openID() {
        return wx_openID;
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

    public LOGINTYPE getLogintype() {
        return logintype;
    }

    public void setLogintype(LOGINTYPE logintype) {
        this.logintype = logintype;
    }
}
