/*
 * Associates a navigation id with one ItemInfo describing that entry, encoded as optional JCE tags
 * 0 and 1. NavigationList decodes its list elements as instances of this class. Each instance
 * decodes its ItemInfo through the static cache_navigation prototype. writeTo skips whichever
 * field is null, so an item can carry just an id or just an ItemInfo.
 */
package com.lanvenex.video.data.jce.hp_async_list;

import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class NavigationItem extends JceStruct implements Cloneable {
    /**
     * Static prototype shared by all instances; it tells the decoder to build an ItemInfo for tag
     * 1.
     */
    static ItemInfo cache_navigation = new ItemInfo();
    public ItemInfo navigation = null;
    public String navigation_id;

    /**
     * A default item has an empty id and no ItemInfo, so writeTo emits only tag 0.
     */
    public NavigationItem() {
        this.navigation_id = "";
    }

    public NavigationItem(String navigation_id, ItemInfo navigation) {
        this.navigation_id = "";
        this.navigation_id = navigation_id;
        this.navigation = navigation;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }

        NavigationItem o = (NavigationItem) obj;

        return JceUtil.equals(this.navigation_id, o.navigation_id) &&
                JceUtil.equals(this.navigation, o.navigation);
    }

    public ItemInfo getNavigation() {
        return this.navigation;
    }

    public String getNavigation_id() {
        return this.navigation_id;
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        this.navigation_id = jceInputStream.readString(0, false);
        this.navigation = (ItemInfo) jceInputStream.read(cache_navigation, 1, false);
    }

    public void setNavigation(ItemInfo itemInfo) {
        this.navigation = itemInfo;
    }

    public void setNavigation_id(String navigationId) {
        this.navigation_id = navigationId;
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        if (this.navigation_id != null) {
            jceOutputStream.write(this.navigation_id, 0);
        }
        if (this.navigation != null) {
            jceOutputStream.write(this.navigation, 1);
        }
    }

    public String className() {
        return "hp_async_list.NavigationItem";
    }

    public String fullClassName() {
        return "com.lanvenex.video.data.jce.hp_async_list.NavigationItem";
    }
}
