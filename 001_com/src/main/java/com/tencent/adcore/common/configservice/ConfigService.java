package com.tencent.adcore.common.configservice;

import java.util.ArrayList;
import org.w3c.dom.Document;

/**
 * Reads the ad config downloaded from the config url, and tells listeners of changes and
 * failed updates.
 */
public interface ConfigService {

    /**
     * Told when updating the config fails.
     */
    interface ConfigListener {

        void onUpdateException(Throwable ex, String description);

        void onUpdateError(String description, int errCode);
    }

    ArrayList<String> getStringList(String name);

    Document getConfigDocument();

    String getConfigUrl();

    String getSource();

    String getString(String name, String defaultValue);

    boolean getBoolean(String name, boolean defaultValue);

    double getDouble(String name, double defaultValue);

    int getInt(String name, int defaultValue);

    long getLastUpdateTime();

    long getLong(String name, long defaultValue);

    void addErrorListener(ConfigListener configListener);

    void addListener(ConfigChangeListener listener);

    void refresh(String configUrl);

    void removeListener(ConfigChangeListener listener);
}

