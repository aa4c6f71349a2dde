/*
 * Bundles a paging type code, up to three paging descriptors and a count into one JCE struct. The
 * type sits on tag 0, the PageByPages, PageByPosAndNum and PageByGroup descriptors on tags 1 to 3,
 * and the count on tag 4. readFrom decodes each descriptor by passing a static template of its
 * type to the stream. writeTo leaves out any descriptor that is null, so a message can carry any
 * subset of the three.
 */
package com.lanvenex.video.data.jce.baseCommObj;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class PageControl extends JceStruct implements Cloneable {
    /**
     * The three static templates tell the decoder which struct type to build for tags 1 to 3, and
     * they are shared by every instance.
     */
    static PageByGroup cache_group_control = new PageByGroup();
    static PageByPages cache_pages_control = new PageByPages();
    static PageByPosAndNum cache_pos_num_control = new PageByPosAndNum();
    public int count = 0;
    public PageByGroup group_control = null;
    public int page_type = 0;
    public PageByPages pages_control = null;
    public PageByPosAndNum pos_num_control = null;

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        PageControl pageControl = (PageControl) obj;
        // All five fields must match, including the three nested descriptors.
        if (!JceUtil.equals(this.page_type, pageControl.page_type) || !JceUtil.equals(this.pages_control, pageControl.pages_control) || !JceUtil.equals(this.pos_num_control, pageControl.pos_num_control) || !JceUtil.equals(this.group_control, pageControl.group_control) || !JceUtil.equals(this.count, pageControl.count)) {
            return false;
        }
        return true;
    }

    public int getCount() {
        return this.count;
    }

    public PageByGroup getGroup_control() {
        return this.group_control;
    }

    public int getPage_type() {
        return this.page_type;
    }

    public PageByPages getPages_control() {
        return this.pages_control;
    }

    public PageByPosAndNum getPos_num_control() {
        return this.pos_num_control;
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        // page_type and count keep their current values when their tag is missing, so a fresh
        // object reads them as 0.
        this.page_type = jceInputStream.read(this.page_type, 0, false);
        this.pages_control = (PageByPages) jceInputStream.read(cache_pages_control, 1, false);
        this.pos_num_control = (PageByPosAndNum) jceInputStream.read(cache_pos_num_control, 2, false);
        this.group_control = (PageByGroup) jceInputStream.read(cache_group_control, 3, false);
        this.count = jceInputStream.read(this.count, 4, false);
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setGroup_control(PageByGroup pageByGroup) {
        this.group_control = pageByGroup;
    }

    public void setPage_type(int page_type) {
        this.page_type = page_type;
    }

    public void setPages_control(PageByPages pageByPages) {
        this.pages_control = pageByPages;
    }

    public void setPos_num_control(PageByPosAndNum pageByPosAndNum) {
        this.pos_num_control = pageByPosAndNum;
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        // For example, with only pages_control set, page_type 1 and count 0, the stream holds tags
        // 0, 1 and 4.
        jceOutputStream.write(this.page_type, 0);
        PageByPages pageByPages = this.pages_control;
        if (pageByPages != null) {
            jceOutputStream.write(pageByPages, 1);
        }
        PageByPosAndNum pageByPosAndNum = this.pos_num_control;
        if (pageByPosAndNum != null) {
            jceOutputStream.write(pageByPosAndNum, 2);
        }
        PageByGroup pageByGroup = this.group_control;
        if (pageByGroup != null) {
            jceOutputStream.write(pageByGroup, 3);
        }
        jceOutputStream.write(this.count, 4);
    }

    /**
     * A default instance has type 0, count 0 and no descriptors, so writeTo emits only tags 0 and
     * 4.
     */
    public PageControl() {
    }

    /**
     * Arguments are taken in tag order, 0 to 4.
     */
    public PageControl(int page_type, PageByPages pageByPages, PageByPosAndNum pageByPosAndNum, PageByGroup pageByGroup, int count) {
        this.page_type = page_type;
        this.pages_control = pageByPages;
        this.pos_num_control = pageByPosAndNum;
        this.group_control = pageByGroup;
        this.count = count;
    }

    public String className() {
        return "BaseCommObj.PageControl";
    }

    public String fullClassName() {
        return "com.lanvenex.video.data.jce.BaseCommObj.PageControl";
    }
}
