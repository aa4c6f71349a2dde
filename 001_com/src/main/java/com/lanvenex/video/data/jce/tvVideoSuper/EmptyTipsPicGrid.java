/*
 * Holds an empty-state grid's numeric type, background image and two titles as a JCE struct at
 * tags 0 to 3.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class EmptyTipsPicGrid extends JceStruct implements Cloneable {
    private static final long serialVersionUID = 0L;
    public String background = "";
    /**
     * Unlike background, both titles start as null, so a fresh instance writes only tags 0 and 1.
     */
    public String mainTitle;
    public String secondTitle;
    public int type = 0;

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        // The type at tag 0 is required, so decoding fails without it, while tags 1 to 3 may be
        // missing.
        this.type = jceInputStream.read(this.type, 0, true);
        this.background = jceInputStream.readString(1, false);
        this.mainTitle = jceInputStream.readString(2, false);
        this.secondTitle = jceInputStream.readString(3, false);
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.type, 0);
        String background = this.background;
        if (background != null) {
            jceOutputStream.write(background, 1);
        }
        String mainTitle = this.mainTitle;
        if (mainTitle != null) {
            jceOutputStream.write(mainTitle, 2);
        }
        String secondTitle = this.secondTitle;
        if (secondTitle != null) {
            jceOutputStream.write(secondTitle, 3);
        }
    }
}
