package com.tencent.qqlive.mediaplayer.plugin;

import java.io.Serializable;

/**
 * A subtitle of a video: its language name, url and key id.
 */
public class SubTitle implements Serializable {
    private String mName;
    private String mUrl;
    private String mKeyId;

    public String getmName() {
        return mName;
    }

    public void setmName(String mName) {
        this.mName = mName;
    }

    public String getmUrl() {
        return mUrl;
    }

    public void setmUrl(String mUrl) {
        this.mUrl = mUrl;
    }

    public void setmKeyId(String mKeyId) {
        this.mKeyId = mKeyId;
    }
}
