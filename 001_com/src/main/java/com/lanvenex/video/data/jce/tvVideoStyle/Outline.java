/*
 * Wraps a single Pic used as an outline, stored under optional JCE tag 0. writeTo omits it when
 * null, and readFrom decodes it through the static Pic prototype.
 */
package com.lanvenex.video.data.jce.tvVideoStyle;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * 描边
 */
public final class Outline extends JceStruct {
    private static final long serialVersionUID = 0L;
    /**
     * 图片描边
     */
    public Pic pic = null;

    public Outline() {

    }

    public Outline(Pic pic) {
        this.pic = pic;
    }

    public void writeTo(JceOutputStream jce) {
        if (null != pic) {
            jce.write(pic, 0);
        }
    }

    public void readFrom(JceInputStream jce) {
        pic = (Pic) jce.read(cache_pic , 0, false);
    }

    static Pic cache_pic = new Pic();

}
