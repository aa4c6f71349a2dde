package com.tencent.qqlivetv.datong;

/**
 * A name under which callers reach DtFormatterConfig.
 */
public class CacheEntry extends DtFormatterConfig {

    public CacheEntry(int elementFormatMode) {
        super(elementFormatMode);
    }
}
