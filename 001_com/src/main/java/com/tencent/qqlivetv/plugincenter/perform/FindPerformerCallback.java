package com.tencent.qqlivetv.plugincenter.perform;

/**
 * Result of looking up a plugin's performer (see PluginLauncher.asyncPerformer).
 */
public abstract class FindPerformerCallback {
    protected final String pluginName;
    protected final String performerName;

    public FindPerformerCallback(String pluginName, String performerName) {
        this.pluginName = pluginName;
        this.performerName = performerName;
    }

    public abstract void onSuccess(IPerformer performer);

    /**
     * @param errorCode 0 when the plugin loaded but its performer could not be made
     */
    public abstract void onError(int errorCode);

    /**
     * Gets the performer of a plugin that runs isolated from the host, as a plain object.
     */
    public void onCallback(Object performer) {
    }
}
