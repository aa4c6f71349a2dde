/*
 * Describes one row of a settings list: a key/value pair, its position, display flags, an optional
 * id and title, and an ItemBinder that draws it. Items come from either public constructor or from
 * SettingItemBuilder. The ItemBinder receives the HiveView together with the item, so it can read
 * these fields while binding.
 */
package com.lanvenex.video.activity.self;

import com.lanvenex.video.hive.HiveView;

public class SettingItem {

    private String key;
    private String value;
    private int index;
    private boolean checkable;
    private boolean enabled;
    private boolean visible;
    private boolean focusable;

    private ItemBinder action;
    private int id;
    private String title;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getIndex() {
        return index;
    }

    public String getValue() {
        return value;
    }

    public String getKey() {
        return key;
    }

    public ItemBinder getAction() {
        return action;
    }

    public boolean isFocusable() {
        return focusable;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isCheckable() {
        return checkable;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setAction(ItemBinder action) {
        this.action = action;
    }

    /**
     * Leaves index and id at 0, action null, title null and every flag false.
     */
    public SettingItem(String key,  String value) {
        this.key = key;
        this.value = value;
    }

    /**
     * The flags stay false here; only the builder sets checkable, enabled, visible or focusable.
     */
    public SettingItem(int id, String key,  String value, int index, ItemBinder action) {
        this.id = id;
        this.key = key;
        this.value = value;
        this.index = index;
        this.action = action;
    }

    /**
     * Does not copy id or title, so an item built this way has id 0 and a null title until setId
     * and setTitle are called.
     */
    private SettingItem(SettingItemBuilder builder) {
        key = builder.key;
        value = builder.value;
        index = builder.index;
        checkable = builder.checkable;
        enabled = builder.enabled;
        visible = builder.visible;
        focusable = builder.focusable;
        action = builder.action;
    }

    /**
     * The fields are public. checkable and enabled have no with-method and are set by direct
     * assignment; the other fields can be set by chaining before build().
     */
    public static class SettingItemBuilder {
        public String key;
        public String value;
        public int index;
        public boolean checkable;
        public boolean enabled;
        public boolean visible;
        public boolean focusable;
        public ItemBinder action;

        public SettingItem build() {
            return new SettingItem(this);
        }

        public SettingItemBuilder withValue(String value) {
            this.value = value;
            return this;
        }

        public SettingItemBuilder withIndex(int index) {
            this.index = index;
            return this;
        }

        public SettingItemBuilder withKey(String key) {
            this.key = key;
            return this;
        }

        public SettingItemBuilder withAction(ItemBinder action) {
            this.action = action;
            return this;
        }

        public SettingItemBuilder withFocusable(boolean focusable) {
            this.focusable = focusable;
            return this;
        }

        public SettingItemBuilder withVisible(boolean visible) {
            this.visible = visible;
            return this;
        }
    }

    public interface ItemBinder {
        void bind(HiveView itemView, SettingItem item);
    }
}
