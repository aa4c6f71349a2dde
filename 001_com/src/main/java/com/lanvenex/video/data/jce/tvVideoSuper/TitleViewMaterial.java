/*
 * Pairs a title color string with an opacity and maps them to JCE tags 0 and 1. TitleViewInfo
 * nests one instance for its dark variant and one for its light variant.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class TitleViewMaterial extends JceStruct {

    private static final long serialVersionUID = 0L;
    public String titleColor = "";
    /**
     * Defaults to 100, and readFrom keeps that value when tag 1 is missing, because it passes the
     * current value as the fallback.
     */
    public int titleOpacity = 100;

    public TitleViewMaterial() {
    }

    public TitleViewMaterial(String titleColor, int titleOpacity) {
        this.titleColor = titleColor;
        this.titleOpacity = titleOpacity;
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        this.titleColor = jceInputStream.readString(0, false);
        this.titleOpacity = jceInputStream.read(this.titleOpacity, 1, false);
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        String titleColor = this.titleColor;
        if (titleColor != null) {
            jceOutputStream.write(titleColor, 0);
        }
        jceOutputStream.write(this.titleOpacity, 1);
    }
}
