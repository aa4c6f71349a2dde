/*
 * Jce record of a phone bound to a TV, holding identity, account and VIP fields under tags 0
 * through 10. markKey is not serialized; both constructors and readFrom recompute it from
 * phoneGuid, so it mirrors phoneGuid as of the last of those calls. isSame compares records by
 * phoneGuid. The two to-methods copy subsets of the fields into a new PhoneLoginToken and a new
 * PhoneQUA.
 */
package com.tencent.qqlive.projection.videoprojection.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class TvBindPhoneInfo extends JceStruct {

    // 手机guid
    public String phoneGuid="";
    // 手机型号
    public String phoneName="";
    // QQ头像ID
    public String qPic="";
    // 微信昵称
    public String qqNick="";
    // QQ帐号
    public long uin=0;
    // 手机登录类型(0-QQ 1-微信)
    public int longinflag=0;
    // 手机登录态sky
    public String skey="";
    // openid
    public String openid="";
    // accesstoken
    public String accesstoken="";
    // 唯一性标识
    public String markKey=null;
    // 是否VIP，1-vip,0-非vip
    public int isVip = 0;
    public String appid = "";

    public TvBindPhoneInfo() {
        // markKey copies the phoneGuid field default, since no field has been set yet.
        markKey = getMarkKey();
    }

    public TvBindPhoneInfo(String phoneGuid, String phoneName, String qPic, String qqNick, long uin, int longinflag, String skey, String openid, String accesstoken,  int isVip, String appid) {
        this.phoneGuid = phoneGuid;
        this.phoneName = phoneName;
        this.qPic = qPic;
        this.qqNick = qqNick;
        this.uin = uin;
        this.longinflag = longinflag;
        this.skey = skey;
        this.openid = openid;
        this.accesstoken = accesstoken;
        // Must follow the phoneGuid assignment above; if moved earlier, markKey would keep the
        // default guid instead of the argument.
        markKey = getMarkKey();
        this.isVip = isVip;
        this.appid = appid;
    }

    public void writeTo(JceOutputStream _os) {
        if(phoneGuid != null) {
            _os.write(phoneGuid, 0);
        }
        if(phoneName != null) {
            _os.write(phoneName, 1);
        }
        if(qPic != null) {
            _os.write(qPic, 2);
        }
        if(qqNick != null) {
            _os.write(qqNick, 3);
        }
        _os.write(uin, 4);
        _os.write(longinflag, 5);
        if(skey != null) {
            _os.write(skey, 6);
        }
        if(openid != null) {
            _os.write(openid, 7);
        }
        if(accesstoken != null) {
            _os.write(accesstoken, 8);
        }

        // Tags 9 and 10 follow accesstoken; readFrom must read them at the same numbers.
        _os.write(isVip, 9);

        if(appid != null) {
            _os.write(appid, 10);
        }
    }

    public void readFrom(JceInputStream _is) {
        phoneGuid =  _is.readString(0, false);
        phoneName =  _is.readString(1, false);
        qPic =  _is.readString(2, false);
        qqNick =  _is.readString(3, false);
        uin =  _is.read(uin, 4, false);
        longinflag =  _is.read(longinflag, 5, false);
        skey =  _is.readString(6, false);
        openid =  _is.readString(7, false);
        accesstoken =  _is.readString(8, false);

        isVip = _is.read(isVip, 9, false);

        // Runs after tag 0 has been read, so markKey matches the decoded phoneGuid.
        markKey = getMarkKey();
        appid = _is.readString(10, false);
    }

    /**
     * Copies only qPic and qqNick; all other PhoneLoginToken fields keep their defaults.
     */
    public PhoneLoginToken toPhoneLoginToken() {
        PhoneLoginToken phoneLoginToken = new PhoneLoginToken();
        phoneLoginToken.qPic = this.qPic;
        phoneLoginToken.qqNick = this.qqNick;

        return phoneLoginToken;
    }

    /**
     * Fills only phoneGuid and phoneName of a new PhoneQUA.
     */
    public PhoneQUA toPhoneQUA() {
        PhoneQUA phoneQUA = new PhoneQUA();
        phoneQUA.phoneGuid = this.phoneGuid;
        phoneQUA.phoneName = this.phoneName;

        return phoneQUA;
    }

    public String getMarkKey(){
        return phoneGuid;
    }


    /**
     * Returns false for a null peer or a peer with a null phoneGuid; otherwise it compares the
     * guid strings with equals, so a null phoneGuid on this side also gives false.
     */
    public boolean isSame(TvBindPhoneInfo peer){
        return peer != null && peer.phoneGuid != null && peer.phoneGuid.equals(this.phoneGuid);
    }

}
