/*
 * Maps one account record to JCE tags 0 to 27, all optional on read. The record holds login,
 * token, nickname and VIP strings plus a few flags and ints. readFrom passes the current boolean
 * and int values as defaults, so a missing tag leaves those fields unchanged, while each string
 * takes whatever readString returns for its tag. writeTo mirrors the tag order. It skips null
 * strings, writes the three booleans only when false, and always writes role and vip_status.
 */
package com.tencent.qqlivetv.model.jce.Database;

import androidx.annotation.Keep;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

@Keep
public final class AccountInfo extends JceStruct {
    /**
     * Although deprecated, role is still read from and written to tag 21. writeTo emits it even
     * when it is 0.
     */
    @Deprecated
    public int role = 0;
    public String roleStr = "";
    public String open_id = "";
    /**
     * nick_encode, is_login and is_expired all start true. The writer emits them only when false,
     * so a stream without tag 1, 13 or 14 leaves a fresh instance at true.
     */
    public boolean nick_encode = true;
    public String nick = "";
    public String access_token = "";
    public String logo = "";
    public String thd_account_name = "";
    public String thd_account_id = "";
    public String md5 = "";
    public String kt_login = "";
    public String vuserid = "";
    public String vusession = "";
    public String kt_userid = "";
    public String main_login = "";
    public boolean is_login = true;
    public boolean is_expired = true;
    public String kt_nick_name = "";
    public String appid = "";
    public String vip_infos = "";
    public String levelPic = "";
    public String video_token_type = "";
    public String caller_id = "";
    public String p_vuserid = "";
    public String role_name = "";
    public int vip_status = 0;
    public String extend_field = "";
    public String levelMiniPic = "";

    public AccountInfo() {
    }

    /**
     * Reads tags in ascending order from 0 to 27, which is why role (21) and vip_status (24) fall
     * between string fields here. Reading into an existing instance keeps its boolean and int
     * values wherever a tag is absent.
     */
    public void readFrom(JceInputStream jceInputStream) {
        this.open_id = jceInputStream.readString(0, false);
        this.nick_encode = jceInputStream.read(this.nick_encode, 1, false);
        this.nick = jceInputStream.readString(2, false);
        this.access_token = jceInputStream.readString(3, false);
        this.logo = jceInputStream.readString(4, false);
        this.thd_account_name = jceInputStream.readString(5, false);
        this.thd_account_id = jceInputStream.readString(6, false);
        this.md5 = jceInputStream.readString(7, false);
        this.kt_login = jceInputStream.readString(8, false);
        this.vuserid = jceInputStream.readString(9, false);
        this.vusession = jceInputStream.readString(10, false);
        this.kt_userid = jceInputStream.readString(11, false);
        this.main_login = jceInputStream.readString(12, false);
        this.is_login = jceInputStream.read(this.is_login, 13, false);
        this.is_expired = jceInputStream.read(this.is_expired, 14, false);
        this.kt_nick_name = jceInputStream.readString(15, false);
        this.appid = jceInputStream.readString(16, false);
        this.vip_infos = jceInputStream.readString(17, false);
        this.levelPic = jceInputStream.readString(18, false);
        this.video_token_type = jceInputStream.readString(19, false);
        this.caller_id = jceInputStream.readString(20, false);
        // The read order follows tag numbers, not field declaration order: roleStr is declared
        // second but sits at tag 25.
        this.role = jceInputStream.read(this.role, 21, false);
        this.p_vuserid = jceInputStream.readString(22, false);
        this.role_name = jceInputStream.readString(23, false);
        this.vip_status = jceInputStream.read(this.vip_status, 24, false);
        this.roleStr = jceInputStream.readString(25, false);
        this.extend_field = jceInputStream.readString(26, false);
        this.levelMiniPic = jceInputStream.readString(27, false);
    }

    /**
     * Each string is copied to a local, checked and then written, so a null field produces no tag.
     * On a later read, that tag takes whatever readString returns for an absent tag.
     */
    public void writeTo(JceOutputStream jceOutputStream) {
        String openId = this.open_id;
        if (openId != null) {
            jceOutputStream.write(openId, 0);
        }
        boolean nickEncode = this.nick_encode;
        // Only false is written. For example, nick_encode true writes nothing for tag 1 and reads
        // back as true from the field's initial value.
        if (!nickEncode) {
            jceOutputStream.write(nickEncode, 1);
        }
        String nick = this.nick;
        if (nick != null) {
            jceOutputStream.write(nick, 2);
        }
        String accessToken = this.access_token;
        if (accessToken != null) {
            jceOutputStream.write(accessToken, 3);
        }
        String logo = this.logo;
        if (logo != null) {
            jceOutputStream.write(logo, 4);
        }
        String thdAccountName = this.thd_account_name;
        if (thdAccountName != null) {
            jceOutputStream.write(thdAccountName, 5);
        }
        String thdAccountId = this.thd_account_id;
        if (thdAccountId != null) {
            jceOutputStream.write(thdAccountId, 6);
        }
        String md5 = this.md5;
        if (md5 != null) {
            jceOutputStream.write(md5, 7);
        }
        String ktLogin = this.kt_login;
        if (ktLogin != null) {
            jceOutputStream.write(ktLogin, 8);
        }
        String vuserid = this.vuserid;
        if (vuserid != null) {
            jceOutputStream.write(vuserid, 9);
        }
        String vusession = this.vusession;
        if (vusession != null) {
            jceOutputStream.write(vusession, 10);
        }
        String ktUserid = this.kt_userid;
        if (ktUserid != null) {
            jceOutputStream.write(ktUserid, 11);
        }
        String mainLogin = this.main_login;
        if (mainLogin != null) {
            jceOutputStream.write(mainLogin, 12);
        }
        boolean isLogin = this.is_login;
        if (!isLogin) {
            jceOutputStream.write(isLogin, 13);
        }
        boolean isExpired = this.is_expired;
        if (!isExpired) {
            jceOutputStream.write(isExpired, 14);
        }
        String ktNickName = this.kt_nick_name;
        if (ktNickName != null) {
            jceOutputStream.write(ktNickName, 15);
        }
        String appid = this.appid;
        if (appid != null) {
            jceOutputStream.write(appid, 16);
        }
        String vipInfos = this.vip_infos;
        if (vipInfos != null) {
            jceOutputStream.write(vipInfos, 17);
        }
        String levelPic = this.levelPic;
        if (levelPic != null) {
            jceOutputStream.write(levelPic, 18);
        }
        String videoTokenType = this.video_token_type;
        if (videoTokenType != null) {
            jceOutputStream.write(videoTokenType, 19);
        }
        String callerId = this.caller_id;
        if (callerId != null) {
            jceOutputStream.write(callerId, 20);
        }
        // role has no guard, so tag 21 is present in every output, including when it is 0, even
        // though readFrom treats it as optional.
        jceOutputStream.write(this.role, 21);
        String pVuserid = this.p_vuserid;
        if (pVuserid != null) {
            jceOutputStream.write(pVuserid, 22);
        }
        String roleName = this.role_name;
        if (roleName != null) {
            jceOutputStream.write(roleName, 23);
        }
        // vip_status is likewise written unconditionally at tag 24, unlike the booleans above,
        // which are written only when false.
        jceOutputStream.write(this.vip_status, 24);
        String roleStr = this.roleStr;
        if (roleStr != null) {
            jceOutputStream.write(roleStr, 25);
        }
        String extendField = this.extend_field;
        if (extendField != null) {
            jceOutputStream.write(extendField, 26);
        }
        String levelMiniPic = this.levelMiniPic;
        if (levelMiniPic != null) {
            jceOutputStream.write(levelMiniPic, 27);
        }
    }
}
