package com.tencent.adcore.common.configservice;

import com.tencent.adcore.common.configservice.ConfigService.ConfigListener;
import java.util.ArrayList;
import org.w3c.dom.Document;

public interface ConfigService {

    ArrayList<String> getStringList(String name);

    Document getConfigDocument();

    String getConfigUrl();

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

