package com.tencent.qqlive.mediaplayer.utils;

import java.util.Properties;

/**
 * The key/value pairs of one report event; a null value is kept as "".
 */
public class ReportProperties {
    private final Properties mProperties;

    public ReportProperties() {
        mProperties = new Properties();
    }

    public ReportProperties(Properties properties) {
        mProperties = new Properties();
        if (properties != null) {
            mProperties.putAll(properties);
        }
    }

    public void put(String key, Object value) {
        mProperties.put(key, value == null ? "" : value);
    }

    public void remove(String key) {
        mProperties.remove(key);
    }

    public Properties getProperties() {
        return mProperties;
    }

    @Override
    public String toString() {
        return mProperties.toString();
    }
}
