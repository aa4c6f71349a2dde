package com.tencent.httpproxy.vinfo;

/**
 * The CGI (vinfo/vkey) requests that the native download component asks for, by play id. That
 * component is not in this build, so no request is ever running here.
 */
public class CGIManager {
    private static final CGIManager INSTANCE = new CGIManager();

    public static CGIManager getInstance() {
        return INSTANCE;
    }

    public void stopCgiRequest(String playId) {
    }
}
