// Stand-in for the player SDK's TVKConfigField: one player setting, holding the value set last.
package com.tencent.qqlive.tvkplayer.tools.config;

/**
 * One player setting: starts at its default and holds whatever value is set last. A setting may
 * also carry the privilege mask of the config sources allowed to set it (both by default).
 */
public class TVKConfigField<T> {
    private volatile T value;
    private final int configPrivilege;

    public TVKConfigField(T defaultValue) {
        this(defaultValue, 3);
    }

    public TVKConfigField(T defaultValue, int configPrivilege) {
        this.value = defaultValue;
        this.configPrivilege = configPrivilege;
    }

    public T getValue() {
        return value;
    }

    public void setValue(T value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
