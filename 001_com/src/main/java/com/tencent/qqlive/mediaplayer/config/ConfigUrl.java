package com.tencent.qqlive.mediaplayer.config;

import org.json.JSONObject;

/**
 * The hosts of the player's CGIs. None is built in: they come from the host config the app or the
 * server config sets, a JSON object whose keys are the field names.
 */
public class ConfigUrl {
    public static String licence_host_config = "";
    public static String vbkey_cgi_host = "";
    public static String vbkey_cgi_host_bk = "";

    /** Takes the hosts a JSON host config names; bad JSON changes nothing. */
    public static synchronized void parseHostConfig(String hostConfig) {
        try {
            JSONObject json = new JSONObject(hostConfig);
            vbkey_cgi_host = json.optString("vbkey_cgi_host", vbkey_cgi_host);
            vbkey_cgi_host_bk = json.optString("vbkey_cgi_host_bk", vbkey_cgi_host_bk);
        } catch (Exception e) {
            // not a host config
        }
    }

    /** The licence's host config; the licence is not decoded in this build, so none is taken. */
    public static void parseLicenceConfig(String licence) {
    }
}
