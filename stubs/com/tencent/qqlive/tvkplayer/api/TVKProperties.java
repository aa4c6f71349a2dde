// Stand-in for the player SDK's TVKProperties: a string-keyed property map for reports.
package com.tencent.qqlive.tvkplayer.api;

import java.util.Map;
import java.util.Properties;

/** Keeps report properties as strings, each value stored under its key as put. */
public class TVKProperties {
    private final Properties properties = new Properties();

    public TVKProperties() {
    }

    /** Starts with the map's entries; null keys or values are skipped. */
    public TVKProperties(Map<String, String> map) {
        if (map != null) {
            for (Map.Entry<String, String> e : map.entrySet()) put(e.getKey(), e.getValue());
        }
    }

    public Properties getProperties() {
        return properties;
    }

    public void put(String key, String value) {
        if (key != null && value != null) properties.setProperty(key, value);
    }

    public void put(String key, int value) {
        put(key, String.valueOf(value));
    }

    public void put(String key, long value) {
        put(key, String.valueOf(value));
    }

    public void put(String key, float value) {
        put(key, String.valueOf(value));
    }

    public void put(String key, boolean value) {
        put(key, String.valueOf(value));
    }

    public String get(String key) {
        return properties.getProperty(key);
    }

    public boolean has(String key) {
        return properties.containsKey(key);
    }

    public void remove(String key) {
        properties.remove(key);
    }

    public void putAll(TVKProperties other) {
        if (other != null) properties.putAll(other.properties);
    }
}
