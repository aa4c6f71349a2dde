/*
 * Describes a tag image by its URL, an integer type code and its pixel height and width, and
 * serialises it as JCE tags 1 to 4. equals, readFrom and writeTo all cover the same four fields,
 * so adding a field means updating each of them.
 */
package com.lanvenex.video.data.jce.baseCommObj;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class OttTagImage extends JceStruct implements Cloneable {
    static int cache_tagImageTyp;
    public int height = 0;
    public String strPicUrl = "";
    public int tagImageTyp = 0;
    public int width = 0;

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        OttTagImage ottTagImage = (OttTagImage) obj;
        // Height and width are compared separately, so a 100 by 50 image and a 50 by 100 image are
        // not equal.
        if (!JceUtil.equals(this.strPicUrl, ottTagImage.strPicUrl) || !JceUtil.equals(this.tagImageTyp, ottTagImage.tagImageTyp) || !JceUtil.equals(this.height, ottTagImage.height) || !JceUtil.equals(this.width, ottTagImage.width)) {
            return false;
        }
        return true;
    }

    public int getHeight() {
        return this.height;
    }

    public String getStrPicUrl() {
        return this.strPicUrl;
    }

    public int getTagImageTyp() {
        return this.tagImageTyp;
    }

    public int getWidth() {
        return this.width;
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        this.strPicUrl = jceInputStream.readString(1, false);
        // Each int read passes the current field as the fallback, so on a fresh object a missing
        // tag leaves 0.
        this.tagImageTyp = jceInputStream.read(this.tagImageTyp, 2, false);
        this.height = jceInputStream.read(this.height, 3, false);
        this.width = jceInputStream.read(this.width, 4, false);
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setStrPicUrl(String strPicUrl) {
        this.strPicUrl = strPicUrl;
    }

    public void setTagImageTyp(int tagImageTyp) {
        this.tagImageTyp = tagImageTyp;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        // Only the URL can be null, and it is then skipped; the three ints are written every time,
        // even when they are 0.
        String strPicUrl = this.strPicUrl;
        if (strPicUrl != null) {
            jceOutputStream.write(strPicUrl, 1);
        }
        jceOutputStream.write(this.tagImageTyp, 2);
        jceOutputStream.write(this.height, 3);
        jceOutputStream.write(this.width, 4);
    }

    /**
     * The no-argument constructor leaves the URL empty and all ints at 0.
     */
    public OttTagImage() {
    }

    public OttTagImage(String strPicUrl, int tagImageTyp, int height, int width) {
        this.strPicUrl = strPicUrl;
        this.tagImageTyp = tagImageTyp;
        this.height = height;
        this.width = width;
    }

    /**
     * Both name methods return fixed strings with a BaseCommObj prefix.
     */
    public String className() {
        return "BaseCommObj.OttTagImage";
    }

    public String fullClassName() {
        return "com.lanvenex.video.data.jce.BaseCommObj.OttTagImage";
    }
}
