/*
 * Holds an ordered list of NavigationItem entries plus a version string, encoded as optional JCE
 * tags 0 and 1. HpAsyncListInfo carries one of these at its tag 1 and decodes it through its own
 * static prototype. The list itself is decoded using cache_navigations, a static one-element list
 * whose NavigationItem sample gives the decoder the element type.
 */
package com.lanvenex.video.data.jce.hp_async_list;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

public final class NavigationList extends JceStruct implements Cloneable {
    static ArrayList<NavigationItem> cache_navigations = new ArrayList<>();
    public ArrayList<NavigationItem> navigations = null;
    public String navigation_list_version;

    /**
     * navigations stays null, so a default instance writes only tag 1, the empty version string.
     */
    public NavigationList() {
        this.navigation_list_version = "";
    }

    /**
     * Keeps the caller's list reference without copying, so later changes the caller makes to that
     * list show up when this object is written.
     */
    public NavigationList(ArrayList<NavigationItem> navigations, String navigation_list_version) {
        this.navigation_list_version = "";
        this.navigations = navigations;
        this.navigation_list_version = navigation_list_version;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }

        NavigationList o = (NavigationList) obj;

        return JceUtil.equals(this.navigations, o.navigations) &&
                JceUtil.equals(this.navigation_list_version, o.navigation_list_version);
    }

    public String getNavigation_list_version() {
        return this.navigation_list_version;
    }

    public ArrayList<NavigationItem> getNavigations() {
        return this.navigations;
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        // The unchecked cast relies on the sample NavigationItem in cache_navigations; tag 0 is
        // read before tag 1, as writeTo writes them.
        this.navigations = (ArrayList) jceInputStream.read(cache_navigations, 0, false);
        this.navigation_list_version = jceInputStream.readString(1, false);
    }

    public void setNavigation_list_version(String navigationListVersion) {
        this.navigation_list_version = navigationListVersion;
    }

    public void setNavigations(ArrayList<NavigationItem> arrayList) {
        this.navigations = arrayList;
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        // A null list is skipped, which readFrom tolerates because tag 0 is optional.
        if (this.navigations != null) {
            jceOutputStream.write(this.navigations, 0);
        }
        if (this.navigation_list_version != null) {
            jceOutputStream.write(this.navigation_list_version, 1);
        }

    }

    public String className() {
        return "hp_async_list.NavigationList";
    }

    public String fullClassName() {
        return "com.lanvenex.video.data.jce.hp_async_list.NavigationList";
    }

    static {
        // Sample element so the reader knows the list's element type
        NavigationItem item = new NavigationItem();
        cache_navigations.add(item);
    }
}
