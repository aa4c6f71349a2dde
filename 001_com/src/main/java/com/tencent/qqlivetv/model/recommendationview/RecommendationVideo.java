package com.tencent.qqlivetv.model.recommendationview;

import java.util.List;

import app.tagimage.TagImage;

/**
 * One recommended item (cover, video or topic) with its picture.
 */
public class RecommendationVideo {
    private int type;
    private String cid = "";
    private String vid = "";
    private String tid = "";
    private String title = "";
    private String picUrl = "";
    private String MD5 = "";
    private long length;
    private List<TagImage> ottTags;
    private List<TagImage> squareTags;

    public int getType() {
        return type;
    }

    public String getCid() {
        return cid;
    }

    public String getVid() {
        return vid;
    }

    public String getTid() {
        return tid;
    }

    public String getTitle() {
        return title;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getMD5() {
        return MD5;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public void setMD5(String MD5) {
        this.MD5 = MD5;
    }

    public void setLength(long length) {
        this.length = length;
    }

    /** Corner tags parsed from the item's "ott_imgtag" array; null when the reply has none. */
    public void setOttTags(List<TagImage> ottTags) {
        this.ottTags = ottTags;
    }

    /** Square tags parsed from the item's "square_imgtag" array; null when the reply has none. */
    public void setSquareTags(List<TagImage> squareTags) {
        this.squareTags = squareTags;
    }
}
