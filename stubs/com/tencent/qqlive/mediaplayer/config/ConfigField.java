// Stand-in for the player SDK's ConfigField: one player setting with the source levels allowed to set it.
package com.tencent.qqlive.mediaplayer.config;

/**
 * One player setting. Besides its value it keeps a privilege mask (bit 0: server or cached config,
 * bit 1: config set by the app; both by default) and the level of the source that set it last,
 * which the config parser reads to decide whether a value from a source may replace it.
 */
public class ConfigField<T> {
    private volatile T value;
    private final int configPrivilege;
    private int configLevel;

    public ConfigField(T defaultValue) {
        this(defaultValue, 3);
    }

    public ConfigField(T defaultValue, int configPrivilege) {
        this.value = defaultValue;
        this.configPrivilege = configPrivilege;
    }

    public T getValue() {
        return value;
    }

    public void setValue(T value) {
        this.value = value;
    }

    public int getConfigPrivilege() {
        return configPrivilege;
    }

    public int getConfigLevel() {
        return configLevel;
    }

    public void setConfigLevel(int configLevel) {
        this.configLevel = configLevel;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
