/*
 * Holds a grid cell's subtype, two text labels and two background image strings, and serializes
 * them by numeric tag through the JCE stream classes. readFrom and writeTo use the same tag
 * numbers 0 to 4, so a value written by one instance is read back into the same field by another.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class MultiItemGrid extends JceStruct {
    static int cache_subType;

    private static final long serialVersionUID = 0L;

    public int subType = 0;

    public String title = "";

    public String subTitle = "";

    public String backgroundPic = "";

    public String focusBackgroundPic = "";

    public MultiItemGrid() {
    }

    /**
     * Every tag is optional, and the int read passes the current subType as its fallback value.
     */
    public void readFrom(JceInputStream jceInputStream) {
        this.subType = jceInputStream.read(this.subType, 0, false);
        this.title = jceInputStream.readString(1, false);
        this.subTitle = jceInputStream.readString(2, false);
        this.backgroundPic = jceInputStream.readString(3, false);
        this.focusBackgroundPic = jceInputStream.readString(4, false);
    }

    /**
     * subType is always written, while each null string is left out of the output.
     */
    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.subType, 0);
        if (this.title != null)
            jceOutputStream.write(this.title, 1);
        if (this.subTitle != null)
            jceOutputStream.write(this.subTitle, 2);
        if (this.backgroundPic != null)
            jceOutputStream.write(this.backgroundPic, 3);
        if (this.focusBackgroundPic != null)
            jceOutputStream.write(this.focusBackgroundPic, 4);
    }

    public MultiItemGrid(int subType, String title, String subTitle, String backgroundPic, String focusBackgroundPic) {
        this.subType = subType;
        this.title = title;
        this.subTitle = subTitle;
        this.backgroundPic = backgroundPic;
        this.focusBackgroundPic = focusBackgroundPic;
    }
}
