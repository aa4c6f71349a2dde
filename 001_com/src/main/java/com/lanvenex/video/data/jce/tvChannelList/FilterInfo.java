/*
 * Pairs one FilterItem key with a list of FilterItem values as a JCE struct on tags 1 and 2.
 * Either field may be null, and writeTo then leaves it out. readFrom decodes each optional tag
 * into the type given by the static prototypes: one FilterItem for the key and a one-element list
 * for the values. equals compares key and list through JceUtil.equals.
 */
package com.lanvenex.video.data.jce.tvChannelList;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

public final class FilterInfo extends JceStruct
        implements Cloneable {
    public FilterInfo() {
        this.stFilterKey = null;
        this.stFilterValue = null;
    }

    public FilterInfo(FilterItem stFilterKey, ArrayList<FilterItem> stFilterValue) {
        this.stFilterKey = stFilterKey;
        this.stFilterValue = stFilterValue;
    }

    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        FilterInfo other = (FilterInfo)o;
        if ((JceUtil.equals(this.stFilterKey, other.stFilterKey)) && (JceUtil.equals(this.stFilterValue, other.stFilterValue))) {
            return true;
        }
        return false;
    }

    public String className() {
        return "TvChannelList.FilterInfo";
    }

    public String fullClassName() {
        return "TvChannelList.FilterInfo";
    }

    public FilterItem getStFilterKey() {
        return this.stFilterKey;
    }

    public ArrayList<FilterItem> getStFilterValue() {
        return this.stFilterValue;
    }

    /**
     * Both reads are optional; the single FilterItem in the list prototype fixes the element type.
     */
    public void readFrom(JceInputStream stream) {
        this.stFilterKey = ((FilterItem)stream.read(cache_stFilterKey, 1, false));
        this.stFilterValue = ((ArrayList)stream.read(cache_stFilterValue, 2, false));
    }

    public void setStFilterKey(FilterItem stFilterKey) {
        this.stFilterKey = stFilterKey;
    }

    public void setStFilterValue(ArrayList<FilterItem> stFilterValue) {
        this.stFilterValue = stFilterValue;
    }

    /**
     * A default instance has both fields null, so it writes nothing.
     */
    public void writeTo(JceOutputStream stream) {
        if (this.stFilterKey != null) {
            stream.write(this.stFilterKey, 1);
        }
        if (this.stFilterValue != null) {
            stream.write(this.stFilterValue, 2);
        }
    }

    public FilterItem stFilterKey = null;
    public ArrayList<FilterItem> stFilterValue = null;
    /**
     * Shared by all instances and passed to readFrom's stream calls as type templates.
     */
    static FilterItem cache_stFilterKey = new FilterItem();
    static ArrayList<FilterItem> cache_stFilterValue = new ArrayList();

    static {
        cache_stFilterValue.add(new FilterItem());
    }
}
