/*
 * Mutable description of one player menu button: its id, group, label, icons, selection and lock
 * state, listeners and report data, read by the menu adapter when it binds a row. groupKey gives a
 * compact identity from id, group and label, which the adapter uses as the stable item id. equals
 * and hashCode cover the display and behaviour fields, so an entry whose look changes compares
 * unequal. Fields are public and changed in place, so an entry should not be altered while it sits
 * in a hash-based collection.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu;

import android.view.View;

import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.newtag.VersionBasedNewTagHolder;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Map;

public final class ButtonEntry {
    /**
     * Integer.MIN_VALUE marks an id that was never assigned.
     */
    public int id = Integer.MIN_VALUE;
    public String group = null;
    public String label = null;
    public boolean showLabel = false;
    public boolean indented = false;
    public boolean selected = false;
    public boolean locked = false;
    /**
     * -1 means no icon, and the adapter then hides the icon view. The same sentinel on
     * ninePatchRes makes the adapter use its default nine patch.
     */
    public int unselectedIconRes = -1;
    public int selectedIconRes = -1;
    public int ninePatchRes = -1;
    public String subtitle = null;
    public View.OnClickListener clickListener = null;
    public int style = 0;
    public String key = null;
    public Runnable callback = null;
    public Object tag;
    public boolean visible = false;
    private VersionBasedNewTagHolder newTagHolder; // 保存上新标记
    public String name;
    private String extraText;
    public Action action;
    public String description;
    public Map<String, String> extraData; // 通用的狗镀字段
    /**
     * Example: id 1 with a null group and label gives 31 * (31 * 1 + 0) + 0 = 961. Entries that
     * share id, group and label get the same key, whatever their other fields are.
     */
    int groupKey() {
        int result = id;
        result = 31 * result + (group != null ? group.hashCode() : 0);
        result = 31 * result + (label != null ? label.hashCode() : 0);
        return result;
    }

    public VersionBasedNewTagHolder getNewTagHolder() {
        return newTagHolder;
    }

    public String getExtraText() {
        return extraText;
    }

    public void setNewTagHolder(VersionBasedNewTagHolder holder) {
        newTagHolder = holder;
    }

    /**
     * Compares ids, flags, resource ids, style, group, label, subtitle, listeners, tag and key.
     * Name, extraText, action, description, extraData and the new tag holder are left out, so
     * entries that differ only in those are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ButtonEntry entry = (ButtonEntry) o;

        if (id != entry.id) return false;
        if (showLabel != entry.showLabel) return false;
        if (indented != entry.indented) return false;
        if (visible != entry.visible) return false;
        if (selected != entry.selected) return false;
        if (unselectedIconRes != entry.unselectedIconRes) return false;
        if (selectedIconRes != entry.selectedIconRes) return false;
        if (ninePatchRes != entry.ninePatchRes) return false;
        if (style != entry.style) return false;
        if (locked != entry.locked) return false;
        if (group != null ? !group.equals(entry.group) : entry.group != null) return false;
        if (label != null ? !label.equals(entry.label) : entry.label != null) return false;
        if (subtitle != null ? !subtitle.equals(entry.subtitle) : entry.subtitle != null)
            return false;
        if (clickListener != null ? !clickListener.equals(entry.clickListener) : entry.clickListener != null)
            return false;
        if (callback != null ? !callback.equals(entry.callback) : entry.callback != null)
            return false;
        if (tag != null ? !tag.equals(entry.tag) : entry.tag != null)
            return false;
        return key != null ? key.equals(entry.key) : entry.key == null;

    }

    /**
     * Mixes the same fields as equals except locked. Leaving out a compared field still keeps
     * equal entries hashing alike.
     */
    @Override
    public int hashCode() {
        int result = id;
        result = 31 * result + (group != null ? group.hashCode() : 0);
        result = 31 * result + (label != null ? label.hashCode() : 0);
        result = 31 * result + (showLabel ? 1 : 0);
        result = 31 * result + (indented ? 1 : 0);
        result = 31 * result + (visible ? 1 : 0);
        result = 31 * result + (selected ? 1 : 0);
        result = 31 * result + unselectedIconRes;
        result = 31 * result + selectedIconRes;
        result = 31 * result + ninePatchRes;
        result = 31 * result + (subtitle != null ? subtitle.hashCode() : 0);
        result = 31 * result + (clickListener != null ? clickListener.hashCode() : 0);
        result = 31 * result + (callback != null ? callback.hashCode() : 0);
        result = 31 * result + style;
        result = 31 * result + (tag != null ? tag.hashCode() : 0);
        result = 31 * result + (key != null ? key.hashCode() : 0);
        return result;
    }

    /**
     * Short form with group, label and selection only, for logs.
     */
    @Override
    public String toString() {
        return "group = [" + group + "]"
                + ", label = [" + label + "]"
                + ", selected = [" + selected + "]";
    }

    /**
     * Source-only retention: the marker is dropped at compile time and only guides tools and
     * readers.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface GroupId {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface ButtonId {
    }
}
