/*
 * Supplies fixed vendor values for screen projection: the start action, channel name, protocol
 * version, projection type and SDK architecture string.
 */
package com.lanvenex.icbase.vendor;

public class VendorHelper {

    /**
     * 服务时启动的Action
     */
    public static String getStartPlayAction() {
        return "galdazo";
    }

    /**
     * 投屏Channel名
     */
    public static String getChannelName() {
        return "DEMO";
    }

    /**
     * 投屏协议版本
     */
    public static int getProjectionVersion() {
        // Parses a constant literal, so this always yields 4.
        return Integer.parseInt("4");
    }

    /**
     * 投屏模式
     */
    public static String getProjectionType() {
        return "projection";
    }


    public static String getUniSDkArch(){
        return "base";
    }
}
