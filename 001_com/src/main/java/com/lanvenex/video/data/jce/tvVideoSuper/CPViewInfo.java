/*
 * Encodes a small view record in JCE tags 0 to 3: a subtype, a name, an id and an optional
 * picture. Tags 0 to 2 are required on read and pic is optional. mDTReportInfo lives only on the
 * object.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class CPViewInfo extends JceStruct {
    static int cache_subType;
    private static final long serialVersionUID = 0;
    /**
     * Kept only in memory; readFrom and writeTo do not touch it.
     */
    public DTReportInfo mDTReportInfo;
    public String name = "";
    public String pgc_id = "";
    public String pic = "";
    public int subType = 0;

    /**
     * subType, name and pgc_id are required and make decoding fail when absent. pic may be
     * missing.
     */
    public void readFrom(JceInputStream jceInputStream) {
        this.subType = jceInputStream.read(this.subType, 0, true);
        this.name = jceInputStream.readString(1, true);
        this.pgc_id = jceInputStream.readString(2, true);
        this.pic = jceInputStream.readString(3, false);
    }

    /**
     * Only pic, the optional field, is null-checked before it is written.
     */
    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.subType, 0);
        jceOutputStream.write(this.name, 1);
        jceOutputStream.write(this.pgc_id, 2);
        String pic = this.pic;
        if (pic != null) {
            jceOutputStream.write(pic, 3);
        }
    }

    public CPViewInfo() {
    }

    public CPViewInfo(int subType, String name, String pgc_id, String pic) {
        this.subType = subType;
        this.name = name;
        this.pgc_id = pgc_id;
        this.pic = pic;
    }
}
