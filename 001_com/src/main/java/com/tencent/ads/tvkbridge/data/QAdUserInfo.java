package com.tencent.ads.tvkbridge.data;

public class QAdUserInfo {

    private String uin;

    private String loginCookie;

    private boolean vip;

    private int vipType;

    private String accessToken;

    private String oAuthConsumerKey;

    private String openId;

    private String pf;

    public boolean isVip() {
        return vip;
    }

    public String getUin() {
        return uin;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getOpenId() {
        return openId;
    }

    public Object getOauthConsumeKey() {
        return oAuthConsumerKey;
    }

    public String getPf() {
        return pf;
    }

    public String getLoginCookie() {
        return loginCookie;
    }

    public int getVipType() {
        return vipType;
    }

    public void setUin(String uin) {
        this.uin = uin;
    }

    public void setLoginCookie(String loginCookie) {
        this.loginCookie = loginCookie;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }

    public void setVipType(int vipType) {
        this.vipType = vipType;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setOAuthConsumerKey(String oAuthConsumerKey) {
        this.oAuthConsumerKey = oAuthConsumerKey;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setPf(String pf) {
        this.pf = pf;
    }
}
