/*
 * Holds short-video entry data: two ints at tags 0 and 1, and two strings at tags 2 and 3, all
 * optional on read. Getters and setters exist only for the two ints. logo and desc are accessed as
 * public fields. className and fullClassName return fixed strings and do not look at the runtime
 * class. writeTo always emits the ints and emits each string only when it is non-null.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class ShortVideoExtentInfo extends JceStruct implements Cloneable {

    static int cache_shortVideoEntryType;

    private static final long serialVersionUID = 0L;

    public int shortVideoEntryType = 0;

    /**
     * Tag 1. Read with its current value as default, so it stays 0 on a fresh instance when the
     * stream lacks it.
     */
    public int vidListNum = 0;

    public String logo = "";

    public String desc = "";

    public int getShortVideoEntryType() {
        return this.shortVideoEntryType;
    }

    public int getVidListNum() {
        return this.vidListNum;
    }

    public void setShortVideoEntryType(int shortVideoEntryType) {
        this.shortVideoEntryType = shortVideoEntryType;
    }

    public void setVidListNum(int vidListNum) {
        this.vidListNum = vidListNum;
    }

    public ShortVideoExtentInfo() {
    }

    public ShortVideoExtentInfo(int shortVideoEntryType, int vidListNum, String logo, String desc) {
        this.shortVideoEntryType = shortVideoEntryType;
        this.vidListNum = vidListNum;
        this.logo = logo;
        this.desc = desc;
    }

    public String className() {
        return "TvVideoSuper.ShortVideoExtentInfo";
    }

    public String fullClassName() {
        return "com.lanvenex.video.data.jce.TvVideoSuper.ShortVideoExtentInfo";
    }

    @Override // com.qq.taf.jce.JceStruct
    public void readFrom(JceInputStream jceInputStream) {
        this.shortVideoEntryType = jceInputStream.read(this.shortVideoEntryType, 0, false);
        this.vidListNum = jceInputStream.read(this.vidListNum, 1, false);
        this.logo = jceInputStream.readString(2, false);
        this.desc = jceInputStream.readString(3, false);
    }

    @Override // com.qq.taf.jce.JceStruct
    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.shortVideoEntryType, 0);
        jceOutputStream.write(this.vidListNum, 1);
        String logo = this.logo;
        if (logo != null) {
            jceOutputStream.write(logo, 2);
        }
        String desc = this.desc;
        if (desc != null) {
            jceOutputStream.write(desc, 3);
        }
    }
}
