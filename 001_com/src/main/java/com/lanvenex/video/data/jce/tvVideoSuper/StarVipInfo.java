/*
 * Holds a member's level plus three display texts and moves them between formats. writeTo and
 * readFrom encode the record to and from a tagged binary stream using tags 0 to 3.
 * readFromJsonString and writeToJsonString handle the same fields as JSON through AccountInfoJson.
 * The writer and reader must use the same tag for each field, or that field is lost or misread.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import com.qq.component.json.JSONException;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;
import app.json2.AccountInfoJson;

/**
 * 星光会员大V用户信息
 */
public final class StarVipInfo extends JceStruct implements Cloneable {

    public int vipLevel = 0;
    public String v8TipsForDetailPage = "";
    /*
        "*Tips2，提示文案"
     */
    public String v8TipsForPlayer = "";
    /*
        "*Tips3，半圈动画"
     */
    public String v8AnimationUrl = "";

    public StarVipInfo() {

    }

    @Override
    public Object clone() {
        // Returns the result of the parent clone, or null if that call throws
        // CloneNotSupportedException.
        Object o = null;
        try {
            o = super.clone();
        } catch(CloneNotSupportedException e) {
        }
        return o;

    }


    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        StarVipInfo t = (StarVipInfo) o;
        // Compares all four fields with JceUtil.equals, so two instances with the same level and
        // texts are equal.
        return (
                JceUtil.equals(this.vipLevel, t.vipLevel)
                && JceUtil.equals(this.v8TipsForDetailPage, t.v8TipsForDetailPage)
                && JceUtil.equals(this.v8TipsForPlayer, t.v8TipsForPlayer)
                && JceUtil.equals(this.v8AnimationUrl, t.v8AnimationUrl)
        );
    }

    @Override
    public int hashCode() {
        try {
            throw new Exception("Need define key first!");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        // vipLevel is always written. Each string is written only when it is non-null, so a null
        // field is simply absent from the output.
        _os.write(vipLevel, 0);
        if (null != v8TipsForDetailPage) {
            _os.write(v8TipsForDetailPage, 1);
        }
        if (null != v8TipsForPlayer) {
            _os.write(v8TipsForPlayer, 2);
        }
        if (null != v8AnimationUrl) {
            _os.write(v8AnimationUrl, 3);
        }
    }

    @Override
    public void readFrom(JceInputStream _is) {
        // Every tag is optional here. The current vipLevel is passed as the fallback, so a missing
        // tag 0 leaves it unchanged.
        this.vipLevel =  _is.read(vipLevel, 0, false);
        this.v8TipsForDetailPage =  _is.readString(1, false);
        this.v8TipsForPlayer =  _is.readString(2, false);
        this.v8AnimationUrl =  _is.readString(3, false);
    }

    public void readFromJsonString(String str) throws JSONException {
        // Parses into a fresh instance and then copies its four fields into this one, so the
        // receiver is updated in place rather than replaced.
        StarVipInfo info = AccountInfoJson.parseObject(str, StarVipInfo.class);
        vipLevel = info.vipLevel;
        v8TipsForDetailPage = info.v8TipsForDetailPage;
        v8TipsForPlayer = info.v8TipsForPlayer;
        v8AnimationUrl = info.v8AnimationUrl;
    }

    public String writeToJsonString() throws JSONException {
        return AccountInfoJson.toJson(this);
    }

    /**
     * Both names are fixed literals, not derived from getClass().
     */
    public String className() {
        return "TvVideoSuper.StarVipInfo";
    }

    public String fullClassName() {
        return "com.lanvenex.video.data.jce.TvVideoSuper.StarVipInfo";
    }

    public StarVipInfo(int vipLevel, String v8TipsForDetailPage, String v8TipsForPlayer, String v8AnimationUrl) {
        this.vipLevel = vipLevel;
        this.v8TipsForDetailPage = v8TipsForDetailPage;
        this.v8TipsForPlayer = v8TipsForPlayer;
        this.v8AnimationUrl = v8AnimationUrl;
    }
}
