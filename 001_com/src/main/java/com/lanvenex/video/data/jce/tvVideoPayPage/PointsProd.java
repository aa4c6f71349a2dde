/*
 * Holds one points product entry, with a title, picture, tag and two int type codes, and maps it
 * to JCE tags 0 to 4. readFrom and writeTo must use the same tag for each field, and every field
 * is optional on read.
 */
package com.lanvenex.video.data.jce.tvVideoPayPage;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class PointsProd extends JceStruct {

    private static final long serialVersionUID = 0L;

    public String title = "";

    public String pic = "";

    public String tag = "";

    public int pic_type = 0;

    public int box_type = 0;

    public PointsProd(String title, String pic, String tag, int pic_type, int box_type) {
        this.title = title;
        this.pic = pic;
        this.tag = tag;
        this.pic_type = pic_type;
        this.box_type = box_type;
    }

    public PointsProd() {
    }

    @Override
    public void readFrom(final JceInputStream bis) {
        this.title = (String) bis.readString(0, false);
        this.pic = (String) bis.readString(1, false);
        this.tag = (String) bis.readString(2, false);
        // The current value is passed as the default, so a stream without tag 3 leaves pic_type at
        // 0 or whatever was set before.
        this.pic_type = (int) bis.read(this.pic_type, 3, false);
        this.box_type = (int) bis.read(this.box_type, 4, false);
    }

    @Override
    public void writeTo(final JceOutputStream bos) {
        // A null string is skipped rather than written, so the reader sees that tag as absent.
        if (this.title != null) {
            bos.write(this.title, 0);
        }
        if (this.pic != null) {
            bos.write(this.pic, 1);
        }
        if (this.tag != null) {
            bos.write(this.tag, 2);
        }
        // Ints have no null state, so both type codes are always written.
        bos.write(this.pic_type, 3);
        bos.write(this.box_type, 4);
    }

}
