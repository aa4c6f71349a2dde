/*
 * Describes page-number paging with two key and value pairs, page index and page size, encoded as
 * JCE tags 0 to 3 with each key on the even tag before its value. readFrom and writeTo follow the
 * same tag order and treat every tag as optional.
 */
package com.lanvenex.video.data.jce.baseCommObj;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class PageByPages extends JceStruct implements Cloneable {
    public int page_index = 0;
    public String page_index_key = "";
    public int page_size = 0;
    public String page_size_key = "";

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        PageByPages pageByPages = (PageByPages) obj;
        // Equality requires both keys and both values to match.
        if (!JceUtil.equals(this.page_index_key, pageByPages.page_index_key) || !JceUtil.equals(this.page_index, pageByPages.page_index) || !JceUtil.equals(this.page_size_key, pageByPages.page_size_key) || !JceUtil.equals(this.page_size, pageByPages.page_size)) {
            return false;
        }
        return true;
    }

    public int getPage_index() {
        return this.page_index;
    }

    public String getPage_index_key() {
        return this.page_index_key;
    }

    public int getPage_size() {
        return this.page_size;
    }

    public String getPage_size_key() {
        return this.page_size_key;
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        // A missing int tag returns the value already in the field, so a fresh object keeps 0.
        this.page_index_key = jceInputStream.readString(0, false);
        this.page_index = jceInputStream.read(this.page_index, 1, false);
        this.page_size_key = jceInputStream.readString(2, false);
        this.page_size = jceInputStream.read(this.page_size, 3, false);
    }

    public void setPage_index(int page_index) {
        this.page_index = page_index;
    }

    public void setPage_index_key(String page_index_key) {
        this.page_index_key = page_index_key;
    }

    public void setPage_size(int page_size) {
        this.page_size = page_size;
    }

    public void setPage_size_key(String page_size_key) {
        this.page_size_key = page_size_key;
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        // Null keys are skipped, while page_index and page_size are always written; for example,
        // null keys with index 3 and size 10 give a stream with only tags 1 and 3.
        String page_index_key = this.page_index_key;
        if (page_index_key != null) {
            jceOutputStream.write(page_index_key, 0);
        }
        jceOutputStream.write(this.page_index, 1);
        String page_size_key = this.page_size_key;
        if (page_size_key != null) {
            jceOutputStream.write(page_size_key, 2);
        }
        jceOutputStream.write(this.page_size, 3);
    }

    public PageByPages() {
    }

    /**
     * Arguments come in tag order: key, index, key, size.
     */
    public PageByPages(String page_index_key, int page_index, String page_size_key, int page_size) {
        this.page_index_key = page_index_key;
        this.page_index = page_index;
        this.page_size_key = page_size_key;
        this.page_size = page_size;
    }

    /**
     * Returns a fixed name with the BaseCommObj prefix, and fullClassName adds a package path that
     * uses the same prefix.
     */
    public String className() {
        return "BaseCommObj.PageByPages";
    }

    public String fullClassName() {
        return "com.lanvenex.video.data.jce.BaseCommObj.PageByPages";
    }
}
