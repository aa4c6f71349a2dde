/*
 * Holds page-number paging as two key/value pairs, pageIndexKey with pageIndex and pageSizeKey
 * with pageSize, under tags 0 to 3 through the JCE stream classes.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class PageByPages extends JceStruct {
    private static final long serialVersionUID = 0L;

    public String pageIndexKey = "";

    public int pageIndex = 0;

    public String pageSizeKey = "";

    public int pageSize = 0;

    public PageByPages() {
    }

    /**
     * No tag is required, and each int read passes the field's current value, 0 on a new instance,
     * as its fallback.
     */
    public void readFrom(JceInputStream jceInputStream) {
        this.pageIndexKey = jceInputStream.readString(0, false);
        this.pageIndex = jceInputStream.read(this.pageIndex, 1, false);
        this.pageSizeKey = jceInputStream.readString(2, false);
        this.pageSize = jceInputStream.read(this.pageSize, 3, false);
    }

    /**
     * Null keys are skipped while both ints are always emitted, so a freshly constructed instance
     * still writes tags 1 and 3 with 0.
     */
    public void writeTo(JceOutputStream jceOutputStream) {
        if (this.pageIndexKey != null)
            jceOutputStream.write(this.pageIndexKey, 0);
        jceOutputStream.write(this.pageIndex, 1);
        if (this.pageSizeKey != null)
            jceOutputStream.write(this.pageSizeKey, 2);
        jceOutputStream.write(this.pageSize, 3);
    }

    public PageByPages(String pageIndexKey, int pageIndex, String pageSizeKey, int pageSize) {
        this.pageIndexKey = pageIndexKey;
        this.pageIndex = pageIndex;
        this.pageSizeKey = pageSizeKey;
        this.pageSize = pageSize;
    }
}
