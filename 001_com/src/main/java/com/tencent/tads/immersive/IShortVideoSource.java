package com.tencent.tads.immersive;

public class IShortVideoSource {


    private JSONObject adInfo;

    public void setAdInfo(JSONObject adInfo) {
        this.adInfo = adInfo;
    }

    public void release() {
    }  // shortVideoSource.release();
}
