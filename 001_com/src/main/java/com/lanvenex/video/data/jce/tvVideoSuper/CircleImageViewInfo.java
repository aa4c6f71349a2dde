/*
 * Holds the data for one circle-image view as a JCE struct and moves it to and from a tagged
 * binary stream. readFrom and writeTo use the same tag numbers, 0 through 6, in the order the
 * fields are displayed. Tags 0 and 1 are read as required and written unconditionally, while tags
 * 2 to 6 are optional and skipped on write when null. display and displaySimple render the same
 * seven fields as text through JceDisplayer, equals compares all seven, and the getters and
 * setters give plain access to the public fields.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import com.lanvenex.video.data.jce.tvVideoComm.SquareTag;
import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class CircleImageViewInfo extends JceStruct implements Cloneable {
    static int cache_circleImageType;
    /**
     * Static templates passed to the stream's struct reads for tags 3 and 4 so it knows which
     * struct type to decode; they are shared by every instance.
     */
    static SquareTag cache_squareTag = new SquareTag();
    static TextTag cache_textTag = new TextTag();
    /**
     * Strings start non-null and the two tag structs start null, so a default instance writes tags
     * 0, 1, 2, 5 and 6 but not 3 or 4.
     */
    public String desc = "";
    public int circleImageType = 0;
    public String pic = "";
    public SquareTag squareTag = null;
    public String secondaryDesc = "";
    public TextTag textTag = null;
    public String titleLogo = "";

    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException ignored) {
            return null;
        }
    }

    /**
     * Appends each field with its name to sb at indent level i, following tag order from 0 to 6.
     */
    public void display(StringBuilder sb, int i) {
        JceDisplayer jceDisplayer = new JceDisplayer(sb, i);
        jceDisplayer.display(this.circleImageType, "circleImageType");
        jceDisplayer.display(this.pic, "pic");
        jceDisplayer.display(this.desc, "desc");
        jceDisplayer.display((JceStruct) this.squareTag, "squareTag");
        jceDisplayer.display((JceStruct) this.textTag, "textTag");
        jceDisplayer.display(this.secondaryDesc, "secondaryDesc");
        jceDisplayer.display(this.titleLogo, "titleLogo");
    }

    /**
     * Writes the same fields in the same order without names; every call but the last passes true
     * to ask for a separator, so none follows titleLogo.
     */
    public void displaySimple(StringBuilder sb, int i) {
        JceDisplayer jceDisplayer = new JceDisplayer(sb, i);
        jceDisplayer.displaySimple(this.circleImageType, true);
        jceDisplayer.displaySimple(this.pic, true);
        jceDisplayer.displaySimple(this.desc, true);
        jceDisplayer.displaySimple((JceStruct) this.squareTag, true);
        jceDisplayer.displaySimple((JceStruct) this.textTag, true);
        jceDisplayer.displaySimple(this.secondaryDesc, true);
        jceDisplayer.displaySimple(this.titleLogo, false);
    }

    /**
     * Returns false for null, then compares all seven fields one by one through JceUtil.equals.
     */
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        CircleImageViewInfo circleImageViewInfo = (CircleImageViewInfo) obj;
        return JceUtil.equals(this.circleImageType, circleImageViewInfo.circleImageType) && JceUtil.equals(this.pic, circleImageViewInfo.pic) && JceUtil.equals(this.desc, circleImageViewInfo.desc) && JceUtil.equals(this.squareTag, circleImageViewInfo.squareTag) && JceUtil.equals(this.textTag, circleImageViewInfo.textTag) && JceUtil.equals(this.secondaryDesc, circleImageViewInfo.secondaryDesc) && JceUtil.equals(this.titleLogo, circleImageViewInfo.titleLogo);
    }

    public int getCircleImageType() {
        return this.circleImageType;
    }

    public String getDesc() {
        return this.desc;
    }

    public String getPic() {
        return this.pic;
    }

    public String getSecondaryDesc() {
        return this.secondaryDesc;
    }

    public SquareTag getSquareTag() {
        return this.squareTag;
    }

    public TextTag getTextTag() {
        return this.textTag;
    }

    public String getTitleLogo() {
        return this.titleLogo;
    }

    /**
     * Builds and catches an exception only to print its stack trace, then returns 0, so every
     * instance has the same hash value whatever its fields hold.
     */
    public int hashCode() {
        try {
            throw new Exception("Need define key first!");
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Reads tags in ascending order from 0 to 6, with tags 0 and 1 marked required. The int read
     * passes the current circleImageType as its fallback, but string and struct reads are given no
     * fallback, so an absent optional tag does not keep the field's earlier value.
     */
    public void readFrom(JceInputStream jceInputStream) {
        this.circleImageType = jceInputStream.read(this.circleImageType, 0, true);
        this.pic = jceInputStream.readString(1, true);
        this.desc = jceInputStream.readString(2, false);
        this.squareTag = (SquareTag) jceInputStream.read((JceStruct) cache_squareTag, 3, false);
        this.textTag = (TextTag) jceInputStream.read((JceStruct) cache_textTag, 4, false);
        this.secondaryDesc = jceInputStream.readString(5, false);
        this.titleLogo = jceInputStream.readString(6, false);
    }

    public void setCircleImageType(int circleImageType) {
        this.circleImageType = circleImageType;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setSecondaryDesc(String secondaryDesc) {
        this.secondaryDesc = secondaryDesc;
    }

    public void setSquareTag(SquareTag squareTag) {
        this.squareTag = squareTag;
    }

    public void setTextTag(TextTag textTag) {
        this.textTag = textTag;
    }

    public void setTitleLogo(String titleLogo) {
        this.titleLogo = titleLogo;
    }

    /**
     * Writes tags in the order readFrom expects. circleImageType and pic go out unconditionally
     * because readFrom requires tags 0 and 1; each later field is copied to a local, checked and
     * written only when non-null. Example: with textTag null and the rest set, the stream carries
     * tags 0, 1, 2, 3, 5 and 6.
     */
    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.circleImageType, 0);
        jceOutputStream.write(this.pic, 1);
        String desc = this.desc;
        if (desc != null) {
            jceOutputStream.write(desc, 2);
        }
        SquareTag squareTag = this.squareTag;
        if (squareTag != null) {
            jceOutputStream.write((JceStruct) squareTag, 3);
        }
        TextTag textTag = this.textTag;
        if (textTag != null) {
            jceOutputStream.write((JceStruct) textTag, 4);
        }
        String secondaryDesc = this.secondaryDesc;
        if (secondaryDesc != null) {
            jceOutputStream.write(secondaryDesc, 5);
        }
        String titleLogo = this.titleLogo;
        if (titleLogo != null) {
            jceOutputStream.write(titleLogo, 6);
        }
    }

    public CircleImageViewInfo() {
    }

    /**
     * Parameters follow tag order and are stored as given with no checks, so passing null for desc
     * or any later field just drops that tag from writeTo's output.
     */
    public CircleImageViewInfo(int circleImageType, String pic, String desc, SquareTag squareTag, TextTag textTag, String secondaryDesc, String titleLogo) {
        this.circleImageType = circleImageType;
        this.pic = pic;
        this.desc = desc;
        this.squareTag = squareTag;
        this.textTag = textTag;
        this.secondaryDesc = secondaryDesc;
        this.titleLogo = titleLogo;
    }

    /**
     * Both name methods return the bare class name, whereas ComponentInfo prefixes its names.
     */
    public String className() {
        return "CircleImageViewInfo";
    }

    public String fullClassName() {
        return "CircleImageViewInfo";
    }
}
