/*
 * Carries the data for one secondary menu row: identifying strings, display title, paid and VIP
 * flags, an icon, tag images, a preauthorisation tag URL, report data and an optional new-tag
 * holder. Equality and hashing cover only the identifying and display fields, and the adapter
 * relies on both to skip unchanged lists and to derive stable row ids.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu;

import android.text.TextUtils;

import app.player4.PlayerVideoInfo;

import com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.newtag.VersionBasedNewTagHolder;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.util.StateListResCarrier;

import java.util.Arrays;

public class MenuSecondaryItemInfo {
    private VersionBasedNewTagHolder newTagHolder;
    private String tagSource;
    public int priority;
    public int rank;
    public int iconResId;

    public String type;
    public String id;
    public String title;
    public String key;
    public String tabId;
    public boolean isVip = false;
    public boolean isPay = false;
    public boolean isVisible = true;
    public boolean showPaidStyle = true;
    public StateListResCarrier[] tags;
    public String preAuthTagUrl;
    public PlayerVideoInfo reportData;

    public VersionBasedNewTagHolder getNewTagHolder() {
        return newTagHolder;
    }

    public String getTagSource() {
        return tagSource;
    }

    public void setNewTagHolder(VersionBasedNewTagHolder newTagHolder) {
        this.newTagHolder = newTagHolder;
    }

    /**
     * Compares type, id, title, key, isVip, iconResId and tags element by element; other fields
     * such as isPay, showPaidStyle, preAuthTagUrl, tabId and priority do not affect equality.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof MenuSecondaryItemInfo)) {
            return false;
        }

        MenuSecondaryItemInfo item = (MenuSecondaryItemInfo)obj;
        return TextUtils.equals(type, item.type) && TextUtils.equals(id, item.id) && TextUtils.equals(title, item.title) && TextUtils.equals(key, item.key) && isVip == item.isVip && iconResId == item.iconResId && Arrays.equals(tags, item.tags);
    }

    /**
     * Uses the same fields as equals except iconResId, so equal objects still hash alike; null
     * strings count as 0.
     */
    @Override
    public int hashCode() {
        int result = type != null ? type.hashCode() : 0;
        result = 31 * result + (id != null ? id.hashCode() : 0);
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + (key != null ? key.hashCode() : 0);
        result = 31 * result + (isVip ? 1 : 0);
        result = 31 * result + Arrays.hashCode(tags);
        return result;
    }
}
