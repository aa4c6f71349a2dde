/*
 * Holds a colour as hex strings, a base value and, for a gradient, its end value, written under
 * optional JCE tags 0 and 1 and read back with readString.
 */
package com.lanvenex.video.data.jce.tvVideoStyle;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * 颜色
 */
public final class Color extends JceStruct {
    private static final long serialVersionUID = 0L;
    /**
     * 16进制颜色值
     */
    public String base16 = "";
    /**
     * 渐变时,渐变终点的16进制颜色值
     */
    public String endBase16 = "";

    public Color() {

    }

    public Color(String base16, String endBase16) {
        this.base16 = base16;
        this.endBase16 = endBase16;
    }

    /**
     * A null string is skipped rather than written, which is why readFrom reads both tags as
     * optional.
     */
    public void writeTo(JceOutputStream jce) {
        if (null != base16) {
            jce.write(base16, 0);
        }
        if (null != endBase16) {
            jce.write(endBase16, 1);
        }
    }

    public void readFrom(JceInputStream jce) {
        base16 = jce.readString(0, false);
        endBase16 = jce.readString(1, false);
    }

}
