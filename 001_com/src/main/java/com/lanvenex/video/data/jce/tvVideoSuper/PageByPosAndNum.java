/*
 * Holds position-based paging as three pairs: a direction key with a string value, a
 * start-position key with an int, and a page-size key with an int, encoded under tags 0 to 5.
 * Unlike PageByGroup and PageByPages, the direction value is itself a string, so it is omitted
 * when null just as the keys are.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class PageByPosAndNum extends JceStruct {
    private static final long serialVersionUID = 0L;

    public String pageDirectionKey = "";

    public String pageDirection = "";

    public String pageStartPosKey = "";

    public int pageStartPos = 0;

    public String pageSizeKey = "";

    public int pageSize = 0;

    public PageByPosAndNum() {
    }

    /**
     * All six tags are optional, and the two int reads fall back to the current pageStartPos and
     * pageSize.
     */
    public void readFrom(JceInputStream jceInputStream) {
        this.pageDirectionKey = jceInputStream.readString(0, false);
        this.pageDirection = jceInputStream.readString(1, false);
        this.pageStartPosKey = jceInputStream.readString(2, false);
        this.pageStartPos = jceInputStream.read(this.pageStartPos, 3, false);
        this.pageSizeKey = jceInputStream.readString(4, false);
        this.pageSize = jceInputStream.read(this.pageSize, 5, false);
    }

    /**
     * Only pageStartPos at tag 3 and pageSize at tag 5 are written every time; each of the four
     * strings is skipped when null.
     */
    public void writeTo(JceOutputStream jceOutputStream) {
        if (this.pageDirectionKey != null)
            jceOutputStream.write(this.pageDirectionKey, 0);
        if (this.pageDirection != null)
            jceOutputStream.write(this.pageDirection, 1);
        if (this.pageStartPosKey != null)
            jceOutputStream.write(this.pageStartPosKey, 2);
        jceOutputStream.write(this.pageStartPos, 3);
        if (this.pageSizeKey != null)
            jceOutputStream.write(this.pageSizeKey, 4);
        jceOutputStream.write(this.pageSize, 5);
    }

    public PageByPosAndNum(String pageDirectionKey, String pageDirection, String pageStartPosKey, int pageStartPos, String pageSizeKey, int pageSize) {
        this.pageDirectionKey = pageDirectionKey;
        this.pageDirection = pageDirection;
        this.pageStartPosKey = pageStartPosKey;
        this.pageStartPos = pageStartPos;
        this.pageSizeKey = pageSizeKey;
        this.pageSize = pageSize;
    }
}
