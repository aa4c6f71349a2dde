/*
 * Holds one string, list_type, encoded as required JCE tag 0 in both directions.
 */
package com.lanvenex.video.data.jce.hp_async_list;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class ListBaseInfo extends JceStruct implements Cloneable {
    public String list_type;

    public ListBaseInfo() {
        this.list_type = "";
    }

    /**
     * The empty-string assignment is replaced at once, so a null argument leaves list_type null.
     */
    public ListBaseInfo(String list_type) {
        this.list_type = "";
        this.list_type = list_type;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }

        ListBaseInfo o = (ListBaseInfo) obj;

        return JceUtil.equals(this.list_type, o.list_type);
    }

    public String getList_type() {
        return this.list_type;
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        // A required read: a stream lacking tag 0 makes decoding fail rather than keeping the
        // empty default.
        this.list_type = jceInputStream.readString(0, true);
    }

    public void setList_type(String listType) {
        this.list_type = listType;
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        // Written with no null check, matching the required read, so list_type must be non-null
        // here.
        jceOutputStream.write(this.list_type, 0);
    }

    public String className() {
        return "hp_async_list.ListBaseInfo";
    }

    public String fullClassName() {
        return "com.lanvenex.video.data.jce.hp_async_list.ListBaseInfo";
    }
}
