/*
 * Holds the main and second text plus two picture strings for a simple video player card, under
 * tags 0 to 3. The tag layout is the same as ShortVideoPlayerCardDetailInfo, so the two encodings
 * carry the same fields under the same tags. All tags are optional. Reads take them in ascending
 * order, and writes skip any null field. className and fullClassName return fixed name strings.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SimpleVideoPlayerCardDetailInfo extends JceStruct implements Cloneable {

    private static final long serialVersionUID = 0L;

    public String mainText = "";

    public String secondText = "";

    public String pic = "";

    /**
     * Tag 3. Left at "" by the no-arg constructor, so it is written unless explicitly set to null.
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

    public SimpleVideoPlayerCardDetailInfo() {
    }

    /**
     * Stores the four arguments directly. Null arguments are allowed here and only affect which
     * tags writeTo emits.
     */
    public SimpleVideoPlayerCardDetailInfo(String mainText, String secondText, String pic, String pic332x187) {
        this.mainText = mainText;
        this.secondText = secondText;
        this.pic = pic;
        this.pic332x187 = pic332x187;
    }

    public String className() {
        return "TvVideoSuper.SimpleVideoPlayerCardDetailInfo";
    }

    public String fullClassName() {
        return "com.lanvenex.video.data.jce.TvVideoSuper.SimpleVideoPlayerCardDetailInfo";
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
