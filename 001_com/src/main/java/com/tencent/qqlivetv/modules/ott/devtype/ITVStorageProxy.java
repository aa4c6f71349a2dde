package com.tencent.qqlivetv.modules.ott.devtype;

/**
 * 存储代理，由宿主提供
 */
public interface ITVStorageProxy {
    String getValue(String key, String defaultValue);

    void setValue(String key, String value);
}
