/*
 * Keeps a set of account fields on JCE tags 0 to 16, every tag optional. They include ids, tokens,
 * a nickname, uin, logo, VIP data, two int time values and a change flag. readFrom passes the
 * current int values as defaults and gives each string whatever readString returns. writeTo
 * mirrors this: null strings and ints equal to 0 produce no tag. For example, an end_time of 0 is
 * left out and, when read back into a fresh instance, stays 0 from its initializer.
 */
package com.tencent.qqlivetv.model.jce.Database;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class LastAccountInfo extends JceStruct {
    public String open_id = "";
    public String access_token = "";
    public String kt_login = "";
    public String vuserid = "";
    public String vusession = "";
    public String kt_userid = "";
    public String main_login = "";
    public String kt_nick_name = "";
    public String uin = "";
    public String logo = "";
    public String vip = "";
    public int end_time = 0;
    public int expired_dialog_show_time = 0;
    /**
     * Unlike end_time and expired_dialog_show_time, which are ints, last_show_time is stored as a
     * String on tag 13.
     */
    public String last_show_time = "";
    public String vip_infos = "";
    public String app_id = "";
    /**
     * is_change is an int, not a boolean, so any non-zero value is written and 0 means absent.
     */
    public int is_change = 0;

    /**
     * Every read is optional, so an empty stream leaves the three ints unchanged. Tags 11, 12 and
     * 16 are the only non-string tags.
     */
    @Override // com.qq.taf.jce.JceStruct
    public void readFrom(JceInputStream jceInputStream) {
        this.open_id = jceInputStream.readString(0, false);
        this.access_token = jceInputStream.readString(1, false);
        this.kt_login = jceInputStream.readString(2, false);
        this.vuserid = jceInputStream.readString(3, false);
        this.vusession = jceInputStream.readString(4, false);
        this.kt_userid = jceInputStream.readString(5, false);
        this.main_login = jceInputStream.readString(6, false);
        this.kt_nick_name = jceInputStream.readString(7, false);
        this.uin = jceInputStream.readString(8, false);
        this.logo = jceInputStream.readString(9, false);
        this.vip = jceInputStream.readString(10, false);
        this.end_time = jceInputStream.read(this.end_time, 11, false);
        this.expired_dialog_show_time = jceInputStream.read(this.expired_dialog_show_time, 12, false);
        this.last_show_time = jceInputStream.readString(13, false);
        this.vip_infos = jceInputStream.readString(14, false);
        this.app_id = jceInputStream.readString(15, false);
        this.is_change = jceInputStream.read(this.is_change, 16, false);
    }

    /**
     * Emits tags in the same ascending order. Null strings are skipped, so a reader must accept
     * any subset of tags 0 to 16.
     */
    @Override // com.qq.taf.jce.JceStruct
    public void writeTo(JceOutputStream jceOutputStream) {
        String openId = this.open_id;
        if (openId != null) {
            jceOutputStream.write(openId, 0);
        }
        String accessToken = this.access_token;
        if (accessToken != null) {
            jceOutputStream.write(accessToken, 1);
        }
        String ktLogin = this.kt_login;
        if (ktLogin != null) {
            jceOutputStream.write(ktLogin, 2);
        }
        String vuserid = this.vuserid;
        if (vuserid != null) {
            jceOutputStream.write(vuserid, 3);
        }
        String vusession = this.vusession;
        if (vusession != null) {
            jceOutputStream.write(vusession, 4);
        }
        String ktUserid = this.kt_userid;
        if (ktUserid != null) {
            jceOutputStream.write(ktUserid, 5);
        }
        String mainLogin = this.main_login;
        if (mainLogin != null) {
            jceOutputStream.write(mainLogin, 6);
        }
        String ktNickName = this.kt_nick_name;
        if (ktNickName != null) {
            jceOutputStream.write(ktNickName, 7);
        }
        String uin = this.uin;
        if (uin != null) {
            jceOutputStream.write(uin, 8);
        }
        String logo = this.logo;
        if (logo != null) {
            jceOutputStream.write(logo, 9);
        }
        String vip = this.vip;
        if (vip != null) {
            jceOutputStream.write(vip, 10);
        }
        int endTime = this.end_time;
        // Zero is the omitted case. For example, an end_time of 0 writes nothing at tag 11, while
        // an end_time of 5 writes 5.
        if (endTime != 0) {
            jceOutputStream.write(endTime, 11);
        }
        int expiredDialogShowTime = this.expired_dialog_show_time;
        // The same zero rule applies to expired_dialog_show_time at tag 12 and to is_change at tag
        // 16.
        if (expiredDialogShowTime != 0) {
            jceOutputStream.write(expiredDialogShowTime, 12);
        }
        String lastShowTime = this.last_show_time;
        if (lastShowTime != null) {
            jceOutputStream.write(lastShowTime, 13);
        }
        String vipInfos = this.vip_infos;
        if (vipInfos != null) {
            jceOutputStream.write(vipInfos, 14);
        }
        String appId = this.app_id;
        if (appId != null) {
            jceOutputStream.write(appId, 15);
        }
        int isChange = this.is_change;
        if (isChange != 0) {
            jceOutputStream.write(isChange, 16);
        }
    }
}
