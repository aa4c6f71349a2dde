package com.tencent.qqlivetv.plugincenter.data;

import android.text.TextUtils;

/**
 * A running plugin activity and the host container activity that shows it; stored as JSON.
 */
public class PluginComponent {
    public String plugin;
    public String activity;
    public String container;

    public PluginComponent(String plugin, String activity, String container) {
        this.plugin = plugin;
        this.activity = activity;
        this.container = container;
    }

    public boolean isEqualsActivity(String activityClass) {
        return TextUtils.equals(activity, activityClass);
    }

    public boolean isEqualsContainer(String containerClass) {
        return TextUtils.equals(container, containerClass);
    }

    /**
     * Takes over all values of the other component.
     */
    public void rewrite(PluginComponent other) {
        this.plugin = other.plugin;
        this.activity = other.activity;
        this.container = other.container;
    }
}
