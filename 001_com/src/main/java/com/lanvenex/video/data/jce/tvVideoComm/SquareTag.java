/*
 * Describes a square tag image by URL, height and width, and converts it to and from Jce tags 0 to
 * 2 or JSON through AccountInfoJson. All three tags are written unconditionally and all are
 * required on read, so a stream missing any one of them fails to decode.
 */
package com.lanvenex.video.data.jce.tvVideoComm;

import com.google.gson.annotations.SerializedName;
import com.qq.component.json.JSONException;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import app.json2.AccountInfoJson;

public final class SquareTag extends JceStruct implements Cloneable {

    /**
     * The SerializedName keys equal the field names, so a serializer that honours the annotation
     * keeps these JSON keys even if the Java fields are renamed.
     */
    @SerializedName("picUrl")
    public String picUrl = "";
    @SerializedName("height")
    public int height = 0;
    @SerializedName("width")
    public int width = 0;

    public SquareTag() {
    }

    public SquareTag(String picUrl, int height, int width) {
        this.picUrl = picUrl;
        this.height = height;
        this.width = width;
    }

    public String getPicUrl() {
        return this.picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public int getHeight() {
        return this.height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWidth() {
        return this.width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * The reported names use BOSquareTag rather than the Java class name, so anything matched
     * against className or fullClassName must expect that spelling.
     */
    public String className() {
        return "TvVideoComm.BOSquareTag";
    }

    public String fullClassName() {
        return "BOSquareTag";
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        SquareTag squareTag = (SquareTag) obj;
        // Null gives false; otherwise picUrl, height and width are compared in that order with
        // JceUtil.equals.
        return JceUtil.equals(this.picUrl, squareTag.picUrl) && JceUtil.equals(this.height, squareTag.height) && JceUtil.equals(this.width, squareTag.width);
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.picUrl, 0);
        jceOutputStream.write(this.height, 1);
        jceOutputStream.write(this.width, 2);
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        this.picUrl = jceInputStream.readString(0, true);
        // Each int read passes the current value as its fallback, but with the tag required a
        // missing height or width still fails instead of falling back.
        this.height = jceInputStream.read(this.height, 1, true);
        this.width = jceInputStream.read(this.width, 2, true);
    }

    public String writeToJsonString() throws JSONException {
        return AccountInfoJson.toJson(this);
    }

    public void readFromJsonString(String json) throws JSONException {
        // Copies the three parsed fields onto this instance instead of returning the parsed one.
        SquareTag squareTag = AccountInfoJson.fromJson(json, SquareTag.class);
        this.picUrl = squareTag.picUrl;
        this.height = squareTag.height;
        this.width = squareTag.width;
    }
}
