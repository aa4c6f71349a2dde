/*
 * Carries a single optional text, the login state tip, under tag 0. readFrom sets it to null when
 * the tag is absent, and writeTo leaves it out when it is null, so a round trip keeps an absent
 * tip absent.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class VipMyCinemaViewInfo extends JceStruct {
    private static final long serialVersionUID = 0;
    //登录态文案
    public String loginStateTips = "";

    public VipMyCinemaViewInfo() {
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        this.loginStateTips = jceInputStream.readString(0, false);
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        String str = this.loginStateTips;
        if (str != null) {
            jceOutputStream.write(str, 0);
        }
    }

    public VipMyCinemaViewInfo(String str) {
        this.loginStateTips = str;
    }
}
