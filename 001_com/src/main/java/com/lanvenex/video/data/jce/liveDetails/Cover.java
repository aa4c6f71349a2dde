/*
 * Describes a cover entry made of an id, a title and a picture string. It can be encoded with JCE
 * under tags 0 to 2 or converted to and from JSON through AccountInfoJson. All three fields start
 * as empty strings, and a field set to null is dropped from the binary output.
 */
package com.lanvenex.video.data.jce.liveDetails;

import com.qq.component.json.JSONException;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import app.json2.AccountInfoJson;

public final class Cover extends JceStruct implements Cloneable {
    public String cid;
    public String pic_250x350;
    public String title;

    public Cover() {
        this.cid = "";
        this.title = "";
        this.pic_250x350 = "";
    }

    /**
     * Each argument replaces its empty-string default, so passing null leaves that field null.
     */
    public Cover(String cid, String title, String pic_250x350) {
        this.cid = "";
        this.title = "";
        this.pic_250x350 = "";
        this.cid = cid;
        this.title = title;
        this.pic_250x350 = pic_250x350;
    }

    public final String className() {
        return "LiveDetails.Cover";
    }

    /**
     * Two covers are equal when cid, title and picture all match through JceUtil.equals; a null
     * argument gives false.
     */
    public final boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        Cover cover = (Cover) obj;
        return JceUtil.equals(this.cid, cover.cid) && JceUtil.equals(this.title, cover.title) && JceUtil.equals(this.pic_250x350, cover.pic_250x350);
    }

    public final String fullClassName() {
        return "com.lanvenex.video.data.jce.LiveDetails.Cover";
    }

    public final String getCid() {
        return this.cid;
    }

    public final String getPic_250x350() {
        return this.pic_250x350;
    }

    public final String getTitle() {
        return this.title;
    }

    /**
     * Reads in the same tag order that writeTo writes: cid at 0, title at 1, picture at 2, each
     * optional.
     */
    public final void readFrom(JceInputStream jceInputStream) {
        this.cid = jceInputStream.readString(0, false);
        this.title = jceInputStream.readString(1, false);
        this.pic_250x350 = jceInputStream.readString(2, false);
    }

    /**
     * Parses into a fresh Cover and copies its three fields onto this instance, so callers keep
     * the object they already hold.
     */
    public final void readFromJsonString(String json) throws JSONException {
        Cover cover = AccountInfoJson.fromJson(json, Cover.class);
        this.cid = cover.cid;
        this.title = cover.title;
        this.pic_250x350 = cover.pic_250x350;
    }

    public final void setCid(String cid) {
        this.cid = cid;
    }

    public final void setPic_250x350(String pic_250x350) {
        this.pic_250x350 = pic_250x350;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    /**
     * Each string is written only when non-null, so a null field leaves its tag absent from the
     * stream.
     */
    public final void writeTo(JceOutputStream jceOutputStream) {
        String cid = this.cid;
        if (cid != null) {
            jceOutputStream.write(cid, 0);
        }
        String title = this.title;
        if (title != null) {
            jceOutputStream.write(title, 1);
        }
        String pic_250x350 = this.pic_250x350;
        if (pic_250x350 != null) {
            jceOutputStream.write(pic_250x350, 2);
        }
    }

    public final String writeToJsonString() throws JSONException {
        return AccountInfoJson.toJson(this);
    }
}
