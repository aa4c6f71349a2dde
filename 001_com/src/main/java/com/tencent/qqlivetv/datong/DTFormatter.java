package com.tencent.qqlivetv.datong;

/**
 * A name under which callers reach DtFormatterConfig.
 */
public class DTFormatter extends DtFormatterConfig {

    public DTFormatter(int elementFormatMode) {
        super(elementFormatMode);
    }
}
