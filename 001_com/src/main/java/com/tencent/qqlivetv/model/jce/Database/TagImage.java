/*
 * Wraps an ImageInfo with an int type code and a CSS ID as a JCE struct. readFrom reads tags 1 to
 * 3 and writeTo writes them under the same numbers. All three tags are read as optional.
 */
package com.tencent.qqlivetv.model.jce.Database;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class TagImage extends JceStruct {
    /**
     * Shared type template passed to read for the nested ImageInfo at tag 1.
     */
    static ImageInfo cache_stImage = new ImageInfo();
    static int cache_tagImageTyp = 0;
    public String strCssId = "";
    public ImageInfo stImage = null;
    public int tagImageTyp = 0;

    public TagImage() {
    }

    public TagImage(ImageInfo stImage, int tagImageTyp, String strCssId) {
        this.stImage = stImage;
        this.tagImageTyp = tagImageTyp;
        this.strCssId = strCssId;
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        this.stImage = (ImageInfo) jceInputStream.read(cache_stImage, 1, false);
        this.tagImageTyp = jceInputStream.read(this.tagImageTyp, 2, false);
        this.strCssId = jceInputStream.readString(3, false);
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        if (this.stImage != null) {
            jceOutputStream.write(this.stImage, 1);
        }
        // Unlike the other fields, tagImageTyp is written even when it is 0, so tag 2 is always
        // present in the output. On read, a missing tag 2 keeps the current value.
        jceOutputStream.write(this.tagImageTyp, 2);
        if (this.strCssId != null) {
            jceOutputStream.write(this.strCssId, 3);
        }
    }
}
