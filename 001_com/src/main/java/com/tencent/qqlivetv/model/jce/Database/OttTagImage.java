/*
 * Describes a tag image as JCE tags 1 to 4, all optional on read: a URL, a type int, a height and
 * a width. tagImageTyp is always written, while a null URL or a zero height or width is omitted.
 */
package com.tencent.qqlivetv.model.jce.Database;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class OttTagImage extends JceStruct {
    public String strPicUrl = "";
    public int tagImageTyp = 0;
    public int height = 0;
    public int width = 0;

    @Override // com.qq.taf.jce.JceStruct
    public void readFrom(JceInputStream jceInputStream) {
        this.strPicUrl = jceInputStream.readString(1, false);
        this.tagImageTyp = jceInputStream.read(this.tagImageTyp, 2, false);
        this.height = jceInputStream.read(this.height, 3, false);
        this.width = jceInputStream.read(this.width, 4, false);
    }

    @Override // com.qq.taf.jce.JceStruct
    public void writeTo(JceOutputStream jceOutputStream) {
        String strPicUrl = this.strPicUrl;
        if (strPicUrl != null) {
            jceOutputStream.write(strPicUrl, 1);
        }
        // tagImageTyp is written even when 0, so a reader always sees tag 2. Height and width, by
        // contrast, fall back to the field default of 0 when absent.
        jceOutputStream.write(this.tagImageTyp, 2);
        int height = this.height;
        if (height != 0) {
            jceOutputStream.write(height, 3);
        }
        int width = this.width;
        if (width != 0) {
            jceOutputStream.write(width, 4);
        }
    }
}
