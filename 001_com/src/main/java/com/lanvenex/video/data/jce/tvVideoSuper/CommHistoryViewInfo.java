/*
 * Describes a history view entry as a JCE struct of sixteen fields on tags 0 through 15: three
 * ints, three titles and ten picture strings. Every tag is optional on read, including viewType at
 * tag 0, and an absent int tag leaves its field at its prior value. writeTo writes the three ints
 * unconditionally and each string only when non-null, in the same tag order readFrom uses. The
 * full constructor takes all fields in that tag order.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class CommHistoryViewInfo extends JceStruct {
    static int cache_viewType;
    private static final long serialVersionUID = 0L;
    /**
     * All strings start non-null and all ints at 0, so a default instance writes every tag from 0
     * to 15.
     */
    public int viewType = 0;
    public String backgroundPic_408x480 = "";
    public String backgroundPic_408x362 = "";
    public String title = "";
    public String secondaryTitle = "";
    public String thirdTitle = "";
    public String backgroundPic_408x230 = "";
    public String backgroundPic_408x274 = "";
    public String backgroundPic_408x274_r = "";
    public String backgroundPic_408x274_r_focus = "";
    public String backgroundPic_408x230_r = "";
    public String backgroundPic_408x230_r_focus = "";
    /**
     * min_num and max_num are plain ints on tags 12 and 13, and nothing in this class relates one
     * to the other.
     */
    public int min_num = 0;
    public int max_num = 0;
    public String backgroundPic_376x250_r = "";
    public String backgroundPic_376x250_r_focus = "";

    /**
     * Reads tags 0 to 15 in order, all optional. The int reads pass the field's current value as
     * fallback, so reading into a reused instance keeps viewType, min_num or max_num from before
     * when those tags are absent; string reads are given no fallback.
     */
    public void readFrom(JceInputStream jceInputStream) {
        this.viewType = jceInputStream.read(this.viewType, 0, false);
        this.backgroundPic_408x480 = jceInputStream.readString(1, false);
        this.backgroundPic_408x362 = jceInputStream.readString(2, false);
        this.title = jceInputStream.readString(3, false);
        this.secondaryTitle = jceInputStream.readString(4, false);
        this.thirdTitle = jceInputStream.readString(5, false);
        this.backgroundPic_408x230 = jceInputStream.readString(6, false);
        this.backgroundPic_408x274 = jceInputStream.readString(7, false);
        this.backgroundPic_408x274_r = jceInputStream.readString(8, false);
        this.backgroundPic_408x274_r_focus = jceInputStream.readString(9, false);
        this.backgroundPic_408x230_r = jceInputStream.readString(10, false);
        this.backgroundPic_408x230_r_focus = jceInputStream.readString(11, false);
        this.min_num = jceInputStream.read(this.min_num, 12, false);
        this.max_num = jceInputStream.read(this.max_num, 13, false);
        this.backgroundPic_376x250_r = jceInputStream.readString(14, false);
        this.backgroundPic_376x250_r_focus = jceInputStream.readString(15, false);
    }

    /**
     * Ints are written even when 0, so tags 0, 12 and 13 always appear, and each string is written
     * only when non-null. Example: with title null and every other field set, the output holds
     * tags 0 to 15 except 3.
     */
    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.viewType, 0);
        String backgroundPic_408x480 = this.backgroundPic_408x480;
        if (backgroundPic_408x480 != null) {
            jceOutputStream.write(backgroundPic_408x480, 1);
        }
        String backgroundPic_408x362 = this.backgroundPic_408x362;
        if (backgroundPic_408x362 != null) {
            jceOutputStream.write(backgroundPic_408x362, 2);
        }
        String title = this.title;
        if (title != null) {
            jceOutputStream.write(title, 3);
        }
        String secondaryTitle = this.secondaryTitle;
        if (secondaryTitle != null) {
            jceOutputStream.write(secondaryTitle, 4);
        }
        String thirdTitle = this.thirdTitle;
        if (thirdTitle != null) {
            jceOutputStream.write(thirdTitle, 5);
        }
        String backgroundPic_408x230 = this.backgroundPic_408x230;
        if (backgroundPic_408x230 != null) {
            jceOutputStream.write(backgroundPic_408x230, 6);
        }
        String backgroundPic_408x274 = this.backgroundPic_408x274;
        if (backgroundPic_408x274 != null) {
            jceOutputStream.write(backgroundPic_408x274, 7);
        }
        String backgroundPic_408x274_r = this.backgroundPic_408x274_r;
        if (backgroundPic_408x274_r != null) {
            jceOutputStream.write(backgroundPic_408x274_r, 8);
        }
        String backgroundPic_408x274_r_focus = this.backgroundPic_408x274_r_focus;
        if (backgroundPic_408x274_r_focus != null) {
            jceOutputStream.write(backgroundPic_408x274_r_focus, 9);
        }
        String backgroundPic_408x230_r = this.backgroundPic_408x230_r;
        if (backgroundPic_408x230_r != null) {
            jceOutputStream.write(backgroundPic_408x230_r, 10);
        }
        String backgroundPic_408x230_r_focus = this.backgroundPic_408x230_r_focus;
        if (backgroundPic_408x230_r_focus != null) {
            jceOutputStream.write(backgroundPic_408x230_r_focus, 11);
        }
        // No null check is needed for ints; these two are written here, between tags 11 and 14, to
        // keep the tags ascending.
        jceOutputStream.write(this.min_num, 12);
        jceOutputStream.write(this.max_num, 13);
        String backgroundPic_376x250_r = this.backgroundPic_376x250_r;
        if (backgroundPic_376x250_r != null) {
            jceOutputStream.write(backgroundPic_376x250_r, 14);
        }
        String backgroundPic_376x250_r_focus = this.backgroundPic_376x250_r_focus;
        if (backgroundPic_376x250_r_focus != null) {
            jceOutputStream.write(backgroundPic_376x250_r_focus, 15);
        }
    }

    public CommHistoryViewInfo() {
    }

    /**
     * Arguments map one to one onto fields in tag order and are stored without checks; a null
     * string argument only drops that tag from writeTo's output.
     */
    public CommHistoryViewInfo(int viewType, String backgroundPic_408x480, String backgroundPic_408x362, String title, String secondaryTitle, String thirdTitle, String backgroundPic_408x230, String backgroundPic_408x274, String backgroundPic_408x274_r, String backgroundPic_408x274_r_focus, String backgroundPic_408x230_r, String backgroundPic_408x230_r_focus, int min_num, int max_num, String backgroundPic_376x250_r, String backgroundPic_376x250_r_focus) {
        this.viewType = viewType;
        this.backgroundPic_408x480 = backgroundPic_408x480;
        this.backgroundPic_408x362 = backgroundPic_408x362;
        this.title = title;
        this.secondaryTitle = secondaryTitle;
        this.thirdTitle = thirdTitle;
        this.backgroundPic_408x230 = backgroundPic_408x230;
        this.backgroundPic_408x274 = backgroundPic_408x274;
        this.backgroundPic_408x274_r = backgroundPic_408x274_r;
        this.backgroundPic_408x274_r_focus = backgroundPic_408x274_r_focus;
        this.backgroundPic_408x230_r = backgroundPic_408x230_r;
        this.backgroundPic_408x230_r_focus = backgroundPic_408x230_r_focus;
        this.min_num = min_num;
        this.max_num = max_num;
        this.backgroundPic_376x250_r = backgroundPic_376x250_r;
        this.backgroundPic_376x250_r_focus = backgroundPic_376x250_r_focus;
    }
}
