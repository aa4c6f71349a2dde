/*
 * Holds one menu tab's display state as filled by MenuDataModule.parseMenuTab and edited by
 * updateTabSelection. Flag text is kept raw and split on commas into flagArray the first time
 * getFlags is called; setFlagText drops that cache so the next call splits again. equals compares
 * the ids, title, state flags, view type and flag text, and compares the item by reference;
 * reportInfo and the cached array are left out.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.menudata;

import android.text.TextUtils;

import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;

import java.util.Map;

//菜单 tab 信息
public class MenuTab2 {
    public boolean selected = false;
    public String menuId;
    public String sectionId;
    public String title;
    /**
     * Package-private; set only from the ad-menu extra data in MenuDataModule.
     */
    boolean highlighted = false;
    public ItemInfo item;
    public int viewType;
    private String flagText;
    private String[] flagArray;
    private boolean pending = false;
    public Map<String, String> reportInfo;

    /**
     * Text made only of commas splits to zero parts, so the cache stays empty, null is returned,
     * and the split reruns on every call.
     */
    public String[] getFlags() {
        if (TextUtils.isEmpty(flagText)) {
            return null;
        }
        if (flagArray != null) {
            return flagArray;
        }
        String[] array = flagText.split(",");
        if (array.length > 0) {
            flagArray = array;
        }
        return flagArray;
    }

    public boolean hasFlags() {
        return !TextUtils.isEmpty(flagText);
    }

    public boolean isPending() {
        return pending;
    }

    /**
     * A highlight shows only on a selected tab.
     */
    public boolean isHighlighted() {
        return selected && highlighted;
    }

    public void setFlagText(String flagText) {
        this.flagText = flagText;
        this.flagArray = null;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        MenuTab2 menuTab2 = (MenuTab2) o;

        return TextUtils.equals(sectionId, menuTab2.sectionId)
                && TextUtils.equals(menuId, menuTab2.menuId)
                && TextUtils.equals(title, menuTab2.title)
                && selected == menuTab2.selected
                && pending == menuTab2.pending
                && highlighted == menuTab2.highlighted
                && viewType == menuTab2.viewType
                && item == menuTab2.item
                && TextUtils.equals(flagText, menuTab2.flagText);
    }

    public void setPending(boolean pending) {
        this.pending = pending;
    }
}
