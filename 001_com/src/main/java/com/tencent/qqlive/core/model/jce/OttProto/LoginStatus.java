/*
 * Holds a login state as six strings and converts it to and from the Jce tagged binary form
 * through writeTo and readFrom, which must give each field the same tag number, 0 to 5. Both
 * constructors start every field at an empty string, so a field is null only when a caller passes
 * null or a read leaves it so.
 */
package com.tencent.qqlive.core.model.jce.OttProto;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class LoginStatus extends JceStruct
{

    /**
     * 电视版kt用户登陆态
     */
    public String kt_login;
    public String vuserid;
    public String vusession;
    /**
     * 应用的AppID
     */
    public String appid;
    /**
     * openid和access_token为一组
     */
    public String openid;
    /**
     * openid和access_token为一组
     */
    public String access_token;

    public LoginStatus()
    {
        kt_login = "";
        vuserid = "";
        vusession = "";
        appid = "";
        openid = "";
        access_token = "";
    }

    public LoginStatus(String kt_login, String vuserid, String vusession, String appid, String openid, String access_token)
    {
        this.kt_login = "";
        this.vuserid = "";
        this.vusession = "";
        this.appid = "";
        this.openid = "";
        this.access_token = "";
        this.kt_login = kt_login;
        this.vuserid = vuserid;
        this.vusession = vusession;
        this.appid = appid;
        this.openid = openid;
        this.access_token = access_token;
    }

    /**
     * kt_login at tag 0 is always written and readFrom demands it; the other five are written only
     * when non-null, so a reader sees a null field as an absent tag.
     */
    public void writeTo(JceOutputStream _os)
    {
        _os.write(kt_login, 0);
        if(vuserid != null)
            _os.write(vuserid, 1);
        if(vusession != null)
            _os.write(vusession, 2);
        if(appid != null)
            _os.write(appid, 3);
        if(openid != null)
            _os.write(openid, 4);
        if(access_token != null)
            _os.write(access_token, 5);
    }

    /**
     * Reads the tags in the order writeTo emits them; only tag 0 is required, so a payload
     * carrying just kt_login still decodes.
     */
    public void readFrom(JceInputStream _is)
    {
        kt_login = _is.readString(0, true);
        vuserid = _is.readString(1, false);
        vusession = _is.readString(2, false);
        appid = _is.readString(3, false);
        openid = _is.readString(4, false);
        access_token = _is.readString(5, false);
    }
}
