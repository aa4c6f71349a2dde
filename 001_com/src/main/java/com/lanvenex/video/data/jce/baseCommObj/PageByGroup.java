/*
 * Describes paging by group as three pairs, each a string key with an int value: page index, group
 * size and group count. The keys sit on the even JCE tags 0, 2 and 4, and each value sits on the
 * odd tag that follows (1, 3 and 5). readFrom reads the tags in the same order that writeTo writes
 * them. All six tags are optional, so a partial stream still decodes, leaving the defaults or
 * current values for whatever is missing.
 */
package com.lanvenex.video.data.jce.baseCommObj;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class PageByGroup extends JceStruct implements Cloneable {
    public int group_num = 0;
    public String group_num_key = "";
    public int group_size = 0;
    public String group_size_key = "";
    public int page_index = 0;
    public String page_index_key = "";

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        PageByGroup pageByGroup = (PageByGroup) obj;
        // All six fields must match, and each key and its value are compared as separate fields.
        if (!JceUtil.equals(this.page_index_key, pageByGroup.page_index_key) || !JceUtil.equals(this.page_index, pageByGroup.page_index) || !JceUtil.equals(this.group_size_key, pageByGroup.group_size_key) || !JceUtil.equals(this.group_size, pageByGroup.group_size) || !JceUtil.equals(this.group_num_key, pageByGroup.group_num_key) || !JceUtil.equals(this.group_num, pageByGroup.group_num)) {
            return false;
        }
        return true;
    }

    public int getGroup_num() {
        return this.group_num;
    }

    public String getGroup_num_key() {
        return this.group_num_key;
    }

    public int getGroup_size() {
        return this.group_size;
    }

    public String getGroup_size_key() {
        return this.group_size_key;
    }

    public int getPage_index() {
        return this.page_index;
    }

    public String getPage_index_key() {
        return this.page_index_key;
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        // For a missing int tag the existing field value is returned, so reading into a reused
        // object can keep an old page_index instead of resetting it to 0.
        this.page_index_key = jceInputStream.readString(0, false);
        this.page_index = jceInputStream.read(this.page_index, 1, false);
        this.group_size_key = jceInputStream.readString(2, false);
        this.group_size = jceInputStream.read(this.group_size, 3, false);
        this.group_num_key = jceInputStream.readString(4, false);
        this.group_num = jceInputStream.read(this.group_num, 5, false);
    }

    public void setGroup_num(int group_num) {
        this.group_num = group_num;
    }

    public void setGroup_num_key(String group_num_key) {
        this.group_num_key = group_num_key;
    }

    public void setGroup_size(int group_size) {
        this.group_size = group_size;
    }

    public void setGroup_size_key(String group_size_key) {
        this.group_size_key = group_size_key;
    }

    public void setPage_index(int page_index) {
        this.page_index = page_index;
    }

    public void setPage_index_key(String page_index_key) {
        this.page_index_key = page_index_key;
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        // For example, with page_index_key null, page_index 2 and group_size 20, the stream holds
        // tags 1 to 5, and tag 0 reads back as absent.
        String page_index_key = this.page_index_key;
        if (page_index_key != null) {
            jceOutputStream.write(page_index_key, 0);
        }
        jceOutputStream.write(this.page_index, 1);
        String group_size_key = this.group_size_key;
        if (group_size_key != null) {
            jceOutputStream.write(group_size_key, 2);
        }
        jceOutputStream.write(this.group_size, 3);
        String group_num_key = this.group_num_key;
        if (group_num_key != null) {
            jceOutputStream.write(group_num_key, 4);
        }
        jceOutputStream.write(this.group_num, 5);
    }

    /**
     * Defaults are empty keys and zero values.
     */
    public PageByGroup() {
    }

    /**
     * The constructor takes each key directly before its value, in tag order.
     */
    public PageByGroup(String page_index_key, int page_index, String group_size_key, int group_size, String group_num_key, int group_num) {
        this.page_index_key = page_index_key;
        this.page_index = page_index;
        this.group_size_key = group_size_key;
        this.group_size = group_size;
        this.group_num_key = group_num_key;
        this.group_num = group_num;
    }

    public String className() {
        return "BaseCommObj.PageByGroup";
    }

    public String fullClassName() {
        return "com.lanvenex.video.data.jce.BaseCommObj.PageByGroup";
    }
}
