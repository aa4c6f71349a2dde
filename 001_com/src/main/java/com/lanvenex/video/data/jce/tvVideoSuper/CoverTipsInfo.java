/*
 * Holds a cover's id, title and a picture string for tips. The id is the one required Jce tag (0),
 * while the title and picture at tags 1 and 2 are optional and left out when null.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class CoverTipsInfo extends JceStruct {
    public String coverId = "";
    public String coverTitle = "";
    public String pic116x162 = "";

    public CoverTipsInfo() {
    }

    public CoverTipsInfo(String coverId, String coverTitle, String pic116x162) {
        this.coverId = coverId;
        this.coverTitle = coverTitle;
        this.pic116x162 = pic116x162;
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        // coverId is written with no null check, unlike the two optional fields after it, because
        // readFrom requires tag 0.
        jceOutputStream.write(this.coverId, 0);
        String coverTitle = this.coverTitle;
        if (coverTitle != null) {
            jceOutputStream.write(coverTitle, 1);
        }
        String pic116x162 = this.pic116x162;
        if (pic116x162 != null) {
            jceOutputStream.write(pic116x162, 2);
        }
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        // The required flag true makes tag 0 mandatory when decoding, and tags 1 and 2 may be
        // absent.
        this.coverId = jceInputStream.readString(0, true);
        this.coverTitle = jceInputStream.readString(1, false);
        this.pic116x162 = jceInputStream.readString(2, false);
    }
}
