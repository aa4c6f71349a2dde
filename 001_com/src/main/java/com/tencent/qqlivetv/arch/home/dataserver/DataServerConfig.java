package com.tencent.qqlivetv.arch.home.dataserver;

/**
 * Switches of the data server that the pay requests read. The config key that turns the fixed
 * second source on is not known in this project: the switch keeps what is set and is off until
 * then.
 */
public class DataServerConfig {

    private static volatile boolean sUseFixedSecondSource = false;

    private DataServerConfig() {
    }

    /**
     * Whether pay requests send the fixed second source instead of the one VipSourceManager keeps
     * (PayPanelInfoRequest).
     */
    public static boolean useFixedSecondSource() {
        return sUseFixedSecondSource;
    }
}
