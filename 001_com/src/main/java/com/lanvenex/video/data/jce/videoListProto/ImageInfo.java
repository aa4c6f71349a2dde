/*
 * Wraps one optional string as a JCE struct at tag 1. BoxImageChannel, GroupData and TagImage all
 * nest it as their image field.
 */
package com.lanvenex.video.data.jce.videoListProto;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class ImageInfo extends JceStruct implements Cloneable {

    public ImageInfo() {
    }

    public ImageInfo(String pic_url) {
        this.pic_url = pic_url;
    }

    public String className() {
        return "VideoListProto.ImageInfo";
    }

    public String fullClassName() {
        return "com.lanvenex.video.data.jce.VideoListProto.ImageInfo";
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        ImageInfo that = (ImageInfo) o;
        // Two instances are equal when their tag-1 strings match through JceUtil.equals. There is
        // no other state to compare.
        return JceUtil.equals(this.pic_url, that.pic_url);
    }

    public String getPic_url() {
        return pic_url;
    }

    public void setPic_url(String pic_url) {
        this.pic_url = pic_url;
    }

    @Override
    public void writeTo(JceOutputStream os) {
        // A null string is skipped on write, so the peer sees tag 1 as absent. A fresh instance
        // starts non-null and therefore writes it.
        if (null != pic_url) {
            os.write(pic_url, 1);
        }
    }

    @Override
    public void readFrom(JceInputStream is) {
        this.pic_url = is.readString(1, false);
    }

    private static final long serialVersionUID = 0L;

    // 图片url
    public String pic_url = "";

}
