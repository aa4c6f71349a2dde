package com.tencent.qqlive.mediaplayer.vodcgi;

import java.util.Map;

/**
 * The params of a vkey request (the keys of a clipped video's clips): the video, its format id and
 * vt, charge flag, uin and login cookie, extra params and the request's target type.
 */
public class VKeyRequestParas {
    private String vid;
    private int formatId;
    private int vt;
    private boolean isCharge;
    private String uin;
    private String loginCookie;
    private Map<String, String> extraParamsMap;
    private int requestUrlTargetType;

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public int getFormatId() {
        return formatId;
    }

    public int getVt() {
        return vt;
    }

    public void setVt(int vt) {
        this.vt = vt;
    }

    public boolean isCharge() {
        return isCharge;
    }

    public void setCharge(boolean isCharge) {
        this.isCharge = isCharge;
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

    public Map<String, String> getExtraParamsMap() {
        return extraParamsMap;
    }

    public int getRequestUrlTargetType() {
        return requestUrlTargetType;
    }
}
