package com.tencent.tads.immersive;

import android.content.Context;

import org.json.JSONObject;

/**
 * The short video source used when the app gives none: it only keeps the ad info it is given.
 */
public class DefaultShortVideoSource implements IShortVideoSource {

    private JSONObject adInfo;

    public DefaultShortVideoSource(Context context) {
    }

    @Override
    public void setAdInfo(JSONObject adInfo) {
        this.adInfo = adInfo;
    }

    @Override
    public void release() {
        adInfo = null;
    }
}
