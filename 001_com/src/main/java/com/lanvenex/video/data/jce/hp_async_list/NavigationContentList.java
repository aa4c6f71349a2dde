/*
 * Pairs a navigation id with its list of ItemInfo entries and a version string, carried as
 * optional JCE tags 0, 1 and 2. HpAsyncListInfo decodes a list of these at its own tag 2, using a
 * one-element prototype list whose sample is an instance of this class. This class in turn decodes
 * its entries through cache_content_list, whose sample ItemInfo tells the decoder what to build
 * for each entry. writeTo omits null fields, and readFrom accepts any tag being absent.
 */
package com.lanvenex.video.data.jce.hp_async_list;

import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

public final class NavigationContentList extends JceStruct implements Cloneable {
    /**
     * Static and shared by all instances; its single sample element is added by the static block
     * at the end of the class.
     */
    static ArrayList<ItemInfo> cache_content_list = new ArrayList<>();
    public ArrayList<ItemInfo> content_list = null;
    public String content_version;
    public String navigation_id;

    /**
     * Both strings default to empty but content_list stays null, so a fresh instance writes tags 0
     * and 2 and omits tag 1.
     */
    public NavigationContentList() {
        this.navigation_id = "";
        this.content_version = "";
    }

    /**
     * The empty defaults are overwritten straight away, so null arguments stay null and writeTo
     * then leaves those tags out.
     */
    public NavigationContentList(String navigation_id, ArrayList<ItemInfo> content_list, String content_version) {
        this.navigation_id = "";
        this.content_version = "";
        this.navigation_id = navigation_id;
        this.content_list = content_list;
        this.content_version = content_version;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }

        NavigationContentList o = (NavigationContentList) obj;

        return JceUtil.equals(this.navigation_id, o.navigation_id) &&
                JceUtil.equals(this.content_list, o.content_list) &&
                JceUtil.equals(this.content_version, o.content_version);
    }

    public ArrayList<ItemInfo> getContent_list() {
        return this.content_list;
    }

    public String getContent_version() {
        return this.content_version;
    }

    public String getNavigation_id() {
        return this.navigation_id;
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        this.navigation_id = jceInputStream.readString(0, false);
        this.content_list = (ArrayList) jceInputStream.read(cache_content_list, 1, false);
        this.content_version = jceInputStream.readString(2, false);
    }

    public void setContent_list(ArrayList<ItemInfo> arrayList) {
        this.content_list = arrayList;
    }

    public void setContent_version(String contentVersion) {
        this.content_version = contentVersion;
    }

    public void setNavigation_id(String navigationId) {
        this.navigation_id = navigationId;
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        if (this.navigation_id != null) {
            jceOutputStream.write(this.navigation_id, 0);
        }
        if (this.content_list != null) {
            jceOutputStream.write(this.content_list, 1);
        }
        if (this.content_version != null) {
            jceOutputStream.write(this.content_version, 2);
        }
    }

    public String className() {
        return "hp_async_list.NavigationContentList";
    }

    public String fullClassName() {
        return "com.lanvenex.video.data.jce.hp_async_list.NavigationContentList";
    }

    static {
        // Sample element so the reader knows the list's element type
        ItemInfo info = new ItemInfo();
        cache_content_list.add(info);
    }
}
