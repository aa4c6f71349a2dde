/*
 * Converts a payload of four parts to and from a JCE tagged stream: a list descriptor, a
 * navigation list, a list of per-navigation content lists and a default navigation id. readFrom
 * decodes tags 0 to 3 in ascending order. It passes the static cache objects as type prototypes so
 * the decoder knows which struct or list element class to build for each tag. writeTo emits the
 * same tags and skips any field that is null, and every read is optional, so a stream missing any
 * tag is still accepted. The cache objects are static and shared by all instances.
 */
package com.lanvenex.video.data.jce.hp_async_list;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

public final class HpAsyncListInfo extends JceStruct implements Cloneable {
    /**
     * Static type prototype handed to the decoder for tag 0; the decoded value is what lands in
     * list_info.
     */
    static ListBaseInfo cache_list_info = new ListBaseInfo();
    /**
     * Left unassigned here and created in the static block at the end, where it becomes the
     * prototype for tag 1.
     */
    static NavigationList cache_navigation_list;
    public String default_navigation_id;
    static ArrayList<NavigationContentList> cache_navigation_content_lists = new ArrayList<>();
    public ArrayList<NavigationContentList> navigation_content_lists = null;
    public ListBaseInfo list_info = null;
    public NavigationList navigation_list = null;

    /**
     * Only default_navigation_id gets a non-null default; the three object fields stay null until
     * set or decoded, so a fresh instance writes only tag 3.
     */
    public HpAsyncListInfo() {
        this.default_navigation_id = "";
    }

    /**
     * Stores the given references as they are, without copying; any null argument leaves that tag
     * out of writeTo's output.
     */
    public HpAsyncListInfo(
            ListBaseInfo list_info,
            NavigationList navigation_list,
            ArrayList<NavigationContentList> navigation_content_lists,
            String default_navigation_id) {
        this.list_info = list_info;
        this.navigation_list = navigation_list;
        this.navigation_content_lists = navigation_content_lists;
        this.default_navigation_id = default_navigation_id;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }

        HpAsyncListInfo o = (HpAsyncListInfo) obj;

        return JceUtil.equals(this.list_info, o.list_info) &&
                JceUtil.equals(this.navigation_list, o.navigation_list) &&
                JceUtil.equals(this.navigation_content_lists, o.navigation_content_lists) &&
                JceUtil.equals(this.default_navigation_id, o.default_navigation_id);
    }

    public String getDefault_navigation_id() {
        return this.default_navigation_id;
    }

    public ListBaseInfo getList_info() {
        return this.list_info;
    }

    public ArrayList<NavigationContentList> getNavigation_content_lists() {
        return this.navigation_content_lists;
    }

    public NavigationList getNavigation_list() {
        return this.navigation_list;
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        this.list_info = (ListBaseInfo) jceInputStream.read(cache_list_info, 0, false);
        this.navigation_list = (NavigationList) jceInputStream.read(cache_navigation_list, 1, false);
        // The raw ArrayList cast is unchecked; the element class comes from the sample element in
        // the prototype list.
        this.navigation_content_lists = (ArrayList) jceInputStream.read(cache_navigation_content_lists, 2, false);
        this.default_navigation_id = jceInputStream.readString(3, false);
    }

    public void setDefault_navigation_id(String defaultNavigationId) {
        this.default_navigation_id = defaultNavigationId;
    }

    public void setList_info(ListBaseInfo listBaseInfo) {
        this.list_info = listBaseInfo;
    }

    public void setNavigation_content_lists(ArrayList<NavigationContentList> arrayList) {
        this.navigation_content_lists = arrayList;
    }

    public void setNavigation_list(NavigationList navigationList) {
        this.navigation_list = navigationList;
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        if (this.list_info != null) {
            jceOutputStream.write(this.list_info, 0);
        }
        if (this.navigation_list != null) {
            jceOutputStream.write(this.navigation_list, 1);
        }
        if (this.navigation_content_lists != null) {
            jceOutputStream.write(this.navigation_content_lists, 2);
        }
        if (this.default_navigation_id != null) {
            jceOutputStream.write(this.default_navigation_id, 3);
        }
    }

    /**
     * Both names are literals, with and without the package prefix, so they must be edited by hand
     * if the class is renamed or moved.
     */
    public String className() {
        return "hp_async_list.HpAsyncListInfo";
    }

    public String fullClassName() {
        return "com.lanvenex.video.data.jce.hp_async_list.HpAsyncListInfo";
    }

    static {
        // Static initializers run in textual order, so cache_navigation_content_lists is already
        // allocated when its sample element is added below.
        cache_navigation_list = new NavigationList();
        // Sample element so the reader knows the list's element type
        NavigationContentList list = new NavigationContentList();
        cache_navigation_content_lists.add(list);
    }
}
