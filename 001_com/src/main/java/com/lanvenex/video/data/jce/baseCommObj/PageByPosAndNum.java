/*
 * Describes paging by a start position and a count, plus a direction, each as a string key paired
 * with a value. The direction pair uses JCE tags 0 and 1, the start position pair tags 2 and 3,
 * and the size pair tags 4 and 5, and readFrom and writeTo visit them in that order. Unlike the
 * other paging structs, the direction value is a string, so four of the six fields are strings
 * that may be skipped on write.
 */
package com.lanvenex.video.data.jce.baseCommObj;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class PageByPosAndNum extends JceStruct implements Cloneable {
    public String page_direction = "";
    public String page_direction_key = "";
    public int page_size = 0;
    public String page_size_key = "";
    public int page_start_pos = 0;
    public String page_start_pos_key = "";

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        PageByPosAndNum pageByPosAndNum = (PageByPosAndNum) obj;
        // All six fields are compared, direction first, and any difference returns false.
        if (!JceUtil.equals(this.page_direction_key, pageByPosAndNum.page_direction_key) || !JceUtil.equals(this.page_direction, pageByPosAndNum.page_direction) || !JceUtil.equals(this.page_start_pos_key, pageByPosAndNum.page_start_pos_key) || !JceUtil.equals(this.page_start_pos, pageByPosAndNum.page_start_pos) || !JceUtil.equals(this.page_size_key, pageByPosAndNum.page_size_key) || !JceUtil.equals(this.page_size, pageByPosAndNum.page_size)) {
            return false;
        }
        return true;
    }

    public String getPage_direction() {
        return this.page_direction;
    }

    public String getPage_direction_key() {
        return this.page_direction_key;
    }

    public int getPage_size() {
        return this.page_size;
    }

    public String getPage_size_key() {
        return this.page_size_key;
    }

    public int getPage_start_pos() {
        return this.page_start_pos;
    }

    public String getPage_start_pos_key() {
        return this.page_start_pos_key;
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        // Tags 0, 1, 2 and 4 are read as strings and tags 3 and 5 as ints, and each tag is
        // optional.
        this.page_direction_key = jceInputStream.readString(0, false);
        this.page_direction = jceInputStream.readString(1, false);
        this.page_start_pos_key = jceInputStream.readString(2, false);
        // The int reads pass the current field as the fallback, so page_start_pos and page_size
        // stay unchanged when their tag is missing.
        this.page_start_pos = jceInputStream.read(this.page_start_pos, 3, false);
        this.page_size_key = jceInputStream.readString(4, false);
        this.page_size = jceInputStream.read(this.page_size, 5, false);
    }

    public void setPage_direction(String page_direction) {
        this.page_direction = page_direction;
    }

    public void setPage_direction_key(String page_direction_key) {
        this.page_direction_key = page_direction_key;
    }

    public void setPage_size(int page_size) {
        this.page_size = page_size;
    }

    public void setPage_size_key(String page_size_key) {
        this.page_size_key = page_size_key;
    }

    public void setPage_start_pos(int page_start_pos) {
        this.page_start_pos = page_start_pos;
    }

    public void setPage_start_pos_key(String page_start_pos_key) {
        this.page_start_pos_key = page_start_pos_key;
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        // Each string field goes out only when non-null, while page_start_pos and page_size are
        // always written. For example, null direction key and value with start 40 and size 20 give
        // tags 2 to 5, and the direction fields read back as absent.
        String page_direction_key = this.page_direction_key;
        if (page_direction_key != null) {
            jceOutputStream.write(page_direction_key, 0);
        }
        String page_direction = this.page_direction;
        if (page_direction != null) {
            jceOutputStream.write(page_direction, 1);
        }
        String page_start_pos_key = this.page_start_pos_key;
        if (page_start_pos_key != null) {
            jceOutputStream.write(page_start_pos_key, 2);
        }
        jceOutputStream.write(this.page_start_pos, 3);
        String page_size_key = this.page_size_key;
        if (page_size_key != null) {
            jceOutputStream.write(page_size_key, 4);
        }
        jceOutputStream.write(this.page_size, 5);
    }

    /**
     * Defaults are empty strings and zero ints.
     */
    public PageByPosAndNum() {
    }

    /**
     * Parameters follow tag order, with each key before its value.
     */
    public PageByPosAndNum(String page_direction_key, String page_direction, String page_start_pos_key, int page_start_pos, String page_size_key, int page_size) {
        this.page_direction_key = page_direction_key;
        this.page_direction = page_direction;
        this.page_start_pos_key = page_start_pos_key;
        this.page_start_pos = page_start_pos;
        this.page_size_key = page_size_key;
        this.page_size = page_size;
    }

    public String className() {
        return "BaseCommObj.PageByPosAndNum";
    }

    public String fullClassName() {
        return "com.lanvenex.video.data.jce.BaseCommObj.PageByPosAndNum";
    }
}
