/*
 * Describes an OTT corner tag: its image URL, position, pixel height and width, and
 * display-validity type. It round-trips through Jce tags 0 to 4 and through JSON via
 * AccountInfoJson. Tags 0 to 3 are required on read, and tag 4 is optional. Equality compares all
 * five fields.
 */
package com.lanvenex.video.data.jce.tvVideoComm;

import com.qq.component.json.JSONException;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import app.json2.AccountInfoJson;

/**
 * 类OttTag
 * OTT角标信息
 */
public final class OttTag extends JceStruct implements Cloneable {
    static int cache_tagPos;
    /**
     * 角标图片URL
     */
    public String picUrl = "";
    /**
     * 角标位置
     */
    public int tagPos = 0;
    /**
     * 角标图片高度
     */
    public int height = 0;
    /**
     * 角标图片宽度
     */
    public int width = 0;
    /**
     * 角标显示类型
     */
    public int tagValidType = 0;

    @Override
    public boolean equals(Object o) {
        // A null argument returns false. Any other argument is cast and compared field by field.
        if (o == null) {
            return false;
        }

        OttTag tmp = (OttTag) o;
        return (JceUtil.equals(this.picUrl, tmp.picUrl))
                && (JceUtil.equals(this.tagPos, tmp.tagPos))
                && (JceUtil.equals(this.height, tmp.height))
                && (JceUtil.equals(this.width, tmp.width))
                && (JceUtil.equals(this.tagValidType, tmp.tagValidType));
    }

    public int getHeight() {
        return this.height;
    }

    public String getPicUrl() {
        return this.picUrl;
    }

    public int getTagPos() {
        return this.tagPos;
    }

    public int getTagValidType() {
        return this.tagValidType;
    }

    public int getWidth() {
        return this.width;
    }

    @Override
    public void readFrom(JceInputStream _ois) {
        // Tags 0 to 3 are read as required, so a stream lacking any of them makes readFrom raise
        // an error.
        this.picUrl = _ois.readString(0, true);
        this.tagPos = _ois.read(this.tagPos, 1, true);
        this.height = _ois.read(this.height, 2, true);
        this.width = _ois.read(this.width, 3, true);
        // Tag 4 is optional, and its absence keeps the current tagValidType, 0 on a fresh
        // instance.
        this.tagValidType = _ois.read(this.tagValidType, 4, false);
    }

    /**
     * Parses into a temporary instance and then copies the five fields. A JSONException thrown by
     * the parse therefore leaves this object unchanged.
     */
    public void readFromJsonString(String jsonString) throws JSONException {
        OttTag temp = AccountInfoJson.fromJson(jsonString, OttTag.class);

        this.picUrl = temp.picUrl;
        this.tagPos = temp.tagPos;
        this.height = temp.height;
        this.width = temp.width;
        this.tagValidType = temp.tagValidType;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public void setTagPos(int tagPos) {
        this.tagPos = tagPos;
    }

    public void setTagValidType(int tagValidType) {
        this.tagValidType = tagValidType;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public void writeTo(JceOutputStream _oos) {
        // Every field is written with no null check, including tagValidType, which readFrom treats
        // as optional.
        _oos.write(this.picUrl, 0);
        _oos.write(this.tagPos, 1);
        _oos.write(this.height, 2);
        _oos.write(this.width, 3);
        _oos.write(this.tagValidType, 4);
    }

    /**
     * Produces the JSON form that readFromJsonString accepts.
     */
    public String writeToJsonString() throws JSONException {
        return AccountInfoJson.toJson(this);
    }

    public OttTag() {

    }

    public OttTag(String picUrl, int tagPos, int height, int width, int tagValidType) {
        this.picUrl = picUrl;
        this.tagPos = tagPos;
        this.height = height;
        this.width = width;
        this.tagValidType = tagValidType;
    }

    /**
     * Returns a fixed qualified name. fullClassName below returns the bare name instead.
     */
    public String className() {
        return "TvVideoComm.OttTag";
    }

    public String fullClassName() {
        return "OttTag";
    }

}
