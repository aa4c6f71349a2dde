package com.tencent.ads.tvkbridge.videoad.breakad;

public class QAdLiveIVBAdBreakTimeInfo {


    public Object requestAdType;  // TYPE?  // liveIVBAdBreakTimeInfo.requestAdType = adTickerInfo.getAdType();

    public Object startBreakTime;  // TYPE?  // liveIVBAdBreakTimeInfo.startBreakTime = adTickerInfo.getStartTime();

    public Object adInterval;  // TYPE?  // liveIVBAdBreakTimeInfo.adInterval = adTickerInfo.getInterval();
}
