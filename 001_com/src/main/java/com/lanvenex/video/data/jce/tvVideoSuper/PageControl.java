/*
 * Bundles up to three paging descriptors, PageByPages, PageByPosAndNum and PageByGroup, with an
 * int count, under tags 1 to 4; tag 0 is not used. Each nested descriptor is read with a static
 * cache_ instance as its type template.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class PageControl extends JceStruct {
    private static final long serialVersionUID = 0L;

    static PageByPages cache_pagesControl;

    static PageByPosAndNum cache_posNumControl;

    static PageByGroup cache_groupControl;

    public PageByPages pagesControl = null;

    public PageByPosAndNum posNumControl = null;

    public PageByGroup groupControl = null;

    public int count = 0;

    public PageControl() {
    }

    public void readFrom(JceInputStream jceInputStream) {
        this.pagesControl = (PageByPages) jceInputStream.read(cache_pagesControl, 1, false);
        this.posNumControl = (PageByPosAndNum) jceInputStream.read(cache_posNumControl, 2, false);
        this.groupControl = (PageByGroup) jceInputStream.read(cache_groupControl, 3, false);
        this.count = jceInputStream.read(this.count, 4, false);
    }

    /**
     * Each null descriptor is skipped, so a writer can send only the paging style it uses, while
     * count is always written.
     */
    public void writeTo(JceOutputStream jceOutputStream) {
        if (this.pagesControl != null)
            jceOutputStream.write(this.pagesControl, 1);
        if (this.posNumControl != null)
            jceOutputStream.write(this.posNumControl, 2);
        if (this.groupControl != null)
            jceOutputStream.write(this.groupControl, 3);
        jceOutputStream.write(this.count, 4);
    }

    /**
     * Stores the given descriptors by reference, so they are shared with the caller rather than
     * copied.
     */
    public PageControl(PageByPages pagesControl, PageByPosAndNum posNumControl, PageByGroup groupControl, int count) {
        this.pagesControl = pagesControl;
        this.posNumControl = posNumControl;
        this.groupControl = groupControl;
        this.count = count;
    }

    static {
        cache_pagesControl = new PageByPages();
        cache_posNumControl = new PageByPosAndNum();
        cache_groupControl = new PageByGroup();
    }
}
