/*
 * Carries a picture URL and a CSS id as two optional JCE string fields, with strPicUrl on tag 1
 * and strCssId on tag 2, and readFrom and writeTo use the same tags in the same order.
 */
package com.lanvenex.video.data.jce.baseCommObj;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class ImageInfo extends JceStruct implements Cloneable {
    public String strCssId = "";
    public String strPicUrl = "";

    /**
     * Two instances are equal when both strings match through JceUtil.equals, with the URL checked
     * first.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        ImageInfo imageInfo = (ImageInfo) obj;
        if (!JceUtil.equals(this.strPicUrl, imageInfo.strPicUrl) || !JceUtil.equals(this.strCssId, imageInfo.strCssId)) {
            return false;
        }
        return true;
    }

    public String getStrCssId() {
        return this.strCssId;
    }

    public String getStrPicUrl() {
        return this.strPicUrl;
    }

    /**
     * Both reads pass false as the required flag, so a missing tag does not stop decoding.
     */
    @Override
    public void readFrom(JceInputStream jceInputStream) {
        this.strPicUrl = jceInputStream.readString(1, false);
        this.strCssId = jceInputStream.readString(2, false);
    }

    public void setStrCssId(String strCssId) {
        this.strCssId = strCssId;
    }

    public void setStrPicUrl(String strPicUrl) {
        this.strPicUrl = strPicUrl;
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        // A null field is left out of the stream instead of being written, so the reader sees that
        // tag as absent.
        String strPicUrl = this.strPicUrl;
        if (strPicUrl != null) {
            jceOutputStream.write(strPicUrl, 1);
        }
        String strCssId = this.strCssId;
        if (strCssId != null) {
            jceOutputStream.write(strCssId, 2);
        }
    }

    public ImageInfo() {
    }

    public ImageInfo(String strPicUrl, String strCssId) {
        this.strPicUrl = strPicUrl;
        this.strCssId = strCssId;
    }

    /**
     * className and fullClassName return the same fixed string.
     */
    public String className() {
        return "TvChannelList.ImageInfo";
    }

    public String fullClassName() {
        return "TvChannelList.ImageInfo";
    }
}
