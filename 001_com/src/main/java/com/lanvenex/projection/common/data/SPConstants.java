/*
 * String constants for SPHelper storage: two store names and the entry keys under which values and
 * serialized records are saved. Keys are matched exactly, mixed case included ("https_Host",
 * "ExtraInfo"). Changing any value makes data already saved under the old key unreachable through
 * the new constant.
 */
package com.lanvenex.projection.common.data;

public class SPConstants {
    /**
     * 投屏框架中使用的SharePreference Key
     */
    public static final String PROJECTION_SHAREPRE_KEY = "projection";

    /**
     * DLNA投屏框架中使用的SharePreference Key
     */
    public static final String PROJECTION_DLNA_SHAREPRE_KEY = "projection_dlna";

    /**
     * 设备的uuid Key
     */
    public static final String SP_KEY_DEVICE_UUID = "device_uuid";

    /**
     * wss服务名
     */
    public static final String SP_KEY_WSS_HOST = "wss_host";

    /**
     * 配置域名
     */
    public static final String SP_KEY_CONFIG_HOST = "config_host";

    /**
     * 通用配置字符串
     */
    public static final String SP_KEY_COMM_CONFIG = "common_config";

    /**
     * 带https的域名
     */
    public static final String SP_KEY_HTTPS_HOST = "https_Host";

    /**
     * 附加信息
     */
    public static final String SP_KEY_EXTRA_INFO = "ExtraInfo";

    /**
     * 本地设备信息
     */
    public static final String SP_KEY_PHONE_INFO = "phoneInfo";

    /**
     * 用户信息
     */
    public static final String SP_KEY_USER_INFO = "userInfo";

    /**
     * 极光TV机信息
     */
    public static final String SP_KEY_TV_INFO = "tvInfo";

    /**
     * 投屏服务器信息
     */
    public static final String SP_KEY_SERVER_INFO = "serverInfo";


    /**
     * DLNA投屏框架中使用的UUID
     */
    public static final String SP_KEY_DLNA_UUID = "dlna_uuid";
}
