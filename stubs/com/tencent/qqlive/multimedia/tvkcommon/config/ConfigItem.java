// Stand-in for the player SDK's ConfigItem: one player setting, holding its default value.
package com.tencent.qqlive.multimedia.tvkcommon.config;

/** One player setting: nothing here sets it, so it keeps its default. */
public class ConfigItem<T> {
    private volatile T value;

    public ConfigItem(T defaultValue) {
        this.value = defaultValue;
    }

    /** With the mask of config sources allowed to set it, which nothing reads here. */
    public ConfigItem(T defaultValue, int configPrivilege) {
        this.value = defaultValue;
    }

    public T getValue() {
        return value;
    }

    /** The value, as getValue. */
    public T get() {
        return value;
    }

    /** The value, under the SDK's short name for getValue. */
    public T c() {
        return value;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
