/*
 * Describes a background that may be a solid Color, a Pic, or both, encoded under optional JCE
 * tags 0 and 1. A null part is left out on write and is read back as optional.
 */
package com.lanvenex.video.data.jce.tvVideoStyle;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * 背景
 */
public final class Background extends JceStruct {
    private static final long serialVersionUID = 0L;
    /**
     * 纯色背景
     */
    public Color color = null;
    /**
     * 图片背景
     */
    public Pic pic = null;

    public Background() {

    }

    public Background(Color color, Pic pic) {
        this.color = color;
        this.pic = pic;
    }

    public void writeTo(JceOutputStream jce) {
        if (null != color) {
            jce.write(color, 0);
        }
        if (null != pic) {
            jce.write(pic, 1);
        }
    }

    public void readFrom(JceInputStream jce) {
        color = (Color) jce.read(cache_color , 0, false);
        pic = (Pic) jce.read(cache_pic , 1, false);
    }

    /**
     * Prototypes passed to jce.read so that tags 0 and 1 decode as Color and Pic.
     */
    static Color cache_color = new Color();

    static Pic cache_pic = new Pic();

}
