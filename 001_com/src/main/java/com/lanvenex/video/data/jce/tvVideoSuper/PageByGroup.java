/*
 * Describes group-based paging as three pairs, each made of a key string followed by an int value:
 * pageIndexKey with pageIndex, groupSizeKey with groupSize and groupNumKey with groupNum, at tags
 * 0 through 5. Each key takes the even tag and its value takes the next odd one.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class PageByGroup extends JceStruct {
    private static final long serialVersionUID = 0L;

    public String pageIndexKey = "";

    public int pageIndex = 0;

    public String groupSizeKey = "";

    public int groupSize = 0;

    public String groupNumKey = "";

    public int groupNum = 0;

    public PageByGroup() {
    }

    /**
     * Each read is optional, and the int reads fall back to the field's current value.
     */
    public void readFrom(JceInputStream jceInputStream) {
        this.pageIndexKey = jceInputStream.readString(0, false);
        this.pageIndex = jceInputStream.read(this.pageIndex, 1, false);
        this.groupSizeKey = jceInputStream.readString(2, false);
        this.groupSize = jceInputStream.read(this.groupSize, 3, false);
        this.groupNumKey = jceInputStream.readString(4, false);
        this.groupNum = jceInputStream.read(this.groupNum, 5, false);
    }

    /**
     * The ints are always written and the keys only when non-null; for example, with groupSizeKey
     * null and groupSize 20, tag 2 is skipped but tag 3 still carries 20.
     */
    public void writeTo(JceOutputStream jceOutputStream) {
        if (this.pageIndexKey != null)
            jceOutputStream.write(this.pageIndexKey, 0);
        jceOutputStream.write(this.pageIndex, 1);
        if (this.groupSizeKey != null)
            jceOutputStream.write(this.groupSizeKey, 2);
        jceOutputStream.write(this.groupSize, 3);
        if (this.groupNumKey != null)
            jceOutputStream.write(this.groupNumKey, 4);
        jceOutputStream.write(this.groupNum, 5);
    }

    public PageByGroup(String pageIndexKey, int pageIndex, String groupSizeKey, int groupSize, String groupNumKey, int groupNum) {
        this.pageIndexKey = pageIndexKey;
        this.pageIndex = pageIndex;
        this.groupSizeKey = groupSizeKey;
        this.groupSize = groupSize;
        this.groupNumKey = groupNumKey;
        this.groupNum = groupNum;
    }
}
