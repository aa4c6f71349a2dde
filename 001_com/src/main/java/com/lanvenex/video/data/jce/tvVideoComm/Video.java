/*
 * Video is a Jce wire struct for one video entry: ids, a title, a picture, an optional
 * featured-recommendation triple and a navigation picture. readFrom and writeTo tie each field to
 * a fixed numeric tag from 0 to 8, so the two methods must stay in step. Tags 0 to 4 are required
 * on read and tags 5 to 8 are optional. A JSON path through AccountInfoJson gives a second
 * encoding of the same fields. Getters and setters give plain access to the public fields.
 */
package com.lanvenex.video.data.jce.tvVideoComm;

import com.qq.component.json.JSONException;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import app.json2.AccountInfoJson;

public final class Video extends JceStruct implements Cloneable {

    /**
     * Wire tag 0, read as required, like cid, title and picUrl at tags 1 to 3.
     */
    public String vid = "";

    /**
     * 分类ID
     */
    public String cid = "";

    /**
     * 分类名称
     */
    public String title = "";

    /**
     * 图片地址
     */
    public String picUrl = "";

    /**
     * 是否有精彩推荐
     */
    public boolean hasFeature = true;

    /**
     * 推荐vid
     */
    public String featureVid = "";

    /**
     * 推荐cid
     */
    public String featureCid = "";

    /**
     * 精彩推荐标题
     */
    public String featureTitle = "";
    /**
     * Tag 8 is optional, like the feature strings at tags 5 to 7: it may be absent on read, and
     * writeTo skips it when null.
     */
    public String picNav = "";

    /**
     * Leaves the declared defaults in place, including hasFeature true, until readFrom or the
     * setters overwrite them.
     */
    public Video() {
    }

    /**
     * Compares all nine fields with JceUtil.equals and returns false for a null argument.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        Video other = (Video) o;
        return JceUtil.equals(this.vid, other.vid)
                && JceUtil.equals(this.cid, other.cid)
                && JceUtil.equals(this.title, other.title)
                && JceUtil.equals(this.picUrl, other.picUrl)
                && JceUtil.equals(this.hasFeature, other.hasFeature)
                && JceUtil.equals(this.featureVid, other.featureVid)
                && JceUtil.equals(this.featureCid, other.featureCid)
                && JceUtil.equals(this.featureTitle, other.featureTitle)
                && JceUtil.equals(this.picNav, other.picNav);
    }

    public String className() {
        return "TvVideoComm.Video";
    }

    public String fullClassName() {
        return "Video";
    }

    public String getCid() {
        return this.cid;
    }

    public String getFeatureCid() {
        return this.featureCid;
    }

    public String getFeatureTitle() {
        return this.featureTitle;
    }

    public String getFeatureVid() {
        return this.featureVid;
    }

    public boolean getHasFeature() {
        return this.hasFeature;
    }

    public String getPicNav() {
        return this.picNav;
    }

    public String getPicUrl() {
        return this.picUrl;
    }

    public String getTitle() {
        return this.title;
    }

    public String getVid() {
        return this.vid;
    }

    /**
     * Tags 0 to 4 are read with required=true, so the stream rejects input that lacks any of them.
     * Each tag here must match the one writeTo uses for the same field, or values decode into the
     * wrong fields.
     */
    @Override
    public void readFrom(JceInputStream _is) {
        this.vid = _is.readString(0, true);
        this.cid = _is.readString(1, true);
        this.title = _is.readString(2, true);
        this.picUrl = _is.readString(3, true);
        this.hasFeature = _is.read(this.hasFeature, 4, true);
        // The optional strings are reassigned from readString, so a reused instance does not keep
        // its old value for these fields.
        this.featureVid = _is.readString(5, false);
        this.featureCid = _is.readString(6, false);
        this.featureTitle = _is.readString(7, false);
        this.picNav = _is.readString(8, false);
    }

    /**
     * Parses into a temporary Video first, then copies all nine fields into this instance so
     * existing references see the new values. A JSONException thrown by the parse leaves this
     * object unchanged.
     */
    public void readFromJsonString(String jsonStr) throws JSONException {
        Video jceStruct = AccountInfoJson.fromJson(jsonStr, Video.class);
        this.vid = jceStruct.vid;
        this.cid = jceStruct.cid;
        this.title = jceStruct.title;
        this.picUrl = jceStruct.picUrl;
        this.hasFeature = jceStruct.hasFeature;
        this.featureVid = jceStruct.featureVid;
        this.featureCid = jceStruct.featureCid;
        this.featureTitle = jceStruct.featureTitle;
        this.picNav = jceStruct.picNav;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setFeatureCid(String featureCid) {
        this.featureCid = featureCid;
    }

    public void setFeatureTitle(String featureTitle) {
        this.featureTitle = featureTitle;
    }

    public void setFeatureVid(String featureVid) {
        this.featureVid = featureVid;
    }

    public void setHasFeature(boolean hasFeature) {
        this.hasFeature = hasFeature;
    }

    public void setPicNav(String picNav) {
        this.picNav = picNav;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    /**
     * Tags 0 to 4 are always written. The optional strings at tags 5 to 8 are copied to locals and
     * written only when non-null, so a null field is simply absent from the output.
     */
    @Override
    public void writeTo(JceOutputStream os) {
        os.write(this.vid, 0);
        os.write(this.cid, 1);
        os.write(this.title, 2);
        os.write(this.picUrl, 3);
        os.write(this.hasFeature, 4);
        String featureVid = this.featureVid;
        if (featureVid != null) {
            os.write(featureVid, 5);
        }
        String featureCid = this.featureCid;
        if (featureCid != null) {
            os.write(featureCid, 6);
        }
        String featureTitle = this.featureTitle;
        if (featureTitle != null) {
            os.write(featureTitle, 7);
        }
        String picNav = this.picNav;
        if (picNav != null) {
            os.write(picNav, 8);
        }
    }

    /**
     * Serializes this instance with the same AccountInfoJson helper that readFromJsonString parses
     * with.
     */
    public String writeToJsonString() throws JSONException {
        return AccountInfoJson.toJson(this);
    }

    /**
     * Stores each argument as given, with no null checks. Null optional strings are later left out
     * by writeTo.
     */
    public Video(String vid, String cid, String title, String picUrl, boolean hasFeature, String featureVid, String featureCid, String featureTitle, String picNav) {
        this.vid = vid;
        this.cid = cid;
        this.title = title;
        this.picUrl = picUrl;
        this.hasFeature = hasFeature;
        this.featureVid = featureVid;
        this.featureCid = featureCid;
        this.featureTitle = featureTitle;
        this.picNav = picNav;
    }
}
