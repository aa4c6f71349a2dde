/*
 * Describes a channel's filter setup (an id, a name, a filter URL and a list of FilterInfo
 * entries) as a JCE struct on tags 1 to 4. Values come in through the constructor or setters and
 * go out through getters. writeTo and readFrom carry them over the stream and must use matching
 * tags. readFrom relies on the one-element cache_vecFilterList prototype for the list's element
 * type, and equals compares the four fields through JceUtil.equals.
 */
package com.lanvenex.video.data.jce.tvChannelList;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

public final class ChannelFilterInfo extends JceStruct
        implements Cloneable {
    /**
     * Strings start empty and the list starts null, so a default instance writes tags 1, 2 and 3
     * but not 4.
     */
    public ChannelFilterInfo() {
        this.strChannelId = "";
        this.strChannelName = "";
        this.strFilterUrl = "";
        this.vecFilterList = null;
    }

    public ChannelFilterInfo(String strChannelId, String strChannelName, String strFilterUrl, ArrayList<FilterInfo> vecFilterList) {
        this.strChannelId = strChannelId;
        this.strChannelName = strChannelName;
        this.strFilterUrl = strFilterUrl;
        this.vecFilterList = vecFilterList;
    }

    /**
     * Equal only when all four fields match under JceUtil.equals; the whole list is handed to
     * JceUtil.equals in one call.
     */
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        ChannelFilterInfo other = (ChannelFilterInfo)o;
        if ((JceUtil.equals(this.strChannelId, other.strChannelId)) && (JceUtil.equals(this.strChannelName, other.strChannelName)) && (JceUtil.equals(this.strFilterUrl, other.strFilterUrl)) && (JceUtil.equals(this.vecFilterList, other.vecFilterList))) {
            return true;
        }
        return false;
    }

    /**
     * This method and fullClassName return the same short dotted name, using the capitalised
     * TvChannelList module name.
     */
    public String className() {
        return "TvChannelList.ChannelFilterInfo";
    }

    public String fullClassName() {
        return "TvChannelList.ChannelFilterInfo";
    }

    public String getStrChannelId() {
        return this.strChannelId;
    }

    public String getStrChannelName() {
        return this.strChannelName;
    }

    public String getStrFilterUrl() {
        return this.strFilterUrl;
    }

    public ArrayList<FilterInfo> getVecFilterList() {
        return this.vecFilterList;
    }

    /**
     * Tag numbers start at 1, not 0, and each is optional; tag 4 decodes as a list of FilterInfo
     * because of the prototype's single element.
     */
    public void readFrom(JceInputStream stream) {
        this.strChannelId = stream.readString(1, false);
        this.strChannelName = stream.readString(2, false);
        this.strFilterUrl = stream.readString(3, false);
        this.vecFilterList = ((ArrayList)stream.read(cache_vecFilterList, 4, false));
    }

    public void setStrChannelId(String strChannelId) {
        this.strChannelId = strChannelId;
    }

    public void setStrChannelName(String strChannelName) {
        this.strChannelName = strChannelName;
    }

    public void setStrFilterUrl(String strFilterUrl) {
        this.strFilterUrl = strFilterUrl;
    }

    public void setVecFilterList(ArrayList<FilterInfo> vecFilterList) {
        this.vecFilterList = vecFilterList;
    }

    /**
     * Skips null fields only, so an empty but non-null list is still written at tag 4.
     */
    public void writeTo(JceOutputStream stream) {
        if (this.strChannelId != null) {
            stream.write(this.strChannelId, 1);
        }
        if (this.strChannelName != null) {
            stream.write(this.strChannelName, 2);
        }
        if (this.strFilterUrl != null) {
            stream.write(this.strFilterUrl, 3);
        }
        if (this.vecFilterList != null) {
            stream.write(this.vecFilterList, 4);
        }
    }

    public String strChannelId = "";
    public String strChannelName = "";
    public String strFilterUrl = "";
    public ArrayList<FilterInfo> vecFilterList = null;
    /**
     * Shared template for readFrom; the static block adds one FilterInfo so the element type is
     * known.
     */
    static ArrayList<FilterInfo> cache_vecFilterList = new ArrayList();

    static {
        cache_vecFilterList.add(new FilterInfo());
    }
}
