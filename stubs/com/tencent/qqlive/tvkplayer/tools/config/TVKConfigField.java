// Stand-in for the player SDK's TVKConfigField: one player setting, holding the value set last.
package com.tencent.qqlive.tvkplayer.tools.config;

/** One player setting: starts at its default and holds whatever value is set last. */
public class TVKConfigField<T> {
    private volatile T value;

    public TVKConfigField(T defaultValue) {
        this.value = defaultValue;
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
