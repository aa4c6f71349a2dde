/*
 * Describes an MV entry made of a vid, a title and a picture string. It is serialised by JCE under
 * tags 0 to 2 and by JSON through AccountInfoJson. The fields begin as empty strings; reading
 * treats every tag as optional and writing leaves out any null field. The layout mirrors Cover,
 * with vid in place of cid.
 */
package com.lanvenex.video.data.jce.liveDetails;

import com.qq.component.json.JSONException;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import app.json2.AccountInfoJson;

public final class MV extends JceStruct implements Cloneable {
    public String pic_189x106;
    public String title;
    public String vid;

    public MV() {
        this.vid = "";
        this.title = "";
        this.pic_189x106 = "";
    }

    /**
     * Each argument overwrites its empty-string default, so a null argument leaves that field
     * null.
     */
    public MV(String vid, String title, String pic_189x106) {
        this.vid = "";
        this.title = "";
        this.pic_189x106 = "";
        this.vid = vid;
        this.title = title;
        this.pic_189x106 = pic_189x106;
    }

    public final String className() {
        return "LiveDetails.MV";
    }

    /**
     * Equal when vid, title and picture all match through JceUtil.equals; a null argument gives
     * false.
     */
    public final boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        MV mv = (MV) obj;
        return JceUtil.equals(this.vid, mv.vid) && JceUtil.equals(this.title, mv.title) && JceUtil.equals(this.pic_189x106, mv.pic_189x106);
    }

    public final String fullClassName() {
        return "com.lanvenex.video.data.jce.LiveDetails.MV";
    }

    public final String getPic_189x106() {
        return this.pic_189x106;
    }

    public final String getTitle() {
        return this.title;
    }

    public final String getVid() {
        return this.vid;
    }

    /**
     * Tag order matches writeTo: vid 0, title 1, picture 2, each optional.
     */
    public final void readFrom(JceInputStream jceInputStream) {
        this.vid = jceInputStream.readString(0, false);
        this.title = jceInputStream.readString(1, false);
        this.pic_189x106 = jceInputStream.readString(2, false);
    }

    /**
     * Parses into a fresh MV and copies its three strings onto this instance.
     */
    public final void readFromJsonString(String json) throws JSONException {
        MV mv = AccountInfoJson.fromJson(json, MV.class);
        this.vid = mv.vid;
        this.title = mv.title;
        this.pic_189x106 = mv.pic_189x106;
    }

    public final void setPic_189x106(String pic_189x106) {
        this.pic_189x106 = pic_189x106;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final void setVid(String vid) {
        this.vid = vid;
    }

    /**
     * Strings are written only when non-null, so a null field leaves its tag out of the stream.
     */
    public final void writeTo(JceOutputStream jceOutputStream) {
        String vid = this.vid;
        if (vid != null) {
            jceOutputStream.write(vid, 0);
        }
        String title = this.title;
        if (title != null) {
            jceOutputStream.write(title, 1);
        }
        String pic_189x106 = this.pic_189x106;
        if (pic_189x106 != null) {
            jceOutputStream.write(pic_189x106, 2);
        }
    }

    public final String writeToJsonString() throws JSONException {
        return AccountInfoJson.toJson(this);
    }
}
