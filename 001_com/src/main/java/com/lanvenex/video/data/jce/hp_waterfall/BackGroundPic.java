/*
 * Holds a background picture description as a tagged JCE struct: a mode, an image URL, an optional
 * nested BackgroundColor, a control value and a muted colour string. readFrom decodes tags 0 to 4
 * and writeTo encodes the same fields under the same tags. Null strings and a null color are left
 * out when writing.
 */
package com.lanvenex.video.data.jce.hp_waterfall;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * 背景图
 */
public final class BackGroundPic extends JceStruct implements Cloneable {
    public int PicMode = 0;
    public String picUrl = "";
    public BackgroundColor color = null;
    public int PicCtrl = 0;
    public String bgMutedColor = "";
  
    public BackGroundPic() {
    }
    
    public BackGroundPic(int PicMode, String picUrl, BackgroundColor color, int PicCtrl, String bgMutedColor) {
        this.PicMode = PicMode;
        this.picUrl = picUrl;
        this.color = color;
        this.PicCtrl = PicCtrl;
        this.bgMutedColor = bgMutedColor;
    }

  
    /**
     * cache_color is a static prototype handed to the stream so it knows which struct type to
     * build for tag 2.
     */
    static int cache_PicMode;
    static BackgroundColor cache_color = new BackgroundColor();
    static int cache_PicCtrl = 0;

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        // Compares the five fields pairwise, and all of them must match for a true result.
        BackGroundPic other = (BackGroundPic) o;
        return JceUtil.equals(PicMode, other.PicMode)
                && JceUtil.equals(picUrl, other.picUrl)
                && JceUtil.equals(color, other.color)
                && JceUtil.equals(PicCtrl, other.PicCtrl)
                && JceUtil.equals(bgMutedColor, other.bgMutedColor);
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        // Tag 0 is required, so a stream without it fails to decode here; tags 1 to 4 are
        // optional, and PicCtrl keeps its current value when tag 3 is absent.
        PicMode = jceInputStream.read(PicMode, 0, true);
        picUrl = jceInputStream.readString(1, false);
        color = (BackgroundColor) jceInputStream.read(cache_color, 2, false);
        PicCtrl = jceInputStream.read(PicCtrl, 3, false);
        bgMutedColor = jceInputStream.readString(4, false);
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        // The two int fields are written on every call, so a zero mode or control still appears on
        // the wire; the string and color tags are written only when non-null, which the optional
        // reads in readFrom allow for.
        jceOutputStream.write(PicMode, 0);
        if (null != picUrl) {
            jceOutputStream.write(picUrl, 1);
        }
        if (null != color) {
            jceOutputStream.write(color, 2);
        }
        jceOutputStream.write(PicCtrl, 3);
        if (null != bgMutedColor) {
            jceOutputStream.write(bgMutedColor, 4);
        }
    }

    public String className() {
        return "hp_waterfall.BackGroundPic";
    }

    public String fullClassName() {
        return "hp_waterfall.BackGroundPic";
    }

}
