package com.tencent.httpproxy.vinfo;

import java.util.HashMap;
import java.util.Map;

/**
 * The download proxy's CGI settings from the server config (retries, timeout, the hosts of the time,
 * vinfo, vkey and bkey requests and their backups) and each play's extra request params by play id.
 */
public class CGIConfig {
    private static final CGIConfig INSTANCE = new CGIConfig();

    private int mCgiRetryTime;
    private int mCgiTimeoutMS;
    private String mChecktimeUrl;
    private String mChecktimeBkUrl;
    private String mGetvinfoUrl;
    private String mGetvinfoBkUrl;
    private String mGetvkeyUrl;
    private String mGetvkeyBkUrl;
    private String mGetvbkeyUrl;
    private String mGetvbkeyBkUrl;
    private String mOpenVinfoUrl;
    private String mOpenVkeyUrl;
    private final Map<String, Map<String, String>> mRequestExtParams = new HashMap<>();

    public static CGIConfig getInstance() {
        return INSTANCE;
    }

    public void setCgiRetryTime(int retryTime) {
        mCgiRetryTime = retryTime;
    }


    public void setCgiTimeoutMS(int timeoutMS) {
        mCgiTimeoutMS = timeoutMS;
    }


    public void setChecktimeUrl(String url) {
        mChecktimeUrl = url;
    }

    public void setChecktimeBkUrl(String url) {
        mChecktimeBkUrl = url;
    }

    public void setGetvinfoUrl(String url) {
        mGetvinfoUrl = url;
    }

    public void setGetvinfoBkUrl(String url) {
        mGetvinfoBkUrl = url;
    }

    public void setGetvkeyUrl(String url) {
        mGetvkeyUrl = url;
    }

    public void setGetvkeyBkUrl(String url) {
        mGetvkeyBkUrl = url;
    }

    public void setGetvbkeyUrl(String url) {
        mGetvbkeyUrl = url;
    }

    public void setGetvbkeyBkUrl(String url) {
        mGetvbkeyBkUrl = url;
    }

    public void setOpenVinfoUrl(String url) {
        mOpenVinfoUrl = url;
    }

    public void setOpenVkeyUrl(String url) {
        mOpenVkeyUrl = url;
    }

    public synchronized void setRequestExtParam(String playId, Map<String, String> params) {
        mRequestExtParams.put(playId, params);
    }

}
