// Stand-in for the device-id SDK's QimeiConfig: the stored device id, which the stand-in never has.
package com.tencent.qimei.config;

public final class QimeiConfig {

    private QimeiConfig() {
    }

    public static String getAlsara36() {
        return "";
    }
}
