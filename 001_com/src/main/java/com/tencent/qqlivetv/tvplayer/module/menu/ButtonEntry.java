/*
 * Holds the display state of one menu button: its group, label, selection and layout flags,
 * drawable ids (-1 means unset) and a tab value. equals and hashCode compare every field except
 * tabValue. getEntryId mixes only groupId, group and label with the same multiply-by-31 scheme. So
 * two entries that differ only in selection, flags or icons are unequal but still share an id.
 */
package com.tencent.qqlivetv.tvplayer.module.menu;

import android.support.annotation.DrawableRes;
import android.support.annotation.IntDef;
import android.support.annotation.Nullable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 按键入口
 */
public final class ButtonEntry {
    /**
     * Default for groupId, and left out of the values the GroupId annotation allows.
     */
    public static final int GROUP_ID_INVALID = Integer.MIN_VALUE;
    public static final int GROUP_ID_FOLLOW = 0;
    public static final int GROUP_ID_SKIP = 1;
    public static final int GROUP_ID_PROPORTION = 2;
    public static final int GROUP_ID_DEVIATION_REPORT = 3;

    @IntDef(value = {
            GROUP_ID_FOLLOW,
            GROUP_ID_SKIP,
            GROUP_ID_PROPORTION,
            GROUP_ID_DEVIATION_REPORT
    })
    @Retention(value = RetentionPolicy.SOURCE)
    public @interface GroupId {
    }

    /**
     * Stays GROUP_ID_INVALID until a caller assigns one of the GroupId constants.
     */
    public int groupId = GROUP_ID_INVALID;

    @Nullable
    public String group = null, label = null;

    // 是否显示组名
    public boolean showGroupTitle = false;

    // 是否有开始边距
    public boolean hasStartPadding = false;

    // 是否被选中
    public boolean selected = false;

    // 图标
    @DrawableRes
    public int iconNormal = -1, iconSelected = -1, background = -1;

    // tab值
    @Nullable
    public String tabValue = null;

    public ButtonEntry() {
    }

    @Override
    public String toString() {
        return "group = [" + group + "], label = [" + label + "], selected = [" + selected + "]";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        ButtonEntry entry = (ButtonEntry) o;

        return groupId == entry.groupId &&
                showGroupTitle == entry.showGroupTitle &&
                hasStartPadding == entry.hasStartPadding &&
                selected == entry.selected &&
                iconNormal == entry.iconNormal &&
                iconSelected == entry.iconSelected &&
                background == entry.background &&
                (group != null ? group.equals(entry.group) : entry.group == null) &&
                (label != null ? label.equals(entry.label) : entry.label == null);
    }

    @Override
    public int hashCode() {
        // Starts with the same mix getEntryId uses, then folds in each boolean as 1 or 0 and each
        // drawable id; int overflow simply wraps.
        int result = groupId * 31 + (group != null ? group.hashCode() : 0);
        result = result * 31 + (label != null ? label.hashCode() : 0);
        result = result * 31 + (showGroupTitle ? 1 : 0);
        result = result * 31 + (hasStartPadding ? 1 : 0);
        result = result * 31 + (selected ? 1 : 0);
        result = result * 31 + iconNormal;
        result = result * 31 + iconSelected;
        result = result * 31 + background;
        return result;
    }

    /**
     * 返回按钮的ID，由groupId、group和label计算得出
     *
     * @return id
     */
    int getEntryId() {
        // Example: groupId 1 with null group and label gives (1 * 31 + 0) * 31 + 0 = 961.
        // Different entries can produce the same value, since strings contribute only their hash
        // codes.
        return (groupId * 31 + (group != null ? group.hashCode() : 0)) * 31 + (label != null ? label
                .hashCode() : 0);
    }
}
