/*
 * Process-wide singleton, created lazily through the holder class, that looks up and removes
 * Callback2 entries by string tag in a concurrent map.
 */
package app.plugin;

import java.util.concurrent.ConcurrentHashMap;

public class PluginCallbackRegistry {

    private volatile ConcurrentHashMap<String, Callback2> callbacks;

    public interface Callback2 {
        void call();
    }

    private static class Holder {
        static final PluginCallbackRegistry instance = new PluginCallbackRegistry();
    }

    public static PluginCallbackRegistry getInstance() {
        return Holder.instance;
    }

    /**
     * Returns null both when the map has not been created and when the tag has no entry.
     */
    public Callback2 getCallback(String tag) {
        if (callbacks != null) {
            return callbacks.get(tag);
        }
        return null;
    }

    public void removeCallback(String tag) {
        if (callbacks != null) {
            callbacks.remove(tag);
        }
    }

    private PluginCallbackRegistry() {

    }

}
