/*
 * Holds the text and picture fields of a short-video player card as four strings, under tags 0 to
 * 3. Each field has a getter and a setter, and every tag is optional on read. writeTo emits a tag
 * only for non-null strings. For example, after setPic(null), tag 2 is left out while the other
 * three are still written, because their defaults are "". className and fullClassName return fixed
 * name strings.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class ShortVideoPlayerCardDetailInfo extends JceStruct implements Cloneable {

    private static final long serialVersionUID = 0L;

    public String mainText = "";

    public String secondText = "";

    public String pic = "";

    /**
     * Tag 3, a second picture field kept separately from pic at tag 2.
     */
    public String pic332x187 = "";

    public String getMainText() {
        return this.mainText;
    }

    public void setMainText(String mainText) {
        this.mainText = mainText;
    }

    public String getSecondText() {
        return this.secondText;
    }

    public void setSecondText(String secondText) {
        this.secondText = secondText;
    }

    public String getPic() {
        return this.pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getPic332x187() {
        return this.pic332x187;
    }

    public void setPic332x187(String pic332x187) {
        this.pic332x187 = pic332x187;
    }

    public ShortVideoPlayerCardDetailInfo() {
    }

    /**
     * Assigns the four strings directly, so a null argument later makes writeTo skip that tag.
     */
    public ShortVideoPlayerCardDetailInfo(String mainText, String secondText, String pic, String pic332x187) {
        this.mainText = mainText;
        this.secondText = secondText;
        this.pic = pic;
        this.pic332x187 = pic332x187;
    }

    public String className() {
        return "TvVideoSuper.ShortVideoPlayerCardDetailInfo";
    }

    public String fullClassName() {
        return "com.lanvenex.video.data.jce.TvVideoSuper.ShortVideoPlayerCardDetailInfo";
    }

    @Override // com.qq.taf.jce.JceStruct
    public void readFrom(JceInputStream jceInputStream) {
        this.mainText = jceInputStream.readString(0, false);
        this.secondText = jceInputStream.readString(1, false);
        this.pic = jceInputStream.readString(2, false);
        this.pic332x187 = jceInputStream.readString(3, false);
    }

    @Override // com.qq.taf.jce.JceStruct
    public void writeTo(JceOutputStream jceOutputStream) {
        String mainText = this.mainText;
        if (mainText != null) {
            jceOutputStream.write(mainText, 0);
        }
        String secondText = this.secondText;
        if (secondText != null) {
            jceOutputStream.write(secondText, 1);
        }
        String pic = this.pic;
        if (pic != null) {
            jceOutputStream.write(pic, 2);
        }
        String pic332x187 = this.pic332x187;
        if (pic332x187 != null) {
            jceOutputStream.write(pic332x187, 3);
        }
    }
}
