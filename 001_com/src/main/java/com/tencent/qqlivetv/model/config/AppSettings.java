package com.tencent.qqlivetv.model.config;

import com.lanvenex.video.helper.HttpHelper;
import com.lanvenex.video.logic.GlobalCompileConfig;

/**
 * Settings of the app that its pages build on.
 */
public class AppSettings {

    /**
     * The base URL of the app's own server: the request scheme and the video domain, as the app's
     * other server URLs start. The child clock's QR code carries it with its query.
     */
    public static String getBaseUrl() {
        return HttpHelper.getAPPRequestType() + GlobalCompileConfig.getVideoDomain();
    }
}
