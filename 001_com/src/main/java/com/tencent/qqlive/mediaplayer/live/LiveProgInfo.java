package com.tencent.qqlive.mediaplayer.live;

import com.tencent.qqlive.mediaplayer.api.TVK_NetVideoInfo;
import com.tencent.qqlive.mediaplayer.plugin.DynamicsLogo;
import com.tencent.qqlive.mediaplayer.plugin.Logo;

import java.util.ArrayList;

/**
 * A live program's play info as the live CGI answers it: the result code, play urls, stream format,
 * play time, logos and dynamic logo, and the program's vid.
 */
public class LiveProgInfo extends TVK_NetVideoInfo {
    private int retCode;
    private String playUrl;
    private String originalPlayUrl;
    private int stream;
    private long playTime;
    private final ArrayList<Logo> mLogoList = new ArrayList<Logo>();
    private String vid;
    private DynamicsLogo dynamicLogo;

    public int getRetCode() {
        return retCode;
    }

    public void setRetCode(int retCode) {
        this.retCode = retCode;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public String getOriginalPlayUrl() {
        return originalPlayUrl;
    }

    /** The stream format: 1 flv, 2 hls. */
    public int getStream() {
        return stream;
    }

    public long getPlayTime() {
        return playTime;
    }

    public ArrayList<Logo> getmLogoList() {
        return mLogoList;
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    /** The program's dynamic logo; null when it has none. */
    public DynamicsLogo getDynamicLogo() {
        return dynamicLogo;
    }

    public void setDynamicLogo(DynamicsLogo dynamicLogo) {
        this.dynamicLogo = dynamicLogo;
    }
}
