package com.tencent.ads.tvkbridge.videoad.breakad;

public class QAdLiveIVBAdBreakTimeInfo {

    public Object requestAdType;

    public Object startBreakTime;

    public Object adInterval;
}
