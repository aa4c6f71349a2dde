/*
 * Keys under which DataManager stores values in the default SPHelper store. They are
 * package-private, so only classes in this package can use them. Changing a key's value leaves
 * data stored under the old key unreachable.
 */
package com.lanvenex.icbase.data;

public class SPConstants {

    /*package*/ static final String KEY_HTTPS_HOST = "https_Host";
    /*package*/ static final String KEY_VV_HOST = "vv_host";
    /*package*/ static final String KEY_WSS_HOST = "wss_host";
    /*package*/ static final String KEY_CONFIG_HOST = "config_host";
    /*package*/ static final String KEY_DEVICE_UUID = "device_uuid";
    /*package*/ static final String KEY_TV_INFO = "tvInfo";
    /*package*/ static final String KEY_USER_INFO = "userInfo";
    /*package*/ static final String KEY_GATEWAY_IP = "gateway_ip";
    /*package*/ static final String KEY_COMM_CONFIG = "common_config";
}
