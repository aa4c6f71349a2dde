/*
 * Holds three integer spacings, an icon spacing plus horizontal and vertical background padding,
 * and maps them to JCE tags 0, 1 and 2; TypedTag nests it at tag 11.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class TypedTagLayout extends JceStruct {

    private static final long serialVersionUID = 0L;
    public int backgroundPaddingH = 0;
    public int backgroundPaddingV = 0;
    public int iconSpacing = 0;

    public TypedTagLayout() {
    }

    public TypedTagLayout(int iconSpacing, int backgroundPaddingH, int backgroundPaddingV) {
        this.iconSpacing = iconSpacing;
        this.backgroundPaddingH = backgroundPaddingH;
        this.backgroundPaddingV = backgroundPaddingV;
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        // All three tags are optional, and each read passes the current value as its fallback, so
        // missing tags leave the 0 defaults; writeTo always emits all three.
        this.iconSpacing = jceInputStream.read(this.iconSpacing, 0, false);
        this.backgroundPaddingH = jceInputStream.read(this.backgroundPaddingH, 1, false);
        this.backgroundPaddingV = jceInputStream.read(this.backgroundPaddingV, 2, false);
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.iconSpacing, 0);
        jceOutputStream.write(this.backgroundPaddingH, 1);
        jceOutputStream.write(this.backgroundPaddingV, 2);
    }
}
